/*
 * Gives typed, final references to the 57 child views of the activity_voice_answer layout under a
 * ConstraintLayout root, covering recording controls, playback seek bars, markdown panels, radio
 * buttons, lists and text labels. Both inflate overloads create the tree from the layout resource
 * and pass it to bind. bind searches for each child by ID in the same order as the fields and
 * stops at the first one it cannot find, throwing an exception that names that ID. Only a complete
 * lookup reaches the private constructor, so any instance holds a non-null view in every field.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.common.view.ShimmerLayout;
import com.dalrarix.main.R;
import com.dalrarix.view.MicVolumeView;
import com.jaygoo.widget.wlv.WaveLineView;

public final class ActivityVoiceAnswerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as the layout's
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ConstraintLayout clFinishRecord;

  @NonNull
  public final ConstraintLayout clRecording;

  @NonNull
  public final ConstraintLayout clRecordingIng;

  @NonNull
  public final FrameLayout flInterview;

  /**
   * Declared as plain View, so only View methods are available without a cast; bind checks only
   * that a view with this ID exists, whatever its class.
   */
  @NonNull
  public final View groupAnalyzeSample;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCopy;

  /**
   * Typed as SeekBar, like seekbar below, so progress and listener calls use the SeekBar API even
   * though the name starts with iv.
   */
  @NonNull
  public final SeekBar ivInputIng;

  /**
   * A MicVolumeView from com.dalrarix.view rather than a plain ImageView, so its own methods are
   * reachable without a cast.
   */
  @NonNull
  public final MicVolumeView ivMic;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivRefreshIcon;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivStartQaBtn;

  @NonNull
  public final ImageView ivVoiceFinish;

  @NonNull
  public final ImageView ivVoicePlay;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llFinishRecord;

  @NonNull
  public final LinearLayout llFinishRecordLoaded;

  @NonNull
  public final LinearLayout llFinishRecordLoading;

  @NonNull
  public final LinearLayout llInterviewAnalyze;

  @NonNull
  public final LinearLayout llOffer;

  @NonNull
  public final LinearLayout llRefreshQaBtn;

  @NonNull
  public final LinearLayout llVoiceContent;

  @NonNull
  public final LinearLayout llVoiceContentCard;

  /**
   * Each of the four MarkdownView fields is bound to its own layout ID, so each refers to a
   * different view instance and content set on one does not appear in the others.
   */
  @NonNull
  public final MarkdownView markdownView;

  @NonNull
  public final MarkdownView markdownViewInterview;

  @NonNull
  public final MarkdownView markdownViewSummary;

  @NonNull
  public final MarkdownView mvAnalyzeSample;

  /**
   * nsvContainer and slPreview are both NestedScrollView, while slContent is a ShimmerLayout; the
   * prefix does not settle the type, so check the declared class before calling methods.
   */
  @NonNull
  public final NestedScrollView nsvContainer;

  /**
   * The four RadioButtons are bound one by one, and no RadioGroup is bound here, so this binding
   * gives no direct handle on any group that holds them.
   */
  @NonNull
  public final RadioButton rbInterview;

  @NonNull
  public final RadioButton rbReply;

  @NonNull
  public final RadioButton rbSummary;

  @NonNull
  public final RadioButton rbTimeOnline;

  /**
   * rvQa and rvQaList are separate RecyclerViews; each needs its own layout manager and adapter
   * before it can show items.
   */
  @NonNull
  public final RecyclerView rvQa;

  @NonNull
  public final RecyclerView rvQaList;

  @NonNull
  public final ShimmerLayout slContent;

  @NonNull
  public final NestedScrollView slPreview;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvDefault;

  @NonNull
  public final TextView tvInterviewSample;

  @NonNull
  public final TextView tvLoadingText;

  @NonNull
  public final TextView tvOffer;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvPreview1;

  @NonNull
  public final TextView tvRecodingTime;

  @NonNull
  public final TextView tvRecordSetting;

  @NonNull
  public final TextView tvRecordingTitle;

  @NonNull
  public final TextView tvRestTime;

  @NonNull
  public final TextView tvSummaryRetry;

  @NonNull
  public final TextView tvUpgradeVip;

  @NonNull
  public final TextView tvVoiceIng;

  /**
   * Declared as TextView, so text and click handling go through the TextView API.
   */
  @NonNull
  public final TextView viewToPay;

  /**
   * A WaveLineView from com.jaygoo.widget.wlv, imported directly rather than through a wrapper.
   */
  @NonNull
  public final WaveLineView wlvVolume;

  /**
   * Parameter order must match the argument list in bind exactly. Swapping two arguments of the
   * same type, such as two TextViews, would still compile but would leave fields pointing at the
   * wrong views.
   */
  private ActivityVoiceAnswerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull ConstraintLayout clFinishRecord,
      @NonNull ConstraintLayout clRecording, @NonNull ConstraintLayout clRecordingIng,
      @NonNull FrameLayout flInterview, @NonNull View groupAnalyzeSample, @NonNull ImageView ivBack,
      @NonNull ImageView ivCopy, @NonNull SeekBar ivInputIng, @NonNull MicVolumeView ivMic,
      @NonNull ImageView ivMore, @NonNull ImageView ivPlay, @NonNull ImageView ivRefreshIcon,
      @NonNull ImageView ivShare, @NonNull ImageView ivStartQaBtn, @NonNull ImageView ivVoiceFinish,
      @NonNull ImageView ivVoicePlay, @NonNull LinearLayout llEmpty,
      @NonNull LinearLayout llFinishRecord, @NonNull LinearLayout llFinishRecordLoaded,
      @NonNull LinearLayout llFinishRecordLoading,
      @NonNull LinearLayout llInterviewAnalyze, @NonNull LinearLayout llOffer,
      @NonNull LinearLayout llRefreshQaBtn, @NonNull LinearLayout llVoiceContent,
      @NonNull LinearLayout llVoiceContentCard, @NonNull MarkdownView markdownView,
      @NonNull MarkdownView markdownViewInterview, @NonNull MarkdownView markdownViewSummary,
      @NonNull MarkdownView mvAnalyzeSample, @NonNull NestedScrollView nsvContainer,
      @NonNull RadioButton rbInterview, @NonNull RadioButton rbReply,
      @NonNull RadioButton rbSummary, @NonNull RadioButton rbTimeOnline, @NonNull RecyclerView rvQa,
      @NonNull RecyclerView rvQaList, @NonNull ShimmerLayout slContent,
      @NonNull NestedScrollView slPreview, @NonNull SeekBar seekbar, @NonNull TextView tvContent,
      @NonNull TextView tvCurrentTime, @NonNull TextView tvDefault,
      @NonNull TextView tvInterviewSample, @NonNull TextView tvLoadingText,
      @NonNull TextView tvOffer, @NonNull TextView tvPreview, @NonNull TextView tvPreview1,
      @NonNull TextView tvRecodingTime, @NonNull TextView tvRecordSetting,
      @NonNull TextView tvRecordingTitle, @NonNull TextView tvRestTime,
      @NonNull TextView tvSummaryRetry, @NonNull TextView tvUpgradeVip,
      @NonNull TextView tvVoiceIng, @NonNull TextView viewToPay, @NonNull WaveLineView wlvVolume) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.clFinishRecord = clFinishRecord;
    this.clRecording = clRecording;
    this.clRecordingIng = clRecordingIng;
    this.flInterview = flInterview;
    this.groupAnalyzeSample = groupAnalyzeSample;
    this.ivBack = ivBack;
    this.ivCopy = ivCopy;
    this.ivInputIng = ivInputIng;
    this.ivMic = ivMic;
    this.ivMore = ivMore;
    this.ivPlay = ivPlay;
    this.ivRefreshIcon = ivRefreshIcon;
    this.ivShare = ivShare;
    this.ivStartQaBtn = ivStartQaBtn;
    this.ivVoiceFinish = ivVoiceFinish;
    this.ivVoicePlay = ivVoicePlay;
    this.llEmpty = llEmpty;
    this.llFinishRecord = llFinishRecord;
    this.llFinishRecordLoaded = llFinishRecordLoaded;
    this.llFinishRecordLoading = llFinishRecordLoading;
    this.llInterviewAnalyze = llInterviewAnalyze;
    this.llOffer = llOffer;
    this.llRefreshQaBtn = llRefreshQaBtn;
    this.llVoiceContent = llVoiceContent;
    this.llVoiceContentCard = llVoiceContentCard;
    this.markdownView = markdownView;
    this.markdownViewInterview = markdownViewInterview;
    this.markdownViewSummary = markdownViewSummary;
    this.mvAnalyzeSample = mvAnalyzeSample;
    this.nsvContainer = nsvContainer;
    this.rbInterview = rbInterview;
    this.rbReply = rbReply;
    this.rbSummary = rbSummary;
    this.rbTimeOnline = rbTimeOnline;
    this.rvQa = rvQa;
    this.rvQaList = rvQaList;
    this.slContent = slContent;
    this.slPreview = slPreview;
    this.seekbar = seekbar;
    this.tvContent = tvContent;
    this.tvCurrentTime = tvCurrentTime;
    this.tvDefault = tvDefault;
    this.tvInterviewSample = tvInterviewSample;
    this.tvLoadingText = tvLoadingText;
    this.tvOffer = tvOffer;
    this.tvPreview = tvPreview;
    this.tvPreview1 = tvPreview1;
    this.tvRecodingTime = tvRecodingTime;
    this.tvRecordSetting = tvRecordSetting;
    this.tvRecordingTitle = tvRecordingTitle;
    this.tvRestTime = tvRestTime;
    this.tvSummaryRetry = tvSummaryRetry;
    this.tvUpgradeVip = tvUpgradeVip;
    this.tvVoiceIng = tvVoiceIng;
    this.viewToPay = viewToPay;
    this.wlvVolume = wlvVolume;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, already cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ActivityVoiceAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the new root carries no parent-generated layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and then calls addView itself, so the returned root is the
    // layout's ConstraintLayout rather than the parent; attachToParent true with a null parent
    // throws on addView.
    View root = inflater.inflate(R.layout.activity_voice_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceAnswerBinding bind(@NonNull View rootView) {
    int id;
    // Code after the labeled block runs only when a break leaves it; a full pass returns from
    // inside, so the throw below is reached only on a missing view.
    missingId: {
      // The search covers the views under rootView. A null result means no view with this ID was
      // found there, which sends control straight to the error path.
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.clFinishRecord;
      ConstraintLayout clFinishRecord = ViewBindings.findChildViewById(rootView, id);
      if (clFinishRecord == null) {
        break missingId;
      }

      id = R.id.clRecording;
      ConstraintLayout clRecording = ViewBindings.findChildViewById(rootView, id);
      if (clRecording == null) {
        break missingId;
      }

      id = R.id.clRecordingIng;
      ConstraintLayout clRecordingIng = ViewBindings.findChildViewById(rootView, id);
      if (clRecordingIng == null) {
        break missingId;
      }

      id = R.id.flInterview;
      FrameLayout flInterview = ViewBindings.findChildViewById(rootView, id);
      if (flInterview == null) {
        break missingId;
      }

      // Because the target type is View, any class of view with this ID is accepted, unlike the
      // typed lookups around it.
      id = R.id.groupAnalyzeSample;
      View groupAnalyzeSample = ViewBindings.findChildViewById(rootView, id);
      if (groupAnalyzeSample == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      // The search's result is cast to SeekBar at this assignment, so a view with this ID but a
      // different class throws ClassCastException here instead of the missing-view
      // NullPointerException.
      id = R.id.ivInputIng;
      SeekBar ivInputIng = ViewBindings.findChildViewById(rootView, id);
      if (ivInputIng == null) {
        break missingId;
      }

      id = R.id.ivMic;
      MicVolumeView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivRefreshIcon;
      ImageView ivRefreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshIcon == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivStartQaBtn;
      ImageView ivStartQaBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivStartQaBtn == null) {
        break missingId;
      }

      id = R.id.ivVoiceFinish;
      ImageView ivVoiceFinish = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceFinish == null) {
        break missingId;
      }

      id = R.id.ivVoicePlay;
      ImageView ivVoicePlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVoicePlay == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      // The three llFinishRecord lookups are independent; finding the container does not guarantee
      // that llFinishRecordLoaded or llFinishRecordLoading exist, so each is checked separately.
      id = R.id.llFinishRecord;
      LinearLayout llFinishRecord = ViewBindings.findChildViewById(rootView, id);
      if (llFinishRecord == null) {
        break missingId;
      }

      id = R.id.llFinishRecordLoaded;
      LinearLayout llFinishRecordLoaded = ViewBindings.findChildViewById(rootView, id);
      if (llFinishRecordLoaded == null) {
        break missingId;
      }

      id = R.id.llFinishRecordLoading;
      LinearLayout llFinishRecordLoading = ViewBindings.findChildViewById(rootView, id);
      if (llFinishRecordLoading == null) {
        break missingId;
      }

      id = R.id.llInterviewAnalyze;
      LinearLayout llInterviewAnalyze = ViewBindings.findChildViewById(rootView, id);
      if (llInterviewAnalyze == null) {
        break missingId;
      }

      id = R.id.llOffer;
      LinearLayout llOffer = ViewBindings.findChildViewById(rootView, id);
      if (llOffer == null) {
        break missingId;
      }

      id = R.id.llRefreshQaBtn;
      LinearLayout llRefreshQaBtn = ViewBindings.findChildViewById(rootView, id);
      if (llRefreshQaBtn == null) {
        break missingId;
      }

      id = R.id.llVoiceContent;
      LinearLayout llVoiceContent = ViewBindings.findChildViewById(rootView, id);
      if (llVoiceContent == null) {
        break missingId;
      }

      id = R.id.llVoiceContentCard;
      LinearLayout llVoiceContentCard = ViewBindings.findChildViewById(rootView, id);
      if (llVoiceContentCard == null) {
        break missingId;
      }

      // The four MarkdownView lookups run in field order. If markdownViewInterview is absent,
      // markdownViewSummary and mvAnalyzeSample are never searched, and the message names
      // markdownViewInterview.
      id = R.id.markdownView;
      MarkdownView markdownView = ViewBindings.findChildViewById(rootView, id);
      if (markdownView == null) {
        break missingId;
      }

      id = R.id.markdownViewInterview;
      MarkdownView markdownViewInterview = ViewBindings.findChildViewById(rootView, id);
      if (markdownViewInterview == null) {
        break missingId;
      }

      id = R.id.markdownViewSummary;
      MarkdownView markdownViewSummary = ViewBindings.findChildViewById(rootView, id);
      if (markdownViewSummary == null) {
        break missingId;
      }

      id = R.id.mvAnalyzeSample;
      MarkdownView mvAnalyzeSample = ViewBindings.findChildViewById(rootView, id);
      if (mvAnalyzeSample == null) {
        break missingId;
      }

      id = R.id.nsvContainer;
      NestedScrollView nsvContainer = ViewBindings.findChildViewById(rootView, id);
      if (nsvContainer == null) {
        break missingId;
      }

      // Each RadioButton is required; removing any one from the layout makes every bind call
      // throw, not just the ones that touch that button.
      id = R.id.rbInterview;
      RadioButton rbInterview = ViewBindings.findChildViewById(rootView, id);
      if (rbInterview == null) {
        break missingId;
      }

      id = R.id.rbReply;
      RadioButton rbReply = ViewBindings.findChildViewById(rootView, id);
      if (rbReply == null) {
        break missingId;
      }

      id = R.id.rbSummary;
      RadioButton rbSummary = ViewBindings.findChildViewById(rootView, id);
      if (rbSummary == null) {
        break missingId;
      }

      id = R.id.rbTimeOnline;
      RadioButton rbTimeOnline = ViewBindings.findChildViewById(rootView, id);
      if (rbTimeOnline == null) {
        break missingId;
      }

      id = R.id.rvQa;
      RecyclerView rvQa = ViewBindings.findChildViewById(rootView, id);
      if (rvQa == null) {
        break missingId;
      }

      id = R.id.rvQaList;
      RecyclerView rvQaList = ViewBindings.findChildViewById(rootView, id);
      if (rvQaList == null) {
        break missingId;
      }

      // ShimmerLayout is imported from com.dalrarix.common.view, so a view with this ID of another
      // shimmer class fails the cast here.
      id = R.id.slContent;
      ShimmerLayout slContent = ViewBindings.findChildViewById(rootView, id);
      if (slContent == null) {
        break missingId;
      }

      id = R.id.slPreview;
      NestedScrollView slPreview = ViewBindings.findChildViewById(rootView, id);
      if (slPreview == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvCurrentTime;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tvDefault;
      TextView tvDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvDefault == null) {
        break missingId;
      }

      id = R.id.tvInterviewSample;
      TextView tvInterviewSample = ViewBindings.findChildViewById(rootView, id);
      if (tvInterviewSample == null) {
        break missingId;
      }

      id = R.id.tvLoadingText;
      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingText == null) {
        break missingId;
      }

      id = R.id.tvOffer;
      TextView tvOffer = ViewBindings.findChildViewById(rootView, id);
      if (tvOffer == null) {
        break missingId;
      }

      id = R.id.tvPreview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tvPreview1;
      TextView tvPreview1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview1 == null) {
        break missingId;
      }

      // R.id.tvRecodingTime must match the ID in the layout spelling for spelling. Renaming the ID
      // there removes this constant and stops this class from compiling.
      id = R.id.tvRecodingTime;
      TextView tvRecodingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecodingTime == null) {
        break missingId;
      }

      id = R.id.tvRecordSetting;
      TextView tvRecordSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordSetting == null) {
        break missingId;
      }

      id = R.id.tvRecordingTitle;
      TextView tvRecordingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordingTitle == null) {
        break missingId;
      }

      id = R.id.tvRestTime;
      TextView tvRestTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRestTime == null) {
        break missingId;
      }

      id = R.id.tvSummaryRetry;
      TextView tvSummaryRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryRetry == null) {
        break missingId;
      }

      id = R.id.tvUpgradeVip;
      TextView tvUpgradeVip = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeVip == null) {
        break missingId;
      }

      id = R.id.tvVoiceIng;
      TextView tvVoiceIng = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceIng == null) {
        break missingId;
      }

      id = R.id.viewToPay;
      TextView viewToPay = ViewBindings.findChildViewById(rootView, id);
      if (viewToPay == null) {
        break missingId;
      }

      // This is the last lookup; getting past it means all 57 views were found and the constructor
      // call below cannot receive a null.
      id = R.id.wlvVolume;
      WaveLineView wlvVolume = ViewBindings.findChildViewById(rootView, id);
      if (wlvVolume == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout is the only class check on the root itself; a
      // different root type throws ClassCastException after every child lookup has already
      // succeeded.
      return new ActivityVoiceAnswerBinding((ConstraintLayout) rootView, clBottom, clFinishRecord,
          clRecording, clRecordingIng, flInterview, groupAnalyzeSample, ivBack, ivCopy, ivInputIng,
          ivMic, ivMore, ivPlay, ivRefreshIcon, ivShare, ivStartQaBtn, ivVoiceFinish, ivVoicePlay,
          llEmpty, llFinishRecord, llFinishRecordLoaded, llFinishRecordLoading, llInterviewAnalyze,
          llOffer,
          llRefreshQaBtn, llVoiceContent, llVoiceContentCard, markdownView, markdownViewInterview,
          markdownViewSummary, mvAnalyzeSample, nsvContainer, rbInterview, rbReply, rbSummary,
          rbTimeOnline, rvQa, rvQaList, slContent, slPreview, seekbar, tvContent, tvCurrentTime, tvDefault,
          tvInterviewSample, tvLoadingText, tvOffer, tvPreview, tvPreview1, tvRecodingTime,
          tvRecordSetting, tvRecordingTitle, tvRestTime, tvSummaryRetry, tvUpgradeVip, tvVoiceIng,
          viewToPay, wlvVolume);
    }
    // id still holds the value set just before the failed search. For example, a missing tvOffer
    // gives a message naming the tvOffer ID.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown rather than returned, so callers of bind or inflate never receive a
    // binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
