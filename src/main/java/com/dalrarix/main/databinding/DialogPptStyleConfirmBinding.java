/*
 * Binds the dialog_ppt_style_confirm layout, which holds a close icon and three text views, to
 * final fields. Callers inflate through either overload or pass an existing root to bind. bind
 * checks the four child ids in order and throws for the first one absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptStyleConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvRegenerate;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUseOrigin;

  private DialogPptStyleConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull TextView tvRegenerate, @NonNull TextView tvTitle,
      @NonNull TextView tvUseOrigin) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvRegenerate = tvRegenerate;
    this.tvTitle = tvTitle;
    this.tvUseOrigin = tvUseOrigin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptStyleConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout parameters on the root element are dropped and the caller must
    // attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptStyleConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout parameters here. Attaching happens separately
    // so that bind gets the layout root.
    View root = inflater.inflate(R.layout.dialog_ppt_style_confirm, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of lookups decides which id is reported when more than one is missing. With tvTitle
   * and tvUseOrigin both absent, only tvTitle is named.
   */
  @NonNull
  public static DialogPptStyleConfirmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvRegenerate;
      TextView tvRegenerate = ViewBindings.findChildViewById(rootView, id);
      if (tvRegenerate == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUseOrigin;
      TextView tvUseOrigin = ViewBindings.findChildViewById(rootView, id);
      if (tvUseOrigin == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root type throws ClassCastException here.
      return new DialogPptStyleConfirmBinding((ConstraintLayout) rootView, ivClose, tvRegenerate,
          tvTitle, tvUseOrigin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
