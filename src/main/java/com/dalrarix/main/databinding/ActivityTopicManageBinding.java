/*
 * Holds typed references to the views of the topic-management screen, so callers reach them as
 * fields instead of repeated ID lookups. Creation runs through bind. The inflate overloads build
 * the tree from the activity_topic_manage layout and pass its root to bind. bind looks up each
 * required child by ID and then either hands them to the private constructor or throws, naming the
 * first ID it could not find. Every field is final and, once bind succeeds, non-null, and getRoot
 * returns the same root object that bind received.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.view.ExpandAnimationV2View;
import com.dalrarix.view.NoScrollViewPager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Instances can only be obtained through inflate or bind, because the constructor is private.
 * After construction no field can be reassigned, so a binding always reflects the views found at
 * bind time.
 */
public final class ActivityTopicManageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout clLoginBanner;

  @NonNull
  public final ConstraintLayout clNoPermission;

  @NonNull
  public final ConstraintLayout clPassword;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final CardView cvBottomMenu;

  @NonNull
  public final CardView cvDownloadSuccess;

  @NonNull
  public final AppCompatEditText etPassword;

  @NonNull
  public final AppCompatEditText etSearch;

  @NonNull
  public final ExpandAnimationV2View expandActivitiesButton;

  @NonNull
  public final FrameLayout flDownloadManager;

  @NonNull
  public final FlexboxLayout flowButton;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivClear;

  @NonNull
  public final AppCompatImageView ivCloseBannerLogin;

  @NonNull
  public final AppCompatImageView ivDownloadManager;

  @NonNull
  public final AppCompatImageView ivMore;

  @NonNull
  public final AppCompatImageView ivNoPermission;

  @NonNull
  public final AppCompatImageView ivPassword;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final AppCompatTextView ivToLogin;

  /**
   * This is the root returned by getRoot. The trailing underscore keeps it apart from the public
   * rootView field below, which bind fills with the very same root object cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  /**
   * This is the same object as getRoot() returns, because bind passes the cast root both as the
   * first constructor argument and as rootView2.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SmartRefreshLayout srlTopics;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final AppCompatTextView tvAllChoose;

  @NonNull
  public final AppCompatTextView tvBannerLogin;

  @NonNull
  public final AppCompatTextView tvChat;

  @NonNull
  public final AppCompatTextView tvConfirm;

  @NonNull
  public final AppCompatTextView tvCopy;

  @NonNull
  public final AppCompatTextView tvDelete;

  @NonNull
  public final AppCompatTextView tvDownload;

  @NonNull
  public final TextView tvDownloadSuccess;

  @NonNull
  public final AppCompatTextView tvMove;

  @NonNull
  public final AppCompatTextView tvNoPermission;

  @NonNull
  public final AppCompatTextView tvPwAuthor;

  @NonNull
  public final AppCompatTextView tvPwTitle;

  @NonNull
  public final AppCompatTextView tvRename;

  @NonNull
  public final AppCompatTextView tvSubscribe;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewDownloadBadge;

  @NonNull
  public final NoScrollViewPager vpCategories;

  private ActivityTopicManageBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ConstraintLayout clLoginBanner, @NonNull ConstraintLayout clNoPermission,
      @NonNull ConstraintLayout clPassword, @NonNull ConstraintLayout clSearch,
      @NonNull CoordinatorLayout coordinator, @NonNull CardView cvBottomMenu,
      @NonNull CardView cvDownloadSuccess, @NonNull AppCompatEditText etPassword,
      @NonNull AppCompatEditText etSearch, @NonNull ExpandAnimationV2View expandActivitiesButton,
      @NonNull FrameLayout flDownloadManager, @NonNull FlexboxLayout flowButton,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivClear,
      @NonNull AppCompatImageView ivCloseBannerLogin,
      @NonNull AppCompatImageView ivDownloadManager, @NonNull AppCompatImageView ivMore,
      @NonNull AppCompatImageView ivNoPermission, @NonNull AppCompatImageView ivPassword,
      @NonNull AppCompatImageView ivSearch, @NonNull AppCompatImageView ivShare,
      @NonNull AppCompatTextView ivToLogin, @NonNull ConstraintLayout rootView2,
      @NonNull SmartRefreshLayout srlTopics, @NonNull TabLayout tabLayout,
      @NonNull ConstraintLayout titleBar, @NonNull AppCompatTextView tvAllChoose,
      @NonNull AppCompatTextView tvBannerLogin, @NonNull AppCompatTextView tvChat,
      @NonNull AppCompatTextView tvConfirm, @NonNull AppCompatTextView tvCopy,
      @NonNull AppCompatTextView tvDelete, @NonNull AppCompatTextView tvDownload,
      @NonNull TextView tvDownloadSuccess, @NonNull AppCompatTextView tvMove,
      @NonNull AppCompatTextView tvNoPermission, @NonNull AppCompatTextView tvPwAuthor,
      @NonNull AppCompatTextView tvPwTitle, @NonNull AppCompatTextView tvRename,
      @NonNull AppCompatTextView tvSubscribe, @NonNull TextView tvTitle,
      @NonNull View viewDownloadBadge, @NonNull NoScrollViewPager vpCategories) {
    this.rootView_ = rootView_;
    this.clLoginBanner = clLoginBanner;
    this.clNoPermission = clNoPermission;
    this.clPassword = clPassword;
    this.clSearch = clSearch;
    this.coordinator = coordinator;
    this.cvBottomMenu = cvBottomMenu;
    this.cvDownloadSuccess = cvDownloadSuccess;
    this.etPassword = etPassword;
    this.etSearch = etSearch;
    this.expandActivitiesButton = expandActivitiesButton;
    this.flDownloadManager = flDownloadManager;
    this.flowButton = flowButton;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.ivCloseBannerLogin = ivCloseBannerLogin;
    this.ivDownloadManager = ivDownloadManager;
    this.ivMore = ivMore;
    this.ivNoPermission = ivNoPermission;
    this.ivPassword = ivPassword;
    this.ivSearch = ivSearch;
    this.ivShare = ivShare;
    this.ivToLogin = ivToLogin;
    // rootView2 is the root view itself under a second name, not a separate child, so
    // this.rootView and rootView_ are the same object.
    this.rootView = rootView2;
    this.srlTopics = srlTopics;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.tvAllChoose = tvAllChoose;
    this.tvBannerLogin = tvBannerLogin;
    this.tvChat = tvChat;
    this.tvConfirm = tvConfirm;
    this.tvCopy = tvCopy;
    this.tvDelete = tvDelete;
    this.tvDownload = tvDownload;
    this.tvDownloadSuccess = tvDownloadSuccess;
    this.tvMove = tvMove;
    this.tvNoPermission = tvNoPermission;
    this.tvPwAuthor = tvPwAuthor;
    this.tvPwTitle = tvPwTitle;
    this.tvRename = tvRename;
    this.tvSubscribe = tvSubscribe;
    this.tvTitle = tvTitle;
    this.viewDownloadBadge = viewDownloadBadge;
    this.vpCategories = vpCategories;
  }

  /**
   * This satisfies ViewBinding by returning the root that bind received, which is identical to the
   * public rootView field.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityTopicManageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, and
    // attachToParent is false, so nothing is attached and the caller places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopicManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater derive the root's
    // layout params from parent without adding it. Had true been passed, the inflater would return
    // parent instead of the layout root, and bind would search the wrong view.
    View root = inflater.inflate(ResourceIdsMain.activity_topic_manage, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly. Attaching
    // here, after inflation, keeps root pointing at the layout's own top view.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout missing any required ID fails immediately at
    // inflation time rather than later at first use of a field.
    return bind(root);
  }

  @NonNull
  public static ActivityTopicManageBinding bind(@NonNull View rootView) {
    // id is written before every lookup and read only after a break. It therefore always holds the
    // ID of the view whose lookup returned null.
    int id;
    // The labeled block is the single failure exit. Each null breaks to the code after the block,
    // while full success returns from inside it, so the throw below runs only when some view is
    // missing.
    missingId: {
      // For example, if clLoginBanner is found but clNoPermission is absent, id stays at
      // ViewIds.clNoPermission and the message names that resource. No later view is searched. If
      // the root is not a ViewGroup at all, findChildViewById returns null at once, so bind fails
      // on this first ID.
      id = ViewIds.clLoginBanner;
      // The generic result is cast to the declared local type at assignment. A view that has the
      // right ID but an incompatible class therefore throws ClassCastException here instead of
      // taking the missing-view path.
      ConstraintLayout clLoginBanner = ViewBindings.findChildViewById(rootView, id);
      if (clLoginBanner == null) {
        break missingId;
      }

      id = ViewIds.clNoPermission;
      ConstraintLayout clNoPermission = ViewBindings.findChildViewById(rootView, id);
      if (clNoPermission == null) {
        break missingId;
      }

      id = ViewIds.clPassword;
      ConstraintLayout clPassword = ViewBindings.findChildViewById(rootView, id);
      if (clPassword == null) {
        break missingId;
      }

      id = ViewIds.clSearch;
      ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = ViewIds.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = ViewIds.cvBottomMenu;
      CardView cvBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (cvBottomMenu == null) {
        break missingId;
      }

      id = ViewIds.cvDownloadSuccess;
      CardView cvDownloadSuccess = ViewBindings.findChildViewById(rootView, id);
      if (cvDownloadSuccess == null) {
        break missingId;
      }

      id = ViewIds.etPassword;
      AppCompatEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = ViewIds.etSearch;
      AppCompatEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = ViewIds.expandActivitiesButton;
      ExpandAnimationV2View expandActivitiesButton = ViewBindings.findChildViewById(rootView, id);
      if (expandActivitiesButton == null) {
        break missingId;
      }

      id = ViewIds.flDownloadManager;
      FrameLayout flDownloadManager = ViewBindings.findChildViewById(rootView, id);
      if (flDownloadManager == null) {
        break missingId;
      }

      id = ViewIds.flowButton;
      FlexboxLayout flowButton = ViewBindings.findChildViewById(rootView, id);
      if (flowButton == null) {
        break missingId;
      }

      id = ViewIds.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = ViewIds.ivClear;
      AppCompatImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = ViewIds.ivCloseBannerLogin;
      AppCompatImageView ivCloseBannerLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseBannerLogin == null) {
        break missingId;
      }

      id = ViewIds.ivDownloadManager;
      AppCompatImageView ivDownloadManager = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadManager == null) {
        break missingId;
      }

      id = ViewIds.ivMore;
      AppCompatImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = ViewIds.ivNoPermission;
      AppCompatImageView ivNoPermission = ViewBindings.findChildViewById(rootView, id);
      if (ivNoPermission == null) {
        break missingId;
      }

      id = ViewIds.ivPassword;
      AppCompatImageView ivPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivPassword == null) {
        break missingId;
      }

      id = ViewIds.ivSearch;
      AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = ViewIds.ivShare;
      AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = ViewIds.ivToLogin;
      // This is looked up as AppCompatTextView, so the layout entry with this ID must be that
      // class or a subclass for the assignment cast to succeed.
      AppCompatTextView ivToLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivToLogin == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById only searches the
      // root's children and their descendants and never matches the root itself. A root of another
      // class fails here with ClassCastException, before any remaining lookups run.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = ViewIds.srlTopics;
      // SmartRefreshLayout comes from a third-party library; the same type rule applies, and the
      // layout entry must be that class or a subclass.
      SmartRefreshLayout srlTopics = ViewBindings.findChildViewById(rootView, id);
      if (srlTopics == null) {
        break missingId;
      }

      id = ViewIds.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewIds.titleBar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ViewIds.tvAllChoose;
      AppCompatTextView tvAllChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvAllChoose == null) {
        break missingId;
      }

      id = ViewIds.tvBannerLogin;
      AppCompatTextView tvBannerLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerLogin == null) {
        break missingId;
      }

      id = ViewIds.tvChat;
      AppCompatTextView tvChat = ViewBindings.findChildViewById(rootView, id);
      if (tvChat == null) {
        break missingId;
      }

      id = ViewIds.tvConfirm;
      AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = ViewIds.tvCopy;
      AppCompatTextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = ViewIds.tvDelete;
      AppCompatTextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = ViewIds.tvDownload;
      AppCompatTextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = ViewIds.tvDownloadSuccess;
      TextView tvDownloadSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadSuccess == null) {
        break missingId;
      }

      id = ViewIds.tvMove;
      AppCompatTextView tvMove = ViewBindings.findChildViewById(rootView, id);
      if (tvMove == null) {
        break missingId;
      }

      id = ViewIds.tvNoPermission;
      AppCompatTextView tvNoPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPermission == null) {
        break missingId;
      }

      id = ViewIds.tvPwAuthor;
      AppCompatTextView tvPwAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvPwAuthor == null) {
        break missingId;
      }

      id = ViewIds.tvPwTitle;
      AppCompatTextView tvPwTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPwTitle == null) {
        break missingId;
      }

      id = ViewIds.tvRename;
      AppCompatTextView tvRename = ViewBindings.findChildViewById(rootView, id);
      if (tvRename == null) {
        break missingId;
      }

      id = ViewIds.tvSubscribe;
      AppCompatTextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ViewIds.viewDownloadBadge;
      // Declared as a plain View, so any view class under this ID satisfies the lookup.
      View viewDownloadBadge = ViewBindings.findChildViewById(rootView, id);
      if (viewDownloadBadge == null) {
        break missingId;
      }

      id = ViewIds.vpCategories;
      // This is the last required lookup. Only after it succeeds has every child been proven
      // non-null, which is what allows the constructor call below.
      NoScrollViewPager vpCategories = ViewBindings.findChildViewById(rootView, id);
      if (vpCategories == null) {
        break missingId;
      }

      // The arguments mirror the constructor's parameter list one for one, with rootView2 between
      // ivToLogin and srlTopics. The root is cast again here, but it is the same object already
      // cast at the rootView2 step, so this cast cannot fail.
      return new ActivityTopicManageBinding((ConstraintLayout) rootView, clLoginBanner,
          clNoPermission, clPassword, clSearch, coordinator, cvBottomMenu, cvDownloadSuccess,
          etPassword, etSearch, expandActivitiesButton, flDownloadManager, flowButton, ivBack,
          ivClear, ivCloseBannerLogin, ivDownloadManager, ivMore, ivNoPermission, ivPassword,
          ivSearch, ivShare, ivToLogin, rootView2, srlTopics, tabLayout, titleBar, tvAllChoose,
          tvBannerLogin, tvChat, tvConfirm, tvCopy, tvDelete, tvDownload, tvDownloadSuccess, tvMove,
          tvNoPermission, tvPwAuthor, tvPwTitle, tvRename, tvSubscribe, tvTitle, viewDownloadBadge,
          vpCategories);
    }
    // This is reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry form so the message identifies the layout entry. The local String may
    // share the label's name because labels and variables live in separate namespaces in Java.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as NullPointerException, so code guarding against a mismatched
    // layout must catch that type. No partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
