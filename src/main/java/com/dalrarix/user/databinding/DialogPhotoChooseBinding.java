/*
 * Binds the views of the dialog_photo_choose layout, whose root is a ConstraintLayout, to typed
 * fields. Either inflate overload inflates the layout and passes the result to bind. bind finds
 * the group, four text views and two divider views by ID, and builds the binding only when every
 * one of them is present. getRoot returns the root passed to the constructor.
 */
package com.dalrarix.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import androidx.viewbinding.ViewBindings;

import com.dalrarix.R;

import androidx.viewbinding.ViewBinding;

public final class DialogPhotoChooseBinding implements ViewBinding {
    /**
     * A ConstraintLayout Group is found by ID like the other views and is just as required, so a
     * layout without it makes bind throw.
     */
    public final Group groupSavePhoto;
    private final ConstraintLayout rootView;
    public final TextView tvCancel;
    public final TextView tvChooseAlbum;
    public final TextView tvSavePhoto;
    public final TextView tvTakePhoto;
    public final View vDivider;
    public final View vDivider2;

    private DialogPhotoChooseBinding(ConstraintLayout rootView, Group groupSavePhoto, TextView tvCancel, TextView tvChooseAlbum, TextView tvSavePhoto, TextView tvTakePhoto, View vDivider, View vDivider2) {
        this.rootView = rootView;
        this.groupSavePhoto = groupSavePhoto;
        this.tvCancel = tvCancel;
        this.tvChooseAlbum = tvChooseAlbum;
        this.tvSavePhoto = tvSavePhoto;
        this.tvTakePhoto = tvTakePhoto;
        this.vDivider = vDivider;
        this.vDivider2 = vDivider2;
    }

    public static DialogPhotoChooseBinding bind(View view) {
        // id always holds the ID of the lookup in progress. On a null result, control leaves the
        // nested ifs and the final throw reports that ID by resource name; e.g. a missing
        // v_divider_2 puts its full resource name in the message.
        int id = R.id.group_save_photo;
        Group group = (Group) ViewBindings.findChildViewById(view, R.id.group_save_photo);
        if (group != null) {
            id = R.id.tv_cancel;
            TextView tvCancel = (TextView) ViewBindings.findChildViewById(view, R.id.tv_cancel);
            if (tvCancel != null) {
                id = R.id.tv_choose_album;
                TextView tvChooseAlbum = (TextView) ViewBindings.findChildViewById(view, R.id.tv_choose_album);
                if (tvChooseAlbum != null) {
                    id = R.id.tv_save_photo;
                    TextView tvSavePhoto = (TextView) ViewBindings.findChildViewById(view, R.id.tv_save_photo);
                    if (tvSavePhoto != null) {
                        id = R.id.tv_take_photo;
                        TextView tvTakePhoto = (TextView) ViewBindings.findChildViewById(view, R.id.tv_take_photo);
                        if (tvTakePhoto != null) {
                            id = R.id.v_divider;
                            // The dividers are kept as plain View, so no cast is made and a view
                            // of any type with this ID is accepted.
                            View divider = ViewBindings.findChildViewById(view, R.id.v_divider);
                            if (divider != null) {
                                id = R.id.v_divider_2;
                                View divider2 = ViewBindings.findChildViewById(view, R.id.v_divider_2);
                                if (divider2 != null) {
                                    // The root is not looked up but cast directly, so a root of
                                    // another type throws ClassCastException here.
                                    return new DialogPhotoChooseBinding((ConstraintLayout) view, group, tvCancel, tvChooseAlbum, tvSavePhoto, tvTakePhoto, divider, divider2);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static DialogPhotoChooseBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout parameters from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static DialogPhotoChooseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, a parent is required, because the view is added to it by
        // addView after inflation.
        View view = inflater.inflate(R.layout.dialog_photo_choose, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
