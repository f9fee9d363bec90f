/*
 * Gives typed access to the views of the activity_topic_poster layout. inflate turns that layout
 * resource into a view tree and passes its root to bind. bind finds six required child views by id
 * and wraps them, with the root, in one holder whose fields never change. Callers get either a
 * binding with every field set or a NullPointerException naming the first id that was not found.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

public final class ActivityTopicPosterBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clTitle;

    @NonNull
    public final AppCompatImageView ivClose;

    @NonNull
    public final AppCompatImageView ivShare;

    @NonNull
    public final LinearLayout llLinkNum;

    @NonNull
    public final AppCompatTextView tvLinkNum;

    @NonNull
    public final WebView wvContent;

    private ActivityTopicPosterBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clTitle, @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivShare, @NonNull LinearLayout llLinkNum, @NonNull AppCompatTextView tvLinkNum, @NonNull WebView wvContent) {
        this.rootView = rootView;
        this.clTitle = clTitle;
        this.ivClose = ivClose;
        this.ivShare = ivShare;
        this.llLinkNum = llLinkNum;
        this.tvLinkNum = tvLinkNum;
        this.wvContent = wvContent;
    }

    @NonNull
    public static ActivityTopicPosterBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so when a lookup returns null it still holds that
        // id for the message below; lookups run in a fixed order, so when several ids are missing
        // only the first one is named.
        int id = ViewIds.cl_title;
        ConstraintLayout clTitle = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (clTitle != null) {
            id = ViewIds.iv_close;
            AppCompatImageView ivClose = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (ivClose != null) {
                id = ViewIds.iv_share;
                AppCompatImageView ivShare = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                if (ivShare != null) {
                    id = ViewIds.ll_link_num;
                    LinearLayout llLinkNum = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (llLinkNum != null) {
                        id = ViewIds.tv_link_num;
                        AppCompatTextView tvLinkNum = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                        if (tvLinkNum != null) {
                            id = ViewIds.wv_content;
                            WebView wvContent = (WebView) ViewBindings.findChildViewById(view, id);
                            if (wvContent != null) {
                                // Reached only after all six children are found; the root itself
                                // must be a ConstraintLayout or this cast throws
                                // ClassCastException.
                                return new ActivityTopicPosterBinding((ConstraintLayout) view, clTitle, ivClose, ivShare, llLinkNum, tvLinkNum, wvContent);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName maps the numeric id to its full resource name; for example, with
        // cl_title present but iv_close absent, id equals ViewIds.iv_close and that name is
        // reported.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityTopicPosterBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityTopicPosterBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // viewGroup is passed only so the root gets layout params suited to it; attaching is left
        // to addView below, so attachToParent set to true requires a non-null viewGroup.
        View root = layoutInflater.inflate(ResourceIdsMain.activity_topic_poster, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
