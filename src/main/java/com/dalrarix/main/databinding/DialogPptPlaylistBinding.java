/*
 * Binds the dialog_ppt_playlist tree: two RecyclerViews inside or beside a SmartRefreshLayout, an
 * empty-state LinearLayout, a bottom ConstraintLayout and four TextViews. inflate always ends in
 * bind. bind resolves the nine children in a fixed order and returns a binding only when all are
 * present. Otherwise it throws a NullPointerException whose message carries the resource name of
 * the first missing id. No adapter, listener or refresh handler is attached here.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class DialogPptPlaylistBinding implements ViewBinding {
  /**
   * getRoot hands this out. It is the view passed to bind, cast to ConstraintLayout, so another
   * root type fails in bind with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  /**
   * Declared and cast as TextView, so the view with this id must be a TextView or a subclass,
   * whatever its prefix suggests.
   */
  @NonNull
  public final TextView clSelected;

  @NonNull
  public final LinearLayout llEmpty;

  /**
   * rvPlaylist and rvPptList are separate RecyclerViews with distinct ids; each needs its own
   * adapter set elsewhere, as none is set here.
   */
  @NonNull
  public final RecyclerView rvPlaylist;

  @NonNull
  public final RecyclerView rvPptList;

  /**
   * The refresh container comes from the com.scwang SmartRefreshLayout library; only its reference
   * is held, with no refresh or load listener attached.
   */
  @NonNull
  public final SmartRefreshLayout srlPlaylist;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvSelect;

  private DialogPptPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull TextView clSelected,
      @NonNull LinearLayout llEmpty, @NonNull RecyclerView rvPlaylist,
      @NonNull RecyclerView rvPptList, @NonNull SmartRefreshLayout srlPlaylist,
      @NonNull TextView tvClear, @NonNull TextView tvDelete, @NonNull TextView tvSelect) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.clSelected = clSelected;
    this.llEmpty = llEmpty;
    this.rvPlaylist = rvPlaylist;
    this.rvPptList = rvPptList;
    this.srlPlaylist = srlPlaylist;
    this.tvClear = tvClear;
    this.tvDelete = tvDelete;
    this.tvSelect = tvSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params. Attaching happens below, so
    // attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.dialog_ppt_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptPlaylistBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, and the first null breaks out of this block. For example,
    // if rvPptList is missing, clBottom through rvPlaylist pass and the message ends in
    // id/rvPptList.
    missingId: {
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.clSelected;
      TextView clSelected = ViewBindings.findChildViewById(rootView, id);
      if (clSelected == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.rvPlaylist;
      RecyclerView rvPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (rvPlaylist == null) {
        break missingId;
      }

      id = R.id.rvPptList;
      RecyclerView rvPptList = ViewBindings.findChildViewById(rootView, id);
      if (rvPptList == null) {
        break missingId;
      }

      id = R.id.srlPlaylist;
      // The lookup's generic return is cast to SmartRefreshLayout here; a different class under
      // this id throws ClassCastException instead of breaking out.
      SmartRefreshLayout srlPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (srlPlaylist == null) {
        break missingId;
      }

      id = R.id.tvClear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvSelect;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      // rvPlaylist and rvPptList share a type, as do the four TextViews, so their argument order
      // must mirror the constructor or fields get cross-wired without a compile error.
      return new DialogPptPlaylistBinding((ConstraintLayout) rootView, clBottom, clSelected,
          llEmpty, rvPlaylist, rvPptList, srlPlaylist, tvClear, tvDelete, tvSelect);
    }
    // The id still holds the failed lookup, and getResourceName converts it for the message of the
    // exception below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
