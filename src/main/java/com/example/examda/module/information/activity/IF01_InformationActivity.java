/*
 * Shows the information home screen. It loads a list of navigation categories through a background
 * task and places a HomeFragment once the list arrives. initHead is the single reload entry point,
 * called on create, on a title popup click, on resume when the displayed labels drift from the
 * stored selection, and on two broadcasts. Load failures show a retry view for start type 1;
 * otherwise they fall through a chain of error handlers that ends in a toast.
 */
package com.example.examda.module.information.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragmentActivity;
import com.example.examda.module.consult.db.NewsmindDB;
import com.example.examda.module.information.activity.fragment.HomeFragment;
import com.example.examda.module.information.entitys.NavEntity;
import com.example.examda.module.information.networking.ClientInformation;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**************************************************************************
 * IF01_InformationActivity.
 * Function : 资讯首页
 *************************************************************************/
@SuppressLint("NewApi")
public class IF01_InformationActivity extends BaseFragmentActivity {
	private HomeFragment hf = null;
	private List<NavEntity> navlist;
	private List<String> dbList;
	
	/** Activity创建  */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.if01_information);
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		// Without extras, or with type other than 1, the button becomes a plain logo with no click
		// listener. Type 1 turns it into a back button.
		if (getIntent()==null || getIntent().getExtras()==null || getIntent().getExtras().getInt("type", 0)!=1) {
			int paddingpx = (int) getResources().getDimension(R.dimen.title_button_leftmargin);
			back.setPadding(paddingpx, paddingpx, paddingpx, paddingpx);
			back.setImageResource(R.drawable.nav_logo2);
			back.setOnClickListener(null);
		} else {
			int paddingpx = (int) getResources().getDimension(R.dimen.dp4);
			back.setPadding(paddingpx * 2, paddingpx, 0, paddingpx);
			back.setImageResource(R.drawable.ico_information_returnlogo);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		setTitleText("", R.color.title_red, R.color.title_text_white);

		// Both lists must exist before initHead runs, because the task callbacks call clear() on
		// navlist.
		dbList = new ArrayList<String>();
		navlist = new ArrayList<NavEntity>();
		initHead();
	}
	
	/** 获取资讯分类  */
	private void initHead() {
		// The listener is set again on every reload; clicking runs initHead again.
		setTitlePoupWindow(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initHead();
			}
		});
		dbList.clear();
		// Clearing first means dbList holds only the current database rows, not rows accumulated
		// across reloads.
		dbList.addAll(new NewsmindDB(activity).ifNewsmind());
		// Passes 1, the value the callbacks compare getStartType() against when choosing between a
		// full retry view and the fallback chain.
		asyncTask.startThread(1, mutual);
	}

	protected AsyncTask asyncTask4 = new AsyncTask();
	public AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		@Override
		public Message inPut() {
			// The category id comes from the stored marks, so a changed selection fetches a
			// different list.
			return new ClientInformation().getNewsClassNav(activity, controller.getMarks(getApplicationContext()).getNewsClassId());
		}

		@Override
		public void operationWin(Message msg) {
			navlist.clear();
			// The result replaces navlist, so the clear() above only empties the previous list.
			// The fragment is then rebuilt.
			navlist = (List<NavEntity>) msg.obj;
			initView();
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// Each error handler clears navlist. For start type 1 it shows a retry view that
			// reruns mutual; otherwise it passes on down the chain wifi, link, local, service.
			navlist.clear();
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			navlist.clear();
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			navlist.clear();
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str1), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			navlist.clear();
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str1), mutual, true);
			} else {
				// End of the chain: msg.obj must be a String here.
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@Override
		public void showView() {
			// The loading view appears only for start type 1.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}
	};
	
	/** 初始化View  */
	private void initView() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Each successful load puts a new fragment under tag "home", replacing the previous one.
		// commitAllowingStateLoss lets the commit proceed even after the activity state has been
		// saved.
		hf = new HomeFragment();
		ft.replace(R.id.succeedview, hf, "home");
		ft.commitAllowingStateLoss();
	}

	public void showSucc() {
		showSucceedView();
	}

	/**
	 * Returns the live list, not a copy. A successful load swaps in a new list, while errors clear
	 * the current one in place.
	 */
	public List<NavEntity> getnavList() {
		return navlist;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TextView title = (TextView) findViewById(R.id.title);
		Button but_menu = (Button) findViewById(R.id.but_menu);
		// Reloads when the title differs from the stored class name, or when the menu button is
		// visible and its text differs from the stored area name. A hidden menu button is ignored.
		if (!(title.getText().toString().trim()).equals(
				controller.getMarks(activity).getClassCname()) 
				|| (but_menu.getVisibility() == View.VISIBLE 
				&& !but_menu.getText().toString().trim().equals(controller.getAreas(activity).getAreaName()))) {
			initHead();
		}
	}
	
	/** 处理广播 */
	@Override
	protected void getBroadcastReceiver(Context context,int ordinal) {
		// Broadcast ordinals 8 and 3 both trigger a reload; other ordinals do nothing.
		switch (ordinal) {
		case 8: {
			initHead();
			break;
		}
		case 3: {
			initHead();
			break;
		}
		}
	}
}
