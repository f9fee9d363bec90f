/*
 * Binds one layout whose root is a ConstraintLayout to six required child views, among them a
 * nested ConstraintLayout and an AppCompatImageView. The inflate overloads load the layout and
 * hand its root to bind. bind looks up each child in declaration order and either returns a new
 * binding or throws a NullPointerException naming the first missing id.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

public final class LayoutDictionaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final AppCompatImageView ivExpand;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvEnglish;

  @NonNull
  public final TextView tvPinyin;

  @NonNull
  public final TextView tvSimple;

  private LayoutDictionaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContainer, @NonNull AppCompatImageView ivExpand,
      @NonNull TextView tvDetail, @NonNull TextView tvEnglish, @NonNull TextView tvPinyin,
      @NonNull TextView tvSimple) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.ivExpand = ivExpand;
    this.tvDetail = tvDetail;
    this.tvEnglish = tvEnglish;
    this.tvPinyin = tvPinyin;
    this.tvSimple = tvSimple;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDictionaryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root has no layout params from a container, and the caller must attach
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDictionaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false while still passing parent gives the root layout params
    // from parent without adding it. The addView below does the attaching when asked, and parent
    // must be non-null then.
    View root = inflater.inflate(ResourceIdsMain.layoutDictionary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDictionaryBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    // A break from this labeled block skips the return and leaves id set to the view that was not
    // found, so the code after the block handles only that failure case.
    missingId: {
      id = ViewIds.clContainer;
      // clContainer is searched among the root's descendants, so it is a separate ConstraintLayout
      // from the root even though both have the same class.
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = ViewIds.ivExpand;
      AppCompatImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      id = ViewIds.tvDetail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = ViewIds.tvEnglish;
      TextView tvEnglish = ViewBindings.findChildViewById(rootView, id);
      if (tvEnglish == null) {
        break missingId;
      }

      id = ViewIds.tvPinyin;
      TextView tvPinyin = ViewBindings.findChildViewById(rootView, id);
      if (tvPinyin == null) {
        break missingId;
      }

      id = ViewIds.tvSimple;
      TextView tvSimple = ViewBindings.findChildViewById(rootView, id);
      if (tvSimple == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout root and throws ClassCastException otherwise. All
      // six children are already known to be non-null here.
      return new LayoutDictionaryBinding((ConstraintLayout) rootView, clContainer, ivExpand,
          tvDetail, tvEnglish, tvPinyin, tvSimple);
    }
    // Converts the numeric id back to its resource name so the exception message identifies which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
