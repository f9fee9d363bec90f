/*
 * Binds the eleven child views of dialog_ppt_learn_intro (two FrameLayouts, an ImageView and eight
 * TextViews) to final fields, with a ConstraintLayout as root. inflate inflates the layout and
 * passes its root to bind. bind resolves the ids in order and throws, naming the first one it
 * cannot find; otherwise it calls the private constructor. It holds no nested bindings, though it
 * uses the flIntro, flTitle and tvIntro ids that DialogPptIntroBinding also looks up.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptLearnIntroBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flIntro;

  @NonNull
  public final FrameLayout flTitle;

  /**
   * ivCover is the only ImageView; apart from the two FrameLayouts, every other required child is
   * a TextView.
   */
  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvAddBookShelf;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvGoPpt;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvPpt;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private DialogPptLearnIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flIntro, @NonNull FrameLayout flTitle, @NonNull ImageView ivCover,
      @NonNull TextView tvAddBookShelf, @NonNull TextView tvAuthor, @NonNull TextView tvCancel,
      @NonNull TextView tvGoPpt, @NonNull TextView tvIntro, @NonNull TextView tvPpt,
      @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flIntro = flIntro;
    this.flTitle = flTitle;
    this.ivCover = ivCover;
    this.tvAddBookShelf = tvAddBookShelf;
    this.tvAuthor = tvAuthor;
    this.tvCancel = tvCancel;
    this.tvGoPpt = tvGoPpt;
    this.tvIntro = tvIntro;
    this.tvPpt = tvPpt;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptLearnIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptLearnIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached; a parent, if any, only supplies layout params for the
    // root.
    View root = inflater.inflate(R.layout.dialog_ppt_learn_intro, parent, false);
    if (attachToParent) {
      // Explicit attachment; with a null parent this throws NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptLearnIntroBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the failure path can read which lookup was running
    // when it broke.
    int id;
    missingId: {
      id = R.id.flIntro;
      // Each assignment casts the generic lookup result to the declared type; a view of another
      // class under the id throws ClassCastException.
      FrameLayout flIntro = ViewBindings.findChildViewById(rootView, id);
      if (flIntro == null) {
        break missingId;
      }

      id = R.id.flTitle;
      FrameLayout flTitle = ViewBindings.findChildViewById(rootView, id);
      if (flTitle == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvAddBookShelf;
      TextView tvAddBookShelf = ViewBindings.findChildViewById(rootView, id);
      if (tvAddBookShelf == null) {
        break missingId;
      }

      id = R.id.tvAuthor;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvGoPpt;
      TextView tvGoPpt = ViewBindings.findChildViewById(rootView, id);
      if (tvGoPpt == null) {
        break missingId;
      }

      id = R.id.tvIntro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tvPpt;
      TextView tvPpt = ViewBindings.findChildViewById(rootView, id);
      if (tvPpt == null) {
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

      // All eleven views were found; the root must be a ConstraintLayout for this cast.
      return new DialogPptLearnIntroBinding((ConstraintLayout) rootView, flIntro, flTitle, ivCover,
          tvAddBookShelf, tvAuthor, tvCancel, tvGoPpt, tvIntro, tvPpt, tvTime, tvTitle);
    }
    // Example: if flIntro through tvAddBookShelf exist but tvAuthor does not, the break leaves id
    // as R.id.tvAuthor, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so a layout lacking any of these ids fails at
    // bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
