/*
 * Binds the video keyframe item layout, which holds a LightMarkDownView for content and a mask
 * view over a ConstraintLayout root. inflate creates the layout and calls bind, which finds
 * lmvContent and then vMask, and either builds the binding or throws with the missing view's name.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ixdavio.markdownview.LightMarkDownView;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemVideoKeyframeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LightMarkDownView lmvContent;

    /**
     * A plain View with no cast in bind, so a view of any type with this id is accepted.
     */
    @NonNull
    public final View vMask;

    private ItemVideoKeyframeBinding(@NonNull ConstraintLayout rootView,
            @NonNull LightMarkDownView lmvContent, @NonNull View vMask) {
        this.rootView = rootView;
        this.lmvContent = lmvContent;
        this.vMask = vMask;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVideoKeyframeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVideoKeyframeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the parent gives only layout params; addView attaches the root
        // and needs a non-null parent.
        View root = inflater.inflate(ResourceIdsMain.item_video_keyframe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVideoKeyframeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.lmvContent;
            // The cast requires the view with this id to be a LightMarkDownView; a view of another
            // type throws ClassCastException rather than the missing-view error.
            LightMarkDownView lmvContent = (LightMarkDownView) ViewBindings.findChildViewById(rootView, id);
            if (lmvContent == null) {
                break missingId;
            }

            id = ViewIds.vMask;
            View vMask = ViewBindings.findChildViewById(rootView, id);
            if (vMask == null) {
                break missingId;
            }

            return new ItemVideoKeyframeBinding((ConstraintLayout) rootView, lmvContent, vMask);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
