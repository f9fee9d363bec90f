/*
 * Binds the image-options layout to typed view references. inflate builds the tree from
 * R.layout.activity_image_options, attaches it to a parent if asked, and passes it to bind. bind
 * looks up each required child by id in a fixed order. It builds the holder only when every lookup
 * succeeds; otherwise it throws a NullPointerException naming the first id it could not find.
 * Callers show getRoot() as the screen content and reach the input row, the icons and the options
 * list through the public final fields.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ActivityImageOptionsBinding implements ViewBinding {
  /**
   * Private, and returned by getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMicInput;

  @NonNull
  public final ConstraintLayout clTextInput;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCut;

  @NonNull
  public final ImageView ivKeyboard;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final RecyclerView rvOptions;

  private ActivityImageOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMicInput, @NonNull ConstraintLayout clTextInput,
      @NonNull EditText etInput, @NonNull ImageView ivBack, @NonNull ImageView ivClose,
      @NonNull ImageView ivCut, @NonNull ImageView ivKeyboard, @NonNull ImageView ivMic,
      @NonNull ImageView ivPhoto, @NonNull ImageView ivSend, @NonNull RecyclerView rvOptions) {
    this.rootView = rootView;
    this.clMicInput = clMicInput;
    this.clTextInput = clTextInput;
    this.etInput = etInput;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.ivCut = ivCut;
    this.ivKeyboard = ivKeyboard;
    this.ivMic = ivMic;
    this.ivPhoto = ivPhoto;
    this.ivSend = ivSend;
    this.rvOptions = rvOptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created detached and without layout
    // params taken from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent is passed only so it can build matching
    // layout params. When attachToParent is true, parent must be non-null, or the addView call
    // below throws.
    View root = inflater.inflate(R.layout.activity_image_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageOptionsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the id whose
    // lookup just failed, which the message below turns into a name.
    int id;
    missingId: {
      id = R.id.clMicInput;
      // Lookups run in field order and stop at the first miss. For example, if clMicInput is found
      // but clTextInput is not, id is R.id.clTextInput at the break and the nine later lookups
      // never run.
      ConstraintLayout clMicInput = ViewBindings.findChildViewById(rootView, id);
      if (clMicInput == null) {
        break missingId;
      }

      id = R.id.clTextInput;
      ConstraintLayout clTextInput = ViewBindings.findChildViewById(rootView, id);
      if (clTextInput == null) {
        break missingId;
      }

      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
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

      id = R.id.ivCut;
      ImageView ivCut = ViewBindings.findChildViewById(rootView, id);
      if (ivCut == null) {
        break missingId;
      }

      id = R.id.ivKeyboard;
      ImageView ivKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (ivKeyboard == null) {
        break missingId;
      }

      id = R.id.ivMic;
      ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.rvOptions;
      RecyclerView rvOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      // Reached only after all eleven children were found. The cast throws ClassCastException, not
      // the missing-view error, if the layout's root is not a ConstraintLayout.
      return new ActivityImageOptionsBinding((ConstraintLayout) rootView, clMicInput, clTextInput,
          etInput, ivBack, ivClose, ivCut, ivKeyboard, ivMic, ivPhoto, ivSend, rvOptions);
    }
    // getResourceName returns the full package:type/entry name of the failed id, so the message
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
