package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the API replacement (see README): the e-books. The lesson videos that the app
 * downloads, MEDIA_ADDLOG and ADD_DOWNLOG are ReviewApi's.
 * <p>
 * Tables (seed in stubs/server/data/ebook-video.json): books, one row a good that the cart sells: a book's own
 * row (id, courseClassId, bookName, subtitle, bookContent, groupEditor, editor, bookImg, types 1 paper only /
 * 2 both / else e-book only, goodPrice and oldPrice of the paper book, ebookId, discount) and, when it has an
 * e-book, that e-book's row (id = the ebookId, bookId = the book's id, iseBook 1, its goodPrice and oldPrice);
 * ebookChapters (id, ebookId, parentId "0" for a top entry, name, isFree 1 for a free chapter, content: HTML, a
 * line a paragraph; entries without children are the readable chapters, in seed order); ebookCodes (code,
 * ebookId; userId once used). Written here: ebookActivations (userId, ebookId, code).
 * <p>
 * A user has an e-book once a code of it is activated or a paid order from ReviewApi (stateTf 3) holds it
 * (an item of kind "book" with the ebookId); only then are the chapters that are not free served.
 */
public final class EbookVideoApi implements Routes.Part {
    private static final String HOST = "api.studyhub.example";
    private static final int PAID = 3;
    /** The status of a chapter that must be bought first (the reader offers to buy). */
    private static final int NOT_BOUGHT = 1002;

    @Override
    public void register(Routes r) {
        r.on(HOST, "/ebook/book/list", this::list);
        r.on(HOST, "/ebook/book/mybooks", this::myBooks);
        r.on(HOST, "/ebook/book/detail", this::detail);
        r.on(HOST, "/ebook/book/active", this::activate);
        r.on(HOST, "/ebook/book/content", this::content);
        r.on(HOST, "/ebook/book/catalog", this::catalog);
        r.on(HOST, "/ebook/book/catalogimages", this::images);
    }

