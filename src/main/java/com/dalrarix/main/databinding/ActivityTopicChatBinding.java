/*
 * Binds the topic-chat activity layout and exposes its children as typed final fields. The inflate
 * methods inflate the layout and pass its root to bind. bind fetches each required child by ID in
 * a fixed order and wraps the four included sub-layouts in their binding classes. It throws a
 * NullPointerException naming the first ID it cannot find. The root ConstraintLayout is stored
 * twice, as the private rootLayout that getRoot returns and as the public rootView field.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.view.DraggableConstraintLayout;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;
import com.dalrarix.view.NoScrollViewPager;

public final class ActivityTopicChatBinding implements ViewBinding {
    /**
     * Same object as the public rootView field; getRoot returns this one.
     */
    private final ConstraintLayout rootLayout;
    public final IncludeTopicChatBottomBinding clBottom;
    public final ConstraintLayout clContainer;
    public final ConstraintLayout clEmptyDes;
    public final IncludeTopicChatErrorBinding clErrorContainer;
    public final DraggableConstraintLayout dclKnowledgeMap;
    public final DraggableConstraintLayout dclSendMoment;
    public final FrameLayout flContainer;
    public final FrameLayout flDeepThinkConsole;
    /**
     * Declared as a plain View and never cast in bind, so any view type under this ID is accepted.
     */
    public final View hideKeyboardView;
    public final AppCompatImageView ivEditMoment;
    public final IncludeTopicChatTokensInfoBinding llTokensInfo;
    public final ConstraintLayout rootView;
    public final IncludeTopicChatTitleBarBinding titleBar;
    public final TextView tvEmptyDes;
    public final NoScrollViewPager vpCategories;

    public static ActivityTopicChatBinding bind(View view) {
        // id is reassigned before each lookup so that, when one returns null and the nested ifs
        // fall through, the exception names that child; a missing tvEmptyDes, for example, leaves
        // id at ViewIds.tvEmptyDes.
        int id = ViewIds.clBottom;
        View clBottom = ViewBindings.findChildViewById(view, id);
        if (clBottom != null) {
            // Each included sub-layout is bound as soon as its container view is found, so its own
            // bind runs before any later ID here is checked.
            IncludeTopicChatBottomBinding bottombind = IncludeTopicChatBottomBinding.bind(clBottom);
            id = ViewIds.clContainer;
            ConstraintLayout clContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (clContainer != null) {
                id = ViewIds.clEmptyDes;
                ConstraintLayout clEmptyDes = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                if (clEmptyDes != null) {
                    id = ViewIds.clErrorContainer;
                    View clErrorContainer = ViewBindings.findChildViewById(view, id);
                    if (clErrorContainer != null) {
                        IncludeTopicChatErrorBinding errorBind = IncludeTopicChatErrorBinding.bind(clErrorContainer);
                        id = ViewIds.dclKnowledgeMap;
                        DraggableConstraintLayout dclKnowledgeMap = (DraggableConstraintLayout) ViewBindings.findChildViewById(view, id);
                        if (dclKnowledgeMap != null) {
                            id = ViewIds.dclSendMoment;
                            DraggableConstraintLayout dclSendMoment = (DraggableConstraintLayout) ViewBindings.findChildViewById(view, id);
                            if (dclSendMoment != null) {
                                id = ViewIds.flContainer;
                                FrameLayout flContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                if (flContainer != null) {
                                    id = ViewIds.flDeepThinkConsole;
                                    FrameLayout flDeepThinkConsole = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                    if (flDeepThinkConsole != null) {
                                        id = ViewIds.hideKeyboardView;
                                        View hideKeyboardView = ViewBindings.findChildViewById(view, id);
                                        if (hideKeyboardView != null) {
                                            id = ViewIds.ivEditMoment;
                                            AppCompatImageView ivEditMoment = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                            if (ivEditMoment != null) {
                                                id = ViewIds.llTokensInfo;
                                                View llTokensInfo = ViewBindings.findChildViewById(view, id);
                                                if (llTokensInfo != null) {
                                                    IncludeTopicChatTokensInfoBinding tokensInfoBind = IncludeTopicChatTokensInfoBinding.bind(llTokensInfo);
                                                    // Cast only after eleven lookups and three
                                                    // sub-bindings have succeeded; a root that is not a
                                                    // ConstraintLayout throws ClassCastException here
                                                    // rather than the missing-view exception.
                                                    ConstraintLayout root = (ConstraintLayout) view;
                                                    id = ViewIds.titleBar;
                                                    View titleBar = ViewBindings.findChildViewById(view, id);
                                                    if (titleBar != null) {
                                                        IncludeTopicChatTitleBarBinding titleBind = IncludeTopicChatTitleBarBinding.bind(titleBar);
                                                        id = ViewIds.tvEmptyDes;
                                                        TextView tvEmptyDes = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (tvEmptyDes != null) {
                                                            id = ViewIds.vpCategories;
                                                            NoScrollViewPager vpCategories = (NoScrollViewPager) ViewBindings.findChildViewById(view, id);
                                                            if (vpCategories != null) {
                                                                // root is passed twice, filling both rootLayout and
                                                                // rootView with the same view.
                                                                return new ActivityTopicChatBinding(root, bottombind, clContainer, clEmptyDes, errorBind, dclKnowledgeMap, dclSendMoment, flContainer, flDeepThinkConsole, hideKeyboardView, ivEditMoment, tokensInfoBind, root, titleBind, tvEmptyDes, vpCategories);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when any lookup returned null; getResourceName converts the numeric ID to its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }


    /**
     * Inflates with no parent and no attachment, leaving the caller to place the returned root,
     * for instance through setContentView.
     */
    public static ActivityTopicChatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    @Override
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }


    public static ActivityTopicChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets a non-null parent supply layout params while
        // still returning the inflated layout's root; attaching is done separately below.
        View root = inflater.inflate(ResourceIdsMain.activityTopicChat, parent, false);
        // A true attachToParent needs a non-null parent, as addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only bind calls this, after checking every looked-up child for null; rootLayout and rootView
     * receive the same object.
     */
    private ActivityTopicChatBinding(ConstraintLayout rootLayout, IncludeTopicChatBottomBinding clBottom, ConstraintLayout clContainer, ConstraintLayout clEmptyDes, IncludeTopicChatErrorBinding clErrorContainer, DraggableConstraintLayout dclKnowledgeMap, DraggableConstraintLayout dclSendMoment, FrameLayout flContainer, FrameLayout flDeepThinkConsole, View hideKeyboardView, AppCompatImageView ivEditMoment, IncludeTopicChatTokensInfoBinding llTokensInfo, ConstraintLayout rootView, IncludeTopicChatTitleBarBinding titleBar, TextView tvEmptyDes, NoScrollViewPager vpCategories) {
        this.rootLayout = rootLayout;
        this.clBottom = clBottom;
        this.clContainer = clContainer;
        this.clEmptyDes = clEmptyDes;
        this.clErrorContainer = clErrorContainer;
        this.dclKnowledgeMap = dclKnowledgeMap;
        this.dclSendMoment = dclSendMoment;
        this.flContainer = flContainer;
        this.flDeepThinkConsole = flDeepThinkConsole;
        this.hideKeyboardView = hideKeyboardView;
        this.ivEditMoment = ivEditMoment;
        this.llTokensInfo = llTokensInfo;
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvEmptyDes = tvEmptyDes;
        this.vpCategories = vpCategories;
    }
}
