/*
 * Wraps the layout_scholar_card resource in a holder for a MarkdownView, two ShimmerLayouts and a
 * TextView under a ConstraintLayout root. inflate passes the new root to bind, which resolves the
 * children in the order mvAbstract, slAbstract, slTitle, tvTitle. The holder is constructed only
 * when all four are present. Otherwise bind throws a NullPointerException carrying the resource
 * name of the first missing id.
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

public final class LayoutScholarCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MarkdownView mvAbstract;

  /**
   * Typed ShimmerLayout, like slTitle. If the view under this id is another class, its lookup
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShimmerLayout slAbstract;

  @NonNull
  public final ShimmerLayout slTitle;

  @NonNull
  public final TextView tvTitle;

  private LayoutScholarCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MarkdownView mvAbstract, @NonNull ShimmerLayout slAbstract,
      @NonNull ShimmerLayout slTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.mvAbstract = mvAbstract;
    this.slAbstract = slAbstract;
    this.slTitle = slTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScholarCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScholarCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_scholar_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScholarCardBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out of this labelled block and skips the return. Control therefore
    // reaches the exception only with id set to the lookup that returned null.
    missingId: {
      id = R.id.mvAbstract;
      MarkdownView mvAbstract = ViewBindings.findChildViewById(rootView, id);
      if (mvAbstract == null) {
        break missingId;
      }

      id = R.id.slAbstract;
      ShimmerLayout slAbstract = ViewBindings.findChildViewById(rootView, id);
      if (slAbstract == null) {
        break missingId;
      }

      id = R.id.slTitle;
      ShimmerLayout slTitle = ViewBindings.findChildViewById(rootView, id);
      if (slTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast succeeds only when the given root is a ConstraintLayout. inflate always passes
      // the inflated root, but a direct caller of bind may pass any view.
      return new LayoutScholarCardBinding((ConstraintLayout) rootView, mvAbstract, slAbstract,
          slTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
