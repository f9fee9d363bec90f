/*
 * Draws a ring with a dot on its edge at an angle set by progress, and at full progress draws a
 * tick inside the ring and rocks the whole view by rotating it. setProgress clamps the value,
 * clears tickAnimated below full progress and invalidates. onDraw reads progress and tickAnimated
 * on every draw, so the swing starts once each time progress arrives at 1, and can run again only
 * after progress drops below 1 and comes back.
 */
package com.dalrarix.common.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;
public final class TickProgressBar extends View {
    public float progress;
    public final Paint ringPaint;
    public final Path tickPath;
    public final Paint tickPaint;
    public final Paint dotPaint;
    /**
     * Set when the swing starts and cleared by setProgress for any value other than 1, so later
     * redraws at full progress leave the running swing alone.
     */
    private boolean tickAnimated;

    public TickProgressBar(Context context) {
        super(context, null, 0);
        Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(10.0f);
        this.ringPaint = ringPaint;
        Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        this.dotPaint = dotPaint;
        Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(10.0f);
        this.tickPaint = tickPaint;
        this.tickPath = new Path();
        ringPaint.setColor(ContextCompat.getColor(context, 2131099757));
        dotPaint.setColor(ContextCompat.getColor(context, 2131099745));
        tickPaint.setColor(ContextCompat.getColor(context, 2131099745));
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        // Subtracting the stroke width keeps the whole stroke inside the view: a 200 by 100 view
        // with the 10 px stroke gives (100 - 10) / 2 = 45, so the stroke's outer edge sits 50 from
        // the center.
        float radius = (Math.min(getWidth(), getHeight()) - this.ringPaint.getStrokeWidth()) / 2.0f;
        if (canvas != null) {
            canvas.drawCircle(centerX, centerY, radius, this.ringPaint);
        }
        // Angle 0 points right, and because screen y grows downward it turns clockwise: progress
        // 0.25 gives 90 degrees, which puts the dot at (centerX, centerY + radius), straight below
        // the center.
        double angle = this.progress * 360;
        float dotX = (((float) Math.cos(Math.toRadians(angle))) * radius) + centerX;
        float dotY = (((float) Math.sin(Math.toRadians(angle))) * radius) + centerY;
        if (canvas != null) {
            canvas.drawLine(centerX, centerY, dotX, dotY, this.dotPaint);
        }
        if (canvas != null) {
            canvas.drawCircle(dotX, dotY, 10.0f, this.dotPaint);
        }
        // Tick mark inside the ring, drawn once progress is complete
        float halfRadius = radius / 2;
        // Tick points scale with radius. For radius 40 the path runs from (cx - 20, cy) down to
        // (cx - 10, cy + 20), then curves to (cx + 20, cy - 20), pulled by the control point (cx +
        // 13.3, cy - 13.3).
        float tickStartX = centerX - halfRadius;
        float quarterRadius = radius / 4;
        float tickBottomX = centerX - quarterRadius;
        float tickBottomY = centerY + halfRadius;
        float thirdRadius = radius / 3;
        float controlX = centerX + thirdRadius;
        float controlY = centerY - thirdRadius;
        this.tickPath.reset();
        this.tickPath.moveTo(tickStartX, centerY);
        this.tickPath.lineTo(tickBottomX, tickBottomY);
        this.tickPath.quadTo(controlX, controlY, centerX + halfRadius, centerY - halfRadius);
        // The exact comparison holds for values from setProgress, because clamp turns any input
        // above 1 into exactly 1.0f.
        if (this.progress == 1.0f) {
            if (canvas != null) {
                canvas.drawPath(this.tickPath, this.tickPaint);
            }
            ObjectAnimator firstSwing = ObjectAnimator.ofFloat(this, "rotation", 0.0f, -15.0f);
            firstSwing.setDuration(250L);
            firstSwing.setRepeatCount(1);
            // This leg swings 0 to -15 and back in 500 ms, the next -15 to 15
            // and back in 1000 ms, ending at -15.
            firstSwing.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator secondSwing = ObjectAnimator.ofFloat(this, "rotation", -15.0f, 15.0f);
            secondSwing.setDuration(500L);
            secondSwing.setRepeatCount(1);
            secondSwing.setRepeatMode(ValueAnimator.REVERSE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(firstSwing, secondSwing);
            // onDraw runs on every redraw, and the rotation it starts causes more redraws, so only
            // this flag keeps each of those frames from starting another set.
            if (!this.tickAnimated) {
                this.tickAnimated = true;
                animatorSet.start();
            }
        }
    }

    public final void setProgress(float progress) {
        // Clamping keeps the angle within one turn and lets any input above 1 count as complete.
        this.progress = MathUtils.clamp(progress, 0.0f, 1.0f);
        if (this.progress != 1.0f) {
            this.tickAnimated = false;
        }
        invalidate();
    }
}
