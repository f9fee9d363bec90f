/*
 * Holds typed references to the five child views of the item_ppt_question layout (a spacer View, a
 * delete ImageView, a MarkdownView and two TextViews) plus its ConstraintLayout root. Both inflate
 * methods end in bind, which looks up every child by id and builds the holder only when all of
 * them are found, throwing otherwise. The fields are final, so one instance keeps pointing at the
 * same view tree.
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

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.main.R;

public final class ItemPptQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View answerLineSpace;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final MarkdownView mvAnswer;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvQuestion;

  private ItemPptQuestionBinding(@NonNull ConstraintLayout rootView, @NonNull View answerLineSpace,
      @NonNull ImageView ivDelete, @NonNull MarkdownView mvAnswer, @NonNull TextView tvDate,
      @NonNull TextView tvQuestion) {
    this.rootView = rootView;
    this.answerLineSpace = answerLineSpace;
    this.ivDelete = ivDelete;
    this.mvAnswer = mvAnswer;
    this.tvDate = tvDate;
    this.tvQuestion = tvQuestion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPptQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPptQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because with true LayoutInflater returns the
    // parent instead of the new item and bind would search the wrong tree. Passing the parent
    // still lets the item's layout parameters be built for it.
    View root = inflater.inflate(R.layout.item_ppt_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPptQuestionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the first missing view's id. If
    // answerLineSpace is found but ivDelete is not, the message names ivDelete and the later three
    // are never searched.
    missingId: {
      id = R.id.answerLineSpace;
      View answerLineSpace = ViewBindings.findChildViewById(rootView, id);
      if (answerLineSpace == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.mvAnswer;
      MarkdownView mvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (mvAnswer == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root handed to bind is not a ConstraintLayout.
      return new ItemPptQuestionBinding((ConstraintLayout) rootView, answerLineSpace, ivDelete,
          mvAnswer, tvDate, tvQuestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
