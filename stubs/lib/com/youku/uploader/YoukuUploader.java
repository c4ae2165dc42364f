// Stand-in for the Youku uploader SDK: sends the file to a Youku-style upload service at
// HOST over plain HTTP (through the JVM's proxy settings): create, upload, commit.
package com.youku.uploader;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 1. POST HOST/v2/uploads/create.json, form: client_id, access_token, title, tags, description,
 *    copyright_type, public_type, file_name (the file's name), file_size, file_md5
 *    answers {"upload_token": "..."};
 * 2. POST HOST/gupload/upload?upload_token=..., body: the file's bytes (application/octet-stream)
 *    answers 200 with any JSON object;
 * 3. POST HOST/v2/uploads/commit.json, form: client_id, access_token, upload_token
 *    answers {"video_id": "..."}.
 * An answer that is not HTTP 200 or holds {"error": {"code", "type", "description"}} fails the upload.
 * onStart comes on the caller's thread, the other callbacks on the upload's own thread.
 */
public class YoukuUploader {

    public static final String HOST = "http://upload.youku.example";
    private static final int CHUNK = 64 * 1024;

    private static YoukuUploader instance;
    private final String clientId;

    private YoukuUploader(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized YoukuUploader getInstance(String clientId, String clientSecret, Context context) {
        if (instance == null) {
            instance = new YoukuUploader(clientId);
        }
        return instance;
    }

    public void upload(final HashMap<String, String> params, final HashMap<String, String> uploadInfo,
                       final IUploadResponseHandler handler) {
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.onSuccess(send(params.get("access_token"), uploadInfo, handler));
                } catch (UploadException e) {
                    handler.onFailure(e.error);
                } catch (Exception e) {
                    handler.onFailure(error(-1, e.getClass().getSimpleName(), String.valueOf(e.getMessage())));
                }
                handler.onFinished();
            }
        }, "youku-upload").start();
    }

    private JSONObject send(String accessToken, Map<String, String> info, IUploadResponseHandler handler)
            throws Exception {
        String path = info.get("file_name");
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new UploadException(error(-1, "UploadsException", "file not found: " + path));
        }
        Map<String, String> form = new LinkedHashMap<>();
        form.put("client_id", clientId);
        form.put("access_token", accessToken);
        for (String key : new String[]{"title", "tags", "description", "copyright_type", "public_type"}) {
            if (info.get(key) != null) {
                form.put(key, info.get(key));
            }
        }
        form.put("file_name", file.getName());
        form.put("file_size", String.valueOf(file.length()));
        form.put("file_md5", md5(file));
        String token = request(HOST + "/v2/uploads/create.json", form, null, null).optString("upload_token");
        if (token.isEmpty()) {
            throw new UploadException(error(-1, "UploadsException", "no upload_token"));
        }

        request(HOST + "/gupload/upload?upload_token=" + encode(token), null, file, handler);

        form.clear();
        form.put("client_id", clientId);
        form.put("access_token", accessToken);
        form.put("upload_token", token);
        String videoId = request(HOST + "/v2/uploads/commit.json", form, null, null).optString("video_id");
        if (videoId.isEmpty()) {
            throw new UploadException(error(-1, "UploadsException", "no video_id"));
        }
        return new JSONObject().put("video_id", videoId);
    }

    /** POSTs the form, or the file with progress reports, and returns the JSON answer. */
    private static JSONObject request(String url, Map<String, String> form, File file,
                                      IUploadResponseHandler handler) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (file != null) {
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setFixedLengthStreamingMode(file.length());
                writeFile(connection.getOutputStream(), file, handler);
            } else {
                byte[] body = formBody(form).getBytes("UTF-8");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new UploadException(error(status, "HttpException", "HTTP " + status + " from " + url));
            }
            JSONObject answer = new JSONObject(readAll(connection.getInputStream()));
            if (answer.optJSONObject("error") != null) {
                throw new UploadException(answer.getJSONObject("error"));
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }

    private static void writeFile(OutputStream out, File file, IUploadResponseHandler handler) throws IOException {
        long total = file.length();
        long sent = 0;
        int reported = -1;
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[CHUNK];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                sent += n;
                int percent = (int) (sent * 100 / total);
                if (percent != reported) {
                    reported = percent;
                    handler.onProgressUpdate(percent);
                }
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static String formBody(Map<String, String> form) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(encode(field.getKey())).append('=').append(encode(String.valueOf(field.getValue())));
        }
        return body.toString();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[CHUNK];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static JSONObject error(int code, String type, String description) {
        try {
            return new JSONObject().put("code", code).put("type", type).put("description", description);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class UploadException extends Exception {
        final JSONObject error;

        UploadException(JSONObject error) {
            super(error.toString());
            this.error = error;
        }
    }
}
