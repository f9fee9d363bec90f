/*
 * Binds the topic list item layout, which holds an icon, a more button, and count, name and update
 * time texts. Either inflate overload produces the root and calls bind, which looks up the five
 * child views in declaration order. bind stops at the first view that is absent and throws with
 * that view's resource name. On success the root, cast to ConstraintLayout, and the five views are
 * stored in final fields.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemTopicV2Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivIcon;

    @NonNull
    public final AppCompatImageView ivMore;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvUpdateTime;

    /**
     * Called only from bind, after all five lookups returned non-null.
     */
    private ItemTopicV2Binding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView ivIcon, @NonNull AppCompatImageView ivMore,
            @NonNull TextView tvCount, @NonNull TextView tvName, @NonNull TextView tvUpdateTime) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.ivMore = ivMore;
        this.tvCount = tvCount;
        this.tvName = tvName;
        this.tvUpdateTime = tvUpdateTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTopicV2Binding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument overload with no parent, so the item is neither attached nor
        // given parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTopicV2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the parent supplies only layout params; addView attaches the
        // root and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(ResourceIdsMain.item_topic_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTopicV2Binding bind(@NonNull View rootView) {
        int id;
        // Because id is reassigned before each lookup, the value left when break runs is the
        // failing one; for example, if ivIcon, ivMore and tvCount are found but tvName is not, the
        // exception names tvName and tvUpdateTime is never searched.
        missingId: {
            id = ViewIds.ivIcon;
            AppCompatImageView ivIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = ViewIds.ivMore;
            AppCompatImageView ivMore = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivMore == null) {
                break missingId;
            }

            id = ViewIds.tvCount;
            TextView tvCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = ViewIds.tvName;
            TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = ViewIds.tvUpdateTime;
            TextView tvUpdateTime = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvUpdateTime == null) {
                break missingId;
            }

            // The cast holds only when the layout's root is a ConstraintLayout.
            return new ItemTopicV2Binding((ConstraintLayout) rootView, ivIcon, ivMore, tvCount,
                    tvName, tvUpdateTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
