/*
 * Feedback screen: the user picks a question type, writes feedback, gives an optional contact and
 * attaches up to three pictures. Submitting checks login, text and contact, then converts the
 * selected pictures to files; if every picture converted, they are uploaded first and the returned
 * URLs become markdown image links in imagePath. Next the mutual callback runs start type 1, a
 * getOption request, which on success starts type 2 to post the feedback, award points and clear
 * the picture list. The picture paths live in the static AQ07_GridviewPicLoader.mSelectedImage
 * list, which this screen reads, adds to, removes from and clears on submit and destroy.
 */
package com.example.examda.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.User;
import com.example.examda.module.answerQuestion.activity.AQ06_ImagerLoader;
import com.example.examda.module.answerQuestion.activity.AQ07_GridviewPicLoader;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.ClientReview;
import com.example.examda.service.Allocation;
import com.example.examda.util.BravozaUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.popupWindow.PoupWindowPicture;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;
import com.bravoza.library.methods.util.MethodsUtil;

import java.io.File;

/**
 * 意见反馈
 */
@SuppressLint("NewApi")
public class O06_FeedbackActivity extends BaseActivity {
	
	private RadioGroup feedback_radiogroup;	// 问题类型，单选按钮组
	private RadioButton radio_zixun, radio_kecheng, radio_tiku, radio_else; // 问题类型
	private EditText edit_fankui_tucao, edit_fankui_niuhao;	// 吐槽，牛号
	/**
	 * Defaults to "8", the same code the listener in init gives radio_zixun, so submitting without
	 * touching the group sends that type.
	 */
	private String typeCode = "8";	// 问题类型
	/**
	 * Set only on submit: the typed contact if it validates, otherwise the logged-in user's name
	 * when the field is empty.
	 */
	private String numberName = "";	// 联系方式
	/**
	 * Filled once in init from getNetworkType; stays empty when the network is none or of another
	 * kind.
	 */
	private String isp = "";	// 所属运营商

	/**
	 * 加载对话框
	 */
	private LoadingDialog dialog;
	
	/**
	 * Three picture slots; displayLayout decides which are shown, which hold a picture and which
	 * show the add placeholder.
	 */
	private RelativeLayout imglayout1, imglayout2, imglayout3;	//	图片布局
	private ImageView imgiv1, imgiv2, imgiv3, delicon1, delicon2, delicon3;

	/**
	 * Where the camera writes its photo; saved in onSaveInstanceState and restored in onCreate so
	 * onActivityResult can still find it if the activity was recreated while the camera was open.
	 */
	private File sdcardTempFile;
	
