// Stand-in for the Actions ibluz SDK's manager: sends the app's commands to the simulated speaker
// box (factory.SimulatedBox) and reports its changes to the registered listeners on the main looper.
package com.actions.ibluz.manager;

import android.content.Context;

import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.factory.SimulatedBox;
import com.actions.ibluz.manager.BluzManagerData.MusicEntry;
import com.actions.ibluz.manager.BluzManagerData.PListEntry;

import java.util.ArrayList;
import java.util.List;

public class BluzManager implements IBluzManager, IGlobalManager, SimulatedBox.Client {

    private BluzManagerData.OnMessageListener messageListener;
    private BluzManagerData.OnHotplugChangedListener hotplugListener;
    private BluzManagerData.OnGlobalUIChangedListener globalUIListener;
    private BluzManagerData.OnDAEChangedListener daeListener;
    private MusicManager musicManager;
    private volatile boolean released;

    /** listener.onReady() follows once the box answers; not while it is disconnected. */
    public BluzManager(Context context, IBluzDevice device, BluzManagerData.OnManagerReadyListener listener) {
        SimulatedBox.attach(this);
        postReady(listener);
    }

    /** A command key of the box: group and command in one number. */
    public static int buildKey(int group, int command) {
        return (group & 0xff) << 8 | (command & 0xff);
    }

    public void release() {
        released = true;
        SimulatedBox.detach(this);
    }

    private boolean live() {
        return !released && SimulatedBox.isConnected();
    }

    public void setForeground(boolean foreground) {
        if (live()) {
            SimulatedBox.setForeground(foreground);
        }
    }

    /** The box keeps the phone's clock; nothing is stored. */
    public void setSystemTime() {
    }

