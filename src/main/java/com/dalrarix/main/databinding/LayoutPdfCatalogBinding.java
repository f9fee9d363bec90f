/*
 * Binds the layout_pdf_catalog layout, a ConstraintLayout root holding a TabLayout and a
 * ViewPager2, to typed fields. The inflate methods create the tree and hand it to bind, and bind
 * can also wrap a root inflated elsewhere. bind looks up both views and builds the binding only
 * when both exist, and it throws otherwise.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrarix.main.R;
import com.google.android.material.tabs.TabLayout;

public final class LayoutPdfCatalogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tlCategories;

  @NonNull
  public final ViewPager2 viewPager;

  private LayoutPdfCatalogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tlCategories, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tlCategories = tlCategories;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPdfCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPdfCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. Attaching needs attachToParent
    // to be true and parent to be non-null.
    View root = inflater.inflate(R.layout.layout_pdf_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPdfCatalogBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it naming the first missing view. If
    // tlCategories is absent, viewPager is never searched.
    missingId: {
      id = R.id.tlCategories;
      TabLayout tlCategories = ViewBindings.findChildViewById(rootView, id);
      if (tlCategories == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new LayoutPdfCatalogBinding((ConstraintLayout) rootView, tlCategories, viewPager);
    }
    // getResourceName turns the failed ID into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
