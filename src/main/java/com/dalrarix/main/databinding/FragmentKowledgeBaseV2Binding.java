/*
 * Binds the fragment_kowledge_base_v2 layout: a ConstraintLayout root with eight child views, made
 * up of a ConstraintLayout, four LinearLayouts, a RecyclerView and two TextViews. The inflate
 * methods build the tree and defer to bind. bind checks the eight children in a fixed order and
 * stops at the first one missing. The root is kept twice, as rootView_ for getRoot and as the
 * public rootView field.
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

public final class FragmentKowledgeBaseV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ConstraintLayout clNoPermission;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llSelectAll;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This field is not looked up by ID. bind passes the root itself, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvSort;

  private FragmentKowledgeBaseV2Binding(@NonNull ConstraintLayout rootView_,
      @NonNull ConstraintLayout clNoPermission, @NonNull LinearLayout llEmpty,
      @NonNull LinearLayout llHeader, @NonNull LinearLayout llSelectAll,
      @NonNull LinearLayout llSort, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout rootView, @NonNull TextView tvHeader, @NonNull TextView tvSort) {
    this.rootView_ = rootView_;
    this.clNoPermission = clNoPermission;
    this.llEmpty = llEmpty;
    this.llHeader = llHeader;
    this.llSelectAll = llSelectAll;
    this.llSort = llSort;
    this.recyclerView = recyclerView;
    this.rootView = rootView;
    this.tvHeader = tvHeader;
    this.tvSort = tvSort;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentKowledgeBaseV2Binding inflate(@NonNull LayoutInflater inflater) {
    // This is shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKowledgeBaseV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root take layout parameters from the parent without being
    // added. The addView below does the adding, and a null parent with attachToParent true fails
    // there with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_kowledge_base_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKowledgeBaseV2Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, and a failed lookup breaks out with that ID still
    // set. For example, if llHeader is absent, clNoPermission and llEmpty are found, id holds
    // R.id.llHeader, and the five views after it are never searched.
    missingId: {
      id = R.id.clNoPermission;
      ConstraintLayout clNoPermission = ViewBindings.findChildViewById(rootView, id);
      if (clNoPermission == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llSelectAll;
      LinearLayout llSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (llSelectAll == null) {
        break missingId;
      }

      id = R.id.llSort;
      LinearLayout llSort = ViewBindings.findChildViewById(rootView, id);
      if (llSort == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvSort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      // This is reached only when all eight lookups succeed. The root is cast once for rootView_
      // and once for rootView, and a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new FragmentKowledgeBaseV2Binding((ConstraintLayout) rootView, clNoPermission, llEmpty,
          llHeader, llSelectAll, llSort, recyclerView, (ConstraintLayout) rootView, tvHeader,
          tvSort);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers are not forced to handle a layout that lacks
    // an expected ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
