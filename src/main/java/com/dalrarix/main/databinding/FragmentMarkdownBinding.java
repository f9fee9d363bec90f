/*
 * Binds the ResourceIdsMain.fragmentMarkdown layout, whose root must be a ConstraintLayout, to
 * four required child views: an ImageView, a LinearLayout, a MarkdownView and a TextView. The
 * inflate overloads inflate the layout without letting LayoutInflater attach it, add it to the
 * parent themselves when asked, and pass the root to bind. bind then looks up the children in
 * field order and throws NullPointerException naming the first ID that is absent.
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

import br.ixdavio.markdownview.MarkdownView;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMarkdownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivNoData;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final MarkdownView markdownView;

  @NonNull
  public final TextView tvNoData;

  private FragmentMarkdownBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivNoData,
      @NonNull LinearLayout llEmpty, @NonNull MarkdownView markdownView,
      @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.ivNoData = ivNoData;
    this.llEmpty = llEmpty;
    this.markdownView = markdownView;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarkdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarkdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // An attachToParent of true needs a non-null parent, since addView is called on it. The
    // inflater itself never attaches, so bind gets the layout root and not the parent.
    View root = inflater.inflate(ResourceIdsMain.fragmentMarkdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarkdownBinding bind(@NonNull View rootView) {
    int id;
    // All four views are required, so any missing one breaks here with id still set to its ID. For
    // example, a layout lacking ViewIds.markdownView fails after ivNoData and llEmpty were found,
    // and tvNoData is never looked up.
    missingId: {
      id = ViewIds.ivNoData;
      ImageView ivNoData = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNoData == null) {
        break missingId;
      }

      id = ViewIds.llEmpty;
      LinearLayout llEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = ViewIds.markdownView;
      MarkdownView markdownView = (MarkdownView) ViewBindings.findChildViewById(rootView, id);
      if (markdownView == null) {
        break missingId;
      }

      id = ViewIds.tvNoData;
      TextView tvNoData = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      return new FragmentMarkdownBinding((ConstraintLayout) rootView, ivNoData, llEmpty,
          markdownView, tvNoData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
