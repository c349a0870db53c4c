/*
 * Shows the strings passed in the launching intent under "item" as a list and highlights the row
 * whose index equals the "countStatus" extra with a visible image and red text. init reads both
 * extras before it attaches the adapter, because getView reads list and compares each position
 * with count. Tapping a row returns that row's position under "count" with RESULT_OK and closes
 * the screen.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;

import java.util.List;

/**
 * 分类选择
 */
@SuppressLint("NewApi")
public class C24_ExamPoint_Type extends BaseActivity {
	private List<String> list;
	private ListView c24_exampoind_listview;
	private Adapter adapt;
	/**
	 * Index of the highlighted row; it stays 0 when the intent has no "countStatus" extra, so the
	 * first row is marked by default.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c24_exampoint);
		setTitleText(R.string.c01_string_42, R.color.title_head,
				R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		init();
	}

	public void init() {
		count = this.getIntent().getIntExtra("countStatus", 0);
		// The caller must supply this list, because getCount calls list.size() and getView reads
		// entries by position.
		list = this.getIntent().getStringArrayListExtra("item");
		c24_exampoind_listview = (ListView) findViewById(R.id.c24_exampoind_listview);
		adapt = new Adapter();
		c24_exampoind_listview.setAdapter(adapt);
		c24_exampoind_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The returned position uses the same numbering as countStatus, an index into
				// list.
				intent.putExtra("count", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when there is no convertView, and its
			// ViewHolder is kept in the view's tag so later reuse skips findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.c24_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.c24_item_text.setText(list.get(position));
			// Both branches set visibility and colour, because a recycled row may still show the
			// highlight from the position it held before.
			if (position == count) {
				holder.c24_item_img.setVisibility(View.VISIBLE);
				holder.c24_item_text.setTextColor(getResources().getColor(
						R.color.typeface_red_orderstatus));
			} else {
				holder.c24_item_img.setVisibility(View.INVISIBLE);
				holder.c24_item_text.setTextColor(getResources().getColor(
						R.color.typeface_black));
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView c24_item_img;
			public TextView c24_item_text;

			public ViewHolder(View view) {
				c24_item_img = (ImageView) view.findViewById(R.id.c24_item_img);
				c24_item_text = (TextView) view
						.findViewById(R.id.c24_item_text);
				view.findViewById(R.id.c24_item_dot).setLayerType(
						View.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}
}
