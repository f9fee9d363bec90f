/*
 * Binds dialog_generate_ppt_choose, whose ConstraintLayout root contains four nested
 * ConstraintLayouts that bind must find by ID before it builds the object. Both inflate overloads
 * end in bind. The binding wires no listeners, so any response to touching those four containers
 * is set by the caller on the public fields.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogGeneratePptChooseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBeautyPpt;

  @NonNull
  public final ConstraintLayout clUploadFile;

  @NonNull
  public final ConstraintLayout clUploadSearch;

  @NonNull
  public final ConstraintLayout clUploadText;

  /**
   * Private: instances come only from bind, after all four lookups succeed.
   */
  private DialogGeneratePptChooseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBeautyPpt, @NonNull ConstraintLayout clUploadFile,
      @NonNull ConstraintLayout clUploadSearch, @NonNull ConstraintLayout clUploadText) {
    this.rootView = rootView;
    this.clBeautyPpt = clBeautyPpt;
    this.clUploadFile = clUploadFile;
    this.clUploadSearch = clUploadSearch;
    this.clUploadText = clUploadText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGeneratePptChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent. Because no container is given, layout_ attributes on the
    // root are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGeneratePptChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_generate_ppt_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGeneratePptChooseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked in declaration order. A null at any step breaks out with id naming that container.
      // For example, if clUploadSearch is missing, clBeautyPpt and clUploadFile were already found
      // and clUploadText was never searched.
      id = R.id.clBeautyPpt;
      ConstraintLayout clBeautyPpt = ViewBindings.findChildViewById(rootView, id);
      if (clBeautyPpt == null) {
        break missingId;
      }

      id = R.id.clUploadFile;
      ConstraintLayout clUploadFile = ViewBindings.findChildViewById(rootView, id);
      if (clUploadFile == null) {
        break missingId;
      }

      id = R.id.clUploadSearch;
      ConstraintLayout clUploadSearch = ViewBindings.findChildViewById(rootView, id);
      if (clUploadSearch == null) {
        break missingId;
      }

      id = R.id.clUploadText;
      ConstraintLayout clUploadText = ViewBindings.findChildViewById(rootView, id);
      if (clUploadText == null) {
        break missingId;
      }

      return new DialogGeneratePptChooseBinding((ConstraintLayout) rootView, clBeautyPpt,
          clUploadFile, clUploadSearch, clUploadText);
    }
    // Only runs after a break. The NullPointerException message carries the resource name of the
    // first absent container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
