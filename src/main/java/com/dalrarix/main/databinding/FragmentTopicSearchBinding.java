/*
 * Binds R.layout.fragment_topic_search, which has three required children: a RecyclerView and two
 * AppCompatTextViews. The root itself is exposed both by getRoot and by the public rootView field.
 * inflate creates the tree and calls bind, which either returns a complete binding or throws a
 * NullPointerException naming the first missing id.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

@SuppressWarnings("AndroidJdkLibsChecker")
public final class FragmentTopicSearchBinding implements ViewBinding {
  /**
   * Same object as the public rootView field, because bind passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvBottomLine;

  @NonNull
  public final AppCompatTextView tvEmpty;

  private FragmentTopicSearchBinding(@NonNull ConstraintLayout rootView_,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvBottomLine, @NonNull AppCompatTextView tvEmpty) {
    this.rootView_ = rootView_;
    this.recyclerView = recyclerView;
    this.rootView = rootView;
    this.tvBottomLine = tvBottomLine;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentTopicSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopicSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_topic_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicSearchBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Taken from the argument, not looked up, so the root never triggers the missing-view error.
      // The cast still throws ClassCastException for a root that is not a ConstraintLayout, and
      // does so before tvBottomLine and tvEmpty are searched.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.tvBottomLine;
      AppCompatTextView tvBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomLine == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      AppCompatTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The lookup order recyclerView, tvBottomLine, tvEmpty decides which id is named when
      // several are missing; with the last two both absent, the message names tvBottomLine.
      return new FragmentTopicSearchBinding((ConstraintLayout) rootView, recyclerView, rootView_,
          tvBottomLine, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
