// Stand-in for the pdfium fork's document (com.vivlio.android.pdfium.PdfDocument): an open PDF, read
// through Android's own android.graphics.pdf.PdfRenderer.
package com.vivlio.android.pdfium;

import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    final ParcelFileDescriptor fd;
    final PdfRenderer renderer;
    /** The page count where there is no renderer (a JVM host). */
    final int pages;

    PdfDocument(ParcelFileDescriptor fd, PdfRenderer renderer, int pages) {
        this.fd = fd;
        this.renderer = renderer;
        this.pages = pages;
    }

    public static class Bookmark {
        private final List<Bookmark> children = new ArrayList<>();
        String title;
        long pageIdx;

        public List<Bookmark> getChildren() { return children; }
        public boolean hasChildren() { return !children.isEmpty(); }
        public String getTitle() { return title; }
        public long getPageIdx() { return pageIdx; }
    }

    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() { return bounds; }
        public Integer getDestPageIdx() { return destPageIdx; }
        public String getUri() { return uri; }
    }
}
