/*
 * Binds the main-screen layout. It exposes twenty-three child views as final public fields beside
 * the private root: text fields, banner containers, a flexbox, a tab layout and many icons.
 * inflate turns R.layout.activity_main into a view tree and passes it to bind. bind resolves every
 * child by id in a fixed order and calls the private constructor only if all of them resolve, so
 * every child field of a built instance is non-null. A missing child ends bind with a
 * NullPointerException naming that id.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView atvSetting;

  @NonNull
  public final ConstraintLayout clBanner;

  @NonNull
  public final ConstraintLayout clBannerLogin;

  @NonNull
  public final EditText editText;

  /**
   * Declared with the FlexboxLayout library type, so its flex-specific API is available to callers
   * without a cast.
   */
  @NonNull
  public final FlexboxLayout flexbox;

  @NonNull
  public final ImageView ivCloseBanner;

  @NonNull
  public final ImageView ivCloseBannerLogin;

  @NonNull
  public final ImageView ivDot;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivHeadSetting;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivOfficialIcon;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivToLogin;

  @NonNull
  public final LinearLayout llOfficial;

  @NonNull
  public final LinearLayout llSetting;

  /**
   * Declared with the Material TabLayout type, so callers can add tabs and listeners directly on
   * this field.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvBanner;

  @NonNull
  public final TextView tvBannerLogin;

  @NonNull
  public final TextView tvHistory;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvOfficialLink;

  @NonNull
  public final TextView tvOfficialTitle;

  /**
   * Private, so instances come only from bind, after each argument has been checked non-null. It
   * only stores references and does no lookups of its own.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull TextView atvSetting,
      @NonNull ConstraintLayout clBanner, @NonNull ConstraintLayout clBannerLogin,
      @NonNull EditText editText, @NonNull FlexboxLayout flexbox, @NonNull ImageView ivCloseBanner,
      @NonNull ImageView ivCloseBannerLogin, @NonNull ImageView ivDot, @NonNull ImageView ivHead,
      @NonNull ImageView ivHeadSetting, @NonNull ImageView ivMic, @NonNull ImageView ivOfficialIcon,
      @NonNull ImageView ivSend, @NonNull ImageView ivToLogin, @NonNull LinearLayout llOfficial,
      @NonNull LinearLayout llSetting, @NonNull TabLayout tabLayout, @NonNull TextView tvBanner,
      @NonNull TextView tvBannerLogin, @NonNull TextView tvHistory, @NonNull TextView tvLogin,
      @NonNull TextView tvOfficialLink, @NonNull TextView tvOfficialTitle) {
    this.rootView = rootView;
    this.atvSetting = atvSetting;
    this.clBanner = clBanner;
    this.clBannerLogin = clBannerLogin;
    this.editText = editText;
    this.flexbox = flexbox;
    this.ivCloseBanner = ivCloseBanner;
    this.ivCloseBannerLogin = ivCloseBannerLogin;
    this.ivDot = ivDot;
    this.ivHead = ivHead;
    this.ivHeadSetting = ivHeadSetting;
    this.ivMic = ivMic;
    this.ivOfficialIcon = ivOfficialIcon;
    this.ivSend = ivSend;
    this.ivToLogin = ivToLogin;
    this.llOfficial = llOfficial;
    this.llSetting = llSetting;
    this.tabLayout = tabLayout;
    this.tvBanner = tvBanner;
    this.tvBannerLogin = tvBannerLogin;
    this.tvHistory = tvHistory;
    this.tvLogin = tvLogin;
    this.tvOfficialLink = tvOfficialLink;
    this.tvOfficialTitle = tvOfficialTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The root is returned detached and without
    // parent-derived layout params, ready for the caller to place, for example with
    // setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attach=false, and attaching happens by the explicit addView below.
    // This way the binding's root is the inflated layout root and not the parent, which
    // LayoutInflater returns when asked to attach.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup so that, when the block is left early, the message after it
    // names the view that was not found.
    int id;
    missingId: {
      id = R.id.atvSetting;
      // findChildViewById searches the views below rootView, not rootView itself. It returns null
      // when none carries the id, and that null is the only failure this method tests for.
      TextView atvSetting = ViewBindings.findChildViewById(rootView, id);
      if (atvSetting == null) {
        break missingId;
      }

      id = R.id.clBanner;
      ConstraintLayout clBanner = ViewBindings.findChildViewById(rootView, id);
      if (clBanner == null) {
        break missingId;
      }

      id = R.id.clBannerLogin;
      ConstraintLayout clBannerLogin = ViewBindings.findChildViewById(rootView, id);
      if (clBannerLogin == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.flexbox;
      // Assigning the found view to a FlexboxLayout variable casts it. A view of another class
      // under this id raises ClassCastException rather than the missing-view error.
      FlexboxLayout flexbox = ViewBindings.findChildViewById(rootView, id);
      if (flexbox == null) {
        break missingId;
      }

      id = R.id.ivCloseBanner;
      ImageView ivCloseBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseBanner == null) {
        break missingId;
      }

      id = R.id.ivCloseBannerLogin;
      ImageView ivCloseBannerLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseBannerLogin == null) {
        break missingId;
      }

      id = R.id.ivDot;
      ImageView ivDot = ViewBindings.findChildViewById(rootView, id);
      if (ivDot == null) {
        break missingId;
      }

      id = R.id.ivHead;
      ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.ivHeadSetting;
      ImageView ivHeadSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadSetting == null) {
        break missingId;
      }

      id = R.id.ivMic;
      ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.ivOfficialIcon;
      ImageView ivOfficialIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOfficialIcon == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.ivToLogin;
      ImageView ivToLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivToLogin == null) {
        break missingId;
      }

      id = R.id.llOfficial;
      LinearLayout llOfficial = ViewBindings.findChildViewById(rootView, id);
      if (llOfficial == null) {
        break missingId;
      }

      id = R.id.llSetting;
      LinearLayout llSetting = ViewBindings.findChildViewById(rootView, id);
      if (llSetting == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvBanner;
      TextView tvBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvBanner == null) {
        break missingId;
      }

      id = R.id.tvBannerLogin;
      TextView tvBannerLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerLogin == null) {
        break missingId;
      }

      id = R.id.tvHistory;
      TextView tvHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvOfficialLink;
      TextView tvOfficialLink = ViewBindings.findChildViewById(rootView, id);
      if (tvOfficialLink == null) {
        break missingId;
      }

      id = R.id.tvOfficialTitle;
      TextView tvOfficialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOfficialTitle == null) {
        break missingId;
      }

      // All twenty-three lookups succeeded. Arguments must follow the constructor's parameter
      // order exactly. Neighbours often share a type, such as the nine ImageViews from
      // ivCloseBanner to ivToLogin, so a swap would still compile but put views in the wrong
      // fields.
      return new ActivityMainBinding((ConstraintLayout) rootView, atvSetting, clBanner,
          clBannerLogin, editText, flexbox, ivCloseBanner, ivCloseBannerLogin, ivDot, ivHead,
          ivHeadSetting, ivMic, ivOfficialIcon, ivSend, ivToLogin, llOfficial, llSetting, tabLayout,
          tvBanner, tvBannerLogin, tvHistory, tvLogin, tvOfficialLink, tvOfficialTitle);
    }
    // Example: if tvHistory is absent, id equals R.id.tvHistory at the break, and the message is
    // "Missing required view with ID: " followed by that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
