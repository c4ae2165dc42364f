// Stand-in for the WaveLoadingView library (not served by any registry): a circle filled with
// moving water up to the progress value, with a title above and below the middle.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    /**
     * Only CIRCLE exists here; the library's ShapeType also has TRIANGLE, SQUARE and RECTANGLE.
     */
    public enum ShapeType { CIRCLE }

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ShapeType shapeType = ShapeType.CIRCLE;
    private String topTitle = "";
    private String bottomTitle = "";
    private int progress = 50;
    private float phase;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.rgb(79, 195, 247));
        borderPaint.setColor(Color.rgb(2, 136, 209));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The only shape is the circle. */
    public void setShapeType(ShapeType type) {
        shapeType = type;
        invalidate();
    }

    public void setTopTitle(String title) {
        topTitle = title == null ? "" : title;
        invalidate();
    }

    public void setBottomTitle(String title) {
        bottomTitle = title == null ? "" : title;
        invalidate();
    }

    /** Water level in percent, 0 to 100. */
    public void setProgressValue(int value) {
        // The water jumps to the new level at once; the library animates it from the old level to
        // the new one.
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = Math.min(w, h) / 2 - borderPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        float cx = w / 2, cy = h / 2;
        float level = cy + r - 2 * r * progress / 100f;
        float amp = r / 12;
        path.reset();
        path.moveTo(cx - r, cy + r);
        for (float x = cx - r; x <= cx + r; x += 4) {
            path.lineTo(x, level + amp * (float) Math.sin((x - cx) / r * Math.PI * 2 + phase));
        }
        path.lineTo(cx + r, cy + r);
        path.close();
        canvas.save();
        Path clip = new Path();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawPath(path, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, r, borderPaint);
        canvas.drawText(topTitle, cx, cy - r / 2, textPaint);
        canvas.drawText(bottomTitle, cx, cy + r / 2 + textPaint.getTextSize() / 2, textPaint);
        phase += 0.15f;
        postInvalidateOnAnimation();
    }
}
