/*
 * Builds and runs the information module's server requests. Each method fills a map of named
 * parameters, calls Networking.getHttpGet or getHttpPost with an endpoint constant from a new
 * InformationNetworkingResource, and gets back an Android Message. That Message is passed to the
 * setData method inherited from ClientService, together with an OnJson callback that turns the
 * response JSONObject into entity objects, lists, maps or plain strings. Paged endpoints wrap
 * their results in PublicData, with count, pgIndex and pgSize read from the top level of the
 * response. Each call uses new helper instances, so the only state touched beyond the returned
 * Message is the Allocation web-view cache written by getNewsDetail.
 */
package com.example.examda.module.information.networking;

import android.content.Context;
import android.os.Message;

import com.example.examda.entitys.ExanTime;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.information.entitys.AdFlashNewViewModel;
import com.example.examda.module.information.entitys.ColumnNewsNav;
import com.example.examda.module.information.entitys.CommentListEntity;
import com.example.examda.module.information.entitys.CommentModelEntity;
import com.example.examda.module.information.entitys.NavEntity;
import com.example.examda.module.information.entitys.NewsDetailEntity;
import com.example.examda.module.information.entitys.NewsListEntity;
import com.example.examda.module.information.entitys.RecommendCourse;
import com.example.examda.networking.ClientService;
import com.example.examda.networking.Networking;
import com.example.examda.service.Allocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve any number of calls; every method returns the Message
 * it received from Networking after registering its parser with setData.
 */
public class ClientInformation extends ClientService implements ClientInformationInterface {

