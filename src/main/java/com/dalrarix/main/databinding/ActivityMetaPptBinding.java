package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ActivityMetaPptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clGuide;

  @NonNull
  public final FrameLayout flIndicator;

  @NonNull
  public final ImageView ivExport;

  @NonNull
  public final ImageView ivPraise;

  @NonNull
  public final RecyclerView rvIndicator;

  @NonNull
  public final TextView tvCaption;

  @NonNull
  public final TextView tvChapter;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvPageLand;

  @NonNull
  public final TextView tvPageLand2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewEndClick;

  @NonNull
  public final View viewStartClick;

  @Nullable
  public final TextView tvAuthor;

  @Nullable
  public final TextView tvSpeed;

  @Nullable
  public final ImageView ivRank;

  private ActivityMetaPptBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clGuide, @NonNull FrameLayout flIndicator,
      @NonNull ImageView ivExport, @NonNull ImageView ivPraise, @NonNull RecyclerView rvIndicator,
      @NonNull TextView tvCaption, @NonNull TextView tvChapter, @NonNull TextView tvPage,
      @NonNull TextView tvPageLand, @NonNull TextView tvPageLand2, @NonNull TextView tvTitle,
      @NonNull View viewEndClick, @NonNull View viewStartClick, @Nullable TextView tvAuthor,
      @Nullable TextView tvSpeed, @Nullable ImageView ivRank) {
    this.rootView = rootView;
    this.clGuide = clGuide;
    this.flIndicator = flIndicator;
    this.ivExport = ivExport;
    this.ivPraise = ivPraise;
    this.rvIndicator = rvIndicator;
    this.tvCaption = tvCaption;
    this.tvChapter = tvChapter;
    this.tvPage = tvPage;
    this.tvPageLand = tvPageLand;
    this.tvPageLand2 = tvPageLand2;
    this.tvTitle = tvTitle;
    this.viewEndClick = viewEndClick;
    this.viewStartClick = viewStartClick;
    this.tvAuthor = tvAuthor;
    this.tvSpeed = tvSpeed;
    this.ivRank = ivRank;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMetaPptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMetaPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_meta_ppt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMetaPptBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clGuide;
      ConstraintLayout clGuide = ViewBindings.findChildViewById(rootView, id);
      if (clGuide == null) {
        break missingId;
      }

      id = R.id.flIndicator;
      FrameLayout flIndicator = ViewBindings.findChildViewById(rootView, id);
      if (flIndicator == null) {
        break missingId;
      }

      id = R.id.ivExport;
      ImageView ivExport = ViewBindings.findChildViewById(rootView, id);
      if (ivExport == null) {
        break missingId;
      }

      id = R.id.ivPraise;
      ImageView ivPraise = ViewBindings.findChildViewById(rootView, id);
      if (ivPraise == null) {
        break missingId;
      }

      id = R.id.rvIndicator;
      RecyclerView rvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rvIndicator == null) {
        break missingId;
      }

      id = R.id.tvCaption;
      TextView tvCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvCaption == null) {
        break missingId;
      }

      id = R.id.tvChapter;
      TextView tvChapter = ViewBindings.findChildViewById(rootView, id);
      if (tvChapter == null) {
        break missingId;
      }

      id = R.id.tvPage;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.tvPageLand;
      TextView tvPageLand = ViewBindings.findChildViewById(rootView, id);
      if (tvPageLand == null) {
        break missingId;
      }

      id = R.id.tvPageLand2;
      TextView tvPageLand2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPageLand2 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewEndClick;
      View viewEndClick = ViewBindings.findChildViewById(rootView, id);
      if (viewEndClick == null) {
        break missingId;
      }

      id = R.id.viewStartClick;
      View viewStartClick = ViewBindings.findChildViewById(rootView, id);
      if (viewStartClick == null) {
        break missingId;
      }

      return new ActivityMetaPptBinding((ConstraintLayout) rootView, clGuide, flIndicator, ivExport,
          ivPraise, rvIndicator, tvCaption, tvChapter, tvPage, tvPageLand, tvPageLand2, tvTitle,
          viewEndClick, viewStartClick, ViewBindings.findChildViewById(rootView, R.id.tvAuthor),
          ViewBindings.findChildViewById(rootView, R.id.tvSpeed),
          ViewBindings.findChildViewById(rootView, R.id.ivRank));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
