/*
 * Gives typed access to the text field, two icons and clear label of the layout_next_question
 * layout, whose root must be a ConstraintLayout. The inflate methods create the tree and delegate
 * to bind, and bind also accepts a root inflated elsewhere. bind resolves all four children in a
 * fixed order before it calls the private constructor, so a returned instance never holds a
 * missing view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class LayoutNextQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView ivMicIcon;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final TextView tvClear;

  private LayoutNextQuestionBinding(@NonNull ConstraintLayout rootView, @NonNull EditText editText,
      @NonNull ImageView ivMicIcon, @NonNull ImageView ivSend, @NonNull TextView tvClear) {
    this.rootView = rootView;
    this.editText = editText;
    this.ivMicIcon = ivMicIcon;
    this.ivSend = ivSend;
    this.tvClear = tvClear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNextQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNextQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false makes the layout params match parent without adding
    // the view. Attaching happens separately below, and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_next_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNextQuestionBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so after a break it names the view that was missing. The
    // check stops at the first gap: if editText is absent, the other three are not looked up.
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.ivMicIcon;
      ImageView ivMicIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMicIcon == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.tvClear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new LayoutNextQuestionBinding((ConstraintLayout) rootView, editText, ivMicIcon, ivSend,
          tvClear);
    }
    // Builds the readable resource name of the missing ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
