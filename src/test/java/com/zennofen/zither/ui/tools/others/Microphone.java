package com.zennofen.zither.ui.tools.others;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * The tuners' microphone under Robolectric: quiet room noise at 8000 Hz, and on pluck(f) a string
 * sounding at f (its harmonics below 4000 Hz, a short noisy attack, a decay over three seconds).
 */
final class Microphone implements ShadowAudioRecord.AudioRecordSource {
    private static final int RATE = 8000;
    private final Random random = new Random(1);
    private double freq;
    private long t;
    private volatile boolean closed;

    /** Installs a new microphone as the shadow AudioRecord's source and grants its permission. */
    static Microphone install() {
        Microphone m = new Microphone();
        ShadowAudioRecord.setSource(m);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return m;
    }

    synchronized void pluck(double f) {
        freq = f;
        t = 0;
    }

    /** Ends every recording that still reads this microphone. */
    void close() throws InterruptedException {
        closed = true;
        Thread.sleep(300);
    }

    @Override
    public synchronized int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
        if (closed) {
            throw new IllegalStateException("microphone closed");
        }
        for (int i = 0; i < size; i++, t++) {
            double s = t / (double) RATE;
            double v = 10 * random.nextGaussian();
            if (freq > 0 && s < 3) {
                for (int h = 1; h * freq < RATE / 2; h++) {
                    v += 8000.0 / h * Math.exp(-s / 1.5) * Math.sin(2 * Math.PI * freq * h * s);
                }
                v += 3000 * Math.exp(-s / 0.05) * random.nextGaussian();
            }
            buf[offset + i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
        }
        if (freq == 0 || t > 3 * RATE) {
            try {
                Thread.sleep(2); // nothing sounding: keep the recording loop from spinning
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return size;
    }

    /** Runs the main looper in 200 ms steps, real time passing too, until the condition holds. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }
}
