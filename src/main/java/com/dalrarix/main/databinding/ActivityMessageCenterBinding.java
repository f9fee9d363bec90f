/*
 * Binds the message-center layout, whose root must be a ConstraintLayout, to typed view fields for
 * its title bar, divider, back button, empty-state container, list and refresh container. inflate
 * creates the tree from ResourceIdsMain.activityMessageCenter and forwards it to bind. bind looks
 * up seven ids in order, throwing a NullPointerException named after the first missing one, then
 * builds the object. The root is stored twice: once privately for getRoot() and once in a public
 * field.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityMessageCenterBinding implements ViewBinding {
    /**
     * Backs getRoot(). The trailing underscore keeps it apart from the public rootView field,
     * which holds the same object.
     */
    private final ConstraintLayout rootView_;

    public final ConstraintLayout clTitle;
    public final View divider;
    public final ImageView ivBack;
    public final LinearLayout llEmpty;
    public final RecyclerView recyclerView;
    public final SmartRefreshLayout refreshLayout;
    /**
     * Not looked up by id. bind fills it with the root view itself, so it is identical to
     * getRoot().
     */
    public final ConstraintLayout rootView;
    public final TextView tvTitle;

    /**
     * The first parameter feeds the private rootView_, while rootView2 feeds the public rootView
     * field. bind passes the same cast root for both.
     */
    private ActivityMessageCenterBinding(
            ConstraintLayout rootView,
            ConstraintLayout clTitle,
            View divider,
            ImageView ivBack,
            LinearLayout llEmpty,
            RecyclerView recyclerView,
            SmartRefreshLayout refreshLayout,
            ConstraintLayout rootView2,
            TextView tvTitle
    ) {
        this.rootView_ = rootView;
        this.clTitle = clTitle;
        this.divider = divider;
        this.ivBack = ivBack;
        this.llEmpty = llEmpty;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        // Assigned from rootView2, not from the rootView parameter. Both arguments are the same
        // object when called from bind.
        this.rootView = rootView2;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView_;
    }

    public static ActivityMessageCenterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMessageCenterBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so the layout's own root is returned. parent, when given, only
        // provides layout params.
        View root = inflater.inflate(ResourceIdsMain.activityMessageCenter, parent, false);
        // parent must be non-null when this is true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks seven ids among rootView's descendants in field order and fails on the first absent
     * one. The root is not searched for by id, and it must be a ConstraintLayout for the casts
     * below.
     */
    public static ActivityMessageCenterBinding bind(View rootView) {
        int viewId;

        viewId = ViewIds.clTitle;
        ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, viewId);
        if (clTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.divider;
        View divider = ViewBindings.findChildViewById(rootView, viewId);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.ivBack;
        ImageView ivBack = ViewBindings.findChildViewById(rootView, viewId);
        if (ivBack == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.llEmpty;
        LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, viewId);
        if (llEmpty == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, viewId);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.refreshLayout;
        // SmartRefreshLayout comes from an external refresh library. The view under this id must
        // be of that class for the assignment to pass.
        SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, viewId);
        if (refreshLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, viewId);
        if (tvTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        // The root is cast twice, once for each root field, so both casts either succeed together
        // or fail together with a ClassCastException.
        return new ActivityMessageCenterBinding(
                (ConstraintLayout) rootView,
                clTitle,
                divider,
                ivBack,
                llEmpty,
                recyclerView,
                refreshLayout,
                (ConstraintLayout) rootView,
                tvTitle
        );
    }
}
