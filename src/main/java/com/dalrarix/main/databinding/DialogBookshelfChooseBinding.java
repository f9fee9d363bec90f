/*
 * Exposes the four text views of the dialog_bookshelf_choose layout (cancel, search, upload and
 * tvUploadWx) as non-null final fields. An instance comes from bind, called either directly on an
 * already inflated view or through inflate, which first creates the tree from the layout. bind
 * checks the four IDs in turn and throws a NullPointerException with the first missing ID's
 * resource name. No partly filled binding is ever returned.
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

public final class DialogBookshelfChooseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All four fields are plain TextViews. The binding sets no text or listeners on them.
   */
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvUpload;

  @NonNull
  public final TextView tvUploadWx;

  private DialogBookshelfChooseBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCancel, @NonNull TextView tvSearch, @NonNull TextView tvUpload,
      @NonNull TextView tvUploadWx) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvSearch = tvSearch;
    this.tvUpload = tvUpload;
    this.tvUploadWx = tvUploadWx;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBookshelfChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBookshelfChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params. attachToParent triggers the separate
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_bookshelf_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBookshelfChooseBinding bind(@NonNull View rootView) {
    int id;
    // A missing tvSearch, for instance, stops the scan before tvUpload and tvUploadWx are looked
    // up.
    missingId: {
      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tvUpload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      id = R.id.tvUploadWx;
      TextView tvUploadWx = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadWx == null) {
        break missingId;
      }

      // All four lookups succeeded. The root is cast to ConstraintLayout, which throws if it is
      // another view type.
      return new DialogBookshelfChooseBinding((ConstraintLayout) rootView, tvCancel, tvSearch,
          tvUpload, tvUploadWx);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
