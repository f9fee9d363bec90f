/*
 * Builds and wraps the activity_file_list layout, the largest binding here, with thirty-six
 * required child views. inflate creates the tree from ResourceIdsMain.activity_file_list and
 * passes the root to bind. bind resolves each child by its ViewIds entry in a fixed order and
 * aborts at the first one that is absent. Only when all thirty-six are found does it call the
 * private constructor, which stores them in public final fields. getRoot returns the
 * ConstraintLayout that bind received. A caller therefore gets either a fully populated binding or
 * a NullPointerException naming the missing id, never a partial binding.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;
import com.dalrarix.view.ExpandAnimationV2View;
import com.dalrarix.view.ExpandAnimationView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so instances come only from bind, and every public field has passed
 * bind's null check.
 */
public final class ActivityFileListBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout clLoginBanner;

    @NonNull
    public final ConstraintLayout clSearch;

    @NonNull
    public final CardView cvBottomMenu;

    @NonNull
    public final CardView cvDownloadSuccess;

    @NonNull
    public final AppCompatEditText etSearch;

    /**
     * Found under expand_activities_button. This is a different view class and a different id from
     * expandActivitiesButton2; each lookup casts to its own type.
     */
    @NonNull
    public final ExpandAnimationView expandActivitiesButton;

    @NonNull
    public final ExpandAnimationV2View expandActivitiesButton2;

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
    public final ImageView ivIcon;

    @NonNull
    public final AppCompatImageView ivSearch;

    @NonNull
    public final ImageView ivSortArrow;

    /**
     * Despite its prefix, this field is an AppCompatTextView, so iv_to_login must resolve to a
     * view of that class or the cast in bind fails.
     */
    @NonNull
    public final AppCompatTextView ivToLogin;

    /**
     * llEmpty and llEmpty1 are bound to two separate ids, ll_empty and ll_empty1, so they refer to
     * distinct views.
     */
    @NonNull
    public final LinearLayout llEmpty;

    @NonNull
    public final LinearLayout llEmpty1;

    @NonNull
    public final LinearLayout llHeader;

    @NonNull
    public final LinearLayout llSort;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The layout's root, private and reachable only through getRoot. It must be a
     * ConstraintLayout, because bind casts to that type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final AppCompatTextView tvAllChoose;

    @NonNull
    public final AppCompatTextView tvBannerLogin;

    @NonNull
    public final AppCompatTextView tvChat;

    @NonNull
    public final AppCompatTextView tvCopy;

    @NonNull
    public final AppCompatTextView tvDelete;

    @NonNull
    public final AppCompatTextView tvDownload;

    @NonNull
    public final TextView tvDownloadSuccess;

    @NonNull
    public final TextView tvEmpty1;

    @NonNull
    public final AppCompatTextView tvHeader;

    @NonNull
    public final AppCompatTextView tvMove;

    @NonNull
    public final AppCompatTextView tvRename;

    @NonNull
    public final AppCompatTextView tvSort;

    /**
     * Typed as a plain View, so any view class placed under view_download_badge passes the lookup.
     */
    @NonNull
    public final View viewDownloadBadge;

    /**
     * Arguments are positional, and many neighbours share a type: eleven are AppCompatTextView and
     * five are AppCompatImageView. Swapping two of them in the call at the end of bind would still
     * compile but would wire fields to the wrong views, so this order and that call must change
     * together.
     */
    private ActivityFileListBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clLoginBanner,
                                    @NonNull ConstraintLayout clSearch, @NonNull CardView cvBottomMenu,
                                    @NonNull CardView cvDownloadSuccess, @NonNull AppCompatEditText etSearch,
                                    @NonNull ExpandAnimationView expandActivitiesButton,
                                    @NonNull ExpandAnimationV2View expandActivitiesButton2,
                                    @NonNull FrameLayout flDownloadManager, @NonNull FlexboxLayout flowButton,
                                    @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivClear,
                                    @NonNull AppCompatImageView ivCloseBannerLogin,
                                    @NonNull AppCompatImageView ivDownloadManager, @NonNull ImageView ivIcon,
                                    @NonNull AppCompatImageView ivSearch, @NonNull ImageView ivSortArrow,
                                    @NonNull AppCompatTextView ivToLogin, @NonNull LinearLayout llEmpty,
                                    @NonNull LinearLayout llEmpty1, @NonNull LinearLayout llHeader,
                                    @NonNull LinearLayout llSort, @NonNull RecyclerView recyclerView,
                                    @NonNull ConstraintLayout titleBar, @NonNull AppCompatTextView tvAllChoose,
                                    @NonNull AppCompatTextView tvBannerLogin, @NonNull AppCompatTextView tvChat,
                                    @NonNull AppCompatTextView tvCopy, @NonNull AppCompatTextView tvDelete,
                                    @NonNull AppCompatTextView tvDownload, @NonNull TextView tvDownloadSuccess,
                                    @NonNull TextView tvEmpty1, @NonNull AppCompatTextView tvHeader,
                                    @NonNull AppCompatTextView tvMove, @NonNull AppCompatTextView tvRename,
                                    @NonNull AppCompatTextView tvSort, @NonNull View viewDownloadBadge) {
        this.rootView = rootView;
        this.clLoginBanner = clLoginBanner;
        this.clSearch = clSearch;
        this.cvBottomMenu = cvBottomMenu;
        this.cvDownloadSuccess = cvDownloadSuccess;
        this.etSearch = etSearch;
        this.expandActivitiesButton = expandActivitiesButton;
        this.expandActivitiesButton2 = expandActivitiesButton2;
        this.flDownloadManager = flDownloadManager;
        this.flowButton = flowButton;
        this.ivBack = ivBack;
        this.ivClear = ivClear;
        this.ivCloseBannerLogin = ivCloseBannerLogin;
        this.ivDownloadManager = ivDownloadManager;
        this.ivIcon = ivIcon;
        this.ivSearch = ivSearch;
        this.ivSortArrow = ivSortArrow;
        this.ivToLogin = ivToLogin;
        this.llEmpty = llEmpty;
        this.llEmpty1 = llEmpty1;
        this.llHeader = llHeader;
        this.llSort = llSort;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
        this.tvAllChoose = tvAllChoose;
        this.tvBannerLogin = tvBannerLogin;
        this.tvChat = tvChat;
        this.tvCopy = tvCopy;
        this.tvDelete = tvDelete;
        this.tvDownload = tvDownload;
        this.tvDownloadSuccess = tvDownloadSuccess;
        this.tvEmpty1 = tvEmpty1;
        this.tvHeader = tvHeader;
        this.tvMove = tvMove;
        this.tvRename = tvRename;
        this.tvSort = tvSort;
        this.viewDownloadBadge = viewDownloadBadge;
    }

    @NonNull
    public static ActivityFileListBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root receives no parent-derived layout params and
        // stays unattached until the caller places it.
        return inflate(inflater, null, false);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFileListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // attachToRoot is false even when attachToParent is true, so the returned view is the
        // layout's own top view and not the parent. Passing parent still lets the root's layout
        // params be built for that container. When attachToParent is true, parent must be
        // non-null, because addView is called on it directly.
        View root = inflater.inflate(ResourceIdsMain.activity_file_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFileListBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before every search, so on break it holds the id that failed. The
        // thirty-six lookups run in this fixed order and stop at the first miss. With cl_search
        // and tv_sort both absent, the message names cl_search, and tv_sort is never looked up.
        missingId: {
            id = ViewIds.cl_login_banner;
            // findChildViewById searches the root's descendants, and the result is cast to the
            // declared type at this assignment. A view of another class under cl_login_banner
            // throws ClassCastException instead of reaching the null branch.
            ConstraintLayout clLoginBanner = ViewBindings.findChildViewById(rootView, id);
            if (clLoginBanner == null) {
                break missingId;
            }

            id = ViewIds.cl_search;
            ConstraintLayout clSearch = ViewBindings.findChildViewById(rootView, id);
            if (clSearch == null) {
                break missingId;
            }

            id = ViewIds.cv_bottom_menu;
            CardView cvBottomMenu = ViewBindings.findChildViewById(rootView, id);
            if (cvBottomMenu == null) {
                break missingId;
            }

            id = ViewIds.cv_download_success;
            CardView cvDownloadSuccess = ViewBindings.findChildViewById(rootView, id);
            if (cvDownloadSuccess == null) {
                break missingId;
            }

            id = ViewIds.et_search;
            AppCompatEditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = ViewIds.expand_activities_button;
            ExpandAnimationView expandActivitiesButton = ViewBindings.findChildViewById(rootView, id);
            if (expandActivitiesButton == null) {
                break missingId;
            }

            // This lookup expects ExpandAnimationV2View, while the previous one expects
            // ExpandAnimationView. If the two ids held each other's view class, the casts here
            // would fail.
            id = ViewIds.expand_activities_button2;
            ExpandAnimationV2View expandActivitiesButton2 = ViewBindings.findChildViewById(rootView, id);
            if (expandActivitiesButton2 == null) {
                break missingId;
            }

            id = ViewIds.fl_download_manager;
            FrameLayout flDownloadManager = ViewBindings.findChildViewById(rootView, id);
            if (flDownloadManager == null) {
                break missingId;
            }

            // The view under flow_button must be a FlexboxLayout from the Google flexbox library
            // for this cast to succeed.
            id = ViewIds.flow_button;
            FlexboxLayout flowButton = ViewBindings.findChildViewById(rootView, id);
            if (flowButton == null) {
                break missingId;
            }

            id = ViewIds.iv_back;
            AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = ViewIds.iv_clear;
            AppCompatImageView ivClear = ViewBindings.findChildViewById(rootView, id);
            if (ivClear == null) {
                break missingId;
            }

            id = ViewIds.iv_close_banner_login;
            AppCompatImageView ivCloseBannerLogin = ViewBindings.findChildViewById(rootView, id);
            if (ivCloseBannerLogin == null) {
                break missingId;
            }

            id = ViewIds.iv_download_manager;
            AppCompatImageView ivDownloadManager = ViewBindings.findChildViewById(rootView, id);
            if (ivDownloadManager == null) {
                break missingId;
            }

            id = ViewIds.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = ViewIds.iv_search;
            AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
            if (ivSearch == null) {
                break missingId;
            }

            id = ViewIds.iv_sort_arrow;
            ImageView ivSortArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivSortArrow == null) {
                break missingId;
            }

            // The cast target is AppCompatTextView, so the layout must place a text view, not an
            // image view, under iv_to_login.
            id = ViewIds.iv_to_login;
            AppCompatTextView ivToLogin = ViewBindings.findChildViewById(rootView, id);
            if (ivToLogin == null) {
                break missingId;
            }

            id = ViewIds.ll_empty;
            LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
            if (llEmpty == null) {
                break missingId;
            }

            // ll_empty1 is checked separately from ll_empty, so both views must be present in the
            // layout, and a missing one is reported under its own name.
            id = ViewIds.ll_empty1;
            LinearLayout llEmpty1 = ViewBindings.findChildViewById(rootView, id);
            if (llEmpty1 == null) {
                break missingId;
            }

            id = ViewIds.ll_header;
            LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
            if (llHeader == null) {
                break missingId;
            }

            id = ViewIds.ll_sort;
            LinearLayout llSort = ViewBindings.findChildViewById(rootView, id);
            if (llSort == null) {
                break missingId;
            }

            id = ViewIds.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Here title_bar must resolve to a ConstraintLayout, matching the download manager and
            // export bindings but not the editor binding, which expects a LinearLayout.
            id = ViewIds.title_bar;
            ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = ViewIds.tv_all_choose;
            AppCompatTextView tvAllChoose = ViewBindings.findChildViewById(rootView, id);
            if (tvAllChoose == null) {
                break missingId;
            }

            id = ViewIds.tv_banner_login;
            AppCompatTextView tvBannerLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvBannerLogin == null) {
                break missingId;
            }

            id = ViewIds.tv_chat;
            AppCompatTextView tvChat = ViewBindings.findChildViewById(rootView, id);
            if (tvChat == null) {
                break missingId;
            }

            id = ViewIds.tv_copy;
            AppCompatTextView tvCopy = ViewBindings.findChildViewById(rootView, id);
            if (tvCopy == null) {
                break missingId;
            }

            id = ViewIds.tv_delete;
            AppCompatTextView tvDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            id = ViewIds.tv_download;
            AppCompatTextView tvDownload = ViewBindings.findChildViewById(rootView, id);
            if (tvDownload == null) {
                break missingId;
            }

            // The field type is TextView. AppCompatTextView extends TextView, so either class
            // under tv_download_success passes this cast, while the AppCompatTextView lookups
            // around it accept only that subclass.
            id = ViewIds.tv_download_success;
            TextView tvDownloadSuccess = ViewBindings.findChildViewById(rootView, id);
            if (tvDownloadSuccess == null) {
                break missingId;
            }

            id = ViewIds.tv_empty1;
            TextView tvEmpty1 = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty1 == null) {
                break missingId;
            }

            id = ViewIds.tv_header;
            AppCompatTextView tvHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvHeader == null) {
                break missingId;
            }

            id = ViewIds.tv_move;
            AppCompatTextView tvMove = ViewBindings.findChildViewById(rootView, id);
            if (tvMove == null) {
                break missingId;
            }

            id = ViewIds.tv_rename;
            AppCompatTextView tvRename = ViewBindings.findChildViewById(rootView, id);
            if (tvRename == null) {
                break missingId;
            }

            id = ViewIds.tv_sort;
            AppCompatTextView tvSort = ViewBindings.findChildViewById(rootView, id);
            if (tvSort == null) {
                break missingId;
            }

            // This is the last lookup. Passing it means all thirty-six ids were found, so the
            // constructor call below receives only non-null views.
            id = ViewIds.view_download_badge;
            View viewDownloadBadge = ViewBindings.findChildViewById(rootView, id);
            if (viewDownloadBadge == null) {
                break missingId;
            }

            // The cast requires the layout's top view to be a ConstraintLayout. The remaining
            // arguments follow the constructor's parameter order, not the order of the lookups.
            return new ActivityFileListBinding((ConstraintLayout) rootView, clLoginBanner, clSearch, cvBottomMenu,
                    cvDownloadSuccess, etSearch, expandActivitiesButton, expandActivitiesButton2, flDownloadManager,
                    flowButton, ivBack, ivClear, ivCloseBannerLogin, ivDownloadManager, ivIcon, ivSearch, ivSortArrow,
                    ivToLogin, llEmpty, llEmpty1, llHeader, llSort, recyclerView, titleBar, tvAllChoose,
                    tvBannerLogin, tvChat, tvCopy, tvDelete, tvDownload, tvDownloadSuccess, tvEmpty1, tvHeader, tvMove,
                    tvRename, tvSort, viewDownloadBadge);
        }
        // getResourceName converts the numeric id left by the break into package:type/name text,
        // so the message identifies which of the thirty-six views was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
