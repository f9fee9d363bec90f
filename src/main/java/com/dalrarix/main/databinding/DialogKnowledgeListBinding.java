/*
 * Binds dialog_knowledge_list. Under a ConstraintLayout root it locates a bottom ConstraintLayout,
 * an ImageView, a RecyclerView, a SmartRefreshLayout and three TextViews. inflate creates the
 * tree, and bind resolves the seven children by ID in declaration order, constructing the binding
 * only when all of them exist. The object holds references only: no adapter for rvTopic and no
 * refresh handling for srlContainer are set here.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class DialogKnowledgeListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ImageView ivBack;

  /**
   * bind sets no adapter or layout manager here; until a caller supplies them, the list shows
   * nothing.
   */
  @NonNull
  public final RecyclerView rvTopic;

  /**
   * A SmartRefreshLayout pull-to-refresh container. bind only checks that it exists and registers
   * no refresh or load callbacks.
   */
  @NonNull
  public final SmartRefreshLayout srlContainer;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvCreate;

  @NonNull
  public final TextView tvTitle;

  private DialogKnowledgeListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull ImageView ivBack, @NonNull RecyclerView rvTopic,
      @NonNull SmartRefreshLayout srlContainer, @NonNull TextView tvConfirm,
      @NonNull TextView tvCreate, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.ivBack = ivBack;
    this.rvTopic = rvTopic;
    this.srlContainer = srlContainer;
    this.tvConfirm = tvConfirm;
    this.tvCreate = tvCreate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogKnowledgeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogKnowledgeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than passed here, so root is always the
    // inflated layout itself.
    View root = inflater.inflate(R.layout.dialog_knowledge_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether attached or not, the same root goes to bind, so both paths yield the same field
    // references.
    return bind(root);
  }

  @NonNull
  public static DialogKnowledgeListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Seven lookups, with id set before each, so a break leaves the failing view's ID for the
      // error message.
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvTopic;
      RecyclerView rvTopic = ViewBindings.findChildViewById(rootView, id);
      if (rvTopic == null) {
        break missingId;
      }

      id = R.id.srlContainer;
      SmartRefreshLayout srlContainer = ViewBindings.findChildViewById(rootView, id);
      if (srlContainer == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvCreate;
      TextView tvCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout at the top of the layout; any other root type
      // throws ClassCastException here.
      return new DialogKnowledgeListBinding((ConstraintLayout) rootView, clBottom, ivBack, rvTopic,
          srlContainer, tvConfirm, tvCreate, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
