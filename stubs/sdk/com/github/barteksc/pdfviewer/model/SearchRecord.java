// Stand-in for the PDF viewer fork's per-page search result (com.github.barteksc.pdfviewer.model.SearchRecord).
package com.github.barteksc.pdfviewer.model;

import java.util.ArrayList;

public class SearchRecord {
    public final int pageIndex;
    public final ArrayList<SearchRecordItem> items = new ArrayList<>();

    public SearchRecord(int pageIndex) { this.pageIndex = pageIndex; }
    public ArrayList<SearchRecordItem> getItems() { return items; }
}
