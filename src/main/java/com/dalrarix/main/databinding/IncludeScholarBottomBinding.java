/*
 * Binds the include_scholar_bottom layout: two ConstraintLayout containers, three TextViews and
 * two plain divider Views. Inflating goes through the same bind step that looks up each child by
 * id. The lookup stops at the first missing view and throws with that view's resource name, so a
 * binding is built only when all seven views exist. After that the fields are fixed references
 * into the one inflated tree.
 */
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

public final class IncludeScholarBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clQuote;

  @NonNull
  public final ConstraintLayout clReference;

  @NonNull
  public final TextView tvQuote;

  @NonNull
  public final TextView tvReference;

  @NonNull
  public final TextView tvViewPdf;

  @NonNull
  public final View vQuoteDivider;

  @NonNull
  public final View vReferenceDivider;

  /**
   * Only reached from bind after all seven lookups succeed, so no field is null.
   */
  private IncludeScholarBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clQuote, @NonNull ConstraintLayout clReference,
      @NonNull TextView tvQuote, @NonNull TextView tvReference, @NonNull TextView tvViewPdf,
      @NonNull View vQuoteDivider, @NonNull View vReferenceDivider) {
    this.rootView = rootView;
    this.clQuote = clQuote;
    this.clReference = clReference;
    this.tvQuote = tvQuote;
    this.tvReference = tvReference;
    this.tvViewPdf = tvViewPdf;
    this.vQuoteDivider = vQuoteDivider;
    this.vReferenceDivider = vReferenceDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeScholarBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent and stays detached; the caller adds it and gives it
    // layout params later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeScholarBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent's layout params apply to the root
    // while the returned view stays the layout's own root.
    View root = inflater.inflate(R.layout.include_scholar_bottom, parent, false);
    // A null parent together with true fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeScholarBottomBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the shared error path after the labeled block knows which
    // view failed.
    int id;
    missingId: {
      // Lookups run in a fixed order, so if several views are missing, only the first one in this
      // order (clQuote first) is reported.
      id = R.id.clQuote;
      ConstraintLayout clQuote = ViewBindings.findChildViewById(rootView, id);
      if (clQuote == null) {
        break missingId;
      }

      id = R.id.clReference;
      ConstraintLayout clReference = ViewBindings.findChildViewById(rootView, id);
      if (clReference == null) {
        break missingId;
      }

      id = R.id.tvQuote;
      TextView tvQuote = ViewBindings.findChildViewById(rootView, id);
      if (tvQuote == null) {
        break missingId;
      }

      id = R.id.tvReference;
      TextView tvReference = ViewBindings.findChildViewById(rootView, id);
      if (tvReference == null) {
        break missingId;
      }

      id = R.id.tvViewPdf;
      TextView tvViewPdf = ViewBindings.findChildViewById(rootView, id);
      if (tvViewPdf == null) {
        break missingId;
      }

      id = R.id.vQuoteDivider;
      View vQuoteDivider = ViewBindings.findChildViewById(rootView, id);
      if (vQuoteDivider == null) {
        break missingId;
      }

      id = R.id.vReferenceDivider;
      View vReferenceDivider = ViewBindings.findChildViewById(rootView, id);
      if (vReferenceDivider == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout's root is a
      // different type.
      return new IncludeScholarBottomBinding((ConstraintLayout) rootView, clQuote, clReference,
          tvQuote, tvReference, tvViewPdf, vQuoteDivider, vReferenceDivider);
    }
    // getResourceName gives the full "package:id/entry" form, for example ending in
    // id/vQuoteDivider when that divider is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
