/*
 * Binds the fragment_scholar layout, which mixes plain views with three included sub-layouts that
 * each get their own binding object. The inflate overloads inflate the layout and call bind. bind
 * finds each child by id in a fixed order. For an included sub-layout, bind first finds its root
 * view and immediately wraps it with that sub-layout's bind method before moving on. Only after
 * all nine children resolve is the instance built. The first child not found ends the lookups and
 * throws a NullPointerException naming its id.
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

import br.ixdavio.markdownview.LightMarkDownView;
import com.dalrarix.common.view.ShimmerLayout;
import com.dalrarix.main.R;

public final class FragmentScholarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the sub-layout whose root has id clBottom, not a raw view.
   */
  @NonNull
  public final IncludeScholarBottomBinding clBottom;

  @NonNull
  public final IncludeScholarOptionsBinding clOptions;

  @NonNull
  public final IncludeScholarTitleBinding clTitle;

  @NonNull
  public final LightMarkDownView lmvAbstract;

  /**
   * Two separate ShimmerLayout fields, each found by its own id.
   */
  @NonNull
  public final ShimmerLayout slAbstract;

  @NonNull
  public final ShimmerLayout slTitle;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvOtherInfo;

  @NonNull
  public final TextView tvTitle;

  private FragmentScholarBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeScholarBottomBinding clBottom,
      @NonNull IncludeScholarOptionsBinding clOptions, @NonNull IncludeScholarTitleBinding clTitle,
      @NonNull LightMarkDownView lmvAbstract, @NonNull ShimmerLayout slAbstract,
      @NonNull ShimmerLayout slTitle, @NonNull TextView tvAuthor, @NonNull TextView tvOtherInfo,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.clOptions = clOptions;
    this.clTitle = clTitle;
    this.lmvAbstract = lmvAbstract;
    this.slAbstract = slAbstract;
    this.slTitle = slTitle;
    this.tvAuthor = tvAuthor;
    this.tvOtherInfo = tvOtherInfo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScholarBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScholarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching is deferred so the returned view is the
    // layout's root rather than parent.
    View root = inflater.inflate(R.layout.fragment_scholar, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScholarBinding bind(@NonNull View rootView) {
    int id;
    // All lookups share id; each assigns it before searching, so a break leaves the id of the
    // first child not found.
    missingId: {
      id = R.id.clBottom;
      // The include is found as a plain View because its concrete type is left to the nested
      // binding.
      View clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }
      // The nested bind runs right after its root is found, before any later lookups in this
      // method.
      IncludeScholarBottomBinding binding_clBottom = IncludeScholarBottomBinding.bind(clBottom);

      id = R.id.clOptions;
      View clOptions = ViewBindings.findChildViewById(rootView, id);
      if (clOptions == null) {
        break missingId;
      }
      // Same pattern as clBottom: find the include's root by id, then wrap it.
      IncludeScholarOptionsBinding binding_clOptions = IncludeScholarOptionsBinding.bind(clOptions);

      id = R.id.clTitle;
      View clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }
      IncludeScholarTitleBinding binding_clTitle = IncludeScholarTitleBinding.bind(clTitle);

      // From here on the children are ordinary views, resolved to their concrete types.
      id = R.id.lmvAbstract;
      LightMarkDownView lmvAbstract = ViewBindings.findChildViewById(rootView, id);
      if (lmvAbstract == null) {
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

      id = R.id.tvAuthor;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvOtherInfo;
      TextView tvOtherInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherInfo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new FragmentScholarBinding((ConstraintLayout) rootView, binding_clBottom,
          binding_clOptions, binding_clTitle, lmvAbstract, slAbstract, slTitle, tvAuthor,
          tvOtherInfo, tvTitle);
    }
    // For example, if clOptions were absent, the message carries the resource name of clOptions,
    // and clTitle and later views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
