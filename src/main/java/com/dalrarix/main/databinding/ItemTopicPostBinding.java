/*
 * Holds direct references to the views of the topic post list item layout, so callers can reach
 * them without repeated lookups. The inflate overloads build the view tree from
 * ResourceIdsMain.itemTopicPost and hand its root to bind. bind finds each child by its ViewIds
 * entry in a fixed order and constructs the binding only when all thirty-three are present. A
 * missing child stops binding at once with an exception naming that view's resource. The resulting
 * object does not change: every field is final and is set once by the private constructor.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;
import com.dalrarix.view.ExpandableTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implementing ViewBinding lets generic code obtain the root through getRoot without knowing which
 * layout this is.
 */
public final class ItemTopicPostBinding implements ViewBinding {
  /**
   * The layout root. bind casts the view it is given to LinearLayout only after all child lookups
   * succeed, so a root of another type fails with ClassCastException at that late point.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clAudioDuration;

  @NonNull
  public final ConstraintLayout clLatestArticle;

  @NonNull
  public final ConstraintLayout clPptThumb;

  @NonNull
  public final ConstraintLayout clReply;

  @NonNull
  public final CardView cvArticle;

  @NonNull
  public final AppCompatImageView ivArticleTime;

  @NonNull
  public final ImageView ivAudioIcon;

  @NonNull
  public final ImageView ivAuthor;

  @NonNull
  public final AppCompatImageView ivLikes;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPptThumb;

  @NonNull
  public final LinearLayout llComments;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llFileList;

  @NonNull
  public final LinearLayout llLike;

  @NonNull
  public final LinearLayout llLikeComment;

  /**
   * Only the RecyclerView reference is held here; nothing in this class attaches an adapter or
   * layout manager to this list or the other two.
   */
  @NonNull
  public final RecyclerView rvArticleList;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final RecyclerView rvPdfList;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final AppCompatTextView tvArticleSummary;

  @NonNull
  public final AppCompatTextView tvArticleTime;

  @NonNull
  public final AppCompatTextView tvArticleTitle;

  @NonNull
  public final TextView tvAudioDuration;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvComments;

  /**
   * Typed as ExpandableTextView, like tvReplyContent. bind casts the found view to that class, so
   * a view with this id of a different class throws ClassCastException instead of yielding null.
   */
  @NonNull
  public final ExpandableTextView tvContent;

  @NonNull
  public final TextView tvFileMore;

  @NonNull
  public final TextView tvLikes;

  @NonNull
  public final ExpandableTextView tvReplyContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvToReply;

  @NonNull
  public final View vLine;

