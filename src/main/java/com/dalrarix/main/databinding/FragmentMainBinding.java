/*
 * Binds the views of the ResourceIdsMain.fragmentMain layout to typed final fields, so callers can
 * reach them without repeated lookups. The two inflate overloads inflate that layout and hand its
 * root to bind. bind looks up each child by its ViewIds constant, casts it to its declared type
 * and passes everything to the private constructor. A missing required view stops binding with a
 * NullPointerException naming the first ID not found, while fields marked @Nullable may stay null.
 * All fields are final and set once, and getRoot returns the view that bind was given.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMainBinding implements ViewBinding {
  /**
   * Holds the view handed to bind, cast to ConstraintLayout, and is what getRoot returns. It is
   * distinct from the public rootView field, which holds a child found by the ViewIds.rootView ID.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final AppCompatTextView atvSetting;

  @NonNull
  public final ConstraintLayout buttonsLayout;

  @NonNull
  public final ConstraintLayout buttonsLayoutLeft;

  @NonNull
  public final LinearLayout buttonsLayoutRight;

  @NonNull
  public final ConstraintLayout clBanner;

  @NonNull
  public final ConstraintLayout cvSearch;

  @NonNull
  public final AppCompatTextView editText;

  /**
   * Typed as plain View, so bind stores the lookup result without a cast and accepts any view
   * class with this ID.
   */
  @NonNull
  public final View emptyExampleView;

  @Nullable
  public final FrameLayout flMessageCenter;

  @NonNull
  public final GridLayout glQuickActions;

  @NonNull
  public final AppCompatImageView ivBeauty;

  @NonNull
  public final ImageView ivCloseBanner;

  @NonNull
  public final ImageView ivDot;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final ImageView ivFocus;

  @NonNull
  public final AppCompatImageView ivLogo;

  @Nullable
  public final ImageView ivMessageBell;

  @NonNull
  public final AppCompatImageView ivMode;

  @NonNull
  public final AppCompatImageView ivModeClose;

  @Nullable
  public final ImageView ivOfficialIcon;

  @Nullable
  public final ImageView ivOfficialLinkIcon;

  @NonNull
  public final AppCompatImageView ivPhoto;

  @Nullable
  public final AppCompatImageView ivPlayTodayIcon;

  @NonNull
  public final FrameLayout ivSearchBeautify;

  @NonNull
  public final AppCompatImageView ivSearchSetting;

  @NonNull
  public final AppCompatImageView ivSend;

  @NonNull
  public final LinearLayout llMode;

  @Nullable
  public final LinearLayout llOfficial;

  @Nullable
  public final ConstraintLayout llPlayToday;

  @NonNull
  public final LinearLayout llSetting;

  /**
   * Holds a ConstraintLayout found inside the root by ViewIds.rootView, not the root itself, so
   * code that needs the inflated root should call getRoot instead.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvBanner;

  @NonNull
  public final AppCompatTextView tvDpMode;

  @NonNull
  public final AppCompatTextView tvHistory;

  @NonNull
  public final AppCompatTextView tvLogin;

  @NonNull
  public final AppCompatTextView tvMode;

  @Nullable
  public final TextView tvOfficialLink;

  @Nullable
  public final TextView tvOfficialTitle;

  @Nullable
  public final TextView tvPlayTodayAction;

  @Nullable
  public final TextView tvPlayTodayDesc;

  @Nullable
  public final TextView tvPlayTodayTitle;

  @Nullable
  public final View vMessageRedDot;

  @Nullable
  public final View viewCircle;

  /**
   * Only bind calls this constructor, with each argument in the same order as the parameters. Many
   * neighbouring parameters share a type, such as the runs of AppCompatImageView and
   * AppCompatTextView, so a swapped argument still compiles and silently binds the wrong view to a
   * field.
   */
  private FragmentMainBinding(@NonNull ConstraintLayout rootView_,
      @NonNull AppCompatTextView atvSetting, @NonNull ConstraintLayout buttonsLayout,
      @NonNull ConstraintLayout buttonsLayoutLeft, @NonNull LinearLayout buttonsLayoutRight,
      @NonNull ConstraintLayout clBanner, @NonNull ConstraintLayout cvSearch,
      @NonNull AppCompatTextView editText, @NonNull View emptyExampleView,
      @Nullable FrameLayout flMessageCenter, @NonNull GridLayout glQuickActions,
      @NonNull AppCompatImageView ivBeauty, @NonNull ImageView ivCloseBanner, @NonNull ImageView ivDot,
      @NonNull ImageView ivDown, @NonNull ImageView ivFocus, @NonNull AppCompatImageView ivLogo,
      @Nullable ImageView ivMessageBell, @NonNull AppCompatImageView ivMode,
      @NonNull AppCompatImageView ivModeClose, @Nullable ImageView ivOfficialIcon,
      @Nullable ImageView ivOfficialLinkIcon, @NonNull AppCompatImageView ivPhoto,
      @Nullable AppCompatImageView ivPlayTodayIcon, @NonNull FrameLayout ivSearchBeautify,
      @NonNull AppCompatImageView ivSearchSetting, @NonNull AppCompatImageView ivSend,
      @NonNull LinearLayout llMode, @Nullable LinearLayout llOfficial,
      @Nullable ConstraintLayout llPlayToday, @NonNull LinearLayout llSetting,
      @NonNull ConstraintLayout rootView, @NonNull AppCompatTextView tvBanner,
      @NonNull AppCompatTextView tvDpMode, @NonNull AppCompatTextView tvHistory,
      @NonNull AppCompatTextView tvLogin, @NonNull AppCompatTextView tvMode,
      @Nullable TextView tvOfficialLink, @Nullable TextView tvOfficialTitle,
      @Nullable TextView tvPlayTodayAction, @Nullable TextView tvPlayTodayDesc,
      @Nullable TextView tvPlayTodayTitle, @Nullable View vMessageRedDot,
      @Nullable View viewCircle) {
    // The constructor only assigns and makes no checks of its own, since bind has already rejected
    // null for every @NonNull parameter.
    this.rootView_ = rootView_;
    this.atvSetting = atvSetting;
    this.buttonsLayout = buttonsLayout;
    this.buttonsLayoutLeft = buttonsLayoutLeft;
    this.buttonsLayoutRight = buttonsLayoutRight;
    this.clBanner = clBanner;
    this.cvSearch = cvSearch;
    this.editText = editText;
    this.emptyExampleView = emptyExampleView;
    this.flMessageCenter = flMessageCenter;
    this.glQuickActions = glQuickActions;
    this.ivBeauty = ivBeauty;
    this.ivCloseBanner = ivCloseBanner;
    this.ivDot = ivDot;
    this.ivDown = ivDown;
    this.ivFocus = ivFocus;
    this.ivLogo = ivLogo;
    this.ivMessageBell = ivMessageBell;
    this.ivMode = ivMode;
    this.ivModeClose = ivModeClose;
    this.ivOfficialIcon = ivOfficialIcon;
    this.ivOfficialLinkIcon = ivOfficialLinkIcon;
    this.ivPhoto = ivPhoto;
    this.ivPlayTodayIcon = ivPlayTodayIcon;
    this.ivSearchBeautify = ivSearchBeautify;
    this.ivSearchSetting = ivSearchSetting;
    this.ivSend = ivSend;
    this.llMode = llMode;
    this.llOfficial = llOfficial;
    this.llPlayToday = llPlayToday;
    this.llSetting = llSetting;
    this.rootView = rootView;
    this.tvBanner = tvBanner;
    this.tvDpMode = tvDpMode;
    this.tvHistory = tvHistory;
    this.tvLogin = tvLogin;
    this.tvMode = tvMode;
    this.tvOfficialLink = tvOfficialLink;
    this.tvOfficialTitle = tvOfficialTitle;
    this.tvPlayTodayAction = tvPlayTodayAction;
    this.tvPlayTodayDesc = tvPlayTodayDesc;
    this.tvPlayTodayTitle = tvPlayTodayTitle;
    this.vMessageRedDot = vMessageRedDot;
    this.viewCircle = viewCircle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout parameters from a container and is
    // attached nowhere; the caller must add it to the hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters are built for it, but attaching is left
    // off here and done by addView below. That way bind always receives the inflated layout root,
    // rather than the parent that LayoutInflater returns when it attaches.
    View root = inflater.inflate(ResourceIdsMain.fragmentMain, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Optional views are looked up without a check; only required ones abort with their ID.
    int id;
    // Each failed required lookup breaks out of this labeled block to the throw below, and the
    // only normal exit is the return at its end. Because id is set just before each required
    // lookup, it still holds the failing ID when control leaves. For example, if every view before
    // llMode is present but ViewIds.llMode is not found, id equals ViewIds.llMode, the remaining
    // views are never looked up, and the exception names that resource.
    missingId: {
      id = ViewIds.atvSetting;
      // Each cast to a specific class throws ClassCastException if the view found under that ID
      // has another type, and that exception is not caught here.
      AppCompatTextView atvSetting = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (atvSetting == null) {
        break missingId;
      }

      id = ViewIds.buttonsLayout;
      ConstraintLayout buttonsLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = ViewIds.buttonsLayoutLeft;
      ConstraintLayout buttonsLayoutLeft = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayoutLeft == null) {
        break missingId;
      }

      id = ViewIds.buttonsLayoutRight;
      LinearLayout buttonsLayoutRight = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayoutRight == null) {
        break missingId;
      }

      id = ViewIds.clBanner;
      ConstraintLayout clBanner = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clBanner == null) {
        break missingId;
      }

      id = ViewIds.cvSearch;
      ConstraintLayout cvSearch = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (cvSearch == null) {
        break missingId;
      }

      id = ViewIds.editText;
      AppCompatTextView editText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = ViewIds.emptyExampleView;
      View emptyExampleView = ViewBindings.findChildViewById(rootView, id);
      if (emptyExampleView == null) {
        break missingId;
      }

      // This optional lookup has no id assignment and no null check, so the result, possibly null,
      // goes straight to the constructor. id keeps the last required ID, which does no harm
      // because this step never breaks out.
      FrameLayout flMessageCenter = (FrameLayout) ViewBindings.findChildViewById(rootView,
          ViewIds.flMessageCenter);

      id = ViewIds.glQuickActions;
      GridLayout glQuickActions = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (glQuickActions == null) {
        break missingId;
      }

      id = ViewIds.ivBeauty;
      AppCompatImageView ivBeauty = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBeauty == null) {
        break missingId;
      }

      id = ViewIds.ivCloseBanner;
      ImageView ivCloseBanner = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCloseBanner == null) {
        break missingId;
      }

      id = ViewIds.ivDot;
      ImageView ivDot = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDot == null) {
        break missingId;
      }

      id = ViewIds.ivDown;
      ImageView ivDown = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDown == null) {
        break missingId;
      }

      id = ViewIds.ivFocus;
      ImageView ivFocus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFocus == null) {
        break missingId;
      }

      id = ViewIds.ivLogo;
      AppCompatImageView ivLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      ImageView ivMessageBell = (ImageView) ViewBindings.findChildViewById(rootView,
          ViewIds.ivMessageBell);

      id = ViewIds.ivMode;
      AppCompatImageView ivMode = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMode == null) {
        break missingId;
      }

      id = ViewIds.ivModeClose;
      AppCompatImageView ivModeClose = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivModeClose == null) {
        break missingId;
      }

      ImageView ivOfficialIcon = (ImageView) ViewBindings.findChildViewById(rootView,
          ViewIds.ivOfficialIcon);

      ImageView ivOfficialLinkIcon = (ImageView) ViewBindings.findChildViewById(rootView,
          ViewIds.ivOfficialLinkIcon);

      id = ViewIds.ivPhoto;
      AppCompatImageView ivPhoto = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      AppCompatImageView ivPlayTodayIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView,
          ViewIds.ivPlayTodayIcon);

      id = ViewIds.ivSearchBeautify;
      FrameLayout ivSearchBeautify = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (ivSearchBeautify == null) {
        break missingId;
      }

      id = ViewIds.ivSearchSetting;
      AppCompatImageView ivSearchSetting = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSearchSetting == null) {
        break missingId;
      }

      id = ViewIds.ivSend;
      AppCompatImageView ivSend = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = ViewIds.llMode;
      LinearLayout llMode = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llMode == null) {
        break missingId;
      }

      LinearLayout llOfficial = (LinearLayout) ViewBindings.findChildViewById(rootView,
          ViewIds.llOfficial);

      ConstraintLayout llPlayToday = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
          ViewIds.llPlayToday);

      id = ViewIds.llSetting;
      LinearLayout llSetting = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSetting == null) {
        break missingId;
      }

      // The local is named rootViewLayout because the parameter rootView is the view being
      // searched. The found child is passed in the rootView position of the constructor.
      id = ViewIds.rootView;
      ConstraintLayout rootViewLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootViewLayout == null) {
        break missingId;
      }

      id = ViewIds.tvBanner;
      AppCompatTextView tvBanner = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBanner == null) {
        break missingId;
      }

      id = ViewIds.tvDpMode;
      AppCompatTextView tvDpMode = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDpMode == null) {
        break missingId;
      }

      id = ViewIds.tvHistory;
      AppCompatTextView tvHistory = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      id = ViewIds.tvLogin;
      AppCompatTextView tvLogin = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = ViewIds.tvMode;
      AppCompatTextView tvMode = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

      TextView tvOfficialLink = (TextView) ViewBindings.findChildViewById(rootView,
          ViewIds.tvOfficialLink);

      TextView tvOfficialTitle = (TextView) ViewBindings.findChildViewById(rootView,
          ViewIds.tvOfficialTitle);

      TextView tvPlayTodayAction = (TextView) ViewBindings.findChildViewById(rootView,
          ViewIds.tvPlayTodayAction);

      TextView tvPlayTodayDesc = (TextView) ViewBindings.findChildViewById(rootView,
          ViewIds.tvPlayTodayDesc);

      TextView tvPlayTodayTitle = (TextView) ViewBindings.findChildViewById(rootView,
          ViewIds.tvPlayTodayTitle);

      // These two are plain View, so they take whatever view has the ID, with no cast that could
      // fail.
      View vMessageRedDot = ViewBindings.findChildViewById(rootView, ViewIds.vMessageRedDot);

      View viewCircle = ViewBindings.findChildViewById(rootView, ViewIds.viewCircle);

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException even after every lookup has succeeded.
      return new FragmentMainBinding((ConstraintLayout) rootView, atvSetting, buttonsLayout,
          buttonsLayoutLeft, buttonsLayoutRight, clBanner, cvSearch, editText, emptyExampleView,
          flMessageCenter, glQuickActions, ivBeauty, ivCloseBanner, ivDot, ivDown, ivFocus, ivLogo,
          ivMessageBell, ivMode, ivModeClose, ivOfficialIcon, ivOfficialLinkIcon, ivPhoto,
          ivPlayTodayIcon, ivSearchBeautify, ivSearchSetting, ivSend, llMode, llOfficial, llPlayToday,
          llSetting, rootViewLayout, tvBanner, tvDpMode, tvHistory, tvLogin, tvMode, tvOfficialLink,
          tvOfficialTitle, tvPlayTodayAction, tvPlayTodayDesc, tvPlayTodayTitle, vMessageRedDot,
          viewCircle);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as an unchecked NullPointerException, so callers of
    // inflate or bind are not forced to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
