/*
 * Serves the question-bank exercise routes from in-memory Store tables rather than a real backend.
 * Sessions are built from seeded questions, and saved answers are judged against the stored keys.
 * The error book, favourites, notes and likes are kept as per-user rows. Several fields the app
 * reads always come back empty or zero, among them avatars, knowledge points, option text and item
 * and error scores.
 */
package apiserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apiserver.Routes.status;
import static apiserver.Store.nickName;
import static apiserver.Routes.now;

/**
 * Part of the API replacement (see README): doing questions and exams.
 * <p>
 * Tables (seed in stubs/server/data/quesbank-exercise.json): papers, questions (a question with parentId is a
 * sub-question of that material question), vipProducts, audios; written here: exams (one answering session,
 * keyed by md5, with its question ids), answers (per session and question, addTime the last save), errors and
 * favs (per user), notes and noteDiggs. Hand-in scores the stored answers against the questions' keys.
 */
public final class QuesbankExerciseApi implements Routes.Part {
    private static final String HOST = "api.studyhub.example";
    /** ExamTypeEnum's types of the error-prone questions, the error book, the favourites and VIP practice. */
    private static final int EASYERROR = 5, ERRORQUESDB = 8, FAVEXAMTYPE = 9, VIPEXERCISEQUES = 101;

    @Override
    public void register(Routes r) {
        r.on(HOST, "/v1/tiku/exam/extractExam", this::extractExam);
        r.on(HOST, "/v1/tiku/exam/getExamList", this::examList);
        r.on(HOST, "/v1/tiku/exam/getByObject", this::byObject);
        r.on(HOST, "/v1/tiku/exam/getSingleExamInfoByMd5", this::singleQuestion);
        r.on(HOST, "/v1/tiku/exam/saveAnswerNew", this::saveAnswers);
        r.on(HOST, "/v1/tiku/exam/submitExam", this::submitExam);
        r.on(HOST, "/v1/tiku/error/deleteError", this::deleteErrors);
        r.on(HOST, "/v1/tiku/fav/addFav", this::addFav);
        r.on(HOST, "/v1/tiku/fav/delFav", this::delFav);
        r.on(HOST, "/v1/tiku/notes/add", this::addNote);
        r.on(HOST, "/v1/tiku/notes/update/digg", this::diggNote);
        r.on(HOST, "/v1/tiku/notes/getreply", this::replies);
        r.on(HOST, "/v1/tiku/notes/delete", rq -> deleteNotes(rq, rq.param("id")));
        r.on(HOST, "/v1/tiku/notes/deleteNotes", rq -> deleteNotes(rq, rq.param("ids")));
        r.on(HOST, "/v1/tiku/question/note/count", this::noteCount);
        r.on(HOST, "/v1/tiku/notes/getMyNoteNewsList", this::noteNews);
        r.on(HOST, "/v1/tiku/notes/question/pager/list", this::questionNotes);
        r.on(HOST, "/v1/tiku/upgrade/check_data_2016", rq -> Routes.ok(""));
        r.on(HOST, "/v1/tiku/vip/products/listNew", this::vipProducts);
        r.prefix("media.example", "/tiku/audio/", this::audio);
    }

    // ---------------------------------------------------------------- sessions and questions

    /** A new session over a paper, a chapter, the error book or the favourites; list is its md5 (status 10006). */
    private Object extractExam(Request r) {
        String uid = uid(r);
        int type = r.intParam("type", 0);
        if (uid == null && (type == ERRORQUESDB || type == FAVEXAMTYPE)) return Routes.notLoggedIn();
        String objectId = str(r.param("objectId"));
        if ("true".equals(r.param("isContinue")) && !"true".equals(r.param("redo"))) {
            Map<String, Object> open = openExam(uid, type, objectId);
            if (open != null) return status(10006, open.get("md5"));
        }
        List<String> ids = pick(uid, type, str(r.param("classId")), objectId);
        int examType = r.intParam("examType", 0); // a question type chosen in the filter, 0 all
        if (examType > 0) ids.removeIf(id -> num(Store.first("questions", "examId", id).get("examType")) != examType);
        int count = r.intParam("count", 0);
        if (count > 0 && ids.size() > count) ids = new ArrayList<>(ids.subList(0, count));
        if (ids.isEmpty()) return Routes.reply(10007, "暂无可做的试题");
        return status(10006, newExam(uid, type, str(r.param("classId")), objectId, ids).get("md5"));
    }

