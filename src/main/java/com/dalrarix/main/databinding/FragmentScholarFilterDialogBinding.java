/*
 * Gives typed access to the views of the fragment_scholar_filter_dialog layout, among them a
 * material TabLayout and a ViewPager. Callers inflate through an inflate overload or pass an
 * existing root to bind. Both reach bind, which resolves six ids in sequence and creates the
 * binding only if each is present. The first view not found ends the process with a
 * NullPointerException carrying its resource name.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dalrarix.main.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentScholarFilterDialogBinding implements ViewBinding {
  /**
   * The top ConstraintLayout of the layout, exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TabLayout tlCategories;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSave;

  /**
   * Typed as plain View; its concrete class is not needed by this binding.
   */
  @NonNull
  public final View viewBg;

  @NonNull
  public final ViewPager vpCategories;

  private FragmentScholarFilterDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull TabLayout tlCategories, @NonNull TextView tvCancel,
      @NonNull TextView tvSave, @NonNull View viewBg, @NonNull ViewPager vpCategories) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tlCategories = tlCategories;
    this.tvCancel = tvCancel;
    this.tvSave = tvSave;
    this.viewBg = viewBg;
    this.vpCategories = vpCategories;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScholarFilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that passes no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScholarFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false gives the root parent-derived layout params and returns
    // it directly, instead of returning the parent as attaching would.
    View root = inflater.inflate(R.layout.fragment_scholar_filter_dialog, parent, false);
    // addView needs a non-null parent; passing true with null throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScholarFilterDialogBinding bind(@NonNull View rootView) {
    int id;
    // Order is ivClose, tlCategories, tvCancel, tvSave, viewBg, vpCategories. id is reassigned
    // before each search, so it holds the failing one when the block ends early.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tlCategories;
      TabLayout tlCategories = ViewBindings.findChildViewById(rootView, id);
      if (tlCategories == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.viewBg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.vpCategories;
      ViewPager vpCategories = ViewBindings.findChildViewById(rootView, id);
      if (vpCategories == null) {
        break missingId;
      }

      // Every lookup succeeded. The root is cast to ConstraintLayout and throws ClassCastException
      // otherwise.
      return new FragmentScholarFilterDialogBinding((ConstraintLayout) rootView, ivClose,
          tlCategories, tvCancel, tvSave, viewBg, vpCategories);
    }
    // If tvCancel and tvSave were both absent, only tvCancel is named, because searching stops at
    // the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
