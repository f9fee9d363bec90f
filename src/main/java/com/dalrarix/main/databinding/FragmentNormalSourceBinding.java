/*
 * Binds the fragment_normal_source layout: a ConstraintLayout root with twenty-three children.
 * These include two ConstraintLayouts, four ImageViews, three LinearLayouts, a LightMarkDownView,
 * a ProgressBar, two ShimmerLayouts, seven TextViews and two plain Views. One child, clOptions, is
 * passed through IncludeScholarOptionsBinding.bind and kept as that result rather than as a raw
 * view. Inflation leads into bind, which resolves the children in field order and throws on the
 * first missing ID. An instance exists only once every lookup has succeeded.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.LightMarkDownView;
import com.dalrarix.common.view.ShimmerLayout;
import com.dalrarix.main.R;

public final class FragmentNormalSourceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMiddle;

  /**
   * Holds the result of IncludeScholarOptionsBinding.bind on the view found under R.id.clOptions,
   * not that view itself.
   */
  @NonNull
  public final IncludeScholarOptionsBinding clOptions;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivTitleClose;

  @NonNull
  public final ImageView ivTopic;

  @NonNull
  public final LinearLayout llDuration;

  @NonNull
  public final LinearLayout llTopic;

  @NonNull
  public final LinearLayout llViewPpt;

  @NonNull
  public final LightMarkDownView lmvAbstract;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ShimmerLayout slAbstract;

  @NonNull
  public final ShimmerLayout slTitle;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvViewPdf;

  /**
   * Typed as plain View, so any view class under this ID is accepted. The same holds for
   * vDivider2.
   */
  @NonNull
  public final View vDivider1;

  @NonNull
  public final View vDivider2;

  /**
   * Only bind calls this private constructor, and only after all twenty-three lookups have
   * returned non-null views.
   */
  private FragmentNormalSourceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMiddle, @NonNull IncludeScholarOptionsBinding clOptions,
      @NonNull ConstraintLayout clTitle, @NonNull ImageView ivClose, @NonNull ImageView ivIcon,
      @NonNull ImageView ivTitleClose, @NonNull ImageView ivTopic, @NonNull LinearLayout llDuration,
      @NonNull LinearLayout llTopic, @NonNull LinearLayout llViewPpt,
      @NonNull LightMarkDownView lmvAbstract, @NonNull ProgressBar pbLoading,
      @NonNull ShimmerLayout slAbstract, @NonNull ShimmerLayout slTitle, @NonNull TextView tvAuthor,
      @NonNull TextView tvDate, @NonNull TextView tvDuration, @NonNull TextView tvHeader,
      @NonNull TextView tvSource, @NonNull TextView tvTitle, @NonNull TextView tvViewPdf,
      @NonNull View vDivider1, @NonNull View vDivider2) {
    this.rootView = rootView;
    this.clMiddle = clMiddle;
    this.clOptions = clOptions;
    this.clTitle = clTitle;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.ivTitleClose = ivTitleClose;
    this.ivTopic = ivTopic;
    this.llDuration = llDuration;
    this.llTopic = llTopic;
    this.llViewPpt = llViewPpt;
    this.lmvAbstract = lmvAbstract;
    this.pbLoading = pbLoading;
    this.slAbstract = slAbstract;
    this.slTitle = slTitle;
    this.tvAuthor = tvAuthor;
    this.tvDate = tvDate;
    this.tvDuration = tvDuration;
    this.tvHeader = tvHeader;
    this.tvSource = tvSource;
    this.tvTitle = tvTitle;
    this.tvViewPdf = tvViewPdf;
    this.vDivider1 = vDivider1;
    this.vDivider2 = vDivider2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNormalSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must add the root to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNormalSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The parent, if any, supplies layout parameters, and addView
    // runs only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_normal_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNormalSourceBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so whichever lookup returns null leaves its own ID in id
    // when the break jumps to the error path. For example, if llTopic is missing, the eight
    // lookups before it succeed, id holds R.id.llTopic, and the fourteen lookups after it are
    // skipped.
    missingId: {
      id = R.id.clMiddle;
      ConstraintLayout clMiddle = ViewBindings.findChildViewById(rootView, id);
      if (clMiddle == null) {
        break missingId;
      }

      id = R.id.clOptions;
      // Fetched as a plain View because it is only handed on, whole, to
      // IncludeScholarOptionsBinding.bind below.
      View clOptions = ViewBindings.findChildViewById(rootView, id);
      if (clOptions == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so the nested binding is built even if a later ID
      // turns out to be missing and the whole bind then throws.
      IncludeScholarOptionsBinding binding_clOptions = IncludeScholarOptionsBinding.bind(clOptions);

      id = R.id.clTitle;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivTitleClose;
      ImageView ivTitleClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleClose == null) {
        break missingId;
      }

      id = R.id.ivTopic;
      ImageView ivTopic = ViewBindings.findChildViewById(rootView, id);
      if (ivTopic == null) {
        break missingId;
      }

      id = R.id.llDuration;
      LinearLayout llDuration = ViewBindings.findChildViewById(rootView, id);
      if (llDuration == null) {
        break missingId;
      }

      id = R.id.llTopic;
      LinearLayout llTopic = ViewBindings.findChildViewById(rootView, id);
      if (llTopic == null) {
        break missingId;
      }

      id = R.id.llViewPpt;
      LinearLayout llViewPpt = ViewBindings.findChildViewById(rootView, id);
      if (llViewPpt == null) {
        break missingId;
      }

      id = R.id.lmvAbstract;
      // The generic lookup takes its type from this variable. A view of another class under
      // lmvAbstract throws ClassCastException here rather than reaching the break.
      LightMarkDownView lmvAbstract = ViewBindings.findChildViewById(rootView, id);
      if (lmvAbstract == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.slAbstract;
      // Both ShimmerLayout fields go through the same null check as every plain framework view;
      // the type makes no difference to the lookup.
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

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvSource;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvViewPdf;
      TextView tvViewPdf = ViewBindings.findChildViewById(rootView, id);
      if (tvViewPdf == null) {
        break missingId;
      }

      id = R.id.vDivider1;
      View vDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider1 == null) {
        break missingId;
      }

      id = R.id.vDivider2;
      View vDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider2 == null) {
        break missingId;
      }

      // This is reached only after all twenty-three lookups. The nested binding, not the raw
      // clOptions view, goes to the constructor, and the root cast throws ClassCastException if
      // the top element is not a ConstraintLayout.
      return new FragmentNormalSourceBinding((ConstraintLayout) rootView, clMiddle,
          binding_clOptions, clTitle, ivClose, ivIcon, ivTitleClose, ivTopic, llDuration, llTopic,
          llViewPpt, lmvAbstract, pbLoading, slAbstract, slTitle, tvAuthor, tvDate, tvDuration,
          tvHeader, tvSource, tvTitle, tvViewPdf, vDivider1, vDivider2);
    }
    // id still holds the last ID tried, which is the missing one. For example, a layout without
    // vDivider2 passes every earlier check and is reported under that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
