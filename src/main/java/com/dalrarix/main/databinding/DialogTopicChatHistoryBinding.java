/*
 * Holds typed references to the views of the dialog_topic_chat_history layout: a ConstraintLayout
 * root containing an ImageView ivClose, a RecyclerView rvChat and a SmartRefreshLayout
 * srlContainer. Both inflate overloads build the view tree and pass it to bind. bind looks up each
 * child by id and creates an instance only when all three are found. Callers then reach the root
 * through getRoot and the children through the public final fields.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class DialogTopicChatHistoryBinding implements ViewBinding {
  /**
   * The root stays private and is reached only through getRoot. It is typed ConstraintLayout
   * because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final SmartRefreshLayout srlContainer;

  private DialogTopicChatHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull RecyclerView rvChat,
      @NonNull SmartRefreshLayout srlContainer) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvChat = rvChat;
    this.srlContainer = srlContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets the parent supply LayoutParams while keeping the root detached. The
    // root is added by hand below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_topic_chat_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicChatHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rvChat;
      RecyclerView rvChat = ViewBindings.findChildViewById(rootView, id);
      if (rvChat == null) {
        break missingId;
      }

      id = R.id.srlContainer;
      SmartRefreshLayout srlContainer = ViewBindings.findChildViewById(rootView, id);
      if (srlContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a ConstraintLayout.
      return new DialogTopicChatHistoryBinding((ConstraintLayout) rootView, ivClose, rvChat,
          srlContainer);
    }
    // Converts the missing id into its resource name, so the NullPointerException message names
    // the absent view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
