/*
 * Draws a centred percent label and an arc sweeping clockwise from the top at 3.6 degrees per
 * point, sized by the view's width alone.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Replacement for the CircleProgress library, which no registry serves: a ring round to the percent.
 */
public class CircleProgress extends View {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int progress;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(63, 81, 181));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4);
        canvas.drawText(progress + "%", size / 2, size * 0.6f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 10);
        canvas.drawArc(size / 10, size / 10, size * 0.9f, size * 0.9f, -90, progress * 3.6f, false, paint);
    }
}
