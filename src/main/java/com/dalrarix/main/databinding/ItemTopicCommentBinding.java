/*
 * Gives typed access to the views of one topic comment row whose root is a ConstraintLayout.
 * Callers get an instance from bind, or from an inflate overload that ends in bind. bind looks up
 * eleven child IDs in a fixed order, casts each one, and builds the binding only when all are
 * present. Otherwise it throws with the resource name of the first missing view.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;
import com.dalrarix.view.ExpandableTextView;

public final class ItemTopicCommentBinding implements ViewBinding {
    public final ConstraintLayout clTop;
    public final AppCompatImageView ivAvatar;
    public final AppCompatImageView ivComment;
    public final AppCompatImageView ivPraise;
    public final LinearLayout llComment;
    public final LinearLayout llPraise;

    /**
     * Private and exposed only through getRoot. It is the view passed to bind, not one of the
     * looked-up children.
     */
    private final ConstraintLayout rootView;
    public final AppCompatTextView tvComment;
    /**
     * Cast in bind to ExpandableTextView, unlike the AppCompatTextView fields around it, so the
     * layout must declare that class or a subclass at tvContent.
     */
    public final ExpandableTextView tvContent;
    public final AppCompatTextView tvPraise;
    public final AppCompatTextView tvTime;
    public final AppCompatTextView tvUsername;

    /**
     * Arguments are matched by position only. The three AppCompatImageView parameters and the four
     * AppCompatTextView ones can be swapped by mistake without a compile error, so this order must
     * stay in step with the call in bind.
     */
    private ItemTopicCommentBinding(ConstraintLayout rootView, ConstraintLayout clTop, AppCompatImageView ivAvatar, AppCompatImageView ivComment, AppCompatImageView ivPraise, LinearLayout llComment, LinearLayout llPraise, AppCompatTextView tvComment, ExpandableTextView tvContent, AppCompatTextView tvPraise, AppCompatTextView tvTime, AppCompatTextView tvUsername) {
        this.rootView = rootView;
        this.clTop = clTop;
        this.ivAvatar = ivAvatar;
        this.ivComment = ivComment;
        this.ivPraise = ivPraise;
        this.llComment = llComment;
        this.llPraise = llPraise;
        this.tvComment = tvComment;
        this.tvContent = tvContent;
        this.tvPraise = tvPraise;
        this.tvTime = tvTime;
        this.tvUsername = tvUsername;
    }

    /**
     * Narrows the return type to ConstraintLayout and returns the root that bind was given.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ItemTopicCommentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemTopicCommentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot false so the returned view is the layout root, and attaches
        // it by hand only when attachToParent is true. A null viewGroup with attachToParent true
        // throws from addView before bind runs.
        View view = layoutInflater.inflate(ResourceIdsMain.item_topic_comment, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    /**
     * Lookups run in declaration order, each one inside the success branch of the previous one. id
     * is updated before every lookup, so it holds the ID of whichever lookup came back null.
     */
    public static ItemTopicCommentBinding bind(View view) {
        int id = ViewIds.clTop;
        ConstraintLayout clTop = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (clTop != null) {
            id = ViewIds.ivAvatar;
            AppCompatImageView ivAvatar = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (ivAvatar != null) {
                id = ViewIds.ivComment;
                AppCompatImageView ivComment = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                if (ivComment != null) {
                    id = ViewIds.ivPraise;
                    AppCompatImageView ivPraise = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                    if (ivPraise != null) {
                        id = ViewIds.llComment;
                        LinearLayout llComment = (LinearLayout) ViewBindings.findChildViewById(view, id);
                        if (llComment != null) {
                            id = ViewIds.llPraise;
                            LinearLayout llPraise = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (llPraise != null) {
                                id = ViewIds.tvComment;
                                AppCompatTextView tvComment = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                if (tvComment != null) {
                                    id = ViewIds.tvContent;
                                    ExpandableTextView tvContent = (ExpandableTextView) ViewBindings.findChildViewById(view, id);
                                    if (tvContent != null) {
                                        id = ViewIds.tvPraise;
                                        AppCompatTextView tvPraise = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                        if (tvPraise != null) {
                                            id = ViewIds.tvTime;
                                            AppCompatTextView tvTime = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                            if (tvTime != null) {
                                                id = ViewIds.tvUsername;
                                                AppCompatTextView tvUsername = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                if (tvUsername != null) {
                                                    // The root is cast, not searched for. A root whose
                                                    // class is not ConstraintLayout fails here with a
                                                    // ClassCastException, after all the children were
                                                    // found.
                                                    return new ItemTopicCommentBinding((ConstraintLayout) view, clTop, ivAvatar, ivComment, ivPraise, llComment, llPraise, tvComment, tvContent, tvPraise, tvTime, tvUsername);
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
        // For example, if clTop through tvTime are all found but tvUsername is absent, id holds
        // ViewIds.tvUsername and the message ends with that ID's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
