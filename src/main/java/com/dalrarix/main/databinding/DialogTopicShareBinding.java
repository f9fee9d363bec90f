/*
 * Exposes the eighteen child views of the dialog_topic_share layout. They are three SwitchCompat
 * toggles (scActive, scEditable, scHide), the tvActive, tvEditable and tvHide labels with two
 * subtitle texts, the flCopy and flSetting FrameLayouts, the ivClose and ivCopy icons, the
 * llMiddle and clBottom containers, and the tvShareUrl, tvSubtitle, tvSetting and tvTopicShareImg
 * texts. inflate creates the tree under a ConstraintLayout root and passes it to bind, which
 * checks each child in field order and throws on the first one missing. A built binding therefore
 * holds a non-null reference for every field and never reassigns them.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class DialogTopicShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout inside the root; it is found by id like any other child and is not
   * the view returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final FrameLayout flCopy;

  @NonNull
  public final FrameLayout flSetting;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final LinearLayout llMiddle;

  /**
   * The lookup result is cast to SwitchCompat, so a view of another class under scActive makes
   * bind throw ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final SwitchCompat scActive;

  @NonNull
  public final SwitchCompat scEditable;

  @NonNull
  public final SwitchCompat scHide;

  @NonNull
  public final TextView tvActive;

  @NonNull
  public final TextView tvEditable;

  @NonNull
  public final TextView tvEditableSubtitle;

  @NonNull
  public final TextView tvHide;

  @NonNull
  public final TextView tvHideSubtitle;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvShareUrl;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTopicShareImg;

  private DialogTopicShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull FrameLayout flCopy,
      @NonNull FrameLayout flSetting, @NonNull ImageView ivClose, @NonNull ImageView ivCopy,
      @NonNull LinearLayout llMiddle, @NonNull SwitchCompat scActive,
      @NonNull SwitchCompat scEditable, @NonNull SwitchCompat scHide, @NonNull TextView tvActive,
      @NonNull TextView tvEditable, @NonNull TextView tvEditableSubtitle, @NonNull TextView tvHide,
      @NonNull TextView tvHideSubtitle, @NonNull TextView tvSetting, @NonNull TextView tvShareUrl,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTopicShareImg) {
    // Assignments only store the views bind found; the constructor is private, so every instance
    // passes through bind's checks.
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.flCopy = flCopy;
    this.flSetting = flSetting;
    this.ivClose = ivClose;
    this.ivCopy = ivCopy;
    this.llMiddle = llMiddle;
    this.scActive = scActive;
    this.scEditable = scEditable;
    this.scHide = scHide;
    this.tvActive = tvActive;
    this.tvEditable = tvEditable;
    this.tvEditableSubtitle = tvEditableSubtitle;
    this.tvHide = tvHide;
    this.tvHideSubtitle = tvHideSubtitle;
    this.tvSetting = tvSetting;
    this.tvShareUrl = tvShareUrl;
    this.tvSubtitle = tvSubtitle;
    this.tvTopicShareImg = tvTopicShareImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the root gets no parent layout params and is returned
    // free-standing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps root as this layout's top view; with true the
    // inflater would return parent and bind would search the wrong tree. Attaching, when asked, is
    // done by addView, which throws if parent is null.
    View root = inflater.inflate(R.layout.dialog_topic_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicShareBinding bind(@NonNull View rootView) {
    // Set before each of the eighteen lookups so that, after a break, it holds the id that failed;
    // if scEditable and every view after it are absent, seven lookups succeed and the message
    // names scEditable.
    int id;
    // A labeled block lets any failed check jump past the constructor call straight to the error
    // path with a single break.
    missingId: {
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.flCopy;
      FrameLayout flCopy = ViewBindings.findChildViewById(rootView, id);
      if (flCopy == null) {
        break missingId;
      }

      id = R.id.flSetting;
      FrameLayout flSetting = ViewBindings.findChildViewById(rootView, id);
      if (flSetting == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.llMiddle;
      LinearLayout llMiddle = ViewBindings.findChildViewById(rootView, id);
      if (llMiddle == null) {
        break missingId;
      }

      id = R.id.scActive;
      SwitchCompat scActive = ViewBindings.findChildViewById(rootView, id);
      if (scActive == null) {
        break missingId;
      }

      id = R.id.scEditable;
      SwitchCompat scEditable = ViewBindings.findChildViewById(rootView, id);
      if (scEditable == null) {
        break missingId;
      }

      id = R.id.scHide;
      SwitchCompat scHide = ViewBindings.findChildViewById(rootView, id);
      if (scHide == null) {
        break missingId;
      }

      id = R.id.tvActive;
      TextView tvActive = ViewBindings.findChildViewById(rootView, id);
      if (tvActive == null) {
        break missingId;
      }

      id = R.id.tvEditable;
      TextView tvEditable = ViewBindings.findChildViewById(rootView, id);
      if (tvEditable == null) {
        break missingId;
      }

      id = R.id.tvEditableSubtitle;
      TextView tvEditableSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEditableSubtitle == null) {
        break missingId;
      }

      id = R.id.tvHide;
      TextView tvHide = ViewBindings.findChildViewById(rootView, id);
      if (tvHide == null) {
        break missingId;
      }

      id = R.id.tvHideSubtitle;
      TextView tvHideSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHideSubtitle == null) {
        break missingId;
      }

      id = R.id.tvSetting;
      TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.tvShareUrl;
      TextView tvShareUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvShareUrl == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTopicShareImg;
      TextView tvTopicShareImg = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicShareImg == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; the compiler checks only
      // types, so swapping two TextViews here would compile and bind the wrong views.
      return new DialogTopicShareBinding((ConstraintLayout) rootView, clBottom, flCopy, flSetting,
          ivClose, ivCopy, llMiddle, scActive, scEditable, scHide, tvActive, tvEditable,
          tvEditableSubtitle, tvHide, tvHideSubtitle, tvSetting, tvShareUrl, tvSubtitle,
          tvTopicShareImg);
    }
    // getResourceName gives a readable package:type/entry name instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
