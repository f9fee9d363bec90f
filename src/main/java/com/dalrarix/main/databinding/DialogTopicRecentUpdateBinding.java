/*
 * Wraps the dialog_topic_recent_update layout, exposing its RecyclerView rvRecentUpdate and the
 * tvConfirm text view under a ConstraintLayout root. inflate creates the tree and bind resolves
 * both children. If either lookup returns null, bind throws NullPointerException with the missing
 * id's resource name.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogTopicRecentUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvRecentUpdate;

  @NonNull
  public final TextView tvConfirm;

  private DialogTopicRecentUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvRecentUpdate, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.rvRecentUpdate = rvRecentUpdate;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicRecentUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no parent layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicRecentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_topic_recent_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicRecentUpdateBinding bind(@NonNull View rootView) {
    int id;
    // The two lookups run in a fixed order, so if both views are missing the message names
    // rvRecentUpdate, the first one checked.
    missingId: {
      id = R.id.rvRecentUpdate;
      RecyclerView rvRecentUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rvRecentUpdate == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a ConstraintLayout; bind given any
      // other view class throws ClassCastException.
      return new DialogTopicRecentUpdateBinding((ConstraintLayout) rootView, rvRecentUpdate,
          tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
