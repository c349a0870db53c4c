/*
 * Builds and shows Android dialogs for the app's screens through static factory methods. Each one
 * inflates a layout, fills its texts, wires its buttons and calls show before returning the
 * dialog. All of them share one static Dialog field: a builder dismisses whatever dialog that
 * field holds, stores the new one, and every button handler closes a dialog by reading the field
 * at click time. The int-resource and shorter overloads resolve strings or fill in defaults, then
 * delegate to the fuller String versions. Buttons either forward the click to caller-supplied
 * OnClickListener callbacks or act directly, by starting an activity, changing Allocation settings
 * or setting the NetworkingResource URL type.
 */
package com.example.examda.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.vipdbActivity.VA02_OpenVipListActivity;
import com.example.examda.module.review.entitys.CourseCoupon;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.service.Allocation;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.view.animation.AnimationButton;

import java.util.List;

/**
 * All members are static, so callers use the factories on the class itself and never need an
 * instance.
 */
@SuppressLint({ "InflateParams", "RtlHardcoded" })
public class StyleDialog {
	// The one dialog shared by every factory. Each builder dismisses the dialog held here before
	// replacing it, so opening a dialog from this class closes the one opened before. Button
	// handlers close whatever this field holds when they run, which is not necessarily the dialog
	// they were built with.
	private static Dialog dialog;
	/**
	 * 双button弹窗
	 * @param context弹窗显示的界面
	 * @param title弹窗标题
	 * @param content弹窗内容
	 * @param leftBtnString左按钮文本
	 * @param listenerLeft左按钮监听
	 * @param rightBtnString右按钮文本
	 * @param listenerRight右按钮监听
	 */
	public static Dialog getCommonDialogTowButton(final Context context,
			int title, String content, int leftBtnString ,int rightBtnString,
			OnClickListener listenerLeft,OnClickListener listenerRight,int typeSystemAlert) {
		// Resolves the title and both button labels with getString and delegates to the String
		// overload. These calls run before that overload's try, so an unknown resource id throws
		// to the caller instead of being caught.
		return getCommonDialogTowButton(context, context.getString(title), content,  context.getString(leftBtnString),context.getString(rightBtnString),listenerLeft, listenerRight, typeSystemAlert);
	}
	/**
	 * 双button弹窗
	 * @param context弹窗显示的界面
	 * @param title弹窗标题
	 * @param content弹窗内容
	 * @param leftBtnString左按钮文本
	 * @param listenerLeft左按钮监听
	 * @param rightBtnString右按钮文本
	 * @param listenerRight右按钮监听
	 */
	public static Dialog getCommonDialogTowButton(final Context context,
			int title, String content, int leftBtnString ,int rightBtnString,
			OnClickListener listenerLeft,OnClickListener listenerRight) {
		// Passes -1 as the window type, the value the full builder reads as "leave the window type
		// as the Dialog set it".
		return getCommonDialogTowButton(context, title, content,  leftBtnString,rightBtnString,listenerLeft, listenerRight, -1);
	}
	// Same default of -1 for callers that already hold strings.
	public static Dialog getCommonDialogTowButton(final Context context,
			String title, String content, String leftBtnString ,String rightBtnString,
			OnClickListener listenerLeft,OnClickListener listenerRight) {
		return getCommonDialogTowButton(context, title, content,  leftBtnString,rightBtnString,listenerLeft, listenerRight, -1);
	}
	// Routes to the variant that also shows or hides the close button, with -1 keeping the default
	// window type.
	public static Dialog getCommonDialogTowButton(final Context context,
			String title, String content, String leftBtnString ,String rightBtnString,
			OnClickListener listenerLeft,OnClickListener listenerRight,boolean isNeedClose) {
		return getCommonDialogTowButton(context, title, content, leftBtnString, rightBtnString, listenerLeft, listenerRight, -1, isNeedClose);
	}
	public static Dialog getCommonDialogTowButton(final Context context,
			String title, String content, String leftBtnString ,String rightBtnString,
			OnClickListener listenerLeft,OnClickListener listenerRight,int typeSystemAlert) {
		// Any exception while inflating, configuring or showing is caught, and the method then
		// returns whatever the field holds at that point.
		try {
			// Inflates before touching the shared field, so a failed inflation leaves the
			// currently shown dialog open, and that dialog is what gets returned.
			View view= LayoutInflater.from(context).inflate(R.layout.log02_commondialogtowbutton,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog = new Dialog(context, R.style.CommDialogStyle);
			// Applies the caller's WindowManager window type before the content is set. -1 skips
			// the call.
			if (typeSystemAlert!=-1) {
				dialog.getWindow().setType(typeSystemAlert);
			}
			dialog.setContentView(view);
			// Neither outside taps nor the back key close this dialog, so it goes away only
			// through its buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			
			TextView  dialogTitle=(TextView)view.findViewById(R.id.dialog_title);
			TextView  dialogContent=(TextView)view.findViewById(R.id.dialog_tv);
			Button dialogLeftBtn=(Button) view.findViewById(R.id.dialog_but_l);
			Button dialogRightBtn=(Button) view.findViewById(R.id.dialog_but_r);
			
			dialogTitle.setText(title);
			dialogContent.setText(content);
			dialogLeftBtn.setText(leftBtnString);
			dialogRightBtn.setText(rightBtnString);	
			
			dialogRightBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismissing before forwarding matters. The dismiss reads the shared field, so
					// if the listener opened another dialog from this class first, a later dismiss
					// would close that new dialog instead.
					dialog.dismiss();
					if (listenerRight!=null) {
						listenerRight.onClick(v);
					}
				}

			});


			dialogLeftBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same order as the right button. A null listener just closes the dialog.
					dialog.dismiss();
					if (listenerLeft!=null) {
						listenerLeft.onClick(v);
					}
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	
	public static Dialog getCommonDialogTowButton(final Context context,
			String title, String content, String leftBtnString ,String rightBtnString,
			OnClickListener listenerLeft,OnClickListener listenerRight,int typeSystemAlert,boolean isNeedClose) {
		// Same build as the variant above, plus a close button whose visibility comes from
		// isNeedClose.
		try {
			View view= LayoutInflater.from(context).inflate(R.layout.log02_commondialogtowbutton,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog = new Dialog(context, R.style.CommDialogStyle);
			if (typeSystemAlert!=-1) {
				dialog.getWindow().setType(typeSystemAlert);
			}
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			
			TextView  dialogTitle=(TextView)view.findViewById(R.id.dialog_title);
			TextView  dialogContent=(TextView)view.findViewById(R.id.dialog_tv);
			Button dialogLeftBtn=(Button) view.findViewById(R.id.dialog_but_l);
			Button dialogRightBtn=(Button) view.findViewById(R.id.dialog_but_r);
			
			dialogTitle.setText(title);
			dialogContent.setText(content);
			dialogLeftBtn.setText(leftBtnString);
			dialogRightBtn.setText(rightBtnString);	
			
			dialogRightBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listenerRight!=null) {
						listenerRight.onClick(v);
					}
				}

			});


			dialogLeftBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listenerLeft!=null) {
						listenerLeft.onClick(v);
					}
				}
			});
			
			
			Button closedialogbtn = (Button) view.findViewById(R.id.closedialogbtn);
			// true shows the close button. false uses GONE, so the button takes no space in the
			// layout.
			closedialogbtn.setVisibility(isNeedClose?View.VISIBLE:View.GONE);
			closedialogbtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The close button only dismisses and calls neither listener.
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}

	/**
	 * 单一的button弹窗
	 * @param context
	 * @param title
	 * @param content
	 * @param btnString
	 * @param listener
	 */
	public static Dialog getCommonDialogOneButton(final Context context,
			int title, String content,int btnString, OnClickListener listener,int typeSystemAlert) {
		// Resolves the title and button label from resources. As with the two-button overload,
		// these calls sit outside the try, so a bad id reaches the caller.
		return getCommonDialogOneButton(context, context.getString(title), content,  context.getString(btnString), listener, typeSystemAlert);
	}
	/**
	 * 单一的button弹窗
	 * @param context
	 * @param title
	 * @param content
	 * @param btnString
	 * @param listener
	 */
	public static Dialog getCommonDialogOneButton(final Context context,
			int title, String content,int btnString, OnClickListener listener) {
		// Delegates to the five-argument String overload, which supplies the -1 window type.
		return getCommonDialogOneButton(context, context.getString(title), content,  context.getString(btnString), listener);
	}
	public static Dialog getCommonDialogOneButton(final Context context,
			String title, String content,String btnString, OnClickListener listener) {
		return getCommonDialogOneButton(context, title, content,  btnString, listener, -1);
	}
	// Single-button build. It follows the same shared-field and window-type rules as the
	// two-button builder, but uses a different layout.
	public static Dialog getCommonDialogOneButton(final Context context,
			String title, String content,String btnString, OnClickListener listener,int typeSystemAlert) {
		try {
			View view= LayoutInflater.from(context).inflate(R.layout.log03_commondialogonebutton,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog = new Dialog(context, R.style.CommDialogStyle);
			if (typeSystemAlert!=-1) {
				dialog.getWindow().setType(typeSystemAlert);
			}
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			
			TextView  dialogTitle=(TextView)view.findViewById(R.id.dialog_title);
			TextView  dialogContent=(TextView)view.findViewById(R.id.dialog_tv);
			Button dialogBtn=(Button) view.findViewById(R.id.dialog_but);
			
			dialogTitle.setText(title);
			dialogContent.setText(content);
			dialogBtn.setText(btnString);	
			
			dialogBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the two-button dialogs, the listener runs first. The dismiss
					// afterwards closes whichever dialog the shared field holds at that moment.
					if (listener!=null) {
						listener.onClick(v);
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	
	/**
	 * 咨询方式选择弹窗（QQ或电话）
	 * @param context
	 */
	public static Dialog showZiXunChoiceDialog(final Context context) {
		try {
			View view= LayoutInflater.from(context).inflate(R.layout.log07_zixunchoicedialog,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog = new Dialog(context, R.style.CommDialogStyle);
			dialog.setContentView(view);
			// Unlike most dialogs here, this one can be cancelled by an outside tap or the back
			// key, and cancelling that way calls neither option.
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			
			view.findViewById(R.id.bnt_consultation_qq).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each option calls a fresh ThirdParties instance with the context that opened
					// the dialog, then closes the dialog.
					new ThirdParties().QQUp(context);
					dialog.dismiss();
				}
			});
			
			view.findViewById(R.id.rl_bytelephone_zixun).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new ThirdParties().callUp(context);
					dialog.dismiss();
				}
			});
			
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	/**
	 * 开通vip弹窗
	 * @param activity
	 */
	public static Dialog showOpenDialog(final Context activity) {
		try {
			// View.inflate with a null parent gives the same result as the LayoutInflater calls
			// used elsewhere.
			View diaView=View.inflate(activity, R.layout.va04_openvip_dialog, null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog=new Dialog(activity,R.style.CommDialogStyle);
			dialog.setContentView(diaView);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			
			diaView.findViewById(R.id.openrightnow_btn).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Starts VA02_OpenVipListActivity from the given context, then closes. The
					// other button only closes.
					activity.startActivity(new Intent(activity,VA02_OpenVipListActivity.class));
					dialog.dismiss();
				}
			});
			diaView.findViewById(R.id.resaylater_btn).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	/**
	 * 邀请好友弹窗
	 * @param context
	 * @param content
	 * @param listener
	 */
	public static Dialog getInviteFriendsButton(final Context context,
			String content, OnClickListener listener) {
		try {
			View view= LayoutInflater.from(context).inflate(R.layout.log14_invitefriendsdialog,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog = new Dialog(context, R.style.CommDialogStyle);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			
			TextView  dialogContent=(TextView)view.findViewById(R.id.dialog_tv);
			AnimationButton dialogBtn=(AnimationButton) view.findViewById(R.id.dialog_but);
			
			dialogContent.setText(content);
			// getDimension returns pixels, and half of dp45 goes to setRectAdius. For example, a
			// dimension resolving to 90px gives 45.
			dialogBtn.setRectAdius(context.getResources().getDimension(R.dimen.dp45)/2);
			dialogBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener!=null) {
						listener.onClick(v);
					}
				}
			});
			// The second button closes without calling the listener.
			view.findViewById(R.id.dialog_but2).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	
	
	/**
	 * 显示玩法弹窗
	 * @param activity
	 */
	public static Dialog showBattleRuleDialog(final Context activity) {
		try {
			View diaView = View.inflate(activity,
					R.layout.nq34_battlerule_dialog, null);
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = new Dialog(activity, R.style.CommDialogStyle);
			dialog.setContentView(diaView);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			
			// The only button just closes, and because the dialog is not cancelable, it is the
			// only way out.
			diaView.findViewById(R.id.startbattlebtn).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	
	/**
	 * 图片弹窗
	 * @param activity
	 * @param tipMsg
	 * @param resourceId
	 * @param flag 0：错题提示，其他：收藏提示
	 */
	public static Dialog showCharacterImgDialog(final Context activity,String tipMsg,int resourceId,final int flag) {
		try {
			View diaView = View.inflate(activity,
					R.layout.nq_characterimg_dialog, null);
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = new Dialog(activity, R.style.CommDialogStyle);
			dialog.setContentView(diaView);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			
			((TextView)diaView.findViewById(R.id.charmsg_tv)).setText(tipMsg);
			((ImageView)diaView.findViewById(R.id.descimg)).setImageResource(resourceId);
			
			diaView.findViewById(R.id.knewitbtn).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A flag of 0 turns off the error-question setting with
					// setAddToErrorQues(false). Any other value, such as 1, turns off the
					// favourite setting with setAddToFavQues(false). The dialog closes either way.
					if (flag==0) {
						Allocation.getAllocation(activity).setAddToErrorQues(false);
					}else {
						Allocation.getAllocation(activity).setAddToFavQues(false);
					}
					dialog.dismiss();
				}
			});
			
			
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	/**
	 * 通用弹窗，右按钮返回上一页
	 * @param context
	 * @param listener
	 */
	public static Dialog getCommonDownDialog(final Context context,final OnClickListener listener) {
		try {
			View view= LayoutInflater.from(context).inflate(R.layout.log15_commondowndialog,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog = new Dialog(context, R.style.CommDialogStyle);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			
			// The middle and left buttons share the same behaviour: dismiss, then forward to the
			// listener.
			view.findViewById(R.id.dialog_but).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener!=null) {
						listener.onClick(v);
					}
				}
			});
			
			view.findViewById(R.id.dialog_but_l).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener!=null) {
						listener.onClick(v);
					}
				}
			});
			
			// Only the right button differs. It closes and then calls onBackPressed, so the
			// context must be an Activity.
			view.findViewById(R.id.dialog_but_r).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					((Activity)context).onBackPressed();					
				}
			});			
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	/**
	 * 容易出错和多做不会
	 * @param context
	 */
	public static Dialog getErrorProneDialog(final Context context) {
		try {
			View view= LayoutInflater.from(context).inflate(R.layout.errorpronedialog,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			// Uses the DialogStyleBottom style. The back key can cancel it, but outside taps
			// cannot.
			dialog = new Dialog(context, R.style.DialogStyleBottom);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			// The single button only closes.
			view.findViewById(R.id.errorprone_btn).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	/**
	 * 重新来过确认弹窗
	 * @param context
	 * @param listenerLeft
	 * @param t 为1时使用另一标题
	 */
	public static Dialog getErrorProneDialog(final Context context,OnClickListener listenerLeft,int t) {
		try {
			View view= LayoutInflater.from(context).inflate(R.layout.errorpronedialog02,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog = new Dialog(context, R.style.CommDialogStyle);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			
			TextView  wrong_dialog_title=(TextView)view.findViewById(R.id.wrong_dialog_title);
			TextView  dialogContent=(TextView)view.findViewById(R.id.wrong_dialog_tv);
			AnimationButton dialogLeftBtn=(AnimationButton) view.findViewById(R.id.wrong_dialog_but_l);
			AnimationButton dialogRightBtn=(AnimationButton) view.findViewById(R.id.wrong_dialog_but_r);

			// The content is a fixed HTML string. Its font tags give the middle phrase a different
			// color from the text on either side.
			Spanned text_name = Html
					.fromHtml("<font color=#555555>重新来过将</font><font color=#e13b29>消除做题记录</font><font color=#555555>哟</font>");
			dialogContent.setText(text_name);
			
			// When t is 1, the title is replaced with nq15_string_string004. Any other value keeps
			// the title the layout defines.
			if (t==1) {
				wrong_dialog_title.setText(context.getString(R.string.nq15_string_string004));
			}

			// The right button only closes. The left button closes and then forwards to
			// listenerLeft.
			dialogRightBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}

			});


			dialogLeftBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listenerLeft!=null) {
						listenerLeft.onClick(v);
					}
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	
	/**
	 * 带提醒文本的双按钮弹窗
	 * @param context
	 * @param title
	 * @param content
	 * @param remind
	 */
	public static Dialog getCommonDialogButton(final Context context,
			String title, String content,String remind, 
			String leftBtnString ,String rightBtnString,
			OnClickListener listenerLeft,OnClickListener listenerRight) {
		try {
			View view= LayoutInflater.from(context).inflate(R.layout.log13_commondialogtowbutton,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog = new Dialog(context, R.style.CommDialogStyle);
			dialog.setContentView(view);
			// This variant also closes on an outside tap or the back key, and cancelling that way
			// calls neither listener.
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			
			TextView  dialogTitle=(TextView)view.findViewById(R.id.dialog_title);
			TextView  dialogContent=(TextView)view.findViewById(R.id.dialog_tv);
			TextView  dialogRemind=(TextView)view.findViewById(R.id.dialog_remind);
			Button dialogLeftBtn=(Button) view.findViewById(R.id.dialog_but_l);
			Button dialogRightBtn=(Button) view.findViewById(R.id.dialog_but_r);
			
			dialogTitle.setText(title);
			dialogContent.setText(content);
			dialogRemind.setText(remind);
			dialogLeftBtn.setText(leftBtnString);
			dialogRightBtn.setText(rightBtnString);	
			
			dialogRightBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener runs first, then the dismiss closes whatever the shared field
					// holds. The left button below follows the same order.
					if (listenerRight!=null) {
						listenerRight.onClick(v);
					}
					dialog.dismiss();
				}
			});


			dialogLeftBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listenerLeft!=null) {
						listenerLeft.onClick(v);
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}

	/**
	 *考试加载
	 * @param context
	 * @param content
	 * @param remind
	 */
	public static Dialog getExamLoadDialog(final Context context,
			String content, String remind,
			String leftBtnString, String rightBtnString, OnClickListener listenerLeft,
			OnClickListener listenerRight) {
		try {
			View view= LayoutInflater.from(context).inflate(R.layout.q11_examload,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog = new Dialog(context, R.style.CommDialogStyle);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			// The view with id q11_dialog_title receives content and q11_dialog_tv receives
			// remind, so the arguments map to those ids in that order.
			TextView dialogContent = (TextView) view.findViewById(R.id.q11_dialog_title);
			TextView dialogRemind = (TextView) view.findViewById(R.id.q11_dialog_tv);
			Button dialogLeftBtn = (Button) view	.findViewById(R.id.q11_dialog_but_l);
			Button dialogRightBtn = (Button) view.findViewById(R.id.q11_dialog_but_r);
			
			// The off image button closes without notifying either listener.
			view.findViewById(R.id.q11_image_btn_off).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialogContent.setText(content);
			dialogRemind.setText(remind);
			dialogLeftBtn.setText(leftBtnString);
			dialogRightBtn.setText(rightBtnString);
			dialogRightBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismisses before forwarding, the same order as the two-button dialogs, so a
					// listener may open another dialog from this class without that dialog being
					// closed.
					dialog.dismiss();
					if (listenerRight != null) {
						listenerRight.onClick(v);
					}
				}
			});
			dialogLeftBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listenerLeft != null) {
						listenerLeft.onClick(v);
					}
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	/**
	 * 反馈得分弹窗
	 * @param context
	 * @param score
	 * @param onclick
	 */
	public static Dialog showFanKuiDialog(Context context,String score,OnClickListener onclick) {
		try {
			View view= LayoutInflater.from(context).inflate(R.layout.log09_fankuidialog,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog = new Dialog(context, R.style.CommDialogStyle);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			
			TextView fankui_score = (TextView)view.findViewById(R.id.fankui_score);
			View fankui_dialog_yes = view.findViewById(R.id.fankui_dialog_yes);
			
			// Concatenating with the empty string turns a null score into the text "null" instead
			// of throwing.
			fankui_score.setText(score+"");
			
			fankui_dialog_yes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener runs before the dismiss.
					if (onclick != null) {
						onclick.onClick(v);
					}
					dialog.dismiss();
				}
			});
			
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	
	/**
	 * 模拟考试暂停按钮
	 * @param context
	 * @param examNumber
	 * @param examTime
	 * @param itemsClick
	 */
	public static Dialog showModelExamStopDialog(final Context context,String examNumber,String examTime,final OnClickListener itemsClick) {
		try {
			View view= LayoutInflater.from(context).inflate(R.layout.log05_modelexamstopdialog,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog = new Dialog(context, R.style.CommDialogStyle);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			// The back key cancels this dialog but outside taps do not, and cancelling that way
			// skips itemsClick.
			dialog.setCancelable(true);
			
			LinearLayout ll_question_play_btn = (LinearLayout)view.findViewById(R.id.ll_question_whole);
			TextView tv_num_st = (TextView)view.findViewById(R.id.question_stop_pop_num);
			TextView question_stop_pop_time = (TextView)view.findViewById(R.id.question_stop_pop_time);
			
			// Places examNumber between two resource strings with single spaces. For example,
			// examNumber "12" gives log05_string_04, a space, 12, a space, log05_string_05. The
			// time line below follows the same pattern with examTime.
			tv_num_st.setText(context.getString(R.string.log05_string_04)+" "+examNumber+" "+context.getString(R.string.log05_string_05));
			question_stop_pop_time.setText(context.getString(R.string.log05_string_06)+" "+examTime+" "+context.getString(R.string.log05_string_07));
			
			
			// The whole row acts as the button: the listener runs, then the dialog closes.
			ll_question_play_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (itemsClick!=null) {
						itemsClick.onClick(v);
					}
					dialog.dismiss();
				}
			});
			
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
	
	
	/**
	 * 接入地址选择弹窗
	 * @param context
	 * @param listener
	 */
	public static Dialog getAccessDialog(final Context context,OnClickListener listener) {
		try {
			View view= LayoutInflater.from(context).inflate(R.layout.e01_accessdialog,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog = new Dialog(context, R.style.CommDialogStyle);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			
			view.findViewById(R.id.dialog_189).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Each option sets its URL type (1, 2 or 3) before the listener runs, so the
					// listener already sees the chosen type. The dismiss comes first of all.
					NetworkingResource.setAppUrlType(1);
					if (listener!=null) {
						listener.onClick(v);
					}
				}
			});
			
			view.findViewById(R.id.dialog_t).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					NetworkingResource.setAppUrlType(2);
					if (listener!=null) {
						listener.onClick(v);
					}
				}
			});
			
			view.findViewById(R.id.dialog_api).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					NetworkingResource.setAppUrlType(3);
					if (listener!=null) {
						listener.onClick(v);
					}
				}
			});
			
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}

	/**
	 * 视频模块弹窗
	 * @param context
	 * @param listenerLeft
	 * @param listenerRight
	 */
	public static Dialog getVideoModuleDialog(final Context context,OnClickListener listenerLeft, OnClickListener listenerRight) {
		try {
			View view= LayoutInflater.from(context).inflate(R.layout.video_module_dialog,null);
			if (dialog!=null) {
				dialog.dismiss();
			}
			dialog = new Dialog(context, R.style.CommDialogStyle);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			
			TextView  dialogTitle=(TextView)view.findViewById(R.id.dialog_title);
			AnimationButton dialogLeftBtn=(AnimationButton) view.findViewById(R.id.dialog_but_l);
			AnimationButton dialogRightBtn=(AnimationButton) view.findViewById(R.id.dialog_but_r);
			SpannableString ss = new SpannableString(context.getString(R.string.video_str_21));
			// Colors characters 12 and 13 of the video_str_21 text, since the end index 14 is
			// exclusive. A string shorter than 14 characters makes setSpan throw, and the catch
			// below absorbs that before show is reached.
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#e13b29")), 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dialogTitle.setText(ss);
			// Both buttons get half the dp40 dimension, in pixels, as their setRectAdius value.
			dialogLeftBtn.setRectAdius(context.getResources().getDimension(R.dimen.dp40)/2);
			dialogRightBtn.setRectAdius(context.getResources().getDimension(R.dimen.dp40)/2);
			
			// Both buttons dismiss before forwarding, so listeners may open another dialog from
			// this class.
			dialogRightBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listenerRight != null) {
						listenerRight.onClick(v);
					}
				}
			});
			dialogLeftBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listenerLeft != null) {
						listenerLeft.onClick(v);
					}
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}

	/**
	 * 优惠券弹窗
	 * @param context
	 * @param list
	 * @param layout_psaycard 弹窗定位参照的控件
	 */
	public static Dialog getCouponDialog(final Context context,List<CourseCoupon> list,View layout_psaycard) {
		// The anchor's position is read before the try. With a null anchor the array stays at 0,0
		// and the sizing step below is skipped.
		int[] location = new int[2];
		if (layout_psaycard != null) {
			layout_psaycard.getLocationInWindow(location);
		}
		try {
			// Here the old dialog is dismissed before inflating, the reverse of most builders, so
			// a failed inflation still leaves the previous dialog closed.
			if (dialog!=null) {
				dialog.dismiss();
			}
			View view= LayoutInflater.from(context).inflate(R.layout.shoppingcart_coupondialog,null);
			dialog = new Dialog(context, R.style.CommDialogStyle);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			
			// Clearing FLAG_DIM_BEHIND leaves the screen behind undimmed. TOP|RIGHT gravity makes
			// the x and y values below count from the top-right corner.
			Window window = dialog.getWindow();
			//去背景
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			//重力设置到屏幕右上
			window.setGravity(Gravity.TOP | Gravity.RIGHT);
			// The cast throws for a context that is not an Activity. The catch absorbs it, leaving
			// the new dialog stored in the field but never shown.
			WindowManager windowManager = ((Activity)context).getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			if (layout_psaycard != null && location != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
				//设置 屏幕总宽度的45% 的宽度
				lp.width = (int) (display.getWidth() * 0.45); // 宽度
				lp.height = (int) (display.getHeight() * 0.3); // 高度
				lp.y = location[1];
				lp.x=layout_psaycard.getWidth();
				window.setAttributes(lp);
			}
			
			LinearLayout sc_addviewlayout = (LinearLayout) view.findViewById(R.id.sc_addviewlayout);
			// Removes any children the layout defines, then adds one inflated row per coupon. A
			// null or empty list leaves the area empty.
			sc_addviewlayout.removeAllViews();
			if (list!=null &&list.size()>0) {
				for (CourseCoupon coupon : list) {
					// Each row's text comes from that coupon's getHtml.
					View view_coupon = View.inflate(context, R.layout.shoppingcart_coupondialog_item, null);
					((TextView)view_coupon.findViewById(R.id.scc_item_coupontv)).setText(coupon.getHtml());
					sc_addviewlayout.addView(view_coupon);
				}
			}
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}

	
	/**
	 * 安全保险弹窗
	 * @param context
	 * @param listenerRight
	 */
	@SuppressLint("InflateParams")
	public static Dialog getSafetyDialog(final Context context,OnClickListener listenerRight){
		// This method has no try, so a failure while inflating or showing reaches the caller. The
		// handlers are wired before the new Dialog exists, which works because they read the
		// shared field only when clicked, and by then it holds the dialog created below.
		if (dialog!=null) {
			dialog.dismiss();
		}
		View view = LayoutInflater.from(context).inflate(R.layout.safetydialog, null);
		//不在乎
		view.findViewById(R.id.safety_dialog_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button checks the field for null before dismissing.
				if (dialog!=null) {
					dialog.dismiss();
				}
			}
		});
		//赶紧设置
		view.findViewById(R.id.safety_dialog_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Closes, then forwards the click to listenerRight.
				listenerRight.onClick(v);
			}
		});
		dialog=new Dialog(context,R.style.CommDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
	
	/**
	 * 设置密码弹窗
	 * @param context
	 * @param listener
	 */
	public static Dialog getSetPwdDialog(final Context context,final OnClickListener listener){
		// Same structure as the safety dialog: no try, and the handler is wired before the Dialog
		// is created.
		if (dialog!=null) {
			dialog.dismiss();
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.setpwddialog, null);
		
		//设置密码
		view.findViewById(R.id.setpwd_dialog).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		
		dialog=new Dialog(context,R.style.CommDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// After the content is set, the window is made as wide as its parent, while its height
		// wraps the content.
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}
	
	
	/**
	 * 继续登录
	 * @param context
	 * @param tel
	 * @param listener
	 */
	public static Dialog getContinueLoginDialog(final Context context,String tel,final OnClickListener listener) {
		if (dialog!=null) {
			dialog.dismiss();
		}
		
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.telloginpopupwindow, null);
		TextView textView = (TextView) contentView
				.findViewById(R.id.no01_phone);
		// Appends tel directly after the no01_string_10 text, with no separator added.
		textView.setText(context.getString(R.string.no01_string_10)+tel);

		contentView.findViewById(R.id.no01_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel only closes. Continue closes and then forwards to the listener.
						dialog.dismiss();
					}
				});
		contentView.findViewById(R.id.no01_continue).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						listener.onClick(v);
					}
				});

		// Uses the style named dialog instead of CommDialogStyle, and sets the content on the
		// window itself.
		dialog= new Dialog(context, R.style.dialog);
		dialog.getWindow().setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
	
	// Shows a tip built from description, with a cancel button that only closes and a continue
	// button that closes and then forwards to rightOnClick. Like the builders just before it, it
	// has no try, so errors reach the caller.
	public static Dialog getExambeforeYatiDialog(final Context context,String description,final OnClickListener rightOnClick){
		if (dialog!=null) {
			dialog.dismiss();
		}
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.exambefore_yatidialog, null);
		TextView ebyd_tiptv = (TextView) contentView.findViewById(R.id.ebyd_tiptv);
		// Html.fromHtml turns the description's tags into styled spans, so callers pass markup
		// rather than plain text.
		ebyd_tiptv.setText(Html.fromHtml(description));
		
		contentView.findViewById(R.id.ebyd_cancelbtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		contentView.findViewById(R.id.ebyd_continueorderbtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				rightOnClick.onClick(v);
			}
		});
		
		dialog = new Dialog(context, R.style.CommDialogStyle);
		// The content is set on the window directly, as in the continue-login dialog.
		dialog.getWindow().setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

}
