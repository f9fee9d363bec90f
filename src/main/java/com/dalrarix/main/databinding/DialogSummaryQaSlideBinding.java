/*
 * Binds the dialog_summary_qa_slide layout: a back icon ivBack1, a title, a ViewPager2 for paged
 * content and a RecyclerView rvIndicator. bind finds the four by id below the given root and wraps
 * them with it. Both inflate paths finish in bind, so a missing id surfaces as a
 * NullPointerException naming that id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrarix.main.R;

public final class DialogSummaryQaSlideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack1;

  /**
   * Holds only the RecyclerView reference; this class attaches no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rvIndicator;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 vpContent;

  private DialogSummaryQaSlideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack1, @NonNull RecyclerView rvIndicator, @NonNull TextView tvTitle,
      @NonNull ViewPager2 vpContent) {
    this.rootView = rootView;
    this.ivBack1 = ivBack1;
    this.rvIndicator = rvIndicator;
    this.tvTitle = tvTitle;
    this.vpContent = vpContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSummaryQaSlideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSummaryQaSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so bind gets the layout's own root. When attachToParent
    // is true, the root is added to parent afterwards, and parent must then not be null.
    View root = inflater.inflate(R.layout.dialog_summary_qa_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSummaryQaSlideBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in field order ivBack1, rvIndicator, tvTitle, vpContent; the first null breaks
    // out with id set to that view.
    missingId: {
      id = R.id.ivBack1;
      ImageView ivBack1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBack1 == null) {
        break missingId;
      }

      id = R.id.rvIndicator;
      RecyclerView rvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rvIndicator == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vpContent;
      ViewPager2 vpContent = ViewBindings.findChildViewById(rootView, id);
      if (vpContent == null) {
        break missingId;
      }

      return new DialogSummaryQaSlideBinding((ConstraintLayout) rootView, ivBack1, rvIndicator,
          tvTitle, vpContent);
    }
    // Reached only through a break, and each break follows an assignment, so id is always set
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
