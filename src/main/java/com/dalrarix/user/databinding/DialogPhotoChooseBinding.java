package com.dalrarix.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import cb.z0_2;

import com.dalrarix.R;

import d6.a_2;

public final class DialogPhotoChooseBinding implements a_2 {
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
        // Each id is recorded before its lookup, so a failure reports the first view that returned
        // null, in this declaration order.
        int id = R.id_2.group_save_photo;
        Group group = (Group) z0_2.W(R.id_2.group_save_photo, view);
        if (group != null) {
            id = R.id_2.tv_cancel;
            TextView tvCancel = (TextView) z0_2.W(R.id_2.tv_cancel, view);
            if (tvCancel != null) {
                id = R.id_2.tv_choose_album;
                TextView tvChooseAlbum = (TextView) z0_2.W(R.id_2.tv_choose_album, view);
                if (tvChooseAlbum != null) {
                    id = R.id_2.tv_save_photo;
                    TextView tvSavePhoto = (TextView) z0_2.W(R.id_2.tv_save_photo, view);
                    if (tvSavePhoto != null) {
                        id = R.id_2.tv_take_photo;
                        TextView tvTakePhoto = (TextView) z0_2.W(R.id_2.tv_take_photo, view);
                        if (tvTakePhoto != null) {
                            id = R.id_2.v_divider;
                            // The dividers are kept as plain View with no cast, so a view of any
                            // type carrying this id passes the check.
                            View divider = z0_2.W(R.id_2.v_divider, view);
                            if (divider != null) {
                                id = R.id_2.v_divider_2;
                                View divider2 = z0_2.W(R.id_2.v_divider_2, view);
                                if (divider2 != null) {
                                    // The root cast is unchecked and happens only after all seven
                                    // lookups succeed, so a root that is not a ConstraintLayout
                                    // fails with ClassCastException, not the missing-view message.
                                    return new DialogPhotoChooseBinding((ConstraintLayout) view, group, tvCancel, tvChooseAlbum, tvSavePhoto, tvTakePhoto, divider, divider2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName throws Resources.NotFoundException if the recorded id has no resource
        // entry.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static DialogPhotoChooseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static DialogPhotoChooseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the returned view is the layout root, which bind requires.
        View view = inflater.inflate(R.layout.dialog_photo_choose, parent, false);
        if (attachToParent) {
            // A true flag with a null parent throws NullPointerException here.
            parent.addView(view);
        }
        return bind(view);
    }
}
