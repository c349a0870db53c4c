/*
 * Shows a two-level expandable list of paper classes for the current class id, grouped by parent
 * name, with a carousel of the user's specialised exam history above it. onResume starts load type
 * 1 on the shared asyncTask with onMutual. Its success handler fills vBuySalesClassList and
 * refreshes the adapter. On a full-page load where classes were bought, it also starts load type 2
 * for the carousel. The isfirst flag chooses between full-page loading and failure views and a
 * dialog plus toast, and isBuy, taken from the last response, decides how the adapter draws and
 * handles every child row.
 */
package com.example.examda.module.newQuesBank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragmentActivity;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.BuySalesClass;
import com.example.examda.module.newQuesBank.entitys.SalesList;
import com.example.examda.module.newQuesBank.newDto.HistoryV2Dto;
import com.example.examda.module.newQuesBank.utils.NewQuesAdvertise;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.SpecialisedDialog;
import com.example.examda.view.owmDefile.HotViewPager;
import com.example.examda.view.owmDefile.MyExpandListView;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业试卷列表
 */
public class NQ29_SpecialisedListActivity extends BaseFragmentActivity implements OnClickListener {

	private MyExpandListView nq29_speexpandlist;
	private SpecialisedListAdapter specialisedListAdapter;
	/**
	 * True for loads started from onResume, which use the upload, succeed and failure views and
	 * may fetch the carousel. The two toggle rows set it false so their reloads use a
	 * LoadingDialog and toast instead.
	 */
	private boolean isfirst;
	/**
	 * Groups of the expandable list; each entry's getBuySalesClass() list supplies that group's
	 * children. Cleared and refilled on each successful type 1 load and read directly by the
	 * adapter.
	 */
	private List<BuySalesClass> vBuySalesClassList;// 数据集合
	/**
	 * Sent to getSalesClass; 0 after tapping nq29_class_rel, 1 after tapping
	 * nq29_professional_rel.
	 */
	private int salesType = 0;
	/**
	 * Passed to getSalesClass as it stands; nothing in this class assigns it after its initial 0.
	 */
	private int buyType = 0;
	private ImageView nq29_notenjoy_img;
	private LinearLayout nq29_notenjoy_lin, nq29_more_lin;

	private RelativeLayout nq29_class_rel, nq29_professional_rel;// 专项试卷专业试卷
	/**
	 * Created only for type 1 loads started while isfirst is false, and dismissed on success or at
	 * the end of the error chain.
	 */
	private LoadingDialog dialog;
	/**
	 * Reflects the last successful type 1 response and drives child styling, the more row and what
	 * tapping a child does.
	 */
	private boolean isBuy = false;
	private String classId;
	private NewQuesAdvertise questAdvertise;// 轮播
	private HotViewPager nq29_hot_guidePages;// 滚动广告
	private LinearLayout nq29_hot_viewGroup;
	private List<HistoryV2Dto> recordList;// 数据集合
	private int pageIndex;// 轮播广告pageIndex
	private RelativeLayout nq29_viewpager_rel,nq29_img_rel;