    /** The books of a course class, a page (pageIndex, pageSize) at a time. */
    private Object list(Request r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> b : Store.find("books", "courseClassId", str(r.param("courseClassId")))) {
            if (b.get("bookId") == null) rows.add(book(b, r.userId()));
        }
        return Routes.page(rows, r);
    }

    /** The logged-in user's shelf: the e-books they have. */
    private Object myBooks(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> b : Store.table("books")) {
            if (b.get("bookId") == null && has(uid, str(b.get("ebookId")))) rows.add(book(b, uid));
        }
        return Routes.ok(rows);
    }

    private Object detail(Request r) {
        Map<String, Object> b = Store.first("books", "id", str(r.param("bookId")));
        if (b == null || b.get("bookId") != null) return Routes.reply(0, "书籍不存在");
        return Routes.ok(book(b, r.userId()));
    }

    /** Activates the e-book with a code of it that nobody has used; the code's "-" and case do not count. */
    private Object activate(Request r) {
        String uid = r.userId();
        if (uid == null) return Routes.notLoggedIn();
        String ebookId = str(r.param("ebookId"));
        String code = normal(r.param("code"));
        for (Map<String, Object> c : Store.table("ebookCodes")) {
            if (!normal(str(c.get("code"))).equals(code) || code.isEmpty()) continue;
            if (!ebookId.equals(str(c.get("ebookId")))) return Routes.reply(0, "该激活码不属于这本书");
            if (c.get("userId") != null) return Routes.reply(0, "该激活码已被使用");
            if (has(uid, ebookId)) return Routes.reply(0, "您已拥有这本电子书");
            c.put("userId", uid);
            Store.insert("ebookActivations", Store.row("userId", uid, "ebookId", ebookId, "code", c.get("code")));
            Map<String, Object> answer = Routes.ok(ebookId);
            answer.put("msg", "激活成功");
            return answer;
        }
        return Routes.reply(0, "激活码错误，请核对后重新输入");
    }

    /** A readable chapter (the first one when catalogId is empty); one that is not free only for its owner. */
    private Object content(Request r) {
        String ebookId = str(r.param("ebookId"));
        List<Map<String, Object>> chapters = readable(ebookId);
        if (chapters.isEmpty()) return Routes.reply(0, "这本书还没有内容");
        String id = str(r.param("catalogId"));
        int at = id.isEmpty() || "0".equals(id) ? 0 : -1;
        for (int i = 0; at < 0 && i < chapters.size(); i++) if (id.equals(str(chapters.get(i).get("id")))) at = i;
        if (at < 0) return Routes.reply(0, "章节不存在");
        Map<String, Object> chapter = chapters.get(at);
        boolean has = has(r.userId(), ebookId);
        if (!has && num(chapter.get("isFree")) != 1) return Routes.reply(NOT_BOUGHT, "购买后可阅读本章");
        return Routes.ok(List.of(Store.row("id", chapter.get("id"), "catalogId", chapter.get("id"), "title", chapter.get("name"),
                "content", chapter.get("content"), "prevCatalogId", at == 0 ? "0" : chapters.get(at - 1).get("id"),
                "nextCatalogId", at == chapters.size() - 1 ? "0" : chapters.get(at + 1).get("id"),
                "catalogIndex", at + 1, "catalogCount", chapters.size(), "isBuy", has ? 1 : 0)));
    }

    /** The contents tree; isFree is 1 on each entry the user may read. */
    private Object catalog(Request r) {
        String ebookId = str(r.param("ebookId"));
        return Routes.ok(entries(ebookId, "0", has(r.userId(), ebookId)));
    }

    /** The image addresses in a chapter that the user may read. */
    private Object images(Request r) {
        Map<String, Object> chapter = Store.first("ebookChapters", "id", str(r.param("catalogId")));
        if (chapter == null) return Routes.reply(0, "章节不存在");
        if (!has(r.userId(), str(chapter.get("ebookId"))) && num(chapter.get("isFree")) != 1) {
            return Routes.reply(NOT_BOUGHT, "购买后可阅读本章");
        }
        List<String> list = new ArrayList<>();
        Matcher m = Pattern.compile("<img[^>]*\\ssrc=\"([^\"]+)\"").matcher(str(chapter.get("content")));
        while (m.find()) list.add(m.group(1));
        return Routes.ok(list);
    }

    private List<Object> entries(String ebookId, String parentId, boolean has) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : Store.find("ebookChapters", "ebookId", ebookId)) {
            if (!parentId.equals(str(c.get("parentId")))) continue;
            list.add(Store.row("id", c.get("id"), "bookId", ebookId, "name", c.get("name"),
                    "isFree", has || num(c.get("isFree")) == 1 ? 1 : 0, "subset", entries(ebookId, str(c.get("id")), has)));
        }
        return list;
    }

    /** The chapters without children, in the order of the contents tree. */
    private static List<Map<String, Object>> readable(String ebookId) {
        List<Map<String, Object>> out = new ArrayList<>();
        leaves(Store.find("ebookChapters", "ebookId", ebookId), "0", out);
        return out;
    }

    private static void leaves(List<Map<String, Object>> all, String parentId, List<Map<String, Object>> out) {
        for (Map<String, Object> c : all) {
            if (!parentId.equals(str(c.get("parentId")))) continue;
            boolean hasChildren = false;
            for (Map<String, Object> k : all) hasChildren |= str(c.get("id")).equals(str(k.get("parentId")));
            if (hasChildren) leaves(all, str(c.get("id")), out);
            else out.add(c);
        }
    }

    /** A book as the app's Book reads it, with its e-book's prices and whether the user has the e-book. */
    private static Map<String, Object> book(Map<String, Object> b, String uid) {
        Map<String, Object> json = new LinkedHashMap<>(b);
        Map<String, Object> ebook = Store.first("books", "id", str(b.get("ebookId")));
        json.put("ebookGoodPrice", ebook == null ? 0 : ebook.get("goodPrice"));
        json.put("ebookOldPrice", ebook == null ? 0 : ebook.get("oldPrice"));
        json.put("isBuy", has(uid, str(b.get("ebookId"))) ? 1 : 0);
        return json;
    }

    /** Whether the user activated the e-book or holds it from a paid order. */
    private static boolean has(String uid, String ebookId) {
        if (uid == null || ebookId.isEmpty()) return false;
        for (Map<String, Object> a : Store.find("ebookActivations", "userId", uid)) {
            if (ebookId.equals(str(a.get("ebookId")))) return true;
        }
        for (Map<String, Object> o : Store.find("orders", "userId", uid)) {
            if (num(o.get("stateTf")) != PAID || !(o.get("items") instanceof List)) continue;
            for (Object item : (List<?>) o.get("items")) {
                Map<?, ?> i = (Map<?, ?>) item;
                if ("book".equals(i.get("kind")) && ebookId.equals(str(i.get("id")))) return true;
            }
        }
        return false;
    }

    private static String normal(String code) {
        return str(code).replace("-", "").replace(" ", "").toUpperCase();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Object o) {
        try {
            return (int) Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
