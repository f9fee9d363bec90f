/*
 * Binds the views of the fragment_topic_subscription layout under a ConstraintLayout root. The
 * view found under cl_search is wrapped in its own LayoutTopSearchBinding, so its children are
 * reached through that nested object. inflate always routes through bind, which checks seven ids
 * in order and throws, naming the first id that is missing. On success it returns an object whose
 * final fields point at the found views.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarix.common.databinding.LayoutTopSearchBinding;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentTopicSubscriptionBinding implements ViewBinding {
  /**
   * Returned by getRoot; set from the cast root that bind was given.
   */
  private final ConstraintLayout rootView;

  /**
   * A nested binding, not a View: it is built from the view found under cl_search, and callers
   * reach the included layout's children through it.
   */
  public final LayoutTopSearchBinding clSearch;

  public final AppCompatImageView ivBack;

  public final LinearLayout llSearch;

  public final RecyclerView rvTopics;

  public final SmartRefreshLayout srlTopics;

  public final TextView tvCreate;

  public final TextView tvTitle;

  /**
   * Private, so only bind can create instances, and only after all seven lookups have succeeded.
   */
  private FragmentTopicSubscriptionBinding(ConstraintLayout rootView,
      LayoutTopSearchBinding clSearch, AppCompatImageView ivBack,
      LinearLayout llSearch, RecyclerView rvTopics,
      SmartRefreshLayout srlTopics, TextView tvCreate,
      TextView tvTitle) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.ivBack = ivBack;
    this.llSearch = llSearch;
    this.rvTopics = rvTopics;
    this.srlTopics = srlTopics;
    this.tvCreate = tvCreate;
    this.tvTitle = tvTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentTopicSubscriptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentTopicSubscriptionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView keeps attachment separate from inflation while parent
    // still shapes the layout params; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(ResourceIdsMain.fragment_topic_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentTopicSubscriptionBinding bind(View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.cl_search;
      // Kept as a plain View because it only serves as the root handed to the nested bind call
      // below.
      View clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so any exception from LayoutTopSearchBinding.bind
      // propagates out of this method before the later ids are checked.
      LayoutTopSearchBinding binding_clSearch = LayoutTopSearchBinding.bind(clSearch);

      id = ViewIds.iv_back;
      AppCompatImageView ivBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = ViewIds.ll_search;
      LinearLayout llSearch = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = ViewIds.rv_topics;
      RecyclerView rvTopics = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvTopics == null) {
        break missingId;
      }

      id = ViewIds.srl_topics;
      SmartRefreshLayout srlTopics = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (srlTopics == null) {
        break missingId;
      }

      id = ViewIds.tv_create;
      TextView tvCreate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      // If tv_title alone is missing, id holds ViewIds.tv_title at the break and the message names
      // that id.
      id = ViewIds.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. The nested binding, not the raw
      // cl_search view, is what goes into clSearch.
      return new FragmentTopicSubscriptionBinding((ConstraintLayout) rootView, binding_clSearch,
          ivBack, llSearch, rvTopics, srlTopics, tvCreate, tvTitle);
    }
    // The id is converted to its resource name only on failure, so a successful bind never touches
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
