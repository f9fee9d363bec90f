/*
 * Binds the activity_change_info layout to typed fields. inflate builds the view tree from that
 * layout and passes its root to bind, which finds each required child by ID and either builds the
 * binding or throws, naming the missing ID. The two password rows are included sub-layouts, so
 * bind wraps each found view with IncludePasswordInputBinding.bind rather than storing a raw view.
 * getRoot returns the root that bind casts to ConstraintLayout, so the layout's root element must
 * be a ConstraintLayout.
 */
package com.dalrarix.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.view.TitleBar;
import com.dalrarix.user.R;
import com.dalrarix.view.VerifyEditText;

public final class ActivityChangeInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPassword;

  @NonNull
  public final ConstraintLayout clVerifyCode;

  @NonNull
  public final VerifyEditText etCode;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvStateInfo;

  @NonNull
  public final TextView tvStateTitle;

  @NonNull
  public final TextView tvVerifyCode;

  /**
   * Holds IncludePasswordInputBinding.bind applied to the view found under R.id.vPasswordConfirm,
   * not the view itself.
   */
  @NonNull
  public final IncludePasswordInputBinding vPasswordConfirm;

  @NonNull
  public final IncludePasswordInputBinding vPasswordInput;

  private ActivityChangeInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPassword, @NonNull ConstraintLayout clVerifyCode,
      @NonNull VerifyEditText etCode, @NonNull EditText etEmail, @NonNull EditText etPhone,
      @NonNull TitleBar titleBar, @NonNull TextView tvNext, @NonNull TextView tvStateInfo,
      @NonNull TextView tvStateTitle, @NonNull TextView tvVerifyCode,
      @NonNull IncludePasswordInputBinding vPasswordConfirm,
      @NonNull IncludePasswordInputBinding vPasswordInput) {
    this.rootView = rootView;
    this.clPassword = clPassword;
    this.clVerifyCode = clVerifyCode;
    this.etCode = etCode;
    this.etEmail = etEmail;
    this.etPhone = etPhone;
    this.titleBar = titleBar;
    this.tvNext = tvNext;
    this.tvStateInfo = tvStateInfo;
    this.tvStateTitle = tvStateTitle;
    this.tvVerifyCode = tvVerifyCode;
    this.vPasswordConfirm = vPasswordConfirm;
    this.vPasswordInput = vPasswordInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_* attributes on the layout's root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the parent still supplies layout params while inflate
    // returns the layout root; passing true would make inflate return the parent instead, and bind
    // would search the wrong tree.
    View root = inflater.inflate(R.layout.activity_change_info, parent, false);
    if (attachToParent) {
      // parent is @Nullable, so calling with attachToParent true and a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeInfoBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // Labeled block: any missing view breaks out to the throw below, and reaching the return means
    // all twelve children were found.
    missingId: {
      id = R.id.clPassword;
      // Lookups run in field order, so when several views are missing the error names the first
      // one, for example clPassword rather than etCode.
      ConstraintLayout clPassword = ViewBindings.findChildViewById(rootView, id);
      if (clPassword == null) {
        break missingId;
      }

      id = R.id.clVerifyCode;
      ConstraintLayout clVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (clVerifyCode == null) {
        break missingId;
      }

      id = R.id.etCode;
      VerifyEditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvNext;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvStateInfo;
      TextView tvStateInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvStateInfo == null) {
        break missingId;
      }

      id = R.id.tvStateTitle;
      TextView tvStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStateTitle == null) {
        break missingId;
      }

      id = R.id.tvVerifyCode;
      TextView tvVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyCode == null) {
        break missingId;
      }

      id = R.id.vPasswordConfirm;
      // Found as a plain View because it is the root of an included layout, which the next binding
      // call wraps.
      View vPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (vPasswordConfirm == null) {
        break missingId;
      }
      IncludePasswordInputBinding binding_vPasswordConfirm = IncludePasswordInputBinding.bind(vPasswordConfirm);

      id = R.id.vPasswordInput;
      View vPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (vPasswordInput == null) {
        break missingId;
      }
      IncludePasswordInputBinding binding_vPasswordInput = IncludePasswordInputBinding.bind(vPasswordInput);

      // Arguments must follow the constructor's parameter order; several share a type, such as the
      // four TextViews, so a swap would still compile but bind the wrong views.
      return new ActivityChangeInfoBinding((ConstraintLayout) rootView, clPassword, clVerifyCode,
          etCode, etEmail, etPhone, titleBar, tvNext, tvStateInfo, tvStateTitle, tvVerifyCode,
          binding_vPasswordConfirm, binding_vPasswordInput);
    }
    // getResourceName turns the numeric ID into its package:id/entry form, so the message reads as
    // a name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here with NullPointerException keeps a missing view from ever reaching a @NonNull
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
