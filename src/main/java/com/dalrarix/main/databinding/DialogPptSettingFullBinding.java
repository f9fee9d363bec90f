/*
 * Binds the dialog_ppt_setting_full layout to typed, final fields so callers use them instead of
 * repeated id lookups. Either inflate overload builds the view tree and passes its root to bind,
 * or a caller passes an already inflated root straight to bind. bind looks up the nineteen
 * required child ids in a fixed order and throws on the first one absent, so an instance exists
 * only when every field can be filled. getRoot returns the same root that bind received.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptSettingFullBinding implements ViewBinding {
  /**
   * The layout root is kept private and exposed only through getRoot. bind casts the supplied root
   * to ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references, so setting it on
   * groupPptLanguage shows or hides that whole section at once.
   */
  @NonNull
  public final Group groupPptLanguage;

  @NonNull
  public final Group groupStyle;

  @NonNull
  public final Group groupVoiceLanguage;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llSeniorSetting;

  /**
   * These are three separate RadioButton fields and nothing in this class links their checked
   * states, so any exclusivity must come from the layout or the caller.
   */
  @NonNull
  public final RadioButton rbLevel1;

  @NonNull
  public final RadioButton rbLevel2;

  @NonNull
  public final RadioButton rbLevel3;

  @NonNull
  public final RecyclerView rvPptLanguage;

  @NonNull
  public final RecyclerView rvScene;

  @NonNull
  public final RecyclerView rvStyle;

  @NonNull
  public final RecyclerView rvVoiceLanguage;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvPptLanguage;

  @NonNull
  public final TextView tvScene;

  @NonNull
  public final TextView tvStyle;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvVoiceLanguage;

  @NonNull
  public final View vShadow;

  /**
   * Private, so instances come only from bind, which has already checked each argument against
   * null.
   */
  private DialogPptSettingFullBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupPptLanguage, @NonNull Group groupStyle, @NonNull Group groupVoiceLanguage,
      @NonNull ImageView ivClose, @NonNull LinearLayout llSeniorSetting,
      @NonNull RadioButton rbLevel1, @NonNull RadioButton rbLevel2, @NonNull RadioButton rbLevel3,
      @NonNull RecyclerView rvPptLanguage, @NonNull RecyclerView rvScene,
      @NonNull RecyclerView rvStyle, @NonNull RecyclerView rvVoiceLanguage,
      @NonNull TextView tvLevel, @NonNull TextView tvPptLanguage, @NonNull TextView tvScene,
      @NonNull TextView tvStyle, @NonNull TextView tvSure, @NonNull TextView tvVoiceLanguage,
      @NonNull View vShadow) {
    this.rootView = rootView;
    this.groupPptLanguage = groupPptLanguage;
    this.groupStyle = groupStyle;
    this.groupVoiceLanguage = groupVoiceLanguage;
    this.ivClose = ivClose;
    this.llSeniorSetting = llSeniorSetting;
    this.rbLevel1 = rbLevel1;
    this.rbLevel2 = rbLevel2;
    this.rbLevel3 = rbLevel3;
    this.rvPptLanguage = rvPptLanguage;
    this.rvScene = rvScene;
    this.rvStyle = rvStyle;
    this.rvVoiceLanguage = rvVoiceLanguage;
    this.tvLevel = tvLevel;
    this.tvPptLanguage = tvPptLanguage;
    this.tvScene = tvScene;
    this.tvStyle = tvStyle;
    this.tvSure = tvSure;
    this.tvVoiceLanguage = tvVoiceLanguage;
    this.vShadow = vShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root given to bind, typed more narrowly than the View that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static DialogPptSettingFullBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters declared on the root element are not applied
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptSettingFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. The parent only
    // supplies layout parameters, and attaching happens separately below so that bind receives the
    // layout's own root and not the parent, which inflate returns when attaching.
    View root = inflater.inflate(R.layout.dialog_ppt_setting_full, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptSettingFullBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path.
    // id always holds the last id tried, which is the one reported.
    missingId: {
      id = R.id.groupPptLanguage;
      // findChildViewById searches the root's descendants and yields null when none has the id.
      // For example, if groupPptLanguage and groupStyle are found but groupVoiceLanguage is not,
      // id is R.id.groupVoiceLanguage at the break and the message names that id.
      Group groupPptLanguage = ViewBindings.findChildViewById(rootView, id);
      if (groupPptLanguage == null) {
        break missingId;
      }

      id = R.id.groupStyle;
      Group groupStyle = ViewBindings.findChildViewById(rootView, id);
      if (groupStyle == null) {
        break missingId;
      }

      id = R.id.groupVoiceLanguage;
      Group groupVoiceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (groupVoiceLanguage == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llSeniorSetting;
      LinearLayout llSeniorSetting = ViewBindings.findChildViewById(rootView, id);
      if (llSeniorSetting == null) {
        break missingId;
      }

      id = R.id.rbLevel1;
      RadioButton rbLevel1 = ViewBindings.findChildViewById(rootView, id);
      if (rbLevel1 == null) {
        break missingId;
      }

      id = R.id.rbLevel2;
      RadioButton rbLevel2 = ViewBindings.findChildViewById(rootView, id);
      if (rbLevel2 == null) {
        break missingId;
      }

      id = R.id.rbLevel3;
      RadioButton rbLevel3 = ViewBindings.findChildViewById(rootView, id);
      if (rbLevel3 == null) {
        break missingId;
      }

      id = R.id.rvPptLanguage;
      RecyclerView rvPptLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rvPptLanguage == null) {
        break missingId;
      }

      id = R.id.rvScene;
      RecyclerView rvScene = ViewBindings.findChildViewById(rootView, id);
      if (rvScene == null) {
        break missingId;
      }

      id = R.id.rvStyle;
      RecyclerView rvStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvStyle == null) {
        break missingId;
      }

      id = R.id.rvVoiceLanguage;
      RecyclerView rvVoiceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rvVoiceLanguage == null) {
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

      id = R.id.tvScene;
      TextView tvScene = ViewBindings.findChildViewById(rootView, id);
      if (tvScene == null) {
        break missingId;
      }

      id = R.id.tvStyle;
      TextView tvStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvStyle == null) {
        break missingId;
      }

      id = R.id.tvSure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tvVoiceLanguage;
      TextView tvVoiceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceLanguage == null) {
        break missingId;
      }

      id = R.id.vShadow;
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a ConstraintLayout, even
      // after every child was found.
      return new DialogPptSettingFullBinding((ConstraintLayout) rootView, groupPptLanguage,
          groupStyle, groupVoiceLanguage, ivClose, llSeniorSetting, rbLevel1, rbLevel2, rbLevel3,
          rvPptLanguage, rvScene, rvStyle, rvVoiceLanguage, tvLevel, tvPptLanguage, tvScene,
          tvStyle, tvSure, tvVoiceLanguage, vShadow);
    }
    // Reached only through a break. getResourceName turns the int id into a readable
    // package:id/name string. The local reuses the label's name, which Java allows because labels
    // and variables are separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported because lookups stop at the first break, so several
    // missing views surface one at a time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
