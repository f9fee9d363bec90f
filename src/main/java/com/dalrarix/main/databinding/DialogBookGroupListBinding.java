/*
 * Holds typed references to the five children of the dialog_book_group_list layout: a back image,
 * the RecyclerView for groups and three text views. Every instance is built in bind, reached
 * directly or from either inflate overload. bind finds the children by ID in declaration order and
 * fails on the first absent one with a NullPointerException that names it. The holder keeps no
 * other state.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogBookGroupListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvGroup;

  /**
   * Typed as AppCompatTextView, unlike the plain TextView fields. bind assigns the lookup result
   * to that type, so the view with this ID must be an AppCompatTextView or a subclass, or the
   * assignment throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final TextView tvCreate;

  @NonNull
  public final TextView tvMoveOut;

  private DialogBookGroupListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView rvGroup, @NonNull AppCompatTextView tvConfirm,
      @NonNull TextView tvCreate, @NonNull TextView tvMoveOut) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rvGroup = rvGroup;
    this.tvConfirm = tvConfirm;
    this.tvCreate = tvCreate;
    this.tvMoveOut = tvMoveOut;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBookGroupListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBookGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the call returns the layout root. The parent, if any, only supplies
    // layout params until the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_book_group_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBookGroupListBinding bind(@NonNull View rootView) {
    int id;
    // Each null check jumps past the constructor call, and id still holds the failed lookup's ID.
    // For example, id is R.id.rvGroup when ivBack exists but the list does not.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvGroup;
      RecyclerView rvGroup = ViewBindings.findChildViewById(rootView, id);
      if (rvGroup == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvCreate;
      TextView tvCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      id = R.id.tvMoveOut;
      TextView tvMoveOut = ViewBindings.findChildViewById(rootView, id);
      if (tvMoveOut == null) {
        break missingId;
      }

      return new DialogBookGroupListBinding((ConstraintLayout) rootView, ivBack, rvGroup, tvConfirm,
          tvCreate, tvMoveOut);
    }
    // Resolves the missing ID to its full resource name before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
