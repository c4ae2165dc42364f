// Stand-in for the app's backend, which can't be had: the object storage the app uploads
// recordings to (the Aliyun OSS XML API as the OSS Android SDK calls it on http://oss.zither.example,
// bucket zither-record) and Youku's REST and slice-upload calls as common/utils/UtilUploadYouku makes
// them, with the one-piece upload of the uploader SDK (stubs/lib/com/youku). Objects and uploads are
// kept in State.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;

final class Storage {

    /** Youku's upload server; an IP literal so the app's own name lookup of it needs no DNS. */
    static final String YOUKU_UPLOAD_IP = "192.0.2.10";

    private final State st;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    Storage(State st) { this.st = st; }

    static boolean isOss(String host) {
        return host.equals(State.OSS_HOST) || host.endsWith("." + State.OSS_HOST);
    }

    /** "bucket/key" for an object URL on the OSS host, or null. */
    static String ossKey(String url) {
        Matcher m = Pattern.compile("^https?://([^/:?]+)(?::\\d+)?/([^?]+)").matcher(url == null ? "" : url);
        if (!m.find() || !isOss(m.group(1).toLowerCase(Locale.ROOT))) return null;
        return bucketOf(m.group(1).toLowerCase(Locale.ROOT)) + "/" + Req.decode(m.group(2), false);
    }

    private static String bucketOf(String host) {
        return host.equals(State.OSS_HOST) ? State.OSS_BUCKET : host.substring(0, host.length() - State.OSS_HOST.length() - 1);
    }

    Resp upload(String name) {
        State.Blob b = st.uploads.get(name);
        return b == null ? Resp.bytes(404, "text/plain", "no such upload".getBytes(StandardCharsets.UTF_8))
                : Resp.bytes(200, b.contentType, b.bytes);
    }

    // ---------------------------------------------------------------- OSS

