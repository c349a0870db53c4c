/*
 * Shows the signed-in user's profile rows (avatar, username, nickname, gender, region, phone,
 * email, third-party binding, password) from controller.getUser and lets each row open its own
 * editing screen with startActivityForResult. onActivityResult dispatches on the request code:
 * codes 4 to 8 and 10 write the returned value into the cached user and the matching row, while
 * codes 1 to 3 drive the avatar flow of camera or gallery, then crop, then a two-stage upload. The
 * upload runs through the shared asyncTask and onMutual, where stage 0x01 uploads file and, on
 * success, starts stage 0x02 to save the returned path, so file and savePicPath carry state
 * between stages. A background thread refreshes the security level and sets its icon back on the
 * UI thread.
 */
package com.example.examda.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E11_SelectCityActivity;
import com.example.examda.entitys.Areas;
import com.example.examda.module.own.base.OperateTypeEnum;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.own.newActivity.NO05_ModifyBindActivity;
import com.example.examda.module.own.newActivity.NO06_ChangeModifyBindActivity;
import com.example.examda.module.own.newActivity.NO08_SetAccountPwdActivity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.service.Allocation;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.popupWindow.PoupWindowPicture;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.animation.AnimationLinearLayout;

import java.io.File;

/**
 * Request codes 1 to 3 serve the avatar flow and the literals 4 to 10 serve the profile rows; any
 * code not matched by a dedicated branch in onActivityResult falls into the avatar branch, so the
 * two sets must stay distinct.
 */
@SuppressLint({ "NewApi", "InlinedApi", "CutPasteId" })
public class O09_PersonalCenterActivity extends BaseActivity {
	
	
	
	// Equals the value of RESULT_CANCELED, so onActivityResult uses it to drop a cancelled avatar
	// step before touching any result data.
	private static final int NONE = 0;
	// Request code for the camera capture, which writes into sdcardTempFile.
	private static final int PHOTOHRAPH = 1;// 拍照
	// Request code for the gallery pick, whose result is then passed to the crop screen.
	private static final int PHOTOZOOM = 2; // 缩放
	// Request code for the crop screen, whose returned path is uploaded as the new avatar.
	private static final int PHOTORESOULT = 3;// 结果
	// MIME filter for the gallery pick, matching any image type.
	private static final String IMAGE_UNSPECIFIED = "image/*";
	
	//昵称
	private TextView o09_text_01;
	//性别
	private TextView o09_text_02;
	//地区
	private TextView o09_text_03;
	//手机
	private TextView o09_text_phone;
	//邮件
	private TextView o09_text_email;
	//第三方
	private TextView o09_text_thirdpartiess;
	//密码
	private TextView o09_text_password;
	//用户名
	private ImageView o09_username;
	// Row container whose click handler load_data sets or clears depending on the account type.
	private AnimationLinearLayout o09_ll_username;
	//头像
	private ImageView o09_img_heat;
	
