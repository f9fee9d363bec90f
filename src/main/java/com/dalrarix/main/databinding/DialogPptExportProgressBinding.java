/*
 * Holds typed references to the thirteen child views of dialog_ppt_export_progress, under a
 * ConstraintLayout root. The two inflate overloads inflate the layout and defer to bind. bind
 * walks the ids in a fixed order and stops at the first one it cannot find, throwing with that
 * id's resource name; otherwise it passes all thirteen views to the private constructor. No
 * included sub-layouts are bound, so every field is a plain view.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptExportProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * clShare is a ConstraintLayout found by id inside the root; it is a separate view from the one
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clShare;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPpt;

  @NonNull
  public final ImageView ivPptDefault;

  /**
   * llSharePyq and llShareWx are typed as LinearLayout, so bind needs views of that class under
   * those ids.
   */
  @NonNull
  public final LinearLayout llSharePyq;

  @NonNull
  public final LinearLayout llShareWx;

  /**
   * Typed as ProgressBar, so its progress methods are available without a cast.
   */
  @NonNull
  public final ProgressBar pbExport;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvExport;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvShare;

  /**
   * vPptBg is held as a plain View, so any view type under that id passes bind.
   */
  @NonNull
  public final View vPptBg;

  private DialogPptExportProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clShare, @NonNull ImageView ivClose, @NonNull ImageView ivPpt,
      @NonNull ImageView ivPptDefault, @NonNull LinearLayout llSharePyq,
      @NonNull LinearLayout llShareWx, @NonNull ProgressBar pbExport, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull TextView tvExport, @NonNull TextView tvHint,
      @NonNull TextView tvShare, @NonNull View vPptBg) {
    this.rootView = rootView;
    this.clShare = clShare;
    this.ivClose = ivClose;
    this.ivPpt = ivPpt;
    this.ivPptDefault = ivPptDefault;
    this.llSharePyq = llSharePyq;
    this.llShareWx = llShareWx;
    this.pbExport = pbExport;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvExport = tvExport;
    this.tvHint = tvHint;
    this.tvShare = tvShare;
    this.vPptBg = vPptBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptExportProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptExportProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; a parent, when given, only supplies layout params, and attaching
    // is the separate addView step.
    View root = inflater.inflate(R.layout.dialog_ppt_export_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptExportProgressBinding bind(@NonNull View rootView) {
    // id records the lookup in progress so the code after the labeled block knows which one
    // failed.
    int id;
    // Thirteen lookups run in order; each sets id and then breaks on null, so a missing view is
    // reported only when every view before it was found.
    missingId: {
      id = R.id.clShare;
      // The generic lookup is cast to ConstraintLayout on assignment; a view of another class here
      // throws ClassCastException instead of breaking.
      ConstraintLayout clShare = ViewBindings.findChildViewById(rootView, id);
      if (clShare == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivPpt;
      ImageView ivPpt = ViewBindings.findChildViewById(rootView, id);
      if (ivPpt == null) {
        break missingId;
      }

      id = R.id.ivPptDefault;
      ImageView ivPptDefault = ViewBindings.findChildViewById(rootView, id);
      if (ivPptDefault == null) {
        break missingId;
      }

      id = R.id.llSharePyq;
      LinearLayout llSharePyq = ViewBindings.findChildViewById(rootView, id);
      if (llSharePyq == null) {
        break missingId;
      }

      id = R.id.llShareWx;
      LinearLayout llShareWx = ViewBindings.findChildViewById(rootView, id);
      if (llShareWx == null) {
        break missingId;
      }

      id = R.id.pbExport;
      ProgressBar pbExport = ViewBindings.findChildViewById(rootView, id);
      if (pbExport == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvExport;
      TextView tvExport = ViewBindings.findChildViewById(rootView, id);
      if (tvExport == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.vPptBg;
      // Since View is the declared type, this lookup can fail only through absence, not through
      // type.
      View vPptBg = ViewBindings.findChildViewById(rootView, id);
      if (vPptBg == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, else this cast throws after all lookups pass.
      return new DialogPptExportProgressBinding((ConstraintLayout) rootView, clShare, ivClose,
          ivPpt, ivPptDefault, llSharePyq, llShareWx, pbExport, tvCancel, tvConfirm, tvExport,
          tvHint, tvShare, vPptBg);
    }
    // Example: if the first six views are found and pbExport is missing, id holds R.id.pbExport
    // when the break runs, so the message names pbExport.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
