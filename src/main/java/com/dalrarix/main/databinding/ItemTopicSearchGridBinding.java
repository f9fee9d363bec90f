/*
 * Binds the views of the topic search grid item layout to typed final fields, so callers read them
 * without repeated lookups. A binding comes from inflate, which inflates the layout and can add it
 * to a parent, or from bind, which wraps a view that is already inflated. Both inflate overloads
 * end in bind. bind checks the six required child views in a fixed order and either builds the
 * binding or throws, naming the first view it could not find.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemTopicSearchGridBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot; it is the view passed to bind, cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clContainer;

    @NonNull
    public final AppCompatImageView ivCover;

    @NonNull
    public final AppCompatImageView ivMore;

    @NonNull
    public final AppCompatTextView tvDescription;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final TextView tvUpdateTime;

    /**
     * Private, so every instance goes through bind, which has already checked that each argument
     * was found.
     */
    private ItemTopicSearchGridBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clContainer, @NonNull AppCompatImageView ivCover,
            @NonNull AppCompatImageView ivMore, @NonNull AppCompatTextView tvDescription,
            @NonNull AppCompatTextView tvTitle, @NonNull TextView tvUpdateTime) {
        this.rootView = rootView;
        this.clContainer = clContainer;
        this.ivCover = ivCover;
        this.ivMore = ivMore;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
        this.tvUpdateTime = tvUpdateTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTopicSearchGridBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root takes no layout params from a parent and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTopicSearchGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so the parent only supplies layout params;
        // addView below does the attaching and needs a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(ResourceIdsMain.item_topic_search_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTopicSearchGridBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id in id before searching, and a null result breaks out of this
        // block with id still on the missing view, so the message after the block names it; for
        // example, if clContainer is found but ivCover is not, id is ViewIds.ivCover when the
        // exception is built.
        missingId: {
            id = ViewIds.clContainer;
            ConstraintLayout clContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (clContainer == null) {
                break missingId;
            }

            id = ViewIds.ivCover;
            AppCompatImageView ivCover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = ViewIds.ivMore;
            AppCompatImageView ivMore = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivMore == null) {
                break missingId;
            }

            id = ViewIds.tvDescription;
            AppCompatTextView tvDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = ViewIds.tvTitle;
            AppCompatTextView tvTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = ViewIds.tvUpdateTime;
            TextView tvUpdateTime = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvUpdateTime == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout; any other root type
            // throws ClassCastException.
            return new ItemTopicSearchGridBinding((ConstraintLayout) rootView, clContainer, ivCover,
                    ivMore, tvDescription, tvTitle, tvUpdateTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
