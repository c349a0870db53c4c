package apiserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static apiserver.Routes.now;

/**
 * Part of the API replacement (see README): course Q&amp;A between students and teachers
 * (the app's ClientQuestion).
 * <p>
 * Questions and answers live in review's tables courseasks / courseanswers (so the course page's question
 * list and the detail screen show the same questions), with these fields added: audio, timespan and images
 * (the URLs the upload at upfile.studyhub.example/upload gave) and, on answers, isGood (1 once the asker has
 * marked it best) and teacherTf (written by a user of roleTypeId 1). Written here: askothers (the asker's
 * supplements, one group per submit), askreplies (follow-ups on an answer, towho = the reply answered, or 0)
 * and askagrees (one praise per user and answer or reply). Seed (stubs/server/data/answerQuestion.json): the
 * filter's askExamClasses, askCourses (of an exam class), askMyClasses (of a course; ids are review's
 * course ids) and askSearchTimes (key, label, days), and a few questions.
 */
public final class AnswerQuestionApi implements Routes.Part {
    private static final String HOST = "api.studyhub.example";
    private static final String P = "/study/ask/";

    @Override
    public void register(Routes r) {
        r.on(HOST, P + "getmyasklist", this::myAsks);
        r.on(HOST, P + "getteacherasklist", this::teacherAsks);
        r.on(HOST, P + "getsearch", this::search);
        r.on(HOST, P + "getaskapi", this::detail);
        r.on(HOST, P + "getmorereplylist", this::replies);
        r.on(HOST, P + "savaask", this::saveAsk);
        r.on(HOST, P + "savaanswer", this::saveAnswer);
        r.on(HOST, P + "updateask", this::updateAsk);
        r.on(HOST, P + "savareply", this::saveReply);
        r.on(HOST, P + "answeragree", rq -> agree(rq, "answer", "courseanswers"));
        r.on(HOST, P + "replyagree", rq -> agree(rq, "reply", "askreplies"));
        r.on(HOST, P + "setanswer", this::setBest);
        r.on(HOST, P + "delask", this::delAsk);
        r.on(HOST, P + "delanswer", this::delAnswer);
        r.on(HOST, P + "delreply", this::delReply);
        r.on(HOST, P + "delaskrelated", this::delSupplement);
    }

    // ---- lists ----

