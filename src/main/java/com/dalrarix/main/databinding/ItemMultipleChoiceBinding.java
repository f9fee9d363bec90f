/*
 * Wraps the item_multiple_choice layout, which holds a question text, a container for check boxes
 * and an "other" text input inside its own frame. The inflate methods build the tree and hand the
 * root to bind. bind looks up the four views once, in a fixed order, and either returns the
 * binding or throws a NullPointerException with the name of the first id it could not find.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemMultipleChoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout checkBoxContainer;

  @NonNull
  public final EditText etOtherInput;

  @NonNull
  public final FrameLayout otherInputLayout;

  @NonNull
  public final TextView tvQuestion;

  /**
   * Private, so every binding goes through bind and holds four non-null views.
   */
  private ItemMultipleChoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout checkBoxContainer, @NonNull EditText etOtherInput,
      @NonNull FrameLayout otherInputLayout, @NonNull TextView tvQuestion) {
    this.rootView = rootView;
    this.checkBoxContainer = checkBoxContainer;
    this.etOtherInput = etOtherInput;
    this.otherInputLayout = otherInputLayout;
    this.tvQuestion = tvQuestion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params because attach is always false here; when
    // attachToParent is true the root is added below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_multiple_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipleChoiceBinding bind(@NonNull View rootView) {
    int id;
    // Storing each id before its lookup leaves the failing one after a break; the order is
    // checkBoxContainer, etOtherInput, otherInputLayout, tvQuestion.
    missingId: {
      id = R.id.checkBoxContainer;
      LinearLayout checkBoxContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxContainer == null) {
        break missingId;
      }

      id = R.id.etOtherInput;
      // The generic lookup is cast to the declared type on assignment, so a view with this id that
      // is not an EditText throws ClassCastException instead of a null result.
      EditText etOtherInput = ViewBindings.findChildViewById(rootView, id);
      if (etOtherInput == null) {
        break missingId;
      }

      id = R.id.otherInputLayout;
      FrameLayout otherInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherInputLayout == null) {
        break missingId;
      }

      id = R.id.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ItemMultipleChoiceBinding((ConstraintLayout) rootView, checkBoxContainer,
          etOtherInput, otherInputLayout, tvQuestion);
    }
    // Turns the numeric id left by the break into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
