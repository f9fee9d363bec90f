// Stand-in for the PDF viewer fork's link handler (com.github.barteksc.pdfviewer.link.LinkHandler).
package com.github.barteksc.pdfviewer.link;
public interface LinkHandler { void handleLinkEvent(com.github.barteksc.pdfviewer.model.LinkTapEvent event); }
