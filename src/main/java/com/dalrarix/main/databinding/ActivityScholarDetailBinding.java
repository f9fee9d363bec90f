/*
 * Binds the activity_scholar_detail layout: twenty-three required views, one of them an included
 * sub-layout wrapped in its own IncludeScholarBottomBinding. inflate builds the tree and passes
 * its root to bind. bind resolves the include first and builds its nested binding, then checks the
 * remaining views in declaration order, throwing NullPointerException with the resource name of
 * the first absent id. Besides ordinary widgets, the fields include three ConstraintLayout Group
 * helpers, a MarkdownView, two ShimmerLayouts and a CustomTextView, each typed exactly as its
 * lookup expects.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.common.view.ShimmerLayout;
import com.dalrarix.main.R;
import com.dalrarix.view.CustomTextView;

public final class ActivityScholarDetailBinding implements ViewBinding {
  /**
   * Layout root; bind casts it to ConstraintLayout and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view: callers reach the included layout's views through this
   * object's fields, and its root is the view found under id clBottom.
   */
  @NonNull
  public final IncludeScholarBottomBinding clBottom;

  /**
   * Group is a ConstraintLayout helper with its own id, so it is found like any view; setting its
   * visibility applies to the views it references in the layout.
   */
  @NonNull
  public final Group groupAbstract;

  @NonNull
  public final Group groupCited;

  @NonNull
  public final Group groupReference;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout llCited;

  @NonNull
  public final LinearLayout llReference;

  @NonNull
  public final MarkdownView mvAbstract;

  /**
   * Declared as FrameLayout; the lookup only needs the view with id nscContainer to be a
   * FrameLayout or a subclass.
   */
  @NonNull
  public final FrameLayout nscContainer;

  @NonNull
  public final RecyclerView rvCited;

  @NonNull
  public final RecyclerView rvReference;

  @NonNull
  public final ShimmerLayout slAbstract;

  @NonNull
  public final ShimmerLayout slTitle;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvCitedMore;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvReferenceMore;

  @NonNull
  public final TextView tvSource;

  /**
   * Typed as CustomTextView, so the tvTitle view in this layout must be that class; a plain
   * TextView there fails the assignment in bind.
   */
  @NonNull
  public final CustomTextView tvTitle;

  @NonNull
  public final TextView tvTotalCited;

  @NonNull
  public final TextView tvTotalReference;

  @NonNull
  public final View vDivider;

  /**
   * Private; bind passes the nested binding for clBottom rather than the raw include view.
   */
  private ActivityScholarDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeScholarBottomBinding clBottom, @NonNull Group groupAbstract,
      @NonNull Group groupCited, @NonNull Group groupReference, @NonNull ImageView ivBack,
      @NonNull ImageView ivShare, @NonNull LinearLayout llCited, @NonNull LinearLayout llReference,
      @NonNull MarkdownView mvAbstract, @NonNull FrameLayout nscContainer,
      @NonNull RecyclerView rvCited, @NonNull RecyclerView rvReference,
      @NonNull ShimmerLayout slAbstract, @NonNull ShimmerLayout slTitle, @NonNull TextView tvAuthor,
      @NonNull TextView tvCitedMore, @NonNull TextView tvPageTitle,
      @NonNull TextView tvReferenceMore, @NonNull TextView tvSource,
      @NonNull CustomTextView tvTitle, @NonNull TextView tvTotalCited,
      @NonNull TextView tvTotalReference, @NonNull View vDivider) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.groupAbstract = groupAbstract;
    this.groupCited = groupCited;
    this.groupReference = groupReference;
    this.ivBack = ivBack;
    this.ivShare = ivShare;
    this.llCited = llCited;
    this.llReference = llReference;
    this.mvAbstract = mvAbstract;
    this.nscContainer = nscContainer;
    this.rvCited = rvCited;
    this.rvReference = rvReference;
    this.slAbstract = slAbstract;
    this.slTitle = slTitle;
    this.tvAuthor = tvAuthor;
    this.tvCitedMore = tvCitedMore;
    this.tvPageTitle = tvPageTitle;
    this.tvReferenceMore = tvReferenceMore;
    this.tvSource = tvSource;
    this.tvTitle = tvTitle;
    this.tvTotalCited = tvTotalCited;
    this.tvTotalReference = tvTotalReference;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root detached for the caller to attach.
   */
  @NonNull
  public static ActivityScholarDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScholarDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if given, only decides the root's LayoutParams; this call returns the layout root
    // because attaching is left to addView.
    View root = inflater.inflate(R.layout.activity_scholar_detail, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScholarDetailBinding bind(@NonNull View rootView) {
    // Always the id of the current lookup, so the throw after the block names the view whose check
    // broke out.
    int id;
    // Every break jumps to the throw; only the return at the end leaves the block normally.
    missingId: {
      id = R.id.clBottom;
      // The include is looked up as a plain View because only its id matters here; its root type
      // is handled by the nested bind.
      View clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups; if any of them breaks out, the
      // nested binding is dropped along with the other locals.
      IncludeScholarBottomBinding binding_clBottom = IncludeScholarBottomBinding.bind(clBottom);

      id = R.id.groupAbstract;
      Group groupAbstract = ViewBindings.findChildViewById(rootView, id);
      if (groupAbstract == null) {
        break missingId;
      }

      id = R.id.groupCited;
      Group groupCited = ViewBindings.findChildViewById(rootView, id);
      if (groupCited == null) {
        break missingId;
      }

      id = R.id.groupReference;
      Group groupReference = ViewBindings.findChildViewById(rootView, id);
      if (groupReference == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.llCited;
      LinearLayout llCited = ViewBindings.findChildViewById(rootView, id);
      if (llCited == null) {
        break missingId;
      }

      id = R.id.llReference;
      LinearLayout llReference = ViewBindings.findChildViewById(rootView, id);
      if (llReference == null) {
        break missingId;
      }

      id = R.id.mvAbstract;
      MarkdownView mvAbstract = ViewBindings.findChildViewById(rootView, id);
      if (mvAbstract == null) {
        break missingId;
      }

      id = R.id.nscContainer;
      FrameLayout nscContainer = ViewBindings.findChildViewById(rootView, id);
      if (nscContainer == null) {
        break missingId;
      }

      id = R.id.rvCited;
      RecyclerView rvCited = ViewBindings.findChildViewById(rootView, id);
      if (rvCited == null) {
        break missingId;
      }

      id = R.id.rvReference;
      RecyclerView rvReference = ViewBindings.findChildViewById(rootView, id);
      if (rvReference == null) {
        break missingId;
      }

      id = R.id.slAbstract;
      ShimmerLayout slAbstract = ViewBindings.findChildViewById(rootView, id);
      if (slAbstract == null) {
        break missingId;
      }

      id = R.id.slTitle;
      ShimmerLayout slTitle = ViewBindings.findChildViewById(rootView, id);
      if (slTitle == null) {
        break missingId;
      }

      id = R.id.tvAuthor;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvCitedMore;
      TextView tvCitedMore = ViewBindings.findChildViewById(rootView, id);
      if (tvCitedMore == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tvReferenceMore;
      TextView tvReferenceMore = ViewBindings.findChildViewById(rootView, id);
      if (tvReferenceMore == null) {
        break missingId;
      }

      id = R.id.tvSource;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      // Checked in field order, so tvTitle is reported only if every view before it was found.
      id = R.id.tvTitle;
      CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalCited;
      TextView tvTotalCited = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCited == null) {
        break missingId;
      }

      id = R.id.tvTotalReference;
      TextView tvTotalReference = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalReference == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded; binding_clBottom goes into the
      // clBottom field.
      return new ActivityScholarDetailBinding((ConstraintLayout) rootView, binding_clBottom,
          groupAbstract, groupCited, groupReference, ivBack, ivShare, llCited, llReference,
          mvAbstract, nscContainer, rvCited, rvReference, slAbstract, slTitle, tvAuthor,
          tvCitedMore, tvPageTitle, tvReferenceMore, tvSource, tvTitle, tvTotalCited,
          tvTotalReference, vDivider);
    }
    // Turns the int id into its resource name, for example a string ending in "id/vDivider" when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
