package com.dalrarix.main;

/**
 * Layout ids, each field named after its resource and holding the generated R value.
 * Fields are static but not final, like the other holders: each read loads the current value.
 */
public final class LayoutIds {
    public static int itemImage = com.dalrarix.R.layout.item_image;
    public static int pdfPopup = com.dalrarix.R.layout.pdf_popup;
    public static int scholarPopup = com.dalrarix.R.layout.scholar_popup;
    public static int videoLoadingProgress = com.dalrarix.R.layout.video_loading_progress;
}
