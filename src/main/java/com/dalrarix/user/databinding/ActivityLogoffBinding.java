/*
 * Gives typed, non-null references to the seven required children of the activity_logoff layout.
 * Among them are a nested ConstraintLayout, a TitleBar and a WebView from the com.tencent.smtt.sdk
 * package. inflate creates the tree and passes it to bind. bind looks the children up by id in
 * field order and either returns a complete binding or throws, naming the first missing id.
 */
package com.dalrarix.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.view.TitleBar;
import com.dalrarix.user.R;
import com.tencent.smtt.sdk.WebView;

public final class ActivityLogoffBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCommit;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final ConstraintLayout clPolicy;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvUserName;

  /**
   * Typed as com.tencent.smtt.sdk.WebView, so the view at R.id.webView must be of that class. A
   * view of another class there fails in bind with ClassCastException rather than with the
   * missing-id exception.
   */
  @NonNull
  public final WebView webView;

  private ActivityLogoffBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCommit,
      @NonNull CheckBox cbAgreement, @NonNull ConstraintLayout clPolicy,
      @NonNull LinearLayout llResult, @NonNull TitleBar titleBar, @NonNull TextView tvUserName,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnCommit = btnCommit;
    this.cbAgreement = cbAgreement;
    this.clPolicy = clPolicy;
    this.llResult = llResult;
    this.titleBar = titleBar;
    this.tvUserName = tvUserName;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogoffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogoffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root is created detached, then added to parent only when attachToParent is true, and in that
    // case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_logoff, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogoffBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, and a null result breaks out with it. For example, a
    // layout lacking llResult reports R.id.llResult once btnCommit, cbAgreement and clPolicy have
    // been found.
    missingId: {
      id = R.id.btnCommit;
      TextView btnCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.cbAgreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.clPolicy;
      ConstraintLayout clPolicy = ViewBindings.findChildViewById(rootView, id);
      if (clPolicy == null) {
        break missingId;
      }

      id = R.id.llResult;
      LinearLayout llResult = ViewBindings.findChildViewById(rootView, id);
      if (llResult == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the inflated or supplied root to be a ConstraintLayout. Any other root
      // class throws ClassCastException here, after all lookups have succeeded.
      return new ActivityLogoffBinding((ConstraintLayout) rootView, btnCommit, cbAgreement,
          clPolicy, llResult, titleBar, tvUserName, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
