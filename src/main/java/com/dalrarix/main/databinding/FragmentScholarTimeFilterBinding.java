/*
 * Binds the fragment_scholar_time_filter layout, whose six children are all TextViews, to final
 * fields on one object. The inflate overloads inflate the layout and call bind. bind checks each
 * id in turn, and builds the binding through the private constructor only when all six are found.
 * A missing child causes a NullPointerException naming its id.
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

public final class FragmentScholarTimeFilterBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTimeCustom;

  @NonNull
  public final TextView tvTimeDay;

  @NonNull
  public final TextView tvTimeMonth;

  @NonNull
  public final TextView tvTimeNone;

  @NonNull
  public final TextView tvTimeWeek;

  @NonNull
  public final TextView tvTimeYear;

  private FragmentScholarTimeFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvTimeCustom, @NonNull TextView tvTimeDay, @NonNull TextView tvTimeMonth,
      @NonNull TextView tvTimeNone, @NonNull TextView tvTimeWeek, @NonNull TextView tvTimeYear) {
    this.rootView = rootView;
    this.tvTimeCustom = tvTimeCustom;
    this.tvTimeDay = tvTimeDay;
    this.tvTimeMonth = tvTimeMonth;
    this.tvTimeNone = tvTimeNone;
    this.tvTimeWeek = tvTimeWeek;
    this.tvTimeYear = tvTimeYear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScholarTimeFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attachment, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScholarTimeFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while false keeps the returned view as the root rather
    // than the parent.
    View root = inflater.inflate(R.layout.fragment_scholar_time_filter, parent, false);
    // A true flag requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScholarTimeFilterBinding bind(@NonNull View rootView) {
    int id;
    // The ids are searched in the order Custom, Day, Month, None, Week, Year, matching field
    // declaration order rather than any time ordering. The first null exits with id set to it.
    missingId: {
      id = R.id.tvTimeCustom;
      TextView tvTimeCustom = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeCustom == null) {
        break missingId;
      }

      id = R.id.tvTimeDay;
      TextView tvTimeDay = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeDay == null) {
        break missingId;
      }

      id = R.id.tvTimeMonth;
      TextView tvTimeMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeMonth == null) {
        break missingId;
      }

      id = R.id.tvTimeNone;
      TextView tvTimeNone = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeNone == null) {
        break missingId;
      }

      id = R.id.tvTimeWeek;
      TextView tvTimeWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeWeek == null) {
        break missingId;
      }

      id = R.id.tvTimeYear;
      TextView tvTimeYear = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeYear == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; swapping two would compile but bind
      // the wrong TextView to a field. The cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new FragmentScholarTimeFilterBinding((ConstraintLayout) rootView, tvTimeCustom,
          tvTimeDay, tvTimeMonth, tvTimeNone, tvTimeWeek, tvTimeYear);
    }
    // The failing id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
