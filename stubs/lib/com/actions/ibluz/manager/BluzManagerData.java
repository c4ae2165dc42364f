// Stand-in for the Actions ibluz SDK's data holder: the listeners through which the speaker box
// reports back, and the entries of its play lists (see factory.SimulatedBox).
package com.actions.ibluz.manager;

import java.io.Serializable;
import java.util.List;

public class BluzManagerData {

    public interface OnManagerReadyListener {
        void onReady();
    }

    /** Handed with a dialog request; the app answers the box through it. */
    public interface CallbackListener {
        void onPositive();

        void onNegative();

        void onReceive(int id);
    }

    public interface OnMessageListener {
        void onToast(int messageId);

        /** id: the kind of dialog (5: a USB disk was plugged in); messageId: the text to show. */
        void onDialog(int id, int messageId, CallbackListener callback);

        /** The last dialog no longer applies. */
        void onCancel();
    }

    public interface OnHotplugChangedListener {
        void onUhostChanged(boolean exists);

        void onLineinChanged(boolean exists);

        void onCardChanged(boolean exists);
    }

    public interface OnGlobalUIChangedListener {
        void onVolumeChanged(int volume, boolean mute);

        void onModeChanged(int mode);

        void onEQChanged(int eqMode);

        void onBatteryChanged(int battery, boolean charging);
    }

    public interface OnDAEChangedListener {
        void onDAEModeChanged(int daeMode);

        void onDAEOptionChanged(int daeOption);
    }

    public interface OnMusicUIChangedListener {
        void onLoopChanged(int loop);

        /** 1 playing, 2 paused. */
        void onStateChanged(int state);
    }

    public interface OnMusicEntryChangedListener {
        void onChanged(MusicEntry entry);
    }

    public interface OnPListEntryReadyListener {
        void onReady(List<PListEntry> entries);
    }

    /** A song of a play list. */
    public static class PListEntry implements Serializable {
        public String name;
        public String artist;

        public PListEntry(String name, String artist) {
            this.name = name;
            this.artist = artist;
        }

        @Override
        public String toString() {
            return name + " - " + artist;
        }
    }

    /** The song being played; index is its 1-based place in the play list. */
    public static class MusicEntry implements Serializable {
        public int index;
        public String name;
        public String title;
        public String artist;

        public MusicEntry(int index, String name, String title, String artist) {
            this.index = index;
            this.name = name;
            this.title = title;
            this.artist = artist;
        }

        @Override
        public String toString() {
            return index + ": " + title + " - " + artist;
        }
    }

    /** A special folder of the box; value is the mode that plays it. */
    public static class FolderEntry implements Serializable {
        public String name;
        public int value;

        public FolderEntry(String name, int value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }
}
