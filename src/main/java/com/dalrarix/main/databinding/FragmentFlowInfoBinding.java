/*
 * Binds the fragment_flow_info layout, whose ConstraintLayout root holds btnLogin, two ImageViews,
 * a MarkdownView and two TextViews. inflate creates the tree and always returns through bind,
 * which resolves the six views by ID in declaration order and throws on the first one it cannot
 * find, so callers never see a partially filled binding.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.main.R;

public final class FragmentFlowInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView, so the layout element may be a TextView or any subclass of it.
   */
  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final MarkdownView markdownView;

  @NonNull
  public final TextView tvCost;

  @NonNull
  public final TextView tvTitle;

  private FragmentFlowInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnLogin,
      @NonNull ImageView ivBack, @NonNull ImageView ivClose, @NonNull MarkdownView markdownView,
      @NonNull TextView tvCost, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.markdownView = markdownView;
    this.tvCost = tvCost;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlowInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root's layout_ attributes do not
    // become layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlowInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attachToRoot false gives matching layout params while leaving
    // attachment to the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_flow_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlowInfoBinding bind(@NonNull View rootView) {
    // Holds the ID being searched; after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.btnLogin;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.markdownView;
      MarkdownView markdownView = ViewBindings.findChildViewById(rootView, id);
      if (markdownView == null) {
        break missingId;
      }

      id = R.id.tvCost;
      TextView tvCost = ViewBindings.findChildViewById(rootView, id);
      if (tvCost == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All six locals are non-null here; the root cast throws ClassCastException when the root is
      // not a ConstraintLayout.
      return new FragmentFlowInfoBinding((ConstraintLayout) rootView, btnLogin, ivBack, ivClose,
          markdownView, tvCost, tvTitle);
    }
    // For example, a tree with every view except tvCost leaves id at R.id.tvCost, whose resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
