/*
 * Binds the twenty-one child views of the dialog_topic_share_extra layout, all below a
 * ConstraintLayout root. Among them are a password area (clPassword, etPassword, ivCheckPass), the
 * llErrorHint container with tvErrorHint, four SwitchCompat toggles, the tvDownload and tvHideList
 * labels each with a subtitle, and copy, back and action controls. Creation always runs through
 * bind, either directly on an existing view or after one of the inflate overloads builds the tree.
 * bind checks the children in field order and throws NullPointerException naming the first missing
 * id, so a returned binding has all fields set.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogTopicShareExtraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPassword;

  /**
   * An EditText, so callers read and change its content through the standard EditText API; this
   * binding sets no text or input type on it.
   */
  @NonNull
  public final EditText etPassword;

  @NonNull
  public final FrameLayout flCopy;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCheckPass;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final LinearLayout llErrorHint;

  /**
   * llOptions1 and llOptions2 are separate LinearLayouts; each is resolved and checked
   * independently, so both must exist in the layout.
   */
  @NonNull
  public final LinearLayout llOptions1;

  @NonNull
  public final LinearLayout llOptions2;

  @NonNull
  public final SwitchCompat scAnonymous;

  @NonNull
  public final SwitchCompat scDownload;

  @NonNull
  public final SwitchCompat scHideList;

  @NonNull
  public final SwitchCompat scPassword;

  @NonNull
  public final TextView tvComplete;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvDownloadSubtitle;

  @NonNull
  public final TextView tvErrorHint;

  @NonNull
  public final TextView tvHideList;

  @NonNull
  public final TextView tvHideListSubtitle;

  @NonNull
  public final TextView tvModify;

  private DialogTopicShareExtraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPassword, @NonNull EditText etPassword,
      @NonNull FrameLayout flCopy, @NonNull ImageView ivBack, @NonNull ImageView ivCheckPass,
      @NonNull ImageView ivCopy, @NonNull LinearLayout llErrorHint,
      @NonNull LinearLayout llOptions1, @NonNull LinearLayout llOptions2,
      @NonNull SwitchCompat scAnonymous, @NonNull SwitchCompat scDownload,
      @NonNull SwitchCompat scHideList, @NonNull SwitchCompat scPassword,
      @NonNull TextView tvComplete, @NonNull TextView tvConfirm, @NonNull TextView tvDownload,
      @NonNull TextView tvDownloadSubtitle, @NonNull TextView tvErrorHint,
      @NonNull TextView tvHideList, @NonNull TextView tvHideListSubtitle,
      @NonNull TextView tvModify) {
    // The private constructor only stores references; it is reached solely from bind, after every
    // lookup has returned non-null.
    this.rootView = rootView;
    this.clPassword = clPassword;
    this.etPassword = etPassword;
    this.flCopy = flCopy;
    this.ivBack = ivBack;
    this.ivCheckPass = ivCheckPass;
    this.ivCopy = ivCopy;
    this.llErrorHint = llErrorHint;
    this.llOptions1 = llOptions1;
    this.llOptions2 = llOptions2;
    this.scAnonymous = scAnonymous;
    this.scDownload = scDownload;
    this.scHideList = scHideList;
    this.scPassword = scPassword;
    this.tvComplete = tvComplete;
    this.tvConfirm = tvConfirm;
    this.tvDownload = tvDownload;
    this.tvDownloadSubtitle = tvDownloadSubtitle;
    this.tvErrorHint = tvErrorHint;
    this.tvHideList = tvHideList;
    this.tvHideListSubtitle = tvHideListSubtitle;
    this.tvModify = tvModify;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicShareExtraBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, giving a free-standing root without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicShareExtraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns this layout's root rather than parent; when
    // attachToParent is true the addView below attaches it, and a null parent then raises
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_topic_share_extra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicShareExtraBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so on a break it equals the failed id; if etPassword is
    // missing, clPassword is found first, id becomes R.id.etPassword, the check fails, and the
    // message names etPassword.
    int id;
    // Leaving the labeled block by break bypasses the constructor; control can reach the code
    // after the block only through a break, because the block ends in a return.
    missingId: {
      id = R.id.clPassword;
      ConstraintLayout clPassword = ViewBindings.findChildViewById(rootView, id);
      if (clPassword == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.flCopy;
      FrameLayout flCopy = ViewBindings.findChildViewById(rootView, id);
      if (flCopy == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCheckPass;
      ImageView ivCheckPass = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckPass == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.llErrorHint;
      LinearLayout llErrorHint = ViewBindings.findChildViewById(rootView, id);
      if (llErrorHint == null) {
        break missingId;
      }

      id = R.id.llOptions1;
      LinearLayout llOptions1 = ViewBindings.findChildViewById(rootView, id);
      if (llOptions1 == null) {
        break missingId;
      }

      id = R.id.llOptions2;
      LinearLayout llOptions2 = ViewBindings.findChildViewById(rootView, id);
      if (llOptions2 == null) {
        break missingId;
      }

      id = R.id.scAnonymous;
      SwitchCompat scAnonymous = ViewBindings.findChildViewById(rootView, id);
      if (scAnonymous == null) {
        break missingId;
      }

      id = R.id.scDownload;
      SwitchCompat scDownload = ViewBindings.findChildViewById(rootView, id);
      if (scDownload == null) {
        break missingId;
      }

      id = R.id.scHideList;
      SwitchCompat scHideList = ViewBindings.findChildViewById(rootView, id);
      if (scHideList == null) {
        break missingId;
      }

      id = R.id.scPassword;
      // The result is cast to SwitchCompat; a different view class under scPassword fails with
      // ClassCastException instead of the missing-view message.
      SwitchCompat scPassword = ViewBindings.findChildViewById(rootView, id);
      if (scPassword == null) {
        break missingId;
      }

      id = R.id.tvComplete;
      TextView tvComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvComplete == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tvDownloadSubtitle;
      TextView tvDownloadSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadSubtitle == null) {
        break missingId;
      }

      id = R.id.tvErrorHint;
      TextView tvErrorHint = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorHint == null) {
        break missingId;
      }

      id = R.id.tvHideList;
      TextView tvHideList = ViewBindings.findChildViewById(rootView, id);
      if (tvHideList == null) {
        break missingId;
      }

      id = R.id.tvHideListSubtitle;
      TextView tvHideListSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHideListSubtitle == null) {
        break missingId;
      }

      id = R.id.tvModify;
      TextView tvModify = ViewBindings.findChildViewById(rootView, id);
      if (tvModify == null) {
        break missingId;
      }

      // The twenty-two arguments follow the constructor's parameter order; since many share the
      // TextView type, a reordering would still compile and bind the wrong views.
      return new DialogTopicShareExtraBinding((ConstraintLayout) rootView, clPassword, etPassword,
          flCopy, ivBack, ivCheckPass, ivCopy, llErrorHint, llOptions1, llOptions2, scAnonymous,
          scDownload, scHideList, scPassword, tvComplete, tvConfirm, tvDownload, tvDownloadSubtitle,
          tvErrorHint, tvHideList, tvHideListSubtitle, tvModify);
    }
    // getResourceName converts the id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so the failure surfaces at bind time with the view's name,
    // instead of a binding being built with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
