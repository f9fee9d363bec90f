/*
 * Binds the include_podcast_header layout, exposing a FrameLayout, an ImageView and a TextView
 * under a ConstraintLayout root. inflate builds the tree and calls bind. bind finds the three ids
 * in order and builds the binding only if all of them exist. Otherwise it throws a
 * NullPointerException that names the first missing id by its resource name.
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

import com.dalrarix.main.R;

public final class IncludePodcastHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flAddTopic;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvHeader;

  private IncludePodcastHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flAddTopic, @NonNull ImageView ivClose, @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.flAddTopic = flAddTopic;
    this.ivClose = ivClose;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludePodcastHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludePodcastHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root, which bind needs. Attaching to
    // parent, if requested, happens on the next lines.
    View root = inflater.inflate(R.layout.include_podcast_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludePodcastHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id still set. For example, if tvHeader, checked third,
    // is missing, its id is the one reported even though the first two were found.
    missingId: {
      id = R.id.flAddTopic;
      FrameLayout flAddTopic = ViewBindings.findChildViewById(rootView, id);
      if (flAddTopic == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      return new IncludePodcastHeaderBinding((ConstraintLayout) rootView, flAddTopic, ivClose,
          tvHeader);
    }
    // getResourceName throws Resources.NotFoundException instead of producing the message if id is
    // not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