    public void setMode(int mode) {
        if (live()) {
            SimulatedBox.setMode(mode);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (live()) {
            SimulatedBox.setVolume(volume);
        }
    }

    @Override
    public void switchMute() {
        if (live()) {
            SimulatedBox.switchMute();
        }
    }

    @Override
    public void setEQParam(int... levels) {
        if (live()) {
            SimulatedBox.setEqBands(levels);
        }
    }

    public void setDAEEQMode(int eqMode) {
        if (live()) {
            SimulatedBox.setEqMode(eqMode);
        }
    }

    public void setDAENoDigitalSound() {
        if (live()) {
            SimulatedBox.setNoSoundEffect();
        }
    }

    public void setDAEOption(int option) {
        if (live()) {
            SimulatedBox.setDaeOption(option);
        }
    }

    public void sendCustomCommand(int key, int arg1, int arg2, byte[] data) {
        if (live()) {
            SimulatedBox.customCommand(key, arg1, arg2);
        }
    }

    @Override
    public List<BluzManagerData.FolderEntry> getMusicFolderList() {
        return SimulatedBox.getFolders();
    }

    @Override
    public boolean isContentChanged() {
        return SimulatedBox.takeContentChanged();
    }

    public void setOnMessageListener(BluzManagerData.OnMessageListener listener) {
        messageListener = listener;
    }

    public void setOnHotplugChangedListener(BluzManagerData.OnHotplugChangedListener listener) {
        hotplugListener = listener;
    }

    public void setOnGlobalUIChangedListener(BluzManagerData.OnGlobalUIChangedListener listener) {
        globalUIListener = listener;
    }

    public void setOnDAEChangedListener(BluzManagerData.OnDAEChangedListener listener) {
        daeListener = listener;
    }

    @Override
    public IMusicManager getMusicManager(BluzManagerData.OnManagerReadyListener listener) {
        if (musicManager == null) {
            musicManager = new MusicManager();
        }
        postReady(listener);
        return musicManager;
    }

    private void postReady(final BluzManagerData.OnManagerReadyListener listener) {
        SimulatedBox.post(new Runnable() {
            @Override
            public void run() {
                if (live() && listener != null) {
                    listener.onReady();
                }
            }
        });
    }

    /**
     * Called by the box as it changes: the values are taken now, and reach the listeners
     * registered at delivery, after the box's reply time.
     */
    @Override
    public void onBoxChanged(final int event) {
        final int value = valueOf(event);
        final boolean flag = event == SimulatedBox.EVENT_VOLUME ? SimulatedBox.isMuted() : SimulatedBox.isCharging();
        final MusicEntry song = SimulatedBox.getCurrentSong();
        SimulatedBox.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    report(event, value, flag, song);
                }
            }
        });
    }

    private static int valueOf(int event) {
        switch (event) {
            case SimulatedBox.EVENT_VOLUME:
                return SimulatedBox.getVolume();
            case SimulatedBox.EVENT_MODE:
                return SimulatedBox.getMode();
            case SimulatedBox.EVENT_EQ:
                return SimulatedBox.getEqMode();
            case SimulatedBox.EVENT_BATTERY:
                return SimulatedBox.getBattery();
            case SimulatedBox.EVENT_DAE_MODE:
                return SimulatedBox.getDaeMode();
            case SimulatedBox.EVENT_DAE_OPTION:
                return SimulatedBox.getDaeOption();
            case SimulatedBox.EVENT_UHOST:
                return SimulatedBox.hasUsb() ? 1 : 0;
            case SimulatedBox.EVENT_CARD:
                return SimulatedBox.hasCard() ? 1 : 0;
            case SimulatedBox.EVENT_STATE:
                return SimulatedBox.getPlayState();
            case SimulatedBox.EVENT_LOOP:
                return SimulatedBox.getLoopMode();
            default:
                return 0;
        }
    }

    private void report(int event, int value, boolean flag, MusicEntry song) {
        switch (event) {
            case SimulatedBox.EVENT_VOLUME:
                if (globalUIListener != null) {
                    globalUIListener.onVolumeChanged(value, flag);
                }
                break;
            case SimulatedBox.EVENT_MODE:
                if (globalUIListener != null) {
                    globalUIListener.onModeChanged(value);
                }
                break;
            case SimulatedBox.EVENT_EQ:
                if (globalUIListener != null) {
                    globalUIListener.onEQChanged(value);
                }
                break;
            case SimulatedBox.EVENT_BATTERY:
                if (globalUIListener != null) {
                    globalUIListener.onBatteryChanged(value, flag);
                }
                break;
            case SimulatedBox.EVENT_DAE_MODE:
                if (daeListener != null) {
                    daeListener.onDAEModeChanged(value);
                }
                break;
            case SimulatedBox.EVENT_DAE_OPTION:
                if (daeListener != null) {
                    daeListener.onDAEOptionChanged(value);
                }
                break;
            case SimulatedBox.EVENT_UHOST:
                if (hotplugListener != null) {
                    hotplugListener.onUhostChanged(value == 1);
                }
                break;
            case SimulatedBox.EVENT_CARD:
                if (hotplugListener != null) {
                    hotplugListener.onCardChanged(value == 1);
                }
                break;
            case SimulatedBox.EVENT_USB_DIALOG:
                if (messageListener != null) {
                    messageListener.onDialog(SimulatedBox.DIALOG_USB_INSERT, 0, new DialogAnswer());
                }
                break;
            case SimulatedBox.EVENT_DIALOG_CANCEL:
                if (messageListener != null) {
                    messageListener.onCancel();
                }
                break;
            default:
                if (musicManager != null) {
                    musicManager.report(event, value, song);
                }
                break;
        }
    }

    private static class DialogAnswer implements BluzManagerData.CallbackListener {
        @Override
        public void onPositive() {
            SimulatedBox.answerDialog(true);
        }

        @Override
        public void onNegative() {
            SimulatedBox.answerDialog(false);
        }

        /** The app's receipt of the dialog; the box needs nothing more. */
        @Override
        public void onReceive(int id) {
        }
    }

    private class MusicManager implements IMusicManager {
        private BluzManagerData.OnMusicEntryChangedListener entryListener;
        private BluzManagerData.OnMusicUIChangedListener uiListener;

        @Override
        public void play() {
            if (live()) {
                SimulatedBox.play();
            }
        }

        @Override
        public void pause() {
            if (live()) {
                SimulatedBox.pause();
            }
        }

        @Override
        public void next() {
            if (live()) {
                SimulatedBox.next();
            }
        }

        @Override
        public void previous() {
            if (live()) {
                SimulatedBox.previous();
            }
        }

        @Override
        public void select(int index) {
            if (live()) {
                SimulatedBox.select(index);
            }
        }

        @Override
        public void setLoopMode(int loop) {
            if (live()) {
                SimulatedBox.setLoopMode(loop);
            }
        }

        @Override
        public int getPListSize() {
            return SimulatedBox.getPlayList().size();
        }

        @Override
        public void getPList(int start, int count, final BluzManagerData.OnPListEntryReadyListener listener) {
            List<PListEntry> list = SimulatedBox.getPlayList();
            int from = Math.min(Math.max(start - 1, 0), list.size());
            int to = Math.min(from + Math.max(count, 0), list.size());
            final List<PListEntry> part = new ArrayList<>(list.subList(from, to));
            SimulatedBox.post(new Runnable() {
                @Override
                public void run() {
                    if (live()) {
                        listener.onReady(part);
                    }
                }
            });
        }

        /** The current song, if any, is reported to a new listener. */
        @Override
        public void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener) {
            entryListener = listener;
            onBoxChanged(SimulatedBox.EVENT_ENTRY);
        }

        /** The play state and loop mode are reported to a new listener. */
        @Override
        public void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener) {
            uiListener = listener;
            onBoxChanged(SimulatedBox.EVENT_STATE);
            onBoxChanged(SimulatedBox.EVENT_LOOP);
        }

        void report(int event, int value, MusicEntry song) {
            if (event == SimulatedBox.EVENT_ENTRY) {
                if (entryListener != null && song != null) {
                    entryListener.onChanged(song);
                }
            } else if (uiListener != null && event == SimulatedBox.EVENT_STATE) {
                uiListener.onStateChanged(value);
            } else if (uiListener != null && event == SimulatedBox.EVENT_LOOP) {
                uiListener.onLoopChanged(value);
            }
        }
    }
}
