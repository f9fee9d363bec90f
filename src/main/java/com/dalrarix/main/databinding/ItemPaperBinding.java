/*
 * Binds the item_paper layout, which holds a title, an abstract in a markdown view inside a frame,
 * two shimmer layouts, author, date, quote, source and view-PDF texts, and three divider views.
 * The inflate overloads create the tree and pass it to bind. bind looks up all thirteen views in a
 * fixed order and builds the binding only when each is found; otherwise it throws with the first
 * missing id. Three of the view types come from outside the Android framework: MarkdownView from a
 * library, and ShimmerLayout and CustomTextView from other packages of the program. The layout
 * must therefore use exactly those classes for the matching ids.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.common.view.ShimmerLayout;
import com.dalrarix.main.R;
import com.dalrarix.view.CustomTextView;

public final class ItemPaperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flAbstract;

  /**
   * Typed as the library's MarkdownView, so callers get its API directly without casting.
   */
  @NonNull
  public final MarkdownView mvAbstract;

  /**
   * Both shimmer fields share the ShimmerLayout type from the common view package; each id must
   * map to that class or a subclass.
   */
  @NonNull
  public final ShimmerLayout slAbstract;

  @NonNull
  public final ShimmerLayout slTitle;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvQuote;

  @NonNull
  public final TextView tvSource;

  /**
   * Unlike the title fields of the other item bindings, this one is a CustomTextView, so its id
   * must map to that class in this layout.
   */
  @NonNull
  public final CustomTextView tvTitle;

  @NonNull
  public final TextView tvViewPdf;

  /**
   * The three dividers are plain Views and are exposed only through the base View API.
   */
  @NonNull
  public final View vDivider1;

  @NonNull
  public final View vDivider2;

  @NonNull
  public final View vDivider3;

  /**
   * Private; bind is the only caller and passes thirteen views already checked against null.
   */
  private ItemPaperBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flAbstract,
      @NonNull MarkdownView mvAbstract, @NonNull ShimmerLayout slAbstract,
      @NonNull ShimmerLayout slTitle, @NonNull TextView tvAuthor, @NonNull TextView tvDate,
      @NonNull TextView tvQuote, @NonNull TextView tvSource, @NonNull CustomTextView tvTitle,
      @NonNull TextView tvViewPdf, @NonNull View vDivider1, @NonNull View vDivider2,
      @NonNull View vDivider3) {
    this.rootView = rootView;
    this.flAbstract = flAbstract;
    this.mvAbstract = mvAbstract;
    this.slAbstract = slAbstract;
    this.slTitle = slTitle;
    this.tvAuthor = tvAuthor;
    this.tvDate = tvDate;
    this.tvQuote = tvQuote;
    this.tvSource = tvSource;
    this.tvTitle = tvTitle;
    this.tvViewPdf = tvViewPdf;
    this.vDivider1 = vDivider1;
    this.vDivider2 = vDivider2;
    this.vDivider3 = vDivider3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaperBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root's layout params from XML are not resolved, and
    // the tree is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only provides layout params; attaching
    // happens below when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_paper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaperBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves the failing view's id. The order is
    // flAbstract, mvAbstract, slAbstract, slTitle, tvAuthor, tvDate, tvQuote, tvSource, tvTitle,
    // tvViewPdf, then the three dividers. If both tvQuote and vDivider2 were absent, tvQuote would
    // be the one reported.
    missingId: {
      id = R.id.flAbstract;
      FrameLayout flAbstract = ViewBindings.findChildViewById(rootView, id);
      if (flAbstract == null) {
        break missingId;
      }

      id = R.id.mvAbstract;
      // The generic lookup is cast to MarkdownView on assignment, so a view under this id of
      // another class throws ClassCastException rather than breaking out.
      MarkdownView mvAbstract = ViewBindings.findChildViewById(rootView, id);
      if (mvAbstract == null) {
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

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvQuote;
      TextView tvQuote = ViewBindings.findChildViewById(rootView, id);
      if (tvQuote == null) {
        break missingId;
      }

      id = R.id.tvSource;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      // As with mvAbstract, a view here that is not a CustomTextView fails the assignment cast
      // with ClassCastException instead of being reported as missing.
      id = R.id.tvTitle;
      CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.vDivider3;
      View vDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider3 == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException after
      // every lookup has passed.
      return new ItemPaperBinding((ConstraintLayout) rootView, flAbstract, mvAbstract, slAbstract,
          slTitle, tvAuthor, tvDate, tvQuote, tvSource, tvTitle, tvViewPdf, vDivider1, vDivider2,
          vDivider3);
    }
    // Turns the numeric id left by the break into its resource name so the message says which of
    // the thirteen views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
