/*
 * Binds the include_page_range layout, exposing two EditTexts under a ConstraintLayout root. bind
 * works on a standalone inflated tree or on the root of an included copy, as
 * IncludeChapterCustomBinding passes it. In either case it searches only beneath the view it
 * receives.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class IncludePageRangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etPageEnd;

  @NonNull
  public final EditText etPageStart;

  private IncludePageRangeBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etPageEnd,
      @NonNull EditText etPageStart) {
    this.rootView = rootView;
    this.etPageEnd = etPageEnd;
    this.etPageStart = etPageStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludePageRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludePageRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false sizes the root from parent's layout params while
    // still returning the root itself to bind.
    View root = inflater.inflate(R.layout.include_page_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludePageRangeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // End is looked up before start, so if both are missing the message names etPageEnd.
      id = R.id.etPageEnd;
      EditText etPageEnd = ViewBindings.findChildViewById(rootView, id);
      if (etPageEnd == null) {
        break missingId;
      }

      id = R.id.etPageStart;
      EditText etPageStart = ViewBindings.findChildViewById(rootView, id);
      if (etPageStart == null) {
        break missingId;
      }

      // Constructor order is end, then start, matching the lookups above.
      return new IncludePageRangeBinding((ConstraintLayout) rootView, etPageEnd, etPageStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
