package com.zennofen.visualizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the audio its caller hands in into a volume and passes it to the linked
 * {@link VisualizerView}s and the volume listener, at most once per sampling interval. The callers
 * read the audio themselves (the recorder its microphone buffers) and pass false: no audio effect
 * is attached to a session.
 */
public class RecordingSampler {

    public interface CalculateVolumeListener {
        void onCalculateVolume(int volume);
    }

    private final List<VisualizerView> mViews = new ArrayList<VisualizerView>();
    private CalculateVolumeListener mVolumeListener;
    private int mSamplingInterval;
    private long mLastSampleTime;

    public RecordingSampler(boolean useVisualizer) {
    }

    public void link(VisualizerView view) {
        mViews.add(view);
    }

    public void setVolumeListener(CalculateVolumeListener listener) {
        mVolumeListener = listener;
    }

    /** The least time in ms between two volumes passed on; those that come sooner are dropped. */
    public void setSamplingInterval(int samplingInterval) {
        mSamplingInterval = samplingInterval;
    }

    /** The level the linked views' wave line starts from, before any volume arrives. */
    public void setInitializedVolume(int volume) {
        for (VisualizerView view : mViews) {
            view.fill(volume);
        }
    }

    /** The volume of the samples: the decibels of their RMS (0 for silence, about 90 at full scale). */
    public void updateVisualizerViews(short[] samples) {
        double sum = 0;
        for (short s : samples) {
            sum += (double) s * s;
        }
        double rms = samples.length == 0 ? 0 : Math.sqrt(sum / samples.length);
        updateVisualizerViews(rms < 1 ? 0 : (int) Math.round(20 * Math.log10(rms)));
    }

    public void updateVisualizerViews(int volume) {
        long now = System.currentTimeMillis();
        if (now - mLastSampleTime < mSamplingInterval) {
            return;
        }
        mLastSampleTime = now;
        for (VisualizerView view : mViews) {
            view.receive(volume);
        }
        if (mVolumeListener != null) {
            mVolumeListener.onCalculateVolume(volume);
        }
    }
}
