/*
 * Wraps an inflated layout whose root is a LinearLayout and exposes its one required child, a
 * RecyclerView. Both inflate overloads end in bind, which finds that child by id or throws, so an
 * instance always has a non-null recyclerView.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityAlbumBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final RecyclerView recyclerView;

    private ActivityAlbumBinding(LinearLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public static ActivityAlbumBinding bind(View view) {
        int i = ViewIds.recyclerView;
        // findChildViewById searches beneath view rather than matching view itself. It returns
        // null when no child has the id.
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
        if (recyclerView != null) {
            // The cast throws ClassCastException if the layout's top element is not a
            // LinearLayout.
            return new ActivityAlbumBinding((LinearLayout) view, recyclerView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ActivityAlbumBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityAlbumBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so that inflate returns the layout root that bind needs. When z is
        // true, viewGroup must be non-null.
        View inflate = layoutInflater.inflate(ResourceIdsMain.activityAlbum, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
