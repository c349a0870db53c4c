/*
 * Shows the user's saved course favorites in a swipe-menu list and lets each one be shared,
 * removed or opened. init() binds the adapter, builds the two-item swipe menu and starts load type
 * 1 on the shared asyncTask with the mutual callbacks; a successful load replaces the adapter's
 * list or shows the empty view. Removing a favorite runs on a separate AsyncTask, drops the row
 * locally, then reloads with type 2, for which mutual skips the loading and failure screens.
 * Tapping a row's image or name opens a course screen chosen from the item's purchase flag and
 * combined-class flag.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.review.entitys.CourseFavorites;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.swipemenulistview.SwipeMenu;
import com.bravoza.library.view.swipemenulistview.SwipeMenuCreator;
import com.bravoza.library.view.swipemenulistview.SwipeMenuItem;
import com.bravoza.library.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public class NR08_CourseCollectionActivity extends BaseActivity{
	/**
	 * Swipe list found in init(); its rows come from adapter and its menu from the creator built
	 * there.
	 */
	private SwipeMenuListView listView;
	/**
	 * Holds the favorites shown; the menu click handler and mutual both read and change its list.
	 */
	private Adapter adapter;
	/**
	 * Created in showView of the delete task and dismissed in its hideView, so it is only set once
	 * a delete has started.
	 */
	private LoadingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nr08_coursecollectioncctivity);
		//标题栏
		setTitleText(R.string.nr08_string_01, R.color.title_head, R.color.title_text_black);
		//后退按钮
		setBackButton(R.drawable.btn_arrow_red_left);

		// Must follow setContentView, since init() looks up the list view in that layout.
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the flag is set, the result first goes to the Tencent handler and an integral is
		// added; clearing the flag afterwards makes later results skip this branch.
		if(controller.isTencent){
			new ThirdParties().addIntegral(activity);
			controller.getmTencent(activity).onActivityResult(requestCode, resultCode, data);
			controller.isTencent=false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 方 法 名：init <br>
	 * 方法描述：初始化<br>
	 */
	@SuppressLint("NewApi")
	private void init() {
		listView = (SwipeMenuListView) findViewById(R.id.succeedview);
		// The activity is passed as the context because the adapter casts it to Activity to
		// inflate rows.
		adapter = new Adapter(activity);
		listView.setAdapter(adapter);

		// 步骤1.创建一个滑动菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			// Item order fixes the index that onMenuItemClick receives: the share item is 0 and
			// the remove item is 1.
			@Override
			public void create(SwipeMenu menu) {
				// 分享
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.orange_button)));
				// The dimension is a float in pixels; the cast drops any fraction.
				openItem.setWidth((int) getResources().getDimension(R.dimen.dp50));
				openItem.setTitle(R.string.open);  //分享
				openItem.setTitleSize(14);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);

				// 取消收藏
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red_button)));
				deleteItem.setWidth((int) getResources().getDimension(R.dimen.dp71));
				deleteItem.setTitle(R.string.revert);
				deleteItem.setTitleSize(14);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};

		// 步骤2.设置菜单
		listView.setMenuCreator(creator);

		// 步骤3.菜单项点击监听
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The item is captured as a final reference, so the delete callback later removes
				// this exact object even if positions have shifted meanwhile.
				final CourseFavorites item=adapter.getData().get(position);
				switch (index) {
				case 0:
					// These values are set on the shared controller before the share dialog opens
					// with the course name, explanation, study URL and cover.
					controller.integralId="300";
					controller.context="讲课程板块分享到各大微博，微信平台等";
					new ThirdParties().showDialog(activity, item.getMyClassName(),item.getExplain(),item.getStudyUrl(),item.getCoverpic());
					break;
				case 1:
					// A new AsyncTask with its own callbacks, so the delete does not go through
					// mutual or change the shared asyncTask's start type.
					new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
						
						@Override
						public void showView() {
							dialog = new LoadingDialog(activity, R.string.remove,false);
						}
						
						@Override
						public void hideView() {
							dialog.dismiss();
						}
						
						@Override
						public Message inPut() {
							// The result Message is routed to serviceExceptionError (toast of
							// msg.obj) or operationWin.
							return new NClientReview().delFavorites(activity, item.getMyClassId());
						}
						
						@Override
						public void serviceExceptionError(Message msg) {
							ToastUtil.show(activity, (String)msg.obj);
						}
						
						@Override
						public void operationWin(Message msg) {
							// List.remove(Object) removes the first element equal to the captured
							// item, not the element at the clicked position.
							adapter.getData().remove(item);
							adapter.notifyDataSetChanged();
							// Removing the last favorite leaves an empty list, so the empty-data
							// view replaces the list.
							if(adapter.getData().size()<=0){
								showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
							}
							ToastUtil.show(activity, (String)msg.obj);
							// Reload with type 2: mutual shows no loading view and ignores errors
							// for this type, but its operationWin still replaces the list or shows
							// the empty view.
							asyncTask.startThread(2, mutual);
						}
					});
					
					break;
				}
			}
		});
		
		// Type 1 is the first load, for which mutual shows the loading view and the retryable
		// failure views.
		asyncTask.startThread(1, mutual);
	}
	
	/**
	 * 列表展示Adapter.
	 */
	private class Adapter extends BaseAdapter {
		/**
		 * Must be an Activity, since getView casts it to inflate rows.
		 */
		private Context mContext;
		private List<CourseFavorites> data;

		public Adapter(Context c) {
			mContext = c;
			// Starts empty, so getCount() is 0 until the first load finishes.
			data = new ArrayList<CourseFavorites>();
		}

		public List<CourseFavorites> getData() {
			return data;
		}

		public void setData(List<CourseFavorites> list) {
			// Keeps the given list itself, so later removals in the menu handler change the list
			// that came from the network Message.
			this.data = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder = null;
			// A new row is inflated only when there is no recycled view; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.nr08_coursecollectioncctivity_itemview01, null);
				vHolder = new ViewHolder(convertView);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			final CourseFavorites item = data.get(position);
			//显示图片
			ImageLoader
					.getImageLoader()
					.loadImageCache2SD(item.getCoverpic(), item.getMyClassId(),
							"/.233/233/COURSE", vHolder.nr08_item01_image, 8421505,
							R.drawable.imformation_moren_advertisement);
			//课程名称
			vHolder.nr08_item01_name.setText(item.getMyClassName());
			vHolder.nr08_item01_star.setRating(item.getStar());
			// The study count is joined directly to the suffix string, e.g. 12 plus the suffix
			// text.
			vHolder.nr08_item01_studyNum.setText(item.getStudyCount()+getString(R.string.r27_string_05));//1人 学习
			// One listener for both the image and the name; the rating bar and count are not
			// clickable.
			View.OnClickListener cl=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Routing: bought and combined (getZhuHeTf 1) opens NR05 with the class id and
					// name; bought and not combined opens NR10 with free 0 and courseId; not
					// bought and combined opens NR10 with free 1 and myclassid; otherwise NR10
					// with free 3 and courseId.
					if(item.getIsBuy()==1){
						if(item.getZhuHeTf()==1){
							Intent intent=new Intent(activity,NR05_VIPIamelloseActivity.class);
							intent.putExtra("myclassid", item.getMyClassId());
							intent.putExtra("myClassName", item.getMyClassName());
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}else{
							Intent intent=new Intent(activity,NR10_CourseDetailsActivity.class);
							intent.putExtra("free", 0);
							intent.putExtra("courseId", item.getMyClassId());
							intent.putExtra("myclassid", "0");
							intent.putExtra("teacherid", "0");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}else{
						Intent intent=new Intent(activity,NR10_CourseDetailsActivity.class);
						if(item.getZhuHeTf()==1){
							intent.putExtra("free", 1);
							intent.putExtra("courseId", "0");//课程id
							intent.putExtra("myclassid", item.getMyClassId());//主合班id
							intent.putExtra("teacherid", "0");//老师id
						}else{
							intent.putExtra("free", 3);
							intent.putExtra("courseId", item.getMyClassId());//课程id
							intent.putExtra("myclassid", "0");//主合班id
							intent.putExtra("teacherid", "0");//老师id
						}
						
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			};
			vHolder.nr08_item01_image.setOnClickListener(cl);
			vHolder.nr08_item01_name.setOnClickListener(cl);
			return convertView;
		}

		/**
		 * Caches the four child views of a row so findViewById runs only when the row is inflated.
		 */
		private class ViewHolder {
			public ImageView nr08_item01_image;
			public TextView nr08_item01_name;
			public RatingBar nr08_item01_star;
			public TextView nr08_item01_studyNum;

			public ViewHolder(View view) {
				nr08_item01_image=(ImageView) view.findViewById(R.id.nr08_item01_image);
				nr08_item01_name=(TextView) view.findViewById(R.id.nr08_item01_name);
				nr08_item01_star=(RatingBar) view.findViewById(R.id.nr08_item01_star);
				nr08_item01_studyNum=(TextView) view.findViewById(R.id.nr08_item01_studyNum);
			}
		}
	}
	
	/**
	 * 网络请求监听
	 */
	private AsyncTask.OnMutual mutual=new AsyncTask.OnMutual() {
		
		// The shared callbacks for type 1 (first load) and type 2 (reload after delete); only type
		// 1 shows the loading view and the failure views with retry.
		@Override
		public void showView() {
			if(asyncTask.getStartType() == 1)
			showUploadView();//数据加载中……
		}
		
		@Override
		public Message inPut() {
			// Fetches the full favorites list; operationWin expects a List of CourseFavorites in
			// msg.obj.
			return new NClientReview().getFavorites(activity);
		}
		
		@Override
		public void serviceExceptionError(Message arg0) {
			// For a type 2 reload the error is ignored and the current list stays on screen.
			if(asyncTask.getStartType() == 1)
			showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
		}
		
		@Override
		public void operationWin(Message arg0) {
			List<CourseFavorites> items=(List<CourseFavorites>)arg0.obj;
			// An empty result shows the empty-data view without replacing the adapter's list.
			if(items.size()<=0){
				showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
			}else{
				//成功视图
				showSucceedView();
				adapter.setData(items);
			}
		}
		
		@Override
		public void wifiNotOpenError(Message msg) {
			// Network-off and link failures show the same network failure view with retry.
			if(asyncTask.getStartType() == 1)
			showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1), mutual, true);
		}
		
		@Override
		public void failureInLinkError(Message msg) {
			if(asyncTask.getStartType() == 1)
			showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1), mutual, true);
		}
		
		@Override
		public void localAnomaliesError(Message msg) {
			// Local errors show a third failure view, also with retry through mutual.
			if(asyncTask.getStartType() == 1)
			showFailView(R.drawable.bg_logo_datafeedback,getString(R.string.failview_str),
					mutual, true);
		}
	};

}
