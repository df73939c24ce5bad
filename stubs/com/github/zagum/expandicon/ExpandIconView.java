// Stand-in for the ExpandIcon library's ExpandIconView: a view drawing a white chevron that points down, flipped by switchState().
package com.github.zagum.expandicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ExpandIconView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pointingDown = true;

    public ExpandIconView(Context context) { this(context, null); }

    /**
     * The attributes go only to View here, so any colour or animation settings from XML are
     * ignored, unlike the library, which reads them.
     */
    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Turns the arrow the other way and redraws it. */
    public void switchState() {
        // The arrow flips at once here, whereas the library's switchState() animates the turn.
        pointingDown = !pointingDown;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float stroke = Math.max(2f, Math.min(w, h) / 8f);
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + stroke, right = getPaddingLeft() + w - stroke, cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f, half = Math.min((right - left) / 4f, h / 2f - stroke);
        float edgeY = pointingDown ? cy - half : cy + half, tipY = pointingDown ? cy + half : cy - half;
        canvas.drawLine(left, edgeY, cx, tipY, paint);
        canvas.drawLine(cx, tipY, right, edgeY, paint);
    }
}
