/*
 * Binds the dialog_topic_poster_add layout: the ivClose icon, two nested ConstraintLayouts
 * clGenerate and clImage, and two plain View fields vGenerateBg and vImageBg, all under a
 * ConstraintLayout root. Each inflate path ends in bind. bind finds the five children by id in
 * declaration order and either builds the binding or throws for the first one missing.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogTopicPosterAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clGenerate;

  @NonNull
  public final ConstraintLayout clImage;

  @NonNull
  public final ImageView ivClose;

  /**
   * Declared as a plain View, so the lookup accepts any view class placed under this id.
   */
  @NonNull
  public final View vGenerateBg;

  @NonNull
  public final View vImageBg;

  private DialogTopicPosterAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clGenerate, @NonNull ConstraintLayout clImage,
      @NonNull ImageView ivClose, @NonNull View vGenerateBg, @NonNull View vImageBg) {
    this.rootView = rootView;
    this.clGenerate = clGenerate;
    this.clImage = clImage;
    this.ivClose = ivClose;
    this.vGenerateBg = vGenerateBg;
    this.vImageBg = vImageBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicPosterAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicPosterAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return this layout's root rather than
    // the parent, which is what bind needs; the optional addView then attaches it.
    View root = inflater.inflate(R.layout.dialog_topic_poster_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicPosterAddBinding bind(@NonNull View rootView) {
    int id;
    // Each check sets id first, so a break reports the view that failed; if clImage and vImageBg
    // are both absent, only clImage is named because the search stops at the first gap.
    missingId: {
      id = R.id.clGenerate;
      ConstraintLayout clGenerate = ViewBindings.findChildViewById(rootView, id);
      if (clGenerate == null) {
        break missingId;
      }

      id = R.id.clImage;
      ConstraintLayout clImage = ViewBindings.findChildViewById(rootView, id);
      if (clImage == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.vGenerateBg;
      View vGenerateBg = ViewBindings.findChildViewById(rootView, id);
      if (vGenerateBg == null) {
        break missingId;
      }

      id = R.id.vImageBg;
      View vImageBg = ViewBindings.findChildViewById(rootView, id);
      if (vImageBg == null) {
        break missingId;
      }

      return new DialogTopicPosterAddBinding((ConstraintLayout) rootView, clGenerate, clImage,
          ivClose, vGenerateBg, vImageBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
