/*
 * Gives typed access to the dialog_topic_choose_pay layout: a ConstraintLayout root with four
 * TextViews, tvAliPay, tvCancel, tvContent and tvWx. inflate builds the tree and bind resolves the
 * four ids in that order. bind returns the holder when all four exist and throws for the first one
 * that does not.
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

public final class DialogTopicChoosePayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvAliPay;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvWx;

  private DialogTopicChoosePayBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvAliPay, @NonNull TextView tvCancel, @NonNull TextView tvContent,
      @NonNull TextView tvWx) {
    this.rootView = rootView;
    this.tvAliPay = tvAliPay;
    this.tvCancel = tvCancel;
    this.tvContent = tvContent;
    this.tvWx = tvWx;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicChoosePayBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicChoosePayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that parent can provide LayoutParams. It is attached by addView below
    // only when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_topic_choose_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicChoosePayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvAliPay;
      TextView tvAliPay = ViewBindings.findChildViewById(rootView, id);
      if (tvAliPay == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvWx;
      TextView tvWx = ViewBindings.findChildViewById(rootView, id);
      if (tvWx == null) {
        break missingId;
      }

      // All four views were found. The cast requires the root to be a ConstraintLayout, or a
      // ClassCastException is thrown.
      return new DialogTopicChoosePayBinding((ConstraintLayout) rootView, tvAliPay, tvCancel,
          tvContent, tvWx);
    }
    // The error message carries the resource name of the first missing id, not its numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
