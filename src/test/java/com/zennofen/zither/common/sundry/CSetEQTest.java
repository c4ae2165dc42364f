package com.zennofen.zither.common.sundry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The recorder's equaliser on pure tones: the low rumble and top hiss are cut, the presence lifted. */
public class CSetEQTest {

    /** Gain in dB of the equaliser for a sine of the given frequency, measured after it settles. */
    private static double gainDb(double freq) {
        CSetEQ eq = new CSetEQ();
        eq.init_equliazer(10);
        short[] block = new short[256];
        double in = 0, out = 0;
        for (int n = 0, b = 0; b < 2 * 44100 / 256; b++) {
            for (int i = 0; i < block.length; i++, n++) {
                block[i] = (short) Math.round(8000 * Math.sin(2 * Math.PI * freq * n / 44100));
            }
            short[] x = block.clone();
            eq.iir(block);
            if (b >= 44100 / 256) {     // the second second only: the filters have settled
                for (int i = 0; i < block.length; i++) {
                    in += (double) x[i] * x[i];
                    out += (double) block[i] * block[i];
                }
            }
        }
        return 10 * Math.log10(out / in);
    }

    @Test
    public void bandsShapeTheSpectrum() {
        assertEquals(-6.5, gainDb(31), 1.0);      // 31 Hz band -6 dB, and the 62 Hz band's skirt
        assertEquals(0, gainDb(1000), 0.6);       // a flat band between flat ones (2 kHz's skirt)
        assertEquals(2, gainDb(2830), 0.4);       // half an octave from two +2 dB bands: +1 dB from each
        assertEquals(-3, gainDb(16000), 0.8);     // 16 kHz band -3 dB
    }
}
