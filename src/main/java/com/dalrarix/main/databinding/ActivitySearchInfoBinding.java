/*
 * Binds the search info screen's layout, a root ConstraintLayout holding plain views and included
 * sub-layouts, to final fields in one object. inflate builds the layout and passes it to bind,
 * which looks up 27 ids beneath the root in a fixed order. Plain views are stored directly, while
 * each included view is handed to its own binding class's bind. A missing id, or an exception from
 * a nested bind, ends the method, so a returned binding has every looked-up view set, and the root
 * appears both as rootView and as clRoot.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import br.ixdavio.markdownview.MarkdownView;

import com.google.android.material.appbar.AppBarLayout;
import com.dalrarix.R;
import com.dalrarix.common.view.DragFloatActionButton;
import com.dalrarix.common.view.ShimmerLayout;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding through getRoot(). Every field is public final and set once in the
 * constructor, so callers read views directly and cannot replace them.
 */
public final class ActivitySearchInfoBinding implements ViewBinding {

    /**
     * The view passed to bind; clRoot holds the same object.
     */
    private final ConstraintLayout rootView;

    public final AppBarLayout appbarLayout;
    public final ConstraintLayout clBottom;
    /**
     * Holds the BottomBarBinding built from the view found under cl_bottom_view, not that view
     * itself.
     */
    public final BottomBarBinding clBottomView;
    /**
     * Filled from the root view itself rather than from a lookup, so clRoot and getRoot() return
     * one object.
     */
    public final ConstraintLayout clRoot;
    public final CoordinatorLayout coordinator;
    public final DragFloatActionButton fbMind;
    public final FrameLayout fragmentContainer;
    /**
     * This and the other Layout...Binding fields hold nested bindings for included layouts, each
     * built by that class's bind on the view found under the matching id.
     */
    public final LayoutAnswerStatusBinding layoutAnswerStatus;
    public final LayoutExtensionBinding layoutExtension;
    /**
     * Built by LayoutImgTitleBinding.bind, so the included view must be a ConstraintLayout with
     * tv_image_title and tv_to_text_search below it.
     */
    public final LayoutImgTitleBinding layoutImgTitle;
    public final LayoutMoreShareBinding layoutMoreShare;
    public final LayoutPanViewBinding layoutPanView;
    public final LayoutRelatedEventBinding layoutRelatedEvent;
    public final LayoutRelatedOrganizationBinding layoutRelatedOrganization;
    public final LayoutRelatedPeopleBinding layoutRelatedPeople;
    public final LayoutRelatedSourceBinding layoutRelatedSource;
    public final LinearLayout llContent;
    public final LinearLayout llEmpty;
    /**
     * ll_loading, ll_search_layout and ll_title_layout are held as nested bindings, while
     * ll_content and ll_empty are held as LinearLayouts.
     */
    public final LayoutLoadingProgressBinding llLoading;
    public final SearchLayoutBinding llSearchLayout;
    public final TitleLayoutBinding llTitleLayout;
    public final MarkdownView markdownView;
    public final NestedScrollView ntdScroll;
    public final RecyclerView rvImg;
    public final ShimmerLayout shimmerLayout;
    public final Toolbar toolbar;
    public final TextView tvEmptyWords;
    public final TextView tvSearchTitle;

