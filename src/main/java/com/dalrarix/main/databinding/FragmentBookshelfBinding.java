/*
 * Binds the fragment_bookshelf layout: inflate builds the view tree, and bind resolves seven
 * required children by ID into final fields, so a caller gets either a fully populated binding or
 * an exception. The search bar arrives as a nested LayoutTopSearchBinding rather than a raw view.
 * inflate always routes through bind, so the same checks apply whether the tree was inflated here
 * or elsewhere.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.databinding.LayoutTopSearchBinding;
import com.dalrarix.main.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentBookshelfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutTopSearchBinding clSearch;

  @NonNull
  public final TextView tvUpload;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final RecyclerView rvDocument;

  @NonNull
  public final LinearLayout llOptions;

  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final TextView tvDelete;

  private FragmentBookshelfBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutTopSearchBinding clSearch, @NonNull TextView tvUpload, @NonNull TabLayout tabLayout,
      @NonNull RecyclerView rvDocument, @NonNull LinearLayout llOptions, @NonNull TextView tvGroup,
      @NonNull TextView tvDelete) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.tvUpload = tvUpload;
    this.tabLayout = tabLayout;
    this.rvDocument = rvDocument;
    this.llOptions = llOptions;
    this.tvGroup = tvGroup;
    this.tvDelete = tvDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookshelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from it
    // without adding the view; the explicit addView below is the only attach step.
    View root = inflater.inflate(R.layout.fragment_bookshelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookshelfBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break, it still names the view that was not
    // found.
    int id;
    // The labeled block is a single failure exit: any missing view breaks out to the exception
    // below, and only the first missing ID in this order is reported.
    missingId: {
      id = R.id.clSearch;
      View clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }
      // The included search layout's own children are resolved by LayoutTopSearchBinding.bind,
      // which runs only after its container was found.
      LayoutTopSearchBinding binding_clSearch = LayoutTopSearchBinding.bind(clSearch);

      id = R.id.tvUpload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.rvDocument;
      RecyclerView rvDocument = ViewBindings.findChildViewById(rootView, id);
      if (rvDocument == null) {
        break missingId;
      }

      id = R.id.llOptions;
      LinearLayout llOptions = ViewBindings.findChildViewById(rootView, id);
      if (llOptions == null) {
        break missingId;
      }

      id = R.id.tvGroup;
      TextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentBookshelfBinding((ConstraintLayout) rootView, binding_clSearch, tvUpload, tabLayout,
          rvDocument, llOptions, tvGroup, tvDelete);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
