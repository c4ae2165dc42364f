// Stand-in for the app's backend, which can't be had: the in-memory data of the local server.
// It starts from seed.json (next to this package on the class path) and keeps every change while
// the server runs. Tests read it through the public methods and fields below.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class State {

    public static final String OSS_HOST = "oss.zither.example";
    public static final String OSS_BUCKET = "zither-record";
    public static final String API = "http://share.example/index.php?r=api/";
    public static final String IMG = "http://share.example/img/";

    // ---------------------------------------------------------------- records

    public static final class User {
        public String uid, token, name, pic, mobile = "", identity = "", province = "", city = "", info = "";
        /** "0" review requests by hand, "1" pass all, "2" reject all (follow-state). */
        public String followMode = "0";
        /** Partner ("yi-login") account bound to this user, or null. */
        public String partnerId;
        public final Set<String> ownedScores = new LinkedHashSet<String>();
        public final List<PointEntry> history = new ArrayList<PointEntry>();

        public int points() {
            int sum = 0;
            for (PointEntry e : history) sum += e.delta;
            return sum;
        }
    }

    public static final class PointEntry {
        public String id, reason;
        public int delta;
        public long time;
    }

    public static final class Recording {
        public String fileId, uid, name, type, fileUrl, remark = "";
        public long time;
        public boolean shareable = true;
        public int shares, likes;
        /** "1".."5" once the teacher has graded it, else null. */
        public String teacherScore;
    }

    public static final class Comment {
        public String id, fileId, uid, pid = "", content;
        public long time;
    }

    public static final class Link {
        public String teacher, student, type, content = "", note = "", grade = "";
        public long time;
    }

    public static final class Sheet {
        public String id, name, initial, author, cate, intro, content, owner;
        public int price;
        public final List<String> pics = new ArrayList<String>();
    }

    public static final class Match {
        public String id, name, song, invite, style, fileType;
        public long start, end;
        public final Map<String, String> ranks = new LinkedHashMap<String, String>();

        public boolean ended(long now) {
            return now > end + 24L * 3600 * 1000;
        }
    }

    public static final class Signup {
        public String matchId, uid, userName, song, fileUrl;
        /** "3" signed up, "0" a work was handed in. */
        public String state = "3";
    }

    public static final class Product {
        public String id, name, pic, desc, cate, url;
    }

    public static final class Click {
        public String productId, uid, time;
    }

    public static final class Notice {
        public int type, goType;
        public String title, pic, url, fileUrl;
    }

    public static final class Blob {
        public byte[] bytes;
        public String contentType;
        public long modified;
    }

    public static final class YoukuUpload {
        public String uploadToken, accessToken, title, fileName, videoId;
        public long fileSize, nextOffset;
        public int sliceLength, nextTask;
        public byte[] data;
        public final Set<Long> received = new LinkedHashSet<Long>();
        public long receivedBytes;
    }

    // ---------------------------------------------------------------- data

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> tokens = new LinkedHashMap<String, String>();
    final Map<String, Integer> codes = new LinkedHashMap<String, Integer>();
    final Map<String, Recording> recordings = new LinkedHashMap<String, Recording>();
    final Map<String, Set<String>> favourites = new LinkedHashMap<String, Set<String>>();
    final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
    final List<Link> links = new ArrayList<Link>();
    final Map<String, Sheet> sheets = new LinkedHashMap<String, Sheet>();
    final Map<String, Match> matches = new LinkedHashMap<String, Match>();
    final List<Signup> signups = new ArrayList<Signup>();
    final Map<String, Product> products = new LinkedHashMap<String, Product>();
    final List<Click> clicks = new ArrayList<Click>();
    final List<Notice> banners = new ArrayList<Notice>();
    final List<Notice> notices = new ArrayList<Notice>();
    final Map<String, String> youbei = new LinkedHashMap<String, String>();
    final List<String> feedback = new ArrayList<String>();
    /** OSS objects, keyed "bucket/key". */
    final Map<String, Blob> objects = new LinkedHashMap<String, Blob>();
    /** Open OSS multipart uploads: uploadId → [bucket/key, content type] and their parts. */
    final Map<String, String[]> multipart = new LinkedHashMap<String, String[]>();
    final Map<String, Map<Integer, byte[]>> parts = new LinkedHashMap<String, Map<Integer, byte[]>>();
    /** Files the app uploaded to the API (portraits, score pages), served under /upload/. */
    final Map<String, Blob> uploads = new LinkedHashMap<String, Blob>();
    final Set<String> youkuTokens = new LinkedHashSet<String>();
    final Map<String, YoukuUpload> youku = new LinkedHashMap<String, YoukuUpload>();

    int versionCode;
    String versionName, versionTitle, versionUrl;
    int newUserPoints, uploadPoints, recordAudioCost, recordVideoCost;
    private int nextId;
    private final SecureRandom random = new SecureRandom();

    State() {
        reset();
    }

    // ---------------------------------------------------------------- what tests read

    public synchronized String lastCode(String mobile) {
        Integer c = codes.get(mobile);
        return c == null ? null : String.valueOf(c);
    }

    public synchronized User user(String uid) { return users.get(uid); }

    public synchronized User userByToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    public synchronized User userByName(String name) {
        for (User u : users.values()) if (u.name.equals(name)) return u;
        return null;
    }

    public synchronized int points(String uid) {
        User u = users.get(uid);
        return u == null ? 0 : u.points();
    }

    public synchronized Recording recording(String fileId) { return recordings.get(fileId); }

    public synchronized List<Recording> recordings(String uid) {
        List<Recording> out = new ArrayList<Recording>();
        for (Recording r : recordings.values()) if (r.uid.equals(uid)) out.add(r);
        Collections.sort(out, new Comparator<Recording>() {
            public int compare(Recording a, Recording b) { return Long.compare(b.time, a.time); }
        });
        return out;
    }

    public synchronized List<String> favourites(String uid) {
        Set<String> f = favourites.get(uid);
        return f == null ? new ArrayList<String>() : new ArrayList<String>(f);
    }

    /** All comments on a file, replies included, oldest first. */
    public synchronized List<Comment> comments(String fileId) {
        List<Comment> out = new ArrayList<Comment>();
        for (Comment c : comments.values()) if (c.fileId.equals(fileId)) out.add(c);
        return out;
    }

    public synchronized List<Link> links() { return new ArrayList<Link>(links); }

    public synchronized Link link(String teacher, String student) {
        for (Link l : links) if (l.teacher.equals(teacher) && l.student.equals(student)) return l;
        return null;
    }

    public synchronized Sheet sheet(String id) { return sheets.get(id); }

    public synchronized List<Sheet> sheets() { return new ArrayList<Sheet>(sheets.values()); }

    public synchronized Match match(String id) { return matches.get(id); }

    public synchronized Signup signup(String matchId, String uid) {
        for (Signup s : signups) if (s.matchId.equals(matchId) && s.uid.equals(uid)) return s;
        return null;
    }

    public synchronized List<Click> clicks() { return new ArrayList<Click>(clicks); }

    public synchronized int clickCount(String productId) {
        int n = 0;
        for (Click c : clicks) if (c.productId.equals(productId)) n++;
        return n;
    }

    public synchronized byte[] ossObject(String key) { return ossObject(OSS_BUCKET, key); }

    public synchronized byte[] ossObject(String bucket, String key) {
        Blob b = objects.get(bucket + "/" + key);
        return b == null ? null : b.bytes;
    }

    public synchronized List<String> ossKeys() { return new ArrayList<String>(objects.keySet()); }

    public synchronized byte[] upload(String name) {
        Blob b = uploads.get(name);
        return b == null ? null : b.bytes;
    }

    public synchronized Map<String, String> youbeiAccounts() { return new LinkedHashMap<String, String>(youbei); }

    public synchronized List<String> feedback() { return new ArrayList<String>(feedback); }

    /** Finished Youku uploads: video id → the bytes received. */
    public synchronized Map<String, byte[]> youkuVideos() {
        Map<String, byte[]> out = new LinkedHashMap<String, byte[]>();
        for (YoukuUpload y : youku.values()) if (y.videoId != null) out.put(y.videoId, y.data);
        return out;
    }

    // ---------------------------------------------------------------- changes

    synchronized String newId() { return String.valueOf(++nextId); }

    synchronized String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    int randomInt(int bound) { return random.nextInt(bound); }

    /** Gives the user a fresh token; the old one stops working. */
    synchronized void issueToken(User u) {
        if (u.token != null) tokens.remove(u.token);
        u.token = newToken();
        tokens.put(u.token, u.uid);
    }

    synchronized User newUser(String mobile) {
        int uid = 10001;
        while (users.containsKey(String.valueOf(uid))) uid++;
        User u = new User();
        u.uid = String.valueOf(uid);
        u.name = "筝友" + u.uid;
        u.pic = IMG + "avatar-" + u.uid + ".png";
        u.mobile = mobile;
        users.put(u.uid, u);
        addPoints(u, newUserPoints, "新用户注册赠送", System.currentTimeMillis());
        return u;
    }

    synchronized void addPoints(User u, int delta, String reason, long time) {
        PointEntry e = new PointEntry();
        e.id = newId();
        e.delta = delta;
        e.reason = reason;
        e.time = time;
        u.history.add(e);
    }

    synchronized void removeRecording(Recording r) {
        recordings.remove(r.fileId);
        for (Set<String> f : favourites.values()) f.remove(r.fileId);
        List<String> gone = new ArrayList<String>();
        for (Comment c : comments.values()) if (c.fileId.equals(r.fileId)) gone.add(c.id);
        for (String id : gone) comments.remove(id);
    }

    synchronized int collectCount(String fileId) {
        int n = 0;
        for (Set<String> f : favourites.values()) if (f.contains(fileId)) n++;
        return n;
    }

    // ---------------------------------------------------------------- seed

    /** Drops everything and loads seed.json again. */
    public synchronized void reset() {
        for (Map<?, ?> m : new Map<?, ?>[]{users, tokens, codes, recordings, favourites, comments, sheets,
                matches, products, youbei, objects, multipart, parts, uploads, youku}) m.clear();
        links.clear(); signups.clear(); clicks.clear(); banners.clear(); notices.clear();
        feedback.clear(); youkuTokens.clear();
        nextId = 1000;
        JsonObject seed;
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("/localserver/seed.json"),
                StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("localserver/seed.json not readable from the class path", e);
        }
        JsonObject v = seed.getAsJsonObject("version");
        versionCode = v.get("code").getAsInt();
        versionName = s(v, "name"); versionTitle = s(v, "title"); versionUrl = s(v, "url");
        JsonObject p = seed.getAsJsonObject("points");
        newUserPoints = p.get("newUser").getAsInt();
        uploadPoints = p.get("upload").getAsInt();
        recordAudioCost = p.get("recordAudio").getAsInt();
        recordVideoCost = p.get("recordVideo").getAsInt();

        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = s(o, "uid"); u.token = s(o, "token"); u.name = s(o, "name"); u.mobile = s(o, "mobile");
            u.identity = s(o, "identity"); u.province = s(o, "province"); u.city = s(o, "city");
            u.info = s(o, "info"); u.followMode = o.has("followMode") ? s(o, "followMode") : "0";
            u.pic = IMG + "avatar-" + u.uid + ".png";
            for (JsonElement id : arr(o, "owned")) u.ownedScores.add(id.getAsString());
            for (JsonElement h : arr(o, "history")) {
                JsonObject ho = h.getAsJsonObject();
                addPoints(u, ho.get("delta").getAsInt(), s(ho, "reason"), time(s(ho, "time")));
            }
            users.put(u.uid, u);
            tokens.put(u.token, u.uid);
        }
        for (JsonElement e : seed.getAsJsonArray("recordings")) {
            JsonObject o = e.getAsJsonObject();
            Recording r = new Recording();
            r.fileId = s(o, "fileId"); r.uid = s(o, "uid"); r.name = s(o, "name"); r.type = s(o, "type");
            r.remark = s(o, "remark"); r.time = time(s(o, "time"));
            r.shareable = !o.has("shareable") || o.get("shareable").getAsBoolean();
            r.shares = o.has("shares") ? o.get("shares").getAsInt() : 0;
            r.likes = o.has("likes") ? o.get("likes").getAsInt() : 0;
            r.teacherScore = o.has("teacherScore") ? s(o, "teacherScore") : null;
            if ("3".equals(r.type)) {
                r.fileUrl = API + "page&kind=file&id=" + r.fileId;
            } else {
                // Seed audio is a real short WAV in the OSS bucket, as an upload would leave it.
                Blob b = new Blob();
                b.bytes = Media.wav(r.fileId.hashCode());
                b.contentType = "audio/wav";
                b.modified = r.time;
                objects.put(OSS_BUCKET + "/" + r.fileId + ".wav", b);
                r.fileUrl = "http://" + OSS_HOST + "/" + r.fileId + ".wav";
            }
            recordings.put(r.fileId, r);
        }
        for (JsonElement e : seed.getAsJsonArray("favourites")) {
            JsonObject o = e.getAsJsonObject();
            favouritesOf(s(o, "uid")).add(s(o, "fileId"));
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = s(o, "id"); c.fileId = s(o, "fileId"); c.uid = s(o, "uid");
            c.pid = o.has("pid") ? s(o, "pid") : ""; c.content = s(o, "content"); c.time = time(s(o, "time"));
            comments.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("links")) {
            JsonObject o = e.getAsJsonObject();
            Link l = new Link();
            l.teacher = s(o, "teacher"); l.student = s(o, "student"); l.type = s(o, "type");
            l.content = s(o, "content"); l.note = s(o, "note"); l.grade = s(o, "grade"); l.time = time(s(o, "time"));
            links.add(l);
        }
        for (JsonElement e : seed.getAsJsonArray("sheets")) {
            JsonObject o = e.getAsJsonObject();
            Sheet sh = new Sheet();
            sh.id = s(o, "id"); sh.name = s(o, "name"); sh.initial = s(o, "initial"); sh.author = s(o, "author");
            sh.cate = s(o, "cate"); sh.intro = s(o, "intro"); sh.content = s(o, "content");
            sh.price = o.get("price").getAsInt(); sh.owner = o.has("owner") ? s(o, "owner") : null;
            int pages = o.get("pages").getAsInt();
            for (int i = 1; i <= pages; i++) sh.pics.add(IMG + "sheet-" + sh.id + "-" + i + ".png");
            sheets.put(sh.id, sh);
        }
        for (JsonElement e : seed.getAsJsonArray("matches")) {
            JsonObject o = e.getAsJsonObject();
            Match m = new Match();
            m.id = s(o, "id"); m.name = s(o, "name"); m.song = s(o, "song"); m.invite = s(o, "invite");
            m.style = s(o, "style"); m.fileType = s(o, "fileType");
            m.start = time(s(o, "start")); m.end = time(s(o, "end"));
            if (o.has("ranks")) for (Map.Entry<String, JsonElement> r : o.getAsJsonObject("ranks").entrySet())
                m.ranks.put(r.getKey(), r.getValue().getAsString());
            matches.put(m.id, m);
        }
        for (JsonElement e : seed.getAsJsonArray("signups")) {
            JsonObject o = e.getAsJsonObject();
            Signup su = new Signup();
            su.matchId = s(o, "match"); su.uid = s(o, "uid"); su.userName = s(o, "userName");
            su.song = s(o, "song"); su.state = s(o, "state");
            signups.add(su);
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject o = e.getAsJsonObject();
            Product pr = new Product();
            pr.id = s(o, "id"); pr.name = s(o, "name"); pr.desc = s(o, "desc"); pr.cate = s(o, "cate");
            pr.url = s(o, "url"); pr.pic = IMG + "product-" + pr.id + ".png";
            products.put(pr.id, pr);
        }
        JsonObject n = seed.getAsJsonObject("notices");
        int i = 0;
        for (JsonElement e : n.getAsJsonArray("banners")) banners.add(notice(e.getAsJsonObject(), "banner", ++i));
        i = 0;
        for (JsonElement e : n.getAsJsonArray("items")) notices.add(notice(e.getAsJsonObject(), "notice", ++i));
    }

    private Notice notice(JsonObject o, String kind, int index) {
        Notice no = new Notice();
        no.title = s(o, "title");
        no.type = o.has("type") ? o.get("type").getAsInt() : 1;
        no.goType = o.has("goType") ? o.get("goType").getAsInt() : 6;
        no.pic = IMG + kind + "-" + index + ".png";
        no.url = API + "page&kind=" + kind + "&id=" + index;
        no.fileUrl = no.type == 2 ? "http://share.example/media/" + kind + "-" + index + ".wav" : "";
        return no;
    }

    Set<String> favouritesOf(String uid) {
        Set<String> f = favourites.get(uid);
        if (f == null) favourites.put(uid, f = new LinkedHashSet<String>());
        return f;
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o.has(k) ? o.getAsJsonArray(k) : new JsonArray();
    }

    // ---------------------------------------------------------------- time

    /** Seed times: "today-2 19:30", "today+20", or "yyyy-MM-dd HH:mm". */
    static long time(String text) {
        if (text == null || text.isEmpty()) return System.currentTimeMillis();
        String t = text.trim();
        try {
            if (t.startsWith("today")) {
                String[] parts = t.substring(5).trim().split(" ");
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
                String days = parts[0];
                String clock = parts.length > 1 ? parts[1] : "";
                if (days.contains(":")) { clock = days; days = ""; }
                if (!days.isEmpty()) c.add(Calendar.DATE, Integer.parseInt(days.replace("+", "")));
                if (!clock.isEmpty()) {
                    String[] hm = clock.split(":");
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                    c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                }
                return c.getTimeInMillis();
            }
            return new SimpleDateFormat(t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(t).getTime();
        } catch (ParseException | RuntimeException e) {
            throw new IllegalArgumentException("bad seed time: " + text, e);
        }
    }

    static String fmt(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(time);
    }
}
