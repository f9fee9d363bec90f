// Stand-in for the PDF viewer fork's link tap (com.github.barteksc.pdfviewer.model.LinkTapEvent).
package com.github.barteksc.pdfviewer.model;

import com.vivlio.android.pdfium.PdfDocument;

public class LinkTapEvent {
    private final PdfDocument.Link link;

    public LinkTapEvent(PdfDocument.Link link) { this.link = link; }
    public PdfDocument.Link getLink() { return link; }
}
