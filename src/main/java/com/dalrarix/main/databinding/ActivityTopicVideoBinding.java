/*
 * Gives typed access to the activity_topic_video layout: a media3 PlayerView and DefaultTimeBar, a
 * WebView, a TabLayout beside a NoScrollViewPager, thirteen image views, five text views, several
 * containers and an included search bar. inflate turns the layout into a view tree and passes the
 * root to bind, which looks up thirty-one required children by id in a fixed order. The search bar
 * differs from the rest: its root view is found here and handed to LayoutTopSearchBinding.bind, so
 * the field holds a nested binding rather than a view. That one binding is stored in both clSearch
 * and layoutSearch.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.dalrarix.common.databinding.LayoutTopSearchBinding;
import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.view.NoScrollViewPager;

/**
 * Built only by bind, since the constructor is private; all fields are final, so a binding never
 * points at views from another tree and is never updated after construction.
 */
public final class ActivityTopicVideoBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout clAudioContainer;

    /**
     * The view under cl_drag_feedback must be a CardView or a subclass, or bind's cast throws
     * ClassCastException.
     */
    @NonNull
    public final CardView clDragFeedback;

    /**
     * Holds the binding returned by LayoutTopSearchBinding.bind for the view found under
     * cl_search, not that view itself; the search bar's inner views are reached through it rather
     * than through this class.
     */
    @NonNull
    public final LayoutTopSearchBinding clSearch;

    /** The included search bar (clSearch) under the name the page reads. */
    @NonNull
    public final LayoutTopSearchBinding layoutSearch;

    @NonNull
    public final ConstraintLayout clTitle;

    /**
     * Typed as media3's DefaultTimeBar, so the view under dtb_progress must be that class or a
     * subclass for bind's cast to succeed.
     */
    @NonNull
    public final DefaultTimeBar dtbProgress;

    @NonNull
    public final FrameLayout flContainer;

    @NonNull
    public final FrameLayout flFullContainer;

    @NonNull
    public final AppCompatImageView ivAudioCover;

    @NonNull
    public final AppCompatImageView ivAudioListen;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final AppCompatImageView ivBackward;

    @NonNull
    public final AppCompatImageView ivDownload;

    @NonNull
    public final AppCompatImageView ivForward;

    @NonNull
    public final AppCompatImageView ivFull;

    @NonNull
    public final AppCompatImageView ivFullBack;

    @NonNull
    public final AppCompatImageView ivPlay;

    @NonNull
    public final AppCompatImageView ivPlayList;

    @NonNull
    public final AppCompatImageView ivSetting;

    @NonNull
    public final AppCompatImageView ivShare;

    @NonNull
    public final AppCompatImageView ivSpeed;

    /**
     * Typed as ConstraintLayout, and bind casts the view under ll_tab to that class, whatever the
     * field's prefix suggests.
     */
    @NonNull
    public final ConstraintLayout llTab;

    /**
     * Typed as media3's PlayerView; this class only holds the view and never sets a player on it.
     */
    @NonNull
    public final PlayerView pvVideo;

    /**
     * The view bind received, cast to ConstraintLayout; kept private and read through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TabLayout tlCategories;

    @NonNull
    public final AppCompatTextView tvComment;

    @NonNull
    public final AppCompatTextView tvDuration;

    @NonNull
    public final AppCompatTextView tvFeedbackTime;

    @NonNull
    public final AppCompatTextView tvScript;

    @NonNull
    public final AppCompatTextView tvTime;

    /**
     * A plain View, so bind stores whatever view has the v_red_dot id without a cast.
     */
    @NonNull
    public final View vRedDot;

    /**
     * Typed as NoScrollViewPager; the view under vp_categories must be that class or a subclass
     * for bind's cast to succeed.
     */
    @NonNull
    public final NoScrollViewPager vpCategories;

    /**
     * A WebView held as is; this class loads nothing into it.
     */
    @NonNull
    public final WebView wvVideo;

    /**
     * Takes the root first and then the children in bind's lookup order; clSearch is already a
     * LayoutTopSearchBinding here, so bind must finish the nested bind before calling this.
     */
    private ActivityTopicVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clAudioContainer, @NonNull CardView clDragFeedback, @NonNull LayoutTopSearchBinding clSearch, @NonNull ConstraintLayout clTitle, @NonNull DefaultTimeBar dtbProgress, @NonNull FrameLayout flContainer, @NonNull FrameLayout flFullContainer, @NonNull AppCompatImageView ivAudioCover, @NonNull AppCompatImageView ivAudioListen, @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivBackward, @NonNull AppCompatImageView ivDownload, @NonNull AppCompatImageView ivForward, @NonNull AppCompatImageView ivFull, @NonNull AppCompatImageView ivFullBack, @NonNull AppCompatImageView ivPlay, @NonNull AppCompatImageView ivPlayList, @NonNull AppCompatImageView ivSetting, @NonNull AppCompatImageView ivShare, @NonNull AppCompatImageView ivSpeed, @NonNull ConstraintLayout llTab, @NonNull PlayerView pvVideo, @NonNull TabLayout tlCategories, @NonNull AppCompatTextView tvComment, @NonNull AppCompatTextView tvDuration, @NonNull AppCompatTextView tvFeedbackTime, @NonNull AppCompatTextView tvScript, @NonNull AppCompatTextView tvTime, @NonNull View vRedDot, @NonNull NoScrollViewPager vpCategories, @NonNull WebView wvVideo) {
        this.rootView = rootView;
        this.clAudioContainer = clAudioContainer;
        this.clDragFeedback = clDragFeedback;
        this.clSearch = clSearch;
        // Both search fields refer to the same object; there is one nested binding, not two, so a
        // change made through either name is seen through the other.
        this.layoutSearch = clSearch;
        this.clTitle = clTitle;
        this.dtbProgress = dtbProgress;
        this.flContainer = flContainer;
        this.flFullContainer = flFullContainer;
        this.ivAudioCover = ivAudioCover;
        this.ivAudioListen = ivAudioListen;
        this.ivBack = ivBack;
        this.ivBackward = ivBackward;
        this.ivDownload = ivDownload;
        this.ivForward = ivForward;
        this.ivFull = ivFull;
        this.ivFullBack = ivFullBack;
        this.ivPlay = ivPlay;
        this.ivPlayList = ivPlayList;
        this.ivSetting = ivSetting;
        this.ivShare = ivShare;
        this.ivSpeed = ivSpeed;
        this.llTab = llTab;
        this.pvVideo = pvVideo;
        this.tlCategories = tlCategories;
        this.tvComment = tvComment;
        this.tvDuration = tvDuration;
        this.tvFeedbackTime = tvFeedbackTime;
        this.tvScript = tvScript;
        this.tvTime = tvTime;
        this.vRedDot = vRedDot;
        this.vpCategories = vpCategories;
        this.wvVideo = wvVideo;
    }

    /**
     * Needs a view whose descendants carry all thirty-one ids; each call constructs a new binding
     * object, even for the same view.
     */
    @NonNull
    public static ActivityTopicVideoBinding bind(@NonNull View view) {
        // id is reassigned before every lookup, so when a lookup returns null and control falls
        // through to the throw, it holds exactly the id that was missing.
        int id = ViewIds.cl_audio_container;
        // findChildViewById searches the children of view and their descendants, never view
        // itself, and yields null when no view has this id.
        ConstraintLayout clAudioContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (clAudioContainer != null) {
            id = ViewIds.cl_drag_feedback;
            CardView clDragFeedback = (CardView) ViewBindings.findChildViewById(view, id);
            if (clDragFeedback != null) {
                id = ViewIds.cl_search;
                // Kept as a plain View first because it is the root of the included layout and is
                // handed whole to LayoutTopSearchBinding.bind.
                View clSearchView = ViewBindings.findChildViewById(view, id);
                if (clSearchView != null) {
                    // Runs right after cl_search is found and before cl_title is looked up; any
                    // exception it throws ends this method there, leaving cl_title and every later
                    // id unchecked.
                    LayoutTopSearchBinding clSearch = LayoutTopSearchBinding.bind(clSearchView);
                    id = ViewIds.cl_title;
                    // cl_title is looked up under the outer root again, not inside the search bar
                    // binding.
                    ConstraintLayout clTitle = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                    if (clTitle != null) {
                        id = ViewIds.dtb_progress;
                        // A view under dtb_progress of another type makes this cast throw
                        // ClassCastException before the null check.
                        DefaultTimeBar dtbProgress = (DefaultTimeBar) ViewBindings.findChildViewById(view, id);
                        if (dtbProgress != null) {
                            id = ViewIds.fl_container;
                            // fl_container and fl_full_container are both required, so the layout
                            // must hold a FrameLayout under each of the two ids.
                            FrameLayout flContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
                            if (flContainer != null) {
                                id = ViewIds.fl_full_container;
                                FrameLayout flFullContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                if (flFullContainer != null) {
                                    id = ViewIds.iv_audio_cover;
                                    // The thirteen lookups from iv_audio_cover to iv_speed all
                                    // cast to AppCompatImageView, so each view must be that class
                                    // or a subclass.
                                    AppCompatImageView ivAudioCover = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                    if (ivAudioCover != null) {
                                        id = ViewIds.iv_audio_listen;
                                        AppCompatImageView ivAudioListen = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                        if (ivAudioListen != null) {
                                            id = ViewIds.iv_back;
                                            AppCompatImageView ivBack = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                            if (ivBack != null) {
                                                id = ViewIds.iv_backward;
                                                AppCompatImageView ivBackward = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                if (ivBackward != null) {
                                                    id = ViewIds.iv_download;
                                                    AppCompatImageView ivDownload = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                    if (ivDownload != null) {
                                                        id = ViewIds.iv_forward;
                                                        AppCompatImageView ivForward = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                        if (ivForward != null) {
                                                            id = ViewIds.iv_full;
                                                            AppCompatImageView ivFull = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                            if (ivFull != null) {
                                                                id = ViewIds.iv_full_back;
                                                                AppCompatImageView ivFullBack = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                                if (ivFullBack != null) {
                                                                    id = ViewIds.iv_play;
                                                                    AppCompatImageView ivPlay = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                                    if (ivPlay != null) {
                                                                        id = ViewIds.iv_play_list;
                                                                        AppCompatImageView ivPlayList = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                                        if (ivPlayList != null) {
                                                                            id = ViewIds.iv_setting;
                                                                            AppCompatImageView ivSetting = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                                            if (ivSetting != null) {
                                                                                id = ViewIds.iv_share;
                                                                                AppCompatImageView ivShare = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                                                if (ivShare != null) {
                                                                                    id = ViewIds.iv_speed;
                                                                                    AppCompatImageView ivSpeed = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                                                    if (ivSpeed != null) {
                                                                                        id = ViewIds.ll_tab;
                                                                                        // ll_tab is cast to ConstraintLayout, matching the
                                                                                        // llTab field type.
                                                                                        ConstraintLayout llTab = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                                                                        if (llTab != null) {
                                                                                            id = ViewIds.pv_video;
                                                                                            // Casting null does not throw, so a missing pv_video
                                                                                            // passes this cast and is caught by the null check
                                                                                            // below; only a present view of the wrong type
                                                                                            // throws here.
                                                                                            PlayerView pvVideo = (PlayerView) ViewBindings.findChildViewById(view, id);
                                                                                            if (pvVideo != null) {
                                                                                                id = ViewIds.tl_categories;
                                                                                                // The TabLayout and the NoScrollViewPager under
                                                                                                // vp_categories are bound separately, and this class
                                                                                                // does not link them.
                                                                                                TabLayout tlCategories = (TabLayout) ViewBindings.findChildViewById(view, id);
                                                                                                if (tlCategories != null) {
                                                                                                    id = ViewIds.tv_comment;
                                                                                                    // The five lookups from tv_comment to tv_time all
                                                                                                    // cast to AppCompatTextView.
                                                                                                    AppCompatTextView tvComment = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                    if (tvComment != null) {
                                                                                                        id = ViewIds.tv_duration;
                                                                                                        AppCompatTextView tvDuration = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                        if (tvDuration != null) {
                                                                                                            id = ViewIds.tv_feedback_time;
                                                                                                            AppCompatTextView tvFeedbackTime = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                            if (tvFeedbackTime != null) {
                                                                                                                id = ViewIds.tv_script;
                                                                                                                AppCompatTextView tvScript = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                if (tvScript != null) {
                                                                                                                    id = ViewIds.tv_time;
                                                                                                                    AppCompatTextView tvTime = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                    if (tvTime != null) {
                                                                                                                        id = ViewIds.v_red_dot;
                                                                                                                        View vRedDot = ViewBindings.findChildViewById(view, id);
                                                                                                                        if (vRedDot != null) {
                                                                                                                            id = ViewIds.vp_categories;
                                                                                                                            NoScrollViewPager vpCategories = (NoScrollViewPager) ViewBindings.findChildViewById(view, id);
                                                                                                                            if (vpCategories != null) {
                                                                                                                                id = ViewIds.wv_video;
                                                                                                                                // The last lookup; wv_video must resolve to a
                                                                                                                                // WebView for the cast to succeed.
                                                                                                                                WebView wvVideo = (WebView) ViewBindings.findChildViewById(view, id);
                                                                                                                                if (wvVideo != null) {
                                                                                                                                    // Reached only when all thirty-one lookups
                                                                                                                                    // succeeded; the root cast comes last, so a root
                                                                                                                                    // that is not a ConstraintLayout throws
                                                                                                                                    // ClassCastException only after every child, and the
                                                                                                                                    // nested search bar binding, was found.
                                                                                                                                    return new ActivityTopicVideoBinding((ConstraintLayout) view, clAudioContainer, clDragFeedback, clSearch, clTitle, dtbProgress, flContainer, flFullContainer, ivAudioCover, ivAudioListen, ivBack, ivBackward, ivDownload, ivForward, ivFull, ivFullBack, ivPlay, ivPlayList, ivSetting, ivShare, ivSpeed, llTab, pvVideo, tlCategories, tvComment, tvDuration, tvFeedbackTime, tvScript, tvTime, vRedDot, vpCategories, wvVideo);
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
                    }
                }
            }
        }
        // For example, with cl_audio_container, cl_drag_feedback and cl_search found but cl_title
        // absent, id equals ViewIds.cl_title and getResourceName turns it into the full resource
        // name in the message; nothing after cl_title is looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityTopicVideoBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passes a null parent and no attaching, so the root comes back detached and without
        // layout params from any parent.
        return inflate(layoutInflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the root given to bind, the same object on every call.
        return this.rootView;
    }

    @NonNull
    public static ActivityTopicVideoBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // viewGroup is used only to build the root's layout params; attaching is always false in
        // this call and happens in the next step if requested.
        View root = layoutInflater.inflate(ResourceIdsMain.activity_topic_video, viewGroup, false);
        if (attachToParent) {
            // Needs a non-null viewGroup whenever attachToParent is true.
            viewGroup.addView(root);
        }
        // bind, and with it the nested search bar bind, runs after the root may have been added to
        // viewGroup, so a missing child still throws with the root already attached.
        return bind(root);
    }
}
