/*
 * Each method builds a parameter map, makes one synchronous HTTP call through Networking, and
 * passes the returned Message to the inherited setData with an OnJson callback that turns the
 * response JSON into entities; the same Message goes back to the caller. The parsing callbacks for
 * the shelf, a chapter and a catalog also write the raw JSON to an offline store, and when the
 * call fails with LINK_ERROR those three methods read that store. getMyBooks puts the cached text
 * back into the Message, while getBookContent and getBookCatalog return the cache's own Message
 * directly.
 */
package com.example.examda.module.eBook.networking;

import android.content.Context;
import android.os.Message;

import com.example.examda.entitys.PublicData;
import com.example.examda.entitys.User;
import com.example.examda.module.eBook.dataCache.EBookAllocation;
import com.example.examda.module.eBook.dataCache.EBookCache;
import com.example.examda.module.eBook.dataCache.EBookImage;
import com.example.examda.module.eBook.entitys.Book;
import com.example.examda.module.eBook.entitys.BookCatalog;
import com.example.examda.module.eBook.entitys.BookContent;
import com.example.examda.networking.ClientService;
import com.example.examda.networking.Networking;
import com.example.examda.service.ClientController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子书接口。目录、内容和书架在成功时存入离线缓存，通讯失败时改读缓存（EBookCache、EBookAllocation）。
 */
public class EBookClientService extends ClientService {

	/** 通讯错误（Networking 给出的 what） */
	private static final int LINK_ERROR = 151585171;

