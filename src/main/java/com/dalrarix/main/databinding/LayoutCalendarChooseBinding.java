/*
 * Binds the layout_calendar_choose layout, whose ConstraintLayout root holds two NumberPickers,
 * monthPicker and yearPicker, and two text views, tvBack and tvSure. bind resolves them in the
 * order monthPicker, tvBack, tvSure, yearPicker and passes them to the private constructor; a
 * missing one makes it throw instead. inflate turns the layout resource into a view tree and calls
 * bind on the root, so both paths check the same four IDs.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class LayoutCalendarChooseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nothing here sets a picker's range or value; the binding only exposes the view.
   */
  @NonNull
  public final NumberPicker monthPicker;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final NumberPicker yearPicker;

  private LayoutCalendarChooseBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker monthPicker, @NonNull TextView tvBack, @NonNull TextView tvSure,
      @NonNull NumberPicker yearPicker) {
    this.rootView = rootView;
    this.monthPicker = monthPicker;
    this.tvBack = tvBack;
    this.tvSure = tvSure;
    this.yearPicker = yearPicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_calendar_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarChooseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.monthPicker;
      NumberPicker monthPicker = ViewBindings.findChildViewById(rootView, id);
      if (monthPicker == null) {
        break missingId;
      }

      id = R.id.tvBack;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvSure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.yearPicker;
      // yearPicker is checked last, so a layout missing both pickers reports monthPicker.
      NumberPicker yearPicker = ViewBindings.findChildViewById(rootView, id);
      if (yearPicker == null) {
        break missingId;
      }

      return new LayoutCalendarChooseBinding((ConstraintLayout) rootView, monthPicker, tvBack,
          tvSure, yearPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, for example <package>:id/yearPicker, so the failing
    // ID can be found in the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
