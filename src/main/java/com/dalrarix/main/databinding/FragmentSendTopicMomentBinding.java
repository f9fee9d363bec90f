/*
 * Binds the fragment_send_topic_moment layout to nineteen typed, final fields so that fragment
 * code can reach its named child views without looking them up again. inflate builds the view tree
 * and passes its root to bind. bind looks up each child by id in a fixed order and calls the
 * private constructor only when every lookup succeeds. A binding refers to one inflated tree, so a
 * new tree needs a new binding. If any listed id is missing from the layout, bind throws a
 * NullPointerException that names that id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class FragmentSendTopicMomentBinding implements ViewBinding {
  /**
   * Root of the inflated tree, reachable only through getRoot. bind casts the root to
   * ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is non-null once the object exists, because bind refuses to construct
   * it if any lookup returns null. All of them point into the tree under rootView.
   */
  @NonNull
  public final ConstraintLayout clFile;

  @NonNull
  public final ConstraintLayout clPptThumb;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final FrameLayout flCamera;

  @NonNull
  public final FrameLayout flPic;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPptClose;

  @NonNull
  public final ImageView ivPptThumb;

  @NonNull
  public final RecyclerView rvPhoto;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvConnectFile;

  @NonNull
  public final TextView tvLock;

  @NonNull
  public final TextView tvLockQuestion;

  @NonNull
  public final TextView tvPptTitle;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvToConnect;

  @NonNull
  public final View viewBottomLine;

  @NonNull
  public final View viewLine;

  /**
   * Private so that instances come only from bind, which has already checked every argument. The
   * constructor only stores the references and checks nothing itself.
   */
  private FragmentSendTopicMomentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clFile, @NonNull ConstraintLayout clPptThumb,
      @NonNull EditText etContent, @NonNull FrameLayout flCamera, @NonNull FrameLayout flPic,
      @NonNull ImageView ivBack, @NonNull ImageView ivPptClose, @NonNull ImageView ivPptThumb,
      @NonNull RecyclerView rvPhoto, @NonNull TextView tvAddress, @NonNull TextView tvConnectFile,
      @NonNull TextView tvLock, @NonNull TextView tvLockQuestion, @NonNull TextView tvPptTitle,
      @NonNull TextView tvSend, @NonNull TextView tvTitle, @NonNull TextView tvToConnect,
      @NonNull View viewBottomLine, @NonNull View viewLine) {
    this.rootView = rootView;
    this.clFile = clFile;
    this.clPptThumb = clPptThumb;
    this.etContent = etContent;
    this.flCamera = flCamera;
    this.flPic = flPic;
    this.ivBack = ivBack;
    this.ivPptClose = ivPptClose;
    this.ivPptThumb = ivPptThumb;
    this.rvPhoto = rvPhoto;
    this.tvAddress = tvAddress;
    this.tvConnectFile = tvConnectFile;
    this.tvLock = tvLock;
    this.tvLockQuestion = tvLockQuestion;
    this.tvPptTitle = tvPptTitle;
    this.tvSend = tvSend;
    this.tvTitle = tvTitle;
    this.tvToConnect = tvToConnect;
    this.viewBottomLine = viewBottomLine;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that bind received, which is the top of the tree the fields point
    // into.
    return rootView;
  }

  @NonNull
  public static FragmentSendTopicMomentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSendTopicMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params for parent
    // while still returning the layout's own root. bind needs that root, not parent, to find the
    // children.
    View root = inflater.inflate(R.layout.fragment_send_topic_moment, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendTopicMomentBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    // Each lookup breaks out of this block on null, which skips the return and falls through to
    // the throw. Lookups stop at the first miss, so only one id is reported even when several are
    // absent. For example, if tvLock is absent, id equals R.id.tvLock at the break, and the
    // message names it.
    missingId: {
      id = R.id.clFile;
      // findChildViewById searches below rootView and returns null when no view there carries the
      // id.
      ConstraintLayout clFile = ViewBindings.findChildViewById(rootView, id);
      if (clFile == null) {
        break missingId;
      }

      id = R.id.clPptThumb;
      ConstraintLayout clPptThumb = ViewBindings.findChildViewById(rootView, id);
      if (clPptThumb == null) {
        break missingId;
      }

      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.flCamera;
      FrameLayout flCamera = ViewBindings.findChildViewById(rootView, id);
      if (flCamera == null) {
        break missingId;
      }

      id = R.id.flPic;
      FrameLayout flPic = ViewBindings.findChildViewById(rootView, id);
      if (flPic == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivPptClose;
      ImageView ivPptClose = ViewBindings.findChildViewById(rootView, id);
      if (ivPptClose == null) {
        break missingId;
      }

      id = R.id.ivPptThumb;
      ImageView ivPptThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivPptThumb == null) {
        break missingId;
      }

      id = R.id.rvPhoto;
      RecyclerView rvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rvPhoto == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvConnectFile;
      TextView tvConnectFile = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectFile == null) {
        break missingId;
      }

      id = R.id.tvLock;
      TextView tvLock = ViewBindings.findChildViewById(rootView, id);
      if (tvLock == null) {
        break missingId;
      }

      id = R.id.tvLockQuestion;
      TextView tvLockQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvLockQuestion == null) {
        break missingId;
      }

      id = R.id.tvPptTitle;
      TextView tvPptTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPptTitle == null) {
        break missingId;
      }

      id = R.id.tvSend;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvToConnect;
      TextView tvToConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvToConnect == null) {
        break missingId;
      }

      id = R.id.viewBottomLine;
      View viewBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomLine == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups found a view. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new FragmentSendTopicMomentBinding((ConstraintLayout) rootView, clFile, clPptThumb,
          etContent, flCamera, flPic, ivBack, ivPptClose, ivPptThumb, rvPhoto, tvAddress,
          tvConnectFile, tvLock, tvLockQuestion, tvPptTitle, tvSend, tvTitle, tvToConnect,
          viewBottomLine, viewLine);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
