package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static apiserver.InformationApi.newest;
import static apiserver.InformationApi.num;
import static apiserver.InformationApi.str;
import static apiserver.Routes.now;

/**
 * Part of the API replacement (see README): the old news home, exam news by class, search, hot news, weekly
 * digest, specials, exam calendar, score lookups, favourites, article likes, the old news comments and the Geetest
 * check. The v1/basic/comment paths of C05/C06/C20 and v1/news/nav are answered by InformationApi.
 * <p>
 * Reads information's tables news (articles; its *Tf switches are sent as the app's *TF keys),
 * newsColumns (here also the guide's and core points' classes, with their classTagList), recommendCourses,
 * comments, newsFocus and homeNavs (the old news home's tiles of a news class: orderId picks the tile's screen,
 * id the nav or column it opens), and core's users and examClasses. Tables (seed in
 * stubs/server/data/consult.json): specials (newsId of a special's article, description, groups of newsIds),
 * weeklies (a news class's weeks with their newsIds), examCalendars (a news class's stages in an area, as days
 * from today, with the news of each stage), scoreLookups (classId, areaId, title, url), newsReviews (old
 * comments: toWho 0 or the id replied to).
 * Written here: newsFavs (userId, newsId, typeId, collectTime), newsReviews and reviewDiggs, gtChallenges.
 */
public final class ConsultApi implements Routes.Part {
    private static final String HOST = "api.studyhub.example";
    /** The groupName of the new-API comments on articles (R.string.if_string_newsgroupname). */
    private static final String NEWS_GROUP = "资讯";
    /** The site id of the Geetest check, the same for every challenge. */
    private static final String GT_ID = "3c1c3a4ad1e1f9a5c0e8a2d7b6f4e901";

    @Override
    public void register(Routes r) {
        r.on(HOST, "/news/home/index", this::home);
        r.on(HOST, "/news/column/index", this::columnNews);
        r.on(HOST, "/news/search/index", this::search);
        r.on(HOST, "/news/hot/index", this::hot);
        r.on(HOST, "/news/weekly/index", this::weekly);
        r.on(HOST, "/news/special/view", this::special);
        r.on(HOST, "/news/exam/calendar", this::calendar);
        r.on(HOST, "/news/hook/getHookLocator", this::scoreLookups);
        r.on(HOST, "/news/details/index", rq -> details(rq, rq.param("newsid")));
        r.on(HOST, "/news/pushActivity/index", rq -> details(rq, rq.param("newsId")));
        r.prefix(HOST, "/news/page/", this::articlePage);
        r.on(HOST, "/v1/news/digg/add", this::digg);
        r.on(HOST, "/v1/news/fav/add", this::addFav);
        r.on(HOST, "/v1/news/fav/delete", this::deleteFavs);
        r.on(HOST, "/v1/news/fav/user/list", this::favs);
        r.on(HOST, "/news/review/view", this::reviews);
        r.on(HOST, "/news/review/reply", this::replies);
        r.on(HOST, "/news/review/add", this::addReview);
        r.on(HOST, "/news/DiggReview", this::diggReview);
        r.on(HOST, "/news/review/myview", this::myReviews);
        r.on(HOST, "/account/gt/captcha", this::captcha);
        r.on(HOST, "/account/gt/verify", this::verify);
    }

    // ---------------------------------------------------------------- news lists

    /**
     * The old news home (E12) of the news class id in the area did: its news less the specials, newest first,
     * by page and size, with its banners, specials, tiles and the courses of the course class fsClassId.
     */
    private Object home(Request r) {
        String id = str(r.param("id"));
        List<Map<String, Object>> latest = new ArrayList<>();
        List<Map<String, Object>> specials = new ArrayList<>();
        for (Map<String, Object> row : newest(Store.find("news", "classId", id))) {
            if (inArea(row, str(r.param("did")))) (num(row.get("specialFlag")) == 1 ? specials : latest).add(row);
        }
        Map<String, Object> answer = page(news(latest), r);
        answer.put("list", Store.row("newsList", answer.get("list"), "flashList", Store.find("newsFocus", "classId", id),
                "courseList", Store.find("recommendCourses", "fsClassId", str(r.param("fsClassId"))),
                "specialList", news(specials), "navList", Store.find("homeNavs", "classId", id)));
        return answer;
    }

