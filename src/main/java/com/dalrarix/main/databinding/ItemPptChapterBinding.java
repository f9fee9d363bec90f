/*
 * Connects the item_ppt_chapter layout, a name text and a page-range text, to typed fields.
 * inflate creates the views and passes the root to bind. bind finds both children by id before it
 * builds the binding. If either child is missing, bind throws with the name of the missing id
 * instead of returning.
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

import com.dalrarix.main.R;

public final class ItemPptChapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPageRange;

  private ItemPptChapterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvName,
      @NonNull TextView tvPageRange) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvPageRange = tvPageRange;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPptChapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPptChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without receiving the view. The view is added only when
    // attachToParent is true, and a non-null parent is then required.
    View root = inflater.inflate(R.layout.item_ppt_chapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPptChapterBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before each search, a break after tvName succeeds but tvPageRange is
    // absent leaves id at R.id.tvPageRange for the message.
    missingId: {
      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPageRange;
      TextView tvPageRange = ViewBindings.findChildViewById(rootView, id);
      if (tvPageRange == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException after
      // both lookups have succeeded.
      return new ItemPptChapterBinding((ConstraintLayout) rootView, tvName, tvPageRange);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
