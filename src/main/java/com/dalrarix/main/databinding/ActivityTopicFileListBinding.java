/*
 * Binds the topic file-list screen's layout to typed view references. The inflate overloads load
 * the layout named by ResourceIdsMain.resourceIdK and pass the root to bind. bind looks up
 * thirteen child views by their ViewIds constants, in field order, and throws a
 * NullPointerException naming the first one it cannot find. When all are present, the private
 * constructor stores them as final fields next to the root, which getRoot returns for placing on
 * screen.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityTopicFileListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final AppCompatEditText etSearch;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivClear;

  /**
   * Declared as plain ImageView while the other images are AppCompatImageView; bind assigns the
   * generic lookup result to this type, so the view under this id must be an ImageView or the
   * assignment throws ClassCastException.
   */
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llFile;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView tvFileTitle;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvUpload;

  /**
   * Private so instances only come from bind; it copies its arguments into fields and performs no
   * checks of its own.
   */
  private ActivityTopicFileListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSearch, @NonNull AppCompatEditText etSearch,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivClear,
      @NonNull ImageView ivIcon, @NonNull AppCompatImageView ivSearch,
      @NonNull LinearLayout llEmpty, @NonNull LinearLayout llFile,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout titleBar,
      @NonNull TextView tvFileTitle, @NonNull TextView tvSure, @NonNull TextView tvUpload) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.ivIcon = ivIcon;
    this.ivSearch = ivSearch;
    this.llEmpty = llEmpty;
    this.llFile = llFile;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.tvFileTitle = tvFileTitle;
    this.tvSure = tvSure;
    this.tvUpload = tvUpload;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTopicFileListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is returned unattached and without layout params from
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopicFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root, which bind needs, rather
    // than the parent; a given parent only contributes layout params.
    View root = inflater.inflate(ResourceIdsMain.resourceIdK, parent, false);
    // Precondition: parent must not be null when attachToParent is true, because addView is
    // invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopicFileListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup stores its id before searching, so a break leaves id pointing at the first
    // missing view. For example, if llEmpty is absent, id equals ViewIds.llEmpty, the six views
    // found earlier are discarded, and llFile and later views are never searched for.
    missingId: {
      id = ViewIds.clSearch;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = ViewIds.etSearch;
      AppCompatEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = ViewIds.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = ViewIds.ivClear;
      AppCompatImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = ViewIds.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = ViewIds.ivSearch;
      AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = ViewIds.llEmpty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = ViewIds.llFile;
      LinearLayout llFile = ViewBindings.findChildViewById(rootView, id);
      if (llFile == null) {
        break missingId;
      }

      // Each lookup's declared type is the type the view under that id must have; a view of a
      // different class throws ClassCastException at the assignment rather than reaching the null
      // check.
      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.titleBar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ViewIds.tvFileTitle;
      TextView tvFileTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFileTitle == null) {
        break missingId;
      }

      id = ViewIds.tvSure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = ViewIds.tvUpload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      // Reached only when all thirteen children are non-null; the cast fails with
      // ClassCastException if the root passed in is not a ConstraintLayout.
      return new ActivityTopicFileListBinding((ConstraintLayout) rootView, clSearch, etSearch,
          ivBack, ivClear, ivIcon, ivSearch, llEmpty, llFile, recyclerView, titleBar, tvFileTitle,
          tvSure, tvUpload);
    }
    // getResourceName maps the numeric id back to its resource name, so the exception message
    // names the missing view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
