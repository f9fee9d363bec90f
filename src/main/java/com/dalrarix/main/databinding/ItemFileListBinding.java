/*
 * Gives typed access to the eight children of the item_file_list layout, all under a
 * ConstraintLayout root: a type icon, a progress bar, a radio button and five text views. Both
 * inflate overloads end in bind, which finds each child by ID in field order. bind builds the
 * binding only after every lookup has succeeded. A missing child stops the search and raises a
 * NullPointerException carrying that child's resource name.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemFileListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Bound as RadioButton, so the view with R.id.rbSelect must be that type or a subclass, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final RadioButton rbSelect;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvStop;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUser;

  private ItemFileListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivType,
      @NonNull ProgressBar progressBar, @NonNull RadioButton rbSelect, @NonNull TextView tvSize,
      @NonNull TextView tvStop, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull TextView tvUser) {
    this.rootView = rootView;
    this.ivType = ivType;
    this.progressBar = progressBar;
    this.rbSelect = rbSelect;
    this.tvSize = tvSize;
    this.tvStop = tvStop;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvUser = tvUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and the separate addView call makes attachToParent the only
    // switch. parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileListBinding bind(@NonNull View rootView) {
    int id;
    // These are eight sequential checks. If, say, tvStop and tvUser were both missing, the chain
    // breaks at tvStop first, and only that ID reaches the message.
    missingId: {
      id = R.id.ivType;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rbSelect;
      RadioButton rbSelect = ViewBindings.findChildViewById(rootView, id);
      if (rbSelect == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvStop;
      TextView tvStop = ViewBindings.findChildViewById(rootView, id);
      if (tvStop == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUser;
      TextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      // All eight references are passed to the private constructor in declaration order. This
      // argument order must stay in step with the constructor parameters, because five of them
      // share the TextView type and a swap would still compile.
      return new ItemFileListBinding((ConstraintLayout) rootView, ivType, progressBar, rbSelect,
          tvSize, tvStop, tvTime, tvTitle, tvUser);
    }
    // The resource lookup for the message happens only on failure, so the successful path does no
    // string work.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