    Resp oss(Req r) throws Exception {
        // Any Authorization header is ignored and no request signature is checked, whereas OSS
        // rejects unsigned or wrongly signed requests to a private bucket.
        String key = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        String bucket = bucketOf(r.host);
        String full = bucket + "/" + key;
        String uploadId = r.query.get("uploadId");
        if (key.isEmpty()) return ossError(400, "InvalidObjectName", "object key is empty", r.host);
        if (r.method.equals("POST") && r.query.containsKey("uploads")) {
            String id = st.newToken().toUpperCase(Locale.ROOT);
            String type = r.header("content-type");
            st.multipart.put(id, new String[]{full, type.isEmpty() ? guessType(key) : type});
            st.parts.put(id, new TreeMap<Integer, byte[]>());
            return xml(200, "<InitiateMultipartUploadResult><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key)
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
        }
        if (uploadId != null) {
            String[] up = st.multipart.get(uploadId);
            if (up == null || !up[0].equals(full)) return ossError(404, "NoSuchUpload", "unknown upload id", r.host);
            Map<Integer, byte[]> parts = st.parts.get(uploadId);
            if (r.method.equals("PUT")) {
                int n = Integer.parseInt(r.query.get("partNumber"));
                String sent = r.header("content-md5");
                if (!sent.isEmpty() && !sent.equals(Base64.getEncoder().encodeToString(md5(r.body))))
                    return ossError(400, "InvalidDigest", "Content-MD5 does not match the part", r.host);
                parts.put(n, r.body);
                return empty(200).header("ETag", "\"" + hex(md5(r.body)) + "\"");
            }
            // The max-parts and part-number-marker query parameters are ignored here, so every
            // part comes back in one page with IsTruncated false, while OSS pages the list by
            // those parameters.
            if (r.method.equals("GET")) {
                StringBuilder sb = new StringBuilder("<ListPartsResult><Bucket>").append(esc(bucket)).append("</Bucket><Key>")
                        .append(esc(key)).append("</Key><UploadId>").append(uploadId)
                        .append("</UploadId><MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>");
                for (Map.Entry<Integer, byte[]> p : parts.entrySet())
                    sb.append("<Part><PartNumber>").append(p.getKey()).append("</PartNumber><LastModified>")
                            .append(iso(System.currentTimeMillis())).append("</LastModified><ETag>\"")
                            .append(hex(md5(p.getValue()))).append("\"</ETag><Size>").append(p.getValue().length)
                            .append("</Size></Part>");
                return xml(200, sb.append("</ListPartsResult>").toString());
            }
            if (r.method.equals("DELETE")) {
                st.multipart.remove(uploadId);
                st.parts.remove(uploadId);
                return empty(204);
            }
            if (r.method.equals("POST")) {
                Matcher m = Pattern.compile("<PartNumber>\\s*(\\d+)\\s*</PartNumber>\\s*<ETag>([^<]*)</ETag>")
                        .matcher(new String(r.body, StandardCharsets.UTF_8));
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                ByteArrayOutputStream md5s = new ByteArrayOutputStream();
                int count = 0;
                while (m.find()) {
                    byte[] part = parts.get(Integer.parseInt(m.group(1)));
                    String etag = m.group(2).replace("&quot;", "").replace("\"", "").trim();
                    if (part == null || !etag.equalsIgnoreCase(hex(md5(part))))
                        return ossError(400, "InvalidPart", "part " + m.group(1) + " is missing or its ETag differs", r.host);
                    whole.write(part);
                    md5s.write(md5(part));
                    count++;
                }
                // Parts of any size are accepted, while OSS refuses to complete an upload whose
                // parts other than the last are smaller than 100 KB.
                if (count == 0) return ossError(400, "MalformedXML", "no parts listed", r.host);
                put(full, whole.toByteArray(), up[1]);
                st.multipart.remove(uploadId);
                st.parts.remove(uploadId);
                String etag = "\"" + hex(md5(md5s.toByteArray())) + "-" + count + "\"";
                return xml(200, "<CompleteMultipartUploadResult><Location>http://" + r.host + "/" + esc(key)
                        + "</Location><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key) + "</Key><ETag>"
                        + esc(etag) + "</ETag></CompleteMultipartUploadResult>").header("ETag", etag);
            }
        }
        State.Blob b = st.objects.get(full);
        // A simple PUT stores the body without comparing it to a Content-MD5 header, which OSS
        // verifies on PutObject and answers with InvalidDigest on a mismatch.
        if (r.method.equals("PUT")) {
            String type = r.header("content-type");
            put(full, r.body, type.isEmpty() ? guessType(key) : type);
            return empty(200).header("ETag", "\"" + hex(md5(r.body)) + "\"");
        }
        if (r.method.equals("DELETE")) {
            st.objects.remove(full);
            return empty(204);
        }
        if (r.method.equals("GET") || r.method.equals("HEAD")) {
            if (b == null) {
                return r.method.equals("HEAD") ? empty(404)
                        : ossError(404, "NoSuchKey", "The specified key does not exist.", r.host);
            }
            // A Range header is ignored and the whole object is always sent with 200, whereas OSS
            // answers a valid range with 206 and just those bytes.
            return Resp.bytes(200, b.contentType, b.bytes).header("ETag", "\"" + hex(md5(b.bytes)) + "\"")
                    .header("Last-Modified", httpDate(b.modified)).header("x-oss-request-id", st.newToken());
        }
        return ossError(400, "MethodNotAllowed", r.method + " is not supported here", r.host);
    }

    private void put(String full, byte[] bytes, String type) {
        State.Blob b = new State.Blob();
        b.bytes = bytes;
        b.contentType = type;
        b.modified = System.currentTimeMillis();
        st.objects.put(full, b);
    }

    private Resp empty(int code) {
        return Resp.bytes(code, null, new byte[0]).header("x-oss-request-id", st.newToken());
    }

    private Resp xml(int code, String body) {
        return Resp.bytes(code, "application/xml",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8))
                .header("x-oss-request-id", st.newToken());
    }

    private Resp ossError(int code, String err, String message, String host) {
        return xml(code, "<Error><Code>" + err + "</Code><Message>" + esc(message) + "</Message><RequestId>"
                + st.newToken() + "</RequestId><HostId>" + esc(host) + "</HostId></Error>");
    }

