/*
 * Binds the dialog_ppt_setting_confirm tree: a FrameLayout, two ConstraintLayout Groups, a close
 * ImageView and nineteen TextViews under a ConstraintLayout root. The TextViews include five sets
 * of title, colon and value views, one set each for level, PPT language, PPT style, scene and
 * voice language. Either inflate overload inflates the layout and passes its root to bind. bind
 * resolves all twenty-three children in written order and returns a binding only when every one is
 * found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptSettingConfirmBinding implements ViewBinding {
  /**
   * Exposed via getRoot; bind casts the given view to ConstraintLayout, so any other root class
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only FrameLayout here; the binding keeps its reference but adds nothing to it.
   */
  @NonNull
  public final FrameLayout flContainer;

  /**
   * ConstraintLayout Group helpers apply their visibility to the widgets they reference. bind
   * finds them by id like ordinary children, and each must be present.
   */
  @NonNull
  public final Group groupPptLanguage;

  @NonNull
  public final Group groupPptStyle;

  /**
   * ivClose, tvChange and tvConfirm are separate views, each required by bind and each given its
   * own listener, if any, by the caller.
   */
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Level, PPT language, PPT style, scene and voice language each have a value view, a Colon view
   * and a Title view. All fifteen are separate required lookups, so a layout that drops even one
   * colon view makes bind throw.
   */
  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvLevelColon;

  @NonNull
  public final TextView tvLevelTitle;

  @NonNull
  public final TextView tvPptLanguage;

  @NonNull
  public final TextView tvPptLanguageColon;

  @NonNull
  public final TextView tvPptLanguageTitle;

  @NonNull
  public final TextView tvPptStyle;

  @NonNull
  public final TextView tvPptStyleColon;

  @NonNull
  public final TextView tvPptStyleTitle;

  @NonNull
  public final TextView tvScene;

  @NonNull
  public final TextView tvSceneColon;

  @NonNull
  public final TextView tvSceneTitle;

  /**
   * A single heading TextView, separate from the five per-setting Title views.
   */
  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVoiceLanguage;

  @NonNull
  public final TextView tvVoiceLanguageColon;

  @NonNull
  public final TextView tvVoiceLanguageTitle;

  /**
   * Nineteen of these parameters are TextViews, so the compiler cannot catch a swapped pair; the
   * order here and in bind's call must match field by field.
   */
  private DialogPptSettingConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull Group groupPptLanguage,
      @NonNull Group groupPptStyle, @NonNull ImageView ivClose, @NonNull TextView tvChange,
      @NonNull TextView tvConfirm, @NonNull TextView tvLevel, @NonNull TextView tvLevelColon,
      @NonNull TextView tvLevelTitle, @NonNull TextView tvPptLanguage,
      @NonNull TextView tvPptLanguageColon, @NonNull TextView tvPptLanguageTitle,
      @NonNull TextView tvPptStyle, @NonNull TextView tvPptStyleColon,
      @NonNull TextView tvPptStyleTitle, @NonNull TextView tvScene, @NonNull TextView tvSceneColon,
      @NonNull TextView tvSceneTitle, @NonNull TextView tvTitle, @NonNull TextView tvVoiceLanguage,
      @NonNull TextView tvVoiceLanguageColon, @NonNull TextView tvVoiceLanguageTitle) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.groupPptLanguage = groupPptLanguage;
    this.groupPptStyle = groupPptStyle;
    this.ivClose = ivClose;
    this.tvChange = tvChange;
    this.tvConfirm = tvConfirm;
    this.tvLevel = tvLevel;
    this.tvLevelColon = tvLevelColon;
    this.tvLevelTitle = tvLevelTitle;
    this.tvPptLanguage = tvPptLanguage;
    this.tvPptLanguageColon = tvPptLanguageColon;
    this.tvPptLanguageTitle = tvPptLanguageTitle;
    this.tvPptStyle = tvPptStyle;
    this.tvPptStyleColon = tvPptStyleColon;
    this.tvPptStyleTitle = tvPptStyleTitle;
    this.tvScene = tvScene;
    this.tvSceneColon = tvSceneColon;
    this.tvSceneTitle = tvSceneTitle;
    this.tvTitle = tvTitle;
    this.tvVoiceLanguage = tvVoiceLanguage;
    this.tvVoiceLanguageColon = tvVoiceLanguageColon;
    this.tvVoiceLanguageTitle = tvVoiceLanguageTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptSettingConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptSettingConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses the parent only for layout params. The optional attach below calls
    // addView, so attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.dialog_ppt_setting_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptSettingConfirmBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup and read after a break, so the exception names the first
    // missing child. Lookups follow the written order; with tvLevelColon and tvTitle both absent,
    // only tvLevelColon is reported.
    missingId: {
      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.groupPptLanguage;
      // The result is cast to the ConstraintLayout Group class at this assignment; a view of
      // another class with this id throws ClassCastException instead of counting as missing.
      Group groupPptLanguage = ViewBindings.findChildViewById(rootView, id);
      if (groupPptLanguage == null) {
        break missingId;
      }

      id = R.id.groupPptStyle;
      Group groupPptStyle = ViewBindings.findChildViewById(rootView, id);
      if (groupPptStyle == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvChange;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvLevelColon;
      TextView tvLevelColon = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelColon == null) {
        break missingId;
      }

      id = R.id.tvLevelTitle;
      TextView tvLevelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelTitle == null) {
        break missingId;
      }

      id = R.id.tvPptLanguage;
      TextView tvPptLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvPptLanguage == null) {
        break missingId;
      }

      id = R.id.tvPptLanguageColon;
      TextView tvPptLanguageColon = ViewBindings.findChildViewById(rootView, id);
      if (tvPptLanguageColon == null) {
        break missingId;
      }

      id = R.id.tvPptLanguageTitle;
      TextView tvPptLanguageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPptLanguageTitle == null) {
        break missingId;
      }

      id = R.id.tvPptStyle;
      TextView tvPptStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvPptStyle == null) {
        break missingId;
      }

      id = R.id.tvPptStyleColon;
      TextView tvPptStyleColon = ViewBindings.findChildViewById(rootView, id);
      if (tvPptStyleColon == null) {
        break missingId;
      }

      id = R.id.tvPptStyleTitle;
      TextView tvPptStyleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPptStyleTitle == null) {
        break missingId;
      }

      id = R.id.tvScene;
      TextView tvScene = ViewBindings.findChildViewById(rootView, id);
      if (tvScene == null) {
        break missingId;
      }

      id = R.id.tvSceneColon;
      TextView tvSceneColon = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneColon == null) {
        break missingId;
      }

      id = R.id.tvSceneTitle;
      TextView tvSceneTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVoiceLanguage;
      TextView tvVoiceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceLanguage == null) {
        break missingId;
      }

      id = R.id.tvVoiceLanguageColon;
      TextView tvVoiceLanguageColon = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceLanguageColon == null) {
        break missingId;
      }

      id = R.id.tvVoiceLanguageTitle;
      // Final lookup; getting past it means all twenty-three children exist with their declared
      // types.
      TextView tvVoiceLanguageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceLanguageTitle == null) {
        break missingId;
      }

      // The twenty-three arguments follow the constructor's order exactly; given how many are
      // TextViews, a reordering here would compile and silently bind the wrong views.
      return new DialogPptSettingConfirmBinding((ConstraintLayout) rootView, flContainer,
          groupPptLanguage, groupPptStyle, ivClose, tvChange, tvConfirm, tvLevel, tvLevelColon,
          tvLevelTitle, tvPptLanguage, tvPptLanguageColon, tvPptLanguageTitle, tvPptStyle,
          tvPptStyleColon, tvPptStyleTitle, tvScene, tvSceneColon, tvSceneTitle, tvTitle,
          tvVoiceLanguage, tvVoiceLanguageColon, tvVoiceLanguageTitle);
    }
    // Converts the failed id to its resource name through the root's resources for the exception
    // message, so the message shows a name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
