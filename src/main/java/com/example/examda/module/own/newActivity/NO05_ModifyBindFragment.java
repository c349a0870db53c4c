/*
 * Runs one step of changing the bound mobile number, in a mode taken from the "type" argument. In
 * NEW_PHONE_CHECK the user proves they own the current number; in NEW_PHONE_BIND the user enters a
 * new number and binds it. Both modes use the same sequence: an image code loads when the view is
 * built, the send button requests an SMS code and starts a 60-second countdown, and the submit
 * button sends the SMS code. One AsyncTask carries every request, and its start type (1 send, 2
 * bind, 3 verify old phone) picks the branch in both inPut and operationWin.
 */
package com.example.examda.module.own.newActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.examda.R;
import com.example.examda.activity.BaseFragment;
import com.example.examda.entitys.User;
import com.example.examda.module.own.utils.ButtonTimer;
import com.example.examda.networking.ClientOwn;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.animation.AnimationButton;

/**
 * ValidFragment is suppressed for the constructor that takes the step type. It keeps the type in
 * the arguments, so a fragment that the system re-creates with the empty constructor keeps it.
 */
@SuppressLint({ "InflateParams", "ValidFragment" })
public class NO05_ModifyBindFragment extends BaseFragment {

	/** 新绑定 */
	public static final int NEW_PHONE_BIND = 1;

	/** 原绑定 */
	public static final int NEW_PHONE_CHECK = 2;

	// Notified only after a successful start type 3, so the host can move on; it may be unset, and
	// the call is guarded for that.
	private OnCheckListener onCheckListener;

	public void setOnCheckListener(OnCheckListener onCheckListener) {
		this.onCheckListener = onCheckListener;
	}

	// Implemented by the hosting activity to switch from the old-phone check to the new-phone
	// bind.
	public interface OnCheckListener {
		public void success();
	}

	/** 类型 */
	private int type;

	// In check mode this field shows a masked number and is disabled, so requests in that mode
	// read the stored number instead of this text.
	private EditText no01_telet2; // telephone number

	// Emptied each time getCheckCode loads a new image, so a typed value always belongs to the
	// image on screen.
	private EditText no01_validationet1; // check code

	private AnimationButton no01_getdynamiccodebut; // send message

	private ProgressBar o03_progress;

	// Sent as the code for start types 2 and 3.
	private EditText no01_dynamicodeet2; // identifying code

	private ImageView no01_getvalidationiv; // get Check code

	private LoadingDialog loadingDialog;

	// Drives the countdown on the send button; removeMessage stops it when the host is destroyed.
	private ButtonTimer timer;

	// Created in initView, so every request of this view goes through one instance and shares its
	// start type.
	private AsyncTask asyncTask;

