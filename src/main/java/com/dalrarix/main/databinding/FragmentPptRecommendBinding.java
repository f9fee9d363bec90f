/*
 * Wraps the fragment_ppt_recommend layout, exposing a LinearLayout, a RecyclerView and a TextView
 * found under its ConstraintLayout root. Either inflate overload inflates the layout and calls
 * bind. bind can also be used directly on a view tree inflated elsewhere. Construction happens
 * only inside bind, and only after every child is found, so no instance exists with a null field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class FragmentPptRecommendBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvEmpty;

  private FragmentPptRecommendBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llLoading, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.llLoading = llLoading;
    this.recyclerView = recyclerView;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPptRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent, which leaves the root detached and
    // without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPptRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false gives the root suitable layout params while returning
    // the root itself. Adding it manually afterwards keeps the returned view the same in both
    // cases.
    View root = inflater.inflate(R.layout.fragment_ppt_recommend, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPptRecommendBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block: any failed lookup breaks past the return to the throw below, carrying the
    // id of that lookup.
    missingId: {
      id = R.id.llLoading;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout and fails with
      // ClassCastException otherwise.
      return new FragmentPptRecommendBinding((ConstraintLayout) rootView, llLoading, recyclerView,
          tvEmpty);
    }
    // getResourceName yields the full resource name of the id, which the exception message
    // appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
