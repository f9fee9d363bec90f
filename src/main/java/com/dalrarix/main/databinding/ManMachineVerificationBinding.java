/*
 * Binds the man_machine_verification layout: under a ConstraintLayout root it holds two TextViews
 * named btnClose and btnRefresh, three ImageViews, two further TextViews and one plain View named
 * vProgress. Both inflate overloads inflate that layout detached, attach it to the parent only
 * when asked, and return bind's result. bind fetches the eight children in the order their fields
 * are declared and stops at the first missing one, throwing a NullPointerException whose message
 * carries that id's resource name, so a binding it returns has all eight set.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ManMachineVerificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a TextView despite its btn prefix, so the layout must use a TextView, or a
   * subclass such as Button, for this id.
   */
  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnRefresh;

  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final ImageView imgBlock;

  @NonNull
  public final ImageView imgMoveBlock;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvState;

  /**
   * Held only as View; any progress-specific API needs a cast by the caller.
   */
  @NonNull
  public final View vProgress;

  private ManMachineVerificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnClose, @NonNull TextView btnRefresh, @NonNull ImageView imgBg,
      @NonNull ImageView imgBlock, @NonNull ImageView imgMoveBlock, @NonNull TextView tvDes,
      @NonNull TextView tvState, @NonNull View vProgress) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnRefresh = btnRefresh;
    this.imgBg = imgBg;
    this.imgBlock = imgBlock;
    this.imgMoveBlock = imgMoveBlock;
    this.tvDes = tvDes;
    this.tvState = tvState;
    this.vProgress = vProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManMachineVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent assumes a non-null parent; inflating with attachToRoot false makes
   * LayoutInflater return the layout's own root, which bind then expects.
   */
  @NonNull
  public static ManMachineVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.man_machine_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManMachineVerificationBinding bind(@NonNull View rootView) {
    // Set before each lookup so the throw reports the right one; for example, if imgBlock is
    // absent the block breaks after imgBg succeeds and the message names imgBlock.
    int id;
    missingId: {
      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      TextView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.imgBg;
      ImageView imgBg = ViewBindings.findChildViewById(rootView, id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.imgBlock;
      ImageView imgBlock = ViewBindings.findChildViewById(rootView, id);
      if (imgBlock == null) {
        break missingId;
      }

      id = R.id.imgMoveBlock;
      ImageView imgMoveBlock = ViewBindings.findChildViewById(rootView, id);
      if (imgMoveBlock == null) {
        break missingId;
      }

      id = R.id.tvDes;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.vProgress;
      View vProgress = ViewBindings.findChildViewById(rootView, id);
      if (vProgress == null) {
        break missingId;
      }

      // Runs only once all eight views are found; the root must be a ConstraintLayout or the cast
      // throws.
      return new ManMachineVerificationBinding((ConstraintLayout) rootView, btnClose, btnRefresh,
          imgBg, imgBlock, imgMoveBlock, tvDes, tvState, vProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
