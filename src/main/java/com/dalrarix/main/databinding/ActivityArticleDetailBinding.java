/*
 * Binds the article detail layout's root ConstraintLayout and seven child views (a title bar, two
 * compose views and four text views) to final fields. inflate builds the layout from its resource
 * and hands it to bind. bind looks up each child by id in a fixed order and throws if one is
 * absent, so an instance exists only when every view was found.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.R;
import com.dalrarix.common.view.TitleBar;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

public final class ActivityArticleDetailBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TitleBar titleBar;
    public final ComposeView tvContent;
    public final TextView tvContent2;
    public final TextView tvList;
    public final ComposeView tvMind;
    public final TextView tvMind2;
    public final TextView tvQuery;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded.
     */
    private ActivityArticleDetailBinding(ConstraintLayout constraintLayout, TitleBar titleBar, ComposeView composeView, TextView textView, TextView textView2, ComposeView composeView2, TextView textView3, TextView textView4) {
        this.rootView = constraintLayout;
        this.titleBar = titleBar;
        this.tvContent = composeView;
        this.tvContent2 = textView;
        this.tvList = textView2;
        this.tvMind = composeView2;
        this.tvMind2 = textView3;
        this.tvQuery = textView4;
    }

    public static ActivityArticleDetailBinding bind(View view) {
        // i holds the id currently being looked up, so a failed lookup reports that id: if tv_list
        // is missing, i is R.id.tv_list when control falls through to the throw.
        int i = R.id.title_bar;
        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(view, R.id.title_bar);
        if (titleBar != null) {
            i = R.id.tv_content;
            ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(view, R.id.tv_content);
            if (composeView != null) {
                i = R.id.tv_content2;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tv_content2);
                if (textView != null) {
                    i = R.id.tv_list;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_list);
                    if (textView2 != null) {
                        i = R.id.tv_mind;
                        ComposeView composeView2 = (ComposeView) ViewBindings.findChildViewById(view, R.id.tv_mind);
                        if (composeView2 != null) {
                            i = R.id.tv_mind2;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_mind2);
                            if (textView3 != null) {
                                i = R.id.tv_query;
                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_query);
                                if (textView4 != null) {
                                    // Casting view to ConstraintLayout means bind also fails, with
                                    // a ClassCastException, if the root is some other type.
                                    return new ActivityArticleDetailBinding((ConstraintLayout) view, titleBar, composeView, textView, textView2, composeView2, textView3, textView4);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ActivityArticleDetailBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the inflated layout gets no parent layout params and is not attached
        // anywhere.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityArticleDetailBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Passing viewGroup with attachToRoot false lets the inflater use the parent's layout
        // params while still returning the inflated view, which bind needs as its root. Attaching
        // is then done by hand, and only when z is true.
        View inflate = layoutInflater.inflate(R.layout.activity_article_detail, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
