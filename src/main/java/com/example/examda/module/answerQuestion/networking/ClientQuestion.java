/*
 * Builds the question-and-answer module's HTTP requests and turns their JSON replies into model
 * objects. Each method follows one path: put its arguments into a HashMap under the server's
 * parameter names, send them with a new Networking instance to a URL read from a fresh
 * QuestionNetworkingResource, then give setData an OnJson callback that maps the reply's
 * JSONObject to a result. Paged endpoints wrap their result in PublicData with count, pgIndex and
 * pgSize, while action endpoints reduce the reply to a single string field. The class declares no
 * fields of its own.
 */
package com.example.examda.module.answerQuestion.networking;

import android.content.Context;
import android.os.Message;

import com.example.examda.entitys.PublicData;
import com.example.examda.module.answerQuestion.entitys.AskAnswerList;
import com.example.examda.module.answerQuestion.entitys.AskEntitys;
import com.example.examda.module.answerQuestion.entitys.CourseBzModel;
import com.example.examda.module.answerQuestion.entitys.CourseMyClass;
import com.example.examda.module.answerQuestion.entitys.ExamdaClass;
import com.example.examda.module.answerQuestion.entitys.MyAnserEntitys;
import com.example.examda.module.answerQuestion.entitys.Reviews;
import com.example.examda.module.answerQuestion.entitys.Search;
import com.example.examda.module.answerQuestion.entitys.SearchTime;
import com.example.examda.networking.ClientService;
import com.example.examda.networking.Networking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Title: ClientQuestion</p>
 */
