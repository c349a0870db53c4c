/*
 * Shows impression tags for a course and its teacher in two flow layouts and lets the user like a
 * tag or add a new one. All requests use the shared asyncTask with one mutual, whose start type
 * picks the work: 1 loads both lists, 2 likes a tag, 3 adds a tag. Click handlers and
 * onActivityResult set the fields TagStatus, position, id, status and editContext before starting
 * type 2 or 3, and inPut and operationWin read them back. Each change redraws a whole flow layout
 * through getImpress.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.AnswerList;
import com.example.examda.module.consult.activity.DialogActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.custom.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "InlinedApi" })
public class NR09_CourseImpressionActivity extends BaseActivity {
	// 课程印象
	private FlowLayout r31_courseware_impress;
	// 老师印象
	private FlowLayout r31_teacher_impress;
	// 课件的集合
	private List<AnswerList> courseware;
	// 老师的集合
	private List<AnswerList> teacher;
	// Which list a new tag joins: 1 courseware, anything else teacher; set when an add button is
	// tapped.
	private int status = 0;
	// Text returned from DialogActivity, sent as the new tag's content in type 3.
	private String editContext;
	// Read from the intent with default 0; only 0 adds the trailing add button to each layout.
	private int free;
	private String id = "";// 标签id或标签类型
	private int TagStatus = 1;// 点赞标签所属列表：1课件，2老师
	private int position = 0;// 标签所在position

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nr09_mycourse_impression);
		setTitleText(R.string.r31_string_01, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		init();
	}

	private void init() {
		// Must be read before any getImpress call, which uses it to size the rows.
		free = getIntent().getIntExtra("free", 0);
		r31_courseware_impress = (FlowLayout) findViewById(R.id.r31_courseware_impress);
		r31_teacher_impress = (FlowLayout) findViewById(R.id.r31_teacher_impress);
		// 课件
		courseware = new ArrayList<AnswerList>();
		// 老师
		teacher = new ArrayList<AnswerList>();
		// Type 1 loads both tag lists and shows the loading view.
		asyncTask.startThread(1, mutual);
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void wifiNotOpenError(Message msg) {
			// For types 2 and 3 the error handlers chain wifi to link to local to service error,
			// so every failure ends in a toast of msg.obj.
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			else
				failureInLinkError(msg);
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			else
				localAnomaliesError(msg);
		}

		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}

		@Override
		public void operationWin(Message arg0) {
			// Null messages and start types above 3 are ignored.
			if (arg0 != null && asyncTask.getStartType() <= 3) {
				if (asyncTask.getStartType() == 1) {
					// The map holds the lists under "course" and "teacher"; they are appended to
					// the lists created in init.
					Map<String, List<AnswerList>> map = (Map<String, List<AnswerList>>) arg0.obj;
					// 课程印象
					courseware.addAll(map.get("course"));
					teacher.addAll(map.get("teacher"));
					showSucceedView();
					// 课件标签
					getImpress(courseware, r31_courseware_impress, 1);
					// 老师标签
					getImpress(teacher, r31_teacher_impress, 2);
				} else if (asyncTask.getStartType() == 2) {
					if (TagStatus == 1) {
						// The like is applied locally: the tag is marked agreed and its count
						// raised by one, e.g. 4 becomes 5, then only that layout is redrawn.
						courseware.get(position).setAgree(true);
						courseware.get(position).setDiggCount(courseware.get(position).getDiggCount() + 1);
						getImpress(courseware, r31_courseware_impress, 1);
					} else if (TagStatus == 2) {
						teacher.get(position).setAgree(true);
						teacher.get(position).setDiggCount(teacher.get(position).getDiggCount() + 1);
						getImpress(teacher, r31_teacher_impress, 2);
					}

				} else if (asyncTask.getStartType() == 3) {
					// The server returns the new tag, which is appended to the list chosen by
					// status.
					AnswerList answ = (AnswerList) arg0.obj;
					if (status == 1) {
						courseware.add(answ);
						getImpress(courseware, r31_courseware_impress, 1);
					} else {
						teacher.add(answ);
						getImpress(teacher, r31_teacher_impress, 2);
					}
				}
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true);
			else
				serviceExceptionError(msg);
		}

		@Override
		public void hideView() {
		}

		@Override
		public void serviceExceptionError(Message arg0) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
			else
				ToastUtil.show(activity, (String) arg0.obj);
		}

		@Override
		public Message inPut() {
			if (asyncTask.getStartType() == 1) {
				// Loads both lists for the class id and teacher id from the intent.
				return new ClientConsult().getLables(activity, getIntent().getStringExtra("myclassid"),
						getIntent().getStringExtra("teacherid"));
			} else if (asyncTask.getStartType() == 2) {
				// Likes the tag whose id the tag click stored in id.
				return new ClientConsult().lablesPraise(activity, getIntent().getStringExtra("myclassid"), id);
			} else if (asyncTask.getStartType() == 3) {
				// Uses the dcourseid extra, the dialog text, and id, which here holds the tag type
				// set in onActivityResult.
				return new ClientConsult().addLables(activity, getIntent().getStringExtra("dcourseid"), editContext,
						id);
			} else {
				return null;
			}
		}
	};

	/**
	 * 方 法 名：getImpress<br>
	 * 方法描述：获取印象(课件或老师)<br>
	 * 
	 * 返 回 值： void<br>
	 */
	private void getImpress(final List<AnswerList> impress, FlowLayout flowLayout, final int tag) {
		LayoutInflater inflater = getLayoutInflater();
		// The layout is rebuilt from scratch each time, so old listeners and styles go away.
		flowLayout.removeAllViews();
		int size = impress.size();
		if (free == 0) {
			// Example: 3 tags with free 0 give 4 rows, and row 3 equals impress.size(), so it
			// becomes the add button.
			size = impress.size() + 1;
		}
		for (int i = 0; i < size; i++) {
			final int index = i;
			View view = inflater.inflate(R.layout.nr09_addview_item, null);
			TextView textView = (TextView) view.findViewById(R.id.r31_text_tag);
			ImageView imageView = (ImageView) view.findViewById(R.id.r31_img_add);

			if (i == impress.size()) {
				textView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			} else {
				// 标签名(点赞数)
				textView.setText(impress.get(i).getLableName() + "(" + impress.get(i).getDiggCount() + ")");
				// Rows are freshly inflated, so only liked tags need the red background and white
				// text.
				if (impress.get(i).isAgree()) {
					textView.setBackgroundResource(R.drawable.liner_red);
					textView.setTextColor(getResources().getColor(R.color.white));
				}
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A tag already liked sends no request; otherwise list, index and id are
						// stored for type 2.
						if (!impress.get(index).isAgree()) {
							TagStatus = tag;
							position = index;
							// get标签id
							id = impress.get(index).getId();
							asyncTask.startThread(2, mutual);
						}
					}
				});
			}
			// Attached on every row; tapping records the list type and opens DialogActivity with
			// request code 0.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					status = tag;
					startActivityForResult(new Intent(activity, DialogActivity.class), 0);
				}
			});
			flowLayout.addView(view);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// On RESULT_OK the dialog is expected to return its text under "edittext" in the
			// extras.
			editContext = data.getExtras().getString("edittext");
			if (status == 1) {
				// The tag type comes from the first entry of the chosen list; an empty list gives
				// its own type, 1 courseware or 2 teacher.
				id = courseware.isEmpty() ? "1" : courseware.get(0).getTypes() + "";
			} else {
				id = teacher.isEmpty() ? "2" : teacher.get(0).getTypes() + "";
			}
			// Type 3 sends the new tag; operationWin adds it to the list chosen by status.
			asyncTask.startThread(3, mutual);
		}
	}
}
