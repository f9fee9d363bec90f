/*
 * Binds the include_scholar_options layout: two ImageViews, two LinearLayouts, a ProgressBar, two
 * TextViews and two divider Views. inflate creates the tree from the layout and passes it to bind.
 * bind resolves all nine children by id in a fixed order and stops at the first one missing. If
 * every lookup succeeds, the binding holds final references to those views and to the
 * ConstraintLayout root. Otherwise a NullPointerException names the missing id.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class IncludeScholarOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTopic;

  @NonNull
  public final LinearLayout llTopic;

  @NonNull
  public final LinearLayout llViewPpt;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ImageView tintedIcon;

  @NonNull
  public final TextView tvTopic;

  @NonNull
  public final TextView tvViewPdf;

  @NonNull
  public final View vDivider1;

  @NonNull
  public final View vDivider2;

  /**
   * Private constructor; bind is the only caller, and it passes views that it has already checked
   * are non-null.
   */
  private IncludeScholarOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTopic, @NonNull LinearLayout llTopic, @NonNull LinearLayout llViewPpt,
      @NonNull ProgressBar pbLoading, @NonNull ImageView tintedIcon, @NonNull TextView tvTopic,
      @NonNull TextView tvViewPdf, @NonNull View vDivider1, @NonNull View vDivider2) {
    this.rootView = rootView;
    this.ivTopic = ivTopic;
    this.llTopic = llTopic;
    this.llViewPpt = llViewPpt;
    this.pbLoading = pbLoading;
    this.tintedIcon = tintedIcon;
    this.tvTopic = tvTopic;
    this.tvViewPdf = tvViewPdf;
    this.vDivider1 = vDivider1;
    this.vDivider2 = vDivider2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeScholarOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, so the root comes back
    // detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeScholarOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, even when attaching, so inflate returns the layout's root rather
    // than the parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.include_scholar_options, parent, false);
    // parent must not be null when this is true, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeScholarOptionsBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; after a break it identifies the missing view for the
    // error message.
    int id;
    missingId: {
      // The nine lookups share one pattern: set id, search under rootView, break out on null.
      // Adding a view to the layout means adding another step like these.
      id = R.id.ivTopic;
      ImageView ivTopic = ViewBindings.findChildViewById(rootView, id);
      if (ivTopic == null) {
        break missingId;
      }

      id = R.id.llTopic;
      LinearLayout llTopic = ViewBindings.findChildViewById(rootView, id);
      if (llTopic == null) {
        break missingId;
      }

      id = R.id.llViewPpt;
      LinearLayout llViewPpt = ViewBindings.findChildViewById(rootView, id);
      if (llViewPpt == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tintedIcon;
      ImageView tintedIcon = ViewBindings.findChildViewById(rootView, id);
      if (tintedIcon == null) {
        break missingId;
      }

      id = R.id.tvTopic;
      TextView tvTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvTopic == null) {
        break missingId;
      }

      id = R.id.tvViewPdf;
      TextView tvViewPdf = ViewBindings.findChildViewById(rootView, id);
      if (tvViewPdf == null) {
        break missingId;
      }

      id = R.id.vDivider1;
      View vDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider1 == null) {
        break missingId;
      }

      id = R.id.vDivider2;
      View vDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider2 == null) {
        break missingId;
      }

      // Reached only when all nine views were found. The cast fails with ClassCastException if the
      // root is not a ConstraintLayout.
      return new IncludeScholarOptionsBinding((ConstraintLayout) rootView, ivTopic, llTopic,
          llViewPpt, pbLoading, tintedIcon, tvTopic, tvViewPdf, vDivider1, vDivider2);
    }
    // For example, a layout without vDivider2 passes the first eight checks, breaks with id set to
    // R.id.vDivider2, and the message ends in that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
