// Stand-in for the PDF viewer fork's tap listener (com.github.barteksc.pdfviewer.listener.OnTapListener).
package com.github.barteksc.pdfviewer.listener;
public interface OnTapListener { boolean onTap(android.view.MotionEvent e); }
