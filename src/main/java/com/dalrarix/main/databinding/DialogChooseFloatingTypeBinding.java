/*
 * Binds the dialog_choose_floating_type layout, exposing two LinearLayout children as final
 * fields. bind, reached directly or from inflate, finds both by ID. It throws a
 * NullPointerException naming the first missing one, so a returned binding always holds both.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogChooseFloatingTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout. A view of another type under this ID makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout llLine;

  @NonNull
  public final LinearLayout llWindow;

  private DialogChooseFloatingTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llLine, @NonNull LinearLayout llWindow) {
    this.rootView = rootView;
    this.llLine = llLine;
    this.llWindow = llWindow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseFloatingTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseFloatingTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than the parent because attachToRoot is false. Attaching
    // follows separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_choose_floating_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseFloatingTypeBinding bind(@NonNull View rootView) {
    int id;
    // llLine is checked first, so if both are missing the error names llLine.
    missingId: {
      id = R.id.llLine;
      LinearLayout llLine = ViewBindings.findChildViewById(rootView, id);
      if (llLine == null) {
        break missingId;
      }

      id = R.id.llWindow;
      LinearLayout llWindow = ViewBindings.findChildViewById(rootView, id);
      if (llWindow == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for the cast to hold.
      return new DialogChooseFloatingTypeBinding((ConstraintLayout) rootView, llLine, llWindow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
