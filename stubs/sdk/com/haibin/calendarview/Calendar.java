// Stand-in for the calendar library's day (com.haibin.calendarview.Calendar): a date with an optional
// scheme (mark text and colour).
package com.haibin.calendarview;

import java.util.Locale;

/**
 * Keeps one scheme text and colour per day. The library's Calendar also holds a list of schemes,
 * and its hasScheme counts that list too.
 */
public class Calendar implements Comparable<Calendar> {
    private int year, month, day;
    private String scheme;
    private int schemeColor;

    public Calendar() {}

    public Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
    public int getSchemeColor() { return schemeColor; }
    public void setSchemeColor(int schemeColor) { this.schemeColor = schemeColor; }
    public boolean hasScheme() { return scheme != null && !scheme.isEmpty(); }

    long key() { return year * 10000L + month * 100L + day; }

    @Override public int compareTo(Calendar o) { return Long.compare(key(), o.key()); }
    @Override public boolean equals(Object o) { return o instanceof Calendar && ((Calendar) o).key() == key(); }
    @Override public int hashCode() { return Long.hashCode(key()); }
    /** yyyyMMdd, the key setSchemeDate's map uses. */
    @Override public String toString() { return String.format(Locale.ROOT, "%04d%02d%02d", year, month, day); }
}
