/*
 * Turns the layout_related_source resource into a typed holder for six child views under a
 * ConstraintLayout root. Both inflate overloads inflate the resource and pass the new root to
 * bind. bind looks each child up by id in a fixed order and builds the holder only after all six
 * are found. A missing child stops the lookups and raises a NullPointerException naming that id,
 * so a holder never exists with a null field.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class LayoutRelatedSourceBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is given to ConstraintLayout, so a root of any
   * other class fails with ClassCastException before this field can be set.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSourceTitle;

  @NonNull
  public final CardView cvSource;

  @NonNull
  public final RecyclerView rvSource;

  @NonNull
  public final TextView tvSource2;

  @NonNull
  public final TextView tvSourceNum;

  /**
   * Declared as plain View, so whatever widget class carries the vDivider id binds without a type
   * cast.
   */
  @NonNull
  public final View vDivider;

  private LayoutRelatedSourceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSourceTitle, @NonNull CardView cvSource,
      @NonNull RecyclerView rvSource, @NonNull TextView tvSource2, @NonNull TextView tvSourceNum,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.clSourceTitle = clSourceTitle;
    this.cvSource = cvSource;
    this.rvSource = rvSource;
    this.tvSource2 = tvSource2;
    this.tvSourceNum = tvSourceNum;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRelatedSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so it returns the layout root itself; parent only supplies
   * LayoutParams during inflation. addView then runs by hand when asked. If attachToParent is
   * true, parent must be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static LayoutRelatedSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_related_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRelatedSourceBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // absent. For example, if cvSource is missing, id is R.id.cvSource at the throw and the four
    // later lookups never run.
    int id;
    missingId: {
      id = R.id.clSourceTitle;
      ConstraintLayout clSourceTitle = ViewBindings.findChildViewById(rootView, id);
      if (clSourceTitle == null) {
        break missingId;
      }

      id = R.id.cvSource;
      CardView cvSource = ViewBindings.findChildViewById(rootView, id);
      if (cvSource == null) {
        break missingId;
      }

      id = R.id.rvSource;
      RecyclerView rvSource = ViewBindings.findChildViewById(rootView, id);
      if (rvSource == null) {
        break missingId;
      }

      id = R.id.tvSource2;
      TextView tvSource2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSource2 == null) {
        break missingId;
      }

      id = R.id.tvSourceNum;
      TextView tvSourceNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceNum == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new LayoutRelatedSourceBinding((ConstraintLayout) rootView, clSourceTitle, cvSource,
          rvSource, tvSource2, tvSourceNum, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
