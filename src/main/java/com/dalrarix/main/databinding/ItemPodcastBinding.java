/*
 * Connects the item_podcast layout to a binding that holds its root and fifteen child views. Among
 * these are two FoldMarkdownView fields, a TabLayout and a plain View. inflate creates the layout
 * and passes the root to bind. bind looks up every child by id in the order of the fields and
 * returns a binding only if all of them exist. The first child that is absent stops the search and
 * is named in the exception, so a layout change that drops or renames any of these ids fails at
 * bind time rather than later.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.view.FoldMarkdownView;
import com.dalrarix.main.R;
import com.google.android.material.tabs.TabLayout;

public final class ItemPodcastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final FoldMarkdownView markdownViewGuest;

  @NonNull
  public final TextView introViewExpand;

  @NonNull
  public final TextView guestViewExpand;

  @NonNull
  public final TextView timeViewExpand;

  @NonNull
  public final FoldMarkdownView listMarkdownViewTime;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvManuscript;

  @NonNull
  public final TextView tvMarkdownViewTime;

  @NonNull
  public final TextView tvPlayNum;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTopTag;

  @NonNull
  public final View viewLine;

  /**
   * Only bind calls this private constructor, after every view has been found. As a result, each
   * public field is non-null for the whole life of a binding.
   */
  private ItemPodcastBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivHead,
      @NonNull FoldMarkdownView markdownViewGuest, @NonNull TextView introViewExpand,
      @NonNull TextView guestViewExpand, @NonNull TextView timeViewExpand,
      @NonNull FoldMarkdownView listMarkdownViewTime, @NonNull TabLayout tabLayout,
      @NonNull TextView tvIntro, @NonNull TextView tvManuscript,
      @NonNull TextView tvMarkdownViewTime, @NonNull TextView tvPlayNum, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull TextView tvTopTag, @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.markdownViewGuest = markdownViewGuest;
    this.introViewExpand = introViewExpand;
    this.guestViewExpand = guestViewExpand;
    this.timeViewExpand = timeViewExpand;
    this.listMarkdownViewTime = listMarkdownViewTime;
    this.tabLayout = tabLayout;
    this.tvIntro = tvIntro;
    this.tvManuscript = tvManuscript;
    this.tvMarkdownViewTime = tvMarkdownViewTime;
    this.tvPlayNum = tvPlayNum;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvTopTag = tvTopTag;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPodcastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. The root is attached solely through addView
    // below when attachToParent is true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_podcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPodcastBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the fields and store each id first. If, for example, ivHead
    // exists but markdownViewGuest does not, the break leaves id at R.id.markdownViewGuest, and
    // none of the later thirteen views are searched.
    missingId: {
      id = R.id.ivHead;
      ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.markdownViewGuest;
      // The result is cast to the variable's type. A view with this id that is not a
      // FoldMarkdownView therefore throws ClassCastException rather than taking the missing-view
      // path.
      FoldMarkdownView markdownViewGuest = ViewBindings.findChildViewById(rootView, id);
      if (markdownViewGuest == null) {
        break missingId;
      }

      id = R.id.introViewExpand;
      TextView introViewExpand = ViewBindings.findChildViewById(rootView, id);
      if (introViewExpand == null) {
        break missingId;
      }

      id = R.id.guestViewExpand;
      TextView guestViewExpand = ViewBindings.findChildViewById(rootView, id);
      if (guestViewExpand == null) {
        break missingId;
      }

      id = R.id.timeViewExpand;
      TextView timeViewExpand = ViewBindings.findChildViewById(rootView, id);
      if (timeViewExpand == null) {
        break missingId;
      }

      id = R.id.listMarkdownViewTime;
      FoldMarkdownView listMarkdownViewTime = ViewBindings.findChildViewById(rootView, id);
      if (listMarkdownViewTime == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      // The same typed lookup applies here: the view with this id must be a TabLayout or a
      // subclass of it.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvIntro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tvManuscript;
      TextView tvManuscript = ViewBindings.findChildViewById(rootView, id);
      if (tvManuscript == null) {
        break missingId;
      }

      id = R.id.tvMarkdownViewTime;
      TextView tvMarkdownViewTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkdownViewTime == null) {
        break missingId;
      }

      id = R.id.tvPlayNum;
      TextView tvPlayNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayNum == null) {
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

      id = R.id.tvTopTag;
      TextView tvTopTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTag == null) {
        break missingId;
      }

      id = R.id.viewLine;
      // Declaring viewLine as a plain View accepts any view class with this id. The only way this
      // step can fail is if the id is absent.
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // All fifteen children passed the null checks by this point, and the root is cast to
      // ConstraintLayout. A root of any other type throws ClassCastException here.
      return new ItemPodcastBinding((ConstraintLayout) rootView, ivHead, markdownViewGuest,
          introViewExpand, guestViewExpand, timeViewExpand, listMarkdownViewTime,
          tabLayout, tvIntro, tvManuscript, tvMarkdownViewTime, tvPlayNum, tvTime, tvTitle,
          tvTopTag, viewLine);
    }
    // Only the first missing view is reported. If several are absent, fixing one can reveal the
    // next on the following run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
