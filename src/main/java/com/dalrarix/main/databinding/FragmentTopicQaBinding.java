/*
 * Binds R.layout.fragment_topic_qa. Either inflate overload inflates the tree and calls bind,
 * which finds ten child views by id in a fixed order. bind then takes the root itself as an
 * eleventh reference and builds the binding, or throws a NullPointerException naming the first
 * missing id. The root is exposed twice, through getRoot and through the public rootView field,
 * and both hold the same object.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

@SuppressWarnings("AndroidJdkLibsChecker")
public final class FragmentTopicQaBinding implements ViewBinding {
  /**
   * Backs getRoot; the trailing underscore keeps it apart from the public rootView field, which
   * bind fills with the same ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ConstraintLayout clSendAsk;

  @NonNull
  public final AppCompatEditText etAnswer;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final LinearLayout llContent;

  /**
   * rbAll and rbReply are found by their own ids; bind does not check that they sit inside rgTab.
   */
  @NonNull
  public final RadioButton rbAll;

  @NonNull
  public final RadioButton rbReply;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RadioGroup rgTab;

  /**
   * Public alias of the root. bind passes the cast argument here instead of a looked-up child, so
   * this field is never null and never causes a missing-view error.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvEmpty;

  /**
   * Argument order must match bind's return: the first ConstraintLayout is the private root, and
   * the one after rgTab is the public rootView.
   */
  private FragmentTopicQaBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ConstraintLayout clSendAsk, @NonNull AppCompatEditText etAnswer,
      @NonNull ImageView ivEmpty, @NonNull ImageView ivSend, @NonNull LinearLayout llContent,
      @NonNull RadioButton rbAll, @NonNull RadioButton rbReply, @NonNull RecyclerView recyclerView,
      @NonNull RadioGroup rgTab, @NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvEmpty) {
    this.rootView_ = rootView_;
    this.clSendAsk = clSendAsk;
    this.etAnswer = etAnswer;
    this.ivEmpty = ivEmpty;
    this.ivSend = ivSend;
    this.llContent = llContent;
    this.rbAll = rbAll;
    this.rbReply = rbReply;
    this.recyclerView = recyclerView;
    this.rgTab = rgTab;
    this.rootView = rootView;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentTopicQaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopicQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the layout root, which bind then casts; attaching to
    // parent happens only through the addView below.
    View root = inflater.inflate(R.layout.fragment_topic_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicQaBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.clSendAsk;
      ConstraintLayout clSendAsk = ViewBindings.findChildViewById(rootView, id);
      if (clSendAsk == null) {
        break missingId;
      }

      id = R.id.etAnswer;
      AppCompatEditText etAnswer = ViewBindings.findChildViewById(rootView, id);
      if (etAnswer == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rbAll;
      RadioButton rbAll = ViewBindings.findChildViewById(rootView, id);
      if (rbAll == null) {
        break missingId;
      }

      id = R.id.rbReply;
      RadioButton rbReply = ViewBindings.findChildViewById(rootView, id);
      if (rbReply == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rgTab;
      RadioGroup rgTab = ViewBindings.findChildViewById(rootView, id);
      if (rgTab == null) {
        break missingId;
      }

      // The root is cast before the tvEmpty lookup, so a root that is not a ConstraintLayout
      // throws ClassCastException even when tvEmpty is also missing.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.tvEmpty;
      AppCompatTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast argument and the local rootView_ are the same view, so getRoot() == rootView
      // holds for every instance.
      return new FragmentTopicQaBinding((ConstraintLayout) rootView, clSendAsk, etAnswer, ivEmpty,
          ivSend, llContent, rbAll, rbReply, recyclerView, rgTab, rootView_, tvEmpty);
    }
    // id holds the value from the failed lookup; the root cast between lookups never changes it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
