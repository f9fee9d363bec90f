/*
 * Binds the seven required views of activity_reply_personality to final fields: an EditText, a
 * Material TabLayout, a FrameLayout, an ImageView and three TextViews. inflate creates the view
 * tree and delegates to bind. bind finds each view under the root and throws NullPointerException
 * naming the first absent id; otherwise it returns a binding whose fields are all non-null.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityReplyPersonalityBinding implements ViewBinding {
  /**
   * The layout root, cast in bind to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etPersonality;

  @NonNull
  public final FrameLayout flMulti;

  @NonNull
  public final ImageView ivBack;

  /**
   * A Material Components TabLayout; the lookup assigns to this type, so the view with id
   * tlReplyMode must be a TabLayout.
   */
  @NonNull
  public final TabLayout tlReplyMode;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvExtract;

  @NonNull
  public final TextView tvSave;

  /**
   * Private, so bind is the only creator and every argument has already been null-checked.
   */
  private ActivityReplyPersonalityBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etPersonality, @NonNull FrameLayout flMulti, @NonNull ImageView ivBack,
      @NonNull TabLayout tlReplyMode, @NonNull TextView tvCancel, @NonNull TextView tvExtract,
      @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.etPersonality = etPersonality;
    this.flMulti = flMulti;
    this.ivBack = ivBack;
    this.tlReplyMode = tlReplyMode;
    this.tvCancel = tvCancel;
    this.tvExtract = tvExtract;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReplyPersonalityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater drops the root's layout_ attributes, and the caller attaches
    // the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReplyPersonalityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that this call returns the layout root; attaching, if asked for,
    // happens next.
    View root = inflater.inflate(R.layout.activity_reply_personality, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent would fail here, so pass a parent whenever
      // attaching.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReplyPersonalityBinding bind(@NonNull View rootView) {
    // The last id looked up; the throw after the block reads it.
    int id;
    // Any break skips the return and lands on the throw. findChildViewById searches descendants in
    // child order, so if an id repeats, the first match wins.
    missingId: {
      id = R.id.etPersonality;
      EditText etPersonality = ViewBindings.findChildViewById(rootView, id);
      if (etPersonality == null) {
        break missingId;
      }

      id = R.id.flMulti;
      FrameLayout flMulti = ViewBindings.findChildViewById(rootView, id);
      if (flMulti == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tlReplyMode;
      TabLayout tlReplyMode = ViewBindings.findChildViewById(rootView, id);
      if (tlReplyMode == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvExtract;
      TextView tvExtract = ViewBindings.findChildViewById(rootView, id);
      if (tvExtract == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      return new ActivityReplyPersonalityBinding((ConstraintLayout) rootView, etPersonality,
          flMulti, ivBack, tlReplyMode, tvCancel, tvExtract, tvSave);
    }
    // Resource name of the missing id, for example a string ending in "id/tvExtract" if that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