	//上传专用部分
	private File sdcardTempFile;
	// Cropped image to upload; onMutual stage 0x01 reads it, so uploadHeadpic must assign it
	// before starting the task.
	private File file;
	// Path returned by the upload stage; stage 0x02 sends it to the server and then stores it as
	// the user's avatar.
	private String savePicPath;
	// Loading dialog shared by the location update and the avatar upload; created when a task
	// starts and dismissed by its success or error handler.
	private LoadingDialog vDialog;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both calls are only requests to the VM to collect and finalize once the activity is torn
		// down.
		System.gc();
		System.runFinalization();
	}

	
	@Override
	protected void getBroadcastReceiver(Context context, int what) {
		// On broadcast code 2, the screen closes with a toast if no user is stored any more.
		switch (what) {
		case 2:
			if(controller.noUser(activity)){
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume keeps the rows in step with the cached user, including after
		// screens opened with plain startActivity, such as the username and set-password screens.
		load_data(); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up every view and stores it in
		// the fields that load_data later fills.
		setContentView(R.layout.o09_newpersonalcenter);
		setTitleText(getString(R.string.o09_string_14),R.color.title_head,R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		init();
		
	}
	
	// Closes the screen when noUser is true. Otherwise it fills every row from controller.getUser
	// and rebinds the password and username click handlers.
	private void load_data() {
		if(controller.noUser(activity)){
			finish();
		}else{
			// Starts a fresh security-level fetch each time the data is loaded.
			initLevel();
			//打开头像
			ImageLoader.getImageLoader().loadImageCache2SD(controller.getUser(activity).getAvatar(),controller.getUser(activity).getUserId(), "/.233/233/USERIMAGE", o09_img_heat, ImageLoader.CACHE_CIRCLE,Integer.valueOf(R.drawable.center_head_bg));
			//用户名
			((TextView)findViewById(R.id.o09_username)).setText(controller.getUser(activity).getUserName());
			//昵称
			o09_text_01.setText(controller.getUser(activity).getNickName());
			//性别
			if(controller.getUser(activity).getShenfen() == 0){
				// A stored value of 0 shows o09_string_13, 1 shows o09_string_08, and any other
				// value shows o09_string_09.
				o09_text_02.setText(R.string.o09_string_13);
			}else if(controller.getUser(activity).getShenfen() == 1){
				o09_text_02.setText(R.string.o09_string_08);
			}else{
				o09_text_02.setText(R.string.o09_string_09);
			}
			//省份
			o09_text_03.setText(controller.getUser(activity).getLocation().toString());
			boolean isBind = controller.getUser(activity).isBindmobile();
			boolean isBindEmail = controller.getUser(activity).isIsbindemail();
			// The account type comes from Allocation, not from the user object. Types 1 and 3 show
			// the password as unset and send the click to the set-password screen; type 3 hides
			// the set-password tip; types 2 and 3 allow editing the username. Example: type 3
			// gives an unset password, a hidden tip and an editable username; type 2 gives
			// "modify", a visible tip and an editable username.
			int AccountType = Allocation.getAllocation(activity).getAccountType();
			// A bound phone is shown masked through parseSpecialStr with mode 1. Unbound rows get
			// red text on a bordered background; bound rows pass resource 0, which removes the
			// background.
			o09_text_phone.setText(isBind?StringUtil.parseSpecialStr(controller.getUser(activity).getMobile(), 1):getString(R.string.o09_string_unbind));
			o09_text_phone.setBackgroundResource(isBind?0:R.drawable.radius_white_solid_redeb_stroke_btn);
			o09_text_phone.setTextColor(isBind?getResources().getColor(R.color.typeface_black_grey):getResources().getColor(R.color.default_red_typeface_color));
			
			o09_text_email.setText(isBindEmail?controller.getUser(activity).getEmail():getString(R.string.o09_string_unbind));
			o09_text_email.setBackgroundResource(isBindEmail?0:R.drawable.radius_white_solid_redeb_stroke_btn);
			o09_text_email.setTextColor(isBindEmail?getResources().getColor(R.color.typeface_black_grey):getResources().getColor(R.color.default_red_typeface_color));
			
			// The third-party row counts as bound when any one of the QQ, Weibo or WeChat flags is
			// set.
			boolean isBindThird = controller.getUser(activity).isBindQQ()||controller.getUser(activity).isBindSinawb()||controller.getUser(activity).isBindWechat();
			o09_text_thirdpartiess.setText(isBindThird?getString(R.string.o09_string_binded):getString(R.string.o09_string_unbind));
			o09_text_thirdpartiess.setBackgroundResource(isBindThird?0:R.drawable.radius_white_solid_redeb_stroke_btn);
			o09_text_thirdpartiess.setTextColor(isBindThird?getResources().getColor(R.color.typeface_black_grey):getResources().getColor(R.color.default_red_typeface_color));
			
			o09_text_password.setText(AccountType==3||AccountType==1?getString(R.string.o09_string_unset):getString(R.string.o09_string_modify));
			o09_text_password.setBackgroundResource(AccountType==3||AccountType==1?R.drawable.radius_white_solid_redeb_stroke_btn:0);
			o09_text_password.setTextColor(AccountType==3||AccountType==1?getResources().getColor(R.color.default_red_typeface_color):getResources().getColor(R.color.typeface_black_grey));
			findViewById(R.id.o09_setpwdtip).setVisibility(AccountType==3?View.GONE:View.VISIBLE);
			
			// The listener is rebuilt on every load, so it acts on the account type read during
			// that load.
			findViewById(R.id.o09_password_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (controller.noUser(activity)) {
						startActivity(new Intent(activity, NO01_UserLoginActivity.class));
					} else {
						if(AccountType==3||AccountType==1){
							Intent i = new Intent(activity, NO08_SetAccountPwdActivity.class);
							i.putExtra("type", NO08_SetAccountPwdActivity.SET_PWD);
							startActivity(i);
						}else{
							Intent intent = new Intent(activity, O18_ModifyBindActivity.class);
							intent.putExtra("operateType", OperateTypeEnum.MODIFYPWD.TYPEVALUE);
							startActivityForResult(intent, 9);
						}
						
					}
				}
			});
			//账户类型为2或3时可修改用户名
			if(AccountType==3||AccountType==2){
				// Because load_data runs on each resume, the else branch must clear any listener
				// set by an earlier load in which the username was still editable.
				o09_username.setVisibility(View.VISIBLE);
				o09_ll_username.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(activity,NO08_SetAccountPwdActivity.class);
						i.putExtra("type", NO08_SetAccountPwdActivity.SET_USERNAME);
						startActivity(i);
					}
				});
			}else{
				o09_username.setVisibility(View.GONE);
				o09_ll_username.setOnClickListener(null);
			}
		}
	}
	
	
	// The securityLevel network call runs off the UI thread. The level is then read from
	// Allocation on the UI thread, because only that thread may change views.
	private void initLevel(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				//获取安全等级
				new ClientOwn().securityLevel(activity);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						int level = Allocation.getAllocation(activity).getAccountSecurityLevel();
						Drawable drawable = null;
						// Level 1, and any value outside 1 to 3, shows icon_low; level 2 shows
						// icon_low_zhong and level 3 shows icon_low_gao.
						if(level == 1){
							 drawable = getResources().getDrawable(R.drawable.icon_low);
						}else if(level == 2){
							 drawable = getResources().getDrawable(R.drawable.icon_low_zhong);
						}else if(level == 3){
							 drawable = getResources().getDrawable(R.drawable.icon_low_gao);
						}else{
							 drawable = getResources().getDrawable(R.drawable.icon_low);
						}
						// setCompoundDrawables draws the drawable at its own bounds, so without
						// setBounds the icon would have zero size.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						((TextView)findViewById(R.id.o09_securitytv)).setCompoundDrawables(null, null, drawable, null);
					}
				});
				
			}
		}).start();
	}
	// Binds the view fields and the row click handlers. It runs from onCreate and again after a
	// successful avatar save, which registers the same listeners a second time.
	private void init() {
		o09_ll_username = (AnimationLinearLayout) findViewById(R.id.o09_ll_username);
		o09_username = (ImageView) findViewById(R.id.ico_arrow_right_o09_username);
		o09_img_heat = (ImageView) findViewById(R.id.o09_img_heat);
		o09_text_01 = (TextView) findViewById(R.id.o09_text_nick);
		o09_text_02 = (TextView) findViewById(R.id.o09_text_sex);
		o09_text_03 = (TextView) findViewById(R.id.o09_text_area);
		o09_text_phone = (TextView) findViewById(R.id.o09_text_phone);
		o09_text_email = (TextView) findViewById(R.id.o09_text_email);
		o09_text_thirdpartiess = (TextView) findViewById(R.id.o09_text_thirdpartiess);
		o09_text_password = (TextView) findViewById(R.id.o09_text_password);
		// The camera writes its photo to this file, in the same directory that the avatar image
		// cache uses.
		sdcardTempFile = new File(new MethodsUtil().getSDCardPath()+ "/.233/233/USERIMAGE", "headPhoto.jpg");
		// 我的头像
		findViewById(R.id.o09_btn_01).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The popup takes two listeners: the first opens the gallery under
						// PHOTOZOOM, the second opens the camera under PHOTOHRAPH. A signed-out
						// user gets a dialog whose confirm button opens the login screen.
						PoupWindowPicture.ShowPoupWindowPicture(activity,findViewById(R.id.o09_whole_view), null,new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!controller.noUser(activity)) {
											Intent intent = new Intent(	Intent.ACTION_PICK, null);
											intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,	IMAGE_UNSPECIFIED);
											startActivityForResult(intent,PHOTOZOOM);
										}else{
											StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message, getString(R.string.o06_string_03), R.string.cancel, R.string.confirm, null, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													startActivity(new Intent(activity,NO01_UserLoginActivity.class));
												}
											});
										}
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!controller.noUser(activity)) {
											Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
											// With EXTRA_OUTPUT set, the camera saves to
											// sdcardTempFile, and its result intent may carry no
											// data.
											intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(sdcardTempFile));
											startActivityForResult(intent,PHOTOHRAPH);
										}else{
											StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message, getString(R.string.o06_string_03), R.string.cancel, R.string.confirm, null, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													startActivity(new Intent(activity,NO01_UserLoginActivity.class));
												}
											});
										}
									}
								});
					}
				});
		// 我的昵称
		findViewById(R.id.o09_btn_02).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The nickname screen returns its value under "nikename" with request code
						// 4.
						Intent intent = new Intent(activity,O10_ChangeNicknameActivity.class);
						startActivityForResult(intent, 4);
					}
				});
		// 性别
		findViewById(R.id.o09_btn_03).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(activity,O11_SetGenderActivity.class);
						startActivityForResult(intent, 5);
					}
				});
		//地区
		findViewById(R.id.o09_btn_04).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(activity, E11_SelectCityActivity.class);
						// Type 3 is passed to the city selector, whose chosen Areas comes back
						// under "data" with request code 6.
						intent.putExtra("type", 3);
						startActivityForResult(intent, 6);
					}
				});
		// 手机栏
		findViewById(R.id.o09_tel_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controller.noUser(activity)) {
					startActivity(new Intent(activity,NO01_UserLoginActivity.class));
				} else {
					Intent i;
					// An unbound phone opens the binding screen and a bound one opens the
					// change-binding screen; both return through request code 7.
					if (!controller.getUser(activity).isBindmobile()) {
						i = new Intent(activity, NO05_ModifyBindActivity.class);
					} else {
						i = new Intent(activity,NO06_ChangeModifyBindActivity.class);
					}
					startActivityForResult(i, 7);
				}
			}
		});
		// 邮箱栏
		findViewById(R.id.o09_email_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(controller.noUser(activity)){
					startActivity(new Intent(activity,NO01_UserLoginActivity.class));
				}else{
					Intent intent = new Intent(activity, O18_ModifyBindActivity.class);
					// The operateType chooses between modifying a bound email and binding a new
					// one; the result returns under request code 8.
					if (controller.getUser(activity).isIsbindemail()) {
						intent.putExtra("operateType", OperateTypeEnum.MODIFYEMAIL.TYPEVALUE);
					} else {
						intent.putExtra("operateType", OperateTypeEnum.BINDEMAIL.TYPEVALUE);
					}
					startActivityForResult(intent, 8);
				}
			}
		});
		// 第三方账户栏
		findViewById(R.id.o09_thirdparties_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(controller.noUser(activity)){
					startActivity(new Intent(activity,NO01_UserLoginActivity.class));
				}else{
					Intent intent = new Intent(activity, O19_TrdPartyBindActivity.class);
					// The screen receives the three current binding flags and returns one combined
					// "isBoundThird" flag under request code 10.
					intent.putExtra("isBindSina", controller.getUser(activity).isBindSinawb());
					intent.putExtra("isBindQq", controller.getUser(activity).isBindQQ());
					intent.putExtra("isBindWechat", controller.getUser(activity).isBindWechat());
					startActivityForResult(intent, 10);
				}
			}
		});
		//账户密码栏 再上面完成
	}

	/*
	 * （得到图片路径）获取实际从图库选择的图片途径
	 */
	@SuppressLint("NewApi")
	private String getRealPathFromURI(Uri contentUri) {
		// Resolves a gallery content URI to a file path by reading the DATA column of the first
		// row. It returns "" when the query gives no cursor.
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(activity, contentUri, proj, null, null, null);
		// loadInBackground is called directly, so the query runs on the calling thread.
		Cursor cursor = loader.loadInBackground();
		if (cursor == null)
			return "";
		try {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			// The cursor is closed in finally, so it is released even if the DATA column is
			// missing and getColumnIndexOrThrow throws.
			cursor.close();
		}
	}

	// 剪切
	private void startPhotoZoom(Uri uri) {
		// The URI goes to the crop screen as a string with a 1:1 aspect ratio, and the cropped
		// file's path comes back under "data" with PHOTORESOULT.
		Intent intent = new Intent(activity, O13_CutPictureActivity.class);
		intent.putExtra("data", "" + uri);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		startActivityForResult(intent, PHOTORESOULT);
	}
 

	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
			String nikename = data.getStringExtra("nikename");
			controller.getUser(activity).setNickName(nikename);
			o09_text_01.setText(nikename + "");
		} else if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
			String sex = data.getStringExtra("sex");
			// The returned string is parsed to an int for the cached user. The label mapping below
			// is "1" to o09_string_08, "2" to o09_string_09, and anything else to o09_string_13.
			controller.getUser(activity).setShenfen(Integer.valueOf(sex));

			// 性别
			if(sex.equals("1")){
				o09_text_02.setText(R.string.o09_string_08);
			}else if(sex.equals("2")){
				o09_text_02.setText(R.string.o09_string_09);
			}else{
				o09_text_02.setText(R.string.o09_string_13);
			}
		} else if (requestCode == 6 && resultCode == RESULT_OK && data != null) {
			// The region is first sent to the server as task 0x06. Only operationWin updates the
			// cached user and the row, so a failed request leaves both unchanged.
			final Areas areas = (Areas) data.getSerializableExtra("data");
			asyncTask.startThread(0X06, new AsyncTask.OnMutual() {
				
				@Override
				public void showView() {
					vDialog = new LoadingDialog(activity, R.string.recompose, false);
				}
				
				@Override
				public void hideView() {
					if (vDialog != null)
						vDialog.dismiss();
				}
				
				@Override
				public Message inPut() {
					return new ClientOwn().setLocation(activity, areas.getAreaName().trim());
				}
				
				@Override
				public void operationWin(Message msg) {
					controller.getUser(activity).setLocation(areas.getAreaName().trim());
					o09_text_03.setText(areas.getAreaName().trim());
				}
				
				@Override
				public void serviceExceptionError(Message msg) {
					// After a failure the dialog's confirm button closes the screen only if the
					// user has been cleared meanwhile.
					StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, getString(R.string.o12_string_04), R.string.confirm, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(controller.noUser(activity)){
								ToastUtil.show(activity, R.string.o01_string_09);
								finish();
							}
						}
					});
				}
			});
		} else if (requestCode == 7 && resultCode == RESULT_OK && data != null) {
			String phone = data.getStringExtra("telephone");
			// The new phone is masked with the same mode 1 that load_data uses.
			o09_text_phone.setText(StringUtil.parseSpecialStr(phone,
					1));
			controller.getUser(activity).setMobile(phone);
		} else if (requestCode == 8 && resultCode == RESULT_OK && data != null) {
			String email = data.getStringExtra("email");
			o09_text_email.setText(email);
			controller.getUser(activity).setEmail(email);
		} else if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
			boolean isBoundThird = data.getBooleanExtra("isBoundThird", false);
			o09_text_thirdpartiess.setText(isBoundThird?getString(R.string.o09_string_binded):getString(R.string.o09_string_unbind));
		} else {
			// Any request code not handled above lands here. A cancelled result (0) stops the
			// avatar flow before it reads data.
			if (resultCode == NONE) {
				return;
			}
			// 拍照
			if (requestCode == PHOTOHRAPH) {
				// The camera case runs before the null-data check, because a capture written
				// through EXTRA_OUTPUT can return no intent data while the photo is already in
				// sdcardTempFile.
				startPhotoZoom(Uri.fromFile(sdcardTempFile));
			} 
			if (data == null) {
				return;
			}
			// 选择相册
			if (requestCode == PHOTOZOOM) {
				// The gallery's content URI becomes a file path, which is parsed back into a Uri
				// for the crop screen.
				startPhotoZoom(Uri.parse(getRealPathFromURI(data.getData())));
			}
			// 上传头像
			if (requestCode == PHOTORESOULT) {
				String imagePath = data.getStringExtra("data");
				// An empty path from the crop screen means no image, so nothing is uploaded.
				if (!imagePath.equals(""))
					uploadHeadpic(imagePath);
			}
		}
		// Reached for every result that did not return early, including the handled profile codes.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*
	 * 请求上传图片资源
	 */
	private void uploadHeadpic(String picPath2) {
		// The local file is shown at once in the avatar view. The dialog and file are then set
		// before stage 0x01 starts, because that stage reads file.
		ImageLoader.getImageLoader().loadImageCache2SD(picPath2, controller.getUser(activity).getUserId(), "/.233/233/USERIMAGE", o09_img_heat, ImageLoader.CACHE_CIRCLE, Integer.valueOf(R.drawable.center_head_bg));
		vDialog = new LoadingDialog(activity, getString(R.string.submit), false);
		file = new File(picPath2);
		asyncTask.startThread(0x01, onMutual);
	}
	// One callback object serves both upload stages; asyncTask.getStartType tells which stage is
	// running, which lets operationWin restart the same object for the next stage.
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		@Override
		public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 0x01:
				File[] file2 = { file };
				msg = new ClientOwn().upload(activity, file2);
				break;
			case 0x02:
				msg = new ClientOwn().savepice(activity, savePicPath);
				break;
			}
			return msg;
		}

		@Override
		public void operationWin(Message msg) {
			switch (asyncTask.getStartType()) {
			case 0x01:
				// The upload result's msg.obj is taken as the server-side path to save in the next
				// stage.
				savePicPath = msg.obj.toString();
				// 绑定与提交（状态码）
				asyncTask.startThread(0x02, onMutual);
				break;
			case 0x02:
				if (vDialog != null)
					vDialog.dismiss();
				// Once the save succeeds, the new path becomes the cached avatar, and init and
				// load_data rebuild the screen from it.
				controller.getUser(activity).setAvatar(savePicPath);
				init();
				load_data();
				break;
			
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			// Either stage's failure dismisses the loading dialog and shows the same message; the
			// confirm button closes the screen only if the user has been cleared.
			switch (asyncTask.getStartType()) {
			case 0X01:
				if (vDialog != null)
					vDialog.dismiss();
				StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, getString(R.string.o09_string_17), R.string.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(controller.noUser(activity)){
							ToastUtil.show(activity, R.string.o01_string_09);
							finish();
						}
					}
				});
				break;
			case 0X02:
				if (vDialog != null)
					vDialog.dismiss();
				StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, getString(R.string.o09_string_17), R.string.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(controller.noUser(activity)){
							ToastUtil.show(activity, R.string.o01_string_09);
							finish();
						}
					}
				});
				break;
			
			}
			
		}
	};
	
	
}
