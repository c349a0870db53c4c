/*
 * Binds a list of question entries into recycled row views, each showing its question and only the
 * first of its answers. Either part can be HTML text, a voice clip or a row of thumbnails built by
 * AddAnswerImage. One MediaPlayer owned by the adapter plays every voice clip. Row buttons call
 * playMusic or stopMusic, and the player's completion callback stops the speaking animation and
 * rebinds the list. The player is created in the constructor, and destoryMusic releases it with
 * nothing here recreating it. setNotification swaps in a new list and redraws.
 */
package com.example.examda.module.answerQuestion.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AnswerAdapter extends BaseAdapter implements OnCompletionListener {
	private Context mContext;
	private List<AskAnswerList> mData;
	private LayoutInflater mInflater;
	/**
	 * A single player shared by all rows, so whichever clip started last is the one stopped or
	 * replaced.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * 0 selects the "myself" marker as each row's default icon and any other value the ask icon.
	 * The first answer's isSelf may override either.
	 */
	private int Type;
	/**
	 * Animation of the icon whose clip is playing. It is kept here so stop, failure and completion
	 * can halt it from outside the row.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Scratch references reassigned on each bind. The click listeners look their views up from
	 * their own inflated layout instead.
	 */
	private TextView texView;
	private TextView aq01_speech_to_string;

	public AnswerAdapter(Context context, List<AskAnswerList> Data, int type) {
		mContext = context;
		mData = Data;
		Type = type;
		mInflater = LayoutInflater.from(context);
		initMediaplayer();
	}

	/**
	 * Keeps the given list reference and redraws every visible row.
	 */
	public void setNotification(List<AskAnswerList> Data) {
		mData = Data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 1.判断是否创建过View
		// 2.判断创建过view之前，设置标签
		// 3.判断后就去做赋值操作
		ViewHolder viewHolder = null;

		if (convertView == null) {
			// 创建View
			convertView = mInflater.inflate(
					R.layout.aq01_list_answer_item, parent,
					false);
			// 创建ViewHolder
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
			viewHolder.aq01_item_answer_add_img = (LinearLayout) convertView
					.findViewById(R.id.aq01_item_answer_add_img);
			viewHolder.aq01_item_ask_img = (LinearLayout) convertView
					.findViewById(R.id.aq01_item_ask_img);
			viewHolder.aq01_ln_item_ask_replenish_add_img = (LinearLayout) convertView
					.findViewById(R.id.aq01_ln_item_ask_replenish_add_img);

			// 给View设置标签
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so every flag the branches below may change is reset here first.
		// Without this, a row could keep the visibility or icons of the entry it showed before.
		viewHolder.aq01_item_answer_type.setVisibility(View.VISIBLE);
		// These two are hidden for an entry with no answer and must be shown again for entries
		// that have one.
		convertView.findViewById(R.id.aq01_ask_id).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.aq01_ask_linev).setVisibility(View.VISIBLE);
		viewHolder.aq01_son_item_ask_date.setVisibility(View.GONE);
		viewHolder.aq01_item_ask_date.setVisibility(View.VISIBLE);
		viewHolder.aq01_item_ask_type.setVisibility(View.GONE);
		viewHolder.aq01_item_ask_content.setTextColor(Color
				.parseColor("#a0a0a0"));
		viewHolder.aq01_item_answer_content.setTextColor(Color
				.parseColor("#333333"));
		viewHolder.aq01_item_answer_type
				.setImageResource(R.drawable.ico_course_queask_ask);
		// Default marker icon chosen by Type. It is replaced below when the first answer's isSelf
		// is 1, 2 or 3.
		if (Type == 0) {
			viewHolder.aq01_item_ico_course_queask_myself
					.setImageResource(R.drawable.ico_course_queask_myself);
		} else {
			viewHolder.aq01_item_ico_course_queask_myself
					.setImageResource(R.drawable.ico_course_queask_ask);
		}
		// -----------------------------------------------------------------
		// 子项
		ArrayList<MyAnserEntitys> myAnserEntityslist = null;
		AskEntitys askEntitys = null;
		try {
			askEntitys = mData.get(position).getSskEntitys();// ask信息
			myAnserEntityslist = (ArrayList<MyAnserEntitys>) mData.get(
					position).getMyAnserEntitys();

		} catch (Exception e) {
		}

		// Only the answer at index 0 is shown. With an empty list, the else branch hides the
		// answer section and its divider.
		if (myAnserEntityslist.size() > 0) {
			viewHolder.aq01_item_answer_user_name.setText(myAnserEntityslist
					.get(0).getNickname());
			viewHolder.aq01_item_ask_date.setText(getTime1(myAnserEntityslist
					.get(0).getAddtime()));
			// --------------------------------------------------------------
			if (myAnserEntityslist.get(0).getAudio() != null) {
				// An audio answer replaces the text. The container is cleared so rebinding does
				// not add a second speech view, then a fresh speech layout is inflated for this
				// entry.
				viewHolder.aq01_item_answer.removeAllViews();
				final View titleSpeechView = mInflater.inflate(
						R.layout.aq01_speech_layout, null);
				texView = (TextView) titleSpeechView
						.findViewById(R.id.aq01_addvoice_time);
				aq01_speech_to_string = (TextView) titleSpeechView
						.findViewById(R.id.aq01_speech_to_string);
				aq01_speech_to_string.setText(myAnserEntityslist.get(0)
						.getContent());
				// The duration gets a trailing double quote as a seconds mark, in grey; for
				// example, a timespan of 12 shows as 12".
				Spanned text_name = Html.fromHtml("<font color=#a0a0a0>"
						+ myAnserEntityslist.get(0).getAudio().getTimespan()
						+ "\"</font>");
				texView.setText(text_name);
				titleSpeechView.findViewById(R.id.aq01_addvoice_bg)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								// The player is shared, so this checks whether any clip is
								// playing. A tap while another row plays stops that clip instead
								// of starting this one, and resets this row's icon and background
								// to idle.
								if (mMediaPlayer.isPlaying()) {
									stopMusic();
									((ImageView) titleSpeechView
											.findViewById(R.id.aq01_addvoice_voice))
											.setImageResource(R.anim.palying);

									titleSpeechView
											.findViewById(
													R.id.aq01_addvoice_bg)
											.setBackgroundDrawable(
													mContext.getResources()
															.getDrawable(
																	R.drawable.btn_voice_nomal));
								} else {
									titleSpeechView
											.findViewById(
													R.id.aq01_addvoice_bg)
											.setBackgroundDrawable(
													mContext.getResources()
															.getDrawable(
																	R.drawable.btn_voice_pressed));
									// The path is re-read from mData through the captured position
									// at click time, so it follows the list as it is when tapped.
									playMusic(
											((ArrayList<MyAnserEntitys>) mData.get(position)
													.getMyAnserEntitys()).get(0)
													.getAudio().getPath(),
											((ImageView) titleSpeechView
													.findViewById(R.id.aq01_addvoice_voice)));
								}
							}
						});
				viewHolder.aq01_item_answer.addView(titleSpeechView);
				viewHolder.aq01_item_answer.setVisibility(View.VISIBLE);
				viewHolder.aq01_item_answer_content.setVisibility(View.GONE);

			} else {
				viewHolder.aq01_item_answer.setVisibility(View.GONE);
				// The literal string "null" marks missing content here.
				if (!myAnserEntityslist.get(0).getContent().equals("null")) {
					Spanned answer_content = Html.fromHtml(myAnserEntityslist
							.get(0).getContent());
					viewHolder.aq01_item_answer_content.setText(answer_content);
					viewHolder.aq01_item_answer_content.setVisibility(View.VISIBLE);
				} else {
					viewHolder.aq01_item_answer_content
							.setVisibility(View.GONE);
				}
			}
			// --------------------------------------------------------------
			if (myAnserEntityslist.get(0).getImages() != null) {
				// Thumbnails are rebuilt with isClean true, so the recycled container shows only
				// this answer's images.
				viewHolder.aq01_item_answer_add_img.setVisibility(View.VISIBLE);
				AddAnswerImage aai = new AddAnswerImage();
				aai.addImageView(mContext,
						myAnserEntityslist.get(0).getImages(),
						viewHolder.aq01_item_answer_add_img, true);
			} else {
				viewHolder.aq01_item_answer_add_img.setVisibility(View.GONE);
			}
			// --------------------------------------------------------------
			if (myAnserEntityslist.get(0).getIsGood() == 0) {
				// INVISIBLE rather than GONE keeps the badge's space so the row layout does not
				// shift. 1 shows the recommended badge and 2 the best-answer badge.
				viewHolder.aq01_item_best_answer.setVisibility(View.INVISIBLE);
			} else if (myAnserEntityslist.get(0).getIsGood() == 1) {
				viewHolder.aq01_item_best_answer.setVisibility(View.VISIBLE);
				viewHolder.aq01_item_best_answer
						.setImageResource(R.drawable.ico_course_queask_recommend);
			} else if (myAnserEntityslist.get(0).getIsGood() == 2) {
				viewHolder.aq01_item_best_answer.setVisibility(View.VISIBLE);
				viewHolder.aq01_item_best_answer
						.setImageResource(R.drawable.ico_course_queask_best);
			}
			// --------------------------------------------------------------
			if (myAnserEntityslist.get(0).getIsSelf() == 1) {
				// Overrides the Type-based marker set at the start of this bind.
				viewHolder.aq01_item_ico_course_queask_myself
						.setImageResource(R.drawable.ico_course_queask_que);// 提问
			} else if (myAnserEntityslist.get(0).getIsSelf() == 2) {
				viewHolder.aq01_item_ico_course_queask_myself
						.setImageResource(R.drawable.ico_course_queask_myself);// 我回答
			} else if (myAnserEntityslist.get(0).getIsSelf() == 3) {
				viewHolder.aq01_item_ico_course_queask_myself
						.setImageResource(R.drawable.ico_course_queask_teacher);// 老师回答
			}
			// --------------------------------------------------------------

		} else {
			// With no answer, the answer section and its divider line are hidden.
			convertView.findViewById(R.id.aq01_ask_id).setVisibility(View.GONE);
			convertView.findViewById(R.id.aq01_ask_linev).setVisibility(
					View.GONE);
		}

		if (askEntitys != null) {
			viewHolder.aq01_item_my_user_name
					.setText(askEntitys.getNickname());
			// The source line is shown only when a class name is present, prefixed with the
			// aq01_source text.
			if (askEntitys.getMyClassName() != null
					&& !askEntitys.getMyClassName().equals("")) {
				viewHolder.aq01_item_ask_source.setText(new StringBuilder(
						mContext.getResources().getString(R.string.aq01_source))
						.append(askEntitys.getMyClassName()).toString());
				viewHolder.aq01_item_ask_source.setVisibility(View.VISIBLE);
			} else {
				viewHolder.aq01_item_ask_source.setVisibility(View.GONE);
			}
			// Captured by the listener so the tap opens this question's course. The other extras
			// are fixed values.
			final String classid = askEntitys.getMyClassId();
			viewHolder.aq01_item_ask_source
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext,
									NR10_CourseDetailsActivity.class);
							intent.putExtra("free", 0);
							intent.putExtra("courseId", classid);
							intent.putExtra("myclassid", "0");
							intent.putExtra("teacherid", "0");
							// NEW_TASK lets the activity start when mContext is not an Activity,
							// since the field is only typed as Context.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});
			viewHolder.aq01_son_item_ask_date.setText(getTime1(askEntitys
					.getAddtime()));
			// The answer count followed by the aq01_is_answer_num text; for example, 3 gives "3"
			// plus that suffix.
			viewHolder.aq01_item_replies.setText(new StringBuilder(
					String.valueOf(askEntitys.getAnswerNum()))
					.append(mContext.getResources().getString(
							R.string.aq01_is_answer_num)).toString());
			// --------------------------------------------------------------
			viewHolder.aq01_item_ask_replenish.setVisibility(View.GONE);
			// --------------------------------------------------------------
			if (askEntitys.getAudio() != null) {
				// The same speech view setup as for the answer, but with the question's audio clip
				// and its otherTitle as the transcript text.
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
								.getTimespan() + "\"</font>");
				texView.setText(text_name);
				titleSpeechView.findViewById(R.id.aq01_addvoice_bg)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								if (mMediaPlayer.isPlaying()) {
									stopMusic();
									((ImageView) titleSpeechView
											.findViewById(R.id.aq01_addvoice_voice))
											.setImageResource(R.anim.palying);

									titleSpeechView
											.findViewById(
													R.id.aq01_addvoice_bg)
											.setBackgroundDrawable(
													mContext.getResources()
															.getDrawable(
																	R.drawable.btn_voice_nomal));
								} else {
									titleSpeechView
											.findViewById(
													R.id.aq01_addvoice_bg)
											.setBackgroundDrawable(
													mContext.getResources()
															.getDrawable(
																	R.drawable.btn_voice_pressed));
									playMusic(
											mData.get(position).getSskEntitys()
													.getAudio().getPath(),
											((ImageView) titleSpeechView
													.findViewById(R.id.aq01_addvoice_voice)));
								}
							}
						});
				viewHolder.aq01_item_ask.addView(titleSpeechView);
				viewHolder.aq01_item_ask.setVisibility(View.VISIBLE);
				viewHolder.aq01_item_ask_content.setVisibility(View.GONE);
			} else {
				viewHolder.aq01_item_ask.setVisibility(View.GONE);
				// Here both a real null and the literal "null" count as missing.
				if (askEntitys.getOtherTitle() != null
						&& !askEntitys.getOtherTitle().equals("null")) {
					Spanned ask_replenish = Html.fromHtml(askEntitys
							.getOtherTitle());
					viewHolder.aq01_item_ask_content.setText(ask_replenish);
					viewHolder.aq01_item_ask_content.setVisibility(View.VISIBLE);
				} else {
					viewHolder.aq01_item_ask_content.setVisibility(View.GONE);
				}
			}
			// --------------------------------------------------------------
			if (askEntitys.getImages() != null) {
				viewHolder.aq01_item_ask_img.setVisibility(View.VISIBLE);
				AddAnswerImage aai = new AddAnswerImage();
				aai.addImageView(mContext, askEntitys.getImages(),
						viewHolder.aq01_item_ask_img, true);
			} else {
				viewHolder.aq01_item_ask_img.setVisibility(View.GONE);
			}
			// --------------------------------------------------------------
			if (myAnserEntityslist.size() > 0) {
				// The avatar comes from the first answer's picpath, with the question's user name
				// also passed, cropped to a circle with ico_course_head as the fallback. With no
				// answer, the default head is set directly.
				ImageLoader.getImageLoader().loadImageCache2SD(
						myAnserEntityslist.get(0).getPicpath(),
						askEntitys.getUserName(), "/.233/233/USERIMAGE",
						viewHolder.aq01_item_head_queask, ImageLoader.CACHE_CIRCLE,
						R.drawable.ico_course_head);
			} else {
				viewHolder.aq01_item_head_queask
						.setImageResource(R.drawable.ico_course_head);
			}
		}

		return convertView;
	}

	// 界面控件
	private class ViewHolder {

		TextView aq01_item_answer_user_name;
		ImageView aq01_item_ask_type;
		TextView aq01_item_answer_content;
		TextView aq01_item_my_user_name;
		TextView aq01_son_item_ask_date;
		TextView aq01_item_ask_date;
		ImageView aq01_item_answer_type;
		TextView aq01_item_replies;
		TextView aq01_item_ask_content;
		TextView aq01_item_ask_source;
		TextView aq01_item_ask_replenish;
		ImageView aq01_item_head_queask;
		ImageView aq01_item_ico_course_queask_myself;
		ImageView aq01_item_best_answer;
		LinearLayout aq01_item_answer_add_img;
		LinearLayout aq01_item_ask_img;
		LinearLayout aq01_ln_item_ask_replenish_add_img;
		LinearLayout aq01_ln_item_ask_replenish;
		LinearLayout aq01_item_ask;
		LinearLayout aq01_item_answer;
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime1(String date) {
		if (date != null && !date.equals("") && date.length() >= 10) {
			date = date.substring(5, 10);
		}
		return date;
	}

	/**
	 * Releases any earlier player before creating a new one, and registers this adapter for
	 * completion callbacks. Only the constructor calls it.
	 */
	private void initMediaplayer() {

		if (mMediaPlayer != null) {

			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
	}

	/**
	 * The animation is always stopped, but the player only while playing, so stop() is not called
	 * on a player that never started.
	 */
	private void stopMusic() {
		hideLoading();
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
	}

	/**
	 * For the owner to call when the list goes away. It frees the player and clears the field.
	 */
	public void destoryMusic() {
		hideLoading();
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void playMusic(String mFileName, ImageView iv) {
		// The animation starts before the source loads, so the icon shows activity while prepare()
		// runs.
		showLoading(iv);
		try {
			// stop and reset return the player to the idle state, which setDataSource requires.
			// prepare() is synchronous, so start() runs only once the source is ready.
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mFileName);
			mMediaPlayer.prepare();
			mMediaPlayer.start(); // 播放
			mMediaPlayer.setLooping(false); // 设置是否循环
		} catch (IOException e) {
			e.printStackTrace();
			// On a load failure, the animation is halted and rows are rebound, which re-inflates
			// speech views with their normal background.
			hideLoading();
			this.notifyDataSetChanged();
		}
	}

	public void showLoading(ImageView iv) {
		// The icon's background must be an AnimationDrawable for this cast. It is remembered so
		// hideLoading can stop it later.
		animationDrawable = (AnimationDrawable) iv.getBackground();
		animationDrawable.start();
	}

	public void hideLoading() {
		// Does nothing if no animation was started or it has already stopped.
		if (animationDrawable != null) {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Rebinding after playback ends re-inflates each visible speech view, restoring its idle
		// background and icon.
		hideLoading();
		this.notifyDataSetChanged(); // 通知更改
	}
}
