// Stand-in for the PDF viewer fork (com.github.barteksc.pdfviewer.PDFView), not served here: shows one page
// at a time (rendered by the pdfium stand-in, i.e. Android's PdfRenderer), pages with a vertical fling,
// keeps the page count and current page, searches the pages' text, selects a page's text on a long press,
// and calls the listeners the app sets.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.listener.*;
import com.github.barteksc.pdfviewer.model.SearchRecord;
import com.github.barteksc.pdfviewer.model.SearchRecordItem;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.vivlio.android.pdfium.PdfDocument;
import com.vivlio.android.pdfium.PdfiumCore;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Shows one page at a time as a single bitmap in an ImageView, and changes page only by a vertical
 * fling, a jump or an offset, unlike the library, which draws all pages as one scrolling, zoomable
 * strip of tiles.
 */
public class PDFView extends RelativeLayout {
    private final PdfiumCore pdfiumCore;
    private final ImageView pageView;
    private final SelectionOverlay selectionOverlay;
    private final GestureDetector gestures;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PdfDocument document;
    private int pageCount, currentPage, spacing, topOffset;
    private float zoom = 1f;
    private OnLoadCompleteListener onLoad;
    private OnPageChangeListener onPageChange;
    private OnPageErrorListener onPageError;
    private OnErrorListener onError;
    private OnPageScrollListener onPageScroll;
    private OnTapListener onTap;
    private OnSelectionListener onSelection;
    private OnSearchListener onSearch;
    private LinkHandler linkHandler;
    private ScrollHandle scrollHandle;
    private View contextMenuView, selectionPaintView;
    private final HashMap<Integer, SearchRecord> searchRecords = new HashMap<>();
    private boolean searching;
    private int selectItemIndex = -1;
    private String highlight, selection = "";

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pdfiumCore = new PdfiumCore(context);
        pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_START);
        pageView.setAdjustViewBounds(true);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        selectionOverlay = new SelectionOverlay(context);
        selectionOverlay.setVisibility(GONE);
        selectionOverlay.setBackgroundColor(0x220077FF);
        addView(selectionOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // linkHandler is kept but never called here; the library passes a tapped link to
                // it.
                if (onTap != null && onTap.onTap(e)) return true;
                clearSelection();
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Horizontal flings are ignored, and each vertical fling moves exactly one page;
                // pinch zoom, dragging and double tap are not handled here, unlike the library.
                if (Math.abs(vy) < Math.abs(vx)) return false;
                jumpTo(currentPage + (vy < 0 ? 1 : -1), true);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                selection = getCurrentPageText(currentPage);
                selectionOverlay.selectedText = selection;
                selectionOverlay.showSelection(!selection.isEmpty());
                if (contextMenuView != null && !selection.isEmpty()) contextMenuView.setVisibility(VISIBLE);
                if (onSelection != null) onSelection.onSelection(selection, new RectF(0, 0, getWidth(), getHeight()));
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public Configurator fromUri(Uri uri) { return new Configurator(uri); }
    public Configurator fromFile(File file) { return new Configurator(Uri.fromFile(file)); }

    public class Configurator {
        private final Uri uri;
        private int defaultPage;

        Configurator(Uri uri) { this.uri = uri; }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }
        /**
         * The flag is ignored here; the library uses it to draw annotations.
         */
        public Configurator enableAnnotationRendering(boolean enable) { return this; }
        public Configurator linkHandler(LinkHandler handler) { linkHandler = handler; return this; }
        public Configurator onError(OnErrorListener l) { onError = l; return this; }
        public Configurator onLoad(OnLoadCompleteListener l) { onLoad = l; return this; }
        public Configurator onPageChange(OnPageChangeListener l) { onPageChange = l; return this; }
        public Configurator onPageError(OnPageErrorListener l) { onPageError = l; return this; }
        public Configurator onPageScroll(OnPageScrollListener l) { onPageScroll = l; return this; }
        public Configurator onSearch(OnSearchListener l) { onSearch = l; return this; }
        public Configurator onSelection(OnSelectionListener l) { onSelection = l; return this; }
        public Configurator onTap(OnTapListener l) { onTap = l; return this; }
        public Configurator scrollHandle(ScrollHandle handle) { scrollHandle = handle; return this; }
        /**
         * Spacing is only stored; pages are never laid out with gaps here.
         */
        public Configurator spacing(int dp) { spacing = dp; return this; }
        public Configurator topOffset(int dp) { topOffset = dp; setPadding(0, dp2px(dp), 0, 0); return this; }

        /**
         * Opens the document at once on the calling thread, even before layout, whereas the
         * library waits for its size and decodes in the background.
         */
        public void load() {
            recycle();
            try {
                ParcelFileDescriptor fd = getContext().getContentResolver().openFileDescriptor(uri, "r");
                document = pdfiumCore.newDocument(fd);
                pageCount = pdfiumCore.getPageCount(document);
            } catch (Exception e) {
                if (onError != null) onError.onError(e);
                return;
            }
            if (scrollHandle != null) scrollHandle.setupLayout(PDFView.this);
            if (onLoad != null) onLoad.loadComplete(pageCount);
            jumpTo(defaultPage, false);
        }
    }

    private int dp2px(int dp) { return (int) (dp * getResources().getDisplayMetrics().density + 0.5f); }

    public void recycle() {
        if (document != null) pdfiumCore.closeDocument(document);
        document = null;
        pageCount = 0;
        currentPage = 0;
        searchRecords.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    /** Reopens the document at path (a file path or uri) on the given page, with the listeners already set. */
    public void loadPage(String path, int page) {
        if (path == null || path.isEmpty()) { jumpTo(page, false); return; }
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        fromUri(uri).defaultPage(page).load();
    }

    public void jumpTo(int page) { jumpTo(page, false); }
    public void jumpToPage(int page) { jumpTo(page, false); }
    public void scrollToPage(int page) { jumpTo(page, true); }

    /**
     * withAnimation is ignored: the page is simply replaced.
     */
    public void jumpTo(int page, boolean withAnimation) {
        if (document == null || pageCount == 0) return;
        int target = Math.max(0, Math.min(pageCount - 1, page));
        boolean changed = target != currentPage || pageView.getDrawable() == null;
        currentPage = target;
        renderCurrentPage();
        if (scrollHandle != null) {
            scrollHandle.setPageNum(target + 1);
            scrollHandle.setScroll(pageCount > 1 ? (float) target / (pageCount - 1) : 0f);
        }
        // The offset is always 0 here, where the library passes the document-wide scroll fraction.
        if (onPageScroll != null) onPageScroll.onPageScrolled(target, 0f);
        if (changed && onPageChange != null) onPageChange.onPageChanged(target, pageCount);
    }

    private void renderCurrentPage() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        try {
            int pw = pdfiumCore.getPageWidthPoint(document, currentPage), ph = pdfiumCore.getPageHeightPoint(document, currentPage);
            // Example: a view 1080 px wide, zoom 1 and a page of 612×792 pt give a 1080×1397
            // bitmap, since 1080*792/612 = 1397.6 is cut by integer division.
            int w = Math.max(1, (int) (width * zoom)), h = Math.max(1, w * ph / Math.max(1, pw));
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            pdfiumCore.renderPageBitmap(document, bitmap, currentPage, 0, 0, w, h);
            pageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            if (onPageError != null) onPageError.onPageError(currentPage, e);
        }
    }

    public void moveTo(float offsetX, float offsetY) {
        int pageHeight = Math.max(1, getHeight());
        // Offsets become a page index through the view height: height 1000 and offsetY -2400 give
        // page 2; the library moves by pixels instead.
        jumpTo(Math.round(-offsetY / pageHeight), false);
    }

    /** Moves to the offsets at the given zoom (kept for the page renders that follow). */
    public void moveTo(float offsetX, float offsetY, float zoom) {
        this.zoom = zoom > 0 ? zoom : 1f;
        moveTo(offsetX, offsetY);
    }

    public int getPageCount() { return pageCount; }
    public int getCurrentPage() { return currentPage; }
    public int getCurrentPageIndex() { return currentPage; }
    public float getZoom() { return zoom; }
    public float getCurrentXOffset() { return 0f; }
    public float getCurrentYOffset() { return -currentPage * (float) Math.max(1, getHeight()); }
    public PdfiumCore getPdfiumCore() { return pdfiumCore; }
    public ScrollHandle getScrollHandle() { return scrollHandle; }
    public SelectionOverlay getSelectionOverlay() { return selectionOverlay; }
    public LinkHandler getLinkHandler() { return linkHandler; }
    public int getSpacing() { return spacing; }
    public int getTopOffset() { return topOffset; }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return document == null ? new java.util.ArrayList<>() : pdfiumCore.getTableOfContents(document);
    }

    public String getCurrentPageText(int page) {
        if (document == null || page < 0 || page >= pageCount) return "";
        return pdfiumCore.getPageText(document, page);
    }

    public String getSelection() { return selection; }

    public void setSelectionPaintView(View view) { selectionPaintView = view; }
    public void setContextMenuView(View view) {
        contextMenuView = view;
        if (view != null) view.setVisibility(GONE);
    }

    public void clearSelection() {
        selection = "";
        selectionOverlay.selectedText = "";
        selectionOverlay.showSelection(false);
        if (contextMenuView != null) contextMenuView.setVisibility(GONE);
        if (selectionPaintView != null) selectionPaintView.invalidate();
    }

    public HashMap<Integer, SearchRecord> getSearchRecords() { return searchRecords; }
    public boolean isSearching() { return searching; }
    public void setIsSearching(boolean searching) { this.searching = searching; }
    public int getSelectItemIndex() { return selectItemIndex; }
    public void setSelectItemIndex(int index) { selectItemIndex = index; }

    public void searchText(String keyword) { searchText(keyword, currentPage); }

    /** Finds keyword (ignoring case) in every page's text off the main thread, then calls the search listener. */
    public void searchText(String keyword, int fromPage) {
        clearSearch();
        PdfDocument doc = document;
        if (doc == null || keyword == null || keyword.isEmpty()) return;
        searching = true;
        String needle = keyword.toLowerCase(Locale.ROOT);
        int pages = pageCount;
        new Thread(() -> {
            HashMap<Integer, SearchRecord> found = new HashMap<>();
            int n = 0;
            for (int p = 0; p < pages; p++) {
                String text = pdfiumCore.getPageText(doc, p).toLowerCase(Locale.ROOT);
                for (int at = text.indexOf(needle); at >= 0; at = text.indexOf(needle, at + needle.length())) {
                    SearchRecord r = found.get(p);
                    if (r == null) found.put(p, r = new SearchRecord(p));
                    r.items.add(new SearchRecordItem(p, n++, at));
                }
            }
            int total = n;
            main.post(() -> {
                if (doc != document) return;
                searchRecords.clear();
                searchRecords.putAll(found);
                if (onSearch != null) onSearch.onSearchFinished(total);
            });
        }, "pdf-search").start();
    }

    public void clearSearch() {
        searchRecords.clear();
        selectItemIndex = -1;
    }

    /** Keeps the text to highlight on that page and shows the page. */
    public void showHighlight(String text, int page) {
        highlight = text;
        jumpTo(page, false);
    }

    public String getHighlight() { return highlight; }

    public void clearHighlight() {
        highlight = null;
    }
}
