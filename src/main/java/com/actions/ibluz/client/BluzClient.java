/*
 * Controls a device over a Connection by turning method calls into keyed commands, and turns
 * incoming frames back into typed listener callbacks. Every outgoing call goes through transmit
 * into the BluzTransceiver started in the constructor; int slots a command doesn't use are sent as
 * Integer.MIN_VALUE. Replies arrive in onReceive on the transceiver's reader thread. Raw and
 * record-data replies are decoded there by dispatchCallback; all others are posted to a Handler
 * and decoded in handleMessage on the thread that built the client. Most setXxxListener calls
 * store the listener and send a request command. Status, entry, info, read, scan and data
 * listeners are cleared after their first callback, while event, list, raw and default listeners
 * stay.
 */
package com.actions.ibluz.client;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actions.ibluz.client.BluzData.Channel;
import com.actions.ibluz.client.BluzData.Config;
import com.actions.ibluz.client.BluzData.DaeParam;
import com.actions.ibluz.client.BluzData.DataListener;
import com.actions.ibluz.client.BluzData.Entry;
import com.actions.ibluz.client.BluzData.EntryListener;
import com.actions.ibluz.client.BluzData.Equalizer;
import com.actions.ibluz.client.BluzData.EventListener;
import com.actions.ibluz.client.BluzData.Header;
import com.actions.ibluz.client.BluzData.Info;
import com.actions.ibluz.client.BluzData.InfoListener;
import com.actions.ibluz.client.BluzData.ListListener;
import com.actions.ibluz.client.BluzData.Notify;
import com.actions.ibluz.client.BluzData.Packet;
import com.actions.ibluz.client.BluzData.Param;
import com.actions.ibluz.client.BluzData.RawListener;
import com.actions.ibluz.client.BluzData.ReadListener;
import com.actions.ibluz.client.BluzData.Record;
import com.actions.ibluz.client.BluzData.Response;
import com.actions.ibluz.client.BluzData.ScanListener;
import com.actions.ibluz.client.BluzData.StatusListener;
import com.actions.ibluz.client.BluzData.Station;
import com.actions.ibluz.io.Connection;

import java.util.ArrayList;

public class BluzClient implements Transceiver.Listener {

    private ScanListener scanListener = null;
    private EntryListener entryListener = null;
    private StatusListener statusListener = null;
    private DataListener dataListener = null;
    private EventListener eventListener = null;
    private InfoListener infoListener = null;
    private ReadListener readListener = null;
    private ListListener listListener= null;
    private RawListener defaultListener = null;
    private RawListener rawListener = null;

    private BluzTransceiver transceiver = null;
    /**
     * Per-record size taken from key 16642 replies. It stays -1 until a raw listener has seen such
     * a reply, and it then sizes each Channel in list replies.
     */
    private int recordSize = -1;
    /**
     * Created in the constructor on the calling thread, which must have a Looper for the
     * no-argument Handler to be built.
     */
    private Handler handler = null;

    /**
     * The reader thread starts before the listener and handler are set, so a frame arriving in
     * that window is dropped by the transceiver's null check or logged as not ready in onReceive.
     */
    public BluzClient(Connection io) {
        transceiver = new BluzTransceiver(io);
        transceiver.start();
        transceiver.setListener(this);
        initHandler();
    }

    /**
     * The helpers below differ only in which slots they fill; unused int slots become
     * Integer.MIN_VALUE and a missing payload becomes null.
     */
    private void sendCommand(int key) {
        transmit(key, Integer.MIN_VALUE, Integer.MIN_VALUE, null);
    }

    private void send(int key, int arg1) {
        transmit(key, arg1, Integer.MIN_VALUE, null);
    }

    private void sendWithData(int key, int arg1, byte[] obj) {
        transmit(key, arg1, Integer.MIN_VALUE, obj);
    }

    private void send(int key, int arg1, int arg2) {
        transmit(key, arg1, arg2, null);
    }

    private void sendData(int key, byte[] obj) {
        transmit(key, Integer.MIN_VALUE, Integer.MIN_VALUE, obj);
    }

    private void transmit(int key, int arg1, int arg2, byte[] obj) {
        transceiver.send(key, arg1, arg2, obj);
    }

    public void setEnabled(boolean enable) {
        transceiver.setSegmentEnabled(enable);
    }

    public void setEventListener(EventListener listener) {
        // This listener is kept after each callback, so every later event frame (key 16640)
        // reaches it.
        eventListener = listener;
        sendCommand(20736);
    }

    public void setConfig(Config info) {
        sendWithData(21248, 0, info.toBytes());
    }

    public void setMode(int mode) {
        // Known modes map to fixed command keys, others to 20480 plus the low byte
        int command;
        switch(mode) {
            case 0:
                command = 20490;
                break;
            case 1:
                command = 20495;
                break;
            case 2:
                command = 20496;
                break;
            case 3:
                command = 20492;
                break;
            case 4:
                command = 20493;
                break;
            case 8:
                command = 20494;
                break;
            case 9:
                command = 20498;
                break;
            case 10:
                command = 20497;
                break;
            default:
                // Example: mode 5 gives 5 + 20480 = 20485, and mode 261 (0x105) keeps only its low
                // byte 5, so it also gives 20485.
                command = (mode & 0xff) + 20480;
                break;
        }
        sendCommand(command);
    }

