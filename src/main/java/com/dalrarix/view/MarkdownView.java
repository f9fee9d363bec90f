/*
 * Draws a string as wrapped text on a custom view, with a filled circle before each wrapped line
 * that begins with "- ". setContent builds a StaticLayout at the view's current width and requests
 * a redraw, and onSizeChanged repeats it so the wrapping follows the new width. onDraw walks the
 * layout's lines, cuts each one from the content by its start and end offsets, and draws it at a
 * fixed vertical step.
 */
package com.dalrarix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import kotlin.text.StringsKt;

public final class MarkdownView extends View {
    public StaticLayout layout;
    public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public String content = "";
    public final int lineSpacing = 16;
    /**
     * Converts 5 dp to pixels, rounding by adding 0.5 before truncating; at density 2.0 this gives
     * 10 px.
     */
    public final int bulletRadius = (int) ((5 * getContext().getResources().getDisplayMetrics().density) + 0.5f);
    public final Paint bulletPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MarkdownView(Context context) {
        super(context);
        this.bulletPaint.setColor(Color.BLACK);
        this.textPaint.setTextSize(50.0f);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The step ignores the layout's own line heights: with 50 px text each baseline sits 66 px
        // below the previous one, and the first is at 66.
        int lineHeight = ((int) this.textPaint.getTextSize()) + this.lineSpacing;
        int yOffset = lineHeight;
        StaticLayout staticLayout = this.layout;
        int lineCount = staticLayout != null ? staticLayout.getLineCount() : 0;
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            StaticLayout staticLayout2 = this.layout;
            int lineStart = staticLayout2 != null ? staticLayout2.getLineStart(lineIndex) : 0;
            StaticLayout staticLayout3 = this.layout;
            int lineEnd = staticLayout3 != null ? staticLayout3.getLineEnd(lineIndex) : 0;
            // Empty lines are skipped and do not advance the baseline.
            if (lineEnd > lineStart) {
                String lineText = this.content.substring(lineStart, lineEnd);
                // Lines starting with "- " get a bullet drawn before the text
                if (StringsKt.startsWith(lineText, "- ", false) && canvas != null) {
                    // The circle's centre is 1.5 radii from the left edge and a quarter of the
                    // text size above the baseline.
                    canvas.drawCircle((float) (this.bulletRadius * 1.5), yOffset - (this.textPaint.getTextSize() * 0.25f), this.bulletRadius, this.bulletPaint);
                }
                if (canvas != null) {
                    canvas.drawText(lineText, 0.0f, yOffset, this.textPaint);
                }
                yOffset += lineHeight;
            }
        }
    }

    public final void setContent(String content) {
        this.content = content;
        // The width is read at call time, so onSizeChanged redoes the layout once the view is
        // measured.
        this.layout = new StaticLayout(content, this.textPaint, getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        invalidate();
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setContent(this.content);
    }
}
