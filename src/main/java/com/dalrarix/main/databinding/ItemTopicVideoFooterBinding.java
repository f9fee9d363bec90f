/*
 * Wraps the video footer item layout, which exposes no child views, only its ConstraintLayout
 * root. inflate creates the layout and bind casts it, with no child lookups.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ResourceIdsMain;

import androidx.viewbinding.ViewBinding;

public final class ItemTopicVideoFooterBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ItemTopicVideoFooterBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTopicVideoFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTopicVideoFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false; addView attaches the root instead and needs a non-null parent.
        View root = inflater.inflate(ResourceIdsMain.item_topic_video_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTopicVideoFooterBinding bind(@NonNull View rootView) {
        // This check gives a null rootView a NullPointerException with the message rootView before
        // the cast is reached.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a ConstraintLayout fails here with ClassCastException.
        return new ItemTopicVideoFooterBinding((ConstraintLayout) rootView);
    }
}
