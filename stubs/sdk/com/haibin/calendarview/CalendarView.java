// Stand-in for the calendar library's view (com.haibin.calendarview.CalendarView), not served here: a month
// grid of day cells (7 columns) between a min and max date, paging by month, marking scheme dates and
// selecting a start/end range with the library's listeners.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Lays out each month as a plain grid of day-number cells, with Sunday first and blank cells
 * before the 1st. There is no week-day header, and the grid is rebuilt on every change, where the
 * library pages month views in a pager under a week bar. Range selection is always on here, with
 * no select mode to set, and no limits on the range's size are applied.
 */
public class CalendarView extends GridLayout {
    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);
        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final Calendar today;
    private Calendar min = new Calendar(1971, 1, 1), max = new Calendar(2055, 12, 31);
    private Calendar start, end;
    private int shownYear, shownMonth;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarRangeSelectListener rangeListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context) { this(context, null); }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
        java.util.Calendar c = java.util.Calendar.getInstance();
        today = new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
        show(today.getYear(), today.getMonth(), false);
    }

    public int getCurYear() { return today.getYear(); }
    public int getCurMonth() { return today.getMonth(); }
    public int getCurDay() { return today.getDay(); }
    public Calendar getMinRangeCalendar() { return min; }
    public Calendar getMaxRangeCalendar() { return max; }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener l) { rangeListener = l; }
    public void setOnMonthChangeListener(OnMonthChangeListener l) { monthListener = l; }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        min = new Calendar(minYear, minMonth, minDay);
        max = new Calendar(maxYear, maxMonth, maxDay);
        Calendar first = new Calendar(shownYear, shownMonth, 1);
        if (first.compareTo(new Calendar(max.getYear(), max.getMonth(), 1)) > 0
                || first.compareTo(new Calendar(min.getYear(), min.getMonth(), 1)) < 0) {
            show(max.getYear(), max.getMonth(), true);
        } else {
            show(shownYear, shownMonth, false);
        }
    }

    public void setSelectCalendarRange(int sy, int sm, int sd, int ey, int em, int ed) {
        start = new Calendar(sy, sm, sd);
        end = new Calendar(ey, em, ed);
        show(shownYear, shownMonth, false);
    }

    public void setSchemeDate(Map<String, Calendar> schemeDate) {
        schemes = schemeDate == null ? new HashMap<>() : new HashMap<>(schemeDate);
        show(shownYear, shownMonth, false);
    }

    public void scrollToCalendar(int year, int month, int day) { show(year, month, true); }

    public void scrollToPre() {
        if (shownYear * 12 + shownMonth > min.getYear() * 12 + min.getMonth())
            show(shownMonth == 1 ? shownYear - 1 : shownYear, shownMonth == 1 ? 12 : shownMonth - 1, true);
    }

    public void scrollToNext() {
        if (shownYear * 12 + shownMonth < max.getYear() * 12 + max.getMonth())
            show(shownMonth == 12 ? shownYear + 1 : shownYear, shownMonth == 12 ? 1 : shownMonth + 1, true);
    }

    private void show(int year, int month, boolean notify) {
        shownYear = year;
        shownMonth = month;
        removeAllViews();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(year, month - 1, 1);
        int lead = c.get(java.util.Calendar.DAY_OF_WEEK) - 1, days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < lead + days; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
            lp.width = 0;
            cell.setLayoutParams(lp);
            if (i >= lead) bindDay(cell, new Calendar(year, month, i - lead + 1));
            addView(cell);
        }
        if (notify && monthListener != null) monthListener.onMonthChange(year, month);
    }

    private void bindDay(TextView cell, Calendar day) {
        Calendar scheme = schemes.get(day.toString());
        cell.setText(scheme != null && scheme.hasScheme() ? day.getDay() + "\n" + scheme.getScheme() : String.valueOf(day.getDay()));
        boolean inRange = day.compareTo(min) >= 0 && day.compareTo(max) <= 0;
        boolean selected = start != null && (day.equals(start) || (end != null && day.compareTo(start) >= 0 && day.compareTo(end) <= 0));
        cell.setTextColor(!inRange ? Color.LTGRAY : selected ? Color.WHITE : Color.DKGRAY);
        if (selected) cell.setBackgroundColor(Color.rgb(0x3D, 0x7E, 0xFF));
        else if (scheme != null && scheme.getSchemeColor() != 0) cell.setBackgroundColor(scheme.getSchemeColor() & 0x33FFFFFF);
        cell.setOnClickListener(v -> onDayClick(day));
    }

    private void onDayClick(Calendar day) {
        if (day.compareTo(min) < 0 || day.compareTo(max) > 0) {
            if (rangeListener != null) {
                rangeListener.onCalendarSelectOutOfRange(day);
                rangeListener.onSelectOutOfRange(day, day.compareTo(min) < 0);
            }
            return;
        }
        boolean isEnd = start != null && end == null && day.compareTo(start) >= 0;
        if (isEnd) end = day;
        else { start = day; end = null; }
        show(shownYear, shownMonth, false);
        if (rangeListener != null) rangeListener.onCalendarRangeSelect(day, isEnd);
    }
}
