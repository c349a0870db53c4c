/*
 * Binds question-and-answer rows to a list. Each item pairs one question (AskEntitys) with a list
 * of answers, of which only the first is shown. getView inflates or recycles a row through
 * ViewHolder, then fills the answer block, the question block and their images, choosing per block
 * between a voice-clip view and text. One MediaPlayer, created in the constructor, is shared by
 * all rows. A click on a clip either stops playback or starts that clip; when a clip ends or fails
 * to load, the running AnimationDrawable is stopped and notifyDataSetChanged redraws the rows.
 * destoryMusic releases the player.
 */
package com.example.examda.module.answerQuestion.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.answerQuestion.entitys.AskAnswerList;
import com.example.examda.module.answerQuestion.entitys.AskEntitys;
import com.example.examda.module.answerQuestion.entitys.MyAnserEntitys;
import com.example.examda.module.review.newActivity.NR10_CourseDetailsActivity;
import com.bravoza.library.handler.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AskAdapter extends BaseAdapter implements MediaPlayer.OnCompletionListener {

	private Context mContext;
	private List<AskAnswerList> mData;
	private LayoutInflater mInflater;
	private int Type;
	/**
	 * The one player shared by every row; starting any clip ends whatever another row was playing,
	 * because playMusic calls stop and reset first.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * texView and aq01_speech_to_string point at the widgets of the speech view most recently
	 * built in getView; each new voice row overwrites them, so they refer to the last one built
	 * and not to any particular row.
	 */
	private TextView texView;
	private TextView aq01_speech_to_string;
	/**
	 * Holds the animation started by the most recent showLoading call; hideLoading stops only this
	 * one.
	 */
	private AnimationDrawable animationDrawable;

	public AskAdapter(Context context, List<AskAnswerList> Data, int type) {
		mContext = context;
		mData = Data;
		Type = type;
		mInflater = LayoutInflater.from(context);
		initMediaplayer();
	}

	/**
	 * Replaces the backing list and redraws; getCount calls size on this list, so it must not be
	 * null.
	 */
	public void setNotification(List<AskAnswerList> Data) {
		mData = Data;
		notifyDataSetChanged();
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime1(String date) {// 可根据需要自行截取数据显示
		String date1;
		if (date != null && !date.equals("")) {
			if (date.length() >= 10) {
				date1 = date.substring(5, 10);
			} else {
				date1 = date;
			}
		} else {
			date1 = date;
		}
		return date1;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so any view this method does not set keeps whatever state the previous
	 * item gave it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only freshly inflated rows look up their children; the holder is stored as the tag so
		// that recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.aq01_list_ask_item, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.aq01_item_answer_user_name = (TextView) convertView
					.findViewById(R.id.aq01_item_answer_user_name);
			viewHolder.aq01_son_item_ask_date = (TextView) convertView
					.findViewById(R.id.aq01_son_item_ask_date);
			viewHolder.aq01_item_ask_type = (ImageView) convertView
					.findViewById(R.id.aq01_item_ask_type);
			viewHolder.aq01_item_answer_content = (TextView) convertView
					.findViewById(R.id.aq01_item_answer_content);
			viewHolder.aq01_item_ask = (LinearLayout) convertView
					.findViewById(R.id.aq01_item_ask);
			viewHolder.aq01_ln_item_ask_replenish = (LinearLayout) convertView
					.findViewById(R.id.aq01_ln_item_ask_replenish);
			viewHolder.aq01_item_answer = (LinearLayout) convertView
					.findViewById(R.id.aq01_item_answer);
			viewHolder.aq01_item_answer_add_img = (LinearLayout) convertView
					.findViewById(R.id.aq01_item_answer_add_img);
			viewHolder.aq01_item_my_user_name = (TextView) convertView
					.findViewById(R.id.aq01_item_my_user_name);
			viewHolder.aq01_item_ask_date = (TextView) convertView
					.findViewById(R.id.aq01_item_ask_date);
			viewHolder.aq01_item_answer_type = (ImageView) convertView
					.findViewById(R.id.aq01_item_answer_type);
			viewHolder.aq01_item_replies = (TextView) convertView
					.findViewById(R.id.aq01_item_replies);
			viewHolder.aq01_item_ask_content = (TextView) convertView
					.findViewById(R.id.aq01_item_ask_content);
			viewHolder.aq01_item_ask_source = (TextView) convertView
					.findViewById(R.id.aq01_item_ask_source);
			viewHolder.aq01_item_ask_replenish = (TextView) convertView
					.findViewById(R.id.aq01_item_ask_replenish);
			viewHolder.aq01_item_head_queask = (ImageView) convertView
					.findViewById(R.id.aq01_item_head_queask);
			viewHolder.aq01_item_ico_course_queask_myself = (ImageView) convertView
					.findViewById(R.id.aq01_item_ico_course_queask_myself);
			viewHolder.aq01_item_best_answer = (ImageView) convertView
					.findViewById(R.id.aq01_item_best_answer);
			viewHolder.aq01_item_ask_img = (LinearLayout) convertView.findViewById(R.id.aq01_item_ask_img);
			viewHolder.aq01_ln_item_ask_replenish_add_img = (LinearLayout) convertView
					.findViewById(R.id.aq01_ln_item_ask_replenish_add_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.aq01_item_answer_type.setVisibility(View.GONE);

		AskEntitys askEntitys = null;
		ArrayList<MyAnserEntitys> myAnserEntityslist = null;
		// Defaults for each bind: the question date under the answer is hidden, while the answer
		// date and the rating icon are shown.
		viewHolder.aq01_son_item_ask_date.setVisibility(View.GONE);
		viewHolder.aq01_item_ask_date.setVisibility(View.VISIBLE);
		viewHolder.aq01_item_ask_type.setVisibility(View.VISIBLE);
		viewHolder.aq01_item_answer_type
				.setImageResource(R.drawable.ico_course_queask_que);
		viewHolder.aq01_item_answer_type.setVisibility(View.GONE);
		// Reads the question and the answer list for this position; any exception leaves one or
		// both of them null.
		try {
			askEntitys = mData.get(position).getSskEntitys();
			myAnserEntityslist = (ArrayList<MyAnserEntitys>) mData.get(position).getMyAnserEntitys();
		} catch (Exception e) {
		}

		// Only the first answer is displayed; with no answers, the answer block and its divider
		// are hidden below.
		if (myAnserEntityslist.size() > 0) {

			viewHolder.aq01_item_answer_user_name.setText(myAnserEntityslist
					.get(0).getNickname());
			viewHolder.aq01_item_ask_date.setText(getTime1(myAnserEntityslist
					.get(0).getAddtime()));
			// A voice answer clears the container and adds a freshly inflated speech view on each
			// bind, so recycled rows never stack clips; the transcript comes from getContent.
			if (myAnserEntityslist.get(0).getAudio() != null) {
				viewHolder.aq01_item_answer.removeAllViews();
				final View titleSpeechView = mInflater.inflate(
						R.layout.aq01_speech_layout, null);
				texView = (TextView) titleSpeechView
						.findViewById(R.id.aq01_addvoice_time);
				aq01_speech_to_string = (TextView) titleSpeechView
						.findViewById(R.id.aq01_speech_to_string);
				aq01_speech_to_string.setText(myAnserEntityslist.get(0)
						.getContent());
				// The duration is shown in grey followed by a double quote, e.g. a timespan of 12
				// reads 12".
				Spanned text_name = Html.fromHtml("<font color=#a0a0a0>"
						+ myAnserEntityslist.get(0).getAudio().getTimespan()
						+ "\"" + "</font>");
				texView.setText(text_name);
				titleSpeechView.findViewById(R.id.aq01_addvoice_bg)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// While any row is playing, a click stops playback and restores
								// this clip's icon and normal background; otherwise it marks this
								// clip pressed and starts it.
								if (mMediaPlayer != null
										&& mMediaPlayer.isPlaying()) {
									stopMusic();
									((ImageView) titleSpeechView
											.findViewById(R.id.aq01_addvoice_voice))
											.setImageResource(R.anim.palying);
									titleSpeechView
											.findViewById(R.id.aq01_addvoice_bg)
											.setBackgroundDrawable(
													mContext.getResources()
															.getDrawable(
																	R.drawable.btn_voice_nomal));
								} else {
									titleSpeechView
											.findViewById(R.id.aq01_addvoice_bg)
											.setBackgroundDrawable(
													mContext.getResources()
															.getDrawable(
																	R.drawable.btn_voice_pressed));
									// The path is read from mData at click time rather than
									// captured, so it follows the list as it stands when the click
									// happens.
									playMusic(
											((ArrayList<MyAnserEntitys>) mData.get(position)
													.getMyAnserEntitys())
													.get(0).getAudio()
													.getPath(),
											(ImageView) titleSpeechView
													.findViewById(R.id.aq01_addvoice_voice));
								}
							}
						});
				viewHolder.aq01_item_answer.addView(titleSpeechView);
				viewHolder.aq01_item_answer.setVisibility(View.VISIBLE);
				viewHolder.aq01_item_answer_content.setVisibility(View.GONE);
			} else {
				viewHolder.aq01_item_answer.setVisibility(View.GONE);
				// A text answer is rendered as HTML; the literal string "null" counts as no text
				// and hides the view.
				if (!myAnserEntityslist.get(0).getContent().equals("null")) {
					Spanned content_string = Html.fromHtml(myAnserEntityslist
							.get(0).getContent().toString());
					viewHolder.aq01_item_answer_content.setText(content_string);
					viewHolder.aq01_item_answer_content
							.setVisibility(View.VISIBLE);
				} else {
					viewHolder.aq01_item_answer_content
							.setVisibility(View.GONE);
				}
			}

			if (myAnserEntityslist.get(0).getImages() != null) {
				viewHolder.aq01_item_answer_add_img
						.setVisibility(View.VISIBLE);
				new AddAnswerImage().addImageView(mContext, myAnserEntityslist
						.get(0).getImages(),
						viewHolder.aq01_item_answer_add_img, true);
			} else {
				viewHolder.aq01_item_answer_add_img.setVisibility(View.GONE);
			}
			// isGood 0, 1 or 2 picks the plain, recommended or best icon; any other value leaves
			// whatever image this recycled view last showed.
			if (myAnserEntityslist.get(0).getIsGood() == 0) {
				viewHolder.aq01_item_ask_type.setVisibility(View.VISIBLE);
				viewHolder.aq01_item_ask_type
						.setImageResource(R.drawable.ico_course_queask_que);
			} else if (myAnserEntityslist.get(0).getIsGood() == 1) {
				viewHolder.aq01_item_ask_type.setVisibility(View.VISIBLE);
				viewHolder.aq01_item_ask_type
						.setImageResource(R.drawable.ico_course_queask_recommend);
			} else if (myAnserEntityslist.get(0).getIsGood() == 2) {
				viewHolder.aq01_item_ask_type.setVisibility(View.VISIBLE);
				viewHolder.aq01_item_ask_type
						.setImageResource(R.drawable.ico_course_queask_best);
			}

			// isSelf 0, 1 or 2 picks the plain, own or teacher icon; only the image changes here,
			// and visibility stays as set earlier in this method.
			if (myAnserEntityslist.get(0).getIsSelf() == 0) {
				viewHolder.aq01_item_answer_type
						.setImageResource(R.drawable.ico_course_queask_que);
			} else if (myAnserEntityslist.get(0).getIsSelf() == 1) {
				viewHolder.aq01_item_answer_type
						.setImageResource(R.drawable.ico_course_queask_myself);
			} else if (myAnserEntityslist.get(0).getIsSelf() == 2) {
				viewHolder.aq01_item_answer_type
						.setImageResource(R.drawable.ico_course_queask_teacher);
			}
			// These two views are looked up on every bind because ViewHolder does not cache them.
			convertView.findViewById(R.id.aq01_ask_id).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.aq01_ask_linev).setVisibility(
					View.VISIBLE);
		} else {
			convertView.findViewById(R.id.aq01_ask_id).setVisibility(View.GONE);
			convertView.findViewById(R.id.aq01_ask_linev).setVisibility(
					View.GONE);
		}

		// Without a question entity, the question block keeps the recycled row's previous
		// contents.
		if (askEntitys != null) {
			viewHolder.aq01_item_my_user_name
					.setText(askEntitys.getNickname());
			// The source line shows a string resource followed by the class name; it is hidden
			// when the name is null or empty.
			if (askEntitys.getMyClassName() != null
					&& !askEntitys.getMyClassName().equals("")) {
				viewHolder.aq01_item_ask_source.setText(mContext.getResources()
						.getString(R.string.aq01_source)
						+ askEntitys.getMyClassName());
				viewHolder.aq01_item_ask_source.setVisibility(View.VISIBLE);
			} else {
				viewHolder.aq01_item_ask_source.setVisibility(View.GONE);
			}

			viewHolder.aq01_son_item_ask_date.setText(getTime1(askEntitys
					.getAddtime()));
			// Shows the answer count followed by a suffix taken from a string resource.
			viewHolder.aq01_item_replies.setText(askEntitys.getAnswerNum()
					+ mContext.getResources().getString(
							R.string.aq01_is_answer_num));
			viewHolder.aq01_item_ask_replenish.setVisibility(View.GONE);
			// Same voice-clip handling as the answer block, but the transcript comes from
			// getOtherTitle and playback uses the question's audio path.
			if (askEntitys.getAudio() != null) {
				viewHolder.aq01_item_ask.removeAllViews();
				final View titleSpeechView = mInflater.inflate(
						R.layout.aq01_speech_layout, null);
				texView = (TextView) titleSpeechView
						.findViewById(R.id.aq01_addvoice_time);
				aq01_speech_to_string = (TextView) titleSpeechView
						.findViewById(R.id.aq01_speech_to_string);
				aq01_speech_to_string.setText(askEntitys.getOtherTitle());
				Spanned text_name = Html.fromHtml("<font color=#a0a0a0>"
						+ mData.get(position).getSskEntitys().getAudio()
								.getTimespan() + "\"" + "</font>");
				texView.setText(text_name);
				titleSpeechView.findViewById(R.id.aq01_addvoice_bg)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mMediaPlayer != null
										&& mMediaPlayer.isPlaying()) {
									stopMusic();
									((ImageView) titleSpeechView
											.findViewById(R.id.aq01_addvoice_voice))
											.setImageResource(R.anim.palying);
									titleSpeechView
											.findViewById(R.id.aq01_addvoice_bg)
											.setBackgroundDrawable(
													mContext.getResources()
															.getDrawable(
																	R.drawable.btn_voice_nomal));
								} else {
									titleSpeechView
											.findViewById(R.id.aq01_addvoice_bg)
											.setBackgroundDrawable(
													mContext.getResources()
															.getDrawable(
																	R.drawable.btn_voice_pressed));
									playMusic(
											mData.get(position).getSskEntitys()
													.getAudio().getPath(),
											(ImageView) titleSpeechView
													.findViewById(R.id.aq01_addvoice_voice));
								}
							}
						});
				viewHolder.aq01_item_ask.addView(titleSpeechView);
				viewHolder.aq01_item_ask.setVisibility(View.VISIBLE);
				viewHolder.aq01_item_ask_content.setVisibility(View.GONE);
			} else {
				viewHolder.aq01_item_ask.setVisibility(View.GONE);
				// Question text is set as-is, not parsed as HTML; null or the literal "null" hides
				// it.
				if (askEntitys.getOtherTitle() != null
						&& !askEntitys.getOtherTitle().equals("null")) {
					viewHolder.aq01_item_ask_content.setVisibility(View.VISIBLE);
					viewHolder.aq01_item_ask_content.setText(askEntitys
							.getOtherTitle());
				} else {
					viewHolder.aq01_item_ask_content.setVisibility(View.GONE);
				}
			}
			if (askEntitys.getImages() != null ) {
				viewHolder.aq01_item_ask_img.setVisibility(View.VISIBLE);
				new AddAnswerImage().addImageView(mContext,
						askEntitys.getImages(),
						viewHolder.aq01_item_ask_img, true);
			} else {
				viewHolder.aq01_item_ask_img.setVisibility(View.GONE);
			}
			// Captured as final so the click listener opens the course details for this row's
			// class; the other extras are fixed values.
			final String classid = askEntitys.getMyClassId();
			viewHolder.aq01_item_ask_source
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									NR10_CourseDetailsActivity.class);
							intent.putExtra("free", 0);
							intent.putExtra("courseId", classid);
							intent.putExtra("myclassid", "0");
							intent.putExtra("teacherid", "0");
							// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
							// context that is not an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});

			// The avatar goes through the library's image loader in circle cache mode, with
			// ico_course_head passed as the last argument.
			ImageLoader.getImageLoader().loadImageCache2SD(
					askEntitys.getPicpath(), askEntitys.getUserName(),
					"/.233/233/USERIMAGE",
					viewHolder.aq01_item_head_queask, ImageLoader.CACHE_CIRCLE,
					R.drawable.ico_course_head);
		}
		// Set on every bind, whatever the item holds.
		viewHolder.aq01_item_ico_course_queask_myself
				.setImageResource(R.drawable.ico_course_queask_ask);

		return convertView;
	}

	/**
	 * Caches one row's child views so that recycled rows skip the lookups; it is kept in the row's
	 * tag.
	 */
	private class ViewHolder {
		private LinearLayout aq01_ln_item_ask_replenish_add_img;
		private LinearLayout aq01_ln_item_ask_replenish;
		private TextView aq01_item_answer_user_name;
		private TextView aq01_son_item_ask_date;
		private ImageView aq01_item_ask_type;
		private TextView aq01_item_answer_content;
		private LinearLayout aq01_item_ask;
		private LinearLayout aq01_item_answer;
		private LinearLayout aq01_item_answer_add_img;
		private TextView aq01_item_my_user_name;
		private TextView aq01_item_ask_date;
		private ImageView aq01_item_answer_type;
		private TextView aq01_item_replies;
		private TextView aq01_item_ask_content;
		private TextView aq01_item_ask_source;
		private TextView aq01_item_ask_replenish;
		private ImageView aq01_item_head_queask;
		private ImageView aq01_item_ico_course_queask_myself;
		private ImageView aq01_item_best_answer;
		private LinearLayout aq01_item_ask_img;
	}

	/**
	 * MediaPlayer
	 */
	private void initMediaplayer() {
		// Releases any existing player before creating a new one, so a repeated call does not
		// leave the old one open; this adapter receives its completion callbacks.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
	}

	/**
	 * Stops the current animation and, if audio is playing, the player; unlike destoryMusic, it
	 * keeps the player for reuse.
	 */
	private void stopMusic() {
		hideLoading();
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
	}

	/*
	 * 关闭mediaplayer资源
	 */
	public void destoryMusic() {
		// Releases the shared player and clears the field; the click handlers treat a null player
		// as not playing.
		hideLoading();
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

	}

	private void playMusic(String mFileName, ImageView iv) {
		showLoading(iv);
		try {
			// stop and reset return the player to the idle state, so a new data source can be set
			// even while another clip is playing; prepare is synchronous and blocks the calling
			// thread until the source is ready.
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mFileName);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setLooping(false);
		} catch (IOException e) {
			e.printStackTrace();
			// On failure, the animation stops and the list redraws, which resets the clip's
			// pressed background.
			hideLoading();
			notifyDataSetChanged();
		}
	}

	public void showLoading(ImageView iv) {
		// The ImageView's background must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) iv.getBackground();
		animationDrawable.start();
	}

	public void hideLoading() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		hideLoading();
		notifyDataSetChanged();
	}

}
