// Stand-in for the PDF viewer fork's search-finished listener (com.github.barteksc.pdfviewer.listener.OnSearchListener).
package com.github.barteksc.pdfviewer.listener;
public interface OnSearchListener { void onSearchFinished(int resultCount); }
