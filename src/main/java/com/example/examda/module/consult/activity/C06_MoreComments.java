/*
 * Shows one comment, passed as the "all" extra, as a non-selectable list header and pages its
 * replies below it in pages of 10. The user can like a reply, copy its text or post a reply. Every
 * network call goes through asyncTask.startThread with a start type, and the shared mutual
 * callback reads that type: 1 is the first load, 2 a refresh, 3 load more, 4 a like and 5 posting
 * a reply. inPut builds the request for each type, and operationWin merges the result into
 * newsReview and the adapter. Row clicks set statusPosition, digId, c06_ViewHolder and textContent
 * before the popup or a type 4 call uses them.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.NewsReview;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.utils.TimeChoice;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.animation.AnimationLinearLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class C06_MoreComments extends BaseActivity  {
	//用户评论的view initUI的内容
	private ImageView  c06_comments_headimg;
	private TextView c06_comments_name,  c06_comments_time,c06_comments_content,c06_comments_praise_count;
	private XListView c06_listview;
	private AnimationLinearLayout c06_newsdetail_degtail;
	private Animation animation;
	private NewsReview newReview;
	/**
	 * Backing list of the adapter. Types 1 and 2 replace its contents and type 3 appends to it.
	 */
	private List<NewsReview> newsReview;


	private Adapter adapter;
	/**
	 * Holder of the last row the user acted on; the like animation is played on it after a type 4
	 * call succeeds.
	 */
	private Adapter.ViewHolder c06_ViewHolder;
	
	private LoadingDialog dialog;
	
	
	/**
	 * pageIndex is the 1-based page requested with size 10. statusPosition is the list position of
	 * the last clicked row. count is the total reply count reported by the server, which getCount
	 * turns into a page count.
	 */
	private int pageIndex = 1,statusPosition,count = 0;

	/**
	 * textContent is the text of the highlighted row, used by copy. digId is the id of the reply
	 * to like. editContext is the reply text returned by DialogActivity and sent by type 5.
	 */
	private String textContent = "",digId = "",editContext = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.c06_more_comments);
		this.setTitleText(R.string.c01_string_67,R.color.title_head,R.color.title_text_black);
		this.setBackButton(R.drawable.btn_arrow_red_left);
		// init reads this object's fields immediately, so the extra must be present.
		newReview = (NewsReview)getIntent().getSerializableExtra("all");
		init();
	}
	public void init()
	{
		animation = AnimationUtils.loadAnimation(activity, R.anim.praise);
		c06_listview =(XListView) findViewById(R.id.c06_listview);
		c06_newsdetail_degtail = (AnimationLinearLayout) findViewById(R.id.c06_newsdetail_degtail);
		newsReview = new ArrayList<NewsReview>();
		View pageHeader = LayoutInflater.from(activity).inflate(R.layout.c06_more_listhead, null);
		c06_listview.addHeaderView(pageHeader, null, false);
		c06_comments_headimg = (ImageView) pageHeader.findViewById(R.id.c06_comments_headimg);
		c06_comments_name = (TextView) pageHeader.findViewById(R.id.c06_comments_name);
		c06_comments_time = (TextView) pageHeader.findViewById(R.id.c06_comments_time);
		c06_comments_content = (TextView) pageHeader.findViewById(R.id.c06_comments_content);
		c06_comments_praise_count = (TextView)pageHeader.findViewById(R.id.c06_comments_praise_count);
		
		c06_comments_name.setText(newReview.getNickName());
		c06_comments_content.setText(newReview.getContent());
		ImageLoader.getImageLoader().loadImageCache2SD(newReview.getPicPath(), newReview.getId(), "/.233/233/CONSULT", c06_comments_headimg, ImageLoader.CACHE_CIRCLE,R.drawable.pic_head);
		c06_comments_time.setText(TimeChoice.getTimeformat(newReview.getAddTime()));
		c06_comments_praise_count.setText(newReview.getDigg()+"");
		newsReview = new ArrayList<NewsReview>();
		adapter = new Adapter();
		c06_listview.setAdapter(adapter);
		// Load-more stays off until operationWin finds that more pages remain.
		c06_listview.setPullLoadEnable(false);
		c06_listview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				pageIndex = 1;
				// onRefresh resets pageIndex first, so a refresh always asks for page 1.
				asyncTask.startThread(2, mutual);
			}
			
			@Override
			public void onLoadMore() {
				pageIndex++;
				// The page number is advanced before the request. Every type 3 error path ends in
				// serviceExceptionError, which steps it back.
				asyncTask.startThread(3, mutual);
			}
		});
		c06_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		// When noUser returns false, DialogActivity is opened for a result; otherwise the login
		// screen is opened.
		c06_newsdetail_degtail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!controller.noUser(activity)){
					startActivityForResult(new Intent(activity,DialogActivity.class),0);
				}else{
					startActivity(new Intent(activity,NO01_UserLoginActivity.class));
				}
			}
		});
		// The first load (type 1) uses full-screen loading and failure views with retry, unlike
		// the list-level types 2 and 3.
		asyncTask.startThread(1, mutual);
	}
	
	
	private int getCount()
	{
		// Number of pages of 10, rounded up. For example, count 25 gives 25 % 10 = 5, so 2 + 1 =
		// 3; count 20 gives 2; count 0 gives 0.
		return count % 10 == 0?count / 10:count /10 + 1;
	}
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		
		@Override
		public void wifiNotOpenError(Message msg) {
			// For types other than 1, errors fall through a chain: wifiNotOpenError, then
			// failureInLinkError, then localAnomaliesError, then serviceExceptionError. Each such
			// failure therefore ends with a toast of msg.obj.
			if(asyncTask.getStartType() == 1)
			{
				showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1),mutual,true);
			}
			else
				this.failureInLinkError(msg);
		}
		
		@Override
		public void showView() {
			// Only types 1 and 5 show progress UI. The type 5 dialog created here is dismissed in
			// hideView.
			if(asyncTask.getStartType() == 1)
			{
				showUploadView();
			}
			else if(asyncTask.getStartType() == 5)
			{
				dialog = new LoadingDialog(activity, R.string.submit, false);
			}
		}
		
		@Override
		public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:
			case 2:
			case 3:
				// Types 1 to 3 send the same request with page size 10, matching getCount; they
				// differ only in how operationWin merges the result.
				msg = new ClientConsult().newsReply(activity, newReview.getId(),getIntent().getStringExtra("domain"),getIntent().getStringExtra("id"), pageIndex, 10);
				break;
			case 4:
				msg = new ClientConsult().diggReview(activity, digId);
				break;
			case 5:
				// getUser is dereferenced here. Both paths that open DialogActivity do so only
				// when noUser is false.
				msg = new ClientConsult().addReviews(activity, editContext, controller.getUser(activity).getUserId(), Integer.valueOf(newReview.getId()), getIntent().getStringExtra("domain"), getIntent().getStringExtra("id"));
			}
			return msg;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message arg0) {
			if(arg0 != null)
			{
				if(asyncTask.getStartType() <= 3)
				{
					PublicData date = (PublicData)arg0.obj;
					// Types 1 and 2 replace the list, while type 3 appends the next page after the
					// rows already shown.
					if(asyncTask.getStartType() != 3 )newsReview.clear();
					newsReview.addAll((List<NewsReview>)date.getData());
					switch (asyncTask.getStartType()) {
					case 1://首次加载
						showSucceedView();
						if(newsReview.size() > 0)
						{
							// count and pageIndex come from the server on a non-empty first load.
							// Refresh reads count again and relies on onRefresh having reset
							// pageIndex to 1.
							count = date.getCount();
							pageIndex = date.getPgIndex();
							adapter.notifyDataSetChanged();
						}
						else
						{
							showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
						}
						break;
					case 2://刷新
						showSucceedView();
						count = date.getCount();
						adapter.notifyDataSetChanged();
						break;
					case 3:
						adapter.notifyDataSetChanged();
							break;
					}
					// With count 25 there are 3 pages: after page 2, 2 < 3 keeps load-more on;
					// after page 3 it is turned off.
					if(pageIndex < getCount()){
						c06_listview.setPullLoadEnable(true);
					}else
					{
						c06_listview.setPullLoadEnable(false);
					}
				}
				else if(asyncTask.getStartType() == 4)
				{
					// State 2 tells getView to add one to the shown count and switch to state 1 on
					// its next bind, so the increment happens once.
					newsReview.get(statusPosition).setIfDigg(2);
					if(c06_ViewHolder != null)AmotionApraise(c06_ViewHolder, 1);
					adapter.notifyDataSetChanged();
				}
				else if(asyncTask.getStartType() == 5)
				{
				}
			}
		}
		
		@Override
		public void localAnomaliesError(Message msg) {
			if(asyncTask.getStartType() == 1)
			{
				showFailView(R.drawable.bg_logo_datafeedback,getString(R.string.failview_str),mutual,true);
			}
			else
				this.serviceExceptionError(msg);
		}
		
		@Override
		public void hideView() {
			// Types 2 to 5 end the list's refresh or load state; type 5 also closes the dialog
			// opened in showView.
			if(asyncTask.getStartType() != 1)c06_listview.onLoad();
			if(asyncTask.getStartType() == 5)dialog.dismiss();
		}
		
		@Override
		public void failureInLinkError(Message msg) {
			if(asyncTask.getStartType() == 1)
			{
				showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1),mutual,true);
			}
			else
				this.localAnomaliesError(msg);
		}
		
		@Override
		public void serviceExceptionError(Message arg0) {
			if(asyncTask.getStartType() == 1)
			{
				showFailView(R.drawable.bg_404_datafeedback,getString(R.string.failview_str2),mutual,true);
			}
			else
			{
				// Undoes the increment from onLoadMore, so the next load-more asks for the same
				// page again.
				if(asyncTask.getStartType() == 3)pageIndex--;
				ToastUtil.show(activity, (String) arg0.obj);
			}
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK submits a reply, taking the text from the "edittext" extra; requestCode
		// is not checked.
		if(resultCode==RESULT_OK){
			editContext = data.getExtras().getString("edittext");
			asyncTask.startThread(5, mutual);
		}
	}
	/**
	 * Only status 1 has an effect. It shows the row's animation view, plays the praise animation
	 * and hides the view again after 1000 ms through a Handler on the calling thread's looper.
	 */
	private void AmotionApraise(final Adapter.ViewHolder holder,int status)
	{
		switch (status) {
		case 1:
			holder.c06_comtents_listitem_amotion.setVisibility(View.VISIBLE);
			holder.c06_comtents_listitem_amotion.startAnimation(animation);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					holder.c06_comtents_listitem_amotion.setVisibility(View.GONE);
				}
			}, 1000);
			break;


		}
	}
	// 复制、点赞、回复弹窗
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	private void DialogShow(View view) 
	{
		final ViewGroup menuView = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.log10_commentsdialog, null);
		// The popup is the dp204 dimension wide, wraps its content in height and takes focus. A
		// background drawable is set so that touches outside it dismiss it.
		final PopupWindow popupWindow = new PopupWindow(menuView,getResources().getDimensionPixelOffset(R.dimen.dp204), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// Measuring with 0, 0 (UNSPECIFIED) gives the content height before showing. The popup is
		// then placed that height above the tapped view's top-left corner in window coordinates.
		popupWindow.getContentView().measure(0, 0);
		int height = popupWindow.getContentView().getMeasuredHeight();
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, xy[0], xy[1] - height);
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Rebinding after dismiss paints the highlighted row white again, because getView
				// has already reset its tag.
				adapter.notifyDataSetChanged();
			}
		});
		menuView.findViewById(R.id.log10_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// Below HONEYCOMB the copy button does nothing and the popup stays open.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					    // 将文本内容放到系统剪贴板里。
					    cm.setText(textContent);
					    ToastUtil.show(activity, getResources().getString(R.string.c01_string_14));
					    popupWindow.dismiss();
					}
					
			}
		});
		menuView.findViewById(R.id.log10_praise).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				// A like is sent only for state 0. statusPosition and digId were set by the
				// content click that opened this popup.
				if(newsReview.get(statusPosition).getIfDigg() == 0)
				{
					asyncTask.startThread(4, mutual);
				}
				else
				{
					ToastUtil.show(activity, getResources().getString(R.string.c01_string_15));
				}
			}
		});
		menuView.findViewById(R.id.log10_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				if(!controller.noUser(activity)){
					startActivityForResult(new Intent(activity,DialogActivity.class),0);
				}else{
					startActivity(new Intent(activity,NO01_UserLoginActivity.class));
				}
			}
		});
	}
	private class Adapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			
			return newsReview.size();
		}

		@Override
		public Object getItem(int arg0) {
			return newsReview.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position is used as the item id.
			return arg0;
		}
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView ==null){
				convertView = activity.getLayoutInflater().inflate(R.layout.c06_comtens_listviewitem, null);		
				holder= new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final NewsReview item = newsReview.get(position);
			//赋值
			holder.c06_comtents_listitem_name.setText(item.getNickName());
			// Every row shows the header comment's nickname as the reply target.
			holder.c06_comtents_listitem_touser.setText(newReview.getNickName());
			holder.c06_comtents_listitem_count.setText(item.getDigg()+"");

			holder.c06_comtents_listitem_content.setText(item.getContent());

			// A content click sets the tag to "click" and rebinds. This bind clears the tag,
			// records the text for copy and paints the row grey; the next bind paints it white.
			// The tag starts as "" in ViewHolder, so getTag is not null here.
			if(holder.c06_comtents_listitem_content.getTag().equals("click")){
				holder.c06_comtents_listitem_content.setTag("");
				textContent = holder.c06_comtents_listitem_content.getText().toString();
				holder.c06_comtents_listitem_content.setBackgroundColor(getResources().getColor(R.color.typeface_black_grey));
			}
			else
			{
				holder.c06_comtents_listitem_content.setBackgroundColor(getResources().getColor(R.color.white));
			}

			if(item.getIfDigg() == 1)
			{
				holder.c06_comtents_listitem_nimg.setImageResource(R.drawable.ico_particulars_praise_sel);				
			}
			else if(item.getIfDigg()  == 0)
			{
				holder.c06_comtents_listitem_nimg.setImageResource(R.drawable.icon_praise);
			}
			else if(item.getIfDigg() == 2)
			{
				// The count just set from getDigg is read back and increased by one. For example,
				// digg 7 becomes 8 in both the item and the view, and state 1 stops later binds
				// from adding again.
				item.setDigg(Integer.parseInt(holder.c06_comtents_listitem_count.getText().toString())+1);
				holder.c06_comtents_listitem_count.setText(Integer.parseInt(holder.c06_comtents_listitem_count.getText().toString())+1 + "");
				holder.c06_comtents_listitem_nimg.setImageResource(R.drawable.ico_particulars_praise_sel);
				item.setIfDigg(1);
			}
			final ViewHolder holder1 = holder;
			holder.c06_comtents_listitem_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Records this row's id, position and holder for the popup's like action, then
					// opens the popup above the text and rebinds to apply the highlight.
					digId = item.getId();
					statusPosition = position;
					holder1.c06_comtents_listitem_content.setTag("click");
					c06_ViewHolder = holder1;
					DialogShow(holder1.c06_comtents_listitem_content);
					adapter.notifyDataSetChanged();
				}
			});

			holder.c06_comtents_listitem_lineclick.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// A like from the row is sent only for state 0; states 1 and 2 both count as
					// already liked.
					if(item.getIfDigg() != 0)
					{
						ToastUtil.show(activity, getResources().getString(R.string.c01_string_15));
					}
					else
					{
						statusPosition = position;
						digId = item.getId();
						c06_ViewHolder = holder1;
						asyncTask.startThread(4, mutual);
					}
				}
			});
			return convertView;
		}
		private class ViewHolder
		{
			public TextView c06_comtents_listitem_name, c06_comtents_listitem_touser,
			c06_comtents_listitem_count,c06_comtents_listitem_content,c06_comtents_listitem_amotion ;
			public LinearLayout  c06_comtents_listitem_lineclick;
			public ImageView c06_comtents_listitem_nimg;
			public ViewHolder(View view)
			{
				c06_comtents_listitem_name = (TextView) view.findViewById(R.id.c06_comtents_listitem_name);
				c06_comtents_listitem_nimg = (ImageView) view.findViewById(R.id.c06_comtents_listitem_nimg);
				c06_comtents_listitem_touser = (TextView) view.findViewById(R.id.c06_comtents_listitem_touser);
				c06_comtents_listitem_count = (TextView)view.findViewById(R.id.c06_comtents_listitem_count);
				c06_comtents_listitem_content = (TextView) view.findViewById(R.id.c06_comtents_listitem_content);
				c06_comtents_listitem_content.setTag("");
				c06_comtents_listitem_lineclick = (LinearLayout) view.findViewById(R.id.c06_comtents_listitem_lineclick);
				c06_comtents_listitem_amotion = (TextView) view.findViewById(R.id.c06_comtents_listitem_amotion);
			}
		}
		
	}

}
