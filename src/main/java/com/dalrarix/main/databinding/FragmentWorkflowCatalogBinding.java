/*
 * Binds the layout ResourceIdsMain.fragment_workflow_catalog and exposes its ConstraintLayout root
 * twice, through getRoot and as contentView. It also exposes an ImageView, a RecyclerView and a
 * TextView found below the root. bind casts the root first, then looks up the three descendants in
 * order and throws with the name of the first one that is missing.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

public final class FragmentWorkflowCatalogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView; bind assigns it from the cast root rather than looking it up.
   */
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvTitle;

  private FragmentWorkflowCatalogBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout contentView, @NonNull final ImageView ivClose,
      @NonNull final RecyclerView recyclerView, @NonNull final TextView tvTitle) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.ivClose = ivClose;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkflowCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach give a detached root with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkflowCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only supplies layout params. A true flag requires a
    // non-null parent for addView.
    View root = inflater.inflate(ResourceIdsMain.fragment_workflow_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkflowCatalogBinding bind(@NonNull View rootView) {
    // The root view itself serves as the content view.
    ConstraintLayout contentView = (ConstraintLayout) rootView;

    // Breaks out with the ID of the first child view that is missing.
      int id;
      missingId: {
      id = ViewIds.iv_close;
      // findChildViewById examines only the root's descendants, so the root could never be found
      // this way. That is why contentView is taken from the cast instead.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = ViewIds.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The ClassCastException for a root that is not a ConstraintLayout comes from the earlier
      // cast, before any lookup runs, so this repeated cast cannot fail.
      return new FragmentWorkflowCatalogBinding((ConstraintLayout) rootView, contentView, ivClose,
          recyclerView, tvTitle);
    }
    // Reached only through a break; id still holds the ID of the failed lookup, and its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