	/**
	 * 课程电子书列表
	 * @return PublicData&lt;List&lt;Book&gt;&gt;，count 为总数
	 */
	public Message getBooks(Context context, String courseClassId, int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("courseClassId", courseClassId);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message msg = new Networking().getHttpGet(context, new EBookNetworkingResource().BOOK_LIST, map);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData<List<Book>> publicData = new PublicData<List<Book>>();
				publicData.setCount(data.optInt("count"));
				publicData.setPgIndex(data.optInt("pgIndex"));
				publicData.setPgSize(data.optInt("pgSize"));
				// getBookList turns a missing list into an empty list, never null.
				publicData.setData(getBookList(data.optJSONArray("list")));
				return publicData;
			}
		});
		return msg;
	}

	/**
	 * 我的书架（需登录）
	 * @return List&lt;Book&gt;
	 */
	public Message getMyBooks(final Context context) {
		// With no logged-in user the id is "", and the cache fallback below is skipped.
		User user = ClientController.getController().getUser(context);
		final String userId = user == null ? "" : user.getUserId();
		Message msg = new Networking().getHttpGet(context, new EBookNetworkingResource().MY_BOOKS,
				new HashMap<String, Object>());
		// On a link error, the cached shelf text for this user is placed in obj and what is set to
		// 151585172 before setData runs; an empty cache string leaves the error Message as it was.
		if (msg.what == LINK_ERROR && user != null) {
			String cache = EBookAllocation.getAllocation(context).getMyBooks(userId);
			if (cache.length() > 0) {
				msg.what = 151585172;
				msg.obj = cache;
			}
		}
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Stores the whole response per user, so the next offline call shows the shelf
				// that user last received.
				EBookAllocation.getAllocation(context).setMyBooks(userId, data.toString());
				return getBookList(data.optJSONArray("list"));
			}
		});
		return msg;
	}

	/**
	 * 书籍详情
	 * @return Book
	 */
	public Message getBookDetail(Context context, String bookId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bookId", bookId);
		Message msg = new Networking().getHttpGet(context, new EBookNetworkingResource().BOOK_DETAIL, map);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return Book.getBook(data.optJSONObject("list"));
			}
		});
		return msg;
	}

	/**
	 * 用激活码激活电子书（需登录）
	 * @return 提示
	 */
	public Message activeBook(Context context, String ebookId, String code) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ebookId", ebookId);
		map.put("code", code);
		// Sent as a POST with null as the third argument; the callback returns the server's msg
		// text.
		Message msg = new Networking().getHttpPost(context, new EBookNetworkingResource().BOOK_ACTIVE, null, map);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return msg;
	}

	/**
	 * 一章内容；catalogId 为空时取第一章。未买的书只给免费章节（s 1002）。
	 * @return BookContent
	 */
	public Message getBookContent(final Context context, String catalogId, final String bookId, int isFree) {
		Map<String, Object> map = new HashMap<String, Object>();
		// A null id is sent as "", which asks for the first chapter; the offline path below runs
		// only for a non-null id, because the cache is keyed by chapter.
		map.put("catalogId", catalogId == null ? "" : catalogId);
		map.put("ebookId", bookId);
		map.put("isFree", isFree);
		Message msg = new Networking().getHttpGet(context, new EBookNetworkingResource().BOOK_CONTENT, map);
		// On a link error a cached chapter is returned directly, without going through setData; if
		// the cache's what is not 151585172, the error Message continues on to setData.
		if (msg.what == LINK_ERROR && catalogId != null) {
			Message cache = new EBookCache().getBookContent(context, catalogId, bookId);
			if (cache.what == 151585172)
				return cache;
		}
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				JSONArray list = data.optJSONArray("list");
				BookContent content = null;
				// Only the first element of list is used. An empty or missing list, or a
				// JSONException from a missing id, yields null content and writes nothing to the
				// cache.
				try {
					if (list != null && list.length() > 0) {
						content = BookContent.getBookContent(list.getJSONObject(0));
						// Stored under the catalogId the server returned rather than the requested
						// one, so a first-chapter request sent with "" is cached under the real
						// chapter id.
						new EBookCache().setBookContent(context, content.getCatalogId(), bookId, data);
					}
				} catch (JSONException e) {
				}
				return content;
			}
		});
		return msg;
	}

	/**
	 * 目录
	 * @return List&lt;BookCatalog&gt;
	 */
	public Message getBookCatalog(final Context context, final String bookId, int isFree) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ebookId", bookId);
		map.put("isFree", isFree);
		Message msg = new Networking().getHttpGet(context, new EBookNetworkingResource().BOOK_CATALOG, map);
		// Unlike getBookContent, this falls back on any link failure, and the cache is keyed only
		// by bookId; isFree is not part of the key, so the result is whichever catalog was fetched
		// last.
		if (msg.what == LINK_ERROR) {
			Message cache = new EBookCache().getBookCatalog(context, bookId);
			if (cache.what == 151585172)
				return cache;
		}
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Caches the raw response before parsing, so a response with malformed entries is
				// still stored whole.
				new EBookCache().setBookCatalog(context, bookId, data);
				List<BookCatalog> catalogs = new ArrayList<BookCatalog>();
				JSONArray list = data.optJSONArray("list");
				// Entries that fail to parse, for example because they lack an id, are skipped one
				// at a time, and the rest keep their order.
				for (int i = 0; list != null && i < list.length(); i++) {
					try {
						catalogs.add(BookCatalog.getBookCatalog(list.getJSONObject(i)));
					} catch (JSONException e) {
					}
				}
				return catalogs;
			}
		});
		return msg;
	}

	/**
	 * 一章中的图片地址，记入 EBookImage（由调用者提交）
	 * @return List&lt;String&gt;
	 */
	public Message getCatalogImages(final Context context, final String catalogId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("catalogId", catalogId);
		Message msg = new Networking().getHttpGet(context, new EBookNetworkingResource().CATALOG_IMAGES, map);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				List<String> images = new ArrayList<String>();
				JSONArray list = data.optJSONArray("list");
				for (int i = 0; list != null && i < list.length(); i++) {
					images.add(list.optString(i));
				}
				// Records the chapter's image list even when it is empty, storing "" when list is
				// absent; this method has no offline fallback.
				EBookImage.getAllocation(context).setCatalogImage(catalogId, list == null ? "" : list.toString());
				return images;
			}
		});
		return msg;
	}

	/**
	 * Shared by getBooks and getMyBooks; a null array gives an empty list.
	 */
	private List<Book> getBookList(JSONArray list) {
		List<Book> books = new ArrayList<Book>();
		for (int i = 0; list != null && i < list.length(); i++) {
			books.add(Book.getBook(list.optJSONObject(i)));
		}
		return books;
	}
}
