/*
 * Shows a paged list of notification messages, fetched through ClientConsult ten at a time, and
 * lets rows be swiped to delete or tapped to open. Every network call goes through asyncTask with
 * a start type set by its trigger: 1 for the first load in init, 2 for pull-to-refresh, 3 for
 * load-more and 4 for a delete. The single OnMutual callback object branches on that type to build
 * the request, show progress, merge results into quesList and report failures. The shared fields
 * pageIndex, count, ids and posiStatus carry state between the triggers and those callbacks, so
 * each trigger sets them before it starts its thread.
 */
package com.example.examda.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.GetMessageList;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.activity.C18_Special;
import com.example.examda.module.consult.activity.C20_NewsDetails;
import com.example.examda.module.consult.utils.StringFormat;
import com.example.examda.module.consult.utils.TypesetTextView;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.entitys.MessageItem;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.animation.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的通知
 */
public class O17_NewsAction extends BaseActivity {

	/**
	 * Created in showView only for start types above 3 and dismissed in hideView, so hideView
	 * depends on showView having run first for the same call.
	 */
	private LoadingDialog dialog;
	private XListView o14_listview;
	/**
	 * Total number of messages reported by the server; the activity's getCount turns it into a
	 * page count.
	 */
	private int count = 0;
	/**
	 * The 1-based page requested next; onRefresh resets it to 1 and onLoadMore raises it before
	 * starting the request.
	 */
	private int pageIndex = 1;
	private List<MessageItem> quesList;
	private Adapter adapter;
	/**
	 * ids and posiStatus are set by a row's delete click just before start type 4, giving inPut
	 * the message id and operationWin the list position to remove.
	 */
	private String ids = "";
	private int posiStatus = 0;

