/*
 * Shows one course's lessons as a multiple-choice list and queues the checked ones for download.
 * onCreate flattens the course's chapter and lesson tree into two parallel lists, lessons and
 * chapters, indexed exactly like the list rows. Both the select-all box and download rely on that
 * row-to-index match. getUrl chooses each lesson's address and quality mark, both for filtering
 * rows and for building the queue items.
 */
package com.example.examda.module.review.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.down.entitys.DownloadMovieItem;
import com.example.examda.module.down.service.DownloadService;
import com.example.examda.module.review.entitys.CourseDetail;
import com.example.examda.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载课时
 * Opened from the course menu of NR10 with the course in extra "data" (request 12821). Lists the
 * lessons that have an address; the picked ones are queued with DownloadService and the result is
 * RESULT_OK.
 */
public class R18_DlgTriggerEditActivity extends BaseActivity {

	private CourseDetail course;
	/**
	 * Row i of the list shows lessons.get(i); the list only grows in onCreate, so indexes stay
	 * aligned with rows.
	 */
	private List<CourseDetail> lessons = new ArrayList<CourseDetail>();
	private List<CourseDetail> chapters = new ArrayList<CourseDetail>();// 每个课时所在章节
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r18_dlgtriggeredit);
		course = (CourseDetail) getIntent().getSerializableExtra("data");
		List<String> names = new ArrayList<String>();
		for (CourseDetail chapter : course.getData()) {
			for (CourseDetail lesson : chapter.getData()) {
				// getUrl returns an empty address only when all three of the lesson's addresses
				// are empty, so such lessons get no row.
				if (!getUrl(lesson)[0].equals("")) {
					lessons.add(lesson);
					chapters.add(chapter);
					// Row label: chapter name and lesson name separated by two spaces.
					names.add(chapter.getChapterName() + "  " + lesson.getName());
				}
			}
		}
		listView = (ListView) findViewById(R.id.r18_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, names));
		((CheckBox) findViewById(R.id.r18_all)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Row count equals lessons.size(), so this checks or unchecks every row.
				for (int i = 0; i < lessons.size(); i++) {
					listView.setItemChecked(i, isChecked);
				}
			}
		});
		findViewById(R.id.r18_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.r18_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
	}

	/** 将选中的课时加入下载队列 */
	private void download() {
		List<DownloadMovieItem> items = new ArrayList<DownloadMovieItem>();
		// Row index i selects both the lesson and its chapter from the parallel lists.
		for (int i = 0; i < lessons.size(); i++) {
			if (listView.isItemChecked(i)) {
				CourseDetail lesson = lessons.get(i);
				String[] url = getUrl(lesson);
				// The quality mark after "&&" is what the offline players read back from expireDate.
				items.add(new DownloadMovieItem(lesson.getdCourseId(), lesson.getName(), chapters.get(i).getChapterName(),
						chapters.get(i).getId(), course.getMyClassId(), course.getMyClassName(), lesson.getTeacherId(),
						course.getTeacherName(), course.getYearTh(), "&&" + url[1], 4, url[0]));
			}
		}
		// With nothing checked the activity stays open and shows a hint, and no result is set.
		if (items.isEmpty()) {
			ToastUtil.show(activity, R.string.r18_string_none);
			return;
		}
		DownloadService.startDownloadService(activity, items);
		ToastUtil.show(activity, R.string.r18_string_queued);
		// RESULT_OK is set only after items have been handed to DownloadService.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The address to download, standard first, with its quality mark: "0" standard, "1" fluent,
	 * "2" super.
	 */
	private String[] getUrl(CourseDetail lesson) {
		// Fallback order: free-listen address (mark "0"), then Liuchang ("1"), then Chaoqing
		// ("2"). The Chaoqing address is returned even when it is empty.
		if (!lesson.getFreelistenUrl().equals("")) {
			return new String[] { lesson.getFreelistenUrl(), "0" };
		} else if (!lesson.getLiuchangUrl().equals("")) {
			return new String[] { lesson.getLiuchangUrl(), "1" };
		}
		return new String[] { lesson.getChaoqingUrl(), "2" };
	}
}
