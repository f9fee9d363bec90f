/*
 * Binds the dialog_ppt_play_setting tree, exposing nineteen typed children: eight
 * ConstraintLayouts, a LinearLayout, a SwitchCompat, seven TextViews and two plain Views. Both
 * inflate overloads inflate the layout and pass the root to bind. bind looks up every child by id
 * in a fixed sequence and builds the binding only when all nineteen are found. Otherwise it throws
 * a NullPointerException naming the first missing id. Every field is final, so the references stay
 * fixed for the binding's life.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptPlaySettingBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind obtains it by casting the view it is given, so the layout's root
   * must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This and the next seven fields are typed ConstraintLayout, so in the layout each of their ids
   * must sit on a ConstraintLayout or a subclass; otherwise bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout clDelete;

  @NonNull
  public final ConstraintLayout clForm;

  @NonNull
  public final ConstraintLayout clLevel;

  @NonNull
  public final ConstraintLayout clPptLanguage;

  @NonNull
  public final ConstraintLayout clPptStyle;

  @NonNull
  public final ConstraintLayout clSubtitles;

  @NonNull
  public final ConstraintLayout clVoice;

  @NonNull
  public final ConstraintLayout clVoiceLanguage;

  @NonNull
  public final LinearLayout llItems;

  /**
   * Typed as the AppCompat SwitchCompat, so a view of another switch class under this id fails the
   * cast in bind.
   */
  @NonNull
  public final SwitchCompat scSubtitles;

  /**
   * This and the following six TextView fields are each looked up separately, and the absence of
   * any one of them aborts the whole bind.
   */
  @NonNull
  public final TextView tvForm;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvPptLanguage;

  @NonNull
  public final TextView tvPptStyle;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvVoice;

  @NonNull
  public final TextView tvVoiceLanguage;

  /**
   * viewLine and viewTop are plain Views, so their lookups can only fail by being absent, never by
   * type.
   */
  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewTop;

  /**
   * All twenty parameters are assigned one to one; many share a type, so the order here must match
   * the call in bind exactly.
   */
  private DialogPptPlaySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDelete, @NonNull ConstraintLayout clForm,
      @NonNull ConstraintLayout clLevel, @NonNull ConstraintLayout clPptLanguage,
      @NonNull ConstraintLayout clPptStyle, @NonNull ConstraintLayout clSubtitles,
      @NonNull ConstraintLayout clVoice, @NonNull ConstraintLayout clVoiceLanguage,
      @NonNull LinearLayout llItems, @NonNull SwitchCompat scSubtitles, @NonNull TextView tvForm,
      @NonNull TextView tvLevel, @NonNull TextView tvPptLanguage, @NonNull TextView tvPptStyle,
      @NonNull TextView tvSure, @NonNull TextView tvVoice, @NonNull TextView tvVoiceLanguage,
      @NonNull View viewLine, @NonNull View viewTop) {
    this.rootView = rootView;
    this.clDelete = clDelete;
    this.clForm = clForm;
    this.clLevel = clLevel;
    this.clPptLanguage = clPptLanguage;
    this.clPptStyle = clPptStyle;
    this.clSubtitles = clSubtitles;
    this.clVoice = clVoice;
    this.clVoiceLanguage = clVoiceLanguage;
    this.llItems = llItems;
    this.scSubtitles = scSubtitles;
    this.tvForm = tvForm;
    this.tvLevel = tvLevel;
    this.tvPptLanguage = tvPptLanguage;
    this.tvPptStyle = tvPptStyle;
    this.tvSure = tvSure;
    this.tvVoice = tvVoice;
    this.tvVoiceLanguage = tvVoiceLanguage;
    this.viewLine = viewLine;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptPlaySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptPlaySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false for attach gives the root layout params for that parent
    // without adding it. The add happens below only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ppt_play_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptPlaySettingBinding bind(@NonNull View rootView) {
    int id;
    // id records each lookup before it is tried, so when the labeled block is left the error names
    // that child. Lookups run in the order written; with both clForm and tvSure missing, only
    // clForm is reported.
    missingId: {
      id = R.id.clDelete;
      ConstraintLayout clDelete = ViewBindings.findChildViewById(rootView, id);
      if (clDelete == null) {
        break missingId;
      }

      id = R.id.clForm;
      ConstraintLayout clForm = ViewBindings.findChildViewById(rootView, id);
      if (clForm == null) {
        break missingId;
      }

      id = R.id.clLevel;
      ConstraintLayout clLevel = ViewBindings.findChildViewById(rootView, id);
      if (clLevel == null) {
        break missingId;
      }

      id = R.id.clPptLanguage;
      ConstraintLayout clPptLanguage = ViewBindings.findChildViewById(rootView, id);
      if (clPptLanguage == null) {
        break missingId;
      }

      id = R.id.clPptStyle;
      ConstraintLayout clPptStyle = ViewBindings.findChildViewById(rootView, id);
      if (clPptStyle == null) {
        break missingId;
      }

      id = R.id.clSubtitles;
      ConstraintLayout clSubtitles = ViewBindings.findChildViewById(rootView, id);
      if (clSubtitles == null) {
        break missingId;
      }

      id = R.id.clVoice;
      ConstraintLayout clVoice = ViewBindings.findChildViewById(rootView, id);
      if (clVoice == null) {
        break missingId;
      }

      id = R.id.clVoiceLanguage;
      ConstraintLayout clVoiceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (clVoiceLanguage == null) {
        break missingId;
      }

      id = R.id.llItems;
      LinearLayout llItems = ViewBindings.findChildViewById(rootView, id);
      if (llItems == null) {
        break missingId;
      }

      id = R.id.scSubtitles;
      // The cast to SwitchCompat happens at this assignment, so a type mismatch throws here rather
      // than producing null.
      SwitchCompat scSubtitles = ViewBindings.findChildViewById(rootView, id);
      if (scSubtitles == null) {
        break missingId;
      }

      id = R.id.tvForm;
      TextView tvForm = ViewBindings.findChildViewById(rootView, id);
      if (tvForm == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvPptLanguage;
      TextView tvPptLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvPptLanguage == null) {
        break missingId;
      }

      id = R.id.tvPptStyle;
      TextView tvPptStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvPptStyle == null) {
        break missingId;
      }

      id = R.id.tvSure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tvVoice;
      TextView tvVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvVoice == null) {
        break missingId;
      }

      id = R.id.tvVoiceLanguage;
      TextView tvVoiceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceLanguage == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.viewTop;
      // Last of the nineteen lookups; reaching the return below means every required child exists
      // with the expected type.
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // Eight ConstraintLayout and seven TextView arguments share types, so swapping any two
      // compiles but binds the wrong views; keep this list in step with the constructor.
      return new DialogPptPlaySettingBinding((ConstraintLayout) rootView, clDelete, clForm, clLevel,
          clPptLanguage, clPptStyle, clSubtitles, clVoice, clVoiceLanguage, llItems, scSubtitles,
          tvForm, tvLevel, tvPptLanguage, tvPptStyle, tvSure, tvVoice, tvVoiceLanguage, viewLine,
          viewTop);
    }
    // getResourceName turns the numeric id into its resource name, giving a readable message for
    // the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
