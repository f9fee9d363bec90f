/*
 * Gives typed access to the views of the layout_related_organization layout: a CardView, a
 * RecyclerView and three TextViews under a ConstraintLayout root. inflate reads the layout and
 * passes the root to bind. bind finds the five children by id, each checked before the next, and
 * stores them with the root in a new instance. If any child is absent, bind throws and no instance
 * is created.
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

public final class LayoutRelatedOrganizationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvOrg;

  @NonNull
  public final RecyclerView rvOrg;

  @NonNull
  public final TextView tvOrgEmpty;

  @NonNull
  public final TextView tvOrgExpand;

  @NonNull
  public final TextView tvOrgNum;

  private LayoutRelatedOrganizationBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvOrg, @NonNull RecyclerView rvOrg, @NonNull TextView tvOrgEmpty,
      @NonNull TextView tvOrgExpand, @NonNull TextView tvOrgNum) {
    this.rootView = rootView;
    this.cvOrg = cvOrg;
    this.rvOrg = rvOrg;
    this.tvOrgEmpty = tvOrgEmpty;
    this.tvOrgExpand = tvOrgExpand;
    this.tvOrgNum = tvOrgNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRelatedOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRelatedOrganizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed regardless of attachToParent so the returned view is the layout root; when
    // attachToParent is true, addView below adds the root to the parent.
    View root = inflater.inflate(R.layout.layout_related_organization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRelatedOrganizationBinding bind(@NonNull View rootView) {
    int id;
    // Assigning id before each lookup is what lets the shared error path below report which view
    // was missing.
    missingId: {
      id = R.id.cvOrg;
      CardView cvOrg = ViewBindings.findChildViewById(rootView, id);
      if (cvOrg == null) {
        break missingId;
      }

      id = R.id.rvOrg;
      RecyclerView rvOrg = ViewBindings.findChildViewById(rootView, id);
      if (rvOrg == null) {
        break missingId;
      }

      id = R.id.tvOrgEmpty;
      TextView tvOrgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvOrgEmpty == null) {
        break missingId;
      }

      id = R.id.tvOrgExpand;
      TextView tvOrgExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvOrgExpand == null) {
        break missingId;
      }

      id = R.id.tvOrgNum;
      TextView tvOrgNum = ViewBindings.findChildViewById(rootView, id);
      if (tvOrgNum == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new LayoutRelatedOrganizationBinding((ConstraintLayout) rootView, cvOrg, rvOrg,
          tvOrgEmpty, tvOrgExpand, tvOrgNum);
    }
    // If, say, cvOrg and rvOrg are found but tvOrgEmpty is not, id is R.id.tvOrgEmpty and the last
    // two are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
