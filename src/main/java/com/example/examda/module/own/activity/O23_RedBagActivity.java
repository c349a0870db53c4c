/*
 * Shows the signed-in user's vouchers (red packets) in a pull-to-refresh list. Data is fetched
 * through the inherited asyncTask with start type 1 for the first load and 2 for a pull refresh.
 * The mutual callback reads that type to choose between full-page loading and error views or a
 * short toast. A successful load either shows a text message panel or fills the Adapter. When the
 * intent extra "type" is 1, the page also acts as a picker and returns the chosen voucher, or the
 * isB flag, to the caller through setResult.
 */
package com.example.examda.module.own.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.Voucher;
import com.example.examda.networking.ClientReview;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-红包
 */
@SuppressWarnings("deprecation")
public class O23_RedBagActivity extends BaseActivity {
	private XListView listView;
	private Adapter adapter;
	/**
	 * Shared by the tick image, the confirm button and every row: while true, no row shows its
	 * check mark and the result carries isB=true. Tapping the image sets it; tapping a row clears
	 * it.
	 */
	private boolean isB = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o23_redbagactivity);
		// 标题
		setTitleText(R.string.e07_string_hongbao,
				Integer.valueOf(R.color.title_red),
				Integer.valueOf(R.color.title_text_white));
		// 左边按钮
		setBackButton(Integer.valueOf(R.drawable.btn_arrow_left));
		// 右边角标
		setImageMenu(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 跳转到红包web页面
				// Opens the shared web page with an empty title, the REDPACKET address and type 0.
				Intent it = new Intent(activity, O04_PublicWebActivity.class);
				it.putExtra("title", "");
				it.putExtra("url", new NetworkingResource().REDPACKET);
				it.putExtra("type", 0);
				startActivity(it);
			}
		}, R.drawable.hb_icon_sm);
		listView = (XListView) findViewById(R.id.o23_listview);
		adapter = new Adapter(activity);
		listView.setAdapter(adapter);
		// Only pull-to-refresh is used, so onLoadMore below is left empty.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Start type 2 tells each callback that this is a refresh. Errors then go to a
				// toast instead of replacing the page.
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
			}
		});
		// The first load uses start type 1. The request itself is built in inPut.
		asyncTask.startThread(1, mutual);
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		@Override
		public void showView() {
			// Only the first load covers the page with the loading view. A refresh relies on the
			// list's own header.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}

		@Override
		public void hideView() {
			// Resets the XListView refresh header after every load, whatever its start type.
			listView.onLoad();
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// For start types other than 1, each error handler passes on to the next: wifi → link
			// → local → service. A refresh with wifi off therefore ends in serviceExceptionError
			// and shows a toast.
			if (asyncTask.getStartType() == 1) {
				// Passing mutual lets the fail view's retry run the same callback set again.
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
		public void serviceExceptionError(Message msg) {
			// For an expired account this shows a message and closes the page.
			if (controller.noUser(activity)) {// 如果帐号已经过期，提示并关闭页面
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
				return;
			}
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			} else {
				// msg.obj is cast to String, so an error message must arrive here as a String.
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {
			// 返回消息正确，将数据放到list表中
			if (msg.obj instanceof String) {// 返回字符串时显示提示信息
				showSucceedView();
				findViewById(R.id.o23_layout01).setVisibility(View.VISIBLE);
				findViewById(R.id.o23_layout02).setVisibility(View.GONE);
				((TextView) findViewById(R.id.o23_youhui_tv)).setText(((String) msg.obj));
				return;
			}
			List<Voucher> vouchers = (List<Voucher>) msg.obj;
			// A non-empty list is always shown. An empty list is shown only for start types other
			// than 1 or 2. For example, an empty first load (type 1) shows the "no data" fail view
			// and skips the picker setup.
			if (vouchers.size() > 0 || (asyncTask.getStartType() != 1 && asyncTask.getStartType() != 2)) {
				showSucceedView();
				findViewById(R.id.o23_layout02).setVisibility(View.VISIBLE);
				findViewById(R.id.o23_layout01).setVisibility(View.GONE);
				// Hands over the received list itself. Later selection flags are set on these same
				// Voucher objects.
				adapter.setData(vouchers);
			} else {// 首次加载或下拉刷新且没有数据的时候
				showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
				return;
			}
			/*
			 * 显示可选页面
			 */
			if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getInt("type", 0) == 1) {
				findViewById(R.id.o23_layout03_xian).setVisibility(View.VISIBLE);
				findViewById(R.id.o23_layout03).setVisibility(View.VISIBLE);
				// Marks the voucher whose id equals the "id" extra and clears all the others.
				adapter.setSelect(getIntent().getStringExtra("id"));
				// Restores the caller's tick state, default false, and draws the image to match.
				isB = getIntent().getExtras().getBoolean("isB", false);
				ImageView imageView = (ImageView) findViewById(R.id.o23_imageview);
				if (isB) {
					imageView.setImageResource(R.drawable.tk_bombbox_choice_sel);
				} else {
					imageView.setImageResource(R.drawable.tk_bombbox_choice);
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap only switches isB on. It is switched off only by tapping a row.
						// Redrawing the list hides every row's check mark.
						if (!isB) {
							isB = true;
							imageView.setImageResource(R.drawable.tk_bombbox_choice_sel);
							adapter.notifyDataSetChanged();
						}
					}
				});
				findViewById(R.id.o23_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The result carries isB=true when the box is ticked or no voucher is
						// selected. Otherwise it carries isB=false with the selected voucher's id
						// and pice.
						Intent data = new Intent();
						if (isB) {
							data.putExtra("isB", true);
						} else {
							Voucher voucher = adapter.getVoucher();
							if (voucher == null) {
								data.putExtra("isB", true);
							} else {
								data.putExtra("isB", false);
								data.putExtra("id", voucher.getId());
								data.putExtra("pice", voucher.getPice());
							}
						}
						setResult(RESULT_OK, data);
						finish();
					}
				});
			} else {
				findViewById(R.id.o23_layout03_xian).setVisibility(View.GONE);
				findViewById(R.id.o23_layout03).setVisibility(View.GONE);
			}
		}

		@Override
		public Message inPut() {
			// When the intent has no "ordersId" extra, getStringExtra returns null, which replaces
			// this empty default.
			String ordersId = "";
			if (getIntent() != null)
				ordersId = getIntent().getStringExtra("ordersId");
			return new ClientReview().getVouchers(activity, ordersId);
		}
	};

	/**
	 * listview适配器
	 */
	private class Adapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Starts as an empty list, so getCount returns 0 until setData is called.
		 */
		private List<Voucher> vouchers;

		public Adapter(Context c) {
			mContext = c;
			vouchers = new ArrayList<Voucher>();
		}

		// 赋值修改数据
		public void setData(List<Voucher> list) {
			vouchers = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return vouchers.size();
		}

		// 获取可用数量
		public String getIsUseCount() {
			// Counts the vouchers with isUse 0, the usable ones. For isUse values 0,1,0,2 it
			// returns "2". It is recomputed each time row 0 is drawn.
			int index = 0;
			for (Voucher v : vouchers) {
				if (v.getIsUse() == 0)
					index++;
			}
			return String.valueOf(index);
		}

		public void setSelect(String id) {
			for (Voucher v : vouchers) {
				// Every voucher whose id equals the given one becomes selected and the rest are
				// cleared. getVoucher then returns the first selected voucher in list order, or
				// null.
				v.setSelect(v.getId().equals(id));
			}
			notifyDataSetChanged();
		}

		public Voucher getVoucher() {
			for (Voucher voucher : vouchers) {
				if (voucher.isSelect())
					return voucher;
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return vouchers.get(position);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the tag, so every branch below must set each view's
			// visibility, colors and listener explicitly.
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.o23_itemview, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Voucher item = vouchers.get(position);
			// Only the first row shows the header line with the count of usable vouchers.
			if (position == 0) {// 顶部样式
				holder.o23_youhui_tv02.setVisibility(View.VISIBLE);
				String s = adapter.getIsUseCount();
				SpannableString ss = new SpannableString(getString(
						R.string.o23_string_05, s));
				// Colors the characters starting at index 2 for the count's length. With the count
				// "12", indexes 2 and 3 are red. The formatted resource text must place the count
				// at index 2.
				ss.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.typeface_red)), 2, 2 + s.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.o23_youhui_tv02.setText(ss);
			} else
				holder.o23_youhui_tv02.setVisibility(View.GONE);
			// 红包&面值
			holder.o23_item_tv02.setText(String.valueOf(item.getPice()));
			holder.o23_item_tv03.setText(item.getTypesName());
			holder.o23_item_tv04.setText(getString(R.string.o23_string_04,
					item.getYxqDate()));
			// Usable vouchers are drawn red when types is 2 and orange for any other types value.
			if (item.getIsUse() == 0) {// 可用
				holder.o23_item_iamg02.setVisibility(View.GONE);
				if (item.getTypes() == 2) {
					holder.o23_item_tv05.setBackgroundColor(Color
							.parseColor("#e13b29"));
					holder.o23_item_iamge01
							.setImageResource(R.drawable.hb_bg_red);
					holder.o23_item_tv01.setTextColor(Color
							.parseColor("#e13b29"));
					holder.o23_item_tv02.setTextColor(Color
							.parseColor("#e13b29"));
					holder.o23_item_tv03.setTextColor(Color
							.parseColor("#333333"));
					holder.o23_item_tv04.setTextColor(Color
							.parseColor("#8a8a8a"));
					holder.o23_item_tv06.setTextColor(Color
							.parseColor("#8a8a8a"));
					holder.o23_item_tv07.setTextColor(Color
							.parseColor("#8a8a8a"));
					holder.o23_phonespecialbut
							.setTextColor(getResources()
									.getColor(
											R.color.default_red_typeface_color));
					holder.o23_phonespecialbut
							.setBackgroundResource(R.drawable.radius_white_solid_redeb_stroke_btn);
				} else {
					holder.o23_item_tv05.setBackgroundColor(Color
							.parseColor("#ff7d00"));
					holder.o23_item_iamge01
							.setImageResource(R.drawable.hb_bg_o);
					holder.o23_item_tv01.setTextColor(Color
							.parseColor("#ff7d00"));
					holder.o23_item_tv02.setTextColor(Color
							.parseColor("#ff7d00"));
					holder.o23_item_tv03.setTextColor(Color
							.parseColor("#333333"));
					holder.o23_item_tv04.setTextColor(Color
							.parseColor("#8a8a8a"));
					holder.o23_item_tv06.setTextColor(Color
							.parseColor("#8a8a8a"));
					holder.o23_item_tv07.setTextColor(Color
							.parseColor("#8a8a8a"));
					holder.o23_phonespecialbut
							.setTextColor(getResources()
									.getColor(R.color.color_ff7d01));
					holder.o23_phonespecialbut
							.setBackgroundResource(R.drawable.radius_white_solid_ff7d01_stroke_btn);
				}
				// In picker mode a row shows its check mark only while the box is unticked and the
				// voucher is selected.
				if (getIntent() != null
						&& getIntent().getExtras() != null
						&& getIntent().getExtras().getInt("type", 0) == 1) {// 如果为可选
					if (!isB && item.isSelect()) {
						holder.o23_item_iamge03.setVisibility(View.VISIBLE);
					} else {
						holder.o23_item_iamge03.setVisibility(View.GONE);
					}
					holder.layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// setSelect redraws the whole list. Resetting isB and the box image
							// makes the tapped row's check mark appear.
							setSelect(item.getId());
							isB = false;
							((ImageView) findViewById(R.id.o23_imageview))
									.setImageResource(R.drawable.tk_bombbox_choice);
						}
					});
				} else {
					holder.o23_item_iamge03.setVisibility(View.GONE);
					// Cleared so a recycled row does not keep a picker listener from an earlier
					// item.
					holder.layout.setOnClickListener(null);
				}

			} else {
				// Unusable vouchers are drawn grey, take no taps and show a stamp: hb_ysy when
				// isUse is 1, hb_ysx for any other value.
				holder.o23_item_iamge03.setVisibility(View.GONE);
				holder.o23_item_iamg02.setVisibility(View.VISIBLE);
				holder.layout.setOnClickListener(null);
				holder.o23_item_iamge01.setImageResource(R.drawable.hb_bg_g);
				holder.o23_item_tv01.setTextColor(Color.parseColor("#cccccc"));
				holder.o23_item_tv02.setTextColor(Color.parseColor("#cccccc"));
				holder.o23_item_tv03.setTextColor(Color.parseColor("#cccccc"));
				holder.o23_item_tv04.setTextColor(Color.parseColor("#cccccc"));
				holder.o23_item_tv06.setTextColor(Color.parseColor("#cccccc"));
				holder.o23_item_tv07.setTextColor(Color.parseColor("#cccccc"));
				holder.o23_item_tv05.setBackgroundColor(Color
						.parseColor("#cccccc"));
				if (item.getIsUse() == 1)
					holder.o23_item_iamg02
							.setImageResource(R.drawable.hb_ysy);
				// 显示已使用
				else// 显示已失效
					holder.o23_item_iamg02
							.setImageResource(R.drawable.hb_ysx);
			}
			// 如果是手机专享，则显示手机专享
			holder.o23_phonespecialbut
					.setVisibility(item.getIsUse() == 0
							&& item.getIsOnlyMobile() == 1 ? View.VISIBLE
							: View.GONE);
			// 金额显示
			if (item.getMoney().equals("") || item.getMoney().equals("0")) {
				holder.o23_item_tv05.setVisibility(View.GONE);
			} else {
				holder.o23_item_tv05.setVisibility(View.VISIBLE);
				holder.o23_item_tv05.setText(getString(R.string.o23_string_06,
						item.getMoney()));
			}
			// 班级名称显示
			if (item.getClassNameStr().equals("")) {
				holder.o23_item_layout.setVisibility(View.GONE);
			} else {
				// 当加载状态时用
				holder.o23_item_imageview.setVisibility(View.GONE);
				holder.o23_item_tv07.setVisibility(View.GONE);
				holder.o23_item_tv06.setVisibility(View.VISIBLE);
				// 班级名称
				holder.o23_item_layout.setVisibility(View.VISIBLE);
				holder.o23_item_tv06.setText(getString(R.string.o23_string_07,
						item.getClassNameStr()));
				holder.o23_item_tv07.setText(getString(R.string.o23_string_07,
						item.getClassNameStr()));
				// isClassIds holds the class-name row state: -1 not yet measured, 1 fits on one
				// line, 2 collapsed, and any other value expanded. It is stored on the Voucher, so
				// it survives row recycling.
				if (item.getIsClassIds() == -1) {// 尚未测量时，测量文字是否超出控件宽度
					ViewHolder holder1 = holder;
					ViewTreeObserver vto = holder1.o23_item_tv06
							.getViewTreeObserver();
					// Measures once just before drawing, removes itself so it cannot fire again,
					// stores 1 or 2, and redraws so the switch below takes over. For example, a
					// 300px view with 420px of text gives 2.
					vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							holder1.o23_item_tv06.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							// 得到控件宽度
							int orderLevelwide = holder1.o23_item_tv06
									.getMeasuredWidth();
							if (isOverFlowed(holder1.o23_item_tv06,
									orderLevelwide)) {// 如果字符串宽度超过
								item.setIsClassIds(2);
							} else {
								item.setIsClassIds(1);
							}
							adapter.notifyDataSetChanged();
							// Returning true lets this frame draw.
							return true;
						}
					});
				} else {
					// Toggles between collapsed (2) and expanded (3). Any other state switches to
					// 2.
					View.OnClickListener clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (item.getIsClassIds() == 2) {// 2变为3
								item.setIsClassIds(3);
							} else {// 否则变为2
								item.setIsClassIds(2);
							}
							adapter.notifyDataSetChanged();
						}
					};
					switch (item.getIsClassIds()) {
					case 1:// 不显示
						holder.o23_item_imageview.setVisibility(View.GONE);
						holder.o23_item_tv07.setVisibility(View.GONE);
						holder.o23_item_tv06.setVisibility(View.VISIBLE);
						holder.o23_item_imageview.setOnClickListener(null);
						holder.o23_item_tv06.setOnClickListener(null);
						holder.o23_item_tv07.setOnClickListener(null);
						break;
					case 2:// 收起状态
						holder.o23_item_imageview
								.setImageResource(R.drawable.ico_arrow_down);
						holder.o23_item_imageview.setVisibility(View.VISIBLE);
						// While collapsed the one-line tv06 is shown. While expanded the full tv07
						// replaces it.
						holder.o23_item_tv07.setVisibility(View.GONE);
						holder.o23_item_tv06.setVisibility(View.VISIBLE);
						holder.o23_item_imageview
								.setOnClickListener(clickListener);
						holder.o23_item_tv06.setOnClickListener(clickListener);
						holder.o23_item_tv07.setOnClickListener(clickListener);
						break;
					default:// 展开状态
						holder.o23_item_imageview
								.setImageResource(R.drawable.ico_arrow_up);
						holder.o23_item_imageview.setVisibility(View.VISIBLE);
						holder.o23_item_tv07.setVisibility(View.VISIBLE);
						holder.o23_item_tv06.setVisibility(View.GONE);
						holder.o23_item_imageview
								.setOnClickListener(clickListener);
						holder.o23_item_tv06.setOnClickListener(clickListener);
						holder.o23_item_tv07.setOnClickListener(clickListener);
						break;
					}
				}
			}
			return convertView;
		}

		// 文字宽度是否超过给定宽度
		private boolean isOverFlowed(TextView v, int w) {
			Paint paint = v.getPaint();
			// Measures the whole text as a single line with the view's own paint and compares it
			// with the given width.
			float width = paint.measureText(v.getText().toString());
			return width > w;
		}

		private class ViewHolder {
			public TextView o23_youhui_tv02, o23_item_tv01, o23_item_tv02,
					o23_item_tv03, o23_item_tv04, o23_item_tv06, o23_item_tv07;
			public ImageView o23_item_iamge01, o23_item_iamg02,
					o23_item_iamge03, o23_item_imageview;
			public View layout, o23_item_layout;
			public AnimationButton o23_item_tv05;
			private TextView o23_phonespecialbut;

			public ViewHolder(View view) {
				layout = view.findViewById(R.id.layout);
				o23_youhui_tv02 = (TextView) view
						.findViewById(R.id.o23_youhui_tv02);
				o23_item_tv01 = (TextView) view
						.findViewById(R.id.o23_item_tv01);
				o23_item_tv02 = (TextView) view
						.findViewById(R.id.o23_item_tv02);
				o23_item_tv03 = (TextView) view
						.findViewById(R.id.o23_item_tv03);
				o23_item_tv04 = (TextView) view
						.findViewById(R.id.o23_item_tv04);
				o23_item_iamge01 = (ImageView) view
						.findViewById(R.id.o23_item_iamge01);
				o23_item_iamg02 = (ImageView) view
						.findViewById(R.id.o23_item_iamg02);
				o23_item_iamge03 = (ImageView) view
						.findViewById(R.id.o23_item_iamge03);
				o23_item_layout = view.findViewById(R.id.o23_item_layout);
				o23_item_tv05 = (AnimationButton) view
						.findViewById(R.id.o23_item_tv05);
				o23_item_tv06 = (TextView) view
						.findViewById(R.id.o23_item_tv06);
				o23_item_tv07 = (TextView) view
						.findViewById(R.id.o23_item_tv07);
				o23_item_imageview = (ImageView) view
						.findViewById(R.id.o23_item_imageview);
				o23_phonespecialbut = (TextView) view
						.findViewById(R.id.o23_phonespecialbut);
				// The amount badge only displays text: taps pass through it, and its corners are
				// rounded with radius 3.
				o23_item_tv05.setClickable(false);
				o23_item_tv05.setRectAdius(3.0F);
			}
		}
	}
}
