/*
 * Binds the layout named by ResourceIdsMain.layoutTopicChat to typed references, so callers reach
 * its child views through final fields instead of repeated lookups. Control runs from inflate to
 * bind to the private constructor. inflate builds the view tree and may attach it to a parent.
 * bind finds each required child by ID in a fixed order and stops at the first absent one with an
 * exception that names it. Two of the fields are nested bindings built from included sub-layouts
 * rather than plain views. Once built, an instance holds no mutable state, since every field is
 * final and set once.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.MarkdownView;

import com.dalrarix.common.view.DotLoadingView;
import com.dalrarix.common.view.ShineLayout;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

public final class LayoutTopicChatBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot; typed ConstraintLayout because bind
   * casts the passed root view to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDeepThink;

  /**
   * A nested binding rather than a view: bind finds the child as a plain View and wraps it with
   * ViewDeepThinkCardBinding.bind, so the sub-layout's own children are reached through this
   * object.
   */
  @NonNull
  public final ViewDeepThinkCardBinding clDeepThinkCard;

  @NonNull
  public final ConstraintLayout clThinkStep;

  @NonNull
  public final DotLoadingView dotLoadingView;

  @NonNull
  public final View emptyThinkView;

  @NonNull
  public final View emptyView;

  @NonNull
  public final FrameLayout flChatCollect;

  @NonNull
  public final ConstraintLayout flContentContainer;

  @NonNull
  public final FrameLayout flDeepThink;

  /**
   * Also a nested binding, built by LayoutDeepViewBinding.bind from the child found under
   * ViewIds.flThink.
   */
  @NonNull
  public final LayoutDeepViewBinding flThink;

  @NonNull
  public final AppCompatImageView ivAnswerNext;

  @NonNull
  public final AppCompatImageView ivAnswerPrev;

  @NonNull
  public final ImageView ivBlur;

  @NonNull
  public final ImageView ivChatCollect;

  @NonNull
  public final ImageView ivChatCopy;

  @NonNull
  public final ImageView ivChatDelete;

  @NonNull
  public final ImageView ivChatMore;

  @NonNull
  public final ImageView ivChatRefresh;

  @NonNull
  public final ImageView ivChatShare;

  @NonNull
  public final AppCompatImageView ivStepExpand;

  @NonNull
  public final LinearLayout llAnswerNavigator;

  @NonNull
  public final LinearLayout llChatMore;

  @NonNull
  public final LinearLayout llThinkTime;

  @NonNull
  public final MarkdownView markdownView;

  @NonNull
  public final ProgressBar pbCollect;

  @NonNull
  public final RecyclerView rvSteps;

  @NonNull
  public final ShineLayout slThinkStepMask;

  @NonNull
  public final AppCompatTextView tvAnswerIndex;

  @NonNull
  public final TextView tvCancelFile;

  @NonNull
  public final TextView tvReplay;

  @NonNull
  public final AppCompatTextView tvResponse;

  @NonNull
  public final TextView tvStoped;

  @NonNull
  public final AppCompatTextView tvThinkStepSingle;

  @NonNull
  public final AppCompatTextView tvThinkTime;

  /**
   * Private, so instances come only from bind, which has already rejected any null child before
   * calling here; the constructor stores the arguments without further checks.
   */
  private LayoutTopicChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDeepThink, @NonNull ViewDeepThinkCardBinding clDeepThinkCard,
      @NonNull ConstraintLayout clThinkStep, @NonNull DotLoadingView dotLoadingView,
      @NonNull View emptyThinkView, @NonNull View emptyView, @NonNull FrameLayout flChatCollect,
      @NonNull ConstraintLayout flContentContainer, @NonNull FrameLayout flDeepThink,
      @NonNull LayoutDeepViewBinding flThink, @NonNull AppCompatImageView ivAnswerNext,
      @NonNull AppCompatImageView ivAnswerPrev, @NonNull ImageView ivBlur,
      @NonNull ImageView ivChatCollect, @NonNull ImageView ivChatCopy,
      @NonNull ImageView ivChatDelete, @NonNull ImageView ivChatMore,
      @NonNull ImageView ivChatRefresh, @NonNull ImageView ivChatShare,
      @NonNull AppCompatImageView ivStepExpand, @NonNull LinearLayout llAnswerNavigator,
      @NonNull LinearLayout llChatMore, @NonNull LinearLayout llThinkTime,
      @NonNull MarkdownView markdownView, @NonNull ProgressBar pbCollect,
      @NonNull RecyclerView rvSteps, @NonNull ShineLayout slThinkStepMask,
      @NonNull AppCompatTextView tvAnswerIndex, @NonNull TextView tvCancelFile,
      @NonNull TextView tvReplay, @NonNull AppCompatTextView tvResponse, @NonNull TextView tvStoped,
      @NonNull AppCompatTextView tvThinkStepSingle, @NonNull AppCompatTextView tvThinkTime) {
    this.rootView = rootView;
    this.clDeepThink = clDeepThink;
    this.clDeepThinkCard = clDeepThinkCard;
    this.clThinkStep = clThinkStep;
    this.dotLoadingView = dotLoadingView;
    this.emptyThinkView = emptyThinkView;
    this.emptyView = emptyView;
    this.flChatCollect = flChatCollect;
    this.flContentContainer = flContentContainer;
    this.flDeepThink = flDeepThink;
    this.flThink = flThink;
    this.ivAnswerNext = ivAnswerNext;
    this.ivAnswerPrev = ivAnswerPrev;
    this.ivBlur = ivBlur;
    this.ivChatCollect = ivChatCollect;
    this.ivChatCopy = ivChatCopy;
    this.ivChatDelete = ivChatDelete;
    this.ivChatMore = ivChatMore;
    this.ivChatRefresh = ivChatRefresh;
    this.ivChatShare = ivChatShare;
    this.ivStepExpand = ivStepExpand;
    this.llAnswerNavigator = llAnswerNavigator;
    this.llChatMore = llChatMore;
    this.llThinkTime = llThinkTime;
    this.markdownView = markdownView;
    this.pbCollect = pbCollect;
    this.rvSteps = rvSteps;
    this.slThinkStepMask = slThinkStepMask;
    this.tvAnswerIndex = tvAnswerIndex;
    this.tvCancelFile = tvCancelFile;
    this.tvReplay = tvReplay;
    this.tvResponse = tvResponse;
    this.tvStoped = tvStoped;
    this.tvThinkStepSingle = tvThinkStepSingle;
    this.tvThinkTime = tvThinkTime;
  }

  /**
   * Returns the same root view that bind received, narrowed from ViewBinding's View return type to
   * ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params derived from a
   * parent, and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static LayoutTopicChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and returns its binding, optionally attaching the new root to parent.
   */
  @NonNull
  public static LayoutTopicChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent without adding it yet, so the attach decision stays in the branch below.
    View root = inflater.inflate(ResourceIdsMain.layoutTopicChat, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException;
    // the view is added before bind runs, and bind does not depend on that.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required child under rootView with ViewBindings.findChildViewById, which
   * returns null when no descendant has the ID, and returns a binding only when all are present.
   */
  @NonNull
  public static LayoutTopicChatBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required child view that is missing.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the ID that failed; the
    // code after this block runs only on a break, since the success path returns from inside it.
    missingId: {
      // Lookups run in field order, so only the first missing view is reported even if several are
      // absent.
      id = ViewIds.clDeepThink;
      ConstraintLayout clDeepThink = ViewBindings.findChildViewById(rootView, id);
      if (clDeepThink == null) {
        break missingId;
      }

      id = ViewIds.clDeepThinkCard;
      View clDeepThinkCard = ViewBindings.findChildViewById(rootView, id);
      if (clDeepThinkCard == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates from here, and the remaining lookups never
      // run.
      ViewDeepThinkCardBinding binding_clDeepThinkCard = ViewDeepThinkCardBinding.bind(clDeepThinkCard);

      id = ViewIds.clThinkStep;
      ConstraintLayout clThinkStep = ViewBindings.findChildViewById(rootView, id);
      if (clThinkStep == null) {
        break missingId;
      }

      id = ViewIds.dotLoadingView;
      DotLoadingView dotLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (dotLoadingView == null) {
        break missingId;
      }

      id = ViewIds.emptyThinkView;
      View emptyThinkView = ViewBindings.findChildViewById(rootView, id);
      if (emptyThinkView == null) {
        break missingId;
      }

      id = ViewIds.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = ViewIds.flChatCollect;
      FrameLayout flChatCollect = ViewBindings.findChildViewById(rootView, id);
      if (flChatCollect == null) {
        break missingId;
      }

      id = ViewIds.flContentContainer;
      ConstraintLayout flContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContentContainer == null) {
        break missingId;
      }

      id = ViewIds.flDeepThink;
      FrameLayout flDeepThink = ViewBindings.findChildViewById(rootView, id);
      if (flDeepThink == null) {
        break missingId;
      }

      id = ViewIds.flThink;
      // Same pattern as the card above: the bare child is null-checked here, then wrapped by
      // LayoutDeepViewBinding.bind.
      View flThink = ViewBindings.findChildViewById(rootView, id);
      if (flThink == null) {
        break missingId;
      }
      LayoutDeepViewBinding binding_flThink = LayoutDeepViewBinding.bind(flThink);

      id = ViewIds.ivAnswerNext;
      AppCompatImageView ivAnswerNext = ViewBindings.findChildViewById(rootView, id);
      if (ivAnswerNext == null) {
        break missingId;
      }

      id = ViewIds.ivAnswerPrev;
      AppCompatImageView ivAnswerPrev = ViewBindings.findChildViewById(rootView, id);
      if (ivAnswerPrev == null) {
        break missingId;
      }

      id = ViewIds.ivBlur;
      ImageView ivBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivBlur == null) {
        break missingId;
      }

      id = ViewIds.ivChatCollect;
      ImageView ivChatCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivChatCollect == null) {
        break missingId;
      }

      id = ViewIds.ivChatCopy;
      ImageView ivChatCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivChatCopy == null) {
        break missingId;
      }

      id = ViewIds.ivChatDelete;
      ImageView ivChatDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivChatDelete == null) {
        break missingId;
      }

      id = ViewIds.ivChatMore;
      ImageView ivChatMore = ViewBindings.findChildViewById(rootView, id);
      if (ivChatMore == null) {
        break missingId;
      }

      id = ViewIds.ivChatRefresh;
      ImageView ivChatRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivChatRefresh == null) {
        break missingId;
      }

      id = ViewIds.ivChatShare;
      ImageView ivChatShare = ViewBindings.findChildViewById(rootView, id);
      if (ivChatShare == null) {
        break missingId;
      }

      id = ViewIds.ivStepExpand;
      AppCompatImageView ivStepExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivStepExpand == null) {
        break missingId;
      }

      id = ViewIds.llAnswerNavigator;
      LinearLayout llAnswerNavigator = ViewBindings.findChildViewById(rootView, id);
      if (llAnswerNavigator == null) {
        break missingId;
      }

      id = ViewIds.llChatMore;
      LinearLayout llChatMore = ViewBindings.findChildViewById(rootView, id);
      if (llChatMore == null) {
        break missingId;
      }

      id = ViewIds.llThinkTime;
      LinearLayout llThinkTime = ViewBindings.findChildViewById(rootView, id);
      if (llThinkTime == null) {
        break missingId;
      }

      id = ViewIds.markdownView;
      MarkdownView markdownView = ViewBindings.findChildViewById(rootView, id);
      if (markdownView == null) {
        break missingId;
      }

      id = ViewIds.pbCollect;
      ProgressBar pbCollect = ViewBindings.findChildViewById(rootView, id);
      if (pbCollect == null) {
        break missingId;
      }

      id = ViewIds.rvSteps;
      RecyclerView rvSteps = ViewBindings.findChildViewById(rootView, id);
      if (rvSteps == null) {
        break missingId;
      }

      id = ViewIds.slThinkStepMask;
      ShineLayout slThinkStepMask = ViewBindings.findChildViewById(rootView, id);
      if (slThinkStepMask == null) {
        break missingId;
      }

      id = ViewIds.tvAnswerIndex;
      AppCompatTextView tvAnswerIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerIndex == null) {
        break missingId;
      }

      id = ViewIds.tvCancelFile;
      TextView tvCancelFile = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelFile == null) {
        break missingId;
      }

      id = ViewIds.tvReplay;
      TextView tvReplay = ViewBindings.findChildViewById(rootView, id);
      if (tvReplay == null) {
        break missingId;
      }

      id = ViewIds.tvResponse;
      AppCompatTextView tvResponse = ViewBindings.findChildViewById(rootView, id);
      if (tvResponse == null) {
        break missingId;
      }

      id = ViewIds.tvStoped;
      TextView tvStoped = ViewBindings.findChildViewById(rootView, id);
      if (tvStoped == null) {
        break missingId;
      }

      id = ViewIds.tvThinkStepSingle;
      AppCompatTextView tvThinkStepSingle = ViewBindings.findChildViewById(rootView, id);
      if (tvThinkStepSingle == null) {
        break missingId;
      }

      id = ViewIds.tvThinkTime;
      AppCompatTextView tvThinkTime = ViewBindings.findChildViewById(rootView, id);
      if (tvThinkTime == null) {
        break missingId;
      }

      // The cast happens only after every lookup succeeded, so a root that is not a
      // ConstraintLayout fails here with ClassCastException rather than with a missing-view error.
      return new LayoutTopicChatBinding((ConstraintLayout) rootView, clDeepThink,
          binding_clDeepThinkCard, clThinkStep, dotLoadingView, emptyThinkView, emptyView,
          flChatCollect, flContentContainer, flDeepThink, binding_flThink, ivAnswerNext,
          ivAnswerPrev, ivBlur, ivChatCollect, ivChatCopy, ivChatDelete, ivChatMore, ivChatRefresh,
          ivChatShare, ivStepExpand, llAnswerNavigator, llChatMore, llThinkTime, markdownView,
          pbCollect, rvSteps, slThinkStepMask, tvAnswerIndex, tvCancelFile, tvReplay, tvResponse,
          tvStoped, tvThinkStepSingle, tvThinkTime);
    }
    // getResourceName turns the failing ID into its full package:type/name form for the message.
    // For example, if tvReplay were absent while every lookup before it succeeded, id would hold
    // ViewIds.tvReplay and the message would name that resource; the views already found are
    // discarded.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals the missing view, matching the @NonNull contract of the field
    // that would otherwise hold null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
