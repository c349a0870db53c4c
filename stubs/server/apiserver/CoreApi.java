package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apiserver.Routes.withUser;

/**
 * Part of the API replacement (see README): the app's start, account and shared data.
 * <p>
 * Tables (seed in stubs/server/data/core.json): users (userId, userName, pwd and the fields of the app's
 * User; pwd is never sent back), examClasses (a group has parentId "0", a class has its group's classId as
 * parentId, with the switches GetMarks reads), userTags (userId, classId, isDefault), areas, appVersions
 * (appType, appCode and the fields of SystemVersion); written here: pushClients (one per clientId).
 * Login opens a session (cookie ASP.NET_SessionId) after checking the stored password.
 */
public final class CoreApi implements Routes.Part {
    private static final String HOST = "api.studyhub.example";
    /** The keys of a user row that the app's User reads. */
    private static final String[] USER_KEYS = { "userId", "userName", "trueName", "nickName", "avatar", "roleTypeId",
            "isbindmobile", "integral", "location", "shenfen", "appFirstLogin", "appFirstLoginRewardIntegral",
            "mobile", "isbindemail", "email", "isBindQQ", "isBindSinawb", "isBindWechat", "isLoginRewardNum",
            "isUpdatePwd", "isThreeUser", "integralValue", "roleIds" };

    @Override
    public void register(Routes r) {
        r.on(HOST, "/news/update", this::version);
        r.on(HOST, "/account/login/loginNew", this::login);
        r.on(HOST, "/account/login/getLoginInfo", rq -> withUser(rq, u -> Routes.ok(userJson(u))));
        r.on(HOST, "/account/setting/securityLevel", rq -> withUser(rq, this::securityLevel));
        r.on(HOST, "/news/Area", rq -> Routes.ok(Store.table("areas")));
        r.on(HOST, "/push/api/addClientId", this::addPush);
        r.on(HOST, "/tiku/category/tags", rq -> Routes.ok(groups(null)));
        r.on(HOST, "/tiku/category/userlabels", rq -> withUser(rq, this::userLabels));
        r.on(HOST, "/tiku/usertag/addusertag", rq -> withUser(rq, u -> addTag(u, rq.param("classId"))));
        r.on(HOST, "/tiku/usertag/delusertag", rq -> withUser(rq, u -> delTag(u, rq.param("classId"))));
        r.on(HOST, "/tiku/usertag/setdefaulttag", rq -> withUser(rq, u -> setDefault(u, rq.param("classId"))));
    }

    /** The newest version of the app type when it is newer than the caller's appCode; else status 10002. */
    private Object version(Request r) {
        Map<String, Object> newest = null;
        for (Map<String, Object> v : Store.find("appVersions", "appType", r.param("appType"))) {
            if (newest == null || num(v.get("appCode")) > num(newest.get("appCode"))) newest = v;
        }
        if (newest == null || num(newest.get("appCode")) <= r.intParam("appCode", 0)) {
            return Routes.reply(10002, "已是最新版本");
        }
        return Routes.ok(newest);
    }

    /** Checks the password of the user named by userName, mobile or email, and opens a session. */
    private Object login(Request r) {
        String name = r.param("username");
        String pwd = r.param("pwd");
        for (Map<String, Object> u : Store.table("users")) {
            boolean named = name != null && !name.isEmpty() && (name.equals(u.get("userName"))
                    || name.equals(u.get("mobile")) || name.equals(u.get("email")));
            if (named && pwd != null && pwd.equals(u.get("pwd"))) {
                r.setCookie("ASP.NET_SessionId", Store.login(u.get("userId")));
                return Routes.ok(userJson(u));
            }
        }
        return Routes.reply(10002, "用户名或密码错误");
    }

