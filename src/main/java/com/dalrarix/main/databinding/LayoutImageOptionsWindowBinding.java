/*
 * Binds the image options window layout. bind looks up twenty-two required children, among them an
 * input field, image buttons, two RecyclerViews, a ShimmerLayout and a MarkdownView. The private
 * constructor also makes an optional lookup for ntdScroll that is never checked. inflate creates
 * the view tree, optionally attaches it, and passes it to bind, which builds the object or throws
 * on the first missing id. The inflated root is stored twice: in the private field returned by
 * getRoot and in the public rootView field.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.common.view.ShimmerLayout;
import com.dalrarix.main.R;

public final class LayoutImageOptionsWindowBinding implements ViewBinding {
  /**
   * Backs getRoot. Its trailing underscore keeps it apart from the public rootView field, which
   * bind fills with the same object.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ConstraintLayout clImageOptions;

  /**
   * Typed as plain View, so the view with this id can be of any View subclass and the lookup
   * accepts it.
   */
  @NonNull
  public final View contentView;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final FrameLayout flIndicator;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final AppCompatImageView ivCopy;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final LinearLayout llClose;

  @NonNull
  public final LinearLayout llConfirmSearch;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Set by bind to the very root view it received, the same object getRoot returns. It is not a
   * separate child.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvOptions;

  /**
   * Found like the other children; bind throws if the layout lacks it.
   */
  @NonNull
  public final ShimmerLayout shimmerLayoutInfo;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvSimple;

  /**
   * Declared as MarkdownView despite its tv prefix, so the view with this id must be that type or
   * the lookup throws ClassCastException.
   */
  @NonNull
  public final MarkdownView tvSourceInfo;

  @NonNull
  public final TextView tvTitle;

  /** The answer's scroll container (shown with the answer page). */
  public final View ntdScroll;

  /**
   * Twenty-four positional parameters, several sharing a type. Changing the order here without
   * matching the call in bind compiles but puts views in the wrong fields.
   */
  private LayoutImageOptionsWindowBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ConstraintLayout clImageOptions, @NonNull View contentView,
      @NonNull EditText etInput, @NonNull FrameLayout flIndicator, @NonNull ImageView ivClose,
      @NonNull AppCompatImageView ivCopy, @NonNull ImageView ivImage, @NonNull ImageView ivMore,
      @NonNull ImageView ivSend, @NonNull LinearLayout llClose,
      @NonNull LinearLayout llConfirmSearch, @NonNull LinearLayout llLoading,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvOptions, @NonNull ShimmerLayout shimmerLayoutInfo,
      @NonNull TextView tvClose, @NonNull TextView tvConfirm, @NonNull TextView tvContent,
      @NonNull TextView tvShare, @NonNull TextView tvSimple, @NonNull MarkdownView tvSourceInfo,
      @NonNull TextView tvTitle) {
    this.rootView_ = rootView_;
    this.clImageOptions = clImageOptions;
    this.contentView = contentView;
    this.etInput = etInput;
    this.flIndicator = flIndicator;
    this.ivClose = ivClose;
    this.ivCopy = ivCopy;
    this.ivImage = ivImage;
    this.ivMore = ivMore;
    this.ivSend = ivSend;
    this.llClose = llClose;
    this.llConfirmSearch = llConfirmSearch;
    this.llLoading = llLoading;
    this.recyclerView = recyclerView;
    this.rootView = rootView;
    this.rvOptions = rvOptions;
    this.shimmerLayoutInfo = shimmerLayoutInfo;
    this.tvClose = tvClose;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvShare = tvShare;
    this.tvSimple = tvSimple;
    this.tvSourceInfo = tvSourceInfo;
    this.tvTitle = tvTitle;
    // Unlike the bound fields, this one is found with findViewById on the root, which also matches
    // the root itself, and its result is stored without a null check. A layout lacking ntdScroll
    // therefore still binds, with this field null.
    this.ntdScroll = rootView_.findViewById(R.id.ntdScroll);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the private field, not the public rootView, though both hold the same view.
    return rootView_;
  }

  @NonNull
  public static LayoutImageOptionsWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImageOptionsWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation. Attaching is done separately, and it
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_image_options_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageOptionsWindowBinding bind(@NonNull View rootView) {
    int id;
    // Each step records id first, so a break leaves it on the first absent child. ntdScroll is not
    // among these steps and cannot cause a failure here.
    missingId: {
      id = R.id.clImageOptions;
      ConstraintLayout clImageOptions = ViewBindings.findChildViewById(rootView, id);
      if (clImageOptions == null) {
        break missingId;
      }

      id = R.id.contentView;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.flIndicator;
      FrameLayout flIndicator = ViewBindings.findChildViewById(rootView, id);
      if (flIndicator == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      AppCompatImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.llClose;
      LinearLayout llClose = ViewBindings.findChildViewById(rootView, id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.llConfirmSearch;
      LinearLayout llConfirmSearch = ViewBindings.findChildViewById(rootView, id);
      if (llConfirmSearch == null) {
        break missingId;
      }

      id = R.id.llLoading;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rvOptions;
      RecyclerView rvOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      id = R.id.shimmerLayoutInfo;
      ShimmerLayout shimmerLayoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutInfo == null) {
        break missingId;
      }

      id = R.id.tvClose;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvSimple;
      TextView tvSimple = ViewBindings.findChildViewById(rootView, id);
      if (tvSimple == null) {
        break missingId;
      }

      id = R.id.tvSourceInfo;
      MarkdownView tvSourceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceInfo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The same rootView is cast and passed twice: once as the root and once as the public
      // rootView argument. A root that is not a ConstraintLayout throws ClassCastException at the
      // first cast.
      return new LayoutImageOptionsWindowBinding((ConstraintLayout) rootView, clImageOptions,
          contentView, etInput, flIndicator, ivClose, ivCopy, ivImage, ivMore, ivSend, llClose,
          llConfirmSearch, llLoading, recyclerView, (ConstraintLayout) rootView, rvOptions,
          shimmerLayoutInfo, tvClose, tvConfirm, tvContent, tvShare, tvSimple, tvSourceInfo,
          tvTitle);
    }
    // Example: if every child up to shimmerLayoutInfo is found but tvClose is not, id equals
    // R.id.tvClose, and the message names it by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
