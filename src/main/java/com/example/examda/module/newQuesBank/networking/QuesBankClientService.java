/*
 * Implements the question-bank calls by putting each call's arguments into a parameter map and
 * sending it through Networking to a URL taken from a fresh QuesBankNetworkingResource. It then
 * passes an OnJson callback to the inherited setData, which maps the response JSON to the result.
 * addNotes is the only POST; every other call is a GET. The callbacks return a plain "msg" String,
 * an int, or a filled entity such as UserAnalyseOb, Note or PublicData. The Message from
 * Networking is returned with no retry or caching. upgradeCheckData also copies a URL from that
 * Message into Allocation.
 */
package com.example.examda.module.newQuesBank.networking;

import android.content.Context;
import android.os.Message;

import com.example.examda.entitys.PublicData;
import com.example.examda.module.newQuesBank.entitys.Note;
import com.example.examda.module.newQuesBank.entitys.NoteList;
import com.example.examda.module.newQuesBank.entitys.Question;
import com.example.examda.module.newQuesBank.entitys.UserAnalyse;
import com.example.examda.module.newQuesBank.entitys.UserAnalyseOb;
import com.example.examda.module.newQuesBank.entitys.VipProductDto;
import com.example.examda.networking.ClientService;
import com.example.examda.networking.Networking;
import com.example.examda.service.Allocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuesBankClientService extends ClientService implements QuesBankClientInterface {

	@Override
	public Message addNotes(Context context, String productId, String id, String examId,
			String examRank, String noteId, String replyUser, String content,
			String ip, String md5) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("productId", productId);
		params.put("id", id);
		params.put("examId", examId);
		params.put("examRank", examRank);
		params.put("noteId", noteId);
		params.put("replyUser", replyUser);
		params.put("content", content);
		params.put("ip", ip);
		params.put("md5", md5);
		// The map goes in the fourth argument; the third, null here, is not supplied by any other
		// call in this class.
		Message msg = new Networking().getHttpPost(context,
				new QuesBankNetworkingResource().NOTES_ADD, null, params);
		// The callback reduces the response to its "msg" string; optString gives "" when the key
		// is absent.
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return msg;
	}

	@Override
	public Message updateNotesDigg(Context context, String noteId, String type) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("noteId", noteId);
		params.put("type", type);
		Message msg = new Networking().getHttpGet(context,
				new QuesBankNetworkingResource().NOTES_UPDATE_DIGG, params);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return msg;
	}

	@Override
	public Message getReply(Context context, String examId, String notesId, int pageIndex, int pageSize) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("examId", examId);
		params.put("notesId", notesId);
		// The map is typed Object so that boxed Integers for paging can sit beside String values.
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		Message msg = new Networking().getHttpGet(context,
				new QuesBankNetworkingResource().GET_REPLY, params);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				UserAnalyseOb userAnalyseOb = new UserAnalyseOb(); 
				List<UserAnalyse> list = new ArrayList<UserAnalyse>();
				JSONArray jsarr = data.optJSONArray("list");
			     // A missing or empty "list" array leaves an empty list, not null, so callers can
			     // iterate it without a check; count, pgIndex and pgSize fall back to 0 through
			     // optInt.
			     if (jsarr != null && jsarr.length() > 0) {
				for (int i = 0, len = jsarr.length(); i < len; i++) {
					// Each element of "list" is cast to JSONObject, so the array must hold
					// objects.
					list.add(UserAnalyse.getUserAnalyse((JSONObject) jsarr.opt(i)));
				}
			}
			userAnalyseOb.setUserAnalyseob(list);
			userAnalyseOb.setCount(data.optInt("count"));
			userAnalyseOb.setPgIndex(data.optInt("pgIndex"));
			userAnalyseOb.setPgSize(data.optInt("pgSize"));
				return userAnalyseOb;
			}
			
		});
		return msg;
	}

	@Override
	public Message deleteNote(Context context, String id, String classId, String productId) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("classId", classId);
		params.put("productId", productId);
		Message msg = new Networking().getHttpGet(context,
				new QuesBankNetworkingResource().NOTES_DELETE, params);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return msg;
	}
	
	
	@Override
	public Message deleteNotes(Context context, String ids, String productId) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		params.put("productId", productId);
		Message msg = new Networking().getHttpGet(context,
				new QuesBankNetworkingResource().NOTES_DELETENOTES, params);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return msg;
	}

	@Override
	public Message getNoteCount(Context context, String productId) {
		final Map<String, Object> params = new HashMap<String, Object>();
		// The argument named productId is sent under the key examId.
		params.put("examId", productId);
		Message msg = new Networking().getHttpGet(context,
				new QuesBankNetworkingResource().NOTE_COUNT, params);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// The count comes from the "list" key. optInt yields 0 when that key is missing or
				// not numeric, so 0 can mean either no notes or no value.
				return data.optInt("list");
			}
		});
		return msg;
	}

	@Override
	public Message getNoteNewsList(Context context, String classId,
			int pageIndex, int pageSize) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		Message msg = new Networking().getHttpGet(context,
				new QuesBankNetworkingResource().GET_NOTE_NEWS_LIST, params);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				Note note = new Note();
				// Only count and pgIndex are copied into Note; each list element is parsed by
				// NoteList.getNotelist.
				note.setCount(data.optInt("count"));
				note.setPgIndex(data.optInt("pgIndex"));
				List<NoteList> list = new ArrayList<NoteList>();
				JSONArray jsonarr = data.optJSONArray("list");
				if (jsonarr != null && jsonarr.length() > 0) {
					for (int i = 0, len = jsonarr.length(); i < len; i++) {
						list.add(NoteList.getNotelist((JSONObject) jsonarr.opt(i)));
					}
				}
				note.setOb(list);
				return note;
			}
		});
		return msg;
	}

	@Override
	public Message getQuestionList(Context context, String examId, int pageIndex, int pageSize) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("examId", examId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		Message msg = new Networking().getHttpGet(context,
				new QuesBankNetworkingResource().GET_QUESTION_LIST, params);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData<Question> ques;
				// Status 10009, or a missing nested "list" object, gives an empty list with no
				// count or paging fields set. Otherwise the nested "list" object is read.
				if (data.optInt("s") == 10009 || data.optJSONObject("list") == null) {
					ques = new PublicData<Question>();
					List<Question> list = new ArrayList<Question>();
					ques.setData(list);
				} else {
					JSONObject listObject = data.optJSONObject("list");
					ques = new PublicData<Question>();
					// Fields are stored under other names: allNoteCount goes to count, delFlag to
					// the label flag, myNoteCount to pgSize and pageIndex to pgIndex. Readers of
					// this PublicData must use the same mapping.
					ques.setCount(listObject.optInt("allNoteCount"));
					ques.setLable(listObject.optBoolean("delFlag"));
					ques.setPgSize(listObject.optInt("myNoteCount"));
					ques.setPgIndex(listObject.optInt("pageIndex"));
					List<Question> list = new ArrayList<Question>(); 
					JSONArray jsonarr = listObject.optJSONArray("userNoteModelList");
					if (jsonarr != null && jsonarr.length() > 0) {
						for (int i = 0, len = jsonarr.length(); i < len; i++) {
							list.add(Question.getQuestion((JSONObject) jsonarr.opt(i)));
						}
					}
					ques.setData(list);
				}
				return ques;
			}
		});
		return msg;
	}

	@Override
	public Message upgradeCheckData(Context context, String userId) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		Message msg = new Networking().getHttpGet(context,
				new QuesBankNetworkingResource().UPGRADE_CHECK_DATA, params);

		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		// msg.obj is cast to String, so it must hold a String at this point.
		String url = (String) msg.obj;
		if (msg.arg2 == 10007 && url.startsWith("http://")) {
			Allocation allocation = Allocation.getAllocation(context);
			allocation.setUpgradeCheckDataUrl(url);
		}
		return msg;
	}

	/**
	 * The argument is sent as classId, although the interface calls it productId.
	 */
	@Override
	public Message getNewVipProductsList(Context context, String classId) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);
		Message msg = new Networking().getHttpGet(context,
				new QuesBankNetworkingResource().NEW_VIPPRODUCTSLIST, params);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				PublicData<VipProductDto> pdlist = new PublicData<VipProductDto>();
				List<VipProductDto> vpdlist = new ArrayList<VipProductDto>();
				JSONObject list = data.optJSONObject("list");
				// Each lookup is null-guarded. With no "list" object or no "productList" array,
				// the loop runs zero times and data is an empty list.
				JSONArray productList = (list != null) ? list.optJSONArray("productList") : null;
				int length = (productList != null) ? productList.length() : 0;
				for(int i = 0 ; i < length ; i ++){
					vpdlist.add(VipProductDto.getVipProduct(productList.optJSONObject(i)));
				}
			    pdlist.setData(vpdlist);
			    // topDescription and cpmDescription are copied only when "list" exists; otherwise
			    // both labels stay unset.
			    if (list != null) {
			        pdlist.setLable(list.optString("topDescription"));
			        pdlist.setLableTow(list.optString("cpmDescription"));
			    }
				return pdlist;
			}
		});
		return msg;
	}

}
