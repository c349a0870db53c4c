/*
 * A subclass supplies onComplete, and the host activity creates it, calls authorize, and passes
 * its own onActivityResult arguments on to onActivityResult, where the sign-on handler reads the
 * authorization screen's result.
 */
package com.example.examda.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博授权登录：authorize发起授权，授权界面的结果经onActivityResult交回，
 * 授权成功时以令牌调用onComplete；取消或出错时不回调。
 */
public abstract class WeiBoLogin {

	private SsoHandler ssoHandler;

	public WeiBoLogin(Activity activity) {
		AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://www.sample-site.example/",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
						+ "invitation_write");
		// One handler per instance: authorize and onActivityResult use this same one, so the
		// result reaches the listener that authorize set.
		ssoHandler = new SsoHandler(activity, authInfo);
	}

	/**
	 * 授权成功
	 */
	public abstract void onComplete(Oauth2AccessToken token);

	public void authorize() {
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				// A bundle with no token or an empty one is dropped without a word, just as cancel
				// and errors below are.
				if (token.getToken() != null && !token.getToken().equals("")) {
					WeiBoLogin.this.onComplete(token);
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaving this call out of the host's onActivityResult means no result comes back from the
		// authorization screen.
		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
}
