package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apiserver.Routes.ids;
import static apiserver.Store.nickName;

/**
 * Part of the API replacement (see README): the lessons tab, its course pages, class choice, try-learn and
 * my courses.
 * <p>
 * Tables (seed in stubs/server/data/lesson.json): lessonClasses (a course subject, "fsclassid", of an exam
 * class in core.json), lessonKinds (its class kinds, "bznum": the classes offered, single or multiple choice,
 * gifts and services). The classes are ReviewApi's courses (a course with children is a package, one with
 * parentId an older version); its chapters, lessons, labels, taolun / taolunreply / taolunagree, labelagree,
 * protocols, studylogs and orders are read here too. Written here: trylearns (userId, myClassId), labels.
 * A user's courses are those of the user's paid orders (stateTf 3), which only a test's own data makes.
 */
public final class LessonApi implements Routes.Part {
    private static final String HOST = "api.studyhub.example";
    private static final String PAGES = "m.lessons.example";
    private static final String V1 = "/v1/course/myclass/";
    private static final int PAID = 3;

    @Override
    public void register(Routes r) {
        r.on(HOST, V1 + "getshoppopup", this::shopPopup);
        r.on(HOST, V1 + "getstudypopup", this::studyPopup);
        r.on(HOST, V1 + "myclassdetail", this::classDetail);
        r.on(HOST, V1 + "getservice", this::services);
        r.on(HOST, V1 + "addtrylearn", this::addTryLearn);
        r.on(HOST, V1 + "gettrylearn", this::tryLearns);
        r.on(HOST, V1 + "deltrylearn", this::delTryLearn);
        r.on(HOST, V1 + "gettaolunlist", this::comments);
        r.on(HOST, V1 + "gettaoluncount", rq -> Routes.ok(String.valueOf(comments(rq.param("classId")).size())));
        r.on(HOST, V1 + "addlables", this::addLabel);
        r.on(HOST, V1 + "isbuycourse", this::isBuyCourse);
        r.on(HOST, V1 + "getother", this::classOfCourse);
        r.on(HOST, "/study/myclassv2/getusercourse", this::userCourses);
        r.on(PAGES, "/myclass/index", this::homePage);
        r.on(PAGES, "/study", this::studyPage);
    }

    // ---------------------------------------------------------------- choosing a class

    /** The subject with its kinds and their classes (prices, pictures, gifts), for buying (Shoppopup). */
    private Object shopPopup(Request r) {
        Map<String, Object> subject = Store.first("lessonClasses", "id", r.param("fsclassid"));
        if (subject == null) return Routes.reply(0, "课程不存在");
        List<Object> kinds = new ArrayList<>();
        int lowest = 0;
        for (Map<String, Object> kind : Store.find("lessonKinds", "fsclassid", subject.get("id"))) {
            List<Object> classes = new ArrayList<>();
            for (Map<String, Object> c : classes(kind)) {
                classes.add(Store.row("classId", subject.get("id"), "className", c.get("name"), "myClassId", c.get("id"),
                        "goodPrice", String.valueOf(num(c.get("goodPrice"))), "picPath", c.get("coverpic"), "isChange", 0,
                        "giftProduct", kind.get("gifts")));
                if (lowest == 0 || num(c.get("goodPrice")) < lowest) lowest = num(c.get("goodPrice"));
            }
            kinds.add(Store.row("bznum", kind.get("bznum"), "bzName", kind.get("bzName"), "content", kind.get("content"),
                    "isDuoXuan", num(kind.get("isDuoXuan")), "classList", classes));
        }
        return Routes.ok(Store.row("name", subject.get("name"), "picpath", subject.get("picpath"), "piceHtml", lowest + "起",
                "goodPrice", String.valueOf(lowest), "isShowArea", num(subject.get("isShowArea")), "bzList", kinds));
    }

