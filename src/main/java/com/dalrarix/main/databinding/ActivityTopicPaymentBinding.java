/*
 * Binds the activity_topic_payment layout. inflate builds the view tree from the layout resource
 * and hands the root to bind. bind looks up each required child in a fixed order and either passes
 * all of them to the private constructor or throws naming the first id it could not find. The
 * resulting object keeps the root and the found views in final fields and does nothing further
 * with them, so reading or changing the switches, edit texts and labels is left to whatever holds
 * the binding.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ActivityTopicPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer1;

  @NonNull
  public final ConstraintLayout clContainer2;

  @NonNull
  public final ConstraintLayout clContainer3;

  @NonNull
  public final ConstraintLayout clContainer4;

  @NonNull
  public final EditText etCardNumber;

  @NonNull
  public final EditText etFreeTimes;

  @NonNull
  public final EditText etPrice;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llPrice;

  @NonNull
  public final SwitchCompat scDownloadFile;

  @NonNull
  public final SwitchCompat scViewArticle;

  @NonNull
  public final SwitchCompat scViewBase;

  @NonNull
  public final SwitchCompat scViewFile;

  @NonNull
  public final SwitchCompat scViewList;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvViewArticleSubtitle;

  /**
   * Declared as plain View, so any view class under vViewBaseMask passes the lookup; it is the
   * only field here with no type requirement beyond View.
   */
  @NonNull
  public final View vViewBaseMask;

  /**
   * Reached only from bind once each view is found. The four ConstraintLayout, three EditText and
   * five SwitchCompat parameters sit next to others of the same type, so bind must pass them in
   * this exact order or views get swapped without a compile error.
   */
  private ActivityTopicPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContainer1, @NonNull ConstraintLayout clContainer2,
      @NonNull ConstraintLayout clContainer3, @NonNull ConstraintLayout clContainer4,
      @NonNull EditText etCardNumber, @NonNull EditText etFreeTimes, @NonNull EditText etPrice,
      @NonNull ImageView ivBack, @NonNull LinearLayout llPrice,
      @NonNull SwitchCompat scDownloadFile, @NonNull SwitchCompat scViewArticle,
      @NonNull SwitchCompat scViewBase, @NonNull SwitchCompat scViewFile,
      @NonNull SwitchCompat scViewList, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvViewArticleSubtitle, @NonNull View vViewBaseMask) {
    this.rootView = rootView;
    this.clContainer1 = clContainer1;
    this.clContainer2 = clContainer2;
    this.clContainer3 = clContainer3;
    this.clContainer4 = clContainer4;
    this.etCardNumber = etCardNumber;
    this.etFreeTimes = etFreeTimes;
    this.etPrice = etPrice;
    this.ivBack = ivBack;
    this.llPrice = llPrice;
    this.scDownloadFile = scDownloadFile;
    this.scViewArticle = scViewArticle;
    this.scViewBase = scViewBase;
    this.scViewFile = scViewFile;
    this.scViewList = scViewList;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvViewArticleSubtitle = tvViewArticleSubtitle;
    this.vViewBaseMask = vViewBaseMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTopicPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is neither given parent layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopicPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params here. Attaching waits for the check below, and
    // attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.activity_topic_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopicPaymentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a view is missing the break leaves id on that view.
    // For example, if the four containers are found but etCardNumber is not, the message names
    // etCardNumber and the remaining lookups never run.
    missingId: {
      id = R.id.clContainer1;
      ConstraintLayout clContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (clContainer1 == null) {
        break missingId;
      }

      id = R.id.clContainer2;
      ConstraintLayout clContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (clContainer2 == null) {
        break missingId;
      }

      id = R.id.clContainer3;
      ConstraintLayout clContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (clContainer3 == null) {
        break missingId;
      }

      id = R.id.clContainer4;
      ConstraintLayout clContainer4 = ViewBindings.findChildViewById(rootView, id);
      if (clContainer4 == null) {
        break missingId;
      }

      id = R.id.etCardNumber;
      EditText etCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCardNumber == null) {
        break missingId;
      }

      id = R.id.etFreeTimes;
      EditText etFreeTimes = ViewBindings.findChildViewById(rootView, id);
      if (etFreeTimes == null) {
        break missingId;
      }

      id = R.id.etPrice;
      EditText etPrice = ViewBindings.findChildViewById(rootView, id);
      if (etPrice == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llPrice;
      LinearLayout llPrice = ViewBindings.findChildViewById(rootView, id);
      if (llPrice == null) {
        break missingId;
      }

      id = R.id.scDownloadFile;
      // A view under this id that is not a SwitchCompat, such as a framework Switch, makes this
      // assignment throw ClassCastException instead of reaching the missing-id report.
      SwitchCompat scDownloadFile = ViewBindings.findChildViewById(rootView, id);
      if (scDownloadFile == null) {
        break missingId;
      }

      id = R.id.scViewArticle;
      SwitchCompat scViewArticle = ViewBindings.findChildViewById(rootView, id);
      if (scViewArticle == null) {
        break missingId;
      }

      id = R.id.scViewBase;
      SwitchCompat scViewBase = ViewBindings.findChildViewById(rootView, id);
      if (scViewBase == null) {
        break missingId;
      }

      id = R.id.scViewFile;
      SwitchCompat scViewFile = ViewBindings.findChildViewById(rootView, id);
      if (scViewFile == null) {
        break missingId;
      }

      id = R.id.scViewList;
      SwitchCompat scViewList = ViewBindings.findChildViewById(rootView, id);
      if (scViewList == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvViewArticleSubtitle;
      TextView tvViewArticleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvViewArticleSubtitle == null) {
        break missingId;
      }

      id = R.id.vViewBaseMask;
      // Any View qualifies here, so this step fails only when no descendant of the root carries
      // the id.
      View vViewBaseMask = ViewBindings.findChildViewById(rootView, id);
      if (vViewBaseMask == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout, and the arguments follow the constructor's parameter order.
      return new ActivityTopicPaymentBinding((ConstraintLayout) rootView, clContainer1,
          clContainer2, clContainer3, clContainer4, etCardNumber, etFreeTimes, etPrice, ivBack,
          llPrice, scDownloadFile, scViewArticle, scViewBase, scViewFile, scViewList, tvCancel,
          tvConfirm, tvViewArticleSubtitle, vViewBaseMask);
    }
    // Turns the id of the first missing view into its resource name, of the form package:id/entry,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps callers from ever holding a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
