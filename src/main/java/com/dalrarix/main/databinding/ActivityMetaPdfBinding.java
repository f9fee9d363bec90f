package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.view.TitleBar;
import com.dalrarix.main.R;
import com.github.barteksc.pdfviewer.PDFView;

public final class ActivityMetaPdfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnFirstPpt;

  @NonNull
  public final ConstraintLayout clBottomBar;

  @NonNull
  public final ConstraintLayout clDownload;

  @NonNull
  public final ConstraintLayout clLock;

  @NonNull
  public final ViewPptPlayerPanelBinding clPptPanel;

  @NonNull
  public final IncludeToastBinding clToast;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivReader;

  @NonNull
  public final ImageView ivSpeak;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final View searchBar;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvExplain;

  @NonNull
  public final TextView tvSearchCount;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrans;

  @NonNull
  public final TextView tvUrl;

  @NonNull
  public final View vDivider;

  @NonNull
  public final WebView wvReader;

  private ActivityMetaPdfBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnFirstPpt,
      @NonNull ConstraintLayout clBottomBar, @NonNull ConstraintLayout clDownload,
      @NonNull ConstraintLayout clLock, @NonNull ViewPptPlayerPanelBinding clPptPanel,
      @NonNull IncludeToastBinding clToast, @NonNull EditText etTitle, @NonNull ImageView ivMore,
      @NonNull ImageView ivReader, @NonNull ImageView ivSpeak, @NonNull ImageView ivVideo,
      @NonNull PDFView pdfView, @NonNull View searchBar, @NonNull TitleBar titleBar,
      @NonNull TextView tvCopy, @NonNull TextView tvExplain, @NonNull TextView tvSearchCount,
      @NonNull TextView tvTitle, @NonNull TextView tvTrans, @NonNull TextView tvUrl,
      @NonNull View vDivider, @NonNull WebView wvReader) {
    this.rootView = rootView;
    this.btnFirstPpt = btnFirstPpt;
    this.clBottomBar = clBottomBar;
    this.clDownload = clDownload;
    this.clLock = clLock;
    this.clPptPanel = clPptPanel;
    this.clToast = clToast;
    this.etTitle = etTitle;
    this.ivMore = ivMore;
    this.ivReader = ivReader;
    this.ivSpeak = ivSpeak;
    this.ivVideo = ivVideo;
    this.pdfView = pdfView;
    this.searchBar = searchBar;
    this.titleBar = titleBar;
    this.tvCopy = tvCopy;
    this.tvExplain = tvExplain;
    this.tvSearchCount = tvSearchCount;
    this.tvTitle = tvTitle;
    this.tvTrans = tvTrans;
    this.tvUrl = tvUrl;
    this.vDivider = vDivider;
    this.wvReader = wvReader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMetaPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMetaPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_meta_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMetaPdfBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnFirstPpt;
      TextView btnFirstPpt = ViewBindings.findChildViewById(rootView, id);
      if (btnFirstPpt == null) {
        break missingId;
      }

      id = R.id.clBottomBar;
      ConstraintLayout clBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (clBottomBar == null) {
        break missingId;
      }

      id = R.id.clDownload;
      ConstraintLayout clDownload = ViewBindings.findChildViewById(rootView, id);
      if (clDownload == null) {
        break missingId;
      }

      id = R.id.clLock;
      ConstraintLayout clLock = ViewBindings.findChildViewById(rootView, id);
      if (clLock == null) {
        break missingId;
      }

      id = R.id.clPptPanel;
      View clPptPanel = ViewBindings.findChildViewById(rootView, id);
      if (clPptPanel == null) {
        break missingId;
      }
      ViewPptPlayerPanelBinding binding_clPptPanel = ViewPptPlayerPanelBinding.bind(clPptPanel);

      id = R.id.clToast;
      View clToast = ViewBindings.findChildViewById(rootView, id);
      if (clToast == null) {
        break missingId;
      }
      IncludeToastBinding binding_clToast = IncludeToastBinding.bind(clToast);

      id = R.id.etTitle;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivReader;
      ImageView ivReader = ViewBindings.findChildViewById(rootView, id);
      if (ivReader == null) {
        break missingId;
      }

      id = R.id.ivSpeak;
      ImageView ivSpeak = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeak == null) {
        break missingId;
      }

      id = R.id.ivVideo;
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.searchBar;
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvCopy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tvExplain;
      TextView tvExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvExplain == null) {
        break missingId;
      }

      id = R.id.tvSearchCount;
      TextView tvSearchCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchCount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTrans;
      TextView tvTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvTrans == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.wvReader;
      WebView wvReader = ViewBindings.findChildViewById(rootView, id);
      if (wvReader == null) {
        break missingId;
      }

      return new ActivityMetaPdfBinding((ConstraintLayout) rootView, btnFirstPpt, clBottomBar,
          clDownload, clLock, binding_clPptPanel, binding_clToast, etTitle, ivMore, ivReader,
          ivSpeak, ivVideo, pdfView, searchBar, titleBar, tvCopy, tvExplain, tvSearchCount, tvTitle,
          tvTrans, tvUrl, vDivider, wvReader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
