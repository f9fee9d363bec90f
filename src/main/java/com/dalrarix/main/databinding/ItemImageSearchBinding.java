/*
 * Gives typed access to the two RecyclerViews and the tvTitle TextView of the item_image_search
 * layout, under a ConstraintLayout root. Both inflate overloads inflate the layout and hand it to
 * bind, which checks the three ids in turn and creates the binding only when all exist. The
 * binding only holds the views; this code sets no adapter or layout manager on the RecyclerViews.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemImageSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvImage;

  @NonNull
  public final RecyclerView rvRecommend;

  @NonNull
  public final TextView tvTitle;

  private ItemImageSearchBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvImage,
      @NonNull RecyclerView rvRecommend, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvImage = rvImage;
    this.rvRecommend = rvRecommend;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and handled by addView below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_image_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go rvImage, rvRecommend, tvTitle; if rvRecommend is absent the break leaves id at
      // its id and tvTitle is never looked up.
      id = R.id.rvImage;
      RecyclerView rvImage = ViewBindings.findChildViewById(rootView, id);
      if (rvImage == null) {
        break missingId;
      }

      id = R.id.rvRecommend;
      RecyclerView rvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (rvRecommend == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemImageSearchBinding((ConstraintLayout) rootView, rvImage, rvRecommend, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
