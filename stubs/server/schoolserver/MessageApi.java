/*
 * Stand-in for the school's PHP API: the calls of the messages, contacts and information screens, answered the way the app reads
 * each reply, computed from the SchoolServer's data.
 */
package schoolserver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static schoolserver.SchoolApi.error;
import static schoolserver.SchoolApi.one;
import static schoolserver.SchoolApi.saved;

class MessageApi {

    /** Rows a list page holds. */
    static final int PAGE_SIZE = 10;

    private final SchoolServer s;

    MessageApi(SchoolServer s) {
        this.s = s;
    }

    void register() {
        // one-to-one chat (table talk) and class group chat (table talk_group)
        s.route("talk/p2p_list", r -> {
            List<Map<String, String>> rows = new ArrayList<>(s.find("talk", "from_uid", r.get("from_uid"), "to_uid", r.get("to_uid")));
            rows.addAll(s.find("talk", "from_uid", r.get("to_uid"), "to_uid", r.get("from_uid")));
            return chatPage(rows, r.get("page"));
        });
        s.route("talk/p2p_save", r -> {
            if (s.first("member", "id", r.get("from_uid")) == null || s.first("member", "id", r.get("to_uid")) == null) {
                return error("1201", "用户不存在");
            }
            return chatSaved("talk", r, "from_uid", "to_uid");
        });
        s.route("talk/p2p_delete", r -> delete("talk", r.get("id")));
        s.route("talk/p2p_detail", r -> detail("talk", r.get("id"), "from_uid"));
        s.route("talk/group_list", r -> chatPage(s.find("talk_group", "classname", r.get("classname"), "schoolid", r.get("schoolid")),
                r.get("page")));
        s.route("talk/group_save", r -> {
            if (s.first("member", "id", r.get("uid")) == null || r.get("classname").isEmpty()) {
                return error("1202", "班级或用户不存在");
            }
            return chatSaved("talk_group", r, "uid", "classname", "schoolid");
        });
        s.route("talk/group_delete", r -> delete("talk_group", r.get("id")));
        s.route("talk/group_detail", r -> detail("talk_group", r.get("id"), "uid"));

        // contacts: friends (table friend: uid, fid), teachers, the parents of a class, search
        s.route("member/friend_list", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> f : s.find("friend", "uid", r.get("uid"))) {
                Map<String, String> m = s.first("member", "id", f.get("fid"));
                if (m != null) {
                    out.add(contact(m));
                }
            }
            return out;
        });
        s.route("member/teacher_list", r -> contacts(s.find("member", "catid", "2", "schoolid", r.get("schoolid"))));
        s.route("member/lists", r -> contacts(s.find("member", "catid", r.get("catid"), "schoolid", r.get("schoolid"),
                "classname", r.get("classname"))));
        s.route("member/list_search", r -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> m : s.find("member")) {
                for (String k : new String[] {"truename", "nickname", "username"}) {
                    if (m.getOrDefault(k, "").contains(r.get("keywords"))) {
                        found.add(m);
                        break;
                    }
                }
            }
            return contacts(found);
        });
        s.route("member/friend_add", r -> {
            if (s.first("member", "id", r.get("fid")) == null) {
                return error("1203", "用户不存在");
            }
            if (s.first("friend", "uid", r.get("uid"), "fid", r.get("fid")) != null) {
                return error("1204", "你们已经是好友");
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("uid", r.get("uid"));
            row.put("fid", r.get("fid"));
            return saved(s.insert("friend", row));
        });

        // information: news (catid 1) and notices (catid 2) of table news
        s.route("news/lists", r -> SchoolApi.page(SchoolApi.newestById(s.find("news", "catid", r.get("catid"), "schoolid", r.get("schoolid"))), r.get("page")));
        // news/list2 and news/detail are ClassLifeApi's: one handler a route
        s.route("news/detail_json", r -> {
            Map<String, String> n = s.first("news", "id", r.get("id"));
            if (n == null) {
                return error("1205", "信息不存在");
            }
            Map<String, String> out = new LinkedHashMap<>(n);
            String video = n.getOrDefault("video", "");
            out.put("video", video.isEmpty() ? "" : "http://127.0.0.1:" + s.port() + "/files/" + video);
            return out;
        });
    }

    /** Stores a chat message from the request: its text, or an uploaded voice note or picture kept as a file URL. */
    private Map<String, String> chatSaved(String table, SchoolServer.Req r, String... keys) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String k : keys) {
            row.put(k, r.get(k));
        }
        row.put("title", r.get("title"));
        row.put("audio", file(r.files.get("audio")));
        row.put("audio_time", r.get("audio_time"));
        row.put("thumb", file(r.files.get("thumb")));
        if (row.get("title").isEmpty() && row.get("audio").isEmpty() && row.get("thumb").isEmpty()) {
            return error("1206", "消息内容为空");
        }
        row.put("addtime", now());
        Map<String, String> out = saved(s.insert(table, row));
        if (!row.get("thumb").isEmpty()) {
            out.put("msg", row.get("thumb"));
        }
        return out;
    }

    private String file(File f) {
        return f == null ? "" : s.keep(f, f.getName());
    }

    private Map<String, String> delete(String table, String id) {
        Map<String, String> row = s.first(table, "id", id);
        if (row == null) {
            return error("1207", "消息不存在");
        }
        synchronized (s) {
            s.table(table).remove(row);
        }
        return one("msg", "ok");
    }

    private Map<String, String> detail(String table, String id, String senderKey) {
        Map<String, String> row = s.first(table, "id", id);
        return row == null ? error("1207", "消息不存在") : chatRow(row, senderKey);
    }

    /**
     * A page of a chat, in time order: page 1 is the newest PAGE_SIZE messages, page 2 the ones before them, and so on.
     */
    private List<Map<String, String>> chatPage(List<Map<String, String>> rows, String page) {
        rows.sort(Comparator.comparingInt(m -> Integer.parseInt(m.get("id"))));
        int p = page.isEmpty() ? 1 : Integer.parseInt(page);
        int end = Math.max(0, rows.size() - (p - 1) * PAGE_SIZE);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows.subList(Math.max(0, end - PAGE_SIZE), end)) {
            out.add(chatRow(row, row.containsKey("from_uid") ? "from_uid" : "uid"));
        }
        return out;
    }

    /** A chat message with its sender: uid, name, picture, and for a parent the student and relation. */
    private Map<String, String> chatRow(Map<String, String> row, String senderKey) {
        Map<String, String> out = new LinkedHashMap<>(row);
        Map<String, String> m = s.first("member", "id", row.get(senderKey));
        out.put("uid", row.get(senderKey));
        out.put("truename", m == null ? "" : m.get("truename"));
        out.put("member_thumb", m == null ? "" : m.getOrDefault("thumb", ""));
        out.put("catid", m == null ? "" : m.get("catid"));
        Map<String, String> st = s.first("student", "parentid", row.get(senderKey));
        out.put("studentname", st == null ? "" : st.get("truename"));
        out.put("relation", st == null ? "" : st.get("relation"));
        return out;
    }

    /** Members as the contact lists give them; a parent also with the student and relation. */
    private List<Map<String, String>> contacts(List<Map<String, String>> members) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : members) {
            out.add(contact(m));
        }
        return out;
    }

    private Map<String, String> contact(Map<String, String> m) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : new String[] {"id", "truename", "thumb", "catid", "gender"}) {
            out.put(k, m.getOrDefault(k, ""));
        }
        Map<String, String> st = s.first("student", "parentid", m.get("id"));
        if (st != null) {
            out.put("studentname", st.get("truename"));
            out.put("relation", st.get("relation"));
        }
        return out;
    }


    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