  /**
   * Private, so bind is the only way to build an instance. It stores each reference and checks
   * nothing itself, relying on bind having already rejected every null lookup.
   */
  private ItemTopicPostBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clAudioDuration, @NonNull ConstraintLayout clLatestArticle,
      @NonNull ConstraintLayout clPptThumb, @NonNull ConstraintLayout clReply,
      @NonNull CardView cvArticle, @NonNull AppCompatImageView ivArticleTime,
      @NonNull ImageView ivAudioIcon, @NonNull ImageView ivAuthor, @NonNull AppCompatImageView ivLikes,
      @NonNull ImageView ivMore, @NonNull ImageView ivPptThumb, @NonNull LinearLayout llComments,
      @NonNull LinearLayout llContainer, @NonNull LinearLayout llFileList,
      @NonNull LinearLayout llLike, @NonNull LinearLayout llLikeComment,
      @NonNull RecyclerView rvArticleList, @NonNull RecyclerView rvImages,
      @NonNull RecyclerView rvPdfList, @NonNull TextView tvAddress,
      @NonNull AppCompatTextView tvArticleSummary, @NonNull AppCompatTextView tvArticleTime,
      @NonNull AppCompatTextView tvArticleTitle, @NonNull TextView tvAudioDuration,
      @NonNull TextView tvAuthor, @NonNull TextView tvComments, @NonNull ExpandableTextView tvContent,
      @NonNull TextView tvFileMore, @NonNull TextView tvLikes,
      @NonNull ExpandableTextView tvReplyContent, @NonNull TextView tvTime,
      @NonNull TextView tvToReply, @NonNull View vLine) {
    this.rootView = rootView;
    this.clAudioDuration = clAudioDuration;
    this.clLatestArticle = clLatestArticle;
    this.clPptThumb = clPptThumb;
    this.clReply = clReply;
    this.cvArticle = cvArticle;
    this.ivArticleTime = ivArticleTime;
    this.ivAudioIcon = ivAudioIcon;
    this.ivAuthor = ivAuthor;
    this.ivLikes = ivLikes;
    this.ivMore = ivMore;
    this.ivPptThumb = ivPptThumb;
    this.llComments = llComments;
    this.llContainer = llContainer;
    this.llFileList = llFileList;
    this.llLike = llLike;
    this.llLikeComment = llLikeComment;
    this.rvArticleList = rvArticleList;
    this.rvImages = rvImages;
    this.rvPdfList = rvPdfList;
    this.tvAddress = tvAddress;
    this.tvArticleSummary = tvArticleSummary;
    this.tvArticleTime = tvArticleTime;
    this.tvArticleTitle = tvArticleTitle;
    this.tvAudioDuration = tvAudioDuration;
    this.tvAuthor = tvAuthor;
    this.tvComments = tvComments;
    this.tvContent = tvContent;
    this.tvFileMore = tvFileMore;
    this.tvLikes = tvLikes;
    this.tvReplyContent = tvReplyContent;
    this.tvTime = tvTime;
    this.tvToReply = tvToReply;
    this.vLine = vLine;
  }

  /**
   * Narrows the return type to LinearLayout, which Java allows as a covariant override of
   * ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ItemTopicPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes false for attachToRoot, so parent only supplies layout params. When
   * attachToParent is true the root is added afterwards, so parent must be non-null in that case
   * or the addView call throws NullPointerException.
   */
  @NonNull
  public static ItemTopicPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsMain.itemTopicPost, parent, false);
    // Adding the root by hand keeps root as the inflated item itself; inflating with attachToRoot
    // true would make inflate return parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so if a child is missing the exception is thrown while the root
    // is already inside parent.
    return bind(root);
  }

  /**
   * Looks up the children inside a labeled block, and each null result breaks out with id still
   * holding that child's id. For example, if clAudioDuration and clLatestArticle are found but
   * clPptThumb is not, the block is left with id equal to ViewIds.clPptThumb. None of the later
   * views are searched, and the message names clPptThumb's resource.
   */
  @NonNull
  public static ItemTopicPostBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.clAudioDuration;
      // findChildViewById searches the views under rootView. The cast that follows throws
      // ClassCastException, rather than breaking out, if a view with this id has a different
      // class.
      ConstraintLayout clAudioDuration = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clAudioDuration == null) {
        break missingId;
      }

      id = ViewIds.clLatestArticle;
      ConstraintLayout clLatestArticle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clLatestArticle == null) {
        break missingId;
      }

      id = ViewIds.clPptThumb;
      ConstraintLayout clPptThumb = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clPptThumb == null) {
        break missingId;
      }

      id = ViewIds.clReply;
      ConstraintLayout clReply = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clReply == null) {
        break missingId;
      }

      id = ViewIds.cvArticle;
      CardView cvArticle = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvArticle == null) {
        break missingId;
      }

      id = ViewIds.ivArticleTime;
      AppCompatImageView ivArticleTime = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivArticleTime == null) {
        break missingId;
      }

      id = ViewIds.ivAudioIcon;
      ImageView ivAudioIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAudioIcon == null) {
        break missingId;
      }

      id = ViewIds.ivAuthor;
      ImageView ivAuthor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAuthor == null) {
        break missingId;
      }

      id = ViewIds.ivLikes;
      AppCompatImageView ivLikes = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLikes == null) {
        break missingId;
      }

      id = ViewIds.ivMore;
      ImageView ivMore = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = ViewIds.ivPptThumb;
      ImageView ivPptThumb = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPptThumb == null) {
        break missingId;
      }

      id = ViewIds.llComments;
      LinearLayout llComments = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llComments == null) {
        break missingId;
      }

      id = ViewIds.llContainer;
      LinearLayout llContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = ViewIds.llFileList;
      LinearLayout llFileList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llFileList == null) {
        break missingId;
      }

      id = ViewIds.llLike;
      LinearLayout llLike = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llLike == null) {
        break missingId;
      }

      id = ViewIds.llLikeComment;
      LinearLayout llLikeComment = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llLikeComment == null) {
        break missingId;
      }

      id = ViewIds.rvArticleList;
      RecyclerView rvArticleList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvArticleList == null) {
        break missingId;
      }

      id = ViewIds.rvImages;
      RecyclerView rvImages = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = ViewIds.rvPdfList;
      RecyclerView rvPdfList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvPdfList == null) {
        break missingId;
      }

      id = ViewIds.tvAddress;
      TextView tvAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = ViewIds.tvArticleSummary;
      AppCompatTextView tvArticleSummary = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvArticleSummary == null) {
        break missingId;
      }

      id = ViewIds.tvArticleTime;
      AppCompatTextView tvArticleTime = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvArticleTime == null) {
        break missingId;
      }

      id = ViewIds.tvArticleTitle;
      AppCompatTextView tvArticleTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvArticleTitle == null) {
        break missingId;
      }

      id = ViewIds.tvAudioDuration;
      TextView tvAudioDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAudioDuration == null) {
        break missingId;
      }

      id = ViewIds.tvAuthor;
      TextView tvAuthor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = ViewIds.tvComments;
      TextView tvComments = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvComments == null) {
        break missingId;
      }

      id = ViewIds.tvContent;
      ExpandableTextView tvContent = (ExpandableTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = ViewIds.tvFileMore;
      TextView tvFileMore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFileMore == null) {
        break missingId;
      }

      id = ViewIds.tvLikes;
      TextView tvLikes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLikes == null) {
        break missingId;
      }

      id = ViewIds.tvReplyContent;
      ExpandableTextView tvReplyContent = (ExpandableTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvReplyContent == null) {
        break missingId;
      }

      id = ViewIds.tvTime;
      TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = ViewIds.tvToReply;
      TextView tvToReply = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvToReply == null) {
        break missingId;
      }

      id = ViewIds.vLine;
      // vLine is held as a plain View, so this lookup has no cast and accepts any view class with
      // this id.
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many neighbours share a
      // type, such as the four ConstraintLayouts or the TextViews, so a swap would still compile
      // but bind the wrong views.
      return new ItemTopicPostBinding((LinearLayout) rootView, clAudioDuration, clLatestArticle,
          clPptThumb, clReply, cvArticle, ivArticleTime, ivAudioIcon, ivAuthor, ivLikes, ivMore,
          ivPptThumb, llComments, llContainer, llFileList, llLike, llLikeComment, rvArticleList,
          rvImages, rvPdfList, tvAddress, tvArticleSummary, tvArticleTime, tvArticleTitle,
          tvAudioDuration, tvAuthor, tvComments, tvContent, tvFileMore, tvLikes, tvReplyContent,
          tvTime, tvToReply, vLine);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing, rather than returning null, means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
