// Stand-in for the PDF viewer fork's text selection listener (com.github.barteksc.pdfviewer.listener.OnSelectionListener).
package com.github.barteksc.pdfviewer.listener;
public interface OnSelectionListener { void onSelection(String text, android.graphics.RectF rect); }
