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

public final class ActivityGeneratePptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final View viewEndClick;

  @NonNull
  public final View viewStartClick;

  private ActivityGeneratePptBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvPage,
      @NonNull View viewEndClick, @NonNull View viewStartClick) {
    this.rootView = rootView;
    this.tvPage = tvPage;
    this.viewEndClick = viewEndClick;
    this.viewStartClick = viewStartClick;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGeneratePptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGeneratePptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_generate_ppt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGeneratePptBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvPage;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.viewEndClick;
      View viewEndClick = ViewBindings.findChildViewById(rootView, id);
      if (viewEndClick == null) {
        break missingId;
      }

      id = R.id.viewStartClick;
      View viewStartClick = ViewBindings.findChildViewById(rootView, id);
      if (viewStartClick == null) {
        break missingId;
      }

      return new ActivityGeneratePptBinding((ConstraintLayout) rootView, tvPage, viewEndClick,
          viewStartClick);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
