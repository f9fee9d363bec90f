/*
 * Binds the include_topic_chat_cover layout: the root becomes clTopicChatCover, and five
 * descendants are found by id and stored in final fields. inflate loads the layout and passes its
 * root to bind. bind either returns a fully populated binding or throws, naming the first id it
 * could not find.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.dalrarix.view.NoTouchNestedScrollView;

public final class IncludeTopicChatCoverBinding implements ViewBinding {
  /**
   * Same object as clTopicChatCover, because bind passes the root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTopicChatCover;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final LinearLayout llAddCover;

  /**
   * The layout must declare nsv_container as NoTouchNestedScrollView or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final NoTouchNestedScrollView nsvContainer;

  @NonNull
  public final AppCompatTextView tvAddCover;

  @NonNull
  public final TextView tvChangeCover;

  private IncludeTopicChatCoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTopicChatCover, @NonNull AppCompatImageView ivImage,
      @NonNull LinearLayout llAddCover, @NonNull NoTouchNestedScrollView nsvContainer,
      @NonNull AppCompatTextView tvAddCover, @NonNull TextView tvChangeCover) {
    this.rootView = rootView;
    this.clTopicChatCover = clTopicChatCover;
    this.ivImage = ivImage;
    this.llAddCover = llAddCover;
    this.nsvContainer = nsvContainer;
    this.tvAddCover = tvAddCover;
    this.tvChangeCover = tvChangeCover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTopicChatCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTopicChatCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root rather than the parent.
    // The parent, if given, supplies the LayoutParams.
    View root = inflater.inflate(R.layout.include_topic_chat_cover, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTopicChatCoverBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of the wrong type fails with
      // ClassCastException before any id is checked.
      ConstraintLayout clTopicChatCover = (ConstraintLayout) rootView;

      id = R.id.iv_image;
      AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ll_add_cover;
      LinearLayout llAddCover = ViewBindings.findChildViewById(rootView, id);
      if (llAddCover == null) {
        break missingId;
      }

      id = R.id.nsv_container;
      NoTouchNestedScrollView nsvContainer = ViewBindings.findChildViewById(rootView, id);
      if (nsvContainer == null) {
        break missingId;
      }

      id = R.id.tv_add_cover;
      AppCompatTextView tvAddCover = ViewBindings.findChildViewById(rootView, id);
      if (tvAddCover == null) {
        break missingId;
      }

      id = R.id.tv_change_cover;
      TextView tvChangeCover = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeCover == null) {
        break missingId;
      }

      return new IncludeTopicChatCoverBinding((ConstraintLayout) rootView, clTopicChatCover, ivImage,
          llAddCover, nsvContainer, tvAddCover, tvChangeCover);
    }
    // id still holds the last id tried. For example, if iv_image and ll_add_cover are found but
    // nsv_container is not, the message names nsv_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
