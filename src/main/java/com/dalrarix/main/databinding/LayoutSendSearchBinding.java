/*
 * Maps the layout_send_search resource onto a holder with thirty typed child views beneath a
 * ConstraintLayout root. They are a FrameLayout, a plain View, two nested ConstraintLayouts, an
 * EditText, eleven ImageViews, three LinearLayouts, two RecyclerViews, eight TextViews and a
 * WebView. Both inflate overloads end in bind, which walks the ids in field order. The first null
 * result is reported in a NullPointerException. The private constructor runs only when all thirty
 * lookups succeed, so every public field of a returned holder is non-null.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class LayoutSendSearchBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout. It is not one of the thirty ids searched
   * for beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout buttonsLayout;

  /**
   * Declared as plain View, so buttonsLayoutLeft binds whatever widget class carries that id. By
   * contrast, buttonsLayout's FrameLayout type is enforced by a cast at lookup.
   */
  @NonNull
  public final View buttonsLayoutLeft;

  @NonNull
  public final ConstraintLayout clCustom;

  @NonNull
  public final ConstraintLayout clCustomEdit;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBeauty;

  @NonNull
  public final ImageView ivCancelQuote;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivMode;

  @NonNull
  public final ImageView ivModeClose;

  @NonNull
  public final ImageView ivOfficialIcon;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivSearchBeautify;

  @NonNull
  public final ImageView ivSearchSetting;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final LinearLayout llMode;

  @NonNull
  public final LinearLayout llOfficial;

  @NonNull
  public final LinearLayout llQuoteBar;

  @NonNull
  public final RecyclerView rvCustom;

  @NonNull
  public final RecyclerView rvCustomEdit;

  @NonNull
  public final TextView tvCustomConfirm;

  @NonNull
  public final TextView tvCustomEdit;

  @NonNull
  public final TextView tvCustomTitle;

  @NonNull
  public final TextView tvDpMode;

  @NonNull
  public final TextView tvMode;

  @NonNull
  public final TextView tvOfficialLink;

  @NonNull
  public final TextView tvOfficialTitle;

  @NonNull
  public final TextView tvQuoteContent;

  /**
   * The last field and the last lookup, so a missing WebView is reported only after the
   * twenty-nine earlier ids were all found.
   */
  @NonNull
  public final WebView wvInput;

  /**
   * Private; parameters follow the field order and bind's call passes them by position. Eleven
   * parameters share the ImageView type and eight share TextView. Swapping two of them in the call
   * would still compile but store the wrong view in a field.
   */
  private LayoutSendSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout buttonsLayout, @NonNull View buttonsLayoutLeft,
      @NonNull ConstraintLayout clCustom, @NonNull ConstraintLayout clCustomEdit,
      @NonNull EditText editText, @NonNull ImageView ivBack, @NonNull ImageView ivBeauty,
      @NonNull ImageView ivCancelQuote, @NonNull ImageView ivClear, @NonNull ImageView ivMode,
      @NonNull ImageView ivModeClose, @NonNull ImageView ivOfficialIcon, @NonNull ImageView ivPhoto,
      @NonNull ImageView ivSearchBeautify, @NonNull ImageView ivSearchSetting,
      @NonNull ImageView ivSend, @NonNull LinearLayout llMode, @NonNull LinearLayout llOfficial,
      @NonNull LinearLayout llQuoteBar, @NonNull RecyclerView rvCustom,
      @NonNull RecyclerView rvCustomEdit, @NonNull TextView tvCustomConfirm,
      @NonNull TextView tvCustomEdit, @NonNull TextView tvCustomTitle, @NonNull TextView tvDpMode,
      @NonNull TextView tvMode, @NonNull TextView tvOfficialLink, @NonNull TextView tvOfficialTitle,
      @NonNull TextView tvQuoteContent, @NonNull WebView wvInput) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.buttonsLayoutLeft = buttonsLayoutLeft;
    this.clCustom = clCustom;
    this.clCustomEdit = clCustomEdit;
    this.editText = editText;
    this.ivBack = ivBack;
    this.ivBeauty = ivBeauty;
    this.ivCancelQuote = ivCancelQuote;
    this.ivClear = ivClear;
    this.ivMode = ivMode;
    this.ivModeClose = ivModeClose;
    this.ivOfficialIcon = ivOfficialIcon;
    this.ivPhoto = ivPhoto;
    this.ivSearchBeautify = ivSearchBeautify;
    this.ivSearchSetting = ivSearchSetting;
    this.ivSend = ivSend;
    this.llMode = llMode;
    this.llOfficial = llOfficial;
    this.llQuoteBar = llQuoteBar;
    this.rvCustom = rvCustom;
    this.rvCustomEdit = rvCustomEdit;
    this.tvCustomConfirm = tvCustomConfirm;
    this.tvCustomEdit = tvCustomEdit;
    this.tvCustomTitle = tvCustomTitle;
    this.tvDpMode = tvDpMode;
    this.tvMode = tvMode;
    this.tvOfficialLink = tvOfficialLink;
    this.tvOfficialTitle = tvOfficialTitle;
    this.tvQuoteContent = tvQuoteContent;
    this.wvInput = wvInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-derived LayoutParams and is left detached.
   */
  @NonNull
  public static LayoutSendSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the inflater returns the layout root, then calls addView itself
   * when asked. If attachToParent is true and parent is null, addView throws NullPointerException.
   */
  @NonNull
  public static LayoutSendSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_send_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSendSearchBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup and read only after a break. Its value at the throw is
    // therefore the id of the first view that was not found.
    int id;
    missingId: {
      // Lookups run in field order. For example, with both ivSend and tvMode absent, the break
      // happens at ivSend, the sixteenth lookup, and tvMode is never searched.
      id = R.id.buttonsLayout;
      FrameLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.buttonsLayoutLeft;
      // No narrower type is requested here, so this lookup can fail only by returning null, never
      // by a cast.
      View buttonsLayoutLeft = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayoutLeft == null) {
        break missingId;
      }

      id = R.id.clCustom;
      ConstraintLayout clCustom = ViewBindings.findChildViewById(rootView, id);
      if (clCustom == null) {
        break missingId;
      }

      id = R.id.clCustomEdit;
      ConstraintLayout clCustomEdit = ViewBindings.findChildViewById(rootView, id);
      if (clCustomEdit == null) {
        break missingId;
      }

      id = R.id.editText;
      // EditText is requested. The generic return of findChildViewById is checked by a cast on
      // assignment, so a view of another class at this id throws ClassCastException instead of
      // reaching the missing-id path.
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBeauty;
      ImageView ivBeauty = ViewBindings.findChildViewById(rootView, id);
      if (ivBeauty == null) {
        break missingId;
      }

      id = R.id.ivCancelQuote;
      ImageView ivCancelQuote = ViewBindings.findChildViewById(rootView, id);
      if (ivCancelQuote == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivMode;
      ImageView ivMode = ViewBindings.findChildViewById(rootView, id);
      if (ivMode == null) {
        break missingId;
      }

      id = R.id.ivModeClose;
      ImageView ivModeClose = ViewBindings.findChildViewById(rootView, id);
      if (ivModeClose == null) {
        break missingId;
      }

      id = R.id.ivOfficialIcon;
      ImageView ivOfficialIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOfficialIcon == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ivSearchBeautify;
      ImageView ivSearchBeautify = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchBeautify == null) {
        break missingId;
      }

      id = R.id.ivSearchSetting;
      ImageView ivSearchSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchSetting == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.llMode;
      LinearLayout llMode = ViewBindings.findChildViewById(rootView, id);
      if (llMode == null) {
        break missingId;
      }

      id = R.id.llOfficial;
      LinearLayout llOfficial = ViewBindings.findChildViewById(rootView, id);
      if (llOfficial == null) {
        break missingId;
      }

      id = R.id.llQuoteBar;
      LinearLayout llQuoteBar = ViewBindings.findChildViewById(rootView, id);
      if (llQuoteBar == null) {
        break missingId;
      }

      id = R.id.rvCustom;
      RecyclerView rvCustom = ViewBindings.findChildViewById(rootView, id);
      if (rvCustom == null) {
        break missingId;
      }

      id = R.id.rvCustomEdit;
      RecyclerView rvCustomEdit = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomEdit == null) {
        break missingId;
      }

      id = R.id.tvCustomConfirm;
      TextView tvCustomConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomConfirm == null) {
        break missingId;
      }

      id = R.id.tvCustomEdit;
      TextView tvCustomEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomEdit == null) {
        break missingId;
      }

      id = R.id.tvCustomTitle;
      TextView tvCustomTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomTitle == null) {
        break missingId;
      }

      id = R.id.tvDpMode;
      TextView tvDpMode = ViewBindings.findChildViewById(rootView, id);
      if (tvDpMode == null) {
        break missingId;
      }

      id = R.id.tvMode;
      TextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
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

      id = R.id.tvQuoteContent;
      TextView tvQuoteContent = ViewBindings.findChildViewById(rootView, id);
      if (tvQuoteContent == null) {
        break missingId;
      }

      id = R.id.wvInput;
      // Final lookup. A null here means the other twenty-nine were found, and the error names
      // wvInput.
      WebView wvInput = ViewBindings.findChildViewById(rootView, id);
      if (wvInput == null) {
        break missingId;
      }

      // Reached only when all thirty lookups returned non-null. The root cast still throws
      // ClassCastException if the given root is not a ConstraintLayout.
      return new LayoutSendSearchBinding((ConstraintLayout) rootView, buttonsLayout,
          buttonsLayoutLeft, clCustom, clCustomEdit, editText, ivBack, ivBeauty, ivCancelQuote,
          ivClear, ivMode, ivModeClose, ivOfficialIcon, ivPhoto, ivSearchBeautify, ivSearchSetting,
          ivSend, llMode, llOfficial, llQuoteBar, rvCustom, rvCustomEdit, tvCustomConfirm,
          tvCustomEdit, tvCustomTitle, tvDpMode, tvMode, tvOfficialLink, tvOfficialTitle,
          tvQuoteContent, wvInput);
    }
    // getResourceName returns the package:type/entry form of the failing id, for example one
    // ending in id/wvInput when the WebView was missing. That string follows the fixed message
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
