/*
 * Binds the fragment_download_list layout, whose ConstraintLayout root holds a CardView, a
 * LinearLayout, a RecyclerView and three TextViews. Both inflate overloads end in bind, which
 * resolves all six children by ID in a fixed order, returning a fully populated binding or
 * throwing on the first ID it cannot find; no view is optional.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class FragmentDownloadListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvBottomMenu;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvEmptyText;

  private FragmentDownloadListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvBottomMenu, @NonNull LinearLayout llEmpty,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvDelete, @NonNull TextView tvDetail,
      @NonNull TextView tvEmptyText) {
    this.rootView = rootView;
    this.cvBottomMenu = cvBottomMenu;
    this.llEmpty = llEmpty;
    this.recyclerView = recyclerView;
    this.tvDelete = tvDelete;
    this.tvDetail = tvDetail;
    this.tvEmptyText = tvEmptyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the XML layout_ attributes on the root are not applied as layout params
    // and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false gives the root matching layout params without
    // adding it; only the following addView attaches it, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_download_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadListBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order cvBottomMenu, llEmpty, recyclerView, tvDelete, tvDetail,
    // tvEmptyText; if both llEmpty and tvDetail are absent, only llEmpty is reported.
    missingId: {
      id = R.id.cvBottomMenu;
      CardView cvBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (cvBottomMenu == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvEmptyText;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      // Every local is non-null here because each null lookup has already left the block; the root
      // cast requires a ConstraintLayout root.
      return new FragmentDownloadListBinding((ConstraintLayout) rootView, cvBottomMenu, llEmpty,
          recyclerView, tvDelete, tvDetail, tvEmptyText);
    }
    // The numeric id is converted to its resource name so the NullPointerException message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
