/*
 * Shows the images of one album bucket in a grid and lets the user toggle up to three of them,
 * collecting their paths in the static mSelectedImage list. The bucket is taken from
 * AQ06_ImagerLoader.contentList at the index in the "mImgDir" extra, so this screen depends on the
 * album list screen still holding that list. The title-bar menu submits. With at least one
 * selection it returns result code 1 with an intent, which AQ06_ImagerLoader forwards to its
 * caller. With none it only shows a toast. Because the selection is static, it outlives this
 * activity and is cleared from the album screen.
 */
package com.example.examda.module.answerQuestion.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.answerQuestion.entitys.ImageItem;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.handler.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class AQ07_GridviewPicLoader extends BaseActivity {

	private GridView id_gridView;

	private PicGridAdapter picGridAdapter;

	/**
	 * Holds image paths. The toggle below checks contains before adding, so a path is stored at
	 * most once.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();

	private List<ImageItem> imageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aq07_grid_page);
		setTitleText(R.string.aq03_img_title, R.color.title_head,
				R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		setMenu(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Submitting needs at least one path. The attached intent is what lets the album
				// screen's onActivityResult get past its null-data check.
				if (mSelectedImage.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("233", 233);
					setResult(1, intent);
					finish();
				} else {
					ToastUtil.show(activity, "请选择提交的图片");
				}
			}
		}, R.string.aq07_string_01, R.color.typeface_red_orderstatus);
		initView();
		getImages();
	}

	private void initView() {
		id_gridView = (GridView) findViewById(R.id.id_gridView);
	}

	private void getImages() {
		// The bucket is picked by its position in the album screen's list. getExtras() and
		// contentList must both be non-null here.
		imageList = AQ06_ImagerLoader.contentList.get(getIntent().getExtras()
				.getInt("mImgDir")).imageList;
		picGridAdapter = new PicGridAdapter();
		id_gridView.setAdapter(picGridAdapter);

	}

	private class PicGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.aq07_grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.id_item_image = (ImageView) convertView
						.findViewById(R.id.id_item_image);
				viewHolder.id_item_select = convertView
						.findViewById(R.id.id_item_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.getImageLoader().loadImageCache2SD(imageList.get(position).imagePath, "",
					"/.233/233/COURSE", viewHolder.id_item_image, ImageLoader.NONE);

			viewHolder.id_item_image.setColorFilter(null);
			// A final copy, so the click listener can update this row's overlay and selection
			// mark.
			final ViewHolder holder = viewHolder;
			viewHolder.id_item_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an already selected image removes its path and clears its overlay
					// and mark.
					if (mSelectedImage
							.contains(imageList.get(position).imagePath)) {
						mSelectedImage
								.remove(imageList.get(position).imagePath);
						holder.id_item_select.setVisibility(View.GONE);
						holder.id_item_image.setColorFilter(null);
					} else {
						// 限制选择图片的张数
						if (mSelectedImage.size() > 2) {
							// With three paths already chosen, size 3 is greater than 2, so a
							// fourth tap only shows this toast and adds nothing. At most three
							// images can be selected.
							ToastUtil.show(activity, "只能上传3张图片");
							return;
						}
						mSelectedImage.add(imageList.get(position).imagePath);
						holder.id_item_select.setVisibility(View.VISIBLE);
						holder.id_item_image.setColorFilter(Color
								.parseColor("#77000000"));
					}
				}
			});

			// Selection state is reapplied on every bind, because a recycled view may still show
			// another image's overlay and mark.
			if (mSelectedImage.contains(imageList.get(position).imagePath)) {
				viewHolder.id_item_select.setVisibility(View.VISIBLE);
				viewHolder.id_item_image.setColorFilter(Color
						.parseColor("#77000000"));
			} else {
				viewHolder.id_item_select.setVisibility(View.GONE);
				viewHolder.id_item_image.setColorFilter(null);
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView id_item_image;
			View id_item_select;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		System.runFinalization();
	}

}
