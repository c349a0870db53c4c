/*
 * Shows one ranking list: the rank type and area come from the intent extras, or stay at the
 * defaults "1" and "32". loginView builds the header for a logged-in or logged-out user, and init
 * binds the adapter and starts task 1. The onMutual callbacks fill rankList and the header from
 * the reply. RankAdapter draws each row from rankList, marks the top three with medals, and starts
 * task 2 when a row is praised; on success it updates that row's flag and count. A share listener
 * on NQ15_RankingListActivity01's menu view builds a link from the class id, rank type, uid and
 * area.
 */
package com.example.examda.module.newQuesBank.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.entitys.RankClass;
import com.example.examda.module.newQuesBank.newDto.NewRankEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;

import java.util.ArrayList;
import java.util.List;

/**
 * rankList is shared by the load callback, which refills it, and by every adapter method, which
 * reads it directly; rankType and areaId feed both the request and the share link.
 */
public class NQ15_RankingListActivity03 extends BaseActivity {
	private ListView nq15_raklist; // 内容展示
	private List<RankClass> rankList;
	private RankAdapter rankAdapter;
	private RelativeLayout nq15_sorce_rel;
	private Bundle vBundle;
	private String rankType = "1"; //排行榜类行
	private String areaId = "32"; //地区
	/**
	 * pageIndex and pageSize reach inPut unchanged, and nothing here changes pageIndex, so every
	 * load asks for page 1 with 50 rows.
	 */
	private int pageIndex = 1; //页码
	private int pageSize = 50; //每页条数
	private Animation animation ; //点赞动画
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq15_ranking03);
		vBundle = this.getIntent().getExtras();
		// Extras, when present, replace both defaults; with no extras the type stays "1" and the
		// area "32".
		if (vBundle != null) {
			rankType  = vBundle.getString("rankType");
			areaId = vBundle.getString("areaId");
		}
		// The list must exist before init, because the adapter's getCount reads its size once it
		// is set on the ListView.
		rankList = new ArrayList<RankClass>();
		// loginView runs first because it stores nq15_sorce_rel, which operationWin later makes
		// visible.
		loginView();
		init();
	}
	@Override
	protected void getBroadcastReceiver(Context context, int intentAction) {
		super.getBroadcastReceiver(context, intentAction);
		// Action 2 rebuilds the header and reloads the list, but only when noUser returns false.
		// init() also creates a new adapter and starts a new request.
		if(2==intentAction&&!controller.noUser(activity)) {
			loginView();
			init();
		}
	}
	private void loginView() {
		// Kept in a field so operationWin can show the score panel; the two click handlers below
		// hide it again.
		nq15_sorce_rel  = (RelativeLayout) findViewById(R.id.nq15_sorce_rel);
		RelativeLayout nq15_notlogin = (RelativeLayout) findViewById(R.id.nq15_notlogin); //未登录
		RelativeLayout nq15_logined = (RelativeLayout) findViewById(R.id.nq15_logined);   //已登录
		// The logged-in panel is shown when noUser returns false. The own-rank block in
		// operationWin and the uid in the share link use the same test.
		if(!controller.noUser(activity)) {
			nq15_notlogin.setVisibility(View.GONE);
			nq15_logined.setVisibility(View.VISIBLE);
			// The avatar is cached under the user id, the same way each row's image is cached
			// under its rankId.
			ImageLoader.getImageLoader().loadImageCache2SD(controller.getUser(activity).getAvatar(), controller.getUser(activity).getUserId(), "/.233/233/USERIMAGE", 
					(ImageView) findViewById(R.id.userimg02), 8421509 , 0);
			((TextView) findViewById(R.id.nq15_userName)).setText(controller.getUser(activity).getNickName());
		}else {
			nq15_notlogin.setVisibility(View.VISIBLE);
			nq15_logined.setVisibility(View.GONE);
			findViewById(R.id.nq15_login_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(activity,NO01_UserLoginActivity.class));
				}
			});
		}
		//隐藏成绩提示视图
		findViewById(R.id.nq15_sorce_rel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				nq15_sorce_rel.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.nq15_delet_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				nq15_sorce_rel.setVisibility(View.GONE);
			}
		});
	}
	private void init() {
		// One animation object is held in a field and shared by the praise callbacks of all rows.
		animation  = AnimationUtils.loadAnimation(activity, R.anim.praise); //点赞动画
		nq15_raklist = (ListView) findViewById(R.id.nq15_raklist); //内容
		// Each init makes a new adapter, but it is still backed by the same rankList.
		rankAdapter = new RankAdapter();
		nq15_raklist.setAdapter(rankAdapter);
		// Task 1 runs with onMutual: inPut builds the request, and the result comes back through
		// one of the callbacks below.
		asyncTask.startThread(1, onMutual);
		//分享
		NQ15_RankingListActivity01.image_menu.setOnClickListener(onclick);
	}
	private OnMutual onMutual = new OnMutual() {
		@Override
		public void showView() {
			showUploadView();
		}
		@Override
		public void operationWin(Message msg) {
			showSucceedView(); //显示主视图
			// arg2 == 10006 is treated as success both here and in the praise callback; any other
			// code falls through to the empty-data fail view.
			if (msg.arg2 == 10006) {
				List<RankClass> list  = null;
				NewRankEntity entity = (NewRankEntity) msg.obj;
				if (entity != null) {
					list = entity.getExamRankList();
				}
				if (list != null && list.size() > 0 ) {
					// 显示我的成绩
					if (rankType.equals("1")) {
						// The score panel is shown only for rank type "1".
						nq15_sorce_rel.setVisibility(View.VISIBLE); 
					}
					// The list is cleared and refilled in place because the adapter reads rankList
					// directly, not a copy; notifyDataSetChanged then redraws it.
					rankList.clear();
					rankList.addAll(list);
					rankAdapter.notifyDataSetChanged();
					//显示用户自己成绩
					if(!controller.noUser(activity)) {
						// entity is non-null here, since the non-empty list was read from it.
						RankClass rankClass = entity.getMyExamRank(); //我的排名
						((TextView) findViewById(R.id.nq15_quest_num)).setText(rankClass.getDownCount()+"");
						((TextView) findViewById(R.id.nq15_myrank)).setText(rankClass.getOrderId());
						//名称
						String rankName = "" ;
						// Example: rankType "2" with areaId "32" gives "本周排名  " followed by
						// nq15_string_string01.
						if (rankType.equals("1")) {
							rankName +="今日排名  ";
						}else if (rankType.equals("2")) {
							rankName +="本周排名  ";
						}else {
							rankName +="总榜排名  ";
						}
						// Both "0" and "32" use the string01 label; for any other area the name
						// comes from controller.getAreas, not from areaId itself.
						if (areaId.equals("0")||areaId.equals("32")) {
							rankName +=getString(R.string.nq15_string_string01);
						}else {
							rankName +=controller.getAreas(activity).getAreaName()+getString(R.string.nq15_string_string02);
						}
						((TextView) findViewById(R.id.nq15_name_xiangxi)).setText(rankName);
					}
					// The update time is taken from the first row only and reformatted from
					// "yyyy-MM-dd HH:mm" to the Chinese date pattern.
					String updatatime = list.get(0).getAddTime();
					final TextView nq15_updatetimetv  = (TextView) NQ15_RankingListActivity03.this.findViewById(R.id.nq15_updatetimetv);
					 nq15_updatetimetv.setText(getString(R.string.nq15_string_updatetime)+
							 StringUtil.stringPattern(updatatime, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm"));
				}else {
					// An empty or missing list ends in the same fail view as a non-10006 code, and
					// that view is given onMutual again.
					showFailView(R.drawable.bg_addclass_nol,getString(R.string.failview_str9), onMutual, true);
				}
			}else {
				showFailView(R.drawable.bg_addclass_nol,getString(R.string.failview_str9), onMutual, true);
			}
		}
		@Override
		public void serviceExceptionError(Message msg) {
			// Each error kind gets its own image and text; link failure and Wi-Fi being off share
			// one pair.
			showFailView(R.drawable.bg_404_datafeedback,getString(R.string.failview_str2), onMutual, true);
		}
		@Override
		public void localAnomaliesError(Message msg) {
			showFailView(R.drawable.bg_logo_datafeedback,getString(R.string.failview_str), onMutual, true);
		}
		@Override
		public Message inPut() {
			ClientNewDb db = new ClientNewDb();
			// The request combines the class id stored in the controller's marks with the current
			// rankType, areaId and page values.
			return db.getNewRankObject(activity, controller.getMarks(activity).getClassId(), rankType, areaId, pageIndex, pageSize);
		}
		@Override
		public void failureInLinkError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1), onMutual, true);
		}
		@Override
		public void wifiNotOpenError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1), onMutual, true);
		}
	};
	private class RankAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Rows appear only after operationWin refills rankList and calls notifyDataSetChanged.
			return rankList.size();
		}
		@Override
		public Object getItem(int position) {
			return rankList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final SubViewHolder holder ;
			// Views are recycled, so every branch below must set each property it changes, or a
			// reused row shows the previous row's state.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.nq15_ranklist_view, null);
				holder  = new SubViewHolder();
				holder.nq15_rank_img  = (ImageView) convertView.findViewById(R.id.nq15_rank_img);
				holder.nq15_userimg = (ImageView) convertView.findViewById(R.id.nq15_userimg); //用户头像
				holder.nq15_rank_id = (TextView) convertView.findViewById(R.id.nq15_rank_id);
				holder.nq15_quest_num  = (TextView) convertView.findViewById(R.id.nq15_quest_num);
				holder.nq15_parsize  = (TextView) convertView.findViewById(R.id.nq15_parsize);
				holder.nq15_username  = (TextView) convertView.findViewById(R.id.nq15_username);
				holder.nq15_praise_amation = (TextView) convertView.findViewById(R.id.nq15_praise_amation); //点赞动画
				convertView.setTag(holder);
			} else {
				holder = (SubViewHolder) convertView.getTag();
			}
			//用户头像
			ImageLoader.getImageLoader().loadImageCache2SD(rankList.get(position).getPicpath(), rankList.get(position).getRankId(),
					"/.233/233/USERIMAGE", holder.nq15_userimg, 8421509,R.drawable.ico_course_head);
			// 答题数量
			holder.nq15_quest_num.setText(rankList.get(position).getDownCount()+"");
			//点赞数量
			holder.nq15_parsize.setText(rankList.get(position).getPraiseCount()+"");
			//用户昵称
			holder.nq15_username.setText(rankList.get(position).getUserNickName());
			// Both branches set the drawable, padding and color, so a recycled row never keeps the
			// other style.
			if (rankList.get(position).isIsDigg()) { //已经点过赞
				Drawable drawableq = getResources().getDrawable(R.drawable.phb_good_sel);
				drawableq.setBounds(0, 0 ,drawableq.getMinimumWidth(), drawableq.getMinimumHeight());
				holder.nq15_parsize.setCompoundDrawables(null, null, null, drawableq);
				holder.nq15_parsize.setPadding(0, 0, 0, activity.getResources().getDimensionPixelSize(R.dimen.dp4));
				holder.nq15_parsize.setTextColor(getResources().getColor(R.color.title_red));
				
			}else {
				Drawable drawableq = getResources().getDrawable(R.drawable.phb_good);
				drawableq.setBounds(0, 0 ,drawableq.getMinimumWidth(), drawableq.getMinimumHeight());
				holder.nq15_parsize.setCompoundDrawables(null, null, null, drawableq);
				holder.nq15_parsize.setPadding(0, 0, 0, activity.getResources().getDimensionPixelSize(R.dimen.dp4));
				holder.nq15_parsize.setTextColor(getResources().getColor(R.color.typeface_dark_grey));
			}
			// 名次显示
			switch (position) {
			case 0:
				holder.nq15_rank_id.setVisibility(View.GONE);
				holder.nq15_rank_img.setVisibility(View.VISIBLE);
				holder.nq15_rank_img.setImageDrawable(getResources().getDrawable(R.drawable.phb_medal_01));
				holder.nq15_quest_num.setTextColor(getResources().getColor(R.color.title_red));
				break;
			case 1:
				holder.nq15_rank_id.setVisibility(View.GONE);
				holder.nq15_rank_img.setVisibility(View.VISIBLE);
				holder.nq15_rank_img.setImageDrawable(getResources().getDrawable(R.drawable.phb_medal_02));
				holder.nq15_quest_num.setTextColor(getResources().getColor(R.color.title_red));
				break;
			case 2:
				holder.nq15_rank_id.setVisibility(View.GONE);
				holder.nq15_rank_img.setVisibility(View.VISIBLE);
				holder.nq15_rank_img.setImageDrawable(getResources().getDrawable(R.drawable.phb_medal_03));
				holder.nq15_quest_num.setTextColor(getResources().getColor(R.color.title_red));
				break;
			default:
				holder.nq15_rank_img.setVisibility(View.GONE);
				holder.nq15_rank_id.setVisibility(View.VISIBLE);
				holder.nq15_rank_id.setText((position + 1) +"");
				holder.nq15_quest_num.setTextColor(getResources().getColor(R.color.typeface_black_m));
				break;
			}
			//点赞
			holder.nq15_parsize.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows already praised ignore taps; only rows whose isIsDigg is false start
					// task 2.
					if (!rankList.get(position).isIsDigg()) {
						asyncTask.startThread(2, new OnMutual() {
							@Override
							public void operationWin(Message msg) {
								if (msg.arg2==10006) {
									// The floating praise view is hidden 1000 ms after the
									// animation starts.
									holder.nq15_praise_amation.setVisibility(View.VISIBLE);
									holder.nq15_praise_amation.startAnimation(animation);
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											holder.nq15_praise_amation.setVisibility(View.GONE);
										}
									}, 1000);
									Drawable drawableq = getResources().getDrawable(R.drawable.phb_good_sel);
									drawableq.setBounds(0, 0 ,drawableq.getMinimumWidth(), drawableq.getMinimumHeight());
									holder.nq15_parsize.setCompoundDrawables(null, null, null, drawableq);
									holder.nq15_parsize.setPadding(0, 0, 0, activity.getResources().getDimensionPixelSize(R.dimen.dp4));
									holder.nq15_parsize.setTextColor(getResources().getColor(R.color.title_red));
									// The model is updated along with the view so a later rebind
									// shows the same selected state and count.
									rankList.get(position).setIsDigg(true);
									// Both lines read the displayed text before it changes: if it
									// shows "7", the model gets 8 and the text becomes "8".
									rankList.get(position).setPraiseCount(Integer.parseInt(holder.nq15_parsize.getText().toString())+1);
									holder.nq15_parsize.setText((Integer.parseInt(holder.nq15_parsize.getText().toString())+1)+"");
								}else {
									// Any non-10006 code shows msg.obj as toast text.
									ToastUtil.show(activity, msg.obj+"");
								}
							}
							@Override
							public void serviceExceptionError(Message msg) {
								ToastUtil.show(activity, msg.obj.toString());
							}
							@Override
							public Message inPut() {
								ClientNewQuesBank client = new ClientNewQuesBank();
								// The praise request sends only the row's rankId.
								return client.getRankPraise(activity, rankList.get(position).getRankId());
							}
						});
					}
				}
			});
			return convertView;
		}

		/**
		 * One holder is stored in each inflated row's tag so the findViewById lookups run once per
		 * row view.
		 */
		private class SubViewHolder {
			private ImageView nq15_rank_img;
			private ImageView nq15_userimg;
			private TextView nq15_rank_id;
			private TextView nq15_quest_num;
			private TextView nq15_parsize;
			private TextView nq15_username;
			private TextView nq15_praise_amation;
		}

	}
	//分享
	public OnClickListener onclick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The share link uses the same class id from the controller's marks as the list
			// request.
			String classIds = controller.getMarks(activity).getClassId();
			// uid is empty when noUser returns true and is the user id otherwise, matching the
			// test in loginView.
			String uid = controller.noUser(activity) ? "" : controller.getUser(activity).getUserId();
			NetworkingResource netw = new NetworkingResource();
			// With the defaults and noUser true, the query ends "&type=1&uid=&area=32".
			String path = netw.SHARE_RANKING+"?classId="+classIds+"&type="+rankType+"&uid="+uid+"&area="+areaId;
			String title = getString(R.string.sharePaiTitle);
			String content = getString(R.string.sharePaiContect);
			// These controller fields are set before showDialog is called, so they hold these
			// values while the dialog is open.
			controller.integralId = "0";
			controller.context = "分享排行榜";
			ThirdParties party = new ThirdParties();
			// The dialog is opened on NQ15_RankingListActivity01's activityThis, not on this
			// activity.
			party.showDialog(NQ15_RankingListActivity01.activityThis,title, content , path, "http://img3.rankshare.example/2015-12/14/14500748777061.png");
		}
	};
}
