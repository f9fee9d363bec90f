/*
 * Binds the dialog_deepthink_survey layout, exposing a RecyclerView and three TextViews, one of
 * them named showCancelButton. inflate produces the tree and optionally attaches it to a parent.
 * bind resolves the four IDs in a fixed order. The binding is built only if all four are found;
 * otherwise bind throws a NullPointerException naming the first absent view.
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

public final class DialogDeepthinkSurveyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The bound RecyclerView is only referenced here. Its adapter and layout manager are left for
   * callers to set up.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView showCancelButton;

  @NonNull
  public final TextView tvApply;

  @NonNull
  public final TextView tvCancel;

  private DialogDeepthinkSurveyBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView showCancelButton,
      @NonNull TextView tvApply, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.showCancelButton = showCancelButton;
    this.tvApply = tvApply;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeepthinkSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, which requires attachToParent to stay false, as it does here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeepthinkSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. A non-null parent only provides layout params
    // until the addView below.
    View root = inflater.inflate(R.layout.dialog_deepthink_survey, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeepthinkSurveyBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being searched for. For example, if showCancelButton is missing, id
    // stays at R.id.showCancelButton, tvApply and tvCancel are never looked up, and the message
    // names showCancelButton.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.showCancelButton;
      TextView showCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (showCancelButton == null) {
        break missingId;
      }

      id = R.id.tvApply;
      TextView tvApply = ViewBindings.findChildViewById(rootView, id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The three TextView arguments must follow the constructor's parameter order. Swapping them
      // would compile and silently bind the wrong views.
      return new DialogDeepthinkSurveyBinding((ConstraintLayout) rootView, recyclerView,
          showCancelButton, tvApply, tvCancel);
    }
    // This is reached only through a break, so id is always the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
