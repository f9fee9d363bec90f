/*
 * Binds the nine child views of the dialog_topic_manage layout: two EditTexts with their count
 * text views, tvTitle, tvConfirm, tvHighLevel, the ivClose icon and a ConstraintLayout Group.
 * inflate builds the tree and delegates to bind. bind checks the children in the fixed order
 * etDescription, etName, highGroup, ivClose, tvConfirm, tvDescriptionCount, tvHighLevel,
 * tvNameCount, tvTitle and stops at the first absent one. The resulting object keeps final
 * references and adds no behaviour beyond getRoot.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogTopicManageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etDescription;

  @NonNull
  public final EditText etName;

  /**
   * A ConstraintLayout Group draws nothing itself; changing its visibility changes that of every
   * view it references in the layout.
   */
  @NonNull
  public final Group highGroup;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDescriptionCount;

  @NonNull
  public final TextView tvHighLevel;

  @NonNull
  public final TextView tvNameCount;

  @NonNull
  public final TextView tvTitle;

  private DialogTopicManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etDescription, @NonNull EditText etName, @NonNull Group highGroup,
      @NonNull ImageView ivClose, @NonNull TextView tvConfirm, @NonNull TextView tvDescriptionCount,
      @NonNull TextView tvHighLevel, @NonNull TextView tvNameCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etDescription = etDescription;
    this.etName = etName;
    this.highGroup = highGroup;
    this.ivClose = ivClose;
    this.tvConfirm = tvConfirm;
    this.tvDescriptionCount = tvDescriptionCount;
    this.tvHighLevel = tvHighLevel;
    this.tvNameCount = tvNameCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the addView below does it only when asked, and a null
    // parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_topic_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicManageBinding bind(@NonNull View rootView) {
    // Because id is reassigned before each lookup, a break leaves it at the missing view; with
    // every view present except tvHighLevel, six lookups pass and the message names tvHighLevel.
    int id;
    missingId: {
      id = R.id.etDescription;
      EditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.highGroup;
      Group highGroup = ViewBindings.findChildViewById(rootView, id);
      if (highGroup == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvDescriptionCount;
      TextView tvDescriptionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionCount == null) {
        break missingId;
      }

      id = R.id.tvHighLevel;
      TextView tvHighLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvHighLevel == null) {
        break missingId;
      }

      id = R.id.tvNameCount;
      TextView tvNameCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNameCount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind must receive the root of this layout, not
      // one of its children.
      return new DialogTopicManageBinding((ConstraintLayout) rootView, etDescription, etName,
          highGroup, ivClose, tvConfirm, tvDescriptionCount, tvHighLevel, tvNameCount, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
