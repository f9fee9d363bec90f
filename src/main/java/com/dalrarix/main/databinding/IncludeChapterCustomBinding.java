/*
 * Binds the include_chapter_custom layout: two EditTexts, a LinearLayout, a TextView, and a nested
 * include bound through IncludePageRangeBinding. bind finds the five ids in order and passes the
 * flContainer view to IncludePageRangeBinding.bind. The object is built only if every lookup and
 * the nested bind succeed. Otherwise a NullPointerException names the first id that was missing.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class IncludeChapterCustomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field and etPageStart belong to this layout. flContainer holds a second pair looked up
   * with the same R.id constants, reached as flContainer.etPageEnd and flContainer.etPageStart.
   */
  @NonNull
  public final EditText etPageEnd;

  @NonNull
  public final EditText etPageStart;

  /**
   * Stored as the nested binding, not the container view. The container itself is
   * flContainer.getRoot().
   */
  @NonNull
  public final IncludePageRangeBinding flContainer;

  @NonNull
  public final LinearLayout llOrigin;

  @NonNull
  public final TextView tvTotal;

  private IncludeChapterCustomBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etPageEnd, @NonNull EditText etPageStart,
      @NonNull IncludePageRangeBinding flContainer, @NonNull LinearLayout llOrigin,
      @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.etPageEnd = etPageEnd;
    this.etPageStart = etPageStart;
    this.flContainer = flContainer;
    this.llOrigin = llOrigin;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeChapterCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChapterCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_chapter_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChapterCustomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.flContainer;
      View flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }
      // IncludePageRangeBinding.bind searches only below flContainer and throws if either of its
      // EditTexts is missing there. A failure inside the include therefore reports the inner id,
      // and this method's later lookups never run.
      IncludePageRangeBinding binding_flContainer = IncludePageRangeBinding.bind(flContainer);

      id = R.id.llOrigin;
      LinearLayout llOrigin = ViewBindings.findChildViewById(rootView, id);
      if (llOrigin == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // Argument order must match the constructor, end before start. Swapping the two here would
      // swap the fields without any error.
      return new IncludeChapterCustomBinding((ConstraintLayout) rootView, etPageEnd, etPageStart,
          binding_flContainer, llOrigin, tvTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
