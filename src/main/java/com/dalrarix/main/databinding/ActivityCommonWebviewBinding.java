/*
 * Holds typed references to the eleven required child views of a layout rooted at a
 * ConstraintLayout. The last of these views is a BaseWebView. bind looks them up in field
 * declaration order, casting each result, and throws for the first id it cannot find. Both inflate
 * overloads inflate ResourceIdsMain.activityCommonWebview without attaching, optionally add the
 * result to the parent, and then call bind, so a returned instance has every field non-null.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.framework.base.BaseWebView;
import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityCommonWebviewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppCompatImageView iconExport;

    public final AppCompatImageView iconShare;

    public final AppCompatImageView ivLeftIcon;

    public final LinearLayout llBackLayer;

    public final LinearLayout llRightLayer;

    public final ConstraintLayout titleBar;

    public final AppCompatTextView tvLeft;

    /**
     * This is a plain TextView, so any TextView subclass with this id passes the cast. tvLeft, by
     * contrast, requires an AppCompatTextView.
     */
    public final TextView tvMiddle;

    public final TextView tvPublish;

    public final TextView tvRight;

    /**
     * bind casts this child to BaseWebView, so the layout element with this id must be that class
     * or a subclass.
     */
    public final BaseWebView webView;

    /**
     * The constructor is private and is called only by bind once all eleven lookups are non-null.
     * Its parameters follow field declaration order.
     */
    private ActivityCommonWebviewBinding(ConstraintLayout rootView, AppCompatImageView iconExport,
        AppCompatImageView iconShare, AppCompatImageView ivLeftIcon, LinearLayout llBackLayer,
        LinearLayout llRightLayer, ConstraintLayout titleBar, AppCompatTextView tvLeft,
        TextView tvMiddle, TextView tvPublish, TextView tvRight, BaseWebView webView) {
        this.rootView = rootView;
        this.iconExport = iconExport;
        this.iconShare = iconShare;
        this.ivLeftIcon = ivLeftIcon;
        this.llBackLayer = llBackLayer;
        this.llRightLayer = llRightLayer;
        this.titleBar = titleBar;
        this.tvLeft = tvLeft;
        this.tvMiddle = tvMiddle;
        this.tvPublish = tvPublish;
        this.tvRight = tvRight;
        this.webView = webView;
    }

    /**
     * i is reassigned before each lookup, so a failed null check leaves the missing id in i for
     * the message. For example, if the icons and back layer are found but llRightLayer is not, the
     * throw reports ViewIds.llRightLayer, and the later ids are never searched.
     */
    public static ActivityCommonWebviewBinding bind(View view) {
        int i = ViewIds.iconExport;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
        if (appCompatImageView != null) {
            i = ViewIds.iconShare;
            AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
            if (appCompatImageView2 != null) {
                i = ViewIds.ivLeftIcon;
                AppCompatImageView appCompatImageView3 = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                if (appCompatImageView3 != null) {
                    i = ViewIds.llBackLayer;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                    if (linearLayout != null) {
                        i = ViewIds.llRightLayer;
                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                        if (linearLayout2 != null) {
                            i = ViewIds.titleBar;
                            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                            if (constraintLayout != null) {
                                i = ViewIds.tvLeft;
                                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                if (appCompatTextView != null) {
                                    i = ViewIds.tvMiddle;
                                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (textView != null) {
                                        i = ViewIds.tvPublish;
                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (textView2 != null) {
                                            i = ViewIds.tvRight;
                                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (textView3 != null) {
                                                i = ViewIds.webView;
                                                BaseWebView baseWebView = (BaseWebView) ViewBindings.findChildViewById(view, i);
                                                if (baseWebView != null) {
                                                    // The root cast requires the layout's top element to
                                                    // be a ConstraintLayout, or it throws
                                                    // ClassCastException even though every child was
                                                    // found.
                                                    return new ActivityCommonWebviewBinding((ConstraintLayout) view, appCompatImageView, appCompatImageView2,
                                                        appCompatImageView3, linearLayout, linearLayout2, constraintLayout, appCompatTextView, textView,
                                                        textView2, textView3, baseWebView);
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
        // This is the single exit for every missing child. getResourceName itself throws
        // Resources.NotFoundException if the id has no resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * This inflates with no parent, so no parent layout params are applied and nothing is
     * attached.
     */
    public static ActivityCommonWebviewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityCommonWebviewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot false makes inflate return the layout root rather than viewGroup, which is
        // what bind must receive.
        View inflate = layoutInflater.inflate(ResourceIdsMain.activityCommonWebview, viewGroup, false);
        // When z is true, viewGroup must be non-null, or the addView call below throws
        // NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
