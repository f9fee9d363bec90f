/*
 * Binds the topic setting item layout, holding its root plus a check image and a topic text view.
 * inflate builds the layout and hands it to bind, which looks up ivCheck, then tvTopic. bind
 * either returns the binding or throws, naming the first view it could not find.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemTopicSettingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivCheck;

    @NonNull
    public final TextView tvTopic;

    private ItemTopicSettingBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView ivCheck, @NonNull TextView tvTopic) {
        this.rootView = rootView;
        this.ivCheck = ivCheck;
        this.tvTopic = tvTopic;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTopicSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTopicSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so the parent only provides layout params; with
        // attachToParent true the parent must not be null, or addView throws.
        View root = inflater.inflate(ResourceIdsMain.item_topic_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTopicSettingBinding bind(@NonNull View rootView) {
        int id;
        // On a failed lookup, break leaves id set to the id just searched, so with ivCheck present
        // and tvTopic absent the message names tvTopic.
        missingId: {
            id = ViewIds.ivCheck;
            AppCompatImageView ivCheck = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivCheck == null) {
                break missingId;
            }

            id = ViewIds.tvTopic;
            TextView tvTopic = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTopic == null) {
                break missingId;
            }

            return new ItemTopicSettingBinding((ConstraintLayout) rootView, ivCheck, tvTopic);
        }
        // getResourceName turns the numeric id into its resource name for the NullPointerException
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
