/*
 * Stand-in for the school's PHP API: the calls of the news, students, attendance, share circle and teacher work screens, answered the way the app reads
 * each reply, computed from the SchoolServer's data.
 */
package schoolserver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static schoolserver.SchoolApi.error;
import static schoolserver.SchoolApi.saved;

class ClassLifeApi {

    /** Rows a list page holds. */

    private final SchoolServer s;

    ClassLifeApi(SchoolServer s) {
        this.s = s;
    }

    void register() {
        // news: catid 3 work status, 4 learning, 5 lecture notes (list2 also takes a classname)
        s.route("news/list4", this::newsList);
        s.route("news/list2", this::newsList);
        s.route("news/detail", r -> {
            Map<String, String> n = s.first("news", "id", r.get("id"));
            if (n == null) {
                return "<html><body><p>信息不存在</p></body></html>";
            }
            return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + html(n.get("title")) + "</h3><p>"
                    + html(n.get("addtime")) + "</p><div>" + html(n.getOrDefault("content", "")) + "</div></body></html>";
        });

        s.route("student/lists", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> st : s.find("student", "classname", r.get("classname"), "schoolid", r.get("schoolid"))) {
                Map<String, String> row = new LinkedHashMap<>(st);
                row.put("name", st.get("truename"));
                out.add(row);
            }
            return out;
        });
        s.route("star/evaluate_save", r -> {
            if (student(r) == null) {
                return error("1101", "学生不存在");
            }
            return saved(s.insert("evaluate", stamped(r)));
        });
        s.route("student/star_save", r -> {
            if (student(r) == null) {
                return error("1101", "学生不存在");
            }
            return saved(s.insert("star", stamped(r)));
        });
        s.route("student/evaluate_list_teacher", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> e : newest(s.find("evaluate", "uid", r.get("uid"), "classname", r.get("classname"),
                    "schoolid", r.get("schoolid")))) {
                Map<String, String> row = pick(e, "id", "title", "star", "addtime");
                row.put("studentname", name("student", e.get("studentid")));
                out.add(row);
            }
            return SchoolApi.page(out, r.get("page"));
        });

        s.route("inout/myclass", r -> {
            List<Map<String, String>> students = s.find("student", "classname", r.get("classname"), "schoolid", r.get("schoolid"));
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> io : s.find("inout", "classname", r.get("classname"), "schoolid", r.get("schoolid"))) {
                List<String> absent = new ArrayList<>();
                for (String id : io.get("absent").split(",")) {
                    if (!id.isEmpty()) {
                        absent.add(name("student", id));
                    }
                }
                Map<String, String> row = pick(io, "id", "datetime", "status");
                row.put("total", String.valueOf(students.size()));
                row.put("yidao", String.valueOf(students.size() - absent.size()));
                row.put("weidao", String.valueOf(absent.size()));
                row.put("weidaoren", String.join(",", absent));
                out.add(row);
            }
            out.sort(Comparator.comparing((Map<String, String> m) -> m.get("datetime")).reversed()
                    .thenComparing(m -> m.get("status")));
            return SchoolApi.page(out, r.get("page"));
        });

        s.route("share/lists", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> sh : newest(s.find("share", "classname", r.get("classname"), "schoolid", r.get("schoolid")))) {
                out.add(share(sh));
            }
            return SchoolApi.page(out, r.get("page"));
        });
        s.route("share/detail", r -> {
            Map<String, String> sh = s.first("share", "id", r.get("id"));
            return sh == null ? error("1102", "分享不存在") : share(sh);
        });
        s.route("share/comment_list", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> c : s.find("share_comment", "shareid", r.get("shareid"))) {
                Map<String, String> row = new LinkedHashMap<>(c);
                row.put("truename", name("member", c.get("uid")));
                out.add(row);
            }
            return out;
        });
        s.route("share/comment_save", r -> {
            if (s.first("share", "id", r.get("shareid")) == null) {
                return error("1102", "分享不存在");
            }
            return saved(s.insert("share_comment", stamped(r)));
        });
        s.route("share/save", r -> {
            Map<String, String> row = stamped(r);
            File thumb = r.files.get("thumb");
            row.put("thumb", thumb == null ? "" : s.keep(thumb, thumb.getName()));
            return saved(s.insert("share", row));
        });
        s.route("share/delete", r -> {
            Map<String, String> sh = s.first("share", "id", r.get("id"), "uid", r.get("uid"));
            if (sh == null) {
                return error("1103", "只能删除自己的分享");
            }
            synchronized (s) {
                s.table("share").remove(sh);
                s.table("share_comment").removeAll(s.find("share_comment", "shareid", sh.get("id")));
            }
            return SchoolApi.one("msg", "ok");
        });
    }

    /** news/list4 and news/list2: one page of a school's news of a category (and class, when given), newest first. */
    private Object newsList(SchoolServer.Req r) {
        List<Map<String, String>> rows = s.find("news", "catid", r.get("catid"), "schoolid", r.get("schoolid"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> n : newest(rows)) {
            if (r.get("classname").isEmpty() || r.get("classname").equals(n.get("classname"))) {
                out.add(new LinkedHashMap<>(n));
            }
        }
        return SchoolApi.page(out, r.get("page"));
    }

    /** The student a save names, if it is in the class and school posted. */
    private Map<String, String> student(SchoolServer.Req r) {
        return s.first("student", "id", r.get("studentid"), "classname", r.get("classname"), "schoolid", r.get("schoolid"));
    }

    /** A share as the lists read it: with its author's name and picture and its number of comments. */
    private Map<String, String> share(Map<String, String> sh) {
        Map<String, String> row = new LinkedHashMap<>(sh);
        Map<String, String> m = s.first("member", "id", sh.get("uid"));
        row.put("truename", m == null ? "" : m.get("truename"));
        row.put("member_thumb", m == null ? "" : m.getOrDefault("thumb", ""));
        row.put("comments", String.valueOf(s.find("share_comment", "shareid", sh.get("id")).size()));
        return row;
    }

    private String name(String table, String id) {
        Map<String, String> row = s.first(table, "id", id);
        return row == null ? "" : row.get("truename");
    }

    /** The posted fields with the time of posting. */
    private static Map<String, String> stamped(SchoolServer.Req r) {
        Map<String, String> row = new LinkedHashMap<>(r.fields);
        row.remove("d");
        row.remove("c");
        row.remove("m");
        row.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return row;
    }

    private static Map<String, String> pick(Map<String, String> row, String... keys) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : keys) {
            out.put(k, row.getOrDefault(k, ""));
        }
        return out;
    }

    /** Latest first: by addtime, and the later added first among equal times. */
    private static List<Map<String, String>> newest(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<>(rows);
        Collections.reverse(out);
        out.sort(Comparator.comparing((Map<String, String> m) -> m.getOrDefault("addtime", "")).reversed());
        return out;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
