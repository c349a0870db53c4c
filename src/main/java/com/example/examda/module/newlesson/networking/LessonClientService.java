/*
 * Implements each lesson-module request in the same steps. It puts the request values into a map,
 * takes the URL from a new LessonNetworkingResource, and obtains a Message from
 * Networking.getHttpGet or getHttpPost. It then passes that Message and an OnJson converter to the
 * inherited setData, and the converter turns the response JSON into the payload. Responses are
 * read from the "list" key, except for the msg text and the paging counts. isBuyCourse also stores
 * its result in the ClientController singleton.
 */
package com.example.examda.module.newlesson.networking;

import android.content.Context;
import android.os.Message;

import com.example.examda.entitys.PublicData;
import com.example.examda.module.newlesson.entity.ClassDetail;
import com.example.examda.module.newlesson.entity.CourseOldTaoLunDto;
import com.example.examda.module.newlesson.entity.Shoppopup;
import com.example.examda.module.newlesson.entity.Studypopup;
import com.example.examda.module.newlesson.entity.Trylearn;
import com.example.examda.module.newlesson.entity.WxMyClassLable;
import com.example.examda.networking.ClientService;
import com.example.examda.networking.Networking;
import com.example.examda.service.ClientController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LessonClientService extends ClientService implements
		LessonClientInterface {

	@Override
	public Message getShoppopup(Context context, String bznum,
			String fsclassid, String childcid, String city) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bznum", bznum);
		map.put("fsclassid", fsclassid);
		map.put("childcid", childcid);
		// The city argument goes out under the key "area", not "city".
		map.put("area", city);

		LessonNetworkingResource hr = new LessonNetworkingResource();

		Message message = new Networking().getHttpGet(context,
				hr.GET_SHOPPOPUP, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				JSONObject obj = json.optJSONObject("list");
				if (obj != null) {
					// The payload is a Shoppopup, or null when "list" is absent or is not a JSON
					// object.
					return Shoppopup.getShoppopup(obj);
				}
				return null;
			}
		});
		return message;
	}

	@Override
	public Message getStudypopup(Context context, String bznum,
			String fsclassid, String childcid, String city) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bznum", bznum);
		map.put("fsclassid", fsclassid);
		map.put("childcid", childcid);
		map.put("area", city);

		LessonNetworkingResource hr = new LessonNetworkingResource();

		Message message = new Networking().getHttpGet(context,
				hr.GET_STUDYPOPUP, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				// If "list" is absent or not an array, both return paths yield an empty list, so
				// callers get a List<Studypopup> and never null.
				JSONArray obj = json.optJSONArray("list");
				List<Studypopup> datas = new ArrayList<Studypopup>();
				if (obj != null) {
					for (int i = 0; i < obj.length(); i++) {
						datas.add(Studypopup.getStudypopup((JSONObject) obj
								.opt(i)));
					}
					return datas;
				}
				return datas;
			}
		});
		return message;
	}

	@Override
	public Message addTrylearn(Context context, String myclassId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("myclassId", myclassId);

		LessonNetworkingResource hr = new LessonNetworkingResource();

		// POST with null as the fourth argument. The payload is the "msg" string, which is "" when
		// absent.
		Message message = new Networking().getHttpPost(context,
				hr.ADD_TRYLEARN, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject json) {
				return json.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message getTrylearn(Context context) {
		// No request values are needed, so an empty map is sent.
		Map<String, Object> map = new HashMap<String, Object>();
		LessonNetworkingResource hr = new LessonNetworkingResource();

		Message message = new Networking().getHttpGet(context,
				hr.GET_TRYLEARN, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				JSONArray obj = json.optJSONArray("list");
				List<Trylearn> datas = new ArrayList<Trylearn>();
				if (obj != null) {
					for (int i = 0; i < obj.length(); i++) {
						datas.add(Trylearn.getTrylearn((JSONObject) obj.opt(i)));
					}
					return datas;
				}
				return datas;
			}
		});
		return message;
	}

	@Override
	public Message myClassDetail(Context context, String myclassId,String userId) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The key is spelled "myClassId" here, while add and delete send "myclassId". userId is
		// sent under the key "teacherId".
		map.put("myClassId", myclassId);
		map.put("teacherId", userId);

		LessonNetworkingResource hr = new LessonNetworkingResource();

		Message message = new Networking().getHttpGet(context,
				hr.MY_CLASS_DETAIL, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				JSONObject obj = json.optJSONObject("list");
				if (obj != null) {
					return ClassDetail.getClassDetail(obj);
				}
				return null;
			}
		});
		return message;
	}

	@Override
	public Message deltrylearn(Context context, String myclassId) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Mirrors addTrylearn with the same "myclassId" key, only posting to DEL_TRYLEARN.
		map.put("myclassId", myclassId);

		LessonNetworkingResource hr = new LessonNetworkingResource();

		Message message = new Networking().getHttpPost(context,
				hr.DEL_TRYLEARN, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject json) {
				return json.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message getService(Context context, String bznum, String fsclassid,
			String childcid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bznum", bznum);
		map.put("fsclassid", fsclassid);
		map.put("childcid", childcid);

		LessonNetworkingResource hr = new LessonNetworkingResource();

		Message message = new Networking().getHttpGet(context, hr.GET_SERVICE,
				map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				JSONArray obj = json.optJSONArray("list");
				// An empty list is returned when "list" is missing, the same as in the other list
				// requests.
				List<WxMyClassLable> datas = new ArrayList<WxMyClassLable>();
				if (obj != null) {
					for (int i = 0; i < obj.length(); i++) {
						datas.add(WxMyClassLable.getWxMyClassLable((JSONObject) obj
								.opt(i)));
					}
					return datas;
				}
				return datas;
			}
		});
		return message;
	}

	@Override
	public Message getTaolunList(Context context, String classId,
			int pgIndex, int pgSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		map.put("pageIndex", pgIndex);
		map.put("pageSize", pgSize);
		// The request sends "pageIndex", "pageSize" and a fixed "from" of 1, while the response
		// paging is read back from "pgIndex" and "pgSize".
		map.put("from", 1);
		LessonNetworkingResource hr = new LessonNetworkingResource();
		Message message = new Networking().getHttpGet(context,
				hr.GET_TAOLUNLIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
					PublicData ptd = new PublicData();
					ptd.setCount(json.optInt("count"));
					ptd.setPgIndex(json.optInt("pgIndex"));
					ptd.setPgSize(json.optInt("pgSize"));
					JSONObject array = json.optJSONObject("list");
					// Replacing a missing "list" with an empty object lets the lookups below run.
					// courseTables and tearcherTables then come out as whatever
					// getCourseOldTaoLunDto gives for a null argument, and clist stays empty.
					if (array == null) {
						array = new JSONObject();
					}
					List<CourseOldTaoLunDto> clist = new ArrayList<CourseOldTaoLunDto>();
					CourseOldTaoLunDto lable=CourseOldTaoLunDto.getCourseOldTaoLunDto(array.optJSONObject("courseTables"));
					CourseOldTaoLunDto lableTow=CourseOldTaoLunDto.getCourseOldTaoLunDto(array.optJSONObject("tearcherTables"));
					JSONArray oldes=array.optJSONArray("taolun");
					// Example: a "taolun" array of three objects yields clist of size 3 in server
					// order. An absent or empty array leaves clist empty, but it is still set on
					// the PublicData.
					if (oldes!=null&&oldes.length()>0) {
						for (int i = 0; i < oldes.length(); i++) {
							clist.add(CourseOldTaoLunDto.getCourseOldTaoLunDto((JSONObject) oldes.opt(i)));
						}
					}
					ptd.setData(clist);
					ptd.setLable(lable);
					ptd.setLableTow(lableTow);
					return ptd;
			}
		});
		return message;
	}

	@Override
	public Message addLables(Context context, String content, String pid,String classId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", content);
		// The interface names this argument contentId, but it is sent under the key "pid".
		map.put("pid", pid);
		map.put("classId", classId);
		LessonNetworkingResource hr = new LessonNetworkingResource();
		Message message = new Networking().getHttpPost(context, hr.ADD_LABLES,
				map, null);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				JSONObject feedBackDto = json.optJSONObject("list");
				if (feedBackDto != null) {
					return CourseOldTaoLunDto.getCourseOldTaoLunDto(feedBackDto);
				}
				return null;
			}
		});
		return message;
	}

	@Override
	public Message getTaoLunCount(Context context, String classId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);
		LessonNetworkingResource hr = new LessonNetworkingResource();
		Message message = new Networking().getHttpGet(context,
				hr.GET_TAOLUN_COUNT, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				// The count is returned as a String through optString, so an absent value gives ""
				// rather than 0.
				return json.optString("list");
			}
		});
		return message;
	}

	@Override
	public Message isBuyCourse(Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		LessonNetworkingResource hr = new LessonNetworkingResource();
		Message message = new Networking().getHttpGet(context,
				hr.IS_BUY_COURSE, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				// optInt gives 0 when "list" is absent or is not a number.
				int isbuy = json.optInt("list");
				// A side effect: the value is also written into the shared ClientController, so
				// other code can read it without this Message.
				ClientController.getController().isBuyCourse = isbuy;
				return isbuy;
			}
		});
		return message;
	}

	@Override
	public Message getPushClassOther(Context context, String myclassId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("myClassId", myclassId);

		LessonNetworkingResource hr = new LessonNetworkingResource();

		Message message = new Networking().getHttpGet(context,
				hr.PUSH_CLASSOTHER, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				// The JSON object is returned unparsed, and null when "list" is absent or not an
				// object.
				JSONObject obj = json.optJSONObject("list");
				if (obj != null) {
					return obj;
				}
				return null;
			}
		});
		return message;
	}

}
