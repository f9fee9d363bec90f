/*
 * Binds the include_topic_chat_tokens_info layout, whose root is a LinearLayout rather than the
 * ConstraintLayout used by the other chat bindings. The root is stored as llTokensInfo, and ten
 * descendants (four LinearLayouts, five TextViews and one plain View) are found by id. inflate
 * loads the layout and passes the root to bind. bind checks ids in a fixed order and throws naming
 * the first missing one, so a returned binding always has every field filled.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class IncludeTopicChatTokensInfoBinding implements ViewBinding {
  /**
   * Same object as llTokensInfo. getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llKnowledge;

  @NonNull
  public final LinearLayout llRunning;

  @NonNull
  public final LinearLayout llSource;

  @NonNull
  public final LinearLayout llTime;

  /**
   * Taken from the root by cast in bind, not found by id.
   */
  @NonNull
  public final LinearLayout llTokensInfo;

  @NonNull
  public final TextView tvArticleTag1;

  @NonNull
  public final TextView tvArticleValue1;

  @NonNull
  public final TextView tvInterlocutionValue1;

  @NonNull
  public final TextView tvKnowledgeValue1;

  @NonNull
  public final TextView tvMemberValue1;

  /**
   * Held as a plain View, so only View methods apply without a cast.
   */
  @NonNull
  public final View vKnowledgeDotTop;

  /**
   * Private, so every instance goes through bind's null checks first. The constructor only stores
   * references.
   */
  private IncludeTopicChatTokensInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llKnowledge, @NonNull LinearLayout llRunning,
      @NonNull LinearLayout llSource, @NonNull LinearLayout llTime,
      @NonNull LinearLayout llTokensInfo, @NonNull TextView tvArticleTag1,
      @NonNull TextView tvArticleValue1, @NonNull TextView tvInterlocutionValue1,
      @NonNull TextView tvKnowledgeValue1, @NonNull TextView tvMemberValue1,
      @NonNull View vKnowledgeDotTop) {
    this.rootView = rootView;
    this.llKnowledge = llKnowledge;
    this.llRunning = llRunning;
    this.llSource = llSource;
    this.llTime = llTime;
    this.llTokensInfo = llTokensInfo;
    this.tvArticleTag1 = tvArticleTag1;
    this.tvArticleValue1 = tvArticleValue1;
    this.tvInterlocutionValue1 = tvInterlocutionValue1;
    this.tvKnowledgeValue1 = tvKnowledgeValue1;
    this.tvMemberValue1 = tvMemberValue1;
    this.vKnowledgeDotTop = vKnowledgeDotTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTopicChatTokensInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTopicChatTokensInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the LinearLayout root is returned and can be cast in bind. The
    // parent, if any, only shapes the LayoutParams.
    View root = inflater.inflate(R.layout.include_topic_chat_tokens_info, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTopicChatTokensInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById skips the root itself, so an id set on the root could not be found this
      // way. That is why the root is taken by cast below.
      id = R.id.ll_knowledge;
      LinearLayout llKnowledge = ViewBindings.findChildViewById(rootView, id);
      if (llKnowledge == null) {
        break missingId;
      }

      id = R.id.ll_running;
      LinearLayout llRunning = ViewBindings.findChildViewById(rootView, id);
      if (llRunning == null) {
        break missingId;
      }

      id = R.id.ll_source;
      LinearLayout llSource = ViewBindings.findChildViewById(rootView, id);
      if (llSource == null) {
        break missingId;
      }

      id = R.id.ll_time;
      LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      // Done after four lookups, so a root that is not a LinearLayout fails with
      // ClassCastException only once ll_knowledge through ll_time have been found.
      LinearLayout llTokensInfo = (LinearLayout) rootView;

      id = R.id.tv_article_tag_1;
      TextView tvArticleTag1 = ViewBindings.findChildViewById(rootView, id);
      if (tvArticleTag1 == null) {
        break missingId;
      }

      id = R.id.tv_article_value_1;
      TextView tvArticleValue1 = ViewBindings.findChildViewById(rootView, id);
      if (tvArticleValue1 == null) {
        break missingId;
      }

      id = R.id.tv_interlocution_value_1;
      TextView tvInterlocutionValue1 = ViewBindings.findChildViewById(rootView, id);
      if (tvInterlocutionValue1 == null) {
        break missingId;
      }

      id = R.id.tv_knowledge_value_1;
      TextView tvKnowledgeValue1 = ViewBindings.findChildViewById(rootView, id);
      if (tvKnowledgeValue1 == null) {
        break missingId;
      }

      id = R.id.tv_member_value_1;
      TextView tvMemberValue1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberValue1 == null) {
        break missingId;
      }

      id = R.id.v_knowledge_dot_top;
      View vKnowledgeDotTop = ViewBindings.findChildViewById(rootView, id);
      if (vKnowledgeDotTop == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as llTokensInfo, so both fields name one view.
      return new IncludeTopicChatTokensInfoBinding((LinearLayout) rootView, llKnowledge, llRunning,
          llSource, llTime, llTokensInfo, tvArticleTag1, tvArticleValue1, tvInterlocutionValue1,
          tvKnowledgeValue1, tvMemberValue1, vKnowledgeDotTop);
    }
    // For example, if tv_article_value_1 is missing, the earlier lookups pass, id is left at
    // R.id.tv_article_value_1, and the message ends with that resource name. Later ids such as
    // v_knowledge_dot_top are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
