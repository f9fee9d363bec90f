/*
 * Binds the views of a reply row layout. The inflate methods build the view tree and pass it to
 * bind, which looks up the two required text views by ID and wraps them with the root in a holder
 * whose references never change, or throws if a view is absent.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrarix.R;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

public final class ItemTopicChatQaRepliesBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final TextView tvExpand;

    public final TextView tvReplyContent;

    public static ItemTopicChatQaRepliesBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the root gets no layout params from one and stays detached.
        return inflate(layoutInflater, null, false);
    }

    public static ItemTopicChatQaRepliesBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates without attaching so the parent only supplies layout params, then adds it
        // explicitly when asked; attachToParent therefore needs a non-null parent.
        View inflate = layoutInflater.inflate(R.layout.item_topic_chat_qa_replies, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private ItemTopicChatQaRepliesBinding(LinearLayout linearLayout, TextView textView, TextView textView2) {
        this.rootView = linearLayout;
        this.tvExpand = textView;
        this.tvReplyContent = textView2;
    }

    public static ItemTopicChatQaRepliesBinding bind(View view) {
        // Lookups run in order, tv_expand first, stopping at the first missing view.
        int id = R.id.tv_expand;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = R.id.tv_reply_content;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView2 != null) {
                // bind expects the root to be a LinearLayout; any other view type fails this cast.
                return new ItemTopicChatQaRepliesBinding((LinearLayout) view, textView, textView2);
            }
        }
        // id holds the first required view that could not be found
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
