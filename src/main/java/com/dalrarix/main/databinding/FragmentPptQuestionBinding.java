/*
 * Holds typed references to the views of the fragment_ppt_question layout so callers reach them
 * without repeated id lookups. A caller either inflates the layout through an inflate method or
 * hands an already inflated root to bind. Both paths end in bind, which resolves six child views
 * by id and passes them to the private constructor. Every field is final and set once, so a
 * binding stays tied to the view tree it was built from.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentPptQuestionBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flAsk;

  @NonNull
  public final RecyclerView rvQuestion;

  @NonNull
  public final SmartRefreshLayout srlContainer;

  @NonNull
  public final TextView tvAsk;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final View vShadow;

  private FragmentPptQuestionBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flAsk,
      @NonNull RecyclerView rvQuestion, @NonNull SmartRefreshLayout srlContainer,
      @NonNull TextView tvAsk, @NonNull TextView tvEmpty, @NonNull View vShadow) {
    this.rootView = rootView;
    this.flAsk = flAsk;
    this.rvQuestion = rvQuestion;
    this.srlContainer = srlContainer;
    this.tvAsk = tvAsk;
    this.tvEmpty = tvEmpty;
    this.vShadow = vShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPptQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPptQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply the root's layout params, but the call
    // still returns the inflated root rather than parent, so bind receives the layout's own top
    // view.
    View root = inflater.inflate(R.layout.fragment_ppt_question, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPptQuestionBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a null result breaks out with id naming the
    // first absent view in this order. If both tvAsk and tvEmpty were absent, tvAsk is reported.
    missingId: {
      id = R.id.flAsk;
      FrameLayout flAsk = ViewBindings.findChildViewById(rootView, id);
      if (flAsk == null) {
        break missingId;
      }

      id = R.id.rvQuestion;
      RecyclerView rvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (rvQuestion == null) {
        break missingId;
      }

      id = R.id.srlContainer;
      SmartRefreshLayout srlContainer = ViewBindings.findChildViewById(rootView, id);
      if (srlContainer == null) {
        break missingId;
      }

      id = R.id.tvAsk;
      TextView tvAsk = ViewBindings.findChildViewById(rootView, id);
      if (tvAsk == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.vShadow;
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new FragmentPptQuestionBinding((ConstraintLayout) rootView, flAsk, rvQuestion,
          srlContainer, tvAsk, tvEmpty, vShadow);
    }
    // The numeric id becomes its resource name, so the exception message names the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
