/*
 * Holds typed references to the item_my_subscription layout's views: three images (cover, header
 * cover, more), a linear container, four texts (info, title, update time, user) and a dot view.
 * Both inflate overloads create the tree and pass it to bind, the only method that looks views up
 * and the only caller of the constructor. bind checks the nine views one after another and returns
 * a binding only when every one is present. On the first miss it throws a NullPointerException
 * naming that view's resource id.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemMySubscriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivHeaderCover;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpdateTime;

  @NonNull
  public final TextView tvUser;

  /**
   * A plain View, so only the base View API, such as visibility or background, is available
   * through it.
   */
  @NonNull
  public final View vDot;

  /**
   * Private, so bind is the only path in, and bind passes nine views it has already checked
   * against null.
   */
  private ItemMySubscriptionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCover,
      @NonNull ImageView ivHeaderCover, @NonNull ImageView ivMore,
      @NonNull LinearLayout llContainer, @NonNull TextView tvInfo, @NonNull TextView tvTitle,
      @NonNull TextView tvUpdateTime, @NonNull TextView tvUser, @NonNull View vDot) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivHeaderCover = ivHeaderCover;
    this.ivMore = ivMore;
    this.llContainer = llContainer;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
    this.tvUpdateTime = tvUpdateTime;
    this.tvUser = tvUser;
    this.vDot = vDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout attributes have no container to produce layout
    // params, and the result is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches; the parent only helps build layout params.
    // A true attachToParent adds the root below, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_my_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMySubscriptionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one exit. id always holds the lookup in
    // progress, so if, say, both ivMore and tvUser were absent, ivMore is reported because it is
    // checked third and tvUser eighth.
    missingId: {
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivHeaderCover;
      ImageView ivHeaderCover = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderCover == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.llContainer;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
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

      id = R.id.tvUser;
      TextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      // Like the other lookups, this finds only descendants of the root, not the root view itself.
      id = R.id.vDot;
      View vDot = ViewBindings.findChildViewById(rootView, id);
      if (vDot == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root type throws ClassCastException here,
      // after all nine lookups have passed.
      return new ItemMySubscriptionBinding((ConstraintLayout) rootView, ivCover, ivHeaderCover,
          ivMore, llContainer, tvInfo, tvTitle, tvUpdateTime, tvUser, vDot);
    }
    // Reached only through a break; getResourceName turns the int into a package:type/entry name
    // ending in the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
