/*
 * Tests UtilZither's request parameters, its WAV header writer and its time formatting. The query
 * map and GET string carry appid, an optional token, a sign sn derived from the timestamp, and the
 * timestamp in seconds. The GET string takes its token from the account preferences. The header
 * test writes a 44-byte header over a 1044-byte file and reads every field back in little-endian
 * order.
 */
package com.zennofen.zither.common.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilZitherTest {

    @Test
    public void defaultQueryMapCarriesTheTokenOnlyWhenGiven() {
        Map<String, String> withToken = UtilZither.getHttpDefaultQueryMap("tk1");
        // Keys are compared as a list, so the map's iteration order must be insertion order.
        assertEquals(Arrays.asList("appid", "token", "sn", "timestamp"), new ArrayList<String>(withToken.keySet()));
        assertEquals("YOUR_WECHAT_APP_ID", withToken.get("appid"));
        assertEquals("tk1", withToken.get("token"));
        // sn is recomputed from the returned timestamp, so the two must match.
        assertEquals(UtilZither.getLoginSn(withToken.get("timestamp")), withToken.get("sn"));
        assertTrue(withToken.get("sn").matches("[0-9a-f]{32}"));
        // The timestamp is in seconds and within five seconds of now.
        long seconds = Long.parseLong(withToken.get("timestamp"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 5);

        // A null token drops the key altogether rather than sending an empty value.
        Map<String, String> withoutToken = UtilZither.getHttpDefaultQueryMap(null);
        assertEquals(Arrays.asList("appid", "sn", "timestamp"), new ArrayList<String>(withoutToken.keySet()));
    }

    @Test
    public void getParamTakesTheTokenFromTheAccountPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(UtilZither.getHttpGetDefaultParam(context).contains("token="));

        // A space and an ampersand test the encoding: the pattern expects + for the space and %26
        // for &.
        UtilSP.put(context, "account", "token", "a b&c");
        String query = UtilZither.getHttpGetDefaultParam(context);
        assertTrue(query, query.matches("appid=YOUR_WECHAT_APP_ID&token=a\\+b%26c&sn=[0-9a-f]{32}&timestamp=\\d+"));
    }

    @Test
    public void waveHeaderDescribesPcmOfTheGivenLengthAndRate() throws Exception {
        File file = File.createTempFile("rec", ".wav");
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // 1044 bytes: room for a 44-byte header followed by 1000 bytes of audio.
        out.write(new byte[1044]);
        // Audio length 1044 − 44 = 1000, RIFF size 1000 + 36 = 1036, 44100 Hz, one channel, and
        // byte rate 44100 × 1 channel × 2 bytes = 88200.
        UtilZither.getInstance().writeWaveFileHeader2(out, out.length() - 44, out.length() + 36 - 44, 44100, 1, 88200);

        byte[] bytes = new byte[44];
        RandomAccessFile in = new RandomAccessFile(file, "r");
        in.readFully(bytes);
        in.close();
        // The length is unchanged, so the header is written over the first 44 bytes rather than
        // appended at the file pointer, which sat at 1044.
        assertEquals(1044, file.length());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals(1036, header.getInt(4));
        assertEquals("WAVEfmt ", new String(bytes, 8, 8, "US-ASCII"));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));       // PCM
        assertEquals(1, header.getShort(22));       // channels
        assertEquals(44100, header.getInt(24));
        assertEquals(88200, header.getInt(28));
        // Block align 2 is one channel times 16 bits over 8.
        assertEquals(2, header.getShort(32));       // block align
        assertEquals(16, header.getShort(34));      // bits per sample
        assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
        assertEquals(1000, header.getInt(40));
        file.delete();
    }

    @Test
    public void durationsAndDatesFormat() throws Exception {
        UtilZither util = UtilZither.getInstance();
        // 999 ms is under a second and comes out as zero.
        assertEquals("00:00:00", util.formateMillis(999));
        // 3723000 ms is 3723 s, which is 1 h 2 min 3 s.
        assertEquals("01:02:03", util.formateMillis(3723000));
        long millis = util.stringToLong("2019-03-04 05:06:07", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2019-03-04 05:06:07", util.getFormatNowDateTime("yyyy-MM-dd HH:mm:ss", millis));
        // Fourteen digits with no separators.
        assertTrue(util.getCurDate().matches("\\d{14}"));
    }
}
