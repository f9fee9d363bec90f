/*
 * Binds the manuscript layout, whose root must be a ConstraintLayout, to five typed view fields.
 * An inflate overload creates the tree from ResourceIdsMain.activityManuscript and forwards it to
 * bind. bind looks up each id in ViewIds in order and throws a NullPointerException naming the
 * first missing one. Only after every lookup succeeds does it construct the object.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

public final class ActivityManuscriptBinding implements ViewBinding {
    /**
     * The inflated root, returned by getRoot(). It is not one of the looked-up views.
     */
    private final ConstraintLayout rootView;

    public final ConstraintLayout clHeader;
    public final AppCompatImageView ivBack;
    public final AppCompatImageView ivShare;
    public final RecyclerView rvSpeakers;
    public final TextView tvTitle;

    private ActivityManuscriptBinding(
            ConstraintLayout rootView,
            ConstraintLayout clHeader,
            AppCompatImageView ivBack,
            AppCompatImageView ivShare,
            RecyclerView rvSpeakers,
            TextView tvTitle
    ) {
        this.rootView = rootView;
        this.clHeader = clHeader;
        this.ivBack = ivBack;
        this.ivShare = ivShare;
        this.rvSpeakers = rvSpeakers;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attach, so the caller must put the returned root into a
     * hierarchy.
     */
    public static ActivityManuscriptBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityManuscriptBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false so the inflater returns the layout's own root. A non-null parent
        // only supplies its layout params.
        View root = inflater.inflate(ResourceIdsMain.activityManuscript, parent, false);
        // Requires a non-null parent when true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order, clHeader to tvTitle, and stop at the first missing id. rootView
     * must be a ConstraintLayout for the final cast to succeed.
     */
    public static ActivityManuscriptBinding bind(View rootView) {
        int viewId;

        viewId = ViewIds.clHeader;
        ConstraintLayout clHeader = ViewBindings.findChildViewById(rootView, viewId);
        if (clHeader == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.ivBack;
        AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, viewId);
        if (ivBack == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.ivShare;
        AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, viewId);
        if (ivShare == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.rvSpeakers;
        RecyclerView rvSpeakers = ViewBindings.findChildViewById(rootView, viewId);
        if (rvSpeakers == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        viewId = ViewIds.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, viewId);
        if (tvTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        // This cast is the only type check on the root, and it runs after all five lookups have
        // passed.
        return new ActivityManuscriptBinding(
                (ConstraintLayout) rootView,
                clHeader,
                ivBack,
                ivShare,
                rvSpeakers,
                tvTitle
        );
    }
}
