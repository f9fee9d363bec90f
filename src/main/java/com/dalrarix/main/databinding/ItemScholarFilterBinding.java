/*
 * Holds the child views of the item_scholar_filter layout (a LinearLayout, two TextViews and an
 * underline View) under a ConstraintLayout root. The inflate overloads create the view tree and
 * pass it to bind. bind resolves each child by id and either returns a complete holder or throws
 * naming the first child it could not find.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemScholarFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llSubitem;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvSubitem;

  @NonNull
  public final View vUnderline;

  private ItemScholarFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llSubitem, @NonNull TextView tvLabel, @NonNull TextView tvSubitem,
      @NonNull View vUnderline) {
    this.rootView = rootView;
    this.llSubitem = llSubitem;
    this.tvLabel = tvLabel;
    this.tvSubitem = tvSubitem;
    this.vUnderline = vUnderline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScholarFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScholarFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_scholar_filter, parent, false);
    // This branch is taken only when the caller asked for attachment, and parent is required here
    // because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScholarFilterBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each of the four lookups, so after a break it names the view that
    // failed. Later lookups are skipped, so at most one missing view is reported per call.
    missingId: {
      id = R.id.llSubitem;
      LinearLayout llSubitem = ViewBindings.findChildViewById(rootView, id);
      if (llSubitem == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvSubitem;
      TextView tvSubitem = ViewBindings.findChildViewById(rootView, id);
      if (tvSubitem == null) {
        break missingId;
      }

      id = R.id.vUnderline;
      View vUnderline = ViewBindings.findChildViewById(rootView, id);
      if (vUnderline == null) {
        break missingId;
      }

      // The root is cast, so binding a view whose top element is not a ConstraintLayout throws
      // ClassCastException.
      return new ItemScholarFilterBinding((ConstraintLayout) rootView, llSubitem, tvLabel,
          tvSubitem, vUnderline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
