package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarix.main.ResourceIdsMain;

/**
 * Data-binding base for fragment_topic_video. The generated subclass supplies the fields.
 * Overloads without a component use DataBindingUtil's default one.
 */
public abstract class FragmentTopicVideoBinding extends ViewDataBinding {
  public final ImageView ivSortArrow;

  public final LinearLayout llEmpty;

  public final LinearLayout llHeader;

  public final LinearLayout llSort;

  public final RecyclerView recyclerView;

  public final AppCompatTextView tvHeader;

  public final AppCompatTextView tvSort;

  /**
   * The implementation passes 0 for _localFieldCount because it observes no fields.
   */
  public FragmentTopicVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivSortArrow, LinearLayout llEmpty, LinearLayout llHeader, LinearLayout llSort,
      RecyclerView recyclerView, AppCompatTextView tvHeader, AppCompatTextView tvSort) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSortArrow = ivSortArrow;
    this.llEmpty = llEmpty;
    this.llHeader = llHeader;
    this.llSort = llSort;
    this.recyclerView = recyclerView;
    this.tvHeader = tvHeader;
    this.tvSort = tvSort;
  }

  public static FragmentTopicVideoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTopicVideoBinding inflate(LayoutInflater inflater,
      Object component) {
    // Never attaches: the parent is null and attachToParent is false.
    return ViewDataBinding.<FragmentTopicVideoBinding>inflateInternal(inflater, ResourceIdsMain.fragment_topic_video, null, false, component);
  }

  public static FragmentTopicVideoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTopicVideoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent, Object component) {
    return ViewDataBinding.<FragmentTopicVideoBinding>inflateInternal(inflater, ResourceIdsMain.fragment_topic_video, parent, attachToParent, component);
  }

  public static FragmentTopicVideoBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTopicVideoBinding bind(View view, Object component) {
    // The layout id tells the library which generated binding to build for view. The result is
    // then cast to this type.
    return (FragmentTopicVideoBinding)bind(component, view, ResourceIdsMain.fragment_topic_video);
  }
}
