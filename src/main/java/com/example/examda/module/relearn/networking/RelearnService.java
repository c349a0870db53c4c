/*
 * Builds relearn requests from RelearnNetworkingResource URLs and sends them through Networking.
 * Each returned Message is passed to setData with a callback that turns the response JSON into a
 * result object. Each method then returns that same Message.
 */
package com.example.examda.module.relearn.networking;

import android.content.Context;
import android.os.Message;

import com.example.examda.module.relearn.entitys.ApplyRelearnData;
import com.example.examda.networking.ClientService;
import com.example.examda.networking.Networking;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RelearnService extends ClientService implements RelearnNetInterface {

	@Override
	public Message addRelearn(Context context,
			ApplyRelearnData relearnData) {
		// Keys are the field names the server expects; values come straight from the getters, so a
		// null getter puts a null entry, which HashMap allows.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("typeId", relearnData.getTypeId());
		dataMap.put("types", relearnData.getTypes());
		dataMap.put("trueName", relearnData.getTrueName());
		dataMap.put("mobilePhone", relearnData.getMobilePhone());
		dataMap.put("sfzCard", relearnData.getSfzCard());
		dataMap.put("zkzCard", relearnData.getZkzCard());
		dataMap.put("area", relearnData.getArea());
		dataMap.put("imgPath", relearnData.getImgPath());
		Message msg = new Networking().getHttpPost(context,
				new RelearnNetworkingResource().POSTAPPLYRELEARN, null,
				dataMap);
		setData(msg,new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// The result is only the server's msg text, or an empty string when msg is absent.
				return data.optString("msg");
			}
		});
		return msg;
	}

	@Override
	public Message getRelearn(Context context, int types,String classid) {
		// For example, types 2 and classid "15" give a URL ending in getrelearn/2/15.
		Message msg = new Networking().getHttpGet(context,
				new RelearnNetworkingResource().GETAPPLYRELEARN + types+"/"+classid, null);
		setData(msg,new OnJson() {
			@Override
			public Object setData(JSONObject data) {
				// Only the list object is parsed; optJSONObject yields null when list is missing
				// or is not an object.
				return ApplyRelearnData.getApplyRelearnData(data.optJSONObject("list"));
			}
		});
		return msg;
	}

	@Override
	public Message cancelDown(Context context, String id) {
		// The id rides in the path, so the post carries no body map.
		Message msg = new Networking().getHttpPost(context, new RelearnNetworkingResource().CANCELDOWN+id, null, null);
		setData(msg, new OnJson() {
			
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		
		return msg;
	}
}
