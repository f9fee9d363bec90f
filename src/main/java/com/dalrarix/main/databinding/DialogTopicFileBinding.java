/*
 * Binds the dialog_topic_file layout: a ConstraintLayout root with an ImageView ivBack, two
 * RecyclerViews rvDir and rvFile, and TextViews tvConfirm, tvCreate, tvDelete and tvTitle. inflate
 * builds the view tree and bind resolves the seven ids in that order. bind returns an instance
 * when all are present and otherwise throws for the first absent one. Callers reach the root via
 * getRoot and each child via its public final field.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogTopicFileBinding implements ViewBinding {
  /**
   * Private root, available only through getRoot. It is a ConstraintLayout because bind casts to
   * that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * rvDir and rvFile are two independent RecyclerViews, found by their own ids. The binding does
   * not link their contents.
   */
  @NonNull
  public final RecyclerView rvDir;

  @NonNull
  public final RecyclerView rvFile;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvCreate;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvTitle;

  private DialogTopicFileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView rvDir, @NonNull RecyclerView rvFile, @NonNull TextView tvConfirm,
      @NonNull TextView tvCreate, @NonNull TextView tvDelete, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rvDir = rvDir;
    this.rvFile = rvFile;
    this.tvConfirm = tvConfirm;
    this.tvCreate = tvCreate;
    this.tvDelete = tvDelete;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent can supply LayoutParams. It is attached below only on
    // request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_topic_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicFileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvDir;
      RecyclerView rvDir = ViewBindings.findChildViewById(rootView, id);
      if (rvDir == null) {
        break missingId;
      }

      id = R.id.rvFile;
      RecyclerView rvFile = ViewBindings.findChildViewById(rootView, id);
      if (rvFile == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvCreate;
      TextView tvCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only with all seven views found. A root that is not a ConstraintLayout makes the
      // cast throw ClassCastException.
      return new DialogTopicFileBinding((ConstraintLayout) rootView, ivBack, rvDir, rvFile,
          tvConfirm, tvCreate, tvDelete, tvTitle);
    }
    // Looks up the resource name of the missing id so the thrown message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
