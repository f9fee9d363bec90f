/*
 * Binds the fragment_new_topic layout: a ConstraintLayout root with ten children, including an
 * EditText, four ImageViews, a RecyclerView, a SmartRefreshLayout, a TextView and a plain View.
 * The constructor is private, so every instance comes from bind. bind finds the ten children by
 * ID, one after another, and builds the object only when all are present. Otherwise it throws,
 * naming the first missing ID.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentNewTopicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivSearchTop;

  @NonNull
  public final LinearLayout llVersionSwitch;

  @NonNull
  public final RecyclerView rvTopics;

  @NonNull
  public final SmartRefreshLayout srlContainer;

  @NonNull
  public final TextView tvTitle;

  /**
   * Because this field is typed as plain View, bind accepts any view class under this ID.
   */
  @NonNull
  public final View vTopEmpty;

  /**
   * bind has already checked all ten views for null before this runs, so no field is ever null.
   */
  private FragmentNewTopicBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSearch, @NonNull EditText etSearch, @NonNull ImageView ivClear,
      @NonNull ImageView ivSearch, @NonNull ImageView ivSearchTop,
      @NonNull LinearLayout llVersionSwitch, @NonNull RecyclerView rvTopics,
      @NonNull SmartRefreshLayout srlContainer, @NonNull TextView tvTitle,
      @NonNull View vTopEmpty) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.etSearch = etSearch;
    this.ivClear = ivClear;
    this.ivSearch = ivSearch;
    this.ivSearchTop = ivSearchTop;
    this.llVersionSwitch = llVersionSwitch;
    this.rvTopics = rvTopics;
    this.srlContainer = srlContainer;
    this.tvTitle = tvTitle;
    this.vTopEmpty = vTopEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // This is equivalent to inflate(inflater, null, false): no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it is used here only for layout parameters. The root is attached
    // afterwards by addView if asked, and that call throws on a null parent.
    View root = inflater.inflate(R.layout.fragment_new_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewTopicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these lookups decides only which ID is reported when several are missing.
      // With etSearch and tvTitle both absent, etSearch is named, because its lookup comes first.
      id = R.id.clSearch;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ivSearchTop;
      ImageView ivSearchTop = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchTop == null) {
        break missingId;
      }

      id = R.id.llVersionSwitch;
      LinearLayout llVersionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (llVersionSwitch == null) {
        break missingId;
      }

      id = R.id.rvTopics;
      RecyclerView rvTopics = ViewBindings.findChildViewById(rootView, id);
      if (rvTopics == null) {
        break missingId;
      }

      id = R.id.srlContainer;
      // findChildViewById is generic, so the variable fixes the result type. A view of another
      // class under this ID would fail with ClassCastException at this assignment rather than
      // reaching the break.
      SmartRefreshLayout srlContainer = ViewBindings.findChildViewById(rootView, id);
      if (srlContainer == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vTopEmpty;
      View vTopEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vTopEmpty == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a layout with a different top element throws
      // ClassCastException even when all ten children are found.
      return new FragmentNewTopicBinding((ConstraintLayout) rootView, clSearch, etSearch, ivClear,
          ivSearch, ivSearchTop, llVersionSwitch, rvTopics, srlContainer, tvTitle, vTopEmpty);
    }
    // This runs after any break. getResourceName gives the full resource name of the missing ID
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
