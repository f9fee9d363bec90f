/*
 * Binds the fragment_flow_form layout: two ImageViews, two TextViews and an EditText under a
 * ConstraintLayout root. bind finds the five views in a fixed order and either returns a binding
 * with all of them or throws naming the first missing ID, and both inflate overloads funnel into
 * bind.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class FragmentFlowFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final EditText etInput;

  /**
   * Declared as TextView, so the layout element may be a TextView or any subclass; the lookup
   * below only requires that type.
   */
  @NonNull
  public final TextView btnRun;

  private FragmentFlowFormBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivClose, @NonNull TextView tvTitle, @NonNull EditText etInput,
      @NonNull TextView btnRun) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.tvTitle = tvTitle;
    this.etInput = etInput;
    this.btnRun = btnRun;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlowFormBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlowFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by the addView below, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_flow_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlowFormBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is ivBack, ivClose, tvTitle, etInput, btnRun; for example, a tree lacking only
    // etInput throws with id equal to R.id.etInput.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.btnRun;
      TextView btnRun = ViewBindings.findChildViewById(rootView, id);
      if (btnRun == null) {
        break missingId;
      }

      return new FragmentFlowFormBinding((ConstraintLayout) rootView, ivBack, ivClose, tvTitle,
          etInput, btnRun);
    }
    // The ID is converted to its resource name so the message reads as a name rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
