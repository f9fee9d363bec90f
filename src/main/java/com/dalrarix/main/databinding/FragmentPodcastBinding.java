/*
 * Binds the fragment_podcast layout: a ConstraintLayout root with sixteen children. These include
 * a header view passed through IncludePodcastHeaderBinding.bind, an HtmlTextView, a
 * ConstraintLayout Group, a TabLayout, and several image, linear and text views. The inflate
 * methods create the tree and pass the root to bind. bind resolves each child by ID in a fixed
 * order, then either builds the binding or throws, naming the first ID it could not find.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.dalrarix.view.HtmlTextView;
import com.google.android.material.tabs.TabLayout;

public final class FragmentPodcastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the result of IncludePodcastHeaderBinding.bind on the view under R.id.clHeader, not that
   * view itself.
   */
  @NonNull
  public final IncludePodcastHeaderBinding clHeader;

  @NonNull
  public final HtmlTextView glvContent;

  /**
   * A ConstraintLayout Group sets visibility and elevation for the views it references and draws
   * nothing itself. It is still found by ID like any other child, so it must be present for bind
   * to succeed.
   */
  @NonNull
  public final Group groupHead;

  @NonNull
  public final ImageView ivExpand;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llManuscript;

  @NonNull
  public final LinearLayout llPlayNum;

  @NonNull
  public final TabLayout tlTab;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvPlayNum;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTopTag;

  /**
   * Only bind calls this private constructor, after all sixteen lookups have returned non-null
   * views.
   */
  private FragmentPodcastBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludePodcastHeaderBinding clHeader, @NonNull HtmlTextView glvContent,
      @NonNull Group groupHead, @NonNull ImageView ivExpand, @NonNull ImageView ivHead,
      @NonNull ImageView ivIcon, @NonNull LinearLayout llManuscript,
      @NonNull LinearLayout llPlayNum, @NonNull TabLayout tlTab, @NonNull TextView tvContent,
      @NonNull TextView tvDate, @NonNull TextView tvDuration, @NonNull TextView tvPlayNum,
      @NonNull TextView tvSource, @NonNull TextView tvTitle, @NonNull TextView tvTopTag) {
    this.rootView = rootView;
    this.clHeader = clHeader;
    this.glvContent = glvContent;
    this.groupHead = groupHead;
    this.ivExpand = ivExpand;
    this.ivHead = ivHead;
    this.ivIcon = ivIcon;
    this.llManuscript = llManuscript;
    this.llPlayNum = llPlayNum;
    this.tlTab = tlTab;
    this.tvContent = tvContent;
    this.tvDate = tvDate;
    this.tvDuration = tvDuration;
    this.tvPlayNum = tvPlayNum;
    this.tvSource = tvSource;
    this.tvTitle = tvTitle;
    this.tvTopTag = tvTopTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPodcastBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false, so the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout parameters. Adding is left to the addView below, which
    // assumes parent is non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_podcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPodcastBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored in id before its lookup, so a null result breaks out with the missing ID
    // already set. For example, if tlTab is missing, the eight lookups before it succeed, id is
    // left as R.id.tlTab, and the break skips straight past the return.
    missingId: {
      id = R.id.clHeader;
      // Fetched as a plain View because it is only passed on to IncludePodcastHeaderBinding.bind.
      View clHeader = ViewBindings.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }
      // This is built before the other children are checked, so a later missing ID throws after
      // this nested binding has already been made.
      IncludePodcastHeaderBinding binding_clHeader = IncludePodcastHeaderBinding.bind(clHeader);

      id = R.id.glvContent;
      HtmlTextView glvContent = ViewBindings.findChildViewById(rootView, id);
      if (glvContent == null) {
        break missingId;
      }

      id = R.id.groupHead;
      // Found by the same generic lookup as the other views, so a view that is not a Group under
      // this ID would throw ClassCastException at this assignment.
      Group groupHead = ViewBindings.findChildViewById(rootView, id);
      if (groupHead == null) {
        break missingId;
      }

      id = R.id.ivExpand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.ivHead;
      ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.llManuscript;
      LinearLayout llManuscript = ViewBindings.findChildViewById(rootView, id);
      if (llManuscript == null) {
        break missingId;
      }

      id = R.id.llPlayNum;
      LinearLayout llPlayNum = ViewBindings.findChildViewById(rootView, id);
      if (llPlayNum == null) {
        break missingId;
      }

      id = R.id.tlTab;
      TabLayout tlTab = ViewBindings.findChildViewById(rootView, id);
      if (tlTab == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvPlayNum;
      TextView tvPlayNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayNum == null) {
        break missingId;
      }

      id = R.id.tvSource;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTopTag;
      TextView tvTopTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTag == null) {
        break missingId;
      }

      // The nested header binding takes clHeader's place in the constructor. The cast of the root
      // throws ClassCastException if the layout's top element is not a ConstraintLayout.
      return new FragmentPodcastBinding((ConstraintLayout) rootView, binding_clHeader, glvContent,
          groupHead, ivExpand, ivHead, ivIcon, llManuscript, llPlayNum, tlTab, tvContent, tvDate,
          tvDuration, tvPlayNum, tvSource, tvTitle, tvTopTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers need no try block. It surfaces at inflate or bind
    // time, before any field can be read.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
