package com.zennofen.zither.common.sundry;

/**
 * Windowing and the real FFT shared by the tuner's ui.tools.others.FFT and the recorder's noise
 * reduction (PuJianFa); each adds its own DEFAULT_* settings.
 *
 * A frame of n = 2^m samples is transformed in place: rfft leaves the n/2 + 1 bins as
 * (real, imaginary) pairs in x[0..n+1], so x needs n + 2 slots and bin k sits at x[2k], whose
 * frequency is k * sampleRate / n. The forward transform is unscaled (a full-scale sine of
 * amplitude A under no window gives A * n / 2); irfft divides by n, so irfft(rfft(x)) is x.
 */
public class RealFFT {
    public final double PI = Math.PI;

    /** out[i] = in[i] * win[i] for the first n samples. */
    public void multirr(int n, short[] in, double[] win, double[] out) {
        for (int i = 0; i < n; i++) {
            out[i] = in[i] * win[i];
        }
    }

    /** Forward transform of the 2^m real samples in x (see the class comment for the layout). */
    public void rfft(int m, double[] x) {
        int n = 1 << m;
        int h = n / 2;
        // the even and odd samples as one complex sequence of n/2 points
        fft(x, h, -1);
        double r0 = x[0], i0 = x[1];
        x[0] = r0 + i0;
        x[1] = 0;
        x[n] = r0 - i0;
        x[n + 1] = 0;
        for (int k = 1; k <= h / 2; k++) {
            int j = h - k;
            double zr = x[2 * k], zi = x[2 * k + 1], mr = x[2 * j], mi = x[2 * j + 1];
            double er = (zr + mr) / 2, ei = (zi - mi) / 2;   // spectrum of the even samples
            double or = (zi + mi) / 2, oi = -(zr - mr) / 2;  // spectrum of the odd samples
            double a = 2 * PI * k / n, c = Math.cos(a), s = -Math.sin(a);
            double tr = c * or - s * oi, ti = c * oi + s * or;
            x[2 * k] = er + tr;
            x[2 * k + 1] = ei + ti;
            x[2 * j] = er - tr;
            x[2 * j + 1] = -(ei - ti);
        }
    }

    /** Inverse of rfft: the n/2 + 1 bins in x become 2^m real samples in x[0..n-1]. */
    public void irfft(int m, double[] x) {
        int n = 1 << m;
        int h = n / 2;
        double r0 = x[0], rh = x[n];
        x[0] = (r0 + rh) / 2;
        x[1] = (r0 - rh) / 2;
        for (int k = 1; k <= h / 2; k++) {
            int j = h - k;
            double xr = x[2 * k], xi = x[2 * k + 1], yr = x[2 * j], yi = -x[2 * j + 1];
            double er = (xr + yr) / 2, ei = (xi + yi) / 2;
            double dr = (xr - yr) / 2, di = (xi - yi) / 2;
            double a = 2 * PI * k / n, c = Math.cos(a), s = Math.sin(a);
            double or = dr * c - di * s, oi = dr * s + di * c;   // undo the twiddle
            x[2 * k] = er - oi;
            x[2 * k + 1] = ei + or;
            x[2 * j] = er + oi;
            x[2 * j + 1] = -ei + or;
        }
        fft(x, h, 1);
        for (int i = 0; i < n; i++) {
            x[i] /= h;
        }
    }

    /** In-place radix-2 complex FFT of n points stored as pairs; sign -1 forward, +1 inverse. */
    private void fft(double[] x, int n, int sign) {
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j |= bit;
            if (i < j) {
                double t = x[2 * i]; x[2 * i] = x[2 * j]; x[2 * j] = t;
                t = x[2 * i + 1]; x[2 * i + 1] = x[2 * j + 1]; x[2 * j + 1] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            int half = len / 2;
            for (int k = 0; k < half; k++) {
                double a = sign * 2 * PI * k / len, c = Math.cos(a), s = Math.sin(a);
                for (int i = k; i < n; i += len) {
                    int p = 2 * i, q = 2 * (i + half);
                    double tr = x[q] * c - x[q + 1] * s, ti = x[q] * s + x[q + 1] * c;
                    x[q] = x[p] - tr;
                    x[q + 1] = x[p + 1] - ti;
                    x[p] += tr;
                    x[p + 1] += ti;
                }
            }
        }
    }
}
