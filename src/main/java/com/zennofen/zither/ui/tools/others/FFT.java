package com.zennofen.zither.ui.tools.others;

import com.zennofen.zither.common.sundry.RealFFT;

/**
 * The tuners' spectrum settings and pitch helpers over the shared real FFT. The tuners read the
 * microphone at 8000 Hz and turn index i of their spectrum loop (twice the bin) into Hz by
 * i * 0.48828125, which takes an 8192-point transform: DEFAULT_LENGTH.
 */
public class FFT extends RealFFT {
    /** The read buffers hold this many times the recorder's minimum buffer. */
    public final int DEFAULT_LEGTH_COUNT = 8;
    /** Analysis window in samples (about one second at 8000 Hz). */
    public final int DEFAULT_LENGTH = 8192;
    /** Samples the window moves per frame; even and below DEFAULT_LENGTH / 2. */
    public final int DEFAULT_SHIFT = 256;
    /** Noise-reduction settings; the tuners read them but do not use them. */
    public final double DEFAULT_MULTIPLE = 1.0;
    public final double DEFAULT_SMOOTHING = 0.98;

    /**
     * The x of the vertex of the parabola through (x1, y1), (x2, y2) and (x3, y3): the refined
     * position of a peak at x2 between its neighbours. Three equal values give x2.
     */
    public double count_Parabola(int x1, int x2, int x3, double y1, double y2, double y3) {
        double d = (double) (x1 - x2) * (x1 - x3) * (x2 - x3);
        double a = (x3 * (y2 - y1) + x2 * (y1 - y3) + x1 * (y3 - y2)) / d;
        double b = ((double) x3 * x3 * (y1 - y2) + (double) x2 * x2 * (y3 - y1) + (double) x1 * x1 * (y2 - y3)) / d;
        if (a == 0) {
            return x2;
        }
        return -b / (2 * a);
    }

    /**
     * Appends value to the last n values kept in history (the oldest drops out) and returns their
     * variance.
     */
    public double variance(double[] history, int n, double value) {
        System.arraycopy(history, 1, history, 0, n - 1);
        history[n - 1] = value;
        double mean = 0;
        for (int i = 0; i < n; i++) {
            mean += history[i];
        }
        mean /= n;
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += (history[i] - mean) * (history[i] - mean);
        }
        return sum / n;
    }
}