    public void setVolume(int volume) {
        send(21248, 1, volume);
    }


    public void reset() {
        sendCommand(17170);
    }

    public void setTimeout(int timeout) {
        send(21250, 0, timeout);
    }

    public void selectPreset(int id) {
        send(21250, 1, id);
    }

    public void setEqMode(int mode) {
        send(21248, 2, mode);
    }

    public void setParam(Param param) {
        sendWithData(21248, 3, param.toBytes());
    }

    public void setDaeParam(DaeParam daeParam) {
        // Unlike setParam, it fills the second int slot with 0 rather than Integer.MIN_VALUE.
        transmit(21248, 4, 0, daeParam.toBytes());
    }

    public void setDataListener(DataListener listener) {
        dataListener = listener;
        sendCommand(20739);
    }

    public void setRawListener(RawListener listener) {
        rawListener = listener;
        sendCommand(20738);
    }

    /**
     * Public pass-through for keys with no dedicated method; a reply whose key has no case of its
     * own reaches the default listener.
     */
    public void send(int key, int arg1, int arg2, byte[] obj) {
        transmit(key, arg1, arg2, obj);
    }

    public void setDefaultListener(RawListener listener) {
        defaultListener = listener;
    }

    public void setEntryListener(EntryListener listener) {
        entryListener = listener;
        sendCommand(20784);
    }

    public void setEntry(int index, boolean enable, Entry entry) {
        // enable becomes 1 or 0 in the second int slot, and a null entry sends the command with no
        // payload.
        transmit(21296, index, (enable ? 1 : 0), (entry == null ? null : entry.toBytes()));
    }

