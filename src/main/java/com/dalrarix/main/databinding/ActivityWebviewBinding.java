/*
 * Binds the activity_webview layout: a ConstraintLayout root holding a bottom container, a nested
 * bottom bar, back and more images, a TitleBar, a title text, a WebProgressView and a WebView from
 * com.tencent.smtt.sdk rather than android.webkit. bind looks up each child in order. For
 * clBottomView it calls BottomBarBinding.bind, so the bar's own seven children are reached through
 * a nested binding. A failure at either level throws a NullPointerException that names the first
 * absent ID at that level.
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

import com.dalrarix.common.view.TitleBar;
import com.dalrarix.main.R;
import com.dalrarix.view.WebProgressView;
import com.tencent.smtt.sdk.WebView;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  /**
   * Holds a BottomBarBinding rather than a View; its getRoot() is the view found under the
   * clBottomView ID.
   */
  @NonNull
  public final BottomBarBinding clBottomView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebProgressView vProgress;

  /**
   * The com.tencent.smtt.sdk WebView type, so settings and clients must come from that SDK, not
   * android.webkit.
   */
  @NonNull
  public final WebView webView;

  private ActivityWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull BottomBarBinding clBottomView,
      @NonNull ImageView ivBack, @NonNull ImageView ivMore, @NonNull TitleBar titleBar,
      @NonNull TextView tvTitle, @NonNull WebProgressView vProgress, @NonNull WebView webView) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.clBottomView = clBottomView;
    this.ivBack = ivBack;
    this.ivMore = ivMore;
    this.titleBar = titleBar;
    this.tvTitle = tvTitle;
    this.vProgress = vProgress;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view manually, returning the layout root; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.clBottomView;
      // Looked up as plain View because only BottomBarBinding.bind cares about its type: it must
      // be a ConstraintLayout that contains all seven bar children.
      View clBottomView = ViewBindings.findChildViewById(rootView, id);
      if (clBottomView == null) {
        break missingId;
      }
      // If the nested bind fails, it throws its own exception naming a bar ID, and this method's
      // error path is not reached.
      BottomBarBinding binding_clBottomView = BottomBarBinding.bind(clBottomView);

      // BottomBarBinding.bind requires an ivBack inside clBottomView, so two views with this ID
      // can exist under rootView. The search returns the first one it meets, so reordering the
      // layout can change which view this field gets.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vProgress;
      WebProgressView vProgress = ViewBindings.findChildViewById(rootView, id);
      if (vProgress == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The bottom bar is passed as its binding rather than a view, and the root must be a
      // ConstraintLayout or the cast throws.
      return new ActivityWebviewBinding((ConstraintLayout) rootView, clBottom, binding_clBottomView,
          ivBack, ivMore, titleBar, tvTitle, vProgress, webView);
    }
    // Reached only from a break, with id naming the first child of this layout that the search did
    // not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
