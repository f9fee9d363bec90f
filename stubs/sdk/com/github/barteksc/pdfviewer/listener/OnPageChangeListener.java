// Stand-in for the PDF viewer fork's page change listener (com.github.barteksc.pdfviewer.listener.OnPageChangeListener).
package com.github.barteksc.pdfviewer.listener;
public interface OnPageChangeListener { void onPageChanged(int page, int pageCount); }
