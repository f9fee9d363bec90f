/*
 * Connects the item_pdf_reader_size layout to a binding holding its root and a single text view.
 * inflate creates the layout and passes the root to bind. bind finds the text view by id and
 * throws with the missing id's name if it cannot.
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

public final class ItemPdfReaderSizeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvSize;

  private ItemPdfReaderSizeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPdfReaderSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPdfReaderSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false always returns the layout's own root rather than parent.
    // That root is exactly what bind must receive.
    View root = inflater.inflate(R.layout.item_pdf_reader_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPdfReaderSizeBinding bind(@NonNull View rootView) {
    int id;
    // If tvSize is not found, control leaves the block with id equal to R.id.tvSize, and the error
    // below is built from it.
    missingId: {
      id = R.id.tvSize;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      return new ItemPdfReaderSizeBinding((ConstraintLayout) rootView, tvSize);
    }
    // The message is the fixed prefix followed by the resource name, for example ending in
    // package:id/tvSize.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
