// Stand-in for the PDF viewer fork's load listener (com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener).
package com.github.barteksc.pdfviewer.listener;
public interface OnLoadCompleteListener { void loadComplete(int nbPages); }
