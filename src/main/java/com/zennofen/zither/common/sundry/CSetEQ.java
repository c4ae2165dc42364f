package com.zennofen.zither.common.sundry;

/**
 * The recorder's 10-band graphic equaliser at 44100 Hz: one peaking IIR filter (biquad, one octave
 * wide) per band, centres 31 Hz to 16 kHz, run in series over 16-bit samples in place. The gains are
 * the recorder's preset: less rumble below the zither's lowest strings and less hiss at the top, a
 * little more presence where the plucks sound.
 */
public class CSetEQ {
    private static final double SAMPLE_RATE = 44100;
    private static final double[] CENTRES = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    private static final double[] GAINS_DB = {-6, -3, 0, 0, 0, 0, 2, 2, 0, -3};
    private static final double Q = Math.sqrt(2);

    private double[][] coef;    // b0, b1, b2, a1, a2 of each band, divided by a0
    private double[][] state;   // x[n-1], x[n-2], y[n-1], y[n-2] of each band

    /** Sets up the first `bands` bands (10: all of them) with a cleared state. */
    public void init_equliazer(int bands) {
        int n = Math.min(bands, CENTRES.length);
        coef = new double[n][];
        state = new double[n][4];
        for (int i = 0; i < n; i++) {
            double a = Math.pow(10, GAINS_DB[i] / 40);
            double w = 2 * Math.PI * CENTRES[i] / SAMPLE_RATE;
            double alpha = Math.sin(w) / (2 * Q);
            double cos = Math.cos(w);
            double a0 = 1 + alpha / a;
            coef[i] = new double[]{(1 + alpha * a) / a0, -2 * cos / a0, (1 - alpha * a) / a0,
                    -2 * cos / a0, (1 - alpha / a) / a0};
        }
    }

    /** Filters the samples in place, clipped to 16 bits; the filters' state carries on to the next call. */
    public void iir(short[] data) {
        for (int k = 0; k < data.length; k++) {
            double x = data[k];
            for (int i = 0; i < coef.length; i++) {
                double[] c = coef[i];
                double[] s = state[i];
                double y = c[0] * x + c[1] * s[0] + c[2] * s[1] - c[3] * s[2] - c[4] * s[3];
                s[1] = s[0];
                s[0] = x;
                s[3] = s[2];
                s[2] = y;
                x = y;
            }
            data[k] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(x)));
        }
    }
}