    /**
     * The account's safety: level counts the bound password, mobile and email; accountType 2 has a
     * password, 1 needs one, 3 needs a password and a user name.
     */
    private Object securityLevel(Map<String, Object> u) {
        boolean pwd = !str(u.get("pwd")).isEmpty();
        int level = (pwd ? 1 : 0) + (str(u.get("mobile")).isEmpty() ? 0 : 1) + (str(u.get("email")).isEmpty() ? 0 : 1);
        int accountType = pwd ? 2 : str(u.get("userName")).isEmpty() ? 3 : 1;
        return Routes.ok(Store.row("level", level, "accountType", accountType));
    }

    /** Records the device's push client id with its user ("0" when none). */
    private Object addPush(Request r) {
        String clientId = str(r.param("clientId"));
        Map<String, Object> row = Store.first("pushClients", "clientId", clientId);
        if (row == null) row = Store.insert("pushClients", Store.row("clientId", clientId));
        row.put("userid", str(r.param("userid")));
        row.put("version", str(r.param("version")));
        return done("");
    }

    /** The groups of exam classes, each with its classes (only those in keep when keep is given). */
    private static List<Map<String, Object>> groups(List<String> keep) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> g : Store.find("examClasses", "parentId", "0")) {
            List<Map<String, Object>> children = new ArrayList<>();
            for (Map<String, Object> c : Store.find("examClasses", "parentId", g.get("classId"))) {
                if (keep == null || keep.contains(str(c.get("classId")))) children.add(c);
            }
            if (keep != null && children.isEmpty()) continue;
            Map<String, Object> group = new LinkedHashMap<>(g);
            group.put("childList", children);
            groups.add(group);
        }
        return groups;
    }

    /** The user's classes by group, and the default one as defautAppId. */
    private Object userLabels(Map<String, Object> u) {
        List<String> ids = new ArrayList<>();
        String dflt = "";
        for (Map<String, Object> t : Store.find("userTags", "userId", u.get("userId"))) {
            ids.add(str(t.get("classId")));
            if (Boolean.TRUE.equals(t.get("isDefault"))) dflt = str(t.get("classId"));
        }
        return Routes.ok(Store.row("defautAppId", dflt, "cateList", groups(ids)));
    }

    private Object addTag(Map<String, Object> u, String classId) {
        Map<String, Object> c = Store.first("examClasses", "classId", classId);
        if (c == null || "0".equals(str(c.get("parentId")))) return Routes.reply(10002, "没有这个考试");
        if (tag(u, classId) == null) {
            Store.insert("userTags", Store.row("userId", u.get("userId"), "classId", classId, "isDefault", false));
        }
        return done("添加成功");
    }

    private Object delTag(Map<String, Object> u, String classId) {
        Map<String, Object> t = tag(u, classId);
        if (t == null) return Routes.reply(10002, "没有这个考试");
        Store.table("userTags").remove(t);
        return done("删除成功");
    }

    /** Makes the class the user's default, adding it to the user's classes when missing. */
    private Object setDefault(Map<String, Object> u, String classId) {
        Object added = addTag(u, classId);
        if (tag(u, classId) == null) return added;
        for (Map<String, Object> t : Store.find("userTags", "userId", u.get("userId"))) {
            t.put("isDefault", classId.equals(str(t.get("classId"))));
        }
        return done("设置成功");
    }

    private static Map<String, Object> tag(Map<String, Object> u, String classId) {
        for (Map<String, Object> t : Store.find("userTags", "userId", u.get("userId"))) {
            if (str(t.get("classId")).equals(classId)) return t;
        }
        return null;
    }

    /** The user as the app's User reads it (no password). */
    static Map<String, Object> userJson(Map<String, Object> u) {
        Map<String, Object> json = new LinkedHashMap<>();
        for (String key : USER_KEYS) {
            if (u.containsKey(key)) json.put(key, u.get(key));
        }
        return json;
    }

    /** Success with a message: {"s":1,"msg":msg}. */
    private static Map<String, Object> done(String msg) {
        return Routes.reply(1, msg);
    }

    /** Text of a stored value ("" for none); OwnApi shares this and num. */
    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long num(Object o) {
        try {
            return Long.parseLong(str(o).replaceFirst("\\.0$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