    /** One page of a session's questions, with the user's answers in it. */
    private Object examList(Request r) {
        Map<String, Object> exam = Store.first("exams", "md5", r.param("md5"));
        if (exam == null) return Routes.reply(10009, "没有试题");
        return page(exam, uid(r), r);
    }

    /** The open session of the user over an object (made when there is none), as getExamList answers it. */
    private Object byObject(Request r) {
        String uid = uid(r);
        int type = r.intParam("type", 0);
        if (uid == null && (type == ERRORQUESDB || type == FAVEXAMTYPE)) return Routes.notLoggedIn();
        String objectId = str(r.param("objectId"));
        Map<String, Object> exam = type == ERRORQUESDB || type == FAVEXAMTYPE ? null : openExam(uid, type, objectId);
        if (exam == null) {
            List<String> ids = pick(uid, type, str(r.param("classId")), objectId);
            if (ids.isEmpty()) return Routes.reply(10009, "没有试题");
            exam = newExam(uid, type, str(r.param("classId")), objectId, ids);
        }
        return page(exam, uid, r);
    }

    /** One question (note analysis), with the answer given in the session of md5 if any. */
    private Object singleQuestion(Request r) {
        Map<String, Object> q = Store.first("questions", "examId", r.param("examId"));
        if (q == null) return Routes.reply(10009, "试题不存在");
        Map<String, Object> exam = Store.first("exams", "md5", r.param("md5"));
        Map<String, Object> list = paperOf(exam, q);
        list.put("examDtoList", new ArrayList<>(List.of(question(q, uid(r), exam))));
        Map<String, Object> answer = Routes.ok(list);
        answer.put("count", 1);
        return answer;
    }

    private Map<String, Object> page(Map<String, Object> exam, String uid, Request r) {
        List<String> ids = ids(exam);
        int index = Math.max(1, r.intParam("pageIndex", 1));
        int size = Math.max(1, r.intParam("pageSize", 20));
        List<Object> dtos = new ArrayList<>();
        for (int i = (index - 1) * size; i < Math.min(ids.size(), index * size); i++) {
            Map<String, Object> q = Store.first("questions", "examId", ids.get(i));
            if (q != null) dtos.add(question(q, uid, exam));
        }
        Map<String, Object> list = paperOf(exam, null);
        list.put("examDtoList", dtos);
        Map<String, Object> answer = status(10006, list);
        // the app pages through the questions and their sub-questions alike
        int pages = 0;
        for (String id : ids) pages += 1 + Store.find("questions", "parentId", id).size();
        answer.put("count", pages);
        return answer;
    }

    private Map<String, Object> paperOf(Map<String, Object> exam, Map<String, Object> q) {
        String objectId = exam != null ? str(exam.get("objectId")) : str(q.get("paperId"));
        Map<String, Object> paper = Store.first("papers", "paperId", objectId);
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("class", exam != null ? exam.get("classId") : q.get("classId"));
        list.put("objectId", objectId);
        list.put("count", exam != null ? ids(exam).size() : 1);
        list.put("examTime", paper != null ? num(paper.get("examTime")) : 0);
        list.put("md5", exam != null ? exam.get("md5") : "");
        list.put("mode", 0);
        return list;
    }

