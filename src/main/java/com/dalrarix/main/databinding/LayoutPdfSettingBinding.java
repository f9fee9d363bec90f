/*
 * Gives typed access to the views of the layout_pdf_setting layout, whose root must be a
 * ConstraintLayout. The inflate methods create the tree and hand it to bind, and bind can also
 * wrap a root inflated elsewhere. bind requires 31 views, 16 ConstraintLayouts, four ImageViews,
 * eight TextViews, a divider View, a LinearLayout and a SwitchCompat, and it throws on the first
 * one missing. Three further views, transSwtich, hightlightSwtich and ntdScroll, are found in the
 * constructor with findViewById instead. They are not checked, so only the 31 are guaranteed when
 * bind returns.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

/**
 * Holds 34 public view fields plus the private root. 31 come from bind's checked lookups, and
 * three are set in the constructor.
 */
public final class LayoutPdfSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clChat;

  @NonNull
  public final ConstraintLayout clDownload;

  @NonNull
  public final ConstraintLayout clFileInfo;

  @NonNull
  public final ConstraintLayout clHighlight;

  @NonNull
  public final ConstraintLayout clMl;

  @NonNull
  public final ConstraintLayout clMove;

  @NonNull
  public final ConstraintLayout clMoveTopic;

  @NonNull
  public final ConstraintLayout clReader;

  @NonNull
  public final ConstraintLayout clRename;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final ConstraintLayout clSetting;

  @NonNull
  public final ConstraintLayout clShare;

  @NonNull
  public final ConstraintLayout clTime;

  @NonNull
  public final ConstraintLayout clTransSetting;

  @NonNull
  public final ConstraintLayout clTransSwitch;

  @NonNull
  public final ConstraintLayout clTs;

  @NonNull
  public final ImageView ivChevron;

  @NonNull
  public final ImageView ivMove;

  @NonNull
  public final ImageView ivMoveTopic;

  @NonNull
  public final ImageView ivPdfType;

  @NonNull
  public final View lineAuthor;

  @NonNull
  public final LinearLayout llAuthor;

  /**
   * One of the 31 views checked in bind. A missing scReader makes bind throw, unlike the two
   * switch fields filled in the constructor.
   */
  @NonNull
  public final SwitchCompat scReader;

  @NonNull
  public final TextView tvFileAuthor;

  @NonNull
  public final TextView tvFileTime;

  @NonNull
  public final TextView tvMove;

  @NonNull
  public final TextView tvMoveTopic;

  @NonNull
  public final TextView tvPdfSource;

  @NonNull
  public final TextView tvPdfTitle;

  @NonNull
  public final TextView tvTopicName;

  @NonNull
  public final TextView tvTransSettingNext;

  /**
   * Filled in by the constructor's own findViewById call rather than by bind. A layout without
   * this ID does not fail bind and leaves the field null.
   */
  @NonNull
  public final SwitchCompat transSwtich;

  /**
   * Set by the constructor the same way as transSwtich, so bind does not check for it and it is
   * null if the ID is absent.
   */
  @NonNull
  public final SwitchCompat hightlightSwtich;

  /**
   * Set in the constructor rather than bind. Its type is written fully qualified because
   * NestedScrollView is not imported.
   */
  @NonNull
  public final androidx.core.widget.NestedScrollView ntdScroll;

  /**
   * Private, so instances come only from bind. It takes the 31 views bind has checked and looks up
   * the remaining three itself.
   */
  private LayoutPdfSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clChat, @NonNull ConstraintLayout clDownload,
      @NonNull ConstraintLayout clFileInfo, @NonNull ConstraintLayout clHighlight,
      @NonNull ConstraintLayout clMl, @NonNull ConstraintLayout clMove,
      @NonNull ConstraintLayout clMoveTopic, @NonNull ConstraintLayout clReader,
      @NonNull ConstraintLayout clRename, @NonNull ConstraintLayout clSearch,
      @NonNull ConstraintLayout clSetting, @NonNull ConstraintLayout clShare,
      @NonNull ConstraintLayout clTime, @NonNull ConstraintLayout clTransSetting,
      @NonNull ConstraintLayout clTransSwitch, @NonNull ConstraintLayout clTs,
      @NonNull ImageView ivChevron, @NonNull ImageView ivMove, @NonNull ImageView ivMoveTopic,
      @NonNull ImageView ivPdfType, @NonNull View lineAuthor, @NonNull LinearLayout llAuthor,
      @NonNull SwitchCompat scReader, @NonNull TextView tvFileAuthor, @NonNull TextView tvFileTime,
      @NonNull TextView tvMove, @NonNull TextView tvMoveTopic, @NonNull TextView tvPdfSource,
      @NonNull TextView tvPdfTitle, @NonNull TextView tvTopicName,
      @NonNull TextView tvTransSettingNext) {
    this.rootView = rootView;
    // findViewById searches the root and all its descendants and returns null when no view
    // matches. The result is assigned without a check, and a view of another class under this ID
    // throws ClassCastException.
    this.transSwtich = rootView.findViewById(R.id.transSwtich);
    // Same lookup as above, with no check for null.
    this.hightlightSwtich = rootView.findViewById(R.id.hightlightSwtich);
    // Same unchecked lookup. The field stays null if the layout has no ntdScroll ID.
    this.ntdScroll = rootView.findViewById(R.id.ntdScroll);
    // The remaining 31 assignments store views that bind has already confirmed are non-null.
    this.clChat = clChat;
    this.clDownload = clDownload;
    this.clFileInfo = clFileInfo;
    this.clHighlight = clHighlight;
    this.clMl = clMl;
    this.clMove = clMove;
    this.clMoveTopic = clMoveTopic;
    this.clReader = clReader;
    this.clRename = clRename;
    this.clSearch = clSearch;
    this.clSetting = clSetting;
    this.clShare = clShare;
    this.clTime = clTime;
    this.clTransSetting = clTransSetting;
    this.clTransSwitch = clTransSwitch;
    this.clTs = clTs;
    this.ivChevron = ivChevron;
    this.ivMove = ivMove;
    this.ivMoveTopic = ivMoveTopic;
    this.ivPdfType = ivPdfType;
    this.lineAuthor = lineAuthor;
    this.llAuthor = llAuthor;
    this.scReader = scReader;
    this.tvFileAuthor = tvFileAuthor;
    this.tvFileTime = tvFileTime;
    this.tvMove = tvMove;
    this.tvMoveTopic = tvMoveTopic;
    this.tvPdfSource = tvPdfSource;
    this.tvPdfTitle = tvPdfTitle;
    this.tvTopicName = tvTopicName;
    this.tvTransSettingNext = tvTransSettingNext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPdfSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to provide layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPdfSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when parent is given. parent then only supplies layout params,
    // and attaching is done by the addView branch.
    View root = inflater.inflate(R.layout.layout_pdf_setting, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPdfSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each of the 31 steps stores the ID before its lookup, so breaking out of this labeled block
    // leaves id on the first view that was not found. For example, if the 16 ConstraintLayouts are
    // found but ivChevron is not, the message names ivChevron and the 14 later lookups never run.
    missingId: {
      // The lookups run in the order the fields are declared: the ConstraintLayouts first, then
      // the ImageViews, the divider, the LinearLayout, the switch and finally the TextViews.
      id = R.id.clChat;
      ConstraintLayout clChat = ViewBindings.findChildViewById(rootView, id);
      if (clChat == null) {
        break missingId;
      }

      id = R.id.clDownload;
      ConstraintLayout clDownload = ViewBindings.findChildViewById(rootView, id);
      if (clDownload == null) {
        break missingId;
      }

      id = R.id.clFileInfo;
      ConstraintLayout clFileInfo = ViewBindings.findChildViewById(rootView, id);
      if (clFileInfo == null) {
        break missingId;
      }

      id = R.id.clHighlight;
      ConstraintLayout clHighlight = ViewBindings.findChildViewById(rootView, id);
      if (clHighlight == null) {
        break missingId;
      }

      id = R.id.clMl;
      ConstraintLayout clMl = ViewBindings.findChildViewById(rootView, id);
      if (clMl == null) {
        break missingId;
      }

      id = R.id.clMove;
      ConstraintLayout clMove = ViewBindings.findChildViewById(rootView, id);
      if (clMove == null) {
        break missingId;
      }

      id = R.id.clMoveTopic;
      ConstraintLayout clMoveTopic = ViewBindings.findChildViewById(rootView, id);
      if (clMoveTopic == null) {
        break missingId;
      }

      id = R.id.clReader;
      ConstraintLayout clReader = ViewBindings.findChildViewById(rootView, id);
      if (clReader == null) {
        break missingId;
      }

      id = R.id.clRename;
      ConstraintLayout clRename = ViewBindings.findChildViewById(rootView, id);
      if (clRename == null) {
        break missingId;
      }

      id = R.id.clSearch;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.clSetting;
      ConstraintLayout clSetting = ViewBindings.findChildViewById(rootView, id);
      if (clSetting == null) {
        break missingId;
      }

      id = R.id.clShare;
      ConstraintLayout clShare = ViewBindings.findChildViewById(rootView, id);
      if (clShare == null) {
        break missingId;
      }

      id = R.id.clTime;
      ConstraintLayout clTime = ViewBindings.findChildViewById(rootView, id);
      if (clTime == null) {
        break missingId;
      }

      id = R.id.clTransSetting;
      ConstraintLayout clTransSetting = ViewBindings.findChildViewById(rootView, id);
      if (clTransSetting == null) {
        break missingId;
      }

      id = R.id.clTransSwitch;
      ConstraintLayout clTransSwitch = ViewBindings.findChildViewById(rootView, id);
      if (clTransSwitch == null) {
        break missingId;
      }

      id = R.id.clTs;
      ConstraintLayout clTs = ViewBindings.findChildViewById(rootView, id);
      if (clTs == null) {
        break missingId;
      }

      id = R.id.ivChevron;
      ImageView ivChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivChevron == null) {
        break missingId;
      }

      id = R.id.ivMove;
      ImageView ivMove = ViewBindings.findChildViewById(rootView, id);
      if (ivMove == null) {
        break missingId;
      }

      id = R.id.ivMoveTopic;
      ImageView ivMoveTopic = ViewBindings.findChildViewById(rootView, id);
      if (ivMoveTopic == null) {
        break missingId;
      }

      id = R.id.ivPdfType;
      ImageView ivPdfType = ViewBindings.findChildViewById(rootView, id);
      if (ivPdfType == null) {
        break missingId;
      }

      // lineAuthor is typed as a plain View, so any view class under this ID passes the
      // assignment.
      id = R.id.lineAuthor;
      View lineAuthor = ViewBindings.findChildViewById(rootView, id);
      if (lineAuthor == null) {
        break missingId;
      }

      id = R.id.llAuthor;
      LinearLayout llAuthor = ViewBindings.findChildViewById(rootView, id);
      if (llAuthor == null) {
        break missingId;
      }

      // findChildViewById is generic, so this assignment casts to SwitchCompat. A view of another
      // class under this ID throws ClassCastException rather than breaking out.
      id = R.id.scReader;
      SwitchCompat scReader = ViewBindings.findChildViewById(rootView, id);
      if (scReader == null) {
        break missingId;
      }

      id = R.id.tvFileAuthor;
      TextView tvFileAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvFileAuthor == null) {
        break missingId;
      }

      id = R.id.tvFileTime;
      TextView tvFileTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFileTime == null) {
        break missingId;
      }

      id = R.id.tvMove;
      TextView tvMove = ViewBindings.findChildViewById(rootView, id);
      if (tvMove == null) {
        break missingId;
      }

      id = R.id.tvMoveTopic;
      TextView tvMoveTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvMoveTopic == null) {
        break missingId;
      }

      id = R.id.tvPdfSource;
      TextView tvPdfSource = ViewBindings.findChildViewById(rootView, id);
      if (tvPdfSource == null) {
        break missingId;
      }

      id = R.id.tvPdfTitle;
      TextView tvPdfTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPdfTitle == null) {
        break missingId;
      }

      id = R.id.tvTopicName;
      TextView tvTopicName = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicName == null) {
        break missingId;
      }

      // The last required lookup. Reaching the return below means all 31 views were found.
      id = R.id.tvTransSettingNext;
      TextView tvTransSettingNext = ViewBindings.findChildViewById(rootView, id);
      if (tvTransSettingNext == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      // The 31 arguments match the constructor's parameter order one for one.
      return new LayoutPdfSettingBinding((ConstraintLayout) rootView, clChat, clDownload,
          clFileInfo, clHighlight, clMl, clMove, clMoveTopic, clReader, clRename, clSearch,
          clSetting, clShare, clTime, clTransSetting, clTransSwitch, clTs, ivChevron, ivMove,
          ivMoveTopic, ivPdfType, lineAuthor, llAuthor, scReader, tvFileAuthor, tvFileTime, tvMove,
          tvMoveTopic, tvPdfSource, tvPdfTitle, tvTopicName, tvTransSettingNext);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException to report the missing view. Only the first gap is named, so a
    // layout missing several views shows only one per failed call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
