package com.zennofen.zither.common.sundry;

/**
 * Settings of the recorder's spectral-subtraction noise reduction (谱减法), over the shared real
 * FFT (multirr, rfft, irfft). The recorder reads 44100 Hz, takes frames of DEFAULT_LENGTH samples
 * (no more than the recorder's minimum buffer), moves DEFAULT_SHIFT samples a frame (its output
 * block is 512 bytes: 256 samples) and scales the cleaned spectrum by DEFAULT_AGCKK.
 */
public class PuJianFa extends RealFFT {
    /** Analysis window in samples (about 23 ms at 44100 Hz). */
    public final int DEFAULT_LENGTH = 1024;
    /** Samples the window moves per frame; below DEFAULT_LENGTH / 2. */
    public final int DEFAULT_SHIFT = 256;
    /** Noise over-subtraction and smoothing settings; the recorder reads them but does not use them. */
    public final double DEFAULT_MULTIPLE = 1.0;
    public final double DEFAULT_SMOOTHING = 0.98;
    /** Gain of the cleaned spectrum: 1 keeps the level, as irfft undoes rfft. */
    public final double DEFAULT_AGCKK = 1.0;
}
