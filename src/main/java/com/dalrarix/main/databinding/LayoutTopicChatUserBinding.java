/*
 * Binds the layout named by ResourceIdsMain.layoutTopicChatUser, whose root is a LinearLayout, to
 * typed final fields for five of its descendant views. It follows the same inflate, bind and
 * constructor path as the binding above. inflate builds and optionally attaches the tree, and bind
 * fails fast with the name of the first missing child.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

public final class LayoutTopicChatUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivQuestionNext;

  @NonNull
  public final AppCompatImageView ivQuestionPrev;

  @NonNull
  public final LinearLayout llQuestionNavigator;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final AppCompatTextView tvQuestionIndex;

  private LayoutTopicChatUserBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivQuestionNext, @NonNull AppCompatImageView ivQuestionPrev,
      @NonNull LinearLayout llQuestionNavigator, @NonNull TextView tvQuestion,
      @NonNull AppCompatTextView tvQuestionIndex) {
    this.rootView = rootView;
    this.ivQuestionNext = ivQuestionNext;
    this.ivQuestionPrev = ivQuestionPrev;
    this.llQuestionNavigator = llQuestionNavigator;
    this.tvQuestion = tvQuestion;
    this.tvQuestionIndex = tvQuestionIndex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTopicChatUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTopicChatUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsMain.layoutTopicChatUser, parent, false);
    // parent must be non-null when attachToParent is true; addView runs before bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only if all five descendants are found. Otherwise it throws
   * NullPointerException naming the first absent ID in lookup order, for example
   * ViewIds.llQuestionNavigator when only that one is missing.
   */
  @NonNull
  public static LayoutTopicChatUserBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required child view that is missing.
    int id;
    missingId: {
      id = ViewIds.ivQuestionNext;
      AppCompatImageView ivQuestionNext = ViewBindings.findChildViewById(rootView, id);
      if (ivQuestionNext == null) {
        break missingId;
      }

      id = ViewIds.ivQuestionPrev;
      AppCompatImageView ivQuestionPrev = ViewBindings.findChildViewById(rootView, id);
      if (ivQuestionPrev == null) {
        break missingId;
      }

      id = ViewIds.llQuestionNavigator;
      LinearLayout llQuestionNavigator = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionNavigator == null) {
        break missingId;
      }

      id = ViewIds.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = ViewIds.tvQuestionIndex;
      AppCompatTextView tvQuestionIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionIndex == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup succeeded, so a wrong root type
      // surfaces as ClassCastException.
      return new LayoutTopicChatUserBinding((LinearLayout) rootView, ivQuestionNext, ivQuestionPrev,
          llQuestionNavigator, tvQuestion, tvQuestionIndex);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
