/*
 * Holds typed references to the views of the include_topic_chat_bottom layout so callers reach
 * them without repeated lookups. The inflate overloads load the layout and hand its root to bind,
 * which finds each required descendant by id, casts it to its field type and passes them all to
 * the private constructor. bind also works on a root inflated some other way. The fields are final
 * and set once, so a binding stays tied to the one view tree it was built from. If any looked-up
 * view is absent, bind throws instead of returning a partly filled binding.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

/**
 * Implements ViewBinding so generic code can call getRoot() on it without knowing which layout it
 * wraps.
 */
public final class IncludeTopicChatBottomBinding implements ViewBinding {
  /**
   * Root of the bound tree. The same object is also exposed as clBottom, so the two fields always
   * refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCredit;

  /**
   * Not found by id: bind stores the root view here, so clBottom == getRoot() holds for every
   * instance.
   */
  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ConstraintLayout clNoCredit;

  @NonNull
  public final ConstraintLayout clSendAsk;

  @NonNull
  public final EditText etText;

  @NonNull
  public final ImageView iconModeSetting;

  @NonNull
  public final ImageView ivAddFile;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivSendMode;

  @NonNull
  public final ImageView ivStop;

  /**
   * Kept as a plain View, so only View methods are available on it without a further cast.
   */
  @NonNull
  public final View limitClickView;

  @NonNull
  public final LinearLayout llKnowledgeMap;

  @NonNull
  public final LinearLayout llMode;

