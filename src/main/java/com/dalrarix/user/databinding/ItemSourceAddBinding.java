/*
 * Binds the item_source_add layout, an input field etUrl with an icon beside it, to typed fields.
 * inflate creates the detached tree, adds it to the parent if asked and delegates to bind. bind
 * finds etUrl and then iconAdd by ID and constructs the binding only when both were found;
 * otherwise it throws, naming the missing one.
 */
package com.dalrarix.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.user.R;

public final class ItemSourceAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etUrl;

  @NonNull
  public final ImageView iconAdd;

  private ItemSourceAddBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etUrl, @NonNull ImageView iconAdd) {
    this.rootView = rootView;
    this.etUrl = etUrl;
    this.iconAdd = iconAdd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSourceAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSourceAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed through unchecked, so attachToParent true with a null parent fails at
    // addView below.
    View root = inflater.inflate(R.layout.item_source_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSourceAddBinding bind(@NonNull View rootView) {
    int id;
    // Either lookup that returns null breaks out here. Nothing is constructed, and the last id
    // assigned picks the error message.
    missingId: {
      id = R.id.etUrl;
      EditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      id = R.id.iconAdd;
      ImageView iconAdd = ViewBindings.findChildViewById(rootView, id);
      if (iconAdd == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast fails for any other root view.
      return new ItemSourceAddBinding((ConstraintLayout) rootView, etUrl, iconAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
