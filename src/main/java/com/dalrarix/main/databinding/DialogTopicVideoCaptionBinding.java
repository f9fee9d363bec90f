/*
 * Holds typed references to the caption dialog's option list and its "off" entry, taken from the
 * dialog_topic_video_caption layout, whose root must be a ConstraintLayout. Both inflate overloads
 * end in bind. bind looks up every required child and builds the object only if all of them are
 * present, so any instance a caller holds has non-null views.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogTopicVideoCaptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llCaptionOptions;

  @NonNull
  public final TextView tvCaptionOff;

  private DialogTopicVideoCaptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llCaptionOptions, @NonNull TextView tvCaptionOff) {
    this.rootView = rootView;
    this.llCaptionOptions = llCaptionOptions;
    this.tvCaptionOff = tvCaptionOff;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicVideoCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicVideoCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater give the root layout params
    // from that parent without adding it. Adding happens in the next step, and only on request, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_topic_video_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicVideoCaptionBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id of the view that
    // was not found. tvCaptionOff is searched only once llCaptionOptions exists.
    missingId: {
      id = R.id.llCaptionOptions;
      LinearLayout llCaptionOptions = ViewBindings.findChildViewById(rootView, id);
      if (llCaptionOptions == null) {
        break missingId;
      }

      id = R.id.tvCaptionOff;
      TextView tvCaptionOff = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionOff == null) {
        break missingId;
      }

      return new DialogTopicVideoCaptionBinding((ConstraintLayout) rootView, llCaptionOptions,
          tvCaptionOff);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
