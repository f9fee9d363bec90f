/*
 * Wraps the inflated search-result activity layout and exposes its child views as typed final
 * fields. Either inflate method inflates the layout resource and hands the root to bind. bind
 * looks up each required child by ID in a fixed order and wraps each included sub-layout in its
 * own binding class. It stops with a NullPointerException at the first child it cannot find.
 * Instances come only from bind, so each looked-up child in a returned binding is non-null.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.view.DraggableConstraintLayout;
import com.dalrarix.common.view.ShimmerLayout;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;
import com.dalrarix.view.CustomNestedScrollView;

public final class ActivitySearchResultBinding implements ViewBinding {
    /**
     * Same object as clRoot, because both come from the view passed to bind, cast to
     * ConstraintLayout; getRoot returns this one.
     */
    private final ConstraintLayout rootView;
    /**
     * Holds a sub-binding built from the child found under ViewIds.finishedLive, not the raw view
     * itself.
     */
    public final BottomBarBinding clBottomView;
    /**
     * This and the fields below it, except clRoot, are the children found under the ViewIds
     * constant of the same name, each cast to its declared type during bind; the *Binding fields
     * hold sub-bindings of included layouts.
     */
    public final ConstraintLayout clLoginBanner;
    public final ViewPptPlayerPanelBinding clPptPanel;
    public final ConstraintLayout clRoot;
    public final DraggableConstraintLayout dclDeepThink;
    public final DraggableConstraintLayout dclMind;
    public final FrameLayout flDeepThinkConsole;
    public final FrameLayout flTop;
    public final FrameLayout fragmentContainer;
    public final AppCompatImageView icMind;
    public final FrameLayout ivBackToBottom;
    public final AppCompatImageView ivCloseBannerLogin;
    public final AppCompatTextView ivToLogin;
    public final LinearLayout llFragment;
    public final SearchLayoutBinding llSearchLayout;
    public final TitleLayoutBinding llTitleLayout;
    public final CustomNestedScrollView ntdScroll;
    public final ShimmerLayout shimmerLayout;
    public final AppCompatTextView tvBannerCard;
    public final TextView tvCatalog;

    public static ActivitySearchResultBinding bind(View view) {
        // Reassigned before every lookup; when one returns null, control falls out of the nested
        // ifs with id still set to that child, so the exception names it. For example, if every
        // view through shimmerLayout exists but tvBannerCard does not, id equals
        // ViewIds.tvBannerCard when the throw runs.
        int id;
        id = ViewIds.finishedLive;
        View clBottomView = ViewBindings.findChildViewById(view, id);
        if (clBottomView != null) {
            // The included sub-layout is bound as soon as its container is found, before the next
            // ID is tried, so anything thrown by BottomBarBinding.bind surfaces ahead of the later
            // lookups here.
            BottomBarBinding bottomBind = BottomBarBinding.bind(clBottomView);
            id = ViewIds.clLoginBanner;
            ConstraintLayout clLoginBanner = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (clLoginBanner != null) {
                id = ViewIds.clPptPanel;
                View clPptPanel = ViewBindings.findChildViewById(view, id);
                if (clPptPanel != null) {
                    ViewPptPlayerPanelBinding cpppBind = ViewPptPlayerPanelBinding.bind(clPptPanel);
                    // The cast happens only after three children have been found, so a root that
                    // is not a ConstraintLayout throws ClassCastException here instead of the
                    // missing-view exception.
                    ConstraintLayout root = (ConstraintLayout) view;
                    id = ViewIds.dclDeepThink;
                    DraggableConstraintLayout dclDeepThink = (DraggableConstraintLayout) ViewBindings.findChildViewById(view, id);
                    if (dclDeepThink != null) {
                        id = ViewIds.dclMind;
                        DraggableConstraintLayout dclMind = (DraggableConstraintLayout) ViewBindings.findChildViewById(view, id);
                        if (dclMind != null) {
                            id = ViewIds.flDeepThinkConsole;
                            FrameLayout flDeepThinkConsole = (FrameLayout) ViewBindings.findChildViewById(view, id);
                            if (flDeepThinkConsole != null) {
                                id = ViewIds.flTop;
                                FrameLayout flTop = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                if (flTop != null) {
                                    id = ViewIds.fragmentContainer;
                                    FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                    if (fragmentContainer != null) {
                                        id = ViewIds.icMind;
                                        AppCompatImageView icMind = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                        if (icMind != null) {
                                            id = ViewIds.ivBackToBottom;
                                            FrameLayout ivBackToBottom = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                            if (ivBackToBottom != null) {
                                                id = ViewIds.ivCloseBannerLogin;
                                                AppCompatImageView cancelIv = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                if (cancelIv != null) {
                                                    id = ViewIds.ivToLogin;
                                                    AppCompatTextView loginTv = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                    if (loginTv != null) {
                                                        id = ViewIds.llFragment;
                                                        LinearLayout llFragment = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                        if (llFragment != null) {
                                                            id = ViewIds.llSearchLayout;
                                                            View llSearchLayout = ViewBindings.findChildViewById(view, id);
                                                            if (llSearchLayout != null) {
                                                                SearchLayoutBinding stlBind = SearchLayoutBinding.bind(llSearchLayout);
                                                                id = ViewIds.llTitleLayout;
                                                                View llTitleLayout = ViewBindings.findChildViewById(view, id);
                                                                if (llTitleLayout != null) {
                                                                    TitleLayoutBinding tlBind = TitleLayoutBinding.bind(llTitleLayout);
                                                                    id = ViewIds.ntdScroll;
                                                                    CustomNestedScrollView ntdScroll = (CustomNestedScrollView) ViewBindings.findChildViewById(view, id);
                                                                    if (ntdScroll != null) {
                                                                        id = ViewIds.shimmerLayout;
                                                                        ShimmerLayout shimmerLayout = (ShimmerLayout) ViewBindings.findChildViewById(view, id);
                                                                        if (shimmerLayout != null) {
                                                                            id = ViewIds.tvBannerCard;
                                                                            AppCompatTextView tvBannerCard = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                            if (tvBannerCard != null) {
                                                                                id = ViewIds.tvCatalog;
                                                                                TextView tvCatalog = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                if (tvCatalog != null) {
                                                                                    // Reached only when every lookup succeeded; view is
                                                                                    // cast again for rootView, so rootView and clRoot
                                                                                    // refer to the same ConstraintLayout.
                                                                                    return new ActivitySearchResultBinding((ConstraintLayout) view, bottomBind, clLoginBanner, cpppBind, root, dclDeepThink, dclMind, flDeepThinkConsole, flTop, fragmentContainer, icMind, ivBackToBottom, cancelIv, loginTv, llFragment, stlBind, tlBind, ntdScroll, shimmerLayout, tvBannerCard, tvCatalog);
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
                }
            }
        }
        // Reached when any lookup returned null; getResourceName turns the numeric ID into its
        // package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }


    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a
     * container, and the caller must place getRoot() itself, as an activity does with
     * setContentView.
     */
    public static ActivitySearchResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }


    public static ActivitySearchResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the layout's own root rather than
        // parent; a non-null parent still supplies layout params for it, and attaching happens
        // through the explicit addView below.
        View root = inflater.inflate(ResourceIdsMain.activitySearchResult, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind checks every required child, so a layout lacking any of the IDs ends in the
        // NullPointerException thrown there, after the view may already have been added to parent.
        return bind(root);
    }

    /**
     * Private, and its only caller is bind, which has already checked every looked-up argument for
     * null, so the fields are stored as given.
     */
    private ActivitySearchResultBinding(ConstraintLayout rootView, BottomBarBinding clBottomView, ConstraintLayout clLoginBanner, ViewPptPlayerPanelBinding clPptPanel, ConstraintLayout clRoot, DraggableConstraintLayout dclDeepThink, DraggableConstraintLayout dclMind, FrameLayout flDeepThinkConsole, FrameLayout flTop, FrameLayout fragmentContainer, AppCompatImageView icMind, FrameLayout ivBackToBottom, AppCompatImageView ivCloseBannerLogin, AppCompatTextView ivToLogin, LinearLayout llFragment, SearchLayoutBinding llSearchLayout, TitleLayoutBinding llTitleLayout, CustomNestedScrollView ntdScroll, ShimmerLayout shimmerLayout, AppCompatTextView tvBannerCard, TextView tvCatalog) {
        this.rootView = rootView;
        this.clBottomView = clBottomView;
        this.clLoginBanner = clLoginBanner;
        this.clPptPanel = clPptPanel;
        this.clRoot = clRoot;
        this.dclDeepThink = dclDeepThink;
        this.dclMind = dclMind;
        this.flDeepThinkConsole = flDeepThinkConsole;
        this.flTop = flTop;
        this.fragmentContainer = fragmentContainer;
        this.icMind = icMind;
        this.ivBackToBottom = ivBackToBottom;
        this.ivCloseBannerLogin = ivCloseBannerLogin;
        this.ivToLogin = ivToLogin;
        this.llFragment = llFragment;
        this.llSearchLayout = llSearchLayout;
        this.llTitleLayout = llTitleLayout;
        this.ntdScroll = ntdScroll;
        this.shimmerLayout = shimmerLayout;
        this.tvBannerCard = tvBannerCard;
        this.tvCatalog = tvCatalog;
    }
}
