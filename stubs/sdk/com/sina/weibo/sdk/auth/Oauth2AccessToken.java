// Stand-in for the Sina Weibo SDK's access token (not served by any registry here): the uid and token of an
// authorisation result.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	private String uid;
	private String token;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		if (values != null) {
			accessToken.uid = values.getString("uid");
			accessToken.token = values.getString("access_token");
		}
		return accessToken;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
