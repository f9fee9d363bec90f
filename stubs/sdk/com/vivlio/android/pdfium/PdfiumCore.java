// Stand-in for the pdfium fork's core (com.vivlio.android.pdfium.PdfiumCore), whose native library isn't
// here: opens, measures, renders and reads the text of pages with android.graphics.pdf.PdfRenderer.
package com.vivlio.android.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {
    private final int densityDpi;

    public PdfiumCore(Context context) {
        densityDpi = context == null ? 160 : context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        if (fd == null) throw new IOException("no file");
        // The file, read first without moving its offset: a renderer that fails closes what it was given.
        java.nio.channels.FileChannel ch = new java.io.FileInputStream(fd.getFileDescriptor()).getChannel();
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.allocate((int) ch.size());
        while (buf.hasRemaining() && ch.read(buf, buf.position()) > 0) { }
        try {
            return new PdfDocument(fd, new PdfRenderer(fd), 0);
        } catch (LinkageError | RuntimeException jvmHost) {
            // No platform renderer (a plain JVM): the pages are counted in the file and drawn blank, A4.
            byte[] b = buf.array();
            if (b.length < 5 || !new String(b, 0, 5, "ISO-8859-1").equals("%PDF-")) throw new IOException("not a PDF");
            int pages = (int) java.util.regex.Pattern.compile("/Type\\s*/Page[^s]").matcher(new String(b, "ISO-8859-1")).results().count();
            return new PdfDocument(fd, null, Math.max(1, pages));
        }
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (doc) {
            return doc.renderer == null ? doc.pages : doc.renderer.getPageCount();
        }
    }

    /** Pages are opened on use; gives the index back when it names a page, else -1. */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex >= 0 && pageIndex < getPageCount(doc) ? pageIndex : -1;
    }

    private int[] pointSize(PdfDocument doc, int index) {
        if (doc.renderer == null) return new int[]{595, 842};
        synchronized (doc) {
            try (PdfRenderer.Page page = doc.renderer.openPage(index)) {
                return new int[]{page.getWidth(), page.getHeight()};
            }
        }
    }

    public int getPageWidthPoint(PdfDocument doc, int index) { return pointSize(doc, index)[0]; }
    public int getPageHeightPoint(PdfDocument doc, int index) { return pointSize(doc, index)[1]; }
    /** Width in pixels at the screen's density, as pdfium gives it. */
    public int getPageWidth(PdfDocument doc, int index) { return pointSize(doc, index)[0] * densityDpi / 72; }
    public int getPageHeight(PdfDocument doc, int index) { return pointSize(doc, index)[1] * densityDpi / 72; }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        renderPageBitmap(doc, bitmap, pageIndex, startX, startY, drawSizeX, drawSizeY, false);
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY, boolean renderAnnot) {
        Bitmap target = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap
                : Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        target.eraseColor(Color.WHITE);
        if (doc.renderer != null) synchronized (doc) {
            try (PdfRenderer.Page page = doc.renderer.openPage(pageIndex)) {
                Matrix m = new Matrix();
                m.setScale((float) drawSizeX / page.getWidth(), (float) drawSizeY / page.getHeight());
                m.postTranslate(startX, startY);
                page.render(target, null, m, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }
        }
        if (target != bitmap) new android.graphics.Canvas(bitmap).drawBitmap(target, 0, 0, null);
    }

    /** The page's text; empty where the platform can't read it (PdfRenderer reads text from API 35). */
    public String getPageText(PdfDocument doc, int pageIndex) {
        StringBuilder sb = new StringBuilder();
        synchronized (doc) {
            try (PdfRenderer.Page page = doc.renderer.openPage(pageIndex)) {
                for (android.graphics.pdf.content.PdfPageTextContent t : page.getTextContents()) sb.append(t.getText());
            } catch (Throwable ignored) {
            }
        }
        return sb.toString();
    }

    /** PdfRenderer reads no outline, so the table of contents is empty. */
    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (doc) {
            if (doc.renderer != null) doc.renderer.close();
            try {
                doc.fd.close();
            } catch (IOException ignored) {
            }
        }
    }
}
