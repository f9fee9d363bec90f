/*
 * Gives typed access to the nine views of activity_ppt_outline, including the RecyclerView
 * rvOutline and a plain View vShadow. Callers either inflate through one of the inflate overloads
 * or call bind on an existing tree. Both paths end in bind, which requires every view and reports
 * the first missing one by resource name. All fields are final and are set once in the private
 * constructor.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ActivityPptOutlineBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clOptions;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llGenerate;

  @NonNull
  public final RecyclerView rvOutline;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvGenerateAction;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View vShadow;

  /**
   * Private; bind passes its arguments in the same order as the fields are declared.
   */
  private ActivityPptOutlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clOptions, @NonNull ImageView ivBack,
      @NonNull LinearLayout llGenerate, @NonNull RecyclerView rvOutline, @NonNull TextView tvCancel,
      @NonNull TextView tvGenerateAction, @NonNull TextView tvSave, @NonNull TextView tvTitle,
      @NonNull View vShadow) {
    this.rootView = rootView;
    this.clOptions = clOptions;
    this.ivBack = ivBack;
    this.llGenerate = llGenerate;
    this.rvOutline = rvOutline;
    this.tvCancel = tvCancel;
    this.tvGenerateAction = tvGenerateAction;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
    this.vShadow = vShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent, and nothing is attached.
   */
  @NonNull
  public static ActivityPptOutlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPptOutlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root itself; with a non-null parent,
    // the root still gets LayoutParams suited to that parent.
    View root = inflater.inflate(R.layout.activity_ppt_outline, parent, false);
    // parent is dereferenced here, so it may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPptOutlineBinding bind(@NonNull View rootView) {
    // Holds the id being checked; when a check breaks out, the throw reports this value.
    int id;
    missingId: {
      // Checks run in field order, so if clOptions and tvSave were both missing, only clOptions
      // would be reported.
      id = R.id.clOptions;
      ConstraintLayout clOptions = ViewBindings.findChildViewById(rootView, id);
      if (clOptions == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llGenerate;
      LinearLayout llGenerate = ViewBindings.findChildViewById(rootView, id);
      if (llGenerate == null) {
        break missingId;
      }

      id = R.id.rvOutline;
      RecyclerView rvOutline = ViewBindings.findChildViewById(rootView, id);
      if (rvOutline == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvGenerateAction;
      TextView tvGenerateAction = ViewBindings.findChildViewById(rootView, id);
      if (tvGenerateAction == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vShadow;
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views.
      return new ActivityPptOutlineBinding((ConstraintLayout) rootView, clOptions, ivBack,
          llGenerate, rvOutline, tvCancel, tvGenerateAction, tvSave, tvTitle, vShadow);
    }
    // getResourceName gives the full package:type/name string for the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
