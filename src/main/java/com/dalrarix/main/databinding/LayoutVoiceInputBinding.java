/*
 * Binds the voice input layout: a ConstraintLayout root holding two TextViews and a WaveLineView
 * from the com.jaygoo widget library. inflate builds the tree from R.layout.layout_voice_input and
 * passes the root to bind, which finds the three children in order and throws a
 * NullPointerException with the missing view's resource name if any lookup returns null.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.jaygoo.widget.wlv.WaveLineView;

public final class LayoutVoiceInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final WaveLineView waveLineView;

  private LayoutVoiceInputBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvText, @NonNull WaveLineView waveLineView) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvText = tvText;
    this.waveLineView = waveLineView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoiceInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed for layout params only; attaching happens afterwards through addView and
   * requires a non-null parent.
   */
  @NonNull
  public static LayoutVoiceInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_voice_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoiceInputBinding bind(@NonNull View rootView) {
    // Names the view being looked up, so a break leaves it on the first missing id for the message
    // below.
    int id;
    missingId: {
      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.waveLineView;
      // findChildViewById's generic result is cast to WaveLineView on assignment, so a view of
      // another class under this id throws a ClassCastException rather than breaking out.
      WaveLineView waveLineView = ViewBindings.findChildViewById(rootView, id);
      if (waveLineView == null) {
        break missingId;
      }

      return new LayoutVoiceInputBinding((ConstraintLayout) rootView, tvCancel, tvText,
          waveLineView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
