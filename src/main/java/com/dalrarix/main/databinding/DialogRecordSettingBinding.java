/*
 * Binds the dialog_record_setting layout to nineteen required child views: five ConstraintLayout
 * containers, twelve text views and two plain views. inflate creates the tree and passes its root
 * to bind. bind checks every id in a fixed order, stops at the first absence and throws with that
 * id's resource name, so a constructed instance never has a null field. The root is held privately
 * and returned by getRoot, and all fields are final.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogRecordSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The containers are typed as ConstraintLayout. If the layout changes one of them to another
   * ViewGroup, bind fails with ClassCastException rather than the missing-id error.
   */
  @NonNull
  public final ConstraintLayout clAll;

  @NonNull
  public final ConstraintLayout clMic;

  @NonNull
  public final ConstraintLayout clSystem;

  @NonNull
  public final ConstraintLayout clTips;

  @NonNull
  public final ConstraintLayout clTips2;

  @NonNull
  public final TextView tvAll;

  /**
   * TextView has no checked state of its own, so any selection shown through tvAllCheck,
   * tvMicCheck or tvSystemCheck must be driven by the caller.
   */
  @NonNull
  public final TextView tvAllCheck;

  @NonNull
  public final TextView tvAllContent;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvLearn;

  @NonNull
  public final TextView tvMic;

  @NonNull
  public final TextView tvMicCheck;

  @NonNull
  public final TextView tvMicContent;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSystem;

  @NonNull
  public final TextView tvSystemCheck;

  @NonNull
  public final TextView tvSystemContent;

  /**
   * Typed as plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View viewCopy;

  @NonNull
  public final View viewCopy2;

  /**
   * Private; the nineteen arguments arrive already checked by bind, in the same order as the
   * fields.
   */
  private DialogRecordSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAll, @NonNull ConstraintLayout clMic,
      @NonNull ConstraintLayout clSystem, @NonNull ConstraintLayout clTips,
      @NonNull ConstraintLayout clTips2, @NonNull TextView tvAll, @NonNull TextView tvAllCheck,
      @NonNull TextView tvAllContent, @NonNull TextView tvCancel, @NonNull TextView tvLearn,
      @NonNull TextView tvMic, @NonNull TextView tvMicCheck, @NonNull TextView tvMicContent,
      @NonNull TextView tvSave, @NonNull TextView tvSystem, @NonNull TextView tvSystemCheck,
      @NonNull TextView tvSystemContent, @NonNull View viewCopy, @NonNull View viewCopy2) {
    this.rootView = rootView;
    this.clAll = clAll;
    this.clMic = clMic;
    this.clSystem = clSystem;
    this.clTips = clTips;
    this.clTips2 = clTips2;
    this.tvAll = tvAll;
    this.tvAllCheck = tvAllCheck;
    this.tvAllContent = tvAllContent;
    this.tvCancel = tvCancel;
    this.tvLearn = tvLearn;
    this.tvMic = tvMic;
    this.tvMicCheck = tvMicCheck;
    this.tvMicContent = tvMicContent;
    this.tvSave = tvSave;
    this.tvSystem = tvSystem;
    this.tvSystemCheck = tvSystemCheck;
    this.tvSystemContent = tvSystemContent;
    this.viewCopy = viewCopy;
    this.viewCopy2 = viewCopy2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root given to bind, narrowed to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static DialogRecordSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching; the caller adds getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecordSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root. With true it would return
    // parent, which bind could not use as the dialog root.
    View root = inflater.inflate(R.layout.dialog_record_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecordSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each check below assigns id before its lookup, then either continues or breaks to the throw,
    // so id is correct at the break.
    missingId: {
      id = R.id.clAll;
      ConstraintLayout clAll = ViewBindings.findChildViewById(rootView, id);
      if (clAll == null) {
        break missingId;
      }

      id = R.id.clMic;
      ConstraintLayout clMic = ViewBindings.findChildViewById(rootView, id);
      if (clMic == null) {
        break missingId;
      }

      id = R.id.clSystem;
      ConstraintLayout clSystem = ViewBindings.findChildViewById(rootView, id);
      if (clSystem == null) {
        break missingId;
      }

      id = R.id.clTips;
      ConstraintLayout clTips = ViewBindings.findChildViewById(rootView, id);
      if (clTips == null) {
        break missingId;
      }

      id = R.id.clTips2;
      ConstraintLayout clTips2 = ViewBindings.findChildViewById(rootView, id);
      if (clTips2 == null) {
        break missingId;
      }

      id = R.id.tvAll;
      TextView tvAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tvAllCheck;
      TextView tvAllCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvAllCheck == null) {
        break missingId;
      }

      id = R.id.tvAllContent;
      TextView tvAllContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAllContent == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvLearn;
      TextView tvLearn = ViewBindings.findChildViewById(rootView, id);
      if (tvLearn == null) {
        break missingId;
      }

      id = R.id.tvMic;
      TextView tvMic = ViewBindings.findChildViewById(rootView, id);
      if (tvMic == null) {
        break missingId;
      }

      id = R.id.tvMicCheck;
      TextView tvMicCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvMicCheck == null) {
        break missingId;
      }

      id = R.id.tvMicContent;
      TextView tvMicContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMicContent == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvSystem;
      TextView tvSystem = ViewBindings.findChildViewById(rootView, id);
      if (tvSystem == null) {
        break missingId;
      }

      id = R.id.tvSystemCheck;
      TextView tvSystemCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemCheck == null) {
        break missingId;
      }

      id = R.id.tvSystemContent;
      TextView tvSystemContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemContent == null) {
        break missingId;
      }

      id = R.id.viewCopy;
      View viewCopy = ViewBindings.findChildViewById(rootView, id);
      if (viewCopy == null) {
        break missingId;
      }

      // If every view except viewCopy2 is present, eighteen lookups succeed first and the thrown
      // message names viewCopy2.
      id = R.id.viewCopy2;
      View viewCopy2 = ViewBindings.findChildViewById(rootView, id);
      if (viewCopy2 == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. Many arguments share a
      // type, so a swap would still compile and bind the wrong views to fields.
      return new DialogRecordSettingBinding((ConstraintLayout) rootView, clAll, clMic, clSystem,
          clTips, clTips2, tvAll, tvAllCheck, tvAllContent, tvCancel, tvLearn, tvMic, tvMicCheck,
          tvMicContent, tvSave, tvSystem, tvSystemCheck, tvSystemContent, viewCopy, viewCopy2);
    }
    // getResourceName gives the package:type/name form, so a missing tvSave yields a message
    // ending in package:id/tvSave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
