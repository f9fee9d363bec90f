package com.dalrarix.common.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;
/**
 * Circular progress view: a ring, a radius line ending in a dot that sweeps with progress, and a
 * tick drawn only when progress equals exactly 1.
 */
public final class TickProgressBar extends View {
    public float progress;
    public final Paint ringPaint;
    public final Path tickPath;
    public final Paint tickPaint;
    public final Paint dotPaint;
    private boolean tickAnimated;

    public TickProgressBar(Context context) {
        super(context, null, 0);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10.0f);
        this.ringPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.FILL);
        this.dotPaint = paint2;
        Paint paint3 = new Paint(1);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(10.0f);
        this.tickPaint = paint3;
        this.tickPath = new Path();
        paint.setColor(ContextCompat.getColor(context, 2131099757));
        paint2.setColor(ContextCompat.getColor(context, 2131099745));
        paint3.setColor(ContextCompat.getColor(context, 2131099745));
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() / 2.0f;
        float height = getHeight() / 2.0f;
        // The stroke width is subtracted so the 10px ring stroke stays inside the view; a 200x100
        // view gives (100 - 10) / 2 = 45.
        float min = (Math.min(getWidth(), getHeight()) - this.ringPaint.getStrokeWidth()) / 2.0f;
        if (canvas != null) {
            canvas.drawCircle(width, height, min, this.ringPaint);
        }
        // Angle 0 points right and grows clockwise because screen y points down; progress 0.25
        // gives 90 degrees, straight below the centre.
        double d = this.progress * 360;
        float cos = (((float) Math.cos(Math.toRadians(d))) * min) + width;
        float sin = (((float) Math.sin(Math.toRadians(d))) * min) + height;
        if (canvas != null) {
            canvas.drawLine(width, height, cos, sin, this.dotPaint);
        }
        if (canvas != null) {
            canvas.drawCircle(cos, sin, 10.0f, this.dotPaint);
        }
        // Tick mark inside the ring, drawn once progress is complete
        float f = min / 2;
        // Tick points scale with the radius; radius 40 centred at (100,100) runs (80,100) to
        // (90,120), then curves via (113.3,86.7) to (120,80).
        float f2 = width - f;
        float f3 = min / 4;
        float f4 = width - f3;
        float f5 = height + f;
        float f6 = min / 3;
        float f7 = width + f6;
        float f8 = height - f6;
        this.tickPath.reset();
        this.tickPath.moveTo(f2, height);
        this.tickPath.lineTo(f4, f5);
        this.tickPath.quadTo(f7, f8, width + f, height - f);
        if (this.progress == 1.0f) {
            if (canvas != null) {
                canvas.drawPath(this.tickPath, this.tickPaint);
            }
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this, "rotation", 0.0f, -15.0f);
            ofFloat.setDuration(250L);
            ofFloat.setRepeatCount(1);
            // Mode 2 is REVERSE: this leg swings 0 to -15 and back in 500 ms, the next -15 to 15
            // and back in 1000 ms, ending at -15.
            ofFloat.setRepeatMode(2);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this, "rotation", -15.0f, 15.0f);
            ofFloat2.setDuration(500L);
            ofFloat2.setRepeatCount(1);
            ofFloat2.setRepeatMode(2);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(ofFloat, ofFloat2);
            if (!this.tickAnimated) {
                this.tickAnimated = true;
                animatorSet.start();
            }
        }
    }

    public final void setProgress(float f) {
        this.progress = MathUtils.clamp(f, 0.0f, 1.0f);
        if (this.progress != 1.0f) {
            this.tickAnimated = false;
        }
        // onDraw reads progress, so a redraw is needed for the new value to show.
        invalidate();
    }
}
