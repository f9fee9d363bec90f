/*
 * Connects the item_ppt_page_title layout to typed fields for its root and two text views. The
 * inflate overloads create the layout and delegate to bind. bind finds the page and title texts by
 * id, then stores the single root view in both a private and a public field. If either text view
 * is absent, bind throws, naming the missing id.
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

public final class ItemPptPageTitleBinding implements ViewBinding {
  /**
   * This private field is what getRoot returns, and it holds the same view as the public rootView
   * field.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  /**
   * Gives callers the root view under the name rootView. bind sets it to the same object as the
   * private field.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvTitle;

  private ItemPptPageTitleBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ConstraintLayout rootView, @NonNull TextView tvPage, @NonNull TextView tvTitle) {
    this.rootView_ = rootView_;
    this.rootView = rootView;
    this.tvPage = tvPage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Both root fields point to one view, so the result here equals the public rootView field.
    return rootView_;
  }

  @NonNull
  public static ItemPptPageTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPptPageTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ppt_page_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPptPageTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvPage;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Since there is no separate lookup for the root, the root itself is passed to both root
      // parameters. A non-ConstraintLayout root fails at these casts.
      return new ItemPptPageTitleBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView,
          tvPage, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
