/*
 * Maps the dialog_topic_edit_more layout to typed fields: a ConstraintLayout root with a Group
 * gLayout, seven LinearLayout rows, a SwitchCompat scLayout, three TextViews and a plain View
 * vDivider. Both inflate overloads create the tree and defer to bind. bind resolves the thirteen
 * children in a fixed order and builds the holder only if none is absent. A failed lookup ends
 * bind with a NullPointerException naming that id. The holder stores nothing beyond these
 * references.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogTopicEditMoreBinding implements ViewBinding {
  /**
   * Private root, obtained through getRoot. It is a ConstraintLayout because of the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group: changing its visibility changes the visibility of every view it
   * references. It is resolved first, before the LinearLayout rows.
   */
  @NonNull
  public final Group gLayout;

  /**
   * llAddQuota, llApi, llAuthor, llDesc, llName, llSearch and llVisit must all be LinearLayouts. A
   * view of another class with one of these ids fails the assignment in bind.
   */
  @NonNull
  public final LinearLayout llAddQuota;

  @NonNull
  public final LinearLayout llApi;

  @NonNull
  public final LinearLayout llAuthor;

  @NonNull
  public final LinearLayout llDesc;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final LinearLayout llVisit;

  /**
   * scLayout is an AppCompat SwitchCompat. It is looked up after the seven rows and before the
   * TextViews.
   */
  @NonNull
  public final SwitchCompat scLayout;

  @NonNull
  public final TextView tvQuota;

  @NonNull
  public final TextView tvSearchCount;

  @NonNull
  public final TextView tvVisitCount;

  /**
   * Typed as plain View, so the lookup accepts whatever view class carries this id.
   */
  @NonNull
  public final View vDivider;

  private DialogTopicEditMoreBinding(@NonNull ConstraintLayout rootView, @NonNull Group gLayout,
      @NonNull LinearLayout llAddQuota, @NonNull LinearLayout llApi, @NonNull LinearLayout llAuthor,
      @NonNull LinearLayout llDesc, @NonNull LinearLayout llName, @NonNull LinearLayout llSearch,
      @NonNull LinearLayout llVisit, @NonNull SwitchCompat scLayout, @NonNull TextView tvQuota,
      @NonNull TextView tvSearchCount, @NonNull TextView tvVisitCount, @NonNull View vDivider) {
    this.rootView = rootView;
    this.gLayout = gLayout;
    this.llAddQuota = llAddQuota;
    this.llApi = llApi;
    this.llAuthor = llAuthor;
    this.llDesc = llDesc;
    this.llName = llName;
    this.llSearch = llSearch;
    this.llVisit = llVisit;
    this.scLayout = scLayout;
    this.tvQuota = tvQuota;
    this.tvSearchCount = tvSearchCount;
    this.tvVisitCount = tvVisitCount;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicEditMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicEditMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached. The addView below runs only for a true flag, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_topic_edit_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicEditMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gLayout;
      Group gLayout = ViewBindings.findChildViewById(rootView, id);
      if (gLayout == null) {
        break missingId;
      }

      id = R.id.llAddQuota;
      LinearLayout llAddQuota = ViewBindings.findChildViewById(rootView, id);
      if (llAddQuota == null) {
        break missingId;
      }

      id = R.id.llApi;
      LinearLayout llApi = ViewBindings.findChildViewById(rootView, id);
      if (llApi == null) {
        break missingId;
      }

      id = R.id.llAuthor;
      LinearLayout llAuthor = ViewBindings.findChildViewById(rootView, id);
      if (llAuthor == null) {
        break missingId;
      }

      id = R.id.llDesc;
      LinearLayout llDesc = ViewBindings.findChildViewById(rootView, id);
      if (llDesc == null) {
        break missingId;
      }

      id = R.id.llName;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.llSearch;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.llVisit;
      LinearLayout llVisit = ViewBindings.findChildViewById(rootView, id);
      if (llVisit == null) {
        break missingId;
      }

      id = R.id.scLayout;
      SwitchCompat scLayout = ViewBindings.findChildViewById(rootView, id);
      if (scLayout == null) {
        break missingId;
      }

      id = R.id.tvQuota;
      TextView tvQuota = ViewBindings.findChildViewById(rootView, id);
      if (tvQuota == null) {
        break missingId;
      }

      id = R.id.tvSearchCount;
      TextView tvSearchCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchCount == null) {
        break missingId;
      }

      id = R.id.tvVisitCount;
      TextView tvVisitCount = ViewBindings.findChildViewById(rootView, id);
      if (tvVisitCount == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. The root must be a ConstraintLayout for
      // the cast to pass.
      return new DialogTopicEditMoreBinding((ConstraintLayout) rootView, gLayout, llAddQuota, llApi,
          llAuthor, llDesc, llName, llSearch, llVisit, scLayout, tvQuota, tvSearchCount,
          tvVisitCount, vDivider);
    }
    // The resource name of the first missing id becomes part of the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
