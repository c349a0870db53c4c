/*
 * Shows the VIP question-bank subjects for the user's exam class, grouped into a common section
 * and a specialized section. Each onResume loads the list through the shared asyncTask and
 * onMutual. On success it builds the sections, stores each subject's pay state in the controller
 * and sets isOpenedVip. For a logged-in user it then shows or hides the open-VIP banner, fetches
 * expired products when any subject is paid, and fetches protocols to decide whether the top-right
 * button offers signing. The flag field, set from login state and protocol results, decides what
 * that button opens, and each expired-product row either creates an order or opens the relearn
 * application.
 */
package com.example.examda.module.newQuesBank.vipdbActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.activity.NQ16_MyQuesDbActivity;
import com.example.examda.module.newQuesBank.entitys.VipExamClassDto;
import com.example.examda.module.newQuesBank.entitys.VipExpireProduct;
import com.example.examda.module.newQuesBank.entitys.VipProductDto;
import com.example.examda.module.newQuesBank.entitys.VipProtocol;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.relearn.activity.RL01_ApplyRelearnedActivity;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.module.review.newActivity.NR03_SignProtocolActivity;
import com.example.examda.module.review.newActivity.NR16_ConfirmOrderActivity;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class VA01_VipQuesListActivity extends BaseActivity {

	/**
	 * Recomputed after every list load: true when at least one subject has isPay 1. It is passed
	 * to the big-data screen and is required before the sign-protocol button can appear.
	 */
	private boolean isOpenedVip = false;// 是否已开通题库
	/**
	 * Read once in onCreate from the controller's marks, and sent with every request this screen
	 * makes.
	 */
	private String classId;

	private LoadingDialog dialog;

	private LinearLayout openvip_layout;

	@Override
	protected void getBroadcastReceiver(Context context, int currentid) {
		// Only broadcast id 2 is handled, and other ids are ignored.
		switch (currentid) {
		case 2:
			// Here noUser being true is treated as no logged-in user, and the screen is closed.
			if (controller.noUser(activity)) {
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.va01_vipqueslist);

		setBackButton(R.drawable.btn_arrow_left);
		// 我的题库
		ImageButton menu = (ImageButton) findViewById(R.id.image_menu);
		// The dp16 dimension comes back in pixels as a float and is truncated to int, then used as
		// equal padding on all four sides of the menu button.
		int m = (int) getResources().getDimension(R.dimen.dp16);
		menu.setPadding(m, m, m, m);
		setTitleText(getString(R.string.va01_string_title), R.color.title_red, R.color.title_text_white);
		setImageMenu(new View.OnClickListener() {
			public void onClick(View v) {
				// Registers this activity in the controller cache before it opens the personal
				// question bank with isVip set to true.
				controller.addCacheActivity(activity);
				startActivity(new Intent(activity, NQ16_MyQuesDbActivity.class).putExtra("isVip",
						true));
			}
		}, R.drawable.personal_quesdb_icon);

		classId = controller.getMarks(activity).getClassId();

		openvip_layout = (LinearLayout) findViewById(R.id.openvip_layout);

		topviewleftbtn = (Button) findViewById(R.id.topviewleftbtn);
		topviewrightbtn = (Button) findViewById(R.id.topviewrightbtn);
		topviewrightbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// flag -1 opens login, 1 opens signing for the single protocol using the stored
				// productId and protocolId, 2 opens the protocol list, and 0 does nothing. The
				// button is only made visible with flag -1 (no user) or with flag 1 or 2.
				switch (flag) {
				case 1:
					Intent signIntent = new Intent(activity, NR03_SignProtocolActivity.class);
					signIntent.putExtra("category", 1);
					signIntent.putExtra("myclassid", "");
					signIntent.putExtra("productId", productId);
					signIntent.putExtra("protocolId", protocolId);
					signIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(signIntent);
					break;
				case 2:
					startActivity(new Intent(activity, VA10_VipProtocalListActivity.class));
					break;
				case -1:
					// 您还未登录
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
					break;
				default:
					break;
				}
			}
		});

		topviewleftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Sends the current isOpenedVip, which stays false until the first list load has
                // finished.
                startActivity(new Intent(activity,VA09_BigDataDetailActivity.class)
                        .putExtra("isOpenedVip",isOpenedVip));
			}
		});

		openvip_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(VA01_VipQuesListActivity.this, VA02_OpenVipListActivity.class));
			}
		});
	}

	/**
	 * Builds one subject row with its name, formatted question count and an experience hint that
	 * shows only when isPay is not 1. Login is checked at click time, so a row opens the login
	 * screen when there is no user, and otherwise opens the subject tabs with the subject's pay
	 * and type extras.
	 */
	private View setSubView(final VipExamClassDto vipExamClassDto) {
		View subView = View.inflate(activity, R.layout.va01_vipqueslist_subitem, null);
		TextView subjectName_tv = (TextView) subView.findViewById(R.id.subjectName_tv);
		subjectName_tv.setText(vipExamClassDto.getClassChildName());
		String quesCount = String.format(getString(R.string.va01_string_quescount), vipExamClassDto.getProgramCount());
		TextView quesCount_tv = (TextView) subView.findViewById(R.id.quesCount_tv);
		TextView experienceNow_tv = (TextView) subView.findViewById(R.id.experienceNow_tv);
		quesCount_tv.setText(quesCount);
		if (vipExamClassDto.getIsPay() == 1) {
			experienceNow_tv.setVisibility(View.GONE);
		} else {
			experienceNow_tv.setVisibility(View.VISIBLE);
		}
		subView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controller.noUser(activity)) {
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
				} else {
					startActivity(new Intent(activity, VA03_TabSubjectListActivity.class).putExtra("isPay", vipExamClassDto.getIsPay())
							.putExtra("classId", vipExamClassDto.getClassChildId())
							.putExtra("className", vipExamClassDto.getClassChildName())
							.putExtra("isYati", vipExamClassDto.getIsYati())
							.putExtra("isZhenTi", vipExamClassDto.getIsZhenTi()));
				}
			}
		});
		return subView;
	}

	/**
	 * Starts at -1, the no-user state. It is later set by the list load and by signProtocolState.
	 */
	private int flag = -1;

	private Button topviewleftbtn; // 提分大数据按钮
	private Button topviewrightbtn; // 签订学习协议

	/**
	 * Request code for the relearn application screen. The result arrives in onActivityResult,
	 * which only calls super.
	 */
	private final int STARTRESTUDY = 0X1688;

	@Override
	protected void onResume() {
		super.onResume();

		if (controller.isTiku) {
			// Clears the controller's isTiku flag on every resume.
			controller.isTiku = false;
		}
		// Hidden before each reload so a button state from an earlier load stays hidden until this
		// load and the protocol fetch decide again.
		topviewrightbtn.setVisibility(View.GONE);
		// Runs on every resume, so returning from login, signing or buying reloads the list.
		asyncTask.startThread(1, onMutual);
	}

	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		@Override
		public void serviceExceptionError(Message msg) {
			// The fail view is given this same onMutual, so retrying from it repeats the current
			// start type.
			showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {
			switch (asyncTask.getStartType()) {
			case 1:
				List<VipExamClassDto> veclist = (List<VipExamClassDto>) msg.obj;
				if (veclist == null || veclist.size() == 0) {
					showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual, true);
					// The start type is set back to 1 so that a retry from the no-data view runs
					// the list request again.
					asyncTask.setStartType(1);
					return;
				} else {
					showSucceedView();
				}

				List<VipExamClassDto> commonList = new ArrayList<VipExamClassDto>();
				List<VipExamClassDto> specializedList = new ArrayList<VipExamClassDto>();

				// isPublic 1 puts a subject in the common list, and any other value puts it in the
				// specialized list.
				for (VipExamClassDto vipExamClassDto : veclist) {
					if (vipExamClassDto.getIsPublic() == 1) {
						commonList.add(vipExamClassDto);
					} else {
						specializedList.add(vipExamClassDto);
					}
				}

				// size is the number of sections to draw, one per non-empty list. For example, 3
				// common and 0 specialized subjects give size 1, and 2 of each give size 2.
				int size = 0;
				if (commonList.size() <= 0 || specializedList.size() <= 0) {
					if (commonList.size() <= 0 && specializedList.size() <= 0) {
						size = 0;
					} else {
						size = 1;
					}
				} else {
					size = 2;
				}

				boolean isOpened = false;
				LinearLayout mainContentLayout = (LinearLayout) findViewById(R.id.mainContentLayout);
				mainContentLayout.removeAllViews();
				// Section i 0 shows common subjects when there are any; otherwise the specialized
				// list fills i 1, or i 0 when it is the only section. For example, 0 common and 2
				// specialized give size 1, and at i 0 the second branch matches through size == 1.
				for (int i = 0; i < size; i++) {
					View view = View.inflate(activity, R.layout.va01_vipqueslist_item, null);
					TextView subjectClassify_tv = (TextView) view.findViewById(R.id.subjectClassify_tv);
					if (i == 0 && commonList.size() > 0) {
						subjectClassify_tv.setText(getString(R.string.va01_string_commonsubject));
					} else {
						subjectClassify_tv.setText(getString(R.string.va01_string_specializedsubject));
					}
					LinearLayout subjectNameLayout = (LinearLayout) view.findViewById(R.id.subjectNameLayout);
					int j = 0;
					if (i == 0 && commonList.size() > 0) {
						for (VipExamClassDto vipExamClassDto : commonList) {
							View subView = setSubView(vipExamClassDto);
							// The divider inside each row is hidden for the last row of its
							// section.
							subView.findViewById(R.id.subitemView).setVisibility(
									j == commonList.size() - 1 ? View.GONE : View.VISIBLE);
							subjectNameLayout.addView(subView);
							// Latches true at the first paid subject and stays true for the rest
							// of the loop.
							if (!isOpened) {
								isOpened = vipExamClassDto.getIsPay() == 1 ? true : false;
							}
							// Each subject's pay state is saved in the controller, keyed by its
							// child class id turned into a string.
							String key = vipExamClassDto.getClassChildId() + "";
							controller.setUserSubjectIsPay(activity, key, vipExamClassDto.getIsPay());
							j++;
						}
					} else if (specializedList.size() > 0 && (i == 1 || size == 1)) {
						for (VipExamClassDto vipExamClassDto : specializedList) {
							View subView = setSubView(vipExamClassDto);
							subView.findViewById(R.id.subitemView).setVisibility(
									j == specializedList.size() - 1 ? View.GONE : View.VISIBLE);
							subjectNameLayout.addView(subView);
							if (!isOpened) {
								isOpened = vipExamClassDto.getIsPay() == 1 ? true : false;
							}
							String key = vipExamClassDto.getClassChildId() + "";
							controller.setUserSubjectIsPay(activity, key, vipExamClassDto.getIsPay());
							j++;
						}
					}
					mainContentLayout.addView(view);
				}
				isOpenedVip = isOpened;
				// Without a user the button becomes a login button with flag -1, and the banner,
				// expiry and protocol requests are skipped.
				if (controller.noUser(activity)) {
					topviewrightbtn.setVisibility(View.VISIBLE);
					topviewrightbtn.setText(getString(R.string.o01_string_04));
					flag = -1;
				} else {
					// The open-VIP banner shows only when no subject is paid.
					openvip_layout.setVisibility(isOpened ? View.GONE : View.VISIBLE);
					if (isOpened) {
						// 请求服务器，看看过期没，判断是否要显示
						getOverdueDb();
					}
					signProtocolState();
				}
				break;
			}
		}

		@Override
		public Message inPut() {
			Message msg = null;
			// Only start type 1 builds a request, and any other type returns a null message.
			switch (asyncTask.getStartType()) {
			case 1:
				msg = new ClientNewQuesBank().getVipSubjectList(activity, classId);
				break;
			}
			return msg;
		}

		@Override
		public void showView() {
			showUploadView();
		}
	};

	private String protocolId;
	private String productId;

	/**
	 * Fetches the user's VIP protocols for classId and sets flag, the stored ids and the sign
	 * button from them.
	 */
	private void signProtocolState() {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void serviceExceptionError(Message msg) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void operationWin(Message msg) {
				List<VipProtocol> list = (List<VipProtocol>) msg.obj;
				int lstsize = 0;
				// One protocol gives flag 0 when it has a user name and 1 otherwise. Several
				// protocols give 2 if any one lacks a user name, else 0. For example, two
				// protocols where the second has an empty name give flag 2. An empty or null list
				// leaves flag unchanged.
				if (list != null && list.size() > 0) {
					lstsize = list.size();
					if (lstsize == 1) {
						VipProtocol vipprotocol = list.get(0);
						if (vipprotocol.getUserName() != null && vipprotocol.getUserName().length() != 0) {
							flag = 0;
						} else {// 协议上没有用户名
							flag = 1;
						}
						// These fields are set only in the single-protocol case, and the right
						// button's flag 1 branch reads them.
						protocolId = vipprotocol.getProtocolId();
						productId = vipprotocol.getProductId();
					} else {
						flag = 0;
						for (int i = 0; i < lstsize; i++) {
							VipProtocol vipprotocol = list.get(i);
							if (vipprotocol.getUserName() == null || vipprotocol.getUserName().length() == 0) {// 协议上没有用户名
								flag = 2;
							}
						}
					}
				}

				// The sign button shows only when protocols exist, one lacks a user name, and at
				// least one subject is paid.
				if (lstsize > 0
						&& (flag == 1 || flag == 2)
						&& isOpenedVip) {
					topviewrightbtn.setText(getString(R.string.va_string_signprotocol));
					topviewrightbtn.setVisibility(View.VISIBLE);
				} else {
					topviewrightbtn.setVisibility(View.GONE);
				}
			}

			@Override
			public Message inPut() {
				return new ClientNewQuesBank().getVipProtocolList(activity, classId);
			}
		});
	}

	/**
	 * Fetches the expired VIP products for classId, fills the overdue section with one row per
	 * product, and loads a background image when a URL is present.
	 */
	private void getOverdueDb() {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void serviceExceptionError(Message msg) {
			}

			@SuppressWarnings("deprecation")
			@Override
			public void operationWin(Message msg) {
				VipExpireProduct vipExpireProduct = (VipExpireProduct) msg.obj;
				ImageView va01_bgimg = (ImageView) findViewById(R.id.va01_bgimg);
				// A null result is treated like a missing URL, and the product list check below
				// handles it the same way.
				String vipimgurl = vipExpireProduct != null ? vipExpireProduct.getVipAboutImgUrl() : null;
				if (vipimgurl != null && vipimgurl.length() > 0) {
					ImageLoader.getImageLoader().loadImageCache2SD(vipimgurl, "",
							"/.233/233/TIKUEND", va01_bgimg, 0x808081,
							0);
				}

				List<VipProductDto> vpdlist = vipExpireProduct != null ? vipExpireProduct.getReturnProductList() : null;
				// With no expired products the whole overdue section is hidden and no rows are
				// built.
				if (vpdlist == null || vpdlist.size() <= 0) {
					findViewById(R.id.va01_overduelayout).setVisibility(View.GONE);
					return;
				}

				LinearLayout va_dblistayout = (LinearLayout) findViewById(R.id.va_dblistayout);
				// Old rows are removed first, because this runs again on each resume where a
				// subject is paid.
				va_dblistayout.removeAllViews();
				for (int i = 0; i < vpdlist.size(); i++) {
					final VipProductDto vpd = vpdlist.get(i);
					View view = View.inflate(activity, R.layout.va02_openviplist_subitem, null);
					TextView generalName_tv = (TextView) view.findViewById(R.id.generalName_tv);
					generalName_tv.setText(vpd.getProductName());
					TextView currentFee_tv = (TextView) view.findViewById(R.id.currentFee_tv);
					TextView originFee_tv = (TextView) view.findViewById(R.id.originFee_tv);
					// Prices are cast to int before formatting, so any fractional part is dropped;
					// for example, 99.9 shows as 99.
					String originPrice = String.format(getString(R.string.va02_string_itemprice), (int) vpd.getOldPrice());
					String curPrice = String.format(getString(R.string.va02_string_itemprice), (int) vpd.getPrice());
					SpannableString cptext = StringUtil.editTextColorSize(activity, curPrice, 0, 16, 0);
					currentFee_tv.setText(cptext);
					// setFlags replaces every paint flag with strike-through alone, which is why
					// anti-aliasing is switched on again on the next line.
					originFee_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					originFee_tv.getPaint().setAntiAlias(true);
					originFee_tv.setText(originPrice);
					view.findViewById(R.id.subbottomline).setVisibility(i == vpdlist.size() - 1 ? View.GONE : View.VISIBLE);

					Button openrightnow_btn = (Button) view.findViewById(R.id.openrightnow_btn);
					// Copied into final locals for the click listener. productId and protocolId
					// here hide the fields of the same name, so they do not change the sign
					// button's ids.
					final int isReStudy = vpd.getIsReStudy();
					final String productId = vpd.getProductId();
					final String protocolId = vpd.getProtocolId();
					String textStr = "";
					int bgResource = 0;
					int textColor = 0;
					// isReStudy 0 means reopen, 1 means apply, 2 means auditing, and 4 or 5 mean
					// the application failed. Any other value leaves empty text, background 0 and
					// text color 0.
					switch (isReStudy) {
					case 0:
						textStr = getString(R.string.va_string_reopen);
						bgResource = R.drawable.radius_redeb_thickstroke_btn;
						textColor = getResources().getColor(R.color.default_red_typeface_color);
						break;
					case 1:
						textStr = getString(R.string.va_string_applyrestudy);
						textColor = getResources().getColor(R.color.white);
						bgResource = R.drawable.radius_red_solid_red_stroke_btn;
						break;
					case 2:
						textStr = getString(R.string.va_string_auditing);
						textColor = getResources().getColor(R.color.typeface_black_m);
						bgResource = R.drawable.radius_stroke_write;
						break;
					case 4:
					case 5:
						textStr = getString(R.string.va_string_apply_failed);
						textColor = getResources().getColor(R.color.typeface_black_m);
						bgResource = R.drawable.radius_stroke_write;
						break;
					}
					openrightnow_btn.setText(textStr);
					openrightnow_btn.setBackgroundResource(bgResource);
					openrightnow_btn.setTextColor(textColor);
					openrightnow_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Status 0 buys directly. Statuses 1, 2, 4 and 5 all open the relearn
							// screen with type 2 and the product and protocol ids, using the
							// STARTRESTUDY request code.
							switch (isReStudy) {
							case 0://直接购买
								generateOrderId(productId);
								break;
							case 1://去申请
							case 2://审核中
							case 4://审核失败
							case 5:
								Intent intent = new Intent(activity,RL01_ApplyRelearnedActivity.class);
								intent.putExtra("type", 2);
								intent.putExtra("id", productId);
								intent.putExtra("protocolId", protocolId);
								startActivityForResult(intent, STARTRESTUDY);
								break;
							}
						}
					});
					va_dblistayout.addView(view);
				}
				findViewById(R.id.va01_overduelayout).setVisibility(View.VISIBLE);
			}

			@Override
			public Message inPut() {
				return new ClientNewQuesBank().getExpireProduct(activity, classId);
			}
		});
	}

	/**
	 * Builds an order for the given product id with order kind 2. The loading dialog is stored in
	 * the dialog field in showView so that hideView can dismiss it.
	 */
	private void generateOrderId(final String productlist) {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public Message inPut() {
				return new NClientReview().buildOrder(activity, productlist, "", "", "", "", 2);
			}

			@Override
			public void showView() {
				dialog = new LoadingDialog(activity, R.string.submit, false);
			}

			@Override
			public void hideView() {
				dialog.dismiss();
			}

			@Override
			public void serviceExceptionError(Message message) {
				// The failure text is taken from message.obj and cast to String.
				StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message,
						(String) message.obj, R.string.confirm, null);
			}

			@Override
			public void operationWin(Message message) {
				// On success the order id comes from message.obj. A non-empty id opens order
				// confirmation, sends broadcast 4, returns RESULT_OK to the caller and closes this
				// screen, while an empty id leaves the screen as it is.
				String orderId = message.obj.toString();
				if (orderId != null && orderId.length() > 0) {
					Intent intent = new Intent(activity, NR16_ConfirmOrderActivity.class);
					intent.putExtra("orderNo", orderId);
					intent.putExtra("orderType", 2);
					intent.putExtra("type", 1);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					controller.setBroadcast(activity, 4);
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	/**
	 * Only passes the result to the base class, so STARTRESTUDY results get no extra handling
	 * here; the list still reloads in onResume.
	 */
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
