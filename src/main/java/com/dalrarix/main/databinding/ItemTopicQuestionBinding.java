/*
 * Binds the topic question item layout. inflate builds it from ResourceIdsMain.itemTopicQuestion,
 * and bind looks up five children by ViewIds in a fixed order, returning a binding only when all
 * are present. The first missing child ends the lookups and is reported by resource name in a
 * NullPointerException. The fields are final and set once, so the binding never changes after
 * creation.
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

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemTopicQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivRight;

  @NonNull
  public final AppCompatTextView tvQuestion;

  @NonNull
  public final AppCompatTextView tvQuestionTemp;

  @NonNull
  public final View vDivider;

  @NonNull
  public final View vDot;

  private ItemTopicQuestionBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivRight,
      @NonNull AppCompatTextView tvQuestion, @NonNull AppCompatTextView tvQuestionTemp,
      @NonNull View vDivider, @NonNull View vDot) {
    this.rootView = rootView;
    this.ivRight = ivRight;
    this.tvQuestion = tvQuestion;
    this.tvQuestionTemp = tvQuestionTemp;
    this.vDivider = vDivider;
    this.vDot = vDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation. The root is added by hand when
   * attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ItemTopicQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsMain.itemTopicQuestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if ivRight and tvQuestion exist but tvQuestionTemp does not, id is left as
   * ViewIds.tvQuestionTemp. vDivider and vDot are never searched, and the message names
   * tvQuestionTemp.
   */
  @NonNull
  public static ItemTopicQuestionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.ivRight;
      AppCompatImageView ivRight = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = ViewIds.tvQuestion;
      AppCompatTextView tvQuestion = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = ViewIds.tvQuestionTemp;
      AppCompatTextView tvQuestionTemp = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionTemp == null) {
        break missingId;
      }

      id = ViewIds.vDivider;
      // vDivider and vDot are held as plain View, so these two lookups skip the cast and accept
      // any view class.
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = ViewIds.vDot;
      View vDot = ViewBindings.findChildViewById(rootView, id);
      if (vDot == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after all five children were found.
      return new ItemTopicQuestionBinding((ConstraintLayout) rootView, ivRight, tvQuestion,
          tvQuestionTemp, vDivider, vDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
