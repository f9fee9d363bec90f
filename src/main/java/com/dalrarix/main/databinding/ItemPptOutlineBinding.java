/*
 * Connects the item_ppt_outline layout to a binding holding its root and six children. These are a
 * nested ConstraintLayout, an EditText, an image, two text views and a LightMarkDownView. inflate
 * creates the layout from the resource and hands its root to bind. bind looks up each child by id
 * in field order and returns the binding only when every one is present. The first one missing is
 * reported by resource name in the exception.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import br.ixdavio.markdownview.LightMarkDownView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemPptOutlineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * clContent is a separate ConstraintLayout found by id under the root. It is distinct from the
   * root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final ImageView ivMask;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final LightMarkDownView wvContent;

  private ItemPptOutlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull EditText etContent, @NonNull ImageView ivMask,
      @NonNull TextView tvEdit, @NonNull TextView tvIndex, @NonNull LightMarkDownView wvContent) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.etContent = etContent;
    this.ivMask = ivMask;
    this.tvEdit = tvEdit;
    this.tvIndex = tvIndex;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPptOutlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPptOutlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Creating the view with attach set to false keeps the layout's own root as the return value.
    // It is added to parent below only if attachToParent is true.
    View root = inflater.inflate(R.layout.item_ppt_outline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPptOutlineBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so on a break id identifies the first view that could
    // not be found. Lookups after that one are skipped.
    missingId: {
      id = R.id.clContent;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.ivMask;
      ImageView ivMask = ViewBindings.findChildViewById(rootView, id);
      if (ivMask == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tvIndex;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.wvContent;
      // The result is cast to LightMarkDownView. A view with this id of another class throws
      // ClassCastException rather than being treated as missing.
      LightMarkDownView wvContent = ViewBindings.findChildViewById(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      // All six children are present once control reaches here. A root that is not a
      // ConstraintLayout still fails at this cast.
      return new ItemPptOutlineBinding((ConstraintLayout) rootView, clContent, etContent, ivMask,
          tvEdit, tvIndex, wvContent);
    }
    // For example, if etContent is absent, id is R.id.etContent at the break, and the message ends
    // with a name in the form package:id/etContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
