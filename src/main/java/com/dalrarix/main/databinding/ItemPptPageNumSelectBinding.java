/*
 * Connects the item_ppt_page_num_select layout to typed fields for its root and two text views.
 * inflate creates the layout and passes the root to bind. bind finds the two text views by id and
 * builds the binding. It stores the same root view in two fields, one returned by getRoot and one
 * public. If a text view is missing, bind throws with its resource name.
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

public final class ItemPptPageNumSelectBinding implements ViewBinding {
  /**
   * This private field backs getRoot. bind fills it with the same view as the public rootView
   * field.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  /**
   * Public access to the root under the name rootView. It always refers to the same object as the
   * private field, since bind passes one view to both parameters.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvPro;

  private ItemPptPageNumSelectBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ConstraintLayout rootView, @NonNull TextView tvPage, @NonNull TextView tvPro) {
    this.rootView_ = rootView_;
    this.rootView = rootView;
    this.tvPage = tvPage;
    this.tvPro = tvPro;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the private copy of the root. Because both fields hold the same view, this gives the
    // same result as reading the public rootView field.
    return rootView_;
  }

  @NonNull
  public static ItemPptPageNumSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPptPageNumSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ppt_page_num_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPptPageNumSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvPage;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.tvPro;
      TextView tvPro = ViewBindings.findChildViewById(rootView, id);
      if (tvPro == null) {
        break missingId;
      }

      // The root is passed twice, once for each root field, and needs no lookup of its own. Both
      // casts require a ConstraintLayout root.
      return new ItemPptPageNumSelectBinding((ConstraintLayout) rootView,
          (ConstraintLayout) rootView, tvPage, tvPro);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
