/*
 * Shows the state of a relearn application held in an ApplyRelearnData from the fragment
 * arguments. onCreateView reads the data, initView binds the widgets, and initData fills the text
 * fields, picks a success or failure layout from the state code and loads up to three photos. One
 * click listener serves both the photo views and the relearn button. A photo tap opens a
 * full-screen viewer at the tapped index. A relearn tap resets the state to 1 and swaps this
 * fragment for RL01_RelearnApplyFragment, which shares the same data object.
 */
package com.example.examda.module.relearn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragment;
import com.example.examda.activity.E04_CoolViewActivity;
import com.example.examda.module.relearn.entitys.ApplyRelearnData;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看报考审核状态界面
 */
@SuppressLint("ValidFragment")
public class RL01_RelearnCheckFragment extends BaseFragment{

	private TextView rl02tvfailreason;
	private TextView rl02tvname;
	private TextView rl02tvphone;
	private TextView rl02tvidcard;
	private TextView rl02tvaddress;
	private TextView rl02tvclass;
	private TextView rl02tvtestnumber;
	private ImageView rl02ivshow01;
	private ImageView rl02ivshow02;
	private ImageView rl02ivshow03;
	private View view;
	private ImageView rl02ivstate;
	private TextView rl02tvstate;
	private ImageView rl02ivsmallstate;
	private AnimationButton rl02abnrelearn;
	private ApplyRelearnData relearnData;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.rl01_relearnedcheckfragment, null);
		// The fragment must carry a "relearnData" argument, normally set by the data constructor;
		// without arguments getArguments() returns null and this line throws.
		relearnData = (ApplyRelearnData) getArguments().getSerializable("relearnData");
		// initView must run first because initData writes into the widget fields it assigns.
		initView(view);
		initData();
		return view;

	}

	public RL01_RelearnCheckFragment() {
	}

	/**
	 * The data is kept in the arguments and read back in onCreateView, so a fragment that the
	 * system re-creates with the empty constructor keeps it.
	 */
	public RL01_RelearnCheckFragment(ApplyRelearnData relearnData) {
		Bundle args = new Bundle();
		args.putSerializable("relearnData", relearnData);
		setArguments(args);
	}

	@Override
	protected void lazyLoad() {
		
	}

	private void initView(View view) {
		rl02ivshow03 = (ImageView) view.findViewById(R.id.rl02_iv_show03);
		rl02ivshow02 = (ImageView) view.findViewById(R.id.rl02_iv_show02);
		rl02ivshow01 = (ImageView) view.findViewById(R.id.rl02_iv_show01);
		rl02tvclass = (TextView) view.findViewById(R.id.rl02_tv_class);
		rl02tvaddress = (TextView) view.findViewById(R.id.rl02_tv_address);
		rl02tvtestnumber = (TextView) view.findViewById(R.id.rl02_tv_testnumber);
		rl02tvidcard = (TextView) view.findViewById(R.id.rl02_tv_idcard);
		rl02tvphone = (TextView) view.findViewById(R.id.rl02_tv_phone);
		rl02tvname = (TextView) view.findViewById(R.id.rl02_tv_name);
		rl02tvstate = (TextView) view.findViewById(R.id.rl02_tv_state);
		rl02ivstate = (ImageView) view.findViewById(R.id.rl02_iv_state);
		rl02ivsmallstate = (ImageView) view.findViewById(R.id.rl02_iv_small_state);
		rl02tvfailreason = (TextView) view.findViewById(R.id.rl02_tv_fail_reason);
		rl02abnrelearn = (AnimationButton) view.findViewById(R.id.rl02_abn_relearn);
	}

	private void initData() {
		rl02tvname.setText(relearnData.getTrueName());
		rl02tvphone.setText(relearnData.getMobilePhone());
		rl02tvidcard.setText(relearnData.getSfzCard());
		rl02tvaddress.setText(relearnData.getArea());
		rl02tvclass.setText(relearnData.getRelearnName());
		rl02tvtestnumber.setText(relearnData.getZkzCard());

		// State codes map as follows: 3 shows success with rl02_string_02, 4 shows failure without
		// the relearn button, 5 shows failure with it, and any other value shows success with
		// rl02_string_01.
		if (relearnData.getState() == 3) {
			operateSuccess(R.string.rl02_string_02);
		} else if (relearnData.getState() == 4) {
			operateFail(false);
		} else if (relearnData.getState() == 5) {
			operateFail(true);
		} else {
			operateSuccess(R.string.rl02_string_01);
		}

		// Paths map to views by index: 0 to the first, 1 to the second, and every index from 2
		// upward to the third, so with four paths the third view receives the last two in turn.
		String[] strings = splitImagePath(relearnData.getImgPath());
		for (int i = 0; i < strings.length; i++) {
			if (i == 0) {
				showPhoto(rl02ivshow01, strings[i]);
			} else if (i == 1) {
				showPhoto(rl02ivshow02, strings[i]);
			} else {
				showPhoto(rl02ivshow03, strings[i]);
			}
		}
		showSucceedView(view);
	}

	/**
	 * The relearn button is shown and wired only when relearn is true. The reason text is
	 * rl03_string_03 with the remark formatted in, and its first five characters are colored red;
	 * setSpan throws if the formatted text is shorter than five characters.
	 */
	private void operateFail(boolean relearn) {
		if (relearn) {
			rl02abnrelearn.setVisibility(View.VISIBLE);
			rl02abnrelearn.setOnClickListener(viewOnclickListener);
		}else {
			rl02abnrelearn.setVisibility(View.GONE);
		}
		rl02tvstate.setText(getString(R.string.rl03_string_04));
		SpannableString ss = new SpannableString(getString(R.string.rl03_string_03, relearnData.getRemark()));
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.typeface_red)), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rl02tvfailreason.setText(ss);
		rl02tvfailreason.setVisibility(View.VISIBLE);
		rl02ivstate.setImageResource(R.drawable.icon_png_2);
		rl02ivsmallstate.setImageResource(R.drawable.icon_sqsb);
	}

	/**
	 * Also hides the failure reason and the relearn button, so only success widgets remain
	 * visible.
	 */
	private void operateSuccess(int id) {
		rl02ivstate.setImageResource(R.drawable.icon_png);
		rl02ivsmallstate.setImageResource(R.drawable.icon_sqtg);
		rl02tvstate.setText(getResources().getString(id));
		rl02tvfailreason.setVisibility(View.GONE);
		rl02abnrelearn.setVisibility(View.GONE);
	}

	/**
	 * The view is made visible only once a path exists for it, so photo views without a path keep
	 * the visibility the layout gives them.
	 */
	private void showPhoto(ImageView imageView, String strings) {
		ImageLoader.getImageLoader().loadImageCache2SD(strings, "/.233/233/COURSE", imageView, 0x808081,
				R.drawable.default_img_apply);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(viewOnclickListener);
	}

	/**
	 * Re-splits the stored path rather than reading the views, so the viewer gets the full list.
	 * The start index is 0 or 1 for the first two views and 2 for anything else, matching the
	 * index rule in initData.
	 */
	private void openPhoto(ImageView showimage) {
		String[] urls = splitImagePath(relearnData.getImgPath());
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < urls.length; i++) {
			list.add(urls[i]);
		}
		int position;
		if (showimage.getId() == R.id.rl02_iv_show01) {
			position = 0;
		} else if (showimage.getId() == R.id.rl02_iv_show02) {
			position = 1;
		} else {
			position = 2;
		}
		E04_CoolViewActivity.startCoolViewActivity(getActivity(), getString(R.string.e04_string_06),
				"/.233/233/USERIMAGE", position, list);
	}

	/**
	 * A value without a comma becomes a one-element array, so an empty string yields [""] and the
	 * first photo view still gets a load call. With commas, "a.jpg,b.jpg" gives two entries, and a
	 * trailing comma adds no empty entry because String.split drops trailing empty strings.
	 */
	private String[] splitImagePath(String str_Url) {
		String[] urls;
		if (!str_Url.contains(",")) {
			urls = new String[] { str_Url };
		} else {
			urls = relearnData.getImgPath().split(",");
		}
		return urls;
	}
	
	
	/**
	 * The relearn case sets state 1 on the shared data and replaces the content of
	 * R.id.succeedview with a new apply fragment built from that data.
	 */
	private View.OnClickListener viewOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl02_iv_show01:
				openPhoto(rl02ivshow01);
				break;
			case R.id.rl02_iv_show02:
				openPhoto(rl02ivshow02);
				break;
			case R.id.rl02_iv_show03:
				openPhoto(rl02ivshow03);
				break;
			case R.id.rl02_abn_relearn:
				relearnData.setState(1);
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.succeedview, new RL01_RelearnApplyFragment(relearnData));
				fragmentTransaction.commit();
				break;
			default:
				break;
			}
		}
	};

}
