/*
 * Gives typed, non-null references to the views of the activity_feed_back layout. Callers either
 * inflate the layout through an inflate method, which hands the new tree to bind, or pass an
 * already inflated tree straight to bind. bind looks up each required child by id in a fixed order
 * and throws on the first one that is absent. An instance therefore exists only when all six
 * children were found.
 */
package com.dalrarix.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.user.R;

public final class ActivityFeedBackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCommit;

  /**
   * Holds the binding that ViewUploadPhotoBinding.bind built from the clUploadPhoto view, not the
   * view itself.
   */
  @NonNull
  public final ViewUploadPhotoBinding clUploadPhoto;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final RecyclerView rvPhoto;

  @NonNull
  public final TextView tvDesCount;

  @NonNull
  public final TextView tvPhotoTitle;

  private ActivityFeedBackBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCommit,
      @NonNull ViewUploadPhotoBinding clUploadPhoto, @NonNull EditText etContent,
      @NonNull RecyclerView rvPhoto, @NonNull TextView tvDesCount, @NonNull TextView tvPhotoTitle) {
    this.rootView = rootView;
    this.btnCommit = btnCommit;
    this.clUploadPhoto = clUploadPhoto;
    this.etContent = etContent;
    this.rvPhoto = rvPhoto;
    this.tvDesCount = tvDesCount;
    this.tvPhotoTitle = tvPhotoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the layout_
    // attributes of the XML root are not turned into layout params, and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach set to false lets the inflater build layout params from
    // parent while leaving the add to this method. Passing true for attachToParent with a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_feed_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedBackBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id before searching, so a break leaves id holding the first missing
    // view. If etContent is absent, btnCommit and clUploadPhoto pass, id is R.id.etContent, and
    // nothing from rvPhoto onward is searched.
    missingId: {
      id = R.id.btnCommit;
      TextView btnCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.clUploadPhoto;
      View clUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (clUploadPhoto == null) {
        break missingId;
      }
      // Runs before etContent is searched, so whatever ViewUploadPhotoBinding.bind does with the
      // found view happens before the remaining four lookups.
      ViewUploadPhotoBinding binding_clUploadPhoto = ViewUploadPhotoBinding.bind(clUploadPhoto);

      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.rvPhoto;
      RecyclerView rvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rvPhoto == null) {
        break missingId;
      }

      id = R.id.tvDesCount;
      TextView tvDesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDesCount == null) {
        break missingId;
      }

      id = R.id.tvPhotoTitle;
      TextView tvPhotoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoTitle == null) {
        break missingId;
      }

      return new ActivityFeedBackBinding((ConstraintLayout) rootView, btnCommit,
          binding_clUploadPhoto, etContent, rvPhoto, tvDesCount, tvPhotoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