public class ClientQuestion extends ClientService implements
		ClientQuestionInterface {

	public ClientQuestion() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#uploadAsk(android.content.Context, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int)
	 */
	@Override//问题评价提交
	public Message uploadAsk(Context context, String myclassid, String words,
			String dcourseid, String recordtime, String images, String audio,
			int timespan) {
		// Keys are the server's parameter names. timespan is boxed to an Integer, and null strings
		// are put into the map as they are.
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("myclassid", myclassid);
		map.put("words", words);
		map.put("dcourseid", dcourseid);
		map.put("recordtime", recordtime);
		map.put("images", images);
		map.put("audio", audio);
		map.put("timespan", timespan);
		Networking networking=new Networking();
		// Sent as POST, like the other methods that submit words, images and audio. The trailing
		// argument is null here and in every other POST in this class.
		Message message = networking.getHttpPost(context, new QuestionNetworkingResource().SAVEASK, map, null);
		// setData is inherited from ClientService. The callback only shapes the parsed reply; when
		// it runs and where its return value goes are decided there.
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Unlike the other action calls, which read "s", this reply is reduced to its
				// "msg" field. optString yields an empty string when the key is absent.
				return data.optString("msg");
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#getAskDetail(android.content.Context, int, int, int)
	 */
	@Override//获取回答和问题详情
	public Message getAskDetail(Context context, int sid, int page, int pagesize) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("sid", sid);
		map.put("page", page);
		map.put("pagesize", pagesize);
		Networking networking=new Networking();
		Message message = networking.getHttpGet(context, new QuestionNetworkingResource().GET_DETIAL, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData date=new PublicData();
				// optInt returns 0 for missing paging fields, so a reply without them reads as
				// count 0, page 0, size 0.
				date.setCount(data.optInt("count"));
				date.setPgIndex(data.optInt("pgIndex"));
				date.setPgSize(data.optInt("pgSize"));
				// Here "list" is an object holding one "ask" object and an "answerList" array, not
				// an array as in the list endpoints.
				JSONObject list=data.optJSONObject("list");
				AskAnswerList sskAnswerList=new AskAnswerList();
				AskEntitys entitys = new AskEntitys();
				sskAnswerList.setSskEntitys(entitys.getAskEntitys(list.optJSONObject("ask")));
				ArrayList<MyAnserEntitys> myAnserEntitysList=new ArrayList<MyAnserEntitys>();
				JSONArray jsar=list.optJSONArray("answerList");
				// A missing answerList counts as length 0, so the result still carries an empty,
				// non-null answer list. For example, an array of 3 objects yields 3 MyAnserEntitys
				// in server order.
				int i=jsar==null?0:jsar.length();
				if(i>0){
					for(int t=0;t<i;t++){
						myAnserEntitysList.add(new MyAnserEntitys().getMyAnserEntitys((JSONObject)jsar.opt(t)));
					}
				}
				sskAnswerList.setMyAnserEntitys(myAnserEntitysList);
				// The caller receives a PublicData whose data is a single AskAnswerList, not a
				// list of them.
				date.setData(sskAnswerList);
				return date;
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#getMoreAskDetail(android.content.Context, int, int, int)
	 */
	@Override//获取追问列表
	public Message getMoreAskDetail(Context context, int sid, int page,
			int pagesize) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("sid", sid);
		map.put("page", page);
		map.put("pagesize", pagesize);
		Networking networking=new Networking();
		// The reply has the same ask wrapper as getAskDetail, but it carries one answer together
		// with its follow-up reviews.
		Message message = networking.getHttpGet(context, new QuestionNetworkingResource().GET_MOREASKLIST, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData date=new PublicData();
				date.setCount(data.optInt("count"));
				date.setPgIndex(data.optInt("pgIndex"));
				date.setPgSize(data.optInt("pgSize"));
				JSONObject list=data.optJSONObject("list");
				AskAnswerList sskAnswerList=new AskAnswerList();
				AskEntitys entitys = new AskEntitys();
				sskAnswerList.setSskEntitys(entitys.getAskEntitys(list.optJSONObject("ask")));
				MyAnserEntitys myAnserEntitys = new MyAnserEntitys();
				// The answer here comes from the single "answer" object, not from an array as in
				// getAskDetail.
				sskAnswerList.setMyAnserEntitys(myAnserEntitys.getMyAnserEntitys(list.optJSONObject("answer")));
				JSONArray jsar=list.optJSONArray("reviewList");
				ArrayList<Reviews> revList=new ArrayList<Reviews>();
				// setReviewList is only called when "reviewList" is present. If it is absent, the
				// AskAnswerList keeps whatever review list it had from construction, while an
				// empty array sets an empty list.
				if(jsar!=null){
					int y=jsar.length();
					if(y>0){
						for(int i=0;i<y;i++){
							revList.add(new Reviews().getReviews((JSONObject)jsar.opt(i)));
						}
					}
					sskAnswerList.setReviewList(revList);
				}
				date.setData(sskAnswerList);
				return date;
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#getTeacherAskDetail(android.content.Context, int, int, int, java.lang.String, int, java.lang.String, java.lang.String)
	 */
	@Override//老师问题列表
	public Message getTeacherAskDetail(Context context, int ower, int page,
			int pagesize, String myclassid, int time, String classid,
			String bznum) {
		// All filters and paging values are sent on every call. Null strings are put into the map
		// unchanged, so the server decides how an absent filter is read.
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("ower", ower);
		map.put("myclassid", myclassid);
		map.put("time", time);
		map.put("classid", classid);
		map.put("bznum", bznum);
		map.put("page", page);
		map.put("pagesize", pagesize);
		Networking networking=new Networking();
		Message message = networking.getHttpGet(context, new QuestionNetworkingResource().GET_TEACHERASKLIST, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData date=new PublicData();
				date.setCount(data.optInt("count"));
				date.setPgIndex(data.optInt("pgIndex"));
				date.setPgSize(data.optInt("pgSize"));
				// Here "list" is an array with one entry per question, and each entry holds its
				// own "ask" object and "answerList" array.
				JSONArray list=data.optJSONArray("list");
				ArrayList<AskAnswerList> askAnswerList=new ArrayList<AskAnswerList>();
				// The null check sits in the loop condition, so a missing list ends with an empty
				// ArrayList. For example, two entries, the first with 3 answers and the second
				// with no answerList, give two AskAnswerList items whose answer lists have sizes 3
				// and 0.
				for(int t=0;list!=null&&t<list.length();t++){
					AskAnswerList sskAnswerList=new AskAnswerList();
					ArrayList<MyAnserEntitys> myAnserEntitysList=new ArrayList<MyAnserEntitys>();
					JSONArray jsoarr=((JSONObject)list.opt(t)).optJSONArray("answerList");
					if(jsoarr!=null&&jsoarr.length()>0){
						for(int i=0;i<jsoarr.length();i++){
							myAnserEntitysList.add(new MyAnserEntitys().getMyAnserEntitys((JSONObject)jsoarr.opt(i)));
						}
					}
					sskAnswerList.setSskEntitys(new AskEntitys().getAskEntitys(((JSONObject)list.opt(t)).optJSONObject("ask")));
					sskAnswerList.setMyAnserEntitys(myAnserEntitysList);
					askAnswerList.add(sskAnswerList);
				}
				// data is an ArrayList<AskAnswerList> in server order, unlike the single
				// AskAnswerList that getAskDetail returns.
				date.setData(askAnswerList);
				return date;
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#getStuAskDetail(android.content.Context, int, int, int)
	 */
	@Override//提问人问题列表
	public Message getStuAskDetail(Context context, int isa, int page,
			int pagesize) {
		// Parses the same reply shape as getTeacherAskDetail; only the endpoint and the single isa
		// filter differ.
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("isa", isa);
		map.put("page", page);
		map.put("pagesize", pagesize);
		Networking networking=new Networking();
		Message message = networking.getHttpGet(context, new QuestionNetworkingResource().GET_SDUASKLIST, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData date=new PublicData();
				date.setCount(data.optInt("count"));
				date.setPgIndex(data.optInt("pgIndex"));
				date.setPgSize(data.optInt("pgSize"));
				JSONArray list=data.optJSONArray("list");
				ArrayList<AskAnswerList> askAnswerList=new ArrayList<AskAnswerList>();
				// The null checks are nested instead of folded into the loop condition, but the
				// outcome is the same: a missing list or answerList gives an empty list.
				if(list!=null){
					for(int t=0;t<list.length();t++){
						AskAnswerList sskAnswerList=new AskAnswerList();
						ArrayList<MyAnserEntitys> myAnserEntitysList=new ArrayList<MyAnserEntitys>();
						JSONArray jsoarr=((JSONObject)list.opt(t)).optJSONArray("answerList");
						if(jsoarr!=null){
							if(jsoarr.length()>0){
								for(int i=0;i<jsoarr.length();i++){
									myAnserEntitysList.add(new MyAnserEntitys().getMyAnserEntitys((JSONObject)jsoarr.opt(i)));
								}
							}
						}
						sskAnswerList.setSskEntitys(new AskEntitys().getAskEntitys(((JSONObject)list.opt(t)).optJSONObject("ask")));
						sskAnswerList.setMyAnserEntitys(myAnserEntitysList);
						askAnswerList.add(sskAnswerList);
					}
				}
				date.setData(askAnswerList);
				return date;
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#getAnsweragree(android.content.Context, int)
	 */
	@Override//赞回答
	public Message getAnsweragree(Context context, int sid) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("sid", sid);
		Networking networking=new Networking();
		Message message = networking.getHttpGet(context, new QuestionNetworkingResource().ANSWERAGREE, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Action endpoints from here on share one shape: the id goes out as "sid", and the
				// reply is reduced to its "s" field, which is an empty string if missing.
				return data.optString("s");
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#getReplyagree(android.content.Context, int)
	 */
	@Override//赞追问
	public Message getReplyagree(Context context, int sid) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("sid", sid);
		Networking networking=new Networking();
		// Same request and parsing as getAnsweragree, but it hits the endpoint for follow-up
		// replies.
		Message message = networking.getHttpGet(context, new QuestionNetworkingResource().REPLYAGREE, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("s");
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#getDelask(android.content.Context, int)
	 */
	@Override//删除问题
	public Message getDelask(Context context, int sid) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("sid", sid);
		Networking networking=new Networking();
		// Deletion is a plain GET that carries only the id.
		Message message = networking.getHttpGet(context, new QuestionNetworkingResource().DEL_ASK, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("s");
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#getDelanswer(android.content.Context, int)
	 */
	@Override//删除回答
	public Message getDelanswer(Context context, int sid) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("sid", sid);
		Networking networking=new Networking();
		// Same shape as getDelask, aimed at an answer id.
		Message message = networking.getHttpGet(context, new QuestionNetworkingResource().DEL_ANSWER, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("s");
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#getDelreply(android.content.Context, int)
	 */
	@Override//删除追问
	public Message getDelreply(Context context, int sid) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("sid", sid);
		Networking networking=new Networking();
		// Same shape as getDelask, aimed at a follow-up reply id.
		Message message = networking.getHttpGet(context, new QuestionNetworkingResource().DEL_REPLY, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("s");
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#postSavaanswer(android.content.Context, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int)
	 */
	@Override//添加回答
	public Message postSavaanswer(Context context, String sid, String words,
			String images, String audio, int timespan) {
		Map<String,Object> map=new HashMap<String,Object>();
		// sid is a String here, while postSavareply and the delete calls take an int. Both end up
		// as map values, so their wire form depends on Networking.
		map.put("sid", sid);
		map.put("words", words);
		map.put("images", images);
		map.put("audio", audio);
		map.put("timespan", timespan);
		Networking networking=new Networking();
		Message message = networking.getHttpPost(context, new QuestionNetworkingResource().SAVA_ANSWER, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("s");
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#postSavareply(android.content.Context, int, java.lang.String, int, java.lang.String, java.lang.String, int)
	 */
	@Override//添加追问
	public Message postSavareply(Context context, int sid, String words,
			int towho, String images, String audio, int timespan) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("sid", sid);
		map.put("words", words);
		map.put("towho", towho);
		map.put("images", images);
		map.put("audio", audio);
		map.put("timespan", timespan);
		Networking networking=new Networking();
		// POST carrying the reply content plus towho, which is boxed like sid and timespan.
		Message message = networking.getHttpPost(context, new QuestionNetworkingResource().SAVA_REPLY, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("s");
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#getSetanswer(android.content.Context, int)
	 */
	@Override//采纳答案
	public Message getSetanswer(Context context, int sid) {
		Map<String,Object> map=new HashMap<String,Object>();
		// The interface names this parameter anid, but it is sent under the key "sid", like every
		// other id in this class.
		map.put("sid", sid);
		Networking networking=new Networking();
		Message message = networking.getHttpGet(context, new QuestionNetworkingResource().SET_ANSWER, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("s");
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#getUpdateask(android.content.Context, int, java.lang.String, java.lang.String, java.lang.String, int, java.lang.String, java.lang.String)
	 */
	@Override//问题更新
	public Message getUpdateask(Context context, int sid, String words,
			String images, String audio, int timespan, String audiofont,
			String imgfont) {
		// Sends the question's sid with its edited content plus audiofont and imgfont; no class or
		// course ids are sent, unlike uploadAsk.
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("sid", sid);
		map.put("words", words);
		map.put("images", images);
		map.put("audio", audio);
		map.put("timespan", timespan);
		map.put("audiofont", audiofont);
		map.put("imgfont", imgfont);
		Networking networking=new Networking();
		Message message = networking.getHttpPost(context, new QuestionNetworkingResource().UPDATE_ASK, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("s");
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#getSearch(android.content.Context, java.lang.String, java.lang.String)
	 */
	@Override//搜索相关相关内容(校正/在读/搜索栏)
	public Message getSearch(Context context, String cid, String xzid) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("cid", cid);
		// The wire key is lower-case "xzid", although the interface spells the parameter xzId.
		map.put("xzid", xzid);
		Networking networking=new Networking();
		Message message = networking.getHttpGet(context, new QuestionNetworkingResource().GET_SEARCH, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Each of the four arrays under "list" is parsed on its own into its own list.
				// Every setter is called even when "list" is absent, so the Search always holds
				// four non-null lists, possibly empty.
				JSONObject jsob=data.optJSONObject("list");
				Search search=new Search();
				List<CourseBzModel> courseBzModelList=new ArrayList<CourseBzModel>();
				JSONArray jsarModel;
				if(jsob!=null){
					jsarModel=jsob.optJSONArray("courseBzModel");
					if(jsarModel!=null){
						int i=jsarModel.length();
						// An empty array and a missing one both leave courseBzModelList empty;
						// elements are added in server order.
						if(i>0){
							for(int j=0;j<i;j++){
								courseBzModelList.add(new CourseBzModel().getCourseBzModel((JSONObject)jsarModel.opt(j)));
							}
						}
					}
				}
				search.setCourseBzModel(courseBzModelList);
				List<CourseMyClass> courseMyClassList=new ArrayList<CourseMyClass>();
				// The jsob null check is repeated for each section, so any one missing array
				// affects only its own list.
				if(jsob!=null){
				JSONArray jsarClass=jsob.optJSONArray("courseMyClass");
					if(jsarClass!=null){
						int i=jsarClass.length();
						if(i>0){
							for(int j=0;j<i;j++){
								courseMyClassList.add(new CourseMyClass().getCourseMyClass((JSONObject)jsarClass.opt(j)));
							}
						}
					}
				}
				search.setCourseMyClass(courseMyClassList);
				List<ExamdaClass> examdaClassList=new ArrayList<ExamdaClass>();
				if(jsob!=null){
					JSONArray jsarExam=jsob.optJSONArray("examdaClass");
					if(jsarExam!=null){
						int i=jsarExam.length();
						if(i>0){
							for(int j=0;j<i;j++){
								examdaClassList.add(new ExamdaClass().getExamdaClass((JSONObject)jsarExam.opt(j)));
							}
						}
					}
				}
				search.setExamdaClass(examdaClassList);
				List<SearchTime> searchTimeList=new ArrayList<SearchTime>();
				if(jsob!=null){
					JSONArray jsarTime=jsob.optJSONArray("searchTime");
					if(jsarTime!=null){
						int i=jsarTime.length();
						if(i>0){
							for(int j=0;j<i;j++){
								searchTimeList.add(new SearchTime().getSearchTime((JSONObject)jsarTime.opt(j)));
							}
						}
					}
				}
				search.setSearchTime(searchTimeList);
				// For example, a "list" with two courseBzModel entries and no other keys yields a
				// Search with one list of 2 and three empty lists.
				return search;
			}
		});
		return message;
	}

	/* (non-Javadoc)
	 * @see com.example.examda.module.answerQuestion.networking.ClientQuestionInterface#delaskrelated(android.content.Context, int, java.lang.String)
	 */
	@Override// 删除问题相关
	public Message delaskrelated(Context context, int sid,String grop) {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("sid", sid);
		// The parameter grop goes out under the key "group", which is the only name the server
		// sees.
		map.put("group", grop);
		Networking networking=new Networking();
		Message message = networking.getHttpGet(context, new QuestionNetworkingResource().DEL_ASKRELATED, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("s");
			}
		});
		return message;
	}

}
