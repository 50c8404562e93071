package com.ralvivio.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate horizontal progress bar: a segment sweeps from left to right for as long as the
 * bar is drawn, that is while it and its parents are visible.
 */
public class ButteryProgressBar extends View {

    private static final long SWEEP_DURATION = 1200;

    private final Paint paint = new Paint();

    public ButteryProgressBar(Context context) {
        this(context, null);
    }

    public ButteryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF33B5E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float segment = width / 3;
        float fraction = (SystemClock.uptimeMillis() % SWEEP_DURATION) / (float) SWEEP_DURATION;
        float left = fraction * (width + segment) - segment;
        canvas.drawRect(left, 0, left + segment, getHeight(), paint);
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
