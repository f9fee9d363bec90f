/*
 * Holds typed references to the views of the activity_generate_ppt layout, found once by id so
 * callers skip repeated lookups. Either inflate overload inflates that layout and hands the root
 * to bind, which looks up each of the twelve child views in a fixed order. The first id not found
 * stops the lookup and raises a NullPointerException naming that id. Otherwise every field is
 * filled, and none is null afterwards.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ActivityGeneratePptBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot; it is private, so callers reach it only through that
   * method.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ImageView ivDownloadIcon;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout llAddOutline;

  @NonNull
  public final LinearLayout llDownload;

  @NonNull
  public final LinearLayout llEditOutline;

  @NonNull
  public final LinearLayout llRandomOutline;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewEndClick;

  @NonNull
  public final View viewStartClick;

  @NonNull
  public final WebView wvLoading;

  /**
   * Private, so instances come only from bind, which passes only views it has actually found.
   */
  private ActivityGeneratePptBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull ImageView ivDownloadIcon,
      @NonNull ImageView ivShare, @NonNull LinearLayout llAddOutline,
      @NonNull LinearLayout llDownload, @NonNull LinearLayout llEditOutline,
      @NonNull LinearLayout llRandomOutline, @NonNull TextView tvPage, @NonNull TextView tvTitle,
      @NonNull View viewEndClick, @NonNull View viewStartClick, @NonNull WebView wvLoading) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.ivDownloadIcon = ivDownloadIcon;
    this.ivShare = ivShare;
    this.llAddOutline = llAddOutline;
    this.llDownload = llDownload;
    this.llEditOutline = llEditOutline;
    this.llRandomOutline = llRandomOutline;
    this.tvPage = tvPage;
    this.tvTitle = tvTitle;
    this.viewEndClick = viewEndClick;
    this.viewStartClick = viewStartClick;
    this.wvLoading = wvLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGeneratePptBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGeneratePptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent still supplies layout params for the root, while
    // the actual attach is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_generate_ppt, parent, false);
    // When attachToParent is true, parent must be non-null; with a null parent, addView is called
    // on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGeneratePptBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // missing.
    int id;
    // Any break out of this labeled block skips the return and falls through to the throw below.
    // For example, if tvPage is absent, id is R.id.tvPage when the block exits.
    missingId: {
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.ivDownloadIcon;
      ImageView ivDownloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadIcon == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.llAddOutline;
      LinearLayout llAddOutline = ViewBindings.findChildViewById(rootView, id);
      if (llAddOutline == null) {
        break missingId;
      }

      id = R.id.llDownload;
      LinearLayout llDownload = ViewBindings.findChildViewById(rootView, id);
      if (llDownload == null) {
        break missingId;
      }

      id = R.id.llEditOutline;
      LinearLayout llEditOutline = ViewBindings.findChildViewById(rootView, id);
      if (llEditOutline == null) {
        break missingId;
      }

      id = R.id.llRandomOutline;
      LinearLayout llRandomOutline = ViewBindings.findChildViewById(rootView, id);
      if (llRandomOutline == null) {
        break missingId;
      }

      id = R.id.tvPage;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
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

      id = R.id.wvLoading;
      WebView wvLoading = ViewBindings.findChildViewById(rootView, id);
      if (wvLoading == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The cast throws ClassCastException if the
      // given root is not a ConstraintLayout.
      return new ActivityGeneratePptBinding((ConstraintLayout) rootView, clBottom, ivDownloadIcon,
          ivShare, llAddOutline, llDownload, llEditOutline, llRandomOutline, tvPage, tvTitle,
          viewEndClick, viewStartClick, wvLoading);
    }
    // Turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
