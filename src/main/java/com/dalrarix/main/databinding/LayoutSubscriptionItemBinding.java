/*
 * Binds the subscription item layout, exposing a ConstraintLayout root plus clCreateTopic, the
 * RecyclerView rvDocument and two text views. Inflation uses R.layout.layout_subscription_item and
 * goes through bind, which checks the four children in order and raises a NullPointerException
 * naming the first absent id. The RecyclerView is handed over as found; the binding sets no
 * adapter or layout manager on it.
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

public final class LayoutSubscriptionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCreateTopic;

  @NonNull
  public final RecyclerView rvDocument;

  @NonNull
  public final TextView tvSubAll;

  @NonNull
  public final TextView tvSubTitle;

  private LayoutSubscriptionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCreateTopic, @NonNull RecyclerView rvDocument,
      @NonNull TextView tvSubAll, @NonNull TextView tvSubTitle) {
    this.rootView = rootView;
    this.clCreateTopic = clCreateTopic;
    this.rvDocument = rvDocument;
    this.tvSubAll = tvSubAll;
    this.tvSubTitle = tvSubTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubscriptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent for layout params without attaching; the separate addView call
   * attaches only when asked, and then needs a non-null parent.
   */
  @NonNull
  public static LayoutSubscriptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_subscription_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubscriptionItemBinding bind(@NonNull View rootView) {
    // Keeps the current id so that, after any break, getResourceName below describes the missing
    // view; a missing tvSubAll leaves id at R.id.tvSubAll even though the first two lookups
    // succeeded.
    int id;
    missingId: {
      id = R.id.clCreateTopic;
      ConstraintLayout clCreateTopic = ViewBindings.findChildViewById(rootView, id);
      if (clCreateTopic == null) {
        break missingId;
      }

      id = R.id.rvDocument;
      RecyclerView rvDocument = ViewBindings.findChildViewById(rootView, id);
      if (rvDocument == null) {
        break missingId;
      }

      id = R.id.tvSubAll;
      TextView tvSubAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSubAll == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      // Only reached when every child resolved; the root must be a ConstraintLayout for this cast.
      return new LayoutSubscriptionItemBinding((ConstraintLayout) rootView, clCreateTopic,
          rvDocument, tvSubAll, tvSubTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
