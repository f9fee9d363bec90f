/*
 * Builds and wraps the activity_export_file layout. The inflate overloads create the tree from
 * ResourceIdsMain.activity_export_file, and bind resolves six required descendants by their
 * ViewIds entries into public final fields. A binding is returned only when every lookup succeeds;
 * otherwise bind throws a NullPointerException naming the first id it could not find. getRoot
 * exposes the ConstraintLayout that bind received.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityExportFileBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final AppCompatImageView ivShare;

    /**
     * ivType is typed as a plain ImageView, unlike the AppCompatImageView used for ivBack and
     * ivShare, so any ImageView under iv_type satisfies the lookup.
     */
    @NonNull
    public final ImageView ivType;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final TextView tvBtStatus;

    @NonNull
    public final TextView tvStatus;

    private ActivityExportFileBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivBack,
                                      @NonNull AppCompatImageView ivShare, @NonNull ImageView ivType,
                                      @NonNull ConstraintLayout titleBar, @NonNull TextView tvBtStatus,
                                      @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivShare = ivShare;
        this.ivType = ivType;
        this.titleBar = titleBar;
        this.tvBtStatus = tvBtStatus;
        this.tvStatus = tvStatus;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityExportFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityExportFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToRoot is false, so root is the layout's own top view. When attachToParent is
        // true, parent must be non-null, because addView is called on it.
        View root = inflater.inflate(ResourceIdsMain.activity_export_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityExportFileBinding bind(@NonNull View rootView) {
        int id;
        // Setting id before each search leaves the failing id in place on break. The order matters
        // when several views are missing: with iv_share and tv_status both absent, iv_share is the
        // one reported.
        missingId: {
            id = ViewIds.iv_back;
            // The lookup result is cast to the declared type at this assignment, so a view of
            // another class under iv_back throws ClassCastException rather than reaching the null
            // check.
            AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = ViewIds.iv_share;
            AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
            if (ivShare == null) {
                break missingId;
            }

            id = ViewIds.iv_type;
            ImageView ivType = ViewBindings.findChildViewById(rootView, id);
            if (ivType == null) {
                break missingId;
            }

            id = ViewIds.title_bar;
            ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = ViewIds.tv_bt_status;
            TextView tvBtStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvBtStatus == null) {
                break missingId;
            }

            id = ViewIds.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            // Reached only after all six lookups return non-null. The cast requires the layout's
            // top view to be a ConstraintLayout.
            return new ActivityExportFileBinding((ConstraintLayout) rootView, ivBack, ivShare, ivType, titleBar,
                    tvBtStatus, tvStatus);
        }
        // getResourceName yields the id's package:type/name text, so the message names the missing
        // view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
