/*
 * Binds the dialog_ppt_setting_info layout to eight typed, final fields. inflate creates the
 * layout and passes its root to bind, which looks up each required child in order and either
 * builds the binding or throws, naming the first absent id. The two lists and their title texts
 * come as first and second pairs, and no field is null once an instance exists.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptSettingInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View contentView;

  @NonNull
  public final RecyclerView rvFirst;

  @NonNull
  public final RecyclerView rvSecond;

  @NonNull
  public final TextView tvFirstTitle;

  @NonNull
  public final TextView tvSecondTitle;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewTop;

  /**
   * Private; bind is the only way in, and it calls this only after all eight lookups succeeded.
   */
  private DialogPptSettingInfoBinding(@NonNull ConstraintLayout rootView, @NonNull View contentView,
      @NonNull RecyclerView rvFirst, @NonNull RecyclerView rvSecond, @NonNull TextView tvFirstTitle,
      @NonNull TextView tvSecondTitle, @NonNull TextView tvSure, @NonNull View viewLine,
      @NonNull View viewTop) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.rvFirst = rvFirst;
    this.rvSecond = rvSecond;
    this.tvFirstTitle = tvFirstTitle;
    this.tvSecondTitle = tvSecondTitle;
    this.tvSure = tvSure;
    this.viewLine = viewLine;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptSettingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptSettingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot so the returned view is the layout root, not the parent.
    // Attaching, when requested, is done with addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ppt_setting_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptSettingInfoBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check skips the return and lands on the throw below, with id still set to
    // the lookup that failed.
    missingId: {
      id = R.id.contentView;
      // findChildViewById is generic and takes its type from the assignment target, so a view of
      // the wrong class under an id fails with ClassCastException at the assignment. Fields typed
      // as plain View, like contentView, accept any class.
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.rvFirst;
      RecyclerView rvFirst = ViewBindings.findChildViewById(rootView, id);
      if (rvFirst == null) {
        break missingId;
      }

      id = R.id.rvSecond;
      RecyclerView rvSecond = ViewBindings.findChildViewById(rootView, id);
      if (rvSecond == null) {
        break missingId;
      }

      id = R.id.tvFirstTitle;
      TextView tvFirstTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstTitle == null) {
        break missingId;
      }

      id = R.id.tvSecondTitle;
      TextView tvSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondTitle == null) {
        break missingId;
      }

      id = R.id.tvSure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.viewTop;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new DialogPptSettingInfoBinding((ConstraintLayout) rootView, contentView, rvFirst,
          rvSecond, tvFirstTitle, tvSecondTitle, tvSure, viewLine, viewTop);
    }
    // For example, if every lookup passes except tvSure, id equals R.id.tvSure here and the
    // message ends with a resource name of the form package:id/tvSure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
