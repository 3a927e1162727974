/*
 * Draws itself in onDraw from two fields: progress, which callers set, and max, which stays at
 * 100. Each setProgress call asks for a redraw.
 */
package com.dordalix.parkingtraining.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded track with a rounded bar filled to progress / max.
 */
public class RoundCornerProgressBarView extends View {
    private float max = 100;
    private float progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundCornerProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as the corner radius makes both ends of the bar full semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.DKGRAY);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Reuses the same rect with only its right edge moved. For example, progress 40 of max 100
        // on a 300 px view fills to x = 120, drawn over the grey track.
        rect.right = getWidth() * progress / max;
        paint.setColor(Color.rgb(0x66, 0xBB, 0x6A));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
