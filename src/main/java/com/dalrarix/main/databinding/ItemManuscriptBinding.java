/*
 * Gives typed access to the item_manuscript layout's avatar image, timeline container and two text
 * views, a text and a time. An instance is made either by inflating the layout or by passing an
 * existing root to bind. bind looks up the four views in a fixed order and builds the binding only
 * when all are present; otherwise it throws with the resource name of the first one missing.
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

public final class ItemManuscriptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llTimeline;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so bind is the only way in, and it passes only views it has checked against null.
   */
  private ItemManuscriptBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout llTimeline, @NonNull TextView tvText, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.llTimeline = llTimeline;
    this.tvText = tvText;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemManuscriptBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach; the layout params in the root's XML then have no
    // container to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemManuscriptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while still using the parent for layout params; a
    // true attachToParent then adds the root, and requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_manuscript, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemManuscriptBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so after a break it names the failing view; the
    // order is ivAvatar, llTimeline, tvText, tvTime.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.llTimeline;
      LinearLayout llTimeline = ViewBindings.findChildViewById(rootView, id);
      if (llTimeline == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; a root of another type throws ClassCastException
      // even when all four views were found.
      return new ItemManuscriptBinding((ConstraintLayout) rootView, ivAvatar, llTimeline, tvText,
          tvTime);
    }
    // Reached only after a break; the numeric id becomes a readable resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
