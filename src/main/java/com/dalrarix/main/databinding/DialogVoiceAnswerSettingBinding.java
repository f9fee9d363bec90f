/*
 * Holds the eleven child views of the voice answer settings dialog, read from
 * dialog_voice_answer_setting: a back icon, cancel and confirm labels, two language choices, three
 * mode choices and three style choices. bind searches for them in declaration order. It either
 * returns a fully filled instance or throws, naming the first id it could not find. The class
 * keeps no selection state of its own; it only exposes the views.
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

import com.dalrarix.main.R;

public final class DialogVoiceAnswerSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvLanguageEn;

  @NonNull
  public final TextView tvLanguageZh;

  @NonNull
  public final TextView tvModeAuto;

  @NonNull
  public final TextView tvModeManual;

  @NonNull
  public final TextView tvModeQa;

  @NonNull
  public final TextView tvStyleInterview;

  @NonNull
  public final TextView tvStyleNormal;

  @NonNull
  public final TextView tvStyleTeleprompter;

  private DialogVoiceAnswerSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvLanguageEn, @NonNull TextView tvLanguageZh, @NonNull TextView tvModeAuto,
      @NonNull TextView tvModeManual, @NonNull TextView tvModeQa,
      @NonNull TextView tvStyleInterview, @NonNull TextView tvStyleNormal,
      @NonNull TextView tvStyleTeleprompter) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvLanguageEn = tvLanguageEn;
    this.tvLanguageZh = tvLanguageZh;
    this.tvModeAuto = tvModeAuto;
    this.tvModeManual = tvModeManual;
    this.tvModeQa = tvModeQa;
    this.tvStyleInterview = tvStyleInterview;
    this.tvStyleNormal = tvStyleNormal;
    this.tvStyleTeleprompter = tvStyleTeleprompter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceAnswerSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceAnswerSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching keeps the parent's layout params on the
    // root. When attachToParent is true, the parent must be non-null for the addView call below to
    // work.
    View root = inflater.inflate(R.layout.dialog_voice_answer_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceAnswerSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so a break leaves the missing view's id in id. For
    // example, if the layout lacks tvModeQa, the first seven lookups succeed and id becomes
    // R.id.tvModeQa. The break then skips the three style lookups, and the message names tvModeQa.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvLanguageEn;
      TextView tvLanguageEn = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageEn == null) {
        break missingId;
      }

      id = R.id.tvLanguageZh;
      TextView tvLanguageZh = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageZh == null) {
        break missingId;
      }

      id = R.id.tvModeAuto;
      TextView tvModeAuto = ViewBindings.findChildViewById(rootView, id);
      if (tvModeAuto == null) {
        break missingId;
      }

      id = R.id.tvModeManual;
      TextView tvModeManual = ViewBindings.findChildViewById(rootView, id);
      if (tvModeManual == null) {
        break missingId;
      }

      id = R.id.tvModeQa;
      TextView tvModeQa = ViewBindings.findChildViewById(rootView, id);
      if (tvModeQa == null) {
        break missingId;
      }

      id = R.id.tvStyleInterview;
      TextView tvStyleInterview = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleInterview == null) {
        break missingId;
      }

      id = R.id.tvStyleNormal;
      TextView tvStyleNormal = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleNormal == null) {
        break missingId;
      }

      id = R.id.tvStyleTeleprompter;
      TextView tvStyleTeleprompter = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleTeleprompter == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. Most of these are
      // TextView, so swapping two would still compile but would wire the wrong views to the
      // fields.
      return new DialogVoiceAnswerSettingBinding((ConstraintLayout) rootView, ivBack, tvCancel,
          tvConfirm, tvLanguageEn, tvLanguageZh, tvModeAuto, tvModeManual, tvModeQa,
          tvStyleInterview, tvStyleNormal, tvStyleTeleprompter);
    }
    // getResourceName resolves the id to its qualified name for the message. An id that is absent
    // from the resources would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
