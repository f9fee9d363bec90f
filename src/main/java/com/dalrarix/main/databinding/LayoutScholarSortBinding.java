/*
 * Binds the layout_scholar_sort resource to a holder for the llSort LinearLayout and the
 * tvSortType TextView under a ConstraintLayout root. inflate delegates the id lookups to bind.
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

public final class LayoutScholarSortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final TextView tvSortType;

  private LayoutScholarSortBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llSort,
      @NonNull TextView tvSortType) {
    this.rootView = rootView;
    this.llSort = llSort;
    this.tvSortType = tvSortType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Takes no parent and does no attaching; the caller places getRoot into a container itself.
   */
  @NonNull
  public static LayoutScholarSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScholarSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_scholar_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScholarSortBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // llSort is checked first. If both children are missing, the exception names llSort and
      // tvSortType is never looked up.
      id = R.id.llSort;
      LinearLayout llSort = ViewBindings.findChildViewById(rootView, id);
      if (llSort == null) {
        break missingId;
      }

      id = R.id.tvSortType;
      TextView tvSortType = ViewBindings.findChildViewById(rootView, id);
      if (tvSortType == null) {
        break missingId;
      }

      // Reached only after both lookups returned non-null, so both public fields of the new holder
      // are set.
      return new LayoutScholarSortBinding((ConstraintLayout) rootView, llSort, tvSortType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the id in package:type/entry form, which is appended to the fixed
    // prefix so the message points at the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
