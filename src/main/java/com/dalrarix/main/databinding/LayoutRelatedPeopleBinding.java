/*
 * Gives typed access to the views of the layout_related_people layout: a CardView, a RecyclerView
 * and three TextViews under a ConstraintLayout root. bind searches under the given root for each
 * of the five ids in order and, only when all are found, builds an instance with final fields for
 * them. inflate creates the root from the layout and hands it to bind. A missing id ends in an
 * exception carrying its resource name.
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

public final class LayoutRelatedPeopleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvPeople;

  @NonNull
  public final RecyclerView rvPeople;

  @NonNull
  public final TextView tvPeopleEmpty;

  @NonNull
  public final TextView tvPeopleExpand;

  @NonNull
  public final TextView tvPeopleNum;

  private LayoutRelatedPeopleBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvPeople,
      @NonNull RecyclerView rvPeople, @NonNull TextView tvPeopleEmpty,
      @NonNull TextView tvPeopleExpand, @NonNull TextView tvPeopleNum) {
    this.rootView = rootView;
    this.cvPeople = cvPeople;
    this.rvPeople = rvPeople;
    this.tvPeopleEmpty = tvPeopleEmpty;
    this.tvPeopleExpand = tvPeopleExpand;
    this.tvPeopleNum = tvPeopleNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRelatedPeopleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRelatedPeopleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because false is passed, inflate returns the layout root itself, which bind expects; the
    // parent only contributes layout params.
    View root = inflater.inflate(R.layout.layout_related_people, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRelatedPeopleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives all five failure checks one common exit to the error code after it.
    missingId: {
      id = R.id.cvPeople;
      CardView cvPeople = ViewBindings.findChildViewById(rootView, id);
      if (cvPeople == null) {
        break missingId;
      }

      id = R.id.rvPeople;
      // A view with this id that is not a RecyclerView throws ClassCastException at this
      // assignment, since the generic result is cast here.
      RecyclerView rvPeople = ViewBindings.findChildViewById(rootView, id);
      if (rvPeople == null) {
        break missingId;
      }

      id = R.id.tvPeopleEmpty;
      TextView tvPeopleEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvPeopleEmpty == null) {
        break missingId;
      }

      id = R.id.tvPeopleExpand;
      TextView tvPeopleExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvPeopleExpand == null) {
        break missingId;
      }

      id = R.id.tvPeopleNum;
      TextView tvPeopleNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPeopleNum == null) {
        break missingId;
      }

      return new LayoutRelatedPeopleBinding((ConstraintLayout) rootView, cvPeople, rvPeople,
          tvPeopleEmpty, tvPeopleExpand, tvPeopleNum);
    }
    // Example: with only tvPeopleNum missing, the first four lookups succeed, id ends as
    // R.id.tvPeopleNum, and its name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