    /**
     * Private, so only bind creates instances. The argument order matches the field order, and
     * bind passes the root twice: first as rootView, again as clRoot.
     */
    private ActivitySearchInfoBinding(ConstraintLayout constraintLayout, AppBarLayout appBarLayout, ConstraintLayout constraintLayout2, BottomBarBinding bottomBarBinding, ConstraintLayout constraintLayout3, CoordinatorLayout coordinatorLayout, DragFloatActionButton dragFloatActionButton, FrameLayout frameLayout, LayoutAnswerStatusBinding layoutAnswerStatusBinding, LayoutExtensionBinding layoutExtensionBinding, LayoutImgTitleBinding layoutImgTitleBinding, LayoutMoreShareBinding layoutMoreShareBinding, LayoutPanViewBinding layoutPanViewBinding, LayoutRelatedEventBinding layoutRelatedEventBinding, LayoutRelatedOrganizationBinding layoutRelatedOrganizationBinding, LayoutRelatedPeopleBinding layoutRelatedPeopleBinding, LayoutRelatedSourceBinding layoutRelatedSourceBinding, LinearLayout linearLayout, LinearLayout linearLayout2, LayoutLoadingProgressBinding layoutLoadingProgressBinding, SearchLayoutBinding searchLayoutBinding, TitleLayoutBinding titleLayoutBinding, MarkdownView markdownView, NestedScrollView nestedScrollView, RecyclerView recyclerView, ShimmerLayout shimmerLayout, Toolbar toolbar, TextView textView, TextView textView2) {
        this.rootView = constraintLayout;
        this.appbarLayout = appBarLayout;
        this.clBottom = constraintLayout2;
        this.clBottomView = bottomBarBinding;
        this.clRoot = constraintLayout3;
        this.coordinator = coordinatorLayout;
        this.fbMind = dragFloatActionButton;
        this.fragmentContainer = frameLayout;
        this.layoutAnswerStatus = layoutAnswerStatusBinding;
        this.layoutExtension = layoutExtensionBinding;
        this.layoutImgTitle = layoutImgTitleBinding;
        this.layoutMoreShare = layoutMoreShareBinding;
        this.layoutPanView = layoutPanViewBinding;
        this.layoutRelatedEvent = layoutRelatedEventBinding;
        this.layoutRelatedOrganization = layoutRelatedOrganizationBinding;
        this.layoutRelatedPeople = layoutRelatedPeopleBinding;
        this.layoutRelatedSource = layoutRelatedSourceBinding;
        this.llContent = linearLayout;
        this.llEmpty = linearLayout2;
        this.llLoading = layoutLoadingProgressBinding;
        this.llSearchLayout = searchLayoutBinding;
        this.llTitleLayout = titleLayoutBinding;
        this.markdownView = markdownView;
        this.ntdScroll = nestedScrollView;
        this.rvImg = recyclerView;
        this.shimmerLayout = shimmerLayout;
        this.toolbar = toolbar;
        this.tvEmptyWords = textView;
        this.tvSearchTitle = textView2;
    }

