package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apiserver.Routes.page;
import static apiserver.Routes.status;
import static apiserver.Routes.now;

/**
 * Part of the API replacement (see README): news home, articles, comments and exam Q&A, points.
 * It answers every v1/basic/comment path, those of C05/C06/C20 too, so that all
 * comments live in one table.
 * <p>
 * Tables (seed in stubs/server/data/information.json): newsNav (the home's nav grid of a news class), homeNavs
 * (the old news home's tiles, which ConsultApi answers), newsFocus (its banners), news (articles: classId is the
 * news class, columnId the sub-column, areaCode the area or "0"; headTf marks headlines, recommendTf editors'
 * picks, groupTf picture news, specialFlag 1 specials), newsColumns (sub-columns of a nav entry, parentId "0" for
 * the top level), examDates (exam date of a news class and area, ksInDays days from today), courseHtml,
 * recommendCourses, comments (replyId "0" for a question or comment, else the id it answers; isAdminUpload 1 for
 * the site's experts), integralHistory (points won or spent by a user; the balance is the integral of CoreApi's
 * users), integralProducts (ordered through ReviewApi's BUILD_ORDER), integralTasks (group, sort, integralId,
 * ...). Written here: comments and their praises, and (through addPoints, for every part) a user's points with
 * their integralHistory row. newsFavs (userId, newsId) gives an article's collectState.
 */
public final class InformationApi implements Routes.Part {
    private static final String HOST = "api.studyhub.example";

    @Override
    public void register(Routes r) {
        r.on(HOST, "/v1/news/class/nav", this::classNav);
        r.on(HOST, "/v1/news/focus/map", this::focusMap);
        r.on(HOST, "/v1/news/list", this::newsList);
        r.on(HOST, "/v1/news/calendar", this::calendar);
        r.on(HOST, "/v1/course/myclass/gethtml", this::courseHtml);
        r.on(HOST, "/v1/news/recommend/course", this::recommendCourse);
        r.on(HOST, "/v1/news/details", this::newsDetail);
        r.on(HOST, "/v1/news/nav", this::columnNav);
        r.on(HOST, "/v1/news/column/index", this::columnNews);
        r.on(HOST, "/v1/news/column/recommend", this::columnRecommend);
        r.on(HOST, "/v1/news/hot/special/list", this::hotSpecials);
        r.on(HOST, "/v1/basic/comment/count", this::commentCount);
        r.on(HOST, "/v1/basic/comment/dYCommentlist", this::commentList);
        r.on(HOST, "/v1/basic/comment/list", this::commentList);
        r.on(HOST, "/v1/basic/comment/getDYCommentList", this::commentThread);
        r.on(HOST, "/v1/basic/comment/getComment", this::commentThread);
        r.on(HOST, "/v1/basic/comment/Add", this::addComment);
        r.on(HOST, "/v1/basic/comment/praise", this::praiseComment);
        r.on(HOST, "/v1/basic/comment/del", this::deleteComment);
        r.on(HOST, "/v1/course/integral/getallintegral", this::integralAll);
        r.on(HOST, "/v1/course/integral/getIntegraldetail", this::integralDetail);
        r.on(HOST, "/v1/course/integral/getproduct", rq -> Routes.ok(Store.table("integralProducts")));
        r.on(HOST, "/v1/course/integral/gettask", this::integralTasks);
    }

    // ---------------------------------------------------------------- news home

    private Object classNav(Request r) {
        List<Map<String, Object>> rows = Store.find("newsNav", "classId", str(r.param("classId")));
        rows.sort(Comparator.comparingLong(row -> num(row.get("sort"))));
        return Routes.ok(rows);
    }

    private Object focusMap(Request r) {
        return Routes.ok(Store.find("newsFocus", "classId", str(r.param("classId"))));
    }

