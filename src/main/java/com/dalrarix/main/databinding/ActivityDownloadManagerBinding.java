/*
 * Builds and wraps the activity_download_manager layout. inflate creates the view tree from
 * ResourceIdsMain.activity_download_manager and hands its root to bind. bind looks up eight
 * required child views by their ViewIds entries and stores them in public final fields. Because
 * bind throws before construction if any lookup fails, both entry points yield an object whose
 * fields are all non-null. getRoot returns the same ConstraintLayout that bind received, so a
 * caller can show it and then reach children through the fields without further lookups.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityDownloadManagerBinding implements ViewBinding {

    /**
     * The layout's root, kept private and exposed only through getRoot; bind casts to this type,
     * so the layout's top view must be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final LinearLayout llEmpty;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final TextView tvClearAll;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View vDivider;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivityDownloadManagerBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivBack,
                                           @NonNull LinearLayout llEmpty, @NonNull TabLayout tabLayout,
                                           @NonNull ConstraintLayout titleBar, @NonNull TextView tvClearAll,
                                           @NonNull TextView tvTitle, @NonNull View vDivider,
                                           @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.llEmpty = llEmpty;
        this.tabLayout = tabLayout;
        this.titleBar = titleBar;
        this.tvClearAll = tvClearAll;
        this.tvTitle = tvTitle;
        this.vDivider = vDivider;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDownloadManagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDownloadManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // attachToRoot is always false here, so the returned root is the layout's own top view and
        // not the parent. The parent is still passed so the root gets layout params suited to it.
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        View root = inflater.inflate(ResourceIdsMain.activity_download_manager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDownloadManagerBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes its id before searching, so a break leaves id holding the first view
        // that was not found. The fixed order decides which id is reported when several are
        // absent: with ll_empty and view_pager both missing, the message names ll_empty.
        missingId: {
            id = ViewIds.iv_back;
            // findChildViewById searches the root's descendants, and the result is cast to the
            // declared type at this assignment. A view of another class under iv_back therefore
            // fails with ClassCastException rather than a null.
            AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = ViewIds.ll_empty;
            LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
            if (llEmpty == null) {
                break missingId;
            }

            id = ViewIds.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = ViewIds.title_bar;
            ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = ViewIds.tv_clear_all;
            TextView tvClearAll = ViewBindings.findChildViewById(rootView, id);
            if (tvClearAll == null) {
                break missingId;
            }

            id = ViewIds.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = ViewIds.v_divider;
            View vDivider = ViewBindings.findChildViewById(rootView, id);
            if (vDivider == null) {
                break missingId;
            }

            id = ViewIds.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new ActivityDownloadManagerBinding((ConstraintLayout) rootView, ivBack, llEmpty, tabLayout,
                    titleBar, tvClearAll, tvTitle, vDivider, viewPager);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the message
        // names the missing view instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
