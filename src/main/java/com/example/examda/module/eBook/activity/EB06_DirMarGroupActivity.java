/*
 * Hosts an e-book's table of contents and bookmark list as embedded activities inside one screen,
 * switching between them with a radio group. onCreate picks the theme from controller's stored
 * option before inflating the layout. Each tab switch then starts the matching embedded activity
 * through the LocalActivityManager and puts its window view into the tab container. Both the back
 * key and the back layout leave through openRead, which reopens the reader with the book extras
 * and finishes this screen. The edit TextView is kept in a static field that getEditButton hands
 * out.
 */
package com.example.examda.module.eBook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;
import com.example.examda.module.eBook.newActivity.NEB03_EbookReadActivity;

/**
 * <dl>
 * <dd>
 * 描述:目录和书签界面
 * </dd>
 * </dl>
 */
public class EB06_DirMarGroupActivity extends BaseActivityGroup {
	private ViewGroup tabcontent;
	private int typeId;
	// ------变量---------//

	private static TextView eb06_edittv;

	protected int themeOption = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Option 2 selects the night theme, 1 the eye-shield theme and any other value the
		// default; setTheme has to run before setContentView for the style to apply.
		themeOption = controller.getEbookThemeOption(activity);
		if (themeOption == 2) {
			setTheme(R.style.doquesmode_nighttheme);
		} else if (themeOption == 1) {
			setTheme(R.style.doquesmode_eyeshieldtheme);
		} else {
			setTheme(R.style.doquesmode_defaulttheme);
		}
		setContentView(R.layout.eb06_dirmarkgroup_layout);
		intView();
	}

	private void intView() {
		// Without a typeId extra, the directory tab opens first.
		typeId=getIntent().getIntExtra("typeId", R.id.ib_directory_swich_left);
		eb06_edittv = (TextView) findViewById(R.id.eb06_edittv);

		tabcontent = (ViewGroup) findViewById(R.id.eb06_tabcontent);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.ib_dirbm_swich);

		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setRadioButton(checkedId);

			}
		});
		setRadioButton(typeId);

		findViewById(R.id.eb06_backlayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openRead();
			}
		});

	}

	private void setRadioButton(int id) {
		((RadioButton) findViewById(id)).setChecked(true);
		// Each call clears the container, so only the view of the tab just selected is shown.
		tabcontent.removeAllViews();
		tabcontent.addView(getIntent(id));
	}

	/**
	 * 启动目录或书签页面并返回其视图
	 * 
	 * @param id
	 *            选中的标签ID
	 * @return
	 */
	private View getIntent(int id) {
		if (eb06_edittv == null) {
			eb06_edittv = (TextView) findViewById(R.id.eb06_edittv);
		}
		Intent it = new Intent(activity, EB07_EBookDirMarkActivity.class);
		// The directory tab passes type 0 and the bookmark tab type 1; any other id sends no type
		// extra.
		switch (id) {
		case R.id.ib_directory_swich_left:
			it.putExtra("type", 0);
			break;
		case R.id.ib_bookmark_swich_right:
			it.putExtra("type", 1);
			break;
		default:
			break;
		}
		it.putExtra("curCatelogId", getIntent().getStringExtra("curCatelogId"));
		it.putExtra("isFree", getIntent().getIntExtra("isFree", 1));
		it.putExtra("eBookId", getIntent().getStringExtra("eBookId"));//书籍ID
		it.putExtra("title", getIntent().getStringExtra("title"));//书籍名
		it.putExtra("description", getIntent().getStringExtra("description"));
		it.putExtra("fenxangID", getIntent().getStringExtra("fenxangID"));
		it.putExtra("imageUrl", getIntent().getStringExtra("imageUrl"));//书籍封面
		it.putExtra("index", getIntent().getIntExtra("index", 0));
		try {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The tab id as a string is the LocalActivityManager key, so each tab keeps its own
			// slot.
			final Window window = getLocalActivityManager().startActivity(id + "", it);
			return window.getDecorView();
		} catch (final RuntimeException rex) {
			// On failure the activity under that key is destroyed and the start is retried by
			// calling this method again.
			getLocalActivityManager().destroyActivity(id + "", true);
			return getIntent(id);
		}
	}

	public static TextView getEditButton() {
		return eb06_edittv;
	}

	@Override
	protected void onResume() {
		if (eb06_edittv == null) {
			eb06_edittv = (TextView) findViewById(R.id.eb06_edittv);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only while it still points at this instance's view, so a
		// view set by a newer instance is kept.
		if (eb06_edittv != null && eb06_edittv == findViewById(R.id.eb06_edittv)) {
			eb06_edittv = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		openRead();
	}
	
	private void openRead(){
		Intent intent = new Intent(this, NEB03_EbookReadActivity.class);
		intent.putExtra("eBookId", getIntent().getStringExtra("eBookId"));//书籍ID
		intent.putExtra("isFree", getIntent().getIntExtra("isFree", 1));
		intent.putExtra("title", getIntent().getStringExtra("title"));//书籍名
		intent.putExtra("fenxangID", getIntent().getStringExtra("fenxangID"));
		// The current chapter id arrives as curCatelogId and is handed to the reader as catelogId.
		intent.putExtra("catelogId", getIntent().getStringExtra("curCatelogId"));
		intent.putExtra("imageUrl", getIntent().getStringExtra("imageUrl"));//书籍封面
		intent.putExtra("description", getIntent().getStringExtra("description"));
		intent.putExtra("index", getIntent().getIntExtra("index", 0));
		startActivity(intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		finish();
	}
}
