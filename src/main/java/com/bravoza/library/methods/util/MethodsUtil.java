/*
 * Groups stateless helpers: the external storage path, dip-to-pixel rounding, connectivity and
 * installed-package checks, the Wi-Fi MAC address, and regular-expression checks for mobile,
 * landline, email and QQ numbers. Every regular-expression check returns false for null. The
 * connectivity and MAC lookups catch any exception and return false or an empty string.
 */
package com.bravoza.library.methods.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

/**
 * 常用方法工具类
 */
public class MethodsUtil {

	/**
	 * 获取SD卡路径
	 * 
	 * @return SD卡根目录，没有挂载SD卡时返回null
	 */
	public String getSDCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	/**
	 * dip转换为px（四舍五入）
	 */
	public int roundDIP(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 3
		// dip at density 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * 判断是否有可用网络
	 */
	public boolean isHaveInternet(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// Only an active network that reports itself connected counts. A missing service or a
			// permission error lands in the catch and counts as no network.
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 验证手机号码
	 */
	public boolean checkPhoneNumber(String phone) {
		// Requires eleven digits, starting with 1 followed by a digit from 3 to 9.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 验证固定电话（可带区号、分机号）
	 */
	public boolean check(String tel) {
		// Allows an optional area code of 0 plus 2–3 digits with an optional hyphen, then a 7–8
		// digit number not starting with 0, then an optional hyphen with 1–6 extension digits.
		return tel != null && tel.matches("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
	}

	/**
	 * 验证邮箱
	 */
	public boolean checkEmail(String email) {
		// The domain must contain a dot and end in a letters-only label of at least two
		// characters, so an address like a@host fails.
		return email != null
				&& email.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	}

	/**
	 * 验证QQ号
	 */
	public boolean checkQQ(String qq) {
		// Requires 5 to 11 digits with no leading zero.
		return qq != null && qq.matches("^[1-9]\\d{4,10}$");
	}

	/**
	 * 判断应用是否已安装
	 * 
	 * @param packageName
	 *            应用包名
	 */
	public boolean isAppInstalledTwo(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra details; only NameNotFoundException is taken to mean the
			// package is absent.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 获取本机MAC地址，获取不到时返回""
	 */
	public String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// A null WifiInfo or a null MAC, like any exception, yields the empty string.
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}
}
