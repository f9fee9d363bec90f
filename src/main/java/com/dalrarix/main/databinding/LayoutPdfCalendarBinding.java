/*
 * Gives typed access to the views of the layout_pdf_calendar layout, whose root must be a
 * ConstraintLayout. The inflate methods create the tree and defer to bind, and bind also works on
 * a root inflated elsewhere. bind requires ten views and throws on the first one that is missing.
 * The calendar widget is found separately in the constructor instead. So for calendarView alone, a
 * successful bind does not prove it was found.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class LayoutPdfCalendarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled in by the constructor's own findViewById call, not by bind's checked lookups, so bind
   * does not reject a layout that lacks this ID.
   */
  @NonNull
  public final com.haibin.calendarview.CalendarView calendarView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivNextMouth;

  @NonNull
  public final ImageView ivPreMouth;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final View viewTabEnd;

  @NonNull
  public final View viewTabStart;

  /**
   * Receives the ten views that bind checked. It takes no parameter for calendarView and looks
   * that view up itself.
   */
  private LayoutPdfCalendarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivNextMouth, @NonNull ImageView ivPreMouth, @NonNull TextView tvCancel,
      @NonNull TextView tvDate, @NonNull TextView tvEndTime, @NonNull TextView tvStartTime,
      @NonNull TextView tvSure, @NonNull View viewTabEnd, @NonNull View viewTabStart) {
    this.rootView = rootView;
    // rootView.findViewById searches the root and all its descendants and returns null when
    // nothing matches. No check follows, so the field is left null if the layout has no
    // calendarView ID.
    this.calendarView = rootView.findViewById(R.id.calendarView);
    this.ivClose = ivClose;
    this.ivNextMouth = ivNextMouth;
    this.ivPreMouth = ivPreMouth;
    this.tvCancel = tvCancel;
    this.tvDate = tvDate;
    this.tvEndTime = tvEndTime;
    this.tvStartTime = tvStartTime;
    this.tvSure = tvSure;
    this.viewTabEnd = viewTabEnd;
    this.viewTabStart = viewTabStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPdfCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPdfCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. parent, when given, only provides layout params, and attaching is
    // handled by the branch below.
    View root = inflater.inflate(R.layout.layout_pdf_calendar, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPdfCalendarBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so after a break it holds the first missing ID. If ivClose and
    // ivNextMouth are found but ivPreMouth is not, the exception names ivPreMouth and the
    // remaining seven are skipped.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivNextMouth;
      ImageView ivNextMouth = ViewBindings.findChildViewById(rootView, id);
      if (ivNextMouth == null) {
        break missingId;
      }

      id = R.id.ivPreMouth;
      ImageView ivPreMouth = ViewBindings.findChildViewById(rootView, id);
      if (ivPreMouth == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tvSure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.viewTabEnd;
      View viewTabEnd = ViewBindings.findChildViewById(rootView, id);
      if (viewTabEnd == null) {
        break missingId;
      }

      id = R.id.viewTabStart;
      View viewTabStart = ViewBindings.findChildViewById(rootView, id);
      if (viewTabStart == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's root is a ConstraintLayout.
      return new LayoutPdfCalendarBinding((ConstraintLayout) rootView, ivClose, ivNextMouth,
          ivPreMouth, tvCancel, tvDate, tvEndTime, tvStartTime, tvSure, viewTabEnd, viewTabStart);
    }
    // Converts the failing ID into its package:type/entry name so the exception message can be
    // read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
