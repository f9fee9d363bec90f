/*
 * Binds the video timeline v2 item layout, which holds a title text plus background and progress
 * views under a ConstraintLayout root. inflate creates the layout and passes it to bind. bind
 * looks up tvTitle, vBackground and vProgress in that order and throws, naming the first one
 * missing.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemVideoTimelineV2Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * vBackground and vProgress are plain Views taken without a cast, so a view of any type with
     * those ids is accepted.
     */
    @NonNull
    public final View vBackground;

    @NonNull
    public final View vProgress;

    private ItemVideoTimelineV2Binding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView tvTitle, @NonNull View vBackground, @NonNull View vProgress) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.vBackground = vBackground;
        this.vProgress = vProgress;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVideoTimelineV2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVideoTimelineV2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the parent supplies only layout params; addView attaches
        // the root and needs a non-null parent.
        View root = inflater.inflate(ResourceIdsMain.item_video_timeline_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVideoTimelineV2Binding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so with tvTitle and vBackground present but
        // vProgress absent, the exception names vProgress.
        missingId: {
            id = ViewIds.tvTitle;
            AppCompatTextView tvTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = ViewIds.vBackground;
            View vBackground = ViewBindings.findChildViewById(rootView, id);
            if (vBackground == null) {
                break missingId;
            }

            id = ViewIds.vProgress;
            View vProgress = ViewBindings.findChildViewById(rootView, id);
            if (vProgress == null) {
                break missingId;
            }

            // The cast holds only when the layout root is a ConstraintLayout; otherwise it throws
            // ClassCastException.
            return new ItemVideoTimelineV2Binding((ConstraintLayout) rootView, tvTitle, vBackground,
                    vProgress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
