/*
 * Binds the include_topic_chat_error layout: the root becomes clErrorContainer, and an image and
 * two text views are found by id. bind throws on the first absent id, so any binding it returns
 * has every field set.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class IncludeTopicChatErrorBinding implements ViewBinding {
  /**
   * Same object as clErrorContainer, because bind passes the root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clErrorContainer;

  @NonNull
  public final AppCompatImageView ivError;

  @NonNull
  public final AppCompatTextView tvErrorAction;

  @NonNull
  public final AppCompatTextView tvErrorMsg;

  private IncludeTopicChatErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clErrorContainer, @NonNull AppCompatImageView ivError,
      @NonNull AppCompatTextView tvErrorAction, @NonNull AppCompatTextView tvErrorMsg) {
    this.rootView = rootView;
    this.clErrorContainer = clErrorContainer;
    this.ivError = ivError;
    this.tvErrorAction = tvErrorAction;
    this.tvErrorMsg = tvErrorMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTopicChatErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTopicChatErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root that bind expects. The parent only
    // provides LayoutParams.
    View root = inflater.inflate(R.layout.include_topic_chat_error, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTopicChatErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before any lookup.
      ConstraintLayout clErrorContainer = (ConstraintLayout) rootView;

      id = R.id.iv_error;
      AppCompatImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.tv_error_action;
      AppCompatTextView tvErrorAction = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorAction == null) {
        break missingId;
      }

      id = R.id.tv_error_msg;
      AppCompatTextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      return new IncludeTopicChatErrorBinding((ConstraintLayout) rootView, clErrorContainer, ivError,
          tvErrorAction, tvErrorMsg);
    }
    // For example, if iv_error is found but tv_error_action is missing, id still equals
    // R.id.tv_error_action, and its resource name is what the exception reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
