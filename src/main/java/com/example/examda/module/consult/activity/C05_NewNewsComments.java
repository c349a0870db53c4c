/*
 * Shows the comments for one item, whose id, objectName and groupName arrive as intent extras, in
 * a pull-to-refresh list with paging, praise and reply. Every network call goes through the shared
 * asyncTask with the callback mutual, and the start type picks the action: 1 is the first load, 2
 * a refresh, 3 the next page, 4 a praise and 5 posting a comment or reply. Row and popup click
 * handlers first store the chosen comment in the fields digId, clickNum, statusPosition and
 * amotionView, and then start a task. That task reads the same fields in inPut and again in
 * operationWin, so they must stay unchanged until it finishes. praiseMap holds the ids praised in
 * this screen so rows show the praised icon and repeat praises are blocked.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.utils.TimeChoice;
import com.example.examda.module.information.entitys.CommentListEntity;
import com.example.examda.module.information.entitys.CommentModelEntity;
import com.example.examda.module.information.networking.ClientInformation;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 新资讯评论列表
 * @package com.example.examda.module.consult.activity
 *
 */
@SuppressLint("NewApi")
public class C05_NewNewsComments extends BaseActivity {
	private XListView c05_listview;

	private String objectName;
	private String groupName;
	private String id;
	/**
	 * Top-level comments now shown. Start types 1 and 2 clear it before adding the server's list,
	 * and type 3 appends the next page to it.
	 */
	private List<CommentModelEntity> commonList;

	/**
	 * Total comment count reported by the server, set only after a load that leaves the list
	 * non-empty. getCount() turns it into a page count.
	 */
	private int count=0;
	/**
	 * Page to request. It is reset to 1 for a refresh or after posting, raised before a load-more,
	 * replaced by the server's page index after a successful load, and lowered again when a
	 * load-more fails.
	 */
	private int pageIndex=1;
	private Adapter adapter;
	/**
	 * Text of the content view highlighted on the last bind. The popup's copy button puts this
	 * text on the clipboard.
	 */
	private String textContent="";
	/**
	 * Holder of the row whose praise request is running. operationWin uses it once for type 4 and
	 * then sets it to null.
	 */
	private Adapter.ViewHolder amotionView;//点赞的item

