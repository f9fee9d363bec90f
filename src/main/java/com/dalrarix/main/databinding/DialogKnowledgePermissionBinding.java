/*
 * Binds dialog_knowledge_permission, which has fourteen child views under a ConstraintLayout root.
 * These include a RecyclerView, two ConstraintLayout Groups, three SwitchCompat toggles, and
 * several ImageViews and TextViews. Both inflate overloads produce the tree and call bind, which
 * resolves the children in declaration order and throws on the first missing ID. The binding only
 * exposes the views; switch states, list contents and group visibility are left to the code
 * holding it.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogKnowledgePermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind sets no adapter on this list, so it has no items until a caller provides one.
   */
  @NonNull
  public final RecyclerView canViewKnowledgeList;

  @NonNull
  public final ConstraintLayout clContainer;

  /**
   * A ConstraintLayout Group: changing its visibility applies to every view it references, so
   * several views can be shown or hidden with one call.
   */
  @NonNull
  public final Group groupModify;

  /**
   * A second Group, found separately from groupModify; bind does not check which views either one
   * references.
   */
  @NonNull
  public final Group groupView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llPayment;

  /**
   * All three SwitchCompat fields start in whatever checked state the layout declares; bind
   * changes none of them.
   */
  @NonNull
  public final SwitchCompat scDownloadFile;

  @NonNull
  public final SwitchCompat scViewFile;

  @NonNull
  public final SwitchCompat scViewList;

  @NonNull
  public final TextView tvModify;

  @NonNull
  public final TextView tvPayment;

  @NonNull
  public final TextView tvPublish;

  @NonNull
  public final TextView tvView;

  /**
   * Takes all fourteen children in declaration order. Only bind calls it, and only after every
   * lookup returned non-null.
   */
  private DialogKnowledgePermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView canViewKnowledgeList, @NonNull ConstraintLayout clContainer,
      @NonNull Group groupModify, @NonNull Group groupView, @NonNull ImageView ivBack,
      @NonNull ImageView ivClose, @NonNull LinearLayout llPayment,
      @NonNull SwitchCompat scDownloadFile, @NonNull SwitchCompat scViewFile,
      @NonNull SwitchCompat scViewList, @NonNull TextView tvModify, @NonNull TextView tvPayment,
      @NonNull TextView tvPublish, @NonNull TextView tvView) {
    this.rootView = rootView;
    this.canViewKnowledgeList = canViewKnowledgeList;
    this.clContainer = clContainer;
    this.groupModify = groupModify;
    this.groupView = groupView;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.llPayment = llPayment;
    this.scDownloadFile = scDownloadFile;
    this.scViewFile = scViewFile;
    this.scViewList = scViewList;
    this.tvModify = tvModify;
    this.tvPayment = tvPayment;
    this.tvPublish = tvPublish;
    this.tvView = tvView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogKnowledgePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogKnowledgePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. With attachToParent true it must be non-null,
    // because addView below is called on it.
    View root = inflater.inflate(R.layout.dialog_knowledge_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogKnowledgePermissionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The label block lets any failed lookup among the fourteen skip straight to the throw. id
      // is updated before each search, so a missing scViewFile, for example, yields a message
      // naming scViewFile after the eight views before it were already found.
      id = R.id.canViewKnowledgeList;
      RecyclerView canViewKnowledgeList = ViewBindings.findChildViewById(rootView, id);
      if (canViewKnowledgeList == null) {
        break missingId;
      }

      id = R.id.clContainer;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.groupModify;
      // A Group is found by ID like any other child, because it is itself a View subclass placed
      // in the layout.
      Group groupModify = ViewBindings.findChildViewById(rootView, id);
      if (groupModify == null) {
        break missingId;
      }

      id = R.id.groupView;
      Group groupView = ViewBindings.findChildViewById(rootView, id);
      if (groupView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llPayment;
      LinearLayout llPayment = ViewBindings.findChildViewById(rootView, id);
      if (llPayment == null) {
        break missingId;
      }

      id = R.id.scDownloadFile;
      SwitchCompat scDownloadFile = ViewBindings.findChildViewById(rootView, id);
      if (scDownloadFile == null) {
        break missingId;
      }

      id = R.id.scViewFile;
      SwitchCompat scViewFile = ViewBindings.findChildViewById(rootView, id);
      if (scViewFile == null) {
        break missingId;
      }

      id = R.id.scViewList;
      SwitchCompat scViewList = ViewBindings.findChildViewById(rootView, id);
      if (scViewList == null) {
        break missingId;
      }

      id = R.id.tvModify;
      TextView tvModify = ViewBindings.findChildViewById(rootView, id);
      if (tvModify == null) {
        break missingId;
      }

      id = R.id.tvPayment;
      TextView tvPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvPayment == null) {
        break missingId;
      }

      id = R.id.tvPublish;
      TextView tvPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvPublish == null) {
        break missingId;
      }

      id = R.id.tvView;
      TextView tvView = ViewBindings.findChildViewById(rootView, id);
      if (tvView == null) {
        break missingId;
      }

      // Reached only if all fourteen views were found. The cast requires the root element to be a
      // ConstraintLayout.
      return new DialogKnowledgePermissionBinding((ConstraintLayout) rootView, canViewKnowledgeList,
          clContainer, groupModify, groupView, ivBack, ivClose, llPayment, scDownloadFile,
          scViewFile, scViewList, tvModify, tvPayment, tvPublish, tvView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception text carries the name from getResourceName, in package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
