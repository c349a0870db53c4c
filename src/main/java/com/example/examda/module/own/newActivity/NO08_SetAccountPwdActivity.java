/*
 * Screen that lets the signed-in user set a user name, a password, or both, chosen by the integer
 * "type" extra read in onCreate, with SET_PWD as the default. initView binds the widgets, then
 * initData shows only the rows for that mode and wires one shared TextWatcher and one click
 * listener to them. Pressing commit validates the fields and starts the shared asyncTask with
 * start type 1, 2 or 3. onMutual reads that start type back in inPut to send the matching request,
 * and in operationWin to store the new values locally. After operationWin a second request
 * refreshes the security level, and the screen closes on either of that request's callbacks.
 */
package com.example.examda.module.own.newActivity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

/**
 * 设置用户名和/或密码。
 */
public class NO08_SetAccountPwdActivity extends BaseActivity{

    /**
     * Mode values passed as the "type" extra; any value other than SET_USERNAME or SET_PWD falls
     * through to the combined username-and-password branches in initData, the watcher and commit.
     */
    public static int SET_USERNAME = 10;//设置用户名
    public static int SET_PWD = 20;//设置密码
    public static int SET_PWD_AND_USERNAME = 30;//设置密码和用户名

    private EditText no08_tv_username;
    private EditText no08_tv_pwd;
    private EditText no08_tv_repwd;
    private LinearLayout no08_ll_username;
    private LinearLayout no08_ll_pwd;
    private LinearLayout no08_ll_repwd;
    private ImageView no08_iv_username;
    private ImageView no08_iv_pwdeye;
    private ImageView no08_iv_repwdeye;
    /**
     * Mode read from the intent in onCreate; every branch in this class compares against it, so it
     * must be set before initData runs.
     */
    private int type;
    /**
     * Created in showView and dismissed in hideView or on a service error; both dismiss calls
     * check for null because the dialog may not have been created.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no08_setaccountpwdactivity);
        // Without the extra the screen opens in password-only mode.
        type = getIntent().getIntExtra("type", SET_PWD);
        // SET_PWD uses title3, SET_USERNAME uses title2, and any other type, such as 30, keeps
        // this default title.
        int textTitle = R.string.no09_string_title;
        if (type == SET_PWD){
            textTitle = R.string.no09_string_title3;
        }else if (type == SET_USERNAME) {
            textTitle = R.string.no09_string_title2;
        }
        this.setTitleText(textTitle, Integer.valueOf(R.color.title_head), Integer.valueOf(R.color.title_text_black));
        setBackButton(Integer.valueOf(R.drawable.btn_arrow_red_left));
        // initView must run before initData, which dereferences every bound view.
        initView();
        initData();
    }

    private void initData() {
        if (type == SET_USERNAME) {// 设置用户名
            no08_ll_pwd.setVisibility(View.GONE);
            no08_ll_repwd.setVisibility(View.GONE);
            no08_ll_username.setVisibility(View.VISIBLE);
            no08_tv_username.setEnabled(true);// 允许修改
            no08_tv_username.addTextChangedListener(watcher);
            no08_iv_username.setOnClickListener(listener);
        } else if (type == SET_PWD){
            no08_ll_pwd.setVisibility(View.VISIBLE);
            no08_ll_repwd.setVisibility(View.VISIBLE);
            no08_ll_username.setVisibility(View.GONE);
            no08_tv_pwd.addTextChangedListener(watcher);
            no08_tv_repwd.addTextChangedListener(watcher);
            no08_iv_pwdeye.setOnClickListener(listener);
            no08_iv_repwdeye.setOnClickListener(listener);
        }else {
            no08_ll_pwd.setVisibility(View.VISIBLE);
            no08_ll_repwd.setVisibility(View.VISIBLE);
            no08_ll_username.setVisibility(View.VISIBLE);
            no08_tv_username.addTextChangedListener(watcher);
            no08_iv_username.setOnClickListener(listener);
            no08_tv_pwd.addTextChangedListener(watcher);
            no08_tv_repwd.addTextChangedListener(watcher);
            no08_iv_pwdeye.setOnClickListener(listener);
            no08_iv_repwdeye.setOnClickListener(listener);
        }
        // When a user is signed in, the username field is prefilled and its enabled state is
        // decided here, after the mode branches, so this setEnabled overrides the setEnabled(true)
        // in the username-only branch.
        if (!controller.noUser(activity)) {// 填入当前用户名
            String userName = controller.getUser(activity).getUserName();
            Allocation allocation = Allocation.getAllocation(activity);
            int accountType = allocation.getAccountType();
            boolean isCanChange = false;// 是否可以修改用户名
            // Only account types 2 and 3 may edit the name; for example type 1 leaves the field
            // disabled, and tapping its clear icon then does nothing because onClick checks
            // isEnabled.
            if (accountType == 2 || accountType == 3) {
                isCanChange = true;
            }
            no08_tv_username.setText(userName);
            // Places the cursor after the last character; skipped for a null or empty name, where
            // there is nothing to move past.
            if (userName != null && userName.length() > 0) {
                no08_tv_username.setSelection(userName.length());
            }
            no08_tv_username.setEnabled(isCanChange);// 是否允许修改
        }
        // The commit button shares the same listener as the icons and is told apart by view id.
        findViewById(R.id.no09_commit).setOnClickListener(listener);
    }

    private void initView() {
        no08_tv_username = (EditText) findViewById(R.id.no08_tv_username);
        no08_tv_pwd = (EditText) findViewById(R.id.no08_tv_pwd);
        no08_tv_repwd = (EditText) findViewById(R.id.no08_tv_repwd);
        no08_ll_username = (LinearLayout) findViewById(R.id.no08_ll_username);
        no08_ll_pwd = (LinearLayout) findViewById(R.id.no08_ll_pwd);
        no08_ll_repwd = (LinearLayout) findViewById(R.id.no08_ll_repwd);
        no08_iv_username = (ImageView) findViewById(R.id.no08_iv_username);
        no08_iv_pwdeye = (ImageView) findViewById(R.id.no08_iv_pwdeye);
        no08_iv_repwdeye = (ImageView) findViewById(R.id.no08_iv_repwdeye);
    }

    /**
     * One watcher instance is registered on every visible input, so a change in any field
     * re-checks all fields of the current mode, not just the edited one.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors the mode branches in initData, so only fields that have this watcher
            // attached are checked.
            if (type == SET_USERNAME) {
                operateView(no08_tv_username, no08_iv_username);
            } else if (type == SET_PWD){
                operateView(no08_tv_pwd, no08_iv_pwdeye);
                operateView(no08_tv_repwd, no08_iv_repwdeye);
            } else {
                operateView(no08_tv_username, no08_iv_username);
                operateView(no08_tv_pwd, no08_iv_pwdeye);
                operateView(no08_tv_repwd, no08_iv_repwdeye);
            }
        }
        // Shows the icon beside a field only while the field holds text and hides it once the
        // field is empty; the GONE check avoids setting VISIBLE on every keystroke.
        private void operateView(EditText editText, ImageView imageView) {
            if (TextUtils.isEmpty(editText.getText())) {
                imageView.setVisibility(View.GONE);
            } else {
                if (imageView.getVisibility() == View.GONE) {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * 点击事件
     */
    private View.OnClickListener listener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.no08_iv_username:
                    if (no08_tv_username.isEnabled()) {
                        no08_tv_username.setText("");
                    }
                    break;
                case R.id.no08_iv_pwdeye:
                    operateEye(no08_tv_pwd, 1, no08_iv_pwdeye);
                    break;
                case R.id.no08_iv_repwdeye:
                    operateEye(no08_tv_repwd, 2, no08_iv_repwdeye);
                    break;
                case R.id.no09_commit:
                    commit();
                    break;
            }
        }

        // Per-field toggle flags, both false at start. With false, the first click applies
        // PasswordTransformationMethod and the plain eye icon, then flips the flag to true; the
        // second click shows plain text with the selected eye icon and flips it back.
        private boolean pwdisHidden;
        private boolean repwdisHidden;
        private void operateEye(EditText editText, int i, ImageView imageView) {
            // i selects which flag is read and flipped: 1 for the password field, any other value
            // for the repeat field.
            boolean isHidden = i == 1 ? pwdisHidden : repwdisHidden;
            if (isHidden) {
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                imageView.setBackgroundResource(R.drawable.login_eye_sel);
            } else {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imageView.setBackgroundResource(R.drawable.login_eye);
            }

            if (i == 1) {
                pwdisHidden = !pwdisHidden;
            } else {
                repwdisHidden = !repwdisHidden;
            }

            editText.postInvalidate();

            // After the switch the cursor is put at the end of the text, which needs the content
            // to be Spannable to set a selection on.
            CharSequence charSequence = editText.getText();

            if (charSequence instanceof Spannable) {

                Spannable spanText = (Spannable) charSequence;

                Selection.setSelection(spanText, charSequence.length());

            }
        }
    };

    /**
     * 用户名密码设置异步加载变量
     */
    private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

        @Override
        public void showView() {
            loadingDialog = new LoadingDialog(activity, getString(R.string.submit), false);
        }

        @Override
        public void hideView() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void serviceExceptionError(Message msg) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // The error text travels in msg.obj and is cast to String for a one-button prompt,
            // after the loading dialog is closed.
            StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message,(String) msg.obj, R.string.confirm, null);
        }

        @Override
        public Message inPut() {
            Message message = null;
            // The start type comes from commit: 1 sends only the trimmed user name, 2 only the
            // trimmed password, 3 both; the value not being changed is sent as an empty string.
            switch (asyncTask.getStartType()) {
                case 1:
                    // 更新用户名
                    message = new ClientOwn().setUserPwd(activity,no08_tv_username.getText().toString().trim(), "");
                    break;
                case 2:
                    // 更新密码
                    message = new ClientOwn().setUserPwd(activity, "", no08_tv_pwd.getText().toString().trim());
                    break;
                case 3:
                    // 更新用户名和密码
                    message = new ClientOwn().setUserPwd(activity, no08_tv_username.getText().toString().trim(), no08_tv_pwd.getText().toString().trim());
                    break;
            }
            return message;
        }

        @Override
        public void operationWin(Message msg) {
            // This runs in operationWin, not in inPut, so the locally stored name and login are
            // changed only on this path.
            if (asyncTask.getStartType() == 1) {
                // 修改了用户名。
                // 把帐号保存到controller
                ClientController.getController().getUser(activity).setUserName(no08_tv_username.getText().toString().trim());
            } else if (asyncTask.getStartType() == 2) {
                // 修改了密码。
                Allocation allocation = Allocation.getAllocation(activity);
                // For a password-only change, the login name stored with the new password is the
                // user's mobile number, and the login type is set to ZHANGHAO.
                String tel = allocation.getUser().getMobile();
                //设置分配用户和密码。
                allocation.setLoginUser(tel);
                allocation.setLoginUser(tel, no08_tv_pwd.getText().toString().trim());
                allocation.setLoginUserType("ZHANGHAO");
            } else {
                // 把新用户名和新密码保存到allocation
                ClientController.getController().getUser(activity).setUserName(no08_tv_username.getText().toString().trim());
                Allocation allocation = Allocation.getAllocation(activity);
                // In the combined mode the new user name becomes the stored login name together
                // with the new password.
                allocation.setLoginUser(no08_tv_username.getText().toString().trim());
                allocation.setLoginUser(no08_tv_username.getText().toString().trim(), no08_tv_pwd.getText().toString().trim());
                allocation.setLoginUserType("ZHANGHAO");
            }
            // 刷新安全等级后返回
            asyncTask.startThread(1, new AsyncTask.OnMutual() {

                @Override
                public void serviceExceptionError(Message msg) {
                    ToastUtil.show(activity, R.string.no09_string_09);
                    NO08_SetAccountPwdActivity.this.onBackPressed();
                }

                @Override
                public void operationWin(Message msg) {
                    ToastUtil.show(activity, R.string.no09_string_09);
                    NO08_SetAccountPwdActivity.this.onBackPressed();
                }

                @Override
                public Message inPut() {
                    return (new ClientOwn()).securityLevel(activity);
                }
            });
        }
    };

    /**
     * 提交用户设置
     */
    protected void commit() {
        // Each mode validates in a fixed order and stops at the first failure with its own toast,
        // so a single tap shows at most one message.
        if (type == SET_USERNAME){//设置用户名
            if(TextUtils.isEmpty(no08_tv_username.getText().toString().trim())){
                ToastUtil.show(activity, R.string.no09_string_05);
                return;
            }
            asyncTask.startThread(1, onMutual);//修改用户名。
        } else if (type == SET_PWD){//设置密码
            if(TextUtils.isEmpty(no08_tv_pwd.getText().toString().trim())){
                ToastUtil.show(activity, R.string.no09_string_06);
                return;
            }
            if(TextUtils.isEmpty(no08_tv_repwd.getText().toString().trim())){
                ToastUtil.show(activity, R.string.no09_string_07);
                return;
            }
            // The fields are compared after trimming, so "abc " and "abc" count as matching, and
            // the trimmed value is also what inPut sends.
            if (!no08_tv_pwd.getText().toString().trim().equals(no08_tv_repwd.getText().toString().trim())) {
                ToastUtil.show(activity, R.string.no09_string_08);
                return;
            }
            asyncTask.startThread(2, onMutual);//修改密码。

        }else{//设置密码和用户名
            // The combined mode checks the user name first, then runs the same password checks as
            // SET_PWD before starting type 3.
            if(TextUtils.isEmpty(no08_tv_username.getText().toString().trim())){
                ToastUtil.show(activity, R.string.no09_string_05);
                return;
            }
            if(TextUtils.isEmpty(no08_tv_pwd.getText().toString().trim())){
                ToastUtil.show(activity, R.string.no09_string_06);
                return;
            }
            if(TextUtils.isEmpty(no08_tv_repwd.getText().toString().trim())){
                ToastUtil.show(activity, R.string.no09_string_07);
                return;
            }
            if (!no08_tv_pwd.getText().toString().trim().equals(no08_tv_repwd.getText().toString().trim())) {
                ToastUtil.show(activity, R.string.no09_string_08);
                return;
            }
            asyncTask.startThread(3, onMutual);//修改用户名和密码。

        }
    }
}
