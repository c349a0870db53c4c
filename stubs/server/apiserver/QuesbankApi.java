package apiserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static apiserver.Routes.status;
import static apiserver.Routes.now;

/**
 * Part of the API replacement (see README): the question-bank tab and its screens.
 * <p>
 * Builds on the tables of {@link QuesbankExerciseApi} (papers, questions, exams, answers, errors, favs, notes,
 * vipProducts) and core's users and examClasses. Its own seed (stubs/server/data/quesbank.json): chapters (a
 * chapter of a class, parentId "0" for a top one), more questions and papers (questions carry a chapterId),
 * advertisements, salesClasses (a class of papers sold together, paperIds), challenges (the levels of "battle for
 * points"), vipSubjects (the VIP subjects of a class), vipChapters (chapters and knowledge points of a VIP
 * subject, with their content) and vipPapers (typeId 1 past papers, 2 predicted ones); written here: vipMembers
 * (userId, classChildId, validDate; the seed has none, so the VIP side stays unpaid unless a test adds one),
 * salesOrders (userId, objectId; likewise), vipVisits, rankPraises, checkErrors, paperDownloads.
 * Points are the users' "integral"; a paper download takes its downloadIntegral once.
 */
public final class QuesbankApi implements Routes.Part {
    private static final String HOST = "api.studyhub.example";
    private static final int MOCK = 1, CHAPTER = 2, DAILY = 3, EASYERROR = 5, BATTLE = 6;
    private static final String[] TYPE_NAMES = { "", "单选题", "多选题", "不定项选择题", "判断题", "填空题", "简答题", "论述题", "案例题" };

    @Override
    public void register(Routes r) {
        r.on(HOST, "/v1/tiku/home/updateStatus", this::updateStatus);
        r.on(HOST, "/v1/basic/advertisement/list", this::advertisements);
        r.on(HOST, "/v1/tiku/chapter/chapterListNew", rq -> status(10006, condition(rq, true)));
        r.on(HOST, "/v1/tiku/chapter/condition", rq -> status(10006, condition(rq, false)));
        r.on(HOST, "/v1/tiku/chapter/detail", this::chapterDetail);
        r.on(HOST, "/v1/tiku/paper/getListNew", this::paperList);
        r.on(HOST, "/v1/tiku/paper/getPaperDetail", this::paperDetail);
        r.on(HOST, "/v1/tiku/paper/exam/userIntegral", this::userIntegral);
        r.on(HOST, "/v1/tiku/paper/exam/integral", this::payIntegral);
        r.on(HOST, "/v1/tiku/paper/exam/GetPaperReport", this::paperReport);
        r.on(HOST, "/v1/tiku/exam/extractReDoExam", this::redo);
        r.on(HOST, "/v1/tiku/exam/getExamCard", this::examCard);
        r.on(HOST, "/tiku/history/error/delete", this::deleteError);
        r.on(HOST, "/v1/tiku/Daily", this::daily);
        r.on(HOST, "/v1/tiku/easyError/list", this::easyErrors);
        r.on(HOST, "/v1/tiku/rank/list", this::ranks);
        r.on(HOST, "/v1/tiku/rank/praise", this::praise);
        r.on(HOST, "/v1/tiku/history/list", this::history);
        r.on(HOST, "/v1/tiku/listByExamTypeNew", rq -> byGroup(rq, false));
        r.on(HOST, "/v1/tiku/listByChapterNew", rq -> byGroup(rq, true));
        r.on(HOST, "/v1/tiku/notes/pager/list", this::noteDetail);
        r.on(HOST, "/v1/tiku/exam/question/recovery/error", this::checkError);
        r.on(HOST, "/v1/tiku/sales/list", this::salesList);
        r.on(HOST, "/v1/tiku/sales/paperList", this::salesPapers);
        r.on(HOST, "/v1/tiku/challenge/list", this::challenges);
        r.on(HOST, "/v1/tiku/exam/getChallengemd5", this::challengeMd5);
        r.on(HOST, "/v1/tiku/report/getreportresult", this::report);
        r.on(HOST, "/v1/tiku/vip/class/listNew", this::vipSubjects);
        r.on(HOST, "/v1/tiku/vip/protocol/getUserProtocolList", this::userProtocols);
        r.on(HOST, "/v1/tiku/vip/products/expireProduct", this::expired);
        r.on(HOST, "/v1/tiku/vip/protocol/getListByClass", this::protocolsByClass);
        r.on(HOST, "/v1/tiku/vip/chapter/listNew", this::vipChapters);
        r.on(HOST, "/v1/tiku/vip/chapter/knowledgeListNew", this::vipKnowledge);
        r.on(HOST, "/v1/tiku/vip/paper/paperList", rq -> vipPapers(rq, 1));
        r.on(HOST, "/v1/tiku/vip/exam/detainNew", rq -> vipPapers(rq, 2));
        r.on(HOST, "/v1/tiku/vip/history/studyHistory", this::studyHistory);
        r.on(HOST, "/v1/tiku/knowledge", this::knowledge);
        r.on("m.wx.studyhub.example", "/webApp/vip/about", this::vipAbout);
        r.prefix("img.studyhub.example", "/", this::picture);
    }

    // ---------------------------------------------------------------- home, chapters, daily

    /** isUpdateVipCount 1 while the class has VIP subjects the user has not looked at since they came. */
    private Object updateStatus(Request r) {
        String uid = r.userId();
        String classId = str(r.param("classId"));
        boolean seen = uid != null && row("vipVisits", "userId", uid, "classId", classId) != null;
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("isUpdateVipCount", !seen && !Store.find("vipSubjects", "classId", classId).isEmpty() ? 1 : 0);
        return Routes.ok(list);
    }

    private Object advertisements(Request r) {
        List<Object> ads = new ArrayList<>();
        for (String classId : str(r.param("classIdArr")).split(",")) {
            for (Map<String, Object> ad : Store.find("advertisements", "classId", classId)) {
                if (num(ad.get("locationType")) == r.intParam("locationType", 1)) ads.add(ad);
            }
        }
        Map<String, Object> cls = Store.first("examClasses", "classId", r.param("classIdArr"));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("vipAbout", cls != null ? str(cls.get("classCName")) + "VIP题库" : "");
        list.put("vipAboutImgUrl", "");
        list.put("advertisementList", ads);
        return Routes.ok(list);
    }

