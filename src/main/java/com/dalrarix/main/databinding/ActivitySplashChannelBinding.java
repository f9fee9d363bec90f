package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cb.z0_2;

import com.dalrarix.R;

import d6.a_2;

public final class ActivitySplashChannelBinding implements a_2 {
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
        // id is reassigned before each lookup, so the exception below names the first required
        // view that came back null; later lookups are skipped.
        int id = R.id_2.btn_try;
        TextView btnTry = (TextView) z0_2.W(R.id_2.btn_try, view);
        if (btnTry != null) {
            id = R.id_2.iv_1;
            ImageView iv1 = (ImageView) z0_2.W(R.id_2.iv_1, view);
            if (iv1 != null) {
                id = R.id_2.iv_2;
                ImageView iv2 = (ImageView) z0_2.W(R.id_2.iv_2, view);
                if (iv2 != null) {
                    // The root doubles as main and rootView; a layout whose root is not a
                    // ConstraintLayout fails here with ClassCastException rather than the
                    // missing-view error.
                    ConstraintLayout main = (ConstraintLayout) view;
                    id = R.id_2.tv_cancel;
                    TextView tvCancel = (TextView) z0_2.W(R.id_2.tv_cancel, view);
                    if (tvCancel != null) {
                        id = R.id_2.tv_try;
                        TextView tvTry = (TextView) z0_2.W(R.id_2.tv_try, view);
                        if (tvTry != null) {
                            return new ActivitySplashChannelBinding(main, btnTry, iv1, iv2, main, tvCancel, tvTry);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivitySplashChannelBinding inflate(LayoutInflater inflater) {
        // With no parent, layout params declared on the root element are not applied.
        return inflate(inflater, null, false);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySplashChannelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps bind working on the layout root; LayoutInflater would
        // return the parent instead if it attached.
        View view = inflater.inflate(R.layout.activity_splash_channel, parent, false);
        if (attachToParent) {
            // Passing attachToParent true with a null parent throws here.
            parent.addView(view);
        }
        return bind(view);
    }
}
