/*
 * Binds the editable question item layout, exposing its text input and delete icon. inflate builds
 * the view from ResourceIdsMain.itemTopicQuestionEdit and delegates to bind. bind needs both
 * children and throws, naming the first one it cannot find.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemTopicQuestionEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as AppCompatEditText, so the found view must be of that class or the cast in bind throws
   * ClassCastException.
   */
  @NonNull
  public final AppCompatEditText etQuestion;

  @NonNull
  public final AppCompatImageView ivDelete;

  private ItemTopicQuestionEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText etQuestion, @NonNull AppCompatImageView ivDelete) {
    this.rootView = rootView;
    this.etQuestion = etQuestion;
    this.ivDelete = ivDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicQuestionEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopicQuestionEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsMain.itemTopicQuestionEdit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicQuestionEditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // etQuestion is searched first, so if both children are missing the message names etQuestion.
    missingId: {
      id = ViewIds.etQuestion;
      AppCompatEditText etQuestion = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (etQuestion == null) {
        break missingId;
      }

      id = ViewIds.ivDelete;
      AppCompatImageView ivDelete = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      return new ItemTopicQuestionEditBinding((ConstraintLayout) rootView, etQuestion, ivDelete);
    }
    // Reached only through a break, with id holding the missing child's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
