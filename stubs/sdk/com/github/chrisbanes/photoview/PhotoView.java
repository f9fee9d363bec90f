// Stand-in for PhotoView (com.github.chrisbanes.photoview.PhotoView): an ImageView that shows the image and
// zooms it with a pinch (up to maximumScale), pans it while zoomed, and resets on a double tap.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Zooms by scaling and moving the whole view, where PhotoView zooms the image through its matrix.
 * A double tap here switches only between 1 and the medium scale, where PhotoView steps through
 * medium, maximum and minimum. The scale setters skip PhotoView's check that minimum < medium <
 * maximum.
 */
public class PhotoView extends AppCompatImageView {
    private float maximumScale = 3f;
    private float minimumScale = 1f;
    private float mediumScale = 2f;
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) { this(context, null); }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                setScale(scale * d.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) return false;
                float maxX = getWidth() * (scale - 1) / 2, maxY = getHeight() * (scale - 1) / 2;
                setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - dx)));
                setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - dy)));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(scale > 1f ? 1f : Math.min(Math.max(mediumScale, 1f), maximumScale));
                return true;
            }
        });
    }

    public float getMaximumScale() { return maximumScale; }
    public void setMaximumScale(float maximumScale) { this.maximumScale = maximumScale; }
    public float getMinimumScale() { return minimumScale; }
    public void setMinimumScale(float minimumScale) { this.minimumScale = minimumScale; }
    public float getMediumScale() { return mediumScale; }
    public void setMediumScale(float mediumScale) { this.mediumScale = mediumScale; }
    public float getScale() { return scale; }

    public void setScale(float s) {
        scale = Math.max(minimumScale, Math.min(maximumScale, s));
        setScaleX(scale);
        setScaleY(scale);
        if (scale <= 1f) { setTranslationX(0); setTranslationY(0); }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return handled || super.onTouchEvent(event);
    }
}
