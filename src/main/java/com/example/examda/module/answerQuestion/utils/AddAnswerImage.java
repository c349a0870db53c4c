/*
 * Builds one horizontal row of fixed-size thumbnails inside the given LinearLayout, one per image
 * path, and loads each through ImageLoader. Tapping a thumbnail opens the full-screen viewer at
 * that image's index, with every path of the row. An empty list hides the container instead.
 */
package com.example.examda.module.answerQuestion.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.example.examda.R;
import com.example.examda.activity.E04_CoolViewActivity;
import com.example.examda.module.answerQuestion.entitys.Image;
import com.bravoza.library.handler.ImageLoader;

import java.util.ArrayList;

public class AddAnswerImage {
	/**
	 * Rebuilt on each call. Click handlers read it when tapped, so the viewer receives every path
	 * in the row.
	 */
	private ArrayList<String> imglists;

	public void addImageView(final Context context,
			final ArrayList<Image> images, LinearLayout view, boolean isClean) {

		imglists = new ArrayList<String>();

		if (images.size() > 0) {
			final LinearLayout ln = new LinearLayout(context);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			ln.setOrientation(LinearLayout.HORIZONTAL);
			ln.setLayoutParams(params);
			// With isClean, the old children are dropped first, so a recycled list row does not
			// stack a second thumbnail row.
			if (isClean) {
				view.removeAllViews();
			}
			view.addView(ln);

			for (int i = 0, imagesize = images.size(); i < imagesize; i++) {

				// The final copy of the index is captured by the listener, so the viewer opens on
				// the tapped image.
				final int h = i;
				imglists.add(images.get(h).getPath());

				ImageView imageview = new ImageView(context);
				LayoutParams layout = new LayoutParams(context.getResources()
						.getDimensionPixelOffset(R.dimen.dp64), context
						.getResources().getDimensionPixelOffset(R.dimen.dp64));
				// Margins are raw pixels. The first thumbnail sits flush left, and the rest have
				// 10 on each side, so neighbours are 20 px apart.
				if (h == 0) {
					layout.setMargins(0, 10, 10, 10);
				} else {
					layout.setMargins(10, 10, 10, 10);
				}
				imageview.setLayoutParams(layout);

				view.setVisibility(View.VISIBLE);
				imageview.setScaleType(ScaleType.FIT_XY);
				ImageLoader.getImageLoader().loadImageCache2SD(
						images.get(h).getPath(), "", "/.233/233/USERIMAGE",
						imageview, ImageLoader.CACHE_NO_FILLET);

				imageview.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						E04_CoolViewActivity.startCoolViewActivity(
								(Activity) context,
								context.getString(R.string.e04_string_06),
								"/.233/233/USERIMAGE", h, imglists);
					}
				});
				ln.addView(imageview);
			}
		} else {
			// With nothing to show, the container takes no space.
			view.setVisibility(View.GONE);
		}
	}
}
