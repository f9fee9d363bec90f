/*
 * Binds the layout_answer_status layout: a ConstraintLayout root holding the CheckBox imageSwtich,
 * a material TabLayout and three text views. inflate creates the tree and passes it to bind. bind
 * finds each of the five children under the root, in field order, and builds the binding only when
 * all are present. A missing child makes bind throw NullPointerException naming that ID.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.google.android.material.tabs.TabLayout;

public final class LayoutAnswerStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as CheckBox, so the view under R.id.imageSwtich must be a CheckBox or subclass;
   * otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CheckBox imageSwtich;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvLinkNum;

  @NonNull
  public final TextView tvModels;

  @NonNull
  public final TextView tvStatus;

  private LayoutAnswerStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox imageSwtich, @NonNull TabLayout tabLayout, @NonNull TextView tvLinkNum,
      @NonNull TextView tvModels, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.imageSwtich = imageSwtich;
    this.tabLayout = tabLayout;
    this.tvLinkNum = tvLinkNum;
    this.tvModels = tvModels;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAnswerStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAnswerStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false gives the root layout params from parent without attaching
    // it, which is why the returned binding wraps the layout's own root and not parent.
    View root = inflater.inflate(R.layout.layout_answer_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAnswerStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageSwtich;
      CheckBox imageSwtich = ViewBindings.findChildViewById(rootView, id);
      if (imageSwtich == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvLinkNum;
      TextView tvLinkNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkNum == null) {
        break missingId;
      }

      id = R.id.tvModels;
      TextView tvModels = ViewBindings.findChildViewById(rootView, id);
      if (tvModels == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root itself is cast here, so bind accepts only a view whose top-level type is
      // ConstraintLayout.
      return new LayoutAnswerStatusBinding((ConstraintLayout) rootView, imageSwtich, tabLayout,
          tvLinkNum, tvModels, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
