/*
 * Login form with account and password fields, clear buttons, a show-password toggle and a link to
 * password recovery. login checks both trimmed fields, then runs an AsyncTask with start type 1,
 * which clears the persistent cookie store and posts the credentials through ClientOwn. On
 * success, the account and password are saved in Allocation and the same task is restarted with
 * start type 2 to fetch user labels, after which LoginSuccess.operate completes the login. The
 * mutual callbacks tell the two steps apart only by asyncTask.getStartType, so both steps must run
 * on that one task.
 */
package com.example.examda.module.own.newActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragment;
import com.example.examda.application.CrashApplication;
import com.example.examda.module.own.activity.O03_RetrievePasswordActivity;
import com.example.examda.module.own.utils.LoginSuccess;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

/**
 * <br> 描       述: 通用登陆界面
 */
public class N001_CommonLoginFragment extends BaseFragment
{
	private EditText no01_accountet, no01_pwdet;
	private ImageView no01_pwddisplayiv, o01_accountdeliv, no01_pwddeliv;
	private LoadingDialog dialog;
	protected ClientController controller = ClientController.getController();
	/**
	 * True while the password is masked; each tap on the eye icon flips it.
	 */
	private boolean isHidden = true;
	/**
	 * Created anew on each login; mutual reads its start type to know which step is running.
	 */
	private AsyncTask asyncTask;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, so the container argument is not used here.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.no01_userlogin_item01, null);
		initView(view);
		return view;
	}

	private void initView(View view)
	{
		no01_accountet = (EditText) view.findViewById(R.id.no01_accountet);
		no01_pwdet = (EditText) view.findViewById(R.id.no01_pwdet);
		// The watchers are added before the saved account is filled in, so the prefill fires them
		// and shows the account clear icon.
		no01_accountet.addTextChangedListener(watcher);
		no01_pwdet.addTextChangedListener(pwdWatcher);
		o01_accountdeliv = (ImageView) view.findViewById(R.id.o01_accountdeliv);
		no01_pwddeliv = (ImageView) view.findViewById(R.id.no01_pwddeliv);
		no01_pwddisplayiv = (ImageView) view.findViewById(R.id.no01_pwddisplayiv);
		view.findViewById(R.id.no01_loginbut).setOnClickListener(listener);
		view.findViewById(R.id.no01_forgetpwdtv).setOnClickListener(listener);
		o01_accountdeliv.setOnClickListener(listener);
		no01_pwddeliv.setOnClickListener(listener);
		no01_pwddisplayiv.setOnClickListener(listener);
		Allocation allocation = Allocation.getAllocation(getActivity());
		// Prefills only when the saved login type is ZHANGHAO or tel; both branches do the same
		// thing.
		if (allocation.getLoginUserType().equals("ZHANGHAO"))
		{
			no01_accountet.setText(allocation.getLoginUser());
			no01_accountet.setSelection(no01_accountet.length());
		}
		else if (allocation.getLoginUserType().equals("tel"))
		{
			no01_accountet.setText(allocation.getLoginUser());
			no01_accountet.setSelection(no01_accountet.length());
		}
	}

	/**
	 * Hides the icon when the field is empty and shows it otherwise.
	 */
	private void operateView(EditText editText, ImageView view)
	{
		if (TextUtils.isEmpty(editText.getText()))
		{
			view.setVisibility(View.GONE);
		}
		else
		{
			if (view.getVisibility() == View.GONE)
				view.setVisibility(View.VISIBLE);
		}
	}

	// 监听事件
	private View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.o01_accountdeliv:
				// Clearing the account also clears the password through the account watcher.
				no01_accountet.setText("");
				break;
			case R.id.no01_pwddeliv:
				no01_pwdet.setText("");
				break;
			case R.id.no01_pwddisplayiv:

				if (isHidden)
				{// 设置EditText文本为可见的
					// HideReturnsTransformationMethod shows the text as typed, while
					// PasswordTransformationMethod masks it.
					no01_pwdet.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					no01_pwddisplayiv.setBackgroundResource(R.drawable.login_eye_sel);
				}
				else
				{// 设置EditText文本为隐藏的
					no01_pwdet.setTransformationMethod(PasswordTransformationMethod.getInstance());
					no01_pwddisplayiv.setBackgroundResource(R.drawable.login_eye);
				}
				isHidden = !isHidden;
				no01_pwdet.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = no01_pwdet.getText();
				// Selection.setSelection works on a Spannable, hence the type check before moving
				// the cursor.
				if (charSequence instanceof Spannable)
				{
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
				break;
			case R.id.no01_loginbut:
				login();
				break;
			case R.id.no01_forgetpwdtv:
				forgetPwd();
				break;
			}
		}
	};

	// 账号框监听事件
	private TextWatcher watcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Any edit of the account, the prefill included, empties the password, so a password
			// typed for one account is not kept once the account changes.
			no01_pwdet.setText("");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			operateView(no01_accountet, o01_accountdeliv);
		}
	};

	// 密码框监听事件
	private TextWatcher pwdWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// The clear icon and the show-password icon both follow whether the password is empty.
			operateView(no01_pwdet, no01_pwddeliv);
			operateView(no01_pwdet, no01_pwddisplayiv);
		}
	};

	/**
	 * 忘记密码
	 */
	protected void forgetPwd()
	{
		startActivity(new Intent(getActivity(), O03_RetrievePasswordActivity.class));
	}

	/**
	 * 登陆
	 */
	protected void login()
	{
		// Fields are trimmed, so whitespace alone counts as empty; the same trimmed values are
		// later sent and saved.
		if (TextUtils.isEmpty(no01_accountet.getText().toString().trim()))
			ToastUtil.show(getActivity(), R.string.no01_string_accountempty);
		else if (TextUtils.isEmpty(no01_pwdet.getText().toString().trim()))
			ToastUtil.show(getActivity(), R.string.no01_string_pwdempty);
		else
		{
			asyncTask = new AsyncTask();
			asyncTask.startThread(1, mutual);
		}
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual()
	{

		@Override
		public void showView()
		{
			// dialog is built here and dismissed in hideView.
			dialog = new LoadingDialog(getActivity(), R.string.submit, false);
		}

		@Override
		public void hideView()
		{
			dialog.dismiss();
		}

		@Override
		public Message inPut()
		{
			// Returns null for any start type other than 1 or 2.
			Message message = null;
			if (asyncTask.getStartType() == 1) // 登陆
			{
				// Cookies are cleared before the login request, so the new session does not carry
				// cookies from an earlier one.
				CrashApplication.getInstance().getPersistentCookieStore().clear();
				message = new ClientOwn().login(getActivity(), no01_accountet.getText().toString().trim(), no01_pwdet.getText().toString().trim());
			}
			else if (asyncTask.getStartType() == 2)// 获取用户标签
			{
				message = new ClientNewQuesBank().userlabels(getActivity());
			}
			return message;
		}

		@Override
		public void operationWin(Message msg)
		{
			// A type 1 success chains to the labels request; a type 2 success completes the login
			// through LoginSuccess.operate with false.
			if (asyncTask.getStartType() == 1) // 登陆
			{
				// 存储登陆用户
				Allocation allocation = Allocation.getAllocation(getActivity());
				// Saves the account alone, then with its password, and marks the type ZHANGHAO so
				// the next initView prefills the account.
				allocation.setLoginUser(no01_accountet.getText().toString().trim());
				allocation.setLoginUser(no01_accountet.getText().toString().trim(), no01_pwdet.getText().toString().trim());
				allocation.setLoginUserType("ZHANGHAO");
				// Reuses the same task so that inPut and operationWin see start type 2.
				asyncTask.startThread(2, mutual);
			}
			else
				LoginSuccess.operate(getActivity(), false);
		}

		@Override
		public void serviceExceptionError(Message msg)
		{
			// A failed login dismisses the loading dialog and shows msg.obj in a one-button
			// dialog; a failed labels request is handed to operationWin, so the login still
			// completes.
			if (asyncTask.getStartType() != 2)
			{
				dialog.dismiss();
				StyleDialog.getCommonDialogOneButton(getActivity(), R.string.prompt_message, (String) msg.obj, R.string.confirm, null);
			}
			else if (asyncTask.getStartType() == 2)
			{
				operationWin(msg);
			}
		}
	};

	@Override
	protected void lazyLoad()
	{

	}
}
