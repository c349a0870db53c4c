/*
 * Handles push broadcasts only while isEXT_IF is set. For action 10001 it parses the payload bytes
 * as JSON into a PushData and posts it to a handler with a 5 s delay. Any message still pending is
 * dropped first, so within that window only the latest payload is shown. The handler asks
 * getIntent for a tap target. If there is one, it replaces all of this app's notifications with a
 * single new one. Type 3 pushes act at once: they open a lesson lookup, or the login screen when
 * no user is stored. They never produce a notification. The lesson lookup resolves the internal
 * ids and opens the lesson detail screen.
 */
package com.example.examda.broadcastAndService.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.examda.R;
import com.example.examda.activity.E01_AccessActivity;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.PushData;
import com.example.examda.module.consult.activity.C18_Special;
import com.example.examda.module.consult.activity.C20_NewsDetails;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.module.newQuesBank.activity.NQ08_ExamPaperDetailActivity;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newlesson.activity.NL01_LessonDetailActivity;
import com.example.examda.module.newlesson.networking.LessonClientService;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.activity.R24_MyOrderdetailActivity;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.methods.networking.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Assigned in onReceive before any message is posted, and read later by
	 * showNotificationManager on the handler's thread.
	 */
	private NotificationManager mNotificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Allocation.getAllocation(context).isEXT_IF()) {
			this.context = context;
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Bundle bundle = intent.getExtras();
			// getInt returns 0 when "action" is missing, which falls to the default branch and
			// does nothing.
			switch (bundle.getInt("action")) {
			case 10001:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					try {
						PushData pushData = new PushData();
						// The String constructor decodes the bytes with the platform default
						// charset.
						String date = new String(payload);
						JSONObject jsonData = new JSONObject(date);
						// optInt yields 0 when "type" is absent; getIntent sends type 0 to its
						// default branch, which opens E01_AccessActivity.
						pushData.setType(jsonData.optInt("type"));
						pushData.setContent(jsonData.optString("content"));
						pushData.setId(jsonData.optString("typeId"));
						pushData.setUrl(jsonData.optString("url"));
						// The nested "data" object is optional, and without it specialFlag,
						// linkUrl and zuheTf are never set.
						JSONObject jsaodate = jsonData.optJSONObject("data");
						if (null != jsaodate) {
							pushData.setSpecialFlag(jsaodate.optInt("specialFlag"));
							pushData.setLinkUrl(jsaodate.optString("link"));
							pushData.setZuheTf(jsaodate.optInt("zuheTf"));
						}
						Message message = new Message();
						message.what = 0;
						message.obj = pushData;
						// Example: payloads arriving at t=0 s and t=2 s lead to one notification,
						// for the second payload, at t=7 s.
						eventProcessingHandler.removeMessages(0);
						eventProcessingHandler.sendMessageDelayed(message, 5000);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Holds the context of the most recent onReceive, which the delayed handler uses about 5 s
	 * later.
	 */
	private Context context;
	private LoadingDialog loadingDialog;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this receiver, and
	 * handleMessage runs there.
	 */
	private Handler eventProcessingHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			showNotificationManager(context, (PushData) msg.obj);
		};
	};

	@SuppressWarnings("deprecation")
	private void showNotificationManager(Context content, PushData data) {
		// Clears every notification of this app, and together with the fixed id 0 below this means
		// only one push notification is ever visible.
		mNotificationManager.cancelAll();
		// 创建一个Notification
		@SuppressWarnings("deprecation")
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;// 显示的图标
		// getIntent returns null only for type 3, which has already acted by itself.
		Intent target = getIntent(content, data);
		if (target == null) {
			// 已直接处理，不显示通知
			return;
		}
		// FLAG_CANCEL_CURRENT cancels the earlier PendingIntent with request code 0, so a new tap
		// target cannot reuse the old one's extras.
		PendingIntent intent = PendingIntent.getActivity(content, 0, target, PendingIntent.FLAG_CANCEL_CURRENT);
		// 可选属性
		notification.tickerText = data.getContent();

		notification.setLatestEventInfo(content, content.getString(R.string.app_name), data.getContent(), intent);

		// The pattern is: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
		long[] vibrates = { 0, 100, 200, 300 }; // 振动
		notification.vibrate = vibrates;

		notification.ledOnMS = 10000; // 闪光时间，毫秒
		notification.ledOffMS = 10000; // 闪光时间，毫秒

		// 通知音乐
		Uri ringUri = RingtoneManager.getActualDefaultRingtoneUri(content, RingtoneManager.TYPE_NOTIFICATION);
		notification.sound = ringUri;

		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
		mNotificationManager.notify(0, notification);

	}

	/**
	 * 设置被打开后跳转的类
	 */
	private Intent getIntent(Context content, PushData data) {
		// Stays null only in the type 3 branch, which tells the caller not to post a notification.
		Intent intent = null;
		switch (data.getType()) {
		case 1:// 资讯详情
			intent = new Intent(content, IF02_NewsDetailActivity.class);
			// The same id is passed under both "id" and "pushDataid".
			intent.putExtra("id", data.getId());// 主键
			intent.putExtra("pushDataid", data.getId());
			break;
		case 2:
			intent = new Intent(content, NQ08_ExamPaperDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("completeTF", -1);
			bundle.putInt("examFlag", ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE);
			bundle.putString("paperId", data.getId());
			intent.putExtras(bundle);
			break;
		case 3:// 收到该推送不出现提示框直接跳转到课程
			// The activity is started directly from the receiver's context, so NEW_TASK is added
			// because that context is not an activity.
			if (!ClientController.getController().noUser(content)) {
				getPushClassOther(content, data.getId());// 查询内部id
			} else {
				Intent loginIntent = new Intent(content, NO01_UserLoginActivity.class);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				content.startActivity(loginIntent);
			}
			break;
		case 4:
			intent = new Intent(content, O04_PublicWebActivity.class);
			intent.putExtra("title", data.getContent());
			intent.putExtra("url", data.getUrl());
			intent.putExtra("type", 3);
			break;
		case 5:// 订单详情
			intent = new Intent(content, R24_MyOrderdetailActivity.class);
			intent.putExtra("msg", data.getId());
			break;
		case 6:// 首页
			intent = new Intent(content, E01_AccessActivity.class);
			break;

		case 8:// 专题
			// Example: specialFlag 1 opens C18_Special, 2 opens the link URL in
			// O04_PublicWebActivity, and 0 or any other value such as 5 opens C20_NewsDetails.
			if (data.getSpecialFlag() == 1) {
				intent = new Intent(content, C18_Special.class);
				intent.putExtra("id", data.getId());
				intent.putExtra("title", data.getContent());
			} else if (data.getSpecialFlag() == 0) {
				intent = new Intent(content, C20_NewsDetails.class);
				intent.putExtra("id", data.getId());
				intent.putExtra("type", 1);
			} else if (data.getSpecialFlag() == 2) {
				intent = new Intent(content, O04_PublicWebActivity.class);
				intent.putExtra("title", data.getContent());
				intent.putExtra("url", data.getLinkUrl());
				intent.putExtra("type", 3);
			} else {
				intent = new Intent(content, C20_NewsDetails.class);
				intent.putExtra("id", data.getId());
				intent.putExtra("type", 1);
			}
			break;
		// Type 7 and any other unlisted value open the home screen.
		default:
			intent = new Intent(content, E01_AccessActivity.class);
			break;
		}
		if (intent != null) {
			// Every returned intent is marked with pushType 1 and NEW_TASK. The type 3 starts
			// never go through this block.
			intent.putExtra("pushType", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * 根据内部id获取课程报名使用
	 */
	private void getPushClassOther(final Context context, final String myClassId) {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void showView() {
				// Dismisses the previous dialog first so that repeated type 3 pushes do not stack
				// dialogs.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(context, R.string.load, false);
			}

			@Override
			public void serviceExceptionError(Message msg) {
			}

			@Override
			public void operationWin(Message msg) {
				JSONObject jsonlist = (JSONObject) msg.obj;
				// A null result object opens nothing and leaves the user where they are.
				if (jsonlist != null) {
					// optString returns "" for any missing key, so the lesson screen can receive
					// empty ids.
					String fsclassid = jsonlist.optString("fsclassId");
					String bznum = jsonlist.optString("bzId");
					String childcid = jsonlist.optString("childCid");
					Intent intent = new Intent(context, NL01_LessonDetailActivity.class);
					intent.putExtra("bznum", bznum);
					intent.putExtra("fsclassid", fsclassid);
					intent.putExtra("childcid", childcid);
					Areas areas = null;
					// When noAreas returns true no area is read and cityId is sent as "".
					if (!ClientController.getController().noAreas(context)) {
						areas = ClientController.getController().getAreas(context);
					}
					// Example: with no stored area, or a null area, cityId is sent as "".
					String areaId = "";
					if (null != areas) {
						areaId = areas.getId();
					}
					intent.putExtra("cityId", areaId);
					intent.putExtra("teacherid", "0");
					intent.putExtra("tabid", R.id.nl01_radiobutton002);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}

			@Override
			public void hideView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public Message inPut() {
				// The request sends the push's typeId as myClassId, and operationWin then reads
				// fsclassId, bzId and childCid from the result.
				return new LessonClientService().getPushClassOther(context, myClassId);
			}

		});

	}
}
