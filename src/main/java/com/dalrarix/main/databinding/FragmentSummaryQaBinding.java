/*
 * Binds the fragment_summary_qa layout to three named children: a ShimmerLayout, a TextView and a
 * MarkdownView. inflate builds the tree and hands its root to bind. bind looks up each id in order
 * and constructs the binding only when all three exist. Otherwise it throws a NullPointerException
 * naming the first id it could not find.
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

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.common.view.ShimmerLayout;
import com.dalrarix.main.R;

public final class FragmentSummaryQaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShimmerLayout shimmerLayoutInfo;

  @NonNull
  public final TextView tvExpandTalk;

  @NonNull
  public final MarkdownView tvSourceInfo;

  private FragmentSummaryQaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShimmerLayout shimmerLayoutInfo, @NonNull TextView tvExpandTalk,
      @NonNull MarkdownView tvSourceInfo) {
    this.rootView = rootView;
    this.shimmerLayoutInfo = shimmerLayoutInfo;
    this.tvExpandTalk = tvExpandTalk;
    this.tvSourceInfo = tvSourceInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSummaryQaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSummaryQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done separately so that bind receives
    // the layout's root, not parent, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_summary_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSummaryQaBinding bind(@NonNull View rootView) {
    int id;
    // The throw below can name the exact view because each break leaves id set to the lookup that
    // failed. For example, a layout lacking tvExpandTalk stops at the second lookup with id equal
    // to R.id.tvExpandTalk, even though shimmerLayoutInfo was found.
    missingId: {
      id = R.id.shimmerLayoutInfo;
      ShimmerLayout shimmerLayoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutInfo == null) {
        break missingId;
      }

      id = R.id.tvExpandTalk;
      TextView tvExpandTalk = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandTalk == null) {
        break missingId;
      }

      id = R.id.tvSourceInfo;
      MarkdownView tvSourceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceInfo == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new FragmentSummaryQaBinding((ConstraintLayout) rootView, shimmerLayoutInfo,
          tvExpandTalk, tvSourceInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
