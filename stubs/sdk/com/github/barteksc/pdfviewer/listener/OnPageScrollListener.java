// Stand-in for the PDF viewer fork's page scroll listener (com.github.barteksc.pdfviewer.listener.OnPageScrollListener).
package com.github.barteksc.pdfviewer.listener;
public interface OnPageScrollListener { void onPageScrolled(int page, float positionOffset); }
