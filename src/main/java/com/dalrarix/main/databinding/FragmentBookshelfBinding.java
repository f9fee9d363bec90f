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

import com.dalrarix.common.databinding.LayoutTopSearchBinding;
import com.dalrarix.main.R;

public final class FragmentBookshelfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutTopSearchBinding clSearch;

  @NonNull
  public final TextView tvUpload;

  private FragmentBookshelfBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutTopSearchBinding clSearch, @NonNull TextView tvUpload) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.tvUpload = tvUpload;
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
    View root = inflater.inflate(R.layout.fragment_bookshelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookshelfBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clSearch;
      View clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }
      LayoutTopSearchBinding binding_clSearch = LayoutTopSearchBinding.bind(clSearch);

      id = R.id.tvUpload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      return new FragmentBookshelfBinding((ConstraintLayout) rootView, binding_clSearch, tvUpload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
