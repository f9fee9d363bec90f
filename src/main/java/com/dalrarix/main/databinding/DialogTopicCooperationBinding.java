/*
 * Exposes the views of the dialog_topic_cooperation layout through typed fields: an EditText, a
 * FrameLayout, a ConstraintLayout Group, three ImageViews, a LinearLayout, a ProgressBar, a
 * RecyclerView, a SwitchCompat, a SmartRefreshLayout and a TextView under a ConstraintLayout root.
 * inflate creates the view tree and passes it to bind. bind resolves the twelve children one by
 * one and builds the holder only when none is missing. Callers use getRoot for the container and
 * the public final fields for the parts.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class DialogTopicCooperationBinding implements ViewBinding {
  /**
   * Private root, handed out only by getRoot. Its ConstraintLayout type matches the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * etPhone is an EditText, so reading or changing its content goes through the usual EditText
   * text methods on this field.
   */
  @NonNull
  public final EditText etPhone;

  @NonNull
  public final FrameLayout flCheck;

  /**
   * A ConstraintLayout Group draws nothing itself. Setting its visibility applies to every view it
   * references, so the referenced views should be toggled through this field rather than one by
   * one.
   */
  @NonNull
  public final Group groupCooperatorLimit;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llContainer;

  /**
   * pbCheck is resolved in the same pass as the other children, even though it shares no type with
   * them.
   */
  @NonNull
  public final ProgressBar pbCheck;

  @NonNull
  public final RecyclerView rvCooperator;

  /**
   * Typed as the AppCompat SwitchCompat. A view of another class with this id would fail the
   * assignment in bind.
   */
  @NonNull
  public final SwitchCompat scCooperatorLimit;

  /**
   * srlContainer and rvCooperator are separate fields. The binding does not relate them beyond
   * both being found under the same root.
   */
  @NonNull
  public final SmartRefreshLayout srlContainer;

  @NonNull
  public final TextView tvCooperatorCount;

  private DialogTopicCooperationBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etPhone, @NonNull FrameLayout flCheck, @NonNull Group groupCooperatorLimit,
      @NonNull ImageView ivBack, @NonNull ImageView ivCheck, @NonNull ImageView ivClose,
      @NonNull LinearLayout llContainer, @NonNull ProgressBar pbCheck,
      @NonNull RecyclerView rvCooperator, @NonNull SwitchCompat scCooperatorLimit,
      @NonNull SmartRefreshLayout srlContainer, @NonNull TextView tvCooperatorCount) {
    this.rootView = rootView;
    this.etPhone = etPhone;
    this.flCheck = flCheck;
    this.groupCooperatorLimit = groupCooperatorLimit;
    this.ivBack = ivBack;
    this.ivCheck = ivCheck;
    this.ivClose = ivClose;
    this.llContainer = llContainer;
    this.pbCheck = pbCheck;
    this.rvCooperator = rvCooperator;
    this.scCooperatorLimit = scCooperatorLimit;
    this.srlContainer = srlContainer;
    this.tvCooperatorCount = tvCooperatorCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicCooperationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The root therefore has no container LayoutParams
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicCooperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The manual addView below runs only for a true flag, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_topic_cooperation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicCooperationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.flCheck;
      FrameLayout flCheck = ViewBindings.findChildViewById(rootView, id);
      if (flCheck == null) {
        break missingId;
      }

      id = R.id.groupCooperatorLimit;
      Group groupCooperatorLimit = ViewBindings.findChildViewById(rootView, id);
      if (groupCooperatorLimit == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llContainer;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.pbCheck;
      ProgressBar pbCheck = ViewBindings.findChildViewById(rootView, id);
      if (pbCheck == null) {
        break missingId;
      }

      id = R.id.rvCooperator;
      RecyclerView rvCooperator = ViewBindings.findChildViewById(rootView, id);
      if (rvCooperator == null) {
        break missingId;
      }

      id = R.id.scCooperatorLimit;
      SwitchCompat scCooperatorLimit = ViewBindings.findChildViewById(rootView, id);
      if (scCooperatorLimit == null) {
        break missingId;
      }

      id = R.id.srlContainer;
      SmartRefreshLayout srlContainer = ViewBindings.findChildViewById(rootView, id);
      if (srlContainer == null) {
        break missingId;
      }

      id = R.id.tvCooperatorCount;
      TextView tvCooperatorCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCooperatorCount == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The root must be a ConstraintLayout for the
      // cast to pass.
      return new DialogTopicCooperationBinding((ConstraintLayout) rootView, etPhone, flCheck,
          groupCooperatorLimit, ivBack, ivCheck, ivClose, llContainer, pbCheck, rvCooperator,
          scCooperatorLimit, srlContainer, tvCooperatorCount);
    }
    // The saved id becomes a resource name so the thrown message states which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
