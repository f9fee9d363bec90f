/*
 * Binds a small layout whose root ConstraintLayout holds two text views, storing the root twice,
 * as rootView and as clImgTitle. bind checks the two children in order and throws naming the first
 * missing id. inflate creates the layout and passes it to bind, and ActivitySearchInfoBinding
 * calls bind on its included layout_img_title view.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.R;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

public final class LayoutImgTitleBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ConstraintLayout clImgTitle;
    public final TextView tvImageTitle;
    public final TextView tvToTextSearch;

    private LayoutImgTitleBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, TextView textView, TextView textView2) {
        this.rootView = constraintLayout;
        this.clImgTitle = constraintLayout2;
        this.tvImageTitle = textView;
        this.tvToTextSearch = textView2;
    }

    public static LayoutImgTitleBinding bind(View view) {
        // The root is cast before any lookup, so a root of another type fails with
        // ClassCastException before the id checks.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        // If tv_image_title is missing, the message names it and tv_to_text_search is never looked
        // up.
        int i = R.id.tv_image_title;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tv_image_title);
        if (textView != null) {
            i = R.id.tv_to_text_search;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_to_text_search);
            if (textView2 != null) {
                // The same root fills both rootView and clImgTitle, so getRoot() and clImgTitle
                // are one object.
                return new LayoutImgTitleBinding(constraintLayout, constraintLayout, textView, textView2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static LayoutImgTitleBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static LayoutImgTitleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // As in the other bindings, attachToRoot stays false so bind receives the inflated root,
        // and attaching to viewGroup happens by hand only when z is true.
        View inflate = layoutInflater.inflate(R.layout.layout_img_title, viewGroup, false);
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
