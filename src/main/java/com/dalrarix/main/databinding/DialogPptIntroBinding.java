/*
 * Binds the dialog_ppt_intro layout: one included sub-layout wrapped as an IncludePptInfoBinding,
 * two FrameLayouts and a TextView, all under a ConstraintLayout root. Callers get an instance from
 * inflate, which defers to bind, or from bind on an existing view; getRoot returns the top view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding, so the included layout's own views are reached through its fields.
   */
  @NonNull
  public final IncludePptInfoBinding clPptInfo;

  @NonNull
  public final FrameLayout flIntro;

  @NonNull
  public final FrameLayout flTitle;

  @NonNull
  public final TextView tvIntro;

  private DialogPptIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludePptInfoBinding clPptInfo, @NonNull FrameLayout flIntro,
      @NonNull FrameLayout flTitle, @NonNull TextView tvIntro) {
    this.rootView = rootView;
    this.clPptInfo = clPptInfo;
    this.flIntro = flIntro;
    this.flTitle = flTitle;
    this.tvIntro = tvIntro;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching is done below only when attachToParent is true, and it then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ppt_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptIntroBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clPptInfo is looked up first and wrapped immediately, so it is bound before flIntro,
      // flTitle and tvIntro are checked.
      id = R.id.clPptInfo;
      View clPptInfo = ViewBindings.findChildViewById(rootView, id);
      if (clPptInfo == null) {
        break missingId;
      }
      IncludePptInfoBinding binding_clPptInfo = IncludePptInfoBinding.bind(clPptInfo);

      id = R.id.flIntro;
      FrameLayout flIntro = ViewBindings.findChildViewById(rootView, id);
      if (flIntro == null) {
        break missingId;
      }

      id = R.id.flTitle;
      FrameLayout flTitle = ViewBindings.findChildViewById(rootView, id);
      if (flTitle == null) {
        break missingId;
      }

      id = R.id.tvIntro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      // Reached only with all four views found; the root cast needs a ConstraintLayout.
      return new DialogPptIntroBinding((ConstraintLayout) rootView, binding_clPptInfo, flIntro,
          flTitle, tvIntro);
    }
    // Example: with clPptInfo and flIntro present but flTitle absent, id is R.id.flTitle and its
    // resource name ends the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
