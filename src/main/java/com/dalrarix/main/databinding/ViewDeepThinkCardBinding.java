/*
 * Binds the view_deep_think_card layout, with thirteen required children under a ConstraintLayout
 * root: two ConstraintLayouts, two FrameLayouts, a LinearLayout, a ProgressBar, four TextViews and
 * three views typed only as View. Both inflate overloads inflate the layout detached, attach it on
 * request and pass its root to bind. bind resolves the children in the order their fields are
 * declared and throws a NullPointerException naming the first missing id, so later ids are not
 * looked up once one fails. Only bind calls the private constructor, so every field of a returned
 * binding is non-null.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ViewDeepThinkCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCard;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final FrameLayout flStop;

  @NonNull
  public final FrameLayout flThinkContent;

  /**
   * Kept as a plain View, so whatever class the layout uses for this id is accepted; callers
   * needing its own API must cast.
   */
  @NonNull
  public final View groupBottom;

  @NonNull
  public final LinearLayout llExpand;

  /**
   * Bound as found; the binding sets no progress or visibility on it.
   */
  @NonNull
  public final ProgressBar pbThink;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvResearch;

  @NonNull
  public final TextView tvTitle;

  /**
   * vStop and vStopBg are both plain Views looked up separately, and each is required.
   */
  @NonNull
  public final View vStop;

  @NonNull
  public final View vStopBg;

  private ViewDeepThinkCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCard, @NonNull ConstraintLayout clContent,
      @NonNull FrameLayout flStop, @NonNull FrameLayout flThinkContent, @NonNull View groupBottom,
      @NonNull LinearLayout llExpand, @NonNull ProgressBar pbThink, @NonNull TextView tvContent,
      @NonNull TextView tvHint, @NonNull TextView tvResearch, @NonNull TextView tvTitle,
      @NonNull View vStop, @NonNull View vStopBg) {
    this.rootView = rootView;
    this.clCard = clCard;
    this.clContent = clContent;
    this.flStop = flStop;
    this.flThinkContent = flThinkContent;
    this.groupBottom = groupBottom;
    this.llExpand = llExpand;
    this.pbThink = pbThink;
    this.tvContent = tvContent;
    this.tvHint = tvHint;
    this.tvResearch = tvResearch;
    this.tvTitle = tvTitle;
    this.vStop = vStop;
    this.vStopBg = vStopBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDeepThinkCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent; passing the parent with attachToRoot false lets
   * its layout params apply while the returned root stays the card itself.
   */
  @NonNull
  public static ViewDeepThinkCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_deep_think_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDeepThinkCardBinding bind(@NonNull View rootView) {
    // Set before each of the thirteen lookups so that, after a break, it names the one that
    // failed; for example, if tvHint is missing, the eight lookups before it succeed, id is
    // R.id.tvHint, and tvResearch through vStopBg are never looked up.
    int id;
    missingId: {
      id = R.id.clCard;
      ConstraintLayout clCard = ViewBindings.findChildViewById(rootView, id);
      if (clCard == null) {
        break missingId;
      }

      id = R.id.clContent;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.flStop;
      FrameLayout flStop = ViewBindings.findChildViewById(rootView, id);
      if (flStop == null) {
        break missingId;
      }

      id = R.id.flThinkContent;
      FrameLayout flThinkContent = ViewBindings.findChildViewById(rootView, id);
      if (flThinkContent == null) {
        break missingId;
      }

      id = R.id.groupBottom;
      // findChildViewById is generic, so for a View-typed field any view class in the layout
      // satisfies the assignment.
      View groupBottom = ViewBindings.findChildViewById(rootView, id);
      if (groupBottom == null) {
        break missingId;
      }

      id = R.id.llExpand;
      LinearLayout llExpand = ViewBindings.findChildViewById(rootView, id);
      if (llExpand == null) {
        break missingId;
      }

      id = R.id.pbThink;
      ProgressBar pbThink = ViewBindings.findChildViewById(rootView, id);
      if (pbThink == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvResearch;
      TextView tvResearch = ViewBindings.findChildViewById(rootView, id);
      if (tvResearch == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vStop;
      View vStop = ViewBindings.findChildViewById(rootView, id);
      if (vStop == null) {
        break missingId;
      }

      id = R.id.vStopBg;
      View vStopBg = ViewBindings.findChildViewById(rootView, id);
      if (vStopBg == null) {
        break missingId;
      }

      // Only reached when all thirteen lookups succeed; the root is cast to ConstraintLayout and
      // throws a ClassCastException if it is another type.
      return new ViewDeepThinkCardBinding((ConstraintLayout) rootView, clCard, clContent, flStop,
          flThinkContent, groupBottom, llExpand, pbThink, tvContent, tvHint, tvResearch, tvTitle,
          vStop, vStopBg);
    }
    // getResourceName gives the id's full resource name for the message of the
    // NullPointerException thrown next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
