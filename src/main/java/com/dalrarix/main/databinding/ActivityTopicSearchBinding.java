/*
 * Gives typed access to the twenty required child views of the activity_topic_search layout:
 * containers, a PLEditText input, six image views, a SwitchCompat, a RecyclerView, several text
 * views and one plain View. inflate turns the layout into a view tree and passes the root to bind.
 * bind looks up each child by id in a fixed order and builds the holder only once all twenty are
 * found. The root must be a ConstraintLayout and is returned unchanged by getRoot. Fields are
 * public, final and set once, so a binding stays tied to the one view tree it was built from.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.view.PLEditText;

/**
 * Instances exist only through bind, since the constructor is private; holding one keeps the whole
 * inflated view tree reachable.
 */
public final class ActivityTopicSearchBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout buttonsLayout;

    @NonNull
    public final ConstraintLayout clSearch;

    /**
     * The field keeps the name dpSwtich; the lookup uses ViewIds.dp_swtich, so renaming the field
     * alone does not change which view is bound.
     */
    @NonNull
    public final SwitchCompat dpSwtich;

    /**
     * Typed as PLEditText, so the view under edit_text must be that class or a subclass for bind's
     * cast to succeed.
     */
    @NonNull
    public final PLEditText editText;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final AppCompatImageView ivEmpty;

    @NonNull
    public final AppCompatImageView ivMic;

    @NonNull
    public final AppCompatImageView ivMore;

    @NonNull
    public final AppCompatImageView ivSend;

    @NonNull
    public final AppCompatImageView ivShare;

    @NonNull
    public final LinearLayout llButton;

    @NonNull
    public final LinearLayout llDpRoot;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The view passed to bind, cast to ConstraintLayout; it is private and read only through
     * getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final AppCompatTextView tvDpTitle;

    @NonNull
    public final TextView tvKeyTerm;

    @NonNull
    public final TextView tvStudyGuide;

    @NonNull
    public final TextView tvSummary;

    @NonNull
    public final TextView tvTitle;

    /**
     * Held as a plain View, so bind needs no cast for it and a view of any type under v_divider is
     * accepted.
     */
    @NonNull
    public final View vDivider;

    /**
     * Takes rootView first, then the children in the same order bind looks them up; many arguments
     * share a type, so swapping two of the same type would still compile but bind the wrong views.
     */
    private ActivityTopicSearchBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout buttonsLayout, @NonNull ConstraintLayout clSearch, @NonNull SwitchCompat dpSwtich, @NonNull PLEditText editText, @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivEmpty, @NonNull AppCompatImageView ivMic, @NonNull AppCompatImageView ivMore, @NonNull AppCompatImageView ivSend, @NonNull AppCompatImageView ivShare, @NonNull LinearLayout llButton, @NonNull LinearLayout llDpRoot, @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout titleBar, @NonNull AppCompatTextView tvDpTitle, @NonNull TextView tvKeyTerm, @NonNull TextView tvStudyGuide, @NonNull TextView tvSummary, @NonNull TextView tvTitle, @NonNull View vDivider) {
        this.rootView = rootView;
        this.buttonsLayout = buttonsLayout;
        this.clSearch = clSearch;
        this.dpSwtich = dpSwtich;
        this.editText = editText;
        this.ivBack = ivBack;
        this.ivEmpty = ivEmpty;
        this.ivMic = ivMic;
        this.ivMore = ivMore;
        this.ivSend = ivSend;
        this.ivShare = ivShare;
        this.llButton = llButton;
        this.llDpRoot = llDpRoot;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
        this.tvDpTitle = tvDpTitle;
        this.tvKeyTerm = tvKeyTerm;
        this.tvStudyGuide = tvStudyGuide;
        this.tvSummary = tvSummary;
        this.tvTitle = tvTitle;
        this.vDivider = vDivider;
    }

    @NonNull
    public static ActivityTopicSearchBinding bind(@NonNull View view) {
        // Each step sets id, looks up the view and goes on only if it was found; id therefore
        // always holds the last id tried, which is the missing one when control falls through to
        // the throw.
        int id = ViewIds.buttons_layout;
        ConstraintLayout buttonsLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (buttonsLayout != null) {
            id = ViewIds.cl_search;
            ConstraintLayout clSearch = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (clSearch != null) {
                id = ViewIds.dp_swtich;
                SwitchCompat dpSwtich = (SwitchCompat) ViewBindings.findChildViewById(view, id);
                if (dpSwtich != null) {
                    id = ViewIds.edit_text;
                    // findChildViewById searches only the descendants of view, never view itself,
                    // and returns null when nothing has this id.
                    PLEditText editText = (PLEditText) ViewBindings.findChildViewById(view, id);
                    if (editText != null) {
                        id = ViewIds.iv_back;
                        AppCompatImageView ivBack = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                        if (ivBack != null) {
                            id = ViewIds.iv_empty;
                            AppCompatImageView ivEmpty = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                            if (ivEmpty != null) {
                                id = ViewIds.iv_mic;
                                AppCompatImageView ivMic = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                if (ivMic != null) {
                                    id = ViewIds.iv_more;
                                    AppCompatImageView ivMore = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                    if (ivMore != null) {
                                        id = ViewIds.iv_send;
                                        AppCompatImageView ivSend = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                        if (ivSend != null) {
                                            id = ViewIds.iv_share;
                                            AppCompatImageView ivShare = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                            if (ivShare != null) {
                                                id = ViewIds.ll_button;
                                                LinearLayout llButton = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                if (llButton != null) {
                                                    id = ViewIds.ll_dp_root;
                                                    LinearLayout llDpRoot = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                    if (llDpRoot != null) {
                                                        id = ViewIds.recycler_view;
                                                        // A view under this id that is not a RecyclerView
                                                        // makes the cast throw ClassCastException rather
                                                        // than reach the null check.
                                                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                                        if (recyclerView != null) {
                                                            id = ViewIds.title_bar;
                                                            ConstraintLayout titleBar = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                                            if (titleBar != null) {
                                                                id = ViewIds.tv_dp_title;
                                                                AppCompatTextView tvDpTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                if (tvDpTitle != null) {
                                                                    id = ViewIds.tv_key_term;
                                                                    // tvKeyTerm, tvStudyGuide, tvSummary and tvTitle are
                                                                    // cast to plain TextView, so a TextView subclass
                                                                    // under these ids is also accepted.
                                                                    TextView tvKeyTerm = (TextView) ViewBindings.findChildViewById(view, id);
                                                                    if (tvKeyTerm != null) {
                                                                        id = ViewIds.tv_study_guide;
                                                                        TextView tvStudyGuide = (TextView) ViewBindings.findChildViewById(view, id);
                                                                        if (tvStudyGuide != null) {
                                                                            id = ViewIds.tv_summary;
                                                                            TextView tvSummary = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (tvSummary != null) {
                                                                                id = ViewIds.tv_title;
                                                                                TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                if (tvTitle != null) {
                                                                                    id = ViewIds.v_divider;
                                                                                    // The last of the twenty lookups; because of the
                                                                                    // nesting, the return below is reached only when
                                                                                    // every earlier check has passed.
                                                                                    View vDivider = ViewBindings.findChildViewById(view, id);
                                                                                    if (vDivider != null) {
                                                                                        // The root cast is done last, after every child is
                                                                                        // found, so a root of the wrong type throws
                                                                                        // ClassCastException only once all ids resolve.
                                                                                        return new ActivityTopicSearchBinding((ConstraintLayout) view, buttonsLayout, clSearch, dpSwtich, editText, ivBack, ivEmpty, ivMic, ivMore, ivSend, ivShare, llButton, llDpRoot, recyclerView, titleBar, tvDpTitle, tvKeyTerm, tvStudyGuide, tvSummary, tvTitle, vDivider);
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
        // For example, if buttons_layout and cl_search are found but dp_swtich is not, id equals
        // ViewIds.dp_swtich and the message carries its full resource name from getResourceName;
        // views later in the order are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityTopicSearchBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent is given, so the root comes back detached and its layout params are not
        // generated for any parent.
        return inflate(layoutInflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same root on every call; it is the view bind was called with.
        return this.rootView;
    }

    @NonNull
    public static ActivityTopicSearchBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed only for layout params, with attaching always false; attaching
        // happens in the next step instead.
        View root = layoutInflater.inflate(ResourceIdsMain.activity_topic_search, viewGroup, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and viewGroup must then be non-null.
            viewGroup.addView(root);
        }
        // bind runs after any addView, so if a child is missing the root may already sit in
        // viewGroup when the NullPointerException is thrown.
        return bind(root);
    }
}
