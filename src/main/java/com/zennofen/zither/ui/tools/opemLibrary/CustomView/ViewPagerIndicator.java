/*
 * Draws one dot per page, centred as a row across the view's middle, with the dot at the selected
 * index in the selected colour; both setters only store their value and redraw, and setLength
 * starts again from the first dot.
 */
package com.zennofen.zither.ui.tools.opemLibrary.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zennofen.zither.R;

/**
 * Row of dots under the score pages: one per page (setLength), the current page's dot filled
 * (setSelected).
 */
public class ViewPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int length;
    private int selected;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLength(int length) {
        this.length = length;
        selected = 0;
        invalidate();
    }

    public void setSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are half the height across, and their centres sit a full height apart (step is four
        // radii), while x centres the whole row: width 200, height 20 and three dots give radius
        // 5, step 20 and centres 80, 100, 120.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (length - 1)) / 2f;
        // A length of 0 draws nothing, and a selected index outside 0 to length - 1 fills no dot.
        for (int i = 0; i < length; i++) {
            paint.setColor(getResources().getColor(i == selected ? R.color.opem_dot_selected : R.color.opem_dot));
            canvas.drawCircle(x + step * i, getHeight() / 2f, radius, paint);
        }
    }
}
