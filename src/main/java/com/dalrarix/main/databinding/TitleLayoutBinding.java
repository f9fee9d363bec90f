/*
 * Binds the title layout, exposing a FrameLayout flStep, an ImageView ivShareIcon and two
 * TextViews under a ConstraintLayout root. Inflation of R.layout.title_layout ends in bind, which
 * looks up the four children in declaration order and fails with a NullPointerException naming the
 * first id it cannot find, so every field of a returned binding is set.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class TitleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flStep;

  /**
   * Shares its field and id name with SearchLayoutBinding, but each binding looks the id up only
   * inside its own root.
   */
  @NonNull
  public final ImageView ivShareIcon;

  @NonNull
  public final TextView tvStep;

  @NonNull
  public final TextView tvTitleSearchWord;

  private TitleLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flStep,
      @NonNull ImageView ivShareIcon, @NonNull TextView tvStep, @NonNull TextView tvTitleSearchWord) {
    this.rootView = rootView;
    this.flStep = flStep;
    this.ivShareIcon = ivShareIcon;
    this.tvStep = tvStep;
    this.tvTitleSearchWord = tvTitleSearchWord;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because the root is added through
   * parent.addView after inflating.
   */
  @NonNull
  public static TitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleLayoutBinding bind(@NonNull View rootView) {
    // Holds the id under lookup so the message names the missing view; for example, with flStep
    // and ivShareIcon present but tvStep absent, the block breaks with id at R.id.tvStep and
    // tvTitleSearchWord is never looked up.
    int id;
    missingId: {
      id = R.id.flStep;
      FrameLayout flStep = ViewBindings.findChildViewById(rootView, id);
      if (flStep == null) {
        break missingId;
      }

      id = R.id.ivShareIcon;
      ImageView ivShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivShareIcon == null) {
        break missingId;
      }

      id = R.id.tvStep;
      TextView tvStep = ViewBindings.findChildViewById(rootView, id);
      if (tvStep == null) {
        break missingId;
      }

      id = R.id.tvTitleSearchWord;
      TextView tvTitleSearchWord = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSearchWord == null) {
        break missingId;
      }

      // Reached only after all four lookups pass; the cast requires a ConstraintLayout root.
      return new TitleLayoutBinding((ConstraintLayout) rootView, flStep, ivShareIcon, tvStep,
          tvTitleSearchWord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
