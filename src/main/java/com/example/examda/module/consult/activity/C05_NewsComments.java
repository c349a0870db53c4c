/*
 * Shows the paged list of replies for one article, named by the "domain" and "id" intent extras,
 * and lets the user like, copy, or reply to a comment. Every network call goes through the
 * inherited asyncTask with the single mutual callback, and the start type passed to startThread
 * selects the job: 1 is the first load, 2 a refresh, 3 load-more, 4 a like and 5 posting a reply.
 * Row clicks store the target comment (list position, level 1 to 3, its id and view holder) in
 * activity fields, which the popup, the like request and its animation then read. A successful
 * reply post resets to page 1 and starts a refresh.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 详情的回复
 */
@SuppressLint("NewApi")
public class C05_NewsComments extends BaseActivity {

	private XListView c05_listview;// 列表对象
	private Animation animation;// 动画
	/**
	 * Holder of the row whose like was last requested; the type 4 success branch animates it and
	 * then clears it.
	 */
	private Adapter.ViewHolder amotionView;// 点赞动画view
	/**
	 * Index into newsReview of the row last tapped; the like animation and the popup's like check
	 * both read it.
	 */
	private int statusPosition;// 点击的列表位置
	private Adapter adapter;
	private List<NewsReview> newsReview;
	/**
	 * Total number of top-level comments as reported by the server; getCount() turns it into a
	 * page count.
	 */
	private int count = 0;// 总数
	/**
	 * 1-based page requested by inPut for types 1 to 3, with a page size of 10.
	 */
	private int pageIndex = 1;// 页码
	/**
	 * Text of the comment last highlighted in getView; the popup's copy button puts it on the
	 * clipboard.
	 */
	private String textContent = "";// 复制内容
	/**
	 * Which comment level in a row was tapped: 1 is the top-level comment, 2 and 3 are its first
	 * and second replies.
	 */
	private int clickNum = 1;// 判断点击那一层评论
	private LoadingDialog dialog;
    /**
     * Id sent with a like request, and parsed as the integer parent id when a reply is posted; "0"
     * is used for a reply to the article itself.
     */
    private String digId;//点赞的id
    /**
     * Reply text returned by DialogActivity and sent by the type 5 request.
     */
    private String editContext="";//编辑内容
	// 回调对象
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		// For the initial load each error shows a full-screen fail view with retry. For any other
		// type, each handler falls through to the next one, ending in serviceExceptionError, so a
		// background error ends in a toast of message.obj.
		@Override
		public void wifiNotOpenError(Message message) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(message);
			}
		}

		@Override
		public void failureInLinkError(Message message) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(message);
			}
		}

		@Override
		public void localAnomaliesError(Message message) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(message);
			}
		}

		@Override
		public void serviceExceptionError(Message message) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			} else {
				// Undoes the pageIndex++ made in onLoadMore, so the next load-more asks for the
				// same page again.
				if (asyncTask.getStartType() == 3) {
					pageIndex--;
				}
				ToastUtil.show(activity, (String) message.obj);
			}
		}

		// Requests of types 1 to 3 return a PublicData page of NewsReview items; types 4 and 5
		// only need the success signal.
		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message message) {
			if (message != null && asyncTask.getStartType() <= 3) {
				PublicData date = (PublicData) message.obj;
				// Load-more appends to the list, while the first load and refresh replace it.
				if (asyncTask.getStartType() != 3) {
					newsReview.clear();
				}
				newsReview.addAll((List<NewsReview>) date.getData());

				switch (asyncTask.getStartType()) {
				case 1:
					showSucceedView();
					// An empty first page shows the no-data fail view without a retry callback,
					// and the pull-load check below then turns load-more off.
					if (newsReview.size() <= 0) {
						showFailView(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9));
						break;
					} else {
						// Page index is read from the response only on the first load; the total
						// is also read on refresh.
						// Refresh and load-more keep the pageIndex set by the list listener.
						count = date.getCount();
						pageIndex = date.getPgIndex();
						adapter.notifyDataSetChanged();
					}
					break;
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

				// Load-more stays on only while the current page is below the page count, e.g.
				// count 25 gives 3 pages, so pages 1 and 2 allow pulling and page 3 does not.
				if (pageIndex < getCount()) {
					c05_listview.setPullLoadEnable(true);
				} else {
					c05_listview.setPullLoadEnable(false);
				}
			} else if (asyncTask.getStartType() == 4) {
				// Plays the like animation once for the tapped row and then drops the holder, so
				// it is animated at most once per tap.
				if (amotionView != null) {
					AmotionApraise(amotionView, clickNum);
					amotionView = null;
				}
			} else if(asyncTask.getStartType() == 5){
				// After a reply is posted the list reloads from page 1 as a refresh, so the new
				// reply can appear.
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
				ToastUtil.show(activity,getResources().getString(R.string.c01_string_16));
			}
		}

		// The first load uses the full-screen loading view; type 5, the only type above 4 that
		// inPut handles, shows a blocking submit dialog instead.
		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
			if (asyncTask.getStartType() > 4) {
				dialog = new LoadingDialog(activity,R.string.submit, true);
			}
		}

		// Types other than 1 stop the XListView's pull indicators through onLoad, and the submit
		// dialog opened in showView for type 5 is closed here.
		@Override
		public void hideView() {
			if (asyncTask.getStartType() != 1) {
				c05_listview.onLoad();
			}
			if (asyncTask.getStartType() > 4) {
				dialog.dismiss();
			}
		}

		// Runs the request for the current start type and returns its Message, which the task then
		// passes to the error or success handlers; unknown types return null.
		@Override
		public Message inPut() {
			Message message = null;
			switch (asyncTask.getStartType()) {
			case 1:
			case 2:
			case 3:
				message = new ClientConsult().getNewsReviews(activity,
						getIntent().getStringExtra("domain"), getIntent()
								.getStringExtra("id"), pageIndex, 10);
				break;
			case 4:
				message = new ClientConsult().diggReview(activity, digId);
				break;
			case 5:
				// Integer.valueOf throws NumberFormatException unless digId holds a whole number,
				// so every path to type 5 must set it, e.g. "0" from the header button or a
				// comment id from a row tap.
				message = new ClientConsult().addReviews(activity, editContext, controller.getUser(activity).getUserName(), Integer.valueOf(digId),getIntent()
						.getStringExtra("domain"), getIntent().getStringExtra("id"));
				break;
			default:
				break;
			}
			return message;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c05_news_comments);
		setTitleText(R.string.c01_string_64, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		init();
	}

	/**
	 * Builds the list and its listeners, then starts the first load; load-more starts disabled
	 * until operationWin knows the page count.
	 */
	public void init() {
		animation = AnimationUtils.loadAnimation(activity, R.anim.praise);
		c05_listview = (XListView) findViewById(R.id.c05_listview);
		newsReview = new ArrayList<NewsReview>();
		adapter = new Adapter();
		c05_listview.setAdapter(adapter);
		c05_listview.setPullLoadEnable(false);
		c05_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh always restarts from the first page.
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request so inPut sends the new number; a failed
				// load rolls it back in serviceExceptionError.
				pageIndex++;
				asyncTask.startThread(3, mutual);
			}
		});
		findViewById(R.id.c05_newsdetail_degtail).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!controller.noUser(activity)) {
                            // Marks the reply as aimed at the article rather than at a comment
                            // before opening the input dialog.
                            digId="0";
							startActivityForResult(new Intent(activity, DialogActivity.class), 0);
						} else {
							startActivity(new Intent(activity,
									NO01_UserLoginActivity.class));
						}
					}
				});
		c05_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		// Type 1 makes the fail views offer a retry that runs mutual again.
		asyncTask.startThread(1, mutual);
	}

	/**
	 * Rounds the total up to whole pages of 10, e.g. count 25 gives 2 full pages plus 1 partial
	 * page, so 3; count 30 gives 3; count 0 gives 0.
	 */
	private int getCount() {
		return count % 10 == 0 ? count / 10 : (count / 10) + 1;
	}

	/**
	 * Only an OK result carries the "edittext" extra; any other result posts nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			editContext=data.getExtras().getString("edittext");
			asyncTask.startThread(5,mutual);
		}
	}

	/**
	 * 动画效果
	 * 
	 * @param holder
	 */
	private void AmotionApraise(final Adapter.ViewHolder holder, int status) {
		// Status is the clicked level: case 1 updates the top-level comment, cases 2 and 3 update
		// reply 0 and reply 1 of the same row. In each case the new like count is the number shown
		// in the TextView plus one, e.g. "7" becomes 8, written both to the model and to the view,
		// and the model's ifDigg is set to 1 so later taps are refused.
		switch (status) {
		case 1:
			// 点赞动画
			holder.c05_comments_praise_amation_01.setVisibility(View.VISIBLE);
			holder.c05_comments_praise_amation_01.startAnimation(animation);
			// Hides the animated "+1" view again after 1000 ms, roughly when the praise animation
			// ends.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					holder.c05_comments_praise_amation_01
							.setVisibility(View.GONE);
				}
			}, 1000);
			// 显示赞数据
			newsReview.get(statusPosition).setDigg(
					Integer.parseInt(holder.c05_comments_praise_count_01
							.getText().toString()) + 1);
			holder.c05_comments_praise_count_01.setText((Integer.parseInt(holder.c05_comments_praise_count_01
							.getText().toString()) + 1) + "");
			holder.c05_comments_praise_img_01
					.setImageResource(R.drawable.ico_particulars_praise_sel);
			newsReview.get(statusPosition).setIfDigg(1);
			break;
		case 2:
			// 点赞动画
			holder.c05_comments_praise_amation_02.setVisibility(View.VISIBLE);
			holder.c05_comments_praise_amation_02.startAnimation(animation);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					holder.c05_comments_praise_amation_02
							.setVisibility(View.GONE);
				}
			}, 1000);
			// 显示赞数据
			newsReview.get(statusPosition).getReviewList().get(0).setDigg(
					Integer.parseInt(holder.c05_comments_praise_count_02
							.getText().toString()) + 1);
			holder.c05_comments_praise_count_02.setText((Integer.parseInt(holder.c05_comments_praise_count_02
					.getText().toString()) + 1) + "");
			holder.c05_comments_praise_img_02
					.setImageResource(R.drawable.ico_particulars_praise_sel);
			newsReview.get(statusPosition).getReviewList().get(0).setIfDigg(1);
			break;
		case 3:
			// 点赞动画
			holder.c05_comments_praise_amation_03.setVisibility(View.VISIBLE);
			holder.c05_comments_praise_amation_03.startAnimation(animation);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					holder.c05_comments_praise_amation_03
							.setVisibility(View.GONE);
				}
			}, 1000);
			// 显示赞数据
			newsReview.get(statusPosition).getReviewList().get(1).setDigg(
					Integer.parseInt(holder.c05_comments_praise_count_03
							.getText().toString()) + 1);
			holder.c05_comments_praise_count_03.setText((Integer.parseInt(holder.c05_comments_praise_count_03
					.getText().toString()) + 1) + "");
			holder.c05_comments_praise_img_03
					.setImageResource(R.drawable.ico_particulars_praise_sel);
			newsReview.get(statusPosition).getReviewList().get(1).setIfDigg(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 弹框
	 */
	private void DialogShow(View view) {
		// Shows a popup menu with copy, like and reply for the comment view just tapped, acting on
		// the target saved in the activity fields.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(
				R.layout.log10_commentsdialog, null);
		final PopupWindow popupWindow = new PopupWindow(menuView,
				getResources().getDimensionPixelOffset(R.dimen.dp204),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		int[] location = new int[2];
		view.getLocationInWindow(location);

		// Measuring with zero specs (UNSPECIFIED) gives the popup's natural height before it is
		// shown, which the placement below needs.
		popupWindow.getContentView().measure(0, 0);
		int contentViewHeight = popupWindow.getContentView().getMeasuredHeight();

		// Places the popup's top-left corner so it sits just above the tapped view: same x, and y
		// moved up by the popup's height.
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0],
				location[1] - contentViewHeight);
		popupWindow.update();
		// Redrawing the list on dismiss repaints the grey highlight back to white, since getView
		// cleared the "click" tag when it painted it.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				adapter.notifyDataSetChanged();
			}
		});
		// 复制
		menuView.findViewById(R.id.log10_copy).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// android.content.ClipboardManager is only available from API 11, so below
						// that the copy button does nothing and the popup stays open.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							ClipboardManager cm = (ClipboardManager) activity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(textContent);
							ToastUtil.show(activity,getResources().getString(R.string.c01_string_14));
							popupWindow.dismiss();
						}
					}
				});
		// 顶
		menuView.findViewById(R.id.log10_praise).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// A like request is sent only if the tapped level exists and is not yet
						// liked; the size checks keep get(0) and get(1) from going out of range
						// for rows with fewer replies. Otherwise a toast is shown.
						if ((newsReview.get(statusPosition).getIfDigg() == 0 && clickNum == 1)
								|| (newsReview.get(statusPosition)
										.getReviewList().size() > 0
										&& newsReview.get(statusPosition)
												.getReviewList().get(0)
												.getIfDigg() == 0 && clickNum == 2)
								|| (newsReview.get(statusPosition)
										.getReviewList().size() > 1
										&& newsReview.get(statusPosition)
												.getReviewList().get(1)
												.getIfDigg() == 0 && clickNum == 3)) {
							// Uses digId, clickNum, statusPosition and amotionView as set by the
							// content click that opened this popup.
							asyncTask.startThread(4, mutual);
						} else {
							ToastUtil.show(activity,getResources().getString(R.string.c01_string_15));
						}
					}
				});
		// 回复
		menuView.findViewById(R.id.log10_reply).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						if (!controller.noUser(activity)) {
							// Keeps the digId of the tapped comment, so the posted reply goes to
							// that comment rather than to the article.
							startActivityForResult(new Intent(activity, DialogActivity.class), 0);
						} else {
							startActivity(new Intent(activity,
									NO01_UserLoginActivity.class));
						}
					}
				});
	}

	/**
	 * listview数据适配器
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private class Adapter extends BaseAdapter {


        @Override
		public int getCount() {
			return newsReview.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return newsReview.get(position);
		}

		// Recycles row views through the ViewHolder stored as the view's tag and fills up to three
		// comment blocks: the top-level comment and its first two replies.
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.c05_comments_listviewitem, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
				// Each new row view is given a software layer.
				convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder holder1 = holder;
			final NewsReview newReview = newsReview.get(position);

			holder.c05_comments_name_01.setText(newReview.getNickName());// 设置昵称
			holder.c05_comments_content_01.setText(newReview.getContent());// 设置评论内容
			// Loads the commenter's avatar through the library image loader, passing the picture
			// path, the review id, a cache folder, the circle cache mode and pic_head.
			ImageLoader
					.getImageLoader()
					.loadImageCache2SD(
							newReview.getPicPath(),
							newReview.getId(),
							"/.233/233/CONSULT",
							holder.c05_comments_headimg,
							ImageLoader.CACHE_CIRCLE,
							R.drawable.pic_head);// 图片加载

			holder.c05_comments_time_01.setText(TimeChoice
					.getTimeformat(newReview.getAddTime()));// 设置评论时间
			holder.c05_comments_praise_count_01.setText(newReview.getDigg()+"");// 设置赞总数
			//判断点赞文件
			if(newReview.getIfDigg()==1){
				holder.c05_comments_praise_img_01.setImageResource(R.drawable.ico_particulars_praise_sel);
			}else{
				holder.c05_comments_praise_img_01.setImageResource(R.drawable.icon_praise);
			}
			

			// Reply blocks are shown only when that many replies exist; otherwise the block is
			// hidden, so a recycled row never shows stale replies.
			if (newReview.getReviewList().size() > 0) {
				holder.c05_comments_line_02.setVisibility(View.VISIBLE);
				holder.c05_comments_content_02
						.setText(newReview.getReviewList().get(0).getContent());
				//判断点赞文件
				if(newReview.getReviewList().get(0).getIfDigg()==1){
					holder.c05_comments_praise_img_02.setImageResource(R.drawable.ico_particulars_praise_sel);
				}else{
					holder.c05_comments_praise_img_02.setImageResource(R.drawable.icon_praise);
				}
				holder.c05_comments_praise_count_02.setText(newReview.getReviewList().get(0).getDigg()+"");// 设置赞总数
				holder.c05_comments_name_02.setText(getString(newReview
						.getReviewList().get(0).getNickName()));
				holder.c05_comments_hostname_02.setText(getString(newReview
						.getReviewList().get(0).getToUserName()));
			} else {
				holder.c05_comments_line_02.setVisibility(View.GONE);
			}

			if (newReview.getReviewList().size() > 1) {
				holder.c05_comments_line_03.setVisibility(View.VISIBLE);
				holder.c05_comments_content_03
						.setText(newReview.getReviewList().get(1).getContent());
				//判断点赞文件
				if(newReview.getReviewList().get(1).getIfDigg()==1){
					holder.c05_comments_praise_img_03.setImageResource(R.drawable.ico_particulars_praise_sel);
				}else{
					holder.c05_comments_praise_img_03.setImageResource(R.drawable.icon_praise);
				}
				holder.c05_comments_praise_count_03.setText(newReview.getReviewList().get(1).getDigg()+""); // 设置赞总数
				holder.c05_comments_name_03.setText(getString(newReview
						.getReviewList().get(1).getNickName()));
				holder.c05_comments_hostname_03.setText(getString(newReview
						.getReviewList().get(1).getToUserName()));
			} else {
				holder.c05_comments_line_03.setVisibility(View.GONE);
			}

			// With more than two replies a link shows how many are hidden, e.g. 5 replies gives 5
			// - 2 = 3 between the two resource strings.
			if (newReview.getReviewList().size() > 2) {
				holder.c05_comments_more.setVisibility(View.VISIBLE);
				holder.c05_comments_more.setText(getResources().getString(R.string.c01_string_65)
								+ (newReview.getReviewList().size() - 2)
								+ getResources().getString(R.string.c01_string_66));
			} else {
				holder.c05_comments_more.setVisibility(View.GONE);
			}

			// 点击灰色
			if (holder.c05_comments_content_01.getTag().equals("click")) {
				holder.c05_comments_content_01.setTag("");
				textContent = holder.c05_comments_content_01.getText()
						.toString();
				holder.c05_comments_content_01.setBackgroundColor(Color
						.parseColor("#d9d9d9"));
			} else {
				holder.c05_comments_content_01.setBackgroundColor(getResources().getColor(R.color.white));
			}

			if (holder.c05_comments_content_02.getTag().equals("click")) {
				holder.c05_comments_content_02.setTag("");
				textContent = holder.c05_comments_content_02.getText()
						.toString();
				holder.c05_comments_content_02.setBackgroundColor(Color
						.parseColor("#d9d9d9"));
			} else {
				holder.c05_comments_content_02.setBackgroundColor(getResources().getColor(R.color.white));
			}

			if (holder.c05_comments_content_03.getTag().equals("click")) {
				holder.c05_comments_content_03.setTag("");
				textContent = holder.c05_comments_content_03.getText()
						.toString();
				holder.c05_comments_content_03.setBackgroundColor(Color
						.parseColor("#d9d9d9"));
			} else {
				holder.c05_comments_content_03.setBackgroundColor(getResources().getColor(R.color.white));
			}

			// 点击内容显示提示框
			holder.c05_comments_content_01
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Records which comment was tapped before opening the popup, then
							// redraws so the "click" tag is turned into the grey highlight.
							clickNum = 1;
							holder1.c05_comments_content_01.setTag("click");
							statusPosition = position;
							amotionView = holder1;
							digId=newReview.getId();
							DialogShow(holder1.c05_comments_content_01);
							notifyDataSetChanged();
						}
					});
			holder.c05_comments_content_02
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickNum = 2;
							holder1.c05_comments_content_02.setTag("click");
							statusPosition = position;
							amotionView = holder1;
							digId=newReview.getReviewList().get(0).getId();
							DialogShow(holder1.c05_comments_content_02);
							notifyDataSetChanged();
						}
					});
			holder.c05_comments_content_03
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickNum = 3;
							holder1.c05_comments_content_03.setTag("click");
							statusPosition = position;
							amotionView = holder1;
							digId=newReview.getReviewList().get(1).getId();
							DialogShow(holder1.c05_comments_content_03);
							notifyDataSetChanged();
						}
					});

			// 顶
			holder.c05_comments_praise_click_01
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The direct like buttons only send a request when the comment is not
							// yet liked; unlike the popup path, a second tap gives no message.
							if (newReview.getIfDigg() == 0) {
								clickNum = 1;
								digId=newReview.getId();
								statusPosition = position;
								amotionView = holder1;
								asyncTask.startThread(4, mutual);
							}
						}
					});

			holder.c05_comments_praise_click_02
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (newReview.getReviewList().get(0).getIfDigg() == 0) {
								clickNum = 2;
								digId=newReview.getReviewList().get(0).getId();
								statusPosition = position;
								amotionView = holder1;
								asyncTask.startThread(4, mutual);
							}
						}
					});

			holder.c05_comments_praise_click_03
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (newReview.getReviewList().get(1).getIfDigg() == 0) {
								clickNum = 3;
								digId=newReview.getReviewList().get(1).getId();
								statusPosition = position;
								amotionView = holder1;
								asyncTask.startThread(4, mutual);
							}
						}
					});

			holder.c05_comments_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the full reply list, passing the article's id and domain and the whole
					// review object under "all".
					Intent intent = new Intent(activity,
							C06_MoreComments.class);
					intent.putExtra("id", getIntent().getStringExtra("id"));
					intent.putExtra("domain", getIntent().getStringExtra("domain"));
					intent.putExtra("all", newReview);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		// Shortens names to five characters plus "...", e.g. "abcdefg" becomes "abcde...", while
		// "abc" stays as it is. Because of Java's name shadowing, calls to getString inside the
		// adapter resolve here and not to the activity's resource method, which is why getView
		// uses getResources().getString for resource strings.
		private String getString(String data) {
			return data.length() > 5 ? data.substring(0, 5) + "..." : data;
		}

		/**
		 * 缓存对象
		 */
		public class ViewHolder {
			// 内容模块
			public TextView c05_comments_content_01;
			public TextView c05_comments_content_02;
			public TextView c05_comments_content_03;

			// 评论模块
			public TextView c05_comments_name_03;
			public ImageView c05_comments_headimg;
			public TextView c05_comments_name_02;
			public TextView c05_comments_name_01;
			public TextView c05_comments_hostname_02;
			public TextView c05_comments_hostname_03;

			// 点赞模块
			public LinearLayout c05_comments_praise_click_01;
			public LinearLayout c05_comments_praise_click_02;
			public LinearLayout c05_comments_praise_click_03;

			// 赞总数模块
			public TextView c05_comments_praise_count_01;
			public TextView c05_comments_praise_count_02;
			public TextView c05_comments_praise_count_03;

			// 点赞动画模块
			public TextView c05_comments_praise_amation_01;
			public TextView c05_comments_praise_amation_02;
			public TextView c05_comments_praise_amation_03;

			// 点赞图片模块
			public ImageView c05_comments_praise_img_01;
			public ImageView c05_comments_praise_img_02;
			public ImageView c05_comments_praise_img_03;

			// 回复部分
			public LinearLayout c05_comments_line_02;
			public LinearLayout c05_comments_line_03;

			// 时间模块
			public TextView c05_comments_time_01;

			// 更多评论
			public TextView c05_comments_more;

			/**
			 * Looks up every child view once per inflated row.
			 */
			public ViewHolder(View convertView) {
				this.c05_comments_content_01 = (TextView) convertView
						.findViewById(R.id.c05_comments_content_01);
				// Each content view starts with an empty tag so the getTag().equals("click")
				// checks in getView have a non-null tag to test.
				c05_comments_content_01.setTag("");
				this.c05_comments_content_02 = (TextView) convertView
						.findViewById(R.id.c05_comments_content_02);
				c05_comments_content_02.setTag("");
				this.c05_comments_content_03 = (TextView) convertView
						.findViewById(R.id.c05_comments_content_03);
				c05_comments_content_03.setTag("");
				this.c05_comments_name_03 = (TextView) convertView
						.findViewById(R.id.c05_comments_name_03);
				this.c05_comments_headimg = (ImageView) convertView
						.findViewById(R.id.c05_comments_headimg);
				this.c05_comments_name_02 = (TextView) convertView
						.findViewById(R.id.c05_comments_name_02);
				this.c05_comments_name_01 = (TextView) convertView
						.findViewById(R.id.c05_comments_name_01);
				this.c05_comments_hostname_02 = (TextView) convertView
						.findViewById(R.id.c05_comments_hostname_02);
				this.c05_comments_hostname_03 = (TextView) convertView
						.findViewById(R.id.c05_comments_hostname_03);
				this.c05_comments_praise_click_01 = (LinearLayout) convertView
						.findViewById(R.id.c05_comments_praise_click_01);
				this.c05_comments_praise_click_02 = (LinearLayout) convertView
						.findViewById(R.id.c05_comments_praise_click_02);
				this.c05_comments_praise_click_03 = (LinearLayout) convertView
						.findViewById(R.id.c05_comments_praise_click_03);
				this.c05_comments_praise_count_01 = (TextView) convertView
						.findViewById(R.id.c05_comments_praise_count_01);
				this.c05_comments_praise_count_02 = (TextView) convertView
						.findViewById(R.id.c05_comments_praise_count_02);
				this.c05_comments_praise_count_03 = (TextView) convertView
						.findViewById(R.id.c05_comments_praise_count_03);
				this.c05_comments_praise_amation_01 = (TextView) convertView
						.findViewById(R.id.c05_comments_praise_amation_01);
				this.c05_comments_praise_amation_02 = (TextView) convertView
						.findViewById(R.id.c05_comments_praise_amation_02);
				this.c05_comments_praise_amation_03 = (TextView) convertView
						.findViewById(R.id.c05_comments_praise_amation_03);
				this.c05_comments_praise_img_01 = (ImageView) convertView
						.findViewById(R.id.c05_comments_praise_img_01);
				this.c05_comments_praise_img_02 = (ImageView) convertView
						.findViewById(R.id.c05_comments_praise_img_02);
				this.c05_comments_praise_img_03 = (ImageView) convertView
						.findViewById(R.id.c05_comments_praise_img_03);
				this.c05_comments_line_02 = (LinearLayout) convertView
						.findViewById(R.id.c05_comments_line_02);
				this.c05_comments_line_03 = (LinearLayout) convertView
						.findViewById(R.id.c05_comments_line_03);
				this.c05_comments_time_01 = (TextView) convertView
						.findViewById(R.id.c05_comments_time_01);
				this.c05_comments_more = (TextView) convertView
						.findViewById(R.id.c05_comments_more);

			}
		}
	}

}
