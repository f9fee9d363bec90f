/*
 * Binds the fragment_topic layout. Its search view is bound through its own
 * LayoutTopSearchBinding, alongside a LinearLayout, a RecyclerView, a SmartRefreshLayout and a
 * TextView. bind looks up each id in order and hands the search view on to
 * LayoutTopSearchBinding.bind. The outer binding stores that nested binding rather than the bare
 * view. A missing id ends in a NullPointerException naming it.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.databinding.LayoutTopSearchBinding;
import com.dalrarix.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentTopicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding rather than a View. Callers reach the included layout's children
   * through clSearch's fields and its root through clSearch.getRoot().
   */
  @NonNull
  public final LayoutTopSearchBinding clSearch;

  @NonNull
  public final LinearLayout llVersionSwitch;

  @NonNull
  public final RecyclerView rvTopics;

  @NonNull
  public final SmartRefreshLayout srlTopics;

  @NonNull
  public final TextView tvCreate;

  private FragmentTopicBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutTopSearchBinding clSearch, @NonNull LinearLayout llVersionSwitch,
      @NonNull RecyclerView rvTopics, @NonNull SmartRefreshLayout srlTopics,
      @NonNull TextView tvCreate) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.llVersionSwitch = llVersionSwitch;
    this.rvTopics = rvTopics;
    this.srlTopics = srlTopics;
    this.tvCreate = tvCreate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params. Attaching is done by hand so that bind always receives this
    // layout's root.
    View root = inflater.inflate(R.layout.fragment_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clSearch;
      // Looked up as a plain View, because its children are resolved by the nested binding, not
      // here.
      View clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }
      // Binds the included layout as soon as it is found. Any exception from the nested bind
      // leaves this method before the remaining ids are checked.
      LayoutTopSearchBinding binding_clSearch = LayoutTopSearchBinding.bind(clSearch);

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

      id = R.id.srlTopics;
      SmartRefreshLayout srlTopics = ViewBindings.findChildViewById(rootView, id);
      if (srlTopics == null) {
        break missingId;
      }

      id = R.id.tvCreate;
      TextView tvCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      return new FragmentTopicBinding((ConstraintLayout) rootView, binding_clSearch,
          llVersionSwitch, rvTopics, srlTopics, tvCreate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
