// Stand-in for ArrowDrawable of SmartRefreshLayout's refresh-classics 2.1.0 (not served here): the pull arrow
// the served ClassicsHeader shows, a downward arrow in the paint colour.
package com.scwang.smart.refresh.classics;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import com.scwang.smart.drawable.PaintDrawable;

public class ArrowDrawable extends PaintDrawable {
    private final Path path = new Path();

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width(), h = b.height(), cx = b.left + w / 2f, line = Math.max(1f, w / 10f);
        path.reset();
        path.addRect(cx - line / 2f, b.top, cx + line / 2f, b.bottom - line, Path.Direction.CW);
        path.moveTo(b.left, b.top + h / 2f);
        path.lineTo(cx, b.bottom);
        path.lineTo(b.right, b.top + h / 2f);
        path.lineTo(b.right - line, b.top + h / 2f - line);
        path.lineTo(cx, b.bottom - 2 * line);
        path.lineTo(b.left + line, b.top + h / 2f - line);
        path.close();
        canvas.drawPath(path, mPaint);
    }
}
