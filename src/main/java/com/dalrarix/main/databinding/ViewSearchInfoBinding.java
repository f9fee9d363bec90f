/*
 * Holds every view of the search answer layout, both plain views and the bindings of the
 * sub-layouts it includes. bind checks twenty-seven IDs in a fixed order. For each included layout
 * it finds the include's root view and wraps it with that layout's own bind. It throws a
 * NullPointerException naming the first ID it cannot find. The constructor then looks up six more
 * views itself with findViewById, outside bind's checks, and callers reach every part of the
 * answer through the public fields.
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

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.common.view.ShimmerLayout;
import com.dalrarix.main.R;

public final class ViewSearchInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A plain ConstraintLayout lookup, unlike clDeepThinkCard below it, which holds the binding of
   * an included layout rather than a view.
   */
  @NonNull
  public final ConstraintLayout clDeepThink;

  /**
   * Built by passing the include's root view to ViewDeepThinkCardBinding.bind, so the card's own
   * child views are reached through this object's fields; the same pattern holds for every field
   * typed as a Binding.
   */
  @NonNull
  public final ViewDeepThinkCardBinding clDeepThinkCard;

  @NonNull
  public final LayoutDictionaryBinding clDictionary;

  @NonNull
  public final IncludeGenerateTableBinding clGenerateTable;

  /**
   * This field and clInteractiveReportDeep are separate IDs, each checked in bind, so the layout
   * must declare both.
   */
  @NonNull
  public final ConstraintLayout clInteractiveReport;

  @NonNull
  public final ConstraintLayout clInteractiveReportDeep;

  /**
   * Although named like a ConstraintLayout, it holds the binding of the included loading layout,
   * wrapped from the view found under clLoading.
   */
  @NonNull
  public final LayoutLoadingProgressBinding clLoading;

  @NonNull
  public final IncludePdfPreviewBinding clPdfPreview;

  @NonNull
  public final ConstraintLayout clResearch;

  @NonNull
  public final IncludeStepDismantleBinding clStepDismantle;

  /**
   * Typed as plain View, so any view class declared under emptyThinkView is accepted.
   */
  @NonNull
  public final View emptyThinkView;

  /** The line under the answer (absent from layouts without it). */
  @Nullable
  public final View viewBottomLine;

  /** The answer's short answer, shown once the server gave one. */
  @NonNull
  public final TextView tvSimpleAnswer;

  /** The answer's table, shown as it streams in. */
  @NonNull
  public final IncludeTablePreviewBinding clTablePreview;

  /** The answer's events, people and organisations, shown once the server named any. */
  @NonNull
  public final LayoutRelatedEventBinding layoutRelatedEvent;

  /**
   * Filled in the constructor from findViewById, like layoutRelatedEvent and
   * layoutRelatedOrganization, not by bind's checked lookups.
   */
  @NonNull
  public final LayoutRelatedPeopleBinding layoutRelatedPeople;

  @NonNull
  public final LayoutRelatedOrganizationBinding layoutRelatedOrganization;

  /**
   * Named like a FrameLayout but typed as the binding of an included layout; bind wraps the view
   * found under flThink with LayoutDeepViewBinding.bind.
   */
  @NonNull
  public final LayoutDeepViewBinding flThink;

  /**
   * The only ImageView here; bind requires it to be declared as an ImageView or a subclass of it.
   */
  @NonNull
  public final ImageView ivBlur;

  @NonNull
  public final LayoutAnswerStatusBinding layoutAnswerStatus;

  @NonNull
  public final LayoutCalendarBinding layoutCalendarView;

  @NonNull
  public final LayoutChangeMindBinding layoutChangeMind;

  @NonNull
  public final LayoutMoreShareBinding layoutMoreShare;

  @NonNull
  public final LayoutPanViewBinding layoutPanView;

  @NonNull
  public final LayoutRelatedSourceBinding layoutRelatedSource;

  /**
   * A plain LinearLayout lookup, found after all the included layouts in bind's order.
   */
  @NonNull
  public final LinearLayout llWorkFlowLoading;

  /**
   * MarkdownView and the ShimmerLayout below are custom view classes from the imported packages;
   * the layout must declare these classes, or subclasses, under their IDs, or the assignment in
   * bind fails with a ClassCastException.
   */
  @NonNull
  public final MarkdownView markdownView;

  @NonNull
  public final ShimmerLayout shimmerLayout;

  /**
   * tvBurnValue and the four TextViews after it are the last lookups in bind, so they are checked
   * only once every earlier view was found.
   */
  @NonNull
  public final TextView tvBurnValue;

  @NonNull
  public final TextView tvReplay;

  @NonNull
  public final TextView tvRunningValue;

  @NonNull
  public final TextView tvSourceValue;

  @NonNull
  public final TextView tvTimeValue;

  /**
   * Takes the root and the twenty-seven views and bindings that bind checked, and fills the six
   * remaining fields itself before storing the arguments.
   */
  private ViewSearchInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDeepThink, @NonNull ViewDeepThinkCardBinding clDeepThinkCard,
      @NonNull LayoutDictionaryBinding clDictionary,
      @NonNull IncludeGenerateTableBinding clGenerateTable,
      @NonNull ConstraintLayout clInteractiveReport,
      @NonNull ConstraintLayout clInteractiveReportDeep,
      @NonNull LayoutLoadingProgressBinding clLoading,
      @NonNull IncludePdfPreviewBinding clPdfPreview, @NonNull ConstraintLayout clResearch,
      @NonNull IncludeStepDismantleBinding clStepDismantle, @NonNull View emptyThinkView,
      @NonNull LayoutDeepViewBinding flThink, @NonNull ImageView ivBlur,
      @NonNull LayoutAnswerStatusBinding layoutAnswerStatus,
      @NonNull LayoutCalendarBinding layoutCalendarView,
      @NonNull LayoutChangeMindBinding layoutChangeMind,
      @NonNull LayoutMoreShareBinding layoutMoreShare, @NonNull LayoutPanViewBinding layoutPanView,
      @NonNull LayoutRelatedSourceBinding layoutRelatedSource,
      @NonNull LinearLayout llWorkFlowLoading, @NonNull MarkdownView markdownView,
      @NonNull ShimmerLayout shimmerLayout, @NonNull TextView tvBurnValue,
      @NonNull TextView tvReplay, @NonNull TextView tvRunningValue, @NonNull TextView tvSourceValue,
      @NonNull TextView tvTimeValue) {
    this.rootView = rootView;
    // The only one of the six constructor lookups that may stay null; findViewById returns null
    // when no view under the root has the ID.
    this.viewBottomLine = rootView.findViewById(R.id.viewBottomLine);
    // Found on the root with findViewById, so it is never passed through bind's missing-ID path.
    this.tvSimpleAnswer = rootView.findViewById(R.id.tvSimpleAnswer);
    // The four included layouts here are wrapped from views found on the root inside the
    // constructor, rather than through bind's labeled block.
    this.clTablePreview = IncludeTablePreviewBinding.bind(rootView.findViewById(R.id.clTablePreview));
    this.layoutRelatedEvent = LayoutRelatedEventBinding.bind(rootView.findViewById(R.id.layoutRelatedEvent));
    this.layoutRelatedPeople = LayoutRelatedPeopleBinding.bind(rootView.findViewById(R.id.layoutRelatedPeople));
    this.layoutRelatedOrganization = LayoutRelatedOrganizationBinding.bind(rootView.findViewById(R.id.layoutRelatedOrganization));
    this.clDeepThink = clDeepThink;
    this.clDeepThinkCard = clDeepThinkCard;
    this.clDictionary = clDictionary;
    this.clGenerateTable = clGenerateTable;
    this.clInteractiveReport = clInteractiveReport;
    this.clInteractiveReportDeep = clInteractiveReportDeep;
    this.clLoading = clLoading;
    this.clPdfPreview = clPdfPreview;
    this.clResearch = clResearch;
    this.clStepDismantle = clStepDismantle;
    this.emptyThinkView = emptyThinkView;
    this.flThink = flThink;
    this.ivBlur = ivBlur;
    this.layoutAnswerStatus = layoutAnswerStatus;
    this.layoutCalendarView = layoutCalendarView;
    this.layoutChangeMind = layoutChangeMind;
    this.layoutMoreShare = layoutMoreShare;
    this.layoutPanView = layoutPanView;
    this.layoutRelatedSource = layoutRelatedSource;
    this.llWorkFlowLoading = llWorkFlowLoading;
    this.markdownView = markdownView;
    this.shimmerLayout = shimmerLayout;
    this.tvBurnValue = tvBurnValue;
    this.tvReplay = tvReplay;
    this.tvRunningValue = tvRunningValue;
    this.tvSourceValue = tvSourceValue;
    this.tvTimeValue = tvTimeValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back and can be cast in bind; the
    // parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.view_search_info, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id holding the lookup that failed. For example, a layout without
    // layoutChangeMind stops there after fifteen earlier lookups succeed, and the exception names
    // layoutChangeMind.
    missingId: {
      id = R.id.clDeepThink;
      ConstraintLayout clDeepThink = ViewBindings.findChildViewById(rootView, id);
      if (clDeepThink == null) {
        break missingId;
      }

      id = R.id.clDeepThinkCard;
      // Included layouts are found as plain View under the include's ID and then wrapped; the wrap
      // comes after the null check, so a missing include never reaches its bind.
      View clDeepThinkCard = ViewBindings.findChildViewById(rootView, id);
      if (clDeepThinkCard == null) {
        break missingId;
      }
      // The nested bind looks up the card's own children, so a child missing from that layout
      // fails inside this call rather than in this labeled block.
      ViewDeepThinkCardBinding binding_clDeepThinkCard = ViewDeepThinkCardBinding.bind(clDeepThinkCard);

      id = R.id.clDictionary;
      View clDictionary = ViewBindings.findChildViewById(rootView, id);
      if (clDictionary == null) {
        break missingId;
      }
      LayoutDictionaryBinding binding_clDictionary = LayoutDictionaryBinding.bind(clDictionary);

      id = R.id.clGenerateTable;
      View clGenerateTable = ViewBindings.findChildViewById(rootView, id);
      if (clGenerateTable == null) {
        break missingId;
      }
      IncludeGenerateTableBinding binding_clGenerateTable = IncludeGenerateTableBinding.bind(clGenerateTable);

      id = R.id.clInteractiveReport;
      ConstraintLayout clInteractiveReport = ViewBindings.findChildViewById(rootView, id);
      if (clInteractiveReport == null) {
        break missingId;
      }

      id = R.id.clInteractiveReportDeep;
      ConstraintLayout clInteractiveReportDeep = ViewBindings.findChildViewById(rootView, id);
      if (clInteractiveReportDeep == null) {
        break missingId;
      }

      id = R.id.clLoading;
      View clLoading = ViewBindings.findChildViewById(rootView, id);
      if (clLoading == null) {
        break missingId;
      }
      LayoutLoadingProgressBinding binding_clLoading = LayoutLoadingProgressBinding.bind(clLoading);

      id = R.id.clPdfPreview;
      View clPdfPreview = ViewBindings.findChildViewById(rootView, id);
      if (clPdfPreview == null) {
        break missingId;
      }
      IncludePdfPreviewBinding binding_clPdfPreview = IncludePdfPreviewBinding.bind(clPdfPreview);

      id = R.id.clResearch;
      ConstraintLayout clResearch = ViewBindings.findChildViewById(rootView, id);
      if (clResearch == null) {
        break missingId;
      }

      id = R.id.clStepDismantle;
      View clStepDismantle = ViewBindings.findChildViewById(rootView, id);
      if (clStepDismantle == null) {
        break missingId;
      }
      // Same find-then-wrap pattern as the other includes; the step layout's children are checked
      // by its own bind.
      IncludeStepDismantleBinding binding_clStepDismantle = IncludeStepDismantleBinding.bind(clStepDismantle);

      id = R.id.emptyThinkView;
      View emptyThinkView = ViewBindings.findChildViewById(rootView, id);
      if (emptyThinkView == null) {
        break missingId;
      }

      id = R.id.flThink;
      View flThink = ViewBindings.findChildViewById(rootView, id);
      if (flThink == null) {
        break missingId;
      }
      // The view under flThink is wrapped as a LayoutDeepViewBinding, whatever its view class.
      LayoutDeepViewBinding binding_flThink = LayoutDeepViewBinding.bind(flThink);

      id = R.id.ivBlur;
      ImageView ivBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivBlur == null) {
        break missingId;
      }

      id = R.id.layoutAnswerStatus;
      View layoutAnswerStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnswerStatus == null) {
        break missingId;
      }
      LayoutAnswerStatusBinding binding_layoutAnswerStatus = LayoutAnswerStatusBinding.bind(layoutAnswerStatus);

      id = R.id.layoutCalendarView;
      View layoutCalendarView = ViewBindings.findChildViewById(rootView, id);
      if (layoutCalendarView == null) {
        break missingId;
      }
      LayoutCalendarBinding binding_layoutCalendarView = LayoutCalendarBinding.bind(layoutCalendarView);

      id = R.id.layoutChangeMind;
      View layoutChangeMind = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangeMind == null) {
        break missingId;
      }
      LayoutChangeMindBinding binding_layoutChangeMind = LayoutChangeMindBinding.bind(layoutChangeMind);

      id = R.id.layoutMoreShare;
      View layoutMoreShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutMoreShare == null) {
        break missingId;
      }
      LayoutMoreShareBinding binding_layoutMoreShare = LayoutMoreShareBinding.bind(layoutMoreShare);

      id = R.id.layoutPanView;
      View layoutPanView = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanView == null) {
        break missingId;
      }
      LayoutPanViewBinding binding_layoutPanView = LayoutPanViewBinding.bind(layoutPanView);

      id = R.id.layoutRelatedSource;
      View layoutRelatedSource = ViewBindings.findChildViewById(rootView, id);
      if (layoutRelatedSource == null) {
        break missingId;
      }
      LayoutRelatedSourceBinding binding_layoutRelatedSource = LayoutRelatedSourceBinding.bind(layoutRelatedSource);

      id = R.id.llWorkFlowLoading;
      LinearLayout llWorkFlowLoading = ViewBindings.findChildViewById(rootView, id);
      if (llWorkFlowLoading == null) {
        break missingId;
      }

      id = R.id.markdownView;
      // The generic lookup casts to MarkdownView, so a view of another class under this ID throws
      // here.
      MarkdownView markdownView = ViewBindings.findChildViewById(rootView, id);
      if (markdownView == null) {
        break missingId;
      }

      id = R.id.shimmerLayout;
      ShimmerLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.tvBurnValue;
      TextView tvBurnValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBurnValue == null) {
        break missingId;
      }

      id = R.id.tvReplay;
      TextView tvReplay = ViewBindings.findChildViewById(rootView, id);
      if (tvReplay == null) {
        break missingId;
      }

      id = R.id.tvRunningValue;
      TextView tvRunningValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRunningValue == null) {
        break missingId;
      }

      id = R.id.tvSourceValue;
      TextView tvSourceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceValue == null) {
        break missingId;
      }

      id = R.id.tvTimeValue;
      TextView tvTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeValue == null) {
        break missingId;
      }

      // Arguments are passed in the constructor's parameter order, which matches the order of the
      // lookups above; the cast needs a ConstraintLayout root.
      return new ViewSearchInfoBinding((ConstraintLayout) rootView, clDeepThink,
          binding_clDeepThinkCard, binding_clDictionary, binding_clGenerateTable,
          clInteractiveReport, clInteractiveReportDeep, binding_clLoading, binding_clPdfPreview,
          clResearch, binding_clStepDismantle, emptyThinkView, binding_flThink, ivBlur,
          binding_layoutAnswerStatus, binding_layoutCalendarView, binding_layoutChangeMind,
          binding_layoutMoreShare, binding_layoutPanView, binding_layoutRelatedSource,
          llWorkFlowLoading, markdownView, shimmerLayout, tvBurnValue, tvReplay, tvRunningValue,
          tvSourceValue, tvTimeValue);
    }
    // getResourceName gives the full resource name for the message and throws if the ID is unknown
    // to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
