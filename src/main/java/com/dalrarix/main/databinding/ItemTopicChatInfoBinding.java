/*
 * Wraps one inflated topic-chat info layout and gives callers typed references to its named child
 * views, so they can set text, visibility and adapters without repeated lookups. Instances come
 * only from bind, either directly or through one of the two inflate overloads, and both inflate
 * overloads end by calling bind. bind looks up each expected view in a fixed order and casts it to
 * the type its field declares. It stops at the first ID it cannot find and throws with that view's
 * resource name. The cover section is wrapped in its own nested binding, and the root
 * NestedScrollView is stored twice, as rootView_ and as rootView.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.LightMarkDownView;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

/**
 * Every field is final and is set once by the private constructor, so a binding stays tied to the
 * view tree it was built from. A different tree needs a new bind call.
 */
public final class ItemTopicChatInfoBinding implements ViewBinding {
    /**
     * Every public field is non-null once an instance exists, because bind refuses to build the
     * binding while any lookup is null. Callers therefore need no null checks on these fields.
     */
    public final ConstraintLayout clArticle;
    public final ConstraintLayout clInterlocution;
    public final ConstraintLayout clIslandInfo;
    public final ConstraintLayout clKnowledge;
    public final ConstraintLayout clLatestArticle;
    public final ConstraintLayout clMember;
    public final ConstraintLayout clTokenInfoExpand;
    /**
     * Holds a nested binding rather than a widget. bind builds it from the view with ID
     * clTopicChatCover, so the cover's inner views are reached through this object and not through
     * fields of this class.
     */
    public final IncludeTopicChatCoverBinding clTopicChatCover;
    public final ConstraintLayout clTopicInfo;
    public final CardView cvArticle;
    /**
     * These are ConstraintLayout Groups, so a visibility change on groupIslandInfo or groupMoment
     * applies to every view the layout lists in that group, not just to one widget.
     */
    public final Group groupIslandInfo;
    public final Group groupMoment;
    public final AppCompatImageView ivArticleTime;
    public final AppCompatImageView ivIslandAvatar;
    public final LinearLayout llRecentUpdate;
    /**
     * bind casts the found view to LightMarkDownView, so the layout must declare this exact class
     * or a subclass at lmvDescription. Any other class fails in bind with a ClassCastException.
     */
    public final LightMarkDownView lmvDescription;
    /**
     * Looked up by the ID recyclerView. It is a separate list from rvPoster and
     * rvRecommendQuestion, which are bound independently from the same layout.
     */
    public final RecyclerView recyclerView;

    // The layout root; "rootView" is taken by the view with that ID
    private final NestedScrollView rootView_;
    /**
     * Public alias for the layout root. bind does not search for a child here; it casts the view
     * it was given. This field and rootView_ therefore hold the same NestedScrollView for every
     * instance, since bind is the only caller of the constructor.
     */
    public final NestedScrollView rootView;
    public final RecyclerView rvPoster;
    public final RecyclerView rvRecommendQuestion;
    public final AppCompatTextView tvArticleSummary;
    public final AppCompatTextView tvArticleTag;
    public final AppCompatTextView tvArticleTime;
    public final AppCompatTextView tvArticleTitle;
    public final AppCompatTextView tvArticleValue;
    public final AppCompatTextView tvInterlocutionValue;
    public final AppCompatTextView tvIslandDesc;
    public final AppCompatTextView tvIslandName;
    public final AppCompatTextView tvIslandTag;
    public final AppCompatTextView tvKnowledgeTitle;
    public final AppCompatTextView tvKnowledgeValue;
    public final AppCompatTextView tvMemberValue;
    public final AppCompatTextView tvRecentUpdate;
    public final AppCompatTextView tvTitle;
    /**
     * vDivider, vKnowledgeDot and vRecentUpdateDot are kept as plain View and bind does not cast
     * them. The layout may use any view class for these three IDs without breaking bind.
     */
    public final View vDivider;
    public final View vKnowledgeDot;
    public final View vRecentUpdateDot;