	/**
	 * Compared against resultCode, so a result of 0 (Activity.RESULT_CANCELED) is ignored;
	 * PHOTOHRAPH and PHOTOZOOM are request codes.
	 */
	private final int NONE = 0;
	private final int PHOTOHRAPH = 1;
	private final int PHOTOZOOM = 2;
	/**
	 * makeSubmit wraps each uploaded URL as this prefix, the URL and a closing ")".
	 */
	private String imgpathPrefix = "![image](";	// 图片路径拼装前缀，后缀为) 
	/**
	 * Appended to the feedback text in the type 2 request; stays empty when nothing was uploaded.
	 */
	private String imagePath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("sdcardTempFile") != null) {
			sdcardTempFile = new File(savedInstanceState.getString("sdcardTempFile"));
		}
		setContentView(R.layout.o06_feedbackactivity);
		setTitleText(R.string.o06_string_01, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		// Title-bar menu button that submits the feedback.
		setMenu(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 先检验是否登录
				if (controller.noUser(activity)) {
					Intent singleIntent = new Intent(activity, NO01_UserLoginActivity.class);
					startActivity(singleIntent);
				} else {
					// Empty feedback text shows the o06_string_04 prompt and nothing is sent.
					if (!edit_fankui_tucao.getText().toString().equals("")) {
						// 验证手机号、邮箱或QQ
						if (new MethodsUtil().checkPhoneNumber(edit_fankui_niuhao.getText().toString().trim()) 
								|| new MethodsUtil().checkEmail(edit_fankui_niuhao.getText().toString().trim())
								|| new MethodsUtil().checkQQ(edit_fankui_niuhao.getText().toString().trim())) {
							// The stored contact is the raw field text, while the three checks
							// above ran on the trimmed text.
							numberName = edit_fankui_niuhao.getText().toString();
							bitmapCreat();
						} else {
							// A non-empty contact that is neither phone, email nor QQ shows
							// o06_string_11 and blocks submission.
							if (TextUtils.isEmpty(edit_fankui_niuhao.getText().toString())) {
								numberName = controller.getUser(activity).getUserName();
								bitmapCreat();
							} else {
								StyleDialog.getCommonDialogOneButton(activity, "", 
										getString(R.string.o06_string_11),getString(R.string.confirm), null);
							}
						}
					} else {
						StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, 
								getString(R.string.o06_string_04), R.string.confirm, null);
					}
				}
			}
		}, R.string.o06_string_02, R.color.title_text_black);
		// Must follow setContentView, since init looks up the views it inflates.
		init();
	}
	
	/**
	 * 设置图片大小
	 * @param drawable
	 */
	private void setDrawableSize(Drawable drawable){
		// setCompoundDrawables draws with the drawable's own bounds, so each left icon is given a
		// square dp18 size first.
		drawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.dp18), (int)getResources().getDimension(R.dimen.dp18));
	}

	/**
	 * 页面初始化
	 */
	@SuppressLint("CutPasteId")
	private void init() {
		
		// 所属运营商
		if (getNetworkType() == NETTYPE_WIFI) {
			isp = getString(R.string.o06_string_15);
		}
		// Each check queries the network again; only one constant can match, and a result of 0
		// leaves isp empty.
		if (getNetworkType() == NETTYPE_CMWAP) {
			isp = getString(R.string.o06_string_16);
		}
		if (getNetworkType() == NETTYPE_CMNET) {
			isp = getString(R.string.o06_string_17);
		}
		
		feedback_radiogroup = (RadioGroup) findViewById(R.id.feedback_radiogroup);
		radio_zixun = (RadioButton) findViewById(R.id.radio_zixun);
		radio_kecheng = (RadioButton) findViewById(R.id.radio_kecheng);
		radio_tiku = (RadioButton) findViewById(R.id.radio_tiku);
		radio_else = (RadioButton) findViewById(R.id.radio_else);
		edit_fankui_tucao = (EditText) findViewById(R.id.edit_fankui_tucao);
		edit_fankui_niuhao = (EditText) findViewById(R.id.edit_fankui_niuhao);
		
		// 手动设置单选按钮图片大小
		RadioButton radio_button1 = (RadioButton) findViewById(R.id.radio_zixun);
		RadioButton radio_button2 = (RadioButton) findViewById(R.id.radio_kecheng);
		RadioButton radio_button3 = (RadioButton) findViewById(R.id.radio_tiku);
		RadioButton radio_button4 = (RadioButton) findViewById(R.id.radio_else);
		// Index 0 is the left drawable; the layout must give each button one, or setDrawableSize
		// gets null.
		Drawable[] drawables1 = radio_button1.getCompoundDrawables();  
		Drawable[] drawables2 = radio_button2.getCompoundDrawables();  
		Drawable[] drawables3 = radio_button3.getCompoundDrawables();  
		Drawable[] drawables4 = radio_button4.getCompoundDrawables();  
		setDrawableSize(drawables1[0]);
		setDrawableSize(drawables2[0]);
		setDrawableSize(drawables3[0]);
		setDrawableSize(drawables4[0]);
		// Re-setting the drawables applies the new bounds.
		radio_button1.setCompoundDrawables(drawables1[0], drawables1[1], drawables1[2], drawables1[3]);
		radio_button2.setCompoundDrawables(drawables2[0], drawables2[1], drawables2[2], drawables2[3]);
		radio_button3.setCompoundDrawables(drawables3[0], drawables3[1], drawables3[2], drawables3[3]);
		radio_button4.setCompoundDrawables(drawables4[0], drawables4[1], drawables4[2], drawables4[3]);
		
		// Maps the checked button to its type code: zixun 8, kecheng 6, tiku 7, else 9; any other
		// id leaves typeCode unchanged.
		feedback_radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == radio_zixun.getId()) {
					typeCode = "8";
				}
				if (checkedId == radio_kecheng.getId()) {
					typeCode = "6";
				}
				if (checkedId == radio_tiku.getId()) {
					typeCode = "7";
				}
				if (checkedId == radio_else.getId()) {
					typeCode = "9";
				}
			}
		});
		
		imglayout1 = (RelativeLayout) findViewById(R.id.imglayout1);
		imglayout2 = (RelativeLayout) findViewById(R.id.imglayout2);
		imglayout3 = (RelativeLayout) findViewById(R.id.imglayout3);
		imgiv1 = (ImageView) findViewById(R.id.imgiv1);
		imgiv2 = (ImageView) findViewById(R.id.imgiv2);
		imgiv3 = (ImageView) findViewById(R.id.imgiv3);
		delicon1 = (ImageView) findViewById(R.id.delicon1);
		delicon2 = (ImageView) findViewById(R.id.delicon2);
		delicon3 = (ImageView) findViewById(R.id.delicon3);
		
		// Tapping a slot may open the picker; tapping its delete icon removes the picture at the
		// same index.
		imglayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageOption(0);
			}
		});
		imglayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageOption(1);
			}
		});
		imglayout3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageOption(2);
			}
		});
		delicon1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeImageItem(0);
			}
		});
		delicon2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeImageItem(1);
			}
		});
		delicon3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeImageItem(2);
			}
		});
	}
	
	/**
	 * 图片操作
	 */
	private void imageOption(int position) {
		// At three selected pictures the picker is not offered; the toast text is formatted with
		// the limit 3.
		if (AQ07_GridviewPicLoader.mSelectedImage.size() >= 3) {
			String imgTips = String.format(getString(R.string.O06_string_imgoptiontips), 3);
			ToastUtil.show(activity, imgTips);
		} else {
			// A slot whose delete icon is visible already holds a picture, so only the empty
			// placeholder slot opens the picker.
			if ((position == 0 && delicon1.getVisibility() == View.VISIBLE) 
					|| (position == 1 && delicon2.getVisibility() == View.VISIBLE) 
					|| (position == 2 && delicon3.getVisibility() == View.VISIBLE)) {
				return;
			}
			// The first listener opens the in-app picker for PHOTOZOOM, the second the camera for
			// PHOTOHRAPH.
			PoupWindowPicture.ShowPoupPicture(activity, null, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, AQ06_ImagerLoader.class);
					startActivityForResult(intent, PHOTOZOOM);
				}
			}, new OnClickListener() {
						
				@Override
				public void onClick(View v) {
					// A new timestamped file under the SD card path for each shot; kept in the
					// field for onActivityResult.
					sdcardTempFile = new File(new MethodsUtil().getSDCardPath()+"/.233/233/USERIMAGE", "voice" + System.currentTimeMillis() + ".jpg");
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					//指定调用相机拍照后照片的储存路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(sdcardTempFile));
					startActivityForResult(intent,PHOTOHRAPH);
				}
			});
			
		}
	}

	/**
	 * 显示已选图片，出错时关闭页面
	 */
	private void startPhotoZoom() {
		// Any exception while drawing the slots closes the screen.
		int size = AQ07_GridviewPicLoader.mSelectedImage.size();
        try {
        	displayLayout(size);
        } catch (Exception e) {
			finish();
			System.gc();
			System.runFinalization();
        }
	}

	/**
	 * Shows size filled slots plus the next empty slot with the yjfk_more placeholder. Example:
	 * size 2 shows pictures in slots 1 and 2 with delete icons and slot 3 empty; size 3 leaves no
	 * empty slot. Every other value, including 0 and negatives, takes the default branch.
	 */
	private void displayLayout(int size) {
		switch (size) {
		case 1:		//	第一个图片
			delicon1.setVisibility(View.VISIBLE);
			delicon2.setVisibility(View.GONE);
			imglayout2.setVisibility(View.VISIBLE);
			imglayout3.setVisibility(View.GONE);
			imgiv2.setImageResource(R.drawable.yjfk_more);
			//加载图片
			ImageLoader.getImageLoader().loadImageCache2SD(AQ07_GridviewPicLoader.mSelectedImage.get(0), "", "/.233/233/COURSE",imgiv1, ImageLoader.NONE);
			break;
		case 2:		//	两个图片
			delicon1.setVisibility(View.VISIBLE);
			delicon2.setVisibility(View.VISIBLE);
			delicon3.setVisibility(View.GONE);
			imglayout2.setVisibility(View.VISIBLE);
			imglayout3.setVisibility(View.VISIBLE);
			imgiv3.setImageResource(R.drawable.yjfk_more);
			//加载图片
			ImageLoader.getImageLoader().loadImageCache2SD(AQ07_GridviewPicLoader.mSelectedImage.get(0), "", "/.233/233/COURSE",imgiv1, ImageLoader.NONE);
			ImageLoader.getImageLoader().loadImageCache2SD(AQ07_GridviewPicLoader.mSelectedImage.get(1), "", "/.233/233/COURSE",imgiv2, ImageLoader.NONE);
			break;
		case 3:		//	三个图片
			delicon1.setVisibility(View.VISIBLE);
			delicon2.setVisibility(View.VISIBLE);
			delicon3.setVisibility(View.VISIBLE);
			imglayout2.setVisibility(View.VISIBLE);
			imglayout3.setVisibility(View.VISIBLE);
			//加载图片
			ImageLoader.getImageLoader().loadImageCache2SD(AQ07_GridviewPicLoader.mSelectedImage.get(0), "", "/.233/233/COURSE",imgiv1, ImageLoader.NONE);
			ImageLoader.getImageLoader().loadImageCache2SD(AQ07_GridviewPicLoader.mSelectedImage.get(1), "", "/.233/233/COURSE",imgiv2, ImageLoader.NONE);
			ImageLoader.getImageLoader().loadImageCache2SD(AQ07_GridviewPicLoader.mSelectedImage.get(2), "", "/.233/233/COURSE",imgiv3, ImageLoader.NONE);
			break;

		default:	//0
			// Resets slot 1 to its placeholder and hides slots 2 and 3.
			imgiv1.setImageResource(R.drawable.yjfk_png);
			delicon1.setVisibility(View.GONE);
			imglayout2.setVisibility(View.GONE);
			imglayout3.setVisibility(View.GONE);
			break;
		}
	}
	
	
	/**
	 * Two-step submit keyed by start type: 1 fetches options, and its success starts 2 with this
	 * same callback to post the feedback.
	 */
	private OnMutual mutual = new OnMutual() {
		
		@Override
		public void showView() {
			
			// The dialog is created only for step 1 and stays open through step 2, until
			// operationWin case 2 or serviceExceptionError dismisses it.
			if (asyncTask.getStartType() == 1) {
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = new LoadingDialog(activity, R.string.submit, false);
			}
		}

		@Override
		public void serviceExceptionError(Message message) {
			
			dialog.dismiss();
			StyleDialog.getCommonDialogOneButton(activity, 
					R.string.prompt_message, (String) message.obj, R.string.confirm, null);
		}

		@Override
		public Message inPut() {
			
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:
				msg = new ClientReview().getOption(activity);
				break;
			case 2:
				// Sends text plus image links, contact, an OS label with the release, the device
				// model with a suffix, ISP, type code, user location, class id and app version
				// name.
				msg = new ClientReview().addJession(activity, 
					edit_fankui_tucao.getText().toString()+imagePath, numberName, 
					getString(R.string.o06_string_12) + Build.VERSION.RELEASE, 
					Build.MODEL + getString(R.string.o06_string_13), 
					isp, typeCode, controller.getUser(activity).getLocation(), 
					controller.getMarks(activity).getClassId()
					,Allocation.getAllocation(activity).getVersionName());
				break;

			default:
				break;
			}
			return msg;
		}
		
		@Override
		public void operationWin(Message message) {
			
			switch (asyncTask.getStartType()) {
			case 1:
					
				asyncTask.startThread(2, mutual);
				
				break;
			case 2:
				dialog.dismiss();
				// The result holds the points earned; "0" gets a plain success dialog, anything
				// else updates the user's points first.
				String obj = message.obj.toString();
				if (!obj.equals("0")) {
					// 更新积分
					User user = controller.getUser(activity);
					if (user != null) {
						// A non-numeric result leaves the points unchanged, but the user is still
						// saved and the dialog still shows the raw result.
						try {
							user.setIntegral(user.getIntegral() + Integer.valueOf(obj));
						} catch (NumberFormatException e) {
						}
						controller.setUser(activity, user, false);
					}
					
					// Closing either dialog finishes the screen.
					StyleDialog.showFanKuiDialog(activity, 
							getString(R.string.o06_string_firstlogin_tips) + obj + getString(R.string.log09_string_03),new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									finish();
								}
							});
				} else {
					StyleDialog.getCommonDialogOneButton(activity, 
							R.string.prompt_message, getString(R.string.o06_string_18), R.string.confirm, 
							new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
				// 把GridView的选中数据清空
				if (AQ07_GridviewPicLoader.mSelectedImage != null && AQ07_GridviewPicLoader.mSelectedImage.size() > 0) {
					// Clears the shared list so the next picker session starts empty.
					AQ07_GridviewPicLoader.mSelectedImage.clear();
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void hideView() {

		}
	};
	
	/**
	 * 删除图片列表中其中一张图
	 */
	private void removeImageItem(int position) {
		// Example: with three pictures, tapping delicon2 removes index 1 and redraws with size 2,
		// so the third picture moves to slot 2 and slot 3 becomes empty. The redraw uses the old
		// size minus one whether or not anything was removed.
		int size = AQ07_GridviewPicLoader.mSelectedImage.size();
		if (size > position) {
			AQ07_GridviewPicLoader.mSelectedImage.remove(position);
		}
		displayLayout(size - 1);
	}
	
	/**
	 * Activity返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == NONE) {
			return;
		}
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// Camera result: the temporary file path joins the shared list before redrawing.
			AQ07_GridviewPicLoader.mSelectedImage.add(sdcardTempFile.toString());
			startPhotoZoom();
		}
		// The picker path only redraws from the shared list; super is reached only with a non-null
		// intent.
		if (intent == null) {
			return;
		}
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom();
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * 网络类型
	 */
	public static final int NETTYPE_WIFI = 0x01;
	/**
	 * getNetworkType returns 0 when none of these apply.
	 */
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;
	
	/**
	 * 获取当前网络类型
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public int getNetworkType() {
		
		// Stays 0 with no active network, for mobile without APN info, and for types other than
		// mobile and Wi-Fi.
		int netType = 0;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			// For mobile networks the extra info is the APN name; "cmnet" in any case gives CMNET,
			// and any other non-empty APN gives CMWAP.
			String extraInfo = networkInfo.getExtraInfo();
			if (extraInfo != null && !extraInfo.equals("")) {
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}
	
	private void bitmapCreat() {
		
		// BravozaUtil turns the selected paths into files; the upload runs only when it returns
		// exactly one file per path.
		final int size = AQ07_GridviewPicLoader.mSelectedImage.size();
		final File[] files = new BravozaUtil().bitmapCreat(AQ07_GridviewPicLoader.mSelectedImage);
		
		if (files != null && files.length == size) {
			// 上传图片
			new AsyncTask().startThread(1, new OnMutual() {
				
				@Override
				public void showView() {
					if (dialog != null) {
						dialog.dismiss();
					}
					// Its own upload dialog; hideView closes it, and mutual's showView replaces it
					// when step 1 starts.
					dialog = new LoadingDialog(activity, R.string.o06_string_uploadimg, false);
				}
				
				@Override
				public void hideView() {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
				
				@Override
				public void serviceExceptionError(Message message) {
					StyleDialog.getCommonDialogOneButton(activity, 
							R.string.prompt_message, (String) message.obj, R.string.confirm, null);
				}
				
				@Override
				public void operationWin(Message message) {
					// The server returns comma-separated URLs, which become markdown links before
					// the submit chain starts.
					imagePath = makeSubmit((String)message.obj);
					asyncTask.startThread(1, mutual);
				}
				
				@Override
				public Message inPut() {
					return new ClientOwn().upload(activity, files);
				}
			});
		} else {
			// Without an upload, imagePath keeps its current value, which starts empty.
			asyncTask.startThread(1, mutual);
		}
	}
	
	/**
	 * 拼接需要提交的图片路径
	 * @param path 以逗号分隔的图片地址
	 * @return 最终的路径格式
	 */
	private String makeSubmit(String path) {
		
		String[] imgurl;
		// Example: "a,b" gives "![image](a)![image](b)": each URL adds prefix, URL and ")" plus a
		// new prefix, and the trailing prefix is cut. A null path becomes "![image](null)".
		if (path != null && path.contains(",")) {
			imgurl = path.split(",");
		} else {	//	不包含逗号，则可能只有一个子项
			imgurl = new String[]{path};
		}
		
		int len = 0;
		if (imgurl != null) {
			len = imgurl.length;
		}
		
		String urlStr = imgpathPrefix;
		for(int i=0;i<len;i++){
			urlStr = urlStr+imgurl[i] + ")" + imgpathPrefix;
		}
		if (urlStr.endsWith(imgpathPrefix)) {
			urlStr = urlStr.substring(0, urlStr.lastIndexOf(imgpathPrefix));
		}
		return urlStr;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (sdcardTempFile != null) {
			// Keeps the camera target path if the activity is recreated.
			outState.putString("sdcardTempFile", sdcardTempFile.getPath());
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// Clears the shared selection so it does not carry over to the next screen that uses the
		// picker.
		if (AQ07_GridviewPicLoader.mSelectedImage != null && AQ07_GridviewPicLoader.mSelectedImage.size() > 0) {
			AQ07_GridviewPicLoader.mSelectedImage.clear();
		}
		super.onDestroy();
	}
	
}