    /** A question as the app's NQuestionDetailEntity reads it; sub-questions nest under their material question. */
    private Map<String, Object> question(Map<String, Object> q, String uid, Map<String, Object> exam) {
        String examId = str(q.get("examId"));
        Map<String, Object> parent = Store.first("questions", "examId", q.get("parentId"));
        Map<String, Object> arr = new LinkedHashMap<>();
        arr.put("returnMaterial", str((parent != null ? parent : q).get("material")));
        arr.put("returnQuestion", str(q.get("content")));
        arr.put("returnOption", "");
        Map<String, Object> answer = exam == null ? null : answerOf(str(exam.get("md5")), examId);
        String userAnswer = answer != null ? str(answer.get("userAnswer")) : "";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("examId", examId);
        m.put("questionArr", arr);
        m.put("answer", str(q.get("answer")));
        m.put("analysis", str(q.get("analysis")));
        m.put("content", str(q.get("content")));
        m.put("examType", num(q.get("examType")));
        m.put("selectNum", num(q.get("selectNum")));
        m.put("orderId", str(q.get("orderId")));
        m.put("rulesId", str(q.get("rulesId")));
        m.put("deNums", num(q.get("difficulty")));
        m.put("discussCount", Store.find("notes", "examId", examId).size());
        m.put("isFavorites", uid != null && fav(uid, examId) != null);
        m.put("examNewStats", stats(examId));
        m.put("videoAnalysis", str(q.get("videoAnalysis")));
        m.put("videoCoverUrl", str(q.get("videoCoverUrl")));
        m.put("userAnswer", userAnswer);
        m.put("userScore", answer != null ? String.valueOf(answer.get("score")) : "0");
        m.put("rightOrWrong", answer != null ? num(answer.get("right")) : -1);
        Map<String, Object> rules = new LinkedHashMap<>();
        rules.put("examId", examId);
        rules.put("ruleScore", score(q));
        rules.put("itemScore", 0);
        rules.put("errorScore", 0);
        m.put("scoreRules", rules);
        m.put("optionList", q.containsKey("optionList") ? q.get("optionList") : new ArrayList<>());
        m.put("knowledge", new ArrayList<>());
        List<Object> subs = new ArrayList<>();
        for (Map<String, Object> sub : Store.find("questions", "parentId", examId)) subs.add(question(sub, uid, exam));
        m.put("subQuestion", subs);
        m.put("questionCount", subs.size());
        m.put("material", str(q.get("material")));
        return m;
    }