	/**
	 * Listener instantiation
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no01_getdynamiccodebut:
				getTrendsCode();
				break;
			case R.id.no01_fastloginbut:
				bind();
				break;
			case R.id.no01_getvalidationiv:
				getCheckCode();
				break;
			}
		}
	};

	/**
	 * AsyncTask Threading
	 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			// Creates the dialog that hideView and serviceExceptionError dismiss later; those
			// calls skip it while it is still null.
			loadingDialog = new LoadingDialog(getActivity(), getString(R.string.submit), false);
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
			StyleDialog.getCommonDialogOneButton(getActivity(), R.string.prompt_message, (String) msg.obj, R.string.confirm, null);
			// After any server error the image field is cleared and a fresh image is loaded, so
			// the next try starts with a new code.
			getCheckCode();
		}

		@Override
		public void operationWin(Message msg) {
			// These numbers match the ones given to startThread: 1 from getTrendsCode, and 2 or 3
			// from bind depending on the mode.
			switch (asyncTask.getStartType()) {
			case 1: // 获取验证码
				// Clears any running countdown before restarting it at 60 seconds, so two
				// countdowns never drive the button at once.
				timer.clearMessage();
				timer.setTime(60);
				timer.startMessage();
				break;
			case 2: // 绑定
				// Saves the new number and the bound flag into the locally cached user, then
				// closes the host activity, which ends the whole change flow.
				User user = ClientController.getController().getUser(getActivity());
				user.setMobile(no01_telet2.getText().toString().trim()); // 存储手机号
				user.setIsbindmobile(true); // 绑定
				ClientController.getController().setUser(getActivity(), user, false);
				ToastUtil.show(getActivity(), (String) msg.obj);
				getActivity().finish();
				break;
			case 3: // 旧手机验证
				if (onCheckListener != null) {
					onCheckListener.success();
				}
				break;
			}
		}

		@Override
		public Message inPut() {
			Message msg = null;
			// In check mode the SMS goes to the full stored number, because the phone field only
			// holds the masked form.
			switch (asyncTask.getStartType()) {
			case 1:// 发送验证码
				switch (type) {
				case NEW_PHONE_BIND:
					msg = new ClientOwn().newSendMobile(getActivity(), no01_telet2.getText().toString().trim(), no01_validationet1.getText()
							.toString().trim());
					break;
				case NEW_PHONE_CHECK:
					msg = new ClientOwn().newSendMobile(getActivity(),
							Allocation.getAllocation(getActivity()).getUser().getMobile(), no01_validationet1.getText().toString().trim());
					break;
				}
				break;
			case 2:// 验证绑定
				msg = new ClientOwn().newBindMobile(getActivity(), no01_dynamicodeet2.getText().toString().trim());
				break;
			case 3:// 验证旧手机
				msg = new ClientOwn().newVerifyMobile(getActivity(), no01_dynamicodeet2.getText().toString().trim());
				break;
			}
			return msg;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.no05_modifybindtel, null);
		// Reads the mode from the arguments that the one-argument constructor stored.
		type = getArguments().getInt("type");
		initView(view);
		return view;
	}

	public NO05_ModifyBindFragment() {
	}

	public NO05_ModifyBindFragment(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	private void initView(final View view) {
		asyncTask = new AsyncTask();
		no01_telet2 = (EditText) view.findViewById(R.id.no01_telet2);
		no01_dynamicodeet2 = (EditText) view.findViewById(R.id.no01_dynamicodeet2);
		o03_progress = (ProgressBar) view.findViewById(R.id.o03_progress);
		no01_getdynamiccodebut = (AnimationButton) view.findViewById(R.id.no01_getdynamiccodebut);
		no01_getdynamiccodebut.setOnClickListener(listener);
		AnimationButton no01_fastloginbut = (AnimationButton) view.findViewById(R.id.no01_fastloginbut);
		no01_fastloginbut.setOnClickListener(listener);
		no01_validationet1 = (EditText) view.findViewById(R.id.no01_validationet1);
		no01_getvalidationiv = (ImageView) view.findViewById(R.id.no01_getvalidationiv);
		no01_getvalidationiv.setOnClickListener(listener);
		timer = new ButtonTimer(getActivity(), no01_getdynamiccodebut, 60); // initialization timer
		// Masks the stored number for display, which needs at least seven characters; for example
		// 13812345678 is shown as 138****5678.
		if (type == NEW_PHONE_CHECK) {
			no01_fastloginbut.setText(getString(R.string.o02_string_04));
			String tel = Allocation.getAllocation(getActivity()).getUser().getMobile();
			StringBuffer sb = new StringBuffer();
			sb.append(tel.substring(0, 3));
			sb.append("****");
			sb.append(tel.substring(7));
			no01_telet2.setText(sb);
			no01_telet2.setEnabled(false);
		}
		view.findViewById(R.id.no05_closetip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.findViewById(R.id.no05_tiplayout).setVisibility(View.GONE);
			}
		});
		// Loads the first image code as soon as the widgets are wired.
		getCheckCode();
	}

	// Checks the phone, then the image code, then the SMS code, and stops at the first failure
	// with a toast; the mode then picks start type 2 (bind) or 3 (verify old phone).
	private void bind() {
		if (checkPhone()) {
			if (TextUtils.isEmpty(no01_validationet1.getText().toString().trim())) {
				ToastUtil.show(getActivity(), getString(R.string.no01_string_05));
			} else if (TextUtils.isEmpty(no01_dynamicodeet2.getText().toString().trim())) {
				ToastUtil.show(getActivity(), R.string.no01_string_04);
			} else {
				switch (type) {
				case NEW_PHONE_BIND:
					asyncTask.startThread(2, onMutual);
					break;
				case NEW_PHONE_CHECK:
					asyncTask.startThread(3, onMutual);
					break;
				default:
					break;
				}
			}
		}
	}

	private void getCheckCode() {
		no01_validationet1.setText("");
		// Loads the image code into its view and passes the progress bar to the loader.
		new ClientOwn().showImageView(getActivity(), no01_getvalidationiv, o03_progress, null);
	}

	/**
	 * Get dynamic authentication code
	 */
	private void getTrendsCode() {
		// Requests an SMS code only when the phone and the image code both pass; any failure also
		// reloads the image code.
		if (checkPhone()) {
			if (TextUtils.isEmpty(no01_validationet1.getText().toString().trim())) {
				ToastUtil.show(getActivity(), getString(R.string.no01_string_05));
				getCheckCode();
			} else {
				asyncTask.startThread(1, onMutual);
			}
		} else {
			getCheckCode();
		}
	}

	// In bind mode it reads the typed number, and in check mode the stored one. An empty number or
	// one that fails both MethodsUtil checks shows a toast and returns false.
	private boolean checkPhone() {
		boolean flag = false;
		String tel = null;
		switch (type) {
		case NEW_PHONE_BIND:
			tel = no01_telet2.getText().toString().trim();
			break;
		case NEW_PHONE_CHECK:
			tel = Allocation.getAllocation(getActivity()).getUser().getMobile();
			break;
		}
		if (TextUtils.isEmpty(tel)) {
			ToastUtil.show(getActivity(), R.string.no01_string_03);
		} else if (new MethodsUtil().checkPhoneNumber(tel) || new MethodsUtil().check(tel)) {
			flag = true;
		} else {
			ToastUtil.show(getActivity(), getString(R.string.rl01_string_22));
		}
		return flag;
	}

	@Override
	protected void lazyLoad() {

	}

	// Called from the host's onDestroy; it does nothing if the view was never built.
	public void removeMessage() {
		if (timer != null) {
			timer.clearMessage();
		}
	}
}
