/*
 * Binds the layout_chat_system_message layout, a ConstraintLayout root holding a MarkdownView from
 * an external library and a text view named tvStoped. bind looks up markdownView and then tvStoped
 * under the root and returns a binding only when both are found. Otherwise it throws
 * NullPointerException naming the missing ID.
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

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.main.R;

public final class LayoutChatSystemMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the library's MarkdownView, so the layout must place that class under this ID for
   * bind's assignment to succeed.
   */
  @NonNull
  public final MarkdownView markdownView;

  @NonNull
  public final TextView tvStoped;

  private LayoutChatSystemMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull MarkdownView markdownView, @NonNull TextView tvStoped) {
    this.rootView = rootView;
    this.markdownView = markdownView;
    this.tvStoped = tvStoped;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChatSystemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChatSystemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_chat_system_message, parent, false);
    if (attachToParent) {
      // Attachment happens after inflation and before bind, so the lookups may run on a view
      // already in the parent's hierarchy; they only search below the root either way.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChatSystemMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.markdownView;
      MarkdownView markdownView = ViewBindings.findChildViewById(rootView, id);
      if (markdownView == null) {
        break missingId;
      }

      id = R.id.tvStoped;
      TextView tvStoped = ViewBindings.findChildViewById(rootView, id);
      if (tvStoped == null) {
        break missingId;
      }

      return new LayoutChatSystemMessageBinding((ConstraintLayout) rootView, markdownView,
          tvStoped);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
