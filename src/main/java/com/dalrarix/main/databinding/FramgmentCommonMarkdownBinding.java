/*
 * Binds the layout ResourceIdsMain.framgment_common_markdown, a LinearLayout root that holds one
 * MarkdownView. Both inflate overloads end in bind. bind returns the binding when the
 * markdown_view descendant exists and otherwise throws a NullPointerException with that view's
 * resource name.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.MarkdownView;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

public final class FramgmentCommonMarkdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MarkdownView markdownView;

  private FramgmentCommonMarkdownBinding(@NonNull final LinearLayout rootView,
      @NonNull final MarkdownView markdownView) {
    this.rootView = rootView;
    this.markdownView = markdownView;
  }

  /**
   * Returns the root typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FramgmentCommonMarkdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FramgmentCommonMarkdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(ResourceIdsMain.framgment_common_markdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FramgmentCommonMarkdownBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the child view if it is missing.
      int id;
      missingId: {
      id = ViewIds.markdown_view;
      // Only descendants are searched, and a view with this ID of another class throws
      // ClassCastException at this assignment.
      MarkdownView markdownView = ViewBindings.findChildViewById(rootView, id);
      if (markdownView == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a LinearLayout.
      return new FramgmentCommonMarkdownBinding((LinearLayout) rootView, markdownView);
    }
    // getResourceName turns the stored markdown_view ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