    /**
     * Private, and called only from bind, with every argument passed by position. Many parameters
     * share a type, including fourteen AppCompatTextView ones. A reordering here that is not
     * matched in bind would still compile but would silently put views into the wrong fields.
     */
    private ItemTopicChatInfoBinding(NestedScrollView rootView_, ConstraintLayout clArticle, ConstraintLayout clInterlocution, ConstraintLayout clIslandInfo, ConstraintLayout clKnowledge, ConstraintLayout clLatestArticle, ConstraintLayout clMember, ConstraintLayout clTokenInfoExpand, IncludeTopicChatCoverBinding clTopicChatCover, ConstraintLayout clTopicInfo, CardView cvArticle, Group groupIslandInfo, Group groupMoment, AppCompatImageView ivArticleTime, AppCompatImageView ivIslandAvatar, LinearLayout llRecentUpdate, LightMarkDownView lmvDescription, RecyclerView recyclerView, NestedScrollView rootView, RecyclerView rvPoster, RecyclerView rvRecommendQuestion, AppCompatTextView tvArticleSummary, AppCompatTextView tvArticleTag, AppCompatTextView tvArticleTime, AppCompatTextView tvArticleTitle, AppCompatTextView tvArticleValue, AppCompatTextView tvInterlocutionValue, AppCompatTextView tvIslandDesc, AppCompatTextView tvIslandName, AppCompatTextView tvIslandTag, AppCompatTextView tvKnowledgeTitle, AppCompatTextView tvKnowledgeValue, AppCompatTextView tvMemberValue, AppCompatTextView tvRecentUpdate, AppCompatTextView tvTitle, View vDivider, View vKnowledgeDot, View vRecentUpdateDot) {
        // rootView_ is what getRoot returns. bind passes the same root object for both rootView_
        // and rootView.
        this.rootView_ = rootView_;
        this.clArticle = clArticle;
        this.clInterlocution = clInterlocution;
        this.clIslandInfo = clIslandInfo;
        this.clKnowledge = clKnowledge;
        this.clLatestArticle = clLatestArticle;
        this.clMember = clMember;
        this.clTokenInfoExpand = clTokenInfoExpand;
        this.clTopicChatCover = clTopicChatCover;
        this.clTopicInfo = clTopicInfo;
        this.cvArticle = cvArticle;
        this.groupIslandInfo = groupIslandInfo;
        this.groupMoment = groupMoment;
        this.ivArticleTime = ivArticleTime;
        this.ivIslandAvatar = ivIslandAvatar;
        this.llRecentUpdate = llRecentUpdate;
        this.lmvDescription = lmvDescription;
        this.recyclerView = recyclerView;
        this.rootView = rootView;
        this.rvPoster = rvPoster;
        this.rvRecommendQuestion = rvRecommendQuestion;
        this.tvArticleSummary = tvArticleSummary;
        this.tvArticleTag = tvArticleTag;
        this.tvArticleTime = tvArticleTime;
        this.tvArticleTitle = tvArticleTitle;
        this.tvArticleValue = tvArticleValue;
        this.tvInterlocutionValue = tvInterlocutionValue;
        this.tvIslandDesc = tvIslandDesc;
        this.tvIslandName = tvIslandName;
        this.tvIslandTag = tvIslandTag;
        this.tvKnowledgeTitle = tvKnowledgeTitle;
        this.tvKnowledgeValue = tvKnowledgeValue;
        this.tvMemberValue = tvMemberValue;
        this.tvRecentUpdate = tvRecentUpdate;
        this.tvTitle = tvTitle;
        this.vDivider = vDivider;
        this.vKnowledgeDot = vKnowledgeDot;
        this.vRecentUpdateDot = vRecentUpdateDot;
    }

    /**
     * Narrows the ViewBinding return type to NestedScrollView, so callers get the scroll
     * container's methods without casting. It returns rootView_, which is the same object as the
     * public rootView field.
     */
    @Override
    public NestedScrollView getRoot() {
        return this.rootView_;
    }

