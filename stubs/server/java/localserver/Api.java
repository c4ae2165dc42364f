// Stand-in for the app's backend, which can't be had: the index.php?r=api/<route> routes. Every
// answer is HTTP 200 with JSON {"state":…, "message":…, "data":…}; failures are told by state, with
// the codes each caller in the app reads (3 = not logged in). A few routes that the app opens in a
// WebView (page, show-problem, code) answer small HTML pages instead.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import localserver.LocalServer.Part;
import localserver.LocalServer.Req;
import localserver.LocalServer.Resp;
import localserver.State.Comment;
import localserver.State.Link;
import localserver.State.Match;
import localserver.State.Recording;
import localserver.State.Sheet;
import localserver.State.Signup;
import localserver.State.User;

import static localserver.Storage.map;

final class Api {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String FILE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String MATCH_DAY = "yyyy.MM.dd";

    private final State st;

    Api(State st) { this.st = st; }

    // ---------------------------------------------------------------- answers

    static Resp json(Object body) {
        return Resp.bytes(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Resp status(int state, String message) { return json(map("state", state, "message", message)); }

    static Resp status(int state, String message, Object data) {
        return json(map("state", state, "message", message, "data", data));
    }

    private static Resp notLoggedIn() { return status(3, "用户未登录"); }

    private static Resp html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
        return Resp.bytes(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- routing

    Resp handle(String route, Req r) throws Exception {
        User me = st.userByToken(r.p("token"));
        switch (route) {
            // -------- account
            case "send-code": return sendCode(r);
            case "login": return login(r);
            case "weixin-login": return me == null ? notLoggedIn() : weixinLogin(me, r);
            case "bin-login": return me == null ? notLoggedIn() : bindPhone(me, r.p("phone"));
            case "yi-login": return yiLogin(r);
            case "up-user": return me == null ? notLoggedIn() : upUser(me, r);
            case "up-pic": return me == null ? notLoggedIn() : upPic(me, r);
            case "score": return me == null ? notLoggedIn() : score(me);
            case "post-register": return youbeiRegister(r);
            case "version": return version(r);
            case "notice": return notice(r);
            case "problem": return me == null ? notLoggedIn() : problem(me, r);
            // -------- recordings
            case "up-succeed": return me == null ? notLoggedIn() : upSucceed(me, r);
            case "me": return me == null ? notLoggedIn() : myFiles(me);
            case "rename": return me == null ? notLoggedIn() : rename(me, r);
            case "drop-list": return me == null ? notLoggedIn() : dropList(me, r);
            case "share_state": return shareState(r);
            case "collect": return collect(r.p("id"));
            case "add-collect": return addCollect(r.p("uid"), r.p("file_id"));
            case "delete-collect": return deleteCollect(r.p("uid"), r.p("file_id"));
            case "comment": return me == null ? notLoggedIn() : comments(r.p("file_id"));
            case "add-comment": return me == null ? notLoggedIn() : addComment(me, r);
            case "delete-comment": return me == null ? notLoggedIn() : deleteComment(me, r.p("id"));
            // -------- teachers and students
            case "search-teacher": return me == null ? notLoggedIn() : searchTeacher(me, r.p("name").trim());
            case "follow-teacher": return me == null ? notLoggedIn() : followTeacher(me, r);
            case "delete-teacher": return me == null ? notLoggedIn() : deleteTeacher(me, r.p("teacher_id"));
            case "me-student": return me == null ? notLoggedIn() : myStudents(me);
            case "new-student": return me == null ? notLoggedIn() : newStudents(me);
            case "student-authen": return me == null ? notLoggedIn() : studentAuthen(me, r);
            case "follow-state": return me == null ? notLoggedIn() : followState(me, r.p("state"));
            case "save-name": return me == null ? notLoggedIn() : saveName(me, r);
            case "delete-student": return me == null ? notLoggedIn() : deleteStudent(me, r.p("student_id"));
            case "practice-list": return me == null ? notLoggedIn() : practiceList(me, r.p("student_id"));
            case "student-avg": return me == null ? notLoggedIn() : studentAvg(me);
            case "score-list": return me == null ? notLoggedIn() : scoreList(me, r.p("student_id"), r.p("time"));
            case "teacher-score": return me == null ? notLoggedIn() : teacherScore(me, r);
            // -------- sheet music and points
            case "music-search": return sheetList(search(r.p("music_name").trim()), "没有找到相关曲谱");
            case "music-me": return me == null ? notLoggedIn() : sheetList(mySheets(me), "您还没有曲谱");
            case "music-upload": return me == null ? notLoggedIn() : musicUpload(me, r);
            case "clean-score": return me == null ? notLoggedIn() : cleanScore(me, r);
            case "details": return me == null ? notLoggedIn() : details(me, r);
            // -------- store
            case "shop": return me == null ? notLoggedIn() : shop();
            case "shop-stats": return shopStats(me, r);
            // -------- matches
            case "all-matches": return allMatches(r.p("user_id"));
            case "my-match-rank": return matchRanks(r.p("user_id"));
            case "join-match": return joinMatch(r);
            case "my-match": return r.has("match_id") || r.has("file_url") ? submitWork(r) : myMatches(r.p("user_id"));
            // -------- pages opened in a WebView
            case "page": return page(r);
            case "show-problem": return showProblem(r.p("token"));
            case "code": return html("关注老师", "<p><a href=\"zithernote://teacher?teacherid=" + esc(r.p("teacherid"))
                    + "&amp;name=" + esc(java.net.URLEncoder.encode(r.p("name"), "UTF-8")) + "\">在古筝笔记中关注 "
                    + esc(r.p("name")) + "</a></p>");
            default: return status(0, "未知接口: " + route);
        }
    }

    // ---------------------------------------------------------------- account

    private static boolean isMobile(String m) { return m != null && m.matches("1\\d{10}"); }

    private Resp sendCode(Req r) {
        String mobile = r.p("mobile").trim();
        if (!isMobile(mobile)) return status(0, "手机号格式不正确");
        int code = 100000 + st.randomInt(900000);
        st.codes.put(mobile, code);
        return status(1, "验证码已发送", code);
    }

    private Map<String, Object> userInfo(User u) {
        return map("uid", u.uid, "token", u.token, "name", u.name, "pic", u.pic, "logType", "1", "mobile", u.mobile,
                "identity", u.identity, "province", u.province, "city", u.city, "info", u.info);
    }

    /** Phone + SMS code; the first login makes the user, with identity "" until it is chosen. */
    private Resp login(Req r) {
        String mobile = r.p("mobile").trim(), code = r.p("code").trim();
        if (!isMobile(mobile)) return status(0, "手机号格式不正确");
        Integer sent = st.codes.get(mobile);
        if (sent == null || !String.valueOf(sent).equals(code)) return status(0, "验证码错误");
        st.codes.remove(mobile);
        User u = st.userByMobile(mobile);
        boolean first = u == null;
        if (first) u = st.newUser(mobile);
        if (!r.p("identity").isEmpty()) u.identity = r.p("identity");
        if (!r.p("province").isEmpty()) u.province = r.p("province");
        if (!r.p("city").isEmpty()) u.city = r.p("city");
        st.issueToken(u);
        return status(1, first ? "注册成功" : "登录成功", map("user_info", userInfo(u)));
    }

    private Resp weixinLogin(User me, Req r) {
        String phone = r.p("phone").trim();
        if (!phone.isEmpty()) {
            Resp bound = bindPhone(me, phone);
            if (!me.mobile.equals(phone)) return bound;
        }
        return me.mobile.isEmpty() ? status(1, "未绑定手机号") : status(2, me.mobile);
    }

    private Resp bindPhone(User me, String phone) {
        phone = phone.trim();
        if (!isMobile(phone)) return status(0, "手机号格式不正确");
        User other = st.userByMobile(phone);
        if (other != null && other != me) return status(2, "该手机号已绑定其他账号");
        me.mobile = phone;
        return status(1, "绑定成功");
    }

    private Resp yiLogin(Req r) {
        User u = st.user(r.p("gzid"));
        String partner = r.p("yiid").trim();
        if (u == null) return status(0, "用户不存在");
        if (partner.isEmpty() || partner.equals("null")) return status(0, "缺少合作方账号");
        if (partner.equals(u.partnerId)) return status(2, "已绑定", map("user_info", userInfo(u)));
        for (User o : st.users.values())
            if (o != u && partner.equals(o.partnerId)) return status(4, "该合作方账号已绑定其他用户");
        u.partnerId = partner;
        return status(1, "绑定成功", map("user_info", userInfo(u)));
    }

    private Resp upUser(User me, Req r) {
        String nick = r.p("nick_name").trim();
        if (nick.isEmpty()) return status(0, "昵称不能为空");
        User other = st.userByName(nick);
        if (other != null && other != me) return status(0, "该昵称已被使用");
        me.name = nick;
        if (r.has("profession")) me.identity = r.p("profession");
        if (r.has("province")) me.province = r.p("province");
        if (r.has("area")) me.city = r.p("area");
        return status(1, "修改成功");
    }

    private Resp upPic(User me, Req r) {
        Part pic = r.files.get("pic");
        if (pic == null || pic.bytes.length == 0) return status(0, "请选择图片");
        String name = "avatar-" + me.uid + "-" + st.newId() + ".jpg";
        st.uploads.put(name, blob(pic));
        me.pic = "http://share.example/upload/" + name;
        return status(1, "头像上传成功", me.pic);
    }

    private State.Blob blob(Part p) {
        State.Blob b = new State.Blob();
        b.bytes = p.bytes;
        b.contentType = p.contentType;
        b.modified = System.currentTimeMillis();
        return b;
    }

    /** Points: one entry with the running total, and the history oldest first. */
    private Resp score(User me) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (State.PointEntry e : me.history) {
            boolean gain = e.delta >= 0;
            rows.add(map("details_id", e.id, "score_id", "I" + me.uid, "user_id", me.uid,
                    "insert_integrel", gain ? String.valueOf(e.delta) : "0", "clean_integrel", gain ? "0" : String.valueOf(-e.delta),
                    "insert_reason", gain ? e.reason : null, "clean_reason", gain ? null : e.reason,
                    "create_time", State.fmt(e.time, "yyyy-MM-dd HH-mm-ss")));
        }
        int now = me.points();
        int last = me.history.isEmpty() ? 0 : now - me.history.get(me.history.size() - 1).delta;
        int initial = me.history.isEmpty() ? 0 : me.history.get(0).delta;
        return status(1, "ok", list(map("inter_id", "I" + me.uid, "initial", String.valueOf(initial),
                "now_integrel", String.valueOf(now), "last_integrel", String.valueOf(last), "uid", me.uid, "Score", rows)));
    }

    private Resp youbeiRegister(Req r) {
        String phone = r.p("Phone").trim();
        String pwd;
        try {
            pwd = new String(Base64.getMimeDecoder().decode(r.p("pwd").trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            pwd = "";
        }
        if (!isMobile(phone)) return json(map("state", 0, "IsSuccess", false, "message", "手机号格式不正确"));
        if (pwd.length() < 6) return json(map("state", 0, "IsSuccess", false, "message", "密码至少6位"));
        if (st.youbei.containsKey(phone)) return json(map("state", 0, "IsSuccess", false, "message", "该手机号已注册优贝账号"));
        st.youbei.put(phone, pwd);
        return json(map("state", 1, "IsSuccess", true, "message", "注册成功"));
    }

    private Resp version(Req r) {
        int sent;
        try {
            sent = Integer.parseInt(r.p("version").trim());
        } catch (NumberFormatException e) {
            sent = 0;
        }
        if (sent >= st.versionCode) return status(0, "已是最新版本");
        return status(1, "发现新版本", map("version_desc", String.valueOf(st.versionCode), "version_code", st.versionName,
                "title", st.versionTitle, "url", st.versionUrl));
    }

    private Resp notice(Req r) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.p("currentPage")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int size = 20, from = (page - 1) * size;
        if (page > 1 && from >= st.notices.size()) return status(0, "没有更多内容了");
        List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
        for (State.Notice n : st.banners) pics.add(map("pic", n.pic, "url", n.url, "title", n.title));
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (State.Notice n : st.notices.subList(from, Math.min(st.notices.size(), from + size)))
            result.add(map("type", n.type, "go_type", n.goType, "title", n.title, "pic", n.pic, "url", n.url, "file_url", n.fileUrl));
        return json(map("state", 1, "message", "ok", "id", st.notices.size(), "data", map("pic", pics, "result", result)));
    }

    private Resp problem(User me, Req r) {
        String content = r.p("content").trim();
        if (content.isEmpty()) return status(0, "请填写反馈内容");
        st.feedback.add(me.uid + ": " + content);
        return status(1, "感谢您的反馈");
    }

    // ---------------------------------------------------------------- recordings

    private static String shareUrl(String fileId) { return State.API + "page&kind=file&id=" + fileId; }

    private Resp upSucceed(User me, Req r) {
        String fileId = r.p("file_id").trim(), type = r.p("file_type").trim(), url = r.p("file_url").trim();
        if (fileId.isEmpty()) return status(0, "缺少作品编号");
        if (!type.equals("2") && !type.equals("3")) return status(0, "作品类型不正确");
        if (url.isEmpty()) return status(0, "缺少文件地址");
        String key = Storage.ossKey(url);
        if (key != null && !st.objects.containsKey(key)) return status(0, "文件未上传完成");
        Recording rec = st.recordings.get(fileId);
        if (rec != null && !rec.uid.equals(me.uid)) return status(0, "作品编号已被占用");
        boolean fresh = rec == null;
        if (fresh) {
            rec = new Recording();
            rec.fileId = fileId;
            rec.uid = me.uid;
            st.recordings.put(fileId, rec);
        }
        rec.type = type;
        rec.fileUrl = url;
        rec.name = r.p("file_zw_name").trim().isEmpty() ? fileId : r.p("file_zw_name").trim();
        rec.remark = r.p("remark");
        rec.time = parseTime(r.p("file_time"));
        if (fresh) st.addPoints(me, st.uploadPoints, "上传作品《" + rec.name + "》", System.currentTimeMillis());
        return status(1, "上传成功", map("file_id", fileId, "share_url", shareUrl(fileId)));
    }

    private static long parseTime(String t) {
        t = t.trim();
        try {
            if (t.matches("\\d{10,13}")) return t.length() == 10 ? Long.parseLong(t) * 1000 : Long.parseLong(t);
            return new SimpleDateFormat(FILE_TIME).parse(t).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    private Map<String, Object> cloudFile(Recording f) {
        String count = String.valueOf(st.comments(f.fileId).size());
        return map("user_id", f.uid, "file_id", f.fileId, "file_zw_name", f.name, "file_type", f.type,
                "file_time", State.fmt(f.time, FILE_TIME), "share_url", shareUrl(f.fileId), "file_url", f.fileUrl,
                "file_download_url", f.fileUrl, "remark", f.remark, "state", f.shareable ? "1" : "0",
                "share_count", String.valueOf(f.shares), "collect_count", String.valueOf(st.collectCount(f.fileId)),
                "like_count", String.valueOf(f.likes), "comment_count", count, "audio_flag", "3".equals(f.type) ? ".mp4" : ".wav");
    }

    private Resp myFiles(User me) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Recording f : st.recordings(me.uid)) rows.add(cloudFile(f));
        return status(1, "ok", map("list", rows));
    }

    private Resp rename(User me, Req r) {
        Recording f = st.recordings.get(r.p("name"));
        if (f == null || !f.uid.equals(me.uid)) return status(0, "作品不存在");
        String name = r.p("zw_name").trim();
        if (name.isEmpty()) return status(0, "名称不能为空");
        f.name = name;
        if (r.has("remark")) f.remark = r.p("remark");
        return status(1, "修改成功");
    }

    /** F list = JSON array of {file id, type}; any key holding "id" is taken as the file id. */
    private Resp dropList(User me, Req r) {
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(r.p("list"));
        } catch (RuntimeException e) {
            return status(0, "参数格式不正确");
        }
        if (!parsed.isJsonArray()) return status(0, "参数格式不正确");
        int deleted = 0;
        for (JsonElement e : parsed.getAsJsonArray()) {
            String id = null;
            if (e.isJsonPrimitive()) id = e.getAsString();
            else if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("file_id")) id = o.get("file_id").getAsString();
                else for (Map.Entry<String, JsonElement> kv : o.entrySet())
                    if (kv.getKey().toLowerCase(Locale.ROOT).contains("id") && kv.getValue().isJsonPrimitive()) id = kv.getValue().getAsString();
            }
            Recording f = id == null ? null : st.recordings.get(id);
            if (f != null && f.uid.equals(me.uid)) {
                st.removeRecording(f);
                deleted++;
            }
        }
        return status(1, "已删除" + deleted + "个作品");
    }

