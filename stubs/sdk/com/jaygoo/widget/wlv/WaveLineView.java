// Stand-in for the WaveLineView library (com.jaygoo.widget.wlv.WaveLineView), not served here: a view that
// draws a sine wave whose height follows the last volume (0-100) while the animation runs.
package com.jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a single sine line on a plain View from the UI thread. The library's view is a SurfaceView
 * that renders several waves on its own thread.
 */
public class WaveLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean running;
    private int volume = 10;
    private float phase;

    public WaveLineView(Context context) { this(context, null); }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.rgb(0x3D, 0x7E, 0xFF));
    }

    public void setVolume(int volume) { this.volume = Math.max(0, Math.min(100, volume)); }
    public void startAnim() { running = true; postInvalidateOnAnimation(); }
    public void start() { startAnim(); }
    public void stopAnim() { running = false; invalidate(); }
    public void release() { stopAnim(); }
    public boolean isRunning() { return running; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        float amp = running ? h / 2f * Math.max(0.05f, volume / 100f) : 0f;
        path.reset();
        for (int x = 0; x <= w; x += 4) {
            float y = h / 2f + amp * (float) Math.sin(2 * Math.PI * x / w * 2 + phase);
            if (x == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
        if (running) {
            phase += 0.25f;
            postInvalidateOnAnimation();
        }
    }
}
