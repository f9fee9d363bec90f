/*
 * Binds the translation dialog's shimmer loading placeholder and its translation text view from
 * dialog_translation. bind resolves both children before constructing anything, and the private
 * constructor only stores them, so the fields never change after creation.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.view.ShimmerLayout;
import com.dalrarix.main.R;

public final class DialogTranslationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShimmerLayout slLoading;

  @NonNull
  public final TextView tvTranslation;

  private DialogTranslationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShimmerLayout slLoading, @NonNull TextView tvTranslation) {
    this.rootView = rootView;
    this.slLoading = slLoading;
    this.tvTranslation = tvTranslation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached in every case. Attaching is done by hand below, so the same
    // bind call covers both the attached and the detached case.
    View root = inflater.inflate(R.layout.dialog_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTranslationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.slLoading;
      // findChildViewById returns the view cast to the type of the variable it is assigned to. A
      // view with this id but of a different class would therefore fail at this assignment with
      // ClassCastException rather than reach the null check.
      ShimmerLayout slLoading = ViewBindings.findChildViewById(rootView, id);
      if (slLoading == null) {
        break missingId;
      }

      id = R.id.tvTranslation;
      TextView tvTranslation = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslation == null) {
        break missingId;
      }

      return new DialogTranslationBinding((ConstraintLayout) rootView, slLoading, tvTranslation);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    // It throws Resources.NotFoundException itself if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
