// Stand-in for the app's backend, which can't be had. A small HTTP/1.1 server that the app's JVM
// reaches as a forward proxy (http.proxyHost/https.proxyHost): requests come with absolute URLs and
// are dispatched on the "r" query value, ignoring the host; CONNECT tunnels are answered with TLS
// using the keystore in localserver/ on the class path. See proxyThisJvm.
package localserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class LocalServer {

    static final String STORE_PASSWORD = "changeit";

    private final ServerSocket server;
    private final State state = new State();
    private final Api api = new Api(state);
    private final Storage storage = new Storage(state);
    private final SSLContext tls;
    private final ExecutorService pool;
    private final Set<Socket> open = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean running = true;
    private volatile boolean verbose;

    private LocalServer(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        tls = serverTls();
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "localserver");
                t.setDaemon(true);
                return t;
            }
        });
        pool.execute(new Runnable() {
            public void run() { acceptLoop(); }
        });
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free one. */
    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port);
    }

    public int port() { return server.getLocalPort(); }

    /** The server's data, for tests to read (and to set up). */
    public State state() { return state; }

    /** Back to the seed data. */
    public void reset() { state.reset(); }

    /** Request lines seen so far ("GET http://host/path?query"). */
    public List<String> requests() {
        synchronized (log) { return new ArrayList<String>(log); }
    }

    public void stop() {
        running = false;
        try { server.close(); } catch (IOException ignored) { }
        for (Socket s : open) try { s.close(); } catch (IOException ignored) { }
        pool.shutdownNow();
    }

    /**
     * Points this JVM at a server on 127.0.0.1:port: plain HTTP and CONNECT go through it as a
     * proxy, and TLS trusts its certificate (javax.net.ssl.trustStore, plus the default SSL context
     * for code that already made one). Call it before the app builds its HTTP clients.
     */
    public static void proxyThisJvm(int port) {
        String p = String.valueOf(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", p);
        try {
            setUpJdkTls();
            File trust = File.createTempFile("localserver-trust", ".p12");
            trust.deleteOnExit();
            InputStream in = LocalServer.class.getResourceAsStream("/localserver/localserver-trust.p12");
            OutputStream out = new FileOutputStream(trust);
            try { copy(in, out); } finally { in.close(); out.close(); }
            System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream kin = LocalServer.class.getResourceAsStream("/localserver/localserver-trust.p12");
            try { ks.load(kin, STORE_PASSWORD.toCharArray()); } finally { kin.close(); }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(ctx);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException("cannot set up trust for the local server", e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        LocalServer s = start(port);
        s.verbose = true;
        System.out.println("LocalServer (stand-in backend) listening on 127.0.0.1:" + s.port());
        System.out.println("Use it as the HTTP and HTTPS proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- connections

    private void acceptLoop() {
        while (running) {
            try {
                final Socket s = server.accept();
                open.add(s);
                pool.execute(new Runnable() {
                    public void run() {
                        try {
                            s.setSoTimeout(120000);
                            serve(s, s.getInputStream(), s.getOutputStream(), "http", null);
                        } catch (Exception e) {
                            if (running && (verbose || !(e instanceof IOException))) System.err.println("localserver: " + e);
                        } finally {
                            open.remove(s);
                            try { s.close(); } catch (IOException ignored) { }
                        }
                    }
                });
            } catch (IOException e) {
                if (running) System.err.println("localserver accept: " + e);
            }
        }
    }

    private void serve(Socket socket, InputStream raw, OutputStream out, String scheme, String tunnelHost) throws Exception {
        Input in = new Input(raw);
        while (running) {
            String line = in.line();
            if (line == null) return;
            if (line.isEmpty()) continue;
            String[] first = line.split(" ");
            if (first.length < 3) return;
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (String h = in.line(); h != null && !h.isEmpty(); h = in.line()) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            if (first[0].equals("CONNECT")) {
                note(line);
                String host = first[1].contains(":") ? first[1].substring(0, first[1].lastIndexOf(':')) : first[1];
                out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // The client waits for the 200 before its hello, so nothing is buffered yet; the
                // plain layering call is the one every provider has (Robolectric puts Conscrypt first).
                byte[] rest = in.leftover();
                SSLSocket ssl = (SSLSocket) (rest.length == 0
                        ? tls.getSocketFactory().createSocket(socket, host, socket.getPort(), true)
                        : tls.getSocketFactory().createSocket(socket, new ByteArrayInputStream(rest), true));
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                serve(ssl, ssl.getInputStream(), ssl.getOutputStream(), "https", host);
                return;
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = in.body(headers);
            Req req = new Req(first[0], first[1], headers, body, scheme, tunnelHost);
            Resp resp = dispatch(req);
            note(req.method + " " + req.scheme + "://" + req.host + req.path + (req.rawQuery.isEmpty() ? "" : "?" + req.rawQuery));
            String conn = headers.get("connection") != null ? headers.get("connection") : headers.get("proxy-connection");
            boolean close = "close".equalsIgnoreCase(conn) || (first[2].equals("HTTP/1.0") && !"keep-alive".equalsIgnoreCase(conn));
            resp.write(out, req.method.equals("HEAD"), close);
            if (close) return;
        }
    }

    private void note(String line) {
        log.add(line);
        if (log.size() > 1000) log.remove(0);
        if (verbose) System.out.println(line);
    }

    private Resp dispatch(Req r) {
        try {
            synchronized (state) {
                if (Storage.isOss(r.host)) return storage.oss(r);
                if (r.path.startsWith("/gupload/")) return storage.youkuSlice(r);
                if (r.host.endsWith("youku.com") || r.path.startsWith("/v2/")) return storage.youkuRest(r);
                if (r.path.equals("/update/download.php")) return Resp.bytes(200, "application/vnd.android.package-archive", Media.apk(state.versionName, state.versionCode));
                if (r.path.startsWith("/img/")) return Resp.bytes(200, "image/png", Media.png(r.path));
                if (r.path.startsWith("/media/")) return Resp.bytes(200, "audio/wav", Media.wav(r.path.hashCode()));
                if (r.path.startsWith("/upload/")) return storage.upload(r.path.substring("/upload/".length()));
                String route = r.query.get("r");
                if (route != null) return api.handle(route.startsWith("api/") ? route.substring(4) : route, r);
                return Resp.bytes(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Api.status(0, "服务器内部错误: " + e);
        }
    }

    /**
     * The JDK's TLS classes read the parameters of every named curve once per JVM; with Robolectric's
     * Conscrypt first among the providers that fails, and TLS stays broken in the JVM. Let them do it
     * with Conscrypt set aside for the moment.
     */
    private static void setUpJdkTls() throws Exception {
        Provider[] providers = Security.getProviders();
        int at = 0;
        while (at < providers.length && !providers[at].getName().equals("Conscrypt")) at++;
        if (at < providers.length) Security.removeProvider("Conscrypt");
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, null);
            ctx.createSSLEngine();
        } finally {
            if (at < providers.length) Security.insertProviderAt(providers[at], at + 1);
        }
    }

    private static SSLContext serverTls() {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = LocalServer.class.getResourceAsStream("/localserver/localserver.p12");
            try { ks.load(in, STORE_PASSWORD.toCharArray()); } finally { in.close(); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException("localserver/localserver.p12 not readable from the class path", e);
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    // ---------------------------------------------------------------- request / response

    /** Buffered reader over a socket that can hand back unread bytes (for the TLS switch). */
    private static final class Input {
        private final InputStream in;
        private final byte[] buf = new byte[16384];
        private int pos, lim;

        Input(InputStream in) { this.in = in; }

        private int read() throws IOException {
            if (pos == lim) {
                lim = in.read(buf, 0, buf.length);
                pos = 0;
                if (lim <= 0) { lim = 0; return -1; }
            }
            return buf[pos++] & 0xff;
        }

        String line() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int c;
            while ((c = read()) != -1 && c != '\n') b.write(c);
            if (c == -1 && b.size() == 0) return null;
            String s = new String(b.toByteArray(), StandardCharsets.UTF_8);
            return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
        }

        byte[] exactly(long n) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (long i = 0; i < n; i++) {
                int c = read();
                if (c == -1) throw new IOException("body cut short");
                b.write(c);
            }
            return b.toByteArray();
        }

        byte[] body(Map<String, String> headers) throws IOException {
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                while (true) {
                    String size = line();
                    if (size == null) throw new IOException("chunk cut short");
                    int semi = size.indexOf(';');
                    int n = Integer.parseInt((semi >= 0 ? size.substring(0, semi) : size).trim(), 16);
                    if (n == 0) {
                        for (String t = line(); t != null && !t.isEmpty(); t = line()) { /* trailers */ }
                        return b.toByteArray();
                    }
                    b.write(exactly(n));
                    line();
                }
            }
            String len = headers.get("content-length");
            return len == null ? new byte[0] : exactly(Long.parseLong(len.trim()));
        }

        byte[] leftover() {
            byte[] rest = new byte[lim - pos];
            System.arraycopy(buf, pos, rest, 0, rest.length);
            pos = lim;
            return rest;
        }
    }

    /** A parsed request: host, path, query, form fields and multipart files. */
    static final class Req {
        final String method, scheme, host, path, rawQuery;
        final Map<String, String> headers, query = new LinkedHashMap<String, String>(),
                form = new LinkedHashMap<String, String>();
        final Map<String, Part> files = new LinkedHashMap<String, Part>();
        final byte[] body;

        Req(String method, String target, Map<String, String> headers, byte[] body, String scheme, String tunnelHost) {
            this.method = method;
            this.headers = headers;
            this.body = body;
            String rest = target, host = tunnelHost != null ? tunnelHost : headers.get("host");
            int schemeEnd = target.indexOf("://");
            if (schemeEnd > 0 && schemeEnd < 8) {
                scheme = target.substring(0, schemeEnd);
                String after = target.substring(schemeEnd + 3);
                int slash = indexOfAny(after, "/?");
                host = slash < 0 ? after : after.substring(0, slash);
                rest = slash < 0 ? "/" : after.substring(slash);
                if (rest.startsWith("?")) rest = "/" + rest;
            }
            this.scheme = scheme;
            if (host == null) host = "";
            if (host.startsWith("[")) host = host.substring(0, host.indexOf(']') + 1);
            else if (host.contains(":")) host = host.substring(0, host.indexOf(':'));
            this.host = host.toLowerCase(Locale.ROOT);
            int q = rest.indexOf('?');
            this.path = decode(q < 0 ? rest : rest.substring(0, q), false);
            this.rawQuery = q < 0 ? "" : rest.substring(q + 1);
            parseForm(rawQuery, query);
            String type = header("content-type").toLowerCase(Locale.ROOT);
            if (body.length > 0 && type.startsWith("multipart/")) parseMultipart(type);
            else if (body.length > 0 && (type.contains("x-www-form-urlencoded") || (type.isEmpty() && query.containsKey("r"))))
                parseForm(new String(body, StandardCharsets.UTF_8), form);
        }

        String header(String name) {
            String v = headers.get(name);
            return v == null ? "" : v;
        }

        /** A form field, else a query value, else "". */
        String p(String name) {
            String v = form.get(name);
            if (v == null) v = query.get(name);
            return v == null ? "" : v;
        }

        boolean has(String name) { return form.containsKey(name) || query.containsKey(name); }

        private static int indexOfAny(String s, String chars) {
            for (int i = 0; i < s.length(); i++) if (chars.indexOf(s.charAt(i)) >= 0) return i;
            return -1;
        }

        private static void parseForm(String text, Map<String, String> into) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
                if (!into.containsKey(k)) into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1), true));
            }
        }

        private void parseMultipart(String type) {
            int b = type.indexOf("boundary=");
            if (b < 0) return;
            String boundary = headers.get("content-type").substring(b + 9).split(";")[0].trim().replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                String name = attr(head, "name"), filename = attr(head, "filename");
                if (filename != null) {
                    Part part = new Part();
                    part.filename = filename;
                    part.bytes = content;
                    for (String h : head.split("\r\n"))
                        if (h.toLowerCase(Locale.ROOT).startsWith("content-type:")) part.contentType = h.substring(13).trim();
                    files.put(name, part);
                } else if (name != null) {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String attr(String head, String key) {
            String disposition = "";
            for (String line : head.split("\r\n"))
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) disposition = line;
            for (String piece : disposition.split(";")) {
                String t = piece.trim();
                if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
            }
            return null;
        }

        static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** Percent-decoding that never fails: bad escapes stay as they are. */
        static String decode(String s, boolean plusIsSpace) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '%' && i + 2 < s.length()
                        && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                } else if (c == '+' && plusIsSpace) {
                    out.write(' ');
                } else {
                    byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                    if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                        b = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
                        i++;
                    }
                    out.write(b, 0, b.length);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static final class Part {
        String filename, contentType = "application/octet-stream";
        byte[] bytes;
    }

    static final class Resp {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Resp bytes(int code, String type, byte[] body) { return new Resp(code, type, body); }

        Resp header(String k, String v) {
            headers.put(k, v);
            return this;
        }

        void write(OutputStream out, boolean head, boolean close) throws IOException {
            StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(code).append(' ').append(reason(code)).append("\r\n");
            if (type != null) sb.append("Content-Type: ").append(type).append("\r\n");
            for (Map.Entry<String, String> h : headers.entrySet())
                sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            if (!headers.containsKey("Content-Length")) sb.append("Content-Length: ").append(body.length).append("\r\n");
            sb.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            if (!head && code != 204) out.write(body);
            out.flush();
        }

        private static String reason(int code) {
            switch (code) {
                case 200: return "OK";
                case 204: return "No Content";
                case 400: return "Bad Request";
                case 403: return "Forbidden";
                case 404: return "Not Found";
                // Any code other than the five listed gets the reason phrase "Status" in this
                // stub, where standard HTTP uses its own phrase for each code, such as "Internal
                // Server Error" for 500. Clients read the number, so they act the same either way.
                default: return "Status";
            }
        }
    }
}
