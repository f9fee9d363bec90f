/*
 * Wraps the item_language_style layout, holding its root and two text views, a content line and a
 * title. The views are found once when the binding is built. The inflate methods create the tree
 * and pass it to bind, and bind either finds both views or throws naming the absent id.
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

public final class ItemLanguageStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind, after both lookups have returned non-null views.
   */
  private ItemLanguageStyleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvContent,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for the root's layout
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only to build layout params because false is always passed;
    // adding to the parent is done separately when asked.
    View root = inflater.inflate(R.layout.item_language_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageStyleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit: a failed lookup breaks out with id still set to
    // that view, tvContent tried before tvTitle.
    missingId: {
      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemLanguageStyleBinding((ConstraintLayout) rootView, tvContent, tvTitle);
    }
    // getResourceName turns the int id into its package:type/entry name, for example ending in
    // id/tvTitle, so the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
