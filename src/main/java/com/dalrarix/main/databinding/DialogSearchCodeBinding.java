/*
 * Gives typed access to the dialog_search_code layout. inflate builds the view tree. bind finds
 * the close icon ivClose, the text view tvResult and the MarkdownView wvContent inside it, then
 * wraps them with the root. An instance never changes: its fields are set once in the private
 * constructor, which only bind calls.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import br.ixdavio.markdownview.MarkdownView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogSearchCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final MarkdownView wvContent;

  private DialogSearchCodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull TextView tvResult, @NonNull MarkdownView wvContent) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvResult = tvResult;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means no layout params come from a container, so placing getRoot() in
    // a container is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_search_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchCodeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching. A break out of this labeled block therefore leaves
    // id at the first view not found, checked in the order ivClose, tvResult, wvContent.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.wvContent;
      MarkdownView wvContent = ViewBindings.findChildViewById(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout; any other root type makes bind
      // throw ClassCastException.
      return new DialogSearchCodeBinding((ConstraintLayout) rootView, ivClose, tvResult, wvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
