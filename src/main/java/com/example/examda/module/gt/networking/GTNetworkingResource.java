/*
 * Supplies the captcha URLs as instance fields, so each new instance reads the app base URL again.
 * Two paths are appended to that base, and one page address is fixed.
 */
package com.example.examda.module.gt.networking;

import com.example.examda.networking.NetworkingResource;

/**************************************************************************
 * GTNetworkingResource.
 * Function : 提供链接资源
 *************************************************************************/
public class GTNetworkingResource {
	/** 网关 */
	public String CAPTCHA_URL = NetworkingResource.getAppUrl() + "account/gt/captcha";
	public String VALIDATE_URL = NetworkingResource.getAppUrl() + "account/gt/verify";
	public String BASE_URL = "https://static.geetest.com/static/appweb/app-index.html";
}
