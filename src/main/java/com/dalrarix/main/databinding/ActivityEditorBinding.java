/*
 * Builds and wraps the activity_editor layout. inflate creates the tree from
 * ResourceIdsMain.activity_editor and passes its root to bind. bind resolves nine required
 * descendants, including a ControlBar and an EasyInteractWebView, by their ViewIds entries and
 * stores them in public final fields. bind throws a NullPointerException naming the first absent
 * id before any object is built, so a returned binding never holds a null view. getRoot hands back
 * the ConstraintLayout given to bind, for display by the caller.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;
import com.dalrarix.main.editor.controlbar.ControlBar;
import com.dalrarix.main.editor.easyinteract.EasyInteractWebView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityEditorBinding implements ViewBinding {

    @NonNull
    public final ControlBar controlBar;

    @NonNull
    public final EasyInteractWebView editor;

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivLeftIcon;

    @NonNull
    public final LinearLayout llProgress;

    @NonNull
    public final ProgressBar pbLoading;

    /**
     * This is a second ProgressBar, looked up under pb_page_loading, which is a separate id from
     * pb_loading; the two fields refer to distinct views.
     */
    @NonNull
    public final ProgressBar pbPageLoading;

    @NonNull
    public final LinearLayout titleBar;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final TextView tvPublish;

    /**
     * The parameter order differs from the field declaration order. The call at the end of bind
     * must pass the views in exactly this sequence, because the two ProgressBars and the two
     * LinearLayouts share types, and a swap would still compile.
     */
    private ActivityEditorBinding(@NonNull ConstraintLayout rootView, @NonNull ControlBar controlBar,
                                  @NonNull EasyInteractWebView editor, @NonNull AppCompatImageView ivLeftIcon,
                                  @NonNull LinearLayout llProgress, @NonNull ProgressBar pbLoading,
                                  @NonNull ProgressBar pbPageLoading, @NonNull LinearLayout titleBar,
                                  @NonNull TextView tvProgress, @NonNull TextView tvPublish) {
        this.rootView = rootView;
        this.controlBar = controlBar;
        this.editor = editor;
        this.ivLeftIcon = ivLeftIcon;
        this.llProgress = llProgress;
        this.pbLoading = pbLoading;
        this.pbPageLoading = pbPageLoading;
        this.titleBar = titleBar;
        this.tvProgress = tvProgress;
        this.tvPublish = tvPublish;
    }

    @NonNull
    public static ActivityEditorBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup, so after a break it holds the id that failed.
        // Lookups run in this fixed order: if both editor and tv_publish are missing, only editor
        // is reported.
        missingId: {
            id = ViewIds.control_bar;
            // The generic lookup is cast to ControlBar at this assignment, so a view of another
            // class under control_bar throws ClassCastException instead of taking the null branch.
            ControlBar controlBar = ViewBindings.findChildViewById(rootView, id);
            if (controlBar == null) {
                break missingId;
            }

            id = ViewIds.editor;
            EasyInteractWebView editor = ViewBindings.findChildViewById(rootView, id);
            if (editor == null) {
                break missingId;
            }

            id = ViewIds.iv_left_icon;
            AppCompatImageView ivLeftIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivLeftIcon == null) {
                break missingId;
            }

            id = ViewIds.ll_progress;
            LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
            if (llProgress == null) {
                break missingId;
            }

            id = ViewIds.pb_loading;
            ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }

            id = ViewIds.pb_page_loading;
            ProgressBar pbPageLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbPageLoading == null) {
                break missingId;
            }

            // In this layout, title_bar must resolve to a LinearLayout, whereas the other bindings
            // in this package expect a ConstraintLayout under the same id.
            id = ViewIds.title_bar;
            LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = ViewIds.tv_progress;
            TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvProgress == null) {
                break missingId;
            }

            id = ViewIds.tv_publish;
            TextView tvPublish = ViewBindings.findChildViewById(rootView, id);
            if (tvPublish == null) {
                break missingId;
            }

            // Reached only after all nine lookups succeed. The cast requires the layout's top view
            // to be a ConstraintLayout.
            return new ActivityEditorBinding((ConstraintLayout) rootView, controlBar, editor, ivLeftIcon, llProgress,
                    pbLoading, pbPageLoading, titleBar, tvProgress, tvPublish);
        }
        // getResourceName converts the numeric id into its package:type/name text, so the error
        // identifies the missing view by name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root gets no parent-derived layout params and is
        // left unattached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflation never attaches to the parent itself, so root is the layout's own top view.
        // When attachToParent is true, parent must be non-null, since addView is called on it.
        View root = inflater.inflate(ResourceIdsMain.activity_editor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
