/*
 * Gathers the fifteen child views of the voice stream input dialog from
 * dialog_voice_stream_input_ppt. They are three ConstraintLayout Groups, three icons, four labels,
 * a CurveBgView bottom background, three plain background views and a WaveLineView. bind searches
 * for them in declaration order and stops at the first missing id. The private constructor only
 * stores what bind found, so a returned instance has all fifteen set and none of them change
 * afterwards. The class has no behavior beyond lookup.
 */
package com.dalrarix.main.databinding;

import com.dalrarix.view.CurveBgView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.jaygoo.widget.wlv.WaveLineView;

public final class DialogVoiceStreamInputPptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Group sets the visibility of the views it references inside the ConstraintLayout. Which ids
   * it references comes from the layout, not from this class.
   */
  @NonNull
  public final Group groupCancel;

  @NonNull
  public final Group groupEdit;

  @NonNull
  public final Group groupMicNormal;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivMicSpeak;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvPreview;

  /**
   * CurveBgView and WaveLineView come from other packages. The lookups below need the layout to
   * declare these classes, or subclasses of them, under these ids.
   */
  @NonNull
  public final CurveBgView vBottomBg;

  @NonNull
  public final View vCancelBg;

  @NonNull
  public final View vEditBg;

  @NonNull
  public final View vSpeakingBg;

  @NonNull
  public final WaveLineView wlvVolume;

  private DialogVoiceStreamInputPptBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupCancel, @NonNull Group groupEdit, @NonNull Group groupMicNormal,
      @NonNull ImageView ivDown, @NonNull ImageView ivEdit, @NonNull ImageView ivMicSpeak,
      @NonNull TextView tvCancel, @NonNull TextView tvEdit, @NonNull TextView tvHint,
      @NonNull TextView tvPreview, @NonNull CurveBgView vBottomBg, @NonNull View vCancelBg,
      @NonNull View vEditBg, @NonNull View vSpeakingBg, @NonNull WaveLineView wlvVolume) {
    this.rootView = rootView;
    this.groupCancel = groupCancel;
    this.groupEdit = groupEdit;
    this.groupMicNormal = groupMicNormal;
    this.ivDown = ivDown;
    this.ivEdit = ivEdit;
    this.ivMicSpeak = ivMicSpeak;
    this.tvCancel = tvCancel;
    this.tvEdit = tvEdit;
    this.tvHint = tvHint;
    this.tvPreview = tvPreview;
    this.vBottomBg = vBottomBg;
    this.vCancelBg = vCancelBg;
    this.vEditBg = vEditBg;
    this.vSpeakingBg = vSpeakingBg;
    this.wlvVolume = wlvVolume;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceStreamInputPptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceStreamInputPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because inflate would otherwise return the parent instead of the
    // layout's own root, and bind needs that root. This is why attaching is a separate step.
    View root = inflater.inflate(R.layout.dialog_voice_stream_input_ppt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceStreamInputPptBinding bind(@NonNull View rootView) {
    int id;
    // Suppose the Groups and icons exist but tvHint is missing. The lookups from groupCancel
    // through tvEdit succeed, and id is left at R.id.tvHint. The six remaining searches are
    // skipped, and the exception message names tvHint.
    missingId: {
      id = R.id.groupCancel;
      Group groupCancel = ViewBindings.findChildViewById(rootView, id);
      if (groupCancel == null) {
        break missingId;
      }

      id = R.id.groupEdit;
      Group groupEdit = ViewBindings.findChildViewById(rootView, id);
      if (groupEdit == null) {
        break missingId;
      }

      id = R.id.groupMicNormal;
      Group groupMicNormal = ViewBindings.findChildViewById(rootView, id);
      if (groupMicNormal == null) {
        break missingId;
      }

      id = R.id.ivDown;
      ImageView ivDown = ViewBindings.findChildViewById(rootView, id);
      if (ivDown == null) {
        break missingId;
      }

      id = R.id.ivEdit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.ivMicSpeak;
      ImageView ivMicSpeak = ViewBindings.findChildViewById(rootView, id);
      if (ivMicSpeak == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvPreview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.vBottomBg;
      // Assigning to CurveBgView means a view of another class under vBottomBg fails here with
      // ClassCastException, before the null check runs.
      CurveBgView vBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (vBottomBg == null) {
        break missingId;
      }

      id = R.id.vCancelBg;
      View vCancelBg = ViewBindings.findChildViewById(rootView, id);
      if (vCancelBg == null) {
        break missingId;
      }

      id = R.id.vEditBg;
      View vEditBg = ViewBindings.findChildViewById(rootView, id);
      if (vEditBg == null) {
        break missingId;
      }

      id = R.id.vSpeakingBg;
      View vSpeakingBg = ViewBindings.findChildViewById(rootView, id);
      if (vSpeakingBg == null) {
        break missingId;
      }

      id = R.id.wlvVolume;
      // This is the last lookup; success here means all fifteen views were found.
      WaveLineView wlvVolume = ViewBindings.findChildViewById(rootView, id);
      if (wlvVolume == null) {
        break missingId;
      }

      // The arguments follow the constructor's order. Many of them share the types View, TextView
      // or ImageView, so a swap would compile but would attach the wrong views to the fields.
      return new DialogVoiceStreamInputPptBinding((ConstraintLayout) rootView, groupCancel,
          groupEdit, groupMicNormal, ivDown, ivEdit, ivMicSpeak, tvCancel, tvEdit, tvHint,
          tvPreview, vBottomBg, vCancelBg, vEditBg, vSpeakingBg, wlvVolume);
    }
    // The qualified resource name of the missing view goes into the message. An unknown id would
    // instead raise Resources.NotFoundException from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