    /** type 0: the class's headlines (at most 12); else its news, newest first, by page and pageSize. */
    private Object newsList(Request r) {
        List<Map<String, Object>> rows = newest(Store.find("news", "classId", str(r.param("classId"))));
        if (r.intParam("type", 0) == 0) {
            rows.removeIf(row -> num(row.get("headTf")) != 1);
            return Routes.ok(new ArrayList<>(rows.subList(0, Math.min(12, rows.size()))));
        }
        return page(rows, r.intParam("page", 1), r.intParam("pageSize", 10));
    }

    /** The exam date of the news class in the area (else the one for the whole country, areaId "0"). */
    private Object calendar(Request r) {
        String classId = str(r.param("classId"));
        Map<String, Object> exam = null;
        for (String area : new String[] { str(r.param("areaId")), "0" }) {
            for (Map<String, Object> row : Store.find("examDates", "classId", classId)) {
                if (exam == null && area.equals(str(row.get("areaId")))) exam = row;
            }
        }
        if (exam == null) return Routes.reply(10009, "暂无考试日历");
        Map<String, Object> siteTime = new LinkedHashMap<>(exam);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, (int) num(exam.get("ksInDays")));
        siteTime.put("ksStartTime", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("siteTime", siteTime);
        list.put("stepList", new ArrayList<>());
        return Routes.ok(list);
    }

    private Object courseHtml(Request r) {
        Map<String, Object> row = Store.first("courseHtml", "classId", str(r.param("classId")));
        return row == null ? Routes.reply(10009, "暂无推荐课程") : Routes.ok(row);
    }

    /** The courses recommended for a course class (status 10006, which the column pages wait for). */
    private Object recommendCourse(Request r) {
        List<Map<String, Object>> rows = Store.find("recommendCourses", "fsClassId", str(r.param("fsClassId")));
        return rows.isEmpty() ? Routes.reply(10009, "暂无推荐课程") : status(10006, rows);
    }

    // ---------------------------------------------------------------- articles and columns

    private Object newsDetail(Request r) {
        Map<String, Object> news = Store.first("news", "id", str(r.param("newsId")));
        if (news == null) return Routes.reply(10009, "文章不存在");
        Map<String, Object> detail = new LinkedHashMap<>(news);
        detail.put("newsId", num(news.get("id")));
        detail.put("domain", "studyhub.example");
        detail.put("newShareUrl", "http://m.studyhub.example/news/" + news.get("id") + ".html");
        String uid = r.userId();
        boolean collected = false;
        for (Map<String, Object> fav : Store.find("newsFavs", "newsId", news.get("id"))) {
            collected |= uid != null && uid.equals(str(fav.get("userId")));
        }
        detail.put("collectState", collected);
        return Routes.ok(detail);
    }

