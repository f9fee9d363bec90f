/*
 * Binds the upload image item layout, which holds an add icon and an upload label under a
 * ConstraintLayout root. inflate produces the layout and passes it to bind, which finds ivAdd,
 * then tvUpload, and throws naming the first one missing.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemUploadImageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivAdd;

    @NonNull
    public final AppCompatTextView tvUpload;

    private ItemUploadImageBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView ivAdd, @NonNull AppCompatTextView tvUpload) {
        this.rootView = rootView;
        this.ivAdd = ivAdd;
        this.tvUpload = tvUpload;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUploadImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUploadImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the parent only provides layout params; addView attaches the
        // root and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(ResourceIdsMain.item_upload_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUploadImageBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out with id still set to that view; ivAdd is checked first, so a
        // layout lacking both views reports ivAdd.
        missingId: {
            id = ViewIds.ivAdd;
            AppCompatImageView ivAdd = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivAdd == null) {
                break missingId;
            }

            id = ViewIds.tvUpload;
            AppCompatTextView tvUpload = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvUpload == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ItemUploadImageBinding((ConstraintLayout) rootView, ivAdd, tvUpload);
        }
        // getResourceName maps the id to its name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
