/*
 * Answers the app's course, study, comment, cart, order and payment calls from Store tables only,
 * and the two payment routes return requests shaped for Alipay and WeChat Pay without those
 * services' real signing.
 */
package apiserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import static apiserver.Routes.ids;
import static apiserver.Store.nickName;
import static apiserver.Routes.now;

/**
 * Part of the API replacement (see README): courses, study, cart, orders and payment.
 * <p>
 * Seed tables (stubs/server/data/review.json): courses (a course with parentId is an older version of that
 * course, one with children is a package of those courses), chapters, lessons (free = the trial lessons),
 * coursecoupons, activities (the price reductions), invitecodes, labels. Written here: coursefavorites,
 * studylogs, downlogs, protocols, tikuprotocols, taolun / taolunreply / taolunagree (comments), labelagree,
 * courseasks / courseanswers, coursenotes, carts, orders, usercoupons, redbags, inviteuses, inviterewards; the
 * points are the integral of the users in core.json. A user's courses come only from paid orders (stateTf 3); nothing
 * here marks an order paid: the payment stand-ins answer unpaid, and only a test's own data sets an order paid.
 */
public final class ReviewApi implements Routes.Part {
    private static final String HOST = "api.studyhub.example";
    private static final String WX = "wx.studyhub.example";
    private static final int UNPAID = 1, PAID = 3, DELETED = 4;

    @Override
    public void register(Routes r) {
        // courses and study
        r.on(HOST, "/study/myclassv2/getfree", this::free);
        r.on(HOST, "/study/myclassv2/getdetail", this::detail);
        r.on(HOST, "/study/myclassv2/getedition", this::editions);
        r.on(HOST, "/study/myclassv2/getcontent", this::content);
        r.on(HOST, "/study/myclassv2/getmyclasscomtent", this::packageClasses);
        r.on(HOST, "/v1/course/order/getcoupon", this::courseCoupons);
        r.on(HOST, "/study/myclassv2/addfavorites", this::addFavorite);
        r.on(HOST, "/study/myclassv2/getfavorites", this::favorites);
        r.on(HOST, "/study/myclassv2/delfavorites", this::delFavorite);
        r.on(HOST, "/study/addlog", this::addStudyLog);
        r.on(HOST, "/study/myclassv2/getstudylog", this::studyLogs);
        r.on(HOST, "/study/myclassv2/delstudylog", this::delStudyLog);
        r.on(HOST, "/study/adddownlog", this::addDownLog);
        r.prefix("media.example", "/course/", this::video);
        // protocols
        r.on(HOST, "/study/myclassv2/getprotoco", this::protocol);
        r.on(HOST, "/study/myclassv2/addprotoco", this::signProtocol);
        r.on(HOST, "/v1/tiku/vip/protocol/getIdByUser", this::tikuProtocol);
        r.on(HOST, "/v1/tiku/vip/protocol/AddProtocol", this::signTikuProtocol);
        // comments, labels, questions, notes
        r.on(HOST, "/study/comment/gettaolunlist", this::comments);
        r.on(HOST, "/study/comment/savecomment", this::saveComment);
        r.on(HOST, "/study/comment/agree", this::agree);
        r.on(HOST, "/study/comment/reply", this::reply);
        r.on(HOST, "/study/comment/getreviewlist", this::replies);
        r.on(HOST, "/study/comment/getalllistmyself", this::myComments);
        r.on(HOST, "/study/comment/delcomment", this::delComments);
        r.on(HOST, "/study/comment/getlables", this::labels);
        r.on(HOST, "/study/comment/updatereviewcount", this::praiseLabel);
        r.on(HOST, "/study/comment/addlables", this::addLabel);
        r.on(HOST, "/study/ask/getasklist", this::asks);
        r.on(HOST, "/study/myclassv1/ask", this::ask);
        r.on(HOST, "/study/myclass/answer", this::answer);
        r.on(HOST, "/study/myclass/noteadd", this::addNote);
        r.on(HOST, "/study/myclass/getnotelist", this::notes);
        // cart and orders
        r.on(HOST, "/study/orders/getnewshop", this::cart);
        r.on(HOST, "/study/orders/price", this::price);
        r.on(HOST, "/study/orders/delshop", this::delFromCart);
        r.on(HOST, "/v1/order/build/order", this::buildOrder);
        r.on(HOST, "/study/orders/getorders", this::orders);
        r.prefix(HOST, "/study/orders/orderinfo/", this::orderDetail);
        r.on(HOST, "/study/orders/delall", this::delOrders);
        r.prefix(HOST, "/v1/order/order/info/", this::payOrder);
        r.on(HOST, "/v1/order/order/update/info", this::modifyOrder);
        r.on(HOST, "/v1/order/order/use/coupon", this::useCoupon);
        r.on(HOST, "/v1/order/order/bind/invite", this::bindInvite);
        r.prefix(HOST, "/v1/order/order/open/", this::openedOrder);
        r.on(HOST, "/v1/account/register/handle", this::newcomerCoupon);
        r.on(WX, "/pay/alipay/buildsign", rq -> sign(rq, false));
        r.on(WX, "/pay/wechat/buildwechatsign", rq -> sign(rq, true));
        r.on(WX, "/pay/alipay/appreturnynotify", this::payNotify);
    }

    // ---------------------------------------------------------------- courses

