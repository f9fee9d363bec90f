/*
 * Wraps the dialog_topic_chat_more layout: a ConstraintLayout root with seven ConstraintLayout
 * rows, one plain View initView and four TextViews. inflate creates the tree and hands it to bind.
 * bind resolves the twelve children in a fixed order and returns an instance only if every lookup
 * succeeds; otherwise it throws, naming the first absent id. The instance keeps no other state,
 * and the root is reached through getRoot.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogTopicChatMoreBinding implements ViewBinding {
  /**
   * Private, so callers get the root only through getRoot. It is a ConstraintLayout because bind
   * casts the root view to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each row field is typed ConstraintLayout. If a view of another class carries one of these ids,
   * the assignment in bind fails with ClassCastException instead of returning null.
   */
  @NonNull
  public final ConstraintLayout clCreatorCenter;

  @NonNull
  public final ConstraintLayout clDelete;

  @NonNull
  public final ConstraintLayout clHistory;

  @NonNull
  public final ConstraintLayout clManage;

  @NonNull
  public final ConstraintLayout clPersonality;

  @NonNull
  public final ConstraintLayout clPoints;

  @NonNull
  public final ConstraintLayout clSetting;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View initView;

  /**
   * tvCancel, tvDelete, tvManage and tvPoints are the four TextViews. They are resolved after
   * every ConstraintLayout row and after initView.
   */
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvManage;

  @NonNull
  public final TextView tvPoints;

  private DialogTopicChatMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCreatorCenter, @NonNull ConstraintLayout clDelete,
      @NonNull ConstraintLayout clHistory, @NonNull ConstraintLayout clManage,
      @NonNull ConstraintLayout clPersonality, @NonNull ConstraintLayout clPoints,
      @NonNull ConstraintLayout clSetting, @NonNull View initView, @NonNull TextView tvCancel,
      @NonNull TextView tvDelete, @NonNull TextView tvManage, @NonNull TextView tvPoints) {
    this.rootView = rootView;
    this.clCreatorCenter = clCreatorCenter;
    this.clDelete = clDelete;
    this.clHistory = clHistory;
    this.clManage = clManage;
    this.clPersonality = clPersonality;
    this.clPoints = clPoints;
    this.clSetting = clSetting;
    this.initView = initView;
    this.tvCancel = tvCancel;
    this.tvDelete = tvDelete;
    this.tvManage = tvManage;
    this.tvPoints = tvPoints;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicChatMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicChatMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached; attachToParent only decides whether it is added to
    // parent afterwards. A true flag with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.dialog_topic_chat_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicChatMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clCreatorCenter;
      ConstraintLayout clCreatorCenter = ViewBindings.findChildViewById(rootView, id);
      if (clCreatorCenter == null) {
        break missingId;
      }

      id = R.id.clDelete;
      ConstraintLayout clDelete = ViewBindings.findChildViewById(rootView, id);
      if (clDelete == null) {
        break missingId;
      }

      id = R.id.clHistory;
      ConstraintLayout clHistory = ViewBindings.findChildViewById(rootView, id);
      if (clHistory == null) {
        break missingId;
      }

      id = R.id.clManage;
      ConstraintLayout clManage = ViewBindings.findChildViewById(rootView, id);
      if (clManage == null) {
        break missingId;
      }

      id = R.id.clPersonality;
      ConstraintLayout clPersonality = ViewBindings.findChildViewById(rootView, id);
      if (clPersonality == null) {
        break missingId;
      }

      id = R.id.clPoints;
      ConstraintLayout clPoints = ViewBindings.findChildViewById(rootView, id);
      if (clPoints == null) {
        break missingId;
      }

      id = R.id.clSetting;
      ConstraintLayout clSetting = ViewBindings.findChildViewById(rootView, id);
      if (clSetting == null) {
        break missingId;
      }

      id = R.id.initView;
      View initView = ViewBindings.findChildViewById(rootView, id);
      if (initView == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvManage;
      TextView tvManage = ViewBindings.findChildViewById(rootView, id);
      if (tvManage == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      // Reached only when all twelve children were found. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new DialogTopicChatMoreBinding((ConstraintLayout) rootView, clCreatorCenter, clDelete,
          clHistory, clManage, clPersonality, clPoints, clSetting, initView, tvCancel, tvDelete,
          tvManage, tvPoints);
    }
    // getResourceName turns the saved id into its name for the message. The exception type is
    // NullPointerException even though the cause is a missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
