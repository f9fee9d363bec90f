// Stand-in for the PDF viewer fork's page error listener (com.github.barteksc.pdfviewer.listener.OnPageErrorListener).
package com.github.barteksc.pdfviewer.listener;
public interface OnPageErrorListener { void onPageError(int page, Throwable t); }
