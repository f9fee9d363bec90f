/*
 * Binds the item_topic_header layout, a ConstraintLayout root with two nested ConstraintLayouts,
 * clIncome and clSubscribe, and five text views. bind resolves the seven children in declaration
 * order and hands them to the private constructor, so an instance exists only when every one was
 * found. Otherwise it throws NullPointerException naming the first missing ID. inflate creates the
 * view tree and then relies on bind for the same checks, so both entry points enforce the same
 * rule.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemTopicHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clIncome;

  @NonNull
  public final ConstraintLayout clSubscribe;

  @NonNull
  public final TextView tvIncome;

  @NonNull
  public final TextView tvRmb;

  @NonNull
  public final TextView tvSubscribers;

  @NonNull
  public final TextView tvSubscribersMsg;

  @NonNull
  public final TextView tvTopics;

  private ItemTopicHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clIncome, @NonNull ConstraintLayout clSubscribe,
      @NonNull TextView tvIncome, @NonNull TextView tvRmb, @NonNull TextView tvSubscribers,
      @NonNull TextView tvSubscribersMsg, @NonNull TextView tvTopics) {
    // Fields are final and set only here, so an instance never points at views other than those
    // found during bind.
    this.rootView = rootView;
    this.clIncome = clIncome;
    this.clSubscribe = clSubscribe;
    this.tvIncome = tvIncome;
    this.tvRmb = tvRmb;
    this.tvSubscribers = tvSubscribers;
    this.tvSubscribersMsg = tvSubscribersMsg;
    this.tvTopics = tvTopics;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopicHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_topic_header, parent, false);
    if (attachToParent) {
      // addView uses the layout params the inflater made from parent, so the root keeps its XML
      // sizes; parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clIncome;
      // The result is assigned to a ConstraintLayout variable, so a view of another type under
      // this ID makes bind throw ClassCastException here rather than reporting it as missing.
      ConstraintLayout clIncome = ViewBindings.findChildViewById(rootView, id);
      if (clIncome == null) {
        break missingId;
      }

      id = R.id.clSubscribe;
      ConstraintLayout clSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (clSubscribe == null) {
        break missingId;
      }

      id = R.id.tvIncome;
      TextView tvIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvIncome == null) {
        break missingId;
      }

      id = R.id.tvRmb;
      TextView tvRmb = ViewBindings.findChildViewById(rootView, id);
      if (tvRmb == null) {
        break missingId;
      }

      id = R.id.tvSubscribers;
      TextView tvSubscribers = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribers == null) {
        break missingId;
      }

      id = R.id.tvSubscribersMsg;
      TextView tvSubscribersMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribersMsg == null) {
        break missingId;
      }

      id = R.id.tvTopics;
      TextView tvTopics = ViewBindings.findChildViewById(rootView, id);
      if (tvTopics == null) {
        break missingId;
      }

      return new ItemTopicHeaderBinding((ConstraintLayout) rootView, clIncome, clSubscribe,
          tvIncome, tvRmb, tvSubscribers, tvSubscribersMsg, tvTopics);
    }
    // Reached only through a break; getResourceName maps the remembered integer ID back to a
    // readable name such as <package>:id/tvRmb for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