    private Resp shareState(Req r) {
        Recording f = st.recordings.get(r.p("id"));
        if (f == null) return status(0, "作品不存在");
        f.shareable = "1".equals(r.p("state"));
        return status(1, f.shareable ? "已开启分享" : "已关闭分享");
    }

    private Resp collect(String uid) {
        if (st.user(uid) == null) return status(0, "用户不存在");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String id : st.favourites(uid)) {
            Recording f = st.recordings.get(id);
            if (f == null) continue;
            User owner = st.user(f.uid);
            rows.add(map("file_id", f.fileId, "file_zw_name", f.name, "file_time", State.fmt(f.time, FILE_TIME),
                    "file_type", Integer.parseInt(f.type), "pic", "3".equals(f.type) ? State.IMG + "thumb-" + f.fileId + ".png" : "",
                    "head", owner == null ? "" : owner.pic, "name", owner == null ? "" : owner.name, "share_url", shareUrl(f.fileId)));
        }
        return status(1, "ok", rows);
    }

    private Resp addCollect(String uid, String fileId) {
        if (st.user(uid) == null) return status(0, "用户不存在");
        if (st.recordings.get(fileId) == null) return status(0, "作品不存在");
        return st.favouritesOf(uid).add(fileId) ? status(1, "收藏成功") : status(0, "已收藏该作品");
    }

    private Resp deleteCollect(String uid, String fileId) {
        if (st.user(uid) == null) return status(0, "用户不存在");
        return st.favouritesOf(uid).remove(fileId) ? status(1, "删除收藏成功") : status(0, "未收藏该作品");
    }

    private Map<String, Object> cmt(Comment c) {
        User u = st.user(c.uid);
        return map("id", c.id, "file_id", c.fileId, "pic", u == null ? "" : u.pic, "name", u == null ? "" : u.name,
                "content", c.content, "create_time", String.valueOf(c.time / 1000));
    }

    private Resp comments(String fileId) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Comment> all = st.comments(fileId);
        for (Comment top : all) {
            if (!top.pid.isEmpty()) continue;
            List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
            for (Comment c : all) if (c.pid.equals(top.id)) child.add(cmt(c));
            Map<String, Object> row = cmt(top);
            row.put("child", child);
            rows.add(row);
        }
        Collections.reverse(rows);
        return rows.isEmpty() ? status(0, "暂时没有评论") : status(1, "ok", rows);
    }

    private Resp addComment(User me, Req r) {
        String fileId = r.p("file_id"), text = r.p("comment").trim(), pid = r.p("pid").trim();
        if (st.recordings.get(fileId) == null) return status(0, "作品不存在");
        if (text.isEmpty()) return status(0, "评论内容不能为空");
        if (pid.equals("0") || pid.equals("null")) pid = "";
        if (!pid.isEmpty()) {
            Comment parent = st.comments.get(pid);
            if (parent == null || !parent.fileId.equals(fileId)) return status(0, "回复的评论不存在");
            pid = parent.pid.isEmpty() ? parent.id : parent.pid;
        }
        Comment c = new Comment();
        c.id = st.newId();
        c.fileId = fileId;
        c.uid = me.uid;
        c.pid = pid;
        c.content = text;
        c.time = System.currentTimeMillis();
        st.comments.put(c.id, c);
        return status(1, "评论成功");
    }

    private Resp deleteComment(User me, String id) {
        Comment c = st.comments.get(id);
        if (c == null) return status(0, "评论不存在");
        Recording f = st.recordings.get(c.fileId);
        if (!c.uid.equals(me.uid) && (f == null || !f.uid.equals(me.uid))) return status(0, "无权删除该评论");
        st.comments.remove(id);
        List<String> replies = new ArrayList<String>();
        for (Comment o : st.comments.values()) if (o.pid.equals(id)) replies.add(o.id);
        for (String rid : replies) st.comments.remove(rid);
        return status(1, "删除成功");
    }

    // ---------------------------------------------------------------- teachers and students

    private String studentName(Link l) {
        User s = st.user(l.student);
        return !l.note.isEmpty() ? l.note : s == null ? "" : s.name;
    }

    private Resp searchTeacher(User me, String name) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (name.isEmpty()) {
            for (Link l : st.links) {
                if (!l.student.equals(me.uid)) continue;
                User t = st.user(l.teacher);
                rows.add(map("teacher_user_id", l.teacher, "teacher_nick_name", t == null ? "" : t.name,
                        "student_type", l.type, "USER_PIC_STR", t == null ? "" : t.pic));
            }
            return status(1, "ok", rows);
        }
        for (User t : st.users.values())
            if (t != me && "老师".equals(t.identity) && t.name.contains(name))
                rows.add(map("USER_ID", t.uid, "NICK_NAME", t.name, "USER_PIC_STR", t.pic));
        return rows.isEmpty() ? status(0, "没有找到该老师") : status(2, "ok", rows);
    }

    private Resp followTeacher(User me, Req r) {
        User t = st.user(r.p("teacher_id"));
        if (t == null) t = st.userByName(r.p("name"));
        if (t == null || !"老师".equals(t.identity)) return status(0, "老师不存在");
        if (t == me) return status(0, "不可关注自己");
        Link l = st.link(t.uid, me.uid);
        if (l != null && !"2".equals(l.type)) return status(0, "已关注该老师");
        if (l == null) {
            l = new Link();
            l.teacher = t.uid;
            l.student = me.uid;
            st.links.add(l);
        }
        l.type = "1".equals(t.followMode) ? "1" : "2".equals(t.followMode) ? "2" : "0";
        l.content = r.p("student_content");
        l.time = System.currentTimeMillis();
        return status(1, l.type.equals("1") ? "关注成功" : l.type.equals("2") ? "老师暂不接受关注" : "已发送请求，等待老师审核");
    }

    private Resp deleteTeacher(User me, String teacherId) {
        Link l = st.link(teacherId, me.uid);
        if (l == null) return status(0, "未关注该老师");
        st.links.remove(l);
        return status(1, "删除成功");
    }

    private Link approved(User teacher, String studentId) {
        Link l = st.link(teacher.uid, studentId);
        return l != null && "1".equals(l.type) ? l : null;
    }

    private Resp myStudents(User me) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Link l : st.links) {
            if (!l.teacher.equals(me.uid) || !"1".equals(l.type)) continue;
            User s = st.user(l.student);
            rows.add(map("student_user_id", l.student, "student_user_name", studentName(l),
                    "create_time", State.fmt(l.time, "yyyy-MM-dd"), "student_grade", l.grade, "USER_PIC_STR", s == null ? "" : s.pic));
        }
        return rows.isEmpty() ? status(1, "您还未添加学生") : status(2, "ok", rows);
    }

    private Resp newStudents(User me) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Link l : st.links) {
            if (!l.teacher.equals(me.uid)) continue;
            User s = st.user(l.student);
            rows.add(0, map("student_user_id", l.student, "student_type", l.type, "student_content", l.content,
                    "student_user_name", s == null ? "" : s.name, "USER_PIC_STR", s == null ? "" : s.pic));
        }
        return status(1, "ok", rows);
    }

    private Resp studentAuthen(User me, Req r) {
        String type = r.p("type");
        if (!type.equals("1") && !type.equals("2")) return status(0, "参数错误");
        Link found = null;
        for (Link l : st.links) {
            User s = st.user(l.student);
            if (l.teacher.equals(me.uid) && s != null && s.name.equals(r.p("name")) && (found == null || "0".equals(l.type)))
                found = l;
        }
        if (found == null) return status(0, "没有该学生的请求");
        found.type = type;
        found.time = System.currentTimeMillis();
        return status(Integer.parseInt(type), type.equals("1") ? "已通过" : "已拒绝");
    }

    private Resp followState(User me, String state) {
        if (state.equals("3")) return status(2, "ok", map("USER_TYPE", me.followMode));
        if (!state.equals("0") && !state.equals("1") && !state.equals("2")) return status(0, "参数错误");
        me.followMode = state;
        return status(1, "设置成功", map("USER_TYPE", state));
    }

    private Resp saveName(User me, Req r) {
        Link l = approved(me, r.p("student_id"));
        if (l == null) return status(0, "该学生不存在");
        l.note = r.p("name").trim();
        l.grade = r.p("grade").trim();
        return status(1, "保存成功");
    }

    private Resp deleteStudent(User me, String studentId) {
        Link l = st.link(me.uid, studentId);
        if (l == null) return status(0, "该学生不存在");
        st.links.remove(l);
        return status(1, "删除成功");
    }

    private Map<String, Object> audioRow(Recording f) {
        return map("USER_ID", f.uid, "AUDIO_ID", f.fileId, "AUDIO_TIME", State.fmt(f.time, FILE_TIME), "STATUS", f.shareable ? "1" : "0",
                "AUDIO_ZW_NAME", f.name, "type", f.type, "AUDIO_URL", f.fileUrl, "remark", f.remark == null ? "" : f.remark,
                "share_state", f.shareable ? "1" : "0", "url", shareUrl(f.fileId));
    }

    private Resp practiceList(User me, String studentId) {
        if (approved(me, studentId) == null) return status(0, "该用户不是您的学生");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Recording f : st.recordings(studentId)) {
            Map<String, Object> row = audioRow(f);
            row.put("AUDIO_LOG_STR", "");
            row.put("AUDIO_TYPE", "3".equals(f.type) ? "mp4" : "wav");
            row.put("SHARECOUNT", String.valueOf(f.shares));
            row.put("collect_count", String.valueOf(st.collectCount(f.fileId)));
            row.put("like_count", String.valueOf(f.likes));
            rows.add(row);
        }
        return status(1, "ok", rows);
    }

    /** Per approved student: graded average over the last 7 days, and per day with practice. */
    private Resp studentAvg(User me) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -6);
        long since = c.getTimeInMillis();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Link l : st.links) {
            if (!l.teacher.equals(me.uid) || !"1".equals(l.type)) continue;
            TreeMap<String, double[]> days = new TreeMap<String, double[]>();
            double sum = 0;
            int n = 0;
            for (Recording f : st.recordings(l.student)) {
                if (f.time < since) continue;
                double[] d = days.get(State.fmt(f.time, "yyyy-MM-dd"));
                if (d == null) days.put(State.fmt(f.time, "yyyy-MM-dd"), d = new double[2]);
                if (f.teacherScore != null) {
                    double s = Double.parseDouble(f.teacherScore);
                    d[0] += s; d[1]++; sum += s; n++;
                }
            }
            List<Map<String, Object>> seven = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, double[]> d : days.entrySet())
                seven.add(map("date", d.getKey(), "avr_date", round(d.getValue()[1] == 0 ? 0 : d.getValue()[0] / d.getValue()[1])));
            rows.add(map("student_id", l.student, "name", studentName(l), "avr", round(n == 0 ? 0 : sum / n), "sevendays", seven));
        }
        return status(1, "ok", rows);
    }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    private Resp scoreList(User me, String studentId, String day) {
        if (approved(me, studentId) == null) return status(0, "该用户不是您的学生");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Recording f : st.recordings(studentId)) {
            if (!State.fmt(f.time, "yyyy-MM-dd").equals(day)) continue;
            Map<String, Object> row = audioRow(f);
            row.put("student_score", f.teacherScore);
            rows.add(row);
        }
        return status(1, "ok", rows);
    }

    private Resp teacherScore(User me, Req r) {
        if (approved(me, r.p("student_id")) == null) return status(0, "该用户不是您的学生");
        String score = r.p("score").trim();
        if (!score.matches("[1-5]")) return status(0, "评分无效");
        Recording f = st.recordings.get(r.p("audio_id"));
        if (f == null || !f.uid.equals(r.p("student_id"))) return status(0, "作品不存在");
        boolean first = f.teacherScore == null;
        f.teacherScore = score;
        return first ? status(1, "评分成功") : status(2, "评分已更新");
    }

    // ---------------------------------------------------------------- sheet music and points

    private List<Sheet> search(String text) {
        List<Sheet> out = new ArrayList<Sheet>();
        String t = text.toLowerCase(Locale.ROOT);
        for (Sheet s : st.sheets.values()) if (s.name.toLowerCase(Locale.ROOT).contains(t)) out.add(s);
        return out;
    }

    private List<Sheet> mySheets(User me) {
        List<Sheet> out = new ArrayList<Sheet>();
        for (Sheet s : st.sheets.values()) if (me.ownedScores.contains(s.id) || me.uid.equals(s.owner)) out.add(s);
        return out;
    }

    /**
     * OpemList: {state, message, songData:[{"<initial>":[{"<name>":[{ID, MUSIC_NAME, MUSIC_CATE, TOTAL}]}]}]}, one map per
     * initial letter (A–Z, then "#"), one map per name inside it, scores sharing a name in one list.
     */
    private Resp sheetList(List<Sheet> sheets, String emptyMessage) {
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(sheets, new Comparator<Sheet>() {
            public int compare(Sheet a, Sheet b) {
                int c = letterOrder(a.initial).compareTo(letterOrder(b.initial));
                return c != 0 ? c : collator.compare(a.name, b.name);
            }
        });
        Map<String, Map<String, List<Map<String, Object>>>> byLetter = new LinkedHashMap<String, Map<String, List<Map<String, Object>>>>();
        for (Sheet s : sheets) {
            Map<String, List<Map<String, Object>>> byName = byLetter.get(s.initial);
            if (byName == null) byLetter.put(s.initial, byName = new LinkedHashMap<String, List<Map<String, Object>>>());
            List<Map<String, Object>> same = byName.get(s.name);
            if (same == null) byName.put(s.name, same = new ArrayList<Map<String, Object>>());
            same.add(map("ID", s.id, "MUSIC_NAME", s.name, "MUSIC_CATE", s.cate, "TOTAL", String.valueOf(s.pics.size())));
        }
        List<Map<String, Object>> songData = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Map<String, List<Map<String, Object>>>> letter : byLetter.entrySet()) {
            List<Map<String, Object>> names = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, List<Map<String, Object>>> name : letter.getValue().entrySet())
                names.add(map(name.getKey(), name.getValue()));
            songData.add(map(letter.getKey(), names));
        }
        return json(map("state", sheets.isEmpty() ? 0 : 1, "message", sheets.isEmpty() ? emptyMessage : "ok", "songData", songData));
    }

    private static String letterOrder(String initial) { return "#".equals(initial) ? "~" : initial; }

    private Resp musicUpload(User me, Req r) {
        String name = r.p("music_name").trim();
        if (name.isEmpty()) return status(0, "请填写曲谱名称");
        TreeMap<Integer, Part> pics = new TreeMap<Integer, Part>();
        for (Map.Entry<String, Part> f : r.files.entrySet())
            if (f.getKey().matches("pic\\d+") && f.getValue().bytes.length > 0)
                pics.put(Integer.parseInt(f.getKey().substring(3)), f.getValue());
        if (pics.isEmpty()) return status(0, "请上传曲谱图片");
        Sheet s = new Sheet();
        s.id = st.newId();
        s.name = name;
        char c = Character.toUpperCase(name.charAt(0));
        s.initial = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
        s.author = me.name;
        s.cate = "用户上传";
        s.intro = r.p("music_intro");
        s.content = "";
        s.owner = me.uid;
        s.price = 25;
        for (Map.Entry<Integer, Part> p : pics.entrySet()) {
            String file = "sheet-" + s.id + "-" + p.getKey() + ".jpg";
            st.uploads.put(file, blob(p.getValue()));
            s.pics.add("http://share.example/upload/" + file);
        }
        st.sheets.put(s.id, s);
        me.ownedScores.add(s.id);
        return status(1, "上传成功", map("music_id", s.id));
    }

    /**
     * type 0 (view a score): 2 owned, 1 enough points (details will take them), 0 not enough,
     * 3 unknown score. type 2/3 (record audio/video): 5 and the cost is taken, else 0.
     */
    private Resp cleanScore(User me, Req r) {
        String type = r.p("type");
        if (type.equals("0")) {
            Sheet s = st.sheets.get(r.p("music_id"));
            if (s == null) return status(3, "曲谱不存在");
            if (me.ownedScores.contains(s.id) || me.uid.equals(s.owner)) return status(2, "已拥有该曲谱", map("MUSIC_TYPE", "2"));
            if (me.points() < s.price) return status(0, "您的积分不足", map("MUSIC_TYPE", "0"));
            return status(1, "查看曲谱将消耗 " + s.price + " 积分", map("MUSIC_TYPE", "1"));
        }
        if (type.equals("2") || type.equals("3")) {
            int cost = type.equals("2") ? st.recordAudioCost : st.recordVideoCost;
            if (me.points() < cost) return status(0, "您的积分不足，无法录制");
            st.addPoints(me, -cost, type.equals("2") ? "录制音频" : "录制视频", System.currentTimeMillis());
            return status(5, "可以录制", map("MUSIC_TYPE", type));
        }
        return status(0, "参数错误");
    }

    /** Opens a score: 2 already owned, 1 bought now (points taken), 0 not enough points. */
    private Resp details(User me, Req r) {
        Sheet s = st.sheets.get(r.p("music_id"));
        if (s == null) return status(0, "曲谱不存在");
        Map<String, Object> data = map("ID", s.id, "MUSIC_NAME", s.name, "MUSIC_AUTHOR", s.author, "MUSIC_PIC", s.pics,
                "INTRODUCE", s.intro, "MUSIC_CONTENT", s.content, "URL", State.API + "page&kind=sheet");
        if (me.ownedScores.contains(s.id) || me.uid.equals(s.owner)) return status(2, "ok", data);
        if (!r.p("type").equals("1")) return status(0, "请先兑换该曲谱");
        if (me.points() < s.price) return status(0, "您的积分不足");
        st.addPoints(me, -s.price, "查看曲谱《" + s.name + "》", System.currentTimeMillis());
        me.ownedScores.add(s.id);
        return status(1, "已兑换", data);
    }

    // ---------------------------------------------------------------- store

    private Resp shop() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (State.Product p : st.products.values())
            rows.add(map("pro_id", p.id, "pro_name", p.name, "pro_pic", p.pic, "pro_desc", p.desc, "cate_name", p.cate, "url", p.url));
        return status(1, "ok", rows);
    }

    private Resp shopStats(User me, Req r) {
        String id = r.p("product_id");
        if (!st.products.containsKey(id)) return status(0, "商品不存在");
        State.Click c = new State.Click();
        c.productId = id;
        c.uid = me == null ? "" : me.uid;
        c.time = r.p("createtime").isEmpty() ? State.fmt(System.currentTimeMillis(), FILE_TIME) : r.p("createtime");
        st.clicks.add(c);
        return status(1, "ok", map("product_id", id, "clicks", st.clickCount(id)));
    }

    // ---------------------------------------------------------------- matches

    private Resp allMatches(String uid) {
        if (st.user(uid) == null) return status(0, "用户不存在");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Match m : st.matches.values()) {
            Signup s = st.signup(m.id, uid);
            String message = m.ended(now) ? null : s != null ? s.state : now < m.start ? "1" : "2";
            rows.add(map("match_id", m.id, "name", m.name, "start_time", State.fmt(m.start, MATCH_DAY),
                    "end_time", State.fmt(m.end, MATCH_DAY), "rule", State.API + "page&kind=match&id=" + m.id, "song", m.song,
                    "user_name", s == null || m.ended(now) ? null : s.userName, "message", message,
                    "invite_code", m.invite.isEmpty() ? "0" : m.invite));
        }
        return status(1, "ok", rows);
    }

    private Resp matchRanks(String uid) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        long now = System.currentTimeMillis();
        for (Match m : st.matches.values())
            if (m.ended(now) && m.ranks.containsKey(uid))
                rows.add(map("match_id", m.id, "match_name", m.name, "rank", m.ranks.get(uid)));
        return rows.isEmpty() ? status(0, "暂无比赛排名") : status(1, "ok", rows);
    }

    private Resp joinMatch(Req r) {
        String uid = r.p("user_id");
        Match m = st.match(r.p("match_id"));
        if (st.user(uid) == null) return status(0, "用户不存在");
        if (m == null) return status(0, "比赛不存在");
        if (m.ended(System.currentTimeMillis())) return status(0, "比赛已结束");
        if (r.p("user_name").trim().isEmpty()) return status(0, "请填写姓名");
        if (st.signup(m.id, uid) != null) return status(0, "您已报名该比赛");
        Signup s = new Signup();
        s.matchId = m.id;
        s.uid = uid;
        s.userName = r.p("user_name").trim();
        s.song = r.p("song");
        st.signups.add(s);
        return status(1, "报名成功");
    }

    private Resp myMatches(String uid) {
        if (st.user(uid) == null) return status(0, "用户不存在");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Signup s : st.signups) {
            Match m = st.match(s.matchId);
            if (!s.uid.equals(uid) || !"3".equals(s.state) || m == null || m.ended(now)) continue;
            rows.add(map("match_name", m.name, "match_start", State.fmt(m.start, MATCH_DAY), "match_end", State.fmt(m.end, MATCH_DAY),
                    "match_id", m.id, "match_style", m.style, "match_file_type", m.fileType));
        }
        return status(1, "ok", rows);
    }

    private Resp submitWork(Req r) {
        Signup s = st.signup(r.p("match_id"), r.p("user_id"));
        Match m = st.match(r.p("match_id"));
        if (s == null || m == null) return status(0, "您未报名该比赛");
        if (m.ended(System.currentTimeMillis())) return status(0, "比赛已结束");
        if (r.p("file_url").trim().isEmpty()) return status(0, "请选择作品");
        s.fileUrl = r.p("file_url").trim();
        s.state = "0";
        return status(1, "提交成功");
    }

    // ---------------------------------------------------------------- pages

    private Resp page(Req r) {
        String kind = r.p("kind"), id = r.p("id");
        if (kind.equals("file")) {
            Recording f = st.recordings.get(id);
            if (f == null) return html("作品不存在", "");
            User u = st.user(f.uid);
            return html(f.name, "<p>" + esc(u == null ? "" : u.name) + " · " + State.fmt(f.time, FILE_TIME) + "</p><p>"
                    + esc(f.remark) + "</p>" + ("3".equals(f.type) ? "<video controls src=\"" : "<audio controls src=\"")
                    + esc(f.fileUrl) + "\"></" + ("3".equals(f.type) ? "video" : "audio") + ">");
        }
        if (kind.equals("sheet")) {
            Sheet s = st.sheets.get(r.p("music_id"));
            if (s == null) return html("曲谱不存在", "");
            return html(s.name, "<p>" + esc(s.author) + "</p><p>" + esc(s.intro) + "</p><img src=\"" + esc(s.pics.get(0)) + "\">");
        }
        if (kind.equals("match")) {
            Match m = st.match(id);
            if (m == null) return html("比赛不存在", "");
            return html(m.name, "<p>比赛曲目：" + esc(m.song) + "</p><p>" + State.fmt(m.start, MATCH_DAY) + " - "
                    + State.fmt(m.end, MATCH_DAY) + "</p><p>在我的录制页面分享录制好的曲目到比赛即可提交作品。</p>");
        }
        List<State.Notice> list = kind.equals("banner") ? st.banners : st.notices;
        try {
            State.Notice n = list.get(Integer.parseInt(id) - 1);
            return html(n.title, "<img src=\"" + esc(n.pic) + "\">");
        } catch (RuntimeException e) {
            return html("内容不存在", "");
        }
    }

    private Resp showProblem(String token) {
        return html("意见反馈", "<form method=\"post\" action=\"index.php?r=api/problem&amp;token=" + esc(token)
                + "\"><textarea name=\"content\"></textarea><button type=\"submit\">提交</button></form>");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<Object>();
        Collections.addAll(l, items);
        return l;
    }
}
