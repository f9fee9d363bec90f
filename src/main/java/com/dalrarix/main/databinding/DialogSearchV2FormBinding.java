/*
 * Binds the dialog_search_v2_form layout, whose back icon sits beside three included sub-layouts.
 * bind finds each include's root and passes it to that sub-layout's own binding class. Callers
 * reach nested views through layoutRelatedEvent, layoutRelatedOrganization and
 * layoutRelatedPeople. Any missing view at this level, or any exception from a nested bind, makes
 * bind throw rather than return a partial binding.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogSearchV2FormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Nested binding for the root found under R.id.layoutRelatedEvent. Its views are reached through
   * this object, not through fields here.
   */
  @NonNull
  public final LayoutRelatedEventBinding layoutRelatedEvent;

  @NonNull
  public final LayoutRelatedOrganizationBinding layoutRelatedOrganization;

  @NonNull
  public final LayoutRelatedPeopleBinding layoutRelatedPeople;

  private DialogSearchV2FormBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull LayoutRelatedEventBinding layoutRelatedEvent,
      @NonNull LayoutRelatedOrganizationBinding layoutRelatedOrganization,
      @NonNull LayoutRelatedPeopleBinding layoutRelatedPeople) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutRelatedEvent = layoutRelatedEvent;
    this.layoutRelatedOrganization = layoutRelatedOrganization;
    this.layoutRelatedPeople = layoutRelatedPeople;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchV2FormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchV2FormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_search_v2_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchV2FormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutRelatedEvent;
      // The include is fetched as a plain View, since only the nested binding needs its concrete
      // type.
      View layoutRelatedEvent = ViewBindings.findChildViewById(rootView, id);
      if (layoutRelatedEvent == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup. Any exception it throws propagates from here
      // before layoutRelatedOrganization is even checked.
      LayoutRelatedEventBinding binding_layoutRelatedEvent = LayoutRelatedEventBinding.bind(layoutRelatedEvent);

      id = R.id.layoutRelatedOrganization;
      View layoutRelatedOrganization = ViewBindings.findChildViewById(rootView, id);
      if (layoutRelatedOrganization == null) {
        break missingId;
      }
      LayoutRelatedOrganizationBinding binding_layoutRelatedOrganization = LayoutRelatedOrganizationBinding.bind(layoutRelatedOrganization);

      id = R.id.layoutRelatedPeople;
      View layoutRelatedPeople = ViewBindings.findChildViewById(rootView, id);
      if (layoutRelatedPeople == null) {
        break missingId;
      }
      // Same pattern as the two includes above: the include root must exist, and any exception
      // from the nested bind passes unchanged out of this method.
      LayoutRelatedPeopleBinding binding_layoutRelatedPeople = LayoutRelatedPeopleBinding.bind(layoutRelatedPeople);

      return new DialogSearchV2FormBinding((ConstraintLayout) rootView, ivBack,
          binding_layoutRelatedEvent, binding_layoutRelatedOrganization,
          binding_layoutRelatedPeople);
    }
    // Only a miss at this level reaches here; id then names ivBack or the include root that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