    /** The kinds of the subject with their classes and each class's teachers (its versions), for a trial. */
    private Object studyPopup(Request r) {
        Map<String, Object> subject = Store.first("lessonClasses", "id", r.param("fsclassid"));
        if (subject == null) return Routes.ok(new ArrayList<>());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> kind : Store.find("lessonKinds", "fsclassid", subject.get("id"))) {
            List<Object> classes = new ArrayList<>();
            for (Map<String, Object> c : classes(kind)) {
                List<Object> teachers = new ArrayList<>();
                for (Map<String, Object> v : versions(c)) {
                    teachers.add(Store.row("teacherId", v.get("teacherId"), "teacherName", v.get("teacherName")));
                }
                classes.add(Store.row("classId", subject.get("id"), "myClassId", c.get("id"), "className", c.get("name"),
                        "teacherVersion", teachers));
            }
            list.add(Store.row("bzNum", kind.get("bznum"), "bzName", kind.get("bzName"),
                    "isShowArea", num(subject.get("isShowArea")), "studyClass", classes));
        }
        return Routes.ok(list);
    }

    /**
     * A class as its teacher gives it (the version of that teacher, else the class itself): chapters and
     * lessons; a lesson has addresses when it is free or the user bought the class.
     */
    private Object classDetail(Request r) {
        Map<String, Object> c = course(r.param("myClassId"));
        if (c == null) return Routes.reply(0, "班次不存在");
        for (Map<String, Object> v : versions(c)) {
            if (str(v.get("teacherId")).equals(str(r.param("teacherId")))) c = v;
        }
        boolean bought = bought(r.userId(), str(c.get("id")));
        List<Object> chapters = new ArrayList<>();
        for (Map<String, Object> part : parts(c)) {
            for (Map<String, Object> chapter : sorted(Store.find("chapters", "courseId", part.get("id")))) {
                List<Object> lessons = new ArrayList<>();
                for (Map<String, Object> lesson : sorted(Store.find("lessons", "chapterId", chapter.get("id")))) {
                    boolean open = bought || num(lesson.get("free")) == 1;
                    lessons.add(Store.row("dCourseId", lesson.get("id"), "detailName", lesson.get("name"), "myClassId", part.get("id"),
                            "myClassName", part.get("name"), "teacherId", part.get("teacherId"), "freelistenTf", num(lesson.get("free")),
                            "gaoQingUrl", open ? video(lesson, "sd") : "", "liuchangUrl", bought ? video(lesson, "ld") : "",
                            "chaoqingUrl", bought ? video(lesson, "hd") : ""));
                }
                chapters.add(Store.row("chapterId", chapter.get("id"), "chapterName", chapter.get("name"), "freeDetail", lessons));
            }
        }
        return Routes.ok(Store.row("myClassId", c.get("id"), "myClassName", c.get("name"), "teacherId", c.get("teacherId"),
                "teacherName", c.get("teacherName"), "freeChapter", chapters));
    }

    /** The services of a class kind (WxMyClassLable). */
    private Object services(Request r) {
        Map<String, Object> kind = Store.first("lessonKinds", "bznum", r.param("bznum"));
        return Routes.ok(kind == null ? new ArrayList<>() : kind.get("services"));
    }

    /** Where a class is offered: its subject and kind (the push of a class opens that subject's lessons). */
    private Object classOfCourse(Request r) {
        Map<String, Object> kind = kindOf(str(r.param("myClassId")));
        if (kind == null) return Routes.reply(0, "课程不存在");
        return Routes.ok(Store.row("fsclassId", kind.get("fsclassid"), "bzId", kind.get("bznum"),
                "childCid", subjectOf(kind).get("childcid")));
    }

    // ---------------------------------------------------------------- try-learn

    /** Adds the comma-separated classes to the user's trial list; status 10006 when any was added. */
    private Object addTryLearn(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        List<String> ids = ids(r.param("myclassId"));
        if (ids.isEmpty()) return Routes.reply(0, "请先选择班次");
        boolean added = false;
        for (String id : ids) {
            if (course(id) == null) return Routes.reply(0, "班次不存在");
            if (tryLearn(uid, id) == null) {
                Store.insert("trylearns", Store.row("id", Store.nextId(), "userId", uid, "myClassId", id));
                added = true;
            }
        }
        return added ? Routes.reply(10006, "已加入试听") : Routes.reply(1, "该班次已在试听课程中");
    }

    /** The user's trial classes by subject, with learners, lessons studied and the kind's gifts. */
    private Object tryLearns(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> t : Store.find("trylearns", "userId", uid)) {
            Map<String, Object> c = course(str(t.get("myClassId")));
            Map<String, Object> kind = kindOf(str(c.get("id")));
            Map<String, Object> group = group(groups, kind);
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) group.get("tryLearnList");
            list.add(Store.row("classId", group.get("classId"), "myClassId", c.get("id"), "myClassName", c.get("name"),
                    "coverpic", c.get("coverpic"), "courseNum", lessons(c), "studyCount", studied(uid, c),
                    "allLearnCount", num(c.get("studyNum")), "zhuHeTf", c.containsKey("children") ? 1 : 0,
                    "isSetBook", kind != null && !ids(kind.get("gifts")).isEmpty() ? 1 : 0, "isSetExam", 0));
        }
        return Routes.ok(new ArrayList<>(groups.values()));
    }

    private Object delTryLearn(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> t = tryLearn(uid, str(r.param("myclassId")));
        if (t == null) return Routes.reply(0, "该班次不在试听课程中");
        Store.table("trylearns").remove(t);
        return Routes.reply(1, "删除成功");
    }

    // ---------------------------------------------------------------- comments and labels

    /** The comments on a subject's classes (newest first, by pageIndex / pageSize) with its class and teacher labels. */
    private Object comments(Request r) {
        String uid = r.userId();
        List<Map<String, Object>> rows = comments(r.param("classId"));
        int size = Math.max(1, r.intParam("pageSize", 10));
        int index = Math.max(1, r.intParam("pageIndex", 1));
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> c : rows.subList(Math.min(rows.size(), (index - 1) * size), Math.min(rows.size(), index * size))) {
            List<Object> replies = new ArrayList<>();
            for (Map<String, Object> x : Store.find("taolunreply", "sid", c.get("id"))) {
                replies.add(Store.row("id", x.get("id"), "content", x.get("content"), "nickname", nickName(x.get("uid")),
                        "toNickname", nickName(x.get("toUid"))));
            }
            page.add(Store.row("id", c.get("id"), "content", c.get("content"), "uid", c.get("uid"), "nickname", nickName(c.get("uid")),
                    "picpath", "", "addDate", c.get("date"), "fromweb", 0, "myClassId", c.get("myClassId"),
                    "agreeNum", Store.find("taolunagree", "sid", c.get("id")).size(),
                    "isAgree", agreed("taolunagree", uid, c.get("id")), "reviews", replies));
        }
        List<Object> courseLabels = new ArrayList<>(), teacherLabels = new ArrayList<>();
        List<String> teachers = new ArrayList<>();
        for (Map<String, Object> c : subjectClasses(r.param("classId"))) {
            for (Map<String, Object> l : Store.find("labels", "courseId", c.get("id"))) courseLabels.add(label(l, uid));
            if (!teachers.contains(str(c.get("teacherId")))) {
                teachers.add(str(c.get("teacherId")));
                for (Map<String, Object> l : Store.find("labels", "teacherId", c.get("teacherId"))) teacherLabels.add(label(l, uid));
            }
        }
        Map<String, Object> answer = Routes.ok(Store.row("taolun", page,
                "courseTables", Store.row("courseTablesName", "课程印象", "lables", courseLabels),
                "tearcherTables", Store.row("courseTablesName", "老师印象", "lables", teacherLabels)));
        answer.put("count", rows.size());
        answer.put("pgIndex", index);
        answer.put("pgSize", size);
        return answer;
    }

    /** A new label of the subject's first class (pid 1) or of its teacher (pid 2); list is the label. */
    private Object addLabel(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        List<Map<String, Object>> classes = subjectClasses(r.param("classId"));
        if (classes.isEmpty()) return Routes.reply(0, "课程不存在");
        String words = str(r.param("content")).trim();
        if (words.isEmpty() || words.length() > 8) return Routes.reply(0, "印象为1到8个字");
        int types = r.intParam("pid", 1) == 2 ? 2 : 1;
        Map<String, Object> l = Store.insert("labels", Store.row("id", Store.nextId(), "types", types, "lableName", words, "diggCount", 0));
        l.put(types == 1 ? "courseId" : "teacherId", classes.get(0).get(types == 1 ? "id" : "teacherId"));
        return Routes.ok(label(l, uid));
    }

    // ---------------------------------------------------------------- my courses

    private Object isBuyCourse(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        return Routes.ok(boughtCourses(uid).isEmpty() ? 0 : 1);
    }

    /**
     * The user's bought classes by subject (UserCourse): progress, protocol (xieyiId: 0 unsigned, else the
     * protocol's id), a year from the order (isExpire after), re-study, and the newer version of an old one.
     */
    private Object userCourses(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map.Entry<Map<String, Object>, String> e : boughtCourses(uid).entrySet()) {
            Map<String, Object> c = e.getKey();
            Calendar end = Calendar.getInstance();
            try {
                end.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(e.getValue()));
            } catch (java.text.ParseException | RuntimeException bad) {
                // an order without a date counts from today
            }
            end.add(Calendar.YEAR, 1);
            boolean expired = end.getTime().before(new Date());
            Map<String, Object> protocol = null;
            for (Map<String, Object> p : Store.find("protocols", "userId", uid)) {
                if (str(c.get("id")).equals(str(p.get("myClassId")))) protocol = p;
            }
            Map<String, Object> group = group(groups, kindOf(str(c.get("id"))));
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) group.get("myClassList");
            list.add(Store.row("classId", group.get("classId"), "className", group.get("className"), "myClassId", c.get("id"),
                    "myClassName", c.get("name"), "coverpic", c.get("coverpic"), "courseNum", lessons(c), "studyCount", studied(uid, c),
                    "endDateTime", "有效期至" + new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()),
                    "xieyiId", protocol == null ? 0 : protocol.get("id"), "zhuHeTf", c.containsKey("children") ? 1 : 0,
                    "isExpire", expired ? 1 : 0, "relearn", expired ? 1 : 0, "newMyClassId", str(c.get("parentId"))));
        }
        return Routes.ok(new ArrayList<>(groups.values()));
    }

    // ---------------------------------------------------------------- the pages (their links call the app's bridge)

    /** The lessons home of an exam class: its subjects with their kinds, and the links to my courses and orders. */
    private Object homePage(Request r) {
        StringBuilder body = new StringBuilder();
        for (Map<String, Object> subject : Store.find("lessonClasses", "examClassId", r.param("classid"))) {
            body.append("<h3>").append(subject.get("name")).append("</h3><p>").append(subject.get("explain")).append("</p>");
            for (Map<String, Object> kind : Store.find("lessonKinds", "fsclassid", subject.get("id"))) {
                body.append(link(kind.get("bzName"), Store.row("type", 1007, "fsclassid", subject.get("id"), "bznum", kind.get("bznum"),
                        "childcid", subject.get("childcid"), "myclassid", "")));
            }
        }
        if (body.length() == 0) body.append("<p>暂无课程</p>");
        body.append(link("我的课程", Store.row("type", 905))).append(link("我的订单", Store.row("type", 908)));
        return page("选课", body);
    }

    /** A subject's page (course detail, intro tab): its kinds and classes, services, class switch and share. */
    private Object studyPage(Request r) {
        Map<String, Object> subject = Store.first("lessonClasses", "id", r.param("classid"));
        if (subject == null) return page("课程介绍", new StringBuilder("<p>课程不存在</p>"));
        StringBuilder body = new StringBuilder("<h3>" + subject.get("name") + "</h3><p>" + subject.get("explain") + "</p>");
        Map<String, Object> chosen = course(r.param("myclassId"));
        if (chosen != null) body.append("<p>已选：").append(chosen.get("name")).append("</p>");
        for (Map<String, Object> kind : Store.find("lessonKinds", "fsclassid", subject.get("id"))) {
            body.append("<h4>").append(kind.get("bzName")).append("</h4>");
            for (Map<String, Object> c : classes(kind)) {
                body.append("<p>").append(c.get("name")).append(" ￥").append(num(c.get("goodPrice"))).append("</p>");
            }
        }
        Map<String, Object> ids = Store.row("fsclassid", subject.get("id"), "bznum", r.param("bzId"), "childcid", r.param("childCid"),
                "myclassid", r.param("myclassId"));
        body.append(link("选服务", with(ids, 1002))).append(link("切换班期", with(ids, 1003))).append(link("课表", with(ids, 1004)));
        return page(str(subject.get("name")), body);
    }

    private static Map<String, Object> with(Map<String, Object> ids, int type) {
        Map<String, Object> call = new LinkedHashMap<>(ids);
        call.put("type", type);
        return call;
    }

    private static String link(Object text, Map<String, Object> call) {
        String json = Store.GSON.toJson(call).replace("&", "&amp;").replace("\"", "&quot;").replace("'", "\\'");
        return "<p><a href=\"javascript:void(0)\" onclick=\"android.mobileclick('" + json + "')\">" + text + "</a></p>";
    }

    private static String page(String title, StringBuilder body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> course(String id) {
        return Store.first("courses", "id", id);
    }

    /** The classes a kind offers. */
    private static List<Map<String, Object>> classes(Map<String, Object> kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids(kind.get("classes"))) if (course(id) != null) list.add(course(id));
        return list;
    }

    /** The classes of a subject's kinds, each once. */
    private static List<Map<String, Object>> subjectClasses(String fsclassid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> kind : Store.find("lessonKinds", "fsclassid", fsclassid)) {
            for (Map<String, Object> c : classes(kind)) if (!list.contains(c)) list.add(c);
        }
        return list;
    }

    /** The comments (ReviewApi's taolun) on a subject's classes, newest first. */
    private static List<Map<String, Object>> comments(String fsclassid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : subjectClasses(fsclassid)) rows.addAll(Store.find("taolun", "myClassId", c.get("id")));
        rows.sort((a, b) -> Long.compare(num(b.get("id")), num(a.get("id"))));
        return rows;
    }

    /** The first kind offering the class (or the package holding it, or its newer version), or null. */
    private static Map<String, Object> kindOf(String id) {
        Map<String, Object> version = course(id);
        String courseId = version != null && !str(version.get("parentId")).isEmpty() ? str(version.get("parentId")) : id;
        for (Map<String, Object> kind : Store.table("lessonKinds")) {
            for (Map<String, Object> c : classes(kind)) {
                if (str(c.get("id")).equals(courseId) || ids(c.get("children")).contains(courseId)) return kind;
            }
        }
        return null;
    }

    private static Map<String, Object> subjectOf(Map<String, Object> kind) {
        Map<String, Object> subject = Store.first("lessonClasses", "id", kind.get("fsclassid"));
        return subject != null ? subject : new LinkedHashMap<>();
    }

    /** The group of a subject in a list by subject ("其他课程" for classes no kind offers). */
    private static Map<String, Object> group(Map<String, Map<String, Object>> groups, Map<String, Object> kind) {
        Map<String, Object> subject = kind == null ? Store.row("id", "0", "name", "其他课程") : subjectOf(kind);
        return groups.computeIfAbsent(str(subject.get("id")), id -> Store.row("classId", id, "className", subject.get("name"),
                "tryLearnList", new ArrayList<>(), "myClassList", new ArrayList<>()));
    }

    /** The course and its older versions (each has its teacher). */
    private static List<Map<String, Object>> versions(Map<String, Object> c) {
        List<Map<String, Object>> list = new ArrayList<>(List.of(c));
        list.addAll(Store.find("courses", "parentId", c.get("id")));
        return list;
    }

    /** The courses of a package, or the course itself. */
    private static List<Map<String, Object>> parts(Map<String, Object> c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids(c.get("children"))) if (course(id) != null) list.add(course(id));
        if (list.isEmpty()) list.add(c);
        return list;
    }

    private static int lessons(Map<String, Object> c) {
        int n = 0;
        for (Map<String, Object> part : parts(c)) n += Store.find("lessons", "courseId", part.get("id")).size();
        return n;
    }

    /** The lessons of the class the user has a study record of. */
    private static int studied(String uid, Map<String, Object> c) {
        int n = 0;
        for (Map<String, Object> part : parts(c)) {
            for (Map<String, Object> log : Store.find("studylogs", "courseId", part.get("id"))) if (uid.equals(str(log.get("userId")))) n++;
        }
        return n;
    }

    private static Map<String, Object> tryLearn(String uid, String courseId) {
        for (Map<String, Object> t : Store.find("trylearns", "userId", uid)) if (courseId.equals(str(t.get("myClassId")))) return t;
        return null;
    }

    /** The courses of the user's paid orders, with the date of the first order holding each. */
    @SuppressWarnings("unchecked")
    private static Map<Map<String, Object>, String> boughtCourses(String uid) {
        Map<Map<String, Object>, String> bought = new LinkedHashMap<>();
        for (Map<String, Object> o : Store.find("orders", "userId", uid)) {
            if (num(o.get("stateTf")) != PAID) continue;
            for (Map<String, Object> item : (List<Map<String, Object>>) o.get("items")) {
                Map<String, Object> c = course(str(item.get("id")));
                if ("course".equals(item.get("kind")) && c != null) bought.putIfAbsent(c, str(o.get("bmTime")));
            }
        }
        return bought;
    }

    /** Whether the user bought the class, a package holding it, or the class it is a version of. */
    private static boolean bought(String uid, String courseId) {
        if (uid == null) return false;
        Map<String, Object> c = course(courseId);
        for (Map<String, Object> b : boughtCourses(uid).keySet()) {
            String id = str(b.get("id"));
            if (id.equals(courseId) || ids(b.get("children")).contains(courseId) || (c != null && id.equals(str(c.get("parentId"))))) return true;
        }
        return false;
    }

    private static boolean agreed(String table, String uid, Object sid) {
        for (Map<String, Object> a : Store.find(table, "sid", sid)) if (str(a.get("userId")).equals(uid)) return true;
        return false;
    }

    private static Map<String, Object> label(Map<String, Object> l, String uid) {
        return Store.row("id", l.get("id"), "lableName", l.get("lableName"), "diggCount", num(l.get("diggCount")),
                "types", num(l.get("types")), "isAgree", agreed("labelagree", uid, l.get("id")));
    }

    private static String video(Map<String, Object> lesson, String quality) {
        return "http://media.example/course/" + lesson.get("id") + "_" + quality + ".mp4";
    }

    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows) {
        rows.sort((a, b) -> Long.compare(num(a.get("id")), num(b.get("id"))));
        return rows;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return (int) Math.round(Double.parseDouble(str(o).trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
