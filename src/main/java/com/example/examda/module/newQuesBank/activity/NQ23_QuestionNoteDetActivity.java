/*
 * Shows a paged list of notes for one exam, lets the user open the exam analysis, and edits or
 * deletes a note through a popup menu. Every network action goes through asyncTask.startThread
 * with a start type that onMutual reads back: 1 is the first load, 2 a pull refresh, 3 the next
 * page, 6 deleting the note last tapped, 7 adding a note from the text and rank returned by
 * NQ26_DialogActivity. The page counter, the notes list and the selected note id are fields shared
 * by the list listener, the popup and onMutual, so a tap must set id before a delete or edit is
 * started. A successful delete or add sets RESULT_OK so the activity that opened this one can
 * react.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.networking.QuesBankClientService;
import com.example.examda.module.newQuesBank.newDto.NewNoteDetail;
import com.example.examda.module.newQuesBank.newDto.NewNoteDetail.UserNoteViewModel;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.XListView.XListView.IXListViewListener;
import com.bravoza.library.view.animation.AnimationButton;

import java.util.List;

public class NQ23_QuestionNoteDetActivity extends BaseActivity {
	private XListView nq23_listview;
	private TextView nq23_note_soucre;
	private Adapter adapter;
	private List<UserNoteViewModel> notedeta;
	/**
	 * One-based page number; it is advanced before a load-more request and then overwritten by the
	 * page index the server returns.
	 */
	private int page=1; 
	private int pageSize = 10;
	/**
	 * Total number of notes reported by the server, used with page to decide whether more pages
	 * remain.
	 */
	private int count;
	private String examId;
	private int eType;
	/**
	 * Id of the note last tapped in the list; start types 6 and 7 send it.
	 */
	private String id;
	/**
	 * rank and editContext hold the difficulty (1 to 5) and the text returned by
	 * NQ26_DialogActivity for the next add request.
	 */
	private int rank=1;
	private String editContext;
	/**
	 * Text of the highlighted note, copied by the popup's copy button; it is set in getView when
	 * the highlight is drawn, not in the tap handler.
	 */
	private String textContent="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq23_notede_page);
		setTitleText(R.string.exam_bijide, R.color.title_head,
				R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		initview();
		// The intent carries the source label, the exam id and the exam type; examId must be set
		// before start type 1 runs because its request reads it.
		nq23_note_soucre.setText(getIntent().getStringExtra("soures"));
		examId = getIntent().getStringExtra("examId");
		eType = getIntent().getIntExtra("eType", 0);
		asyncTask.startThread(1, onMutual);
	}

	private void initview() {
		// Tapping the header opens NQ04_NewExActivity in note-analysis mode for the same exam,
		// passing on the md5 extra from this activity's own intent.
		findViewById(R.id.nq23_lin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent vIntent = new Intent(activity, NQ04_NewExActivity.class);
				Bundle vBundle = new Bundle();
				vBundle.putInt("eType",
						NQ23_QuestionNoteDetActivity.this.eType);
				vBundle.putString("examId", NQ23_QuestionNoteDetActivity.this.examId);
				vBundle.putInt("examFlag",
						ExamTypeEnum.NOTEANALYZE.TYPEVALUE);
				vBundle.putString("md5",getIntent().getStringExtra("md5"));
				vBundle.putBoolean("isDisplayAnalyze", true);
				vIntent.putExtras(vBundle);
				startActivity(vIntent);
			}
		});
		nq23_note_soucre=(TextView)findViewById(R.id.nq23_note_soucre);
		nq23_listview=(XListView)findViewById(R.id.nq23_listview);
		adapter=new Adapter();
		nq23_listview.setAdapter(adapter);
		// Load-more starts enabled and is switched off in operationWin once count shows no further
		// page.
		nq23_listview.setPullLoadEnable(true);
		nq23_listview.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh always restarts from the first page; onLoadMore increments page first,
				// and a failed load-more decrements it back.
				page=1;
				asyncTask.startThread(2, onMutual);
			}	
			@Override
			public void onLoadMore() {
				page++;
				asyncTask.startThread(3, onMutual);
			}
		});
	}
	
	OnMutual onMutual = new OnMutual() {
		@Override
		public void showView() {
			// Only the first load shows the full-screen loading view; refreshes and load-more use
			// the list's own indicators, which hideView closes through onLoad.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}
		
		@Override
		public void hideView() {
			if (asyncTask.getStartType() == 2 ||asyncTask.getStartType() == 3 ) {
				nq23_listview.onLoad();
			}
		}
		
		@Override
		public Message inPut() {
			Message msg = null;
			// productId is "2" when the caller flagged the user as VIP and "1" otherwise; only
			// delete and add requests send it.
			String productId="1";
			if(getIntent().getBooleanExtra("isVip", false)){
				productId="2";
			}
			switch (asyncTask.getStartType()) {
			case 1:
			case 2:
			case 3:
				// Types 1 to 3 share one request and differ only in the page value set before the
				// thread starts.
				msg = new ClientNewDb().getNoteDetail(activity, examId, page, pageSize);
				
				break;
			case 6:
				msg = new QuesBankClientService().deleteNote(activity, id,
						getIntent().getStringExtra("classId"), productId);
				break;
			case 7:
				// The add request sends the tapped note id with the noteId and replyUser extras
				// from the intent, the rank as a string and the entered text.
				msg=new QuesBankClientService().addNotes(activity, productId,
						id, examId, rank+"",getIntent().getStringExtra("noteId"),
								getIntent().getStringExtra("replyUser"), editContext, "",getIntent().getStringExtra("md5"));
				break;

			default:
				break;
			}
			// An unhandled start type returns null, and operationWin then does nothing.
			return msg;
		}

		@Override
		public void operationWin(Message message) {
			if (message == null) {
				return;
			}
			switch (asyncTask.getStartType()) {
			case 1:
			case 2:
				// An arg2 of 10006 is the only value treated as success here; the first load and a
				// refresh replace the whole list with the returned page.
				if (message.arg2 == 10006) {
					showSucceedView();
					NewNoteDetail newNoteDetail=(NewNoteDetail)message.obj;
					if (newNoteDetail == null) {
						showFailView(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9), onMutual, false);
						return;
					}
					count = newNoteDetail.getMyNoteCount();
					page=newNoteDetail.getPgIndex();
					notedeta=newNoteDetail.getUserNoteModelList();
					// An empty first page shows the no-data view instead of an empty list.
					if (notedeta.size() > 0) {
						adapter.notifyDataSetChanged();
					}else{
						showFailView(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9), onMutual, false);
					}
				} else {
					showFailView(R.drawable.bg_data_datafeedback,
							getString(R.string.failview_str9), onMutual, false);
				}
				break;
			case 3:
				if (message.arg2 == 10006) {
					NewNoteDetail newNoteDetail=(NewNoteDetail)message.obj;
					if (newNoteDetail == null) {
						showFailView(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9), onMutual, false);
						return;
					}
					count = newNoteDetail.getMyNoteCount();
					page=newNoteDetail.getPgIndex();
					// Load-more appends to the existing list, so notedeta must already have been
					// filled by type 1 or 2.
					notedeta.addAll(newNoteDetail.getUserNoteModelList());
					adapter.notifyDataSetChanged();
				} else {
					// Undo the increment from onLoadMore so the same page is asked for again on
					// the next pull.
					page--;
					showFailView(R.drawable.bg_data_datafeedback,
							getString(R.string.failview_str9), onMutual, false);
				}
				break;
			case 6:
			case 7:
				if(message.arg2 == 10006){
						// After a delete or add the list is asked to refresh so it shows the
						// server's new state, and the caller is told that notes changed.
						nq23_listview.startRefresh();
						setResult(Activity.RESULT_OK);
				}else {
					ToastUtil.show(activity, message.obj+"");
				}
				break;
			default:
				break;
			}
			// Paging is re-evaluated only after list loads, assuming ten notes per page: with
			// count 25, page 2 gives 25 > 20 and keeps load-more on, while page 3 gives 25 > 30,
			// false, and turns it off.
			if(asyncTask.getStartType() != 6 && asyncTask.getStartType() != 7 ){
				if (count > page * 10) {
					nq23_listview.setPullLoadEnable(true);
				} else {
					nq23_listview.setPullLoadEnable(false);
				}
			}
			
		}

		@Override
		public void serviceExceptionError(Message message) {
			// A load-more that ended in a service error also rolls page back.
			if (asyncTask.getStartType() == 3) {
				page--;
			}
			if (message.arg2 == 10001) {// 没有登录
				// The left button only closes the dialog; the right one opens the login screen.
				StyleDialog.getCommonDialogTowButton(activity,
						R.string.prompt_message,
						getString(R.string.q_login), R.string.poup03_string_03,
						R.string.o01_string_04, new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(activity,
										NO01_UserLoginActivity.class));
							}
						});
			} else if (message.arg2 == 10009) {
				// 10009 shows a no-notes view; other errors show the error view only on the first
				// load, so a failed refresh or load-more keeps the current list.
				showFailView(R.drawable.tk_ico_no_notes,
						getString(R.string.failview_str10), onMutual, true);
			} else {
				if (asyncTask.getStartType() == 1) {
					showFailView(R.drawable.bg_404_datafeedback,
							getString(R.string.failview_str2), onMutual, true);
				}

			}
		}
	};
	/**
	 * Shows a popup menu just above the tapped note. isMy is always true, so the praise and reply
	 * buttons are relabelled edit ("修改") and delete ("删除"): the praise button then edits and the
	 * reply button deletes.
	 */
	@SuppressLint("NewApi")
	private void DialogShow(View view) {
		boolean isMy=true;
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) li.inflate(
				R.layout.log10_commentsdialog, null);
		final PopupWindow popupWindow = new PopupWindow(menuView,
				getResources().getDimensionPixelOffset(R.dimen.dp204),
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if(isMy){
			AnimationButton log10_praise = (AnimationButton)menuView.findViewById(R.id.log10_praise);
			AnimationButton log10_reply = (AnimationButton)menuView.findViewById(R.id.log10_reply);
			log10_praise.setText("修改");
			log10_reply.setText("删除");
		}
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// The content view is measured with unspecified constraints so its height is known before
		// showing; subtracting it from the anchor's y places the popup directly above the anchor.
		popupWindow.getContentView().measure(0, 0);
		int height = popupWindow.getContentView().getMeasuredHeight();
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT,
				location[0], location[1] - height);
		popupWindow.update();

		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Redrawing on dismiss clears the grey highlight, because getView reset the tag
				// when it applied it.
				adapter.notifyDataSetChanged();
			}
		});

		menuView.findViewById(R.id.log10_copy).setOnClickListener(
				new OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						// Below Honeycomb the copy button does nothing and the popup stays open.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							android.content.ClipboardManager cm = (android.content.ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
							cm.setText(textContent);
							ToastUtil.show(activity, "已经复制到您的剪切板");
							popupWindow.dismiss();
						}
					}
				});
		
		menuView.findViewById(R.id.log10_praise).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// Editing needs a logged-in user, otherwise the login screen opens; the
						// edited text comes back in onActivityResult under request code 1.
						if (!controller.noUser(activity)) {
							startActivityForResult(new Intent(activity,
									NQ26_DialogActivity.class), 1);
						} else {
							startActivity(new Intent(activity,
									NO01_UserLoginActivity.class));
						}
					}
				});
		menuView.findViewById(R.id.log10_reply).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						if (!controller.noUser(activity)) {
							// Deletes the note whose id was stored when its row was tapped.
							asyncTask.startThread(6, onMutual);
						} else {
							startActivity(new Intent(activity,
									NO01_UserLoginActivity.class));
						}
					}
				});
	}

	/**
	 * Binds notedeta to the list rows; it shows nothing until the first successful load fills
	 * notedeta.
	 */
	public class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return notedeta != null ? notedeta.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return notedeta.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView nq23_img;
			TextView nq23_title;
			TextView nq23_comments_praise_count;
			TextView nq23_soures;
			TextView nq23_name;
			LinearLayout exin;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.nq23_notede_item, null);
				holder = new ViewHolder();
				holder.nq23_img = (ImageView) convertView
						.findViewById(R.id.nq23_img);
				holder.nq23_title = (TextView) convertView
						.findViewById(R.id.nq23_title);
				holder.nq23_comments_praise_count = (TextView) convertView
						.findViewById(R.id.nq23_comments_praise_count);
				holder.nq23_soures = (TextView) convertView
						.findViewById(R.id.nq23_soures);
				holder.nq23_name = (TextView) convertView
						.findViewById(R.id.nq23_name);
				// The title's tag marks the row just tapped: the tap sets "click", and getView
				// reads it once and resets it to "".
				holder.nq23_title.setTag("");
				holder.exin = (LinearLayout)convertView
						.findViewById(R.id.exin);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final UserNoteViewModel userNoteViewModel=notedeta.get(position);
			if(userNoteViewModel!=null){
				ImageLoader.getImageLoader().loadImageCache2SD(userNoteViewModel.getUserAvatar(), "", "/.233/233/USERIMAGE", holder.nq23_img, 0X808085, 0);
				holder.nq23_title.setText(Html.fromHtml(userNoteViewModel.getReplyContent()));
				holder.nq23_comments_praise_count.setText(""+userNoteViewModel.getDiggUpCount());
				// Takes characters 5 to 9 of addTime, so a value shaped yyyy-MM-dd... shows as
				// MM-dd; addTime must have at least ten characters.
				holder.nq23_soures.setText(userNoteViewModel.getAddTime().substring(5, 10).toString());
				// With no reply target the row shows the author alone; otherwise it shows the
				// author, the word "回复" (reply) and the replied-to user, names in grey.
				if( userNoteViewModel.getReplyUserName()==null || userNoteViewModel.getReplyUserName().equals("")){
					holder.nq23_name.setText(userNoteViewModel.getUserName());
				}else{
					Spanned text_name = Html.fromHtml("<font color=#808080>"+userNoteViewModel.getUserName()+""+"</font>"+"<font color=#333333>  回复  </font>"+"<font color=#808080>"+userNoteViewModel.getReplyUserName()+"</font>");
					holder.nq23_name.setText(text_name);
				}
				// A freshly tapped row is drawn grey and its text becomes the clipboard text;
				// every other bind draws the title white.
				if (holder.nq23_title.getTag().equals("click")) {
					holder.nq23_title.setTag("");
					textContent=holder.nq23_title.getText().toString();
					holder.nq23_title.setBackgroundColor(Color.parseColor("#d9d9d9"));
				}else{
					holder.nq23_title.setBackgroundColor(getResources().getColor(R.color.white));
				}
				holder.nq23_title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The tag and id are set before the popup opens, and the redraw that
						// follows applies the highlight.
						holder.nq23_title.setTag("click");
						id=userNoteViewModel.getUserNoteId();
						DialogShow(holder.nq23_title);
						adapter.notifyDataSetChanged();
						}
				});
				// A no-op listener makes this area clickable, so taps on it are consumed and do
				// nothing.
				holder.exin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			return convertView;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1, the edit dialog, is handled; closing that dialog returns no OK result,
		// so nothing is sent.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bundle bundle=data.getExtras();
				editContext=bundle.getString("edittext");
				rank=bundle.getInt("rank");
				asyncTask.startThread(7, onMutual);
				break;
			default:
				break;
			}
		}
	}
}
