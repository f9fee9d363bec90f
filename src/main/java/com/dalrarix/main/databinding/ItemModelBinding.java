/*
 * Binds the item_model layout: three text views, for a check mark, content and title, plus a line
 * view. Views are looked up once in bind, which both inflate overloads call after creating the
 * tree. Creating a binding succeeds only if all four views exist under the root; the first missing
 * one, in the order checked, is named in the thrown NullPointerException.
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

public final class ItemModelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvFastCheck;

  @NonNull
  public final TextView tvFastContent;

  @NonNull
  public final TextView tvFastTitle;

  /**
   * Held as a plain View, so only the base View API applies to it.
   */
  @NonNull
  public final View viewLine;

  /**
   * Private; every call comes from bind with four views already checked against null.
   */
  private ItemModelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvFastCheck,
      @NonNull TextView tvFastContent, @NonNull TextView tvFastTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.tvFastCheck = tvFastCheck;
    this.tvFastContent = tvFastContent;
    this.tvFastTitle = tvFastTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so the parent only supplies layout params; attaching is done
    // separately below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModelBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so that a break reports that view; the checks run tvFastCheck,
    // tvFastContent, tvFastTitle, then viewLine.
    missingId: {
      id = R.id.tvFastCheck;
      TextView tvFastCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvFastCheck == null) {
        break missingId;
      }

      id = R.id.tvFastContent;
      TextView tvFastContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFastContent == null) {
        break missingId;
      }

      id = R.id.tvFastTitle;
      TextView tvFastTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFastTitle == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Needs the root to be a ConstraintLayout; another root type throws ClassCastException even
      // after all views were found.
      return new ItemModelBinding((ConstraintLayout) rootView, tvFastCheck, tvFastContent,
          tvFastTitle, viewLine);
    }
    // Only reached by a break; the id becomes a readable package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
