/*
 * Binds the activity_topic_personal layout. Both inflate methods build the view tree and end in
 * bind, which fetches each required child by id. bind throws naming the first child that is
 * absent, and otherwise builds the binding through the private constructor. The binding then only
 * holds the root and these views in final fields, so filling the two RecyclerViews and reading the
 * edit texts are left to the code that owns it.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ActivityTopicPersonalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clOwnerIntro;

  @NonNull
  public final EditText etInitialConversation;

  @NonNull
  public final EditText etOwnerDesc;

  @NonNull
  public final EditText etOwnerName;

  @NonNull
  public final EditText etTopicName;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivOwnerAvatar;

  /**
   * Bound bare: no adapter or layout manager is set here, so whoever holds the binding must supply
   * them before it shows items.
   */
  @NonNull
  public final RecyclerView rvPoster;

  @NonNull
  public final RecyclerView rvRecommendQuestion;

  @NonNull
  public final SwitchCompat scIntro;

  @NonNull
  public final SwitchCompat scMoment;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvModifyAvatar;

  @NonNull
  public final TextView tvSave;

  /**
   * Only bind calls this, after every lookup has succeeded. The four EditText parameters sit
   * together and share a type, as do the last three TextView ones, so a swapped argument would
   * compile; bind's argument order must follow this list.
   */
  private ActivityTopicPersonalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clOwnerIntro, @NonNull EditText etInitialConversation,
      @NonNull EditText etOwnerDesc, @NonNull EditText etOwnerName, @NonNull EditText etTopicName,
      @NonNull ImageView ivBack, @NonNull ImageView ivOwnerAvatar, @NonNull RecyclerView rvPoster,
      @NonNull RecyclerView rvRecommendQuestion, @NonNull SwitchCompat scIntro,
      @NonNull SwitchCompat scMoment, @NonNull TextView tvCancel, @NonNull TextView tvModifyAvatar,
      @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.clOwnerIntro = clOwnerIntro;
    this.etInitialConversation = etInitialConversation;
    this.etOwnerDesc = etOwnerDesc;
    this.etOwnerName = etOwnerName;
    this.etTopicName = etTopicName;
    this.ivBack = ivBack;
    this.ivOwnerAvatar = ivOwnerAvatar;
    this.rvPoster = rvPoster;
    this.rvRecommendQuestion = rvRecommendQuestion;
    this.scIntro = scIntro;
    this.scMoment = scMoment;
    this.tvCancel = tvCancel;
    this.tvModifyAvatar = tvModifyAvatar;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTopicPersonalBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent layout params and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopicPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the layout params only; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_topic_personal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopicPersonalBinding bind(@NonNull View rootView) {
    int id;
    // Each step records id before its lookup, so a break carries the missing view's id out of the
    // block. For example, if etOwnerName is absent, clOwnerIntro, etInitialConversation and
    // etOwnerDesc were found first and the error names etOwnerName.
    missingId: {
      id = R.id.clOwnerIntro;
      // findChildViewById searches below the root and returns null when the root is not a
      // ViewGroup, so such a root fails at this first lookup.
      ConstraintLayout clOwnerIntro = ViewBindings.findChildViewById(rootView, id);
      if (clOwnerIntro == null) {
        break missingId;
      }

      id = R.id.etInitialConversation;
      EditText etInitialConversation = ViewBindings.findChildViewById(rootView, id);
      if (etInitialConversation == null) {
        break missingId;
      }

      id = R.id.etOwnerDesc;
      EditText etOwnerDesc = ViewBindings.findChildViewById(rootView, id);
      if (etOwnerDesc == null) {
        break missingId;
      }

      id = R.id.etOwnerName;
      EditText etOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (etOwnerName == null) {
        break missingId;
      }

      id = R.id.etTopicName;
      EditText etTopicName = ViewBindings.findChildViewById(rootView, id);
      if (etTopicName == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivOwnerAvatar;
      ImageView ivOwnerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivOwnerAvatar == null) {
        break missingId;
      }

      id = R.id.rvPoster;
      // A view of another class under this id throws ClassCastException at this assignment rather
      // than being reported as missing.
      RecyclerView rvPoster = ViewBindings.findChildViewById(rootView, id);
      if (rvPoster == null) {
        break missingId;
      }

      id = R.id.rvRecommendQuestion;
      RecyclerView rvRecommendQuestion = ViewBindings.findChildViewById(rootView, id);
      if (rvRecommendQuestion == null) {
        break missingId;
      }

      id = R.id.scIntro;
      SwitchCompat scIntro = ViewBindings.findChildViewById(rootView, id);
      if (scIntro == null) {
        break missingId;
      }

      id = R.id.scMoment;
      SwitchCompat scMoment = ViewBindings.findChildViewById(rootView, id);
      if (scMoment == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvModifyAvatar;
      TextView tvModifyAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyAvatar == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new ActivityTopicPersonalBinding((ConstraintLayout) rootView, clOwnerIntro,
          etInitialConversation, etOwnerDesc, etOwnerName, etTopicName, ivBack, ivOwnerAvatar,
          rvPoster, rvRecommendQuestion, scIntro, scMoment, tvCancel, tvModifyAvatar, tvSave);
    }
    // getResourceName gives package:id/entry, so the message names the view's layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
