/*
 * Binds the activity_topic_info layout to typed fields. inflate builds the view tree and passes
 * its root to bind, which finds each required child by id. bind stops at the first child that is
 * absent and reports it by resource name, or else passes all of them to the private constructor.
 * The constructor stores them, fills rootView from the root itself rather than from a lookup, and
 * fetches flowButton on its own. The finished object keeps no other state and every field is
 * final, so a binding belongs to one inflated tree and a new tree needs a new bind.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dalrarix.main.R;
import com.dalrarix.view.ExpandAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Instances come only from bind, reached directly or through either inflate method, because the
 * constructor is private.
 */
public final class ActivityTopicInfoBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. The trailing underscore keeps it apart from the
   * public rootView field, which bind fills with this same object.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ConstraintLayout clLoginBanner;

  @NonNull
  public final ConstraintLayout clPassword;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final CardView cvBottomMenu;

  @NonNull
  public final CardView cvDownloadSuccess;

  @NonNull
  public final SwitchCompat dpSwtich;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ExpandAnimationView expandActivitiesButton;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCloseBannerLogin;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivToLogin;

  @NonNull
  public final LinearLayout llAddCover;

  @NonNull
  public final LinearLayout llAddDesc;

  @NonNull
  public final LinearLayout llOpContainer;

  @NonNull
  public final NestedScrollView nsvContainer;

  /**
   * Not found by lookup: bind passes the cast root for both this parameter and rootView_, so this
   * field and getRoot() always refer to the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SmartRefreshLayout srlTopics;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvAllChoose;

  @NonNull
  public final TextView tvBannerLogin;

  @NonNull
  public final TextView tvChangeCover;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvCreate;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvDownloadSuccess;

  @NonNull
  public final TextView tvDpTitle;

  @NonNull
  public final TextView tvMove;

  @NonNull
  public final TextView tvNameAndAuthor;

  @NonNull
  public final TextView tvPwAuthor;

  @NonNull
  public final TextView tvPwTitle;

  @NonNull
  public final TextView tvRename;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager vpCategories;

  /** Flow helper laying out the bottom menu buttons. */
  @NonNull
  public final androidx.constraintlayout.helper.widget.Flow flowButton;

  /**
   * Called only from bind after each looked-up view has been found, so every parameter arrives
   * non-null. The argument order in bind must match this list exactly, because many neighbouring
   * parameters share a type and a swap would still compile.
   */
  private ActivityTopicInfoBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ConstraintLayout clLoginBanner, @NonNull ConstraintLayout clPassword,
      @NonNull ConstraintLayout clSearch, @NonNull CardView cvBottomMenu,
      @NonNull CardView cvDownloadSuccess, @NonNull SwitchCompat dpSwtich,
      @NonNull EditText etPassword, @NonNull ExpandAnimationView expandActivitiesButton,
      @NonNull ImageView ivBack, @NonNull ImageView ivCloseBannerLogin, @NonNull ImageView ivImage,
      @NonNull ImageView ivMic, @NonNull ImageView ivMore, @NonNull ImageView ivShare,
      @NonNull ImageView ivToLogin, @NonNull LinearLayout llAddCover,
      @NonNull LinearLayout llAddDesc, @NonNull LinearLayout llOpContainer,
      @NonNull NestedScrollView nsvContainer, @NonNull ConstraintLayout rootView,
      @NonNull SmartRefreshLayout srlTopics, @NonNull TabLayout tabLayout,
      @NonNull TextView tvAllChoose, @NonNull TextView tvBannerLogin,
      @NonNull TextView tvChangeCover, @NonNull TextView tvConfirm, @NonNull TextView tvCopy,
      @NonNull TextView tvCreate, @NonNull TextView tvDelete, @NonNull TextView tvDescription,
      @NonNull TextView tvDownload, @NonNull TextView tvDownloadSuccess,
      @NonNull TextView tvDpTitle, @NonNull TextView tvMove, @NonNull TextView tvNameAndAuthor,
      @NonNull TextView tvPwAuthor, @NonNull TextView tvPwTitle, @NonNull TextView tvRename,
      @NonNull TextView tvTitle, @NonNull ViewPager vpCategories) {
    this.rootView_ = rootView_;
    // flowButton is fetched here from the root with findViewById instead of in bind. It is stored
    // without the null check the other views get, so its value is simply what that lookup returns.
    this.flowButton = rootView_.findViewById(R.id.flowButton);
    this.clLoginBanner = clLoginBanner;
    this.clPassword = clPassword;
    this.clSearch = clSearch;
    this.cvBottomMenu = cvBottomMenu;
    this.cvDownloadSuccess = cvDownloadSuccess;
    this.dpSwtich = dpSwtich;
    this.etPassword = etPassword;
    this.expandActivitiesButton = expandActivitiesButton;
    this.ivBack = ivBack;
    this.ivCloseBannerLogin = ivCloseBannerLogin;
    this.ivImage = ivImage;
    this.ivMic = ivMic;
    this.ivMore = ivMore;
    this.ivShare = ivShare;
    this.ivToLogin = ivToLogin;
    this.llAddCover = llAddCover;
    this.llAddDesc = llAddDesc;
    this.llOpContainer = llOpContainer;
    this.nsvContainer = nsvContainer;
    this.rootView = rootView;
    this.srlTopics = srlTopics;
    this.tabLayout = tabLayout;
    this.tvAllChoose = tvAllChoose;
    this.tvBannerLogin = tvBannerLogin;
    this.tvChangeCover = tvChangeCover;
    this.tvConfirm = tvConfirm;
    this.tvCopy = tvCopy;
    this.tvCreate = tvCreate;
    this.tvDelete = tvDelete;
    this.tvDescription = tvDescription;
    this.tvDownload = tvDownload;
    this.tvDownloadSuccess = tvDownloadSuccess;
    this.tvDpTitle = tvDpTitle;
    this.tvMove = tvMove;
    this.tvNameAndAuthor = tvNameAndAuthor;
    this.tvPwAuthor = tvPwAuthor;
    this.tvPwTitle = tvPwTitle;
    this.tvRename = tvRename;
    this.tvTitle = tvTitle;
    this.vpCategories = vpCategories;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityTopicInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no parent-derived layout params and is not attached;
    // the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false lets the inflater build layout params suited to
    // parent without adding the view, so bind runs before the tree is attached. With
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_topic_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is applied to the freshly inflated root, so both inflate methods give the same checks
    // and errors as calling bind directly.
    return bind(root);
  }

  @NonNull
  public static ActivityTopicInfoBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so breaking out of this block leaves id naming the
    // first absent view. The lines after the block turn that id into the error message, and
    // returning from inside the block is the only way to skip them.
    missingId: {
      // Lookups run in alphabetical order of id name. When several views are absent, only the
      // first of them in that order is reported and the rest are never searched.
      id = R.id.clLoginBanner;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when nothing carries the id.
      ConstraintLayout clLoginBanner = ViewBindings.findChildViewById(rootView, id);
      if (clLoginBanner == null) {
        break missingId;
      }

      id = R.id.clPassword;
      ConstraintLayout clPassword = ViewBindings.findChildViewById(rootView, id);
      if (clPassword == null) {
        break missingId;
      }

      id = R.id.clSearch;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.cvBottomMenu;
      CardView cvBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (cvBottomMenu == null) {
        break missingId;
      }

      id = R.id.cvDownloadSuccess;
      CardView cvDownloadSuccess = ViewBindings.findChildViewById(rootView, id);
      if (cvDownloadSuccess == null) {
        break missingId;
      }

      id = R.id.dpSwtich;
      // A view under this id that is not a SwitchCompat, such as a framework Switch, makes this
      // assignment throw ClassCastException instead of reaching the missing-id report.
      SwitchCompat dpSwtich = ViewBindings.findChildViewById(rootView, id);
      if (dpSwtich == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.expandActivitiesButton;
      // The result is cast to the declared type at this assignment, so a view of another class
      // under this id throws ClassCastException here instead of taking the missing-view path.
      ExpandAnimationView expandActivitiesButton = ViewBindings.findChildViewById(rootView, id);
      if (expandActivitiesButton == null) {
        break missingId;
      }

      // R.id.ivBack is the same constant the other bindings use, but the search is scoped to this
      // root, so views with that id in other trees do not interfere.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCloseBannerLogin;
      ImageView ivCloseBannerLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseBannerLogin == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivMic;
      ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivToLogin;
      ImageView ivToLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivToLogin == null) {
        break missingId;
      }

      id = R.id.llAddCover;
      LinearLayout llAddCover = ViewBindings.findChildViewById(rootView, id);
      if (llAddCover == null) {
        break missingId;
      }

      id = R.id.llAddDesc;
      LinearLayout llAddDesc = ViewBindings.findChildViewById(rootView, id);
      if (llAddDesc == null) {
        break missingId;
      }

      id = R.id.llOpContainer;
      LinearLayout llOpContainer = ViewBindings.findChildViewById(rootView, id);
      if (llOpContainer == null) {
        break missingId;
      }

      id = R.id.nsvContainer;
      NestedScrollView nsvContainer = ViewBindings.findChildViewById(rootView, id);
      if (nsvContainer == null) {
        break missingId;
      }

      id = R.id.srlTopics;
      SmartRefreshLayout srlTopics = ViewBindings.findChildViewById(rootView, id);
      if (srlTopics == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvAllChoose;
      TextView tvAllChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvAllChoose == null) {
        break missingId;
      }

      id = R.id.tvBannerLogin;
      TextView tvBannerLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerLogin == null) {
        break missingId;
      }

      id = R.id.tvChangeCover;
      TextView tvChangeCover = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeCover == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvCopy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tvCreate;
      TextView tvCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tvDownloadSuccess;
      TextView tvDownloadSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadSuccess == null) {
        break missingId;
      }

      id = R.id.tvDpTitle;
      TextView tvDpTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDpTitle == null) {
        break missingId;
      }

      id = R.id.tvMove;
      TextView tvMove = ViewBindings.findChildViewById(rootView, id);
      if (tvMove == null) {
        break missingId;
      }

      id = R.id.tvNameAndAuthor;
      TextView tvNameAndAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvNameAndAuthor == null) {
        break missingId;
      }

      id = R.id.tvPwAuthor;
      TextView tvPwAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvPwAuthor == null) {
        break missingId;
      }

      id = R.id.tvPwTitle;
      TextView tvPwTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPwTitle == null) {
        break missingId;
      }

      id = R.id.tvRename;
      TextView tvRename = ViewBindings.findChildViewById(rootView, id);
      if (tvRename == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vpCategories;
      // Typed as the androidx ViewPager, not ViewPager2 as in the scholar tab binding, so the
      // layout element must be that class or a subclass.
      ViewPager vpCategories = ViewBindings.findChildViewById(rootView, id);
      if (vpCategories == null) {
        break missingId;
      }

      // The cast root is passed twice: first as rootView_, and again in the rootView position
      // between nsvContainer and srlTopics. A ClassCastException here means the layout's top
      // element is not a ConstraintLayout.
      return new ActivityTopicInfoBinding((ConstraintLayout) rootView, clLoginBanner, clPassword,
          clSearch, cvBottomMenu, cvDownloadSuccess, dpSwtich, etPassword, expandActivitiesButton,
          ivBack, ivCloseBannerLogin, ivImage, ivMic, ivMore, ivShare, ivToLogin, llAddCover,
          llAddDesc, llOpContainer, nsvContainer, (ConstraintLayout) rootView, srlTopics, tabLayout,
          tvAllChoose, tvBannerLogin, tvChangeCover, tvConfirm, tvCopy, tvCreate, tvDelete,
          tvDescription, tvDownload, tvDownloadSuccess, tvDpTitle, tvMove, tvNameAndAuthor,
          tvPwAuthor, tvPwTitle, tvRename, tvTitle, vpCategories);
    }
    // Reached only by a break, while id still holds the failed lookup's id. getResourceName turns
    // that id into a name of the form package:id/entry, so a missing tvTitle is reported with
    // id/tvTitle in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than null returned, so callers of bind and inflate
    // never see a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
