/*
 * Sends the app's discussion, question, note, feedback, shop, voucher and order requests and
 * parses their replies. Nearly every method follows the same three steps, and getShopTow skips the
 * third. First it fills a parameter map. Next it calls Networking.getHttpGet or getHttpPost with
 * an endpoint from NetworkingResource. Then it hands the returned Message to the inherited setData
 * with an OnJson callback. setData runs that callback only for a successful status, so each
 * callback just turns the JSON body into the value left in message.obj. That value is usually the
 * "msg" or "list" string, a list of entities or a PublicData page.
 */
package com.example.examda.networking;

import android.content.Context;
import android.os.Message;

import com.example.examda.entitys.AnswerList;
import com.example.examda.entitys.GetOption;
import com.example.examda.entitys.GetQuestionList;
import com.example.examda.entitys.GetShop;
import com.example.examda.entitys.GetShopPrice;
import com.example.examda.entitys.NoteList;
import com.example.examda.entitys.Order;
import com.example.examda.entitys.PublicData;
import com.example.examda.entitys.ReviewList;
import com.example.examda.entitys.Voucher;
import com.example.examda.module.review.entitys.OpenedOrder;
import com.example.examda.module.review.entitys.PayOrdersModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientReview extends ClientService implements ClienReviewInterface {

	/**
	 * Posts a discussion entry for a class and course; on success obj is the server's "msg" text,
	 * otherwise setData leaves the error text there.
	 */
	@Override
	public Message savetaolun(Context context, String myclassid, String words,
			String teacherid, String dcourseid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("myclassid", myclassid);
		map.put("words", words);
		map.put("dcourseid", dcourseid);
		map.put("teacherid", teacherid);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().SAVE_COMMENT, map, null);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	/**
	 * The target entry id travels as "sid", and type is sent as the given int.
	 */
	@Override
	public Message reviewreply(Context context, String id, String towho,
			String words, int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sid", id);
		map.put("type", type);
		map.put("towho", towho);
		map.put("words", words);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().REPLY, map, null);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	/**
	 * Posts only the entry id as "sid"; obj ends up as the "msg" string.
	 */
	@Override
	public Message taolunagree(Context context, String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sid", id);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().AGREE, map, null);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	/**
	 * Deletes the entry identified by "sid", returning the server's "msg" text in obj.
	 */
	@Override
	public Message deletetaolun(Context context, String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sid", id);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().DEL_COMMENT, map, null);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	/**
	 * Posts a question with its title, body and the playback time it refers to, all passed through
	 * unchanged as strings.
	 */
	@Override
	public Message ask(Context context, String classid, String myclassid,
			String dcourseid, String title, String content, String playtime) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classid", classid);
		map.put("myclassid", myclassid);
		map.put("dcourseid", dcourseid);
		map.put("title", title);
		map.put("content", content);
		map.put("playtime", playtime);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().SET_ASK, map, null);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	/**
	 * Posts a reply to question id with the given type and content; obj is the "msg" text.
	 */
	@Override
	public Message answer(Context context, String id, String type, String content) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("type", type);
		map.put("content", content);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().ANSWER, map, null);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	/**
	 * Fetches one page of notes by GET; obj becomes a list with one map per entry in the reply's
	 * "list" array.
	 */
	@Override
	public Message getnotelist(Context context, String myclassid,
			String teacherid, int share, int page, int pagesize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("myclassid", myclassid);
		map.put("teacherid", teacherid);
		map.put("share", share);
		map.put("page", page);
		map.put("pagesize", pagesize);

		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NOTE_LIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				List<Map<String, Object>> noatList = new ArrayList<Map<String, Object>>();
				JSONArray list = data.optJSONArray("list");
				List<NoteList> notelist = new ArrayList<NoteList>();
				// A missing or empty "list" skips the loop and returns an empty list rather than
				// null.
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						// Each row map carries the parsed note under "note" and the raw
						// "memberInfo" string.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("note", NoteList
								.getNoteList(((JSONObject) list.opt(i))
										.optJSONObject("note")));
						notelist.add(NoteList
								.getNoteList(((JSONObject) list.opt(i))
										.optJSONObject("note")));
						// Every row's "nt" points to the same notelist instance, so after the loop
						// each row sees all parsed notes, e.g. three entries give three rows
						// sharing one three-note list.
						map.put("nt", notelist);
						map.put("memberInfo",
								((JSONObject) list.opt(i))
										.optString("memberInfo"));
						// Paging totals are stored only on the first row, and the reply's
						// "pgIndex" key is stored as "pageIndex".
						if (i == 0) {
							map.put("count", data.optInt("count"));
							map.put("pageIndex", data.optInt("pgIndex"));
						}
						noatList.add(map);
					}
				}
				return noatList;
			}
		});
		return message;
	}

	@Override
	public Message noteadd(Context context, String courseid, String title,
			String content, String notetime, int publicity) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dcourseid", courseid);
		map.put("title", title);
		map.put("content", content);
		map.put("notetime", notetime);
		map.put("publicity", publicity);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().ADD_NOTE, map, null);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	/**
	 * Sends a fixed type of 1 and turns each "list" element into a GetOption; a missing array
	 * yields an empty list.
	 */
	@Override
	public Message getOption(Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", 1);
		Message message = new Networking()
				.getHttpGet(context,
						new NetworkingResource().GET_FEEDBACK_OPTION, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				List<GetOption> getOption = new ArrayList<GetOption>();
				JSONArray list = data.optJSONArray("list");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						getOption.add(GetOption.getGetOption((JSONObject) list
								.opt(i)));
					}
				}
				return getOption;
			}
		});
		return message;
	}

	/**
	 * Feedback fields go in getHttpPost's fourth argument with null in the third, the reverse of
	 * the other posts here; obj becomes the "list" string.
	 */
	@Override
	public Message addJession(Context context, String content, String contact,
			String dperationSystem, String Version, String Isp, String typeId,
			String area, String classid, String appVersion) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", content);
		map.put("contact", contact);
		map.put("dperationSystem", dperationSystem);
		map.put("Version", Version);
		map.put("Isp", Isp);
		map.put("typeId", typeId);
		map.put("area", area);
		map.put("classid", classid);
		map.put("appVersion", appVersion);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().ADD_FEEDBACK, null, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("list");
			}
		});
		return message;
	}

	/**
	 * Fetches shop data for mid and bid, and GetShop.getGetShop receives the same mid and bid
	 * along with the "list" object.
	 */
	@Override
	public Message getShop(Context context, final String mid, final String bid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mid", mid);
		map.put("bid", bid);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().ORDER_SHOP, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return GetShop.getGetShop(data.optJSONObject("list"), mid, bid);
			}
		});
		return message;
	}
	
	/**
	 * The request is identical to the two-id overload: productId is not sent to the server and
	 * only reaches the parser, hence the final captures.
	 */
	@Override
	public Message getShop(Context context, final String mid, final String bid,final String productId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mid", mid);
		map.put("bid", bid);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().ORDER_SHOP, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return GetShop.getGetShop(data.optJSONObject("list"), mid, bid,productId);
			}
		});
		return message;
	}
	/**
	 * Returns the raw GET result without calling setData, so the caller must interpret what and
	 * obj itself.
	 */
	public Message getShopTow(Context context, final String mid, final String bid) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mid", mid);
		map.put("bid", bid);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().ORDER_SHOP, map);
		return message;
	}

	/**
	 * Sends the selected course and book and converts the "list" object into a GetShopPrice.
	 */
	@Override
	public Message price(Context context, String course, String book) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("course", course);
		map.put("book", book);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().ORDER_PRICE, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return GetShopPrice
						.getGetShopPrice(data.optJSONObject("list"));
			}
		});
		return message;
	}

	

	/**
	 * Posts the item id and types; obj is the "list" string, not "msg".
	 */
	@Override
	public Message delshop(Context context, String id, int types) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("types", types);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().DEL_SHOP, map, null);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("list");
			}
		});
		return message;
	}

	/**
	 * Returns a PublicData whose count, pgIndex and pgSize come from the reply and whose data is
	 * the parsed question list, which is empty when "list" is absent.
	 */
	@Override
	public Message getQaList(Context context, String myclassid,
			String teacherId, int type, int page, int pagesize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("myclassid", myclassid);
		map.put("teacherId", teacherId);
		map.put("type", type);
		map.put("page", page);
		map.put("pagesize", pagesize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().ASK_LIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				PublicData date = new PublicData();
				date.setCount(data.optInt("count"));
				date.setPgIndex(data.optInt("pgIndex"));
				date.setPgSize(data.optInt("pgSize"));
				List<GetQuestionList> questionList = new ArrayList<GetQuestionList>();
				JSONArray list = data.optJSONArray("list");
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						questionList.add(GetQuestionList
								.getQuestionList((JSONObject) list.opt(i)));
					}
				}
				date.setData(questionList);
				return date;
			}
		});
		return message;
	}

	/**
	 * Reads a "list" object holding two arrays, "taolun" and "courseTables.lables". Both are
	 * parsed with AnswerList.answerList into the page data and the label list.
	 */
	@Override
	public Message getPinglunList(Context context, String myclassid, int self,
			int page, int pagesize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("myclassid", myclassid);
		map.put("self", self);
		map.put("page", page);
		map.put("pagesize", pagesize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().TAOLUN_LIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				PublicData listDate = new PublicData();
				listDate.setCount(data.optInt("count"));
				List<AnswerList> answerList = new ArrayList<AnswerList>();
				List<AnswerList> laberList = new ArrayList<AnswerList>();
				JSONObject list = data.optJSONObject("list");
				// If "list" or "courseTables" is absent, the null dereference throws inside
				// setData's try, and the message becomes the data-format error.
				JSONArray taolun = list.optJSONArray("taolun");
				JSONObject courseTables = list.optJSONObject("courseTables");
				JSONArray Lables = courseTables.optJSONArray("lables");
				if (taolun != null && taolun.length() > 0) {
					for (int i = 0; i < taolun.length(); i++) {
						answerList.add(AnswerList.answerList((JSONObject) taolun
								.opt(i)));
					}
				}
				if (Lables != null && Lables.length() > 0) {
					for (int i = 0; i < Lables.length(); i++) {
						laberList.add(AnswerList.answerList((JSONObject) Lables
								.opt(i)));
					}
				}
				listDate.setData(answerList);
				listDate.setLable(laberList);
				return listDate;
			}
		});
		return message;
	}

	/**
	 * Fetches replies under one entry: the id goes as "sid" and type is fixed at 1, with the usual
	 * paging totals copied into PublicData.
	 */
	@Override
	public Message getTaolunMore(Context context, String taolunid, int page,
			int pagesize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sid", taolunid);
		map.put("type", 1);
		map.put("page", page);
		map.put("pagesize", pagesize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GET_REVIEW_LIST, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {

				PublicData listDate = new PublicData();
				listDate.setCount(data.optInt("count"));
				listDate.setPgIndex(data.optInt("pgIndex"));
				listDate.setPgSize(data.optInt("pgSize"));
				List<ReviewList> answerList = new ArrayList<ReviewList>();
				JSONArray list = data.optJSONArray("list");
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						answerList.add(ReviewList
								.answerList((JSONObject) list.opt(i)));
					}
				}
				listDate.setData(answerList);
				return listDate;
			}
		});
		return message;

	}

	/**
	 * Fetches orders filtered by the isPay flag, always sending version 1; the result is a
	 * possibly empty list of Order.
	 */
	@Override
	public Message getOrders(Context context, int ispay) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("isPay", ispay);
		map.put("version", 1);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GET_ORDERS, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				List<Order> orders = new ArrayList<Order>();
				JSONArray list = data.optJSONArray("list");
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						orders.add(Order
								.getOrder((JSONObject) list.opt(i)));
					}
				}
				return orders;
			}
		});
		return message;
		
	}

	/**
	 * Posts the given result string back to the server and returns its "msg" text.
	 */
	@Override
	public Message appReturnynotify(Context context, String result) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", result);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().APP_RETURNYNOTIFY, map, null);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	/**
	 * The order id is appended directly to the endpoint path, so the parameter map stays empty.
	 */
	@Override
	public Message orderinfo(Context context,String orderId) {
		Map<String, Object> map = new HashMap<String, Object>();
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().ORDER_INFO+orderId, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return Order.getOrder(data.optJSONObject("list"));
			}
		});
		return message;
	}

	/**
	 * Same pattern as orderinfo on the pay endpoint, parsed with the same Order.getOrder.
	 */
	@Override
	public Message getpay(Context context, String orderId) {
		Map<String, Object> map = new HashMap<String, Object>();
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().ORDER_PAY+orderId, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return Order.getOrder(data.optJSONObject("list"));
			}
		});
		return message;
	}

	/**
	 * Requests a payment signature. Usecode and v=1 are always sent, while each optional id is
	 * added only when it is neither null nor empty.
	 */
	@Override
	public Message buildsign(Context context, String ordersid, int Usecode,
			String redbagid, String inte,String couponId,String  inviteIds) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ordersid", ordersid);
		map.put("Usecode", Usecode);
		if (redbagid!=null&&!redbagid.equals("")) {
			map.put("redbagid", redbagid);
		}
		if (inte!=null&&!inte.equals("")) {
			map.put("inte", inte);
		}
		if (couponId!=null&&!couponId.equals("")) {
			map.put("couponId", couponId);
		}
		if (inviteIds!=null&&!inviteIds.equals("")) {
			map.put("inviteIds", inviteIds);
		}
		
		map.put("v", 1);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().BUILD_SIGN, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				// The signature arrives URL-encoded in "msg" and is decoded as UTF-8, e.g.
				// "a%3Db+c" becomes "a=b c". If decoding throws, the undecoded string is returned.
				String msg = data.optString("msg");
				try {
					msg = URLDecoder.decode(msg, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				return msg;
			}
		});
		return message;
	}
	
	/**
	 * Builds the same parameters as buildsign but for the other signing endpoint, and returns the
	 * "list" string without URL-decoding.
	 */
	@Override
	public Message buildWechatSign(Context context, String ordersid,
			int Usecode, String redbagid, String inte, String couponId,
			String inviteIds) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ordersid", ordersid);
		map.put("Usecode", Usecode);
		if (redbagid!=null&&!redbagid.equals("")) {
			map.put("redbagid", redbagid);
		}
		if (inte!=null&&!inte.equals("")) {
			map.put("inte", inte);
		}
		if (couponId!=null&&!couponId.equals("")) {
			map.put("couponId", couponId);
		}
		if (inviteIds!=null&&!inviteIds.equals("")) {
			map.put("inviteIds", inviteIds);
		}
		
		map.put("v", 1);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().BUILDWECHAT_SIGN, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("list");
			}
		});
		return message;
	}

	/**
	 * Posts the single value d and returns the server's "msg" text.
	 */
	@Override
	public Message delall(Context context, String d) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("d", d);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().DEL_ORDER, map, null);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return message;
	}

	/**
	 * Pages through the user's own entries; unlike getQaList only count is copied into PublicData,
	 * not pgIndex or pgSize.
	 */
	@Override
	public Message getPingList(Context context, int page, int pagesize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("pagesize", pagesize);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GET_ALL_MYSELF, map);
		setData(message, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				PublicData listDate = new PublicData();
				listDate.setCount(data.optInt("count"));
				List<AnswerList> answerList = new ArrayList<AnswerList>();
				JSONArray list = data.optJSONArray("list");
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						answerList.add(AnswerList
								.answerList((JSONObject) list.opt(i)));
					}
				}
				listDate.setData(answerList);
				return listDate;
			}
		});
		return message;
	}

	/**
	 * ordersId is omitted entirely when null or empty.
	 */
	@Override
	public Message getVouchers(Context context,final String ordersId) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (ordersId!=null&&!ordersId.equals("")) {
		   map.put("ordersId", ordersId);
		}
		Message msg = new Networking().getHttpGet(context, new NetworkingResource().GET_VOUCHERS, map);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject data) {
				// obj has two possible types. A non-empty "list" yields an ArrayList of Voucher;
				// otherwise it is the "msg" String, so callers must test with instanceof.
				Object o = null;
				JSONArray jsonArray = data.optJSONArray("list");
				if(jsonArray!=null&&jsonArray.length()>0){
					o =new ArrayList<Voucher>();
				    for(int i=0;i<jsonArray.length();i++){
				    	((ArrayList<Voucher>) o).add(Voucher.getVoucher((JSONObject) jsonArray.opt(i)));
				    }
				}else{
					String msgInfo = data.optString("msg");
					o = msgInfo;
				}
				return o;
			}
		});
		return msg;
	}

	/**
	 * Appends the order id to the path and passes the "list" object to PayOrdersModel as JSON
	 * text; a missing "list" throws and becomes the format error in setData.
	 */
	@Override
	public Message getOrderInfo(Context context,String orderId) {
        Map<String,Object> map = new HashMap<String, Object>();
        Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWORDERINFO+orderId, map);
        setData(msg, new OnJson() {
			
			@Override
			public Object setData(JSONObject data) {
				PayOrdersModel payOrders = PayOrdersModel.getPayOrdersModel(data.optJSONObject("list").toString());
				return payOrders;
			}
		});
		return msg;
	}

	/**
	 * Sends the order id and the contact fields by GET under the keys shown, and returns "msg".
	 */
	@Override
	public Message modifyOrder(Context context, String ordersId,
			String trueName, String tel, String addrss) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("ordersId", ordersId);
		map.put("trueName", trueName);
		map.put("tel", tel);
		map.put("addrss", addrss);
		Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWMODIFYORDER, map);
		setData(msg, new OnJson() {
			
			@Override
			public Object setData(JSONObject data) {
				String msgInfo = data.optString("msg");
				return msgInfo;
			}
		});
		return msg;
	}

	/**
	 * Applies couponId to ordersId and returns the server's "msg" text.
	 */
	@Override
	public Message useCoupon(Context context, String ordersId, String couponId) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("ordersId", ordersId);
		map.put("couponId", couponId);
		Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWUSECOUPON, map);
		setData(msg, new OnJson() {
			
			@Override
			public Object setData(JSONObject data) {
				String msgInfo = data.optString("msg");
				return msgInfo;
			}
		});
		return msg;
	}
	
	/**
	 * Sends the entered code and returns the "msg" text.
	 */
	@Override
	public Message bindInvite(Context context, String code) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("code", code);
		Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWBINDINVITE, map);
		setData(msg, new OnJson() {
			
			@Override
			public Object setData(JSONObject data) {
				return data.optString("msg");
			}
		});
		return msg;
	}

	/**
	 * As with getOrderInfo, the order id is part of the path and "list" is reparsed from its
	 * string form by OpenedOrder.
	 */
	@Override
	public Message openOrder(Context context, final String orderId) {
		 Map<String,Object> map = new HashMap<String, Object>();
	     Message msg = new Networking().getHttpGet(context, new NetworkingResource().NEWOPENORDER+orderId, map);
	     setData(msg, new OnJson() {
			
			@Override
			public Object setData(JSONObject data) {
				JSONObject jsonObj = data.optJSONObject("list");
				return OpenedOrder.getOpenedOrder(jsonObj.toString());
			}
		});
		return msg;
	}

	/**
	 * Sends no parameters and returns the "list" field as a string.
	 */
	@Override
	public Message handleCoupon(Context context) {
		Map<String,Object> map = new HashMap<String, Object>();
		Message msg = new Networking().getHttpGet(context, new NetworkingResource().HANDLECOUPON, map);
		setData(msg, new OnJson() {
			
			@Override
			public Object setData(JSONObject data) {
				String msgInfo = data.optString("list");
				return msgInfo;
			}
		});
		return msg;
	}

}
