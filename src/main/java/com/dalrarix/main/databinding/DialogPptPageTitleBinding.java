/*
 * Binds the dialog_ppt_page_title tree: two LinearLayouts, a RecyclerView, two TextViews and a
 * plain top View under a ConstraintLayout root. Callers inflate through either overload or bind an
 * existing view directly. In both cases bind checks the six children in a fixed order and throws
 * on the first missing one. The binding only stores references; it sets no adapter, text or
 * listener.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptPageTitleBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the cast in bind requires a ConstraintLayout root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llItems;

  @NonNull
  public final LinearLayout llTitle;

  /**
   * Only the reference is kept; no adapter or layout manager is set in this class, so the list
   * stays empty until a caller sets one.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as View, so any view class carrying this id satisfies the lookup and no cast can fail
   * for it.
   */
  @NonNull
  public final View viewTop;

  private DialogPptPageTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llItems, @NonNull LinearLayout llTitle,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvPage, @NonNull TextView tvTitle,
      @NonNull View viewTop) {
    this.rootView = rootView;
    this.llItems = llItems;
    this.llTitle = llTitle;
    this.recyclerView = recyclerView;
    this.tvPage = tvPage;
    this.tvTitle = tvTitle;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptPageTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptPageTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from parent; attaching is done below by hand, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ppt_page_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptPageTitleBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup and read after a break, so the exception names the first
    // child found missing. For example, with recyclerView absent, llItems and llTitle pass and the
    // message ends in id/recyclerView.
    missingId: {
      id = R.id.llItems;
      LinearLayout llItems = ViewBindings.findChildViewById(rootView, id);
      if (llItems == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The generic result is cast to RecyclerView at this assignment; a different view class with
      // this id throws ClassCastException.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvPage;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewTop;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // llItems and llTitle share a type, as do tvPage and tvTitle; reordering those arguments
      // compiles but cross-wires the fields.
      return new DialogPptPageTitleBinding((ConstraintLayout) rootView, llItems, llTitle,
          recyclerView, tvPage, tvTitle, viewTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than null returned, so no caller ever sees a binding
    // with a missing field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