    /**
     * Passes no parent, so the inflater has no parent from which to build the root's layout
     * parameters. The root's layout attributes from the XML therefore cannot be applied against a
     * container here.
     */
    public static ItemTopicChatInfoBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemTopicChatInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Always inflates with attachToRoot false, so LayoutInflater returns the layout root
        // rather than viewGroup, and bind receives that root. viewGroup is still passed so the
        // inflater can build the root's layout parameters from it.
        View view = layoutInflater.inflate(ResourceIdsMain.item_topic_chat_info, viewGroup, false);
        // Attachment is done by hand after inflating. If attachToParent is true and viewGroup is
        // null, addView throws a NullPointerException before bind runs.
        if (attachToParent) {
            viewGroup.addView(view);
        }
        // bind runs after any addView. If the layout and this class disagree, the exception is
        // thrown while the new view is already attached to viewGroup.
        return bind(view);
    }

    /**
     * Each lookup runs only inside the success branch of the one before it, and the binding is
     * built only when every lookup is non-null. The local id is set just before each lookup, so
     * when one returns null, control falls out of all the nested ifs to the throw with that view's
     * ID. A view of the wrong class fails differently: it throws a ClassCastException at its cast
     * instead.
     */
    public static ItemTopicChatInfoBinding bind(View view) {
        // This order decides which missing view is reported. Only the first absent ID in the
        // sequence is named, even if several views are missing.
        int id = ViewIds.clArticle;
        // findChildViewById searches the descendants of view. The root itself is not found by
        // these lookups and is handled separately further down.
        ConstraintLayout clArticle = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (clArticle != null) {
            id = ViewIds.clInterlocution;
            ConstraintLayout clInterlocution = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (clInterlocution != null) {
                id = ViewIds.clIslandInfo;
                ConstraintLayout clIslandInfo = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                if (clIslandInfo != null) {
                    id = ViewIds.clKnowledge;
                    ConstraintLayout clKnowledge = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                    if (clKnowledge != null) {
                        id = ViewIds.clLatestArticle;
                        ConstraintLayout clLatestArticle = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                        if (clLatestArticle != null) {
                            id = ViewIds.clMember;
                            ConstraintLayout clMember = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                            if (clMember != null) {
                                id = ViewIds.clTokenInfoExpand;
                                ConstraintLayout clTokenInfoExpand = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                if (clTokenInfoExpand != null) {
                                    id = ViewIds.clTopicChatCover;
                                    // Looked up as a plain View, because this section is handed to
                                    // IncludeTopicChatCoverBinding.bind instead of being cast to a
                                    // widget type.
                                    View clTopicChatCoverView = ViewBindings.findChildViewById(view, id);
                                    if (clTopicChatCoverView != null) {
                                        // No exception from this nested bind is caught here. Any
                                        // failure inside it propagates out of this method
                                        // unchanged, before the remaining lookups below run.
                                        IncludeTopicChatCoverBinding clTopicChatCover = IncludeTopicChatCoverBinding.bind(clTopicChatCoverView);
                                        id = ViewIds.clTopicInfo;
                                        ConstraintLayout clTopicInfo = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                        if (clTopicInfo != null) {
                                            id = ViewIds.cvArticle;
                                            CardView cvArticle = (CardView) ViewBindings.findChildViewById(view, id);
                                            if (cvArticle != null) {
                                                id = ViewIds.groupIslandInfo;
                                                // A Group is itself a View in the hierarchy, so it
                                                // is found by ID and cast in the same way as the
                                                // visible widgets.
                                                Group groupIslandInfo = (Group) ViewBindings.findChildViewById(view, id);
                                                if (groupIslandInfo != null) {
                                                    id = ViewIds.groupMoment;
                                                    Group groupMoment = (Group) ViewBindings.findChildViewById(view, id);
                                                    if (groupMoment != null) {
                                                        id = ViewIds.ivArticleTime;
                                                        AppCompatImageView ivArticleTime = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                        if (ivArticleTime != null) {
                                                            id = ViewIds.ivIslandAvatar;
                                                            AppCompatImageView ivIslandAvatar = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                            if (ivIslandAvatar != null) {
                                                                id = ViewIds.llRecentUpdate;
                                                                LinearLayout llRecentUpdate = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                if (llRecentUpdate != null) {
                                                                    id = ViewIds.lmvDescription;
                                                                    LightMarkDownView lmvDescription = (LightMarkDownView) ViewBindings.findChildViewById(view, id);
                                                                    if (lmvDescription != null) {
                                                                        id = ViewIds.recyclerView;
                                                                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                                                        if (recyclerView != null) {
                                                                            // The root needs no lookup; the passed view is cast
                                                                            // directly. If bind is called on a view whose class
                                                                            // is not NestedScrollView, it throws a
                                                                            // ClassCastException here. That happens only after
                                                                            // every lookup above has already succeeded.
                                                                            NestedScrollView rootView = (NestedScrollView) view;
                                                                            id = ViewIds.rvPoster;
                                                                            RecyclerView rvPoster = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                                                            if (rvPoster != null) {
                                                                                id = ViewIds.rvRecommendQuestion;
                                                                                RecyclerView rvRecommendQuestion = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                                                                if (rvRecommendQuestion != null) {
                                                                                    id = ViewIds.tvArticleSummary;
                                                                                    AppCompatTextView tvArticleSummary = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                    if (tvArticleSummary != null) {
                                                                                        id = ViewIds.tvArticleTag;
                                                                                        AppCompatTextView tvArticleTag = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                        if (tvArticleTag != null) {
                                                                                            id = ViewIds.tvArticleTime;
                                                                                            AppCompatTextView tvArticleTime = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                            if (tvArticleTime != null) {
                                                                                                id = ViewIds.tvArticleTitle;
                                                                                                AppCompatTextView tvArticleTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                if (tvArticleTitle != null) {
                                                                                                    id = ViewIds.tvArticleValue;
                                                                                                    AppCompatTextView tvArticleValue = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                    if (tvArticleValue != null) {
                                                                                                        id = ViewIds.tvInterlocutionValue;
                                                                                                        AppCompatTextView tvInterlocutionValue = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                        if (tvInterlocutionValue != null) {
                                                                                                            id = ViewIds.tvIslandDesc;
                                                                                                            AppCompatTextView tvIslandDesc = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                            if (tvIslandDesc != null) {
                                                                                                                id = ViewIds.tvIslandName;
                                                                                                                AppCompatTextView tvIslandName = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                if (tvIslandName != null) {
                                                                                                                    id = ViewIds.tvIslandTag;
                                                                                                                    AppCompatTextView tvIslandTag = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                    if (tvIslandTag != null) {
                                                                                                                        id = ViewIds.tvKnowledgeTitle;
                                                                                                                        AppCompatTextView tvKnowledgeTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                        if (tvKnowledgeTitle != null) {
                                                                                                                            id = ViewIds.tvKnowledgeValue;
                                                                                                                            AppCompatTextView tvKnowledgeValue = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                            if (tvKnowledgeValue != null) {
                                                                                                                                id = ViewIds.tvMemberValue;
                                                                                                                                AppCompatTextView tvMemberValue = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                if (tvMemberValue != null) {
                                                                                                                                    id = ViewIds.tvRecentUpdate;
                                                                                                                                    AppCompatTextView tvRecentUpdate = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                    if (tvRecentUpdate != null) {
                                                                                                                                        id = ViewIds.tvTitle;
                                                                                                                                        AppCompatTextView tvTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                                        if (tvTitle != null) {
                                                                                                                                            id = ViewIds.vDivider;
                                                                                                                                            View vDivider = ViewBindings.findChildViewById(view, id);
                                                                                                                                            if (vDivider != null) {
                                                                                                                                                id = ViewIds.vKnowledgeDot;
                                                                                                                                                View vKnowledgeDot = ViewBindings.findChildViewById(view, id);
                                                                                                                                                if (vKnowledgeDot != null) {
                                                                                                                                                    id = ViewIds.vRecentUpdateDot;
                                                                                                                                                    View vRecentUpdateDot = ViewBindings.findChildViewById(view, id);
                                                                                                                                                    if (vRecentUpdateDot != null) {
                                                                                                                                                        // rootView is passed twice: first for rootView_,
                                                                                                                                                        // which getRoot returns, and again for the public
                                                                                                                                                        // rootView field. Every other argument must follow
                                                                                                                                                        // the constructor's parameter order exactly.
                                                                                                                                                        return new ItemTopicChatInfoBinding(rootView, clArticle, clInterlocution, clIslandInfo, clKnowledge, clLatestArticle, clMember, clTokenInfoExpand, clTopicChatCover, clTopicInfo, cvArticle, groupIslandInfo, groupMoment, ivArticleTime, ivIslandAvatar, llRecentUpdate, lmvDescription, recyclerView, rootView, rvPoster, rvRecommendQuestion, tvArticleSummary, tvArticleTag, tvArticleTime, tvArticleTitle, tvArticleValue, tvInterlocutionValue, tvIslandDesc, tvIslandName, tvIslandTag, tvKnowledgeTitle, tvKnowledgeValue, tvMemberValue, tvRecentUpdate, tvTitle, vDivider, vKnowledgeDot, vRecentUpdateDot);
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
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and id still holds that view's ID. For
        // example, if every lookup through tvRecentUpdate succeeds but tvTitle is absent, id was
        // last set to ViewIds.tvTitle. getResourceName then turns it into the full
        // package:type/entry name, which ends the message. If an ID had no resource name,
        // getResourceName would throw Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
