/*
 * Binds the new home settings layout: a ConstraintLayout root with thirty-five required children.
 * These are eleven ConstraintLayouts, a back ImageView, five LinearLayouts, a RecyclerView and
 * seventeen TextViews. inflate turns the layout resource into a view tree, optionally adds it to a
 * parent, then passes it to bind. bind looks up each child by id in the order the fields are
 * declared. When all are present, it hands them positionally to the private constructor. The first
 * missing child ends binding with a NullPointerException naming its id. No instance exists with
 * any field unset.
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

import com.dalrarix.main.R;

public final class LayoutHomeSettingNewBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same view bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The eleven ConstraintLayout fields from here to clXs are each found under the root by the id
   * of the same name. bind throws if any one is absent, so callers need no null checks.
   */
  @NonNull
  public final ConstraintLayout clAll;

  @NonNull
  public final ConstraintLayout clBk;

  @NonNull
  public final ConstraintLayout clCanIDo;

  @NonNull
  public final ConstraintLayout clCustom;

  @NonNull
  public final ConstraintLayout clFlow;

  @NonNull
  public final ConstraintLayout clImage;

  @NonNull
  public final ConstraintLayout clOtherModels;

  @NonNull
  public final ConstraintLayout clTopic;

  @NonNull
  public final ConstraintLayout clVideo;

  @NonNull
  public final ConstraintLayout clWk;

  @NonNull
  public final ConstraintLayout clXs;

  /**
   * The only ImageView in this binding. The ImageView-typed lookup throws ClassCastException if
   * the view with this id has a different type.
   */
  @NonNull
  public final ImageView ivBack;

  /**
   * The five LinearLayout fields from here to llTopic are required in the same way. A view with
   * the right id but another type fails at the lookup with ClassCastException rather than being
   * skipped.
   */
  @NonNull
  public final LinearLayout llEngine;

  @NonNull
  public final LinearLayout llInputLength;

  @NonNull
  public final LinearLayout llLanguageStyle;

  @NonNull
  public final LinearLayout llMode;

  @NonNull
  public final LinearLayout llTopic;

  /**
   * The only list in this layout. Setting an adapter or layout manager is left to callers; bind
   * only finds it.
   */
  @NonNull
  public final RecyclerView rvNewModels;

  /**
   * The seventeen TextView fields from here to tvXsTitle come last in both the field order and the
   * lookup order. A missing one is reported only after every container and list above was found.
   */
  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvBk;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConcise;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvEngine;

  @NonNull
  public final TextView tvImage;

  @NonNull
  public final TextView tvLanguageStyleContent;

  @NonNull
  public final TextView tvLanguageStyleTitle;

  @NonNull
  public final TextView tvOtherModels;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTopic;

  @NonNull
  public final TextView tvVideo;

  @NonNull
  public final TextView tvWk;

  @NonNull
  public final TextView tvXs;

  @NonNull
  public final TextView tvXsTitle;

  /**
   * Parameters are positional and many share a type. Swapping two ConstraintLayout or TextView
   * arguments compiles but stores the wrong view in a field. Any change must keep this list, the
   * field list and the call in bind in the same order. The only caller is bind, which passes views
   * it has already checked for null.
   */
  private LayoutHomeSettingNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAll, @NonNull ConstraintLayout clBk,
      @NonNull ConstraintLayout clCanIDo, @NonNull ConstraintLayout clCustom,
      @NonNull ConstraintLayout clFlow, @NonNull ConstraintLayout clImage,
      @NonNull ConstraintLayout clOtherModels, @NonNull ConstraintLayout clTopic,
      @NonNull ConstraintLayout clVideo, @NonNull ConstraintLayout clWk,
      @NonNull ConstraintLayout clXs, @NonNull ImageView ivBack, @NonNull LinearLayout llEngine,
      @NonNull LinearLayout llInputLength, @NonNull LinearLayout llLanguageStyle,
      @NonNull LinearLayout llMode, @NonNull LinearLayout llTopic,
      @NonNull RecyclerView rvNewModels, @NonNull TextView tvAll, @NonNull TextView tvBk,
      @NonNull TextView tvCancel, @NonNull TextView tvConcise, @NonNull TextView tvDetail,
      @NonNull TextView tvEngine, @NonNull TextView tvImage,
      @NonNull TextView tvLanguageStyleContent, @NonNull TextView tvLanguageStyleTitle,
      @NonNull TextView tvOtherModels, @NonNull TextView tvSave, @NonNull TextView tvTitle,
      @NonNull TextView tvTopic, @NonNull TextView tvVideo, @NonNull TextView tvWk,
      @NonNull TextView tvXs, @NonNull TextView tvXsTitle) {
    this.rootView = rootView;
    this.clAll = clAll;
    this.clBk = clBk;
    this.clCanIDo = clCanIDo;
    this.clCustom = clCustom;
    this.clFlow = clFlow;
    this.clImage = clImage;
    this.clOtherModels = clOtherModels;
    this.clTopic = clTopic;
    this.clVideo = clVideo;
    this.clWk = clWk;
    this.clXs = clXs;
    this.ivBack = ivBack;
    this.llEngine = llEngine;
    this.llInputLength = llInputLength;
    this.llLanguageStyle = llLanguageStyle;
    this.llMode = llMode;
    this.llTopic = llTopic;
    this.rvNewModels = rvNewModels;
    this.tvAll = tvAll;
    this.tvBk = tvBk;
    this.tvCancel = tvCancel;
    this.tvConcise = tvConcise;
    this.tvDetail = tvDetail;
    this.tvEngine = tvEngine;
    this.tvImage = tvImage;
    this.tvLanguageStyleContent = tvLanguageStyleContent;
    this.tvLanguageStyleTitle = tvLanguageStyleTitle;
    this.tvOtherModels = tvOtherModels;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
    this.tvTopic = tvTopic;
    this.tvVideo = tvVideo;
    this.tvWk = tvWk;
    this.tvXs = tvXs;
    this.tvXsTitle = tvXsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeSettingNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeSettingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps inflate from attaching, so parent here only provides layout params.
    // Attaching happens in the next step. A null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.layout_home_setting_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeSettingNewBinding bind(@NonNull View rootView) {
    int id;
    // Each of the thirty-five steps below sets id, looks the view up among the root's descendants,
    // and breaks out on null. After a break, id is left on the failing view.
    missingId: {
      // Lookups run in declared order. A layout missing both tvSave and tvXs reports only tvSave,
      // because binding stops at the first gap.
      id = R.id.clAll;
      ConstraintLayout clAll = ViewBindings.findChildViewById(rootView, id);
      if (clAll == null) {
        break missingId;
      }

      id = R.id.clBk;
      ConstraintLayout clBk = ViewBindings.findChildViewById(rootView, id);
      if (clBk == null) {
        break missingId;
      }

      id = R.id.clCanIDo;
      ConstraintLayout clCanIDo = ViewBindings.findChildViewById(rootView, id);
      if (clCanIDo == null) {
        break missingId;
      }

      id = R.id.clCustom;
      ConstraintLayout clCustom = ViewBindings.findChildViewById(rootView, id);
      if (clCustom == null) {
        break missingId;
      }

      id = R.id.clFlow;
      ConstraintLayout clFlow = ViewBindings.findChildViewById(rootView, id);
      if (clFlow == null) {
        break missingId;
      }

      id = R.id.clImage;
      ConstraintLayout clImage = ViewBindings.findChildViewById(rootView, id);
      if (clImage == null) {
        break missingId;
      }

      id = R.id.clOtherModels;
      ConstraintLayout clOtherModels = ViewBindings.findChildViewById(rootView, id);
      if (clOtherModels == null) {
        break missingId;
      }

      id = R.id.clTopic;
      ConstraintLayout clTopic = ViewBindings.findChildViewById(rootView, id);
      if (clTopic == null) {
        break missingId;
      }

      id = R.id.clVideo;
      ConstraintLayout clVideo = ViewBindings.findChildViewById(rootView, id);
      if (clVideo == null) {
        break missingId;
      }

      id = R.id.clWk;
      ConstraintLayout clWk = ViewBindings.findChildViewById(rootView, id);
      if (clWk == null) {
        break missingId;
      }

      id = R.id.clXs;
      ConstraintLayout clXs = ViewBindings.findChildViewById(rootView, id);
      if (clXs == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llEngine;
      LinearLayout llEngine = ViewBindings.findChildViewById(rootView, id);
      if (llEngine == null) {
        break missingId;
      }

      id = R.id.llInputLength;
      LinearLayout llInputLength = ViewBindings.findChildViewById(rootView, id);
      if (llInputLength == null) {
        break missingId;
      }

      id = R.id.llLanguageStyle;
      LinearLayout llLanguageStyle = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageStyle == null) {
        break missingId;
      }

      id = R.id.llMode;
      LinearLayout llMode = ViewBindings.findChildViewById(rootView, id);
      if (llMode == null) {
        break missingId;
      }

      id = R.id.llTopic;
      LinearLayout llTopic = ViewBindings.findChildViewById(rootView, id);
      if (llTopic == null) {
        break missingId;
      }

      id = R.id.rvNewModels;
      RecyclerView rvNewModels = ViewBindings.findChildViewById(rootView, id);
      if (rvNewModels == null) {
        break missingId;
      }

      id = R.id.tvAll;
      TextView tvAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tvBk;
      TextView tvBk = ViewBindings.findChildViewById(rootView, id);
      if (tvBk == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConcise;
      TextView tvConcise = ViewBindings.findChildViewById(rootView, id);
      if (tvConcise == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvEngine;
      TextView tvEngine = ViewBindings.findChildViewById(rootView, id);
      if (tvEngine == null) {
        break missingId;
      }

      id = R.id.tvImage;
      TextView tvImage = ViewBindings.findChildViewById(rootView, id);
      if (tvImage == null) {
        break missingId;
      }

      id = R.id.tvLanguageStyleContent;
      TextView tvLanguageStyleContent = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageStyleContent == null) {
        break missingId;
      }

      id = R.id.tvLanguageStyleTitle;
      TextView tvLanguageStyleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageStyleTitle == null) {
        break missingId;
      }

      id = R.id.tvOtherModels;
      TextView tvOtherModels = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherModels == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTopic;
      TextView tvTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvTopic == null) {
        break missingId;
      }

      id = R.id.tvVideo;
      TextView tvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo == null) {
        break missingId;
      }

      id = R.id.tvWk;
      TextView tvWk = ViewBindings.findChildViewById(rootView, id);
      if (tvWk == null) {
        break missingId;
      }

      id = R.id.tvXs;
      TextView tvXs = ViewBindings.findChildViewById(rootView, id);
      if (tvXs == null) {
        break missingId;
      }

      id = R.id.tvXsTitle;
      TextView tvXsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvXsTitle == null) {
        break missingId;
      }

      // The root is cast here, so a layout whose top view is not a ConstraintLayout throws
      // ClassCastException even when all thirty-five children were found.
      return new LayoutHomeSettingNewBinding((ConstraintLayout) rootView, clAll, clBk, clCanIDo,
          clCustom, clFlow, clImage, clOtherModels, clTopic, clVideo, clWk, clXs, ivBack, llEngine,
          llInputLength, llLanguageStyle, llMode, llTopic, rvNewModels, tvAll, tvBk, tvCancel,
          tvConcise, tvDetail, tvEngine, tvImage, tvLanguageStyleContent, tvLanguageStyleTitle,
          tvOtherModels, tvSave, tvTitle, tvTopic, tvVideo, tvWk, tvXs, tvXsTitle);
    }
    // Example: if every view up to tvCancel is found but tvConcise is not, id equals
    // R.id.tvConcise. The message then ends with its resource name in package:id/tvConcise form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
