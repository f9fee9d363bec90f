/*
 * Binds the layout_share_topic_img resource to a holder for twenty-five child views under a
 * ConstraintLayout root. They are three ConstraintLayouts, a FlexboxLayout, three ImageViews, five
 * LinearLayouts, twelve TextViews and one plain View. inflate produces the root and passes it to
 * bind, which looks the ids up in field order. bind stops at the first null and throws a
 * NullPointerException naming it; otherwise it passes all twenty-five views to the private
 * constructor. A returned holder therefore never carries a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.google.android.flexbox.FlexboxLayout;

public final class LayoutShareTopicImgBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout. It is not one of the twenty-five ids
   * searched for beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clList;

  @NonNull
  public final ConstraintLayout clTitle1;

  @NonNull
  public final ConstraintLayout clTitle2;

  /**
   * Typed FlexboxLayout. A view of another class at this id makes the lookup in bind throw
   * ClassCastException.
   */
  @NonNull
  public final FlexboxLayout flexboxLayout;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final LinearLayout llArticle;

  @NonNull
  public final LinearLayout llKnowledge;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llVisit;

  @NonNull
  public final TextView tvArticle;

  @NonNull
  public final TextView tvAuthor1;

  @NonNull
  public final TextView tvAuthor2;

  @NonNull
  public final TextView tvKnowledge;

  @NonNull
  public final TextView tvPyq;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvTitle1;

  @NonNull
  public final TextView tvTitle2;

  @NonNull
  public final TextView tvTopicDesc;

  @NonNull
  public final TextView tvVisit;

  @NonNull
  public final TextView tvWx;

  /**
   * The only field typed plain View, so its lookup cannot fail on type, only on absence.
   */
  @NonNull
  public final View vTopDivider;

  /**
   * Private constructor taking twenty-six arguments in field order. Twelve of them share the
   * TextView type, so swapping two in bind's call would compile and put them in the wrong fields.
   */
  private LayoutShareTopicImgBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clList, @NonNull ConstraintLayout clTitle1,
      @NonNull ConstraintLayout clTitle2, @NonNull FlexboxLayout flexboxLayout,
      @NonNull ImageView ivClose, @NonNull ImageView ivCover, @NonNull ImageView ivQrCode,
      @NonNull LinearLayout llArticle, @NonNull LinearLayout llKnowledge,
      @NonNull LinearLayout llSearch, @NonNull LinearLayout llShare, @NonNull LinearLayout llVisit,
      @NonNull TextView tvArticle, @NonNull TextView tvAuthor1, @NonNull TextView tvAuthor2,
      @NonNull TextView tvKnowledge, @NonNull TextView tvPyq, @NonNull TextView tvSave,
      @NonNull TextView tvSearch, @NonNull TextView tvTitle1, @NonNull TextView tvTitle2,
      @NonNull TextView tvTopicDesc, @NonNull TextView tvVisit, @NonNull TextView tvWx,
      @NonNull View vTopDivider) {
    this.rootView = rootView;
    this.clList = clList;
    this.clTitle1 = clTitle1;
    this.clTitle2 = clTitle2;
    this.flexboxLayout = flexboxLayout;
    this.ivClose = ivClose;
    this.ivCover = ivCover;
    this.ivQrCode = ivQrCode;
    this.llArticle = llArticle;
    this.llKnowledge = llKnowledge;
    this.llSearch = llSearch;
    this.llShare = llShare;
    this.llVisit = llVisit;
    this.tvArticle = tvArticle;
    this.tvAuthor1 = tvAuthor1;
    this.tvAuthor2 = tvAuthor2;
    this.tvKnowledge = tvKnowledge;
    this.tvPyq = tvPyq;
    this.tvSave = tvSave;
    this.tvSearch = tvSearch;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
    this.tvTopicDesc = tvTopicDesc;
    this.tvVisit = tvVisit;
    this.tvWx = tvWx;
    this.vTopDivider = vTopDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment, so the root's XML layout attributes are not turned into
   * LayoutParams.
   */
  @NonNull
  public static LayoutShareTopicImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent lends LayoutParams during inflation, while attach false keeps the returned view as the
   * layout root. If attachToParent is true and parent is null, the code fails at addView with
   * NullPointerException.
   */
  @NonNull
  public static LayoutShareTopicImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_share_topic_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShareTopicImgBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. After a break it still holds the failed id, and that value
    // is what the exception reports.
    int id;
    missingId: {
      // Order affects only which view is reported. With clTitle2 and tvVisit both missing, the
      // break comes at clTitle2, the third lookup, and tvVisit is never searched.
      id = R.id.clList;
      ConstraintLayout clList = ViewBindings.findChildViewById(rootView, id);
      if (clList == null) {
        break missingId;
      }

      id = R.id.clTitle1;
      ConstraintLayout clTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (clTitle1 == null) {
        break missingId;
      }

      id = R.id.clTitle2;
      ConstraintLayout clTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (clTitle2 == null) {
        break missingId;
      }

      id = R.id.flexboxLayout;
      // findChildViewById is generic, so the FlexboxLayout type check happens as a cast on this
      // assignment.
      FlexboxLayout flexboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (flexboxLayout == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.llArticle;
      LinearLayout llArticle = ViewBindings.findChildViewById(rootView, id);
      if (llArticle == null) {
        break missingId;
      }

      id = R.id.llKnowledge;
      LinearLayout llKnowledge = ViewBindings.findChildViewById(rootView, id);
      if (llKnowledge == null) {
        break missingId;
      }

      id = R.id.llSearch;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.llShare;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.llVisit;
      LinearLayout llVisit = ViewBindings.findChildViewById(rootView, id);
      if (llVisit == null) {
        break missingId;
      }

      id = R.id.tvArticle;
      TextView tvArticle = ViewBindings.findChildViewById(rootView, id);
      if (tvArticle == null) {
        break missingId;
      }

      id = R.id.tvAuthor1;
      TextView tvAuthor1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor1 == null) {
        break missingId;
      }

      id = R.id.tvAuthor2;
      TextView tvAuthor2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor2 == null) {
        break missingId;
      }

      id = R.id.tvKnowledge;
      TextView tvKnowledge = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowledge == null) {
        break missingId;
      }

      id = R.id.tvPyq;
      TextView tvPyq = ViewBindings.findChildViewById(rootView, id);
      if (tvPyq == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tvTitle1;
      TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.tvTopicDesc;
      TextView tvTopicDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicDesc == null) {
        break missingId;
      }

      id = R.id.tvVisit;
      TextView tvVisit = ViewBindings.findChildViewById(rootView, id);
      if (tvVisit == null) {
        break missingId;
      }

      id = R.id.tvWx;
      TextView tvWx = ViewBindings.findChildViewById(rootView, id);
      if (tvWx == null) {
        break missingId;
      }

      id = R.id.vTopDivider;
      // Last of the twenty-five lookups. Reaching its null check means the twenty-four before it
      // succeeded.
      View vTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (vTopDivider == null) {
        break missingId;
      }

      // Runs only when every lookup returned non-null. The cast on rootView still throws
      // ClassCastException if bind was called with a root that is not a ConstraintLayout.
      return new LayoutShareTopicImgBinding((ConstraintLayout) rootView, clList, clTitle1, clTitle2,
          flexboxLayout, ivClose, ivCover, ivQrCode, llArticle, llKnowledge, llSearch, llShare,
          llVisit, tvArticle, tvAuthor1, tvAuthor2, tvKnowledge, tvPyq, tvSave, tvSearch, tvTitle1,
          tvTitle2, tvTopicDesc, tvVisit, tvWx, vTopDivider);
    }
    // getResourceName turns the failing id into its full resource name for the exception message,
    // for example one ending in id/vTopDivider when that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
