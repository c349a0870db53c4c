/*
 * Builds and fills one row for the headline news list, using the same layout, view lookups and
 * binding steps as HomeHolder. initViewHolder runs from the BaseHolder constructor: it inflates
 * the item layout, hides the divider and caches the tag views. bindData hides every optional tag
 * first and then re-shows each one whose item flag equals 1. It also sets the title and shortened
 * date and loads the picture.
 */
package com.example.examda.module.information.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.application.CrashApplication;
import com.example.examda.module.information.entitys.NewsListEntity;
import com.example.examda.util.StringUtil;
import com.bravoza.library.handler.ImageLoader;

/**
 * 类名称：TitleNewsHolder 
 * 类描述： 大标题消息
 */
public class TitleNewsHolder extends BaseHolder<NewsListEntity> {


	/**
	 * 图片
	 */
	private ImageView if_newsimage;
	
	/**
	 * Assigned in initViewHolder during the superclass constructor; having no initializers, these
	 * fields keep the values found there.
	 */
	private TextView if_newslisttag, if01_newstitle, if01_createtime, if01_newstag,
			if01_specialtag, if01_hottag, if01_indextag, if01_trylistentag,if01_mainspeaker,if01_tickettag;

	@Override
	public View initViewHolder() {

		View view = View.inflate(CrashApplication.getInstance()
				.getApplicationContext(),
				R.layout.if03_examtrends_fragment_item, null);
		if_newsimage = (ImageView) view.findViewById(R.id.if_newsimage);
		// The divider line inside the item layout is hidden for every row of this list.
		view.findViewById(R.id.if03_itemline).setVisibility(View.GONE);
		if_newslisttag=(TextView) view.findViewById(R.id.if_newslisttag);
		if01_newstitle = (TextView) view.findViewById(R.id.if03_newstitle);
		if01_createtime = (TextView) view.findViewById(R.id.if03_createtime);
		if01_newstag = (TextView) view.findViewById(R.id.if03_newstag);
		if01_specialtag = (TextView) view.findViewById(R.id.if03_specialtag);
		if01_hottag = (TextView) view.findViewById(R.id.if03_hottag);
		if01_indextag = (TextView) view.findViewById(R.id.if03_indextag);
		if01_trylistentag = (TextView) view.findViewById(R.id.if03_trylistentag);
		if01_mainspeaker = (TextView) view.findViewById(R.id.if03_mainspeaker);
		if01_tickettag = (TextView) view.findViewById(R.id.if03_tickettag);
		return view;
	}

	@Override
	public void bindData(NewsListEntity subject) {

		// All optional tags are hidden and the date is shown before the flags are read, so a
		// holder that is bound again shows no tags left over from its last item.
		if01_mainspeaker.setVisibility(View.GONE);
		if01_createtime.setVisibility(View.VISIBLE);
		if01_trylistentag.setVisibility(View.GONE);
		if01_hottag.setVisibility(View.GONE);
		if01_tickettag.setVisibility(View.GONE);
		if01_newstag.setVisibility(View.GONE);
		if01_indextag.setVisibility(View.GONE);
		if01_specialtag.setVisibility(View.GONE);

		if01_newstitle.setText(subject.getTitle());
		

		// 消息列标签
		int tag;
		// A special flag of 1 shows if01_newstag, but the label text and blue colour go to
		// if_newslisttag.
		tag = subject.getSpecialFlag();
		if (tag == 1) {
			if01_newstag.setVisibility(View.VISIBLE);
			if_newslisttag.setText(CrashApplication.getInstance().getString(
					R.string.if_string_newslist));
			if_newslisttag.setTextColor(Color.rgb(41, 149, 227));
		}
		// 专题列标签
		if (subject.getTopicTf() == 1) {

			if01_specialtag.setVisibility(View.VISIBLE);
			if01_specialtag.setText(CrashApplication.getInstance().getString(
					R.string.c01_string_10));
			if01_specialtag.setTextColor(Color.rgb(41, 149, 227));
		}

		// HOT
		if (subject.getHotTf() == 1) {
			if01_hottag.setVisibility(View.VISIBLE);
			if01_hottag.setText(CrashApplication.getInstance().getString(
					R.string.if_string_newshot));
			if01_hottag.setTextColor(Color.rgb(217, 61, 43));
		}

		// 置顶
		if (subject.getIndexTopTf() == 1) {
			if01_indextag.setVisibility(View.VISIBLE);
			if01_indextag.setText(CrashApplication.getInstance().getString(
					R.string.if_string_newsIndex));
			if01_indextag.setTextColor(Color.rgb(217, 61, 43));
		}
		// The add date is shortened to a day string by StringUtil.shortStringDay.
		if01_createtime.setText(StringUtil.shortStringDay(subject.getAddDate()));
		// The picture is loaded with the item id and shared cache directory, and the default
		// advertisement drawable is passed along.
		ImageLoader.getImageLoader().loadImageCache2SD(
				subject.getPicPath(),
				subject.getId(), "/.233/233/CONSULT",
				if_newsimage, ImageLoader.CACHE_NO_FILLET,
				R.drawable.imformation_moren_advertisement);
	}

}
