/*
 * Connects the item_pdf_reader_color layout to a binding holding its root and a single image view.
 * The inflate overloads create the layout and delegate to bind. bind finds the image by id and
 * fails with a named error if it is absent.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemPdfReaderColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivColor;

  private ItemPdfReaderColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivColor) {
    this.rootView = rootView;
    this.ivColor = ivColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPdfReaderColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPdfReaderColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created without attaching it so that bind always receives the layout's own root.
    // It is added to parent afterwards, only on request.
    View root = inflater.inflate(R.layout.item_pdf_reader_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPdfReaderColorBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so the only id a break can report is R.id.ivColor.
    missingId: {
      id = R.id.ivColor;
      ImageView ivColor = ViewBindings.findChildViewById(rootView, id);
      if (ivColor == null) {
        break missingId;
      }

      return new ItemPdfReaderColorBinding((ConstraintLayout) rootView, ivColor);
    }
    // getResourceName turns the numeric id into a readable name such as package:id/ivColor, so the
    // exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
