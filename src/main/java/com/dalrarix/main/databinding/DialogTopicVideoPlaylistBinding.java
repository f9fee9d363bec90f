/*
 * Wraps the playlist dialog's close icon, sort row, sort label and playlist RecyclerView, read
 * from dialog_topic_video_playlist. Instances exist only through bind, which both inflate methods
 * end in. bind checks four ids in a fixed order and throws on the first one that is absent, so
 * every public field is set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogTopicVideoPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final RecyclerView rvPlaylist;

  @NonNull
  public final TextView tvSort;

  private DialogTopicVideoPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull LinearLayout llSort, @NonNull RecyclerView rvPlaylist,
      @NonNull TextView tvSort) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llSort = llSort;
    this.rvPlaylist = rvPlaylist;
    this.tvSort = tvSort;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicVideoPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form is the detached case: there is no parent and nothing is attached, so
    // the caller adds getRoot() to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicVideoPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_topic_video_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicVideoPlaylistBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run ivClose, llSort, rvPlaylist, then tvSort. If llSort is missing, the block breaks
    // with id equal to R.id.llSort, and rvPlaylist and tvSort are never searched.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llSort;
      LinearLayout llSort = ViewBindings.findChildViewById(rootView, id);
      if (llSort == null) {
        break missingId;
      }

      id = R.id.rvPlaylist;
      RecyclerView rvPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (rvPlaylist == null) {
        break missingId;
      }

      id = R.id.tvSort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout, even when
      // all four children were found.
      return new DialogTopicVideoPlaylistBinding((ConstraintLayout) rootView, ivClose, llSort,
          rvPlaylist, tvSort);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
