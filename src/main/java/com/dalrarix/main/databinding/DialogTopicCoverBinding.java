/*
 * Binds the dialog_topic_cover layout, a ConstraintLayout root with a RecyclerView rvCover and two
 * TextViews, tvDelete and tvUpload. inflate builds the tree and bind checks the three ids in that
 * order. bind returns the holder when all three are present and otherwise throws, naming the first
 * one missing.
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

public final class DialogTopicCoverBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot. It is a ConstraintLayout because of the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvCover;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvUpload;

  private DialogTopicCoverBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvCover,
      @NonNull TextView tvDelete, @NonNull TextView tvUpload) {
    this.rootView = rootView;
    this.rvCover = rvCover;
    this.tvDelete = tvDelete;
    this.tvUpload = tvUpload;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and false: the root is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; addView below attaches it only when requested, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_topic_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicCoverBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvCover;
      RecyclerView rvCover = ViewBindings.findChildViewById(rootView, id);
      if (rvCover == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvUpload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the root is a ConstraintLayout.
      return new DialogTopicCoverBinding((ConstraintLayout) rootView, rvCover, tvDelete, tvUpload);
    }
    // The message uses the resource name of the missing id so the absent view can be found in the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
