/*
 * Binds the item_subscription_user layout to four children: an avatar image and three text views.
 * inflate builds the tree and hands it to bind. bind checks each ID in declaration order and
 * returns a binding holding the root and all four children, or throws for the first child it
 * cannot find.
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

public final class ItemSubscriptionUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final TextView tvFree;

  @NonNull
  public final TextView tvTimestamp;

  @NonNull
  public final TextView tvUsername;

  private ItemSubscriptionUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivUserAvatar, @NonNull TextView tvFree, @NonNull TextView tvTimestamp,
      @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.ivUserAvatar = ivUserAvatar;
    this.tvFree = tvFree;
    this.tvTimestamp = tvTimestamp;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the result has no container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubscriptionUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout params match that container. Attaching is done
    // only below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_subscription_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionUserBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup. After a break it names exactly the child that
    // returned null: with ivUserAvatar present but tvFree missing, the error reports tvFree.
    missingId: {
      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.tvFree;
      TextView tvFree = ViewBindings.findChildViewById(rootView, id);
      if (tvFree == null) {
        break missingId;
      }

      id = R.id.tvTimestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast additionally requires a
      // ConstraintLayout root.
      return new ItemSubscriptionUserBinding((ConstraintLayout) rootView, ivUserAvatar, tvFree,
          tvTimestamp, tvUsername);
    }
    // Builds a message such as "Missing required view with ID: com.dalrarix.main:id/tvTimestamp"
    // from the ID left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
