/*
 * Shows the detail page for one book, whose id arrives as the "bookId" intent extra. onCreate
 * starts a background load with start type 1, and the OnMutual callbacks either show the retry
 * screens or, on success, pass the loaded Book to init. init fills the prices, discount rows,
 * cover and text, and wires every action button to the same Book instance. The cart badge is
 * redrawn by initMenu on each resume and after the purchase popup reports a cart change.
 * onActivityResult forwards results to the Tencent handler only while controller.isTencent is set.
 */
package com.example.examda.module.eBook.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E04_CoolViewActivity;
import com.example.examda.module.eBook.entitys.Book;
import com.example.examda.module.eBook.networking.EBookClientService;
import com.example.examda.module.eBook.networking.EBookNetworkingResource;
import com.example.examda.module.eBook.newActivity.NEB03_EbookReadActivity;
import com.example.examda.module.eBook.view.PoupwindowBook01;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.newActivity.NR15_ShoppingCartActivity;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;

/**
 * Discount rows are inflated with a null parent, so their layout parameters come from the
 * container when they are added.
 */
@SuppressLint("InflateParams")
public class EB04_EBookDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb04_ebookdetailactivity);
		setTitleText(R.string.eb03_string_01, Integer.valueOf(R.color.title_head),
				Integer.valueOf(R.color.title_text_black));
		setBackButton(Integer.valueOf(R.drawable.btn_arrow_red_left));

		// The cart button always opens the cart screen with empty "mid" and "productId" extras.
		findViewById(R.id.menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, NR15_ShoppingCartActivity.class);
				it.putExtra("mid", "");
				it.putExtra("productId", "");
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
		});
		// Start type 1 marks this as the initial page load; every OnMutual callback checks
		// getStartType() against 1 to decide between a full-screen fail view and a dialog.
		asyncTask.startThread(1, mutual);
	}

	/**
	 * Callbacks for the detail request: inPut runs the request, operationWin receives its result,
	 * and the four error methods handle the failure kinds.
	 */
	private OnMutual mutual = new OnMutual() {

		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1)
				showUploadView();
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// For a non-initial load each error method falls through to the next, so
			// wifiNotOpenError leads to failureInLinkError, then localAnomaliesError, and finally
			// serviceExceptionError shows a dialog. For the initial load each shows its own fail
			// view, passing mutual and true so the view can retry.
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			else
				failureInLinkError(msg);
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			else
				localAnomaliesError(msg);
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true);
			else
				serviceExceptionError(msg);
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			else
				StyleDialog.getCommonDialogOneButton(activity,
						R.string.prompt_message, (String) msg.obj,
						R.string.confirm, null);
		}

		@Override
		public void operationWin(Message msg) {
			// The success view is shown before init runs, and init expects msg.obj to be a Book.
			showSucceedView();
			init((Book) msg.obj);
		}

		@Override
		public Message inPut() {
			// The "bookId" extra is read on each call, so a retry asks again for the same book.
			return new EBookClientService().getBookDetail(activity,
					getIntent().getStringExtra("bookId"));
		}
	};

	@Override
	protected void getBroadcastReceiver(Context context, int n) {
		// Only broadcast code 4 closes this screen; every other code is ignored.
		switch (n) {
		case 4:
			finish();
			break;
		}

	}

	/**
	 * Binds a loaded Book to the views. Because rows are appended to eb03_addhuodong_layout,
	 * calling it again adds a second set of discount rows.
	 */
	private void init(final Book book) {
		final TextView oldPrice = (TextView) findViewById(R.id.eb03_oldPrice);
		final TextView goodPrice = (TextView) findViewById(R.id.eb03_goodPrice);
		final TextView ebookGoodPrice = (TextView) findViewById(R.id.eb03_ebookGoodPrice);
		final TextView ebookOldPrice = (TextView) findViewById(R.id.eb03_ebookOldPrice);
		final View ebookPrice = findViewById(R.id.eb03_ebookPrice_layout);
		final View Price = findViewById(R.id.eb03_Price_layout);

		final TextView subtitle = (TextView) findViewById(R.id.eb03_subtitle);
		final TextView eb03_bookContent = (TextView) findViewById(R.id.eb03_bookContent);
		final TextView bookName = (TextView) findViewById(R.id.eb03_bookName);
		final TextView editor = (TextView) findViewById(R.id.eb03_editor);
		final ImageView image = (ImageView) findViewById(R.id.eb03_image);
		final ImageView image_on = (ImageView) findViewById(R.id.eb03_image_on);
		final TextView groupEditor = (TextView) findViewById(R.id.eb03_groupEditor);

		final View fenxiang_but = findViewById(R.id.eb03_fenxiang_but);
		final View goumaiLayout = findViewById(R.id.eb03_goumaiLayout);
		final View gouwuc_but = findViewById(R.id.eb03_gouwuc_but);
		final View jihuoma_but = findViewById(R.id.eb03_jihuoma_but);
		final View kefu_but = findViewById(R.id.eb03_kefu_but);
		final View lijigoumai_but = findViewById(R.id.eb03_lijigoumai_but);
		final View mulu_but = findViewById(R.id.eb03_mulu_but);
		final View shidu_but = findViewById(R.id.eb03_shidu_but);
		final View xuanze_but = findViewById(R.id.eb03_xuanze_but);

		final LinearLayout eb03_addhuodong_layout = (LinearLayout) findViewById(R.id.eb03_addhuodong_layout);
		for (int i = 0; i < book.getDiscount().size(); i++) {
			View view = getLayoutInflater().inflate(
					R.layout.eb04_itemview, null);
			ImageView r25_item_imge = (ImageView) view
					.findViewById(R.id.r25_item_imge);
			TextView r25_item_tv01 = (TextView) view
					.findViewById(R.id.r25_item_tv01);
			View r25_item_xian = view.findViewById(R.id.r25_item_xian);
			// The divider is hidden only on the last row, so a single discount shows no divider.
			if (i >= book.getDiscount().size() - 1)
				r25_item_xian.setVisibility(View.GONE);
			else
				r25_item_xian.setVisibility(View.VISIBLE);
			// Each discount is split on "|": the first field picks the icon and the last field is
			// shown as HTML. For example, "2|x|<b>off</b>" gets ico_c and the text "off" in bold.
			// A string with no "|" uses the whole string for both, so it gets the default icon
			// unless the string is exactly "1", "2" or "3".
			String[] str = book.getDiscount().get(i).split("\\|");
			if (str[0].equals("1"))
				r25_item_imge.setImageResource(R.drawable.ico_m);
			else if (str[0].equals("2"))
				r25_item_imge.setImageResource(R.drawable.ico_c);
			else if (str[0].equals("3"))
				r25_item_imge.setImageResource(R.drawable.ico_s);
			else
				r25_item_imge
						.setImageResource(R.drawable.ico_buy_activities_small);
			r25_item_tv01.setText(Html.fromHtml(str[str.length - 1]));
			eb03_addhuodong_layout.addView(view);
		}

		bookName.setText(book.getBookName());
		eb03_bookContent.setText(book.getBookContent());
		subtitle.setText(book.getSubtitle());
		ImageLoader.getImageLoader().loadImageCache2SD(
				controller.setImageURL(book.getBookImg(), 196, 0), "",
				"/.233/233/COURSE", image, 8421505, R.drawable.moren_bg);
		groupEditor
				.setText(getString(R.string.eb02_string_03, book.getGroupEditor()));
		editor.setText(getString(R.string.eb02_string_04, book.getEditor()));
		// setFlags replaces every paint flag with the strike-through flag alone, which is why
		// anti-aliasing is set again straight after.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		oldPrice.getPaint().setAntiAlias(true);// 抗锯齿
		ebookOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		ebookOldPrice.getPaint().setAntiAlias(true);// 抗锯齿

		// The crossed-out old prices are filled in only when the current price is below the old
		// one. Both layouts' final visibility is set afterwards by the switch on getTypes().
		if (book.getGoodPrice() >= book.getOldPrice())
			ebookPrice.setVisibility(View.GONE);
		else {
			Price.setVisibility(View.VISIBLE);
			oldPrice.setText("￥" + book.getOldPrice());
		}

		if (book.getEbookGoodPrice() >= book.getEbookOldPrice())
			ebookPrice.setVisibility(View.GONE);
		else {
			Price.setVisibility(View.VISIBLE);
			ebookOldPrice.setText("￥" + book.getEbookOldPrice());
		}
		ebookGoodPrice.setText("￥" + book.getEbookGoodPrice());
		goodPrice.setText("￥" + book.getGoodPrice());

		// Type 1 shows only the Price layout, type 2 shows both, and any other value shows only
		// ebookPrice.
		switch (book.getTypes()) {
		case 1:// 有价格
			Price.setVisibility(View.VISIBLE);
			ebookPrice.setVisibility(View.GONE);
			break;
		case 2:// 有价格
			Price.setVisibility(View.VISIBLE);
			ebookPrice.setVisibility(View.VISIBLE);
			break;
		default:
			Price.setVisibility(View.GONE);
			ebookPrice.setVisibility(View.VISIBLE);
			break;
		}

		image_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the cover image full screen, using a one-element array of the same URL
				// that was loaded into the image view.
				E04_CoolViewActivity.startCoolViewActivity(activity,
						getString(R.string.eb03_string_01), "/.233/233/COURSE", 0,
						new String[] { book.getBookImg() });
			}
		});

		jihuoma_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When controller.noUser returns true the login screen opens instead of
				// activation.
				if (controller.noUser(activity))
					startActivity(new Intent(activity,
							NO01_UserLoginActivity.class));
				else {
					Intent it = new Intent(activity,
							EB05_EBookActivationActivity.class);
					// Activation uses the e-book id rather than book.getId(); its result returns
					// through onActivityResult with this request code.
					it.putExtra("bookId",
							book.getEbookId());
					it.putExtra("bookName",
							book.getBookName());
					it.putExtra("subtitle",
							book.getSubtitle());
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivityForResult(it,
							2171170);
				}
			}
		});

		mulu_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 books get a prompt dialog instead of a catalog, and the trial-read button
				// below does the same.
				if (book.getTypes() == 1) {
					StyleDialog.getCommonDialogOneButton(activity,
							R.string.prompt_message,
							getString(R.string.eb03_string_15),
							R.string.confirm, null);
				} else {
					Intent it = new Intent(activity,
							EB06_DirMarGroupActivity.class);
					it.putExtra(
							"eBookId",
							book.getEbookId());
					// isFree is 0 when the book has been bought and 1 otherwise. isMenu is 1 here
					// and 0 in the trial-read intent, which is the only extra the two intents set
					// differently; they also open different screens.
					it.putExtra(
							"isFree",
							(book.isBuy() ? 0 : 1));
					it.putExtra(
							"isMenu", 1);
					it.putExtra("title",
							book.getBookName());
					it.putExtra("description",
							book.getSubtitle());
					it.putExtra("imageUrl",
							book.getBookImg());
					String fenxangID = "";
					// The share id is book.getId() for types 1 and 2 and getEbookId() for any
					// other type. The trial-read and share handlers repeat this same rule.
					switch (book.getTypes()) {
					case 1:
					case 2:
						fenxangID = book.getId();
						break;
					default:
						fenxangID = book.getEbookId();
						break;
					}
					it.putExtra("fenxangID",
							fenxangID);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}
			}
		});
		// The purchase bar becomes visible only after a book has loaded.
		goumaiLayout.setVisibility(View.VISIBLE);

		kefu_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the customer-service contact through ThirdParties, passing the page title
				// and two null arguments.
				new ThirdParties().callAndQQ(activity, 1,
						getString(R.string.eb03_string_01), null, null);
			}
		});

		shidu_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (book.getTypes() == 1) {
					StyleDialog.getCommonDialogOneButton(activity,
							R.string.prompt_message,
							getString(R.string.eb03_string_15),
							R.string.confirm, null);
				} else {
					Intent it = new Intent(activity,
							NEB03_EbookReadActivity.class);
					it.putExtra(
							"eBookId",
							book.getEbookId());
					it.putExtra(
							"isFree",
							(book.isBuy() ? 0 : 1));
					it.putExtra(
							"isMenu", 0);
					it.putExtra("title",
							book.getBookName());
					it.putExtra("description",
							book.getSubtitle());
					it.putExtra("imageUrl",
							book.getBookImg());
					String fenxangID = "";
					switch (book.getTypes()) {
					case 1:
					case 2:
						fenxangID = book.getId();
						break;
					default:
						fenxangID = book.getEbookId();
						break;
					}
					it.putExtra("fenxangID",
							fenxangID);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}
			}
		});

		fenxiang_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the shared controller.integralId and controller.context before the share
				// dialog opens.
				controller.integralId = "0";
				controller.context = "";
				String fenxangID = "";
				switch (book.getTypes()) {
				case 1:
				case 2:
					fenxangID = book.getId();
					break;
				default:
					fenxangID = book.getEbookId();
					break;
				}
				ThirdParties tp = new ThirdParties();
				// The shared link is EBookNetworkingResource.BOOK_INFO followed by the share id
				// chosen above.
				tp.showDialog(activity, book.getBookName(),
						book.getSubtitle(), new EBookNetworkingResource().BOOK_INFO
								+ fenxangID, book.getBookImg());
			}
		});
		// One listener serves the select, add-to-cart and buy-now buttons, so all three open the
		// same popup for this book, anchored at the bottom of whole_view.
		OnClickListener buyClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				PoupwindowBook01 popup = new PoupwindowBook01(activity, book) {
					@Override
					public void onGouWuChe() {
						// Redraws the cart badge as soon as the popup reports a cart change,
						// without waiting for onResume.
						initMenu();
					}
				};
				popup.showAtLocation((View) findViewById(R.id.whole_view), Gravity.BOTTOM,
						0, 0);
			}
		};
		xuanze_but.setOnClickListener(buyClickListener);
		gouwuc_but.setOnClickListener(buyClickListener);
		lijigoumai_but.setOnClickListener(buyClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the Tencent handler only while controller.isTencent is set, and the
		// flag is then cleared so later results skip it. addIntegral runs on each such result,
		// whatever the result code.
		if(controller.isTencent){
			new ThirdParties().addIntegral(activity);
			controller.getmTencent(activity).onActivityResult(requestCode,
					resultCode, data);
			controller.isTencent=false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Calling initMenu on each resume refreshes the badge after returning from the cart or
		// purchase screens.
		initMenu();
	}

	private void initMenu() {
		TextView menu_text = (TextView) findViewById(R.id.menu_text);
		// A count of zero or less hides the badge and clears its text; otherwise the text is the
		// count as a string.
		if (controller.getShoppingCartSize() > 0) {
			menu_text.setVisibility(View.VISIBLE);
			menu_text.setText(controller.getShoppingCartSize() + "");
		} else {
			menu_text.setVisibility(View.GONE);
			menu_text.setText("");
		}
		// The cart button pulses around its centre: it scales from 1.0 to 1.1 over the first 100
		// ms, then from 1.1 back to 1.0 starting at 100 ms. fillAfter keeps the final 1.0 scale
		// once the animation ends.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);
		ScaleAnimation acaleAnimation = new ScaleAnimation(1.00f, 1.10f, 1.00f,
				1.10f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		acaleAnimation.setDuration(100);
		acaleAnimation.setStartOffset(0);
		acaleAnimation.setFillAfter(true);
		animationSet.addAnimation(acaleAnimation);
		acaleAnimation = new ScaleAnimation(1.10f, 1.00f, 1.10f, 1.00f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		acaleAnimation.setDuration(100);
		acaleAnimation.setStartOffset(100);
		acaleAnimation.setFillAfter(true);
		animationSet.addAnimation(acaleAnimation);
		findViewById(R.id.menu).startAnimation(animationSet);
	}
}