	/**
	 * Callbacks for both request types on the shared asyncTask; each method branches on
	 * getStartType(), 1 for the class list and 2 for the history carousel.
	 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public Message inPut() {
			Message message = null;
			switch (asyncTask.getStartType()) {
			case 1:
				message = new ClientNewQuesBank().getSalesClass(activity, classId, salesType, buyType);
				break;
			case 2:
				// Reset before each carousel load and incremented before the request, so each load
				// asks for page 1 with 10 rows.
				pageIndex++;
				message = new ClientNewDb().getNewHistorylist(activity, classId, ExamTypeEnum.SPECIALEXAMTYPE.TYPEVALUE, pageIndex, 10);
				break;
			}
			return message;
		}

		@Override
		public void showView() {
			// Tab-switch loads show a LoadingDialog and full-page loads the upload view; a
			// carousel load hides the pager and its dots and shows its own loading indicator.
			if (asyncTask.getStartType() == 1) {
				if (!isfirst) {
					dialog = new LoadingDialog(activity, R.string.load, true);
				} else {
					showUploadView();
				}
			} else if (asyncTask.getStartType() == 2) {
				nq29_hot_guidePages.setVisibility(View.GONE);
				nq29_hot_viewGroup.setVisibility(View.GONE);
				findViewById(R.id.nq29_recordload).setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// After a tab switch each error callback passes on to the next one, ending in
			// serviceExceptionError. There the dialog is dismissed and msg.obj is shown as a
			// toast, so on that path msg.obj must be a String. Type 2 errors hide the carousel
			// loading indicator and show the placeholder image.
			if (asyncTask.getStartType() == 1) {
				if (!isfirst) {
					failureInLinkError(msg);
				} else {
					showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), true);
				}
			} else if (asyncTask.getStartType() == 2) {
				showRecordFail();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {
			switch (asyncTask.getStartType()) {
			case 1:
				// Only a SalesList result updates the list.
				if (msg.obj instanceof SalesList) {
					SalesList salesList = (SalesList) msg.obj;
					// Bought classes are added first, then unbought ones, and isBuy and the more
					// row follow whichever part was non-null last. For example, if both parts are
					// non-null the list holds both, isBuy ends false, the more row is hidden and
					// every child is drawn as unbought.
					vBuySalesClassList.clear();
					if (salesList.getIsBuySalesClass() != null) {
						vBuySalesClassList.addAll((List<BuySalesClass>) salesList.getIsBuySalesClass());
						nq29_more_lin.setVisibility(View.VISIBLE);
						isBuy = true;
					}
					if (salesList.getNoBuySalesClass() != null) {
						vBuySalesClassList.addAll((List<BuySalesClass>) salesList.getNoBuySalesClass());
						nq29_more_lin.setVisibility(View.GONE);
						isBuy = false;
					}

					// Only a full-page load with bought classes fetches the carousel; pageIndex is
					// zeroed first so the type 2 request asks for page 1.
					if (isBuy) {
						if (isfirst) {
							showSucceedView();
							pageIndex = 0;
							asyncTask.startThread(2, onMutual);
						} else {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
						nq29_notenjoy_img.setVisibility(View.GONE);
						nq29_notenjoy_lin.setVisibility(View.VISIBLE);
					} else {
						if (isfirst) {
							showSucceedView();
						} else {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
						nq29_notenjoy_lin.setVisibility(View.GONE);
						nq29_notenjoy_img.setVisibility(View.VISIBLE);
					}
					// Only the row for the other type is shown, so tapping it switches: with
					// salesType 0, nq29_professional_rel is visible, and its click sets salesType
					// to 1 and reloads.
					if (salesType == 0) {
						nq29_class_rel.setVisibility(View.GONE);
						nq29_professional_rel.setVisibility(View.VISIBLE);
					} else {
						nq29_professional_rel.setVisibility(View.GONE);
						nq29_class_rel.setVisibility(View.VISIBLE);
					}
					// The adapter is refreshed after every load. On a full-page load the empty
					// state is shown as a failure view.
					if (vBuySalesClassList.size() > 0) {
						specialisedListAdapter.shuaXin();
					} else {
						specialisedListAdapter.shuaXin();
						if (isfirst) {
							showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str9), true);
						}
					}
				}
				break;
			case 2:
				// getData() is cast to a list of HistoryV2Dto; an empty list shows the placeholder
				// image instead of the pager.
				if (msg.obj instanceof PublicData) {
					showSucceedView();
					nq29_hot_guidePages.setVisibility(View.VISIBLE);
					nq29_hot_viewGroup.setVisibility(View.VISIBLE);
					PublicData pageData = (PublicData) msg.obj;
					recordList = (List<HistoryV2Dto>) pageData.getData();
					if (recordList.size() > 0) {
						findViewById(R.id.nq29_recordload).setVisibility(View.GONE);
						nq29_img_rel.setVisibility(View.GONE);
						nq29_viewpager_rel.setVisibility(View.VISIBLE);
						questAdvertise.setAdvertise(activity, recordList, nq29_hot_guidePages, nq29_hot_viewGroup, getSupportFragmentManager());
					}else{
						nq29_img_rel.setVisibility(View.VISIBLE);
						nq29_viewpager_rel.setVisibility(View.GONE);
					}
				}
				break;
			}

		}

		@Override
		public void failureInLinkError(Message msg) {
			// On a full-page load each error kind picks its own image and message for the failure
			// view; link failures and a closed network share the network image and text.
			if (asyncTask.getStartType() == 1) {
				if (!isfirst) {
					localAnomaliesError(msg);
				} else {
					showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), true);
				}
			} else if (asyncTask.getStartType() == 2) {
				showRecordFail();
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			// On a full-page load this error kind shows the logo image with the generic failure
			// text.
			if (asyncTask.getStartType() == 1) {
				if (!isfirst) {
					serviceExceptionError(msg);
				} else {
					showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), true);
				}
			} else if (asyncTask.getStartType() == 2) {
				showRecordFail();
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				if (!isfirst) {
					if (dialog != null) {
						dialog.dismiss();
					}
					ToastUtil.show(activity, (String) msg.obj);
				} else {
					// On a full-page load a server error shows the 404 image; tapping the failure
					// view retries load type 1.
					showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), true);
				}
			} else if (asyncTask.getStartType() == 2) {
				showRecordFail();
			}
		}
	};

	/**
	 * Used for every type 2 error: hides the carousel loading indicator and the pager container
	 * and shows the placeholder image.
	 */
	private void showRecordFail() {
		findViewById(R.id.nq29_recordload).setVisibility(View.GONE);
		nq29_viewpager_rel.setVisibility(View.GONE);
		nq29_img_rel.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads vBuySalesClassList directly, so after the list changes it is refreshed through
	 * shuaXin; group and child ids are simply their positions.
	 */
	private class SpecialisedListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return vBuySalesClassList.get(groupPosition).getBuySalesClass().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Row views are recycled through convertView, so every field below is set again on
			// each bind, not only when the row is inflated.
			final ViewChildHolder holder;
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.nq29_specialisedlist_childitem, null);
				holder = new ViewChildHolder();
				holder.nq29_child_title = (TextView) convertView.findViewById(R.id.nq29_child_title);
				holder.nq29_child_papernum = (TextView) convertView.findViewById(R.id.nq29_child_papernum);
				holder.nq29_child_numdone = (TextView) convertView.findViewById(R.id.nq29_child_numdone);
				holder.nq29_child_img = (ImageView) convertView.findViewById(R.id.nq29_child_img);
				holder.nq29_childnobuy_img = (ImageView) convertView.findViewById(R.id.nq29_childnobuy_img);
				holder.nq29_child_view = convertView.findViewById(R.id.nq29_child_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewChildHolder) convertView.getTag();
			}
			holder.nq29_child_title.setText(vBuySalesClassList.get(groupPosition).getBuySalesClass().get(childPosition).getClassName());
			holder.nq29_child_papernum.setText(vBuySalesClassList.get(groupPosition).getBuySalesClass().get(childPosition).getPaperCount() + "套");
			holder.nq29_child_numdone.setText(vBuySalesClassList.get(groupPosition).getBuySalesClass().get(childPosition).getMakePeopleCount() + "人做过");

			// isBuy applies to all rows at once: bought rows get a red paper count and red arrow
			// with no lock image, unbought rows the neutral color, plain arrow and the lock image.
			if (isBuy) {
				holder.nq29_child_papernum.setTextColor(getResources().getColor(R.color.title_red));
				holder.nq29_childnobuy_img.setVisibility(View.GONE);
				holder.nq29_child_img.setImageDrawable(getResources().getDrawable(R.drawable.ico_arrow_right_red));
			} else {
				holder.nq29_child_papernum.setTextColor(getResources().getColor(R.color.result_page_totalscore));
				holder.nq29_childnobuy_img.setVisibility(View.VISIBLE);
				holder.nq29_child_img.setImageDrawable(getResources().getDrawable(R.drawable.ico_arrow_right));
			}

			// The divider under a child is hidden only on the last child of its group, e.g. the
			// third child of a group of three.
			if (childPosition == vBuySalesClassList.get(groupPosition).getBuySalesClass().size() - 1) {
				holder.nq29_child_view.setVisibility(View.GONE);
			} else {
				holder.nq29_child_view.setVisibility(View.VISIBLE);
			}

			// A new listener is set on each bind so it captures the positions of the row as
			// currently bound. Bought rows open NQ07_MockExamActivity in specialised mode with the
			// child's objectId and classId; otherwise a dialog offers to open the lesson home.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isBuy) {
						Intent vIntent = new Intent(activity, NQ07_MockExamActivity.class);
						vIntent.putExtra("spe", true);
						vIntent.putExtra("objectId", vBuySalesClassList.get(groupPosition).getBuySalesClass().get(childPosition).getObjectId());
						vIntent.putExtra("classId", classId);
						startActivity(vIntent);
					} else {
						SpecialisedDialog.getSpecialisedDialog(activity, new OnClickListener() {
							@Override
							public void onClick(View v) {
								controller.startLessonHomeActivity(activity);
							}
						});
					}
				}
			});

			return convertView;
		}

		private class ViewChildHolder {
			private TextView nq29_child_title, nq29_child_papernum, nq29_child_numdone;
			private ImageView nq29_child_img;
			private ImageView nq29_childnobuy_img;
			private View nq29_child_view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return vBuySalesClassList.get(groupPosition).getBuySalesClass().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return vBuySalesClassList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return vBuySalesClassList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final ViewGroupHolder holder;
			if (convertView == null) {

				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.nq29_specialisedlist_groupitem, null);
				holder = new ViewGroupHolder();
				holder.nq29_group_view = convertView.findViewById(R.id.nq29_group_view);
				holder.nq29_group_title = (TextView) convertView.findViewById(R.id.nq29_group_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewGroupHolder) convertView.getTag();
			}
			// A clickable group row takes the tap itself, so tapping a header does not collapse
			// its group.
			convertView.setClickable(true);

			// The top separator is hidden on the first group only.
			if (groupPosition == 0) {
				holder.nq29_group_view.setVisibility(View.GONE);
			} else {
				holder.nq29_group_view.setVisibility(View.VISIBLE);
			}

			holder.nq29_group_title.setText(vBuySalesClassList.get(groupPosition).getParentName());

			return convertView;
		}

		private class ViewGroupHolder {
			private TextView nq29_group_title;
			private View nq29_group_view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable by the list; their taps arrive only through the listener
			// set in getChildView.
			return false;
		}

		/**
		 * Notifies the list and then expands every group, so all children are visible after each
		 * load.
		 */
		public void shuaXin() {
			notifyDataSetChanged();
			for (int i = 0; i < vBuySalesClassList.size(); i++) {
				nq29_speexpandlist.expandGroup(i);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq29_studentenjoy);
		setTitleText(R.string.icon_xyzx, Integer.valueOf(R.color.title_red), Integer.valueOf(R.color.title_text_white));
		setBackButton(Integer.valueOf(R.drawable.btn_arrow_left));
		// classId comes from the controller's saved marks and is sent with both requests and with
		// the intents opened from child rows and the more row.
		classId = controller.getMarks(activity).getClassId();
		init();
		// onResume sets isfirst again before the first load starts.
		isfirst = true;
	}

	private void init() {
		// The lists are created before the adapter is attached, since the adapter reads
		// vBuySalesClassList as soon as it is set on the list.
		vBuySalesClassList = new ArrayList<BuySalesClass>();
		recordList = new ArrayList<HistoryV2Dto>();
		nq29_notenjoy_img = (ImageView) findViewById(R.id.nq29_notenjoy_img);
		nq29_notenjoy_lin = (LinearLayout) findViewById(R.id.nq29_notenjoy_lin);
		nq29_viewpager_rel = (RelativeLayout) findViewById(R.id.nq29_viewpager_rel);
		nq29_img_rel = (RelativeLayout) findViewById(R.id.nq29_img_rel);
		questAdvertise = new NewQuesAdvertise();
		nq29_hot_guidePages = (HotViewPager) findViewById(R.id.nq29_hot_guidePages);
		nq29_hot_viewGroup = (LinearLayout) findViewById(R.id.nq29_hot_viewGroup);
		nq29_class_rel = (RelativeLayout) findViewById(R.id.nq29_class_rel);
		nq29_professional_rel = (RelativeLayout) findViewById(R.id.nq29_professional_rel);
		nq29_class_rel.setOnClickListener(this);
		nq29_professional_rel.setOnClickListener(this);
		findViewById(R.id.nq29_more_lin).setOnClickListener(this);
		findViewById(R.id.nq29_myhistory_rel).setOnClickListener(this);
		nq29_speexpandlist = (MyExpandListView) findViewById(R.id.nq29_speexpandlist);
		specialisedListAdapter = new SpecialisedListAdapter();
		nq29_speexpandlist.setGroupIndicator(null);
		nq29_speexpandlist.setAdapter(specialisedListAdapter);
		nq29_more_lin = (LinearLayout) findViewById(R.id.nq29_more_lin);
	}

	/**
	 * Replaces the upload and succeed views with the failure view, setting the image and text only
	 * when they are non-null. With isNetwork true, tapping the failure view restarts load type 1
	 * with isfirst unchanged.
	 */
	protected void showFailView(Integer failimage, String failStr, boolean isNetwork) {
		try {
			findViewById(R.id.uploadview).setVisibility(View.GONE);
			findViewById(R.id.succeedview).setVisibility(View.GONE);
			findViewById(R.id.failview).setVisibility(View.VISIBLE);
			if (failimage != null) {
				((ImageView) findViewById(R.id.failimage)).setImageResource(failimage);
			}
			if (failStr != null) {
				((TextView) findViewById(R.id.failtext)).setText(failStr);
			}
			if (isNetwork && onMutual != null) {
				findViewById(R.id.failview).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						asyncTask.startThread(1, onMutual);
					}
				});
			} else {
				findViewById(R.id.failview).setOnClickListener(null);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Opens the history list in specialised mode.
		case R.id.nq29_myhistory_rel:
			Intent vIntent = new Intent(activity, NQ17_DoQuesRecordActivity.class);
			vIntent.putExtra("isSpe", true);
			startActivity(vIntent);
			break;
		case R.id.nq29_class_rel:
			// The toggles clear isfirst, so the reload uses the dialog and toast path and does not
			// fetch the carousel.
			isfirst = false;
			salesType = 0;
			asyncTask.startThread(1, onMutual);
			break;
		case R.id.nq29_professional_rel:
			isfirst = false;
			salesType = 1;
			asyncTask.startThread(1, onMutual);
			break;
		case R.id.nq29_more_lin:
			// controller.activity is set to this screen before opening the more-papers screen with
			// classId.
			controller.activity = activity;
			Intent intent = new Intent(activity, NQ31_MoreAssortPaperActivity.class);
			intent.putExtra("classId", classId);
			startActivity(intent);
			break;

		}
	}

	@Override
	protected void onResume() {
		// Every return to the screen reloads as a full-page load, which also refreshes the
		// carousel when the user has bought classes.
		this.isfirst = true;
		asyncTask.startThread(1, onMutual);
		super.onResume();
	}
}
