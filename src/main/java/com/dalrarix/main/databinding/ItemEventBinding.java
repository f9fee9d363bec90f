/*
 * Wraps the item_event layout, giving named access to four text views under a ConstraintLayout
 * root. inflate produces the views from the layout resource and relies on bind to find them. bind
 * resolves eventInfo, eventName, eventTag and tvTag by ID in that order. It stops at the first
 * missing one by throwing a NullPointerException with that view's resource name.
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

public final class ItemEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView eventInfo;

  @NonNull
  public final TextView eventName;

  @NonNull
  public final TextView eventTag;

  /**
   * Resolved from its own ID, R.id.tvTag, separately from eventTag; both must exist in the layout.
   */
  @NonNull
  public final TextView tvTag;

  private ItemEventBinding(@NonNull ConstraintLayout rootView, @NonNull TextView eventInfo,
      @NonNull TextView eventName, @NonNull TextView eventTag, @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.eventInfo = eventInfo;
    this.eventName = eventName;
    this.eventTag = eventTag;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_event, parent, false);
    // With false, the root is left unattached and the caller must add it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.eventTag;
      TextView eventTag = ViewBindings.findChildViewById(rootView, id);
      if (eventTag == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null, so every @NonNull field holds a real
      // view.
      return new ItemEventBinding((ConstraintLayout) rootView, eventInfo, eventName, eventTag,
          tvTag);
    }
    // id here is the ID whose lookup failed. For example, a layout lacking only eventTag yields a
    // message ending in that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
