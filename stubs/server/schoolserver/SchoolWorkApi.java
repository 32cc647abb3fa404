/*
 * Stand-in for the school's PHP API: the calls of the leave, parents, timetable, growth, records and homework screens, answered the way the app reads
 * each reply, computed from the SchoolServer's data.
 */
package schoolserver;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SchoolWorkApi {

    /** Rows per page of the paged lists. */

    private final SchoolServer s;

    SchoolWorkApi(SchoolServer s) {
        this.s = s;
    }

    void register() {
        // ---- leave requests: a parent's for a student, or a teacher's own for the classes they have ----
        s.route("teacher/leave_save", r -> {
            Map<String, String> m = s.first("member", "id", r.get("uid"));
            if (m == null) {
                return SchoolApi.error("1002", "用户不存在");
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("schoolid", m.get("schoolid"));
            row.put("classname", String.join(",", classesOf(m)));
            row.put("uid", m.get("id"));
            row.put("truename", m.get("truename"));
            row.put("studentname", "");
            for (String k : new String[] {"typename", "title", "pubdate", "content", "arrange"}) {
                row.put(k, r.get(k));
            }
            row.put("addtime", LocalDate.now().toString());
            row.put("isread", "0");
            row.put("reply", "");
            return SchoolApi.saved(s.insert("leave", row));
        });
        s.route("leave/list_class", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> l : s.find("leave", "schoolid", r.get("schoolid"))) {
                if (Arrays.asList(l.get("classname").split(",")).contains(r.get("classname"))) {
                    rows.add(l);
                }
            }
            return SchoolApi.page(SchoolApi.newestById(rows), r.get("page"));
        });
        s.route("leave/reply_save", r -> {
            Map<String, String> l = s.first("leave", "id", r.get("id"));
            if (l == null || !l.get("uid").equals(r.get("pid"))) {
                return SchoolApi.error("1003", "请假信息不存在");
            }
            synchronized (s) {
                l.put("reply", r.get("reply"));
                l.put("isread", r.get("isread"));
            }
            return SchoolApi.saved(l);
        });

        // ---- parents of a class with their logins (parent_login rows) ----
        s.route("member/parents_list", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> p : s.find("member", "catid", "1", "schoolid", r.get("schoolid"),
                    "classname", r.get("classname"))) {
                Map<String, String> student = s.first("student", "id", p.getOrDefault("studentid", ""));
                Map<String, String> out = new LinkedHashMap<>();
                for (String k : new String[] {"id", "truename", "username", "tel", "thumb"}) {
                    out.put(k, p.getOrDefault(k, ""));
                }
                out.put("studentname", student == null ? "" : student.get("truename"));
                out.put("relation", student == null ? "" : student.get("relation"));
                String last = "";
                List<Map<String, String>> logins = s.find("parent_login", "uid", p.get("id"));
                for (Map<String, String> l : logins) {
                    last = l.get("time").compareTo(last) > 0 ? l.get("time") : last;
                }
                out.put("logincount", String.valueOf(logins.size()));
                out.put("lastlogintime", last);
                rows.add(out);
            }
            return SchoolApi.page(rows, r.get("page"));
        });

        // ---- timetable ----
        s.route("timetable/weekdays", r -> {
            LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            LocalDate start = LocalDate.parse(s.table("term").get(0).get("start"))
                    .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            Map<String, String> out = new LinkedHashMap<>();
            for (int d = 0; d < 5; d++) {
                out.put(String.valueOf(d + 1), monday.plusDays(d).format(DateTimeFormatter.ofPattern("M-d")));
            }
            out.put("week", "第" + (ChronoUnit.WEEKS.between(start, monday) + 1) + "周");
            return out;
        });
        s.route("timetable/lists", r -> grid(s.find("lesson", "schoolid", r.get("schoolid"),
                "classname", r.get("classname")), false));
        s.route("timetable/list_my", r -> {
            List<Map<String, String>> mine = s.find("lesson", "uid", r.get("uid"));
            if (!r.get("schoolid").isEmpty()) {
                mine.removeIf(l -> !l.get("schoolid").equals(r.get("schoolid")));
            }
            return grid(mine, true);
        });
        s.route("timetable/update", r -> {
            Map<String, String> l = s.first("lesson", "id", r.get("id"));
            if (l == null) {
                return SchoolApi.error("1004", "课程不存在");
            }
            synchronized (s) {
                l.put("tips", r.get("tips"));
            }
            return SchoolApi.saved(l);
        });

        // ---- growth: a student's details, evaluation report per semester, electronic records ----
        s.route("student/detail", r -> {
            Map<String, String> st = s.first("student", "id", r.get("studentid"));
            if (st == null) {
                return SchoolApi.error("1005", "学生不存在");
            }
            Map<String, String> out = new LinkedHashMap<>();
            out.put("id", st.get("id"));
            out.put("name", st.get("truename"));
            String birthday = st.getOrDefault("birthday", "");
            out.put("age", birthday.isEmpty() ? "" : String.valueOf(
                    Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears()));
            out.put("classname", st.get("classname"));
            out.put("thumb", st.getOrDefault("thumb", ""));
            return out;
        });
        s.route("footmark/detail", r -> {
            Map<String, String> f = s.first("footmark", "studentid", r.get("studentid"), "semester", r.get("semester"));
            return f == null ? new LinkedHashMap<String, String>() : f;
        });
        s.route("student/record_list", r -> {
            Map<String, String> st = s.first("student", "id", r.get("studentid"));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> rec : s.table("record")) {
                Map<String, String> m = s.first("member", "id", rec.get("uid"));
                if (st != null && m != null && (st.get("id").equals(m.get("studentid"))
                        || classesOf(m).contains(st.get("classname")))) {
                    rows.add(rec);
                }
            }
            return SchoolApi.newestById(rows);
        });
        s.route("student/record_save", r -> {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("uid", r.get("uid"));
            row.put("title", r.get("title"));
            File thumb = r.files.get("thumb");
            row.put("thumb", thumb == null ? "" : s.keep(thumb, thumb.getName()));
            row.put("addtime", LocalDate.now().toString());
            return SchoolApi.saved(s.insert("record", row));
        });

        // ---- homework (task): pictures come as file parts named by their file names, the voice note as "audio" ----
        s.route("task/lists", r -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> t : SchoolApi.newestById(s.find("task", "schoolid", r.get("schoolid"),
                    "classname", r.get("classname")))) {
                Map<String, String> out = new LinkedHashMap<>();
                for (String k : new String[] {"id", "title", "typename", "addtime", "pubdate"}) {
                    out.put(k, t.get(k));
                }
                out.put("truename", s.first("member", "id", t.get("uid")).get("truename"));
                rows.add(out);
            }
            return SchoolApi.page(rows, r.get("page"));
        });
        s.route("task/save_multi", r -> {
            if (s.first("member", "id", r.get("uid")) == null) {
                return SchoolApi.error("1002", "用户不存在");
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (String k : new String[] {"typename", "pubdate", "title", "classname", "schoolid", "uid"}) {
                row.put(k, r.get(k));
            }
            List<String> thumbs = new ArrayList<>();
            for (Map.Entry<String, File> f : r.files.entrySet()) {
                if (!f.getKey().equals("audio")) {
                    thumbs.add(keepPicture(f.getValue(), f.getKey()));
                }
            }
            row.put("thumbs", String.join(",", thumbs));
            File audio = r.files.get("audio");
            row.put("audio", audio == null ? "" : s.keep(audio, audio.getName()));
            row.put("audio_time", audio == null ? "" : r.get("audio_time"));
            row.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            return SchoolApi.saved(s.insert("task", row));
        });
        s.route("task/detail_multi", r -> {
            Map<String, String> t = s.first("task", "id", r.get("id"));
            if (t == null) {
                return SchoolApi.error("1006", "作业不存在");
            }
            Map<String, String> m = s.first("member", "id", t.get("uid"));
            Map<String, Object> out = new LinkedHashMap<>(t);
            out.put("truename", m.get("truename"));
            out.put("member_thumb", m.getOrDefault("thumb", ""));
            List<Map<String, String>> thumbs = new ArrayList<>();
            for (String path : t.get("thumbs").split(",")) {
                if (!path.isEmpty()) {
                    thumbs.add(SchoolApi.one("path", path));
                }
            }
            out.put("thumbs", thumbs);
            out.put("audio", t.get("audio").isEmpty() ? null : t.get("audio"));
            return out;
        });
    }

    /**
     * A timetable as the app lays it out: sections 1..the last one taught, each Monday to Friday,
     * a {"id":"0"} slot where nothing is taught. The own timetable names each lesson's class.
     */
    private List<Map<String, String>> grid(List<Map<String, String>> lessons, boolean withClass) {
        int sections = 0;
        for (Map<String, String> l : lessons) {
            sections = Math.max(sections, Integer.parseInt(l.get("section")));
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (int section = 1; section <= sections; section++) {
            for (int week = 1; week <= 5; week++) {
                Map<String, String> slot = new LinkedHashMap<>();
                slot.put("id", "0");
                slot.put("section", String.valueOf(section));
                slot.put("week", String.valueOf(week));
                slot.put("title", "");
                slot.put("tips", "");
                for (Map<String, String> l : lessons) {
                    if (l.get("section").equals(slot.get("section")) && l.get("week").equals(slot.get("week"))) {
                        Map<String, String> teacher = s.first("member", "id", l.get("uid"));
                        for (String k : new String[] {"id", "title", "tips", "uid"}) {
                            slot.put(k, l.get(k));
                        }
                        slot.put("truename", teacher.get("truename"));
                        slot.put("tel", teacher.get("tel"));
                        slot.put("memer_thumb", teacher.getOrDefault("thumb", ""));
                        if (withClass) {
                            slot.put("classname", l.get("classname"));
                        }
                    }
                }
                out.add(slot);
            }
        }
        return out;
    }

    /** Names of the classes a teacher manages or teaches. */
    private List<String> classesOf(Map<String, String> teacher) {
        String names = new SchoolApi(s).classNames(teacher.getOrDefault("manage_class", "") + ","
                + teacher.getOrDefault("teach_class", ""));
        return names.isEmpty() ? new ArrayList<String>() : Arrays.asList(names.split(","));
    }


    /** Keeps an uploaded picture and, beside it, the large copy that the preview asks for ("a.jpg" → "a_big.jpg"). */
    private String keepPicture(File f, String name) {
        String url = s.keep(f, name);
        String file = url.substring(url.lastIndexOf('/') + 1);
        int dot = file.lastIndexOf('.');
        String big = dot < 0 ? file + "_big" : file.substring(0, dot) + "_big" + file.substring(dot);
        try {
            Files.copy(f.toPath(), new File(s.fileDir(), big).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return url;
    }
}
