/*
 * Binds the fragment_topic_v2 layout under a ConstraintLayout root, with the same search, list and
 * refresh views as the subscription screen plus a subtitle text view. The view under cl_search
 * becomes a nested LayoutTopSearchBinding. Both inflate overloads hand the new root to bind. bind
 * checks eight ids in a fixed order and either builds the binding or throws, naming the first id
 * it could not find.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarix.common.databinding.LayoutTopSearchBinding;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentTopicV2Binding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as the view passed to bind, cast to
   * ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  /**
   * Wraps the included search layout, so its inner views are reached through this object rather
   * than through fields here.
   */
  public final LayoutTopSearchBinding clSearch;

  public final AppCompatImageView ivBack;

  public final LinearLayout llSearch;

  public final RecyclerView rvTopics;

  public final SmartRefreshLayout srlTopics;

  public final TextView tvCreate;

  /**
   * The only view this binding adds beyond the subscription screen's set; it must exist, or bind
   * fails.
   */
  public final AppCompatTextView tvSubtitle;

  public final TextView tvTitle;

  /**
   * Private; bind is the only caller, and it passes nothing it has not checked.
   */
  private FragmentTopicV2Binding(ConstraintLayout rootView,
      LayoutTopSearchBinding clSearch, AppCompatImageView ivBack,
      LinearLayout llSearch, RecyclerView rvTopics,
      SmartRefreshLayout srlTopics, TextView tvCreate,
      AppCompatTextView tvSubtitle, TextView tvTitle) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.ivBack = ivBack;
    this.llSearch = llSearch;
    this.rvTopics = rvTopics;
    this.srlTopics = srlTopics;
    this.tvCreate = tvCreate;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentTopicV2Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentTopicV2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToParent forced to false and attached below only on request;
    // when attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(ResourceIdsMain.fragment_topic_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentTopicV2Binding bind(View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.cl_search;
      // Found as a plain View because the nested bind below needs only the root of the included
      // layout.
      View clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }
      // Done straight after the cl_search check and before the other lookups, so an exception from
      // the nested bind leaves the remaining ids unchecked.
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

      // Checked before tv_title, so when both views are missing the message names tv_subtitle, the
      // earlier id in this order.
      id = ViewIds.tv_subtitle;
      AppCompatTextView tvSubtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = ViewIds.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast fails; the argument order matches the
      // constructor, with tvSubtitle before tvTitle.
      return new FragmentTopicV2Binding((ConstraintLayout) rootView, binding_clSearch, ivBack,
          llSearch, rvTopics, srlTopics, tvCreate, tvSubtitle, tvTitle);
    }
    // Resolves the id that was set before the failing lookup into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
