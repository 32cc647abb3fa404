/*
 * Stand-in for the school's PHP API: the calls of index.php?d=android&c=...&m=..., each answered
 * the way the app reads the reply, computed from the SchoolServer's data.
 */
package schoolserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SchoolApi {

    private final SchoolServer s;

    SchoolApi(SchoolServer s) {
        this.s = s;
    }

    void register() {
        s.route("member/check_login", r -> {
            Map<String, String> m = s.first("member", "username", r.get("username"), "catid", r.get("catid"));
            if (m == null) {
                m = s.first("member", "tel", r.get("username"), "catid", r.get("catid"));
            }
            if (m == null || !m.get("password").equals(r.get("password"))) {
                return error("1001", "用户名或密码错误");
            }
            return teacher(m);
        });
        s.route("member/check_status", r -> {
            Map<String, String> m = s.first("member", "id", r.get("uid"));
            return one("status", m == null ? "2" : m.get("status"));
        });
        s.route("member/detail", r -> {
            Map<String, String> m = s.first("member", "id", r.get("uid"));
            return m == null ? error("1002", "用户不存在") : teacher(m);
        });
        s.route("stat/base_save", r -> saved(s.insert("stat", new LinkedHashMap<>(r.fields))));
    }

    /** A teacher as the login and detail calls give it: the member row with its school and classes named. */
    Map<String, String> teacher(Map<String, String> m) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : new String[] {"id", "schoolid", "username", "nickname", "sign", "truename", "thumb", "tel",
                "manage_class", "teach_class"}) {
            out.put(k, m.getOrDefault(k, ""));
        }
        out.put("schoolname", s.first("school", "id", m.get("schoolid")).get("name"));
        out.put("manage_class_name", classNames(m.getOrDefault("manage_class", "")));
        out.put("teach_class_name", classNames(m.getOrDefault("teach_class", "")));
        return out;
    }

    /** "301,302" → "301班,302班", from the class table. */
    String classNames(String ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) {
            Map<String, String> c = id.isEmpty() ? null : s.first("class", "id", id);
            if (c != null) {
                names.add(c.get("name"));
            }
        }
        return String.join(",", names);
    }

    /** Page n (from 1) of the rows, 10 a page; past the end it is empty. */
    static <T> List<T> page(List<T> rows, String page) {
        int from = (Math.max(1, page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * 10;
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + 10, rows.size())));
    }

    /** The rows, newest (highest id) first. */
    static List<Map<String, String>> newestById(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<>(rows);
        out.sort(java.util.Comparator.comparingInt((Map<String, String> m) -> Integer.parseInt(m.get("id"))).reversed());
        return out;
    }

    static Map<String, String> error(String code, String msg) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("error_code", code);
        out.put("error_msg", msg);
        return out;
    }

    static Map<String, String> one(String key, String value) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put(key, value);
        return out;
    }

    static Map<String, String> saved(Map<String, String> row) {
        Map<String, String> out = one("msg", "ok");
        out.put("id", row.get("id"));
        return out;
    }
}
