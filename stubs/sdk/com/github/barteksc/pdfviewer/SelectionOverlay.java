// Stand-in for the PDF viewer fork's selection overlay (com.github.barteksc.pdfviewer): a view over the page
// that holds the selected text; while visibleFreeze is set it keeps its visibility as it is.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.view.View;

public class SelectionOverlay extends View {
    private boolean visibleFreeze;
    String selectedText = "";

    public SelectionOverlay(Context context) { super(context); }

    public boolean getVisibleFreeze() { return visibleFreeze; }
    public void setVisibleFreeze(boolean freeze) { visibleFreeze = freeze; }

    void showSelection(boolean show) {
        if (!visibleFreeze) setVisibility(show ? VISIBLE : GONE);
    }
}
