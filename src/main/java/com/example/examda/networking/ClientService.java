/*
 * Shared reply handling for the client classes. setData rewrites an Android Message in place,
 * turning a raw JSON reply into either a callback-parsed object or an error string. getDouble
 * trims a number to two decimals.
 */
package com.example.examda.networking;

import android.annotation.SuppressLint;
import android.os.Message;

import com.example.examda.application.CrashApplication;
import com.example.examda.service.ClientController;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class ClientService {
	public interface OnJson {
		public Object setData(JSONObject data);
	}

	// Uses at most two fraction digits with US symbols so the dot parses back, e.g. 3.14159
	// becomes 3.14.
	public double getDouble(double d) {
		DecimalFormat df = new DecimalFormat("##########.##", new DecimalFormatSymbols(Locale.US));
		return Double.valueOf(df.format(d));
	}

	public void setData(Message message, OnJson json) {
		if (message.what == 151585171)// 如果是通讯错误代码，msg会给出错误信息
		{
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			message.obj = "通讯错误(" + message.arg1 + ")\n" + sDateFormat.format(new java.util.Date());
		} else if (message.what == 151585172) {
			try {
				// 开始解析JSON，先拿出状态，再用状态判断是否有数据包
				JSONObject data = new JSONObject((String) message.obj);
				message.arg2 = data.optInt("s");
				
				if (message.arg2 == 0) // s为0时，才检测是否有大写S
					message.arg2 = data.optInt("S");

				if ((message.arg2 == 10001) && (NetworkingResource.getAppUrl().equals("http://192.168.1.189:8030/") == false))
					ClientController.getController().setUser(CrashApplication.getInstance().getApplicationContext(), null);
				
				// Statuses 1, 10006 and 10009 run the callback; any other status switches what to
				// the error code and stores the server's "msg", e.g. {"s":5,"msg":"x"} leaves obj
				// "x".
				if (!(message.arg2 == 10006||message.arg2 == 1))// 如果没有执行成功
				{
					if (message.arg2 == 10009) {
						message.what = 151585172;
						message.obj = json.setData(data);
					} else {
						message.what = 151585171;
						message.arg1 = 151585171;
						message.obj = data.optString("msg");
					}
				} else {
					message.what = 151585172;
					message.obj = json.setData(data);
				}
			} catch (Exception e) {
				message.what = 151585169;
				message.arg1 = 151585169;
				message.obj = "数据格式不对";
			}
		}
	}
}
