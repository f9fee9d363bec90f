/*
 * Binds the dialog_topic_api layout: close and copy icons, a MarkdownView mvCode, a RecyclerView
 * rvLanguage, a SwitchCompat scActive, and text views tvActive and tvHelpDoc. bind looks up the
 * seven by id, in that order, under the given root, and the private constructor stores them. Both
 * inflate overloads hand their inflated root to bind.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.main.R;

public final class DialogTopicApiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCopy;

  /**
   * MarkdownView comes from the br.ixdavio library; this class only holds the reference and sets
   * no content.
   */
  @NonNull
  public final MarkdownView mvCode;

  @NonNull
  public final RecyclerView rvLanguage;

  /**
   * SwitchCompat is the AppCompat switch; its checked state is neither read nor set here.
   */
  @NonNull
  public final SwitchCompat scActive;

  @NonNull
  public final TextView tvActive;

  @NonNull
  public final TextView tvHelpDoc;

  private DialogTopicApiBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivCopy, @NonNull MarkdownView mvCode, @NonNull RecyclerView rvLanguage,
      @NonNull SwitchCompat scActive, @NonNull TextView tvActive, @NonNull TextView tvHelpDoc) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivCopy = ivCopy;
    this.mvCode = mvCode;
    this.rvLanguage = rvLanguage;
    this.scActive = scActive;
    this.tvActive = tvActive;
    this.tvHelpDoc = tvHelpDoc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicApiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicApiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent, while
    // keeping the layout's root as the value returned for bind.
    View root = inflater.inflate(R.layout.dialog_topic_api, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicApiBinding bind(@NonNull View rootView) {
    int id;
    // One break per lookup jumps past the constructor. id then holds the first of ivClose, ivCopy,
    // mvCode, rvLanguage, scActive, tvActive, tvHelpDoc not found.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.mvCode;
      MarkdownView mvCode = ViewBindings.findChildViewById(rootView, id);
      if (mvCode == null) {
        break missingId;
      }

      id = R.id.rvLanguage;
      RecyclerView rvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguage == null) {
        break missingId;
      }

      id = R.id.scActive;
      // If a view of another class carries the scActive id, the generic lookup's cast fails here
      // with ClassCastException, not with the NullPointerException below.
      SwitchCompat scActive = ViewBindings.findChildViewById(rootView, id);
      if (scActive == null) {
        break missingId;
      }

      id = R.id.tvActive;
      TextView tvActive = ViewBindings.findChildViewById(rootView, id);
      if (tvActive == null) {
        break missingId;
      }

      id = R.id.tvHelpDoc;
      TextView tvHelpDoc = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpDoc == null) {
        break missingId;
      }

      return new DialogTopicApiBinding((ConstraintLayout) rootView, ivClose, ivCopy, mvCode,
          rvLanguage, scActive, tvActive, tvHelpDoc);
    }
    // The thrown NullPointerException carries the resource name, not the numeric id, so logs show
    // which layout entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
