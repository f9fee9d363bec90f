/*
 * Binds the item_topic_article layout to three children: a "more" image, a title and an
 * update-time text. Both inflate overloads feed bind. bind checks the children in a fixed order
 * and yields a binding whose fields never change, or throws for the first ID with no matching
 * view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemTopicArticleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpdateTime;

  private ItemTopicArticleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMore,
      @NonNull TextView tvTitle, @NonNull TextView tvUpdateTime) {
    this.rootView = rootView;
    this.ivMore = ivMore;
    this.tvTitle = tvTitle;
    this.tvUpdateTime = tvUpdateTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with a null parent and no attaching. The caller places getRoot() into a
    // container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopicArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params, and attaching is done by addView
    // below. A true attachToParent with a null parent therefore throws NullPointerException.
    View root = inflater.inflate(R.layout.item_topic_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicArticleBinding bind(@NonNull View rootView) {
    int id;
    // The order is ivMore, tvTitle, tvUpdateTime. id is set before each lookup, so at a break it
    // points to the first absent view; for instance, a missing tvTitle is reported even if
    // tvUpdateTime is also absent.
    missingId: {
      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUpdateTime;
      TextView tvUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTime == null) {
        break missingId;
      }

      // Constructed only when all three lookups are non-null. The root must be a ConstraintLayout
      // for the cast to succeed.
      return new ItemTopicArticleBinding((ConstraintLayout) rootView, ivMore, tvTitle,
          tvUpdateTime);
    }
    // Produces a message such as "Missing required view with ID:
    // com.dalrarix.main:id/tvUpdateTime" from the ID left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
