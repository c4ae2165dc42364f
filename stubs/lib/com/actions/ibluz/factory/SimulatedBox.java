// Stand-in for the Bluetooth speaker box that the Actions ibluz SDK drives: one box held in memory.
// The SDK stand-ins send it the app's commands; tests give it songs and media and read its state.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.actions.ibluz.manager.BluzManagerData.FolderEntry;
import com.actions.ibluz.manager.BluzManagerData.MusicEntry;
import com.actions.ibluz.manager.BluzManagerData.PListEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every report of the box reaches the app's listeners on the main looper REPLY_MS after the
 * command or event (under Robolectric: advance the main looper by that much).
 * The command methods (setMode, setVolume, play, ...) are also the box's own buttons.
 */
public final class SimulatedBox {

    public static final String ADDRESS = "00:1A:7D:DA:71:13";
    public static final String NAME = "Speaker Box";
    public static final int REPLY_MS = 50;

    public static final int MODE_A2DP = 0;
    public static final int MODE_CARD = 1;
    public static final int MODE_USB = 2;
    public static final int MODE_USB_RECORD = 9;
    public static final int MODE_CARD_RECORD = 10;

    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int LOOP_SHUFFLE = 3;
    /** EQ mode of the user band levels; 1..6 are presets. */
    public static final int EQ_USER = 7;
    /** DAE modes: no sound effect, EQ, DAE options. */
    public static final int DAE_NONE = 0;
    public static final int DAE_EQ = 1;
    public static final int DAE_OPTION = 2;
    /** Dialog id the box sends when a USB disk is plugged in. */
    public static final int DIALOG_USB_INSERT = 5;

    /** What changed; a Client reads the new values from the box. */
    public static final int EVENT_VOLUME = 1;
    public static final int EVENT_MODE = 2;
    public static final int EVENT_EQ = 3;
    public static final int EVENT_DAE_MODE = 4;
    public static final int EVENT_DAE_OPTION = 5;
    public static final int EVENT_BATTERY = 6;
    public static final int EVENT_UHOST = 7;
    public static final int EVENT_CARD = 8;
    public static final int EVENT_USB_DIALOG = 9;
    public static final int EVENT_DIALOG_CANCEL = 10;
    public static final int EVENT_ENTRY = 11;
    public static final int EVENT_STATE = 12;
    public static final int EVENT_LOOP = 13;

    /** A manager connected to the box (manager.BluzManager). */
    public interface Client {
        void onBoxChanged(int event);
    }

    static final List<BluzDeviceFactory.Connector> connectors = new ArrayList<>();
    private static final List<Client> clients = new ArrayList<>();
    private static final Map<Integer, List<PListEntry>> lists = new HashMap<>();
    private static final List<FolderEntry> folders = new ArrayList<>();
    private static final Random random = new Random();
    /** The connector whose connect made the link. */
    private static BluzDeviceFactory.Connector holder;

    private static boolean inRange, connected, card, usb, dialogPending, contentChanged;
    private static boolean muted, foreground, charging;
    private static int mode, volume, eqMode, daeMode, daeOption, battery, state, loop, current;
    private static int[] eqBands;
    private static int[] lastCustomCommand;

    static {
        reset();
    }

    private SimulatedBox() {
    }

    // ---- set-up and events of the box (for tests) ----

    /** A box in range, switched on, not connected, without media, songs or folders. */
    public static synchronized void reset() {
        connectors.clear();
        holder = null;
        clients.clear();
        lists.clear();
        folders.clear();
        inRange = true;
        connected = card = usb = dialogPending = contentChanged = muted = foreground = charging = false;
        mode = MODE_A2DP;
        volume = 15;
        eqMode = 0;
        daeMode = DAE_NONE;
        daeOption = 0;
        battery = 100;
        state = STATE_PAUSED;
        loop = 0;
        current = 0;
        eqBands = new int[7];
        lastCustomCommand = null;
    }

