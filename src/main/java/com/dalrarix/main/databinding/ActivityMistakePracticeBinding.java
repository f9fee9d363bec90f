/*
 * Binds the nine required views of the activity_mistake_practice layout, among them a ViewPager2,
 * to the final fields of one object. inflate creates the tree and passes its root to bind. bind
 * checks the views in declaration order and throws NullPointerException naming the first id it
 * cannot find. No field is optional, so a successful bind leaves every field non-null.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrarix.main.R;

public final class ActivityMistakePracticeBinding implements ViewBinding {
  /**
   * Root passed to bind and cast there to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llApply;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final TextView tvApply;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 vpQuestions;

  /**
   * Only bind calls this, after every argument has passed its null check.
   */
  private ActivityMistakePracticeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull LinearLayout llApply, @NonNull LinearLayout llCancel,
      @NonNull LinearLayout llEmpty, @NonNull TextView tvApply, @NonNull TextView tvCancel,
      @NonNull TextView tvIndex, @NonNull TextView tvTitle, @NonNull ViewPager2 vpQuestions) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llApply = llApply;
    this.llCancel = llCancel;
    this.llEmpty = llEmpty;
    this.tvApply = tvApply;
    this.tvCancel = tvCancel;
    this.tvIndex = tvIndex;
    this.tvTitle = tvTitle;
    this.vpQuestions = vpQuestions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is detached and the caller must attach it, for example
   * with setContentView(getRoot()).
   */
  @NonNull
  public static ActivityMistakePracticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMistakePracticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the addView step, so the value
    // returned is always the layout's own root.
    View root = inflater.inflate(R.layout.activity_mistake_practice, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMistakePracticeBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the throw below can report which id was missing.
    int id;
    // Any failed check jumps past the return to the throw. findChildViewById searches only the
    // root's descendants, so a root that is not a ViewGroup fails on ivBack, the first id.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llApply;
      LinearLayout llApply = ViewBindings.findChildViewById(rootView, id);
      if (llApply == null) {
        break missingId;
      }

      id = R.id.llCancel;
      LinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.tvApply;
      TextView tvApply = ViewBindings.findChildViewById(rootView, id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvIndex;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vpQuestions;
      ViewPager2 vpQuestions = ViewBindings.findChildViewById(rootView, id);
      if (vpQuestions == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityMistakePracticeBinding((ConstraintLayout) rootView, ivBack, llApply,
          llCancel, llEmpty, tvApply, tvCancel, tvIndex, tvTitle, vpQuestions);
    }
    // Resolves the id to its resource name, for example a string ending in "id/vpQuestions" when
    // the pager is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
