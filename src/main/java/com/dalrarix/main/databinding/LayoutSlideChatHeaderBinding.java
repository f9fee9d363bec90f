/*
 * Binds the slide chat header layout: a ConstraintLayout root with five FrameLayout children and
 * one plain View, each kept as a public final field. Both inflate overloads build the tree from
 * R.layout.layout_slide_chat_header and pass its root to bind, the only caller of the private
 * constructor. bind resolves the six children in declaration order and throws a
 * NullPointerException carrying the resource name of the first one it cannot find, so a returned
 * binding never has a null field.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class LayoutSlideChatHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flBook;

  @NonNull
  public final FrameLayout flHome;

  @NonNull
  public final FrameLayout flMessageCenter;

  @NonNull
  public final FrameLayout flSetting;

  @NonNull
  public final FrameLayout flTopic;

  /**
   * Typed only as View, so callers get no subclass methods without a cast.
   */
  @NonNull
  public final View vMessageRedDot;

  private LayoutSlideChatHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flBook, @NonNull FrameLayout flHome,
      @NonNull FrameLayout flMessageCenter, @NonNull FrameLayout flSetting,
      @NonNull FrameLayout flTopic, @NonNull View vMessageRedDot) {
    this.rootView = rootView;
    this.flBook = flBook;
    this.flHome = flHome;
    this.flMessageCenter = flMessageCenter;
    this.flSetting = flSetting;
    this.flTopic = flTopic;
    this.vMessageRedDot = vMessageRedDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSlideChatHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must not be null; the view is inflated detached and then
   * added, so the returned binding's root is the header itself.
   */
  @NonNull
  public static LayoutSlideChatHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_slide_chat_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSlideChatHeaderBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress so the throw below reports exactly which id was missing; for
    // example, if flBook through flSetting resolve but flTopic does not, id still equals
    // R.id.flTopic.
    int id;
    missingId: {
      id = R.id.flBook;
      FrameLayout flBook = ViewBindings.findChildViewById(rootView, id);
      if (flBook == null) {
        break missingId;
      }

      id = R.id.flHome;
      FrameLayout flHome = ViewBindings.findChildViewById(rootView, id);
      if (flHome == null) {
        break missingId;
      }

      id = R.id.flMessageCenter;
      FrameLayout flMessageCenter = ViewBindings.findChildViewById(rootView, id);
      if (flMessageCenter == null) {
        break missingId;
      }

      id = R.id.flSetting;
      FrameLayout flSetting = ViewBindings.findChildViewById(rootView, id);
      if (flSetting == null) {
        break missingId;
      }

      id = R.id.flTopic;
      FrameLayout flTopic = ViewBindings.findChildViewById(rootView, id);
      if (flTopic == null) {
        break missingId;
      }

      id = R.id.vMessageRedDot;
      View vMessageRedDot = ViewBindings.findChildViewById(rootView, id);
      if (vMessageRedDot == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast throws a ClassCastException if the
      // root is not a ConstraintLayout.
      return new LayoutSlideChatHeaderBinding((ConstraintLayout) rootView, flBook, flHome,
          flMessageCenter, flSetting, flTopic, vMessageRedDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
