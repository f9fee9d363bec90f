/*
 * Binds an existing table-preview view tree to its ConstraintLayout root and its MarkdownView
 * mvTable. Only bind is offered, so the tree must already exist before a binding can be made.
 */
package com.dalrarix.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.main.R;

/** The result page's table of an answer (include_table_preview), bound in ViewSearchInfoBinding as clTablePreview. */
public final class IncludeTablePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MarkdownView mvTable;

  private IncludeTablePreviewBinding(@NonNull ConstraintLayout rootView, @NonNull MarkdownView mvTable) {
    this.rootView = rootView;
    this.mvTable = mvTable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTablePreviewBinding bind(@NonNull View rootView) {
    // View.findViewById also checks the root itself, not only its descendants. The cast throws
    // ClassCastException if the root is not a ConstraintLayout.
    return new IncludeTablePreviewBinding((ConstraintLayout) rootView, rootView.findViewById(R.id.mvTable));
  }
}
