/*
 * Wraps one inflated answer-window layout, holding its ConstraintLayout root and nine required
 * child views as final fields so callers reach them without repeated lookups. Either inflate
 * overload builds the view tree from R.layout.layout_simple_answer_window and hands its root to
 * bind, which is the only caller of the private constructor. bind looks up each child by id in a
 * fixed order and throws a NullPointerException naming the first id it cannot find, so a returned
 * binding has every field set.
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

import com.dalrarix.main.R;

public final class LayoutSimpleAnswerWindowBinding implements ViewBinding {
  /**
   * Root handed back by getRoot; it is the same object as the public rootView field, since bind
   * passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ConstraintLayout clAnswer;

  @NonNull
  public final ConstraintLayout clOptions;

  @NonNull
  public final ImageView ivAlpha;

  @NonNull
  public final ImageView ivOptions;

  @NonNull
  public final LinearLayout llAlpha;

  @NonNull
  public final LinearLayout llCollapse;

  @NonNull
  public final LinearLayout llUnfold;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvAlpha;

  @NonNull
  public final TextView tvAnswer;

  private LayoutSimpleAnswerWindowBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ConstraintLayout clAnswer, @NonNull ConstraintLayout clOptions,
      @NonNull ImageView ivAlpha, @NonNull ImageView ivOptions, @NonNull LinearLayout llAlpha,
      @NonNull LinearLayout llCollapse, @NonNull LinearLayout llUnfold,
      @NonNull ConstraintLayout rootView, @NonNull TextView tvAlpha, @NonNull TextView tvAnswer) {
    this.rootView_ = rootView_;
    this.clAnswer = clAnswer;
    this.clOptions = clOptions;
    this.ivAlpha = ivAlpha;
    this.ivOptions = ivOptions;
    this.llAlpha = llAlpha;
    this.llCollapse = llCollapse;
    this.llUnfold = llUnfold;
    this.rootView = rootView;
    this.tvAlpha = tvAlpha;
    this.tvAnswer = tvAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static LayoutSimpleAnswerWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, or parent.addView throws a
   * NullPointerException.
   */
  @NonNull
  public static LayoutSimpleAnswerWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attachToRoot false lets LayoutInflater build layout params
    // for that parent and return the layout's own root rather than the parent, which is what bind
    // expects; any attaching is done on the next step.
    View root = inflater.inflate(R.layout.layout_simple_answer_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires the root to be a ConstraintLayout; another view type makes the cast at the end throw
   * a ClassCastException once all children are found.
   */
  @NonNull
  public static LayoutSimpleAnswerWindowBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    // Each break jumps past the return to the throw below; only when all nine lookups succeed does
    // the block return. For example, if clAnswer is found but clOptions is not, id stays
    // R.id.clOptions and the message names that entry.
    missingId: {
      id = R.id.clAnswer;
      ConstraintLayout clAnswer = ViewBindings.findChildViewById(rootView, id);
      if (clAnswer == null) {
        break missingId;
      }

      id = R.id.clOptions;
      ConstraintLayout clOptions = ViewBindings.findChildViewById(rootView, id);
      if (clOptions == null) {
        break missingId;
      }

      id = R.id.ivAlpha;
      ImageView ivAlpha = ViewBindings.findChildViewById(rootView, id);
      if (ivAlpha == null) {
        break missingId;
      }

      id = R.id.ivOptions;
      ImageView ivOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivOptions == null) {
        break missingId;
      }

      id = R.id.llAlpha;
      LinearLayout llAlpha = ViewBindings.findChildViewById(rootView, id);
      if (llAlpha == null) {
        break missingId;
      }

      id = R.id.llCollapse;
      LinearLayout llCollapse = ViewBindings.findChildViewById(rootView, id);
      if (llCollapse == null) {
        break missingId;
      }

      id = R.id.llUnfold;
      LinearLayout llUnfold = ViewBindings.findChildViewById(rootView, id);
      if (llUnfold == null) {
        break missingId;
      }

      id = R.id.tvAlpha;
      TextView tvAlpha = ViewBindings.findChildViewById(rootView, id);
      if (tvAlpha == null) {
        break missingId;
      }

      id = R.id.tvAnswer;
      TextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer == null) {
        break missingId;
      }

      return new LayoutSimpleAnswerWindowBinding((ConstraintLayout) rootView, clAnswer, clOptions,
          ivAlpha, ivOptions, llAlpha, llCollapse, llUnfold, (ConstraintLayout) rootView, tvAlpha,
          tvAnswer);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
