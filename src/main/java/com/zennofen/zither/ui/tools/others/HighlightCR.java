package com.zennofen.zither.ui.tools.others;

/**
 * One coloured stretch of the DashboardView's scale: from startAngle (degrees, clockwise from
 * three o'clock) over sweepAngle degrees.
 */
public class HighlightCR {
    final int startAngle;
    final int sweepAngle;
    final int color;

    public HighlightCR(int startAngle, int sweepAngle, int color) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.color = color;
    }
}