    /** isa 0: the user's questions with their answers; isa 1: the questions the user answered, with those answers. */
    private Object myAsks(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        boolean answered = r.intParam("isa", 0) == 1;
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> ask : newestFirst(Store.table("courseasks"))) {
            List<Map<String, Object>> answers = answersOf(ask.get("id"));
            if (answered) {
                answers.removeIf(a -> !uid.equals(str(a.get("uid"))));
                if (answers.isEmpty()) continue;
            } else if (!uid.equals(str(ask.get("uid")))) {
                continue;
            }
            rows.add(listItem(ask, answers, uid));
        }
        return page(rows, r);
    }

    /**
     * For a teacher (roleTypeId 1). ower 0: the questions no teacher has answered yet; ower 1: those this teacher
     * answered, with those answers. Filters (0 = any): classid (exam class), bznum (course), myclassid, time
     * (a key of askSearchTimes: asked within its days).
     */
    private Object teacherAsks(Request r) {
        Map<String, Object> user = Store.first("users", "userId", r.userId());
        if (user == null) return Routes.notLoggedIn();
        if (num(user.get("roleTypeId")) != 1) return Routes.reply(10002, "只有老师可以查看学员提问");
        String uid = str(user.get("userId"));
        boolean answered = r.intParam("ower", 0) == 1;
        Map<String, Object> period = Store.first("askSearchTimes", "key", r.intParam("time", 0));
        long since = period == null || num(period.get("days")) <= 0 ? 0
                : System.currentTimeMillis() - num(period.get("days")) * 86400000L;
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> ask : newestFirst(Store.table("courseasks"))) {
            Map<String, Object> myClass = Store.first("askMyClasses", "id", ask.get("myClassId"));
            Map<String, Object> course = myClass == null ? null : Store.first("askCourses", "id", myClass.get("courseId"));
            if (!matches(r, "myclassid", ask.get("myClassId")) || !matches(r, "bznum", myClass == null ? null : myClass.get("courseId"))
                    || !matches(r, "classid", course == null ? null : course.get("classId")) || time(ask) < since) {
                continue;
            }
            List<Map<String, Object>> answers = answersOf(ask.get("id"));
            if (answered) {
                answers.removeIf(a -> !uid.equals(str(a.get("uid"))));
                if (answers.isEmpty()) continue;
            } else if (answers.stream().anyMatch(a -> Boolean.TRUE.equals(a.get("teacherTf")))) {
                continue;
            }
            rows.add(listItem(ask, answers, uid));
        }
        return page(rows, r);
    }

    /** The filter's choices: all exam classes, the courses of exam class cid (0: the first), the periods, and the
     * classes of course xzid (when it is not one of cid's courses: of cid's first course). Status 10006. */
    private Object search(Request r) {
        List<Map<String, Object>> exams = Store.table("askExamClasses");
        int cid = r.intParam("cid", 0);
        Object examId = cid == 0 && !exams.isEmpty() ? exams.get(0).get("id") : cid;
        List<Map<String, Object>> courses = Store.find("askCourses", "classId", examId);
        Object courseId = r.intParam("xzid", 0);
        if (courses.stream().noneMatch(c -> num(c.get("id")) == r.intParam("xzid", 0))) {
            courseId = courses.isEmpty() ? 0 : courses.get(0).get("id");
        }
        Map<String, Object> answer = Routes.reply(10006, "");
        answer.put("list", Store.row("examdaClass", exams, "courseBzModel", courses, "searchTime", Store.table("askSearchTimes"),
                "courseMyClass", Store.find("askMyClasses", "courseId", courseId)));
        return answer;
    }

    /** A question (sid) and one page of its answers, the asker's chosen answer first. */
    private Object detail(Request r) {
        Map<String, Object> ask = Store.first("courseasks", "id", r.param("sid"));
        if (ask == null) return Routes.reply(10002, "问题不存在");
        String uid = r.userId();
        List<Object> answers = new ArrayList<>();
        for (Map<String, Object> a : answersOf(ask.get("id"))) answers.add(answerJson(a, ask, uid, true));
        Map<String, Object> answer = page(answers, r);
        answer.put("list", Store.row("ask", askJson(ask, uid), "answerList", answer.get("list")));
        return answer;
    }

    /** An answer (sid), its question and one page of its replies, oldest first. */
    private Object replies(Request r) {
        Map<String, Object> a = Store.first("courseanswers", "id", r.param("sid"));
        Map<String, Object> ask = a == null ? null : Store.first("courseasks", "id", a.get("askId"));
        if (ask == null) return Routes.reply(10002, "回答不存在");
        String uid = r.userId();
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> reply : Store.find("askreplies", "answerId", a.get("id"))) replies.add(replyJson(reply, a));
        Map<String, Object> answer = page(replies, r);
        answer.put("list", Store.row("ask", askJson(ask, uid), "answer", answerJson(a, ask, uid, false),
                "reviewList", answer.get("list")));
        return answer;
    }

    // ---- writes ----

    /** A question on a course (myclassid) by text, voice (audio URL, timespan, recognised words) and images. */
    private Object saveAsk(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        if (empty(r)) return Routes.reply(10002, "问题内容不能为空");
        String myClassId = str(r.param("myclassid"));
        if (Store.first("askMyClasses", "id", myClassId) == null && Store.first("courses", "id", myClassId) == null) {
            return Routes.reply(10002, "课程不存在");
        }
        Store.insert("courseasks", media(r, Store.row("id", Store.nextId(), "uid", uid, "myClassId", myClassId,
                "dCourseId", r.param("dcourseid"), "recordtime", r.param("recordtime"), "title", "",
                "content", str(r.param("words")).trim(), "date", now())));
        return msg("提问成功");
    }

    /** An answer to question sid. */
    private Object saveAnswer(Request r) {
        Map<String, Object> user = Store.first("users", "userId", r.userId());
        if (user == null) return Routes.notLoggedIn();
        if (Store.first("courseasks", "id", r.param("sid")) == null) return Routes.reply(10002, "问题不存在");
        if (empty(r)) return Routes.reply(10002, "回答内容不能为空");
        Store.insert("courseanswers", media(r, Store.row("id", Store.nextId(), "askId", r.param("sid"), "uid",
                str(user.get("userId")), "content", str(r.param("words")).trim(), "date", now(), "isGood", 0,
                "teacherTf", num(user.get("roleTypeId")) == 1)));
        return msg("回答成功");
    }

    /** The asker adds to question sid: one group of text (words, or imgfont), voice (audiofont: its words), images. */
    private Object updateAsk(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> ask = Store.first("courseasks", "id", r.param("sid"));
        if (ask == null) return Routes.reply(10002, "问题不存在");
        if (!uid.equals(str(ask.get("uid")))) return Routes.reply(10002, "只能补充自己的问题");
        if (empty(r) && str(r.param("imgfont")).trim().isEmpty()) return Routes.reply(10002, "补充内容不能为空");
        String text = str(r.param("words")).trim().isEmpty() ? str(r.param("imgfont")).trim() : str(r.param("words")).trim();
        Map<String, Object> other = media(r, Store.row("id", Store.nextId(), "askId", ask.get("id"), "group",
                String.valueOf(System.nanoTime()), "font", text, "date", now()));
        other.put("audiofont", str(r.param("audiofont")));
        Store.insert("askothers", other);
        return msg("补充成功");
    }

    /** A reply to answer sid; towho is the reply answered (0: the answer itself). */
    private Object saveReply(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        if (Store.first("courseanswers", "id", r.param("sid")) == null) return Routes.reply(10002, "回答不存在");
        if (empty(r)) return Routes.reply(10002, "回复内容不能为空");
        Store.insert("askreplies", media(r, Store.row("id", Store.nextId(), "answerId", r.param("sid"), "uid", uid,
                "towho", r.intParam("towho", 0), "content", str(r.param("words")).trim(), "date", now())));
        return msg("回复成功");
    }

    /** Praises answer or reply sid, once per user. */
    private Object agree(Request r, String type, String table) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        if (Store.first(table, "id", r.param("sid")) == null) return Routes.reply(10002, "内容不存在");
        for (Map<String, Object> a : Store.find("askagrees", "targetId", r.param("sid"))) {
            if (type.equals(a.get("type")) && uid.equals(a.get("uid"))) return Routes.reply(10002, "您已经赞过了");
        }
        Store.insert("askagrees", Store.row("type", type, "targetId", r.param("sid"), "uid", uid));
        return msg("点赞成功");
    }

    /** The asker marks answer sid best (isGood 1), once per question. */
    private Object setBest(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> a = Store.first("courseanswers", "id", r.param("sid"));
        Map<String, Object> ask = a == null ? null : Store.first("courseasks", "id", a.get("askId"));
        if (ask == null) return Routes.reply(10002, "回答不存在");
        if (!uid.equals(str(ask.get("uid")))) return Routes.reply(10002, "只有提问者可以设置最佳答案");
        if (answersOf(ask.get("id")).stream().anyMatch(x -> num(x.get("isGood")) > 0)) {
            return Routes.reply(10002, "已经设置过最佳答案了");
        }
        a.put("isGood", 1);
        return msg("设置成功");
    }

    private Object delAsk(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> ask = Store.first("courseasks", "id", r.param("sid"));
        if (ask == null) return Routes.reply(10002, "问题不存在");
        if (!uid.equals(str(ask.get("uid")))) return Routes.reply(10002, "只能删除自己的问题");
        for (Map<String, Object> a : answersOf(ask.get("id"))) removeAnswer(a);
        Store.table("askothers").removeAll(Store.find("askothers", "askId", ask.get("id")));
        Store.table("courseasks").remove(ask);
        return msg("删除成功");
    }

    private Object delAnswer(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> a = Store.first("courseanswers", "id", r.param("sid"));
        if (a == null) return Routes.reply(10002, "回答不存在");
        if (!uid.equals(str(a.get("uid")))) return Routes.reply(10002, "只能删除自己的回答");
        removeAnswer(a);
        return msg("删除成功");
    }

    /** Reply sid, by its writer or by the writer of the answer it is under. */
    private Object delReply(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> reply = Store.first("askreplies", "id", r.param("sid"));
        if (reply == null) return Routes.reply(10002, "回复不存在");
        Map<String, Object> answer = Store.first("courseanswers", "id", reply.get("answerId"));
        if (!uid.equals(str(reply.get("uid"))) && (answer == null || !uid.equals(str(answer.get("uid"))))) {
            return Routes.reply(10002, "只能删除自己的回复或自己回答下的回复");
        }
        Store.table("askreplies").remove(reply);
        return msg("删除成功");
    }

    /** The asker removes one supplement group (group = its groupTime) of question sid. */
    private Object delSupplement(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> ask = Store.first("courseasks", "id", r.param("sid"));
        if (ask == null) return Routes.reply(10002, "问题不存在");
        if (!uid.equals(str(ask.get("uid")))) return Routes.reply(10002, "只能删除自己的补充");
        List<Map<String, Object>> group = Store.find("askothers", "askId", ask.get("id"));
        group.removeIf(o -> !str(o.get("group")).equals(r.param("group")));
        if (group.isEmpty()) return Routes.reply(10002, "补充不存在");
        Store.table("askothers").removeAll(group);
        return msg("删除成功");
    }

    private static void removeAnswer(Map<String, Object> a) {
        Store.table("askreplies").removeAll(Store.find("askreplies", "answerId", a.get("id")));
        Store.table("courseanswers").remove(a);
    }

    // ---- JSON forms (the app's AskEntitys, MyAnserEntitys, Reviews, Audio, Image) ----

    private static Map<String, Object> listItem(Map<String, Object> ask, List<Map<String, Object>> answers, String uid) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : answers) list.add(answerJson(a, ask, uid, false));
        return Store.row("ask", askJson(ask, uid), "answerList", list);
    }

    private static Map<String, Object> askJson(Map<String, Object> ask, String viewer) {
        String text = str(ask.get("title")).isEmpty() ? str(ask.get("content")) : str(ask.get("title"));
        Map<String, Object> myClass = Store.first("askMyClasses", "id", ask.get("myClassId"));
        Map<String, Object> course = Store.first("courses", "id", ask.get("myClassId"));
        Map<String, Object> json = Store.row("id", ask.get("id"), "uid", ask.get("uid"), "addtime", ask.get("date"),
                "content", text, "otherTitle", text, "click", 0, "digg", 0, "answerNum", answersOf(ask.get("id")).size(),
                "classId", str(ask.get("classId")), "myClassId", ask.get("myClassId"),
                "myClassName", myClass != null ? myClass.get("myClassName") : course != null ? course.get("name") : "",
                "isself", str(ask.get("uid")).equals(viewer), "images", images(ask.get("images"), ""));
        user(json, ask.get("uid"));
        if (!str(ask.get("audio")).isEmpty()) json.put("audio", List.of(media(ask.get("audio"), ask.get("timespan"), text, "")));
        List<Object> others = new ArrayList<>();
        for (Map<String, Object> o : Store.find("askothers", "askId", ask.get("id"))) {
            String group = str(o.get("group"));
            if (!str(o.get("audio")).isEmpty()) {
                others.add(Store.row("audio", List.of(media(o.get("audio"), o.get("timespan"), o.get("audiofont"), group))));
            }
            if (!str(o.get("font")).isEmpty()) others.add(Store.row("font", List.of(media("", 0, o.get("font"), group))));
            if (!images(o.get("images"), group).isEmpty()) others.add(Store.row("images", images(o.get("images"), group)));
        }
        json.put("other", others);
        return json;
    }

    /** isSelf: 2 the viewer's own answer, 3 a teacher's, else 1. With firstReply, reviews holds the oldest reply. */
    private static Map<String, Object> answerJson(Map<String, Object> a, Map<String, Object> ask, String viewer, boolean firstReply) {
        List<Map<String, Object>> replies = Store.find("askreplies", "answerId", a.get("id"));
        boolean teacher = Boolean.TRUE.equals(a.get("teacherTf"));
        Map<String, Object> json = Store.row("id", a.get("id"), "askId", ask.get("id"), "content", a.get("content"),
                "addtime", a.get("date"), "checkTf", 1, "digg", agrees("answer", a.get("id")), "teacherTf", teacher,
                "uid", a.get("uid"), "replyCount", replies.size(), "images", images(a.get("images"), ""),
                "isSelf", str(a.get("uid")).equals(viewer) ? 2 : teacher ? 3 : 1, "isGood", num(a.get("isGood")));
        user(json, a.get("uid"));
        if (!str(a.get("audio")).isEmpty()) json.put("audio", List.of(media(a.get("audio"), a.get("timespan"), a.get("content"), "")));
        if (firstReply && !replies.isEmpty()) json.put("reviews", List.of(replyJson(replies.get(0), a)));
        return json;
    }

    private static Map<String, Object> replyJson(Map<String, Object> reply, Map<String, Object> answer) {
        Map<String, Object> to = Store.first("askreplies", "id", reply.get("towho"));
        Map<String, Object> json = Store.row("id", reply.get("id"), "content", reply.get("content"), "addTime", reply.get("date"),
                "agreeNum", agrees("reply", reply.get("id")), "nickname", nick(reply.get("uid")),
                "toNickname", nick(to != null ? to.get("uid") : answer.get("uid")), "images", images(reply.get("images"), ""));
        if (!str(reply.get("audio")).isEmpty()) {
            json.put("audio", List.of(media(reply.get("audio"), reply.get("timespan"), reply.get("content"), "")));
        }
        return json;
    }

    private static void user(Map<String, Object> json, Object uid) {
        Map<String, Object> user = Store.first("users", "userId", uid);
        json.put("nickname", nick(uid));
        json.put("userName", user == null ? "" : str(user.get("userName")));
        json.put("picpath", user == null ? "" : str(user.get("avatar")));
    }

    private static Map<String, Object> media(Object path, Object timespan, Object context, String group) {
        return Store.row("path", str(path), "timeSpan", num(timespan), "context", str(context), "groupTime", group);
    }

    private static List<Object> images(Object urls, String group) {
        List<Object> list = new ArrayList<>();
        for (String url : str(urls).split(",")) {
            if (!url.trim().isEmpty()) list.add(Store.row("path", url.trim(), "groupTime", group));
        }
        return list;
    }

    // ---- helpers ----

    /** Adds the request's audio, timespan and images to a new row. */
    private static Map<String, Object> media(Request r, Map<String, Object> row) {
        row.put("audio", str(r.param("audio")));
        row.put("timespan", r.intParam("timespan", 0));
        row.put("images", str(r.param("images")));
        return row;
    }

    /** No words, no audio and no images. */
    private static boolean empty(Request r) {
        return str(r.param("words")).trim().isEmpty() && str(r.param("audio")).isEmpty() && str(r.param("images")).isEmpty();
    }

    /** The answers of a question, the one marked best first, then oldest first. */
    private static List<Map<String, Object>> answersOf(Object askId) {
        List<Map<String, Object>> answers = Store.find("courseanswers", "askId", askId);
        answers.sort((x, y) -> Long.compare(num(y.get("isGood")), num(x.get("isGood"))));
        return answers;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort((x, y) -> Long.compare(num(y.get("id")), num(x.get("id"))));
        return sorted;
    }

    private static boolean matches(Request r, String param, Object value) {
        int wanted = r.intParam(param, 0);
        return wanted == 0 || num(value) == wanted;
    }

    private static int agrees(String type, Object id) {
        int n = 0;
        for (Map<String, Object> a : Store.find("askagrees", "targetId", id)) {
            if (type.equals(a.get("type"))) n++;
        }
        return n;
    }

    /** One page by page (from 1) and pagesize, with count, pgIndex and pgSize. */
    private static Map<String, Object> page(List<Object> rows, Request r) {
        return Routes.page(rows, r.intParam("page", 1), r.intParam("pagesize", 10));
    }

    private static Map<String, Object> msg(String text) {
        return Routes.reply(1, text);
    }

    private static long time(Map<String, Object> ask) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(ask.get("date"))).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String nick(Object uid) {
        Map<String, Object> user = Store.first("users", "userId", uid);
        Object name = user == null ? null : user.getOrDefault("nickName", user.get("userName"));
        return name != null ? String.valueOf(name) : "";
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static long num(Object o) {
        try {
            return (long) Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
