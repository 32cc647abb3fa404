/*
 * Stand-in for the school's PHP API: the calls of the video screens and the video upload host, answered the way the app reads
 * each reply, computed from the SchoolServer's data.
 */
package schoolserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VideoApi {

    /** Videos a list page holds. */
    static final int PAGE_SIZE = 10;

    private final SchoolServer s;

    VideoApi(SchoolServer s) {
        this.s = s;
    }

    void register() {
        // The course screens: the four most watched, the four newest of each grade 1..9, a filtered page, one video.
        s.route("video/home_top4", r -> top(sorted(s.table("video"), "hits"), 4));
        s.route("video/home_list", r -> {
            List<Object> rows = new ArrayList<>();
            for (int g = 1; g <= 9; g++) {
                rows.add(top(sorted(s.find("video", "grade", String.valueOf(g)), "id"), 4));
            }
            return rows;
        });
        s.route("video/lists", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> v : sorted(s.table("video"), "id")) {
                if (any(r.get("grade"), v.get("grade")) && any(r.get("catid"), v.get("catid"))) {
                    rows.add(v);
                }
            }
            int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
            int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
            return views(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
        });
        s.route("video/detail", r -> {
            Map<String, String> v = s.first("video", "id", r.get("id"));
            if (v == null) {
                return "";
            }
            v.put("hits", String.valueOf(Long.parseLong(v.getOrDefault("hits", "0")) + 1));
            return view(v);
        });
        // A video's details with its link (chunked upload) or its file (one-shot upload) and thumbnail.
        s.route("video/save", r -> {
            Map<String, String> v = new LinkedHashMap<>();
            for (String k : new String[] {"uid", "schoolid", "classid", "name", "title", "content", "grade", "catid",
                    "video_time", "video"}) {
                v.put(k, r.get(k));
            }
            v.put("thumb", r.files.containsKey("thumb") ? s.keep(r.files.get("thumb"), "thumb.png") : "");
            if (r.files.containsKey("video")) {
                v.put("video", s.keep(r.files.get("video"), r.files.get("video").getName()));
            }
            v.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            v.put("hits", "0");
            return SchoolApi.saved(s.insert("video", v));
        });
        // The upload host (ConfigUtils.VIDEO_UPLOAD_IP): where an upload stands, and its chunks.
        s.route("/video/getUploadedInfo", r -> uploadedInfo(r.get("filename"), r.get("totalsize"), r.get("MD5")));
        s.route("/video/upload", r -> {
            Map<String, Object> out = chunk(r);
            if ("1".equals(r.get("finished"))) {
                out.put("uploadedsize", 0L);
                out.put("msg", s.first("upload", "id", (String) out.get("id")).get("url"));
            }
            return out;
        });
        // The same in the main API's style, as UploadTools calls them.
        s.route("video/getUploadedInfo", r -> uploadedInfo(r.get("filename"), r.get("totalsize"), ""));
        s.route("video/bpupload", this::chunk);
    }

    /**
     * An upload the server knows by MD5 (or, without one, by name and size); it is made when first asked for. Its id
     * is "0" while the server holds none of its bytes; a finished one answers with a msg.
     */
    private Map<String, String> uploadedInfo(String filename, String totalsize, String md5) {
        Map<String, String> up = md5.isEmpty() ? s.first("upload", "filename", filename, "totalsize", totalsize)
                : s.first("upload", "md5", md5, "totalsize", totalsize);
        if (up == null) {
            up = newUpload(filename, totalsize, md5);
        }
        Map<String, String> out = new LinkedHashMap<>();
        if (!up.get("url").isEmpty()) {
            out.put("msg", "文件已经上传");
        }
        out.put("id", "0".equals(up.get("uploadedsize")) ? "0" : up.get("id"));
        out.put("chunkid", up.get("chunks"));
        out.put("uploadedsize", up.get("uploadedsize"));
        return out;
    }

    /**
     * Appends one chunk (its end byte is uploadedsize) to the upload; the last one (finished=1) must bring the
     * joined file to its size and MD5, and the finished file is then kept and served.
     */
    private Map<String, Object> chunk(SchoolServer.Req r) {
        Map<String, String> up = "0".equals(r.get("id"))
                ? s.first("upload", "filename", r.get("filename"), "totalsize", r.get("totalsize"), "uploadedsize", "0")
                : s.first("upload", "id", r.get("id"));
        if (up == null) {
            up = newUpload(r.get("filename"), r.get("totalsize"), "");
        }
        File part = r.files.get("file");
        long end = Long.parseLong(r.get("uploadedsize"));
        if (end - part.length() != Long.parseLong(up.get("uploadedsize"))) {
            throw new IllegalArgumentException("chunk does not continue the upload at " + up.get("uploadedsize"));
        }
        File data = new File(s.fileDir(), "upload_" + up.get("id") + ".part");
        try (OutputStream out = new FileOutputStream(data, true)) {
            out.write(Files.readAllBytes(part.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        up.put("uploadedsize", String.valueOf(end));
        up.put("chunks", String.valueOf(Integer.parseInt(up.get("chunks")) + 1));
        if ("1".equals(r.get("finished"))) {
            if (data.length() != Long.parseLong(up.get("totalsize"))
                    || !(up.get("md5").isEmpty() || up.get("md5").equals(md5(data)))) {
                data.delete();
                up.put("uploadedsize", "0");
                up.put("chunks", "0");
                throw new IllegalArgumentException("size or MD5 of " + up.get("filename") + " does not match");
            }
            up.put("url", s.keep(data, up.get("filename")));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", up.get("id"));
        out.put("chunkid", up.get("chunks"));
        out.put("uploadedsize", end);
        return out;
    }

    private Map<String, String> newUpload(String filename, String totalsize, String md5) {
        Map<String, String> up = new LinkedHashMap<>();
        up.put("filename", filename);
        up.put("totalsize", totalsize);
        up.put("md5", md5);
        up.put("uploadedsize", "0");
        up.put("chunks", "0");
        up.put("url", "");
        return s.insert("upload", up);
    }

    /** "" and "0" ask for every value. */
    private static boolean any(String asked, String value) {
        return asked.isEmpty() || "0".equals(asked) || asked.equals(value);
    }

    /** The rows, largest number in the column first. */
    private static List<Map<String, String>> sorted(List<Map<String, String>> rows, String column) {
        List<Map<String, String>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((Map<String, String> v) -> Long.parseLong(v.getOrDefault(column, "0")))
                .reversed());
        return out;
    }

    private List<Map<String, String>> top(List<Map<String, String>> rows, int n) {
        return views(rows.subList(0, Math.min(n, rows.size())));
    }

    private List<Map<String, String>> views(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> v : rows) {
            out.add(view(v));
        }
        return out;
    }

    /** A video as the app reads it; a seeded file path ("/files/...") becomes this server's URL. */
    private Map<String, String> view(Map<String, String> v) {
        Map<String, String> out = new LinkedHashMap<>(v);
        for (String k : new String[] {"thumb", "video"}) {
            if (out.getOrDefault(k, "").startsWith("/")) {
                out.put(k, "http://127.0.0.1:" + s.port() + out.get(k));
            }
        }
        return out;
    }

    private static String md5(File f) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
