// Stand-in for the mobiwise MusicPlayerView library (not served by any registry): a record disc
// that turns while playing, with an optional progress ring and an optional play/pause button.
package co.mobiwise.playerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view animates from onDraw itself. While playing, each frame turns the disc 30 degrees per
 * elapsed second and asks for another frame. With auto progress on, the elapsed seconds are also
 * added to the progress, capped at max. A click anywhere on the view toggles play unless the
 * control is hidden.
 */
public class MusicPlayerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private boolean controlVisible = true;
    private boolean progressVisible = true;
    private boolean autoProgress = true;
    private boolean playing;
    private int max = 100;
    private float seconds;
    private float angle;
    private long lastFrame;

    public MusicPlayerView(Context context) {
        this(context, null);
    }

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!controlVisible) {
                    return;
                }
                if (playing) {
                    stop();
                } else {
                    start();
                }
            }
        });
    }

    public void setControlBtnVisibility(boolean visible) {
        controlVisible = visible;
        invalidate();
    }

    public void setProgressVisibility(boolean visible) {
        progressVisible = visible;
        invalidate();
    }

    /** When on, the progress counts up one per second while playing. */
    public void setAutoProgress(boolean auto) {
        autoProgress = auto;
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public void start() {
        playing = true;
        lastFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        playing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.85f;
        if (r <= 0) {
            return;
        }
        if (playing) {
            long now = SystemClock.uptimeMillis();
            float dt = (now - lastFrame) / 1000f;
            lastFrame = now;
            angle = (angle + dt * 30) % 360;
            if (autoProgress) {
                seconds = Math.min(max, seconds + dt);
            }
            postInvalidateOnAnimation();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(33, 33, 33));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.rgb(80, 80, 80));
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (float g = r * 0.45f; g < r; g += r / 8) {
            canvas.drawCircle(cx, cy, g, paint);
        }
        canvas.drawLine(cx, cy - r * 0.9f, cx, cy - r * 0.45f, paint);
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(255, 152, 0));
        canvas.drawCircle(cx, cy, r * 0.3f, paint);
        if (progressVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r * 0.05f);
            ring.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(ring, -90, 360 * seconds / max, false, paint);
        }
        if (controlVisible) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            float s = r * 0.12f;
            if (playing) {
                canvas.drawRect(cx - s, cy - s, cx - s / 3, cy + s, paint);
                canvas.drawRect(cx + s / 3, cy - s, cx + s, cy + s, paint);
            } else {
                Path p = new Path();
                p.moveTo(cx - s * 0.7f, cy - s);
                p.lineTo(cx + s, cy);
                p.lineTo(cx - s * 0.7f, cy + s);
                p.close();
                canvas.drawPath(p, paint);
            }
        }
    }
}
