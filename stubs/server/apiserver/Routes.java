package apiserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the API replacement (see README): the one handler table, and the answer forms the app's Client*
 * classes parse ({@code s} is the status: 1 and 10006 succeed, 10009 passes through, 10001 is "not logged
 * in", anything else shows {@code msg} as an error).
 * <p>
 * A handler returns a Map or List (sent as JSON), {@link #raw} bytes or text with a content type, or a
 * plain String (HTML) or byte[]. Host and path match in any case; host "*" matches every host.
 */
public final class Routes {
    /** One part's handlers. */
    public interface Part {
        void register(Routes r);
    }

    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** A raw answer: bytes with a content type (Range requests get 206 with a slice). */
    public static final class Raw {
        public final byte[] body;
        public final String type;

        Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /**
     * The parts. To add one: write stubs/server/apiserver/&lt;Part&gt;Api.java implementing Part, and add one
     * line {@code new <Part>Api(),} here.
     */
    static Part[] parts() {
        return new Part[] {
                new CoreApi(),
                new QuesbankExerciseApi(),
                new QuesbankApi(),
                new InformationApi(),
                new ConsultApi(),
                new ReviewApi(),
                new OwnApi(),
                new EbookVideoApi(),
                new LessonApi(),
                new AnswerQuestionApi(),
        };
    }

    private final Map<String, Handler> exact = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    Routes() {
        for (Part part : parts()) part.register(this);
    }

    /** Answers host + path exactly (a trailing "/" does not count). */
    public void on(String host, String path, Handler h) {
        exact.put(key(host, path), h);
    }

    /** Answers every path of the host that starts with pathPrefix, e.g. ("api.studyhub.example", "/news/Area/"). */
    public void prefix(String host, String pathPrefix, Handler h) {
        prefixes.put(host.toLowerCase() + (pathPrefix.startsWith("/") ? "" : "/") + pathPrefix.toLowerCase(), h);
    }

    Handler find(String host, String path) {
        Handler h = exact.get(key(host, path));
        if (h == null) h = exact.get(key("*", path));
        String best = "";
        String[] candidates = { host + path.toLowerCase(), "*" + path.toLowerCase() };
        for (int i = 0; h == null && i < candidates.length; i++) {
            for (String p : prefixes.keySet()) {
                if (candidates[i].startsWith(p) && p.length() > best.length()) best = p;
            }
            h = prefixes.get(best);
        }
        return h;
    }

    private static String key(String host, String path) {
        String p = path.startsWith("/") ? path : "/" + path;
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return host.toLowerCase() + p.toLowerCase();
    }

    /** {"s":1,"msg":"","list":list}; the map takes more keys (count, pgIndex, ...). */
    public static Map<String, Object> ok(Object list) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("s", 1);
        answer.put("msg", "");
        answer.put("list", list);
        return answer;
    }

    /** {"s":s,"msg":msg}. */
    public static Map<String, Object> reply(int s, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("s", s);
        answer.put("msg", msg);
        return answer;
    }

    /** The answer to a request that needs a logged-in user and has none. */
    public static Map<String, Object> notLoggedIn() {
        return reply(10001, "请先登录");
    }

    /** One page of rows by the params pageIndex (from 1) and pageSize, with count, pgIndex and pgSize. */
    public static Map<String, Object> page(List<?> rows, Request r) {
        return page(rows, r.intParam("pageIndex", 1), r.intParam("pageSize", 10));
    }

    /** One page of rows by index (from 1) and size, with count, pgIndex and pgSize. */
    public static Map<String, Object> page(List<?> rows, int index, int size) {
        index = Math.max(1, index);
        size = Math.max(1, size);
        int from = Math.min(rows.size(), (index - 1) * size);
        Map<String, Object> answer = ok(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        answer.put("count", rows.size());
        answer.put("pgIndex", index);
        answer.put("pgSize", size);
        return answer;
    }

    /** The time now as the app shows it (yyyy-MM-dd HH:mm:ss). */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** {"s":s,"msg":"","list":list}. */
    public static Map<String, Object> status(int s, Object list) {
        Map<String, Object> answer = ok(list);
        answer.put("s", s);
        return answer;
    }

    /** A handler that needs the session's user. */
    public interface UserHandler {
        Object handle(Map<String, Object> user);
    }

    /** Runs the handler with the session's user (CoreApi's users), or answers "not logged in". */
    public static Object withUser(Request r, UserHandler h) {
        Map<String, Object> user = Store.first("users", "userId", r.userId());
        return user == null ? notLoggedIn() : h.handle(user);
    }

    /** The ids of a comma-separated text or a list. */
    public static List<String> ids(Object value) {
        List<String> ids = new ArrayList<>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) ids.add(o == null ? "" : String.valueOf(o));
        } else {
            for (String s : (value == null ? "" : String.valueOf(value)).split(",")) if (!s.trim().isEmpty()) ids.add(s.trim());
        }
        return ids;
    }

    public static Raw raw(byte[] body, String type) {
        return new Raw(body, type);
    }

    public static Raw raw(String text, String type) {
        return new Raw(text.getBytes(StandardCharsets.UTF_8), type);
    }
}
