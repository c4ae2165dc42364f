/*
 * Keeps a fixed window of the last 40 volume levels, shifting in each new one at the right end.
 * Each draw turns every level into a bar centred on the view's horizontal middle line.
 */
package com.zennofen.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Draws the last volumes (0..100) it received from a {@link RecordingSampler} as a row of bars
 * about its middle line, the newest at the right.
 */
public class VisualizerView extends View {
    private static final int COLUMNS = 40;
    private static final int COLOR = 0xFFE57373;

    /**
     * One level per column. Index 0 is the oldest and is drawn at the left; the last index is the
     * newest.
     */
    private final int[] mVolumes = new int[COLUMNS];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(COLOR);
    }

    void fill(int volume) {
        Arrays.fill(mVolumes, volume);
        invalidate();
    }

    void receive(int volume) {
        // Moves every level one slot to the left, dropping the oldest, so the newest can go in the
        // last slot.
        System.arraycopy(mVolumes, 1, mVolumes, 0, COLUMNS - 1);
        mVolumes[COLUMNS - 1] = Math.max(0, Math.min(100, volume));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = (float) getWidth() / COLUMNS;
        float middle = getHeight() / 2f;
        for (int i = 0; i < COLUMNS; i++) {
            // The bar reaches middle*level/100 above and below the middle line. For example, a
            // height of 200 and a level of 50 give a bar from y 50 to 150. The 1px floor keeps
            // silent columns visible.
            float half = Math.max(1f, middle * mVolumes[i] / 100f);
            // Each bar fills the middle half of its column: a quarter of the step is left empty on
            // each side.
            canvas.drawRect(i * step + step / 4, middle - half, (i + 1) * step - step / 4, middle + half, mPaint);
        }
    }
}
