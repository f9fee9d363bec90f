/*
 * Binds the event header's name and info text views from event_header_view, whose root must be a
 * ConstraintLayout. Instances come only from bind, called directly or through either inflate
 * overload, and only after both views are found.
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

import com.dalrarix.main.R;

public final class EventHeaderViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView eventInfo;

  @NonNull
  public final TextView eventName;

  private EventHeaderViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView eventInfo,
      @NonNull TextView eventName) {
    this.rootView = rootView;
    this.eventInfo = eventInfo;
    this.eventName = eventName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so that the returned view is the layout root itself.
    // When attachToParent is true, the parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.event_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventHeaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // eventInfo is looked up before eventName, so it is the one named when both are missing.
      id = R.id.eventInfo;
      TextView eventInfo = ViewBindings.findChildViewById(rootView, id);
      if (eventInfo == null) {
        break missingId;
      }

      id = R.id.eventName;
      TextView eventName = ViewBindings.findChildViewById(rootView, id);
      if (eventName == null) {
        break missingId;
      }

      return new EventHeaderViewBinding((ConstraintLayout) rootView, eventInfo, eventName);
    }
    // id still holds the failed lookup's id here. It is turned into its qualified resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
