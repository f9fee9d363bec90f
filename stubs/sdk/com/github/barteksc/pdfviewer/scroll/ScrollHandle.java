// Stand-in for the PDF viewer's scroll handle (com.github.barteksc.pdfviewer.scroll.ScrollHandle).
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {
    void setupLayout(PDFView pdfView);
    void destroyLayout();
    void setPageNum(int pageNum);
    void setScroll(float position);
    boolean shown();
    void show();
    void hide();
}
