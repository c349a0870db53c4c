/*
 * Lists the device's image albums from AlbumHelper, one row per bucket showing its first image,
 * its name and its image count, and opens AQ07_GridviewPicLoader for the tapped bucket. The bucket
 * list is kept in the static contentList, so the grid screen looks up its bucket by the index
 * passed as "mImgDir" and the images never go into the intent. When the grid returns data under
 * request code 1, this screen passes result code 2 to its own caller and closes. Pressing back
 * clears the grid's shared selection instead.
 */
package com.example.examda.module.answerQuestion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.answerQuestion.entitys.ImageBucket;
import com.example.examda.module.answerQuestion.utils.AlbumHelper;
import com.bravoza.library.handler.ImageLoader;

import java.util.List;

public class AQ06_ImagerLoader extends BaseActivity {

	private AlbumHelper helper;
	private ListView id_list_dir;

	/**
	 * Shared with AQ07_GridviewPicLoader, which indexes it by the "mImgDir" extra. It is assigned
	 * in getImages and set to null in onDestroy, so it holds data only while this screen exists.
	 */
	public static List<ImageBucket> contentList;

	private ImageAdapter imageAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aq06_imgloader_page);
		setTitleText(R.string.aq03_img_title, R.color.title_head,
				R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		initView();
		getImages();
	}

	private void initView() {
		id_list_dir = (ListView) findViewById(R.id.id_list_dir);
	}

	/**
	 * The helper is initialized with the application context before the buckets are fetched. The
	 * adapter reads contentList directly, so contentList must be assigned before setAdapter
	 * triggers getCount.
	 */
	private void getImages() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		contentList = helper.getImagesBucketList(false);
		imageAdapter = new ImageAdapter();
		id_list_dir.setAdapter(imageAdapter);
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contentList.size();
		}

		@Override
		public Object getItem(int position) {
			return contentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Holder reuse: a row is inflated and its child views are cached in the tag only when
			// no recycled view is passed in. Otherwise the cached holder is reused, so every field
			// below is rebound on each call.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.aq06_file_item, null);
				viewHolder = new ViewHolder();
				viewHolder.id_dir_item_image = (ImageView) convertView
						.findViewById(R.id.id_dir_item_image);
				viewHolder.id_dir_item_count = (TextView) convertView
						.findViewById(R.id.id_dir_item_count);
				viewHolder.id_dir_img_count = (TextView) convertView
						.findViewById(R.id.id_dir_img_count);
				viewHolder.aq06_relitem = (RelativeLayout) convertView
						.findViewById(R.id.aq06_relitem);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The thumbnail is the bucket's first image, loaded through the library's SD-card
			// cache under the given directory.
			ImageLoader.getImageLoader().loadImageCache2SD(contentList.get(position).imageList.get(0).imagePath, "",
					"/.233/233/COURSE", viewHolder.id_dir_item_image, ImageLoader.NONE);

			viewHolder.id_dir_item_count
					.setText(contentList.get(position).bucketName);
			viewHolder.id_dir_img_count
					.setText(contentList.get(position).count + "");

			// The listener is replaced on every bind, so a recycled row opens the bucket at its
			// current position rather than the one it was first built for.
			viewHolder.aq06_relitem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							AQ07_GridviewPicLoader.class);
					Bundle vBundle = new Bundle();
					intent.putExtra("mImgDir", position);
					intent.putExtras(vBundle);
					startActivityForResult(intent, 1);
				}
			});

			return convertView;
		}

		private class ViewHolder {
			ImageView id_dir_item_image;
			TextView id_dir_item_count;
			TextView id_dir_img_count;
			RelativeLayout aq06_relitem;
		}

	}

	/**
	 * A back press in the grid sets no result, so data arrives null and this screen stays open.
	 * Only the grid's submit path attaches an intent and reaches the request-code-1 branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;
		switch (requestCode) {
			case 1:
				Intent intent = new Intent();
				intent.putExtra("233", 233);
				setResult(2, intent);
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		contentList = null;
		super.onDestroy();
		System.gc();
		System.runFinalization();
	}
	@Override
	public void onBackPressed() {
		// Clears the grid's static selection so picks from this visit do not reappear the next
		// time an album is opened.
		if(AQ07_GridviewPicLoader.mSelectedImage!=null){
			AQ07_GridviewPicLoader.mSelectedImage.clear();
		}
		super.onBackPressed();
		
	}
}
