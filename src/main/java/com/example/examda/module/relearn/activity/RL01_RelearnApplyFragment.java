/*
 * Runs the form for applying to relearn: it collects name, phone, ID card, exam number, area and
 * one to three photos, checks them, then uploads the photos and submits the application. Photos
 * live in the static list AQ07_GridviewPicLoader.mSelectedImage, which the gallery picker, the
 * viewer and this fragment share. The field size mirrors the list's length and decides whether
 * each of the three slots shows an image, an add button or a delete button. Camera shots are
 * written as voice1.jpg to voice3.jpg in the course cache folder and deleted again on removal, on
 * success and in onDestroy. Submission runs as two chained background steps on one AsyncTask:
 * start type 1 uploads the images, and its success starts type 2, which sends the application and
 * then swaps in RL01_RelearnCheckFragment.
 */
package com.example.examda.module.relearn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragment;
import com.example.examda.activity.E04_CoolViewActivity;
import com.example.examda.activity.E11_SelectCityActivity;
import com.example.examda.entitys.Areas;
import com.example.examda.module.answerQuestion.activity.AQ06_ImagerLoader;
import com.example.examda.module.answerQuestion.activity.AQ07_GridviewPicLoader;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.relearn.entitys.ApplyRelearnData;
import com.example.examda.module.relearn.networking.RelearnService;
import com.example.examda.module.review.networking.CourseNetworkingResource;
import com.example.examda.networking.ClientOwn;
import com.example.examda.service.ClientController;
import com.example.examda.util.BravozaUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.popupWindow.PoupWindowPicture;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.IDCard;
import com.bravoza.library.methods.util.MethodsUtil;

import java.io.File;

@SuppressLint("ValidFragment") public class RL01_RelearnApplyFragment extends BaseFragment {
	/**
	 * Request code for the gallery picker opened from addPhoto; on return the slots are rebuilt
	 * from the shared list.
	 */
	private static final int SELECT_PHOTO_REQUEST_CODE = 1000;
	/** 拍照获取图片 */
	private static final int PHOTOHRAPH = 1;
	/**
	 * Request code for the city selector; its result replaces the address text.
	 */
	private static final int SELECT_AREA_REQUEST_CODE = 11;
	/**
	 * Application being edited: read from the arguments in onCreateView, filled by commitForm,
	 * then passed to the submit call and to the check fragment.
	 */
	private ApplyRelearnData data;

	/**
	 * No-argument constructor the framework uses when it re-creates the fragment; the data then
	 * comes from the saved arguments.
	 */
	public RL01_RelearnApplyFragment(){}

