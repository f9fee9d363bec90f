/*
 * Binds the item_daily_forecast layout, exposing a condition image and four text views as final
 * fields over a ConstraintLayout root. inflate builds the tree from the layout resource,
 * optionally adds it to a parent, and passes it to bind. bind resolves each child by ID and
 * returns the binding, or throws a NullPointerException naming the missing child. The binding
 * keeps no other state.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemDailyForecastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field and the others are non-null by construction, because bind never calls the
   * constructor unless every lookup succeeded.
   */
  @NonNull
  public final ImageView ivCondition;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvMaxTemp;

  @NonNull
  public final TextView tvMinTemp;

  @NonNull
  public final TextView tvWindLevel;

  private ItemDailyForecastBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCondition, @NonNull TextView tvDate, @NonNull TextView tvMaxTemp,
      @NonNull TextView tvMinTemp, @NonNull TextView tvWindLevel) {
    this.rootView = rootView;
    this.ivCondition = ivCondition;
    this.tvDate = tvDate;
    this.tvMaxTemp = tvMaxTemp;
    this.tvMinTemp = tvMinTemp;
    this.tvWindLevel = tvWindLevel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDailyForecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDailyForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. attachToRoot is always false here, so
    // attaching depends only on the attachToParent flag.
    View root = inflater.inflate(R.layout.item_daily_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDailyForecastBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups run in field order: ivCondition, tvDate, tvMaxTemp, tvMinTemp, tvWindLevel. If
    // both tvMaxTemp and tvMinTemp were absent, the error would name tvMaxTemp, since the search
    // stops at the first null.
    missingId: {
      id = R.id.ivCondition;
      ImageView ivCondition = ViewBindings.findChildViewById(rootView, id);
      if (ivCondition == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvMaxTemp;
      TextView tvMaxTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTemp == null) {
        break missingId;
      }

      id = R.id.tvMinTemp;
      TextView tvMinTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMinTemp == null) {
        break missingId;
      }

      id = R.id.tvWindLevel;
      TextView tvWindLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvWindLevel == null) {
        break missingId;
      }

      return new ItemDailyForecastBinding((ConstraintLayout) rootView, ivCondition, tvDate,
          tvMaxTemp, tvMinTemp, tvWindLevel);
    }
    // The failure surfaces as a NullPointerException rather than an inflation error, and the
    // message carries the missing view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
