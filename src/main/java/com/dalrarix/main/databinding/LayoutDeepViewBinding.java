/*
 * Holds typed references to the ConstraintLayout root of one inflated layout and to eighteen child
 * views found beneath it, so callers use fields instead of looking ids up themselves. Both inflate
 * methods load the layout resource and pass its root to bind. bind looks up each child id in a
 * fixed order and either builds the binding through the private constructor or throws a
 * NullPointerException naming the first id it could not find. Every field is final and set once,
 * so a binding stays tied to the view tree it was built from.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.view.ShineLayout;
import com.dalrarix.common.view.TouchWebView;
import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

public final class LayoutDeepViewBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShineLayout ivThinkLoading;

  @NonNull
  public final LinearLayout llBurn;

  @NonNull
  public final LinearLayout llCollapse;

  @NonNull
  public final LinearLayout llRunning;

  @NonNull
  public final LinearLayout llSource;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final LinearLayout llTokensInfo;

  @NonNull
  public final TouchWebView thinkWebView;

  @NonNull
  public final TextView tvBurn;

  @NonNull
  public final TextView tvBurnValue;

  @NonNull
  public final TextView tvFinalAnswer;

  @NonNull
  public final TextView tvRunning;

  @NonNull
  public final TextView tvRunningValue;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvSourceValue;

  @NonNull
  public final TextView tvThinkLoadError;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeValue;

  /**
   * Private, so an instance can only come from bind, which has already checked that none of the
   * child arguments is null.
   */
  private LayoutDeepViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShineLayout ivThinkLoading, @NonNull LinearLayout llBurn,
      @NonNull LinearLayout llCollapse, @NonNull LinearLayout llRunning,
      @NonNull LinearLayout llSource, @NonNull LinearLayout llTime,
      @NonNull LinearLayout llTokensInfo, @NonNull TouchWebView thinkWebView,
      @NonNull TextView tvBurn, @NonNull TextView tvBurnValue, @NonNull TextView tvFinalAnswer,
      @NonNull TextView tvRunning, @NonNull TextView tvRunningValue, @NonNull TextView tvSource,
      @NonNull TextView tvSourceValue, @NonNull TextView tvThinkLoadError, @NonNull TextView tvTime,
      @NonNull TextView tvTimeValue) {
    this.rootView = rootView;
    this.ivThinkLoading = ivThinkLoading;
    this.llBurn = llBurn;
    this.llCollapse = llCollapse;
    this.llRunning = llRunning;
    this.llSource = llSource;
    this.llTime = llTime;
    this.llTokensInfo = llTokensInfo;
    this.thinkWebView = thinkWebView;
    this.tvBurn = tvBurn;
    this.tvBurnValue = tvBurnValue;
    this.tvFinalAnswer = tvFinalAnswer;
    this.tvRunning = tvRunning;
    this.tvRunningValue = tvRunningValue;
    this.tvSource = tvSource;
    this.tvSourceValue = tvSourceValue;
    this.tvThinkLoadError = tvThinkLoadError;
    this.tvTime = tvTime;
    this.tvTimeValue = tvTimeValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeepViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root gets no layout params from a parent and the
    // caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeepViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but always false for attaching, so parent is used only to build the root's
    // layout params, and attaching is done separately below.
    View root = inflater.inflate(ResourceIdsMain.layoutDeepView, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws here even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static LayoutDeepViewBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    // Each id is assigned just before its lookup, so a break leaves id holding exactly the view
    // that was not found. For example, if llBurn is absent the error names llBurn, and no later
    // view is searched.
    missingId: {
      id = ViewIds.ivThinkLoading;
      // findChildViewById searches below the root, not the root itself. The result type comes from
      // the variable, so a view of another class under this id throws ClassCastException instead
      // of returning null.
      ShineLayout ivThinkLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivThinkLoading == null) {
        break missingId;
      }

      id = ViewIds.llBurn;
      LinearLayout llBurn = ViewBindings.findChildViewById(rootView, id);
      if (llBurn == null) {
        break missingId;
      }

      id = ViewIds.llCollapse;
      LinearLayout llCollapse = ViewBindings.findChildViewById(rootView, id);
      if (llCollapse == null) {
        break missingId;
      }

      id = ViewIds.llRunning;
      LinearLayout llRunning = ViewBindings.findChildViewById(rootView, id);
      if (llRunning == null) {
        break missingId;
      }

      id = ViewIds.llSource;
      LinearLayout llSource = ViewBindings.findChildViewById(rootView, id);
      if (llSource == null) {
        break missingId;
      }

      id = ViewIds.llTime;
      LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      id = ViewIds.llTokensInfo;
      LinearLayout llTokensInfo = ViewBindings.findChildViewById(rootView, id);
      if (llTokensInfo == null) {
        break missingId;
      }

      id = ViewIds.thinkWebView;
      TouchWebView thinkWebView = ViewBindings.findChildViewById(rootView, id);
      if (thinkWebView == null) {
        break missingId;
      }

      id = ViewIds.tvBurn;
      TextView tvBurn = ViewBindings.findChildViewById(rootView, id);
      if (tvBurn == null) {
        break missingId;
      }

      id = ViewIds.tvBurnValue;
      TextView tvBurnValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBurnValue == null) {
        break missingId;
      }

      id = ViewIds.tvFinalAnswer;
      TextView tvFinalAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvFinalAnswer == null) {
        break missingId;
      }

      id = ViewIds.tvRunning;
      TextView tvRunning = ViewBindings.findChildViewById(rootView, id);
      if (tvRunning == null) {
        break missingId;
      }

      id = ViewIds.tvRunningValue;
      TextView tvRunningValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRunningValue == null) {
        break missingId;
      }

      id = ViewIds.tvSource;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = ViewIds.tvSourceValue;
      TextView tvSourceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceValue == null) {
        break missingId;
      }

      id = ViewIds.tvThinkLoadError;
      TextView tvThinkLoadError = ViewBindings.findChildViewById(rootView, id);
      if (tvThinkLoadError == null) {
        break missingId;
      }

      id = ViewIds.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = ViewIds.tvTimeValue;
      TextView tvTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeValue == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The cast assumes the root is a
      // ConstraintLayout and throws ClassCastException for any other root passed to bind.
      return new LayoutDeepViewBinding((ConstraintLayout) rootView, ivThinkLoading, llBurn,
          llCollapse, llRunning, llSource, llTime, llTokensInfo, thinkWebView, tvBurn, tvBurnValue,
          tvFinalAnswer, tvRunning, tvRunningValue, tvSource, tvSourceValue, tvThinkLoadError,
          tvTime, tvTimeValue);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // identifies the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is thrown rather than returned as null, so every caller of bind or inflate either
    // gets a complete binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
