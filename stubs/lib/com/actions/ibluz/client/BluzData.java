// Stand-in for the Actions ibluz SDK's reply records and listeners used by the in-source BluzClient.
// A record is the run of bytes it was cut from (fixed-size ones take size() bytes, others the rest).
package com.actions.ibluz.client;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each record copies its bytes out of the buffer when it is built, so later writes to that buffer
 * don't reach it, and toBytes hands out a fresh copy; a Header's type is its first byte read
 * unsigned.
 */
public final class BluzData {

    private BluzData() {
    }

    abstract static class Block {
        final byte[] bytes;

        Block(byte[] buffer, int offset, int size) {
            bytes = Arrays.copyOfRange(buffer, offset, offset + Math.max(size, 0));
        }

        public byte[] toBytes() {
            return bytes.clone();
        }
    }

    public static class Header extends Block {
        public final int type;

        public Header(byte[] buffer, int offset) {
            super(buffer, offset, size());
            type = bytes[0] & 0xff;
        }

        public static int size() {
            return 4;
        }
    }

    public static class Record extends Block {
        public Record(byte[] buffer, int offset) {
            super(buffer, offset, size());
        }

        public static int size() {
            return 8;
        }
    }

    public static class Entry extends Block {
        public Entry(byte[] buffer, int offset) {
            super(buffer, offset, size());
        }

        public static int size() {
            return 8;
        }
    }

    public static class Equalizer extends Block {
        public Equalizer(byte[] buffer, int offset) {
            super(buffer, offset, size());
        }

        public static int size() {
            return 8;
        }
    }

    public static class Station extends Block {
        public Station(byte[] buffer, int offset) {
            super(buffer, offset, size());
        }

        public static int size() {
            return 4;
        }
    }

    /** A channel record is as long as the record size the box announced in its raw reply. */
    public static class Channel extends Block {
        public Channel(byte[] buffer, int offset, int recordSize) {
            super(buffer, offset, size(recordSize));
        }

        public static int size(int recordSize) {
            return Math.max(recordSize, 0);
        }
    }

    public static class Info extends Block {
        public Info(byte[] buffer, int offset) {
            super(buffer, offset, buffer.length - offset);
        }
    }

    public static class Config extends Block {
        public Config(byte[] buffer, int offset) {
            super(buffer, offset, buffer.length - offset);
        }
    }

    public static class Param extends Block {
        public Param(byte[] buffer, int offset) {
            super(buffer, offset, buffer.length - offset);
        }
    }

    public static class DaeParam extends Block {
        public DaeParam(byte[] buffer, int offset) {
            super(buffer, offset, buffer.length - offset);
        }
    }

    public static class Packet extends Block {
        public Packet(byte[] buffer, int offset) {
            super(buffer, offset, buffer.length - offset);
        }
    }

    public static class Response extends Block {
        public Response(byte[] buffer, int offset) {
            super(buffer, offset, buffer.length - offset);
        }
    }

    public static class Notify extends Block {
        public Notify(byte[] buffer, int offset) {
            super(buffer, offset, buffer.length - offset);
        }
    }

    public interface RawListener {
        void onRaw(int what, int arg1, int arg2, byte[] data);
    }

    public interface DataListener {
        void onData(ArrayList<Record> records);
    }

    public interface EntryListener {
        void onEntries(ArrayList<Entry> entries);
    }

    public interface StatusListener {
        void onStatus(ArrayList<Equalizer> equalizers);
    }

    public interface EventListener {
        void onEvent(Header header, Packet packet, Response response, Notify notify);
    }

    public interface InfoListener {
        void onInfo(Info info);
    }

    public interface ReadListener {
        void onRead(int index, byte[] data);
    }

    public interface ListListener {
        void onList(ArrayList<Channel> channels);
    }

    public interface ScanListener {
        void onScan(ArrayList<Station> stations);
    }
}
