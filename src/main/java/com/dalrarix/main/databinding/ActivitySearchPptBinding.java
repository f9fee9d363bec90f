/*
 * Binds the activity_search_ppt layout, whose root is a ConstraintLayout, to typed view
 * references. inflate builds the view tree and passes it to bind, which looks up each child by
 * resource ID and stores it in a final public field. Six views are required, and a missing one
 * makes bind throw NullPointerException naming the first absent ID. Every other view is optional,
 * so its field may be null and callers must check it before use. The private constructor leaves
 * bind as the only way to build an instance.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ActivitySearchPptBinding implements ViewBinding {
  /**
   * The root is private and has no public field of its own, so callers reach it only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every field marked Nullable here, this holds whatever the lookup returned, so it is null
   * whenever the inflated tree has no view with this ID.
   */
  @Nullable
  public final View centerClick;

  @Nullable
  public final ConstraintLayout clBarContainer;

  @Nullable
  public final ConstraintLayout clTitle;

  @Nullable
  public final ConstraintLayout clTopBar;

  @Nullable
  public final FrameLayout flIndicator;

  @Nullable
  public final FrameLayout flToolContainer;

  @Nullable
  public final AppCompatImageView ivDown;

  @Nullable
  public final AppCompatImageView ivExport;

  @Nullable
  public final AppCompatImageView ivLandSpace;

  /**
   * This is one of the required views, so bind never returns a binding without it.
   */
  @NonNull
  public final AppCompatImageView ivLoading;

  @Nullable
  public final AppCompatImageView ivPptGoNext;

  @Nullable
  public final AppCompatImageView ivPptGoPrev;

  @Nullable
  public final AppCompatImageView ivShare;

  @Nullable
  public final LinearLayout llLandscape;

  @NonNull
  public final RecyclerView rvIndicator;

  @Nullable
  public final View space1;

  @Nullable
  public final View space2;

  @NonNull
  public final AppCompatTextView tvPage;

  @NonNull
  public final AppCompatTextView tvRetry;

  @Nullable
  public final View vMask;

  @Nullable
  public final View viewEndClick;

  @Nullable
  public final View viewStartClick;

  @NonNull
  public final WebView wvContent;

  @NonNull
  public final WebView wvLoading;

  /**
   * Optional views arrive here possibly null. Only the required ones are guaranteed by bind, and
   * the constructor itself checks nothing.
   */
  private ActivitySearchPptBinding(@NonNull ConstraintLayout rootView, @Nullable View centerClick,
      @Nullable ConstraintLayout clBarContainer, @Nullable ConstraintLayout clTitle,
      @Nullable ConstraintLayout clTopBar, @Nullable FrameLayout flIndicator,
      @Nullable FrameLayout flToolContainer, @Nullable AppCompatImageView ivDown,
      @Nullable AppCompatImageView ivExport, @Nullable AppCompatImageView ivLandSpace,
      @NonNull AppCompatImageView ivLoading, @Nullable AppCompatImageView ivPptGoNext,
      @Nullable AppCompatImageView ivPptGoPrev, @Nullable AppCompatImageView ivShare,
      @Nullable LinearLayout llLandscape, @NonNull RecyclerView rvIndicator, @Nullable View space1,
      @Nullable View space2, @NonNull AppCompatTextView tvPage, @NonNull AppCompatTextView tvRetry,
      @Nullable View vMask, @Nullable View viewEndClick, @Nullable View viewStartClick,
      @NonNull WebView wvContent, @NonNull WebView wvLoading) {
    this.rootView = rootView;
    this.centerClick = centerClick;
    this.clBarContainer = clBarContainer;
    this.clTitle = clTitle;
    this.clTopBar = clTopBar;
    this.flIndicator = flIndicator;
    this.flToolContainer = flToolContainer;
    this.ivDown = ivDown;
    this.ivExport = ivExport;
    this.ivLandSpace = ivLandSpace;
    this.ivLoading = ivLoading;
    this.ivPptGoNext = ivPptGoNext;
    this.ivPptGoPrev = ivPptGoPrev;
    this.ivShare = ivShare;
    this.llLandscape = llLandscape;
    this.rvIndicator = rvIndicator;
    this.space1 = space1;
    this.space2 = space2;
    this.tvPage = tvPage;
    this.tvRetry = tvRetry;
    this.vMask = vMask;
    this.viewEndClick = viewEndClick;
    this.viewStartClick = viewStartClick;
    this.wvContent = wvContent;
    this.wvLoading = wvLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchPptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the returned view is the layout root, which bind
    // later casts to ConstraintLayout. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search_ppt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Optional and required lookups are interleaved in field order, and only the required ones can
   * end the block early.
   */
  @NonNull
  public static ActivitySearchPptBinding bind(@NonNull View rootView) {
    // Optional views may be absent and stay null; the first missing required view is reported.
    int id;
    missingId: {
      // Optional lookups pass the ID directly and leave id untouched, so a null result is simply
      // stored and id keeps pointing at the last required view tried.
      View centerClick = ViewBindings.findChildViewById(rootView, R.id.centerClick);

      ConstraintLayout clBarContainer = ViewBindings.findChildViewById(rootView, R.id.clBarContainer);

      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, R.id.clTitle);

      ConstraintLayout clTopBar = ViewBindings.findChildViewById(rootView, R.id.clTopBar);

      FrameLayout flIndicator = ViewBindings.findChildViewById(rootView, R.id.flIndicator);

      FrameLayout flToolContainer = ViewBindings.findChildViewById(rootView, R.id.flToolContainer);

      AppCompatImageView ivDown = ViewBindings.findChildViewById(rootView, R.id.ivDown);

      AppCompatImageView ivExport = ViewBindings.findChildViewById(rootView, R.id.ivExport);

      AppCompatImageView ivLandSpace = ViewBindings.findChildViewById(rootView, R.id.ivLandSpace);

      // id is set before each required lookup so that the error path can name it. For example, if
      // wvContent is missing, id holds R.id.wvContent, not the ID of viewStartClick, which was
      // looked up just before it.
      id = R.id.ivLoading;
      AppCompatImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      AppCompatImageView ivPptGoNext = ViewBindings.findChildViewById(rootView, R.id.ivPptGoNext);

      AppCompatImageView ivPptGoPrev = ViewBindings.findChildViewById(rootView, R.id.ivPptGoPrev);

      AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, R.id.ivShare);

      LinearLayout llLandscape = ViewBindings.findChildViewById(rootView, R.id.llLandscape);

      id = R.id.rvIndicator;
      RecyclerView rvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rvIndicator == null) {
        break missingId;
      }

      View space1 = ViewBindings.findChildViewById(rootView, R.id.space1);

      View space2 = ViewBindings.findChildViewById(rootView, R.id.space2);

      id = R.id.tvPage;
      AppCompatTextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      AppCompatTextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      View vMask = ViewBindings.findChildViewById(rootView, R.id.vMask);

      View viewEndClick = ViewBindings.findChildViewById(rootView, R.id.viewEndClick);

      View viewStartClick = ViewBindings.findChildViewById(rootView, R.id.viewStartClick);

      id = R.id.wvContent;
      WebView wvContent = ViewBindings.findChildViewById(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      id = R.id.wvLoading;
      WebView wvLoading = ViewBindings.findChildViewById(rootView, id);
      if (wvLoading == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all required lookups have succeeded.
      // A root of another type therefore fails with ClassCastException rather than with the
      // missing-view error.
      return new ActivitySearchPptBinding((ConstraintLayout) rootView, centerClick, clBarContainer,
          clTitle, clTopBar, flIndicator, flToolContainer, ivDown, ivExport, ivLandSpace, ivLoading,
          ivPptGoNext, ivPptGoPrev, ivShare, llLandscape, rvIndicator, space1, space2, tvPage,
          tvRetry, vMask, viewEndClick, viewStartClick, wvContent, wvLoading);
    }
    // This path is reached only by a break from a required lookup. A missing optional view never
    // leads here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
