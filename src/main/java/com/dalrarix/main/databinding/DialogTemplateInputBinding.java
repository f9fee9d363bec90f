/*
 * Binds the dialog_template_input layout: image views ivBack and ivSend, RecyclerViews
 * rvCustomEdit and rvImage, three text views and a WebView wvInput. bind resolves all eight under
 * the given root, stopping at the first one missing, and only then calls the private constructor.
 * The inflate overloads produce the view tree and pass its root straight to bind.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogTemplateInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final RecyclerView rvCustomEdit;

  @NonNull
  public final RecyclerView rvImage;

  @NonNull
  public final TextView tvCustomConfirm;

  @NonNull
  public final TextView tvCustomEdit;

  @NonNull
  public final TextView tvTitle;

  /**
   * The WebView is only looked up here; this class applies no settings, client or content.
   */
  @NonNull
  public final WebView wvInput;

  /**
   * Private so that instances come only from bind, after every argument has been checked against
   * null.
   */
  private DialogTemplateInputBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivSend, @NonNull RecyclerView rvCustomEdit, @NonNull RecyclerView rvImage,
      @NonNull TextView tvCustomConfirm, @NonNull TextView tvCustomEdit, @NonNull TextView tvTitle,
      @NonNull WebView wvInput) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivSend = ivSend;
    this.rvCustomEdit = rvCustomEdit;
    this.rvImage = rvImage;
    this.tvCustomConfirm = tvCustomConfirm;
    this.tvCustomEdit = tvCustomEdit;
    this.tvTitle = tvTitle;
    this.wvInput = wvInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTemplateInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTemplateInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null when attachToParent is false; with attachToParent true, a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.dialog_template_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTemplateInputBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups share one id variable. Each is set right before its search, so the error path
    // after the block knows which one came back null.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.rvCustomEdit;
      RecyclerView rvCustomEdit = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomEdit == null) {
        break missingId;
      }

      id = R.id.rvImage;
      RecyclerView rvImage = ViewBindings.findChildViewById(rootView, id);
      if (rvImage == null) {
        break missingId;
      }

      id = R.id.tvCustomConfirm;
      TextView tvCustomConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomConfirm == null) {
        break missingId;
      }

      id = R.id.tvCustomEdit;
      TextView tvCustomEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomEdit == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wvInput;
      // findChildViewById is generic, so the cast to WebView happens at this assignment. A view of
      // another class under wvInput throws ClassCastException.
      WebView wvInput = ViewBindings.findChildViewById(rootView, id);
      if (wvInput == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Swapping same-typed views,
      // such as the two RecyclerViews or the three TextViews, would still compile.
      return new DialogTemplateInputBinding((ConstraintLayout) rootView, ivBack, ivSend,
          rvCustomEdit, rvImage, tvCustomConfirm, tvCustomEdit, tvTitle, wvInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
