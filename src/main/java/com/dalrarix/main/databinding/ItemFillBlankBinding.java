/*
 * Gives typed access to the answer EditText and question TextView of the item_fill_blank layout.
 * Both inflate overloads inflate that layout and hand the root to bind, which looks up each child
 * by id and builds the instance. Code that already has the view tree can call bind directly.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemFillBlankBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etAnswer;

  @NonNull
  public final TextView tvQuestion;

  /**
   * Private, so every instance comes from bind, after both child views were found non-null.
   */
  private ItemFillBlankBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etAnswer,
      @NonNull TextView tvQuestion) {
    this.rootView = rootView;
    this.etAnswer = etAnswer;
    this.tvQuestion = tvQuestion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFillBlankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFillBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and addView runs below only when asked, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_fill_blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFillBlankBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, on a break, it holds the id just missed; a
    // missing tvQuestion makes the message name tvQuestion, not etAnswer.
    missingId: {
      id = R.id.etAnswer;
      EditText etAnswer = ViewBindings.findChildViewById(rootView, id);
      if (etAnswer == null) {
        break missingId;
      }

      id = R.id.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      return new ItemFillBlankBinding((ConstraintLayout) rootView, etAnswer, tvQuestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