    public void removeEntry(int index) {
        send(21297, index);
    }

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
        sendCommand(20785);
    }

    public void pause() {
        sendCommand(17196);
    }

    public void resume() {
        sendCommand(17197);
    }

    public void requestData(DataListener listener) {
        dataListener = listener;
        // Asks with arg1 -1. The reply (key 16643 or 16690) is decoded on the reader thread, and
        // the listener is used only once.
        send(20786, -1);
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
        sendCommand(20768);
    }

    public void selectChannel(int channel) {
        send(21281, channel);
    }

    public void nextTrack() {
        sendCommand(17187);
    }

    public void previousTrack() {
        sendCommand(17188);
    }

    public void stopPlayback() {
        sendCommand(17191);
    }

    public void setBand(int band) {
        send(21280, band);
    }

    public void requestStatus() {
        send(21249, 0);
    }

    public void setPosition(int index) {
        send(21265, index);
    }

    public void play() {
        sendCommand(17163);
    }

    public void pausePlayback() {
        sendCommand(17164);
    }

    public void fastForward() {
        sendCommand(17165);
    }

    public void fastRewind() {
        sendCommand(17166);
    }

    public void setRepeatMode(int repeatMode) {
        send(21264, 0, repeatMode);
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
        sendCommand(20752);
    }

    public void setReadListener(ReadListener listener) {
        readListener = listener;
        sendCommand(20753);
    }

    public void requestList(int index, int count, ListListener listener) {
        // This listener is not cleared after a callback, so any later 16658 reply also goes to the
        // most recently passed listener.
        listListener = listener;
        send(20754, index, count);
    }

    public void writeData(byte[] data) {
        sendData(21266, data);
    }

    public void resumePlay() {
        // Sends the same command key as play().
        sendCommand(17163);
    }

    // Raw and data replies are handled on the receiving thread, all others on the handler
    private boolean isHandlerCommand(int what) {
        // Example: 16642 returns false and stays on the reader thread, while 16689 returns true
        // and is posted to the handler.
        return (what != 16643 &&
                what != 16690 &&
                what != 16642);
    }

    // Limits a record count reported by the device to the records the buffer holds
    private static int boundedCount(int count, byte[] buffer, int size) {
        // A size of zero or below can't split the buffer, so the device's count is returned
        // unchanged.
        if (size <= 0) {
            return count;
        }
        // Example: count 5, a 48-byte buffer and size 16 give min(5, 3) = 3; a null buffer gives
        // 0.
        int available = (buffer == null) ? 0 : buffer.length / size;
        return Math.min(count, available);
    }

    /**
     * Runs on the transceiver's reader thread, so these listeners are called off the handler
     * thread.
     */
    private void dispatchCallback(int what, int arg1, int arg2, byte[] obj) {
        switch(what) {
            case 16642:
                if(rawListener != null) {
                    // The record size is taken only while a raw listener is set; without one,
                    // recordSize keeps its previous value.
                    recordSize = arg1;
                    rawListener.onRaw(what, arg1, arg2, obj);
                }
                break;
            case 16643:
            case 16690:
                if(dataListener != null) {
                    ArrayList<Record> records = new ArrayList<Record>();
                    int count = boundedCount(arg1, obj, Record.size());
                    for(int i = 0; i < count; i++) {
                        // Records sit back to back, so record i starts at i times the record size.
                        records.add(new Record(obj, i * Record.size()));
                    }

                    dataListener.onData(records);
                    // Cleared so only the first data reply after a request reaches that listener.
                    dataListener = null;
                }
                break;
            default:
                // Reached only when isHandlerCommand and this switch disagree about a key.
                Log.w("BluzClient", "invalid command in non main thread:" + what);
                break;
        }
    }

    @Override
    public void onReceive(int what, int arg1, int arg2, byte[] obj) {
        if(isHandlerCommand(what)) {
            if(handler != null) {
                // The message carries the payload array itself, and arg1 and arg2 travel
                // unchanged.
                Message msg = handler.obtainMessage(what, arg1, arg2, obj);
                handler.sendMessage(msg);
            }
            else {
                Log.w("BluzClient", "Handler not ready yet");
            }
        }
        else {
            dispatchCallback(what, arg1, arg2, obj);
        }
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // The no-argument Handler binds to the Looper of the thread running the constructor, so
        // every handleMessage call runs on that thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                byte[] buffer = (byte[])msg.obj;
                // Event frames (16640) are left out of verbose logging.
                if(msg.what != 16640) {
                    Log.v("BluzClient", "msg what:" + msg.what);
                }

                switch (msg.what) {
                    case 16689:
                        if (statusListener != null) {
                            ArrayList<Equalizer> callbackList = new ArrayList<Equalizer>();
                            // msg.arg1 carries the device's count. Bounding it means each
                            // Equalizer starts at an offset that still has a whole record left in
                            // the buffer.
                            int count = boundedCount(msg.arg1, buffer, Equalizer.size());
                            for (int i = 0; i < count; i++) {
                                callbackList.add(new Equalizer(buffer, i * Equalizer.size()));
                            }

                            statusListener.onStatus(callbackList);
                            statusListener = null;
                        }
                        break;
                    case 16688:
                        if (entryListener != null) {
                            ArrayList<Entry> entryList = new ArrayList<Entry>();
                            // No count is used here: one Entry is built at each multiple of
                            // Entry.size() below the buffer length. An empty payload gives an
                            // empty list.
                            for (int entry = 0; entry < buffer.length; entry += Entry.size()) {
                                entryList.add(new Entry(buffer, entry));
                            }

                            entryListener.onEntries(entryList);
                            entryListener = null;
                        }
                        break;
                    case 16656:
                        if (infoListener != null) {
                            Info info = new Info(buffer, 0);
                            infoListener.onInfo(info);
                            infoListener = null;
                        }

                        break;
                    case 16657:
                        if (readListener != null) {
                            // Passes msg.arg1 and the payload through without decoding.
                            readListener.onRead(msg.arg1, buffer);
                            readListener = null;
                        }
                        break;
                    case 16672:
                        if (scanListener != null) {
                            ArrayList<Station> stationList = new ArrayList<Station>();
                            for (int station = 0; station < buffer.length; station += Station.size()) {
                                stationList.add(new Station(buffer, station));
                            }

                            scanListener.onScan(stationList);
                            scanListener = null;
                        }
                        break;
                    case 16658:
                        if (listListener != null) {
                            ArrayList<Channel> callbackList = new ArrayList<Channel>();
                            // The Channel size depends on recordSize, which comes from the last
                            // 16642 reply that a raw listener saw.
                            int count = boundedCount(msg.arg1, buffer, Channel.size(recordSize));
                            for (int i = 0; i < count; i++) {
                                Channel info = new Channel(buffer, i * Channel.size(recordSize), recordSize);
                                callbackList.add(info);
                            }

                            listListener.onList(callbackList);
                        }
                        break;
                    case 16640:
                        if (eventListener != null) {
                            Header header = null;
                            Packet raw = null;
                            Response response = null;
                            Notify notify = null;

                            int current = 0;
                            // A Header is always read from offset 0. Only a payload longer than
                            // the header gets a body, parsed right after the header.
                            header = new Header(buffer, current);
                            if (buffer.length > Header.size()) {
                                current += Header.size();

                                // Header type 3 gives a Notify, type 4 a Response, and any other
                                // type a Packet. The two unused body slots stay null, and all
                                // three stay null for a header-only frame.
                                switch (header.type) {
                                    case 3:
                                        notify = new Notify(buffer, current);
                                        break;
                                    case 4:
                                        response = new Response(buffer, current);
                                        break;
                                    default:
                                        raw = new Packet(buffer, current);
                                        break;
                                }
                            }

                            eventListener.onEvent(header, raw, response, notify);
                        }
                        break;
                    default:
                        // Any posted key without its own case lands here, including replies to
                        // keys sent through the public send.
                        if (defaultListener != null) {
                            defaultListener.onRaw(msg.what, msg.arg1, msg.arg2, (byte[])msg.obj);
                        }
                        break;
                }
            }

        };
    }
}
