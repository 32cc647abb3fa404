/*
 * Draws a 90-degree arc and moves its start by 10 degrees each frame, rescheduling itself every 16
 * ms while it is visible. One full turn takes 36 frames, about 0.6 s.
 */
package com.edu.pub.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate loading indicator: a quarter arc that turns while the view is shown.
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int startAngle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xff1e9be8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        // Insetting by the stroke width keeps the thick stroke inside the view's bounds.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, startAngle, 90, false, paint);
        startAngle = (startAngle + 10) % 360;
        // Once the view is not VISIBLE, no further frame is posted and the loop stops.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(16);
        }
    }
}
