/*
 * Stand-in for the school's PHP API: the calls of the account, home, more and settings screens, answered the way the app reads
 * each reply, computed from the SchoolServer's data.
 */
package schoolserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static schoolserver.SchoolApi.error;
import static schoolserver.SchoolApi.one;
import static schoolserver.SchoolApi.saved;

class AccountApi {

    private final SchoolServer s;
    private final Random random = new Random();

    AccountApi(SchoolServer s) {
        this.s = s;
    }

    void register() {
        // No SMS gateway: the code is printed in the log. Registration compares it on the phone,
        // so a GET gives it back; the password reset (POST) only learns that it was sent.
        s.route("member/get_sms_code", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            s.table("sms").removeAll(s.find("sms", "tel", r.get("tel")));
            Map<String, String> row = new LinkedHashMap<>();
            row.put("tel", r.get("tel"));
            row.put("code", code);
            s.insert("sms", row);
            System.out.println("[school] SMS to " + r.get("tel") + ": " + code);
            return "GET".equals(r.method) ? one("code", code) : one("msg", "ok");
        });
        s.route("member/check_sms_code", r -> {
            if (!codeMatches(r)) {
                return error("1004", "验证码错误");
            }
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> m : s.find("member", "tel", r.get("tel"), "catid", "2")) {
                Map<String, String> a = one("id", m.get("id"));
                a.put("tel", m.get("tel"));
                a.put("truename", m.get("truename"));
                out.add(a);
            }
            return out;
        });
        s.route("member/update_password", r -> {
            Map<String, String> m = s.first("member", "id", r.get("uid"), "tel", r.get("tel"));
            if (!codeMatches(r) || m == null) {
                return error("1004", "验证码错误");
            }
            if (r.get("password").isEmpty() || !r.get("password").equals(r.get("password2"))) {
                return error("1007", "两次输入的密码不一致");
            }
            m.put("password", r.get("password"));
            s.table("sms").removeAll(s.find("sms", "tel", r.get("tel")));
            return one("msg", "ok");
        });
        s.route("member/regist_teacher", r -> {
            if (!codeMatches(r)) {
                return error("1004", "验证码错误");
            }
            if (s.first("member", "tel", r.get("tel"), "catid", "2") != null) {
                return error("1008", "该手机号已注册");
            }
            // A new teacher joins the school without classes; the password is set later through
            // the password reset.
            Map<String, String> m = new LinkedHashMap<>();
            for (String[] kv : new String[][] {{"catid", "2"}, {"schoolid", s.table("school").get(0).get("id")},
                    {"username", r.get("tel")}, {"password", ""}, {"nickname", r.get("truename")}, {"sign", ""},
                    {"truename", r.get("truename")}, {"thumb", ""}, {"tel", r.get("tel")}, {"manage_class", ""},
                    {"teach_class", ""}, {"status", "0"}}) {
                m.put(kv[0], kv[1]);
            }
            s.insert("member", m);
            return new SchoolApi(s).teacher(m);
        });
        s.route("member/thumb_save", r -> {
            Map<String, String> m = s.first("member", "id", r.get("uid"));
            File f = r.files.get("thumb");
            if (m == null || f == null) {
                return error("1009", "上传失败");
            }
            m.put("thumb", s.keep(f, "thumb_" + m.get("id") + ".jpg"));
            return one("msg", m.get("thumb"));
        });
        s.route("member/sign_save", r -> update(r.get("uid"), "sign", r.get("sign")));
        s.route("member/tel_save", r -> {
            Map<String, String> other = s.first("member", "tel", r.get("tel"));
            if (other != null && !other.get("id").equals(r.get("uid"))) {
                return error("1010", "该手机号已被使用");
            }
            return update(r.get("uid"), "tel", r.get("tel"));
        });
        s.route("member/password_save", r -> {
            Map<String, String> m = s.first("member", "id", r.get("uid"));
            if (m == null || !m.get("password").equals(r.get("old_password"))) {
                return error("1006", "原密码错误");
            }
            return update(r.get("uid"), "password", r.get("new_password"));
        });
        s.route("api/feedback_save", r -> saved(s.insert("feedback", new LinkedHashMap<>(r.fields))));
        s.route("api/error_save", r -> saved(s.insert("error", new LinkedHashMap<>(r.fields))));
        // A class notice: listed by the notice list (c=news&m=list2&catid=2) of its school and class.
        s.route("news/save", r -> {
            Map<String, String> row = new LinkedHashMap<>();
            for (String k : new String[] {"classname", "schoolid", "title", "content", "uid", "pubdate"}) {
                row.put(k, r.get(k));
            }
            row.put("catid", "2");
            row.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            return saved(s.insert("news", row));
        });
        s.route("version/teacher_version", r -> {
            Map<String, String> v = s.first("version", "app", "teacher");
            Map<String, String> out = new LinkedHashMap<>();
            for (String k : new String[] {"version", "isneed", "message", "maintenance"}) {
                out.put(k, v.getOrDefault(k, ""));
            }
            return out;
        });
        // The package of the current version: the file its row names among the kept files.
        s.route("version/teacher_apk", r -> {
            File f = new File(s.fileDir(), s.first("version", "app", "teacher").getOrDefault("apk", ""));
            try {
                return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** The code last sent to the tel, as typed back in sms_code. */
    private boolean codeMatches(SchoolServer.Req r) {
        return s.first("sms", "tel", r.get("tel"), "code", r.get("sms_code")) != null;
    }

    private Map<String, String> update(String uid, String key, String value) {
        Map<String, String> m = s.first("member", "id", uid);
        if (m == null) {
            return error("1002", "用户不存在");
        }
        m.put(key, value);
        return saved(m);
    }
}
