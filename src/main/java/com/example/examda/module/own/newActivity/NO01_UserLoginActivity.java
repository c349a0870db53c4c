/*
 * Login and register screen that hosts the account-password tab and the phone tab in a
 * FrameLayout, and offers WeChat, Weibo and QQ login. Each third-party flow first obtains
 * credentials, then starts the shared AsyncTask: type 3 exchanges the WeChat code, and type 4
 * sends the Weibo or QQ openid and token. When either succeeds, operationWin starts type 2 to
 * fetch user labels. LoginSuccess.operate runs after that step, whether it succeeds or fails with
 * a code other than 10200. The type field remembers which provider is in progress, so onResume and
 * onActivityResult send each return to the right handler.
 */
package com.example.examda.module.own.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.examda.R;
import com.example.examda.activity.BaseFragmentActivity;
import com.example.examda.application.CrashApplication;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.own.utils.ButtonTimer;
import com.example.examda.module.own.utils.LoginSuccess;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.util.BravozaUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.wxapi.ThirdParties;
import com.example.examda.wxapi.WeiBoLogin;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.PersistentCookieStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/****
 * 注册/登录界面
 */
public class NO01_UserLoginActivity extends BaseFragmentActivity {
    private LoadingDialog dialog;
    private LinearLayout no01_thirdlogin; // 第三方登录布局
    private RadioGroup rg;
    private RadioButton no01_commonlogin, no01_tellogin;
    private FrameLayout no01_content;
    private WeiBoLogin weiBoLogin;
    /**
     * Filled by the Weibo or QQ callback just before type 4 starts. inPut reads them when it
     * builds the request, so they must be set first.
     */
    private String openid, access_token, from;
    /**
     * Provider in progress: one of the three constants below, or 0. It is set on click and reset
     * to 0 after an error outside the label step.
     */
    private int type = 0;
    /**
     * Distinct markers that the shown code only compares against type.
     */
    private static final int WEIXIN = 1192993;
    private static final int WEIBO = 1192994;
    private static final int QQ = 1192995;
    /**
     * Kept for the activity's lifetime, so switching back to the phone tab reuses the same
     * instance and its running countdown. The common tab fragment is created anew on each switch.
     */
    private N001_TelLoginFragment telLoginFragment;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.no01_thirdloginmore:
                    if (no01_thirdlogin.getVisibility() == View.GONE) {
                        no01_thirdlogin.setVisibility(View.VISIBLE);
                    } else {
                        no01_thirdlogin.setVisibility(View.GONE);
                    }
                    break;
                case R.id.no01_weixin: // 微信登录
                    // If the WeChat app is missing, a message dialog is shown and type stays
                    // unchanged, so onResume does not start the WeChat exchange.
                    if(!new BravozaUtil().isWeiXinApp(activity)){
                        StyleDialog.getCommonDialogOneButton(activity,
                                R.string.prompt_message, getString(R.string.errcode_app02),
                                R.string.confirm, null);
                        return;
                    }
                    // Set before asking for the token so that, when this activity resumes after
                    // WeChat, onResume calls startWeiXin.
                    type = WEIXIN;
                    new ThirdParties().getWeiXinToken(activity);
                    break;
                case R.id.no01_weibo: // 微博登录
                    // Weibo's result arrives through onActivityResult, which forwards it only
                    // while type is WEIBO. Completion is handled by the WeiBoLogin override built
                    // in onCreate.
                    type = WEIBO;
                    weiBoLogin.authorize();
                    break;
                case R.id.no01_qq: // QQ登录
                {
                    if(!new BravozaUtil().isQQ(activity)){
                        StyleDialog.getCommonDialogOneButton(activity,
                                R.string.prompt_message, getString(R.string.errcode_app03),
                                R.string.confirm, null);
                        return;
                    }
                    type = QQ;
                    // QQ login with scope "all". Cancel, error, a null response and an empty JSON
                    // object all end with the same toast and send no request.
                    controller.getmTencent(activity).login(activity, "all", new IUiListener() {

                        @Override
                        public void onCancel() {
                            ToastUtil.show(activity, getString(R.string.o01_string_08));
                        }

                        @Override
                        public void onComplete(Object response) {
                            if (null == response) {
                                ToastUtil.show(activity, R.string.o01_string_08);
                                return;
                            }
                            JSONObject jsonResponse = (JSONObject) response;
                            if (null != jsonResponse && jsonResponse.length() == 0) {
                                ToastUtil.show(activity, R.string.o01_string_08);
                                return;
                            }

                            doComplete((JSONObject) response);
                        }

                        @Override
                        public void onError(UiError e) {
                            ToastUtil.show(activity, getString(R.string.o01_string_08));
                        }

                        // Copies openid and access_token from the QQ response and starts type 4
                        // with from set to qq. optString gives an empty string for a missing key.
                        protected void doComplete(JSONObject values) {
                            openid = values.optString("openid");
                            access_token = values.optString("access_token");
                            from = "qq";
                            asyncTask.startThread(4, mutual);
                        }
                    });
                    break;
                }
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no01_userlogin);
        setBackButton(R.drawable.btn_arrow_left);
        setTitleText(R.string.no01_string_title, R.color.title_red, R.color.title_text);
        // The title-bar menu opens the registration web page with isRegis set, and finishes this
        // screen so going back does not return to it.
        setMenu(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, O04_PublicWebActivity.class);
                it.putExtra("title", getString(R.string.no01_string_righttitle));
                it.putExtra("url", new NetworkingResource().NEW_REGISTER);
                it.putExtra("type", 0);
                it.putExtra("isRegis", true);
                startActivity(it);
                finish();
            }
        }, R.string.no01_string_righttitle, R.color.title_text);
        no01_content = (FrameLayout) findViewById(R.id.no01_content);
        no01_thirdlogin = (LinearLayout) findViewById(R.id.no01_thirdlogin);
        findViewById(R.id.no01_thirdloginmore).setOnClickListener(listener); // 更多登录方式
        findViewById(R.id.no01_weixin).setOnClickListener(listener); // 微信登录
        findViewById(R.id.no01_weibo).setOnClickListener(listener); // 微博登录
        findViewById(R.id.no01_qq).setOnClickListener(listener); // QQ登录
        rg = (RadioGroup) findViewById(R.id.no01_rg);
        no01_commonlogin = (RadioButton) findViewById(R.id.no01_commonlogin);
        no01_tellogin = (RadioButton) findViewById(R.id.no01_tellogin);
        telLoginFragment=new N001_TelLoginFragment();
        // Each check swaps the container content, colours the selected tab white and colours the
        // other tab back_color.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.no01_commonlogin: {
                        N001_CommonLoginFragment commonLoginFragment = new N001_CommonLoginFragment();
                        addFragment(commonLoginFragment);
                        no01_commonlogin.setBackgroundColor(getResources().getColor(R.color.white));
                        no01_tellogin.setBackgroundColor(getResources().getColor(R.color.back_color));
                    }
                    break;
                    case R.id.no01_tellogin:
                        addFragment(telLoginFragment);
                        no01_tellogin.setBackgroundColor(getResources().getColor(R.color.white));
                        no01_commonlogin.setBackgroundColor(getResources().getColor(R.color.back_color));
                        break;

                    default:
                        break;
                }
            }
        });

        // isTel is a one-shot flag on the controller and is cleared here. Checking the phone radio
        // fires the listener above, which adds the phone fragment. Otherwise the common fragment
        // is added directly without touching the radio state.
        if (controller.isTel) {
            controller.isTel = false;
            no01_commonlogin.setChecked(false);
            no01_tellogin.setChecked(true);
        } else {
        	 N001_CommonLoginFragment commonLoginFragment = new N001_CommonLoginFragment();
        	 addFragment(commonLoginFragment);
        }

        // Stored cookies are cleared when the screen opens. inPut clears them again before each
        // third-party login request.
        PersistentCookieStore mPersistentCookieStore = CrashApplication.getInstance().getPersistentCookieStore();
        mPersistentCookieStore.clear();
        // Weibo completion supplies the uid as openid, plus the token, then starts type 4 just as
        // QQ does.
        weiBoLogin = new WeiBoLogin(activity) {
            @Override
            public void onComplete(Oauth2AccessToken bundle) {
                openid = bundle.getUid();
                access_token = bundle.getToken();
                from = "sina";
                asyncTask.startThread(4, mutual);
            }
        };
    }

    /***
     * 添加Fragment
     */
    protected void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        no01_content.removeAllViews();
        transaction.replace(R.id.no01_content, fragment);
        transaction.commit();
    }

    // 微信授权返回后继续登录
    @Override
    protected void onResume() {
        super.onResume();
        // Acts only while type is WEIXIN. The WeChat click sets that value, and an error outside
        // the label step resets it to 0.
        if (type == WEIXIN) {
            startWeiXin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only during Weibo login, so other activity results never reach WeiBoLogin.
        if (type == WEIBO) {
            weiBoLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 微信登录
     */
    private void startWeiXin() {
        // The WeChat request runs only when controller.noCode() returns false.
        if (!controller.noCode()) {
            asyncTask.startThread(3, mutual);
        }
    }

    private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

        @Override
        public void showView() {
            // No new dialog is made for the label step (type 2). The one created for the type 3 or
            // 4 login is still showing, because hideView dismisses only on type 2.
            if (asyncTask.getStartType() != 2) {
                dialog = new LoadingDialog(activity, R.string.register, false);
            }
        }

        @Override
        public void operationWin(Message message) {
            // Success on type 3 or 4 chains into type 2. Success on type 2, or on any other type,
            // completes the login through LoginSuccess.operate.
            if (asyncTask.getStartType() != 3 && asyncTask.getStartType() != 4) {
                LoginSuccess.operate(activity, false);
                return;
            }
            asyncTask.startThread(2, mutual);
        }

        @Override
        public void serviceExceptionError(Message message) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Code 10200 sends the server message on to the complete-info screen (new user or
            // binding an account) and closes this one.
            if (message.arg2 == 10200) { // 跳转到账号绑定
                Intent intent = new Intent(activity, NO03_CompleteInfoActivity.class);
                intent.putExtra("msg", "" + message.obj);
                startActivity(intent);
                finish();
            } else {
                // Login errors (types 3 and 4) show the server message and clear type. An error in
                // the label fetch is passed to operationWin, so the login still completes.
                if (asyncTask.getStartType() != 2) {
                    dialog.dismiss();
                    StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) message.obj,
                            R.string.confirm, null);
                    type = 0;
                } else if (asyncTask.getStartType() == 2) {
                    operationWin(message);
                }
            }
        }

        @Override
        public Message inPut() {
            Message message = null;
            // The type comes from whichever call started the thread: 2 from operationWin, 3 from
            // startWeiXin, 4 from the Weibo or QQ callbacks.
            switch (asyncTask.getStartType()) {
                case 2: // 获取用户标签
                    message = new ClientNewQuesBank().userlabels(activity);
                    break;
                case 3: // 微信登录
                    CrashApplication.getInstance().getPersistentCookieStore().clear();
                    // Exchanges controller.getCode() after the cookie store is cleared, so cookies
                    // from an earlier session are not sent with it.
                    message = new ClientOwn().loginWEIXIN_access_token(activity, controller.getCode(), true);
                    break;
                case 4: // 微博、QQ登录
                    CrashApplication.getInstance().getPersistentCookieStore().clear();
                    // One call serves both providers. The from value, sina or qq, says where
                    // openid and the token came from.
                    message = new ClientOwn().loginTwo(activity, openid, access_token, from, null, "", "");
                    break;
                default:
                    break;
            }
            return message;
        }

        @Override
        public void hideView() {
            // Dismisses the dialog, which has been showing since the type 3 or 4 login, once the
            // label step ends.
            if (asyncTask.getStartType() == 2) {
                dialog.dismiss();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops any countdown left by the phone tab through the static accessor, so its pending
        // messages are dropped when this screen is destroyed.
        ButtonTimer timer = ButtonTimer.getButtonTimer();
        if (timer != null) {
            timer.clearMessage();
        }
        super.onDestroy();
    }
}
