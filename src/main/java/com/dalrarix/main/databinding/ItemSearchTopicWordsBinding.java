/*
 * Binds the item_search_topic_words layout, whose one required child is the sampleQuestionText
 * text view inside a ConstraintLayout root. The inflate overloads inflate and forward to bind.
 * bind constructs the holder only after finding that child, so no holder exists with a missing
 * text view.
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

public final class ItemSearchTopicWordsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sampleQuestionText;

  private ItemSearchTopicWordsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView sampleQuestionText) {
    this.rootView = rootView;
    this.sampleQuestionText = sampleQuestionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchTopicWordsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout_ attributes on the item's top element are not
    // applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchTopicWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_topic_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchTopicWordsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sampleQuestionText;
      TextView sampleQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (sampleQuestionText == null) {
        break missingId;
      }

      return new ItemSearchTopicWordsBinding((ConstraintLayout) rootView, sampleQuestionText);
    }
    // Only a failed lookup reaches here, with id still R.id.sampleQuestionText, which the
    // exception names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
