/*
 * Connects the item_ppt_comment layout to a binding holding its root and five children: a
 * CircleImageView and four text views. inflate creates the layout from the resource and delegates
 * to bind. bind looks up each child by id in the order of the fields. It returns the binding only
 * when all five are present and otherwise throws, naming the first one missing.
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

public final class ItemPptCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView civHeader;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCommentTime;

  @NonNull
  public final TextView tvHeart;

  @NonNull
  public final TextView tvName;

  private ItemPptCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView civHeader, @NonNull TextView tvComment,
      @NonNull TextView tvCommentTime, @NonNull TextView tvHeart, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.civHeader = civHeader;
    this.tvComment = tvComment;
    this.tvCommentTime = tvCommentTime;
    this.tvHeart = tvHeart;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPptCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPptCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Creating the view with attach set to false ensures bind gets the layout's own root. The view
    // is added to parent only afterwards, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_ppt_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPptCommentBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching. On a break, id therefore names exactly the view
    // that failed, and the views after it are left unchecked.
    missingId: {
      id = R.id.civHeader;
      // The lookup result is cast to CircleImageView. A view with this id of a different class
      // throws ClassCastException instead of taking the missing-view path.
      CircleImageView civHeader = ViewBindings.findChildViewById(rootView, id);
      if (civHeader == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvCommentTime;
      TextView tvCommentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentTime == null) {
        break missingId;
      }

      id = R.id.tvHeart;
      TextView tvHeart = ViewBindings.findChildViewById(rootView, id);
      if (tvHeart == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // At this point all five children were found. The root's cast to ConstraintLayout is the
      // last requirement before the binding exists.
      return new ItemPptCommentBinding((ConstraintLayout) rootView, civHeader, tvComment,
          tvCommentTime, tvHeart, tvName);
    }
    // For example, if only tvHeart is absent, the first three lookups succeed, id stays at
    // R.id.tvHeart, and the message ends with a name in the form package:id/tvHeart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
