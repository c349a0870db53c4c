/*
 * Sends the app's news, comment, collection, exam, message and points requests and turns their
 * JSON replies into entity objects. Every method follows one pattern. It fills a parameter map,
 * gets a Message from a new Networking through getHttpGet or getHttpPost with an endpoint field of
 * a new NetworkingResource, and hands that Message to setData inherited from ClientService
 * together with an OnJson callback that maps the reply JSONObject to entities. It then returns the
 * same Message. Paged lists are wrapped in PublicData, with count, pgIndex and pgSize read from
 * the top level of the reply. The class keeps no state of its own; getArea is the only method that
 * writes elsewhere, caching the reply text through Allocation.
 */
package com.example.examda.networking;

import android.content.Context;
import android.os.Message;

import com.example.examda.entitys.AnswerList;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.ExamCheck;
import com.example.examda.entitys.ExamClassList;
import com.example.examda.entitys.ExanTime;
import com.example.examda.entitys.GetMessageList;
import com.example.examda.entitys.IntegralDetails;
import com.example.examda.entitys.IntegralProduct;
import com.example.examda.entitys.IntegralTask;
import com.example.examda.entitys.MessageCenter;
import com.example.examda.entitys.MyComments;
import com.example.examda.entitys.NewsCollection;
import com.example.examda.entitys.NewsContent;
import com.example.examda.entitys.NewsList;
import com.example.examda.entitys.NewsReview;
import com.example.examda.entitys.PublicData;
import com.example.examda.entitys.SpecialListData;
import com.example.examda.entitys.WeeklyDate;
import com.example.examda.service.Allocation;
import com.bravoza.library.entitys.MessageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取咨询数据
 */
public class ClientConsult extends ClientService implements ClienConsultInterface {

