/*
 * Binds the item_extension layout, exposing a plain View named line and three text views over a
 * ConstraintLayout root. inflate builds the layout and passes its root to bind. bind looks up the
 * four children by ID and constructs the final-field binding only if all of them exist. Otherwise
 * it throws a NullPointerException naming the first missing child.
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

public final class ItemExtensionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as View, so a view of any class with this ID satisfies bind, and no cast to a subtype
   * can fail for it.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final TextView tvTitle;

  private ItemExtensionBinding(@NonNull ConstraintLayout rootView, @NonNull View line,
      @NonNull TextView tvDate, @NonNull TextView tvLink, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.line = line;
    this.tvDate = tvDate;
    this.tvLink = tvLink;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExtensionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so no parent is touched.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExtensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_extension, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExtensionBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is line, tvDate, tvLink, tvTitle. The break leaves id on the lookup that
    // failed, so the error names that view.
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvLink;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a ConstraintLayout, matching getRoot's
      // return type.
      return new ItemExtensionBinding((ConstraintLayout) rootView, line, tvDate, tvLink, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
