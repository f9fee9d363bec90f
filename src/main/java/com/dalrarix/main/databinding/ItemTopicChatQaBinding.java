/*
 * Gives typed access to the views of one topic-chat question-and-answer row whose root is a
 * LinearLayout. Instances come from bind, either directly or through one of the inflate overloads.
 * bind names the first missing ID in its lookup order, so every public field is non-null once a
 * binding exists.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.view.CircleImageView;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;
import com.dalrarix.view.ExpandableTextView;

public final class ItemTopicChatQaBinding implements ViewBinding {
    public final ImageView ivMore;
    /**
     * bind casts the view found at ivUserAvatar to CircleImageView, so the layout must use that
     * class or a subclass there.
     */
    public final CircleImageView ivUserAvatar;
    public final LinearLayout llDetail;

    private final LinearLayout rootView;
    /**
     * tvContent and tvReplyContent are cast to ExpandableTextView, while tvReply, tvTimestamp and
     * tvUsername are plain TextView. Putting a plain TextView at either expandable ID makes bind
     * throw a ClassCastException.
     */
    public final ExpandableTextView tvContent;
    public final TextView tvReply;
    public final ExpandableTextView tvReplyContent;
    public final TextView tvTimestamp;
    public final TextView tvUsername;

    private ItemTopicChatQaBinding(LinearLayout rootView, ImageView ivMore, CircleImageView ivUserAvatar, LinearLayout llDetail, ExpandableTextView tvContent, TextView tvReply, ExpandableTextView tvReplyContent, TextView tvTimestamp, TextView tvUsername) {
        this.rootView = rootView;
        this.ivMore = ivMore;
        this.ivUserAvatar = ivUserAvatar;
        this.llDetail = llDetail;
        this.tvContent = tvContent;
        this.tvReply = tvReply;
        this.tvReplyContent = tvReplyContent;
        this.tvTimestamp = tvTimestamp;
        this.tvUsername = tvUsername;
    }

    /**
     * Returns the LinearLayout that bind received as its argument, narrowed from the View that
     * ViewBinding declares.
     */
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ItemTopicChatQaBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemTopicChatQaBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates detached so that the layout root, not viewGroup, reaches bind. When
        // attachToParent is true with a null viewGroup, addView throws a NullPointerException.
        View view = layoutInflater.inflate(ResourceIdsMain.item_topic_chat_qa, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    /**
     * Each lookup runs only after the previous one succeeds, and id tracks the current one. The
     * throw below therefore names the first missing view in this order: ivMore, ivUserAvatar,
     * llDetail, tvContent, tvReply, tvReplyContent, tvTimestamp, tvUsername.
     */
    public static ItemTopicChatQaBinding bind(View view) {
        int id = ViewIds.ivMore;
        ImageView ivMore = (ImageView) ViewBindings.findChildViewById(view, id);
        if (ivMore != null) {
            id = ViewIds.ivUserAvatar;
            CircleImageView ivUserAvatar = (CircleImageView) ViewBindings.findChildViewById(view, id);
            if (ivUserAvatar != null) {
                id = ViewIds.llDetail;
                LinearLayout llDetail = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (llDetail != null) {
                    id = ViewIds.tvContent;
                    ExpandableTextView tvContent = (ExpandableTextView) ViewBindings.findChildViewById(view, id);
                    if (tvContent != null) {
                        id = ViewIds.tvReply;
                        TextView tvReply = (TextView) ViewBindings.findChildViewById(view, id);
                        if (tvReply != null) {
                            id = ViewIds.tvReplyContent;
                            ExpandableTextView tvReplyContent = (ExpandableTextView) ViewBindings.findChildViewById(view, id);
                            if (tvReplyContent != null) {
                                id = ViewIds.tvTimestamp;
                                TextView tvTimestamp = (TextView) ViewBindings.findChildViewById(view, id);
                                if (tvTimestamp != null) {
                                    id = ViewIds.tvUsername;
                                    TextView tvUsername = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (tvUsername != null) {
                                        // The root is cast rather than looked up. A view whose
                                        // class is not LinearLayout fails here with a
                                        // ClassCastException, after all eight children were found.
                                        return new ItemTopicChatQaBinding((LinearLayout) view, ivMore, ivUserAvatar, llDetail, tvContent, tvReply, tvReplyContent, tvTimestamp, tvUsername);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