	/**
	 * Keys are ids of comments praised in this activity, and only the presence of a key matters.
	 * The row praise buttons add an id before sending, the popup path adds it in AmotionApraise,
	 * and a failed praise removes it.
	 */
	private Map<String,Integer> praiseMap=new HashMap<String, Integer>();
	/**
	 * Comment id sent with a praise (type 4) and as the target of a new post (type 5). It is "0"
	 * when the bottom bar starts a top-level comment.
	 */
	private String digId;
	private String edittext2;//回复内容
	/**
	 * 1 is the main comment, 2 the first shown reply and 3 the second. It picks the branch in
	 * AmotionApraise and the slot checked by the popup's praise button.
	 */
	private int clickNum=1;//记录点击的第几条评论回复
	private Animation animation; //点赞动画
	/**
	 * Adapter position of the row last acted on. It indexes commonList in AmotionApraise and in
	 * the popup's praise check.
	 */
	private int statusPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c05_news_comments);
		setTitleText(R.string.c01_string_64, R.color.title_head,R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		init();
	}
	/**
	 * The intent extras must be read before startThread(1), because inPut sends id, objectName and
	 * groupName with the list request.
	 */
	public void init(){
		animation=AnimationUtils.loadAnimation(activity,R.anim.praise);
		objectName = getIntent().getStringExtra("objectName");
		groupName=getIntent().getStringExtra("groupName");
		id=getIntent().getStringExtra("id");
		c05_listview=(XListView)findViewById(R.id.c05_listview);
		commonList=new ArrayList<CommentModelEntity>();
		adapter=new Adapter();
		c05_listview.setAdapter(adapter);
		// Load-more stays off until operationWin finds that more pages exist.
		c05_listview.setPullLoadEnable(false);
		c05_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh asks for page 1 with type 2. On success that type clears the list, but
				// it never shows the full-screen loading view that only type 1 uses.
				pageIndex=1;
				asyncTask.startThread(2, mutual);
			}
			@Override
			public void onLoadMore() {
				// The page is raised before the request. If the load fails, serviceExceptionError
				// lowers it again so the next pull asks for the same page.
				pageIndex++;
				asyncTask.startThread(3, mutual);
			}
		});
		/** 评论未选中时，发表评论 */
		findViewById(R.id.c05_newsdetail_degtail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user gets the input dialog with digId "0", so the post in type 5 is
				// a top-level comment. Otherwise the login screen opens and no result is waited
				// for.
				if(!controller.noUser(activity)){
					digId="0";
					startActivityForResult(new Intent(activity, DialogActivity.class),0);
				}else{
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
				}
			}
		});
		c05_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Type 1 is the only start type that uses the full-screen loading view and the retryable
		// fail views.
		asyncTask.startThread(1, mutual);
	}
	// 总页数，每页10条
	private int getCount(){
		// Rounds up at 10 per page: count 25 gives 25%10=5, so 2+1=3 pages; count 20 gives 2;
		// count 0 gives 0.
		return count%10==0?count/10:count/10+1;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. Only the "edittext" extra is used, as the post text, and
		// type 5 sends it with whatever digId the last click left.
		if(resultCode==Activity.RESULT_OK&&data!=null){
			Bundle bunder=data.getExtras();
			bunder.getString("editContext");
			edittext2=bunder.getString("edittext");
			asyncTask.startThread(5, mutual);
		}
	}
	@SuppressLint("InlinedApi")
	private class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return commonList.size();
		}
		@Override
		public Object getItem(int position) {
			return commonList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Rows are recycled, so each bind must set every field, visibility and background again,
		 * or a reused row would keep the last comment's state.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			Adapter.ViewHolder holder;
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.c05_comments_listviewitem, null);
				
				holder = new ViewHolder(view);
				view.setTag(holder);
				view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} else {
				holder = (Adapter.ViewHolder) view.getTag();
			}
			final CommentModelEntity commentModelEntity=commonList.get(position);
			if(commentModelEntity!=null){
				holder.c05_comments_name_01.setText(commentModelEntity.getUserName());
				holder.c05_comments_content_01.setText(commentModelEntity.getContent());
				ImageLoader.getImageLoader().loadImageCache2SD(commentModelEntity.getUserAvatar(), commentModelEntity.getId(),"/.233/233/CONSULT", holder.c05_comments_headimg, ImageLoader.CACHE_CIRCLE,Integer.valueOf(R.drawable.pic_head));
				holder.c05_comments_time_01.setText(TimeChoice.getTimeformat(commentModelEntity.getAddTime()));
				holder.c05_comments_praise_count_01.setText(commentModelEntity.getPraise()+"");
				// The icon depends only on praiseMap, so a praise done in this screen stays shown
				// when the row is rebound or recycled. The count comes from the entity, which
				// AmotionApraise updates.
				if(praiseMap.containsKey(commentModelEntity.getId())){
					holder.c05_comments_praise_img_01.setImageResource(R.drawable.ico_particulars_praise_sel);
				}else{
					holder.c05_comments_praise_img_01.setImageResource(R.drawable.icon_praise);
				}
				// At most the first two replies get rows. For example, with 4 replies both rows
				// are visible and the "more" label shows 4-2=2 between two resource strings.
				if(commentModelEntity.getCommentModelList()!=null&&commentModelEntity.getCommentModelList().size()>0){
					holder.c05_comments_line_02.setVisibility(View.VISIBLE);
					holder.c05_comments_content_02.setText(commentModelEntity.getCommentModelList().get(0).getContent());
					if(praiseMap.containsKey(commentModelEntity.getCommentModelList().get(0).getId())){
						holder.c05_comments_praise_img_02.setImageResource(R.drawable.ico_particulars_praise_sel);
					}else{
						holder.c05_comments_praise_img_02.setImageResource(R.drawable.icon_praise);
					}
					holder.c05_comments_praise_count_02.setText(commentModelEntity.getCommentModelList().get(0).getPraise()+"");
					holder.c05_comments_name_02.setText(getString(commentModelEntity.getCommentModelList().get(0).getUserName()));
					holder.c05_comments_hostname_02.setText(getString(commentModelEntity.getCommentModelList().get(0).getReplyUserName()));
				}else{
					holder.c05_comments_line_02.setVisibility(View.GONE);
				}
				if(commentModelEntity.getCommentModelList()!=null&&commentModelEntity.getCommentModelList().size()>1){
					holder.c05_comments_line_03.setVisibility(View.VISIBLE);
					holder.c05_comments_content_03.setText(commentModelEntity.getCommentModelList().get(1).getContent());
					if(praiseMap.containsKey(commentModelEntity.getCommentModelList().get(1).getId())){
						holder.c05_comments_praise_img_03.setImageResource(R.drawable.ico_particulars_praise_sel);
					}else{
						holder.c05_comments_praise_img_03.setImageResource(R.drawable.icon_praise);
					}
					holder.c05_comments_praise_count_03.setText(commentModelEntity.getCommentModelList().get(1).getPraise()+"");
					holder.c05_comments_name_03.setText(getString(commentModelEntity.getCommentModelList().get(1).getUserName()));
					holder.c05_comments_hostname_03.setText(getString(commentModelEntity.getCommentModelList().get(1).getReplyUserName()));
				}else{
					holder.c05_comments_line_03.setVisibility(View.GONE);
				}
				if(commentModelEntity.getCommentModelList()!=null&&commentModelEntity.getCommentModelList().size()>2){
					holder.c05_comments_more.setVisibility(View.VISIBLE);
					holder.c05_comments_more.setText(getResources().getString(R.string.c01_string_65)+(commentModelEntity.getCommentModelList().size()-2)+getResources().getString(R.string.c01_string_66));
				}else{
					holder.c05_comments_more.setVisibility(View.GONE);
				}
				// The content click listener sets the tag "click" to ask for a highlight on the
				// next bind. Resetting it to "" here makes the highlight last one bind, and the
				// popup's dismiss rebind turns it white again. textContent is captured at the same
				// moment, so copy uses the highlighted text.
				Object zData=holder.c05_comments_content_01.getTag();
				if(zData!=null&&!TextUtils.isEmpty(zData.toString())&&zData.toString().equals("click")){
					holder.c05_comments_content_01.setTag("");
					textContent=holder.c05_comments_content_01.getText().toString();
					holder.c05_comments_content_01.setBackgroundColor(Color.parseColor("#d9d9d9"));
				}else{
					holder.c05_comments_content_01.setBackgroundColor(getResources().getColor(R.color.white));
				}
				Object oData=holder.c05_comments_content_02.getTag();
				if(oData!=null&&!TextUtils.isEmpty(oData.toString())&&oData.toString().equals("click")){
					holder.c05_comments_content_02.setTag("");
					textContent=holder.c05_comments_content_02.getText().toString();
					holder.c05_comments_content_02.setBackgroundColor(Color.parseColor("#d9d9d9"));
				}else{
					holder.c05_comments_content_02.setBackgroundColor(getResources().getColor(R.color.white));
				}
				Object tData=holder.c05_comments_content_03.getTag();
				if(tData!=null&&!TextUtils.isEmpty(tData.toString())&&tData.toString().equals("click")){
					holder.c05_comments_content_03.setTag("");
					textContent=holder.c05_comments_content_03.getText().toString();
					holder.c05_comments_content_03.setBackgroundColor(Color.parseColor("#d9d9d9"));
				}else{
					holder.c05_comments_content_03.setBackgroundColor(getResources().getColor(R.color.white));
				}
				// Final copy of the holder so the click listeners below can use it.
				final ViewHolder holder1=holder;
				// Stores which comment was tapped in the shared fields, marks the view for
				// highlight, opens the popup over it, and rebinds so the highlight shows.
				holder.c05_comments_content_01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickNum=1;
						holder1.c05_comments_content_01.setTag("click");
						statusPosition=position;
						amotionView=holder1;
						digId=commentModelEntity.getId();
						DialogShow(holder1.c05_comments_content_01);
						adapter.notifyDataSetChanged();
					}
				});
				holder.c05_comments_content_02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickNum=2;
						holder1.c05_comments_content_02.setTag("click");
						statusPosition=position;
						amotionView=holder1;
						digId=commentModelEntity.getCommentModelList().get(0).getId();
						DialogShow(holder1.c05_comments_content_02);
						adapter.notifyDataSetChanged();
					}
				});
				holder.c05_comments_content_03.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickNum=3;
						holder1.c05_comments_content_03.setTag("click");
						statusPosition=position;
						amotionView=holder1;
						digId=commentModelEntity.getCommentModelList().get(1).getId();
						DialogShow(holder1.c05_comments_content_03);
						adapter.notifyDataSetChanged();
					}
				});
				// Praise is sent only if this id is not yet in praiseMap. The id goes in before
				// the request, so more taps during the request send nothing.
				holder.c05_comments_praise_click_01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!praiseMap.containsKey(commentModelEntity.getId())){
							praiseMap.put(commentModelEntity.getId(), 1);
							clickNum=1;
							digId=commentModelEntity.getId();
							statusPosition=position;
							amotionView=holder1;
							asyncTask.startThread(4, mutual);
						}
					}
				});
				holder.c05_comments_praise_click_02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This path ignores a repeat tap without a message, while the second
						// reply's button below shows a toast.
						if(!praiseMap.containsKey(commentModelEntity.getCommentModelList().get(0).getId())){
							praiseMap.put(commentModelEntity.getCommentModelList().get(0).getId(), 1);
							clickNum=2;
							digId=commentModelEntity.getCommentModelList().get(0).getId();
							statusPosition=position;
							amotionView=holder1;
							asyncTask.startThread(4, mutual);
						}
					}
				});
				holder.c05_comments_praise_click_03.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!praiseMap.containsKey(commentModelEntity.getCommentModelList().get(1).getId())){
							praiseMap.put(commentModelEntity.getCommentModelList().get(1).getId(), 1);
							clickNum=3;
							digId=commentModelEntity.getCommentModelList().get(1).getId();
							statusPosition=position;
							amotionView=holder1;
							asyncTask.startThread(4, mutual);
						}else{
							ToastUtil.show(activity, getResources().getString(R.string.c01_string_15));
						}
					}
				});
				// Opens the full reply list for this comment, passing the entity itself under
				// "all" along with its id and the group and object names.
				holder.c05_comments_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(activity, C06_NewMoreComments.class).putExtra("commentId", commentModelEntity.getId())
							.putExtra("groupName", groupName).putExtra("objectName", objectName).putExtra("all",commentModelEntity));
					}
				});
			}
			return view;
		}
		/**
		 * Cuts names longer than five characters: "abcdefgh" becomes "abcde...". Inside Adapter
		 * this name hides the activity's getString(int), so resource strings here are read through
		 * getResources().getString.
		 */
		private String getString(String s) {
			return s.length() > 5 ? s.substring(0,5)+"..." : s;
		}
		/**
		 * Built once for each inflated row and kept in the view's tag. The three content tags
		 * start as "", so a new row is never highlighted by mistake.
		 */
		public class ViewHolder {
			public ImageView c05_comments_headimg;//头像
			public TextView c05_comments_name_01;//第一条评论昵称
			public TextView c05_comments_time_01;//第一条评论时间
			public TextView c05_comments_content_01;//第一条评论内容
			public TextView c05_comments_praise_count_01;//第一条评论点赞数
			public ImageView c05_comments_praise_img_01;//第一条评论点赞状态图片
			public LinearLayout c05_comments_praise_click_01;//第一条评论的点赞按钮
			public LinearLayout c05_comments_line_02;//评论回复栏
			public TextView c05_comments_name_02;//第二条评论昵称
			public TextView c05_comments_praise_count_02;//第二条评论点赞数
			public ImageView c05_comments_praise_img_02;//第二条评论点赞状态图片
			public LinearLayout c05_comments_praise_click_02;//第二条评论的点赞按钮
			public TextView c05_comments_hostname_02;//第二条评论原主评论人昵称
			public TextView c05_comments_content_02;//第二条评论内容
			public LinearLayout c05_comments_line_03;//评论回复栏
			public TextView c05_comments_name_03;//第三条评论昵称
			public TextView c05_comments_praise_count_03;//第三条评论点赞数
			public ImageView c05_comments_praise_img_03;//第三条评论点赞状态图片
			public LinearLayout c05_comments_praise_click_03;//第三条评论的点赞按钮
			public TextView c05_comments_hostname_03;//第三条评论原主评论人昵称
			public TextView c05_comments_content_03;//第三条评论内容
			public TextView c05_comments_more;//更多

			public TextView c05_comments_praise_amation_01;//第一条评论点赞动画
			public TextView c05_comments_praise_amation_02;//第二条评论点赞动画
			public TextView c05_comments_praise_amation_03;//第三条评论点赞动画
			public ViewHolder(View view) {
				c05_comments_content_01=(TextView)view.findViewById(R.id.c05_comments_content_01);
				c05_comments_content_01.setTag("");
				c05_comments_content_02=(TextView)view.findViewById(R.id.c05_comments_content_02);
				c05_comments_content_02.setTag("");
				c05_comments_content_03=(TextView)view.findViewById(R.id.c05_comments_content_03);
				c05_comments_content_03.setTag("");
				c05_comments_name_03=(TextView)view.findViewById(R.id.c05_comments_name_03);
				c05_comments_headimg=(ImageView)view.findViewById(R.id.c05_comments_headimg);
				c05_comments_name_02=(TextView)view.findViewById(R.id.c05_comments_name_02);
				c05_comments_name_01=(TextView)view.findViewById(R.id.c05_comments_name_01);
				c05_comments_hostname_02=(TextView)view.findViewById(R.id.c05_comments_hostname_02);
				c05_comments_hostname_03=(TextView)view.findViewById(R.id.c05_comments_hostname_03);
				c05_comments_praise_click_01=(LinearLayout)view.findViewById(R.id.c05_comments_praise_click_01);
				c05_comments_praise_click_02=(LinearLayout)view.findViewById(R.id.c05_comments_praise_click_02);
				c05_comments_praise_click_03=(LinearLayout)view.findViewById(R.id.c05_comments_praise_click_03);
				c05_comments_praise_count_01=(TextView)view.findViewById(R.id.c05_comments_praise_count_01);
				c05_comments_praise_count_02=(TextView)view.findViewById(R.id.c05_comments_praise_count_02);
				c05_comments_praise_count_03=(TextView)view.findViewById(R.id.c05_comments_praise_count_03);
				c05_comments_praise_amation_01=(TextView)view.findViewById(R.id.c05_comments_praise_amation_01);
				c05_comments_praise_amation_02=(TextView)view.findViewById(R.id.c05_comments_praise_amation_02);
				c05_comments_praise_amation_03=(TextView)view.findViewById(R.id.c05_comments_praise_amation_03);
				c05_comments_praise_img_01=(ImageView)view.findViewById(R.id.c05_comments_praise_img_01);
				c05_comments_praise_img_02=(ImageView)view.findViewById(R.id.c05_comments_praise_img_02);
				c05_comments_praise_img_03=(ImageView)view.findViewById(R.id.c05_comments_praise_img_03);
				c05_comments_line_02=(LinearLayout)view.findViewById(R.id.c05_comments_line_02);
				c05_comments_line_03=(LinearLayout)view.findViewById(R.id.c05_comments_line_03);
				c05_comments_time_01=(TextView)view.findViewById(R.id.c05_comments_time_01);
				c05_comments_more=(TextView)view.findViewById(R.id.c05_comments_more);
			}
		}
	}

	/**
	 * Runs after a praise succeeds, and statu is clickNum. It shows the animation label for 1000
	 * ms and raises the displayed count by one, writing it into the entity so later binds agree: a
	 * shown "7" becomes 8 in both the entity and the text. The popup path adds the id to praiseMap
	 * here for the first time.
	 */
	private void AmotionApraise(final Adapter.ViewHolder holder,int statu) {
		switch (statu) {
		case 1:
			holder.c05_comments_praise_amation_01.setVisibility(View.VISIBLE);
			holder.c05_comments_praise_amation_01.startAnimation(animation);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					holder.c05_comments_praise_amation_01.setVisibility(View.GONE);
				}
			}, 1000);
			commonList.get(statusPosition).setPraise(Integer.parseInt(holder.c05_comments_praise_count_01.getText().toString())+1);
			holder.c05_comments_praise_count_01.setText(Integer.parseInt(holder.c05_comments_praise_count_01.getText().toString())+1+"");
			holder.c05_comments_praise_img_01.setImageResource(R.drawable.ico_particulars_praise_sel);
			praiseMap.put(commonList.get(statusPosition).getId(), 1);
			break;
		case 2:
			holder.c05_comments_praise_amation_02.setVisibility(View.VISIBLE);
			holder.c05_comments_praise_amation_02.startAnimation(animation);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					holder.c05_comments_praise_amation_02.setVisibility(View.GONE);
				}
			}, 1000);
			// The first reply's count lives in getCommentModelList().get(0) of the row's entity,
			// matching the second line of the row.
			commonList.get(statusPosition).getCommentModelList().get(0).setPraise(Integer.parseInt(holder.c05_comments_praise_count_02.getText().toString())+1);
			holder.c05_comments_praise_count_02.setText(Integer.parseInt(holder.c05_comments_praise_count_02.getText().toString())+1+"");
			holder.c05_comments_praise_img_02.setImageResource(R.drawable.ico_particulars_praise_sel);
			praiseMap.put(commonList.get(statusPosition).getCommentModelList().get(0).getId(), 1);
			break;
		case 3:
			holder.c05_comments_praise_amation_03.setVisibility(View.VISIBLE);
			holder.c05_comments_praise_amation_03.startAnimation(animation);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					holder.c05_comments_praise_amation_03.setVisibility(View.GONE);
				}
			}, 1000);
			// The second reply's count lives at index 1 of the reply list, matching the third line
			// of the row.
			commonList.get(statusPosition).getCommentModelList().get(1).setPraise(Integer.parseInt(holder.c05_comments_praise_count_03.getText().toString())+1);
			holder.c05_comments_praise_count_03.setText(Integer.parseInt(holder.c05_comments_praise_count_03.getText().toString())+1+"");
			holder.c05_comments_praise_img_03.setImageResource(R.drawable.ico_particulars_praise_sel);
			praiseMap.put(commonList.get(statusPosition).getCommentModelList().get(1).getId(), 1);
			break;
		}
	}
	/**
	 * Shows the copy, praise and reply menu just above the tapped view. The content view is
	 * measured without limits to find its height, and y is the view's top minus that height: a
	 * view at 600 with a menu 120 high puts the menu at 480.
	 */
	private void DialogShow(View view) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.log10_commentsdialog,null);
		final PopupWindow popupWindow=new PopupWindow(menuView, getResources().getDimensionPixelOffset(R.dimen.dp204), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The popup is given a background drawable so that touches outside it and the back key can
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		int[] location=new int[2];
		view.getLocationInWindow(location);
		popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int height = popupWindow.getContentView().getMeasuredHeight();
		popupWindow.showAtLocation(view, Gravity.TOP|Gravity.LEFT, location[0], location[1]-height);
		popupWindow.update();
		// Closing the popup in any way rebinds the list. The tag was already cleared, so the
		// highlighted text goes back to white.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				adapter.notifyDataSetChanged();
			}
		});
		menuView.findViewById(R.id.log10_copy).setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The copy only runs on Honeycomb or later. On older versions the tap does nothing
				// and the popup stays open.
				int sdk = Build.VERSION.SDK_INT;
				if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(textContent);
					ToastUtil.show(activity, getResources().getString(R.string.c01_string_14));
					popupWindow.dismiss();
				}
			}
		});
		menuView.findViewById(R.id.log10_praise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks praiseMap against the id in the slot that clickNum names, guarding
				// against a missing reply. Unlike the row buttons, this path does not add the id
				// before sending.
				popupWindow.dismiss();
				List<CommentModelEntity> replies=commonList.get(statusPosition).getCommentModelList();
				if((!praiseMap.containsKey((commonList.get(statusPosition).getId()))&&clickNum==1)
						||(replies!=null&&replies.size()>0&&!praiseMap.containsKey((replies.get(0).getId()))&&clickNum==2)
						||(replies!=null&&replies.size()>1&&!praiseMap.containsKey((replies.get(1).getId()))&&clickNum==3)){
					asyncTask.startThread(4, mutual);
				}else{
					ToastUtil.show(activity, getResources().getString(R.string.c01_string_15));
				}
			}
		});
		menuView.findViewById(R.id.log10_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// digId still holds the comment tapped to open this popup, so the text returned
				// from the dialog is posted as a reply to it.
				popupWindow.dismiss();
				if(!controller.noUser(activity)){
					startActivityForResult(new Intent(activity, DialogActivity.class),0);
				}else{
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
				}
			}
		});
	}
	private LoadingDialog dialog;
	/**
	 * Callbacks for every start type. getStartType() tells which action is running, so each method
	 * branches on it.
	 */
	private AsyncTask.OnMutual mutual=new AsyncTask.OnMutual() {
		@Override
		public Message inPut() {
			Message result=null;
			switch (asyncTask.getStartType()) {
			case 1:
			case 2:
			case 3:
				// Types 1 to 3 share one request. Only pageIndex changes between them, with 10
				// comments per page.
				result=new ClientInformation().recommendList(activity, id,
						objectName,groupName,pageIndex, 10, 0,2);
				break;
			case 4://点赞回复
				result=new ClientInformation().praiseAnswerQues(activity, digId);
				break;
			case 5://评论
				String userId="";
				String classId="";
				// When noUser returns true the user id stays empty; the same test decides
				// elsewhere whether the comment dialog or the login screen opens.
				if(!controller.noUser(activity)){
					userId=controller.getUser(activity).getUserId();
				}
				// classId is the class name joined to the article id with "_", and stays empty
				// when the noMarks branch is not taken.
				if(!controller.noMarks(activity)){
					classId=controller.getMarks(activity).getClassCname()+"_"+id;
				}
				// Sends the text from onActivityResult with digId as its target, "0" for a
				// top-level comment.
				result=new ClientInformation().addAnswerQues(activity,
						userId, classId,edittext2, digId,getString(R.string.if_string_newsgroupname));
				break;
			}
			return result;
		};
		@Override
		public void showView() {
			if(asyncTask.getStartType()==1){
				showUploadView();
			}
			if(asyncTask.getStartType()>4){
				dialog=new LoadingDialog(activity, R.string.submit, true);
			}
		}
		@Override
		public void operationWin(Message msg) {
			// Applies list results. Types 1 and 2 replace the list and type 3 appends to it. A
			// null message changes nothing.
			if(msg!=null&&asyncTask.getStartType()<=3){
				PublicData date=(PublicData) msg.obj;
				if(asyncTask.getStartType()<3){
					commonList.clear();
				}
				CommentListEntity commentListEntity=(CommentListEntity) date.getData();
				List<CommentModelEntity> commentModelList=null;
				if(commentListEntity!=null){
					commentModelList=commentListEntity.getCommentModelList();
				}
				if(commentModelList!=null){
					commonList.addAll(commentModelList);;
				}
				switch (asyncTask.getStartType()) {
				case 1:
				case 2:
				case 3:
					showSucceedView();
					// An empty list shows the no-data view. count and pageIndex are then not
					// updated, and the adapter is not notified.
					if(commonList.size()<=0){
						showFailView(Integer.valueOf(R.drawable.bg_data_datafeedback), getString(R.string.failview_str9));
					}else{
						count=date.getCount();
						pageIndex=date.getPgIndex();
						adapter.notifyDataSetChanged();
					}
					break;
				}
				// Load-more is on only while pages remain: with count 25 there are 3 pages, so
				// pageIndex 1 turns it on and pageIndex 3 turns it off.
				if(pageIndex < getCount()){
					c05_listview.setPullLoadEnable(true);
				}else{
					c05_listview.setPullLoadEnable(false);
				}
			}else if(asyncTask.getStartType()==4){
				// amotionView is cleared after use so one response plays the animation and raises
				// the count only once.
				if(amotionView!=null){
					AmotionApraise(amotionView,clickNum);
					amotionView=null;
				}
			}else if(asyncTask.getStartType()==5){
				// After a post, page 1 is fetched again with type 2, which replaces the list so
				// the new comment can appear.
				pageIndex=1;
				asyncTask.startThread(2, mutual);
				ToastUtil.show(activity, getResources().getString(R.string.c01_string_16));
			}
		}
		@Override
		public void hideView() {
			// Stops the list's refresh and load-more indicators for every type except the first
			// load.
			if(asyncTask.getStartType()!=1){
				c05_listview.onLoad();
			}
			if(asyncTask.getStartType()>4){
				dialog.dismiss();
			}
		}
		@Override
		public void wifiNotOpenError(Message msg) {
			if(asyncTask.getStartType()==1){
				showFailView(Integer.valueOf(R.drawable.bg_network_datafeedback), getString(R.string.failview_str1),mutual,true);
			}else{
				failureInLinkError(msg); 
			}
		};
		@Override
		public void failureInLinkError(Message msg) {
			if(asyncTask.getStartType()==1){
				showFailView(Integer.valueOf(R.drawable.bg_network_datafeedback), getString(R.string.failview_str1),mutual,true);
			}else{
				localAnomaliesError(msg);
			}
		}
		@Override
		public void localAnomaliesError(Message msg) {
			if(asyncTask.getStartType()==1){
				showFailView(Integer.valueOf(R.drawable.bg_logo_datafeedback), getString(R.string.failview_str),mutual,true);
			}else{
				serviceExceptionError(msg);
			}
		}
		@Override
		public void serviceExceptionError(Message msg) {
			if(asyncTask.getStartType()==1){
				showFailView(Integer.valueOf(R.drawable.bg_404_datafeedback), getString(R.string.failview_str2),mutual,true);
			}else{
				// Undoes what was changed before the request: the page raise for a load-more, and
				// the praiseMap entry for a praise, so the user can praise again.
				if(asyncTask.getStartType()==3){
					pageIndex--;
				}else if(asyncTask.getStartType()==4){
					praiseMap.remove(digId);
				}
				ToastUtil.show(activity, (String)msg.obj);
			}
		}
	};
}
