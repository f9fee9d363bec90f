/*
 * Binds the fragment_mistake_question layout: two ImageViews, a LinearLayout, two MarkdownViews
 * and a TextView under a ConstraintLayout root. Callers get an instance from inflate or bind, and
 * either way bind does the work. It resolves the six children by ID in a fixed order and fails
 * fast on the first one absent. All fields are final, so a binding never switches to a different
 * view tree.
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

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.main.R;

public final class FragmentMistakeQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivExpandIcon;

  @NonNull
  public final ImageView ivQuestionImage;

  @NonNull
  public final LinearLayout llExplanationHeader;

  @NonNull
  public final MarkdownView markdownViewAnswer;

  @NonNull
  public final MarkdownView markdownViewQuestion;

  @NonNull
  public final TextView tvViewAnswer;

  private FragmentMistakeQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivExpandIcon, @NonNull ImageView ivQuestionImage,
      @NonNull LinearLayout llExplanationHeader, @NonNull MarkdownView markdownViewAnswer,
      @NonNull MarkdownView markdownViewQuestion, @NonNull TextView tvViewAnswer) {
    this.rootView = rootView;
    this.ivExpandIcon = ivExpandIcon;
    this.ivQuestionImage = ivQuestionImage;
    this.llExplanationHeader = llExplanationHeader;
    this.markdownViewAnswer = markdownViewAnswer;
    this.markdownViewQuestion = markdownViewQuestion;
    this.tvViewAnswer = tvViewAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMistakeQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root stays detached and gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMistakeQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching. attachToParent alone decides whether
    // addView runs, and that call assumes parent is non-null.
    View root = inflater.inflate(R.layout.fragment_mistake_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMistakeQuestionBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block replaces nested ifs. Each break jumps past the return to the error path,
    // with id still holding the ID that was just looked up.
    missingId: {
      id = R.id.ivExpandIcon;
      ImageView ivExpandIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandIcon == null) {
        break missingId;
      }

      id = R.id.ivQuestionImage;
      ImageView ivQuestionImage = ViewBindings.findChildViewById(rootView, id);
      if (ivQuestionImage == null) {
        break missingId;
      }

      id = R.id.llExplanationHeader;
      LinearLayout llExplanationHeader = ViewBindings.findChildViewById(rootView, id);
      if (llExplanationHeader == null) {
        break missingId;
      }

      id = R.id.markdownViewAnswer;
      // markdownViewAnswer and markdownViewQuestion share the MarkdownView type, so only their IDs
      // tell them apart here.
      MarkdownView markdownViewAnswer = ViewBindings.findChildViewById(rootView, id);
      if (markdownViewAnswer == null) {
        break missingId;
      }

      id = R.id.markdownViewQuestion;
      MarkdownView markdownViewQuestion = ViewBindings.findChildViewById(rootView, id);
      if (markdownViewQuestion == null) {
        break missingId;
      }

      id = R.id.tvViewAnswer;
      TextView tvViewAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvViewAnswer == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; if it is not, a
      // ClassCastException escapes here.
      return new FragmentMistakeQuestionBinding((ConstraintLayout) rootView, ivExpandIcon,
          ivQuestionImage, llExplanationHeader, markdownViewAnswer, markdownViewQuestion,
          tvViewAnswer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the first ID not found, since the lookups after it
    // never ran.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
