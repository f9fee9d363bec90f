/*
 * Binds a layout whose ConstraintLayout root is also exposed as the public contentView field,
 * together with seven required children found beneath it. Field types must be read from the
 * declarations, since tvHtml, tvPdf and tvWord are LinearLayouts while tvCancel and tvTitle are
 * TextViews. inflate loads the layout and calls bind. bind casts the root, checks the children in
 * order and throws a NullPointerException naming the first missing one.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

public final class LayoutDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, but public, while rootView is reachable only through getRoot.
   */
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final LinearLayout llEdit;

  @NonNull
  public final LinearLayout llQuote;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final LinearLayout tvHtml;

  @NonNull
  public final LinearLayout tvPdf;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout tvWord;

  private LayoutDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull LinearLayout llEdit,
      @NonNull LinearLayout llQuote, @NonNull TextView tvCancel, @NonNull LinearLayout tvHtml,
      @NonNull LinearLayout tvPdf, @NonNull TextView tvTitle, @NonNull LinearLayout tvWord) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.llEdit = llEdit;
    this.llQuote = llQuote;
    this.tvCancel = tvCancel;
    this.tvHtml = tvHtml;
    this.tvPdf = tvPdf;
    this.tvTitle = tvTitle;
    this.tvWord = tvWord;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. It receives the root through addView, and only when
    // attachToParent is true, in which case it must be non-null.
    View root = inflater.inflate(ResourceIdsMain.layoutDownload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDownloadBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The root itself serves as contentView, so it is cast rather than looked up, because
      // findChildViewById searches only below the root and would not find it. A root of another
      // class throws ClassCastException here, before any child is checked.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      // From here on each id is set before its lookup, so a failed lookup leaves id naming that
      // view.
      id = ViewIds.llEdit;
      LinearLayout llEdit = ViewBindings.findChildViewById(rootView, id);
      if (llEdit == null) {
        break missingId;
      }

      id = ViewIds.llQuote;
      LinearLayout llQuote = ViewBindings.findChildViewById(rootView, id);
      if (llQuote == null) {
        break missingId;
      }

      id = ViewIds.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = ViewIds.tvHtml;
      // Declared as LinearLayout, so a TextView placed under this id in the layout throws
      // ClassCastException, not the missing-view error.
      LinearLayout tvHtml = ViewBindings.findChildViewById(rootView, id);
      if (tvHtml == null) {
        break missingId;
      }

      id = ViewIds.tvPdf;
      LinearLayout tvPdf = ViewBindings.findChildViewById(rootView, id);
      if (tvPdf == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ViewIds.tvWord;
      LinearLayout tvWord = ViewBindings.findChildViewById(rootView, id);
      if (tvWord == null) {
        break missingId;
      }

      // rootView is cast again and passed alongside contentView, so both constructor arguments are
      // the same view.
      return new LayoutDownloadBinding((ConstraintLayout) rootView, contentView, llEdit, llQuote,
          tvCancel, tvHtml, tvPdf, tvTitle, tvWord);
    }
    // Builds the message from the resource name of the first child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
