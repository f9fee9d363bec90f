/*
 * Binds the item_ppt_rank layout: a CircleImageView and three TextViews found under a
 * ConstraintLayout root. The root is exposed twice, as the private rootView_ returned by getRoot
 * and as the public rootView field, and bind fills both from the same cast view. Every inflate
 * call ends in bind, which returns a holder only when all four children are present.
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

import com.dalrarix.common.view.CircleImageView;
import com.dalrarix.main.R;

public final class ItemPptRankBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final CircleImageView civHeader;

  /**
   * This is the same object as rootView_, since bind passes the one cast root view for both, so
   * changes made through either field affect the same layout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvRank;

  private ItemPptRankBinding(@NonNull ConstraintLayout rootView_,
      @NonNull CircleImageView civHeader, @NonNull ConstraintLayout rootView,
      @NonNull TextView tvName, @NonNull TextView tvNum, @NonNull TextView tvRank) {
    this.rootView_ = rootView_;
    this.civHeader = civHeader;
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvNum = tvNum;
    this.tvRank = tvRank;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemPptRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPptRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new item itself, which bind needs. When
    // attachToParent is true, the item is added to parent afterwards instead.
    View root = inflater.inflate(R.layout.item_ppt_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPptRankBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first miss, leaving that view's id in id for the
    // error message. A row lacking tvNum is reported as tvNum, and tvRank is not checked.
    missingId: {
      id = R.id.civHeader;
      CircleImageView civHeader = ViewBindings.findChildViewById(rootView, id);
      if (civHeader == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNum;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      return new ItemPptRankBinding((ConstraintLayout) rootView, civHeader,
          (ConstraintLayout) rootView, tvName, tvNum, tvRank);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
