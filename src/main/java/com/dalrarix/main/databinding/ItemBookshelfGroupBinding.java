/*
 * Binds the item_bookshelf_group layout: a CardView, two ImageViews and a title TextView on a
 * ConstraintLayout root. inflate builds the tree and hands it to bind. bind checks cvEmpty,
 * ivCover, ivSelect and tvTitle in that order. It returns a binding only if all four are found,
 * and otherwise throws naming the first missing id.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemBookshelfGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvEmpty;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; every argument has already been checked as non-null by bind.
   */
  private ItemBookshelfGroupBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvEmpty,
      @NonNull ImageView ivCover, @NonNull ImageView ivSelect, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cvEmpty = cvEmpty;
    this.ivCover = ivCover;
    this.ivSelect = ivSelect;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookshelfGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached, without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookshelfGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false applies its layout params while returning
    // the inflated root, not the parent.
    View root = inflater.inflate(R.layout.item_bookshelf_group, parent, false);
    // Needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookshelfGroupBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error message after the labeled block names the view that
    // failed.
    int id;
    missingId: {
      // cvEmpty is searched first, so if it and later views are all missing, only cvEmpty is
      // reported.
      id = R.id.cvEmpty;
      CardView cvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (cvEmpty == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // ClassCastException if the root is not a ConstraintLayout.
      return new ItemBookshelfGroupBinding((ConstraintLayout) rootView, cvEmpty, ivCover, ivSelect,
          tvTitle);
    }
    // For example, a missing ivSelect yields a message ending in its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