    /**
     * Each lookup sits inside the previous one's null check, so the first missing id stops the
     * walk and later ids are not searched. Falling out of any branch reaches the throw at the end.
     */
    public static ActivitySearchInfoBinding bind(View view) {
        // i is updated just before each lookup so the exception can name the id that failed: if
        // fb_mind is absent, i is R.id.fb_mind and the message carries its resource name.
        int i = R.id.appbar_layout;
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.appbar_layout);
        if (appBarLayout != null) {
            // cl_bottom is the plain ConstraintLayout stored in clBottom; the included bottom bar
            // is looked up separately under cl_bottom_view.
            i = R.id.cl_bottom;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.cl_bottom);
            if (constraintLayout != null) {
                i = R.id.cl_bottom_view;
                // Included layouts are fetched as a plain View and handed to the nested class's
                // bind, which decides how to read them.
                View findChildViewById = ViewBindings.findChildViewById(view, R.id.cl_bottom_view);
                if (findChildViewById != null) {
                    BottomBarBinding bind = BottomBarBinding.bind(findChildViewById);
                    // The root is cast only here, after three lookups, so a root of another type
                    // fails with ClassCastException once appbar_layout, cl_bottom and
                    // cl_bottom_view have been found.
                    ConstraintLayout constraintLayout2 = (ConstraintLayout) view;
                    i = R.id.coordinator;
                    // Later lookups still search beneath view, the uncast root, which is the same
                    // object as constraintLayout2.
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(view, R.id.coordinator);
                    if (coordinatorLayout != null) {
                        i = R.id.fb_mind;
                        DragFloatActionButton dragFloatActionButton = (DragFloatActionButton) ViewBindings.findChildViewById(view, R.id.fb_mind);
                        if (dragFloatActionButton != null) {
                            i = R.id.fragment_container;
                            // fragment_container is only looked up here; placing fragments into it
                            // is left to callers holding fragmentContainer.
                            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.fragment_container);
                            if (frameLayout != null) {
                                i = R.id.layout_answer_status;
                                View findChildViewById2 = ViewBindings.findChildViewById(view, R.id.layout_answer_status);
                                if (findChildViewById2 != null) {
                                    LayoutAnswerStatusBinding bind2 = LayoutAnswerStatusBinding.bind(findChildViewById2);
                                    i = R.id.layout_extension;
                                    View findChildViewById3 = ViewBindings.findChildViewById(view, R.id.layout_extension);
                                    if (findChildViewById3 != null) {
                                        // Nested bindings are built as soon as their view is
                                        // found, so a nested bind that throws ends the method
                                        // before later ids are looked up.
                                        LayoutExtensionBinding bind3 = LayoutExtensionBinding.bind(findChildViewById3);
                                        i = R.id.layout_img_title;
                                        View findChildViewById4 = ViewBindings.findChildViewById(view, R.id.layout_img_title);
                                        if (findChildViewById4 != null) {
                                            // LayoutImgTitleBinding.bind throws its own
                                            // NullPointerException when tv_image_title or
                                            // tv_to_text_search is absent. That message names the
                                            // inner id, and this method's throw is not reached. It
                                            // also casts the included view to ConstraintLayout
                                            // first.
                                            LayoutImgTitleBinding bind4 = LayoutImgTitleBinding.bind(findChildViewById4);
                                            i = R.id.layout_more_share;
                                            View findChildViewById5 = ViewBindings.findChildViewById(view, R.id.layout_more_share);
                                            if (findChildViewById5 != null) {
                                                LayoutMoreShareBinding bind5 = LayoutMoreShareBinding.bind(findChildViewById5);
                                                i = R.id.layout_pan_view;
                                                View findChildViewById6 = ViewBindings.findChildViewById(view, R.id.layout_pan_view);
                                                if (findChildViewById6 != null) {
                                                    LayoutPanViewBinding bind6 = LayoutPanViewBinding.bind(findChildViewById6);
                                                    i = R.id.layout_related_event;
                                                    View findChildViewById7 = ViewBindings.findChildViewById(view, R.id.layout_related_event);
                                                    if (findChildViewById7 != null) {
                                                        LayoutRelatedEventBinding bind7 = LayoutRelatedEventBinding.bind(findChildViewById7);
                                                        i = R.id.layout_related_organization;
                                                        View findChildViewById8 = ViewBindings.findChildViewById(view, R.id.layout_related_organization);
                                                        if (findChildViewById8 != null) {
                                                            LayoutRelatedOrganizationBinding bind8 = LayoutRelatedOrganizationBinding.bind(findChildViewById8);
                                                            i = R.id.layout_related_people;
                                                            View findChildViewById9 = ViewBindings.findChildViewById(view, R.id.layout_related_people);
                                                            if (findChildViewById9 != null) {
                                                                // layout_related_event, layout_related_organization,
                                                                // layout_related_people and layout_related_source
                                                                // are each read into their own binding class, in
                                                                // that order.
                                                                LayoutRelatedPeopleBinding bind9 = LayoutRelatedPeopleBinding.bind(findChildViewById9);
                                                                i = R.id.layout_related_source;
                                                                View findChildViewById10 = ViewBindings.findChildViewById(view, R.id.layout_related_source);
                                                                if (findChildViewById10 != null) {
                                                                    LayoutRelatedSourceBinding bind10 = LayoutRelatedSourceBinding.bind(findChildViewById10);
                                                                    i = R.id.ll_content;
                                                                    // ll_content and ll_empty are cast straight to
                                                                    // LinearLayout; a view of another type under either
                                                                    // id fails with ClassCastException instead of the
                                                                    // missing-view message.
                                                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_content);
                                                                    if (linearLayout != null) {
                                                                        i = R.id.ll_empty;
                                                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_empty);
                                                                        if (linearLayout2 != null) {
                                                                            i = R.id.ll_loading;
                                                                            View findChildViewById11 = ViewBindings.findChildViewById(view, R.id.ll_loading);
                                                                            if (findChildViewById11 != null) {
                                                                                // ll_loading is bound through
                                                                                // LayoutLoadingProgressBinding, so llLoading holds a
                                                                                // binding object, not a View.
                                                                                LayoutLoadingProgressBinding bind11 = LayoutLoadingProgressBinding.bind(findChildViewById11);
                                                                                i = R.id.ll_search_layout;
                                                                                View findChildViewById12 = ViewBindings.findChildViewById(view, R.id.ll_search_layout);
                                                                                if (findChildViewById12 != null) {
                                                                                    SearchLayoutBinding bind12 = SearchLayoutBinding.bind(findChildViewById12);
                                                                                    i = R.id.ll_title_layout;
                                                                                    View findChildViewById13 = ViewBindings.findChildViewById(view, R.id.ll_title_layout);
                                                                                    if (findChildViewById13 != null) {
                                                                                        TitleLayoutBinding bind13 = TitleLayoutBinding.bind(findChildViewById13);
                                                                                        i = R.id.markdown_view;
                                                                                        // The cast requires the view under markdown_view to
                                                                                        // be a MarkdownView or a subclass, as with every
                                                                                        // typed lookup here.
                                                                                        MarkdownView markdownView = (MarkdownView) ViewBindings.findChildViewById(view, R.id.markdown_view);
                                                                                        if (markdownView != null) {
                                                                                            i = R.id.ntd_scroll;
                                                                                            NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, R.id.ntd_scroll);
                                                                                            if (nestedScrollView != null) {
                                                                                                i = R.id.rv_img;
                                                                                                // rv_img is only found and cast here; the binding
                                                                                                // sets no adapter or layout manager.
                                                                                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rv_img);
                                                                                                if (recyclerView != null) {
                                                                                                    i = R.id.shimmer_layout;
                                                                                                    ShimmerLayout shimmerLayout = (ShimmerLayout) ViewBindings.findChildViewById(view, R.id.shimmer_layout);
                                                                                                    if (shimmerLayout != null) {
                                                                                                        i = R.id.toolbar;
                                                                                                        // This Toolbar is the androidx appcompat class, so
                                                                                                        // the view under toolbar must be that widget or a
                                                                                                        // subclass, not the platform android.widget.Toolbar.
                                                                                                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                                                                                                        if (toolbar != null) {
                                                                                                            i = R.id.tv_empty_words;
                                                                                                            // tv_empty_words and tv_search_title are the only
                                                                                                            // TextViews bound directly, and they fill the last
                                                                                                            // two constructor slots in that order.
                                                                                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tv_empty_words);
                                                                                                            if (textView != null) {
                                                                                                                i = R.id.tv_search_title;
                                                                                                                // tv_search_title is the last lookup; control
                                                                                                                // reaches the constructor only once it is found.
                                                                                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_search_title);
                                                                                                                if (textView2 != null) {
                                                                                                                    // Arguments follow the constructor's parameter
                                                                                                                    // order. constraintLayout2, the cast root, goes
                                                                                                                    // first and again fifth, where it becomes clRoot,
                                                                                                                    // while constraintLayout, the view under cl_bottom,
                                                                                                                    // fills clBottom.
                                                                                                                    return new ActivitySearchInfoBinding(constraintLayout2, appBarLayout, constraintLayout, bind, constraintLayout2, coordinatorLayout, dragFloatActionButton, frameLayout, bind2, bind3, bind4, bind5, bind6, bind7, bind8, bind9, bind10, linearLayout, linearLayout2, bind11, bind12, bind13, markdownView, nestedScrollView, recyclerView, shimmerLayout, toolbar, textView, textView2);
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
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever a lookup returned null; getResourceName turns i into its
        // package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ActivitySearchInfoBinding inflate(LayoutInflater layoutInflater) {
        // A null parent means the inflated root gets no parent layout params and is left
        // unattached.
        return inflate(layoutInflater, null, false);
    }

    public static ActivitySearchInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so the inflater returns the inflated root, which bind must
        // receive. The parent, if any, only supplies layout params until the addView below.
        View inflate = layoutInflater.inflate(R.layout.activity_search_info, viewGroup, false);
        // With z true, the caller must pass a non-null viewGroup to attach to.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