  /**
   * Typed as ConstraintLayout despite the ll prefix. The view with id ll_operation must be a
   * ConstraintLayout or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llOperation;

  @NonNull
  public final LinearLayout llPaidSubscribe;

  @NonNull
  public final LinearLayout llSend;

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
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor itself checks nothing and only stores the references.
   */
  private IncludeTopicChatBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCredit, @NonNull ConstraintLayout clBottom,
      @NonNull ConstraintLayout clNoCredit, @NonNull ConstraintLayout clSendAsk,
      @NonNull EditText etText, @NonNull ImageView iconModeSetting, @NonNull ImageView ivAddFile,
      @NonNull ImageView ivClose, @NonNull ImageView ivSend, @NonNull ImageView ivSendMode,
      @NonNull ImageView ivStop, @NonNull View limitClickView, @NonNull LinearLayout llKnowledgeMap,
      @NonNull LinearLayout llMode, @NonNull ConstraintLayout llOperation,
      @NonNull LinearLayout llPaidSubscribe, @NonNull LinearLayout llSend,
      @NonNull TextView tvCreditContent, @NonNull TextView tvCreditTitle,
      @NonNull AppCompatTextView tvDailyPrice, @NonNull TextView tvHoldSpeak,
      @NonNull TextView tvInput, @NonNull AppCompatTextView tvKnowledgeMap,
      @NonNull AppCompatTextView tvMistake, @NonNull AppCompatTextView tvMode,
      @NonNull AppCompatTextView tvOperationHolder, @NonNull AppCompatTextView tvPaidSubscribe,
      @NonNull AppCompatTextView tvRelatedRecommend, @NonNull AppCompatTextView tvSubscribe,
      @NonNull AppCompatTextView tvTellMe) {
    this.rootView = rootView;
    this.btnCredit = btnCredit;
    this.clBottom = clBottom;
    this.clNoCredit = clNoCredit;
    this.clSendAsk = clSendAsk;
    this.etText = etText;
    this.iconModeSetting = iconModeSetting;
    this.ivAddFile = ivAddFile;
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
   * Returns the root that bind received, already cast to ConstraintLayout, ready to pass to
   * setContentView or to add to a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree. It passes a null parent and false, so the root gets no parent-derived
   * layout params and the caller must attach it.
   */
  @NonNull
  public static IncludeTopicChatBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTopicChatBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build LayoutParams for it. attachToRoot stays
    // false so inflate returns the layout's own root, not the parent, and that root is what bind
    // needs.
    View root = inflater.inflate(R.layout.include_topic_chat_bottom, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required views under rootView in a fixed order and stops at the first absent one.
   * rootView must be a ConstraintLayout, or the cast below throws ClassCastException.
   */
  @NonNull
  public static IncludeTopicChatBottomBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the id of the view that was
    // missing.
    int id;
    // Any break leaves this labelled block and falls through to the throw. Only a run in which
    // every lookup succeeds reaches the return.
    missingId: {
      id = R.id.btn_credit;
      // findChildViewById searches the root's descendants but skips the root itself. That is why
      // the root's own view is taken by cast further down instead of by id.
      TextView btnCredit = ViewBindings.findChildViewById(rootView, id);
      if (btnCredit == null) {
        break missingId;
      }

      // Cast in sequence, so a root that is not a ConstraintLayout fails here only after
      // btn_credit has been found.
      ConstraintLayout clBottom = (ConstraintLayout) rootView;

      id = R.id.cl_no_credit;
      ConstraintLayout clNoCredit = ViewBindings.findChildViewById(rootView, id);
      if (clNoCredit == null) {
        break missingId;
      }

      id = R.id.cl_send_ask;
      ConstraintLayout clSendAsk = ViewBindings.findChildViewById(rootView, id);
      if (clSendAsk == null) {
        break missingId;
      }

      id = R.id.et_text;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.icon_mode_setting;
      ImageView iconModeSetting = ViewBindings.findChildViewById(rootView, id);
      if (iconModeSetting == null) {
        break missingId;
      }

      id = R.id.iv_add_file;
      ImageView ivAddFile = ViewBindings.findChildViewById(rootView, id);
      if (ivAddFile == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.iv_send_mode;
      ImageView ivSendMode = ViewBindings.findChildViewById(rootView, id);
      if (ivSendMode == null) {
        break missingId;
      }

      id = R.id.iv_stop;
      ImageView ivStop = ViewBindings.findChildViewById(rootView, id);
      if (ivStop == null) {
        break missingId;
      }

      id = R.id.limit_click_view;
      View limitClickView = ViewBindings.findChildViewById(rootView, id);
      if (limitClickView == null) {
        break missingId;
      }

      id = R.id.ll_knowledge_map;
      LinearLayout llKnowledgeMap = ViewBindings.findChildViewById(rootView, id);
      if (llKnowledgeMap == null) {
        break missingId;
      }

      id = R.id.ll_mode;
      LinearLayout llMode = ViewBindings.findChildViewById(rootView, id);
      if (llMode == null) {
        break missingId;
      }

      id = R.id.ll_operation;
      ConstraintLayout llOperation = ViewBindings.findChildViewById(rootView, id);
      if (llOperation == null) {
        break missingId;
      }

      id = R.id.ll_paid_subscribe;
      LinearLayout llPaidSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (llPaidSubscribe == null) {
        break missingId;
      }

      id = R.id.ll_send;
      LinearLayout llSend = ViewBindings.findChildViewById(rootView, id);
      if (llSend == null) {
        break missingId;
      }

      id = R.id.tv_credit_content;
      TextView tvCreditContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditContent == null) {
        break missingId;
      }

      id = R.id.tv_credit_title;
      TextView tvCreditTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditTitle == null) {
        break missingId;
      }

      id = R.id.tv_daily_price;
      AppCompatTextView tvDailyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyPrice == null) {
        break missingId;
      }

      id = R.id.tv_hold_speak;
      TextView tvHoldSpeak = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldSpeak == null) {
        break missingId;
      }

      id = R.id.tv_input;
      TextView tvInput = ViewBindings.findChildViewById(rootView, id);
      if (tvInput == null) {
        break missingId;
      }

      id = R.id.tv_knowledge_map;
      AppCompatTextView tvKnowledgeMap = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowledgeMap == null) {
        break missingId;
      }

      id = R.id.tv_mistake;
      AppCompatTextView tvMistake = ViewBindings.findChildViewById(rootView, id);
      if (tvMistake == null) {
        break missingId;
      }

      id = R.id.tv_mode;
      AppCompatTextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

      id = R.id.tv_operation_holder;
      AppCompatTextView tvOperationHolder = ViewBindings.findChildViewById(rootView, id);
      if (tvOperationHolder == null) {
        break missingId;
      }

      id = R.id.tv_paid_subscribe;
      AppCompatTextView tvPaidSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidSubscribe == null) {
        break missingId;
      }

      id = R.id.tv_related_recommend;
      AppCompatTextView tvRelatedRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRelatedRecommend == null) {
        break missingId;
      }

      id = R.id.tv_subscribe;
      AppCompatTextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      id = R.id.tv_tell_me;
      AppCompatTextView tvTellMe = ViewBindings.findChildViewById(rootView, id);
      if (tvTellMe == null) {
        break missingId;
      }

      // Every lookup succeeded. The root is passed twice, once as rootView and once as clBottom.
      return new IncludeTopicChatBottomBinding((ConstraintLayout) rootView, btnCredit, clBottom,
          clNoCredit, clSendAsk, etText, iconModeSetting, ivAddFile, ivClose, ivSend, ivSendMode,
          ivStop, limitClickView, llKnowledgeMap, llMode, llOperation, llPaidSubscribe, llSend,
          tvCreditContent, tvCreditTitle, tvDailyPrice, tvHoldSpeak, tvInput, tvKnowledgeMap,
          tvMistake, tvMode, tvOperationHolder, tvPaidSubscribe, tvRelatedRecommend, tvSubscribe,
          tvTellMe);
    }
    // Reached only through a break. For example, if the layout lacked et_text, the first three
    // lookups succeed, id is set to R.id.et_text, that lookup returns null, and the message
    // becomes the prefix followed by a resource name in package:type/entry form ending in
    // id/et_text.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown so that a caller never receives a binding with null fields. The message names only
    // the first missing view, even if later ones are absent too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
