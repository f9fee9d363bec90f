/*
 * Gives typed, non-null references to thirty-five children of the fragment_setting layout: sixteen
 * ConstraintLayout rows, five SwitchCompat toggles, an ImageView, two LinearLayouts, nine
 * TextViews and two plain Views. inflate builds the tree from com.dalrarix.user.R and passes it to
 * bind. bind looks each child up by id in a fixed order, stops at the first missing one and throws
 * with its resource name. It calls the private constructor only when all thirty-five are found, so
 * a binding never holds a partial set of views.
 */
package com.dalrarix.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.user.R;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each cl field is the ConstraintLayout found at its id. The binding attaches no click handling,
   * so callers wire each row themselves.
   */
  @NonNull
  public final ConstraintLayout clAboutUs;

  @NonNull
  public final ConstraintLayout clCredit;

  @NonNull
  public final ConstraintLayout clCurrentVersion;

  @NonNull
  public final ConstraintLayout clFeedback;

  @NonNull
  public final ConstraintLayout clFontSize;

  @NonNull
  public final ConstraintLayout clHistory;

  @NonNull
  public final ConstraintLayout clJb;

  @NonNull
  public final ConstraintLayout clLanguage;

  @NonNull
  public final ConstraintLayout clMessage;

  @NonNull
  public final ConstraintLayout clPrivacyPolicy;

  /**
   * Bound to its own id, R.id.clPrivacyPolicy2, separate from clPrivacyPolicy; both must exist in
   * the layout.
   */
  @NonNull
  public final ConstraintLayout clPrivacyPolicy2;

  @NonNull
  public final ConstraintLayout clSearchHistory;

  @NonNull
  public final ConstraintLayout clSetDefault;

  @NonNull
  public final ConstraintLayout clShare;

  @NonNull
  public final ConstraintLayout clSourceLike;

  @NonNull
  public final ConstraintLayout clTheme;

  /**
   * The five SwitchCompat fields (this one, extensionSwtich, historySwtich, scKeyboardSend and
   * shockSwtich) share a type, so only argument order keeps them apart in the constructor call.
   */
  @NonNull
  public final SwitchCompat exampleSwtich;

  @NonNull
  public final SwitchCompat extensionSwtich;

  @NonNull
  public final SwitchCompat historySwtich;

  @NonNull
  public final ImageView ivHeader;

  /**
   * llHeader and llUserinfo are separate LinearLayouts, each found by its own id; neither is the
   * root.
   */
  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llUserinfo;

  @NonNull
  public final SwitchCompat scKeyboardSend;

  @NonNull
  public final SwitchCompat shockSwtich;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvTheme;

  @NonNull
  public final TextView tvUpgradeVip;

  @NonNull
  public final TextView tvUserName;

  /**
   * Typed as a plain View, so any view class at R.id.vFeedbackDivider satisfies the lookup; only
   * its absence fails.
   */
  @NonNull
  public final View vFeedbackDivider;

  /**
   * Also a plain View; bind checks only that a view with this id exists.
   */
  @NonNull
  public final View vMessageRedDot;

  /**
   * The last five fields are looked up after vMessageRedDot. A layout missing one of them is
   * reported only once every earlier view has been found.
   */
  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvFontSize;

  @NonNull
  public final TextView tvCombinedText;

  @NonNull
  public final TextView tvNewVersion;

  /**
   * Parameters follow bind's lookup order, but the body assigns the fields in another order. Every
   * field is assigned exactly once, so the order of assignment has no effect.
   */
  private FragmentSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAboutUs, @NonNull ConstraintLayout clCredit,
      @NonNull ConstraintLayout clCurrentVersion, @NonNull ConstraintLayout clFeedback,
      @NonNull ConstraintLayout clFontSize, @NonNull ConstraintLayout clHistory,
      @NonNull ConstraintLayout clJb, @NonNull ConstraintLayout clLanguage,
      @NonNull ConstraintLayout clMessage, @NonNull ConstraintLayout clPrivacyPolicy,
      @NonNull ConstraintLayout clPrivacyPolicy2, @NonNull ConstraintLayout clSearchHistory,
      @NonNull ConstraintLayout clSetDefault, @NonNull ConstraintLayout clShare,
      @NonNull ConstraintLayout clSourceLike, @NonNull ConstraintLayout clTheme,
      @NonNull SwitchCompat exampleSwtich, @NonNull SwitchCompat extensionSwtich,
      @NonNull SwitchCompat historySwtich, @NonNull ImageView ivHeader,
      @NonNull LinearLayout llHeader, @NonNull LinearLayout llUserinfo,
      @NonNull SwitchCompat scKeyboardSend, @NonNull SwitchCompat shockSwtich,
      @NonNull TextView tvLogin, @NonNull TextView tvTheme, @NonNull TextView tvUpgradeVip,
      @NonNull TextView tvUserName, @NonNull View vFeedbackDivider, @NonNull View vMessageRedDot, @NonNull TextView tvCurrentVersion, @NonNull TextView tvLanguage, @NonNull TextView tvFontSize, @NonNull TextView tvCombinedText, @NonNull TextView tvNewVersion) {
    this.rootView = rootView;
    this.tvNewVersion = tvNewVersion;
    this.tvCombinedText = tvCombinedText;
    this.tvFontSize = tvFontSize;
    this.tvLanguage = tvLanguage;
    this.tvCurrentVersion = tvCurrentVersion;
    this.vMessageRedDot = vMessageRedDot;
    this.clAboutUs = clAboutUs;
    this.clCredit = clCredit;
    this.clCurrentVersion = clCurrentVersion;
    this.clFeedback = clFeedback;
    this.clFontSize = clFontSize;
    this.clHistory = clHistory;
    this.clJb = clJb;
    this.clLanguage = clLanguage;
    this.clMessage = clMessage;
    this.clPrivacyPolicy = clPrivacyPolicy;
    this.clPrivacyPolicy2 = clPrivacyPolicy2;
    this.clSearchHistory = clSearchHistory;
    this.clSetDefault = clSetDefault;
    this.clShare = clShare;
    this.clSourceLike = clSourceLike;
    this.clTheme = clTheme;
    this.exampleSwtich = exampleSwtich;
    this.extensionSwtich = extensionSwtich;
    this.historySwtich = historySwtich;
    this.ivHeader = ivHeader;
    this.llHeader = llHeader;
    this.llUserinfo = llUserinfo;
    this.scKeyboardSend = scKeyboardSend;
    this.shockSwtich = shockSwtich;
    this.tvLogin = tvLogin;
    this.tvTheme = tvTheme;
    this.tvUpgradeVip = tvUpgradeVip;
    this.tvUserName = tvUserName;
    this.vFeedbackDivider = vFeedbackDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view handed to bind, which is the inflated root when the binding was created
    // through inflate.
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the layout_ attributes of the XML root are not turned into layout params,
    // and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so attaching depends only on attachToParent. parent must be non-null when
    // it is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it names the first absent view. If clJb is
    // missing, the six rows before it are found, id is R.id.clJb, and the twenty-eight lookups
    // after it never run.
    missingId: {
      id = R.id.clAboutUs;
      ConstraintLayout clAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (clAboutUs == null) {
        break missingId;
      }

      id = R.id.clCredit;
      ConstraintLayout clCredit = ViewBindings.findChildViewById(rootView, id);
      if (clCredit == null) {
        break missingId;
      }

      id = R.id.clCurrentVersion;
      ConstraintLayout clCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (clCurrentVersion == null) {
        break missingId;
      }

      id = R.id.clFeedback;
      ConstraintLayout clFeedback = ViewBindings.findChildViewById(rootView, id);
      if (clFeedback == null) {
        break missingId;
      }

      id = R.id.clFontSize;
      ConstraintLayout clFontSize = ViewBindings.findChildViewById(rootView, id);
      if (clFontSize == null) {
        break missingId;
      }

      id = R.id.clHistory;
      ConstraintLayout clHistory = ViewBindings.findChildViewById(rootView, id);
      if (clHistory == null) {
        break missingId;
      }

      id = R.id.clJb;
      ConstraintLayout clJb = ViewBindings.findChildViewById(rootView, id);
      if (clJb == null) {
        break missingId;
      }

      id = R.id.clLanguage;
      ConstraintLayout clLanguage = ViewBindings.findChildViewById(rootView, id);
      if (clLanguage == null) {
        break missingId;
      }

      id = R.id.clMessage;
      ConstraintLayout clMessage = ViewBindings.findChildViewById(rootView, id);
      if (clMessage == null) {
        break missingId;
      }

      id = R.id.clPrivacyPolicy;
      ConstraintLayout clPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.clPrivacyPolicy2;
      ConstraintLayout clPrivacyPolicy2 = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacyPolicy2 == null) {
        break missingId;
      }

      id = R.id.clSearchHistory;
      ConstraintLayout clSearchHistory = ViewBindings.findChildViewById(rootView, id);
      if (clSearchHistory == null) {
        break missingId;
      }

      id = R.id.clSetDefault;
      ConstraintLayout clSetDefault = ViewBindings.findChildViewById(rootView, id);
      if (clSetDefault == null) {
        break missingId;
      }

      id = R.id.clShare;
      ConstraintLayout clShare = ViewBindings.findChildViewById(rootView, id);
      if (clShare == null) {
        break missingId;
      }

      id = R.id.clSourceLike;
      ConstraintLayout clSourceLike = ViewBindings.findChildViewById(rootView, id);
      if (clSourceLike == null) {
        break missingId;
      }

      id = R.id.clTheme;
      ConstraintLayout clTheme = ViewBindings.findChildViewById(rootView, id);
      if (clTheme == null) {
        break missingId;
      }

      // From here the lookups move on from the sixteen rows to the switches, image and containers,
      // still in the order the constructor expects.
      id = R.id.exampleSwtich;
      SwitchCompat exampleSwtich = ViewBindings.findChildViewById(rootView, id);
      if (exampleSwtich == null) {
        break missingId;
      }

      id = R.id.extensionSwtich;
      SwitchCompat extensionSwtich = ViewBindings.findChildViewById(rootView, id);
      if (extensionSwtich == null) {
        break missingId;
      }

      id = R.id.historySwtich;
      SwitchCompat historySwtich = ViewBindings.findChildViewById(rootView, id);
      if (historySwtich == null) {
        break missingId;
      }

      id = R.id.ivHeader;
      ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      // llHeader and llUserinfo follow ivHeader; with ivHeader absent, neither is searched.
      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llUserinfo;
      LinearLayout llUserinfo = ViewBindings.findChildViewById(rootView, id);
      if (llUserinfo == null) {
        break missingId;
      }

      id = R.id.scKeyboardSend;
      SwitchCompat scKeyboardSend = ViewBindings.findChildViewById(rootView, id);
      if (scKeyboardSend == null) {
        break missingId;
      }

      id = R.id.shockSwtich;
      SwitchCompat shockSwtich = ViewBindings.findChildViewById(rootView, id);
      if (shockSwtich == null) {
        break missingId;
      }

      // The TextView lookups from tvLogin through tvUserName run after the five switches. A
      // missing tvTheme is reported as R.id.tvTheme only if tvLogin was found.
      id = R.id.tvLogin;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvTheme;
      TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      id = R.id.tvUpgradeVip;
      TextView tvUpgradeVip = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeVip == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // findChildViewById returns the found view as whatever type it is assigned to. With View,
      // any class passes. The SwitchCompat and TextView assignments above fail with
      // ClassCastException if the layout holds a different class at those ids.
      id = R.id.vFeedbackDivider;
      View vFeedbackDivider = ViewBindings.findChildViewById(rootView, id);
      if (vFeedbackDivider == null) {
        break missingId;
      }

      id = R.id.vMessageRedDot;
      View vMessageRedDot = ViewBindings.findChildViewById(rootView, id);
      if (vMessageRedDot == null) {
        break missingId;
      }

      // Lookups for tvCurrentVersion through tvNewVersion come last, matching their place at the
      // end of the constructor parameter list.
      id = R.id.tvCurrentVersion;
      TextView tvCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentVersion == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvFontSize;
      TextView tvFontSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFontSize == null) {
        break missingId;
      }

      id = R.id.tvCombinedText;
      TextView tvCombinedText = ViewBindings.findChildViewById(rootView, id);
      if (tvCombinedText == null) {
        break missingId;
      }

      // tvNewVersion is the last lookup; once it passes, no break can occur and the constructor
      // call runs.
      id = R.id.tvNewVersion;
      TextView tvNewVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVersion == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order exactly. Sixteen ConstraintLayouts
      // and nine TextViews share types, so a swap compiles yet binds a field to the wrong view.
      // The root cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentSettingBinding((ConstraintLayout) rootView, clAboutUs, clCredit,
          clCurrentVersion, clFeedback, clFontSize, clHistory, clJb, clLanguage, clMessage,
          clPrivacyPolicy, clPrivacyPolicy2, clSearchHistory, clSetDefault, clShare, clSourceLike,
          clTheme, exampleSwtich, extensionSwtich, historySwtich, ivHeader, llHeader, llUserinfo,
          scKeyboardSend, shockSwtich, tvLogin, tvTheme, tvUpgradeVip, tvUserName,
          vFeedbackDivider, vMessageRedDot, tvCurrentVersion, tvLanguage, tvFontSize, tvCombinedText, tvNewVersion);
    }
    // Reached only through a break, with id naming the failing lookup. getResourceName expands it
    // to the full resource name, and the error thrown is a NullPointerException carrying that
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
