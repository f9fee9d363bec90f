/*
 * Binds the dialog_deep_think_question layout and holds thirteen child views: containers, a scroll
 * view, a RecyclerView, a MarkdownView, text labels and two plain View indicators. inflate creates
 * the tree, optionally adds it to a parent, and delegates to bind. bind resolves each ID in turn
 * and assigns it to a local variable. The first missing ID sends control out of the labeled block
 * to a NullPointerException that names it. Only when all thirteen are found does the private
 * constructor store them, so every field of a returned instance is non-null and never reassigned.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.main.R;

public final class DialogDeepThinkQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llSource;

  @NonNull
  public final LinearLayout llStatus;

  @NonNull
  public final LinearLayout llThinking;

  @NonNull
  public final MarkdownView mvContent;

  @NonNull
  public final NestedScrollView nsvContent;

  @NonNull
  public final RecyclerView rvSources;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvThinking;

  /**
   * This is typed as a plain View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View vSourceIndicator;

  /**
   * Like vSourceIndicator, this accepts any view class with its ID.
   */
  @NonNull
  public final View vStatusIndicator;

  /**
   * The parameters arrive in the same order that bind looks them up, and each is copied into its
   * final field unchanged.
   */
  private DialogDeepThinkQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContent, @NonNull ImageView ivClose, @NonNull LinearLayout llSource,
      @NonNull LinearLayout llStatus, @NonNull LinearLayout llThinking,
      @NonNull MarkdownView mvContent, @NonNull NestedScrollView nsvContent,
      @NonNull RecyclerView rvSources, @NonNull TextView tvSource, @NonNull TextView tvStatus,
      @NonNull TextView tvThinking, @NonNull View vSourceIndicator,
      @NonNull View vStatusIndicator) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.ivClose = ivClose;
    this.llSource = llSource;
    this.llStatus = llStatus;
    this.llThinking = llThinking;
    this.mvContent = mvContent;
    this.nsvContent = nsvContent;
    this.rvSources = rvSources;
    this.tvSource = tvSource;
    this.tvStatus = tvStatus;
    this.tvThinking = tvThinking;
    this.vSourceIndicator = vSourceIndicator;
    this.vStatusIndicator = vStatusIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout given to bind, the top of the inflated hierarchy.
    return rootView;
  }

  @NonNull
  public static DialogDeepThinkQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets only its own declared layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeepThinkQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent here supplies layout params for the root, even though the inflater does
    // not attach it.
    View root = inflater.inflate(R.layout.dialog_deep_think_question, parent, false);
    if (attachToParent) {
      // Passing attachToParent true with a null parent makes this call throw.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeepThinkQuestionBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in order, and each stores its ID in id before searching. For example, if
    // only vStatusIndicator is absent, all twelve earlier lookups succeed, the thirteenth returns
    // null, and id is left at R.id.vStatusIndicator.
    missingId: {
      id = R.id.flContent;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llSource;
      LinearLayout llSource = ViewBindings.findChildViewById(rootView, id);
      if (llSource == null) {
        break missingId;
      }

      id = R.id.llStatus;
      LinearLayout llStatus = ViewBindings.findChildViewById(rootView, id);
      if (llStatus == null) {
        break missingId;
      }

      id = R.id.llThinking;
      LinearLayout llThinking = ViewBindings.findChildViewById(rootView, id);
      if (llThinking == null) {
        break missingId;
      }

      id = R.id.mvContent;
      // The assignment casts the result to MarkdownView. A view of another class carrying this ID
      // throws ClassCastException here instead of causing a break.
      MarkdownView mvContent = ViewBindings.findChildViewById(rootView, id);
      if (mvContent == null) {
        break missingId;
      }

      id = R.id.nsvContent;
      NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      id = R.id.rvSources;
      RecyclerView rvSources = ViewBindings.findChildViewById(rootView, id);
      if (rvSources == null) {
        break missingId;
      }

      id = R.id.tvSource;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvThinking;
      TextView tvThinking = ViewBindings.findChildViewById(rootView, id);
      if (tvThinking == null) {
        break missingId;
      }

      id = R.id.vSourceIndicator;
      // Since the target type is View, this lookup cannot fail on class, only when the ID is
      // absent.
      View vSourceIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vSourceIndicator == null) {
        break missingId;
      }

      id = R.id.vStatusIndicator;
      View vStatusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vStatusIndicator == null) {
        break missingId;
      }

      // The constructor argument list must keep the same order as its parameters. Several
      // arguments share a type, such as the three LinearLayouts and three TextViews, so a swap
      // would compile silently.
      return new DialogDeepThinkQuestionBinding((ConstraintLayout) rootView, flContent, ivClose,
          llSource, llStatus, llThinking, mvContent, nsvContent, rvSources, tvSource, tvStatus,
          tvThinking, vSourceIndicator, vStatusIndicator);
    }
    // getResourceName turns the stored integer ID into its full package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
