/*
 * Shows Book records in a pull-to-refresh XListView in one of two modes picked by the "type"
 * extra. Mode 0 loads a catalogue page by page, 10 books per page, through
 * EBookClientService.getBooks; mode 1 loads the user's own books in one call through getMyBooks.
 * Every load runs through asyncTask with a start type (1 first load, 2 refresh, 3 load more):
 * mutual.inPut makes the request, and operationWin or the error callbacks apply the result, with
 * the pagination counter shared between them. The Adapter draws catalogue rows that open a detail
 * screen, and own-book rows that show reading progress and open the reader.
 */
package com.example.examda.module.eBook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.eBook.dataCache.EBookAllocation;
import com.example.examda.module.eBook.dataCache.EBookDataAndBitmapCache;
import com.example.examda.module.eBook.entitys.Book;
import com.example.examda.module.eBook.networking.EBookClientService;
import com.example.examda.module.eBook.newActivity.NEB03_EbookReadActivity;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

public class EB02_EBookListActivity extends BaseActivity{
	
	private XListView listView;
	private Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r23_myorderslistactivity);
		listView = (XListView)findViewById(R.id.succeedview);
		adapter = new Adapter(activity);
		listView.setAdapter(adapter);
		// Load-more stays off until a catalogue result shows there are more pages than have been
		// loaded.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				asyncTask.startThread(2, mutual);
			}
			
			@Override
			public void onLoadMore() {
				asyncTask.startThread(3, mutual);
			}
		});
		// Start type 1 is the only one that shows the loading view and full-screen fail views;
		// refresh and load-more report through the list and toasts.
		asyncTask.startThread(1, mutual);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			// Redraws the rows so that own-book progress read from EBookAllocation is current
			// after returning from the reader.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void getBroadcastReceiver(Context context, int whats) {
		switch (whats) {
		case 4:
			// Broadcast 4 reloads the list as a refresh, type 2.
			asyncTask.startThread(2, mutual);
			break;
		}
	}
	
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		
		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}
		
		@Override
		public void hideView() {
			// Ends the list's refresh or load-more indicator after every load.
			listView.onLoad();
		}
		
		@Override
		public void wifiNotOpenError(Message msg) {
			// The error callbacks form a chain: for types 2 and 3, each passes to the next, ending
			// in serviceExceptionError, so a failed refresh or load-more ends in a toast of
			// message.obj, while type 1 shows a fail view at the first step.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1),mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}
		
		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1),mutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}
		
		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str),mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}
		
		@Override
		public void serviceExceptionError(Message message) {
			// For the type 1 list, closes the screen with a toast when controller.noUser(activity)
			// holds.
			if (getIntent().getExtras().getInt("type") == 1 && controller.noUser(activity)) {
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
				return;
			}
			switch (asyncTask.getStartType()) {
			case 3:
				// inPut has already moved pagination forward for a load-more, so it is moved back
				// on failure; from 2, inPut asked for 3, and this returns it to 2, so the next
				// attempt asks for page 3 again.
				pagination--;
				break;
			}
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2),mutual, true);
			} else {
				ToastUtil.show(activity, (String)message.obj);
			}
		}
		
		@Override
		public void operationWin(Message message) {
			if (getIntent().getExtras().getInt("type") == 0) {
				@SuppressWarnings("unchecked")
				PublicData<List<Book>> data = (PublicData<List<Book>>)message.obj;
				// An empty result on a first load or refresh shows the empty-data view instead of
				// the list; an empty load-more page only adds nothing.
				if ((asyncTask.getStartType() == 1 || asyncTask.getStartType() == 2) && data.getData().size() <= 0) {
					showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
					return;
				}
				switch (asyncTask.getStartType()) {
				// Case 2 falls through into case 1: a refresh resets pagination to 1 and then
				// replaces the list like a first load.
				case 2:
					pagination = 1;
				case 1:
					showSucceedView();
					adapter.setData(data.getData());
					break;
				case 3:
					adapter.addData(data.getData());
					break;
				}
				// With count 25, getCount gives 3 pages; load-more stays on after page 2 and turns
				// off after page 3.
				listView.setPullLoadEnable(pagination < getCount(data.getCount()));
			} else {
				@SuppressWarnings("unchecked")
				List<Book> books = (List<Book>)message.obj;
				// The own-books result has no total count, so there is no paging and each success
				// replaces the whole list.
				if ((asyncTask.getStartType() == 1 || asyncTask.getStartType() == 2) && books.size() <= 0) {
					showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
					return;
				}
				showSucceedView();
				adapter.setData(books);
			}
		}
		
		private int getCount(int count) {
			// Rounds the total up to whole pages of 10: 20 gives 2, 21 gives 3, 0 gives 0.
			return count%10 == 0 ? count/10 : count/10+1;
		}
		
		@Override
		public Message inPut() {
			Message mss = null;
			if (getIntent().getExtras().getInt("type") == 0) {
				// Load-more increments pagination before asking for that page; refresh asks for
				// page 1 and leaves pagination as it is until operationWin sets it to 1; a first
				// load sets both to 1.
				int page = 0;
				switch (asyncTask.getStartType()) {
				case 3:
					page = ++pagination;
					break;
				case 2:
					page = 1;
					break;
				case 1:
					page = pagination = 1;
					break;
				}
				// The page size 10 here must match the divisor in getCount, or load-more turns off
				// at the wrong page.
				mss = new EBookClientService().getBooks(activity, controller.getMarks(activity).getCourseClassId(), page, 10);
			} else {
				mss = new EBookClientService().getMyBooks(activity);			
			}
			return mss;
		}
	};
	
	private class Adapter extends BaseAdapter {
		
		private Context mContext;
		private List<Book> books;
		
		public Adapter(Context c) {
			this.mContext = c;
			books = new ArrayList<Book>();
		}
		
		public void setData(List<Book> books) {
			// Keeps the list passed in rather than a copy, and addData later appends to that same
			// list.
			this.books =  books;
			notifyDataSetChanged();
		}
		
		public void addData(List<Book> books) {
			this.books.addAll(books);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return books.get(position);
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.eb02_ebookitemview, null);
				// A new row finds its child views once and stores the holder in the view's tag;
				// reused rows read the holder back from the tag.
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			final Book book = books.get(position);
			ImageLoader.getImageLoader().loadImageCache2SD(controller.setImageURL(book.getBookImg(), 196, 0), "", "/.233/233/COURSE", holder.image, 0x808081, R.drawable.moren_bg);
			holder.bookName.setText(book.getBookName());
			// Types 1 shows only types_tv01, 2 shows both, and any other value shows only
			// types_tv02.
			switch (book.getTypes()) {
			case 1:
				holder.types_tv01.setVisibility(View.VISIBLE);
				holder.types_tv02.setVisibility(View.GONE);
				break;
			case 2:
				holder.types_tv01.setVisibility(View.VISIBLE);
				holder.types_tv02.setVisibility(View.VISIBLE);
				break;
			default:
				holder.types_tv01.setVisibility(View.GONE);
				holder.types_tv02.setVisibility(View.VISIBLE);
				break;
			}
			holder.groupEditor.setText(getString(R.string.eb02_string_03, book.getGroupEditor()));
			holder.editor.setText(getString(R.string.eb02_string_04, book.getEditor()));
			// In the catalogue mode, the shiduButton and the whole row both open
			// EB04_EBookDetailActivity with the book's id.
			if (getIntent().getExtras().getInt("type") == 0) {
				holder.jingdu_layout.setVisibility(View.GONE);
				holder.shiduButton.setVisibility(View.VISIBLE);
				holder.shiduButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(activity, EB04_EBookDetailActivity.class);
						it.putExtra("bookId", book.getId());
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
					}
				});
				holder.layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(activity, EB04_EBookDetailActivity.class);
						it.putExtra("bookId", book.getId());
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
					}
				});
			} else {
				holder.shiduButton.setVisibility(View.GONE);
				holder.jingdu_layout.setVisibility(View.VISIBLE);
				EBookAllocation allocation = EBookAllocation.getAllocation(mContext);
				holder.item_progressbar.setMax(100);
				int speed = allocation.getEBookSpeed(book.getEbookId());
				// A positive stored value shows that percentage in red on a 0–100 bar; zero or
				// less shows an empty bar and eb02_string_07.
				if (speed > 0) {
					holder.item_progressbar.setProgress(speed);
					holder.textview_speed.setText(getString(R.string.eb02_string_06, speed +"%"));
					holder.textview_speed.setTextColor(getResources().getColor(R.color.typeface_red));
				} else {
					holder.item_progressbar.setProgress(0);
					holder.textview_speed.setText(R.string.eb02_string_07);
					holder.textview_speed.setTextColor(getResources().getColor(R.color.result_page_totalscore));
				}
				holder.layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A types 1 own book only shows a one-button dialog; other types open the
						// reader and start an EBookDataAndBitmapCache thread for the same ebook
						// id.
						switch (book.getTypes()) {
						case 1:
							StyleDialog.getCommonDialogOneButton(activity, 
									R.string.prompt_message, getString(R.string.eb03_string_15),
									R.string.confirm, null);
							break;
						default:
							Intent it = new Intent(activity, NEB03_EbookReadActivity.class);
							it.putExtra("eBookId", book.getEbookId());
							it.putExtra("isFree", 0);
							it.putExtra("isMenu", 0);
							it.putExtra("title", book.getBookName());
							it.putExtra("description", book.getSubtitle());
							it.putExtra("imageUrl", book.getBookImg());
							// For types 2 the book id is passed as fenxangID; for other types the
							// ebook id is passed.
							switch (book.getTypes()) {
							case 1:
							case 2:
								it.putExtra("fenxangID", book.getId());
								break;
							default:
								it.putExtra("fenxangID", book.getEbookId());
								break;
							}
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(it);
							new EBookDataAndBitmapCache(mContext).startThread(book.getEbookId());
							break;
						}
					}
				});
			}
			return convertView;
		}
		
		private class ViewHolder {
			
			public View layout;
			public ImageView image;
			public TextView bookName;
			public TextView types_tv01;
			public TextView types_tv02;
			public TextView groupEditor;
			public TextView editor;
			public View shiduButton;
			public View jingdu_layout;
			public ProgressBar item_progressbar;
			public TextView textview_speed;
			
			public ViewHolder(View view) {
				layout = view.findViewById(R.id.layout);
				image = (ImageView)view.findViewById(R.id.image);
				bookName = (TextView)view.findViewById(R.id.bookName);
				types_tv01 = (TextView)view.findViewById(R.id.types_tv01);
				types_tv02 = (TextView)view.findViewById(R.id.types_tv02);
				groupEditor = (TextView)view.findViewById(R.id.groupEditor);
				editor = (TextView)view.findViewById(R.id.editor);
				shiduButton = view.findViewById(R.id.shiduButton);
				jingdu_layout = view.findViewById(R.id.jingdu_layout);
				item_progressbar = (ProgressBar)view.findViewById(R.id.item_progressbar);
				textview_speed = (TextView)view.findViewById(R.id.textview_speed);
			}
		}
	}
	
}