    /** Adds a song to a source: a mode (MODE_CARD, MODE_USB, a record mode) or a folder's value. */
    public static synchronized void addSong(int source, String name, String artist) {
        List<PListEntry> list = lists.get(source);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(source, list);
        }
        list.add(new PListEntry(name, artist));
        contentChanged = true;
    }

    /** Adds a special folder, played in mode value. */
    public static synchronized void addFolder(String name, int value) {
        folders.add(new FolderEntry(name, value));
        contentChanged = true;
    }

    /** Out of range, the box is not found and connecting to it fails. */
    public static synchronized void setInRange(boolean reachable) {
        inRange = reachable;
    }

    /** Plugs a USB disk in (the box then asks whether to play it) or pulls it out. */
    public static synchronized void setUsb(boolean pluggedIn) {
        usb = pluggedIn;
        notifyClients(EVENT_UHOST);
        if (pluggedIn) {
            contentChanged = true;
            dialogPending = true;
            notifyClients(EVENT_USB_DIALOG);
        } else {
            if (dialogPending) {
                dialogPending = false;
                notifyClients(EVENT_DIALOG_CANCEL);
            }
            if (mode == MODE_USB || mode == MODE_USB_RECORD) {
                changeMode(MODE_A2DP);
            }
        }
    }

    /** Inserts a memory card or takes it out. */
    public static synchronized void setCard(boolean inserted) {
        card = inserted;
        notifyClients(EVENT_CARD);
        if (inserted) {
            contentChanged = true;
        } else if (mode == MODE_CARD || mode == MODE_CARD_RECORD) {
            changeMode(MODE_A2DP);
        }
    }

    /** level 0 while not charging is an empty battery. */
    public static synchronized void setBattery(int level, boolean isCharging) {
        battery = level;
        charging = isCharging;
        notifyClients(EVENT_BATTERY);
    }

    /** The link drops (box switched off, or the app disconnected): every connector is told. */
    public static synchronized void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        holder = null;
        clients.clear();
        for (BluzDeviceFactory.Connector connector : connectors) {
            connector.reportDisconnected();
        }
    }

    // ---- state of the box ----

    public static synchronized boolean isConnected() {
        return connected;
    }

    public static synchronized int getMode() {
        return mode;
    }

    public static synchronized int getVolume() {
        return volume;
    }

    public static synchronized boolean isMuted() {
        return muted;
    }

    public static synchronized int getEqMode() {
        return eqMode;
    }

    public static synchronized int[] getEqBands() {
        return eqBands.clone();
    }

    public static synchronized int getDaeMode() {
        return daeMode;
    }

    public static synchronized int getDaeOption() {
        return daeOption;
    }

    public static synchronized int getBattery() {
        return battery;
    }

    public static synchronized boolean isCharging() {
        return charging;
    }

    public static synchronized boolean hasUsb() {
        return usb;
    }

    public static synchronized boolean hasCard() {
        return card;
    }

    public static synchronized boolean isForeground() {
        return foreground;
    }

    public static synchronized int getPlayState() {
        return state;
    }

    public static synchronized int getLoopMode() {
        return loop;
    }

    /** The song being played or paused, or null. */
    public static synchronized MusicEntry getCurrentSong() {
        if (current == 0) {
            return null;
        }
        PListEntry song = playList().get(current - 1);
        return new MusicEntry(current, song.name, song.name, song.artist);
    }

    /** {key, arg1, arg2} of the last custom command (e.g. the timbre), or null. */
    public static synchronized int[] getLastCustomCommand() {
        return lastCustomCommand == null ? null : lastCustomCommand.clone();
    }

    /** The play list of the current mode. */
    public static synchronized List<PListEntry> getPlayList() {
        return new ArrayList<>(playList());
    }

    public static synchronized List<FolderEntry> getFolders() {
        return new ArrayList<>(folders);
    }

    /** True once after the media content changed. */
    public static synchronized boolean takeContentChanged() {
        boolean changed = contentChanged;
        contentChanged = false;
        return changed;
    }

    /** The box as a Bluetooth device of this phone's adapter, or null without an adapter. */
    public static BluetoothDevice device() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        // A device's name comes from the system; under Robolectric its shadow holds it.
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, NAME);
        } catch (Exception notRobolectric) {
            // on a phone the name is the one the system knows
        }
        return device;
    }

    // ---- commands (from the managers, or the box's buttons) ----

    /** A mode whose medium is missing is refused: the box reports the mode it stays in. */
    public static synchronized void setMode(int newMode) {
        boolean refused = (newMode == MODE_CARD || newMode == MODE_CARD_RECORD) && !card
                || (newMode == MODE_USB || newMode == MODE_USB_RECORD) && !usb;
        if (refused) {
            notifyClients(EVENT_MODE);
        } else {
            changeMode(newMode);
        }
    }

    public static synchronized void setVolume(int newVolume) {
        volume = Math.max(0, newVolume);
        notifyClients(EVENT_VOLUME);
    }

    public static synchronized void switchMute() {
        muted = !muted;
        notifyClients(EVENT_VOLUME);
    }

    /** Selects a preset EQ (1..6). */
    public static synchronized void setEqMode(int preset) {
        daeMode = DAE_EQ;
        eqMode = preset;
        notifyClients(EVENT_DAE_MODE);
        notifyClients(EVENT_EQ);
    }

    /** Selects the user EQ with these band levels. */
    public static synchronized void setEqBands(int[] levels) {
        daeMode = DAE_EQ;
        eqMode = EQ_USER;
        eqBands = levels.clone();
        notifyClients(EVENT_DAE_MODE);
        notifyClients(EVENT_EQ);
    }

    public static synchronized void setNoSoundEffect() {
        daeMode = DAE_NONE;
        notifyClients(EVENT_DAE_MODE);
    }

    /** option: 1 first effect, 2 second, 3 both. */
    public static synchronized void setDaeOption(int option) {
        daeMode = DAE_OPTION;
        daeOption = option;
        notifyClients(EVENT_DAE_MODE);
        notifyClients(EVENT_DAE_OPTION);
    }

    public static synchronized void customCommand(int key, int arg1, int arg2) {
        lastCustomCommand = new int[]{key, arg1, arg2};
    }

    public static synchronized void setForeground(boolean appInForeground) {
        foreground = appInForeground;
    }

    /** The answer to the USB dialog: yes switches to the disk. */
    public static synchronized void answerDialog(boolean yes) {
        if (!dialogPending) {
            return;
        }
        dialogPending = false;
        if (yes) {
            setMode(MODE_USB);
        }
    }

    public static synchronized void play() {
        if (playList().isEmpty()) {
            return;
        }
        if (current == 0) {
            current = 1;
            notifyClients(EVENT_ENTRY);
        }
        state = STATE_PLAYING;
        notifyClients(EVENT_STATE);
    }

    public static synchronized void pause() {
        state = STATE_PAUSED;
        notifyClients(EVENT_STATE);
    }

    public static synchronized void next() {
        step(1);
    }

    public static synchronized void previous() {
        step(-1);
    }

    /** Plays the song at this 1-based index; other indexes are ignored. */
    public static synchronized void select(int index) {
        if (index < 1 || index > playList().size()) {
            return;
        }
        current = index;
        state = STATE_PLAYING;
        notifyClients(EVENT_ENTRY);
        notifyClients(EVENT_STATE);
    }

    public static synchronized void setLoopMode(int newLoop) {
        loop = newLoop;
        notifyClients(EVENT_LOOP);
    }

    // ---- links ----

    public static synchronized void attach(Client client) {
        if (connected && !clients.contains(client)) {
            clients.add(client);
        }
    }

    public static synchronized void detach(Client client) {
        clients.remove(client);
    }

    /** Runs r on the main looper after the box's reply time. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, REPLY_MS);
    }

    static synchronized boolean link(BluetoothDevice device, BluzDeviceFactory.Connector by) {
        boolean reached = inRange && device != null && ADDRESS.equals(device.getAddress());
        if (reached) {
            connected = true;
            holder = by;
        }
        return reached;
    }

    /** A connector let go: if its connect made the link, the link drops (the others are told). */
    static synchronized void release(BluzDeviceFactory.Connector connector) {
        connectors.remove(connector);
        if (connector == holder) {
            disconnect();
        }
    }

    static synchronized boolean isInRange() {
        return inRange;
    }

    private static List<PListEntry> playList() {
        List<PListEntry> list = lists.get(mode);
        return list == null ? Collections.<PListEntry>emptyList() : list;
    }

    private static void changeMode(int newMode) {
        mode = newMode;
        current = 0;
        state = STATE_PAUSED;
        notifyClients(EVENT_MODE);
    }

    private static void step(int direction) {
        int size = playList().size();
        if (size == 0) {
            return;
        }
        if (loop == LOOP_SHUFFLE) {
            current = random.nextInt(size) + 1;
        } else if (current == 0) {
            current = direction > 0 ? 1 : size;
        } else {
            current = ((current - 1 + direction) % size + size) % size + 1;
        }
        state = STATE_PLAYING;
        notifyClients(EVENT_ENTRY);
        notifyClients(EVENT_STATE);
    }

    private static void notifyClients(int event) {
        for (Client client : new ArrayList<>(clients)) {
            client.onBoxChanged(event);
        }
    }
}