	// The data is kept in the arguments, so a fragment that the system re-creates keeps it.
	public RL01_RelearnApplyFragment(ApplyRelearnData data){
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		setArguments(args);
	}

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		data = (ApplyRelearnData) getArguments().getSerializable("data");
		// Type and id come from the hosting activity's intent, not from the arguments; type
		// defaults to 1, and "id" must be a decimal string or Integer.valueOf throws
		// NumberFormatException.
		data.setTypes(getActivity().getIntent().getIntExtra("type", 1));
		data.setTypeId(Integer.valueOf(getActivity().getIntent().getStringExtra("id")));
		View view = inflater.inflate(R.layout.rl01_relearnedapplyfragment, null);
		initView(view);
		// The area starts as the one stored in ClientController; selectAddress can replace it
		// later.
		rl01etaddress.setText(ClientController.getController().getAreas(getActivity()).getAreaName());
		rl01etclass.setText(data.getRelearnName());
		return view;
	}

	@Override
	protected void lazyLoad(){}

	@SuppressLint("ClickableViewAccessibility") private void initView(View view){
		rl01rl03add = (RelativeLayout) view.findViewById(R.id.rl01_rl03_add);
		rl01ib03del = (ImageButton) view.findViewById(R.id.rl01_ib03_del);
		rl01iv03show = (ImageView) view.findViewById(R.id.rl01_iv03_show);
		rl01rl02add = (RelativeLayout) view.findViewById(R.id.rl01_rl02_add);
		rl01ib02del = (ImageButton) view.findViewById(R.id.rl01_ib02_del);
		rl01iv02show = (ImageView) view.findViewById(R.id.rl01_iv02_show);
		rl01rl01add = (RelativeLayout) view.findViewById(R.id.rl01_rl01_add);
		rl01ib01del = (ImageButton) view.findViewById(R.id.rl01_ib01_del);
		rl01iv01show = (ImageView) view.findViewById(R.id.rl01_iv01_show);
		rl01etclass = (TextView) view.findViewById(R.id.rl01_et_class);
		rl01etaddress = (EditText) view.findViewById(R.id.rl01_et_address);
		rl01ettestnumber = (EditText) view.findViewById(R.id.rl01_et_testnumber);
		rl01etidcard = (EditText) view.findViewById(R.id.rl01_et_idcard);
		rl01etphone = (EditText) view.findViewById(R.id.rl01_et_phone);
		rl01etname = (EditText) view.findViewById(R.id.rl01_et_name);
		// TYPE_NULL keeps the soft keyboard away, so the area can only change through the selector
		// opened on touch.
		rl01etaddress.setInputType(InputType.TYPE_NULL);
		rl01etaddress.setOnTouchListener(onTouchListener);
		rl01ib01del.setOnClickListener(onclickListener);
		rl01ib02del.setOnClickListener(onclickListener);
		rl01ib03del.setOnClickListener(onclickListener);
		rl01rl01add.setOnClickListener(onclickListener);
		rl01rl02add.setOnClickListener(onclickListener);
		rl01rl03add.setOnClickListener(onclickListener);
		view.findViewById(R.id.rl01_tv_applypolicy).setOnClickListener(onclickListener);
		view.findViewById(R.id.rl01_abn_commit).setOnClickListener(onclickListener);
	}

	/**
	 * Slot k offers a new photo while size is below k and otherwise opens the viewer at that
	 * slot's image. For example, with size 2, slot 2 opens the viewer at index 1 and slot 3 offers
	 * a new photo.
	 */
	private OnClickListener onclickListener = new OnClickListener(){

		@Override
		public void onClick(View v){
			switch(v.getId()){
				case R.id.rl01_tv_applypolicy:
					openApplyPolicy();
					break;
				case R.id.rl01_rl01_add:
					if(size == 0){
						addPhoto(rl01iv01show);
					} else{
						openImage(0);
					}
					break;
				case R.id.rl01_ib01_del:
					delectPhoto(rl01iv01show);
					break;
				case R.id.rl01_rl02_add:
					if(size < 2){
						addPhoto(rl01iv02show);
					} else{
						openImage(1);
					}

					break;
				case R.id.rl01_ib02_del:
					delectPhoto(rl01iv02show);
					break;
				case R.id.rl01_rl03_add:
					if(size < 3){
						addPhoto(rl01iv03show);
					} else{
						openImage(2);
					}

					break;
				case R.id.rl01_ib03_del:
					delectPhoto(rl01iv03show);
					break;
				case R.id.rl01_abn_commit:
					commitForm();
					break;
				default:
					break;
			}

		}
	};
	/** 按下地址输入框时打开区域选择 */
	private OnTouchListener onTouchListener = new OnTouchListener(){

		@SuppressLint("ClickableViewAccessibility") @Override
		public boolean onTouch(View v, MotionEvent event){
			// Only the down event acts, so one tap opens the selector once; returning false leaves
			// the event to the EditText's own handling.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				switch(v.getId()){
					case R.id.rl01_et_address:
						selectAddress();
						break;
					default:
						break;
				}
			}
			return false;
		}
	};
	private EditText rl01etname;
	private EditText rl01etphone;
	private EditText rl01etidcard;
	private EditText rl01ettestnumber;
	private EditText rl01etaddress;
	private TextView rl01etclass;
	private ImageView rl01iv01show;
	private ImageButton rl01ib01del;
	private RelativeLayout rl01rl01add;
	private ImageView rl01iv02show;
	private ImageButton rl01ib02del;
	private RelativeLayout rl01rl02add;
	private ImageView rl01iv03show;
	private ImageButton rl01ib03del;
	private RelativeLayout rl01rl03add;
	private LoadingDialog dialog;

	/**
	 * Checks the fields in order and toasts only the first failure; submission starts only when
	 * every check passes and at least one photo is attached.
	 */
	private void commitForm(){
		String name = findText(rl01etname);
		String phone = findText(rl01etphone);
		String address = findText(rl01etaddress);
		String idcard = findText(rl01etidcard);
		String testnumber = findText(rl01ettestnumber);
		String releanclass = findText(rl01etclass);
		if(TextUtils.isEmpty(name)){
			ToastUtil.show(getActivity(), getString(R.string.rl01_string_21));
		} else if(!new MethodsUtil().checkPhoneNumber(phone) && !new MethodsUtil().check(phone)){
			ToastUtil.show(getActivity(), getString(R.string.rl01_string_22));
		} else if(!new IDCard().IDCardValidate(idcard).equals("")){
			ToastUtil.show(getActivity(), getString(R.string.rl01_string_23));
		} else if(TextUtils.isEmpty(testnumber)){
			ToastUtil.show(getActivity(), getString(R.string.rl01_string_24));
		} else if(TextUtils.isEmpty(address)){
			ToastUtil.show(getActivity(), getString(R.string.rl01_string_25));
		} else if(size == 0){
			ToastUtil.show(getActivity(), getString(R.string.rl01_string_27));
		} else{
			data.setArea(address);
			data.setMobilePhone(phone);
			data.setRelearnName(releanclass);
			data.setSfzCard(idcard);
			data.setTrueName(name);
			data.setZkzCard(testnumber);
			// A new AsyncTask is made per submission; start type 1 uploads the photos, and
			// operationWin chains type 2.
			asyncTask = new AsyncTask();
			asyncTask.startThread(1, mutual);
		}
	}
	/**
	 * Target file for the camera, set just before the capture intent and checked in
	 * onActivityResult.
	 */
	private File sdcardTempFile;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == RL01_RelearnApplyFragment.SELECT_AREA_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK){
			area = (Areas) data.getSerializableExtra("data");
			if(area != null){
				rl01etaddress.setText(area.getAreaName());
			}

		}
		// A capture counts as added when the target file exists; its path is appended to the
		// shared list and the slots are redrawn.
		if(requestCode == PHOTOHRAPH){
			if(sdcardTempFile.exists()){
				AQ07_GridviewPicLoader.mSelectedImage.add(sdcardTempFile.toString());
				startPhotoZoom();
			}
		}
		// For the gallery picker, only a non-null result Intent triggers the redraw; the slots are
		// rebuilt from whatever the shared list then holds.
		if(data != null){
			if(requestCode == SELECT_PHOTO_REQUEST_CODE){
				startPhotoZoom();
			}
		}
	}

	/**
	 * Count of images in the shared list as of the last redraw or deletion; it gates slot taps,
	 * the shifting in delectPhoto and the at-least-one-photo check.
	 */
	private int size;

	/**
	 * Resyncs size with the shared list and redraws the slots; if the redraw throws, the hosting
	 * activity is closed.
	 */
	private void startPhotoZoom(){
		size = AQ07_GridviewPicLoader.mSelectedImage.size();
		try{
			displayLayout(size);
		} catch(Exception e){
			getActivity().finish();
		}
	}

	private Areas area;

	/***
	 * 选择区域
	 */
	private void selectAddress(){
		// The chosen Areas comes back in the "data" extra under SELECT_AREA_REQUEST_CODE.
		Intent intent = new Intent(getActivity(), E11_SelectCityActivity.class);
		intent.putExtra("type", 3);
		startActivityForResult(intent, RL01_RelearnApplyFragment.SELECT_AREA_REQUEST_CODE);
	}

	private String findText(TextView textView){
		return textView.getText().toString().trim();
	}

	/**
	 * Hiding uses INVISIBLE, so the view keeps its space in the layout; it also stops taking focus
	 * and clicks.
	 */
	private void hideView(View view){
		if(view.getVisibility() == View.VISIBLE){
			view.setVisibility(View.INVISIBLE);
			view.setFocusable(false);
			view.setClickable(false);
		}
	}

	/**
	 * Reverses hideView and does nothing if the view is already visible.
	 */
	private void showView(View view){
		if(view.getVisibility() != View.VISIBLE){
			view.setVisibility(View.VISIBLE);
			view.setFocusable(true);
			view.setClickable(true);
		}
	}

	/**
	 * Shows the shared list in the full-screen viewer, starting at the given 0-based index.
	 */
	private void openImage(int index){
		E04_CoolViewActivity.startCoolViewActivity(getActivity(), getString(R.string.e04_string_06), "/.233/233/COURSE", index,
				AQ07_GridviewPicLoader.mSelectedImage);
	}

	/**
	 * Loads the image at the given 0-based index of the shared list into the slot, caching under
	 * the course folder.
	 */
	private void addImage(ImageView imgs, int index){
		ImageLoader.getImageLoader().loadImageCache2SD(
				AQ07_GridviewPicLoader.mSelectedImage.get(index), "", "/.233/233/COURSE", imgs,
				8421504);
	}

	/**
	 * Removes the image in the tapped slot and shifts later drawables one slot left so filled
	 * slots stay contiguous. Example with size 3 and slot 1 deleted: slot 1 takes slot 2's
	 * drawable, slot 2 takes slot 3's, slot 3 becomes the placeholder with its delete button
	 * hidden, and list entry 0 is removed, leaving size 2.
	 */
	@SuppressLint("NewApi") private void delectPhoto(ImageView iv){
		File file = new File(new MethodsUtil().getSDCardPath() + "/.233/233/COURSE");
		String index = "";
		{
			switch(iv.getId()){
				case R.id.rl01_iv01_show:
					index = "1";
					if(size == 3){
						rl01iv01show.setImageDrawable(rl01iv02show.getDrawable());
						rl01iv02show.setImageDrawable(rl01iv03show.getDrawable());
						initImageView(rl01iv03show);
						hideView(rl01ib03del);
					} else if(size == 2){
						rl01iv01show.setImageDrawable(rl01iv02show.getDrawable());
						initImageView(rl01iv02show);
						hideView(rl01ib02del);
						hideView(rl01rl03add);
					} else{
						initImageView(rl01iv01show);
						hideView(rl01ib01del);
						hideView(rl01rl02add);
					}
					break;
				case R.id.rl01_iv02_show:
					index = "2";
					if(size == 3){
						rl01iv02show.setImageDrawable(rl01iv03show.getDrawable());
						initImageView(rl01iv03show);
						hideView(rl01ib03del);
					} else{
						initImageView(rl01iv02show);
						hideView(rl01ib02del);
						hideView(rl01rl03add);
					}
					break;
				case R.id.rl01_iv03_show:
					index = "3";
					initImageView(rl01iv03show);
					hideView(rl01ib03del);
					break;
				default:
					break;
			}
			// The capture file is looked up before the list entry is removed, because
			// captureIndexAt reads the entry at this slot.
			deleteFiles(captureIndexAt(index));
		}
		// index holds the tapped slot's 1-based number, so the list position is index minus 1;
		// size is then re-read from the list.
		if(size > 0){
			AQ07_GridviewPicLoader.mSelectedImage.remove(Integer.valueOf(index) - 1);
			size = AQ07_GridviewPicLoader.mSelectedImage.size();
		}
	}

	/**
	 * Deletes voice plus the given index plus .jpg from the course folder if it exists; a missing
	 * file is ignored.
	 */
	private void deleteFiles(String index){
		File file = new File(new MethodsUtil().getSDCardPath() + "/.233/233/COURSE",
				"voice" + index + ".jpg");
		if(file.exists()){
			file.delete();
		}
	}

	/** Returns the first of the slot's own number and 1 to 3 whose capture file no listed image uses. */
	private String freeCaptureIndex(String index){
		// Step 0 tries the slot's own number, and steps 1 to 3 try 1, 2 and 3. Example: slot 2 is
		// tapped while the list holds only voice2.jpg, left there after slot 1 was deleted and the
		// images shifted. voice2 is in use and voice1 is free, so "1" is returned.
		for(int i = 0;i < 4;i++){
			String name = i == 0 ? index : i + "";
			File file = new File(new MethodsUtil().getSDCardPath() + "/.233/233/COURSE",
					"voice" + name + ".jpg");
			if(!AQ07_GridviewPicLoader.mSelectedImage.contains(file.toString())){
				return name;
			}
		}
		// Reached only when voice1.jpg to voice3.jpg are all in the list; the slot's own number is
		// then reused.
		return index;
	}

	/** Returns the capture number of the image in the 1-based slot, or "" if it is not a capture file. */
	private String captureIndexAt(String slot){
		// A slot beyond the list has no image, so its own number is returned and deleteFiles
		// targets that numbered file.
		if(Integer.valueOf(slot) > AQ07_GridviewPicLoader.mSelectedImage.size()){
			return slot;
		}
		String path = String.valueOf(AQ07_GridviewPicLoader.mSelectedImage.get(Integer.valueOf(slot) - 1));
		// Compares full paths with voice1.jpg to voice3.jpg; a gallery image matches none, so no
		// numbered capture file is deleted for it.
		for(int i = 1;i < 4;i++){
			if(new File(new MethodsUtil().getSDCardPath() + "/.233/233/COURSE", "voice" + i + ".jpg")
					.toString().equals(path)){
				return i + "";
			}
		}
		return "";
	}

	/**
	 * Resets a slot to the placeholder drawable that doubles as the add button.
	 */
	private void initImageView(ImageView iv){
		iv.setImageResource(R.drawable.yjfk_more);
	}

	/**
	 * Shows the source popup: the first listener opens the gallery picker, and the second launches
	 * the camera writing to a capture file. The ImageView only selects which capture number is
	 * preferred; results arrive in onActivityResult, and the returned value is always true.
	 */
	private boolean addPhoto(final ImageView view){

		PoupWindowPicture.ShowPoupPicture(getActivity(), null, new OnClickListener(){
			public void onClick(View v){
				startActivityForResult(new Intent(getActivity(), AQ06_ImagerLoader.class), SELECT_PHOTO_REQUEST_CODE);
			}
		}, new OnClickListener(){

			@Override
			public void onClick(View v){
				String index = "";
				switch(view.getId()){
					case R.id.rl01_iv01_show:
						index = "1";
						break;
					case R.id.rl01_iv02_show:
						index = "2";
						break;
					case R.id.rl01_iv03_show:
						index = "3";
						break;
					default:
						break;
				}
				// The capture file is one of voice1.jpg to voice3.jpg, preferring the slot's number
				// but skipping a name a listed image still uses; deleteFiles and clearImageList
				// remove these names.
				sdcardTempFile = new File(new MethodsUtil().getSDCardPath() + "/.233/233/COURSE",
						"voice" + freeCaptureIndex(index) + ".jpg");
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// "output" is the key of MediaStore.EXTRA_OUTPUT, so the camera writes the full
				// image to sdcardTempFile.
				intent.putExtra("output", Uri.fromFile(sdcardTempFile));
				startActivityForResult(intent, PHOTOHRAPH);
			}
		});

		return true;

	}
	private AsyncTask asyncTask;
	/**
	 * Callbacks for both background steps; inPut runs the work and operationWin handles success,
	 * each branching on the current start type.
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual(){

		@Override
		public void showView(){
			// Creates a new loading dialog each time a step starts; hideView and
			// serviceExceptionError dismiss it.
			dialog = new LoadingDialog(getActivity(), R.string.submit, false);
		}

		@Override
		public void hideView(){
			dialog.dismiss();
		}

		@Override
		public Message inPut(){
			Message msg = null;
			switch(asyncTask.getStartType()){
				case 1:
					BravozaUtil util = new BravozaUtil();
					// Files are built from every path in the shared list and uploaded together in
					// one call.
					File[] files = util.bitmapCreat(AQ07_GridviewPicLoader.mSelectedImage);
					msg = new ClientOwn().upload(getActivity(), files);
					break;
				case 2:
					RelearnService relearnService = new RelearnService();
					msg = relearnService.addRelearn(getActivity(), data);
					break;

			}
			return msg;
		}

		@Override
		public void operationWin(Message msg){
			switch(asyncTask.getStartType()){
				case 1:
					// The upload reply's obj becomes the image path on the application before the
					// second step sends it.
					data.setImgPath((String) msg.obj);
					asyncTask.startThread(2, mutual);
					break;
				case 2:
					// After a successful submit, the shared list and capture files are cleared and
					// the state is set to 2. A ClientController flag is raised by type (1 sets
					// isNR02, 2 sets isTiku) before the check fragment replaces the succeedview
					// container.
					clearImageList();
					data.setState(2);
					FragmentTransaction fragmentTransaction;
					switch(data.getTypes()){
						case 1:
							ClientController.getController().isNR02 = true;
							break;
						case 2:
							ClientController.getController().isTiku = true;
							break;
						default:
							break;
					}
					fragmentTransaction = getActivity().getSupportFragmentManager()
							.beginTransaction();
					fragmentTransaction.replace(R.id.succeedview, new RL01_RelearnCheckFragment(
							data));
					fragmentTransaction.commit();
					break;

			}

		}

		@Override
		public void serviceExceptionError(Message msg){
			dialog.dismiss();
			// The error text shown is msg.obj cast to String.
			StyleDialog.getCommonDialogOneButton(getActivity(), R.string.prompt_message, (String) msg.obj,
					R.string.confirm, null);
		}
	};

	private void openApplyPolicy(){
		String url;
		// Type 1 appends the type id to PROTOCO; any other type fills TIKU_PROTOCO with the
		// activity's protocolId extra, the type id and the user id.
		if(data.getTypes() == 1){
			url = new CourseNetworkingResource().PROTOCO + data.getTypeId();
		} else{
			// userId is filled only when noUser returns false; otherwise an empty string goes into
			// the URL.
			String userId = "";
			if(!ClientController.getController().noUser(getActivity())){
				userId = ClientController.getController().getUser(getActivity()).getUserId();
			}
			url = String.format(new CourseNetworkingResource().TIKU_PROTOCO, getActivity().getIntent().getStringExtra("protocolId"),
					data.getTypeId(), userId);
		}

		Intent it = new Intent(getActivity(), O04_PublicWebActivity.class);
		it.putExtra("title", getResources().getString(R.string.rl03_string_01));
		it.putExtra("url", url);
		it.putExtra("type", 2);
		startActivity(it);
	}

	/**
	 * Sets the slots for 1 to 3 images: slot k shows its image and delete button when k is at most
	 * size, and the next slot shows the placeholder as the add button. Example with size 2: slots
	 * 1 and 2 load list entries 0 and 1 with delete buttons, and slot 3 shows the placeholder
	 * without one. Any other count, including 0, falls to default, which leaves only slot 1's add
	 * button.
	 */
	private void displayLayout(int size){
		switch(size){
			default:
				initImageView(rl01iv01show);
				hideView(rl01ib01del);
				hideView(rl01rl02add);
				hideView(rl01rl03add);
				break;
			case 1:
				showView(rl01ib01del);
				showView(rl01rl02add);
				hideView(rl01ib02del);
				hideView(rl01rl03add);
				initImageView(rl01iv02show);
				addImage(rl01iv01show, 0);
				break;
			case 2:
				showView(rl01ib01del);
				showView(rl01ib02del);
				showView(rl01rl02add);
				showView(rl01rl03add);
				hideView(rl01ib03del);
				initImageView(rl01iv03show);
				addImage(rl01iv01show, 0);
				addImage(rl01iv02show, 1);
				break;
			case 3:
				showView(rl01ib01del);
				showView(rl01ib02del);
				showView(rl01ib03del);
				showView(rl01rl02add);
				showView(rl01rl03add);
				addImage(rl01iv01show, 0);
				addImage(rl01iv02show, 1);
				addImage(rl01iv03show, 2);
				break;

		}
	}

	/**
	 * Empties the shared list and deletes voice1.jpg to voice3.jpg, so no selection or capture
	 * carries over to the next user of the list.
	 */
	private void clearImageList(){
		if(AQ07_GridviewPicLoader.mSelectedImage != null
				&& AQ07_GridviewPicLoader.mSelectedImage.size() > 0)
		{
			AQ07_GridviewPicLoader.mSelectedImage.clear();
		}
		for(int i = 1;i < 4;i++){
			deleteFiles(i + "");
		}
	}


	@Override
	public void onDestroy(){
		super.onDestroy();
		// Leaving the screen discards any unsent photos from the shared list and from disk.
		clearImageList();
	}
}
