/*
 * Binds the dialog_think_folding layout, which repeats one pattern three times: a ConstraintLayout
 * container, an ImageView and a TextView for each of the Expand, Fold and FoldLater entries. bind
 * resolves all nine children under the given root: containers first, then icons, then texts. It
 * builds an instance only if none is missing.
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

public final class DialogThinkFoldingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each of the nine fields comes from its own id search from rootView, so the binding keeps no
   * record of which container holds which icon or text.
   */
  @NonNull
  public final ConstraintLayout clExpand;

  @NonNull
  public final ConstraintLayout clFold;

  @NonNull
  public final ConstraintLayout clFoldLater;

  @NonNull
  public final ImageView ivExpand;

  @NonNull
  public final ImageView ivFold;

  @NonNull
  public final ImageView ivFoldLater;

  @NonNull
  public final TextView tvExpand;

  @NonNull
  public final TextView tvFold;

  @NonNull
  public final TextView tvFoldLater;

  /**
   * The constructor takes the nine children grouped by type, in the same order bind looks them up.
   */
  private DialogThinkFoldingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clExpand, @NonNull ConstraintLayout clFold,
      @NonNull ConstraintLayout clFoldLater, @NonNull ImageView ivExpand, @NonNull ImageView ivFold,
      @NonNull ImageView ivFoldLater, @NonNull TextView tvExpand, @NonNull TextView tvFold,
      @NonNull TextView tvFoldLater) {
    this.rootView = rootView;
    this.clExpand = clExpand;
    this.clFold = clFold;
    this.clFoldLater = clFoldLater;
    this.ivExpand = ivExpand;
    this.ivFold = ivFold;
    this.ivFoldLater = ivFoldLater;
    this.tvExpand = tvExpand;
    this.tvFold = tvFold;
    this.tvFoldLater = tvFoldLater;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogThinkFoldingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not turn the root's own layout attributes, such as width
    // and height, into layout params. The caller supplies them when adding the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogThinkFoldingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's root rather than parent, which
    // is what bind needs. Attaching is done below instead.
    View root = inflater.inflate(R.layout.dialog_think_folding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogThinkFoldingBinding bind(@NonNull View rootView) {
    int id;
    // Because lookups go by type group, if both clFoldLater and ivExpand are absent the reported
    // id is clFoldLater.
    missingId: {
      id = R.id.clExpand;
      ConstraintLayout clExpand = ViewBindings.findChildViewById(rootView, id);
      if (clExpand == null) {
        break missingId;
      }

      id = R.id.clFold;
      ConstraintLayout clFold = ViewBindings.findChildViewById(rootView, id);
      if (clFold == null) {
        break missingId;
      }

      id = R.id.clFoldLater;
      ConstraintLayout clFoldLater = ViewBindings.findChildViewById(rootView, id);
      if (clFoldLater == null) {
        break missingId;
      }

      id = R.id.ivExpand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.ivFold;
      ImageView ivFold = ViewBindings.findChildViewById(rootView, id);
      if (ivFold == null) {
        break missingId;
      }

      id = R.id.ivFoldLater;
      ImageView ivFoldLater = ViewBindings.findChildViewById(rootView, id);
      if (ivFoldLater == null) {
        break missingId;
      }

      id = R.id.tvExpand;
      TextView tvExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvExpand == null) {
        break missingId;
      }

      id = R.id.tvFold;
      TextView tvFold = ViewBindings.findChildViewById(rootView, id);
      if (tvFold == null) {
        break missingId;
      }

      id = R.id.tvFoldLater;
      TextView tvFoldLater = ViewBindings.findChildViewById(rootView, id);
      if (tvFoldLater == null) {
        break missingId;
      }

      // Casting rootView assumes the layout's top element is a ConstraintLayout. Otherwise
      // ClassCastException is thrown, after all nine lookups have already succeeded.
      return new DialogThinkFoldingBinding((ConstraintLayout) rootView, clExpand, clFold,
          clFoldLater, ivExpand, ivFold, ivFoldLater, tvExpand, tvFold, tvFoldLater);
    }
    // Converts the failing numeric id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
