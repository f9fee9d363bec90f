/*
 * Holds typed references to the views of the activity_meta_ppt layout, so callers can reach them
 * without their own findViewById calls. inflate builds the view tree and hands its root to bind.
 * bind looks up nineteen required views one by one and throws if any is absent, then looks up
 * seven optional ones that may come back null. Instances are created only through bind, so every
 * field points into the same tree that getRoot returns. The fields are final, so views added or
 * swapped in the tree afterwards are not picked up.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ActivityMetaPptBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the view it receives to ConstraintLayout, so a layout
   * with any other root type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clGuide;

  @NonNull
  public final FrameLayout flAnim;

  @NonNull
  public final FrameLayout flIndicator;

  @NonNull
  public final ImageView ivExport;

  @NonNull
  public final ImageView ivPraise;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ProgressBar pbPlay;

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
  public final TextView tvPublish;

  @NonNull
  public final TextView tvRevert;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewEndClick;

  @NonNull
  public final View viewStartClick;

  @NonNull
  public final WebView wvContent;

  /**
   * This field and those below are nullable because bind fetches them without a check; if the
   * inflated layout lacks one of these ids, that field is null instead of bind throwing, so
   * callers must null-check them.
   */
  @Nullable
  public final TextView tvAuthor;

  @Nullable
  public final TextView tvSpeed;

  @Nullable
  public final ImageView ivRank;

  @Nullable
  public final View clBarContainer;

  @Nullable
  public final TextView tvAsk;

  @Nullable
  public final TextView tvSetting;

  @Nullable
  public final TextView tvStatistics;

  /**
   * Private, so bind is the only way to build a binding, and every required argument has already
   * passed its null check.
   */
  private ActivityMetaPptBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clGuide, @NonNull FrameLayout flAnim,
      @NonNull FrameLayout flIndicator, @NonNull ImageView ivExport, @NonNull ImageView ivPraise,
      @NonNull ImageView ivShare, @NonNull ProgressBar pbPlay, @NonNull RecyclerView rvIndicator,
      @NonNull TextView tvCaption, @NonNull TextView tvChapter, @NonNull TextView tvPage,
      @NonNull TextView tvPageLand, @NonNull TextView tvPageLand2, @NonNull TextView tvPublish,
      @NonNull TextView tvRevert, @NonNull TextView tvTitle, @NonNull View viewEndClick,
      @NonNull View viewStartClick, @NonNull WebView wvContent, @Nullable TextView tvAuthor,
      @Nullable TextView tvSpeed, @Nullable ImageView ivRank, @Nullable View clBarContainer,
      @Nullable TextView tvAsk, @Nullable TextView tvSetting, @Nullable TextView tvStatistics) {
    this.rootView = rootView;
    this.clGuide = clGuide;
    this.flAnim = flAnim;
    this.flIndicator = flIndicator;
    this.ivExport = ivExport;
    this.ivPraise = ivPraise;
    this.ivShare = ivShare;
    this.pbPlay = pbPlay;
    this.rvIndicator = rvIndicator;
    this.tvCaption = tvCaption;
    this.tvChapter = tvChapter;
    this.tvPage = tvPage;
    this.tvPageLand = tvPageLand;
    this.tvPageLand2 = tvPageLand2;
    this.tvPublish = tvPublish;
    this.tvRevert = tvRevert;
    this.tvTitle = tvTitle;
    this.viewEndClick = viewEndClick;
    this.viewStartClick = viewStartClick;
    this.wvContent = wvContent;
    this.tvAuthor = tvAuthor;
    this.tvSpeed = tvSpeed;
    this.ivRank = ivRank;
    this.clBarContainer = clBarContainer;
    this.tvAsk = tvAsk;
    this.tvSetting = tvSetting;
    this.tvStatistics = tvStatistics;
  }

  /**
   * Returns the same ConstraintLayout on each call, the one bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater does not apply the root's own layout_ attributes, and the root
   * is left detached for the caller to attach.
   */
  @NonNull
  public static ActivityMetaPptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMetaPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes become matching LayoutParams;
    // attaching is always false here and is done below by addView, so this call returns the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_meta_ppt, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so it must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMetaPptBinding bind(@NonNull View rootView) {
    // Set before each required lookup, so when a check breaks out of the block it still holds the
    // id that was not found, for the message below.
    int id;
    // Each required lookup either keeps its view or breaks out of this block, and the code after
    // the block runs only on such a break. findChildViewById searches the root's descendants in
    // child order, not the root itself, and returns the first match if an id repeats. A root that
    // is not a ViewGroup therefore fails on clGuide, the first id.
    missingId: {
      id = R.id.clGuide;
      ConstraintLayout clGuide = ViewBindings.findChildViewById(rootView, id);
      if (clGuide == null) {
        break missingId;
      }

      id = R.id.flAnim;
      FrameLayout flAnim = ViewBindings.findChildViewById(rootView, id);
      if (flAnim == null) {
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

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.pbPlay;
      ProgressBar pbPlay = ViewBindings.findChildViewById(rootView, id);
      if (pbPlay == null) {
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

      id = R.id.tvPublish;
      TextView tvPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvPublish == null) {
        break missingId;
      }

      id = R.id.tvRevert;
      TextView tvRevert = ViewBindings.findChildViewById(rootView, id);
      if (tvRevert == null) {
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

      id = R.id.wvContent;
      WebView wvContent = ViewBindings.findChildViewById(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      // Arguments follow the constructor's order: the required views are the locals checked above,
      // and the optional ones are fetched here and passed on as found, null included.
      return new ActivityMetaPptBinding((ConstraintLayout) rootView, clGuide, flAnim, flIndicator,
          ivExport, ivPraise, ivShare, pbPlay, rvIndicator, tvCaption, tvChapter, tvPage,
          tvPageLand, tvPageLand2, tvPublish, tvRevert, tvTitle, viewEndClick, viewStartClick,
          wvContent, ViewBindings.findChildViewById(rootView, R.id.tvAuthor),
          ViewBindings.findChildViewById(rootView, R.id.tvSpeed),
          ViewBindings.findChildViewById(rootView, R.id.ivRank),
          ViewBindings.findChildViewById(rootView, R.id.clBarContainer),
          ViewBindings.findChildViewById(rootView, R.id.tvAsk),
          ViewBindings.findChildViewById(rootView, R.id.tvSetting),
          ViewBindings.findChildViewById(rootView, R.id.tvStatistics));
    }
    // getResourceName turns the int id into its package:type/name form, for example a name ending
    // in "id/flAnim" if that view were missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a layout mismatch as this NullPointerException; no binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