    /** A picture that a stored row names (an ad, news or course picture): a plain 4:1 banner in one colour. */
    private Object picture(Request r) throws IOException {
        if (!Store.holds("http://img.studyhub.example" + r.path)) {
            r.status(404);
            return Routes.reply(0, "no picture " + r.path);
        }
        BufferedImage banner = new BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB);
        Graphics g = banner.getGraphics();
        g.setColor(new Color(0xE8433A));
        g.fillRect(0, 0, 320, 80);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(banner, "png", png);
        return Routes.raw(png.toByteArray(), "image/png");
    }

    /**
     * The subjects of a class (the examClasses rows under it, each with its own under it as childList; a class with
     * none is its own one subject), and (with chapters) its chapter tree with the user's progress.
     */
    private Map<String, Object> condition(Request r, boolean chapters) {
        String classId = str(r.param("classId"));
        Map<String, Object> cls = Store.first("examClasses", "classId", classId);
        Map<String, Object> subject = new LinkedHashMap<>();
        subject.put("classId", classId);
        subject.put("className", cls != null ? cls.get("classCName") : classId);
        subject.put("parentId", cls != null ? cls.get("parentId") : "0");
        subject.put("childList", new ArrayList<>());
        List<Object> classes = cls != null ? subjects(classId) : new ArrayList<>();
        if (classes.isEmpty()) classes.add(subject);
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("classes", classes);
        list.put("secondId", classId);
        list.put("thirdId", "");
        List<Object> years = new ArrayList<>();
        years.add(1);
        list.put("yearArr", years);
        if (chapters) list.put("chapterList", chapterTree(classId, "0", r.userId()));
        return list;
    }

    private static List<Object> subjects(String classId) {
        List<Object> subjects = new ArrayList<>();
        for (Map<String, Object> c : Store.find("examClasses", "parentId", classId)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("classId", c.get("classId"));
            m.put("className", c.get("classCName"));
            m.put("parentId", classId);
            m.put("childList", subjects(str(c.get("classId"))));
            subjects.add(m);
        }
        return subjects;
    }

    private List<Object> chapterTree(String classId, String parentId, String uid) {
        List<Object> tree = new ArrayList<>();
        for (Map<String, Object> c : Store.find("chapters", "classId", classId)) {
            if (!str(c.get("parentId")).equals(parentId)) continue;
            String id = str(c.get("chapterId"));
            List<String> ids = chapterQuestions(id);
            int done = 0, wrong = 0;
            for (String examId : ids) {
                Map<String, Object> a = lastAnswer(uid, examId);
                if (a != null) done++;
                if (a != null && num(a.get("right")) == 0) wrong++;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("chapterId", id);
            m.put("chapterName", c.get("chapterName"));
            m.put("parentId", parentId);
            m.put("year", 1);
            m.put("examNum", ids.size());
            m.put("examCount", ids.size());
            m.put("doneNum", done);
            m.put("doneCount", done);
            m.put("errorNum", wrong);
            m.put("errorCount", wrong);
            m.put("childList", chapterTree(classId, id, uid));
            tree.add(m);
        }
        return tree;
    }

    /** The questions of a chapter and of its sub-chapters. */
    static List<String> chapterQuestions(String chapterId) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> q : Store.find("questions", "chapterId", chapterId)) ids.add(str(q.get("examId")));
        for (Map<String, Object> c : Store.find("chapters", "parentId", chapterId)) {
            ids.addAll(chapterQuestions(str(c.get("chapterId"))));
        }
        return ids;
    }

    /** What the filter screen offers for a chapter: counts, question types and the numbers to draw. */
    private Object chapterDetail(Request r) {
        String uid = r.userId();
        List<String> ids = chapterQuestions(str(r.param("chapterId")));
        if (ids.isEmpty()) return Routes.reply(10007, "该章节暂无试题");
        int done = 0;
        List<Object> types = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (String id : ids) {
            if (lastAnswer(uid, id) != null) done++;
            int t = num(Store.first("questions", "examId", id).get("examType"));
            if (!seen.contains(t)) {
                seen.add(t);
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("typeId", String.valueOf(t));
                type.put("typeName", t < TYPE_NAMES.length ? TYPE_NAMES[t] : "其他");
                types.add(type);
            }
        }
        Map<String, Object> statistics = new LinkedHashMap<>();
        statistics.put("examCount", ids.size());
        statistics.put("downExamCount", done);
        List<Integer> qNum = new ArrayList<>();
        for (int n = 5; n < ids.size(); n += 5) qNum.add(n);
        qNum.add(ids.size());
        List<Integer> years = new ArrayList<>();
        years.add(1);
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("statistics", statistics);
        list.put("years", years);
        list.put("qNum", qNum);
        list.put("qTypesName", types);
        return status(10006, list);
    }

    /** One entry a chapter of the class that holds questions; objectId of its session is the chapter. */
    private Object daily(Request r) {
        String uid = r.userId();
        String classId = str(r.param("classId"));
        String date = str(r.param("date"));
        Map<String, Object> cls = Store.first("examClasses", "classId", classId);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : Store.find("chapters", "classId", classId)) {
            if (Store.find("questions", "chapterId", c.get("chapterId")).isEmpty()) continue;
            String id = str(c.get("chapterId"));
            int users = 0, right = 0, answers = 0, done = 0;
            List<String> counted = new ArrayList<>();
            for (Map<String, Object> e : Store.find("exams", "objectId", id)) {
                if (num(e.get("type")) != DAILY) continue;
                if (!counted.contains(str(e.get("userId")))) counted.add(str(e.get("userId")));
                for (Map<String, Object> a : Store.find("answers", "md5", e.get("md5"))) {
                    answers++;
                    if (num(a.get("right")) == 1) right++;
                    if (String.valueOf(e.get("userId")).equals(uid)) done++;
                }
            }
            users = counted.size();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("kid", classId);
            m.put("downkid", classId);
            m.put("classCname", str(cls != null ? cls.get("classCName") : "") + " " + str(c.get("chapterName")));
            m.put("count", users);
            m.put("avgCorrect", answers == 0 ? 0.0 : (double) right / answers);
            m.put("doneCount", done);
            m.put("isUserDaily", done > 0);
            m.put("addTime", date);
            list.add(m);
        }
        return status(10006, list);
    }

    /** The error-prone questions (difficulty 3 and up) by chapter, with the user's progress in them. */
    private Object easyErrors(Request r) {
        String uid = r.userId();
        int allCount = 0, allDone = 0;
        List<Object> chapters = new ArrayList<>();
        for (Map<String, Object> c : Store.find("chapters", "classId", r.param("classId"))) {
            if (!"0".equals(str(c.get("parentId")))) continue;
            List<Object> children = new ArrayList<>();
            for (Map<String, Object> sub : Store.find("chapters", "parentId", c.get("chapterId"))) {
                int[] cd = easyCount(uid, str(sub.get("chapterId")));
                if (cd[0] > 0) children.add(easyChapter(sub, cd, new ArrayList<>()));
            }
            int[] all = easyCount(uid, str(c.get("chapterId")));
            int count = all[0], done = all[1];
            if (count == 0) continue;
            chapters.add(easyChapter(c, new int[] { count, done }, children));
            allCount += count;
            allDone += done;
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("downCount", String.valueOf(allDone));
        list.put("examCount", String.valueOf(allCount));
        list.put("easyErrorList", chapters);
        return status(10006, list);
    }

    private int[] easyCount(String uid, String chapterId) {
        int count = 0, done = 0;
        for (String id : chapterQuestions(chapterId)) {
            if (num(Store.first("questions", "examId", id).get("difficulty")) < 3) continue;
            count++;
            if (lastAnswer(uid, id) != null) done++;
        }
        return new int[] { count, done };
    }

    private static Map<String, Object> easyChapter(Map<String, Object> c, int[] cd, List<Object> children) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("chapterId", c.get("chapterId"));
        m.put("chapterName", c.get("chapterName"));
        m.put("classId", c.get("classId"));
        m.put("parentId", c.get("parentId"));
        m.put("examCount", String.valueOf(cd[0]));
        m.put("downCount", String.valueOf(cd[1]));
        m.put("isUnDone", cd[1] < cd[0] ? 1 : 0);
        m.put("isContinue", 0);
        m.put("childList", children);
        return m;
    }

    // ---------------------------------------------------------------- papers

    /** The papers of a class by type, year and area, with the filters and the user's state of each. */
    private Object paperList(Request r) {
        String uid = r.userId();
        String classId = str(r.param("classId"));
        int type = r.intParam("paperType", 3), year = r.intParam("year", 0), area = r.intParam("area", 0);
        List<Integer> years = new ArrayList<>();
        List<Object> papers = new ArrayList<>();
        for (Map<String, Object> p : Store.find("papers", "classId", classId)) {
            if (num(p.get("paperType")) != type) continue;
            if (!years.contains(num(p.get("year")))) years.add(num(p.get("year")));
            if (year > 0 && num(p.get("year")) != year) continue;
            if (area > 0 && num(p.get("area")) != area) continue;
            papers.add(paper(p, uid));
        }
        Map<String, Object> cls = Store.first("examClasses", "classId", classId);
        Map<String, Object> subject = new LinkedHashMap<>();
        subject.put("classId", classId);
        subject.put("className", cls != null ? cls.get("classCName") : classId);
        subject.put("parentId", "0");
        List<Object> examClass = new ArrayList<>();
        examClass.add(subject);
        int index = Math.max(1, r.intParam("pageIndex", 1)), size = Math.max(1, r.intParam("pageSize", 10));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("examClass", examClass);
        list.put("years", years);
        list.put("areas", Store.table("areas"));
        list.put("paperList", papers.subList(Math.min(papers.size(), (index - 1) * size),
                Math.min(papers.size(), index * size)));
        Map<String, Object> answer = status(10006, list);
        answer.put("count", papers.size());
        answer.put("pgIndex", index);
        answer.put("pgSize", size);
        return answer;
    }

    /**
     * A paper as ExamPaperEntity reads it, with the user's latest session over it: completedTf 1 handed in, 2 begun,
     * 0 not done; paperStatus likewise, -1 not done.
     */
    private Map<String, Object> paper(Map<String, Object> p, String uid) {
        String paperId = str(p.get("paperId"));
        Map<String, Object> exam = lastExam(uid, paperId);
        List<String> users = new ArrayList<>();
        for (Map<String, Object> e : Store.find("exams", "objectId", paperId)) {
            if (!users.contains(str(e.get("userId")))) users.add(str(e.get("userId")));
        }
        Map<String, Object> m = new LinkedHashMap<>(p);
        m.put("id", paperId);
        m.put("questionNum", paperQuestions(paperId).size());
        m.put("problemCount", paperQuestions(paperId).size());
        m.put("doneCount", users.size());
        m.put("joinPeopleCount", users.size());
        m.put("clickNum", users.size());
        m.put("completedTf", exam == null ? 0 : num(exam.get("status")) == 1 ? 1 : 2);
        m.put("paperStatus", exam == null ? -1 : num(exam.get("status")) == 1 ? 1 : 2);
        m.put("md5", exam != null ? exam.get("md5") : "");
        m.put("isDownload", uid != null && row("paperDownloads", "userId", uid, "paperId", paperId) != null ? 1 : 0);
        m.put("downloadIntegral", num(p.get("downloadIntegral")));
        m.put("addTime", str(p.get("addTime")).isEmpty() ? "2024-01-01 00:00:00" : p.get("addTime"));
        return m;
    }

    private static List<Map<String, Object>> paperQuestions(String paperId) {
        List<Map<String, Object>> qs = new ArrayList<>();
        for (Map<String, Object> q : Store.find("questions", "paperId", paperId)) {
            if (q.get("parentId") == null) qs.add(q);
        }
        return qs;
    }

    /** A paper's detail with its parts (rules) counted from its questions. */
    private Object paperDetail(Request r) {
        String paperId = str(r.param("paperId"));
        Map<String, Object> p = Store.first("papers", "paperId", paperId);
        if (p == null) p = Store.first("vipPapers", "paperId", paperId);
        if (p == null) return Routes.reply(10007, "试卷不存在");
        Map<String, Map<String, Object>> rules = new LinkedHashMap<>();
        List<Map<String, Object>> qs = paperQuestions(paperId);
        for (Map<String, Object> q : qs) {
            String rulesId = str(q.get("rulesId")).isEmpty() ? "0" : str(q.get("rulesId"));
            int t = num(q.get("examType"));
            Map<String, Object> rule = rules.computeIfAbsent(rulesId, k -> new LinkedHashMap<>());
            rule.put("rulesId", rulesId);
            rule.put("title", t < TYPE_NAMES.length ? TYPE_NAMES[t] : "其他");
            rule.put("exam_Type", t);
            rule.put("examNum", num(rule.get("examNum")) + 1);
            rule.put("score", dbl(rule.get("score")) + dbl(q.get("score")));
            rule.put("scoreSet", "");
        }
        int right = 0, answered = 0;
        List<String> users = new ArrayList<>();
        for (Map<String, Object> e : Store.find("exams", "objectId", paperId)) {
            if (!users.contains(str(e.get("userId")))) users.add(str(e.get("userId")));
            for (Map<String, Object> a : Store.find("answers", "md5", e.get("md5"))) {
                answered++;
                if (num(a.get("right")) == 1) right++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("paperId", paperId);
        m.put("classId", p.get("classId"));
        m.put("paperName", p.get("paperName"));
        m.put("year", num(p.get("year")));
        m.put("paperType", num(p.get("paperType")));
        m.put("passScore", num(p.get("passScore")));
        m.put("score", dbl(p.get("score")));
        m.put("makeTime", num(p.get("examTime")));
        m.put("agency", str(p.get("agency")));
        m.put("qualityLevel", num(p.get("qualityLevel")));
        m.put("makePeopleCount", users.size());
        m.put("commentCount", num(p.get("commentNum")));
        m.put("downCount", users.size());
        m.put("rate", answered == 0 ? 0 : Math.round(100.0 * right / answered));
        m.put("examNum", qs.size());
        m.put("examdaRulesList", new ArrayList<>(rules.values()));
        return status(10006, m);
    }

    /** The user's points (result), for the app to compare with a paper's download price. */
    private Object userIntegral(Request r) {
        Map<String, Object> user = Store.first("users", "userId", r.userId());
        if (user == null) return Routes.notLoggedIn();
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("result", num(user.get("integral")));
        return status(10006, list);
    }

    /** Takes a paper's download price from the user's points once; result "true", or "false" when short. */
    private Object payIntegral(Request r) {
        Map<String, Object> user = Store.first("users", "userId", r.userId());
        if (user == null) return Routes.notLoggedIn();
        String paperId = str(r.param("paperId"));
        Map<String, Object> p = Store.first("papers", "paperId", paperId);
        if (p == null) return Routes.reply(10007, "试卷不存在");
        Map<String, Object> list = new LinkedHashMap<>();
        String uid = str(user.get("userId"));
        if (row("paperDownloads", "userId", uid, "paperId", paperId) == null) {
            int price = num(p.get("downloadIntegral")), have = num(user.get("integral"));
            if (have < price) {
                list.put("result", "false");
                return status(10006, list);
            }
            InformationApi.addPoints(user, -price, 0, "下载试卷", "下载试卷" + str(p.get("paperName")));
            user.put("integralValue", have - price);
            Store.insert("paperDownloads", Store.row("userId", uid, "paperId", paperId));
        }
        list.put("result", "true");
        return status(10006, list);
    }

    /** The user's latest handed-in session over a paper, scored, and how many other users scored less. */
    private Object paperReport(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String paperId = str(r.param("paperId"));
        Map<String, Object> p = Store.first("papers", "paperId", paperId);
        Map<String, Object> exam = null;
        for (Map<String, Object> e : Store.find("exams", "objectId", paperId)) {
            if (str(e.get("userId")).equals(uid) && num(e.get("status")) == 1) exam = e;
        }
        if (p == null || exam == null) return Routes.reply(10007, "暂无考试报告");
        int right = 0, wrong = 0;
        for (Map<String, Object> a : Store.find("answers", "md5", exam.get("md5"))) {
            if (num(a.get("right")) == 1) right++;
            else if (num(a.get("right")) == 0) wrong++;
        }
        int total = paperQuestions(paperId).size(), others = 0, lower = 0;
        double score = dbl(exam.get("score"));
        for (Map<String, Object> e : Store.find("exams", "objectId", paperId)) {
            if (num(e.get("status")) != 1 || str(e.get("userId")).equals(uid)) continue;
            others++;
            if (dbl(e.get("score")) < score) lower++;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("paperId", paperId);
        result.put("paperName", p.get("paperName"));
        result.put("examCount", total);
        result.put("rightExamCount", right);
        result.put("errorExamCount", wrong);
        result.put("rightRatio", total == 0 ? 0 : Math.round(100.0 * right / total)); // a percentage to NQ06
        result.put("paperScore", num(p.get("score")));
        result.put("userScore", (int) score);
        result.put("paperExamTime", num(p.get("examTime")));
        result.put("userExamTime", num(exam.get("useTime")));
        result.put("moreThan", others == 0 ? 100 : 100 * lower / others);
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("result", result);
        return Routes.ok(list);
    }

    /** A new session over the same questions as the session of md5 (list: its md5). */
    private Object redo(Request r) {
        Map<String, Object> exam = Store.first("exams", "md5", r.param("md5"));
        if (exam == null) return Routes.reply(10007, "试卷不存在");
        return status(10006, newExam(r.userId(), num(exam.get("type")), str(exam.get("classId")),
                str(exam.get("objectId")), str(exam.get("examIds"))));
    }

    /** The answer sheet of a session by part: cardStatus 0 not done, 1 done, 2 right, 3 wrong. */
    private Object examCard(Request r) {
        Map<String, Object> exam = Store.first("exams", "md5", r.param("md5"));
        if (exam == null) return Routes.reply(10007, "试卷不存在");
        Map<String, Map<String, Object>> parts = new LinkedHashMap<>();
        int order = 0;
        for (String id : str(exam.get("examIds")).split(",")) {
            Map<String, Object> q = Store.first("questions", "examId", id);
            if (q == null) continue;
            int t = num(q.get("examType"));
            String rule = r.intParam("isShowExamType", 0) == 1 ? String.valueOf(t) : "0";
            Map<String, Object> part = parts.computeIfAbsent(rule, k -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("examRule", k);
                m.put("examRuleName", "0".equals(k) ? "" : t < TYPE_NAMES.length ? TYPE_NAMES[t] : "其他");
                m.put("examRuleAbout", "");
                m.put("examCardStatusList", new ArrayList<>());
                return m;
            });
            Map<String, Object> a = null;
            for (Map<String, Object> x : Store.find("answers", "md5", exam.get("md5"))) {
                if (id.equals(str(x.get("examId")))) a = x;
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("examId", id);
            card.put("orderId", ++order);
            card.put("cardStatus", a == null ? 0 : num(a.get("right")) == 1 ? 2 : num(a.get("right")) == 0 ? 3 : 1);
            card.put("content", str(q.get("content")));
            card.put("userScore", a == null ? 0 : dbl(a.get("score")));
            cast(part.get("examCardStatusList")).add(card);
        }
        return status(10006, new ArrayList<>(parts.values()));
    }

    private Object deleteError(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> e = row("errors", "userId", uid, "examId", str(r.param("examId")));
        if (e == null) return Routes.reply(10007, "该题不在错题本中");
        Store.table("errors").remove(e);
        return message(10006, "删除成功");
    }

    // ---------------------------------------------------------------- rankings, history, my bank

    /**
     * Users ranked by the questions they answered in the class in the period of rankType (1 today, 2 this week from
     * Monday, else all time) and, where area is a code of the areas table, among the users located there (the user
     * counts in the area the app sends); the user's own place beside.
     */
    private Object ranks(Request r) {
        String uid = r.userId();
        String classId = str(r.param("classId"));
        int rankType = r.intParam("rankType", 3);
        LocalDate today = LocalDate.now();
        String since = rankType == 1 ? today.toString() : rankType == 2 ? today.with(DayOfWeek.MONDAY).toString() : "";
        Map<String, Object> area = Store.first("areas", "areaCode", str(r.param("area")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : Store.table("users")) {
            boolean me = str(u.get("userId")).equals(uid);
            if (!me && area != null && !str(u.get("location")).equals(str(area.get("areaName")))) continue;
            int done = 0;
            for (Map<String, Object> e : Store.find("exams", "userId", u.get("userId"))) {
                if (!str(e.get("classId")).equals(classId)) continue;
                for (Map<String, Object> a : Store.find("answers", "md5", e.get("md5"))) {
                    if (str(a.get("addTime")).compareTo(since) >= 0) done++;
                }
            }
            if (done == 0 && !me) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            String rankId = "r" + classId + "-" + u.get("userId");
            m.put("rankId", rankId);
            m.put("userId", str(u.get("userId")));
            m.put("userNickName", str(u.get("nickName")));
            m.put("picpath", str(u.get("avatar")));
            m.put("downCount", done);
            m.put("praiseCount", Store.find("rankPraises", "rankId", rankId).size());
            m.put("rankType", str(r.param("rankType")));
            m.put("addTime", now());
            rows.add(m);
        }
        rows.sort((a, b) -> num(b.get("downCount")) - num(a.get("downCount")));
        Map<String, Object> mine = null;
        List<Object> ranked = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("orderId", String.valueOf(i + 1));
            if (str(rows.get(i).get("userId")).equals(uid)) mine = rows.get(i);
            if (num(rows.get(i).get("downCount")) > 0) ranked.add(rows.get(i));
        }
        int index = Math.max(1, r.intParam("pageIndex", 1)), size = Math.max(1, r.intParam("pageSize", 10));
        List<Object> page = ranked.subList(Math.min(ranked.size(), (index - 1) * size), Math.min(ranked.size(), index * size));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("examRankList", page);
        list.put("rankList", page);
        list.put("myExamRank", mine != null ? mine : new LinkedHashMap<>()); // a guest has no rank, still an object
        list.put("myRank", mine != null ? mine.get("orderId") : "");
        list.put("myDoneExamCount", mine != null ? String.valueOf(mine.get("downCount")) : "0");
        Map<String, Object> answer = status(10006, list);
        answer.put("count", ranked.size());
        return answer;
    }

    private Object praise(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String rankId = str(r.param("rankId"));
        if (row("rankPraises", "userId", uid, "rankId", rankId) != null) return Routes.reply(10007, "您已经赞过了");
        Store.insert("rankPraises", Store.row("userId", uid, "rankId", rankId));
        return message(10006, "点赞成功");
    }

    /** The user's sessions in the class, newest first; type 0 all, else that session type. */
    private Object history(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        int type = r.intParam("type", 0);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> e : Store.find("exams", "userId", uid)) {
            if (!str(e.get("classId")).equals(str(r.param("classId"))) || type != 0 && num(e.get("type")) != type) continue;
            int done = 0, right = 0;
            for (Map<String, Object> a : Store.find("answers", "md5", e.get("md5"))) {
                done++;
                if (num(a.get("right")) == 1) right++;
            }
            int all = str(e.get("examIds")).isEmpty() ? 0 : str(e.get("examIds")).split(",").length;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("md5", e.get("md5"));
            m.put("classId", e.get("classId"));
            m.put("title", title(e));
            m.put("historyType", num(e.get("type")));
            m.put("objectId", str(e.get("objectId")));
            m.put("historyStatus", num(e.get("status")) == 1 ? 1 : 0);
            m.put("examNum", all);
            m.put("doneNum", done);
            m.put("rightNum", right);
            m.put("errorCount", done - right);
            m.put("rightRate", done == 0 ? 0 : (double) right / done);
            m.put("addTime", str(e.get("addTime")).isEmpty() ? now() : e.get("addTime"));
            m.put("timeString", "");
            rows.add(0, m);
        }
        Map<String, Object> answer = Routes.page(rows, r);
        answer.put("s", 10006);
        return answer;
    }

    private static String title(Map<String, Object> exam) {
        String objectId = str(exam.get("objectId"));
        Map<String, Object> p = Store.first("papers", "paperId", objectId);
        if (p == null) p = Store.first("vipPapers", "paperId", objectId);
        if (p != null) return str(p.get("paperName"));
        Map<String, Object> c = Store.first("chapters", "chapterId", objectId);
        if (c == null) c = Store.first("vipChapters", "chapterId", objectId);
        if (c != null) return str(c.get("chapterName"));
        Map<String, Object> level = Store.first("challenges", "level", objectId.replace("level", ""));
        return level != null ? str(level.get("challengeName")) : "练习";
    }

    /** The user's error book (examType 0, NQ20) or favourites (1, NQ21), grouped by question type or by chapter. */
    private Object byGroup(Request r, boolean byChapter) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String table = r.intParam("examType", 0) == 1 ? "favs" : "errors";
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> row : Store.find(table, "userId", uid)) {
            Map<String, Object> q = Store.first("questions", "examId", row.get("examId"));
            if (q == null || !str(q.get("classId")).equals(str(r.param("classId")))) continue;
            String key;
            String name;
            if (byChapter) {
                Map<String, Object> c = Store.first("chapters", "chapterId", q.get("chapterId"));
                Map<String, Object> p = Store.first("papers", "paperId", q.get("paperId"));
                key = c != null ? str(c.get("chapterId")) : str(q.get("paperId"));
                name = c != null ? str(c.get("chapterName")) : p != null ? str(p.get("paperName")) : key;
            } else {
                int t = num(q.get("examType"));
                key = String.valueOf(t);
                name = t < TYPE_NAMES.length ? TYPE_NAMES[t] : "其他";
            }
            Map<String, Object> g = groups.computeIfAbsent(key, k -> new LinkedHashMap<>());
            g.put(byChapter ? "chapterId" : "examTypeId", key);
            g.put(byChapter ? "chapterName" : "examTypeName", name);
            g.put("examCount", num(g.get("examCount")) + 1);
            if (byChapter) {
                g.put("pid", "0");
                g.put("childList", new ArrayList<>());
            } else {
                g.put("errorRate", 0);
            }
        }
        return status(10006, new ArrayList<>(groups.values()));
    }

    /** The notes on a question with their replies (as NewNoteDetail reads them). */
    private Object noteDetail(Request r) {
        String uid = r.userId();
        List<Object> top = new ArrayList<>();
        int mine = 0;
        for (Map<String, Object> n : Store.find("notes", "examId", r.param("examId"))) {
            if (str(n.get("userId")).equals(uid)) mine++;
            if (str(n.get("replyId")).isEmpty()) top.add(note(n, uid));
        }
        int index = Math.max(1, r.intParam("pageIndex", 1)), size = Math.max(1, r.intParam("pageSize", 10));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("allNoteCount", top.size());
        list.put("myNoteCount", mine);
        list.put("delFlag", false);
        list.put("pgIndex", index);
        list.put("pgSize", size);
        list.put("userNoteModelList", top.subList(Math.min(top.size(), (index - 1) * size), Math.min(top.size(), index * size)));
        return status(10006, list);
    }

    private Map<String, Object> note(Map<String, Object> n, String uid) {
        Map<String, Object> user = Store.first("users", "userId", n.get("userId"));
        Map<String, Object> q = Store.first("questions", "examId", n.get("examId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userNoteId", n.get("id"));
        m.put("examId", n.get("examId"));
        m.put("paperId", q != null ? str(q.get("paperId")) : "");
        m.put("examTitle", q != null ? str(q.get("content")) : "");
        m.put("userId", str(n.get("userId")));
        m.put("userName", user != null ? str(user.get("nickName")) : "");
        m.put("userAvatar", "");
        m.put("addTime", n.get("addTime"));
        m.put("replyContent", n.get("content"));
        m.put("replyId", str(n.get("replyId")));
        m.put("replyUserName", str(n.get("replyUserName")));
        m.put("diggUpCount", Store.find("noteDiggs", "noteId", n.get("id")).size());
        m.put("isDiggUp", uid != null && row("noteDiggs", "userId", uid, "noteId", str(n.get("id"))) != null ? 1 : 0);
        m.put("isOneself", str(n.get("userId")).equals(uid) ? 1 : 0);
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> reply : Store.find("notes", "replyId", n.get("id"))) replies.add(note(reply, uid));
        m.put("replyUserNoteList", replies);
        m.put("replyCount", replies.size());
        return m;
    }

    /** Stores a user's report of an error in a question. */
    private Object checkError(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        if (Store.first("questions", "examId", r.param("examId")) == null) return Routes.reply(10007, "试题不存在");
        if (r.intParam("errorType", 0) == 0) return Routes.reply(10007, "请选择错误类型");
        Store.insert("checkErrors", Store.row("userId", uid, "examId", r.param("examId"), "errorType",
                r.intParam("errorType", 0), "content", str(r.param("content")), "addTime", now()));
        return message(10006, "提交成功，感谢您的反馈");
    }

    // ---------------------------------------------------------------- student centre, battle, report

    /**
     * The sales classes of a class and salesType (0 lessons, 1 majors), grouped by their parent class: buyType 0
     * gives those the user bought, or the others when none is bought; buyType 2 the others.
     */
    private Object salesList(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Map<String, Object>> bought = new LinkedHashMap<>(), others = new LinkedHashMap<>();
        for (Map<String, Object> s : Store.find("salesClasses", "classId", r.param("classId"))) {
            if (num(s.get("salesType")) != r.intParam("salesType", 0)) continue;
            boolean isBuy = row("salesOrders", "userId", uid, "objectId", str(s.get("objectId"))) != null;
            Map<String, Object> m = new LinkedHashMap<>(s);
            m.put("isBuy", isBuy ? 1 : 0);
            m.put("paperCount", cast(s.get("paperIds")).size());
            m.put("makePeopleCount", Store.find("salesOrders", "objectId", s.get("objectId")).size());
            m.remove("paperIds");
            Map<String, Object> group = (isBuy ? bought : others).computeIfAbsent(str(s.get("parentId")), k -> {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("classId", k);
                g.put("className", s.get("parentName"));
                g.put("salesClassList", new ArrayList<>());
                return g;
            });
            cast(group.get("salesClassList")).add(m);
        }
        Map<String, Object> list = new LinkedHashMap<>();
        if (r.intParam("buyType", 0) == 0 && !bought.isEmpty()) list.put("isBuySalesClass", new ArrayList<>(bought.values()));
        else list.put("noBuySalesClass", new ArrayList<>(others.values()));
        return status(10006, list);
    }

    /** The papers of a sales class; only for a user who bought it. */
    private Object salesPapers(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> s = Store.first("salesClasses", "objectId", r.param("id"));
        if (s == null) return Routes.reply(10007, "班级不存在");
        if (row("salesOrders", "userId", uid, "objectId", str(s.get("objectId"))) == null) {
            return Routes.reply(10007, "您还没有购买该班级");
        }
        List<Object> papers = new ArrayList<>();
        for (Object id : cast(s.get("paperIds"))) {
            Map<String, Object> p = Store.first("papers", "paperId", id);
            if (p != null) papers.add(paper(p, uid));
        }
        Map<String, Object> answer = Routes.page(papers, r);
        answer.put("s", 10006);
        return answer;
    }

    /** The levels of "battle for points" with the user's progress: done questions, tries and passes. */
    private Object challenges(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : Store.find("challenges", "classId", r.param("classId"))) {
            int tries = 0, passes = 0;
            List<String> done = new ArrayList<>();
            for (Map<String, Object> e : Store.find("exams", "objectId", "level" + num(c.get("level")))) {
                if (!str(e.get("userId")).equals(uid) || num(e.get("type")) != BATTLE) continue;
                tries++;
                int right = 0, all = 0;
                for (Map<String, Object> a : Store.find("answers", "md5", e.get("md5"))) {
                    all++;
                    if (num(a.get("right")) == 1) right++;
                    if (!done.contains(str(a.get("examId")))) done.add(str(a.get("examId")));
                }
                if (num(e.get("status")) == 1 && all > 0 && right * 100 >= num(c.get("passRightRate")) * all) passes++;
            }
            Map<String, Object> m = new LinkedHashMap<>(c);
            m.remove("examIds");
            m.put("userId", uid);
            m.put("examCount", cast(c.get("examIds")).size());
            m.put("doneExamCount", done.size());
            m.put("challengedCount", tries);
            m.put("passChallengedCount", passes);
            m.put("isUpdate", 0);
            list.add(m);
        }
        return status(10006, list);
    }

    /** A new battle session over a level's questions (list: its md5). */
    private Object challengeMd5(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> level = null;
        for (Map<String, Object> c : Store.find("challenges", "classId", r.param("classId"))) {
            if (num(c.get("level")) == r.intParam("rank", 0)) level = c;
        }
        if (level == null || cast(level.get("examIds")).isEmpty()) return Routes.reply(10007, "该关卡暂无试题");
        List<String> ids = new ArrayList<>();
        for (Object id : cast(level.get("examIds"))) ids.add(str(id));
        return status(10006, newExam(uid, BATTLE, str(r.param("classId")), "level" + num(level.get("level")), String.join(",", ids)));
    }

    /** The user's assessment over the class: counts, right rate and how many users did less well. */
    private Object report(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String classId = str(r.param("classid"));
        int[] me = stats(uid, classId);
        int others = 0, lowerRate = 0, lowerScore = 0;
        for (Map<String, Object> u : Store.table("users")) {
            if (str(u.get("userId")).equals(uid)) continue;
            int[] s = stats(str(u.get("userId")), classId);
            if (s[0] == 0) continue;
            others++;
            if (rate(s) < rate(me)) lowerRate++;
            if (s[3] < me[3]) lowerScore++;
        }
        int days = 0, papers = 0;
        List<String> seenDays = new ArrayList<>();
        for (Map<String, Object> e : Store.find("exams", "userId", uid)) {
            if (!str(e.get("classId")).equals(classId)) continue;
            if (num(e.get("type")) == MOCK && num(e.get("status")) == 1) papers++;
            String day = str(e.get("addTime")).length() >= 10 ? str(e.get("addTime")).substring(0, 10) : "today";
            if (!seenDays.contains(day)) seenDays.add(day);
        }
        days = seenDays.size();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", uid);
        m.put("classId", classId);
        m.put("examSum", String.valueOf(me[0]));
        m.put("errorCount", String.valueOf(me[0] - me[1]));
        m.put("favCount", String.valueOf(Store.find("favs", "userId", uid).size()));
        m.put("paperSum", String.valueOf(papers));
        m.put("chapterSum", String.valueOf(me[2]));
        m.put("examDaySum", String.valueOf(days));
        m.put("scoreSum", String.valueOf(me[3]));
        m.put("timeSum", "0");
        m.put("userExamTopAvg", String.valueOf(me[3]));
        m.put("rightRate", rate(me));
        m.put("ratePercentage", others == 0 ? 100 : 100 * lowerRate / others);
        m.put("scorePercentage", others == 0 ? 100 : 100 * lowerScore / others);
        m.put("diligenceMsg", me[0] >= 50 ? "勤奋" : me[0] > 0 ? "一般" : "偷懒");
        m.put("levelMsg", rate(me) >= 80 ? "优秀" : rate(me) >= 60 ? "良好" : "待提高");
        m.put("advice", rate(me) >= 60 ? "继续保持，多做模拟试卷。" : "多做章节练习，巩固基础知识。");
        return status(10006, m);
    }

    /** answered, right, chapter sessions, best paper score of a user in a class. */
    private static int[] stats(String uid, String classId) {
        int[] s = new int[4];
        for (Map<String, Object> e : Store.find("exams", "userId", uid)) {
            if (!str(e.get("classId")).equals(classId)) continue;
            if (num(e.get("type")) == CHAPTER) s[2]++;
            if (num(e.get("status")) == 1) s[3] = Math.max(s[3], (int) dbl(e.get("score")));
            for (Map<String, Object> a : Store.find("answers", "md5", e.get("md5"))) {
                s[0]++;
                if (num(a.get("right")) == 1) s[1]++;
            }
        }
        return s;
    }

    private static int rate(int[] s) {
        return s[0] == 0 ? 0 : 100 * s[1] / s[0];
    }

    // ---------------------------------------------------------------- VIP bank

    /** The VIP subjects of a class; isPay 1 only where the user is a member and the membership is valid. */
    private Object vipSubjects(Request r) {
        String uid = r.userId();
        String classId = str(r.param("classId"));
        if (uid != null && row("vipVisits", "userId", uid, "classId", classId) == null) {
            Store.insert("vipVisits", Store.row("userId", uid, "classId", classId));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : Store.find("vipSubjects", "classId", classId)) {
            Map<String, Object> member = uid == null ? null : row("vipMembers", "userId", uid, "classChildId", str(s.get("classChildId")));
            int done = 0;
            for (Map<String, Object> e : uid == null ? new ArrayList<Map<String, Object>>() : Store.find("exams", "userId", uid)) {
                if (str(e.get("classId")).equals(str(s.get("classChildId")))) done += Store.find("answers", "md5", e.get("md5")).size();
            }
            Map<String, Object> m = new LinkedHashMap<>(s);
            m.put("id", s.get("classChildId"));
            m.put("userId", uid == null ? "" : uid);
            m.put("isPay", valid(member) ? 1 : 0);
            m.put("validDate", member != null ? member.get("validDate") : "");
            m.put("memberCount", Store.find("vipMembers", "classChildId", s.get("classChildId")).size());
            m.put("programCount", vipQuestionCount(str(s.get("classChildId"))));
            m.put("complete", done);
            list.add(m);
        }
        return status(10006, list);
    }

    /** Whether the user's membership of the VIP subject is valid today. */
    static boolean paid(String uid, String subjectId) {
        return valid(uid == null ? null : row("vipMembers", "userId", uid, "classChildId", subjectId));
    }

    /** Whether a vipMembers row is there and valid today. */
    private static boolean valid(Map<String, Object> member) {
        return member != null && str(member.get("validDate")).compareTo(today()) >= 0;
    }

    private static int vipQuestionCount(String subjectId) {
        int n = 0;
        for (Map<String, Object> c : Store.find("vipChapters", "classId", subjectId)) n += Store.find("questions", "chapterId", c.get("chapterId")).size();
        for (Map<String, Object> p : Store.find("vipPapers", "classId", subjectId)) n += paperQuestions(str(p.get("paperId"))).size();
        return n;
    }

    /**
     * The protocols of the user's VIP memberships in the class: signed (a row of ReviewApi's tikuprotocols for the
     * product) or to sign, which VA01 tells by an empty userName.
     */
    private Object userProtocols(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> user = Store.first("users", "userId", uid);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : Store.find("vipSubjects", "classId", r.param("classId"))) {
            Map<String, Object> member = row("vipMembers", "userId", uid, "classChildId", str(s.get("classChildId")));
            if (member == null) continue;
            Map<String, Object> product = Store.first("vipProducts", "productId", member.get("productId"));
            Map<String, Object> signed = row("tikuprotocols", "userId", uid, "productId", str(member.get("productId")));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("classId", s.get("classChildId"));
            m.put("className", s.get("classChildName"));
            m.put("productId", str(member.get("productId")));
            m.put("productName", product != null ? product.get("productName") : s.get("classChildName"));
            m.put("protocolId", product != null ? str(product.get("protocolId")) : "");
            m.put("titlte", "VIP题库学习协议");
            m.put("buyDate", str(member.get("buyDate")));
            m.put("expiresDate", str(member.get("validDate")));
            m.put("expires", valid(member) ? 0 : 1);
            m.put("isAutograph", signed != null);
            m.put("autographDate", signed != null ? str(signed.get("addTime")) : "");
            m.put("trueName", str(user.get("trueName")));
            m.put("userName", signed != null ? str(user.get("userName")) : "");
            m.put("userPhone", str(user.get("mobile")));
            m.put("userIdCard", "");
            list.add(m);
        }
        return status(10006, list);
    }

    /** The user's VIP products of the class that have run out. */
    private Object expired(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        List<Object> products = new ArrayList<>();
        for (Map<String, Object> s : Store.find("vipSubjects", "classId", r.param("classId"))) {
            Map<String, Object> member = row("vipMembers", "userId", uid, "classChildId", str(s.get("classChildId")));
            if (member == null || valid(member)) continue;
            Map<String, Object> product = Store.first("vipProducts", "productId", member.get("productId"));
            if (product != null) products.add(product);
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("vipAboutImgUrl", "");
        list.put("returnProductList", products);
        return status(10006, list);
    }

    /** How many VIP products of the class have a protocol, and the first such product. */
    private Object protocolsByClass(Request r) {
        int count = 0;
        Object first = null;
        for (Map<String, Object> p : Store.find("vipProducts", "classId", r.param("classId"))) {
            if (str(p.get("protocolId")).isEmpty()) continue;
            count++;
            if (first == null) first = num(p.get("productId"));
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("protocolCount", count);
        if (first != null) list.put("objectId", first);
        return status(10006, list);
    }

    /** The chapters of a VIP subject (isKnowledge 1: with their knowledge points), with the user's progress. */
    private Object vipChapters(Request r) {
        String uid = r.userId();
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : Store.find("vipChapters", "classId", r.param("classId"))) {
            if (!"0".equals(str(c.get("parentId")))) continue;
            Map<String, Object> m = vipChapter(c, uid);
            List<Object> children = new ArrayList<>();
            for (Map<String, Object> k : Store.find("vipChapters", "parentId", c.get("chapterId"))) children.add(vipChapter(k, uid));
            m.put("childList", children);
            rows.add(m);
        }
        Map<String, Object> answer = Routes.page(rows, r);
        answer.put("s", 10006);
        return answer;
    }

    /** A knowledge point (VA08's top block), then the points under it (its rows). */
    private Object vipKnowledge(Request r) {
        String uid = r.userId();
        List<Object> list = new ArrayList<>();
        Map<String, Object> point = Store.first("vipChapters", "chapterId", r.param("chapterId"));
        if (point != null) list.add(vipChapter(point, uid));
        for (Map<String, Object> k : Store.find("vipChapters", "parentId", r.param("chapterId"))) list.add(vipChapter(k, uid));
        return status(10006, list);
    }

    private Map<String, Object> vipChapter(Map<String, Object> c, String uid) {
        String id = str(c.get("chapterId"));
        List<String> ids = vipChapterQuestions(id);
        int done = 0, wrong = 0;
        for (String examId : ids) {
            Map<String, Object> a = lastAnswer(uid, examId);
            if (a != null) done++;
            if (a != null && num(a.get("right")) == 0) wrong++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("chapterId", id);
        m.put("chapterName", c.get("chapterName"));
        m.put("parentId", str(c.get("parentId")));
        m.put("knowledgeId", id);
        m.put("knowledgeName", c.get("chapterName"));
        m.put("problemCount", ids.size());
        m.put("finishProblemCount", done);
        m.put("errorProblemCount", wrong);
        m.put("accuracy", done == 0 ? 0.0 : (double) (done - wrong) / done);
        m.put("isForecast", 1);
        m.put("forecastScore", done == 0 ? 0 : 100 * (done - wrong) / Math.max(1, ids.size()));
        m.put("forecastRatio", done == 0 ? 0 : 100 * (done - wrong) / done);
        m.put("examType", "");
        m.put("examTypeId", "");
        return m;
    }

    /** The questions of a VIP chapter and of its knowledge points. */
    static List<String> vipChapterQuestions(String chapterId) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> q : Store.find("questions", "chapterId", chapterId)) ids.add(str(q.get("examId")));
        for (Map<String, Object> k : Store.find("vipChapters", "parentId", chapterId)) {
            for (Map<String, Object> q : Store.find("questions", "chapterId", k.get("chapterId"))) ids.add(str(q.get("examId")));
        }
        return ids;
    }

    /** The past (typeId 1) or predicted (2) papers of a VIP subject with the user's state. */
    private Object vipPapers(Request r, int typeId) {
        String uid = r.userId();
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> p : Store.find("vipPapers", "classId", r.param("classId"))) {
            if (num(p.get("typeId")) != typeId) continue;
            Map<String, Object> exam = lastExam(uid, str(p.get("paperId")));
            List<String> users = new ArrayList<>();
            for (Map<String, Object> e : Store.find("exams", "objectId", p.get("paperId"))) {
                if (!users.contains(str(e.get("userId")))) users.add(str(e.get("userId")));
            }
            Map<String, Object> paper = new LinkedHashMap<>(p);
            paper.put("examNum", paperQuestions(str(p.get("paperId"))).size());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("paper", paper);
            m.put("paperId", p.get("paperId"));
            m.put("paperName", p.get("paperName"));
            m.put("typeId", typeId);
            m.put("examNum", paperQuestions(str(p.get("paperId"))).size());
            m.put("clickNum", users.size());
            m.put("completedTf", exam == null ? 0 : num(exam.get("status")) == 1 ? 1 : 2);
            m.put("md5", exam != null ? exam.get("md5") : "");
            m.put("score", num(p.get("score")));
            m.put("paperMode", 0);
            m.put("historyIsJkMode", false);
            m.put("paperExamType", false);
            rows.add(m);
        }
        Map<String, Object> answer = Routes.page(rows, r);
        answer.put("s", 10006);
        return answer;
    }

    /** The user's study of a knowledge point: its questions, those done and the sessions over it. */
    private Object studyHistory(Request r) {
        String uid = r.userId();
        String id = str(r.param("sourceId"));
        int count = Store.find("questions", "chapterId", id).size(), done = 0, sessions = 0;
        for (Map<String, Object> q : Store.find("questions", "chapterId", id)) {
            if (lastAnswer(uid, str(q.get("examId"))) != null) done++;
        }
        for (Map<String, Object> e : Store.find("exams", "objectId", id)) {
            if (str(e.get("userId")).equals(uid)) sessions++;
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("sourceId", id);
        list.put("examCount", count);
        list.put("downExamCount", done);
        list.put("downStudyCount", sessions);
        list.put("status", done == 0 ? "0" : done < count ? "2" : "1");
        return status(10006, list);
    }

    private Object knowledge(Request r) {
        Map<String, Object> k = Store.first("vipChapters", "chapterId", r.param("knowledgeId"));
        if (k == null) return Routes.reply(10007, "知识点不存在");
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("content", str(k.get("content")));
        return status(10006, list);
    }

    /** VA09's page on the class's VIP bank (aboutType 2): each subject with its questions and members. */
    private Object vipAbout(Request r) {
        Map<String, Object> cls = Store.first("examClasses", "classId", r.param("classId"));
        String name = (cls != null ? str(cls.get("classCName")) : "") + "VIP题库";
        StringBuilder body = new StringBuilder("<h3>" + name + "</h3><ul>");
        for (Map<String, Object> s : Store.find("vipSubjects", "classId", r.param("classId"))) {
            body.append("<li>").append(str(s.get("classChildName"))).append("：")
                    .append(vipQuestionCount(str(s.get("classChildId")))).append("道试题，")
                    .append(Store.find("vipMembers", "classChildId", s.get("classChildId")).size()).append("人已开通</li>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>" + body
                + "</ul></body></html>";
    }

    // ---------------------------------------------------------------- helpers

    /** A session row in the form QuesbankExerciseApi keeps them (md5 "m" + id). */
    private static String newExam(String uid, int type, String classId, String objectId, String examIds) {
        String md5 = "m" + Store.nextId();
        Store.insert("exams", Store.row("md5", md5, "userId", uid, "type", type, "classId", classId,
                "objectId", objectId, "examIds", examIds, "status", 0, "addTime", now()));
        return md5;
    }

    /** The user's latest session over an object, or null. */
    private static Map<String, Object> lastExam(String uid, String objectId) {
        return last(uid, "exams", "objectId", objectId);
    }

    /** The user's latest answer to a question, over all sessions, or null. */
    private static Map<String, Object> lastAnswer(String uid, String examId) {
        return last(uid, "answers", "examId", examId);
    }

    /** The user's latest row of table whose key has value, or null. */
    private static Map<String, Object> last(String uid, String table, String key, String value) {
        Map<String, Object> found = null;
        if (uid == null) return null;
        for (Map<String, Object> row : Store.find(table, key, value)) {
            if (str(row.get("userId")).equals(uid)) found = row;
        }
        return found;
    }

    /** The row of table with both values, or null. */
    private static Map<String, Object> row(String table, String k1, String v1, String k2, String v2) {
        for (Map<String, Object> row : Store.find(table, k1, v1)) {
            if (str(row.get(k2)).equals(v2)) return row;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> cast(Object list) {
        return list instanceof List ? (List<Object>) list : new ArrayList<>();
    }

    private static Map<String, Object> message(int s, String msg) {
        Map<String, Object> answer = status(s, "");
        answer.put("msg", msg);
        return answer;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Object o) {
        return (int) dbl(o);
    }

    private static double dbl(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(String.valueOf(o).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
