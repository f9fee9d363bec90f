// Stand-in for the PDF viewer's scroll handle (com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle): a
// page-number label at the right edge that moves down with the reading position, between topOffset (px)
// and the bottom margin.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

public class DefaultScrollHandle extends RelativeLayout implements ScrollHandle {
    /** Topmost y of the handle, in px. */
    public float topOffset;
    /** When set, a tap on the handle at its top position takes the reader back to its page. */
    public boolean returnOnTopTap;
    private float bottomMargin;
    private final TextView label;
    private PDFView pdfView;

    public DefaultScrollHandle(Context context) {
        super(context);
        label = new TextView(context);
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        label.setPadding(16, 8, 16, 8);
        label.setBackgroundColor(0x22000000);
        addView(label);
    }

    public void setBottomMargin(float margin) { bottomMargin = margin; }

    /** The handle's own view (it is one). */
    public android.view.View getView() { return this; }

    @Override
    public void setupLayout(PDFView view) {
        pdfView = view;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        view.addView(this, lp);
        setY(topOffset);
    }

    @Override
    public void destroyLayout() {
        if (pdfView != null) pdfView.removeView(this);
    }

    @Override
    public void setPageNum(int pageNum) { label.setText(String.valueOf(pageNum)); }

    @Override
    public void setScroll(float position) {
        if (pdfView == null) return;
        float room = pdfView.getHeight() - bottomMargin - getHeight() - topOffset;
        setY(topOffset + Math.max(0f, room) * Math.max(0f, Math.min(1f, position)));
    }

    @Override public boolean shown() { return getVisibility() == VISIBLE; }
    @Override public void show() { setVisibility(VISIBLE); }
    @Override public void hide() { setVisibility(INVISIBLE); }
}
