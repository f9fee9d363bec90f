/*
 * Holds typed references to the seven views of the activity_image_load layout, among them a
 * ViewPager stored under the name ivPreview. Both inflate overloads inflate the layout and pass
 * its root to bind, which looks each view up by id in a fixed order. The first missing id ends the
 * lookup with a NullPointerException that names it. When all seven are found, the root is cast to
 * ConstraintLayout and every field is set.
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

public final class ActivityImageLoadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Typed as ViewPager; the field name does not match the view type.
   */
  @NonNull
  public final ViewPager ivPreview;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvOpen;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvTitle;

  private ActivityImageLoadBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ViewPager ivPreview, @NonNull ImageView ivShare, @NonNull TextView tvDownload,
      @NonNull TextView tvOpen, @NonNull TextView tvSearch, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivPreview = ivPreview;
    this.ivShare = ivShare;
    this.tvDownload = tvDownload;
    this.tvOpen = tvOpen;
    this.tvSearch = tvSearch;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageLoadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root comes back detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; attaching, if requested, is done by the explicit addView below,
    // and bind then runs on the same root either way.
    View root = inflater.inflate(R.layout.activity_image_load, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageLoadBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id set to the missing view's id. For
    // example, a missing tvOpen leaves id at R.id.tvOpen and skips the return.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ViewPager ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tvOpen;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivityImageLoadBinding((ConstraintLayout) rootView, ivBack, ivPreview, ivShare,
          tvDownload, tvOpen, tvSearch, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the missing view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