    /** The sub-columns of a nav entry, each with its children. */
    private Object columnNav(Request r) {
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map<String, Object> column : Store.find("newsColumns", "navId", str(r.param("id")))) {
            if (!"0".equals(str(column.get("parentId")))) continue;
            Map<String, Object> nav = new LinkedHashMap<>(column);
            nav.put("childList", Store.find("newsColumns", "parentId", column.get("classId")));
            top.add(nav);
        }
        return top.isEmpty() ? Routes.reply(10009, "暂无栏目") : Routes.ok(top);
    }

    /**
     * The news of the columns in classId (comma-separated) in the area did ("-1": every area), newest first,
     * by page and size; groupNewsList holds their picture news.
     */
    private Object columnNews(Request r) {
        List<Map<String, Object>> rows = inColumns(r);
        Map<String, Object> answer = page(rows, r.intParam("page", 1), r.intParam("size", 10));
        List<Map<String, Object>> group = new ArrayList<>(rows);
        group.removeIf(row -> num(row.get("groupTf")) != 1);
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("newsList", answer.get("list"));
        list.put("groupNewsList", group);
        answer.put("list", list);
        return answer;
    }

    /** The editors' picks of the columns in the area. */
    private Object columnRecommend(Request r) {
        List<Map<String, Object>> rows = inColumns(r);
        rows.removeIf(row -> num(row.get("recommendTf")) != 1);
        return Routes.ok(rows);
    }

    private List<Map<String, Object>> inColumns(Request r) {
        List<String> columns = Arrays.asList(str(r.param("classId")).split(","));
        String did = str(r.param("did"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : Store.table("news")) {
            String area = str(row.get("areaCode"));
            boolean inArea = did.isEmpty() || did.equals("-1") || did.equals("0") || area.equals("0") || area.equals(did);
            if (columns.contains(str(row.get("columnId"))) && inArea) rows.add(row);
        }
        return newest(rows);
    }

    /** The specials of a news class, newest first. */
    private Object hotSpecials(Request r) {
        List<Map<String, Object>> rows = newest(Store.find("news", "classId", str(r.param("classId"))));
        rows.removeIf(row -> num(row.get("specialFlag")) != 1);
        return page(rows, r.intParam("page", 1), r.intParam("size", 10));
    }

    // ---------------------------------------------------------------- comments and exam Q&A

    private Object commentCount(Request r) {
        return Routes.ok(ofObject(r).size());
    }

    /**
     * The questions (or comments) on an object, each with its answers: commentType 2 the most praised first,
     * 1 the user's own, else the newest first; by pageIndex and pageSize. list also holds the counts.
     */
    private Object commentList(Request r) {
        String uid = r.userId();
        int type = r.intParam("commentType", 0);
        if (type == 1 && uid == null) return Routes.notLoggedIn();
        List<Map<String, Object>> all = ofObject(r);
        List<Map<String, Object>> top = new ArrayList<>();
        int replies = 0;
        int mine = 0;
        for (Map<String, Object> c : all) {
            if (!isTop(c)) {
                replies++;
            } else {
                top.add(c);
                if (str(c.get("userId")).equals(uid)) mine++;
            }
        }
        List<Map<String, Object>> shown = newest(top);
        if (type == 1) shown.removeIf(c -> !str(c.get("userId")).equals(uid));
        if (type == 2) shown.sort(Comparator.comparingLong(c -> -praises(c)));
        Map<String, Object> answer = page(shown, r.intParam("pageIndex", 1), r.intParam("pageSize", 10));
        List<Map<String, Object>> models = new ArrayList<>();
        for (Object c : (List<?>) answer.get("list")) models.add(model(asMap(c), 1, 10));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("commentModelList", models);
        list.put("allCount", top.size());
        list.put("hotCount", top.size());
        list.put("mineCount", mine);
        list.put("replyAllCount", replies);
        list.put("loginUserId", uid == null ? "" : uid);
        answer.put("list", list);
        return answer;
    }

    /** One question with one page of its answers (pageIndex, pageSize); count is the number of answers. */
    private Object commentThread(Request r) {
        Map<String, Object> c = Store.first("comments", "id", str(r.param("commentId")));
        if (c == null) return Routes.reply(10009, "评论不存在");
        int index = Math.max(1, r.intParam("pageIndex", 1));
        int size = Math.max(1, r.intParam("pageSize", 10));
        Map<String, Object> answer = Routes.ok(model(c, index, size));
        answer.put("count", repliesOf(c).size());
        answer.put("pgIndex", index);
        answer.put("pgSize", size);
        return answer;
    }

    /** A new question, comment or answer (replyId "0" or empty: none) by the logged-in user; list is its id. */
    private Object addComment(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String content = str(r.param("content")).trim();
        if (content.isEmpty()) return Routes.reply(0, "内容不能为空");
        String replyId = str(r.param("replyId"));
        Map<String, Object> parent = null;
        if (!replyId.isEmpty() && !replyId.equals("0")) {
            parent = Store.first("comments", "id", replyId);
            if (parent == null) return Routes.reply(10009, "回复的评论不存在");
        }
        Map<String, Object> user = Store.first("users", "userId", uid);
        String name = user == null ? "" : str(user.get("nickName"));
        if (name.isEmpty() && user != null) name = str(user.get("userName"));
        Map<String, Object> row = Store.insert("comments", Store.row("id", String.valueOf(Store.nextId()),
                "objectName", parent == null ? str(r.param("objectName")) : parent.get("objectName"),
                "groupName", parent == null ? str(r.param("groupName")) : parent.get("groupName"),
                "replyId", parent == null ? "0" : parent.get("id"),
                "userId", uid, "userName", name.isEmpty() ? uid : name,
                "userAvatar", user == null ? "" : str(user.get("avatar")),
                "content", content, "addTime", now(), "praise", 0, "isAdminUpload", 0));
        return status(10006, row.get("id"));
    }

    private Object praiseComment(Request r) {
        Map<String, Object> c = Store.first("comments", "id", str(r.param("commentId")));
        if (c == null) return Routes.reply(10009, "评论不存在");
        c.put("praise", num(c.get("praise")) + 1);
        return status(10006, c.get("praise"));
    }

    /** Deletes the user's own question with its answers. */
    private Object deleteComment(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> c = Store.first("comments", "id", str(r.param("commentId")));
        if (c == null) return Routes.reply(10009, "评论不存在");
        if (!uid.equals(str(c.get("userId")))) return Routes.reply(0, "只能删除自己的评论");
        List<Map<String, Object>> gone = new ArrayList<>();
        gone.add(c);
        for (int i = 0; i < gone.size(); i++) gone.addAll(repliesOf(gone.get(i)));
        Store.table("comments").removeAll(gone);
        return status(10006, c.get("id"));
    }

    private List<Map<String, Object>> ofObject(Request r) {
        List<Map<String, Object>> rows = Store.find("comments", "objectName", str(r.param("objectName")));
        String group = str(r.param("groupName"));
        rows.removeIf(c -> !group.equals(str(c.get("groupName"))));
        return rows;
    }

    private static boolean isTop(Map<String, Object> c) {
        String replyId = str(c.get("replyId"));
        return replyId.isEmpty() || replyId.equals("0");
    }

    /** The answers to a comment: the experts' first, then the newest first. */
    private static List<Map<String, Object>> repliesOf(Map<String, Object> c) {
        List<Map<String, Object>> replies = newest(Store.find("comments", "replyId", c.get("id")));
        replies.sort(Comparator.comparingLong(x -> -num(x.get("isAdminUpload"))));
        return replies;
    }

    /** The comment's praise with its experts' answers' (what the "hottest" order counts). */
    private static long praises(Map<String, Object> c) {
        long praise = num(c.get("praise"));
        for (Map<String, Object> reply : repliesOf(c)) {
            if (num(reply.get("isAdminUpload")) == 1) praise += num(reply.get("praise"));
        }
        return praise;
    }

    /** A comment as CommentModelEntity: one page of its answers (each with its own answers) and their number. */
    private static Map<String, Object> model(Map<String, Object> c, int index, int size) {
        Map<String, Object> m = new LinkedHashMap<>(c);
        List<Map<String, Object>> replies = repliesOf(c);
        List<Map<String, Object>> page = new ArrayList<>();
        int from = Math.min(replies.size(), (index - 1) * size);
        for (Map<String, Object> reply : replies.subList(from, Math.min(replies.size(), from + size))) {
            Map<String, Object> rm = new LinkedHashMap<>(reply);
            rm.put("replyUserName", c.get("userName"));
            List<Map<String, Object>> sub = new ArrayList<>();
            for (Map<String, Object> s : repliesOf(reply)) {
                Map<String, Object> sm = new LinkedHashMap<>(s);
                sm.put("replyUserName", reply.get("userName"));
                sub.add(sm);
            }
            rm.put("commentModelList", sub);
            rm.put("replyCount", sub.size());
            page.add(rm);
        }
        m.put("commentModelList", page);
        m.put("replyCount", replies.size());
        return m;
    }

    // ---------------------------------------------------------------- points

    /** The user's points: the integral of CoreApi's user row, which every change keeps (else the history's sum). */
    private Object integralAll(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> user = Store.first("users", "userId", uid);
        long sum = 0;
        for (Map<String, Object> row : Store.find("integralHistory", "userId", uid)) sum += num(row.get("value"));
        return Routes.ok(user != null && user.get("integral") != null ? num(user.get("integral")) : sum);
    }

    /**
     * Changes the user's points (CoreApi's integral) by value and writes its history row, which every change
     * of points in the replacement goes through (integralId: the task it does, else 0).
     */
    static void addPoints(Map<String, Object> user, long value, int integralId, String typeName, String note) {
        user.put("integral", num(user.get("integral")) + value);
        Store.insert("integralHistory", Store.row("userId", user.get("userId"), "integralId", integralId, "addDate", now(),
                "value", value, "typeFlagsName", typeName, "beizhu", note));
    }

    /** The user's points history, newest first: type 1 what was won, -1 what was spent, else all. */
    private Object integralDetail(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        int type = r.intParam("type", 0);
        List<Map<String, Object>> rows = Store.find("integralHistory", "userId", uid);
        rows.removeIf(row -> type == 1 && num(row.get("value")) <= 0 || type == -1 && num(row.get("value")) >= 0);
        rows.sort(Comparator.comparing((Map<String, Object> row) -> str(row.get("addDate"))).reversed());
        return page(rows, r.intParam("page", 1), r.intParam("pageSize", 10));
    }

    /**
     * The tasks: group 1 (daily and one-off tasks) as integralContentModels, then group 2 as taskModels by
     * typeName. A task is done when the user's history holds its integralId (today, for a daily task).
     */
    private Object integralTasks(Request r) {
        String uid = r.userId();
        String today = now().substring(0, 10);
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        List<Map<String, Object>> tasks = new ArrayList<>(Store.table("integralTasks"));
        tasks.sort(Comparator.comparingLong(t -> num(t.get("sort"))));
        for (Map<String, Object> t : tasks) {
            Map<String, Object> task = new LinkedHashMap<>(t);
            boolean done = false;
            for (Map<String, Object> h : uid == null ? new ArrayList<Map<String, Object>>()
                    : Store.find("integralHistory", "userId", uid)) {
                done |= str(h.get("integralId")).equals(str(t.get("integralId")))
                        && (num(t.get("cycle")) != 1 || str(h.get("addDate")).startsWith(today));
            }
            task.put("isDo", done);
            String group = str(t.get("group"));
            Map<String, Object> g = groups.computeIfAbsent(group, k -> Store.row("typeName", t.get("groupName"),
                    "integralContentModels", new ArrayList<>(), "taskModels", new ArrayList<>()));
            if (num(t.get("group")) == 1) {
                list(g.get("integralContentModels")).add(task);
            } else {
                Map<String, Object> sub = null;
                for (Object s : list(g.get("taskModels"))) {
                    if (str(asMap(s).get("typeName")).equals(str(t.get("typeName")))) sub = asMap(s);
                }
                if (sub == null) {
                    sub = Store.row("typeName", t.get("typeName"), "integralContentModels", new ArrayList<>());
                    list(g.get("taskModels")).add(sub);
                }
                list(sub.get("integralContentModels")).add(task);
            }
        }
        return Routes.ok(new ArrayList<>(groups.values()));
    }

    // ---------------------------------------------------------------- helpers

    /** The rows newest first (addDate + addTime); ConsultApi shares this, str and num. */
    static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((Map<String, Object> row) ->
                str(row.get("addDate")) + str(row.get("addTime"))).reversed());
        return sorted;
    }

    static String str(Object o) {
        return o == null ? "" : o instanceof Double && (Double) o == Math.floor((Double) o)
                ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    static long num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }
}
