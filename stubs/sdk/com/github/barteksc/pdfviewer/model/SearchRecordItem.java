// Stand-in for the PDF viewer fork's search hit (com.github.barteksc.pdfviewer.model.SearchRecordItem):
// the page it is on, its number among all hits of the search, and where it starts in the page's text.
package com.github.barteksc.pdfviewer.model;

public class SearchRecordItem {
    public final int position;
    public final int index;
    public final int sortKey;
    public final int charStart;

    public SearchRecordItem(int position, int index, int charStart) {
        this.position = position;
        this.index = index;
        this.sortKey = index;
        this.charStart = charStart;
    }

    public int getPosition() { return position; }
    public int getIndex() { return index; }
    public int getSortKey() { return sortKey; }
}