    /**
     * The news of a class or column (id), of one tag (tagId, "0": all) in the area did ("0" or "-1": every
     * area), newest first, by page and size.
     */
    private Object columnNews(Request r) {
        String id = str(r.param("id"));
        String tagId = str(r.param("tagId"));
        String did = str(r.param("did"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : Store.table("news")) {
            boolean inClass = id.equals(str(row.get("classId"))) || id.equals(str(row.get("columnId")));
            if (inClass && inArea(row, did) && (tagId.isEmpty() || tagId.equals("0") || tagId.equals(str(row.get("tagId"))))) {
                rows.add(row);
            }
        }
        return page(news(newest(rows)), r);
    }

    /** Whether the article is for the area did ("0" or "-1": every area) or for every area itself. */
    private static boolean inArea(Map<String, Object> row, String did) {
        String area = str(row.get("areaCode"));
        return did.isEmpty() || did.equals("0") || did.equals("-1") || area.isEmpty() || area.equals("0") || area.equals(did);
    }

    /** The news of the news class (id) whose title or summary holds key, newest first. */
    private Object search(Request r) {
        String key = str(r.param("key")).trim();
        String classId = str(r.param("id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : Store.table("news")) {
            boolean inClass = classId.isEmpty() || classId.equals(str(row.get("classId")));
            if (inClass && !key.isEmpty() && (str(row.get("title")) + str(row.get("summary"))).contains(key)) rows.add(row);
        }
        return page(news(newest(rows)), r);
    }

    /**
     * The hot news of the classes or columns in id (comma-separated) by page, with the courses of the course
     * class fsClassId and their picture news.
     */
    private Object hot(Request r) {
        List<String> ids = Arrays.asList(str(r.param("id")).split(","));
        List<Map<String, Object>> hot = new ArrayList<>();
        List<Map<String, Object>> group = new ArrayList<>();
        for (Map<String, Object> row : newest(Store.table("news"))) {
            if (!ids.contains(str(row.get("classId"))) && !ids.contains(str(row.get("columnId")))) continue;
            if (num(row.get("hotTf")) == 1) hot.add(row);
            if (num(row.get("groupTf")) == 1) group.add(row);
        }
        Map<String, Object> answer = page(news(hot), r);
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("newsList", answer.get("list"));
        list.put("courseList", Store.find("recommendCourses", "fsClassId", str(r.param("fsClassId"))));
        list.put("groupNewsList", news(group));
        answer.put("list", list);
        return answer;
    }

    /** The weeks of a news class before leastDate (empty: the newest), two at a time, newest first. */
    private Object weekly(Request r) {
        String least = str(r.param("leastDate"));
        List<Map<String, Object>> weeks = new ArrayList<>();
        for (Map<String, Object> w : Store.find("weeklies", "classId", str(r.param("id")))) {
            if (least.isEmpty() || str(w.get("startTime")).compareTo(least) < 0) weeks.add(w);
        }
        weeks.sort(Comparator.comparing((Map<String, Object> w) -> str(w.get("startTime"))).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> w : weeks.subList(0, Math.min(2, weeks.size()))) {
            list.add(Store.row("startTime", w.get("startTime"), "endTime", w.get("endTime"), "newsList", byIds(w.get("newsIds"))));
        }
        return Routes.ok(list);
    }

    /** A special: its article's title and date, description, news by group, and the courses of fsClassId. */
    private Object special(Request r) {
        String newsId = str(r.param("newsId"));
        Map<String, Object> special = Store.first("specials", "newsId", newsId);
        Map<String, Object> article = Store.first("news", "id", newsId);
        if (special == null || article == null) return Routes.reply(10009, "专题不存在");
        Map<String, Object> list = new LinkedHashMap<>(special);
        list.remove("groups");
        list.put("title", article.get("title"));
        list.put("summary", str(article.get("summary")));
        list.put("addDate", article.get("addDate"));
        list.put("collectState", fav(r.userId(), newsId) != null);
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Object g : (List<?>) special.get("groups")) {
            Map<?, ?> group = (Map<?, ?>) g;
            groups.add(Store.row("title", group.get("title"), "newsList", byIds(group.get("newsIds"))));
        }
        list.put("specialList", groups);
        list.put("courseList", Store.find("recommendCourses", "fsClassId", str(r.param("fsClassId"))));
        return Routes.ok(list);
    }

    /** The stages of a news class in an area (else the whole country, areaId "0"), dated from today. */
    private Object calendar(Request r) {
        Map<String, Object> row = null;
        for (String area : new String[] { str(r.param("areaId")), "0" }) {
            for (Map<String, Object> c : Store.find("examCalendars", "classId", str(r.param("classId")))) {
                if (row == null && area.equals(str(c.get("areaId")))) row = c;
            }
        }
        if (row == null) return Routes.ok(new LinkedHashMap<>());
        Map<String, Object> site = Store.row("areaName", row.get("areaName"), "bmMark", row.get("bmMark"),
                "ksMark", row.get("ksMark"), "cjMark", row.get("cjMark"), "bmStartTime", day(row.get("bmStartInDays")),
                "bmEndTime", day(row.get("bmEndInDays")), "ksStartTime", day(row.get("ksInDays")),
                "ksEndTime", day(row.get("ksEndInDays")), "cjTime", day(row.get("cjInDays")));
        List<Map<String, Object>> steps = new ArrayList<>();
        Map<?, ?> stepNews = (Map<?, ?>) row.get("stepNews");
        for (Map.Entry<?, ?> e : stepNews.entrySet()) {
            steps.add(Store.row("step", num(e.getKey()), "newList", byIds(e.getValue())));
        }
        return Routes.ok(Store.row("siteTime", site, "stepList", steps));
    }

    /** The score lookups of a class in an area and those for every area ("0"). */
    private Object scoreLookups(Request r) {
        String area = str(r.param("areaId"));
        List<Map<String, Object>> rows = Store.find("scoreLookups", "classId", str(r.param("classId")));
        rows.removeIf(row -> !str(row.get("areaId")).equals("0") && !str(row.get("areaId")).equals(area));
        return Routes.ok(rows);
    }

    // ---------------------------------------------------------------- articles

    /** An article (NewsContent): its page, comment count, favourite state, courses and related news. */
    private Object details(Request r, String newsId) {
        Map<String, Object> row = Store.first("news", "id", str(newsId));
        if (row == null) return Routes.reply(10009, "文章不存在");
        Map<String, Object> detail = newsItem(row);
        detail.put("newsUrl", "http://" + HOST + "/news/page/" + str(row.get("id")));
        detail.put("shareUrl", "http://m.studyhub.example/news/" + str(row.get("id")) + ".html");
        detail.put("domain", "studyhub.example");
        detail.put("reviewNum", comments(str(row.get("id"))));
        detail.put("collectState", fav(r.userId(), row.get("id")) != null);
        Map<String, Object> exam = Store.first("examClasses", "newsClassId", row.get("classId"));
        detail.put("courseList", exam == null ? new ArrayList<>()
                : Store.find("recommendCourses", "fsClassId", exam.get("courseClassId")));
        List<Map<String, Object>> related = new ArrayList<>();
        for (Map<String, Object> other : newest(Store.find("news", "columnId", str(row.get("columnId"))))) {
            if (!str(row.get("columnId")).isEmpty() && other != row && related.size() < 3) related.add(newsItem(other));
        }
        detail.put("relationNewsList", related);
        return Routes.ok(detail);
    }

    /** The page of an article (an article's newsUrl, a FAQ's or guide tag's page). */
    private Object articlePage(Request r) {
        Map<String, Object> row = Store.first("news", "id", r.path.substring(r.path.lastIndexOf('/') + 1));
        if (row == null) {
            r.status(404);
            return "<html><body>文章不存在</body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + str(row.get("title")) + "</title></head><body><h3>"
                + str(row.get("title")) + "</h3>" + str(row.get("content")).replace("{0}", "") + "</body></html>";
    }

    private Object digg(Request r) {
        Map<String, Object> row = Store.first("news", "id", str(r.param("newsId")));
        if (row == null) return Routes.reply(10009, "文章不存在");
        row.put("digg", num(row.get("digg")) + 1);
        return done(1, "点赞成功");
    }

    // ---------------------------------------------------------------- favourites

    private Object addFav(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String newsId = str(r.param("newsId"));
        if (Store.first("news", "id", newsId) == null) return Routes.reply(10009, "文章不存在");
        if (fav(uid, newsId) == null) {
            Store.insert("newsFavs", Store.row("userId", uid, "newsId", newsId, "typeId", str(r.param("typeId")),
                    "collectTime", now()));
        }
        return done(1, "收藏成功");
    }

    /** Drops the user's favourites of the articles in newsIds (comma-separated) of typeId ("0": any type). */
    private Object deleteFavs(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        List<String> ids = Arrays.asList(str(r.param("newsIds")).split(","));
        String type = str(r.param("typeId"));
        Store.table("newsFavs").removeIf(f -> uid.equals(str(f.get("userId"))) && ids.contains(str(f.get("newsId")))
                && (type.isEmpty() || type.equals("0") || type.equals(str(f.get("typeId")))));
        return done(1, "取消收藏成功");
    }

    /** The user's favourites of typeId ("0": every type), newest first, as NewsCollection. */
    private Object favs(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String type = str(r.param("typeId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : Store.find("newsFavs", "userId", uid)) {
            Map<String, Object> row = Store.first("news", "id", f.get("newsId"));
            if (row == null || !(type.isEmpty() || type.equals("0") || type.equals(str(f.get("typeId"))))) continue;
            Map<String, Object> item = newsItem(row);
            item.put("newsId", str(row.get("id")));
            item.put("collectTime", f.get("collectTime"));
            rows.add(item);
        }
        rows.sort(Comparator.comparing((Map<String, Object> f) -> str(f.get("collectTime"))).reversed());
        return page(rows, r);
    }

    private static Map<String, Object> fav(String uid, Object newsId) {
        for (Map<String, Object> f : Store.find("newsFavs", "newsId", str(newsId))) {
            if (uid != null && uid.equals(str(f.get("userId")))) return f;
        }
        return null;
    }

    // ---------------------------------------------------------------- old news comments

    /** The comments on an article, newest first, each with its replies (NewsReview). */
    private Object reviews(Request r) {
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map<String, Object> c : Store.find("newsReviews", "newsId", str(r.param("newsid")))) {
            if (num(c.get("toWho")) == 0) top.add(c);
        }
        return page(reviewItems(newest(top), liker(r)), r);
    }

    /** The replies to one comment, newest first. */
    private Object replies(Request r) {
        return page(reviewItems(newest(Store.find("newsReviews", "toWho", str(r.param("replyId")))), liker(r)), r);
    }

    /** A new comment on NewsId (Towho 0) or a reply to the comment Towho, by the logged-in user. */
    private Object addReview(Request r) {
        Map<String, Object> user = Store.first("users", "userId", r.userId());
        if (user == null) return Routes.notLoggedIn();
        String content = str(r.param("Content")).trim();
        if (content.isEmpty()) return Routes.reply(0, "内容不能为空");
        long toWho = num(r.param("Towho"));
        if (toWho != 0 && Store.first("newsReviews", "id", toWho) == null) return Routes.reply(10009, "回复的评论不存在");
        String name = str(user.get("nickName")).isEmpty() ? str(user.get("userName")) : str(user.get("nickName"));
        Store.insert("newsReviews", Store.row("id", Store.nextId(), "newsId", str(r.param("NewsId")),
                "domain", str(r.param("Domain")), "toWho", toWho, "userId", user.get("userId"), "nickName", name,
                "picPath", str(user.get("avatar")), "content", content, "addTime", now(), "digg", 0));
        return done(1, "评论成功");
    }

    /** One like of a comment by each user (or each visitor's session). */
    private Object diggReview(Request r) {
        Map<String, Object> c = Store.first("newsReviews", "id", str(r.param("id")));
        if (c == null) return Routes.reply(10009, "评论不存在");
        String who = liker(r);
        for (Map<String, Object> d : Store.find("reviewDiggs", "reviewId", c.get("id"))) {
            if (who.equals(d.get("who"))) return Routes.reply(0, "您已经赞过了");
        }
        Store.insert("reviewDiggs", Store.row("reviewId", c.get("id"), "who", who));
        c.put("digg", num(c.get("digg")) + 1);
        return done(1, "");
    }

    /**
     * The user's comments on articles, newest first (MyComments): the old ones with their replies, and the
     * new-API ones (objectName class_articleId, groupName 资讯) with their answers.
     */
    private Object myReviews(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : Store.find("newsReviews", "userId", uid)) {
            Map<String, Object> parent = Store.first("newsReviews", "id", c.get("toWho"));
            rows.add(mine(c, c.get("newsId"), parent == null ? "" : parent.get("nickName"),
                    Store.find("newsReviews", "toWho", c.get("id")), "nickName"));
        }
        for (Map<String, Object> c : Store.find("comments", "userId", uid)) {
            String object = str(c.get("objectName"));
            if (!NEWS_GROUP.equals(str(c.get("groupName")))) continue;
            Map<String, Object> parent = Store.first("comments", "id", c.get("replyId"));
            rows.add(mine(c, object.substring(object.lastIndexOf('_') + 1), parent == null ? "" : parent.get("userName"),
                    Store.find("comments", "replyId", c.get("id")), "userName"));
        }
        return page(newest(rows), r);
    }

    private static Map<String, Object> mine(Map<String, Object> c, Object newsId, Object toWho,
            List<Map<String, Object>> replies, String nameKey) {
        Map<String, Object> news = Store.first("news", "id", newsId);
        String title = news == null ? "" : str(news.get("title"));
        List<Map<String, Object>> sub = new ArrayList<>();
        for (Map<String, Object> reply : newest(replies)) {
            sub.add(Store.row("newsID", str(newsId), "newsTitle", title, "content", reply.get("content"),
                    "addTime", reply.get("addTime"), "toWho", c.get(nameKey)));
        }
        return Store.row("newsID", str(newsId), "newsTitle", title, "content", c.get("content"),
                "addTime", c.get("addTime"), "toWho", toWho, "reviewList", sub);
    }

    /** Comments as NewsReview: ifDigg for the liker who, and their replies (toUserName: whom they answer). */
    private static List<Map<String, Object>> reviewItems(List<Map<String, Object>> rows, String who) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> c : rows) {
            Map<String, Object> item = new LinkedHashMap<>(c);
            item.put("id", str(c.get("id")));
            Map<String, Object> parent = Store.first("newsReviews", "id", c.get("toWho"));
            item.put("toUserName", parent == null ? "" : parent.get("nickName"));
            boolean digged = false;
            for (Map<String, Object> d : Store.find("reviewDiggs", "reviewId", c.get("id"))) {
                digged |= who.equals(d.get("who"));
            }
            item.put("ifDigg", digged ? 1 : 0);
            item.put("reviewList", num(c.get("toWho")) == 0
                    ? reviewItems(newest(Store.find("newsReviews", "toWho", c.get("id"))), who) : new ArrayList<>());
            items.add(item);
        }
        return items;
    }

    private static String liker(Request r) {
        String uid = r.userId();
        return uid != null ? uid : "session:" + str(r.cookies.get("ASP.NET_SessionId"));
    }

    /** The new-API comments on an article (objectName ends with _articleId, groupName 资讯). */
    private static int comments(String newsId) {
        int n = 0;
        for (Map<String, Object> c : Store.table("comments")) {
            n += str(c.get("objectName")).endsWith("_" + newsId) && NEWS_GROUP.equals(str(c.get("groupName"))) ? 1 : 0;
        }
        return n;
    }

    // ---------------------------------------------------------------- Geetest check

    /** A new challenge of the check (gt, challenge, success 1); the page's answer to it is kept for verify. */
    private Object captcha(Request r) {
        String challenge = UUID.randomUUID().toString().replace("-", "");
        Store.insert("gtChallenges", Store.row("challenge", challenge,
                "validate", UUID.randomUUID().toString().replace("-", ""), "used", false));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", 1);
        answer.put("gt", GT_ID);
        answer.put("challenge", challenge);
        return answer;
    }

    /**
     * Status 10006 when the answer is the one of an unused challenge (geetest_validate, and geetest_seccode
     * is validate|jordan); a challenge is answered once.
     */
    private Object verify(Request r) {
        Map<String, Object> c = Store.first("gtChallenges", "challenge", str(r.param("geetest_challenge")));
        String validate = str(r.param("geetest_validate"));
        if (c == null || Boolean.TRUE.equals(c.get("used")) || !validate.equals(c.get("validate"))
                || !(validate + "|jordan").equals(r.param("geetest_seccode"))) {
            return Routes.reply(0, "验证失败");
        }
        c.put("used", true);
        return done(10006, "验证通过");
    }

    // ---------------------------------------------------------------- helpers

    /** The news of the ids (a list of article ids), in that order, as NewsList. */
    private static List<Map<String, Object>> byIds(Object ids) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object id : (List<?>) ids) {
            Map<String, Object> row = Store.first("news", "id", str(id));
            if (row != null) rows.add(row);
        }
        return news(rows);
    }

    private static List<Map<String, Object>> news(List<Map<String, Object>> rows) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> row : rows) items.add(newsItem(row));
        return items;
    }

    /** An article as the app's NewsList / NewsContent read it. */
    private static Map<String, Object> newsItem(Map<String, Object> row) {
        Map<String, Object> item = new LinkedHashMap<>(row);
        item.put("id", str(row.get("id")));
        item.put("newsID", str(row.get("id")));
        item.put("hotTF", num(row.get("hotTf")));
        item.put("topicTF", num(row.get("topicTf")));
        item.put("indexTopTF", num(row.get("indexTopTf")));
        item.put("picNewsTF", num(row.get("groupTf")));
        return item;
    }

    /** {"s":s,"msg":msg}: a done action. */
    private static Map<String, Object> done(int s, String msg) {
        return Routes.reply(s, msg);
    }

    /** One page by page (from 1) and size, with count, pgIndex and pgSize. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Request r) {
        return Routes.page(rows, r.intParam("page", 1), r.intParam("size", 10));
    }

    /** The date that many days from today (yyyy-MM-dd), or "" when none is given. */
    private static String day(Object days) {
        if (days == null) return "";
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, (int) num(days));
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }
}
