/*
 * Binds the dialog_ppt_ask_question layout to ten typed child views in final fields: three
 * ConstraintLayouts, an EditText, three ImageViews, a RecyclerView, a TextView and a plain View.
 * inflate creates the tree and hands its root to bind. bind looks up each id in field order and
 * either returns a complete instance or throws naming the first missing id. Listeners, text and
 * adapter setup are left to the code that holds the binding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptAskQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clAsk;

  @NonNull
  public final ConstraintLayout clIKnow;

  @NonNull
  public final ConstraintLayout clSendAsk;

  @NonNull
  public final EditText etText;

  @NonNull
  public final ImageView iconPptAskSend;

  @NonNull
  public final ImageView iconPptAskVoice;

  /**
   * recyclerView gets no adapter or layout manager here; callers must supply both.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvAsk;

  /**
   * vCancelBg is typed as a plain View, while vVoiceBg below is an ImageView, so ImageView methods
   * work on vVoiceBg without a cast but not on vCancelBg.
   */
  @NonNull
  public final View vCancelBg;

  @NonNull
  public final ImageView vVoiceBg;

  /**
   * Private and called only by bind once all ten lookups succeed. The three ConstraintLayout and
   * the three ImageView arguments are interchangeable to the compiler, so their order must match
   * the field list.
   */
  private DialogPptAskQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAsk, @NonNull ConstraintLayout clIKnow,
      @NonNull ConstraintLayout clSendAsk, @NonNull EditText etText,
      @NonNull ImageView iconPptAskSend, @NonNull ImageView iconPptAskVoice,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvAsk, @NonNull View vCancelBg,
      @NonNull ImageView vVoiceBg) {
    this.rootView = rootView;
    this.clAsk = clAsk;
    this.clIKnow = clIKnow;
    this.clSendAsk = clSendAsk;
    this.etText = etText;
    this.iconPptAskSend = iconPptAskSend;
    this.iconPptAskVoice = iconPptAskVoice;
    this.recyclerView = recyclerView;
    this.tvAsk = tvAsk;
    this.vCancelBg = vCancelBg;
    this.vVoiceBg = vVoiceBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptAskQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptAskQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root for bind; if attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_ppt_ask_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptAskQuestionBinding bind(@NonNull View rootView) {
    // Holds the id being searched so a break leaves the exact failing id for the message.
    int id;
    missingId: {
      id = R.id.clAsk;
      ConstraintLayout clAsk = ViewBindings.findChildViewById(rootView, id);
      if (clAsk == null) {
        break missingId;
      }

      id = R.id.clIKnow;
      ConstraintLayout clIKnow = ViewBindings.findChildViewById(rootView, id);
      if (clIKnow == null) {
        break missingId;
      }

      id = R.id.clSendAsk;
      ConstraintLayout clSendAsk = ViewBindings.findChildViewById(rootView, id);
      if (clSendAsk == null) {
        break missingId;
      }

      id = R.id.etText;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.iconPptAskSend;
      ImageView iconPptAskSend = ViewBindings.findChildViewById(rootView, id);
      if (iconPptAskSend == null) {
        break missingId;
      }

      id = R.id.iconPptAskVoice;
      ImageView iconPptAskVoice = ViewBindings.findChildViewById(rootView, id);
      if (iconPptAskVoice == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvAsk;
      TextView tvAsk = ViewBindings.findChildViewById(rootView, id);
      if (tvAsk == null) {
        break missingId;
      }

      id = R.id.vCancelBg;
      View vCancelBg = ViewBindings.findChildViewById(rootView, id);
      if (vCancelBg == null) {
        break missingId;
      }

      id = R.id.vVoiceBg;
      ImageView vVoiceBg = ViewBindings.findChildViewById(rootView, id);
      if (vVoiceBg == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is not a ConstraintLayout.
      return new DialogPptAskQuestionBinding((ConstraintLayout) rootView, clAsk, clIKnow, clSendAsk,
          etText, iconPptAskSend, iconPptAskVoice, recyclerView, tvAsk, vCancelBg, vVoiceBg);
    }
    // For example, a layout without clIKnow breaks at the second lookup, so clSendAsk and later
    // ids are never checked and the message names clIKnow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
