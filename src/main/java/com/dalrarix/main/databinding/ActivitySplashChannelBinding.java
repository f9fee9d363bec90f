/*
 * Binds the views of the activity_splash_channel layout to typed fields. inflate builds the view
 * tree and hands it to bind, which looks up each required child by ID. bind either returns a
 * binding holding all of them or throws, naming the first one missing. The root view is stored
 * twice, as main and as rootView, and getRoot returns it.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.dalrarix.R;

import androidx.viewbinding.ViewBinding;

public final class ActivitySplashChannelBinding implements ViewBinding {
    public final TextView btnTry;
    public final ImageView iv1;
    public final ImageView iv2;
    public final ConstraintLayout main;
    private final ConstraintLayout rootView;
    public final TextView tvCancel;
    public final TextView tvTry;

    private ActivitySplashChannelBinding(ConstraintLayout rootView, TextView btnTry, ImageView iv1, ImageView iv2, ConstraintLayout main, TextView tvCancel, TextView tvTry) {
        this.rootView = rootView;
        this.btnTry = btnTry;
        this.iv1 = iv1;
        this.iv2 = iv2;
        this.main = main;
        this.tvCancel = tvCancel;
        this.tvTry = tvTry;
    }

    public static ActivitySplashChannelBinding bind(View view) {
        // id is updated before each lookup, so when a lookup returns null the exception at the end
        // names that view; e.g. if iv_2 is absent, id holds R.id.iv_2 when control falls out of
        // the nested ifs.
        int id = R.id.btn_try;
        TextView btnTry = (TextView) ViewBindings.findChildViewById(view, R.id.btn_try);
        if (btnTry != null) {
            id = R.id.iv_1;
            ImageView iv1 = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_1);
            if (iv1 != null) {
                id = R.id.iv_2;
                ImageView iv2 = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_2);
                if (iv2 != null) {
                    // The root itself is the main view, so no lookup is needed; a root that is not
                    // a ConstraintLayout fails here with ClassCastException.
                    ConstraintLayout main = (ConstraintLayout) view;
                    id = R.id.tv_cancel;
                    TextView tvCancel = (TextView) ViewBindings.findChildViewById(view, R.id.tv_cancel);
                    if (tvCancel != null) {
                        id = R.id.tv_try;
                        TextView tvTry = (TextView) ViewBindings.findChildViewById(view, R.id.tv_try);
                        if (tvTry != null) {
                            // main is passed both as the root and as the main field, so getRoot()
                            // and main refer to the same object.
                            return new ActivitySplashChannelBinding(main, btnTry, iv1, iv2, main, tvCancel, tvTry);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivitySplashChannelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySplashChannelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent with attach set to false lets the parent supply layout
        // parameters, while attaching is left to addView below; parent must be non-null when
        // attachToParent is true.
        View view = inflater.inflate(R.layout.activity_splash_channel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
