/*
 * Binds the activity_search_chat layout to typed view references. inflate builds the view tree and
 * passes it to bind, which looks up each listed child by resource ID and stores it in a final
 * public field. Every lookup is required, so bind either returns a fully populated binding or
 * throws NullPointerException naming the first absent ID in lookup order. The root must be a
 * CustomDrawerLayout, and it is exposed both through getRoot and through the main field. Instances
 * come only from inflate or bind, because the constructor is private.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.dalrarix.common.view.CustomDrawerLayout;
import com.dalrarix.common.view.DraggableConstraintLayout;
import com.dalrarix.main.R;

public final class ActivitySearchChatBinding implements ViewBinding {
  /**
   * This is the drawer-layout root returned by getRoot. bind fills it by casting the view it was
   * given rather than by a lookup.
   */
  @NonNull
  private final CustomDrawerLayout rootView;

  @NonNull
  public final TextView btnCredit;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout clNoCredit;

  @NonNull
  public final ConstraintLayout clSendAsk;

  @NonNull
  public final DraggableConstraintLayout dclDeepThink;

  @NonNull
  public final DraggableConstraintLayout dclMind;

  @NonNull
  public final EditText etText;

  @NonNull
  public final FrameLayout flBottom;

  @NonNull
  public final FrameLayout flDeepThinkConsole;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final AppCompatImageView icMind;

  @NonNull
  public final ImageView iconModeSetting;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final FrameLayout ivBackToBottom;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final AppCompatImageView ivMenu;

  @NonNull
  public final AppCompatImageView ivNewChat;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivSendMode;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final ImageView ivStop;

  @NonNull
  public final View limitClickView;

  @NonNull
  public final LinearLayout llSend;

  @NonNull
  public final ConstraintLayout lltabLayout;

  /**
   * This is the same object as rootView. bind sets it by casting the root, not by an ID lookup, so
   * it is non-null whenever bind returns.
   */
  @NonNull
  public final CustomDrawerLayout main;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final FrameLayout sidebarContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView tvCatalog;

  @NonNull
  public final TextView tvCreditContent;

  @NonNull
  public final TextView tvCreditTitle;

  @NonNull
  public final TextView tvHoldSpeak;

  @NonNull
  public final TextView tvInput;

  @NonNull
  public final View vDivider;

  /**
   * The constructor is private so that instances come only from bind, which has already checked
   * every argument for null. It only stores references and checks nothing itself.
   */
  private ActivitySearchChatBinding(@NonNull CustomDrawerLayout rootView,
      @NonNull TextView btnCredit, @NonNull ConstraintLayout clContent,
      @NonNull ConstraintLayout clNoCredit, @NonNull ConstraintLayout clSendAsk,
      @NonNull DraggableConstraintLayout dclDeepThink, @NonNull DraggableConstraintLayout dclMind,
      @NonNull EditText etText, @NonNull FrameLayout flBottom,
      @NonNull FrameLayout flDeepThinkConsole, @NonNull FrameLayout fragmentContainer,
      @NonNull AppCompatImageView icMind, @NonNull ImageView iconModeSetting,
      @NonNull AppCompatImageView ivBack, @NonNull FrameLayout ivBackToBottom,
      @NonNull ImageView ivClose, @NonNull AppCompatImageView ivMenu,
      @NonNull AppCompatImageView ivNewChat, @NonNull ImageView ivSend,
      @NonNull ImageView ivSendMode, @NonNull AppCompatImageView ivShare,
      @NonNull ImageView ivStop, @NonNull View limitClickView, @NonNull LinearLayout llSend,
      @NonNull ConstraintLayout lltabLayout, @NonNull CustomDrawerLayout main,
      @NonNull RecyclerView rvChat, @NonNull FrameLayout sidebarContainer,
      @NonNull TabLayout tabLayout, @NonNull ConstraintLayout titleBar, @NonNull TextView tvCatalog,
      @NonNull TextView tvCreditContent, @NonNull TextView tvCreditTitle,
      @NonNull TextView tvHoldSpeak, @NonNull TextView tvInput, @NonNull View vDivider) {
    this.rootView = rootView;
    this.btnCredit = btnCredit;
    this.clContent = clContent;
    this.clNoCredit = clNoCredit;
    this.clSendAsk = clSendAsk;
    this.dclDeepThink = dclDeepThink;
    this.dclMind = dclMind;
    this.etText = etText;
    this.flBottom = flBottom;
    this.flDeepThinkConsole = flDeepThinkConsole;
    this.fragmentContainer = fragmentContainer;
    this.icMind = icMind;
    this.iconModeSetting = iconModeSetting;
    this.ivBack = ivBack;
    this.ivBackToBottom = ivBackToBottom;
    this.ivClose = ivClose;
    this.ivMenu = ivMenu;
    this.ivNewChat = ivNewChat;
    this.ivSend = ivSend;
    this.ivSendMode = ivSendMode;
    this.ivShare = ivShare;
    this.ivStop = ivStop;
    this.limitClickView = limitClickView;
    this.llSend = llSend;
    this.lltabLayout = lltabLayout;
    this.main = main;
    this.rvChat = rvChat;
    this.sidebarContainer = sidebarContainer;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.tvCatalog = tvCatalog;
    this.tvCreditContent = tvCreditContent;
    this.tvCreditTitle = tvCreditTitle;
    this.tvHoldSpeak = tvHoldSpeak;
    this.tvInput = tvInput;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public CustomDrawerLayout getRoot() {
    return rootView;
  }

  /**
   * This form has no parent, so the layout params of the XML root are not resolved against any
   * container, and the result is left detached.
   */
  @NonNull
  public static ActivitySearchChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static ActivitySearchChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent is used only to build layout params. That
    // way inflate returns the layout root itself rather than the parent, and the layout root is
    // what bind expects.
    View root = inflater.inflate(R.layout.activity_search_chat, parent, false);
    // Attaching by hand after inflation keeps the returned view equal to the layout root. addView
    // adds it as the last child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each child is resolved with ViewBindings.findChildViewById, which searches the descendants of
   * rootView but not rootView itself. That is why the root-level main field is taken from rootView
   * directly.
   */
  @NonNull
  public static ActivitySearchChatBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below, with id still
    // holding the ID just tried. The block itself never falls through, because it ends in a
    // return.
    missingId: {
      // id is assigned before every lookup so that, at any break, it names the view that was not
      // found. For example, if btnCredit through llSend are all found but lltabLayout is not, id
      // equals R.id.lltabLayout when the block is left.
      id = R.id.btnCredit;
      // findChildViewById is generic, so this assignment casts to TextView. A view that has this
      // ID but another type throws ClassCastException here instead of reaching the missing-view
      // path.
      TextView btnCredit = ViewBindings.findChildViewById(rootView, id);
      if (btnCredit == null) {
        break missingId;
      }

      id = R.id.clContent;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.clNoCredit;
      ConstraintLayout clNoCredit = ViewBindings.findChildViewById(rootView, id);
      if (clNoCredit == null) {
        break missingId;
      }

      id = R.id.clSendAsk;
      ConstraintLayout clSendAsk = ViewBindings.findChildViewById(rootView, id);
      if (clSendAsk == null) {
        break missingId;
      }

      id = R.id.dclDeepThink;
      DraggableConstraintLayout dclDeepThink = ViewBindings.findChildViewById(rootView, id);
      if (dclDeepThink == null) {
        break missingId;
      }

      id = R.id.dclMind;
      DraggableConstraintLayout dclMind = ViewBindings.findChildViewById(rootView, id);
      if (dclMind == null) {
        break missingId;
      }

      id = R.id.etText;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.flBottom;
      FrameLayout flBottom = ViewBindings.findChildViewById(rootView, id);
      if (flBottom == null) {
        break missingId;
      }

      id = R.id.flDeepThinkConsole;
      FrameLayout flDeepThinkConsole = ViewBindings.findChildViewById(rootView, id);
      if (flDeepThinkConsole == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The resource ID is ic_mind while the field is icMind. Renaming the XML ID changes what
      // this line must reference, independently of the field name.
      id = R.id.ic_mind;
      AppCompatImageView icMind = ViewBindings.findChildViewById(rootView, id);
      if (icMind == null) {
        break missingId;
      }

      id = R.id.iconModeSetting;
      ImageView iconModeSetting = ViewBindings.findChildViewById(rootView, id);
      if (iconModeSetting == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBackToBottom;
      // This field is declared as a FrameLayout, so the view with this ID must be a FrameLayout or
      // a subclass, or the assignment throws ClassCastException.
      FrameLayout ivBackToBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivBackToBottom == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivMenu;
      AppCompatImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.ivNewChat;
      AppCompatImageView ivNewChat = ViewBindings.findChildViewById(rootView, id);
      if (ivNewChat == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.ivSendMode;
      ImageView ivSendMode = ViewBindings.findChildViewById(rootView, id);
      if (ivSendMode == null) {
        break missingId;
      }

      id = R.id.ivShare;
      AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivStop;
      ImageView ivStop = ViewBindings.findChildViewById(rootView, id);
      if (ivStop == null) {
        break missingId;
      }

      id = R.id.limitClickView;
      // This view is looked up as a plain View, so any view type with this ID is accepted.
      View limitClickView = ViewBindings.findChildViewById(rootView, id);
      if (limitClickView == null) {
        break missingId;
      }

      id = R.id.llSend;
      LinearLayout llSend = ViewBindings.findChildViewById(rootView, id);
      if (llSend == null) {
        break missingId;
      }

      id = R.id.lltabLayout;
      ConstraintLayout lltabLayout = ViewBindings.findChildViewById(rootView, id);
      if (lltabLayout == null) {
        break missingId;
      }

      // The root is cast only after the lltabLayout check. So a root that is not a
      // CustomDrawerLayout fails here with ClassCastException, and only once every earlier lookup
      // has succeeded.
      CustomDrawerLayout main = (CustomDrawerLayout) rootView;

      id = R.id.rvChat;
      RecyclerView rvChat = ViewBindings.findChildViewById(rootView, id);
      if (rvChat == null) {
        break missingId;
      }

      id = R.id.sidebarContainer;
      FrameLayout sidebarContainer = ViewBindings.findChildViewById(rootView, id);
      if (sidebarContainer == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.titleBar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvCatalog;
      TextView tvCatalog = ViewBindings.findChildViewById(rootView, id);
      if (tvCatalog == null) {
        break missingId;
      }

      id = R.id.tvCreditContent;
      TextView tvCreditContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditContent == null) {
        break missingId;
      }

      id = R.id.tvCreditTitle;
      TextView tvCreditTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditTitle == null) {
        break missingId;
      }

      id = R.id.tvHoldSpeak;
      TextView tvHoldSpeak = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldSpeak == null) {
        break missingId;
      }

      id = R.id.tvInput;
      TextView tvInput = ViewBindings.findChildViewById(rootView, id);
      if (tvInput == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // This line is reached only when every lookup returned a view. rootView is cast again for
      // the private root field, so getRoot and main yield the same object.
      return new ActivitySearchChatBinding((CustomDrawerLayout) rootView, btnCredit, clContent,
          clNoCredit, clSendAsk, dclDeepThink, dclMind, etText, flBottom, flDeepThinkConsole,
          fragmentContainer, icMind, iconModeSetting, ivBack, ivBackToBottom, ivClose, ivMenu,
          ivNewChat, ivSend, ivSendMode, ivShare, ivStop, limitClickView, llSend, lltabLayout, main,
          rvChat, sidebarContainer, tabLayout, titleBar, tvCatalog, tvCreditContent, tvCreditTitle,
          tvHoldSpeak, tvInput, vDivider);
    }
    // This line is reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name, so in the earlier example the message ends in id/lltabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning a partial binding, means no caller ever receives a
    // binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
