/*
 * Wraps an inflated chat screen layout and gives typed, direct references to 35 of its child
 * views, so callers never search the tree themselves. Either inflate overload builds the tree from
 * R.layout.fragment_topic_chat and hands its root to bind. bind can also be called alone on a tree
 * inflated elsewhere. bind looks up every required child by id in a fixed order and passes them
 * all, with the root, to the private constructor. All fields are final, so a binding is a fixed
 * set of references into one tree. If any required child is absent, no binding is built and a
 * NullPointerException names the first absent id.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.view.DraggableConstraintLayout;
import com.dalrarix.main.R;

/**
 * Final, and built only through bind, so every instance has passed all 35 null checks and every
 * field is non-null.
 */
@SuppressWarnings("AndroidJdkLibsChecker")
public final class FragmentTopicChatBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot to meet the ViewBinding contract; it is the same
   * object bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is assigned once in the constructor, so callers read it directly
   * instead of calling findViewById again.
   */
  @NonNull
  public final TextView btnCredit;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ConstraintLayout clNoCredit;

  @NonNull
  public final ConstraintLayout clSendAsk;

  /**
   * Held as DraggableConstraintLayout, so callers can use that type's members without a cast.
   */
  @NonNull
  public final DraggableConstraintLayout dclDeepThink;

  @NonNull
  public final EditText etText;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final View hideKeyboardView;

  @NonNull
  public final ImageView iconModeSetting;

  @NonNull
  public final ImageView ivAddFile;

  /**
   * Typed FrameLayout, so only FrameLayout and View members are reachable through this field
   * without a cast.
   */
  @NonNull
  public final FrameLayout ivBackToBottom;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivSendMode;

  @NonNull
  public final ImageView ivStop;

  @NonNull
  public final View limitClickView;

  @NonNull
  public final LinearLayout llKnowledgeMap;

  @NonNull
  public final LinearLayout llMode;

  /**
   * Typed ConstraintLayout, while the other ll-prefixed fields are LinearLayouts.
   */
  @NonNull
  public final ConstraintLayout llOperation;

  @NonNull
  public final LinearLayout llPaidSubscribe;

  @NonNull
  public final LinearLayout llSend;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCreditContent;

  @NonNull
  public final TextView tvCreditTitle;

  @NonNull
  public final AppCompatTextView tvDailyPrice;

  @NonNull
  public final TextView tvHoldSpeak;

  @NonNull
  public final TextView tvInput;

  @NonNull
  public final AppCompatTextView tvKnowledgeMap;

  @NonNull
  public final AppCompatTextView tvMistake;

  @NonNull
  public final AppCompatTextView tvMode;

  @NonNull
  public final AppCompatTextView tvOperationHolder;

  @NonNull
  public final AppCompatTextView tvPaidSubscribe;

  @NonNull
  public final AppCompatTextView tvRelatedRecommend;

  @NonNull
  public final AppCompatTextView tvSubscribe;

  @NonNull
  public final AppCompatTextView tvTellMe;

  /**
   * Private, so instances come only from bind. Its parameter order must match the argument list at
   * bind's return, so adding a view means changing the field, this signature and that call
   * together.
   */
  private FragmentTopicChatBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCredit,
      @NonNull ConstraintLayout clBottom, @NonNull ConstraintLayout clNoCredit,
      @NonNull ConstraintLayout clSendAsk, @NonNull DraggableConstraintLayout dclDeepThink,
      @NonNull EditText etText, @NonNull FrameLayout flContainer, @NonNull View hideKeyboardView,
      @NonNull ImageView iconModeSetting, @NonNull ImageView ivAddFile,
      @NonNull FrameLayout ivBackToBottom, @NonNull ImageView ivClose, @NonNull ImageView ivSend,
      @NonNull ImageView ivSendMode, @NonNull ImageView ivStop, @NonNull View limitClickView,
      @NonNull LinearLayout llKnowledgeMap, @NonNull LinearLayout llMode,
      @NonNull ConstraintLayout llOperation, @NonNull LinearLayout llPaidSubscribe,
      @NonNull LinearLayout llSend, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvCreditContent, @NonNull TextView tvCreditTitle,
      @NonNull AppCompatTextView tvDailyPrice, @NonNull TextView tvHoldSpeak,
      @NonNull TextView tvInput, @NonNull AppCompatTextView tvKnowledgeMap,
      @NonNull AppCompatTextView tvMistake, @NonNull AppCompatTextView tvMode,
      @NonNull AppCompatTextView tvOperationHolder, @NonNull AppCompatTextView tvPaidSubscribe,
      @NonNull AppCompatTextView tvRelatedRecommend, @NonNull AppCompatTextView tvSubscribe,
      @NonNull AppCompatTextView tvTellMe) {
    // Plain assignments with no checks of their own; the non-null guarantee comes entirely from
    // bind.
    this.rootView = rootView;
    this.btnCredit = btnCredit;
    this.clBottom = clBottom;
    this.clNoCredit = clNoCredit;
    this.clSendAsk = clSendAsk;
    this.dclDeepThink = dclDeepThink;
    this.etText = etText;
    this.flContainer = flContainer;
    this.hideKeyboardView = hideKeyboardView;
    this.iconModeSetting = iconModeSetting;
    this.ivAddFile = ivAddFile;
    this.ivBackToBottom = ivBackToBottom;
    this.ivClose = ivClose;
    this.ivSend = ivSend;
    this.ivSendMode = ivSendMode;
    this.ivStop = ivStop;
    this.limitClickView = limitClickView;
    this.llKnowledgeMap = llKnowledgeMap;
    this.llMode = llMode;
    this.llOperation = llOperation;
    this.llPaidSubscribe = llPaidSubscribe;
    this.llSend = llSend;
    this.recyclerView = recyclerView;
    this.tvCreditContent = tvCreditContent;
    this.tvCreditTitle = tvCreditTitle;
    this.tvDailyPrice = tvDailyPrice;
    this.tvHoldSpeak = tvHoldSpeak;
    this.tvInput = tvInput;
    this.tvKnowledgeMap = tvKnowledgeMap;
    this.tvMistake = tvMistake;
    this.tvMode = tvMode;
    this.tvOperationHolder = tvOperationHolder;
    this.tvPaidSubscribe = tvPaidSubscribe;
    this.tvRelatedRecommend = tvRelatedRecommend;
    this.tvSubscribe = tvSubscribe;
    this.tvTellMe = tvTellMe;
  }

  /**
   * Returns the same ConstraintLayout on every call: the tree root that inflate created or that
   * was passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is attached
   * nowhere; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentTopicChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it; a null parent with true throws a NullPointerException there.
   */
  @NonNull
  public static FragmentTopicChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to LayoutInflater, even when attaching. With false, inflate returns the
    // layout's own root rather than parent, while a non-null parent still supplies layout params,
    // so bind receives the layout root it casts.
    View root = inflater.inflate(R.layout.fragment_topic_chat, parent, false);
    // Adding the view here, after inflation, attaches it just as the inflater would, but keeps
    // root pointing at the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here and attachToParent was true, root has already been added to parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout; otherwise the cast at the return throws
   * ClassCastException, and only after all lookups have succeeded.
   */
  @NonNull
  public static FragmentTopicChatBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The labelled block lets each failed lookup break straight to the error path below and skip
    // the return, so only a full set of non-null views reaches the constructor.
    missingId: {
      // Lookups run in a fixed order and stop at the first null, so only one id is reported: with
      // both clBottom and etText absent, the message names clBottom.
      id = R.id.btnCredit;
      // The generic result is assigned to the declared type without an explicit check, so a view
      // of another class under this id fails with ClassCastException, not with the missing-view
      // error.
      TextView btnCredit = ViewBindings.findChildViewById(rootView, id);
      if (btnCredit == null) {
        break missingId;
      }

      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.clNoCredit;
      ConstraintLayout clNoCredit = ViewBindings.findChildViewById(rootView, id);
      if (clNoCredit == null) {
        break missingId;
      }

      id = R.id.clSendAsk;
      ConstraintLayout clSendAsk = ViewBindings.findChildViewById(rootView, id);
      if (clSendAsk == null) {
        break missingId;
      }

      id = R.id.dclDeepThink;
      DraggableConstraintLayout dclDeepThink = ViewBindings.findChildViewById(rootView, id);
      if (dclDeepThink == null) {
        break missingId;
      }

      id = R.id.etText;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.hideKeyboardView;
      // Held as a plain View, so any view class under this id satisfies the lookup.
      View hideKeyboardView = ViewBindings.findChildViewById(rootView, id);
      if (hideKeyboardView == null) {
        break missingId;
      }

      id = R.id.iconModeSetting;
      ImageView iconModeSetting = ViewBindings.findChildViewById(rootView, id);
      if (iconModeSetting == null) {
        break missingId;
      }

      id = R.id.ivAddFile;
      ImageView ivAddFile = ViewBindings.findChildViewById(rootView, id);
      if (ivAddFile == null) {
        break missingId;
      }

      id = R.id.ivBackToBottom;
      FrameLayout ivBackToBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivBackToBottom == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.ivSendMode;
      ImageView ivSendMode = ViewBindings.findChildViewById(rootView, id);
      if (ivSendMode == null) {
        break missingId;
      }

      id = R.id.ivStop;
      ImageView ivStop = ViewBindings.findChildViewById(rootView, id);
      if (ivStop == null) {
        break missingId;
      }

      id = R.id.limitClickView;
      View limitClickView = ViewBindings.findChildViewById(rootView, id);
      if (limitClickView == null) {
        break missingId;
      }

      id = R.id.llKnowledgeMap;
      LinearLayout llKnowledgeMap = ViewBindings.findChildViewById(rootView, id);
      if (llKnowledgeMap == null) {
        break missingId;
      }

      id = R.id.llMode;
      LinearLayout llMode = ViewBindings.findChildViewById(rootView, id);
      if (llMode == null) {
        break missingId;
      }

      id = R.id.llOperation;
      ConstraintLayout llOperation = ViewBindings.findChildViewById(rootView, id);
      if (llOperation == null) {
        break missingId;
      }

      id = R.id.llPaidSubscribe;
      LinearLayout llPaidSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (llPaidSubscribe == null) {
        break missingId;
      }

      id = R.id.llSend;
      LinearLayout llSend = ViewBindings.findChildViewById(rootView, id);
      if (llSend == null) {
        break missingId;
      }

      // The search runs only within this rootView, so other layouts that reuse the recyclerView id
      // name do not interfere.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvCreditContent;
      TextView tvCreditContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditContent == null) {
        break missingId;
      }

      id = R.id.tvCreditTitle;
      TextView tvCreditTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditTitle == null) {
        break missingId;
      }

      id = R.id.tvDailyPrice;
      AppCompatTextView tvDailyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyPrice == null) {
        break missingId;
      }

      id = R.id.tvHoldSpeak;
      TextView tvHoldSpeak = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldSpeak == null) {
        break missingId;
      }

      id = R.id.tvInput;
      TextView tvInput = ViewBindings.findChildViewById(rootView, id);
      if (tvInput == null) {
        break missingId;
      }

      id = R.id.tvKnowledgeMap;
      AppCompatTextView tvKnowledgeMap = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowledgeMap == null) {
        break missingId;
      }

      id = R.id.tvMistake;
      AppCompatTextView tvMistake = ViewBindings.findChildViewById(rootView, id);
      if (tvMistake == null) {
        break missingId;
      }

      id = R.id.tvMode;
      AppCompatTextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

      id = R.id.tvOperationHolder;
      AppCompatTextView tvOperationHolder = ViewBindings.findChildViewById(rootView, id);
      if (tvOperationHolder == null) {
        break missingId;
      }

      id = R.id.tvPaidSubscribe;
      AppCompatTextView tvPaidSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidSubscribe == null) {
        break missingId;
      }

      id = R.id.tvRelatedRecommend;
      AppCompatTextView tvRelatedRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRelatedRecommend == null) {
        break missingId;
      }

      id = R.id.tvSubscribe;
      AppCompatTextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return means all 35 views were found.
      id = R.id.tvTellMe;
      AppCompatTextView tvTellMe = ViewBindings.findChildViewById(rootView, id);
      if (tvTellMe == null) {
        break missingId;
      }

      // The root is cast only here, after every child is found, so a wrong root type shows up only
      // once the tree is otherwise complete.
      return new FragmentTopicChatBinding((ConstraintLayout) rootView, btnCredit, clBottom,
          clNoCredit, clSendAsk, dclDeepThink, etText, flContainer, hideKeyboardView, iconModeSetting,
          ivAddFile, ivBackToBottom, ivClose, ivSend, ivSendMode, ivStop, limitClickView,
          llKnowledgeMap, llMode, llOperation, llPaidSubscribe, llSend, recyclerView,
          tvCreditContent, tvCreditTitle, tvDailyPrice, tvHoldSpeak, tvInput, tvKnowledgeMap,
          tvMistake, tvMode, tvOperationHolder, tvPaidSubscribe, tvRelatedRecommend, tvSubscribe,
          tvTellMe);
    }
    // id still holds the value from the lookup that failed, because it is reassigned before each
    // lookup; getResourceName turns it into the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view throws instead of producing null, which keeps the @NonNull promise of bind
    // and of both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
