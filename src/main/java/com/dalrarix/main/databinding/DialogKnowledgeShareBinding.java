/*
 * Binds the dialog_knowledge_share layout to eleven typed, final view fields so callers reach each
 * child without their own lookups and casts. Both inflate overloads build the view tree and hand
 * its root to bind. bind looks up every required id in a fixed order, then either returns a fully
 * filled instance or throws naming the first id it could not find. The root must be a
 * ConstraintLayout because bind casts it, and each field is set once in the private constructor.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogKnowledgeShareBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot; its type is ConstraintLayout because bind
   * casts the root to that type before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clAddCooperator;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivOwnerAvatar;

  @NonNull
  public final LinearLayout llShareCopy;

  @NonNull
  public final LinearLayout llSharePyq;

  @NonNull
  public final LinearLayout llShareWx;

  @NonNull
  public final TextView tvPermissionSetting;

  @NonNull
  public final TextView tvShareChat;

  @NonNull
  public final TextView tvShareTopic;

  @NonNull
  public final View vDivider;

  /**
   * Private, so bind is the only way to build an instance and no field is ever null. Arguments are
   * positional and several share a type, so swapping two ImageView or TextView arguments would
   * still compile but wire the wrong views.
   */
  private DialogKnowledgeShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAddCooperator, @NonNull ConstraintLayout clContainer,
      @NonNull ImageView ivClose, @NonNull ImageView ivOwnerAvatar,
      @NonNull LinearLayout llShareCopy, @NonNull LinearLayout llSharePyq,
      @NonNull LinearLayout llShareWx, @NonNull TextView tvPermissionSetting,
      @NonNull TextView tvShareChat, @NonNull TextView tvShareTopic, @NonNull View vDivider) {
    this.rootView = rootView;
    this.clAddCooperator = clAddCooperator;
    this.clContainer = clContainer;
    this.ivClose = ivClose;
    this.ivOwnerAvatar = ivOwnerAvatar;
    this.llShareCopy = llShareCopy;
    this.llSharePyq = llSharePyq;
    this.llShareWx = llShareWx;
    this.tvPermissionSetting = tvPermissionSetting;
    this.tvShareChat = tvShareChat;
    this.tvShareTopic = tvShareTopic;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogKnowledgeShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the returned root has no container layout params and
    // stays detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogKnowledgeShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, so inflate returns the layout root
    // itself, which bind needs, while a given parent still turns the root's layout attributes into
    // params.
    View root = inflater.inflate(R.layout.dialog_knowledge_share, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException after the layout is already inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogKnowledgeShareBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break the throw below can name exactly
    // the view that was absent.
    int id;
    // Each null lookup breaks out of this labeled block, skipping the constructor and falling
    // through to the throw; reaching the return means all eleven views were found.
    missingId: {
      id = R.id.clAddCooperator;
      ConstraintLayout clAddCooperator = ViewBindings.findChildViewById(rootView, id);
      if (clAddCooperator == null) {
        break missingId;
      }

      id = R.id.clContainer;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivOwnerAvatar;
      ImageView ivOwnerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivOwnerAvatar == null) {
        break missingId;
      }

      id = R.id.llShareCopy;
      LinearLayout llShareCopy = ViewBindings.findChildViewById(rootView, id);
      if (llShareCopy == null) {
        break missingId;
      }

      id = R.id.llSharePyq;
      LinearLayout llSharePyq = ViewBindings.findChildViewById(rootView, id);
      if (llSharePyq == null) {
        break missingId;
      }

      id = R.id.llShareWx;
      LinearLayout llShareWx = ViewBindings.findChildViewById(rootView, id);
      if (llShareWx == null) {
        break missingId;
      }

      id = R.id.tvPermissionSetting;
      TextView tvPermissionSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionSetting == null) {
        break missingId;
      }

      id = R.id.tvShareChat;
      TextView tvShareChat = ViewBindings.findChildViewById(rootView, id);
      if (tvShareChat == null) {
        break missingId;
      }

      id = R.id.tvShareTopic;
      TextView tvShareTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTopic == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new DialogKnowledgeShareBinding((ConstraintLayout) rootView, clAddCooperator,
          clContainer, ivClose, ivOwnerAvatar, llShareCopy, llSharePyq, llShareWx,
          tvPermissionSetting, tvShareChat, tvShareTopic, vDivider);
    }
    // Only the first missing view is reported, since lookups stop at the first null. For example,
    // if ivClose and vDivider are both absent, id still holds R.id.ivClose and the message ends
    // with its name in the package:id/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
