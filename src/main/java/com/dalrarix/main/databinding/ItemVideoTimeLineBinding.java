/*
 * Binds the video timeline item layout, whose root is a LinearLayout holding a timestamp text and
 * a title text. inflate creates the layout and calls bind. bind casts the root first, then finds
 * the two text views, and throws with the name of the first one missing.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemVideoTimeLineBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The same object as rootView, because bind passes the cast root for both.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView tvTimestamp;

    @NonNull
    public final TextView tvTitle;

    private ItemVideoTimeLineBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
            @NonNull TextView tvTimestamp, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.root = root;
        this.tvTimestamp = tvTimestamp;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVideoTimeLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVideoTimeLineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the parent gives only layout params; addView attaches the root
        // and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(ResourceIdsMain.item_video_time_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Casts the root before any lookup, so a root that is not a LinearLayout throws
     * ClassCastException even when both text views exist.
     */
    @NonNull
    public static ItemVideoTimeLineBinding bind(@NonNull View rootView) {
        // The root layout itself also backs the root field.
        LinearLayout root = (LinearLayout) rootView;
        int id;
        // A null lookup breaks with id on that view; if both views are absent, tvTimestamp is
        // reported, since it is checked first.
        missingId: {
            id = ViewIds.tvTimestamp;
            TextView tvTimestamp = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTimestamp == null) {
                break missingId;
            }

            // The tvTitle field is filled from the tvTimelineTitle id, so a missing title view is
            // reported under that resource name.
            id = ViewIds.tvTimelineTitle;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new ItemVideoTimeLineBinding(root, root, tvTimestamp, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
