// Stand-in for the TourGuide library (not served by any registry): dims the activity, leaves the
// guided view uncovered and clickable (Technique.Click), and shows a hint box beside it.
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TourGuide {
    /**
     * Only Click exists here; the library's Technique also has HorizontalLeft, HorizontalRight,
     * VerticalUpward and VerticalDownward.
     */
    public enum Technique { Click }

    private final Activity activity;
    private Pointer pointer;
    private ToolTip toolTip;
    private Overlay overlay;
    private Layer layer;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /** Only Click exists: a click on the guided view goes through to it. */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /** Shows the guide on the view once it has been laid out. */
    public TourGuide playOn(final View target) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        layer = new Layer(activity, target);
        target.post(new Runnable() {
            @Override
            public void run() {
                if (layer != null) {
                    decor.addView(layer, new FrameLayout.LayoutParams(-1, -1));
                    layer.place();
                }
            }
        });
        return this;
    }

    public void cleanUp() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }

    private class Layer extends FrameLayout {
        private final View target;
        private final Rect hole = new Rect();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private LinearLayout box;

        Layer(Context context, View target) {
            super(context);
            this.target = target;
            setWillNotDraw(false);
            if (toolTip != null) {
                float dp = context.getResources().getDisplayMetrics().density;
                box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setBackgroundColor(toolTip.backgroundColor);
                int pad = (int) (12 * dp);
                box.setPadding(pad, pad, pad, pad);
                if (toolTip.shadow) {
                    box.setElevation(6 * dp);
                }
                box.addView(text(context, toolTip.title, 17));
                box.addView(text(context, toolTip.description, 14));
                addView(box, new LayoutParams((int) (260 * dp), -2));
                box.setVisibility(INVISIBLE);
            }
        }

        private TextView text(Context context, String s, int sp) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setTextSize(sp);
            tv.setTextColor(toolTip.textColor);
            return tv;
        }

        /** Finds the hole from the target's place and puts the box beside it. */
        void place() {
            int[] t = new int[2], me = new int[2];
            target.getLocationOnScreen(t);
            getLocationOnScreen(me);
            hole.set(t[0] - me[0], t[1] - me[1], t[0] - me[0] + target.getWidth(), t[1] - me[1] + target.getHeight());
            invalidate();
            if (box == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    int g = toolTip.gravity, w = box.getWidth(), h = box.getHeight();
                    float x = (g & Gravity.LEFT) == Gravity.LEFT ? hole.centerX() - w
                            : (g & Gravity.RIGHT) == Gravity.RIGHT ? hole.centerX() : hole.centerX() - w / 2f;
                    float y = (g & Gravity.TOP) == Gravity.TOP ? hole.top - h
                            : (g & Gravity.BOTTOM) == Gravity.BOTTOM ? hole.bottom : hole.centerY() - h / 2f;
                    box.setX(Math.max(0, Math.min(x, getWidth() - w)));
                    box.setY(Math.max(0, Math.min(y, getHeight() - h)));
                    box.setVisibility(VISIBLE);
                    if (toolTip.enterAnimation != null) {
                        box.startAnimation(toolTip.enterAnimation);
                    }
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (overlay != null) {
                path.reset();
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                path.addCircle(hole.exactCenterX(), hole.exactCenterY(),
                        Math.max(hole.width(), hole.height()) / 2f + 8, Path.Direction.CW);
                paint.setColor(overlay.backgroundColor);
                canvas.drawPath(path, paint);
            }
            if (pointer != null) {
                paint.setColor(pointer.color);
                canvas.drawCircle(hole.exactCenterX(), hole.exactCenterY(), 12 * getResources().getDisplayMetrics().density, paint);
            }
        }

        /** Touches on the guided view pass through; the rest of the screen is held back. */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && hole.contains((int) ev.getX(), (int) ev.getY())) {
                return false;
            }
            super.dispatchTouchEvent(ev);
            return true;
        }
    }
}
