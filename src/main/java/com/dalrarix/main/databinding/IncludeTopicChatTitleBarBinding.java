/*
 * Binds the include_topic_chat_title_bar layout: the root becomes titleBar, and a Group, four
 * image buttons, a TabLayout and a divider are found by id. The inflate overloads load the layout
 * and defer to bind. bind checks the ids in declaration order and throws naming the first one
 * missing, so callers either get every field set or an exception.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.dalrarix.main.R;

public final class IncludeTopicChatTitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group is a helper, not a drawn view. Setting its visibility applies to
   * every view id it references, so several views can be shown or hidden with one call.
   */
  @NonNull
  public final Group groupTopButtons;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivMore;

  @NonNull
  public final AppCompatImageView ivNewChat;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Same object as rootView, because bind takes it from the root by cast rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final View vDivider;

  private IncludeTopicChatTitleBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupTopButtons, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivMore, @NonNull AppCompatImageView ivNewChat,
      @NonNull AppCompatImageView ivShare, @NonNull TabLayout tabLayout,
      @NonNull ConstraintLayout titleBar, @NonNull View vDivider) {
    this.rootView = rootView;
    this.groupTopButtons = groupTopButtons;
    this.ivBack = ivBack;
    this.ivMore = ivMore;
    this.ivNewChat = ivNewChat;
    this.ivShare = ivShare;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTopicChatTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTopicChatTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflate, so the layout's own root comes back for bind.
    View root = inflater.inflate(R.layout.include_topic_chat_title_bar, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTopicChatTitleBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.group_top_buttons;
      Group groupTopButtons = ViewBindings.findChildViewById(rootView, id);
      if (groupTopButtons == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_more;
      AppCompatImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_new_chat;
      AppCompatImageView ivNewChat = ViewBindings.findChildViewById(rootView, id);
      if (ivNewChat == null) {
        break missingId;
      }

      id = R.id.iv_share;
      AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast comes after six lookups. Missing ids above are reported before a wrongly typed
      // root raises ClassCastException here.
      ConstraintLayout titleBar = (ConstraintLayout) rootView;

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new IncludeTopicChatTitleBarBinding((ConstraintLayout) rootView, groupTopButtons,
          ivBack, ivMore, ivNewChat, ivShare, tabLayout, titleBar, vDivider);
    }
    // For example, if tab_layout is absent, the five earlier lookups succeed, id is left at
    // R.id.tab_layout, and that name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
