/*
 * Gives typed access to the nine views of the layout_pdf_info layout, two LinearLayouts and seven
 * TextViews, under a ConstraintLayout root. The inflate methods create the tree and pass it to
 * bind, and bind can also wrap a root inflated elsewhere. bind resolves every ID in declaration
 * order and builds the binding only when all nine were found. Otherwise it throws a
 * NullPointerException naming the first missing ID.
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

import com.dalrarix.main.R;

public final class LayoutPdfInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llAuthor;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvFileAuthor;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvFileSource;

  @NonNull
  public final TextView tvFileTime;

  @NonNull
  public final TextView tvFileType;

  /**
   * Private, so bind is the only caller, and it passes views that have already passed its null
   * checks.
   */
  private LayoutPdfInfoBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llAuthor,
      @NonNull LinearLayout llTime, @NonNull TextView tvCopy, @NonNull TextView tvFileAuthor,
      @NonNull TextView tvFileName, @NonNull TextView tvFileSize, @NonNull TextView tvFileSource,
      @NonNull TextView tvFileTime, @NonNull TextView tvFileType) {
    this.rootView = rootView;
    this.llAuthor = llAuthor;
    this.llTime = llTime;
    this.tvCopy = tvCopy;
    this.tvFileAuthor = tvFileAuthor;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
    this.tvFileSource = tvFileSource;
    this.tvFileTime = tvFileTime;
    this.tvFileType = tvFileType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPdfInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPdfInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false. A given parent only supplies layout params, and attaching
    // happens in the branch below.
    View root = inflater.inflate(R.layout.layout_pdf_info, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPdfInfoBinding bind(@NonNull View rootView) {
    int id;
    // The ID is stored before each lookup, so breaking out of this labeled block leaves id on the
    // first view not found. If llAuthor and llTime exist but tvCopy does not, the exception names
    // tvCopy and the six later views are skipped.
    missingId: {
      id = R.id.llAuthor;
      LinearLayout llAuthor = ViewBindings.findChildViewById(rootView, id);
      if (llAuthor == null) {
        break missingId;
      }

      id = R.id.llTime;
      LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      id = R.id.tvCopy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tvFileAuthor;
      TextView tvFileAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvFileAuthor == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tvFileSource;
      TextView tvFileSource = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSource == null) {
        break missingId;
      }

      id = R.id.tvFileTime;
      TextView tvFileTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFileTime == null) {
        break missingId;
      }

      id = R.id.tvFileType;
      TextView tvFileType = ViewBindings.findChildViewById(rootView, id);
      if (tvFileType == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout. Each argument goes to the
      // field of the same name.
      return new LayoutPdfInfoBinding((ConstraintLayout) rootView, llAuthor, llTime, tvCopy,
          tvFileAuthor, tvFileName, tvFileSize, tvFileSource, tvFileTime, tvFileType);
    }
    // Turns the failed ID into its package:type/entry name so the message can be read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