	// 获取地区信息，并缓存原始数据
	@Override
	public Message getArea(final Context context) {
		// The map is left empty, so the area request goes out with no query parameters.
		Map<String, Object> param = new HashMap<String, Object>();
		// A fresh Networking and NetworkingResource are created on each call, and the Message they
		// produce is the same object passed to setData below and returned to the caller.
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().AREA_URL, param);
		// The callback returns a List<Areas> that stays empty when "list" is absent or not an
		// array, because optJSONArray then yields null and the loop is skipped.
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				List<Areas> list = new ArrayList<Areas>();
				JSONArray jsar = jsOB.optJSONArray("list");
				if (jsar != null) {
					for (int i = 0; i < jsar.length(); i++) {
						list.add(Areas.getAreas((JSONObject) jsar.opt(i)));
					}
				}
				// Concatenating with "" turns the whole reply, not just the list, into its JSON
				// text for setAre on the Allocation for this context. This runs whether or not
				// "list" was found, so the cached text is that of the latest reply parsed here.
				Allocation.getAllocation(context).setAre(jsOB + "");
				return list;
			}
		});
		return msg;
	}

	// 进入栏目获取数据
	@Override
	public Message getNewsByClass(final Context context, String id, String did,
			String tagId, int page, int size) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		param.put("did", did);
		param.put("tagId", tagId);
		param.put("page", page);
		param.put("size", size);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().NEWS_COLUMN, param);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				// The paging numbers come from the top level of the reply, beside "list". Because
				// optInt gives 0 for any that are absent, an empty reply yields count 0, pgIndex
				// 0, pgSize 0 and an empty list.
				PublicData date = new PublicData();
				List<NewsList> list = new ArrayList<NewsList>();
				JSONArray jsar = jsOB.optJSONArray("list");
				date.setCount(jsOB.optInt("count"));
				date.setPgIndex(jsOB.optInt("pgIndex"));
				date.setPgSize(jsOB.optInt("pgSize"));
				if (jsar != null) {
					for (int i = 0; i < jsar.length(); i++) {
						list.add(NewsList.getNewsList((JSONObject) jsar.opt(i)));
					}
				}
				date.setData(list);
				return date;
			}
		});
		return msg;
	}

	// 考点导航数据
	@Override
	public Message getExamclass(final Context context, String id) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().COREEXAMPOINTNAV, param);

		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				List<ExamClassList> list = new ArrayList<ExamClassList>();
				JSONArray jsar = jsOB.optJSONArray("list");
				if (jsar != null) {
					for (int i = 0; i < jsar.length(); i++) {
						list.add(ExamClassList.getExamClassList((JSONObject) jsar
								.opt(i)));
					}
					// Both return paths hand back the same list, so a missing "list" gives an
					// empty List<ExamClassList> rather than null.
					return list;
				}
				return list;
			}

		});

		return msg;
	}

	// 获取新闻内容
	@Override
	public Message getNewsContents(Context context, String newsid) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("newsid", newsid);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().NEWS_DETAILS, param);

		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				// optJSONObject yields null when "list" is missing or not an object. That null
				// goes straight to NewsContent.getNewsContent, whose handling of it decides the
				// result.
				JSONObject list = jsOB.optJSONObject("list");
				return NewsContent.getNewsContent(list);
			}

		});

		return msg;
	}

	// 获取评论数据
	@Override
	public Message getNewsReviews(Context context, String domain,
			String newsid, int page, int size) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("domain", domain);
		param.put("newsid", newsid);
		param.put("page", page);
		param.put("size", size);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().VIEW_REVIEW, param);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				// This is the same shape as the other paged lists: PublicData carries the
				// top-level paging numbers, and its data is a List<NewsReview> that is empty when
				// "list" is absent.
				PublicData date = new PublicData();
				date.setCount(jsOB.optInt("count"));
				date.setPgIndex(jsOB.optInt("pgIndex"));
				date.setPgSize(jsOB.optInt("pgSize"));
				JSONArray jsar = jsOB.optJSONArray("list");
				List<NewsReview> list = new ArrayList<NewsReview>();
				if (jsar != null) {
					for (int i = 0; i < jsar.length(); i++) {
						list.add(NewsReview.getNewsReview((JSONObject) jsar
								.opt(i)));
					}
				}
				date.setData(list);
				return date;
			}

		});
		return msg;
	}

	// 添加评论
	/**
	 * 添加评论，UserId 以 "UserName" 参数提交
	 * 
	 * @param context
	 * @param Content
	 * @param UserId
	 * @param Towho
	 * @param Domain
	 * @param NewsId
	 * @return
	 */
	@Override
	public Message addReviews(Context context, String Content, String UserId,
			int Towho, String Domain, String NewsId) {
		Map<String, Object> param = new HashMap<String, Object>();
		// These request keys are capitalised, unlike the lower-case "domain" and "newsid" used by
		// getNewsReviews for the same kind of values.
		param.put("Content", Content);
		param.put("UserName", UserId);
		param.put("Towho", Towho);
		param.put("Domain", Domain);
		param.put("NewsId", NewsId);
		// The map goes in the fourth argument with null in the third, the reverse of lablesPraise
		// and addLables. Moving it changes which getHttpPost parameter carries these fields.
		Message msg = new Networking().getHttpPost(context,
				new NetworkingResource().ADD_REVIEW, null, param);

		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {

				// The result is the "msg" text, or the empty string that optString returns when
				// the reply has no "msg".
				return jsOB.optString("msg");
			}

		});
		return msg;
	}

	// 评论点赞
	@Override
	public Message diggReview(Context context, String id) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().DIGG_REVIEW, param);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {

				// The other action calls return optString("msg"), but this one returns "msg" as a
				// JSONObject. A caller therefore gets null when "msg" is missing or holds plain
				// text instead of an object.
				return jsOB.optJSONObject("msg");
			}

		});
		return msg;
	}

	// 评论回复
	@Override
	public Message newsReply(Context context, String replyId, String domain,
			String newsid, int page, int size) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("domain", domain);
		// The parameters are those of getNewsReviews plus replyId, and the reply is parsed the
		// same way into PublicData holding a List<NewsReview>.
		param.put("replyId", replyId);
		param.put("newsid", newsid);
		param.put("page", page);
		param.put("size", size);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().REPLY_REVIEW, param);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				PublicData date = new PublicData();
				date.setCount(jsOB.optInt("count"));
				date.setPgIndex(jsOB.optInt("pgIndex"));
				date.setPgSize(jsOB.optInt("pgSize"));
				JSONArray jsar = jsOB.optJSONArray("list");
				List<NewsReview> list = new ArrayList<NewsReview>();
				if (jsar != null) {
					for (int i = 0; i < jsar.length(); i++) {
						list.add(NewsReview.getNewsReview((JSONObject) jsar
								.opt(i)));
					}
				}
				date.setData(list);
				return date;
			}

		});
		return msg;
	}

	// 首页数据，固定取第1页、每页10条
	@Override
	public Message indexUrl(Context context, String id, String fsClassId,
			String did, String startTime) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		param.put("fsClassId", fsClassId);
		param.put("startTime", startTime);
		param.put("did", did);
		param.put("page", 1);
		param.put("size", 10);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().HOME_INDEX, param);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				PublicData date = new PublicData();
				// Here "list" is an object holding five arrays, while count, pgIndex and pgSize
				// are still read from the top level of the reply.
				JSONObject jsob = jsOB.optJSONObject("list");
				date.setCount(jsOB.optInt("count"));
				date.setPgIndex(jsOB.optInt("pgIndex"));
				date.setPgSize(jsOB.optInt("pgSize"));
				List<NewsList> list = new ArrayList<NewsList>();
				List<NewsList> flashList = new ArrayList<NewsList>();
				List<NewsList> courseList = new ArrayList<NewsList>();
				List<NewsList> specialList = new ArrayList<NewsList>();
				List<NewsList> navList = new ArrayList<NewsList>();
				Map<String, List<NewsList>> map = new HashMap<String, List<NewsList>>();
				JSONArray jsar = jsob.optJSONArray("newsList");
				JSONArray flashArray = jsob.optJSONArray("flashList");
				JSONArray courseArray = jsob.optJSONArray("courseList");
				JSONArray specialArray = jsob.optJSONArray("specialList");
				JSONArray navArray = jsob.optJSONArray("navList");
				// Each array is parsed on its own into NewsList items. A missing array only leaves
				// its own list empty and does not stop the others from being read.
				if (jsar != null) {
					for (int i = 0; i < jsar.length(); i++) {
						list.add(NewsList.getNewsList((JSONObject) jsar.opt(i)));
					}
				}
				if (flashArray != null) {
					for (int i = 0; i < flashArray.length(); i++) {
						flashList.add(NewsList.getNewsList((JSONObject) flashArray
								.opt(i)));
					}
				}
				if (courseArray != null) {
					for (int i = 0; i < courseArray.length(); i++) {
						courseList.add(NewsList.getNewsList((JSONObject) courseArray
								.opt(i)));
					}
				}
				if (specialArray != null) {
					for (int i = 0; i < specialArray.length(); i++) {
						specialList.add(NewsList.getNewsList((JSONObject) specialArray
								.opt(i)));
					}
				}
				if (navArray != null) {
					for (int i = 0; i < navArray.length(); i++) {
						navList.add(NewsList.getNewsList((JSONObject) navArray
								.opt(i)));
					}
				}
				// All five keys are put even when their lists are empty, so a caller can read any
				// of them from the map and get a list, not null.
				map.put("newsList", list);
				map.put("flashList", flashList);
				map.put("courseList", courseList);
				map.put("specialList", specialList);
				map.put("navList", navList);
				date.setData(map);
				return date;
			}

		});
		return msg;
	}

	// 热点
	@Override
	public Message getHotUrl(Context context, String id, String fsClassId,
			int page, int size) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		param.put("fsClassId", fsClassId);
		param.put("page", page);
		param.put("size", size);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().HOT, param);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				PublicData date = new PublicData();
				// The layout matches indexUrl but with three arrays: newsList, courseList and
				// groupNewsList. Each is stored under its own key in the returned map even when
				// empty.
				JSONObject jsob = jsOB.optJSONObject("list");
				date.setCount(jsOB.optInt("count"));
				date.setPgIndex(jsOB.optInt("pgIndex"));
				date.setPgSize(jsOB.optInt("pgSize"));
				List<NewsList> list = new ArrayList<NewsList>();
				List<NewsList> courseList = new ArrayList<NewsList>();
				List<NewsList> groupNewsList = new ArrayList<NewsList>();
				Map<String, List<NewsList>> map = new HashMap<String, List<NewsList>>();
				JSONArray jsar = jsob.optJSONArray("newsList");
				JSONArray courseArray = jsob.optJSONArray("courseList");
				JSONArray groupNewsArray = jsob.optJSONArray("groupNewsList");
				if (jsar != null) {
					for (int i = 0; i < jsar.length(); i++) {
						list.add(NewsList.getNewsList((JSONObject) jsar.opt(i)));
					}
				}
				if (courseArray != null) {
					for (int i = 0; i < courseArray.length(); i++) {
						courseList.add(NewsList.getNewsList((JSONObject) courseArray
								.opt(i)));
					}
				}
				if (groupNewsArray != null) {
					for (int i = 0; i < groupNewsArray.length(); i++) {
						groupNewsList.add(NewsList.getNewsList((JSONObject) groupNewsArray
								.opt(i)));
					}
				}
				map.put("newsList", list);
				map.put("courseList", courseList);
				map.put("groupNewsList", groupNewsList);
				date.setData(map);
				return date;
			}

		});
		return msg;
	}

	// 搜索
	@Override
	public Message getSearchUrl(Context context, String id, String key,
			int page, int size) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		// The search text goes out as "key". The reply is parsed like a column listing, into
		// PublicData holding a List<NewsList>.
		param.put("key", key);
		param.put("page", page);
		param.put("size", size);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().SEARCH, param);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				PublicData date = new PublicData();
				List<NewsList> list = new ArrayList<NewsList>();
				JSONArray jsar = jsOB.optJSONArray("list");
				date.setCount(jsOB.optInt("count"));
				date.setPgIndex(jsOB.optInt("pgIndex"));
				date.setPgSize(jsOB.optInt("pgSize"));
				if (jsar != null) {
					for (int i = 0; i < jsar.length(); i++) {
						list.add(NewsList.getNewsList((JSONObject) jsar.opt(i)));
					}
				}
				date.setData(list);
				return date;
			}
		});
		return msg;
	}

	// 本周推荐
	@Override
	public Message getWeeklyUrl(Context context, String id, String leastDate) {
		Map<String, Object> param = new HashMap<>();
		param.put("id", id);
		// leastDate is passed through as given. The callback derives a new cut-off value from the
		// reply and returns it as the label.
		param.put("leastDate", leastDate);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().WEEKLY, param);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				PublicData publicData = new PublicData();
				List<WeeklyDate> weeklyDate = new ArrayList<>();
				JSONArray jsar = jsOB.optJSONArray("list");
				// leastdate starts as "" and stays that way when the list is missing or empty, or
				// when no entry has a startDate of at least 10 characters. It becomes the label of
				// the result.
				String leastdate = "";
				if (jsar != null && jsar.length() > 0) {
					for (int i = 0; i < jsar.length(); i++) {
						WeeklyDate date = WeeklyDate
								.getExamclass((JSONObject) jsar.opt(i));
						// 图片新闻归入 flash，其余归入 news
						if (date.getNewsList().size() > 0) {
							for (NewsList newsList : date.getNewsList()) {
								// A picNewsTF of 0 sends the item to news. Any other value, not
								// only 1, sends it to flash.
								if (newsList.getPicNewsTF() == 0) {
									date.addNews(newsList);
								} else {
									date.addFlash(newsList);
								}
							}
						}
						// Only startDates with 10 or more characters are cut to their first 10;
						// shorter ones leave the earlier value in place. The check runs for every
						// entry, so the last qualifying entry wins: with start dates of 19, 8 and
						// 16 characters, the label is the first 10 characters of the third.
						if(date.getStartDate().length()>=10){
							
							leastdate = date.getStartDate().substring(0, 10);
						}
						// An entry goes into the result only if its news or flash bucket holds at
						// least one item at this point.
						if (date.getNews().size() > 0||date.getFlash().size()>0) {
							weeklyDate.add(date);
						}
					}
					// count records the number of raw entries, dropped ones included: 5 entries of
					// which 2 end up with empty buckets give count 5 but only 3 WeeklyDate items
					// in data. When the list is missing or empty, count is never set here.
					publicData.setCount(jsar.length());
				}
				publicData.setLable(leastdate);
				publicData.setData(weeklyDate);
				return publicData;
			}
		});
		return msg;
	}

	/*
	 * 点击专题获取数据
	 */
	@Override
	public Message getSpecialUrl(Context context, String newsId,
			String fsClassId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("newsId", newsId);
		param.put("fsClassId", fsClassId);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().SPECIAL, param);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				SpecialListData date = new SpecialListData();
				JSONObject json = jsOB.optJSONObject("list");
				// The text fields come from the inner "list" object. optString gives "" for any
				// absent key, and optBoolean gives false for collectState.
				date.setTitle(json.optString("title"));
				date.setSubTitle(json.optString("subTitle"));
				date.setContent(json.optString("content"));
				date.setAddDate(json.optString("addDate"));
				date.setSummary(json.optString("summary"));
				date.setSpecialUrl(json.optString("specialUrl"));
				date.setCollectState(json.optBoolean("collectState"));
				date.setDescription(json.optString("description"));
				List<NewsList> list = new ArrayList<NewsList>();
				List<NewsList> courseList = new ArrayList<NewsList>();
				Map<String, List<NewsList>> map = new HashMap<String, List<NewsList>>();
				JSONArray jsar = json.optJSONArray("specialList");
				JSONArray courseArray = json.optJSONArray("courseList");
				if (courseArray != null) {
					for (int i = 0; i < courseArray.length(); i++) {
						courseList.add(NewsList.getNewsList((JSONObject) courseArray
								.opt(i)));
					}
				}
				if (jsar != null) {
					for (int i = 0; i < jsar.length(); i++) {
						list.add(NewsList.getNewsList((JSONObject) jsar.opt(i)));
					}
				}
				// Both keys are put even when their arrays were missing, so the map always holds a
				// courseList and a specialList, possibly empty.
				map.put("courseList", courseList);
				map.put("specialList", list);
				date.setData(map);
				return date;
			}
		});
		return msg;
	}

	/**
	 * 考试时间轴
	 * 
	 * @param context
	 * @param classId
	 * @param areaId
	 * @return
	 */
	@Override
	public Message getCalendUrl(Context context, String classId, String areaId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("classId", classId);
		param.put("areaId", areaId);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().EALENDAR, param);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject jsOB) {
				JSONObject jsob = jsOB.optJSONObject("list");
				// The result map stays empty when the reply has no "list" object.
				Map<String, Object> map = new HashMap<String, Object>();
				if (jsob != null) {
					JSONObject siteTimeJson = jsob.optJSONObject("siteTime");
					List<ExanTime> list = new ArrayList<ExanTime>();
					JSONArray step = jsob.optJSONArray("stepList");
					// stepList is parsed and stored only when siteTime exists, so the map holds
					// both siteTime and stepList or neither. A reply with steps but no siteTime
					// therefore yields an empty map.
					if (siteTimeJson != null) {
						ExanTime siteTime = ExanTime
								.getExanTimeDate(siteTimeJson);
						map.put("siteTime", siteTime);
						if (step != null) {
							for (int i = 0; i < step.length(); i++) {
								list.add(ExanTime.getExanTimeDate((JSONObject) step
										.opt(i)));
							}
						}
						// stepList is stored as an empty list when siteTime is present but the
						// "stepList" array is missing.
						map.put("stepList", list);
					}
				}
				return map;
			}

		});
		return msg;
	}

	// 点赞
	@Override
	public Message newsdiggUrl(Context context, String newsId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("newsId", newsId);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().NEWS_DIGG, param);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {

				// The result is the "msg" text, empty when the reply has none.
				return jsOB.optString("msg");
			}

		});
		return msg;
	}

	/**
	 * 收藏新闻
	 * 
	 * @param context
	 * @param newsId
	 * @param typeId
	 * @return
	 */
	@Override
	public Message addcollectUrl(Context context, String newsId, String typeId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("newsId", newsId);
		// typeId goes out as a String here, while getCollectUrl and batchCancelCollectUrl take it
		// as an int. All three send it under the same "typeId" key.
		param.put("typeId", typeId);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().ADDNEWSCOLLECT, param);

		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject jsOB) {
				return jsOB.optString("msg");
			}
		});
		return msg;
	}

	/**
	 * 获取我的收藏
	 * 
	 * @param context
	 * @param page
	 * @param size
	 * @param typeId
	 * @return
	 */
	@Override
	public Message getCollectUrl(Context context, int page, int size,int typeId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("page", page);
		param.put("size", size);
		param.put("typeId", typeId);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().COLLECTNEWSLIST, param);

		setData(msg, new ClientService.OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				JSONArray jsar = jsOB.optJSONArray("list");
				List<NewsCollection> list = new ArrayList<NewsCollection>();
				PublicData date = new PublicData();
				date.setCount(jsOB.optInt("count"));
				date.setPgIndex(jsOB.optInt("pgIndex"));
				date.setPgSize(jsOB.optInt("pgSize"));
				// The null check sits in the loop condition, so a missing "list" runs zero
				// iterations and leaves an empty list.
				for (int i = 0; jsar != null && i < jsar.length(); i++) {
					// get(i) declares JSONException, hence the try. A JSONException raised inside
					// it skips that entry after printing the trace, and the loop moves on to the
					// next one.
					try {
						list.add(NewsCollection.getNewsList((JSONObject) jsar
								.get(i)));

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				date.setData(list);
				return date;
			}

		});
		return msg;

	}

	/**
	 * 批量取消收藏
	 * 
	 * @param context
	 * @param newsIds
	 * @param typeId
	 * @return
	 */
	@Override
	public Message batchCancelCollectUrl(Context context, String newsIds,
			int typeId) {
		Map<String, Object> param = new HashMap<String, Object>();
		// All ids to cancel travel in this single string in one request, so its separator is
		// whatever the caller builds.
		param.put("newsIds", newsIds);
		param.put("typeId", typeId);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().DELETENEWSCOLLECT, param);

		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject jsOB) {
				return jsOB.optString("msg");
			}
		});
		return msg;
	}

	// 挂载界面接口
	@Override
	public Message hookLocatortUrl(Context context, String classId,
			String areaId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("classId", classId);
		param.put("areaId", areaId);
		// "v" is fixed at "1" and sent alongside classId and areaId on every call.
		param.put("v", "1");
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().HOOK_LOCATOR, param);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				JSONArray jsar = jsOB.optJSONArray("list");
				List<ExamCheck> exam = new ArrayList<>();
				// When "list" is missing or empty, the untouched empty list is returned, never
				// null.
				if (jsar != null && jsar.length() > 0) {
					for (int i = 0; i < jsar.length(); i++) {
						exam.add(ExamCheck
								.getExamCheck((JSONObject) jsar.opt(i)));
					}
					return exam;
				}
				return exam;
			}
		});
		return msg;
	}

	/**
	 * 获取我的评论
	 * 
	 * @param context
	 * @param page
	 * @param size
	 * @return
	 */
	@Override
	public Message getMyCommentsUrl(Context context, int page, int size) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("page", page);
		param.put("size", size);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().REVIEW_MYVIEW, param);

		setData(msg, new ClientService.OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				JSONArray jsar = jsOB.optJSONArray("list");
				List<MyComments> list = new ArrayList<MyComments>();
				PublicData date = new PublicData();
				date.setCount(jsOB.optInt("count"));
				date.setPgIndex(jsOB.optInt("pgIndex"));
				date.setPgSize(jsOB.optInt("pgSize"));
				// This is parsed like getCollectUrl: a null array runs no iterations, and an entry
				// that throws JSONException is skipped after its trace is printed.
				for (int i = 0; jsar != null && i < jsar.length(); i++) {
					try {
						list.add(MyComments.getCommentList((JSONObject) jsar
								.get(i)));

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				date.setData(list);
				return date;
			}

		});
		return msg;
	}

	// 视频类自增加阅读数
	/**
	 * 视频类自增加阅读数 传值：课程ID，时间
	 * 
	 * @param context
	 * @param dcourseid
	 * @param Time
	 * @return
	 */
	@Override
	public Message setMediaAddLog(Context context, String dcourseid, String Time) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("dcourseid", dcourseid);
		// Both values go out as strings under "dcourseid" and the capitalised "Time".
		param.put("Time", Time);
		Message msg = new Networking().getHttpGet(context,
				new NetworkingResource().MEDIA_ADDLOG, param);
		setData(msg, new ClientService.OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				return jsOB.optString("msg");
			}

		});
		return msg;
	}

	/**
	 * 注册推送
	 * 
	 * @param contex
	 * @param userid
	 * @param clientId
	 * @param version
	 * @return
	 */
	@Override
	public Message addPush(Context contex, String userid, String clientId,
			String version) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userid", userid);
		param.put("clientId", clientId);
		// "type" is fixed at 0 for every registration; only userid, clientId and version vary
		// between calls.
		param.put("type", 0);
		param.put("version", version);
		Message msg = new Networking().getHttpGet(contex,
				new NetworkingResource().PUSH_URL, param);
		setData(msg, new ClientService.OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				return jsOB.optString("msg");
			}

		});
		return msg;
	}

	/**
	 * 获取未读消息总数
	 * 
	 * @param contex
	 * @param userid
	 * @param clientId
	 * @return
	 */
	@Override
	public Message getUnreadMessageTotal(Context contex, String userid,
			String clientId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userid", userid);
		param.put("clientId", clientId);
		Message msg = new Networking().getHttpGet(contex,
				new NetworkingResource().UNREAD_MESSAGE_URL, param);
		setData(msg, new ClientService.OnJson() {
			@Override
			public Object setData(JSONObject jsOB) {
				JSONArray jsar = jsOB.optJSONArray("list");
				MessageCenter msgcen;
				List<MessageCenter> msgList = new ArrayList<MessageCenter>();
				if (jsar != null && jsar.length() > 0) {
					for (int i = 0; i < jsar.length(); i++) {
						msgcen = new MessageCenter();
						// Entries are built here without an entity factory. type and unreadNum
						// default to 0 through optInt, and description to "" through optString,
						// when absent.
						msgcen.setType(((JSONObject) jsar.opt(i)).optInt(
								"type", 0));
						msgcen.setUnreadNum(((JSONObject) jsar.opt(i)).optInt(
								"unreadNum", 0));
						msgcen.setDescription(((JSONObject) jsar.opt(i))
								.optString("description"));
						msgList.add(msgcen);
					}
					// The result is a plain List<MessageCenter> with no paging wrapper, empty when
					// "list" is missing or empty.
					return msgList;
				} else {
					return msgList;
				}
			}
		});
		return msg;
	}

	/**
	 * 获取通知列表
	 * 
	 * @param contex
	 * @param userid
	 * @param clientId
	 * @param type
	 * @param page
	 * @param pageSize
	 * @return
	 */
	@Override
	public Message getMessageList(Context contex, String userid,
			String clientId, int type, int page, int pageSize) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userid", userid);
		param.put("clientId", clientId);
		param.put("type", type);
		param.put("page", page);
		// The page length goes out as "pageSize" rather than the "size" used by most other
		// listings, as in integralType.
		param.put("pageSize", pageSize);
		Message msg = new Networking().getHttpGet(contex,
				new NetworkingResource().MESSAGE_LIST_URL, param);
		setData(msg, new ClientService.OnJson() {
			@Override
			public Object setData(JSONObject jsOB) {
				PublicData date = new PublicData();
				date.setCount(jsOB.optInt("count"));
				date.setPgIndex(jsOB.optInt("pgIndex"));
				date.setPgSize(jsOB.optInt("pgSize"));
				JSONArray jsar = jsOB.optJSONArray("list");
				MessageItem msgitem;
				List<MessageItem> msgList = new ArrayList<MessageItem>();
				if (jsar != null && jsar.length() > 0) {
					for (int i = 0; i < jsar.length(); i++) {
						msgitem = new MessageItem();
						// Each library MessageItem wraps the object built by
						// GetMessageList.getGetShopList through its setData. The list therefore
						// holds MessageItem, not GetMessageList.
						msgitem.setData(GetMessageList
								.getGetShopList((JSONObject) jsar.opt(i)));
						msgList.add(msgitem);
					}
				}
				date.setData(msgList);
				return date;
			}

		});

		return msg;

	}

	// 标签接口
	@Override
	public Message getLables(Context contex, String myclassid, String teacherid) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("myclassid", myclassid);
		param.put("teacherid", teacherid);
		Message msg = new Networking().getHttpGet(contex,
				new NetworkingResource().GET_LABLES, param);
		setData(msg, new ClientService.OnJson() {
			@Override
			public Object setData(JSONObject jsOB) {
				// "list" holds two objects, teacherTables and courseTables, each with its own
				// "lables" array parsed into AnswerList entries.
				JSONObject jsob = jsOB.optJSONObject("list");
				JSONObject teacher = jsob.optJSONObject("teacherTables");
				JSONObject course = jsob.optJSONObject("courseTables");
				Map<String, List<AnswerList>> map = new HashMap<String, List<AnswerList>>();
				List<AnswerList> teacherList = new ArrayList<>();
				List<AnswerList> courseList = new ArrayList<>();
				JSONArray teacherLaber = teacher.optJSONArray("lables");
				JSONArray courseLaber = course.optJSONArray("lables");
				if (teacherLaber != null && teacherLaber.length() > 0) {
					for (int i = 0; i < teacherLaber.length(); i++) {
						teacherList.add(AnswerList
								.answerList((JSONObject) teacherLaber.opt(i)));
					}
				}
				if (courseLaber != null && courseLaber.length() > 0) {
					for (int i = 0; i < courseLaber.length(); i++) {
						courseList.add(AnswerList
								.answerList((JSONObject) courseLaber.opt(i)));
					}
				}
				// The results are keyed "teacher" and "course", not by the JSON object names. Both
				// keys are put even when their arrays were missing or empty.
				map.put("teacher", teacherList);
				map.put("course", courseList);

				return map;
			}

		});

		return msg;

	}

	/*
	 * 修改标签点赞数
	 */
	@Override
	public Message lablesPraise(Context contex, String myclassId, String id) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("myclassId", myclassId);
		// The label id goes out under "sid", not "id".
		param.put("sid", id);
		// The map goes in the third argument with null in the fourth, the same order as addLables
		// and the reverse of addReviews.
		Message msg = new Networking().getHttpPost(contex,
				new NetworkingResource().UPDATE_REVIEWCOUNT, param, null);
		setData(msg, new ClientService.OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				return jsOB.optString("msg");
			}

		});
		return msg;
	}

	/*
	 * 删除通知
	 */
	@Override
	public Message deleteMessage(Context contex, String ids, String userId) {
		Map<String, Object> param = new HashMap<String, Object>();
		// All ids to delete travel as one string in a single request, together with the userId.
		param.put("ids", ids);
		param.put("userId", userId);
		Message msg = new Networking().getHttpGet(contex,
				new NetworkingResource().DEL_MESSAGE_URL, param);
		setData(msg, new ClientService.OnJson() {
			@Override
			public Object setData(JSONObject jsOB) {
				return jsOB.optString("msg");
			}
		});
		return msg;
	}

	/**
	 * 添加自定义标签
	 * 
	 * @param contex
	 * @param dcourseid
	 * @param words
	 * @param pid
	 * @return
	 */
	@Override
	public Message addLables(Context contex, String dcourseid, String words,
			String pid) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("dcourseid", dcourseid);
		param.put("words", words);
		param.put("pid", pid);
		// As in lablesPraise, the map goes third and null fourth.
		Message msg = new Networking().getHttpPost(contex,
				new NetworkingResource().ADD_LABLE, param, null);
		setData(msg, new ClientService.OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {
				// The result is a single AnswerList parsed from the "list" object. That object is
				// null when "list" is absent or not an object.
				JSONObject list = jsOB.optJSONObject("list");
				AnswerList lablelist = new AnswerList();
				lablelist = AnswerList.answerList(list);
				return lablelist;
			}
		});
		return msg;

	}

	/*
	 * 获取推送内容
	 */
	@Override
	public Message pushDetail(Context contex, String newsId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("newsId", newsId);
		Message msg = new Networking().getHttpGet(contex,
				new NetworkingResource().PUSH_INDEX_URL, param);
		setData(msg, new ClientService.OnJson() {

			@Override
			public Object setData(JSONObject jsOB) {

				// The parsing matches getNewsContents, but the request goes to PUSH_INDEX_URL
				// keyed by newsId.
				JSONObject list = jsOB.optJSONObject("list");
				return NewsContent.getNewsContent(list);
			}
		});
		return msg;
	}

	/**
	 * 积分任务
	 * 
	 * @param contex
	 * @return
	 */
	@Override
	public Message integralDetail(Context contex) {
		// No parameters are sent; the task list request carries only what Networking adds itself.
		Map<String, Object> param = new HashMap<String, Object>();
		Message msg = new Networking().getHttpGet(contex,
				new NetworkingResource().GET_TASK, param);
		setData(msg, new ClientService.OnJson() {
			@Override
			public Object setData(JSONObject jsOB) {
				JSONArray jsar = jsOB.optJSONArray("list");
				List<IntegralTask> taskList = new ArrayList<>();
				if (jsar != null && jsar.length() > 0) {
					for (int i = 0; i < jsar.length(); i++) {
						taskList.add(IntegralTask
								.getintegralDetails((JSONObject) jsar.opt(i)));
					}
					// Both return paths give the same list, empty when "list" is missing or empty.
					return taskList;
				}
				return taskList;
			}

		});

		return msg;

	}

	/**
	 * 积分明细
	 * 
	 * @param contex
	 * @param type
	 * @param page
	 * @param pagesize
	 */
	@Override
	public Message integralType(Context contex, int type, int page, int pagesize) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", type);
		param.put("page", page);
		// pagesize goes out under the key "pageSize".
		param.put("pageSize", pagesize);
		Message msg = new Networking().getHttpGet(contex,
				new NetworkingResource().INTEGRAL_DEAIL, param);
		setData(msg, new ClientService.OnJson() {
			@Override
			public Object setData(JSONObject jsOB) {
				PublicData date = new PublicData();
				date.setCount(jsOB.optInt("count"));
				date.setPgIndex(jsOB.optInt("pgIndex"));
				date.setPgSize(jsOB.optInt("pgSize"));
				JSONArray jsar = jsOB.optJSONArray("list");
				List<IntegralDetails> msgList = new ArrayList<>();
				if (jsar != null && jsar.length() > 0) {
					for (int i = 0; i < jsar.length(); i++) {
						msgList.add(IntegralDetails
								.getintegralDetails((JSONObject) jsar.opt(i)));
					}
				}
				date.setData(msgList);
				return date;
			}
		});
		return msg;
	}

	/*
	 * 获取商品列表
	 */
	@Override
	public Message integralGetProduct(Context contex) {
		Map<String, Object> param = new HashMap<>();
		Message msg = new Networking().getHttpGet(contex,
				new NetworkingResource().GET_PRODUCT,param);
		setData(msg, new ClientService.OnJson() {
			@Override
			public Object setData(JSONObject jsOB) {
				JSONArray arry = jsOB.optJSONArray("list");
				List<IntegralProduct> mData = new ArrayList<>();
				if (arry != null) {
					for (int i = 0; i < arry.length(); i++) {
						// Each element is parsed by calling getProduct on a fresh IntegralProduct
						// instance, one per array entry.
						mData.add(new IntegralProduct()
								.getProduct((JSONObject) arry.opt(i)));
					}
					// A missing "list" returns the empty list from the second return, never null.
					return mData;
				}
				return mData;
			}
		});
		return msg;
	}

	/*
	 * 获取总积分值
	 */
	@Override
	public Message integralAll(Context contex) {
		// No parameters are sent for the total.
		Map<String, Object> param = new HashMap<>();
		Message msg = new Networking().getHttpGet(contex,
				new NetworkingResource().ALL_INTEGRAL,param);
		setData(msg, new ClientService.OnJson() {
			@Override
			public Object setData(JSONObject jsOB) {
				// The total is read from "list" as an int and boxed to Integer. optInt gives 0
				// when the key is absent or its value cannot be read as a number, so a 0 result
				// does not tell those cases from a real total of 0.
				return jsOB.optInt("list");
			}
		});
		return msg;
	}
}
