/*
 * Wraps one inflated dialog_ppt_level_setting view tree and keeps typed references to three
 * RadioButtons and a plain top View, all resolved once. Both inflate overloads end in bind. bind
 * looks up each child by id and stops at the first one that is absent, throwing an exception that
 * names it. Otherwise it casts the root to ConstraintLayout and stores every reference in a final
 * field.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptLevelSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton rbLevel1;

  @NonNull
  public final RadioButton rbLevel2;

  @NonNull
  public final RadioButton rbLevel3;

  @NonNull
  public final View viewTop;

  private DialogPptLevelSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton rbLevel1, @NonNull RadioButton rbLevel2, @NonNull RadioButton rbLevel3,
      @NonNull View viewTop) {
    this.rootView = rootView;
    this.rbLevel1 = rbLevel1;
    this.rbLevel2 = rbLevel2;
    this.rbLevel3 = rbLevel3;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptLevelSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptLevelSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it, while attaching is
    // done by hand below. That means attachToParent true needs a non-null parent, or addView
    // throws.
    View root = inflater.inflate(R.layout.dialog_ppt_level_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptLevelSettingBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being tried, so after a break it names the first missing
    // child. For example, if rbLevel2 is absent, the message ends in id/rbLevel2 and rbLevel3 is
    // never checked.
    missingId: {
      id = R.id.rbLevel1;
      RadioButton rbLevel1 = ViewBindings.findChildViewById(rootView, id);
      if (rbLevel1 == null) {
        break missingId;
      }

      id = R.id.rbLevel2;
      RadioButton rbLevel2 = ViewBindings.findChildViewById(rootView, id);
      if (rbLevel2 == null) {
        break missingId;
      }

      id = R.id.rbLevel3;
      RadioButton rbLevel3 = ViewBindings.findChildViewById(rootView, id);
      if (rbLevel3 == null) {
        break missingId;
      }

      id = R.id.viewTop;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      return new DialogPptLevelSettingBinding((ConstraintLayout) rootView, rbLevel1, rbLevel2,
          rbLevel3, viewTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
