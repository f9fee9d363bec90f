/*
 * Gives typed access to the views of one row for linking an article to a topic: a container, a
 * cover image, a selection checkbox and a title. bind looks up four child IDs in order and builds
 * the binding only when all are present. Otherwise it throws with the resource name of the first
 * missing view. The inflate overloads end in bind.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

public final class ItemTopicConnectArticleBinding implements ViewBinding {
    /**
     * A child found by ID inside the root, separate from the rootView field, even though both are
     * ConstraintLayouts.
     */
    public final ConstraintLayout clContainer;
    public final ImageView ivCover;

    private final ConstraintLayout rootView;
    /**
     * bind casts the view at this ID to CheckBox, so the layout must use CheckBox or a subclass
     * here.
     */
    public final CheckBox rbSelect;
    public final TextView tvTitle;

    private ItemTopicConnectArticleBinding(ConstraintLayout rootView, ConstraintLayout clContainer, ImageView ivCover, CheckBox rbSelect, TextView tvTitle) {
        this.rootView = rootView;
        this.clContainer = clContainer;
        this.ivCover = ivCover;
        this.rbSelect = rbSelect;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ItemTopicConnectArticleBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemTopicConnectArticleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates detached and attaches by hand when attachToParent is true, so bind receives the
        // layout root. A null viewGroup with attachToParent true throws from addView.
        View view = layoutInflater.inflate(ResourceIdsMain.item_topic_connect_article, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    /**
     * Lookup order is clContainer, ivCover, rbSelect, tvTitle, and id tracks the current lookup.
     * The throw names the first one missing.
     */
    public static ItemTopicConnectArticleBinding bind(View view) {
        int id = ViewIds.clContainer;
        ConstraintLayout clContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (clContainer != null) {
            id = ViewIds.ivCover;
            ImageView ivCover = (ImageView) ViewBindings.findChildViewById(view, id);
            if (ivCover != null) {
                id = ViewIds.rbSelect;
                CheckBox rbSelect = (CheckBox) ViewBindings.findChildViewById(view, id);
                if (rbSelect != null) {
                    id = ViewIds.tvTitle;
                    TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, id);
                    if (tvTitle != null) {
                        // The root is cast, so a root whose class is not ConstraintLayout fails
                        // here with a ClassCastException.
                        return new ItemTopicConnectArticleBinding((ConstraintLayout) view, clContainer, ivCover, rbSelect, tvTitle);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
