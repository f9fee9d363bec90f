/*
 * Binds the fragment_explain layout, a ConstraintLayout holding two ConstraintLayout Group
 * helpers, four ImageViews, a MarkdownView, a RecyclerView, a TextView and a CustomTextView. bind
 * resolves these ten views by ID in a fixed order and throws naming the first ID not found, so a
 * returned binding always has every field set; inflate always finishes through bind.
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
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.main.R;
import com.dalrarix.view.CustomTextView;

public final class FragmentExplainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group; setting its visibility applies to the views it references in the
   * same ConstraintLayout.
   */
  @NonNull
  public final Group groupExplain;

  @NonNull
  public final Group groupSource;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivSource;

  @NonNull
  public final MarkdownView mvContent;

  @NonNull
  public final RecyclerView rvSource;

  @NonNull
  public final TextView tvDate;

  /**
   * Uses the project's CustomTextView type, so the lookup below fails with ClassCastException if
   * the view with this ID is of a different class.
   */
  @NonNull
  public final CustomTextView tvTitle;

  private FragmentExplainBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupExplain,
      @NonNull Group groupSource, @NonNull ImageView ivBack, @NonNull ImageView ivClose,
      @NonNull ImageView ivDelete, @NonNull ImageView ivSource, @NonNull MarkdownView mvContent,
      @NonNull RecyclerView rvSource, @NonNull TextView tvDate, @NonNull CustomTextView tvTitle) {
    this.rootView = rootView;
    this.groupExplain = groupExplain;
    this.groupSource = groupSource;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.ivDelete = ivDelete;
    this.ivSource = ivSource;
    this.mvContent = mvContent;
    this.rvSource = rvSource;
    this.tvDate = tvDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExplainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params since attachToRoot is false; attachment, if
    // requested, is the addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_explain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExplainBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before searching, so a break leaves id pointing at the view that was
    // missing and the message can name it.
    missingId: {
      id = R.id.groupExplain;
      // Groups are real views in the hierarchy, so they are looked up by ID the same way as the
      // visible widgets.
      Group groupExplain = ViewBindings.findChildViewById(rootView, id);
      if (groupExplain == null) {
        break missingId;
      }

      id = R.id.groupSource;
      Group groupSource = ViewBindings.findChildViewById(rootView, id);
      if (groupSource == null) {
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

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivSource;
      ImageView ivSource = ViewBindings.findChildViewById(rootView, id);
      if (ivSource == null) {
        break missingId;
      }

      id = R.id.mvContent;
      MarkdownView mvContent = ViewBindings.findChildViewById(rootView, id);
      if (mvContent == null) {
        break missingId;
      }

      id = R.id.rvSource;
      RecyclerView rvSource = ViewBindings.findChildViewById(rootView, id);
      if (rvSource == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root must be a ConstraintLayout or the
      // cast throws.
      return new FragmentExplainBinding((ConstraintLayout) rootView, groupExplain, groupSource,
          ivBack, ivClose, ivDelete, ivSource, mvContent, rvSource, tvDate, tvTitle);
    }
    // getResourceName yields the full package:type/name form of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
