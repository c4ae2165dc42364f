package com.zennofen.zither.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App helpers: the default parameters of every backend request, dates, the WAV header of a
 * recording, the portrait files and the activities a sign-out closes.
 */
public class UtilZither {
    /** The app id sent with every request (a placeholder; the server does not check it). */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /** Mixed into the request signature sn; the server does not check sn. */
    private static final String SN_SALT = "zennofen.zither";

    private static UtilZither instance;
    private final List<Activity> tempActivityList = new ArrayList<Activity>();

    public static synchronized UtilZither getInstance() {
        if (instance == null) {
            instance = new UtilZither();
        }
        return instance;
    }

    /** The query values every request carries: appid, token (left out when null), sn, timestamp. */
    public static Map<String, String> getHttpDefaultQueryMap(String token) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        String timestamp = getLoginTimeSta();
        map.put("appid", APP_ID);
        if (token != null) {
            map.put("token", token);
        }
        map.put("sn", getLoginSn(timestamp));
        map.put("timestamp", timestamp);
        return map;
    }

    /** The default query values as "appid=…&token=…&sn=…&timestamp=…", token from the account preferences. */
    public static String getHttpGetDefaultParam(Context context) {
        String token = (String) UtilSP.get(context, "account", "token", null);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : getHttpDefaultQueryMap(token).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            try {
                query.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }

    /** The current time in seconds. */
    public static String getLoginTimeSta() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The signature of a request made at timestamp: MD5 of the timestamp and the app's salt. */
    public static String getLoginSn(String timestamp) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest((timestamp + SN_SALT).getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** A duration as "HH:mm:ss". */
    public String formateMillis(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Now as "yyyyMMddHHmmss", the date part of a recording's file id. */
    public String getCurDate() {
        return getFormatNowDateTime("yyyyMMddHHmmss", System.currentTimeMillis());
    }

    public String getFormatNowDateTime(String format, long millis) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    public long stringToLong(String date, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime();
    }

    public PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The folder of the user's portrait, in the app's external files folder, ending in "/". */
    public String getPortraitDir(Context context) {
        return UtilIO.getInstance().getRootFilePath() + "portrait/";
    }

    /** The photo as taken, before cropping. */
    public String getPortraitPathNocrop(Context context) {
        return getPortraitDir(context) + "portrait_nocrop.jpg";
    }

    /** The cropped portrait that is shown and uploaded. */
    public String getPortraitPathCroped(Context context) {
        return getPortraitDir(context) + "portrait.jpg";
    }

    /**
     * Writes the 44-byte header of a 16-bit PCM WAV file at the start of out, then closes it.
     *
     * @param totalAudioLen the length of the sample data in bytes
     * @param totalDataLen  the RIFF chunk size, totalAudioLen + 36
     */
    public void writeWaveFileHeader2(RandomAccessFile out, long totalAudioLen, long totalDataLen,
                                     long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putLE(header, 4, totalDataLen, 4);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putLE(header, 16, 16, 4);                  // size of the fmt chunk
        putLE(header, 20, 1, 2);                   // PCM
        putLE(header, 22, channels, 2);
        putLE(header, 24, longSampleRate, 4);
        putLE(header, 28, byteRate, 4);
        putLE(header, 32, channels * 2, 2);        // block align: 16-bit samples
        putLE(header, 34, 16, 2);                  // bits per sample
        putAscii(header, 36, "data");
        putLE(header, 40, totalAudioLen, 4);
        out.seek(0);
        out.write(header, 0, 44);
        out.close();
    }

    private static void putAscii(byte[] header, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            header[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putLE(byte[] header, int offset, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            header[offset + i] = (byte) ((value >> (8 * i)) & 0xff);
        }
    }

    /** Keeps an activity that a sign-out must close. */
    public void putTempActivity(Activity activity) {
        if (!tempActivityList.contains(activity)) {
            tempActivityList.add(activity);
        }
    }

    public void deleteTempActivity(Activity activity) {
        tempActivityList.remove(activity);
    }

    /** A copy of the activities kept, so a caller may finish them while they remove themselves. */
    public List<Activity> getTempActivityList() {
        return new ArrayList<Activity>(tempActivityList);
    }
}
