/*
 * Wraps the app's account-related server calls: login by password, phone code or third-party
 * token, registration, verification codes, profile edits, account bindings, sign-in statistics,
 * coupons, uploads and a captcha image. Most methods build a parameter map, make one blocking call
 * through Networking, and pass the returned Message to the inherited setData with a callback that
 * turns the response JSON into a result object. The login-type callbacks also write the user into
 * the ClientController singleton, and then request the shopping cart through ClientReview;
 * loginTwo also saves its login details in Allocation. WeChat sign-in chains three calls:
 * loginWEIXIN_access_token, then loginWEIXIN_UnionID, then loginTwo. synCookies copies the
 * persistent cookie store into the WebView CookieManager for one URL.
 */
package com.example.examda.networking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.examda.application.CrashApplication;
import com.example.examda.db.GetMarksDB;
import com.example.examda.entitys.InvitationCode;
import com.example.examda.entitys.OwnCoupon;
import com.example.examda.entitys.SystemVersion;
import com.example.examda.entitys.TikuAdvertisement;
import com.example.examda.entitys.User;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.bravoza.library.methods.networking.NetworkingService;
import com.bravoza.library.methods.networking.PersistentCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这里是关于我自己的接口
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ClientOwn extends ClientService implements ClienOwnInterface {

	// Signs in with a token from a third-party provider. On success the callback stores the user,
	// saves openId, token, provider, unionid, province and city in Allocation, and then fetches
	// the cart. After setData, two server codes in arg2 get extra handling: 10007 clears the
	// stored user, and 10200 replaces obj with a query-string fragment that carries the provider
	// name, the token and an id.
	@Override
	public Message loginTwo(final Context context, final String openId,
			final String accessToken, final String from, final String unionid,
			final String province, final String city) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("openId", openId);

		// Both null and the four-letter text "null" are sent as an empty unionid, so the unionid
		// parameter is always present in the request.
		if (unionid != null && !unionid.equals("null")) {
			map.put("unionid", unionid);
		} else {
			map.put("unionid", "");
		}

		map.put("accessToken", accessToken);
		map.put("province", province);
		map.put("city", city);
		map.put("from", from);
		// This request sends v as 1. Other calls in this class send 0 or 1 for the same key.
		map.put("v", 1);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().OAUTH_LOGIN_URL, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				// The user is built from the response's list object and handed to ClientController
				// before Allocation is updated.
				User user = User.getUser(jo.optJSONObject("list"));
				ClientController.getController().setUser(context, user);
				Allocation allocation = Allocation.getAllocation(context);
				// Both setLoginUser overloads are called; the second one also takes the access
				// token.
				allocation.setLoginUser(openId);
				allocation.setLoginUser(openId, accessToken);
				allocation.setLoginUserType(from);
				// Unlike the request map above, unionid + "" turns a null unionid into the text
				// "null" here.
				allocation.setLoginUser_unionid(unionid + "");
				allocation.setLoginUser_province(province);
				allocation.setLoginUser_city(city);

				// 自动获取购物车中课程
				new ClientReview().getShop(
						context,
						ClientController.getController().getShoppingCartIds(),
						ClientController.getController()
								.getShoppingCartBookIds());

				return user;
			}
		});

		// This check runs after setData and does not depend on whether the callback ran. It passes
		// the application context and false to setUser.
		if (message.arg2 == 10007) {
			// 登录过期
			ClientController.getController().setUser(
					CrashApplication.getInstance().getApplicationContext(),
					null, false);
		}

		// 未绑定用户
		if (message.arg2 == 10200) {

			// The provider name sent back does not always match from: "sina" becomes "sinawb", and
			// any value other than wechat or sina becomes "qq". For wechat the OpenId slot carries
			// the unionid instead of openId. Avatar and NickName are always empty. Example: from
			// "sina", token "t1" and openId "o1" give
			// &from=sinawb&accessToken=t1&avatar=&OpenId=o1&NickName=.
			if (from.equals("wechat")) {
				message.obj = String
						.format("&from=%s&accessToken=%s&avatar=%s&OpenId=%s&NickName=%s",
								"wechat", accessToken, "", unionid, "");
			} else if (from.equals("sina")) {
				message.obj = String
						.format("&from=%s&accessToken=%s&avatar=%s&OpenId=%s&NickName=%s",
								"sinawb", accessToken, "", openId, "");
			} else {
				message.obj = String
						.format("&from=%s&accessToken=%s&avatar=%s&OpenId=%s&NickName=%s",
								"qq", accessToken, "", openId, "");
			}

		}

		return message;
	}

	/**
	 * 微信登录，根据code获取access_token，AppID，AppSecret
	 */
	@Override
	public Message loginWEIXIN_access_token(Context context, String code,
			boolean login) {
		// Exchanges the WeChat code for a token. The outcome is read from message.what. For
		// 151585171, obj gets a text built from arg1 and the current time. For 151585172, the body
		// is parsed here rather than through setData. A non-empty errmsg in the body rewrites the
		// message into the 151585171 form. Otherwise the access token and openid go on to
		// loginWEIXIN_UnionID, and the Message it returns replaces this one.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);// 微信Code码
		map.put("appid", "YOUR_WECHAT_APP_ID");
		map.put("secret", "YOUR_WECHAT_APP_SECRET");
		map.put("grant_type", "authorization_code");
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().LOGIN_WX_ACCESS_TOKEN, map);
		// Example: arg1 500 gives 通讯错误(500), a newline, then the local time in yyyy-MM-dd HH:mm:ss
		// form.
		if (message.what == 151585171) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new Date());
			message.obj = "通讯错误(" + message.arg1 + ")" + "\n" + date;
		} else if (message.what == 151585172) {
			try {
				JSONObject jo = new JSONObject((String) message.obj);

				String errmsg = jo.optString("errmsg");
				// Both the empty string, which optString returns for a missing key, and the text
				// "null" count as no error.
				if (errmsg != null && !errmsg.equals("")
						&& !errmsg.equals("null")) {
					// Reuses the value checked by the branch above for both what and arg1. The
					// WeChat errcode goes into arg2 and the errmsg into obj.
					message.what = 151585171;
					message.arg1 = 151585171;
					message.arg2 = jo.optInt("errcode");
					message.obj = jo.optString("errmsg");
				} else {
					// The whole chain's result is whatever loginWEIXIN_UnionID returns. When login
					// is true, that is the Message produced by loginTwo.
					message = loginWEIXIN_UnionID(context,
							jo.optString("access_token"),
							jo.optString("openid"), login);
				}

			} catch (Exception e) {
				// Any exception while parsing ends here with what and arg1 set to 151585169. This
				// includes a non-String obj failing the cast.
				message.what = 151585169;
				message.arg1 = 151585169;
				message.obj = "数据格式不对";
			}
		}
		return message;
	}

	/**
	 * 
	 * 微信登录，根据access_token，openid获得unionid，城市，省，等
	 */
	@Override
	public Message loginWEIXIN_UnionID(Context context, String access_token,
			String openid, boolean login) {
		// Second WeChat step: asks for the profile with the token and openid. It applies the same
		// what handling and errmsg check as loginWEIXIN_access_token.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_token);
		map.put("openid", openid);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().LOGIN_WX_UNION_ID, map);
		if (message.what == 151585171) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new Date());
			message.obj = "通讯错误(" + message.arg1 + ")" + "\n" + date;
		} else if (message.what == 151585172) {
			try {
				JSONObject jo = new JSONObject((String) message.obj);
				String errmsg = jo.optString("errmsg");
				if (errmsg != null && !errmsg.equals("")
						&& !errmsg.equals("null")) {
					message.what = 151585171;
					message.arg1 = 151585171;
					message.arg2 = jo.optInt("errcode");
					message.obj = jo.optString("errmsg");
				} else {
					// With login true, the chain ends in loginTwo, using the wechat provider and
					// the profile's unionid, province and city. With login false no sign-in
					// happens: obj becomes a map of access_token, openid and unionid, and what
					// keeps its value from the request.
					if (login) {
						message = loginTwo(context, openid, access_token,
								"wechat", jo.optString("unionid"),
								jo.optString("province"), jo.optString("city"));
					} else {
						Map<String, String> mapData = new HashMap<String, String>();
						mapData.put("access_token", access_token);
						mapData.put("openid", openid);
						mapData.put("unionid", jo.optString("unionid"));
						message.obj = mapData;
					}
				}

			} catch (Exception e) {
				message.what = 151585169;
				message.arg1 = 151585169;
				message.obj = "数据格式不对";
			}
		}
		return message;
	}

	@Override
	public Message login(final Context context, String username, String pwd) {
		// Password login through a POST. On success the callback stores the user, calls
		// selectGetMarks on the GetMarksDB handler, then requests the cart. An arg2 of 10007
		// afterwards clears the stored user.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", username);
		map.put("pwd", pwd);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().LOGIN_URL, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				User user = User.getUser(jo.optJSONObject("list"));
				ClientController.getController().setUser(context, user);

				// Runs after setUser, so the database handler is reached only once the new user is
				// in ClientController.
				GetMarksDB.getDatabaseHandler(context).selectGetMarks();
				// 自动获取购物车中课程
				new ClientReview().getShop(
						context,
						ClientController.getController().getShoppingCartIds(),
						ClientController.getController()
								.getShoppingCartBookIds());
				return user;
			}
		});

		if (message.arg2 == 10007) {
			// 登录过期
			ClientController.getController().setUser(
					CrashApplication.getInstance().getApplicationContext(),
					null, false);
		}

		return message;
	}

	@Override
	public Message autoSession(final Context context) {
		// Reports app type 10 and the stored version code with the current user id. The returned
		// SystemVersion is stored in ClientController.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appType", 10);
		map.put("appCode", Allocation.getAllocation(context).getVersionCode());
		// noUser is checked first, so getUser is called only when a user exists; otherwise the id
		// is sent as "0".
		map.put(
				"userId",
				ClientController.getController().noUser(context) ? "0"
						: ClientController.getController().getUser(context)
								.getUserId());

		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().AUTOSESSION_URL, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				SystemVersion sv = SystemVersion.getSystemVersion(jo
						.optJSONObject("list"));
				ClientController.getController().setVersion(context, sv);
				return sv;
			}
		});
		return message;
	}

	@Override
	public Message register(final Context context, String username, String pwd,
			String code) {
		// Registers with username, password and code. The returned user is stored at once, without
		// the marks or cart steps that the login methods run.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", username);
		map.put("pwd", pwd);
		map.put("code", code);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().REGISTER_URL, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				User user = User.getUser(jo.optJSONObject("list"));
				ClientController.getController().setUser(context, user);
				return user;
			}
		});
		return message;
	}

	@Override
	public Message checkName(Context context, String username) {
		// Sends only the username. The result is the msg text of the response.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", username);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().CHECKNAME_URL, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message sendPhone(Context context, String phone, int sendType) {
		// sendType is passed through unchanged in a POST. The result is the response's msg text.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("sendType", sendType);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().SEND_PHONE_URL, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message verifyAccount(Context context, String account, String code) {
		// GET with account and code. Like most calls below, the callback returns only the msg
		// text.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("account", account);
		map.put("code", code);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VERIFY_ACCOUNT_URL, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message sendMobile(Context context, String phone) {
		// Uses SEND_MOBILE_URL with the key phone. setSendMobile and newSendMobile instead use
		// SEND_MOBILE with the key mobile.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().SEND_MOBILE_URL, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message verifyMobile(Context context, String code) {
		// Uses VERIFY_MOBILE_URL. newVerifyMobile uses VERIFY_MOBILE.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VERIFY_MOBILE_URL, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message reSet(Context context, String password) {
		// The map holds only the new password; no account field is sent.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", password);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().RESET_URL, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message setSendMobile(Context context, String mobile) {
		// Uses the SEND_MOBILE endpoint with only the mobile key. newSendMobile adds v and code to
		// the same endpoint.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().SEND_MOBILE, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message setNickName(Context context, String nickname) {
		// Posts one profile field. The User held by ClientController is not changed here, and
		// neither are the other profile setters below.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("nickname", nickname);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().SET_NICKNAME, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message setGende(Context context, String gender) {
		// The gender value is sent as given, with no checking here.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gender", gender);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().SET_GENDER, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message setLocation(Context context, String province) {
		// Only province is sent; there is no city field.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("province", province);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().SET_LOCATION, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message signIn(Context context) {
		// Sends an empty parameter map. The callback returns a map with allIntegral and
		// tomorrowScore read from list, and optInt gives 0 for a missing key.
		Map<String, Object> map = new HashMap<String, Object>();
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().SIGN_IN, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				Map<String, Integer> map = new HashMap<String, Integer>();
				JSONObject list = jo.optJSONObject("list");
				map.put("allIntegral", list.optInt("allIntegral"));
				map.put("tomorrowScore", list.optInt("tomorrowScore"));
				return map;
			}
		});
		return message;
	}

	/**
	 * 填写图片及相关数据
	 */
	@Override
	public Message savepice(Context context, String avatarpic) {
		// Sends avatarpic through getPostFrom instead of getHttpPost. The result is the msg text.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("avatarpic", avatarpic);
		Message message = new Networking().getPostFrom(context,
				new NetworkingResource().SAVEPIC, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	// Loads the image at CAPTCHA_URL on a new thread and shows it in image. The progress bar is
	// shown and the placeholder set first, on the calling thread, which touches views and so runs
	// where they may be changed. The Handler is built with no Looper argument, so it binds to the
	// caller's Looper and updates the views there.
	public void showImageView(final Context context, final ImageView image,
			final ProgressBar pr, final Integer imageRes) {
		{
			if (pr != null) {
				pr.setVisibility(View.VISIBLE);
			}
			if (imageRes != null) {
				image.setImageResource(imageRes);
			}
		}
		// setCookie adds stored cookies to the request before it runs, and getCookie reads them
		// from the response afterwards. Both are skipped when getOnCookie returns null.
		NetworkingService.OnCookie cookie = new Networking().getOnCookie();
		final NetworkingService.OnCookie cook = cookie;
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (pr != null) {
					pr.setVisibility(View.GONE);
				}
				// 151585169 restores the placeholder, or clears the image when there is none.
				// 151585172 shows msg.obj, which is null after a non-200 status and so also clears
				// the image. Any other value leaves the image unchanged.
				switch (msg.what) {
				case 151585169:
					if (imageRes != null) {
						image.setImageResource(imageRes);
					} else {
						image.setImageBitmap(null);
					}
					break;
				case 151585172:
					{
						image.setImageBitmap((Bitmap) msg.obj);
					}
					break;
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				final Message message = new Message();
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					// what is set before the request and changed only in the catch blocks. A
					// non-200 status therefore still reports this value, with obj left null.
					message.what = 151585172;
					HttpGet httpGet = new HttpGet(
							new NetworkingResource().CAPTCHA_URL);
					if (cook != null) {
						cook.setCookie(context, httpGet, client);
					}
					HttpResponse response = client.execute(httpGet);
					HttpEntity entity = null;
					if (response.getStatusLine().getStatusCode() == 200) {
						entity = response.getEntity();

						InputStream is = entity.getContent();
						// The body is read in 1024-byte chunks into memory and decoded in one
						// step. decodeByteArray returns null for bytes it cannot decode.
						byte[] bytecr = new byte[1024];
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						int len;
						while ((len = is.read(bytecr)) != -1) {
							baos.write(bytecr, 0, len);
						}
						byte[] bytearray = baos.toByteArray();
						Bitmap _bitmap = BitmapFactory.decodeByteArray(
								bytearray, 0, bytearray.length);
						message.obj = _bitmap;
						if (cook != null) {
							cook.getCookie(context, response, client);
						}
					}
				} catch (UnsupportedEncodingException e) {
					message.what = 151585169;
				} catch (ClientProtocolException e) {
					message.what = 151585169;
				} catch (IOException e) {
					message.what = 151585169;
				} finally {
					// Runs in finally, so the client's connections are shut down whether the
					// request completed or threw.
					client.getConnectionManager().shutdown();
				}
				// Posted from the worker thread; handleMessage then runs on the Looper the handler
				// was created on.
				handler.sendMessage(message);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	@Override
	public Message sendEmailIdentify(Context context, String email) {
		// Email code request that sends v 0 and an empty code. newSendEmailIdentify hits the same
		// endpoint with v 1 and a caller-given code.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("email", email);
		map.put("v", 0);
		map.put("emailType", "default");
		map.put("code", "");
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().SENDEMAILIDENTIFY, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message bindEmail(Context context, String password, String email,
			String code) {
		// POST with password, email, code and v fixed at 0.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", password);
		map.put("email", email);
		map.put("code", code);
		map.put("v", 0);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().BINDEMAIL, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message bindThirdParties(Context context, String openId,
			String accessToken, String openType, String expiresTime) {
		// Links a provider account through a GET. expiresTime is passed through as a string.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("openId", openId);
		map.put("openType", openType);
		map.put("expiresTime", expiresTime);
		map.put("accessToken", accessToken);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().BINDTHIRDPARTIES, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message relieveBindThird(Context context, String openType) {
		// Only openType is sent, so one call removes the binding for that provider type.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("openType", openType);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().RELIEVEBINDTHIRD, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message modifyPassword(Context context, String oldpwd, String newpwd) {
		// The map keys are oldPwd and newPwd, whose case differs from the parameter names.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("oldPwd", oldpwd);
		map.put("newPwd", newpwd);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().MODIFYPASSWORD, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message bindTelephone(Context context, String password, String mobile, String code) {
		// POST with password, mobile and code. The result is the msg text.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", password);
		map.put("mobile", mobile);
		map.put("code", code);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().BINDTELEPHONE, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message completeUserInfo(Context context, String userName, String pwd) {
		// Unlike login, the map goes in the fourth argument of getHttpPost with null as the third.
		// varifyPassword and bindUserName follow the same pattern.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", userName);
		map.put("pwd", pwd);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().COMPLETEUSERINFO, null, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message varifyPassword(Context context, String password) {
		// Same argument layout as completeUserInfo: null third argument, map fourth.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", password);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().VARIFYPASSWORD, null, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message bindUserName(Context context, String userName,
			String password, String openId, String accessToken,
			String openType, String expiersTime) {
		// The parameter expiersTime is sent under the key expiresTime, matching bindThirdParties.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", userName);
		map.put("password", password);
		map.put("openId", openId);
		map.put("accessToken", accessToken);
		map.put("openType", openType);
		map.put("expiresTime", expiersTime);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().BINDUSERNAME, null, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	/**
	 * 月签到情况统计
	 */
	public Message getMonthSign(Context context, String year, String month) {
		// Asks for one month's sign-in record. The callback copies signInDate and scoreArr into
		// integer lists, which stay empty when the arrays are missing. It returns a map with
		// signList, serieslogNum, logCount, scorelist and logDate. Example: signInDate [1,3,4]
		// gives signList [1, 3, 4].
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("year", year);
		map.put("month", month);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().MONTHSIGNLIST, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				List<Integer> signList = new ArrayList<Integer>();
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject obj = jo.optJSONObject("list");
				JSONArray list = obj.optJSONArray("signInDate");
				int serieslogNum = obj.optInt("serieslogNum");
				int logCount = obj.optInt("logCount");
				String logDate = obj.optString("logDate");

				JSONArray scoreArr = obj.optJSONArray("scoreArr");
				List<Integer> scorelist = new ArrayList<Integer>();
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						signList.add(list.optInt(i));
					}
				}
				if (scoreArr != null) {
					for (int i = 0; i < scoreArr.length(); i++) {
						scorelist.add(scoreArr.optInt(i));
					}
				}
				map.put("signList", signList);
				map.put("serieslogNum", serieslogNum);
				map.put("logCount", logCount);
				map.put("scorelist", scorelist);
				map.put("logDate", logDate);
				return map;
			}
		});
		return message;
	}

	@Override
	public Message getAdvertisement(Context context, String classIdArr,
			int locationType) {
		// classIdArr is sent as one string together with the integer locationType. The list object
		// becomes a TikuAdvertisement.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classIdArr", classIdArr);
		map.put("locationType", locationType);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().TIKUADVERTISEMENT, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				JSONObject obj = jo.optJSONObject("list");
				TikuAdvertisement tl = TikuAdvertisement
						.getTikuAdvertisement(obj);
				return tl;
			}
		});
		return message;
	}

	@Override
	/**
	 * 获取推荐码
	 */
	public Message getInvitationCode(Context context) {
		// Sends no parameters; the list object becomes an InvitationCode.
		Map<String, Object> map = new HashMap<String, Object>();
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().INVITATIONCODE, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return InvitationCode.getInvitationCode(jo.optJSONObject("list"));
			}
		});
		return message;
	}

	@Override
	public Message setBindCode(Context context, String code) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends a single code value. The result is the msg text.
		map.put("code", code);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().BINDCODE, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	/**
	 * 
	 * 带图
	 * 
	 * @param context
	 * @param file
	 * @return
	 */
	@Override
	public Message upload(Context context, File[] file) {
		// Each file goes under the key imgFile plus its index, all with the same MIME type string;
		// a null array uploads no files. The callback joins the list entries with commas and drops
		// the last comma. For example, ["a","b"] gives "a,b", while an empty or missing list gives
		// "".
		Map<String, File> fileMap = new HashMap<String, File>();
		Map<String, String> mimeType = new HashMap<String, String>();
		if (file != null) {
			for (int i = 0; i < file.length; i++) {
				fileMap.put("imgFile" + i, file[i]);
				mimeType.put("imgFile" + i, "text/plain");
			}
		}
		Message message = new Networking().getPostFrom(context,
				new NetworkingResource().UPLOAD, null, fileMap, mimeType);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				JSONArray list = jo.optJSONArray("list");
				StringBuilder sb = new StringBuilder();
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						sb.append(list.optString(i) + ",");
					}
				}
				String url = "";
				if (sb.length() > 0) {
					url = sb.toString().substring(0, sb.length() - 1);
				}
				return url;
			}
		});
		return message;
	}

	@Override
	public Message getUserCoupon(Context context) {
		// synCookies copies stored cookies into the WebView CookieManager for the coupon URL
		// before the request, which itself sends a null map.
		synCookies(context, new NetworkingResource().GET_USER_COUPON);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GET_USER_COUPON, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				JSONArray array = jo.optJSONArray("list");
				List<OwnCoupon> list = new ArrayList<OwnCoupon>();
				// Each list entry is cast to JSONObject before OwnCoupon parses it. An empty or
				// missing list gives an empty List.
				if (null != array && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						list.add(OwnCoupon.getOwnCoupon((JSONObject) array
								.opt(i)));
					}
				}

				return list;
			}
		});
		return message;
	}

	/**
	 * 登陆发送验证码
	 * 
	 * @param context
	 * @param mobile
	 * @param code
	 * @return
	 */
	@Override
	public Message getSendMobile(Context context, String mobile, String code) {
		// type is always 1 here, next to the mobile and code the caller gives.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		map.put("mobile", mobile);
		map.put("type", 1);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().NEW_SEND_MOBILE, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	/**
	 * 新的电话登陆
	 * 
	 * @param context
	 * @param mobile
	 * @param code
	 * @return
	 */
	@Override
	public Message newTelLogin(final Context context, String mobile, String code) {
		// Same success steps as login: store the user, select marks, fetch the cart. This login
		// uses mobile and code and has no 10007 check afterwards.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		map.put("mobile", mobile);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().Tel_LOGIN_URL, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				User user = User.getUser(jo.optJSONObject("list"));
				ClientController.getController().setUser(context, user);
				GetMarksDB.getDatabaseHandler(context).selectGetMarks();
				// 自动获取购物车中课程
				new ClientReview().getShop(
						context,
						ClientController.getController().getShoppingCartIds(),
						ClientController.getController()
								.getShoppingCartBookIds());
				return user;
			}
		});

		return message;
	}

	/**
	 * 绑定
	 * 
	 * @param context
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @return
	 */
	@Override
	public Message newBindUser(final Context context, final String username,
			String password) {
		// Posts username and password. On success it runs the same user, marks and cart steps as
		// login.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", username);
		map.put("password", password);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().OAUTH_LOGIN_BIND_URL, map, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				User user = User.getUser(jo.optJSONObject("list"));
				ClientController.getController().setUser(context, user);
				GetMarksDB.getDatabaseHandler(context).selectGetMarks();
				// 自动获取购物车中课程
				new ClientReview().getShop(
						context,
						ClientController.getController().getShoppingCartIds(),
						ClientController.getController()
								.getShoppingCartBookIds());
				return user;
			}
		});

		return message;

	}

	/**
	 * 注册新账号
	 */
	@Override
	public Message register(final Context context) {
		// Sends no parameters. On success it stores the returned user and runs the marks and cart
		// steps like the login methods.
		Map<String, Object> map = new HashMap<String, Object>();
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().TEL_REGISTER_URL, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				User user = User.getUser(jo.optJSONObject("list"));
				ClientController.getController().setUser(context, user);
				GetMarksDB.getDatabaseHandler(context).selectGetMarks();
				// 自动获取购物车中课程
				new ClientReview().getShop(
						context,
						ClientController.getController().getShoppingCartIds(),
						ClientController.getController()
								.getShoppingCartBookIds());
				return user;
			}
		});
		return message;
	}

	/**
	 * 安全等级
	 * 
	 * @param context
	 * @return
	 */
	@Override
	public Message securityLevel(final Context context) {
		// Stores level and accountType in Allocation and returns the raw list object rather than a
		// typed entity.
		Map<String, Object> map = new HashMap<String, Object>();
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().ACCOUNT_SECURITY_LEVEL, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject obj) {
				JSONObject msg = obj.optJSONObject("list");
				int level = msg.optInt("level");
				int accountType = msg.optInt("accountType");
				Allocation.getAllocation(context).setAccountType(accountType);
				Allocation.getAllocation(context).setAccountSecurityLevel(level);
				return msg;
			}
		});
		return message;
	}

	/**
	 * 新的发送手机验证码
	 * 
	 * @param context
	 * @param phone
	 * @return
	 */
	@Override
	public Message newSendMobile(Context context, String phone, String code) {
		// Sends v 1, code and mobile to SEND_MOBILE.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("v", 1);
		dataMap.put("code", code);
		dataMap.put("mobile", phone);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().SEND_MOBILE, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject obj) {
				return obj.optString("msg");
			}
		});
		return message;
	}

	/**
	 * 新的验证手机验证码
	 * 
	 * @param context
	 * @param code
	 * @return
	 */
	@Override
	public Message newVerifyMobile(Context context, String code) {
		// Uses VERIFY_MOBILE, where verifyMobile uses VERIFY_MOBILE_URL.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VERIFY_MOBILE, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	/**
	 * 新的绑定手机
	 * 
	 * @param context
	 * @param code
	 * @return
	 */
	@Override
	public Message newBindMobile(Context context, String code) {
		// v is 1 and password is always sent as an empty string, so only the code comes from the
		// caller.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		map.put("v", 1);
		map.put("password", "");
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().BIND_MOBILE, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	/**
	 * 新的绑定邮箱
	 * 
	 * @param context
	 * @param email
	 *            邮箱
	 */
	@Override
	public Message newSendEmailIdentify(Context context, String email,
			String code) {
		// Sends v 1, emailType "default", the email and the caller's code.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		map.put("v", 1);
		map.put("emailType", "default");
		map.put("email", email);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().SENDEMAILIDENTIFY, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	@Override
	public Message newVerifyEmail(Context context, String code) {
		// Sends only the code to VERIFY_EMAIL. The result is the msg text.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().VERIFY_EMAIL, map);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject jo) {
				return jo.optString("msg");
			}
		});
		return message;
	}

	/**
	 * 设置密码
	 * 
	 * @param context
	 * @param pwd
	 * @return
	 */
	@Override
	public Message setUserPwd(Context context, String userName, String pwd) {
		// synCookies runs before the POST, so the WebView cookie store for SET_USERPWD holds the
		// persistent store's cookies first.
		synCookies(context, new NetworkingResource().SET_USERPWD);
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("userName", userName);
		dataMap.put("password", pwd);
		Message message = new Networking().getHttpPost(context,
				new NetworkingResource().SET_USERPWD, dataMap, null);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject obj) {
				return obj.optString("msg");
			}
		});
		return message;
	}

	/**
	 * 之前已验证成功，返回用户数据,返回用户基本资料
	 * 
	 * @param context
	 * @return
	 */
	@Override
	public Message getUserInfo(final Context context) {
		// Refreshes the stored user from the server. Allocation, marks and cart are left as they
		// are.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		Message message = new Networking().getHttpGet(context,
				new NetworkingResource().GET_USERINFO, dataMap);
		setData(message, new OnJson() {
			@Override
			public Object setData(JSONObject obj) {
				User user = User.getUser(obj.optJSONObject("list"));
				ClientController.getController().setUser(context, user);
				return user;
			}
		});
		return message;
	}

	// Copies every cookie from the app's PersistentCookieStore into the WebView CookieManager
	// under url. Each cookie becomes one string of the form name=value;domain=d;path=p;. For
	// example, a cookie sid with value 42 and path / becomes sid=42;domain=d;path=/;. A null
	// domain or path is appended as the text null.
	public void synCookies(Context context, String url) {

		// createInstance has to run before the CookieSyncManager.getInstance call at the end.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		PersistentCookieStore myCookieStore = CrashApplication.getInstance()
				.getPersistentCookieStore();
		List<Cookie> cookies = myCookieStore.getCookies();
		// An empty store sets nothing, but sync still runs afterwards.
		for (Cookie cookie : cookies) {
			StringBuffer sb = new StringBuffer();
			sb.append(cookie.getName() + "=" + cookie.getValue() + ";");
			String domain = cookie.getDomain();
			sb.append("domain=" + domain + ";");
			String path = cookie.getPath();
			sb.append("path=" + path + ";");
			cookieManager.setCookie(url, sb.toString());
		}
		CookieSyncManager.getInstance().sync();
	}

}
