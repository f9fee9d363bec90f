/*
 * Binds the item_topic_api layout to a language label and an indicator view. inflate builds the
 * tree and delegates to bind, which looks up both children in order. bind returns an immutable
 * binding only when both are present and otherwise throws for the first one missing.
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

public final class ItemTopicApiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvLanguage;

  /**
   * Held as a plain View, so whatever widget carries this ID in the layout is accepted without a
   * class check.
   */
  @NonNull
  public final View vIndicator;

  private ItemTopicApiBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvLanguage,
      @NonNull View vIndicator) {
    this.rootView = rootView;
    this.tvLanguage = tvLanguage;
    this.vIndicator = vIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicApiBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a binding whose root has no parent and no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopicApiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The explicit addView below runs only for attachToParent true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_topic_api, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicApiBinding bind(@NonNull View rootView) {
    int id;
    // tvLanguage is checked before vIndicator. If both are missing, the exception names tvLanguage
    // because id still holds it at the break.
    missingId: {
      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.vIndicator;
      View vIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vIndicator == null) {
        break missingId;
      }

      // The layout's root element must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new ItemTopicApiBinding((ConstraintLayout) rootView, tvLanguage, vIndicator);
    }
    // The stored ID is converted to a name such as com.dalrarix.main:id/vIndicator for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
