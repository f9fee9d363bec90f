/*
 * Binds the fragment_chat_slide layout, which combines a search bar, header and user-info
 * containers, a SmartRefreshLayout, a RecyclerView and several text views. bind resolves eleven
 * child views in a fixed order and either returns a binding holding all of them or throws naming
 * the first one absent; inflate always ends in bind.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentChatSlideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Wraps the included search layout, so its inner views are reached through this nested binding
   * rather than directly.
   */
  @NonNull
  public final LayoutTopSearchBinding clSearch;

  @NonNull
  public final ImageView ivHeader;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llUserinfo;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvCombinedText;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvUpgradeVip;

  @NonNull
  public final TextView tvUserName;

  /**
   * Held as a plain View, so callers needing a specific widget type must cast it themselves.
   */
  @NonNull
  public final View viewLifecycleOwner;

  private FragmentChatSlideBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutTopSearchBinding clSearch, @NonNull ImageView ivHeader,
      @NonNull LinearLayout llHeader, @NonNull LinearLayout llUserinfo,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView tvCombinedText, @NonNull TextView tvLogin, @NonNull TextView tvUpgradeVip,
      @NonNull TextView tvUserName, @NonNull View viewLifecycleOwner) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.ivHeader = ivHeader;
    this.llHeader = llHeader;
    this.llUserinfo = llUserinfo;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvCombinedText = tvCombinedText;
    this.tvLogin = tvLogin;
    this.tvUpgradeVip = tvUpgradeVip;
    this.tvUserName = tvUserName;
    this.viewLifecycleOwner = viewLifecycleOwner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes from XML are not turned into
    // layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat_slide, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatSlideBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a null result breaks out with id still holding that view's ID, so
    // the error names exactly the first missing view.
    missingId: {
      id = R.id.clSearch;
      // Looked up as a plain View because only the container is needed here; typed access to its
      // contents comes from the binding built below.
      View clSearch = ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }
      // Any missing view inside the included search layout is reported by
      // LayoutTopSearchBinding.bind before the remaining lookups in this method run.
      LayoutTopSearchBinding binding_clSearch = LayoutTopSearchBinding.bind(clSearch);

      id = R.id.ivHeader;
      ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llUserinfo;
      LinearLayout llUserinfo = ViewBindings.findChildViewById(rootView, id);
      if (llUserinfo == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvCombinedText;
      TextView tvCombinedText = ViewBindings.findChildViewById(rootView, id);
      if (tvCombinedText == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvUpgradeVip;
      TextView tvUpgradeVip = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeVip == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.viewLifecycleOwner;
      View viewLifecycleOwner = ViewBindings.findChildViewById(rootView, id);
      if (viewLifecycleOwner == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; all eleven are non-null at this point
      // because every null result has already broken out.
      return new FragmentChatSlideBinding((ConstraintLayout) rootView, binding_clSearch, ivHeader,
          llHeader, llUserinfo, recyclerView, refreshLayout, tvCombinedText, tvLogin, tvUpgradeVip,
          tvUserName, viewLifecycleOwner);
    }
    // Reached only through a break; the resource name gives the package, type and entry name of
    // the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
