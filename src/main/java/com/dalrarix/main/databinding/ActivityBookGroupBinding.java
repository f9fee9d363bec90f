/*
 * Holds typed references to the sixteen required child views of a layout whose root is a
 * ConstraintLayout. bind looks the children up in the order the fields are declared and casts each
 * result to the field's type. It either returns an instance with every field set, or throws at the
 * first id it cannot find. Both inflate overloads build the tree from
 * ResourceIdsMain.activityBookGroup and hand it to bind, so every field of an instance is non-null
 * and never changes.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityBookGroupBinding implements ViewBinding {
    /**
     * This is the root of the inflated tree, returned by getRoot. It is private, so callers reach
     * it only through the ViewBinding interface.
     */
    private final ConstraintLayout rootView;

    public final ConstraintLayout clLoginBanner;

    public final ConstraintLayout clOptions;

    public final ConstraintLayout clTitle;

    public final AppCompatImageView ivBack;

    public final AppCompatImageView ivCloseBannerLogin;

    public final AppCompatImageView ivMore;

    /**
     * The field is typed as a text view. The cast in bind therefore needs the element with this id
     * to be an AppCompatTextView or a subclass; any other type throws ClassCastException.
     */
    public final AppCompatTextView ivToLogin;

    public final LinearLayout llGroup;

    public final LinearLayout llMoveOut;

    public final LinearLayout llRename;

    public final LinearLayout llShare;

    public final RecyclerView rvDocument;

    /**
     * This comes from the SmartRefreshLayout library, so the layout must use that class, or a
     * subclass, for this id.
     */
    public final SmartRefreshLayout srlContainer;

    public final AppCompatTextView tvBannerLogin;

    public final AppCompatTextView tvManage;

    public final AppCompatTextView tvTitle;

    /**
     * The constructor is private, so instances come only from bind, which has already null-checked
     * every argument. Its parameters follow the field declaration order.
     */
    private ActivityBookGroupBinding(ConstraintLayout rootView, ConstraintLayout clLoginBanner,
        ConstraintLayout clOptions, ConstraintLayout clTitle, AppCompatImageView ivBack,
        AppCompatImageView ivCloseBannerLogin, AppCompatImageView ivMore,
        AppCompatTextView ivToLogin, LinearLayout llGroup, LinearLayout llMoveOut,
        LinearLayout llRename, LinearLayout llShare, RecyclerView rvDocument,
        SmartRefreshLayout srlContainer, AppCompatTextView tvBannerLogin,
        AppCompatTextView tvManage, AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.clLoginBanner = clLoginBanner;
        this.clOptions = clOptions;
        this.clTitle = clTitle;
        this.ivBack = ivBack;
        this.ivCloseBannerLogin = ivCloseBannerLogin;
        this.ivMore = ivMore;
        this.ivToLogin = ivToLogin;
        this.llGroup = llGroup;
        this.llMoveOut = llMoveOut;
        this.llRename = llRename;
        this.llShare = llShare;
        this.rvDocument = rvDocument;
        this.srlContainer = srlContainer;
        this.tvBannerLogin = tvBannerLogin;
        this.tvManage = tvManage;
        this.tvTitle = tvTitle;
    }

    /**
     * i always holds the id of the lookup in progress, because it is reassigned before each
     * findChildViewById. When a null check fails, control drops out of every enclosing block to
     * the throw, and i then names the missing view. For example, if clLoginBanner and clOptions
     * are found but clTitle is not, i equals ViewIds.clTitle at the throw.
     */
    public static ActivityBookGroupBinding bind(View view) {
        int i = ViewIds.clLoginBanner;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
        if (constraintLayout != null) {
            i = ViewIds.clOptions;
            ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
            if (constraintLayout2 != null) {
                i = ViewIds.clTitle;
                ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                if (constraintLayout3 != null) {
                    i = ViewIds.ivBack;
                    AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                    if (appCompatImageView != null) {
                        i = ViewIds.ivCloseBannerLogin;
                        AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                        if (appCompatImageView2 != null) {
                            i = ViewIds.ivMore;
                            AppCompatImageView appCompatImageView3 = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                            if (appCompatImageView3 != null) {
                                i = ViewIds.ivToLogin;
                                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                if (appCompatTextView != null) {
                                    i = ViewIds.llGroup;
                                    // Lookups stop at the first missing id, and later ids are
                                    // never searched. If several views are absent, only the
                                    // earliest in this order is reported.
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                    if (linearLayout != null) {
                                        i = ViewIds.llMoveOut;
                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                        if (linearLayout2 != null) {
                                            i = ViewIds.llRename;
                                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                            if (linearLayout3 != null) {
                                                i = ViewIds.llShare;
                                                LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                if (linearLayout4 != null) {
                                                    i = ViewIds.rvDocument;
                                                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                                                    if (recyclerView != null) {
                                                        i = ViewIds.srlContainer;
                                                        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(view, i);
                                                        if (smartRefreshLayout != null) {
                                                            i = ViewIds.tvBannerLogin;
                                                            AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                            if (appCompatTextView2 != null) {
                                                                i = ViewIds.tvManage;
                                                                AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                                if (appCompatTextView3 != null) {
                                                                    i = ViewIds.tvTitle;
                                                                    AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                                    if (appCompatTextView4 != null) {
                                                                        // Control reaches this point only when all sixteen
                                                                        // lookups succeed. The view passed in becomes the
                                                                        // root, so it must be a ConstraintLayout or the cast
                                                                        // throws.
                                                                        return new ActivityBookGroupBinding((ConstraintLayout) view,
                                                                                constraintLayout, constraintLayout2, constraintLayout3, appCompatImageView,
                                                                                appCompatImageView2, appCompatImageView3, appCompatTextView,
                                                                                linearLayout, linearLayout2, linearLayout3, linearLayout4,
                                                                                recyclerView, smartRefreshLayout, appCompatTextView2,
                                                                                appCompatTextView3, appCompatTextView4);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed null check ends here. getResourceName turns the id into a
        // package:type/entry string, and it throws Resources.NotFoundException instead if the id
        // has no resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * This form has no parent: the layout gets no parent layout params and is not attached
     * anywhere.
     */
    public static ActivityBookGroupBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityBookGroupBinding inflate(LayoutInflater layoutInflater,
            ViewGroup viewGroup, boolean z) {
        // Passing attachToRoot false makes inflate return the new layout root rather than
        // viewGroup, and bind needs that root. When viewGroup is non-null, it still supplies the
        // layout params.
        View inflate = layoutInflater.inflate(ResourceIdsMain.activityBookGroup, viewGroup, false);
        // Adding the view by hand gives the same tree as attaching during inflation. z true with a
        // null viewGroup throws NullPointerException here.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
