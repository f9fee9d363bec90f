/*
 * Binds the item_beauty_style_choose layout: a background ImageView, a LinearLayout and two
 * TextViews. Both inflate overloads build the tree from the layout and pass it to bind. bind
 * searches for the four ids in a fixed order. If one is missing it throws with that id's resource
 * name; otherwise it builds a binding whose final fields point into that tree.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemBeautyStyleChooseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final LinearLayout llBg;

  @NonNull
  public final TextView tvIsPro;

  @NonNull
  public final TextView tvStyleName;

  /**
   * Private; reached only from bind, once all four children are known to be present.
   */
  private ItemBeautyStyleChooseBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBg,
      @NonNull LinearLayout llBg, @NonNull TextView tvIsPro, @NonNull TextView tvStyleName) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.llBg = llBg;
    this.tvIsPro = tvIsPro;
    this.tvStyleName = tvStyleName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBeautyStyleChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBeautyStyleChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attachToRoot false makes inflate return the
    // inflated root, which bind must receive.
    View root = inflater.inflate(R.layout.item_beauty_style_choose, parent, false);
    // Calls addView on parent, so true with a null parent throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBeautyStyleChooseBinding bind(@NonNull View rootView) {
    // Set before each lookup, so that after a break it holds the id of the view that was not
    // found.
    int id;
    missingId: {
      // Lookup order is ivBg, llBg, tvIsPro, tvStyleName; when several are missing, only the
      // earliest in this order is reported.
      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.llBg;
      LinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
      if (llBg == null) {
        break missingId;
      }

      id = R.id.tvIsPro;
      TextView tvIsPro = ViewBindings.findChildViewById(rootView, id);
      if (tvIsPro == null) {
        break missingId;
      }

      id = R.id.tvStyleName;
      TextView tvStyleName = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemBeautyStyleChooseBinding((ConstraintLayout) rootView, ivBg, llBg, tvIsPro,
          tvStyleName);
    }
    // For example, if only tvIsPro is missing, the message carries tvIsPro's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
