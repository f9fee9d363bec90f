/*
 * Binds the dialog_mock_interview layout to twenty-six typed child views held in final fields,
 * including one EditText, two ProgressBars, two RecyclerViews and several views that have a twin
 * whose name ends in 2. Callers use inflate, which builds the tree and passes its root to bind.
 * bind looks up every id in the same order as the fields, returns only when all are present and
 * otherwise throws naming the first absent id. The instance holds view references only; text,
 * progress, adapters and listeners are all set by its users.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogMockInterviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * clFileInfo and clFileInfo2 are separate containers. Likewise ivDelete, ivType, progressBar,
   * tvFileInfo, tvFileName and tvProgress each have a distinct twin ending in 2, resolved through
   * its own id.
   */
  @NonNull
  public final ConstraintLayout clFileInfo;

  @NonNull
  public final ConstraintLayout clFileInfo2;

  /**
   * The only editable view in the binding; its text is read and written by callers, not here.
   */
  @NonNull
  public final EditText etText;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDelete2;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final ImageView ivType2;

  /**
   * Both ProgressBars are found but left at their layout defaults; this class never sets progress
   * or visibility.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBar2;

  /**
   * Neither RecyclerView gets an adapter or layout manager here, so callers must set them before
   * any items can show.
   */
  @NonNull
  public final RecyclerView rvInterviewerStyle;

  @NonNull
  public final RecyclerView rvJob;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEn;

  @NonNull
  public final TextView tvFileInfo;

  @NonNull
  public final TextView tvFileInfo2;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileName2;

  @NonNull
  public final TextView tvJd;

  @NonNull
  public final TextView tvJdPaste;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvProgress2;

  @NonNull
  public final TextView tvResume;

  @NonNull
  public final TextView tvResumePaste;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvZh;

  /**
   * Twenty-six positional arguments, most of them TextView. A swapped pair such as tvFileName and
   * tvFileName2 would compile and silently wire each field to the other's view, so the argument
   * order here and in bind must stay in step with the field list.
   */
  private DialogMockInterviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clFileInfo, @NonNull ConstraintLayout clFileInfo2,
      @NonNull EditText etText, @NonNull ImageView ivBack, @NonNull ImageView ivDelete,
      @NonNull ImageView ivDelete2, @NonNull ImageView ivType, @NonNull ImageView ivType2,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar progressBar2,
      @NonNull RecyclerView rvInterviewerStyle, @NonNull RecyclerView rvJob,
      @NonNull TextView tvCancel, @NonNull TextView tvEn, @NonNull TextView tvFileInfo,
      @NonNull TextView tvFileInfo2, @NonNull TextView tvFileName, @NonNull TextView tvFileName2,
      @NonNull TextView tvJd, @NonNull TextView tvJdPaste, @NonNull TextView tvProgress,
      @NonNull TextView tvProgress2, @NonNull TextView tvResume, @NonNull TextView tvResumePaste,
      @NonNull TextView tvSave, @NonNull TextView tvZh) {
    this.rootView = rootView;
    this.clFileInfo = clFileInfo;
    this.clFileInfo2 = clFileInfo2;
    this.etText = etText;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.ivDelete2 = ivDelete2;
    this.ivType = ivType;
    this.ivType2 = ivType2;
    this.progressBar = progressBar;
    this.progressBar2 = progressBar2;
    this.rvInterviewerStyle = rvInterviewerStyle;
    this.rvJob = rvJob;
    this.tvCancel = tvCancel;
    this.tvEn = tvEn;
    this.tvFileInfo = tvFileInfo;
    this.tvFileInfo2 = tvFileInfo2;
    this.tvFileName = tvFileName;
    this.tvFileName2 = tvFileName2;
    this.tvJd = tvJd;
    this.tvJdPaste = tvJdPaste;
    this.tvProgress = tvProgress;
    this.tvProgress2 = tvProgress2;
    this.tvResume = tvResume;
    this.tvResumePaste = tvResumePaste;
    this.tvSave = tvSave;
    this.tvZh = tvZh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMockInterviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for a detached root, placed afterward by the caller, for example as dialog
    // content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMockInterviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the layout root, not parent, is returned for bind, while a
    // non-null parent still shapes the root's layout params. When attachToParent is true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_mock_interview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMockInterviewBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the message after the block can name it.
    int id;
    // Twenty-six lookups in field order; the first null breaks out of this block, so later views
    // are never searched and the constructor is skipped.
    missingId: {
      id = R.id.clFileInfo;
      ConstraintLayout clFileInfo = ViewBindings.findChildViewById(rootView, id);
      if (clFileInfo == null) {
        break missingId;
      }

      id = R.id.clFileInfo2;
      ConstraintLayout clFileInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (clFileInfo2 == null) {
        break missingId;
      }

      // etText is required like every other view here; a layout without it fails at this lookup
      // before any ImageView is checked.
      id = R.id.etText;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivDelete2;
      ImageView ivDelete2 = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete2 == null) {
        break missingId;
      }

      id = R.id.ivType;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.ivType2;
      ImageView ivType2 = ViewBindings.findChildViewById(rootView, id);
      if (ivType2 == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.rvInterviewerStyle;
      RecyclerView rvInterviewerStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvInterviewerStyle == null) {
        break missingId;
      }

      id = R.id.rvJob;
      RecyclerView rvJob = ViewBindings.findChildViewById(rootView, id);
      if (rvJob == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvEn;
      TextView tvEn = ViewBindings.findChildViewById(rootView, id);
      if (tvEn == null) {
        break missingId;
      }

      id = R.id.tvFileInfo;
      TextView tvFileInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFileInfo == null) {
        break missingId;
      }

      id = R.id.tvFileInfo2;
      TextView tvFileInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFileInfo2 == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvFileName2;
      TextView tvFileName2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName2 == null) {
        break missingId;
      }

      id = R.id.tvJd;
      TextView tvJd = ViewBindings.findChildViewById(rootView, id);
      if (tvJd == null) {
        break missingId;
      }

      id = R.id.tvJdPaste;
      TextView tvJdPaste = ViewBindings.findChildViewById(rootView, id);
      if (tvJdPaste == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvProgress2;
      TextView tvProgress2 = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress2 == null) {
        break missingId;
      }

      id = R.id.tvResume;
      TextView tvResume = ViewBindings.findChildViewById(rootView, id);
      if (tvResume == null) {
        break missingId;
      }

      id = R.id.tvResumePaste;
      TextView tvResumePaste = ViewBindings.findChildViewById(rootView, id);
      if (tvResumePaste == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvZh;
      TextView tvZh = ViewBindings.findChildViewById(rootView, id);
      if (tvZh == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new DialogMockInterviewBinding((ConstraintLayout) rootView, clFileInfo, clFileInfo2,
          etText, ivBack, ivDelete, ivDelete2, ivType, ivType2, progressBar, progressBar2,
          rvInterviewerStyle, rvJob, tvCancel, tvEn, tvFileInfo, tvFileInfo2, tvFileName,
          tvFileName2, tvJd, tvJdPaste, tvProgress, tvProgress2, tvResume, tvResumePaste, tvSave,
          tvZh);
    }
    // For example, a layout lacking both tvJd and tvZh fails at tvJd, the earlier of the two, and
    // the message carries its package:id/entry name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