    /** Attempts, right and wrong answers and favourites of a question, over all users. */
    private Map<String, Object> stats(String examId) {
        int done = 0, right = 0;
        for (Map<String, Object> a : Store.find("answers", "examId", examId)) {
            done++;
            if (num(a.get("right")) == 1) right++;
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("examId", examId);
        s.put("examDoNum", done);
        s.put("examRightNum", right);
        s.put("examErrorNum", done - right);
        s.put("examFavNum", Store.find("favs", "examId", examId).size());
        s.put("noteNum", Store.find("notes", "examId", examId).size());
        return s;
    }

    /**
     * The question ids a new session over (type, objectId) holds, top-level questions only. Error-prone ones are the
     * chapter questions of difficulty 3 and up (as the error-prone list counts them); objectId "0" means the class.
     */
    private List<String> pick(String uid, int type, String classId, String objectId) {
        List<String> ids = new ArrayList<>();
        if (type == ERRORQUESDB || type == FAVEXAMTYPE) {
            for (Map<String, Object> row : Store.find(type == ERRORQUESDB ? "errors" : "favs", "userId", uid)) {
                ids.add(str(row.get("examId")));
            }
            return ids;
        }
        if (type == VIPEXERCISEQUES && Store.first("vipSubjects", "classChildId", objectId) != null) {
            // VA04's 快速组卷: a member draws from the whole subject, anyone else from its first chapter (left open)
            if (QuesbankApi.paid(uid, objectId)) return pick(uid, 0, objectId, "");
            for (Map<String, Object> c : Store.find("vipChapters", "classId", objectId)) {
                if ("0".equals(str(c.get("parentId")))) return QuesbankApi.vipChapterQuestions(str(c.get("chapterId")));
            }
            return ids;
        }
        List<String> inChapter = QuesbankApi.chapterQuestions(objectId);
        for (Map<String, Object> q : Store.table("questions")) {
            if (q.get("parentId") != null) continue;
            if (type == EASYERROR && (q.get("chapterId") == null || num(q.get("difficulty")) < 3)) continue;
            boolean in = objectId.isEmpty() || type == EASYERROR && "0".equals(objectId)
                    ? str(q.get("classId")).equals(classId)
                    : objectId.equals(str(q.get("paperId"))) || inChapter.contains(str(q.get("examId")));
            if (in) ids.add(str(q.get("examId")));
        }
        return ids;
    }

    private Map<String, Object> newExam(String uid, int type, String classId, String objectId, List<String> ids) {
        String md5 = "m" + Store.nextId();
        return Store.insert("exams", Store.row("md5", md5, "userId", uid, "type", type, "classId", classId,
                "objectId", objectId, "examIds", String.join(",", ids), "status", 0));
    }

    /** The user's latest session over (type, objectId) that is not handed in, or null. */
    private Map<String, Object> openExam(String uid, int type, String objectId) {
        Map<String, Object> found = null;
        for (Map<String, Object> e : Store.table("exams")) {
            if (String.valueOf(e.get("userId")).equals(String.valueOf(uid)) && num(e.get("type")) == type
                    && str(e.get("objectId")).equals(objectId) && num(e.get("status")) != 1) found = e;
        }
        return found;
    }

    private static List<String> ids(Map<String, Object> exam) {
        String ids = str(exam.get("examIds"));
        return ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    // ---------------------------------------------------------------- answers and hand-in

    /**
     * Stores a batch "examId[-]answer[-]0[-]0[|]..." for the session of md5 (an offline session unknown here is
     * made from objectId). Each answer is judged against the key; a wrong one goes into the user's error book.
     */
    private Object saveAnswers(Request r) {
        String uid = uid(r);
        if (uid == null) return Routes.notLoggedIn();
        String md5 = str(r.param("md5"));
        Map<String, Object> exam = Store.first("exams", "md5", md5);
        if (exam == null && !str(r.param("objectId")).isEmpty()) {
            List<String> ids = pick(uid, 0, str(r.param("classId")), str(r.param("objectId")));
            exam = Store.insert("exams", Store.row("md5", md5, "userId", uid, "type", 1, "classId",
                    str(r.param("classId")), "objectId", str(r.param("objectId")), "examIds", String.join(",", ids),
                    "status", 0));
        }
        if (exam == null) return Routes.reply(10007, "试卷不存在");
        for (String entry : str(r.param("postStr")).split("\\[\\|\\]")) {
            String[] parts = entry.split("\\[-\\]");
            Map<String, Object> q = Store.first("questions", "examId", parts[0]);
            if (parts.length < 2 || q == null || parts[1].isEmpty()) continue;
            Map<String, Object> answer = answerOf(md5, parts[0]);
            if (answer == null) answer = Store.insert("answers", Store.row("md5", md5, "examId", parts[0], "userId", uid));
            int right = judge(q, parts[1]);
            answer.put("userAnswer", parts[1]);
            answer.put("addTime", now());
            answer.put("right", right);
            answer.put("score", right == 1 ? score(q) : 0);
            if (right == 0 && error(uid, parts[0]) == null) {
                Store.insert("errors", Store.row("userId", uid, "examId", parts[0], "classId", exam.get("classId")));
            }
        }
        Map<String, Object> ok = Routes.ok("");
        ok.put("msg", "保存成功");
        return ok;
    }

    /**
     * Hands in (submitType 1) or pauses the session: scores the stored answers and answers with the ids of the
     * answered questions (the app sends again any answer it has and these lack) and the score.
     */
    private Object submitExam(Request r) {
        String uid = uid(r);
        if (uid == null) return Routes.notLoggedIn();
        Map<String, Object> exam = Store.first("exams", "md5", r.param("md5"));
        if (exam == null) return Routes.reply(10007, "试卷不存在");
        List<String> answered = new ArrayList<>();
        double score = 0, total = 0;
        int right = 0, wrong = 0;
        for (String id : ids(exam)) {
            List<Map<String, Object>> qs = new ArrayList<>(Store.find("questions", "parentId", id));
            if (qs.isEmpty()) qs.add(Store.first("questions", "examId", id));
            for (Map<String, Object> q : qs) {
                if (q == null) continue;
                total += score(q);
                Map<String, Object> a = answerOf(str(exam.get("md5")), str(q.get("examId")));
                if (a == null) continue;
                answered.add(str(q.get("examId")));
                if (num(a.get("right")) == 1) {
                    right++;
                    score += score(q);
                    if (r.intParam("isAutoDelRight", 0) == 1) Store.table("errors").remove(error(uid, str(q.get("examId"))));
                } else if (num(a.get("right")) == 0) {
                    wrong++;
                }
            }
        }
        exam.put("status", r.intParam("submitType", 1) == 1 ? 1 : 2);
        exam.put("useTime", r.intParam("submitTime", 0));
        exam.put("score", score);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("examIds", answered);
        result.put("score", score);
        result.put("totalScore", total);
        result.put("rightNum", right);
        result.put("wrongNum", wrong);
        result.put("status", exam.get("status"));
        return Routes.ok(result);
    }

    /** 1 right, 0 wrong, -1 not judged (written answers are marked by hand). Choices compare as sets of letters. */
    private static int judge(Map<String, Object> q, String userAnswer) {
        int type = num(q.get("examType"));
        if (type == 6 || type == 7 || type == 8) return -1;
        String key = str(q.get("answer"));
        if (type == 2 || type == 3) return letters(key).equals(letters(userAnswer)) ? 1 : 0;
        return key.trim().equals(userAnswer.trim()) ? 1 : 0;
    }

    private static Set<String> letters(String answer) {
        Set<String> set = new HashSet<>();
        for (String s : answer.split(",")) if (!s.trim().isEmpty()) set.add(s.trim());
        return set;
    }

    private static double score(Map<String, Object> q) {
        Object s = q.get("score");
        return s instanceof Number ? ((Number) s).doubleValue() : 1;
    }

    private Map<String, Object> answerOf(String md5, String examId) {
        for (Map<String, Object> a : Store.find("answers", "md5", md5)) {
            if (str(a.get("examId")).equals(examId)) return a;
        }
        return null;
    }

    // ---------------------------------------------------------------- error book and favourites

    private Object deleteErrors(Request r) {
        String uid = uid(r);
        if (uid == null) return Routes.notLoggedIn();
        for (String id : str(r.param("examIds")).split(",")) Store.table("errors").remove(error(uid, id));
        return status(10006, "");
    }

    private Object addFav(Request r) {
        String uid = uid(r);
        if (uid == null) return Routes.notLoggedIn();
        String examId = str(r.param("examId"));
        if (Store.first("questions", "examId", examId) == null) return Routes.reply(10007, "试题不存在");
        if (fav(uid, examId) == null) Store.insert("favs", Store.row("userId", uid, "examId", examId));
        Map<String, Object> answer = status(10006, "");
        answer.put("msg", "收藏成功");
        return answer;
    }

    private Object delFav(Request r) {
        String uid = uid(r);
        if (uid == null) return Routes.notLoggedIn();
        for (String id : str(r.param("examIds")).split(",")) Store.table("favs").remove(fav(uid, id));
        Map<String, Object> answer = status(10006, "");
        answer.put("msg", "已取消收藏");
        return answer;
    }

    private Map<String, Object> fav(String uid, String examId) {
        return userRow("favs", uid, "examId", examId);
    }

    private Map<String, Object> error(String uid, String examId) {
        return userRow("errors", uid, "examId", examId);
    }

    private static Map<String, Object> digg(String uid, Object noteId) {
        return userRow("noteDiggs", uid, "noteId", str(noteId));
    }

    private static Map<String, Object> userRow(String table, String uid, String key, String value) {
        for (Map<String, Object> row : Store.find(table, "userId", uid)) {
            if (str(row.get(key)).equals(value)) return row;
        }
        return null;
    }

    // ---------------------------------------------------------------- notes on questions

    private Object addNote(Request r) {
        String uid = uid(r);
        if (uid == null) return Routes.notLoggedIn();
        if (str(r.param("content")).trim().isEmpty()) return Routes.reply(10007, "请输入内容");
        String replyId = "0".equals(r.param("noteId")) ? "" : str(r.param("noteId")); // NQ24: "0" is a top-level note
        Store.insert("notes", Store.row("id", "n" + Store.nextId(), "userId", uid, "examId", str(r.param("examId")),
                "md5", str(r.param("md5")), "content", r.param("content"), "replyId", replyId,
                "replyUserName", replyId.isEmpty() ? null : r.param("replyUser"), "ip", str(r.param("ip")),
                "addTime", now()));
        Map<String, Object> answer = Routes.ok("");
        answer.put("msg", "发表成功");
        return answer;
    }

    private Object diggNote(Request r) {
        String uid = uid(r);
        if (uid == null) return Routes.notLoggedIn();
        String noteId = str(r.param("noteId"));
        if (Store.first("notes", "id", noteId) == null) return Routes.reply(10007, "笔记不存在");
        if (digg(uid, noteId) != null) return Routes.reply(10007, "已经赞过了");
        Store.insert("noteDiggs", Store.row("userId", uid, "noteId", noteId));
        Map<String, Object> answer = Routes.ok("");
        answer.put("msg", "点赞成功");
        return answer;
    }

    /** The replies to a note, as UserAnalyse reads them. */
    private Object replies(Request r) {
        String uid = uid(r);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> n : Store.find("notes", "replyId", r.param("notesId"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", n.get("id"));
            m.put("nickName", nickName(n.get("userId")));
            m.put("avatar", "");
            m.put("content", n.get("content"));
            m.put("addDate", n.get("addTime"));
            m.put("replyUserName", n.get("replyUserName"));
            m.put("diggCount", Store.find("noteDiggs", "noteId", n.get("id")).size());
            m.put("isDigg", uid != null && digg(uid, n.get("id")) != null);
            m.put("isMyNotes", String.valueOf(n.get("userId")).equals(uid) ? 1 : 0);
            rows.add(m);
        }
        return Routes.page(rows, r);
    }

    private Object deleteNotes(Request r, String ids) {
        String uid = uid(r);
        if (uid == null) return Routes.notLoggedIn();
        for (String id : str(ids).split(",")) {
            Map<String, Object> n = Store.first("notes", "id", id);
            if (n != null && String.valueOf(n.get("userId")).equals(uid)) Store.table("notes").remove(n);
        }
        Map<String, Object> answer = Routes.ok("");
        answer.put("msg", "删除成功");
        return answer;
    }

    private Object noteCount(Request r) {
        return Routes.ok(Store.find("notes", "examId", r.param("examId")).size());
    }

    /** The user's notes and the replies to them, newest first, as NoteList reads them. */
    private Object noteNews(Request r) {
        String uid = uid(r);
        if (uid == null) return Routes.notLoggedIn();
        Set<Object> mine = new HashSet<>();
        for (Map<String, Object> n : Store.find("notes", "userId", uid)) mine.add(n.get("id"));
        List<Object> rows = new ArrayList<>();
        List<Map<String, Object>> notes = new ArrayList<>(Store.table("notes"));
        for (int i = notes.size() - 1; i >= 0; i--) {
            Map<String, Object> n = notes.get(i);
            if (!uid.equals(String.valueOf(n.get("userId"))) && !mine.contains(n.get("replyId"))) continue;
            Map<String, Object> q = Store.first("questions", "examId", n.get("examId"));
            Map<String, Object> paper = q == null ? null : Store.first("papers", "paperId", q.get("paperId"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", n.get("id"));
            m.put("examId", n.get("examId"));
            m.put("md5", n.get("md5"));
            m.put("eType", q != null ? num(q.get("examType")) : 0);
            m.put("avatar", "");
            m.put("nickName", nickName(n.get("userId")));
            m.put("replayUserName", n.get("replyUserName"));
            m.put("content", n.get("content"));
            m.put("source", paper != null ? paper.get("paperName") : "");
            m.put("diggUp", Store.find("noteDiggs", "noteId", n.get("id")).size());
            m.put("addDate", n.get("addTime"));
            rows.add(m);
        }
        Map<String, Object> answer = Routes.page(rows, r);
        answer.put("s", 10006); // NQ22 reads the list only with 10006
        return answer;
    }

    /** The notes on a question with their replies, as the app's Question reads them. */
    private Object questionNotes(Request r) {
        String uid = uid(r);
        List<Object> top = new ArrayList<>();
        int mine = 0;
        for (Map<String, Object> n : Store.find("notes", "examId", r.param("examId"))) {
            if (String.valueOf(n.get("userId")).equals(uid)) mine++;
            if (str(n.get("replyId")).isEmpty()) top.add(note(n, uid));
        }
        int index = Math.max(1, r.intParam("pageIndex", 1));
        int size = Math.max(1, r.intParam("pageSize", 10));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("allNoteCount", top.size());
        list.put("myNoteCount", mine);
        list.put("delFlag", false);
        list.put("pageIndex", index);
        list.put("userNoteModelList", top.subList(Math.min(top.size(), (index - 1) * size),
                Math.min(top.size(), index * size)));
        return Routes.ok(list);
    }

    private Map<String, Object> note(Map<String, Object> n, String uid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userNoteId", n.get("id"));
        m.put("examId", n.get("examId"));
        m.put("userName", nickName(n.get("userId")));
        m.put("userAvatar", "");
        m.put("addTime", n.get("addTime"));
        m.put("replyContent", n.get("content"));
        m.put("replyId", n.get("replyId"));
        m.put("replyUserName", n.get("replyUserName"));
        m.put("diggUpCount", Store.find("noteDiggs", "noteId", n.get("id")).size());
        m.put("isDiggUp", uid != null && digg(uid, n.get("id")) != null ? 1 : 0);
        m.put("isOneself", String.valueOf(n.get("userId")).equals(uid) ? 1 : 0);
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> reply : Store.find("notes", "replyId", n.get("id"))) replies.add(note(reply, uid));
        m.put("replyUserNoteList", replies);
        return m;
    }

    // ---------------------------------------------------------------- VIP products and audio files

    private Object vipProducts(Request r) {
        List<Object> products = new ArrayList<>(Store.find("vipProducts", "classId", r.param("classId")));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("productList", products);
        list.put("topDescription", products.isEmpty() ? "" : "开通VIP题库，享受全部精品试题");
        list.put("cpmDescription", "");
        return status(10006, list); // VA02 reads the products only with 10006
    }

    /** A listening question's audio file: silent bytes of the length the audios table gives. */
    private Object audio(Request r) {
        Map<String, Object> file = Store.first("audios", "path", r.path);
        if (file == null) {
            r.status(404);
            return Routes.reply(0, "not found");
        }
        // A real media host would send the recorded audio. This stub instead sends zeros of the
        // length stored in the audios table, with only the three-byte ID3 marker at the start, so
        // the file has the expected size but holds no sound.
        byte[] bytes = new byte[num(file.get("bytes"))];
        bytes[0] = 'I';
        bytes[1] = 'D';
        bytes[2] = '3';
        return Routes.raw(bytes, "audio/mpeg");
    }

    // ---------------------------------------------------------------- helpers

    /** The session's user; the answer-saving calls also name it in the param userId. */
    private static String uid(Request r) {
        String uid = r.userId();
        return uid != null ? uid : str(r.param("userId")).isEmpty() ? null : r.param("userId");
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
