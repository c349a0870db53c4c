/*
 * Builds the settings screen and wires each row to its action: clearing cached folders, checking
 * for an update, opening other screens, logging in or out, and three preference checkboxes stored
 * in the Allocation singleton. All wiring and displayed state live in init. onCreate and onResume
 * call it, and so do the cache-clear and logout confirmations, so each run re-reads the login
 * state and saved flags and replaces the earlier listeners. Changing the video checkbox asks for
 * confirmation. Accepting saves the flag and ends the process; cancelling restores the box.
 */
package com.example.examda.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.consult.utils.StringFormat;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.service.Allocation;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.StyleDialog;
import com.igexin.sdk.PushManager;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.animation.AnimationButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 我的-设置-Activity
 *
 */
@SuppressLint({ "NewApi", "InlinedApi" })
public class O05_SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o05_settingsactivity);
		setTitleText(R.string.o05_string_01, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		// init looks views up by id, so it must run after setContentView above; before that,
		// findViewById finds nothing.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running init again on resume refreshes the button label and checkboxes after other
		// screens change them. For example, after returning from a successful login the button
		// shows the logout text.
		init();
	}

	private void init() {
		AnimationButton button_loginorclear = (AnimationButton) findViewById(R.id.button_loginorclear);
		
		findViewById(R.id.rl_clear_huancun).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listeners follow the button labels in the same order, so null leaves
						// cancel with no extra action and the second listener runs the deletion.
						StyleDialog.getCommonDialogTowButton(activity, 
									R.string.prompt_message,
									getString(R.string.o05_string_09),
									R.string.cancel,
									R.string.confirm,
									null,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
											// Each of the six cache folders under the SD card's
											// .233/233 directory is removed recursively. A folder
											// that does not exist is skipped by delete.
											delete(new File(new StringBuilder().append(new MethodsUtil().getSDCardPath()).append("/.233/233/USERIMAGE").toString()));
											delete(new File(new StringBuilder().append(new MethodsUtil().getSDCardPath()).append("/.233/233/CONSULT").toString()));
											delete(new File(new StringBuilder().append(new MethodsUtil().getSDCardPath()).append("/.233/233/COURSE").toString()));
											delete(new File(new StringBuilder().append(new MethodsUtil().getSDCardPath()).append("/.233/233/eBook").toString()));
											delete(new File(new StringBuilder().append(new MethodsUtil().getSDCardPath()).append("/.233/233/APK").toString()));
											delete(new File(new StringBuilder().append(new MethodsUtil().getSDCardPath()).append("/.233/233/TIKU").toString()));
											// Refreshes the screen after the folders are gone.
											init();
										} 
									});
					}
		});
		
		findViewById(R.id.rl_check_gengxin).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// serviceExceptionError forwards to operationWin, so a failed session
						// request still reaches the version check with whatever state the
						// controller holds.
						asyncTask.startThread(1, new AsyncTask.OnMutual() {
							
							@Override
							public void serviceExceptionError(Message message) {
								operationWin(message);
							}
							
							@Override
							public void operationWin(Message message) {
								// When noVersion is false the update dialog is offered; otherwise
								// a toast is shown.
								if(!controller.noVersion(activity)){
									controller.isVersionDialog(activity);
								}else{
									ToastUtil.show(activity, R.string.e03_string_12);
								}
							}
							
							@Override
							public Message inPut() {
								return new ClientOwn().autoSession(activity);
							}
						});
					}
		});
		
		findViewById(R.id.rl_changemedia_url).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(activity, O08_DownloadWaypointActivity.class));
					}
				});
		
		findViewById(R.id.rl_yijianfankui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity,
						O06_FeedbackActivity.class));
			}
		});

		findViewById(R.id.rl_about233).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity,
						O07_AboutActivity.class));
			}
		});

		button_loginorclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label set further down branches on the same noUser result, so label and
				// action stay in step: false offers the logout dialog, true opens the login
				// screen.
				if (!controller.noUser(activity)) {
					// Confirming logout clears the controller's user, stores an empty string
					// alongside the current login user in Allocation, and redraws the screen,
					// which switches the label to login.
					StyleDialog.getCommonDialogTowButton(activity, 
							R.string.prompt_message,
							getString(R.string.o05_string_03),
							R.string.cancel,
							R.string.confirm,
							null,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									controller.setUser(activity, null);
									Allocation.getAllocation(activity).setLoginUser(Allocation.getAllocation(activity).getLoginUser(),"");
									init();
									//退出登录的时候，把push的userid置为"0"
									new Thread(new Runnable() {
										@Override
										public void run() {
											new ClientConsult().addPush(activity, "0", StringFormat.getPushClientId(activity), Build.MODEL);
										}
									}).start();
									
									// After the chat SDK logout, the settings screen is closed.
									Ntalker.getInstance().logout();
									finish();
								}
							});
				} else {
					startActivity(new Intent(activity,NO01_UserLoginActivity.class));
				}
			}
		});

		findViewById(R.id.rl_help_center).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The web screen receives its title, the help-centre address from
						// NetworkingResource and a type of 2 as extras.
						Intent it = new Intent(activity, O04_PublicWebActivity.class);
						it.putExtra("title",getString(R.string.o05_string_helpcenter));
						it.putExtra("url", new NetworkingResource().APPHELPCENTER);
						it.putExtra("type",2);
						startActivity(it);
					}
				});
		
		findViewById(R.id.rl_voteforme).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try{
						Uri uri = Uri.parse("market://details?id="+ getPackageName());
						Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
						goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(goMarket);
						}catch(Exception e){
							ToastUtil.show(activity, R.string.o05_string_15);
						}
					}
				});
		// This uses the same noUser test as the button's click handler. false shows the logout
		// text and true shows the login text.
		if (!controller.noUser(activity)) {
			button_loginorclear.setText(getString(R.string.o05_string_02));
		} else {
			button_loginorclear.setText(getString(R.string.o01_string_04));
		}

		final CheckBox o05_checkbox = (CheckBox) findViewById(R.id.o05_checkbox);
		final CheckBox o05_checkbox_shipin = (CheckBox) findViewById(R.id.o05_checkbox_shipin);
		final CheckBox o05_checkbox_wifior3g = (CheckBox) findViewById(R.id.o05_checkbox_wifior3g);

		// Boxes are set from stored values before this run's listeners are attached. setChecked
		// only notifies listeners when the state actually changes.
		o05_checkbox_wifior3g.setChecked(Allocation.getAllocation(activity).isWIFI_OR_3G());
		o05_checkbox.setChecked(Allocation.getAllocation(activity).isEXT_IF());
		o05_checkbox_shipin.setChecked(Allocation.getAllocation(activity).isShipin_IF());

		
		o05_checkbox_wifior3g.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				Allocation.getAllocation(activity).setWIFI_OR_3G(isChecked);
			}
		});

		o05_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The flag is saved first, then the push service is started or stopped to match
				// it.
				Allocation.getAllocation(activity).setEXT_IF(isChecked);
				if(isChecked){
					PushManager.getInstance().initialize(activity);
				}else{
					PushManager.getInstance().stopService(activity);
				}
			}
		});

		o05_checkbox_shipin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// 取消时恢复勾选状态后重新挂上本监听
					private CompoundButton.OnCheckedChangeListener changeListener = this;

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							final boolean isChecked) {
						StyleDialog.getCommonDialogTowButton(activity,
								R.string.prompt_message,
								activity.getResources().getString(R.string.o05_string_14),
								R.string.o05_string_13,
								R.string.cancel,
								new View.OnClickListener() {
									@Override
									@SuppressLint("SimpleDateFormat")
									public void onClick(View view) {
										// Saves the new video setting and records the current time
										// as "yyyy-MM-dd HH:mm". The app then exits so the setting
										// applies on the next start.
										Allocation.getAllocation(activity).setShipin_IF(
												isChecked);
										SimpleDateFormat formatter = new SimpleDateFormat(
												"yyyy-MM-dd HH:mm");
										Date curDate = new Date(System.currentTimeMillis());
										String str = formatter.format(curDate);
										Allocation.getAllocation(activity).setIndexTime(str);
										controller.directExit(activity);

										// killProcess ends the app's own process, so the calls
										// after it may never run.
										android.os.Process.killProcess(android.os.Process
												.myPid());
										System.runFinalization();
										System.gc();
										System.exit(0);
									}
								},
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The listener is detached first so that reverting the box
										// with setChecked does not fire this handler and open the
										// dialog again. It is re-attached afterwards.
										o05_checkbox_shipin
												.setOnCheckedChangeListener(null);
										o05_checkbox_shipin
												.setChecked(!isChecked);
										o05_checkbox_shipin
												.setOnCheckedChangeListener(changeListener);
									}
								}).show();
					}
				});
		
		TextView text_appversion = (TextView) findViewById(R.id.text_appversion);
		// The stored version name gets a "v" prefix, so "3.1" is shown as "v3.1".
		text_appversion.setText("v"+Allocation.getAllocation(activity).getVersionName());
	}

	// 递归删除目录
	public void delete(java.io.File file) {
		// A plain file is deleted directly. A path that is neither a file nor a directory, such as
		// a missing one, is left alone.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			java.io.File[] childFiles = file.listFiles();
			// listFiles returns null when the directory cannot be read. In that case, and for an
			// empty directory, only the directory itself is deleted.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			// Children are removed depth-first before the parent, because File.delete fails on a
			// non-empty directory. The boolean results of delete are ignored.
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}
}
