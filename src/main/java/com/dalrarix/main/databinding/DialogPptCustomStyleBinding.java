/*
 * Binds the five child views of dialog_ppt_custom_style (an EditText, two ImageViews, a TextView
 * and a plain View) to final fields under a ConstraintLayout root. Callers go through either
 * inflate overload, which defers to bind, or call bind directly on a view that already holds this
 * layout.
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

public final class DialogPptCustomStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etText;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewLine;

  private DialogPptCustomStyleBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etText,
      @NonNull ImageView ivBack, @NonNull ImageView ivSend, @NonNull TextView tvTitle,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.etText = etText;
    this.ivBack = ivBack;
    this.ivSend = ivSend;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptCustomStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated detached, without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptCustomStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attaching is requested, the explicit addView just
    // after does it, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ppt_custom_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptCustomStyleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, etText first; the first one that returns null breaks out with
    // id still set to it.
    missingId: {
      id = R.id.etText;
      // The generic lookup is cast to EditText; a different view type under this id throws
      // ClassCastException.
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Passing the root of some other layout fails here if its top view is not a
      // ConstraintLayout, or earlier at a missing id.
      return new DialogPptCustomStyleBinding((ConstraintLayout) rootView, etText, ivBack, ivSend,
          tvTitle, viewLine);
    }
    // Example: if etText, ivBack and ivSend exist but tvTitle does not, id is R.id.tvTitle and its
    // resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