    private static String guessType(String key) {
        String k = key.toLowerCase(Locale.ROOT);
        if (k.endsWith(".wav")) return "audio/wav";
        if (k.endsWith(".mp4")) return "video/mp4";
        if (k.endsWith(".avi")) return "video/x-msvideo";
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- Youku

    /** https://openapi.youku.com/v2/... : token refresh, upload create and commit. */
    Resp youkuRest(Req r) {
        String path = r.path;
        if (path.equals("/v2/oauth2/token")) {
            if (!"refresh_token".equals(r.p("grant_type")) || r.p("refresh_token").isEmpty() || r.p("client_id").isEmpty())
                return youkuError(1009, "invalid refresh token request");
            String token = st.newToken();
            st.youkuTokens.add(token);
            return json(map("access_token", token, "expires_in", 3600, "refresh_token", r.p("refresh_token"),
                    "token_type", "bearer"));
        }
        if (!st.youkuTokens.contains(r.p("access_token"))) return youkuError(1008, "access token invalid");
        if (path.equals("/v2/uploads/create.json")) {
            State.YoukuUpload y = new State.YoukuUpload();
            y.uploadToken = st.newToken();
            y.accessToken = r.p("access_token");
            y.title = r.p("title");
            y.fileName = r.p("file_name");
            try {
                y.fileSize = Long.parseLong(r.p("file_size"));
            } catch (NumberFormatException e) {
                return youkuError(120010111, "file_size missing");
            }
            st.youku.put(y.uploadToken, y);
            return json(map("upload_token", y.uploadToken, "instant_upload_ok", "no", "upload_server_uri", YOUKU_UPLOAD_IP));
        }
        if (path.equals("/v2/uploads/commit.json")) {
            State.YoukuUpload y = st.youku.get(r.p("upload_token"));
            if (y == null) return youkuError(120010223, "upload token invalid");
            if (y.data == null || y.receivedBytes < y.fileSize) return youkuError(120010224, "upload not finished");
            if (y.videoId == null) y.videoId = "X" + st.newToken().substring(0, 12).toUpperCase(Locale.ROOT);
            return json(map("video_id", y.videoId));
        }
        return youkuError(1001, "unknown api " + path);
    }

    /** http://<upload ip>/gupload/... : create_file, new_slice, upload_slice, check. */
    Resp youkuSlice(Req r) {
        State.YoukuUpload y = st.youku.get(r.query.containsKey("upload_token") ? r.query.get("upload_token") : r.p("upload_token"));
        if (y == null) return youkuError(120010223, "upload token invalid");
        String op = r.path.substring("/gupload/".length());
        if (op.equals("create_file")) {
            try {
                y.fileSize = Long.parseLong(r.p("file_size"));
                y.sliceLength = Integer.parseInt(r.p("slice_length"));
            } catch (NumberFormatException e) {
                return youkuError(120010111, "file_size and slice_length are required");
            }
            y.data = new byte[(int) y.fileSize];
            return json(map("upload_token", y.uploadToken));
        }
        if (op.equals("upload")) {
            // the uploader SDK's one-piece upload: the whole file as the body
            if (r.body.length != y.fileSize) return youkuError(120010227, "body is not the announced file_size");
            y.data = r.body;
            y.receivedBytes = r.body.length;
            return json(map("upload_token", y.uploadToken));
        }
        if (y.data == null) return youkuError(120010225, "create_file first");
        if (op.equals("new_slice")) {
            long offset = y.nextOffset;
            int length = (int) Math.min((long) y.sliceLength * 1024, y.fileSize - offset);
            if (length > 0) {
                y.nextOffset += length;
                y.nextTask++;
            }
            return json(map("slice_task_id", y.nextTask, "offset", offset, "length", Math.max(length, 0),
                    "finished", length <= 0));
        }
        if (op.equals("upload_slice")) {
            long offset, task;
            int length;
            try {
                task = Long.parseLong(r.query.get("slice_task_id"));
                offset = Long.parseLong(r.query.get("offset"));
                length = Integer.parseInt(r.query.get("length"));
            } catch (RuntimeException e) {
                return youkuError(120010226, "slice_task_id, offset and length are required");
            }
            if (offset < 0 || offset + length > y.fileSize) return youkuError(120010227, "slice outside the file");
            System.arraycopy(r.body, 0, y.data, (int) offset, Math.min(length, r.body.length));
            if (y.received.add(offset)) y.receivedBytes += length;
            return json(map("slice_task_id", task, "offset", offset, "length", length, "finished", true));
        }
        if (op.equals("check")) {
            boolean done = y.receivedBytes >= y.fileSize;
            return json(map("finished", done, "status", done ? 1 : 4, "upload_server_ip", YOUKU_UPLOAD_IP,
                    "transferred_percent", y.fileSize == 0 ? 100 : (int) (100 * y.receivedBytes / y.fileSize)));
        }
        return youkuError(1001, "unknown upload call " + op);
    }

    private Resp json(Map<String, Object> m) {
        return Resp.bytes(200, "application/json; charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private Resp youkuError(int code, String description) {
        return Resp.bytes(400, "application/json; charset=utf-8", gson.toJson(map("error",
                map("code", code, "type", "UploadsException", "description", description))).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String iso(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    private static String httpDate(long t) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }
}
