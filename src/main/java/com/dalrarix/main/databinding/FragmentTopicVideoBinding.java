/*
 * Binds the seven required child views of fragment_topic_video under a ConstraintLayout root. The
 * inflate overloads create the view tree, and bind looks each view up by id and checks it for
 * null. bind returns the binding only when every lookup succeeds; otherwise it throws, naming the
 * first missing id. The fields are final, so a binding always refers to the views it found at bind
 * time.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

/**
 * View binding for fragment_topic_video: the header with its sort switch, the list and the empty
 * state. The layout binds no expressions, so a plain view binding holds the same views.
 */
public final class FragmentTopicVideoBinding implements ViewBinding {
  /**
   * Returned through getRoot; it is never null once bind has returned.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSortArrow;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView tvHeader;

  @NonNull
  public final AppCompatTextView tvSort;

  /**
   * Private, so callers must go through inflate or bind, which guarantee each argument is
   * non-null.
   */
  private FragmentTopicVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSortArrow, @NonNull LinearLayout llEmpty, @NonNull LinearLayout llHeader,
      @NonNull LinearLayout llSort, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView tvHeader, @NonNull AppCompatTextView tvSort) {
    this.rootView = rootView;
    this.ivSortArrow = ivSortArrow;
    this.llEmpty = llEmpty;
    this.llHeader = llHeader;
    this.llSort = llSort;
    this.recyclerView = recyclerView;
    this.tvHeader = tvHeader;
    this.tvSort = tvSort;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopicVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopicVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and calling addView afterwards lets parent shape layout
    // params while attachment stays explicit; a true flag with a null parent fails at addView.
    View root = inflater.inflate(ResourceIdsMain.fragment_topic_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicVideoBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the code after the labeled block knows which view was
    // absent.
    int id;
    missingId: {
      id = ViewIds.iv_sort_arrow;
      // The lookup is generic, so the view type is inferred from the variable; a view of another
      // class under this id fails with a ClassCastException at this assignment rather than at the
      // later constructor call.
      ImageView ivSortArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSortArrow == null) {
        break missingId;
      }

      id = ViewIds.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = ViewIds.ll_header;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = ViewIds.ll_sort;
      LinearLayout llSort = ViewBindings.findChildViewById(rootView, id);
      if (llSort == null) {
        break missingId;
      }

      // For example, if only recycler_view is missing, the first four lookups pass, id becomes
      // ViewIds.recycler_view, and the break leaves it for the message.
      id = ViewIds.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.tv_header;
      AppCompatTextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = ViewIds.tv_sort;
      AppCompatTextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new FragmentTopicVideoBinding((ConstraintLayout) rootView, ivSortArrow, llEmpty,
          llHeader, llSort, recyclerView, tvHeader, tvSort);
    }
    // getResourceName gives the readable name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
