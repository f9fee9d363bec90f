/*
 * Provides typed references to the seven views of the item_search_think layout: a FrameLayout, two
 * ImageViews, a ShimmerLayout, the tvThink text, and two plain Views. Both inflate overloads
 * produce the view tree and hand it to bind. bind searches for each child by id, throws on the
 * first one absent, and otherwise builds a holder with final fields whose getRoot is the
 * ConstraintLayout root.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.view.ShimmerLayout;
import com.dalrarix.main.R;

public final class ItemSearchThinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivFlag;

  @NonNull
  public final ImageView ivLogo;

  /**
   * If the view carrying the slMask id is not a ShimmerLayout, bind fails with ClassCastException
   * when assigning it.
   */
  @NonNull
  public final ShimmerLayout slMask;

  @NonNull
  public final TextView tvThink;

  @NonNull
  public final View vLine;

  @NonNull
  public final View vPlaceholder;

  private ItemSearchThinkBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flContent,
      @NonNull ImageView ivFlag, @NonNull ImageView ivLogo, @NonNull ShimmerLayout slMask,
      @NonNull TextView tvThink, @NonNull View vLine, @NonNull View vPlaceholder) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.ivFlag = ivFlag;
    this.ivLogo = ivLogo;
    this.slMask = slMask;
    this.tvThink = tvThink;
    this.vLine = vLine;
    this.vPlaceholder = vPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchThinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchThinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so inflate returns the item rather than parent. Attachment, when
    // requested, happens through addView below, so bind still receives the item.
    View root = inflater.inflate(R.layout.item_search_think, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchThinkBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching, and on a miss the break jumps past the
    // constructor with id naming that view. If slMask is missing, the exception names slMask, and
    // tvThink, vLine and vPlaceholder are never looked up.
    missingId: {
      id = R.id.flContent;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.ivFlag;
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.slMask;
      ShimmerLayout slMask = ViewBindings.findChildViewById(rootView, id);
      if (slMask == null) {
        break missingId;
      }

      id = R.id.tvThink;
      TextView tvThink = ViewBindings.findChildViewById(rootView, id);
      if (tvThink == null) {
        break missingId;
      }

      id = R.id.vLine;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.vPlaceholder;
      View vPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (vPlaceholder == null) {
        break missingId;
      }

      return new ItemSearchThinkBinding((ConstraintLayout) rootView, flContent, ivFlag, ivLogo,
          slMask, tvThink, vLine, vPlaceholder);
    }
    // Builds the readable resource name for the missing id so the message points to the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
