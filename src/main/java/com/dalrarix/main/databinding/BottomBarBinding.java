/*
 * Gives typed references to the bottom_bar layout: six ImageViews and a LinearLayout under a
 * ConstraintLayout root. It works on its own through inflate, or on an existing subtree through
 * bind, as ActivityWebviewBinding does with its clBottomView child. bind checks all seven children
 * in field order and throws at the first ID it cannot find.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class BottomBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBook;

  @NonNull
  public final ImageView ivMicBottom;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final ImageView ivSearchBottom;

  @NonNull
  public final ImageView ivStop;

  @NonNull
  public final LinearLayout llSearch;

  /**
   * Private, so instances come only from bind, after all seven lookups have returned non-null
   * views.
   */
  private BottomBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivBook, @NonNull ImageView ivMicBottom, @NonNull ImageView ivMine,
      @NonNull ImageView ivSearchBottom, @NonNull ImageView ivStop,
      @NonNull LinearLayout llSearch) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivBook = ivBook;
    this.ivMicBottom = ivMicBottom;
    this.ivMine = ivMine;
    this.ivSearchBottom = ivSearchBottom;
    this.ivStop = ivStop;
    this.llSearch = llSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added by hand when requested, so the returned
    // binding always wraps the bar's own root; a true attachToParent with a null parent throws on
    // addView.
    View root = inflater.inflate(R.layout.bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBarBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID to id before searching, so a break leaves id naming the first view
    // that was not found.
    missingId: {
      // The search looks under rootView, so rootView itself carrying this ID does not satisfy the
      // lookup.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBook;
      ImageView ivBook = ViewBindings.findChildViewById(rootView, id);
      if (ivBook == null) {
        break missingId;
      }

      id = R.id.ivMicBottom;
      ImageView ivMicBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivMicBottom == null) {
        break missingId;
      }

      id = R.id.ivMine;
      ImageView ivMine = ViewBindings.findChildViewById(rootView, id);
      if (ivMine == null) {
        break missingId;
      }

      id = R.id.ivSearchBottom;
      ImageView ivSearchBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchBottom == null) {
        break missingId;
      }

      id = R.id.ivStop;
      ImageView ivStop = ViewBindings.findChildViewById(rootView, id);
      if (ivStop == null) {
        break missingId;
      }

      id = R.id.llSearch;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      // When called from ActivityWebviewBinding.bind, the view passed in must itself be a
      // ConstraintLayout or this cast throws ClassCastException.
      return new BottomBarBinding((ConstraintLayout) rootView, ivBack, ivBook, ivMicBottom, ivMine,
          ivSearchBottom, ivStop, llSearch);
    }
    // The message uses the full resource name. For example, a missing ivStop produces an error
    // naming the ivStop ID, and ivBook and the others are not reported even if they are also
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
