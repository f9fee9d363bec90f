/*
 * Binds the topic setting group item layout, which holds a group title text view and a divider
 * view under a ConstraintLayout root. inflate creates the layout and passes it to bind, which
 * finds tvGroup and then vDivider before building the binding.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemTopicSettingGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvGroup;

    /**
     * Typed as a plain View because bind takes it without a cast, so a view of any class with this
     * id is accepted.
     */
    @NonNull
    public final View vDivider;

    private ItemTopicSettingGroupBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvGroup, @NonNull View vDivider) {
        this.rootView = rootView;
        this.tvGroup = tvGroup;
        this.vDivider = vDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTopicSettingGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTopicSettingGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the parent gives only layout params; attaching happens
        // through addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(ResourceIdsMain.item_topic_setting_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTopicSettingGroupBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out of the block with id still set to it; tvGroup is checked
        // first, so if both views are absent only tvGroup is reported.
        missingId: {
            id = ViewIds.tvGroup;
            TextView tvGroup = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvGroup == null) {
                break missingId;
            }

            id = ViewIds.vDivider;
            View vDivider = ViewBindings.findChildViewById(rootView, id);
            if (vDivider == null) {
                break missingId;
            }

            return new ItemTopicSettingGroupBinding((ConstraintLayout) rootView, tvGroup, vDivider);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