	@Override
	public Message getColumnAreaNews(Context context, String id,
			String did, int page, int size) {
		// Keys are the parameter names the endpoint expects; page and size go in as boxed Integers
		// beside the String ids.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", id);
		map.put("did", did);
		map.put("page", page);
		map.put("size", size);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().COLUMNAREANEWS,map);
		// The callback only parses: it receives the response JSONObject, and its return value is
		// what setData works with, so each method's parser decides the result type that callers
		// must cast to.
		setData(message, new OnJson(){

			@Override
			public Object setData(JSONObject data) {
				// optJSONObject yields null when "list" is missing or is not an object, which is
				// why both arrays below are looked up only behind a null check; the two lists then
				// stay empty instead of failing.
				JSONObject list = data.optJSONObject("list");
				PublicData publicData=new PublicData();
				JSONArray newsList = null;
				if(list!=null){
				newsList=list.optJSONArray("newsList");
				}
				List<NewsListEntity> newslist=new ArrayList<NewsListEntity>();
				if(newsList!=null&&newsList.length()>0){
					for(int i=0;i<newsList.length();i++){
						newslist.add(NewsListEntity.getNewsListEntity(newsList.optJSONObject(i).toString()));
					}
				}
				JSONArray groupNewsList=null;
				if(list!=null)
				groupNewsList=list.optJSONArray("groupNewsList");
				List<NewsListEntity> grouplst=new ArrayList<NewsListEntity>();
				if (groupNewsList!=null&&groupNewsList.length()>0) {
					for(int i=0;i<groupNewsList.length();i++){
						// optString on an object element returns its JSON text, so this branch
						// hands the entity factory the same kind of string that toString gives for
						// newsList above.
						grouplst.add(NewsListEntity.getNewsListEntity(groupNewsList.optString(i)));
					}
				}
				// Paging figures come from the response root, not from "list", and a missing key
				// reads as 0; for example, a response without "count" gives a count of 0 together
				// with whatever rows were parsed.
				publicData.setCount(data.optInt("count"));
				publicData.setPgIndex(data.optInt("pgIndex"));
				publicData.setPgSize(data.optInt("pgSize"));
				publicData.setData(newslist);
				// Group news travel in the label slot of PublicData, separate from the main
				// article rows that were set as data.
				publicData.setLable(grouplst);
				return publicData;
			}
		});
		return message;
	}

	@Override
	public Message getColumnNewsNav(Context context, String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().COLUMNNEWSNAV,map);
		setData(message, new OnJson(){

			@Override
			public Object setData(JSONObject data) {
				// The navigation items arrive as a plain array; an absent or empty "list" returns
				// an empty list, not null.
				JSONArray list = data.optJSONArray("list");
				List<ColumnNewsNav> navlist=new ArrayList<ColumnNewsNav>();
				if(list!=null&&list.length()>0){
					for(int i=0;i<list.length();i++){
						navlist.add(ColumnNewsNav.getColumnNewsNav(list.optJSONObject(i).toString()));
					}
				}
				return navlist;
			}
		});
		return message;
	}

	@Override
	public Message getColumnNewsRecommend(Context context, String classId,
			String did) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("did", did);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().NEWSRECOMMEND,map);
		setData(message, new OnJson(){

			@Override
			public Object setData(JSONObject data) {
				JSONArray list = data.optJSONArray("list");
				List<NewsListEntity> newslist=new ArrayList<NewsListEntity>();
				if(list!=null&&list.length()>0){
					for(int i=0;i<list.length();i++){
						newslist.add(NewsListEntity.getNewsListEntity(list.optJSONObject(i).toString()));
					}
				}
				return newslist;
			}
		});
		return message;
	}

	@Override
	public Message getNewsCommentList(Context context, String objectName,
			String groupName, String touristId, int commentType, int orderType,
			int tempType, int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("objectName", objectName);
		map.put("groupName", groupName);
		map.put("touristId", touristId);
		map.put("commentType", commentType);
		map.put("orderType", orderType);
		map.put("tempType", tempType);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().NEWSCOMMENTLIST,map);
		setData(message, new OnJson(){

			@Override
			public Object setData(JSONObject data) {
				// Here "list" is one object holding the whole comment page, parsed in one go by
				// CommentListEntity; when it is absent, data is null while the paging numbers are
				// still filled.
				JSONObject jsonObject = data.optJSONObject("list");
				PublicData publicData=new PublicData();
				publicData.setCount(data.optInt("count"));
				publicData.setPgIndex(data.optInt("pgIndex"));
				publicData.setPgSize(data.optInt("pgSize"));
				publicData.setData(jsonObject!=null?CommentListEntity.getCommentListEntity(jsonObject.toString()):null);
				return publicData;
			}
		});
		return message;
	}

	@Override
	public Message getDyCommentDetailList(Context context, String commentId,
			String groupName, String objectName, int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("objectName", objectName);
		map.put("groupName", groupName);
		map.put("commentId", commentId);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().DYCOMMENTDETAILLIST,map);
		setData(message, new OnJson() {
			
			@Override
			public Object setData(JSONObject data) {
				JSONObject jsonObject = data.optJSONObject("list");
				// No PublicData wrapper here: the caller gets the CommentModelEntity directly, or
				// null when "list" is absent, and must check for that.
				return jsonObject!=null?CommentModelEntity.getCommentModelEntity(jsonObject.toString()):null;
			}
		});
		return message;
	}

	@Override
	public Message getHotSpecialList(Context context, String classId, int page,
			int size) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("page", page);
		map.put("size", size);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().HOTSPECIALLIST,map);
		setData(message, new OnJson(){
			@Override
			public Object setData(JSONObject data) {
				JSONArray list = data.optJSONArray("list");
				PublicData publicData=new PublicData();
				List<NewsListEntity> newslist=new ArrayList<NewsListEntity>();
				if(list!=null&&list.length()>0){
					for(int i=0;i<list.length();i++){
						// Each array element becomes one NewsListEntity in response order; an
						// absent "list" still yields a PublicData with an empty list as data.
						newslist.add(NewsListEntity.getNewsListEntity(list.optString(i)));
					}
				}
				publicData.setData(newslist);
				publicData.setCount(data.optInt("count"));
				publicData.setPgIndex(data.optInt("pgIndex"));
				publicData.setPgSize(data.optInt("pgSize"));
				return publicData;
			}
		});
		return message;
	}

	@Override
	public Message addAnswerQues(Context context, String userId,
			String objectName, String content, String replyId, String groupName) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("objectName", objectName);
		map.put("content", content);
		map.put("replyId", replyId);
		map.put("groupName", groupName);
		// Besides the caller's fields, this post also sends fixed values: url "Android", touristId
		// and touristName as the string "0", and an empty ip.
		map.put("url", "Android");
		map.put("touristId", "0");
		map.put("touristName", "0");
		map.put("ip", "");
		Message message = new Networking().getHttpPost(context, new InformationNetworkingResource().ADDANSWERQUES, null,map);
		setData(message, new OnJson(){
			@Override
			public Object setData(JSONObject data) {
				// The server's "list" value is returned as text; optString gives an empty string
				// when it is missing, so callers cannot tell a missing field from an empty reply.
				return data.optString("list");
			}
		});
		return message;
	}

	@Override
	public Message getMoreComment(Context context, String commentId,
			String objectName, String groupName, int pageIndex, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("commentId", commentId);
		map .put("objectName", objectName);
		map.put("groupName", groupName);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		// For this call tempType is always 2 and isAudit always 0, whatever the caller wants;
		// pageIndex and pageSize are the only paging inputs.
		map.put("tempType", 2);
		map.put("isAudit", 0);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().MORERECOMMEND,map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				JSONObject jsonObject = data.optJSONObject("list");
				PublicData pdata = new PublicData();
				pdata.setCount(data.optInt("count"));
				pdata.setPgIndex(data.optInt("pgIndex"));
				pdata.setPgSize(data.optInt("pgSize"));
				pdata.setData(jsonObject!=null?CommentModelEntity.getCommentModelEntity(jsonObject.toString()):null);
				return pdata;
			}
		});
		return message;
	}

	@Override
	public Message praiseAnswerQues(Context context, String commentId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("commentId", commentId);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().PRAISEANSWERQUES,map);
		setData(message, new OnJson(){
			@Override
			public Object setData(JSONObject data) {
				return data.optString("list");
			}
		});
		return message;
	}

	@Override
	public Message getTitleNews(Context context, String id) {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("classId", id);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().TITLE_NEWS,map);
		setData(message, new OnJson(){
			@Override
			public Object setData(JSONObject data) {
				// Unlike the comment actions, this endpoint's result is read from "msg", not
				// "list".
				return data.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message deleteAnswerQues(Context context, String commentId) {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("commentId", commentId);
		// touristId goes as the Integer 0 here, whereas the posting methods send the string "0".
		map.put("touristId", 0);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().DELETECOMMENT,map);
		setData(message, new OnJson(){
			@Override
			public Object setData(JSONObject data) {
				return data.optString("list");
			}
		});
		return message;
	}

	@Override
	public Message getNewsDetail(final Context context,final String newsId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("newsId", newsId);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().NEWSDETAIL,map);
		setData(message, new OnJson(){
			@Override
			public Object setData(JSONObject data) {
				NewsDetailEntity newsDetailEntity = null;
				try {
					// getJSONObject throws when "list" is missing or is not an object. The catch
					// then leaves the result null and skips both cache writes, since they come
					// after the parse.
					newsDetailEntity=NewsDetailEntity.getNewsDetailEntity(data.getJSONObject("list").toString());
					// The raw detail JSON is cached under the news id, and its storage time in
					// milliseconds under the id plus "time"; for newsId "123" the keys are "123"
					// and "123time".
					Allocation.getAllocation(context).setWebViewCache(newsId+"", data.getJSONObject("list").toString());
					Allocation.getAllocation(context).setWebViewCache(newsId+"time", System.currentTimeMillis()+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return newsDetailEntity;
			}
		});
		return message;
	}

	@Override
	public Message getNewsFocusMap(Context context, String classId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().NEWSFOCUSMAP,map);
		setData(message, new OnJson(){

			@Override
			public Object setData(JSONObject data) {
				JSONArray list = data.optJSONArray("list");
				List<AdFlashNewViewModel> adlist=new ArrayList<AdFlashNewViewModel>();
				if(list!=null&&list.length()>0){
					for(int i=0;i<list.length();i++){
						// Each focus-map entry becomes one AdFlashNewViewModel built from its JSON
						// text; a missing array gives an empty list.
						adlist.add(AdFlashNewViewModel.getAdFlashNewViewModel(list.optString(i)));
					}
				}
				return adlist;
			}
		});
		return message;
	}

	@Override
	public Message getNewsList(Context context, String classId,
			int page, int pageSize, int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		// Non-positive page and pageSize are left out of the request entirely, so passing 0 for
		// both sends only classId and type; type is always sent.
		if (page > 0) {
			map.put("page", page);
		}
		if (pageSize > 0) {
			map.put("pageSize", pageSize);
		}
		map.put("type", type);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().NEWSLIST,map);
		setData(message, new OnJson(){

			@Override
			public Object setData(JSONObject data) {
				PublicData publicData=new PublicData();
				publicData.setCount(data.optInt("count"));
				publicData.setPgIndex(data.optInt("pgIndex"));
				publicData.setPgSize(data.optInt("pgSize"));
				List<NewsListEntity> newslist=new ArrayList<NewsListEntity>();
				JSONArray list = data.optJSONArray("list");
				if(list!=null&&list.length()>0){
					for(int i=0;i<list.length();i++){
						newslist.add(NewsListEntity.getNewsListEntity(list.optString(i)));
					}
				}
				publicData.setData(newslist);
				return publicData;
			}
		});
		return message;
	}

	@Override
	public Message getNewsClassNav(Context context, String classId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().NEWSCLASSNAV,map);
		setData(message, new OnJson(){
			@Override
			public Object setData(JSONObject data) {
				List<NavEntity> navlist=new ArrayList<NavEntity>();
				JSONArray list = data.optJSONArray("list");
				if(list!=null&&list.length()>0){
					for(int i=0;i<list.length();i++){
						navlist.add(NavEntity.getNavEntity(list.optString(i)));
					}
				}
				return navlist;
			}
		});
		return message;
	}

	@Override
	public Message getNewsCalendar(Context context, String classId,String areaId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("areaId", areaId);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().NEWSCALENDAR,map);
		setData(message, new OnJson(){
			@Override
			public Object setData(JSONObject data) {
				// The result is a map so that the two parts can be read by key: "siteTime" holds
				// one ExanTime and "stepList" a list of them.
				JSONObject jsob = data.optJSONObject("list");
				Map<String, Object> map=new HashMap<String, Object>();
				if(jsob!=null){
					JSONObject siteTimeJson = jsob.optJSONObject("siteTime");
					JSONArray step = jsob.optJSONArray("stepList");
					// Without siteTime the map is returned at once, so stepList is left out even
					// when steps exist, and with no "list" at all the map is empty. Callers must
					// check for each key; a reply with siteTime and three steps yields both keys,
					// with three entries in stepList.
					if(siteTimeJson!=null){
						ExanTime siteTime = ExanTime.getExanTimeDate(siteTimeJson);
						map.put("siteTime", siteTime);
					}else{
						return map;
					}
					List<ExanTime> stepList=new ArrayList<ExanTime>();
					// The loop condition already stops when step is null, so an absent step array
					// gives an empty list under the key rather than no key.
					for (int i = 0; step != null && i < step.length(); i++) {
						if (step!=null&&step.length()>0) {
							stepList.add(ExanTime.getExanTimeDate(((JSONObject)step.opt(i))));
						}
					}
					map.put("stepList", stepList);
				}
				return map;
			}
		});
		return message;
	}

	@Override
	public Message getCommentCount(Context context, String groupName,
			String objectName) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("groupName", groupName);
		map.put("objectName", objectName);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().NEWSCOMMENTCOUNT,map);
		setData(message, new OnJson(){

			@Override
			public Object setData(JSONObject data) {
				// The comment count is carried in the "list" field itself; optInt returns 0 when
				// it is missing or is not a number.
				return data.optInt("list");
			}
		});
		return message;
	}

	@Override
	public Message getRecommendCourse(Context context, String fsClassId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fsClassId", fsClassId);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().RECOMMENDCOURSE,map);
		setData(message, new OnJson(){
			@Override
			public Object setData(JSONObject data) {
				List<RecommendCourse> recommendlist=new ArrayList<RecommendCourse>();
				JSONArray list = data.optJSONArray("list");
				if(list!=null&&list.length()>0){
					for(int i=0;i<list.length();i++){
						recommendlist.add(RecommendCourse.getRecommendCourse(list.optString(i)));
					}
				}	
				return recommendlist;
			}
		});
		return message;
	}

	@Override
	public Message getCourseHtml(Context context, String classId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().COURSE_HTML,map);
		setData(message, new OnJson(){

			@Override
			public Object setData(JSONObject data) {
				// Returns the course page's css and content strings. Each becomes "" when it is
				// missing inside "list", and the map is empty when "list" itself is absent.
				JSONObject list = data.optJSONObject("list");
				Map<String, String> map=new HashMap<String, String>();
				if(list!=null){
				map.put("css", list.optString("css"));
				map.put("content", list.optString("content"));
				}
				return map;
			}
		});
		return message;
	}

	@Override
	public Message addCommentQues(Context context,String userId, String objectName,
			String content, String replyId, String groupName) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("objectName", objectName);
		map.put("content", content);
		map.put("replyId", replyId);
		map.put("groupName", groupName);
		map.put("url", "Android");
		map.put("touristId", "0");
		map.put("touristName", "0");
		map.put("ip", "");
		// Same form and fixed fields as addAnswerQues, but posted to ADDCOMMENTQUES; the reply is
		// likewise the "list" text.
		Message message = new Networking().getHttpPost(context, new InformationNetworkingResource().ADDCOMMENTQUES, null,map);
		setData(message, new OnJson(){
			@Override
			public Object setData(JSONObject data) {
				return data.optString("list");
			}
		});
		return message;
	}

	@Override
	public Message recommendList(Context context, String commentId,
			String objectName, String groupName, int pageIndex, int pageSize,
			int commentType, int tempType) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("commentId", commentId);
		map.put("objectName", objectName);
		map.put("groupName", groupName);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		map.put("commentType", commentType);
		map.put("tempType", tempType);
		// touristId is fixed at the string "0", while the caller picks the comment type, tempType
		// and paging.
		map.put("touristId", "0");
		Message message = new Networking().getHttpGet(context, new InformationNetworkingResource().RECOMMENDLIST,map);
		setData(message, new OnJson(){

			@Override
			public Object setData(JSONObject data) {
				JSONObject jsonObject = data.optJSONObject("list");
				PublicData pdata=new PublicData();
				pdata.setCount(data.optInt("count"));
				pdata.setPgIndex(data.optInt("pgIndex"));
				pdata.setPgSize(data.optInt("pgSize"));
				// Same shape as getNewsCommentList: paging comes from the root, and the page of
				// comments is parsed from the single "list" object, with null data when it is
				// absent.
				pdata.setData(jsonObject!=null?CommentListEntity.getCommentListEntity(jsonObject.toString()):null);
				return pdata;
			}
		});
		return message;
	}

	@Override
	public Message addRecommendList(Context context, String content,
			int isAddHtml, int isVerificationEnabled) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("isAddHtml", "0");
		map.put("content", content);
		map.put("isVerificationEnabled", "0");
		// The feedback text is posted as a form, and the reply's "list" value comes back as a
		// string, empty when missing.
		Message message = new Networking().getHttpPost(context, new InformationNetworkingResource().ADDRECOMMENDLIST, null,map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {

				return data.optString("list");
			}
		});
		return message;
	}

	
}