    /**
     * The row whose delete area is currently slid open, so that sliding another row can shrink it.
     */
    private SlideView mLastSlideViewWithStatusOn;
    
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		// For any start type but 1, the error handlers fall through from wifiNotOpenError to
		// failureInLinkError, then localAnomaliesError, then serviceExceptionError, which shows
		// the message text as a toast. For start type 1, each handler shows a full-page failure
		// view with mutual passed in.
		@Override
		public void wifiNotOpenError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message arg0) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			} else {
				// A failed load-more steps back, so the same page is asked for again next time.
				if (asyncTask.getStartType() == 3)
					pageIndex--;
				ToastUtil.show(activity, (String) arg0.obj);
			}

		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message arg0) {

			// Start types 1 to 3 are list loads; type 4 is a delete whose result only removes a
			// row.
			if (arg0 != null && asyncTask.getStartType() <= 3) {
				PublicData date = (PublicData) arg0.obj;

				// The first load and a refresh replace the list; load-more appends to it.
				if (asyncTask.getStartType() != 3)
					quesList.clear();

				quesList.addAll((List<MessageItem>) date.getData());

				switch (asyncTask.getStartType()) {
				case 1:
					showSucceedView();
					if (quesList.size() <= 0) {
						showFailView(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9));
						break;
					}
					// Only the first load stores the page index from the response. An empty
					// first load breaks out before this, so count stays 0 and load-more stays off
					// until a refresh brings rows.
					count = date.getCount();
					pageIndex = date.getPgIndex();
					adapter.notifyDataSetChanged();
					break;
				// A refresh keeps the pageIndex of 1 set by onRefresh rather than taking it from
				// the response.
				case 2:
					showSucceedView();
					count = date.getCount();
					adapter.notifyDataSetChanged();
					break;
				case 3:
					adapter.notifyDataSetChanged();
					break;
				default:
					break;

				}
				// getCount here resolves to the activity's page-count method, not the adapter's.
				// Example: a count of 23 gives 3 pages, so load-more stays enabled while pageIndex
				// is 1 or 2 and turns off at 3.
				if (pageIndex < getCount()) {
					o14_listview.setPullLoadEnable(true);
				} else {
					o14_listview.setPullLoadEnable(false);
				}
			} else if (asyncTask.getStartType() == 4) {
				// posiStatus is the row position captured when its delete button was clicked; the
				// list is not reloaded.
				quesList.remove(posiStatus);
				adapter.notifyDataSetChanged();
			}

		}

		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
			if (asyncTask.getStartType() > 3) {
				dialog = new LoadingDialog(activity, R.string.submit, true);
			}
		}

		@Override
		public void hideView() {
			// For refresh, load-more and delete, this ends the list's pull header or footer
			// animation; the first load uses the upload view instead.
			if (asyncTask.getStartType() != 1)
				o14_listview.onLoad();
			if (asyncTask.getStartType() > 3) {
				dialog.dismiss();
			}
		}

		// Builds the request for the current start type; any type outside 1 to 4 returns null.
		@Override
		public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:
			case 2:
			case 3:

				// When noUser returns true the request goes out with user id "0". Otherwise it
				// uses the stored user's id. The page size of 10 must match the divisor in
				// getCount.
				if (controller.noUser(activity)) {
					msg = new ClientConsult().getMessageList(activity, "0",
							StringFormat.getPushClientId(activity), 8, pageIndex,
							10);
				} else {
					msg = new ClientConsult().getMessageList(activity,
							controller.getUser(activity).getUserId(),
							StringFormat.getPushClientId(activity), 8, pageIndex,
							10);
				}
				break;
			// The delete always uses the stored user's id, since the delete button is attached
			// only when noUser is false.
			case 4:
				msg = new ClientConsult().deleteMessage(activity, ids,
						controller.getUser(activity).getUserId());
				break;

			default:
				break;

			}

			return msg;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o16_ques_home);

		setTitleText(R.string.o17_string_01, R.color.title_head,
				R.color.title_text_black);

		setBackButton(R.drawable.btn_arrow_red_left);

		init();
	}

	public void init() {

		o14_listview = (XListView) findViewById(R.id.o14_listview);

		quesList = new ArrayList<MessageItem>();

		adapter = new Adapter();
		o14_listview.setAdapter(adapter);
		// Load-more stays off until a load shows there is more than one page.
		o14_listview.setPullLoadEnable(false);
		o14_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				pageIndex++;
				asyncTask.startThread(3, mutual);
			}
		});
		// Row taps are handled by each SlideView's own click listener, which is set in getView.
		o14_listview.setOnItemClickListener(null);
		asyncTask.startThread(1, mutual);
	}

	/**
	 * Ceiling division by the page size of 10: 20 messages give 2 pages, 21 give 3 and 0 give 0.
	 */
	private int getCount() {
		return count % 10 == 0 ? count / 10 : count / 10 + 1;
	}

	@SuppressLint("InlinedApi")
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return quesList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return quesList.get(position);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

             // Recycled rows arrive as a SlideView whose tag holds the ViewHolder; a new row wraps
             // the inflated item layout in a SlideView.
             SlideView slideView = (SlideView) view;
             ViewHolder holder;
             if (slideView == null) {
                 View itemView = activity.getLayoutInflater().inflate(R.layout.o17_listviewitem, null);
                 slideView = new SlideView(activity);
                 slideView.setContentView(itemView);
                 holder = new ViewHolder(slideView);
                 
                 slideView.setOnSlideListener(new SlideView.OnSlideListener() {
                     @Override
                     public void onSlide(View arg0, int arg1) {
                         // When a different row slides, the row left open is shrunk first, and
                         // only a row sliding to the on status is remembered.
                         if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != arg0) {
                             mLastSlideViewWithStatusOn.shrink();
                         }
                         // remember the view whose slide status is on
                         if(arg1 == SlideView.SLIDE_STATUS_ON){
                         	mLastSlideViewWithStatusOn = (SlideView) arg0;
                         }
                     }
                     
                 });
             
                 slideView.setTag(holder);
             } else {
                 holder = (ViewHolder) slideView.getTag();
             }
		
			MessageItem mitem = quesList.get(position);

			final GetMessageList msg = (GetMessageList) quesList.get(position)
					.getData();
			// Links the item to whichever view now shows it, and shrinks that view so a recycled
			// row doesn't appear with its delete area open.
			mitem.setSlideView(slideView);
            mitem.getSlideView().shrink();
			holder.o17_item_title.setText(msg.getTitle());
			holder.o17_item_content.setText(msg.getDescription());
			holder.o17_item_time.setText(msg.getAddTime());

			// Loads the message image through the SD cache, showing the default drawable until the
			// image arrives.
			ImageLoader.getImageLoader().loadImageCache2SD(msg.getImgUrl(), "",
					"/.233/233/CONSULT", holder.o17_item_img, ImageLoader.CACHE_NO_FILLET,
					R.drawable.imformation_moren_advertisement);

			// Captures this row's message id and position at bind time; a click starts start type
			// 4 with them.
			View.OnClickListener deleteListener = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ids = msg.getId();
					posiStatus = position;
					asyncTask.startThread(4, mutual);

				}
			};

			// The delete action is attached only when noUser returns false, which matches the
			// user-id branch in inPut.
			if (!controller.noUser(activity))
				mitem.getSlideView().setDeleteOnClickListener(deleteListener);

			mitem.getSlideView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;
					// Routing by specialFlag: 1 opens the special page with its summary and image,
					// 2 opens the web page activity with the link, and 0 or any other value opens
					// the news details with type 1.
					if (msg.getSpecialFlag() == 1) {// 开启专题页面
						intent = new Intent(activity, C18_Special.class);
						intent.putExtra("id", msg.getTypeId());
						intent.putExtra("title", msg.getTitle());
						intent.putExtra("summary", msg.getDescription());
						intent.putExtra("picPath", msg.getImgUrl());
					} else if (msg.getSpecialFlag() == 0) {// 跳转到咨询详情页面
						intent = new Intent(activity,
								C20_NewsDetails.class);
						intent.putExtra("id", msg.getTypeId());
						intent.putExtra("type", 1);
					}
					else if (msg.getSpecialFlag() == 2) {// 跳转到网页
						intent = new Intent(activity,
								O04_PublicWebActivity.class);
						intent.putExtra("title", msg.getTitle());
						intent.putExtra("url", msg.getLink());
						intent.putExtra("type", 3);
					}
					else{// 默认 咨询详情页面
						intent = new Intent(activity,
								C20_NewsDetails.class);
						intent.putExtra("id", msg.getTypeId());
						intent.putExtra("type", 1);
					}
					startActivity(intent);
				}
			});
			
			 return slideView;
		}

		/**
		 * Looks up the row's views inside the SlideView, which contains the inflated item layout.
		 */
		public class ViewHolder {
			public TextView o17_item_title,o17_item_time;
            private ImageView o17_item_img;
			private TypesetTextView o17_item_content;
	
			public ViewHolder(View view) {
				o17_item_title = (TextView) view.findViewById(R.id.o17_item_title);
                o17_item_time = (TextView) view.findViewById(R.id.o17_item_time);
                o17_item_img = (ImageView) view.findViewById(R.id.o17_item_img);
                o17_item_content = (TypesetTextView) view.findViewById(R.id.o17_item_content);
			}
		}
	}

}
