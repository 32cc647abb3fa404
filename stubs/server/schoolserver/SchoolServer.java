/*
 * Stand-in for the school's PHP API (index.php?d=android&c=...&m=...) and for the video upload
 * host, which can't be had here. A small program on the JDK's HTTP server: its data is held in
 * memory, seeded from seed.txt beside this file; what the app posts is stored and shows up in the
 * lists that read it; uploaded files are kept in a temp folder and served back under /files/.
 * Every answer is computed from the data. No SMS gateway exists: a code it makes is printed in its
 * log. Run it with `main(port)`, or start it in-process with start(0).
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class SchoolServer {

    /** One request: its query and body fields, and the files that came with it. */
    public static class Req {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, File> files = new LinkedHashMap<>();
        public String method;

        public String get(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }
    }

    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final File fileDir;
    private HttpServer http;
    private int nextId = 1000;

    public SchoolServer() throws IOException {
        fileDir = Files.createTempDirectory("schoolserver").toFile();
        for (Path seed : seedFiles()) {
            load(seed);
        }
        new SchoolApi(this).register();
        new AccountApi(this).register();
        new MessageApi(this).register();
        new SchoolWorkApi(this).register();
        new ClassLifeApi(this).register();
        new VideoApi(this).register();
    }

    /** seed.txt, then each seed-*.txt beside it, from stubs/server/schoolserver or the folder given. */
    private static List<Path> seedFiles() throws IOException {
        Path dir = Paths.get("stubs/server/schoolserver");
        if (!Files.isDirectory(dir)) {
            dir = Paths.get(System.getProperty("schoolserver.seeds", "."));
        }
        List<Path> out = new ArrayList<>();
        out.add(dir.resolve("seed.txt"));
        try (java.util.stream.Stream<Path> files = Files.list(dir)) {
            files.filter(p -> p.getFileName().toString().matches("seed-.*\\.txt")).sorted().forEach(out::add);
        }
        return out;
    }

    public static SchoolServer start(int port) throws IOException {
        SchoolServer s = new SchoolServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("school stand-in at " + s.baseUrl());
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for ConfigUtils.baseurl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/public/";
    }

    // ---- data ----

    /** Seed format: one row a line, "table", then tab-separated key=value pairs; # starts a comment. */
    private void load(Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                row.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
            table(parts[0]).add(row);
        }
    }

    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows of a table whose fields equal the given key/value pairs. */
    public synchronized List<Map<String, String>> find(String name, String... keyValues) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : table(name)) {
            boolean ok = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                ok &= keyValues[i + 1].equals(row.get(keyValues[i]));
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    public Map<String, String> first(String name, String... keyValues) {
        List<Map<String, String>> rows = find(name, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row with a new id and returns it. */
    public synchronized Map<String, String> insert(String name, Map<String, String> row) {
        row.put("id", String.valueOf(nextId++));
        table(name).add(row);
        return row;
    }

    public void route(String cm, Function<Req, Object> handler) {
        routes.put(cm, handler);
    }

    /** Keeps an uploaded file and returns the URL that serves it. */
    public String keep(File f, String name) {
        File dst = new File(fileDir, (nextId++) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
        try {
            Files.copy(f.toPath(), dst.toPath());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return "http://127.0.0.1:" + port() + "/files/" + dst.getName();
    }

    public File fileDir() {
        return fileDir;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File f = new File(fileDir, path.substring(7));
                send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
                return;
            }
            Req req = new Req();
            req.method = ex.getRequestMethod();
            parseForm(ex.getRequestURI().getRawQuery(), req.fields);
            readBody(ex, req);
            String key = req.get("c") + "/" + req.get("m");
            Function<Req, Object> h = routes.get(key);
            if (h == null) {
                h = routes.get(path);
            }
            Object out = h == null ? null : h.apply(req);
            System.out.println("[school] " + req.method + " " + key + " " + req.fields.keySet() + " -> "
                    + (out == null ? "404" : "200"));
            if (out == null) {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, (out instanceof byte[]) ? (byte[]) out
                        : (out instanceof String ? (String) out : json(out)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req.fields);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private void parseMultipart(byte[] body, String boundary, Req req) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2;
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName == null) {
                req.fields.put(name, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
            } else {
                File f = File.createTempFile("part", "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_"), fileDir);
                Files.write(f.toPath(), java.util.Arrays.copyOfRange(body, dataStart, dataEnd));
                req.files.put(name, f);
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(name + "=\"");
        if (i < 0) {
            return null;
        }
        i += name.length() + 2;
        return head.substring(i, head.indexOf('"', i));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- JSON ----

    public static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            boolean firstEntry = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(firstEntry ? "" : ",");
                firstEntry = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean firstItem = true;
            for (Object item : (Collection<?>) o) {
                sb.append(firstItem ? "" : ",");
                firstItem = false;
                write(sb, item);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o == null) {
            sb.append("null");
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
