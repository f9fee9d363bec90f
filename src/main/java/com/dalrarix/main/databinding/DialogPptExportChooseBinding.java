/*
 * Gives named access to the seven TextViews of the dialog_ppt_export_choose layout. inflate builds
 * the view hierarchy and passes it to bind. bind checks each id in declaration order and either
 * constructs the binding or throws, naming the first absent id. getRoot returns the enclosing
 * ConstraintLayout.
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

public final class DialogPptExportChooseBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCredit;

  /**
   * tvCredit1 and tvPptTitle2 have their own ids and are required independently of tvCredit and
   * tvPptTitle.
   */
  @NonNull
  public final TextView tvCredit1;

  @NonNull
  public final TextView tvPpt;

  @NonNull
  public final TextView tvPptTitle;

  @NonNull
  public final TextView tvPptTitle2;

  @NonNull
  public final TextView tvVideo;

  private DialogPptExportChooseBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCancel, @NonNull TextView tvCredit, @NonNull TextView tvCredit1,
      @NonNull TextView tvPpt, @NonNull TextView tvPptTitle, @NonNull TextView tvPptTitle2,
      @NonNull TextView tvVideo) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvCredit = tvCredit;
    this.tvCredit1 = tvCredit1;
    this.tvPpt = tvPpt;
    this.tvPptTitle = tvPptTitle;
    this.tvPptTitle2 = tvPptTitle2;
    this.tvVideo = tvVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptExportChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptExportChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a non-null parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_ppt_export_choose, parent, false);
    // If attachToParent is true with a null parent, this branch throws NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptExportChooseBinding bind(@NonNull View rootView) {
    // id outlives the labeled block so the failure path can read which lookup broke.
    int id;
    missingId: {
      id = R.id.tvCancel;
      // Every view here is a TextView, so each assignment casts the generic lookup result to
      // TextView; a non-TextView with a matching id throws ClassCastException.
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCredit;
      TextView tvCredit = ViewBindings.findChildViewById(rootView, id);
      if (tvCredit == null) {
        break missingId;
      }

      id = R.id.tvCredit1;
      TextView tvCredit1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCredit1 == null) {
        break missingId;
      }

      id = R.id.tvPpt;
      TextView tvPpt = ViewBindings.findChildViewById(rootView, id);
      if (tvPpt == null) {
        break missingId;
      }

      id = R.id.tvPptTitle;
      TextView tvPptTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPptTitle == null) {
        break missingId;
      }

      id = R.id.tvPptTitle2;
      TextView tvPptTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPptTitle2 == null) {
        break missingId;
      }

      id = R.id.tvVideo;
      TextView tvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo == null) {
        break missingId;
      }

      // All seven lookups succeeded; the root cast still needs a ConstraintLayout.
      return new DialogPptExportChooseBinding((ConstraintLayout) rootView, tvCancel, tvCredit,
          tvCredit1, tvPpt, tvPptTitle, tvPptTitle2, tvVideo);
    }
    // Example: with tvCancel and tvCredit present and tvCredit1 missing, id stays R.id.tvCredit1,
    // and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so a mismatched layout fails at bind rather than when a
    // field is later used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
