/*
 * Gives typed access to the views of the layout_related_event layout: a CardView, a plain View, a
 * RecyclerView and three TextViews under a ConstraintLayout root. inflate creates the views and
 * passes the root to bind. bind resolves all six children by id in a set order and returns them
 * with the root in a new instance. A layout lacking any of the six ids makes bind throw instead of
 * returning.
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

public final class LayoutRelatedEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvEvent;

  /**
   * line is typed as a plain View, so no subclass is assumed for it.
   */
  @NonNull
  public final View line;

  @NonNull
  public final RecyclerView rvEvent;

  @NonNull
  public final TextView tvEventEmpty;

  @NonNull
  public final TextView tvEventExpand;

  @NonNull
  public final TextView tvEventNum;

  private LayoutRelatedEventBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvEvent,
      @NonNull View line, @NonNull RecyclerView rvEvent, @NonNull TextView tvEventEmpty,
      @NonNull TextView tvEventExpand, @NonNull TextView tvEventNum) {
    this.rootView = rootView;
    this.cvEvent = cvEvent;
    this.line = line;
    this.rvEvent = rvEvent;
    this.tvEventEmpty = tvEventEmpty;
    this.tvEventExpand = tvEventExpand;
    this.tvEventNum = tvEventNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRelatedEventBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent here means the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRelatedEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_related_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRelatedEventBinding bind(@NonNull View rootView) {
    int id;
    // Control leaves this block either by returning a complete binding or by break, after which id
    // names the lookup that failed.
    missingId: {
      id = R.id.cvEvent;
      CardView cvEvent = ViewBindings.findChildViewById(rootView, id);
      if (cvEvent == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.rvEvent;
      // The generic lookup casts to RecyclerView at this assignment, so a view of another type
      // with this id throws ClassCastException rather than returning null.
      RecyclerView rvEvent = ViewBindings.findChildViewById(rootView, id);
      if (rvEvent == null) {
        break missingId;
      }

      id = R.id.tvEventEmpty;
      TextView tvEventEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEventEmpty == null) {
        break missingId;
      }

      id = R.id.tvEventExpand;
      TextView tvEventExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvEventExpand == null) {
        break missingId;
      }

      id = R.id.tvEventNum;
      TextView tvEventNum = ViewBindings.findChildViewById(rootView, id);
      if (tvEventNum == null) {
        break missingId;
      }

      return new LayoutRelatedEventBinding((ConstraintLayout) rootView, cvEvent, line, rvEvent,
          tvEventEmpty, tvEventExpand, tvEventNum);
    }
    // Only the first missing id is reported; e.g. with rvEvent and tvEventNum both absent, the
    // message names rvEvent because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
