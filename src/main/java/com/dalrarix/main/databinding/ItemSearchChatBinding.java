/*
 * Turns one inflated chat-item layout into an object that holds typed, non-null references to its
 * views, so callers skip repeated id lookups. Both inflate overloads inflate the layout and pass
 * its root to bind. bind looks up each required child by id in a fixed order, casts it to its
 * declared type, and wraps some subtrees in their own binding objects. Only when every lookup
 * succeeds does bind call the private constructor, which stores each reference in a public final
 * field. If any id is absent, bind throws a NullPointerException naming the first missing id, so a
 * half-filled instance is never built.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import br.ixdavio.markdownview.MarkdownView;

import com.google.android.material.tabs.TabLayout;
import com.dalrarix.common.view.DotLoadingView;
import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.view.CustomTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances are built only inside bind, since the constructor is private. Every field is final, so
 * a binding keeps pointing at the same views for its whole life, and a newly inflated layout needs
 * a new binding object.
 */
public final class ItemSearchChatBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the passed-in view to ConstraintLayout only at its
   * final step, so a root of another class fails with a ClassCastException after all child lookups
   * have passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardAiVideoAd;

  /**
   * Holds a binding object, not a view: bind finds the subtree under cl_calendar and passes it to
   * LayoutCalendarBinding.bind, so the calendar's own views are reached through this object's
   * fields. The other fields typed as Layout…Binding or View…Binding follow the same pattern.
   */
  @NonNull
  public final LayoutCalendarBinding clCalendar;

  @NonNull
  public final ConstraintLayout clDeepThink;

  @NonNull
  public final ViewDeepThinkCardBinding clDeepThinkCard;

  @NonNull
  public final LayoutDictionaryBinding clDictionary;

  @NonNull
  public final ConstraintLayout clSwitchAndTopicTag;

  @NonNull
  public final ConstraintLayout clThinkStep;

  @NonNull
  public final LayoutTimeBinding clTime;

  @NonNull
  public final LayoutWeatherBinding clWeather;

  @NonNull
  public final LayoutPanViewBinding clWebsite;

  @NonNull
  public final DotLoadingView dotLoadingView;

  /**
   * Typed as plain View, so bind does no cast for it and accepts whatever view class carries this
   * id; the same holds for emptyView below.
   */
  @NonNull
  public final View emptyThinkView;

  @NonNull
  public final View emptyView;

  @NonNull
  public final FrameLayout flContentContainer;

  @NonNull
  public final FrameLayout flDeepThink;

  @NonNull
  public final FrameLayout flRealtime;

  @NonNull
  public final FrameLayout flTabContainer;

  /**
   * Despite its prefix, this is a nested LayoutDeepViewBinding built from the view found under
   * flThink, not a FrameLayout reference.
   */
  @NonNull
  public final LayoutDeepViewBinding flThink;

  @NonNull
  public final ConstraintLayout flTitle;

  @NonNull
  public final ImageView imgClickView;

  @NonNull
  public final AppCompatImageView ivAnswerNext;

  @NonNull
  public final AppCompatImageView ivAnswerPrev;

  @NonNull
  public final ImageView ivBeautyShare;

  @NonNull
  public final ImageView ivBlur;

  @NonNull
  public final AppCompatImageView ivChatChart;

  @NonNull
  public final AppCompatImageView ivChatCopy;

  @NonNull
  public final AppCompatImageView ivChatDelete;

  @NonNull
  public final AppCompatImageView ivChatListen;

  @NonNull
  public final AppCompatImageView ivChatMore;

  @NonNull
  public final AppCompatImageView ivChatRefresh;

  @NonNull
  public final AppCompatImageView ivQuestionNext;

  @NonNull
  public final AppCompatImageView ivQuestionPrev;

  @NonNull
  public final AppCompatImageView ivStepExpand;

  @NonNull
  public final LinearLayout llAnswerNavigator;

  @NonNull
  public final LinearLayout llChatMore;

  @NonNull
  public final LinearLayout llItemQuoteBar;

  @NonNull
  public final LinearLayout llLinkNum;

  @NonNull
  public final LinearLayout llQuestionNavigator;

  @NonNull
  public final LinearLayout llSearchMore;

  @NonNull
  public final LinearLayout llThinkTime;

  /**
   * View class from the imported markdown library; bind casts the view found under mvContent to
   * this type.
   */
  @NonNull
  public final MarkdownView mvContent;

  /**
   * A WebView even though the name starts with mv; it is looked up under mv_html_content.
   */
  @NonNull
  public final WebView mvHtmlContent;

  /**
   * Media3 PlayerView; bind only looks this view up, and nothing in this class attaches a player
   * to it.
   */
  @NonNull
  public final PlayerView playerAiVideoAd;

  /**
   * bind sets no adapter or layout manager on this RecyclerView or on rvSteps, so callers must
   * supply both before any rows appear.
   */
  @NonNull
  public final RecyclerView rvRecommend;

  @NonNull
  public final RecyclerView rvSteps;

  /**
   * Material TabLayout; bind adds no tabs, so it holds whatever tabs the layout itself declares.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvAiTag;

  @NonNull
  public final AppCompatTextView tvAnswerIndex;

  @NonNull
  public final TextView tvChangePoster;

  @NonNull
  public final TextView tvChangePpt;

  @NonNull
  public final TextView tvExpandTalk;

  @NonNull
  public final TextView tvItemQuoteContent;

  @NonNull
  public final AppCompatTextView tvLinkNum;

  @NonNull
  public final AppCompatTextView tvQuestionIndex;

  @NonNull
  public final TextView tvReplay;

  @NonNull
  public final TextView tvStoped;

  @NonNull
  public final AppCompatTextView tvThinkTime;

  /**
   * Project-specific CustomTextView; if the view under tvTitle is of another class, the cast in
   * bind throws a ClassCastException rather than the missing-id NullPointerException.
   */
  @NonNull
  public final CustomTextView tvTitle;

  @NonNull
  public final TextView tvTopicTag;

  /**
   * Only stores references that bind has already resolved and null-checked; it does no lookup or
   * validation of its own. Its parameter order must match the argument list of the call in bind
   * exactly, because many neighbouring parameters share a type and a swapped pair would still
   * compile.
   */
  private ItemSearchChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardAiVideoAd, @NonNull LayoutCalendarBinding clCalendar,
      @NonNull ConstraintLayout clDeepThink, @NonNull ViewDeepThinkCardBinding clDeepThinkCard,
      @NonNull LayoutDictionaryBinding clDictionary, @NonNull ConstraintLayout clSwitchAndTopicTag,
      @NonNull ConstraintLayout clThinkStep, @NonNull LayoutTimeBinding clTime,
      @NonNull LayoutWeatherBinding clWeather, @NonNull LayoutPanViewBinding clWebsite,
      @NonNull DotLoadingView dotLoadingView, @NonNull View emptyThinkView, @NonNull View emptyView,
      @NonNull FrameLayout flContentContainer, @NonNull FrameLayout flDeepThink,
      @NonNull FrameLayout flRealtime, @NonNull FrameLayout flTabContainer,
      @NonNull LayoutDeepViewBinding flThink, @NonNull ConstraintLayout flTitle,
      @NonNull ImageView imgClickView, @NonNull AppCompatImageView ivAnswerNext,
      @NonNull AppCompatImageView ivAnswerPrev, @NonNull ImageView ivBeautyShare,
      @NonNull ImageView ivBlur, @NonNull AppCompatImageView ivChatChart,
      @NonNull AppCompatImageView ivChatCopy, @NonNull AppCompatImageView ivChatDelete,
      @NonNull AppCompatImageView ivChatListen, @NonNull AppCompatImageView ivChatMore,
      @NonNull AppCompatImageView ivChatRefresh, @NonNull AppCompatImageView ivQuestionNext,
      @NonNull AppCompatImageView ivQuestionPrev, @NonNull AppCompatImageView ivStepExpand,
      @NonNull LinearLayout llAnswerNavigator, @NonNull LinearLayout llChatMore,
      @NonNull LinearLayout llItemQuoteBar, @NonNull LinearLayout llLinkNum,
      @NonNull LinearLayout llQuestionNavigator, @NonNull LinearLayout llSearchMore,
      @NonNull LinearLayout llThinkTime, @NonNull MarkdownView mvContent,
      @NonNull WebView mvHtmlContent, @NonNull PlayerView playerAiVideoAd,
      @NonNull RecyclerView rvRecommend, @NonNull RecyclerView rvSteps, @NonNull TabLayout tabLayout,
      @NonNull TextView tvAiTag, @NonNull AppCompatTextView tvAnswerIndex,
      @NonNull TextView tvChangePoster, @NonNull TextView tvChangePpt,
      @NonNull TextView tvExpandTalk, @NonNull TextView tvItemQuoteContent,
      @NonNull AppCompatTextView tvLinkNum, @NonNull AppCompatTextView tvQuestionIndex,
      @NonNull TextView tvReplay, @NonNull TextView tvStoped,
      @NonNull AppCompatTextView tvThinkTime, @NonNull CustomTextView tvTitle,
      @NonNull TextView tvTopicTag) {
    this.rootView = rootView;
    this.cardAiVideoAd = cardAiVideoAd;
    this.clCalendar = clCalendar;
    this.clDeepThink = clDeepThink;
    this.clDeepThinkCard = clDeepThinkCard;
    this.clDictionary = clDictionary;
    this.clSwitchAndTopicTag = clSwitchAndTopicTag;
    this.clThinkStep = clThinkStep;
    this.clTime = clTime;
    this.clWeather = clWeather;
    this.clWebsite = clWebsite;
    this.dotLoadingView = dotLoadingView;
    this.emptyThinkView = emptyThinkView;
    this.emptyView = emptyView;
    this.flContentContainer = flContentContainer;
    this.flDeepThink = flDeepThink;
    this.flRealtime = flRealtime;
    this.flTabContainer = flTabContainer;
    this.flThink = flThink;
    this.flTitle = flTitle;
    this.imgClickView = imgClickView;
    this.ivAnswerNext = ivAnswerNext;
    this.ivAnswerPrev = ivAnswerPrev;
    this.ivBeautyShare = ivBeautyShare;
    this.ivBlur = ivBlur;
    this.ivChatChart = ivChatChart;
    this.ivChatCopy = ivChatCopy;
    this.ivChatDelete = ivChatDelete;
    this.ivChatListen = ivChatListen;
    this.ivChatMore = ivChatMore;
    this.ivChatRefresh = ivChatRefresh;
    this.ivQuestionNext = ivQuestionNext;
    this.ivQuestionPrev = ivQuestionPrev;
    this.ivStepExpand = ivStepExpand;
    this.llAnswerNavigator = llAnswerNavigator;
    this.llChatMore = llChatMore;
    this.llItemQuoteBar = llItemQuoteBar;
    this.llLinkNum = llLinkNum;
    this.llQuestionNavigator = llQuestionNavigator;
    this.llSearchMore = llSearchMore;
    this.llThinkTime = llThinkTime;
    this.mvContent = mvContent;
    this.mvHtmlContent = mvHtmlContent;
    this.playerAiVideoAd = playerAiVideoAd;
    this.rvRecommend = rvRecommend;
    this.rvSteps = rvSteps;
    this.tabLayout = tabLayout;
    this.tvAiTag = tvAiTag;
    this.tvAnswerIndex = tvAnswerIndex;
    this.tvChangePoster = tvChangePoster;
    this.tvChangePpt = tvChangePpt;
    this.tvExpandTalk = tvExpandTalk;
    this.tvItemQuoteContent = tvItemQuoteContent;
    this.tvLinkNum = tvLinkNum;
    this.tvQuestionIndex = tvQuestionIndex;
    this.tvReplay = tvReplay;
    this.tvStoped = tvStoped;
    this.tvThinkTime = tvThinkTime;
    this.tvTitle = tvTitle;
    this.tvTopicTag = tvTopicTag;
  }

  /**
   * Returns the same ConstraintLayout passed to bind, which is the view a caller adds to a
   * container or hands to an adapter.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. Without a parent, the layout root's layout
   * attributes have no container to produce LayoutParams from, so the inflater drops them.
   */
  @NonNull
  public static ItemSearchChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally attaches it, then binds it. parent may be null only when
   * attachToParent is false; with true and a null parent, parent.addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ItemSearchChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attachment is requested, so the inflater returns the
    // layout's own root, which bind needs, while still using parent to build its LayoutParams.
    View root = inflater.inflate(ResourceIdsMain.item_search_chat, parent, false);
    // Attachment is done by hand after inflation and before binding, so if bind then fails, the
    // new view has already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any id missing from the freshly inflated layout surfaces here as the NullPointerException
    // thrown by bind.
    return bind(root);
  }

  /**
   * Resolves every required child under rootView in the same order the fields are declared. It
   * either returns a fully filled binding or throws; it never returns null.
   */
  @NonNull
  public static ItemSearchChatBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. It is assigned before each search, so when a break
    // leaves the block it still names the view that was not found.
    int id;
    // Labeled block used as a forward jump: each failed lookup does break missingId, which skips
    // every later lookup and the return and lands on the error code below. Only the first missing
    // id is reported. For example, if both ivChatCopy and tvReplay are absent, the message names
    // ivChatCopy's resource, because the tvReplay lookup is never reached.
    missingId: {
      id = ViewIds.card_ai_video_ad;
      // findChildViewById searches below rootView and returns null when nothing carries the id.
      // The cast lets null through to the check below, while a non-null view of another class
      // throws a ClassCastException right here.
      CardView cardAiVideoAd = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardAiVideoAd == null) {
        break missingId;
      }

      id = ViewIds.cl_calendar;
      // Fetched as a plain View because it is only handed on to the nested binding.
      View clCalendar = ViewBindings.findChildViewById(rootView, id);
      if (clCalendar == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, so it always receives a non-null view. Any
      // exception it throws leaves this method uncaught, before the remaining lookups run.
      LayoutCalendarBinding binding_clCalendar = LayoutCalendarBinding.bind(clCalendar);

      id = ViewIds.clDeepThink;
      ConstraintLayout clDeepThink = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clDeepThink == null) {
        break missingId;
      }

      id = ViewIds.cl_deep_think_card;
      View clDeepThinkCard = ViewBindings.findChildViewById(rootView, id);
      if (clDeepThinkCard == null) {
        break missingId;
      }
      ViewDeepThinkCardBinding binding_clDeepThinkCard = ViewDeepThinkCardBinding.bind(clDeepThinkCard);

      id = ViewIds.cl_dictionary;
      View clDictionary = ViewBindings.findChildViewById(rootView, id);
      if (clDictionary == null) {
        break missingId;
      }
      LayoutDictionaryBinding binding_clDictionary = LayoutDictionaryBinding.bind(clDictionary);

      id = ViewIds.clSwitchAndTopicTag;
      ConstraintLayout clSwitchAndTopicTag = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clSwitchAndTopicTag == null) {
        break missingId;
      }

      id = ViewIds.cl_think_step;
      ConstraintLayout clThinkStep = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clThinkStep == null) {
        break missingId;
      }

      id = ViewIds.cl_time;
      View clTime = ViewBindings.findChildViewById(rootView, id);
      if (clTime == null) {
        break missingId;
      }
      LayoutTimeBinding binding_clTime = LayoutTimeBinding.bind(clTime);

      id = ViewIds.cl_weather;
      View clWeather = ViewBindings.findChildViewById(rootView, id);
      if (clWeather == null) {
        break missingId;
      }
      LayoutWeatherBinding binding_clWeather = LayoutWeatherBinding.bind(clWeather);

      id = ViewIds.cl_website;
      View clWebsite = ViewBindings.findChildViewById(rootView, id);
      if (clWebsite == null) {
        break missingId;
      }
      LayoutPanViewBinding binding_clWebsite = LayoutPanViewBinding.bind(clWebsite);

      id = ViewIds.dotLoadingView;
      // Cast to the project's DotLoadingView; the view under this id must be that class or a
      // subclass.
      DotLoadingView dotLoadingView = (DotLoadingView) ViewBindings.findChildViewById(rootView, id);
      if (dotLoadingView == null) {
        break missingId;
      }

      id = ViewIds.emptyThinkView;
      // No cast is needed because the field type is View.
      View emptyThinkView = ViewBindings.findChildViewById(rootView, id);
      if (emptyThinkView == null) {
        break missingId;
      }

      id = ViewIds.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = ViewIds.flContentContainer;
      FrameLayout flContentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flContentContainer == null) {
        break missingId;
      }

      id = ViewIds.flDeepThink;
      FrameLayout flDeepThink = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flDeepThink == null) {
        break missingId;
      }

      id = ViewIds.flRealtime;
      FrameLayout flRealtime = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flRealtime == null) {
        break missingId;
      }

      id = ViewIds.flTabContainer;
      FrameLayout flTabContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flTabContainer == null) {
        break missingId;
      }

      id = ViewIds.flThink;
      // The raw flThink view is not kept; only the LayoutDeepViewBinding built from it is stored.
      View flThink = ViewBindings.findChildViewById(rootView, id);
      if (flThink == null) {
        break missingId;
      }
      LayoutDeepViewBinding binding_flThink = LayoutDeepViewBinding.bind(flThink);

      id = ViewIds.flTitle;
      ConstraintLayout flTitle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (flTitle == null) {
        break missingId;
      }

      id = ViewIds.imgClickView;
      // Casting to ImageView also accepts subclasses such as AppCompatImageView, so this check is
      // looser than the AppCompatImageView casts below.
      ImageView imgClickView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgClickView == null) {
        break missingId;
      }

      id = ViewIds.ivAnswerNext;
      // A plain ImageView under this id would fail this cast, because AppCompatImageView is a
      // subclass of ImageView, not the other way round.
      AppCompatImageView ivAnswerNext = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAnswerNext == null) {
        break missingId;
      }

      id = ViewIds.ivAnswerPrev;
      AppCompatImageView ivAnswerPrev = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAnswerPrev == null) {
        break missingId;
      }

      id = ViewIds.iv_beauty_share;
      ImageView ivBeautyShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBeautyShare == null) {
        break missingId;
      }

      id = ViewIds.iv_blur;
      ImageView ivBlur = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBlur == null) {
        break missingId;
      }

      id = ViewIds.ivChatChart;
      AppCompatImageView ivChatChart = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivChatChart == null) {
        break missingId;
      }

      id = ViewIds.ivChatCopy;
      AppCompatImageView ivChatCopy = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivChatCopy == null) {
        break missingId;
      }

      id = ViewIds.ivChatDelete;
      AppCompatImageView ivChatDelete = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivChatDelete == null) {
        break missingId;
      }

      id = ViewIds.ivChatListen;
      AppCompatImageView ivChatListen = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivChatListen == null) {
        break missingId;
      }

      id = ViewIds.ivChatMore;
      AppCompatImageView ivChatMore = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivChatMore == null) {
        break missingId;
      }

      id = ViewIds.ivChatRefresh;
      AppCompatImageView ivChatRefresh = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivChatRefresh == null) {
        break missingId;
      }

      id = ViewIds.ivQuestionNext;
      AppCompatImageView ivQuestionNext = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivQuestionNext == null) {
        break missingId;
      }

      id = ViewIds.ivQuestionPrev;
      AppCompatImageView ivQuestionPrev = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivQuestionPrev == null) {
        break missingId;
      }

      id = ViewIds.ivStepExpand;
      AppCompatImageView ivStepExpand = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivStepExpand == null) {
        break missingId;
      }

      id = ViewIds.llAnswerNavigator;
      LinearLayout llAnswerNavigator = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llAnswerNavigator == null) {
        break missingId;
      }

      id = ViewIds.ll_chat_more;
      LinearLayout llChatMore = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llChatMore == null) {
        break missingId;
      }

      id = ViewIds.ll_item_quote_bar;
      LinearLayout llItemQuoteBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llItemQuoteBar == null) {
        break missingId;
      }

      id = ViewIds.llLinkNum;
      LinearLayout llLinkNum = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llLinkNum == null) {
        break missingId;
      }

      id = ViewIds.llQuestionNavigator;
      LinearLayout llQuestionNavigator = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llQuestionNavigator == null) {
        break missingId;
      }

      id = ViewIds.llSearchMore;
      LinearLayout llSearchMore = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSearchMore == null) {
        break missingId;
      }

      id = ViewIds.llThinkTime;
      LinearLayout llThinkTime = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llThinkTime == null) {
        break missingId;
      }

      id = ViewIds.mvContent;
      MarkdownView mvContent = (MarkdownView) ViewBindings.findChildViewById(rootView, id);
      if (mvContent == null) {
        break missingId;
      }

      id = ViewIds.mv_html_content;
      // The view under mv_html_content must be a WebView or a subclass of it for this cast to
      // pass.
      WebView mvHtmlContent = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (mvHtmlContent == null) {
        break missingId;
      }

      id = ViewIds.player_ai_video_ad;
      // Only a reference is taken here; no player is created or prepared.
      PlayerView playerAiVideoAd = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (playerAiVideoAd == null) {
        break missingId;
      }

      id = ViewIds.rvRecommend;
      RecyclerView rvRecommend = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvRecommend == null) {
        break missingId;
      }

      id = ViewIds.rvSteps;
      RecyclerView rvSteps = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvSteps == null) {
        break missingId;
      }

      id = ViewIds.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewIds.tvAiTag;
      // Casting to TextView accepts any subclass, including AppCompatTextView and CustomTextView.
      TextView tvAiTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAiTag == null) {
        break missingId;
      }

      id = ViewIds.tvAnswerIndex;
      AppCompatTextView tvAnswerIndex = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerIndex == null) {
        break missingId;
      }

      id = ViewIds.tvChangePoster;
      TextView tvChangePoster = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChangePoster == null) {
        break missingId;
      }

      id = ViewIds.tvChangePpt;
      TextView tvChangePpt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChangePpt == null) {
        break missingId;
      }

      id = ViewIds.tvExpandTalk;
      TextView tvExpandTalk = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvExpandTalk == null) {
        break missingId;
      }

      id = ViewIds.tvItemQuoteContent;
      TextView tvItemQuoteContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvItemQuoteContent == null) {
        break missingId;
      }

      id = ViewIds.tvLinkNum;
      AppCompatTextView tvLinkNum = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLinkNum == null) {
        break missingId;
      }

      id = ViewIds.tvQuestionIndex;
      AppCompatTextView tvQuestionIndex = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionIndex == null) {
        break missingId;
      }

      id = ViewIds.tvReplay;
      TextView tvReplay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvReplay == null) {
        break missingId;
      }

      id = ViewIds.tvStoped;
      TextView tvStoped = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStoped == null) {
        break missingId;
      }

      // Looked up under tv_think_time while filling tvThinkTime. The id constant and the field
      // name are written in different styles, so renaming one does not rename the other.
      id = ViewIds.tv_think_time;
      AppCompatTextView tvThinkTime = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvThinkTime == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      // If the view under tvTitle is a plain TextView rather than a CustomTextView, this cast
      // throws a ClassCastException.
      CustomTextView tvTitle = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ViewIds.tvTopicTag;
      TextView tvTopicTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTopicTag == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The root is cast to
      // ConstraintLayout here, last, so a wrong root type surfaces only after all child lookups
      // pass. Arguments follow the constructor's parameter order, with the nested bindings passed
      // in place of the raw views they were built from.
      return new ItemSearchChatBinding((ConstraintLayout) rootView, cardAiVideoAd,
          binding_clCalendar, clDeepThink, binding_clDeepThinkCard, binding_clDictionary,
          clSwitchAndTopicTag, clThinkStep, binding_clTime, binding_clWeather, binding_clWebsite,
          dotLoadingView, emptyThinkView, emptyView, flContentContainer, flDeepThink, flRealtime,
          flTabContainer, binding_flThink, flTitle, imgClickView, ivAnswerNext, ivAnswerPrev,
          ivBeautyShare, ivBlur, ivChatChart, ivChatCopy, ivChatDelete, ivChatListen, ivChatMore,
          ivChatRefresh, ivQuestionNext, ivQuestionPrev, ivStepExpand, llAnswerNavigator,
          llChatMore, llItemQuoteBar, llLinkNum, llQuestionNavigator, llSearchMore, llThinkTime,
          mvContent, mvHtmlContent, playerAiVideoAd, rvRecommend, rvSteps, tabLayout, tvAiTag,
          tvAnswerIndex, tvChangePoster, tvChangePpt, tvExpandTalk, tvItemQuoteContent, tvLinkNum,
          tvQuestionIndex, tvReplay, tvStoped, tvThinkTime, tvTitle, tvTopicTag);
    }
    // Reached only through a break, so id still holds the value of the failed lookup.
    // getResourceName turns it into the full resource name, which makes the message readable
    // instead of a bare number. If the id has no resource entry, getResourceName throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resolved resource name. Nothing is stored between calls, so every
    // bind on a layout that lacks this id throws again.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
