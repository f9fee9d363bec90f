/*
 * Binds the item_source_now layout, a text view tvUrl and an icon, to typed fields. The icon uses
 * the same ID name, iconAdd, as in ItemSourceAddBinding, so both row kinds expose their icon under
 * one field name. bind looks up iconAdd before tvUrl and throws with the resource name of the
 * first one it cannot find.
 */
package com.dalrarix.user.databinding;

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

import com.dalrarix.user.R;

public final class ItemSourceNowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconAdd;

  @NonNull
  public final TextView tvUrl;

  private ItemSourceNowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconAdd, @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.iconAdd = iconAdd;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSourceNowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSourceNowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view the row root. The optional addView then
    // attaches that root, and bind works on it either way.
    View root = inflater.inflate(R.layout.item_source_now, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSourceNowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches the children below rootView, so the ID has to belong to a
      // descendant of the row root, not the root itself.
      id = R.id.iconAdd;
      ImageView iconAdd = ViewBindings.findChildViewById(rootView, id);
      if (iconAdd == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      return new ItemSourceNowBinding((ConstraintLayout) rootView, iconAdd, tvUrl);
    }
    // Reached only through a break, so id holds iconAdd or tvUrl, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
