/*
 * Binds the PDF reader layout. The layout combines a PDFView, a WebView reader, search, download,
 * lock and reader-setting areas, a title bar, and two included layouts that carry their own
 * bindings. inflate builds R.layout.activity_meta_pdf and delegates to bind, which resolves each
 * required view by id in field order and throws on the first one absent. The two includes,
 * clPptPanel and clToast, are found as plain views and then passed to their own binding classes'
 * bind, so these fields hold bindings rather than views. contextMenu is the one field the
 * constructor fills by its own lookup instead of receiving it from bind.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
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

  /**
   * Holds the nested binding object. The included layout's views are reached through it, not
   * through fields of this class.
   */
  @NonNull
  public final ViewPptPlayerPanelBinding clPptPanel;

  /**
   * Like clPptPanel, this is a binding for an included layout, created in bind from the view found
   * under R.id.clToast.
   */
  @NonNull
  public final IncludeToastBinding clToast;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBottomCatogry;

  @NonNull
  public final ImageView ivBottomMore;

  @NonNull
  public final ImageView ivBottomNote;

  @NonNull
  public final ImageView ivBottomSetting;

  @NonNull
  public final ImageView ivCloseSearch;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPre;

  @NonNull
  public final ImageView ivReader;

  @NonNull
  public final ImageView ivSpeak;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final LinearLayout llReaderSetting;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final RecyclerView rvSize;

  /**
   * Declared as plain View, so any widget with this id is accepted, and callers needing a specific
   * widget API must cast.
   */
  @NonNull
  public final View searchBar;

  @NonNull
  public final NestedScrollView sv;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvDownloadProgress;

  @NonNull
  public final TextView tvExplain;

  @NonNull
  public final TextView tvSearchCount;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrans;

  /**
   * Not a constructor parameter; it is assigned inside the constructor from a lookup on the root
   * view.
   */
  @NonNull
  public final android.widget.LinearLayout contextMenu;

  @NonNull
  public final TextView tvUrl;

  @NonNull
  public final View vDivider;

  @NonNull
  public final WebView wvReader;

  /**
   * Takes thirty-five views and bindings after the root. bind resolves and checks each of them
   * before it calls this private constructor.
   */
  private ActivityMetaPdfBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnFirstPpt,
      @NonNull ConstraintLayout clBottomBar, @NonNull ConstraintLayout clDownload,
      @NonNull ConstraintLayout clLock, @NonNull ViewPptPlayerPanelBinding clPptPanel,
      @NonNull IncludeToastBinding clToast, @NonNull EditText etTitle, @NonNull ImageView ivBack,
      @NonNull ImageView ivBottomCatogry, @NonNull ImageView ivBottomMore,
      @NonNull ImageView ivBottomNote, @NonNull ImageView ivBottomSetting,
      @NonNull ImageView ivCloseSearch, @NonNull ImageView ivMore, @NonNull ImageView ivNext,
      @NonNull ImageView ivPre, @NonNull ImageView ivReader, @NonNull ImageView ivSpeak,
      @NonNull ImageView ivVideo, @NonNull LinearLayout llReaderSetting, @NonNull PDFView pdfView,
      @NonNull RecyclerView rvColor, @NonNull RecyclerView rvSize, @NonNull View searchBar,
      @NonNull NestedScrollView sv, @NonNull TitleBar titleBar, @NonNull TextView tvCopy,
      @NonNull TextView tvDownloadProgress, @NonNull TextView tvExplain,
      @NonNull TextView tvSearchCount, @NonNull TextView tvTitle, @NonNull TextView tvTrans,
      @NonNull TextView tvUrl, @NonNull View vDivider, @NonNull WebView wvReader) {
    this.rootView = rootView;
    // Uses View.findViewById on the root. Unlike ViewBindings.findChildViewById, this also matches
    // the root itself if the root carries the id.
    this.contextMenu = rootView.findViewById(R.id.contextMenu);
    this.btnFirstPpt = btnFirstPpt;
    this.clBottomBar = clBottomBar;
    this.clDownload = clDownload;
    this.clLock = clLock;
    this.clPptPanel = clPptPanel;
    this.clToast = clToast;
    this.etTitle = etTitle;
    this.ivBack = ivBack;
    this.ivBottomCatogry = ivBottomCatogry;
    this.ivBottomMore = ivBottomMore;
    this.ivBottomNote = ivBottomNote;
    this.ivBottomSetting = ivBottomSetting;
    this.ivCloseSearch = ivCloseSearch;
    this.ivMore = ivMore;
    this.ivNext = ivNext;
    this.ivPre = ivPre;
    this.ivReader = ivReader;
    this.ivSpeak = ivSpeak;
    this.ivVideo = ivVideo;
    this.llReaderSetting = llReaderSetting;
    this.pdfView = pdfView;
    this.rvColor = rvColor;
    this.rvSize = rvSize;
    this.searchBar = searchBar;
    this.sv = sv;
    this.titleBar = titleBar;
    this.tvCopy = tvCopy;
    this.tvDownloadProgress = tvDownloadProgress;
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
    // parent is passed to the inflater only for layout params. With attachToParent true it must be
    // non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_meta_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMetaPdfBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it holds the id that was not found.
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
      // Looked up as a plain View because the field stores a binding for this include, not the
      // view. The null check must come before the nested bind, which takes a non-null view.
      View clPptPanel = ViewBindings.findChildViewById(rootView, id);
      if (clPptPanel == null) {
        break missingId;
      }
      // The nested bind runs as soon as its root is found, in the middle of the sequence. Anything
      // it throws leaves this method before the later ids are checked.
      ViewPptPlayerPanelBinding binding_clPptPanel = ViewPptPlayerPanelBinding.bind(clPptPanel);

      id = R.id.clToast;
      View clToast = ViewBindings.findChildViewById(rootView, id);
      if (clToast == null) {
        break missingId;
      }
      // Same pattern for the toast include: the local View is used only to create binding_clToast,
      // which is what the constructor receives.
      IncludeToastBinding binding_clToast = IncludeToastBinding.bind(clToast);

      id = R.id.etTitle;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBottomCatogry;
      ImageView ivBottomCatogry = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomCatogry == null) {
        break missingId;
      }

      id = R.id.ivBottomMore;
      ImageView ivBottomMore = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomMore == null) {
        break missingId;
      }

      id = R.id.ivBottomNote;
      ImageView ivBottomNote = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomNote == null) {
        break missingId;
      }

      id = R.id.ivBottomSetting;
      ImageView ivBottomSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomSetting == null) {
        break missingId;
      }

      id = R.id.ivCloseSearch;
      ImageView ivCloseSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseSearch == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivPre;
      ImageView ivPre = ViewBindings.findChildViewById(rootView, id);
      if (ivPre == null) {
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

      id = R.id.llReaderSetting;
      LinearLayout llReaderSetting = ViewBindings.findChildViewById(rootView, id);
      if (llReaderSetting == null) {
        break missingId;
      }

      id = R.id.pdfView;
      // Assigning to PDFView casts the found view. A view of another class under this id throws
      // ClassCastException instead of reaching the missing-view path.
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.rvColor;
      RecyclerView rvColor = ViewBindings.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.rvSize;
      RecyclerView rvSize = ViewBindings.findChildViewById(rootView, id);
      if (rvSize == null) {
        break missingId;
      }

      id = R.id.searchBar;
      // Resolved as View because the field is declared that way. Any view type under
      // R.id.searchBar passes, as long as one exists.
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.sv;
      NestedScrollView sv = ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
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

      id = R.id.tvDownloadProgress;
      TextView tvDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadProgress == null) {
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
      // Last lookup. If it fails, id is R.id.wvReader, and the two nested bindings already created
      // above are dropped along with the other found views.
      WebView wvReader = ViewBindings.findChildViewById(rootView, id);
      if (wvReader == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameter list. Many neighbours share a type,
      // such as the twelve ImageViews from ivBack to ivVideo, so a swap would compile and put
      // views in the wrong fields.
      return new ActivityMetaPdfBinding((ConstraintLayout) rootView, btnFirstPpt, clBottomBar,
          clDownload, clLock, binding_clPptPanel, binding_clToast, etTitle, ivBack, ivBottomCatogry,
          ivBottomMore, ivBottomNote, ivBottomSetting, ivCloseSearch, ivMore, ivNext, ivPre,
          ivReader, ivSpeak, ivVideo, llReaderSetting, pdfView, rvColor, rvSize, searchBar, sv,
          titleBar, tvCopy, tvDownloadProgress, tvExplain, tvSearchCount, tvTitle, tvTrans, tvUrl,
          vDivider, wvReader);
    }
    // Example: with tvSearchCount absent, id is R.id.tvSearchCount here. The thrown message then
    // ends with that id's package:type/entry name, which tells which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