    /** The free trial lessons of a course, or of each course of a package (GetBzList: list[0].children). */
    private Object free(Request r) {
        String id = "0".equals(str(r.param("myclassid"))) ? str(r.param("courseId")) : str(r.param("myclassid"));
        Map<String, Object> course = course(id);
        if (course == null) return Routes.reply(10009, "课程不存在");
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> c : classesOf(course)) {
            Map<String, Object> group = Store.row("myClassId", c.get("id"), "myClassName", c.get("name"), "explain", c.get("explain"),
                    "coverpic", c.get("coverpic"), "studyUrl", c.get("studyUrl"));
            List<Object> children = new ArrayList<>();
            for (Map<String, Object> lesson : lessonsOf(str(c.get("id")))) {
                if (num(lesson.get("free")) != 1) continue;
                children.add(Store.row("myClassId", c.get("id"), "myClassName", lesson.get("name"), "teacherId", c.get("teacherId"),
                        "dCourseId", lesson.get("id"), "freelistenUrl", url(lesson, "sd"), "liuchangUrl", "", "chaoqingUrl", ""));
            }
            group.put("children", children);
            groups.add(group);
        }
        return Routes.ok(List.of(Store.row("bzNum", course.get("id"), "bzName", course.get("name"), "children", groups)));
    }

    /** A course with its chapters and lessons; a lesson has addresses when the course is bought or the lesson is free. */
    private Object detail(Request r) {
        String uid = r.userId();
        String id = str(r.param("id"));
        String version = "0".equals(str(r.param("myclassid"))) || str(r.param("myclassid")).isEmpty() ? id : str(r.param("myclassid"));
        Map<String, Object> course = course(version);
        if (course == null) return Routes.reply(10009, "课程不存在");
        boolean bought = bought(uid, id) || bought(uid, version);
        Map<String, Object> last = null;
        for (Map<String, Object> log : Store.find("studylogs", "userId", uid)) {
            if (version.equals(str(log.get("courseId"))) && (last == null || str(log.get("addTime")).compareTo(str(last.get("addTime"))) >= 0)) last = log;
        }
        List<Object> chapters = new ArrayList<>();
        for (Map<String, Object> chapter : sorted(Store.find("chapters", "courseId", version))) {
            List<Object> lessons = new ArrayList<>();
            for (Map<String, Object> lesson : sorted(Store.find("lessons", "chapterId", chapter.get("id")))) {
                boolean open = bought || num(lesson.get("free")) == 1;
                Map<String, Object> log = studyLog(uid, lesson.get("id"));
                long played = log == null ? 0 : num(log.get("playTime"));
                lessons.add(Store.row("dCourseId", lesson.get("id"), "name", lesson.get("name"), "myClassId", version,
                        "teacherId", course.get("teacherId"), "freelistenTf", num(lesson.get("free")),
                        "freelistenUrl", open ? url(lesson, "sd") : "", "liuchangUrl", bought ? url(lesson, "ld") : "",
                        "chaoqingUrl", bought ? url(lesson, "hd") : "", "playTime", played,
                        "schedule", Math.min(100, played * 100 / Math.max(1, num(lesson.getOrDefault("duration", 600)))),
                        "isLast", last != null && str(last.get("dCourseId")).equals(str(lesson.get("id"))) ? 1 : 0));
            }
            chapters.add(Store.row("id", chapter.get("id"), "chapterName", chapter.get("name"), "myClassDetail", lessons));
        }
        boolean down = false;
        for (Map<String, Object> d : Store.find("downlogs", "userId", uid)) down |= version.equals(str(d.get("myClassId")));
        Map<String, Object> list = Store.row("myClassId", version, "courseId", id, "myClassName", course.get("name"),
                "multiVersion", versions(course).size() > 1 ? 1 : 0, "isBuy", bought ? 1 : 0, "yearTh", course.get("yearTh"),
                "teacherId", course.get("teacherId"), "teacherName", course.get("teacherName"), "isDown", down ? 1 : 0,
                "explain", course.get("explain"), "coverpic", course.get("coverpic"), "studyUrl", course.get("studyUrl"),
                "myClassChapter", chapters);
        return Routes.ok(list);
    }

    /** The versions of a course by year, each year listing its teachers' versions. */
    private Object editions(Request r) {
        Map<String, Object> course = course(str(r.param("myclassid")));
        if (course == null) return Routes.reply(10009, "课程不存在");
        Map<String, List<Object>> years = new LinkedHashMap<>();
        for (Map<String, Object> v : versions(course)) {
            years.computeIfAbsent(str(v.get("yearTh")), y -> new ArrayList<>()).add(Store.row("myClassId", v.get("id"),
                    "teacherId", v.get("teacherId"), "versionTitle", v.get("teacherName") + " " + v.get("name")));
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> y : years.entrySet()) list.add(Store.row("yearth", y.getKey() + "年", "teacher", y.getValue()));
        return Routes.ok(list);
    }

    /** The introduction of a course: price, stars, labels, whether a favourite, and its offers. */
    private Object content(Request r) {
        Map<String, Object> course = course(str(r.param("myclassid")));
        if (course == null) return Routes.reply(10009, "课程不存在");
        String id = str(course.get("id"));
        boolean favor = false;
        for (Map<String, Object> f : Store.find("coursefavorites", "userId", r.userId())) favor |= id.equals(str(f.get("myClassId")));
        int lessons = 0;
        for (Map<String, Object> c : classesOf(course)) lessons += lessonsOf(str(c.get("id"))).size();
        Map<String, Object> myClass = Store.row("myClassId", id, "myClassName", course.get("name"), "isFavor", favor ? 1 : 0,
                "coverPic", course.get("coverpic"), "courseNum", lessons, "studyNum", course.get("studyNum"),
                "jieShao", course.get("explain"), "goodPrice", num(course.get("goodPrice")), "oldPrice", num(course.get("oldPrice")),
                "teacher", course.get("teacherName"), "yearth", course.get("yearTh"),
                "taolunCount", Store.find("taolun", "myClassId", id).size(), "star", num(course.get("star")));
        List<Object> offers = new ArrayList<>();
        for (Map<String, Object> c : Store.table("coursecoupons")) offers.add(Store.row("type", 1, "html", c.get("html")));
        for (Map<String, Object> a : Store.table("activities")) offers.add(Store.row("type", 2, "html", a.get("html")));
        return Routes.ok(Store.row("myClass", myClass, "myClassLable", course.getOrDefault("labels", List.of()), "huoDong", offers));
    }

    /** The classes of a package (VIP list) with the user's progress and the lesson the user watched last. */
    private Object packageClasses(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> course = course(str(r.param("myclassid")));
        if (course == null) return Routes.reply(10009, "课程不存在");
        List<Object> classes = new ArrayList<>();
        Map<String, Object> last = null;
        for (Map<String, Object> c : classesOf(course)) {
            int studied = 0;
            for (Map<String, Object> lesson : lessonsOf(str(c.get("id")))) {
                Map<String, Object> log = studyLog(uid, lesson.get("id"));
                if (log == null) continue;
                studied++;
                if (last == null || str(log.get("addTime")).compareTo(str(last.get("addTime"))) >= 0) last = log;
            }
            String newer = "";
            for (Map<String, Object> v : Store.table("courses")) if (str(c.get("parentId")).equals(str(v.get("id")))) newer = str(v.get("id"));
            classes.add(Store.row("myClassId", c.get("id"), "myClassName", c.get("name"), "courseNum", lessonsOf(str(c.get("id"))).size(),
                    "studyCount", studied, "newMyClassId", newer));
        }
        Map<String, Object> list = Store.row("myClassId", course.get("id"), "myClassName", course.get("name"), "myClass", classes);
        if (last != null) {
            Map<String, Object> lesson = Store.first("lessons", "id", last.get("dCourseId"));
            Map<String, Object> c = course(str(lesson.get("courseId")));
            list.put("detail", Store.row("myClassId", c.get("id"), "myClassName", c.get("name"), "dCourseId", lesson.get("id"),
                    "subject", lesson.get("name"), "freelistenUrl", url(lesson, "sd"), "downMyClassId", "0"));
        }
        return Routes.ok(list);
    }

    /** The course coupons on offer; expiresDate is the seconds left, isReceive whether the user holds one. */
    private Object courseCoupons(Request r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : Store.table("coursecoupons")) {
            Map<String, Object> row = new LinkedHashMap<>(c);
            row.put("isReceive", Store.find("usercoupons", "userId", r.userId()).stream()
                    .anyMatch(u -> str(u.get("couponId")).equals(str(c.get("id")))) ? 1 : 0);
            list.add(row);
        }
        return Routes.ok(list);
    }

    private Object addFavorite(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String id = str(r.param("myclassid"));
        if (course(id) == null) return Routes.reply(0, "课程不存在");
        for (Map<String, Object> f : Store.find("coursefavorites", "userId", uid)) {
            if (id.equals(str(f.get("myClassId")))) return Routes.reply(0, "您已收藏过该课程");
        }
        Store.insert("coursefavorites", Store.row("id", Store.nextId(), "userId", uid, "myClassId", id, "addTime", now()));
        return msg("收藏成功");
    }

    private Object favorites(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : newestFirst(Store.find("coursefavorites", "userId", uid), "addTime")) {
            Map<String, Object> c = course(str(f.get("myClassId")));
            if (c == null) continue;
            list.add(Store.row("myClassId", c.get("id"), "myClassName", c.get("name"), "bzcName", c.get("name"),
                    "coverpic", c.get("coverpic"), "explain", c.get("explain"), "studyCount", str(c.get("studyNum")),
                    "studyUrl", c.get("studyUrl"), "isBuy", bought(uid, str(c.get("id"))) ? 1 : 0, "star", num(c.get("star")),
                    "zhuHeTf", c.containsKey("children") ? 1 : 0));
        }
        return Routes.ok(list);
    }

    private Object delFavorite(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        boolean removed = Store.table("coursefavorites").removeIf(f -> uid.equals(str(f.get("userId")))
                && str(r.param("myclassid")).equals(str(f.get("myClassId"))));
        return removed ? msg("取消收藏成功") : Routes.reply(0, "该课程不在收藏中");
    }

    /** Where the user is in a lesson (Time: seconds played); one record a user and lesson. */
    private Object addStudyLog(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> lesson = Store.first("lessons", "id", r.param("dcourseid"));
        if (lesson == null) return Routes.reply(0, "课时不存在");
        long seconds;
        try {
            seconds = Long.parseLong(str(r.param("Time")).trim());
        } catch (NumberFormatException e) {
            return Routes.reply(0, "播放时间不正确");
        }
        Map<String, Object> log = studyLog(uid, lesson.get("id"));
        if (log == null) {
            log = Store.insert("studylogs", Store.row("id", Store.nextId(), "userId", uid, "dCourseId", lesson.get("id"),
                    "courseId", lesson.get("courseId")));
        }
        log.put("playTime", seconds);
        log.put("addTime", now());
        return msg("记录成功");
    }

    /** The user's study records, newest first; type 1 keeps only the bought courses. */
    private Object studyLogs(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> log : newestFirst(Store.find("studylogs", "userId", uid), "addTime")) {
            String courseId = str(log.get("courseId"));
            if (r.intParam("type", 0) == 1 && !bought(uid, courseId)) continue;
            Map<String, Object> c = course(courseId);
            Map<String, Object> lesson = Store.first("lessons", "id", log.get("dCourseId"));
            long t = num(log.get("playTime"));
            list.add(Store.row("addTime", log.get("addTime"), "dCourseId", log.get("dCourseId"), "myClassId", courseId,
                    "myClassName", c.get("name"), "subject", lesson.get("name"), "teacherId", c.get("teacherId"),
                    "playTime", String.format("%02d:%02d", t / 60, t % 60)));
        }
        return Routes.ok(list);
    }

    private Object delStudyLog(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        boolean removed = Store.table("studylogs").removeIf(l -> uid.equals(str(l.get("userId")))
                && str(r.param("id")).equals(str(l.get("dCourseId"))));
        return removed ? msg("删除成功") : Routes.reply(0, "记录不存在");
    }

    private Object addDownLog(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> lesson = Store.first("lessons", "id", r.param("dcourseid"));
        if (lesson == null) return Routes.reply(0, "课时不存在");
        if (!bought(uid, str(lesson.get("courseId")))) return Routes.reply(0, "购买课程后才能下载");
        Store.insert("downlogs", Store.row("id", Store.nextId(), "userId", uid, "dCourseId", lesson.get("id"),
                "myClassId", lesson.get("courseId"), "machine", r.param("machine"), "addTime", now()));
        return msg("下载记录已添加");
    }

    /** A lesson's video file, media.example/course/<lessonId>_<ld|sd|hd>.mp4 (Range requests get 206). */
    private Object video(Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".mp4", "");
        Map<String, Object> lesson = Store.first("lessons", "id", name.split("_")[0]);
        if (lesson == null) {
            r.status(404);
            return "no such video";
        }
        byte[] body = new byte[4096];
        byte[] head = ("....ftypmp42 lesson " + name).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, body, 0, head.length);
        for (int i = head.length; i < body.length; i++) body[i] = (byte) (i * 31 + name.hashCode());
        return Routes.raw(body, "video/mp4");
    }

    // ---------------------------------------------------------------- protocols

    private Object protocol(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String id = str(r.param("myclassid"));
        Map<String, Object> c = course(id);
        if (c == null) return Routes.reply(0, "课程不存在");
        Map<String, Object> p = find("protocols", uid, "myClassId", id);
        return Routes.ok(Store.row("stateTf", p != null ? 1 : 0, "trueName", p != null ? p.get("trueName") : "",
                "userName", nickName(uid), "tel", p != null ? p.get("tel") : "", "myClassName", c.get("name"),
                "myClassId", id, "codeId", p != null ? p.get("codeId") : "", "bank", p != null ? p.get("bank") : ""));
    }

    private Object signProtocol(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String id = str(r.param("MyClassId"));
        if (!bought(uid, id)) return Routes.reply(0, "购买课程后才能签署协议");
        String check = signer(r.param("TrueName"), r.param("CodeId"), r.param("Tel"));
        if (check != null) return Routes.reply(0, check);
        if (find("protocols", uid, "myClassId", id) != null) return Routes.reply(0, "您已签署过该协议");
        Store.insert("protocols", Store.row("id", Store.nextId(), "userId", uid, "myClassId", id, "trueName", r.param("TrueName"),
                "tel", r.param("Tel"), "codeId", r.param("CodeId"), "bank", "", "addTime", now()));
        return msg("签署成功");
    }

    private Object tikuProtocol(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> p = find("tikuprotocols", uid, "productId", r.param("productId"));
        Map<String, Object> product = product(str(r.param("productId")));
        return Routes.ok(Store.row("isAutograph", p != null, "trueName", p != null ? p.get("trueName") : "", "userName", nickName(uid),
                "userPhone", p != null ? p.get("tel") : "", "productName", product != null ? product.get("name") : "",
                "protocolId", r.param("protocolId"), "userIdCard", p != null ? p.get("codeId") : "", "bankName", ""));
    }

    private Object signTikuProtocol(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String check = signer(r.param("nickName"), r.param("card"), r.param("tel"));
        if (check != null) return Routes.reply(0, check);
        if (find("tikuprotocols", uid, "productId", r.param("productId")) != null) return Routes.reply(0, "您已签署过该协议");
        Store.insert("tikuprotocols", Store.row("id", Store.nextId(), "userId", uid, "productId", r.param("productId"),
                "protocolId", r.param("protocolId"), "trueName", r.param("nickName"), "codeId", r.param("card"),
                "tel", r.param("tel"), "addTime", now()));
        return msg("签署成功");
    }

    /** Null when the signer's name, ID number (15 digits, or 18 with its check digit) and phone are good. */
    private static String signer(String name, String card, String tel) {
        if (str(name).trim().isEmpty()) return "请填写真实姓名";
        String id = str(card).trim().toUpperCase();
        if (!id.matches("\\d{15}|\\d{17}[0-9X]")) return "身份证号码格式不正确";
        int[] weight = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        int sum = 0;
        for (int i = 0; i < 17 && id.length() == 18; i++) sum += (id.charAt(i) - '0') * weight[i];
        if (id.length() == 18 && "10X98765432".charAt(sum % 11) != id.charAt(17)) return "身份证号码不正确";
        if (!str(tel).trim().matches("1\\d{10}")) return "手机号码不正确";
        return null;
    }

    // ---------------------------------------------------------------- comments and labels

    /** The comments of a course (self=1: the user's own), with the course's labels. */
    private Object comments(Request r) {
        String uid = r.userId();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : Store.find("taolun", "myClassId", r.param("myclassid"))) {
            if (r.intParam("self", 0) != 1 || str(uid).equals(str(c.get("uid")))) rows.add(c);
        }
        rows = newestFirst(rows, "id");
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> c : page(rows, r)) page.add(comment(c, uid));
        List<Object> labels = new ArrayList<>();
        for (Map<String, Object> l : Store.find("labels", "courseId", r.param("myclassid"))) labels.add(label(l, uid));
        Map<String, Object> answer = Routes.ok(Store.row("taolun", page, "courseTables", Store.row("lables", labels)));
        answer.put("count", rows.size());
        return answer;
    }

    private Object saveComment(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        if (str(r.param("words")).trim().isEmpty()) return Routes.reply(0, "评论内容不能为空");
        if (course(str(r.param("myclassid"))) == null) return Routes.reply(0, "课程不存在");
        Store.insert("taolun", Store.row("id", Store.nextId(), "myClassId", r.param("myclassid"), "dCourseId", r.param("dcourseid"),
                "teacherId", r.param("teacherid"), "uid", uid, "content", r.param("words").trim(), "date", now()));
        return msg("评论成功");
    }

    /** Praises a comment or a reply, once a user. */
    private Object agree(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String sid = str(r.param("sid"));
        if (Store.first("taolun", "id", sid) == null && Store.first("taolunreply", "id", sid) == null) return Routes.reply(0, "评论不存在");
        if (find("taolunagree", uid, "sid", sid) != null) return Routes.reply(0, "您已经赞过了");
        Store.insert("taolunagree", Store.row("userId", uid, "sid", sid));
        return msg("点赞成功");
    }

    /** A reply to comment sid, addressed to towho (the comment or one of its replies). */
    private Object reply(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> c = Store.first("taolun", "id", r.param("sid"));
        if (c == null) return Routes.reply(0, "评论不存在");
        if (str(r.param("words")).trim().isEmpty()) return Routes.reply(0, "回复内容不能为空");
        Map<String, Object> to = Store.first("taolunreply", "id", r.param("towho"));
        Store.insert("taolunreply", Store.row("id", Store.nextId(), "sid", c.get("id"), "uid", uid,
                "toUid", (to != null ? to : c).get("uid"), "content", r.param("words").trim(), "date", now()));
        return msg("回复成功");
    }

    private Object replies(Request r) {
        List<Map<String, Object>> rows = Store.find("taolunreply", "sid", r.param("sid"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> reply : page(rows, r)) {
            list.add(Store.row("id", reply.get("id"), "addTime", reply.get("date"), "content", reply.get("content"),
                    "nickname", nickName(reply.get("uid")), "toNickname", nickName(reply.get("toUid"))));
        }
        return paged(list, rows.size(), r);
    }

    private Object myComments(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        List<Map<String, Object>> rows = newestFirst(Store.find("taolun", "uid", uid), "id");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : page(rows, r)) list.add(comment(c, uid));
        return paged(list, rows.size(), r);
    }

    /** Deletes the user's own comments of the comma-separated ids, with their replies. */
    private Object delComments(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        List<String> ids = ids(r.param("sid"));
        if (ids.isEmpty()) return Routes.reply(0, "请选择要删除的评论");
        boolean removed = Store.table("taolun").removeIf(c -> uid.equals(str(c.get("uid"))) && ids.contains(str(c.get("id"))));
        Store.table("taolunreply").removeIf(x -> ids.contains(str(x.get("sid"))));
        return removed ? msg("删除成功") : Routes.reply(0, "评论不存在");
    }

    /** The labels of a course (courseTables) and of its teacher (teacherTables). */
    private Object labels(Request r) {
        String uid = r.userId();
        Map<String, Object> c = course(str(r.param("myclassid")));
        if (c == null) return Routes.reply(0, "课程不存在");
        String teacher = str(r.param("teacherid")).isEmpty() || "0".equals(r.param("teacherid")) ? str(c.get("teacherId")) : r.param("teacherid");
        List<Object> course = new ArrayList<>(), teachers = new ArrayList<>();
        for (Map<String, Object> l : Store.find("labels", "courseId", c.get("id"))) course.add(label(l, uid));
        for (Map<String, Object> l : Store.find("labels", "teacherId", teacher)) teachers.add(label(l, uid));
        return Routes.ok(Store.row("courseTables", Store.row("lables", course), "teacherTables", Store.row("lables", teachers)));
    }

    private Object praiseLabel(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> l = Store.first("labels", "id", r.param("sid"));
        if (l == null) return Routes.reply(0, "印象不存在");
        if (find("labelagree", uid, "sid", l.get("id")) != null) return Routes.reply(0, "您已经赞过了");
        Store.insert("labelagree", Store.row("userId", uid, "sid", l.get("id")));
        l.put("diggCount", num(l.get("diggCount")) + 1);
        return msg("点赞成功");
    }

    /** A new label (pid 1: of the lesson's course, 2: of its teacher); list is the label. */
    private Object addLabel(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> lesson = Store.first("lessons", "id", r.param("dcourseid"));
        Map<String, Object> c = lesson == null ? null : course(str(lesson.get("courseId")));
        if (c == null) return Routes.reply(0, "课程不存在");
        String words = str(r.param("words")).trim();
        if (words.isEmpty() || words.length() > 8) return Routes.reply(0, "印象为1到8个字");
        int types = r.intParam("pid", 1) == 2 ? 2 : 1;
        Map<String, Object> l = Store.insert("labels", Store.row("id", Store.nextId(), "types", types, "lableName", words, "diggCount", 0));
        l.put(types == 1 ? "courseId" : "teacherId", c.get(types == 1 ? "id" : "teacherId"));
        return Routes.ok(label(l, uid));
    }

    // ---------------------------------------------------------------- questions and notes

    private Object asks(Request r) {
        List<Map<String, Object>> rows = newestFirst(Store.find("courseasks", "myClassId", r.param("myclassid")), "id");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : page(rows, r)) {
            list.add(Store.row("id", a.get("id"), "nickName", nickName(a.get("uid")), "avatar", "", "date", a.get("date"),
                    "otherTitle", str(a.get("title")).isEmpty() ? a.get("content") : a.get("title"),
                    "answercount", Store.find("courseanswers", "askId", a.get("id")).size()));
        }
        return paged(list, rows.size(), r);
    }

    private Object ask(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        if (str(r.param("title")).trim().isEmpty() && str(r.param("content")).trim().isEmpty()) return Routes.reply(0, "问题内容不能为空");
        if (course(str(r.param("myclassid"))) == null) return Routes.reply(0, "课程不存在");
        Store.insert("courseasks", Store.row("id", Store.nextId(), "uid", uid, "classId", r.param("classid"), "myClassId", r.param("myclassid"),
                "dCourseId", r.param("dcourseid"), "title", str(r.param("title")).trim(), "content", str(r.param("content")),
                "playtime", r.param("playtime"), "date", now()));
        return msg("提问成功");
    }

    private Object answer(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        if (Store.first("courseasks", "id", r.param("id")) == null) return Routes.reply(0, "问题不存在");
        if (str(r.param("content")).trim().isEmpty()) return Routes.reply(0, "回答内容不能为空");
        Store.insert("courseanswers", Store.row("id", Store.nextId(), "askId", r.param("id"), "uid", uid, "type", r.param("type"),
                "content", r.param("content").trim(), "date", now()));
        return msg("回答成功");
    }

    private Object addNote(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> lesson = Store.first("lessons", "id", r.param("dcourseid"));
        if (lesson == null) return Routes.reply(0, "课时不存在");
        if (str(r.param("content")).trim().isEmpty()) return Routes.reply(0, "笔记内容不能为空");
        Map<String, Object> c = course(str(lesson.get("courseId")));
        Store.insert("coursenotes", Store.row("id", Store.nextId(), "userId", uid, "dcourseId", lesson.get("id"), "myClassId", c.get("id"),
                "myClassName", c.get("name"), "teacherId", c.get("teacherId"), "title", r.param("title"), "content", r.param("content").trim(),
                "noteTime", r.intParam("notetime", 0), "publicNote", r.intParam("publicity", 0) == 1, "addDate", now()));
        return msg("添加成功");
    }

    /** The user's notes, of one course or (myclassid 0) of all. */
    private Object notes(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String course = str(r.param("myclassid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> n : newestFirst(Store.find("coursenotes", "userId", uid), "id")) {
            if (course.isEmpty() || "0".equals(course) || course.equals(str(n.get("myClassId")))) rows.add(n);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> n : page(rows, r)) {
            Map<String, Object> note = new LinkedHashMap<>(n);
            note.put("userName", nickName(uid));
            list.add(Store.row("note", note, "memberInfo", nickName(uid)));
        }
        return paged(list, rows.size(), r);
    }

    // ---------------------------------------------------------------- cart

    /** The cart of course ids mid and books bid ("id.count,..."), kept for a logged-in user. */
    private Object cart(Request r) {
        String uid = r.userId();
        if (uid != null) {
            Store.table("carts").removeIf(c -> uid.equals(str(c.get("userId"))));
            Store.insert("carts", Store.row("userId", uid, "mid", str(r.param("mid")), "bid", str(r.param("bid"))));
        }
        List<Object> courses = new ArrayList<>(), books = new ArrayList<>();
        for (Map<String, Object> item : items(str(r.param("mid")), str(r.param("bid")))) {
            boolean course = "course".equals(item.get("kind"));
            (course ? courses : books).add(Store.row("id", item.get("id"), "name", item.get("name"), "isMyClass", course ? 1 : 0,
                    "iseBook", num(item.get("iseBook")), "buyNum", num(item.get("buyNum")), "courseNum", str(item.get("courseNum")),
                    "coverpic", item.get("coverpic"), "goodPrice", str(item.get("goodPrice")), "oldPrice", str(item.get("oldPrice")),
                    "isBuy", course && bought(uid, str(item.get("id"))) ? "1" : "0", "teacher", item.get("teacher"),
                    "lableHtml", course ? cutHtml() : "", "sameBookId", str(item.get("sameBookId")), "validity", "1年"));
        }
        Map<String, Object> user = uid == null ? null : Store.first("users", "userId", uid);
        return Routes.ok(Store.row("shop", List.of(Store.row("isMyClass", 1, "shopList", courses), Store.row("isMyClass", 0, "shopList", books)),
                "myClassIdList", str(r.param("mid")), "trueName", user == null ? "" : str(user.get("trueName")),
                "tel", user == null ? "" : str(user.get("mobile")), "address", "", "isLogin", uid == null ? "0" : "1"));
    }

    /** The price of the chosen courses (course) and books (book), after the reduction that applies. */
    private Object price(Request r) {
        double courses = 0, books = 0;
        for (Map<String, Object> item : items(str(r.param("course")), str(r.param("book")))) {
            double sum = dbl(item.get("goodPrice")) * num(item.get("buyNum"));
            if ("course".equals(item.get("kind"))) courses += sum;
            else books += sum;
        }
        int cut = cut(courses);
        List<Object> offers = new ArrayList<>();
        for (Map<String, Object> a : Store.table("activities")) offers.add(a.get("html"));
        List<Map<String, Object>> coupons = Store.table("coursecoupons");
        return Routes.ok(Store.row("myClassPirce", (long) (courses - cut), "bookPirce", (long) books, "couponPirce", cut,
                "bookhtml", "", "allbookprice", (long) books, "allGoodPirce", (long) (courses + books - cut),
                "dateSecond", coupons.isEmpty() ? 0 : num(coupons.get(0).get("expiresDate")),
                "couponCutHtml", cut > 0 ? "已优惠" + cut + "元" : "", "couponHtml", coupons.isEmpty() ? "" : coupons.get(0).get("html"),
                "aryCutHtml", offers));
    }

    /** Takes a course (types 1) or a book (types 2) out of the kept cart; a guest's cart is on the phone only. */
    private Object delFromCart(Request r) {
        String uid = r.userId();
        String id = str(r.param("id"));
        for (Map<String, Object> c : Store.find("carts", "userId", uid)) {
            String key = r.intParam("types", 1) == 1 ? "mid" : "bid";
            List<String> kept = new ArrayList<>();
            for (String s : ids(str(c.get(key)))) if (!s.split("\\.")[0].equals(id)) kept.add(s);
            c.put(key, String.join(",", kept));
        }
        return Routes.ok(id);
    }

    private Object newcomerCoupon(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        for (Map<String, Object> c : Store.find("usercoupons", "userId", uid)) {
            if ("newcomer".equals(c.get("couponId"))) return Routes.reply(0, "您已领取过新人代金券");
        }
        Store.insert("usercoupons", Store.row("id", String.valueOf(Store.nextId()), "userId", uid, "couponId", "newcomer",
                "pirce", 20, "html", "新人代金券20元", "used", 0));
        return Routes.ok("领取成功");
    }

    // ---------------------------------------------------------------- orders

    /** Makes an unpaid order of the products (courses, VIP products) and books; msg is its number. */
    private Object buildOrder(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        List<Map<String, Object>> items = items(str(r.param("productlist")), str(r.param("bookProductlist")));
        if (items.isEmpty()) return Routes.reply(0, "请选择要购买的商品");
        for (Map<String, Object> item : items) {
            if (item.get("name") == null) return Routes.reply(0, "商品不存在");
            if ("course".equals(item.get("kind")) && bought(uid, str(item.get("id")))) return Routes.reply(0, "您已购买过“" + item.get("name") + "”");
        }
        String id = new SimpleDateFormat("yyyyMMdd").format(new Date()) + Store.nextId();
        Store.insert("orders", Store.row("id", id, "userId", uid, "stateTf", UNPAID, "types", r.intParam("ordertype", 1),
                "bmTime", now(), "trueName", str(r.param("trueName")), "tel", str(r.param("tel")), "address", str(r.param("addres")),
                "items", items, "couponId", "", "redBagId", "", "useInte", 0, "inviteIds", ""));
        return msg(id);
    }

    /** The user's orders: isPay 1 the paid ones, else the unpaid ones. */
    private Object orders(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        int state = r.intParam("isPay", 0) == 1 ? PAID : UNPAID;
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : newestFirst(Store.find("orders", "userId", uid), "bmTime")) {
            if (num(o.get("stateTf")) == state) list.add(order(o));
        }
        return Routes.ok(list);
    }

    private Object orderDetail(Request r) {
        Map<String, Object> o = ownOrder(r, r.path.substring(r.path.lastIndexOf('/') + 1));
        return o == null ? refused(r) : Routes.ok(order(o));
    }

    /** Deletes (cancels) the user's unpaid orders of the comma-separated ids. */
    private Object delOrders(Request r) {
        if (r.userId() == null) return Routes.notLoggedIn();
        List<String> ids = ids(r.param("d"));
        for (String id : ids) {
            Map<String, Object> o = ownOrder(r, id);
            if (o == null) return Routes.reply(0, "订单不存在");
            if (num(o.get("stateTf")) == PAID) return Routes.reply(0, "已付款的订单不能删除");
        }
        for (String id : ids) ownOrder(r, id).put("stateTf", DELETED);
        return ids.isEmpty() ? Routes.reply(0, "请选择订单") : msg(String.join(",", ids));
    }

    /** The order to confirm and pay (PayOrdersModel), with what can still be taken off it. */
    private Object payOrder(Request r) {
        Map<String, Object> o = ownOrder(r, r.path.substring(r.path.lastIndexOf('/') + 1));
        if (o == null) return refused(r);
        String uid = str(o.get("userId"));
        Map<String, Object> m = money(o);
        List<Object> coupons = new ArrayList<>();
        if (str(o.get("couponId")).isEmpty() && num(o.get("stateTf")) == UNPAID) {
            for (Map<String, Object> c : Store.find("usercoupons", "userId", uid)) {
                if (num(c.get("used")) == 0 && dbl(c.get("pirce")) < dbl(m.get("payMoney"))) {
                    coupons.add(Store.row("couponId", c.get("id"), "pirce", num(c.get("pirce")), "type", 1, "html", c.get("html"),
                            "default", coupons.isEmpty() ? 1 : 0));
                }
            }
        }
        // the first coupon is the one shown, and the one the payment takes unless another is picked
        double pay = dbl(m.get("payMoney")) - (coupons.isEmpty() ? 0 : num(((Map<?, ?>) coupons.get(0)).get("pirce")));
        List<Object> rewards = new ArrayList<>();
        for (Map<String, Object> w : Store.find("inviterewards", "userId", uid)) {
            if (num(w.get("used")) == 0) rewards.add(Store.row("couponId", w.get("id"), "pirce", num(w.get("pirce")), "type", 2, "html", ""));
        }
        Map<String, Object> user = Store.first("users", "userId", uid);
        int points = user == null ? 0 : num(user.get("integral"));
        double maxDeduction = Math.floor(pay * 0.1);
        // a red bag and points taken by an earlier payment attempt are stored on the order and already in pay
        Map<String, Object> bag = find("redbags", uid, "id", o.get("redBagId"));
        int usedInte = num(o.get("useInte"));
        double deduction = usedInte > 0 ? usedInte / 100 : Math.min(points / 100, maxDeduction);
        Map<String, Object> invite = Store.first("inviteuses", "userId", uid);
        List<Map<String, Object>> courseCoupons = Store.table("coursecoupons");
        List<Object> shop = new ArrayList<>();
        boolean paper = false;
        for (Map<String, Object> item : items(o)) {
            shop.add(shopModel(item, uid));
            paper |= "book".equals(item.get("kind")) && num(item.get("iseBook")) == 0;
        }
        Map<String, Object> list = Store.row("ordersId", o.get("id"), "ordersType", num(o.get("types")), "types", num(o.get("types")),
                "bmTime", o.get("bmTime"), "stateTf", num(o.get("stateTf")), "tel", o.get("tel"), "trueName", o.get("trueName"),
                "userName", nickName(uid), "address", o.get("address"), "courseMoney", m.get("courseMoney"),
                "money", m.get("money"), "payMoney", Math.max(0, pay), "actualMoney", 0, "appCutPirce", m.get("appCut"),
                "appCutHtml", num(m.get("appCut")) > 0 ? cutHtml() : "", "yhqPirce", m.get("yhqPirce"),
                "yhqHtml", m.get("yhqHtml"), "isUseCoupon", str(o.get("couponId")).isEmpty() ? 0 : 1,
                "showCoupon", coupons.isEmpty() && str(o.get("couponId")).isEmpty() ? 0 : 1, "couponList", coupons,
                "couponHtml", courseCoupons.isEmpty() ? "" : courseCoupons.get(0).get("html"),
                "dateSecond", courseCoupons.isEmpty() ? 0 : num(courseCoupons.get(0).get("expiresDate")),
                "isShowRedBag", Store.find("redbags", "userId", uid).stream().anyMatch(b -> num(b.get("used")) == 0) ? 1 : 0,
                "isUseRedBag", bag == null ? 0 : 1, "redBagId", bag == null ? "" : str(bag.get("id")),
                "redBagPirce", bag == null ? 0 : dbl(bag.get("price")),
                "isShowInte", points >= 100 && maxDeduction >= 1 ? 1 : 0, "isUseInte", usedInte > 0 ? 1 : 0, "allIntegral", points,
                "deduction", deduction, "maxDeduction", maxDeduction, "useInte", (int) (deduction * 100),
                "userType", paidOrders(uid).isEmpty() ? 1 : 2, "inviteCode", invite == null ? "" : invite.get("code"),
                "invitePrice", m.get("invitePrice"), "inviteList", rewards, "isHaveBook", paper, "huoDongHtml", "", "shopList", shop);
        return Routes.ok(list);
    }

    private Object modifyOrder(Request r) {
        Map<String, Object> o = ownOrder(r, r.param("ordersId"));
        if (o == null) return refused(r);
        if (num(o.get("stateTf")) != UNPAID) return Routes.reply(0, "订单已不能修改");
        o.put("trueName", str(r.param("trueName")));
        o.put("tel", str(r.param("tel")));
        o.put("address", str(r.param("addrss")));
        return msg("修改成功");
    }

    private Object useCoupon(Request r) {
        Map<String, Object> o = ownOrder(r, r.param("ordersId"));
        if (o == null) return refused(r);
        String error = applyCoupon(o, str(r.param("couponId")));
        return error != null ? Routes.reply(0, error) : msg("代金券已使用");
    }

    /** Binds an invite code to a new student (one without paid orders); answers status 10006. */
    private Object bindInvite(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String code = str(r.param("code")).trim();
        if (Store.first("invitecodes", "code", code) == null) return Routes.reply(0, "推荐码无效");
        if (!paidOrders(uid).isEmpty()) return Routes.reply(0, "推荐码仅限新学员使用");
        if (Store.first("inviteuses", "userId", uid) != null) return Routes.reply(0, "您已使用过推荐码");
        Store.insert("inviteuses", Store.row("userId", uid, "code", code));
        Map<String, Object> answer = msg("推荐码验证成功");
        answer.put("s", 10006);
        return answer;
    }

    /** The signed payment of an order, taking the red bag, points, coupon and invite rewards given. */
    private Object sign(Request r, boolean wechat) throws Exception {
        Map<String, Object> o = payable(r, r.param("ordersid"));
        if (o == null) return Routes.reply(0, "订单不存在");
        if (num(o.get("stateTf")) != UNPAID) return Routes.reply(0, "订单已支付或已取消");
        if (r.param("couponId") != null) {
            String error = applyCoupon(o, r.param("couponId"));
            if (error != null) return Routes.reply(0, error);
        }
        if (r.param("redbagid") != null) {
            Map<String, Object> bag = find("redbags", str(o.get("userId")), "id", r.param("redbagid"));
            if (bag == null || num(bag.get("used")) != 0) return Routes.reply(0, "红包不可用");
            o.put("redBagId", bag.get("id"));
        }
        if (r.param("inte") != null) o.put("useInte", r.intParam("inte", 0));
        if (r.param("inviteIds") != null) o.put("inviteIds", r.param("inviteIds"));
        double pay = dbl(money(o).get("payMoney"));
        String name = str(items(o).get(0).get("name"));
        if (wechat) {
            // WeChat Pay's app parameters carry a prepay id returned by its unified-order call and
            // a sign computed over the sorted parameters with the merchant key. Here the prepayId
            // is just "wx" plus the order id, the partnerId is fixed, and the sign is a hex SHA-1
            // of the order id and amount.
            String json = Store.GSON.toJson(Store.row("partnerId", "1900000109", "prepayId", "wx" + o.get("id"),
                    "package", "Sign=WXPay", "nonceStr", Long.toHexString(Store.nextId()), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", sha1(o.get("id") + "|" + pay), "totalFee", pay));
            return Routes.ok(desEncrypt(json));
        }
        // Alipay expects sign to be a Base64 RSA signature of this content made with the
        // merchant's private key, as sign_type="RSA" declares. This stub puts a hex SHA-1 of the
        // content there instead, under a fixed partner id.
        String content = "partner=\"2088000000000000\"&out_trade_no=\"" + o.get("id") + "\"&subject=\"" + name + "\"&total_fee=\""
                + String.format("%.2f", pay) + "\"&notify_url=\"http://" + WX + "/pay/alipay/notify\"";
        return msg(java.net.URLEncoder.encode(content + "&sign=\"" + sha1(content) + "\"&sign_type=\"RSA\"", "UTF-8"));
    }

    /** The app's report of a finished Alipay payment: answered from the order's stored state, never setting it. */
    private Object payNotify(Request r) {
        String result = str(r.param("result"));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("out_trade_no=\\\\?\"?([0-9]+)").matcher(result);
        Map<String, Object> o = m.find() ? payable(r, m.group(1)) : null;
        if (o == null) return Routes.reply(0, "订单不存在");
        return num(o.get("stateTf")) == PAID ? msg("支付成功") : Routes.reply(0, "订单未支付");
    }

    /** A paid order as the pay-result page shows it; an unpaid one has no goods. */
    private Object openedOrder(Request r) {
        Map<String, Object> o = ownOrder(r, r.path.substring(r.path.lastIndexOf('/') + 1));
        if (o == null) return refused(r);
        List<Object> shop = new ArrayList<>();
        if (num(o.get("stateTf")) == PAID) for (Map<String, Object> item : items(o)) shop.add(shopModel(item, str(o.get("userId"))));
        return Routes.ok(Store.row("ordersId", o.get("id"), "bmTime", o.get("bmTime"), "shop", shop));
    }

    private String applyCoupon(Map<String, Object> o, String couponId) {
        if (couponId.isEmpty()) return null;
        Map<String, Object> c = find("usercoupons", str(o.get("userId")), "id", couponId);
        if (c == null || num(c.get("used")) != 0) return "代金券不可用";
        if (dbl(c.get("pirce")) >= dbl(money(o).get("payMoney")) + dbl(money(o).get("yhqPirce"))) return "订单金额不足以使用该代金券";
        o.put("couponId", c.get("id"));
        return null;
    }

    /** The order's amounts: courseMoney (list prices), money (sale prices), the reductions, and payMoney. */
    private Map<String, Object> money(Map<String, Object> o) {
        double courseMoney = 0, money = 0, courses = 0;
        for (Map<String, Object> item : items(o)) {
            courseMoney += dbl(item.get("oldPrice")) * num(item.get("buyNum"));
            money += dbl(item.get("goodPrice")) * num(item.get("buyNum"));
            if ("course".equals(item.get("kind"))) courses += dbl(item.get("goodPrice"));
        }
        String uid = str(o.get("userId"));
        int appCut = cut(courses);
        Map<String, Object> coupon = find("usercoupons", uid, "id", o.get("couponId"));
        double yhq = coupon == null ? 0 : dbl(coupon.get("pirce"));
        Map<String, Object> bag = find("redbags", uid, "id", o.get("redBagId"));
        double redBag = bag == null ? 0 : dbl(bag.get("price"));
        double inte = num(o.get("useInte")) / 100;
        Map<String, Object> invite = Store.first("inviteuses", "userId", uid);
        Map<String, Object> code = invite == null ? null : Store.first("invitecodes", "code", invite.get("code"));
        double invitePrice = code == null ? 0 : dbl(code.get("price"));
        for (String w : ids(str(o.get("inviteIds")))) {
            Map<String, Object> reward = find("inviterewards", uid, "id", w);
            if (reward != null) invitePrice += dbl(reward.get("pirce"));
        }
        double pay = Math.max(0, money - appCut - yhq - redBag - inte - invitePrice);
        return Store.row("courseMoney", courseMoney, "money", money, "appCut", appCut, "yhqPirce", (long) yhq,
                "yhqHtml", coupon == null ? "" : coupon.get("html"), "invitePrice", invitePrice, "payMoney", pay);
    }

    /** An order as the Order entity reads it (my orders, order detail). */
    private Map<String, Object> order(Map<String, Object> o) {
        Map<String, Object> m = money(o);
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> item : items(o)) {
            goods.add(Store.row("id", item.get("id"), "name", item.get("name"), "imgPath", item.get("coverpic"), "coverpic", item.get("coverpic"),
                    "goodPrice", str(item.get("goodPrice")), "oldPrice", str(item.get("oldPrice")), "isMyClass", "course".equals(item.get("kind")) ? 1 : 0,
                    "buyNum", str(item.get("buyNum")), "teacher", item.get("teacher"), "courseNum", str(item.get("courseNum")),
                    "endDateTime", num(o.get("stateTf")) == PAID ? "一年" : "", "validity", "1年"));
        }
        List<Object> offers = new ArrayList<>();
        if (num(m.get("appCut")) > 0) offers.add(Store.row("type", 2, "html", cutHtml()));
        if (!str(m.get("yhqHtml")).isEmpty()) offers.add(Store.row("type", 1, "html", m.get("yhqHtml")));
        boolean paid = num(o.get("stateTf")) == PAID;
        return Store.row("ordersId", o.get("id"), "stateTf", num(o.get("stateTf")), "types", num(o.get("types")),
                "ordersType", num(o.get("types")), "bmTime", o.get("bmTime"), "tel", o.get("tel"), "trueName", o.get("trueName"),
                "userName", nickName(o.get("userId")), "address", o.get("address"), "courseMoney", str(m.get("courseMoney")),
                "money", str(m.get("money")), "payMoney", m.get("payMoney"), "actualMoney", paid ? str(m.get("payMoney")) : "0",
                "yhqPirce", m.get("yhqPirce"), "yhqHtml", m.get("yhqHtml"), "appCutPirce", m.get("appCut"), "cutPirce", 0, "preprice", 0,
                "orderMyClassList", goods, "huoDongList", offers);
    }

    private Map<String, Object> shopModel(Map<String, Object> item, String uid) {
        boolean course = "course".equals(item.get("kind"));
        return Store.row("id", item.get("id"), "name", item.get("name"), "productType", course ? 1 : 2,
                "isBuy", course && bought(uid, str(item.get("id"))) ? 1 : 0, "oldPrice", dbl(item.get("oldPrice")),
                "goodPrice", dbl(item.get("goodPrice")), "buyNum", num(item.get("buyNum")), "courseNum", num(item.get("courseNum")),
                "teacher", str(item.get("teacher")), "validity", "1年", "coverpic", str(item.get("coverpic")),
                "lableHtml", course ? cutHtml() : "");
    }

    /** The goods of the course/product ids and the books "id.count"; a good that no table has gets no name. */
    private List<Map<String, Object>> items(String products, String books) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : ids(products)) {
            Map<String, Object> p = product(id);
            items.add(p != null ? p : Store.row("id", id, "kind", "course", "buyNum", 1));
        }
        for (String b : ids(books)) {
            String[] idCount = b.split("\\.");
            Map<String, Object> book = Store.first("books", "id", idCount[0]);
            // an e-book's row names its paper book (bookId), which has the name and picture
            Map<String, Object> paper = book == null ? null : book.containsKey("bookId") ? Store.first("books", "id", book.get("bookId")) : book;
            boolean ebook = book != null && num(book.get("iseBook")) == 1;
            Object name = book == null ? null : book.containsKey("name") ? book.get("name") : paper == null ? null : paper.get("bookName");
            items.add(Store.row("id", idCount[0], "kind", "book", "name", name,
                    "goodPrice", book == null ? 0 : book.get("goodPrice"), "oldPrice", book == null ? 0 : book.get("oldPrice"),
                    "iseBook", ebook ? 1 : 0, "sameBookId", ebook || paper == null ? "" : str(paper.get("ebookId")),
                    "buyNum", idCount.length > 1 ? Math.max(1, num(idCount[1])) : 1, "coverpic", paper == null ? "" : str(paper.get("bookImg"))));
        }
        return items;
    }

    /** A course, a VIP product of the question bank or a points product, as an order item. */
    private Map<String, Object> product(String id) {
        Map<String, Object> c = course(id);
        if (c != null) {
            int lessons = 0;
            for (Map<String, Object> k : classesOf(c)) lessons += lessonsOf(str(k.get("id"))).size();
            return Store.row("id", id, "kind", "course", "name", c.get("name"), "goodPrice", c.get("goodPrice"), "oldPrice", c.get("oldPrice"),
                    "buyNum", 1, "teacher", c.get("teacherName"), "courseNum", lessons, "coverpic", c.get("coverpic"));
        }
        Map<String, Object> v = Store.first("vipProducts", "productId", id);
        if (v != null) return Store.row("id", id, "kind", "vip", "name", v.get("productName"), "goodPrice", v.get("price"),
                "oldPrice", v.get("oldPrice"), "buyNum", 1, "courseNum", 0);
        Map<String, Object> p = Store.first("integralProducts", "id", id);
        return p == null ? null : Store.row("id", id, "kind", "integral", "name", num(p.get("integral")) + "积分", "goodPrice", p.get("price"),
                "oldPrice", p.get("oldPrice"), "buyNum", 1, "courseNum", 0);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("items");
    }

    private static Map<String, Object> ownOrder(Request r, String id) {
        Map<String, Object> o = Store.first("orders", "id", id);
        return o != null && r.userId() != null && r.userId().equals(str(o.get("userId"))) && num(o.get("stateTf")) != DELETED ? o : null;
    }

    /**
     * An order on the payment host (wx.studyhub.example), which the app's session cookie of api.studyhub.example
     * does not reach: the order number names it; a session there must be the owner's.
     */
    private static Map<String, Object> payable(Request r, String id) {
        Map<String, Object> o = Store.first("orders", "id", id);
        return o != null && num(o.get("stateTf")) != DELETED && (r.userId() == null || r.userId().equals(str(o.get("userId")))) ? o : null;
    }

    private static Object refused(Request r) {
        return r.userId() == null ? Routes.notLoggedIn() : Routes.reply(0, "订单不存在");
    }

    private static List<Map<String, Object>> paidOrders(String uid) {
        List<Map<String, Object>> paid = new ArrayList<>();
        for (Map<String, Object> o : Store.find("orders", "userId", uid)) if (num(o.get("stateTf")) == PAID) paid.add(o);
        return paid;
    }

    /** Whether a paid order of the user holds the course, a package holding it, or the course it is a version of. */
    private static boolean bought(String uid, String courseId) {
        if (uid == null) return false;
        Map<String, Object> c = course(courseId);
        for (Map<String, Object> o : paidOrders(uid)) {
            for (Map<String, Object> item : items(o)) {
                if (!"course".equals(item.get("kind"))) continue;
                String id = str(item.get("id"));
                Map<String, Object> bought = course(id);
                if (id.equals(courseId) || (c != null && id.equals(str(c.get("parentId"))))
                        || (bought != null && bought.containsKey("children") && ids(bought.get("children")).contains(courseId))) return true;
            }
        }
        return false;
    }

    /** The price reduction for courses costing amount: the largest that applies. */
    private static int cut(double amount) {
        int cut = 0;
        for (Map<String, Object> a : Store.table("activities")) if (amount >= dbl(a.get("threshold"))) cut = Math.max(cut, num(a.get("cut")));
        return cut;
    }

    private static String cutHtml() {
        List<Map<String, Object>> a = Store.table("activities");
        return a.isEmpty() ? "" : str(a.get(0).get("html"));
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> course(String id) {
        return Store.first("courses", "id", id);
    }

    /** The courses of a package, or the course itself. */
    private static List<Map<String, Object>> classesOf(Map<String, Object> course) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids(course.get("children"))) if (course(id) != null) list.add(course(id));
        if (list.isEmpty()) list.add(course);
        return list;
    }

    /** The course and its older versions. */
    private static List<Map<String, Object>> versions(Map<String, Object> course) {
        List<Map<String, Object>> list = new ArrayList<>(List.of(course));
        list.addAll(Store.find("courses", "parentId", course.get("id")));
        return list;
    }

    private static List<Map<String, Object>> lessonsOf(String courseId) {
        return sorted(Store.find("lessons", "courseId", courseId));
    }

    private static String url(Map<String, Object> lesson, String quality) {
        return "http://media.example/course/" + lesson.get("id") + "_" + quality + ".mp4";
    }

    private static Map<String, Object> studyLog(String uid, Object lessonId) {
        return find("studylogs", uid, "dCourseId", lessonId);
    }

    /** The user's row of a table whose key has the value, or null. */
    private static Map<String, Object> find(String table, String uid, String key, Object value) {
        if (uid == null || value == null) return null;
        for (Map<String, Object> row : Store.find(table, key, value)) {
            if (uid.equals(str(row.get("userId")))) return row;
        }
        return null;
    }

    private Map<String, Object> comment(Map<String, Object> c, String uid) {
        List<Map<String, Object>> replies = Store.find("taolunreply", "sid", c.get("id"));
        List<Object> shown = new ArrayList<>();
        for (Map<String, Object> x : replies.subList(0, Math.min(2, replies.size()))) {
            // the app shows toNickName as the name of the one who replied
            shown.add(Store.row("id", x.get("id"), "content", x.get("content"), "nickName", nickName(x.get("toUid")),
                    "toNickName", nickName(x.get("uid")), "ifDigg", find("taolunagree", uid, "sid", x.get("id")) != null ? 1 : 0));
        }
        Map<String, Object> course = course(str(c.get("myClassId")));
        return Store.row("id", c.get("id"), "uid", c.get("uid"), "nickName", nickName(c.get("uid")), "avatar", "",
                "content", c.get("content"), "date", c.get("date"), "from", course == null ? "" : course.get("name"),
                "agree", Store.find("taolunagree", "sid", c.get("id")).size(),
                "ifDigg", find("taolunagree", uid, "sid", c.get("id")) != null ? 1 : 0, "reviewCount", replies.size(), "reivews", shown);
    }

    private static Map<String, Object> label(Map<String, Object> l, String uid) {
        return Store.row("id", l.get("id"), "lableName", l.get("lableName"), "diggCount", num(l.get("diggCount")), "types", num(l.get("types")),
                "isAgree", find("labelagree", uid, "sid", l.get("id")) != null);
    }

    /** The rows of page (from 1) of pagesize. */
    private static <T> List<T> page(List<T> rows, Request r) {
        int size = Math.max(1, r.intParam("pagesize", 10));
        int from = Math.min(rows.size(), (Math.max(1, r.intParam("page", 1)) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static Map<String, Object> paged(List<Object> list, int count, Request r) {
        Map<String, Object> answer = Routes.ok(list);
        answer.put("count", count);
        answer.put("pgIndex", Math.max(1, r.intParam("page", 1)));
        answer.put("pgSize", Math.max(1, r.intParam("pagesize", 10)));
        return answer;
    }

    private static Map<String, Object> msg(String msg) {
        Map<String, Object> answer = Routes.ok("");
        answer.put("msg", msg);
        return answer;
    }

    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows) {
        rows.sort((a, b) -> Long.compare(num(a.get("id")), num(b.get("id"))));
        return rows;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String key) {
        // rows of the same second: the one written last first
        rows.sort((a, b) -> key.equals("id") || str(b.get(key)).equals(str(a.get(key))) ? Double.compare(dbl(b.get("id")), dbl(a.get("id")))
                : str(b.get(key)).compareTo(str(a.get(key))));
        return rows;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Object o) {
        return (int) Math.round(dbl(o));
    }

    private static double dbl(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String sha1(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** The WeChat pay request as the app's ThirdParties.sendPayRequest reads it: DES/CBC, Base64, its agreed key. */
    private static String desEncrypt(String json) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest("YOUR_DES_KEY_SEED".getBytes(StandardCharsets.UTF_8))) md5.append(String.format("%02X", b));
        byte[] key = md5.substring(0, 8).toLowerCase().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }
}
