/*
 * Binds the dialog_ppt_loading tree: a close ImageView, a ProgressBar, a TextView and an included
 * section that gets its own IncludePptInfoBinding. inflate always funnels into bind. bind resolves
 * children in a fixed order and builds the nested binding as soon as its container is found. It
 * throws a NullPointerException naming the first id it cannot find, so a caller never receives a
 * partly filled binding.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludePptInfoBinding clPptInfo;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvSourceUrl;

  private DialogPptLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludePptInfoBinding clPptInfo, @NonNull ImageView ivClose,
      @NonNull ProgressBar pbProgress, @NonNull TextView tvSourceUrl) {
    this.rootView = rootView;
    this.clPptInfo = clPptInfo;
    this.ivClose = ivClose;
    this.pbProgress = pbProgress;
    this.tvSourceUrl = tvSourceUrl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from parent here; the attach happens separately, so passing true
    // with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.dialog_ppt_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptLoadingBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id is still the id of the lookup that failed, which is how the message below
    // can name the exact missing child.
    missingId: {
      id = R.id.clPptInfo;
      View clPptInfo = ViewBindings.findChildViewById(rootView, id);
      if (clPptInfo == null) {
        break missingId;
      }
      // This nested bind runs before ivClose is looked up, so any exception it throws propagates
      // at once and no later child is checked.
      IncludePptInfoBinding binding_clPptInfo = IncludePptInfoBinding.bind(clPptInfo);

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tvSourceUrl;
      TextView tvSourceUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceUrl == null) {
        break missingId;
      }

      // The root is cast only after every child is found; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new DialogPptLoadingBinding((ConstraintLayout) rootView, binding_clPptInfo, ivClose,
          pbProgress, tvSourceUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
