/*
 * Shows one of three full-screen option dialogs, chosen by the typeFlag extra: a class picker for
 * buying, a class picker for trial listening (flag 1) and a list of service descriptions (flag 5).
 * In both pickers, tapping a kind button rebuilds the class buttons beneath it. Selected class ids
 * collect in sellist, which drives the price label, the joined id string from getMyClassId and the
 * requests that are sent. Results go back to the caller through setResultIntent, or, for cart
 * actions, through an AsyncTask request that may jump to the shopping cart. In typeFlag 4 the
 * selection is also copied onto controller fields, and the buy picker reads those fields first
 * when it fills the name, price, picture and preselected classes.
 */
package com.example.examda.module.newlesson.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E11_SelectCityActivity;
import com.example.examda.entitys.Areas;
import com.example.examda.module.newlesson.entity.Shoppopup;
import com.example.examda.module.newlesson.entity.Studypopup;
import com.example.examda.module.newlesson.entity.WxMyClassLable;
import com.example.examda.module.newlesson.networking.LessonClientService;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.newActivity.NR15_ShoppingCartActivity;
import com.example.examda.networking.ClientReview;
import com.example.examda.service.ClientController;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.custom.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NL_DialogActivity extends BaseActivity {
	/**
	 * Read from the typeFlag extra. Flags 1 and 5 pick their own layouts and any other value gets
	 * the buy layout. In that layout, 3 and 4 show the add and my-study rows, and 4 turns both
	 * rows into cart actions. With flag 2, a successful cart request opens the shopping cart
	 * directly.
	 */
	private int typeFlag = 0;//0-buy 1-selStudyListen  
	private TextView ccod_coursename,ccod_courseprice,ccod_addfreestudybut,ccod_location,clod_location;
	private ImageView ccod_course_image;
	private LoadingDialog loadingDialog;
	/**
	 * cName_postfix holds the name of the selected kind; it is the bracketed suffix of built
	 * course names and lets taps on the current kind be ignored. selBzNum is that kind's number,
	 * returned to the caller and stored on controller. selTeacherId follows teacher taps.
	 */
	private String cName_postfix,selTeacherId,selBzNum;
	/**
	 * cityId and cityName start from the extras and are replaced in onResume. myClassId holds
	 * comma-joined ids that preselect trial classes. courseName is built on class taps, and
	 * courseImagePic is the last picture shown.
	 */
	private String cityId,cityName,className,myClassId,courseName,courseImagePic;
	/**
	 * Ids of the currently selected classes. Each class-layout rebuild clears it, and taps and
	 * preselection refill it; getMyClassId, setPriceText and buyNow all read it.
	 */
	private List<String> sellist = new ArrayList<String>();
	private Shoppopup shoppup;
	private List<Studypopup> studylist;
	private List<WxMyClassLable> servicelist;
	private LinearLayout clod_locationlayout;
	/**
	 * Sum from the last setPriceText() that found priced classes. It is reset to 0 whenever class
	 * buttons are rebuilt and stored on controller when a typeFlag 4 dialog closes with a
	 * selection.
	 */
	private int totalPrice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which falls through to the buy layout.
		typeFlag = getIntent().getIntExtra("typeFlag", 0);
		if(typeFlag==1){
			setContentView(R.layout.course_lessonoption_dialog);
			// Each branch stretches the window to fill the screen after setting its layout.
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The cast assumes the extra was put as a serializable list of Studypopup.
			studylist = (List<Studypopup>)getIntent().getSerializableExtra("studylist");
			cityId = getIntent().getStringExtra("cityId");
			cityName = getIntent().getStringExtra("cityName");
			myClassId = getIntent().getStringExtra("myClassId");
			// selBzNum and teacherId preselect the kind and the teacher; myClassId preselects
			// classes in setStudyObjectLayout.
			selBzNum = getIntent().getStringExtra("selBzNum");
			selTeacherId = getIntent().getStringExtra("teacherId");
			initTryListenView();
		}else if(typeFlag==5){
			setContentView(R.layout.course_serviceexplanation_dialog);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			servicelist = (List<WxMyClassLable>)getIntent().getSerializableExtra("servicelist");
			initServiceView();
		}else {
			setContentView(R.layout.course_classobject_dialog);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			shoppup = (Shoppopup)getIntent().getSerializableExtra("shoppup");
			cityId = getIntent().getStringExtra("cityId");
			cityName = getIntent().getStringExtra("cityName");
			// Empty when noMarks reports true; multi-select course names then read just "(kind)".
			className = controller.noMarks(activity)?"":controller.getMarks(activity).getClassCname();
			initBuyView();
		}
		
	}
	/**
	 * Builds the buy picker from shoppup. Row visibility follows typeFlag and the shop data, then
	 * the kind and class buttons are built and the handlers wired. With shoppup null, only the
	 * typeFlag-dependent labels and icons are set.
	 */
	private  void initBuyView(){
		LinearLayout ccod_toplayout = (LinearLayout)findViewById(R.id.ccod_toplayout);
		LinearLayout ccod_locationlayout = (LinearLayout)findViewById(R.id.ccod_citylayout);
		LinearLayout ccod_courseclasslayout = (LinearLayout)findViewById(R.id.ccod_courseclasslayout);
		LinearLayout ccod_courseobjectlayout = (LinearLayout)findViewById(R.id.ccod_courseobjectlayout);
		LinearLayout ccod_matedonatelayout = (LinearLayout)findViewById(R.id.ccod_matedonatelayout);
		ccod_coursename = (TextView)findViewById(R.id.ccod_coursename);
		ccod_courseprice = (TextView)findViewById(R.id.ccod_courseprice);
		ImageView ccod_closeimg = (ImageView)findViewById(R.id.ccod_closeimg);
		ccod_course_image = (ImageView)findViewById(R.id.ccod_course_image);
		FlowLayout ccod_classkindflow = (FlowLayout)findViewById(R.id.ccod_classkindflow);
		FlowLayout ccod_courseobjectflow = (FlowLayout)findViewById(R.id.ccod_courseobjectflow);
		FlowLayout ccod_matedonateflow = (FlowLayout)findViewById(R.id.ccod_matedonateflow);
		ccod_addfreestudybut = (TextView)findViewById(R.id.ccod_addfreestudybut);
		ccod_location = (TextView)findViewById(R.id.ccod_location);
		Button ccod_mystudybut = (Button)findViewById(R.id.ccod_mystudybut);
		Button ccod_confirmbut = (Button)findViewById(R.id.ccod_confirmbut);
		ImageView ccod_singlecloseimg = (ImageView)findViewById(R.id.ccod_singlecloseimg);
		LinearLayout ccod_addfreestudylayout = (LinearLayout)findViewById(R.id.ccod_addfreestudylayout);
		// The add and my-study rows appear only for typeFlag 3 and 4; every other flag gets the
		// single confirm row instead.
		ccod_addfreestudylayout.setVisibility((typeFlag==3||typeFlag==4) ? View.VISIBLE : View.GONE);
		LinearLayout ccod_mystudylayout = (LinearLayout)findViewById(R.id.ccod_mystudylayout);
		ccod_mystudylayout.setVisibility((typeFlag==3||typeFlag==4) ? View.VISIBLE : View.GONE);
		LinearLayout ccod_confirmlayout = (LinearLayout)findViewById(R.id.ccod_confirmlayout);
		ccod_confirmlayout.setVisibility((typeFlag==3||typeFlag==4) ? View.GONE:View.VISIBLE);
		// For typeFlag 4 both rows become cart actions: the add row adds to the cart and stays
		// open, and the second button goes to checkout.
		String txtStr = typeFlag==4?getString(R.string.nl_string_addshopcart):getString(R.string.coursecod_string_addfreestudy);
		ccod_addfreestudybut.setText(txtStr);
		Drawable drawable = typeFlag==4? getResources().getDrawable(R.drawable.icon_gwctj_red) : getResources().getDrawable(R.drawable.icon_sxx);
		// setCompoundDrawables draws only a drawable with bounds, so the icon is sized to its
		// minimum width and height before it is attached.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		ccod_addfreestudybut.setCompoundDrawables(drawable, null, null, null);
		ccod_mystudybut.setText(typeFlag==4 ? getString(R.string.r27_string_06) : getString(R.string.coursecod_string_mystudy));
		final TextView ccod_classdesctv = (TextView)findViewById(R.id.ccod_classdesctv);
		if(shoppup!=null){
			final List<Shoppopup> datas = shoppup.getDatas();
			// The header with the price and close image shows only when goodPrice is neither null
			// nor "0". The lone close image below uses the opposite test, so exactly one close
			// control is visible.
			ccod_toplayout.setVisibility((shoppup.getGoodPrice()==null||shoppup.getGoodPrice().equals("0"))? View.GONE : View.VISIBLE);
			ccod_singlecloseimg.setVisibility(shoppup.getGoodPrice()!=null&&!shoppup.getGoodPrice().equals("0")? View.GONE : View.VISIBLE);
			if(shoppup.getIsShowArea()==1){
				ccod_location.setText(cityName);
				ccod_locationlayout.setVisibility(View.VISIBLE);
			}else{
				ccod_locationlayout.setVisibility(View.GONE);
			}
			if(datas!=null&&datas.size()>0){
				// Builds the kind buttons, preselects one and, through setClassLayout, builds its
				// classes and price.
				setBzLayout(ccod_classdesctv,ccod_courseobjectlayout,ccod_classkindflow,ccod_courseobjectflow,ccod_matedonatelayout,ccod_matedonateflow, datas, true);
				ccod_courseclasslayout.setVisibility(View.VISIBLE);
			}else{
				ccod_courseclasslayout.setVisibility(View.GONE);
			}
			// Runs after setBzLayout, so its choice decides the class area: the area shows only
			// when the first kind has a class list.
			if(datas!=null&&datas.size()>0&&datas.get(0)!=null&&datas.get(0).getDatas()!=null){
				ccod_courseobjectlayout.setVisibility(View.VISIBLE);
			}else{
				ccod_courseobjectlayout.setVisibility(View.GONE);
			}
			// Each of these setters prefers a value stored on controller by an earlier typeFlag 4
			// close over the shop data.
			courseImagePic = shoppup.getPicpath();
			setCourseImage(courseImagePic);
			setPriceText(shoppup.getPiceHtml());
			setCourseNameText(shoppup.getName());
			ccod_singlecloseimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ccod_closeimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Outside typeFlag 4 the close image just finishes. In typeFlag 4 a non-empty
					// selection is first copied onto controller (kind, ids, built name, total,
					// picture) and returned as the result; with no selection it simply finishes.
					if(typeFlag!=4){
						finish();
					}else{
						final String myClassIds = getMyClassId();
						if(!myClassIds.equals("")){
							controller.classKindId=selBzNum;
							controller.myClassId=myClassIds;
							controller.courseName = courseName;
							controller.coursePrice = totalPrice;
							controller.coursePicpath = courseImagePic;
							setResultIntent(myClassIds, false);
						}else{
							finish();
						}
					}
				}
			});
			//加入试听
			ccod_addfreestudylayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// typeFlag 4 reuses this row as add-to-cart while staying open (buyOrAdd 1);
					// otherwise it adds the selection as a trial.
					if(typeFlag!=4){
						// When noUser reports true, the login screen opens instead of sending
						// anything.
						if(controller.noUser(activity)){
							startActivity(new Intent(activity,NO01_UserLoginActivity.class));
						}else{
							MobclickAgent.onEvent(activity, "course_add_try");
							// A multi-select joins as, for example, "12,15"; an empty selection
							// only shows a hint toast.
							String myClassIds = getMyClassId();
							if(!myClassIds.equals("")){
								addTryLearn(myClassIds);
							}else{
								ToastUtil.show(activity, getString(R.string.nl_string_selclasstip));
							}
						}
					}else{
						buyNow(1);
					}
				}
			});
			//我的课程
			ccod_mystudybut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Outside typeFlag 4 this opens the course list on its record tab once a user
					// is present; in typeFlag 4 it goes to checkout through buyNow(2).
					if(typeFlag!=4){
						if(controller.noUser(activity)){
							startActivity(new Intent(activity,NO01_UserLoginActivity.class));
						}else{
							startActivity(new Intent(activity,NL04_MyCourseListActivity.class).putExtra("tabid", R.id.r15_course_myrecord_swich_right));
							finish();
						}
					}else{
						buyNow(2);
					}
				}
			});
			
			//单买
			ccod_confirmbut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// buyOrAdd 0 adds to the cart, then returns RESULT_OK and closes once the
					// request succeeds.
					buyNow(0);
				}
			});
			ccod_locationlayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// No result is awaited; onResume reads the stored area when this screen is
					// back in front.
					Intent in2 = new Intent(activity, E11_SelectCityActivity.class);
					in2.putExtra("type", 2);
					startActivity(in2);
				};
			});
		}
	}
	private void setCourseNameText(String shopname) {
		// A name stored on controller wins over the shop name, so a reopened picker shows the last
		// built name.
		if(!TextUtils.isEmpty(controller.courseName)){
			ccod_coursename.setText(controller.courseName);
		}else{
			ccod_coursename.setText(shopname);
		}
	}
	private void setPriceText(String priceHtml) {
		// The stored total is used only when it is above 0; a stored 0 falls back to the shop's
		// price text.
		if(controller.coursePrice>0){
			ccod_courseprice.setText("￥"+controller.coursePrice);
		}else{
			ccod_courseprice.setText("￥"+priceHtml);
		}
	}
	private void setCourseImage(String picpath) {
		if(!TextUtils.isEmpty(controller.coursePicpath)){
			// A stored picture path, when set, replaces the shop picture.
			ImageLoader.getImageLoader().loadImageCache2SD(controller.coursePicpath, "", "/.233/233/COURSE", ccod_course_image, 0x808081,Integer.valueOf(0));
		}else{
			ImageLoader.getImageLoader().loadImageCache2SD(picpath, "", "/.233/233/COURSE", ccod_course_image, 0x808081,Integer.valueOf(0));
		}
	}
	/**
	 * Stores the selected ids on controller as an array, then sends the cart request. For example,
	 * "12,15" becomes {"12","15"} and "12" becomes {"12"}. buyOrAdd 0 adds and closes, 1 adds and
	 * stays open, and 2 adds and opens the cart. Without a selection, only a hint toast shows.
	 */
	private void buyNow(final int buyOrAdd) {
		final String myClassIds = getMyClassId();
		if(!myClassIds.equals("")){
			String[] ss =null;
			if(myClassIds!=null&&myClassIds.contains(",")){
				 ss = myClassIds.split(",");
			}else{
				ss = new String[]{myClassIds};
			}
			controller.setShoppingCartIds(ss);
			addShoppingCart(myClassIds,buyOrAdd);
		}else{
			ToastUtil.show(activity, getString(R.string.nl_string_selclasstip));
		}
	}
	/**
	 * Wires the trial picker only when studylist has entries; with none, the buttons get no
	 * listeners.
	 */
	private void initTryListenView(){
		final ImageView clod_closeimg = (ImageView)findViewById(R.id.clod_closeimg);
		clod_locationlayout = (LinearLayout)findViewById(R.id.clod_locationlayout);
		LinearLayout clod_courseobjectlayout = (LinearLayout)findViewById(R.id.clod_courseobjectlayout);
		LinearLayout clod_teacherversionlayout = (LinearLayout)findViewById(R.id.clod_teacherversionlayout);
		clod_location = (TextView)findViewById(R.id.clod_location);
		FlowLayout clod_containclassflow = (FlowLayout)findViewById(R.id.clod_containclassflow);
		FlowLayout clod_courseobjectflow = (FlowLayout)findViewById(R.id.clod_courseobjectflow);
		FlowLayout clod_teacherversionflow = (FlowLayout)findViewById(R.id.clod_teacherversionflow);
		Button clod_confirmbut = (Button)findViewById(R.id.clod_confirmbut);
		if(studylist!=null&&studylist.size()>0){
			 setContainClassLayout(clod_containclassflow, clod_courseobjectlayout,clod_courseobjectflow,clod_teacherversionlayout,clod_teacherversionflow, studylist, true);
				// The class area shows only when the first kind has a class list, after
				// setContainClassLayout has set it for the preselected kind.
				if(studylist.get(0)!=null&&studylist.get(0).getDatas()!=null){
					clod_courseobjectlayout.setVisibility(View.VISIBLE);
				}else{
					clod_courseobjectlayout.setVisibility(View.GONE);
				}
				clod_location.setText(cityName);
				clod_confirmbut.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String myClassIds = getMyClassId();
						if(!myClassIds.equals("")){
							// Returns the joined ids with isCloseDialog false.
							setResultIntent(myClassIds,false);
						}else{
							ToastUtil.show(activity, getString(R.string.nl_string_selclasstip));
						}
					}
				});
				clod_locationlayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent in2 = new Intent(activity, E11_SelectCityActivity.class);
						in2.putExtra("type", 2);
						startActivity(in2);
					};
				});
				clod_closeimg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Close returns an empty id with isCloseDialog true, the same as the back
						// key in this mode.
						setResultIntent("",true);
					}
				});
		}
	}
	/**
	 * Clears csed_addlayout and inflates one row per service label, with title, remark and an icon
	 * loaded through ImageLoader.
	 */
	private void initServiceView(){
		LinearLayout csed_addlayout = (LinearLayout)findViewById(R.id.csed_addlayout);
		View vw = null;
		csed_addlayout.removeAllViews();
		int i=0;
		for(WxMyClassLable classlable:servicelist){
			vw = View.inflate(activity, R.layout.course_serviceexplanation_item, null);
			TextView csed_title = (TextView)vw.findViewById(R.id.csed_title);
			ImageView csed_icon = (ImageView)vw.findViewById(R.id.csed_icon);
			TextView csed_desc = (TextView)vw.findViewById(R.id.csed_desc);
			csed_title.setText(classlable.getTitle());
			csed_desc.setText(classlable.getRemark());
			ImageLoader.getImageLoader().loadImageCache2SD(classlable.getIconUrl(), "", "/.233/233/COURSE", csed_icon, 0x808081,Integer.valueOf(0));
			// Hides the divider on the last row. With 3 labels, rows 0 and 1 keep it and row 2
			// does not.
			vw.findViewById(R.id.csed_lastline).setVisibility(i==servicelist.size()-1?View.GONE:View.VISIBLE);
			csed_addlayout.addView(vw);
			i++;
		}
		findViewById(R.id.csed_closebut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Shows whether controller already counts the ids as a trial. If so, the button reads as
	 * added, loses its icon and is disabled; otherwise the original text and icon return and it is
	 * enabled. The null check covers the trial and service layouts, where this view is never
	 * looked up.
	 */
	private void setTryLearnBut(String myClassIds){
		if(ccod_addfreestudybut!=null){
			if(controller.isTryLearnId(myClassIds)){
				ccod_addfreestudybut.setText(getString(R.string.coursecod_string_addedtrylearn));
				ccod_addfreestudybut.setCompoundDrawables(null, null, null, null);
				ccod_addfreestudybut.setEnabled(false);
			}else{
				ccod_addfreestudybut.setText(getString(R.string.coursecod_string_addfreestudy));
				Drawable drawable = getResources().getDrawable(R.drawable.icon_sxx);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				ccod_addfreestudybut.setCompoundDrawables(drawable, null, null, null);
				ccod_addfreestudybut.setEnabled(true);
			}
		}
	}
	
	/**
	 * Builds one button per kind in bzList, tagged with its bznum. A kind is preselected when its
	 * bznum equals controller.classKindId, or, with no stored kind, when it is the first and
	 * firstSelect is true. Preselection records the kind, shows its content in brackets and builds
	 * its classes. Taps on the kind already named by cName_postfix are ignored.
	 */
	private void setBzLayout(final TextView ccod_classdesctv,final LinearLayout ccod_courseobjectlayout,final FlowLayout ccod_classkindflow,final FlowLayout ccod_courseobjectflow,
			final LinearLayout ccod_matedonatelayout,final FlowLayout ccod_matedonateflow,final List<Shoppopup> bzList, final boolean firstSelect) {
		View vw = null;
		int i=0;
		ccod_classkindflow.removeAllViews();
		for(final Shoppopup shoppopup : bzList){
			vw = LayoutInflater.from(activity).inflate(R.layout.courseoption_addview_item, ccod_classkindflow,false);
			Button button_text_tag = (Button) vw
					.findViewById(R.id.button_text_tag);
			final String bznum = shoppopup.getBznum();
			final String content = shoppopup.getContent();
			final List<Shoppopup> classList = shoppopup.getDatas();
			final int isDuoxuan = shoppopup.getIsDuoXuan();
			final String bzName = shoppopup.getBzName();
			button_text_tag.setText(bzName);
			button_text_tag.setTag(bznum);
			if((!TextUtils.isEmpty(controller.classKindId)&&bznum.equals(controller.classKindId))||(TextUtils.isEmpty(controller.classKindId)&&i==0&&firstSelect)){
				cName_postfix = bzName;
				selBzNum = bznum;
				setButtonTxtBg(button_text_tag, 1);
				ccod_classdesctv.setText("("+content+")");
				if(classList!=null&&classList.size()>0){
					 setClassLayout(ccod_courseobjectflow,ccod_matedonatelayout,ccod_matedonateflow, shoppopup.getDatas(), true,isDuoxuan);
				}
			}else{
				setButtonTxtBg(button_text_tag, 0);
			}
			button_text_tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!bzName.equals(cName_postfix)){
						cName_postfix = bzName;
						selBzNum = bznum;
						// setButtonBg marks the tapped button selected first, so the isSelected
						// check below holds and the description updates.
						setButtonBg(ccod_classkindflow, bznum);
						if(classList!=null&&classList.size()>0){
							ccod_courseobjectlayout.setVisibility(View.VISIBLE);
							 // Rebuilding the classes clears sellist and the total, so switching
							 // kinds drops earlier class choices.
							 setClassLayout(ccod_courseobjectflow,ccod_matedonatelayout,ccod_matedonateflow, classList, true, isDuoxuan);
						}else{
							ccod_courseobjectlayout.setVisibility(View.GONE);
						}
						if(v.isSelected()){
							ccod_classdesctv.setText("("+content+")");
						}
						// Multi-select kinds show the shop's picture rather than a class picture.
						if(isDuoxuan==1){
							ImageLoader.getImageLoader().loadImageCache2SD(shoppup.getPicpath(), "", "/.233/233/COURSE", ccod_course_image, 0x808081,Integer.valueOf(0));
						}
					}
				}
			});
			ccod_classkindflow.addView(vw);
			i++;
		}
	}
	
	/**
	 * Selects, with white text, the child whose tag equals bznum and deselects the rest. Kinds,
	 * trial classes and teachers all use it, since their buttons are tagged with their id.
	 */
	private void setButtonBg(final FlowLayout ccod_classkindflow, final String bznum) {
		if(ccod_classkindflow!=null&&ccod_classkindflow.getChildCount()>0){
			Button button_text_tag = null;
			for(int i=0;i<ccod_classkindflow.getChildCount();i++){
				View vw = ccod_classkindflow.getChildAt(i);
				button_text_tag = (Button) vw.findViewById(R.id.button_text_tag);
				if(!bznum.equals(button_text_tag.getTag())){
					button_text_tag.setSelected(false);
					button_text_tag.setTextColor(getResources().getColor(R.color.typeface_black_m));
				}else{
					button_text_tag.setSelected(true);
					button_text_tag.setTextColor(getResources().getColor(android.R.color.white));
				}
			}
		}
	}
	/**
	 * Builds one button per class, tagging it with its id and, under tagIsChange, its isChange
	 * flag; each flag is also recorded in bgMap. It clears sellist and totalPrice first.
	 * setButtonEnable then applies preselection and styles and recomputes the price.
	 */
	private void setClassLayout(final FlowLayout ccod_courseobjectflow,final LinearLayout ccod_matedonatelayout,final FlowLayout ccod_matedonateflow,
			final List<Shoppopup> classList,final boolean firstSelect, final int isDuoxuan) {
		boolean isEnable = true;
		Map<String,Integer> bgMap = new HashMap<String, Integer>();
		View vw=null;
		ccod_courseobjectflow.removeAllViews();
		if(sellist!=null)sellist.clear();
		// Only the first class (i==0) sets the gift area and decides whether it stays visible.
		int i =0;
		totalPrice = 0;
		for(final Shoppopup shoppopup : classList){
				vw = LayoutInflater.from(activity).inflate(R.layout.courseoption_addview_item, ccod_courseobjectflow,false);
				final String cName = shoppopup.getClassName();
				final String myClassId = shoppopup.getMyClassId();
				final int isChange = shoppopup.getIsChange();
				final List<String> giftlist = shoppopup.getGiftProduct();
				 // Multi-select classes all show the shop picture.
				 String imgpic = isDuoxuan==1?shoppup.getPicpath():shoppopup.getClassPicPath();
				Button button_text_tag = (Button) vw.findViewById(R.id.button_text_tag);
				button_text_tag.setText(cName);
				button_text_tag.setTag(myClassId);
				button_text_tag.setTag(R.id.tagIsChange, isChange);
				final String picPath = imgpic;
				isEnable = isChange==1?false:true;
				bgMap.put(myClassId, isChange);
				if(giftlist!=null&&giftlist.size()>0&&firstSelect&&i==0){
					ccod_matedonatelayout.setVisibility(View.VISIBLE);
					setMateLayout(ccod_matedonateflow,giftlist);
				}else if(i==0){
					ccod_matedonatelayout.setVisibility(View.GONE);
				}
				button_text_tag.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A class with isChange 1 skips the selection part of a tap, though the
						// picture and price still refresh.
						if(isChange!=1){
							if(isDuoxuan==1){
								// Multi-select toggles the id in sellist.
								if(!sellist.contains(myClassId)){
									sellist.add(myClassId);
								}else{
									sellist.remove(myClassId);
								}
							}else{
								// Single select clears the list, then adds the id only if the
								// button was not already selected, so a second tap on the chosen
								// class empties the selection.
								sellist.clear();
								if(!sellist.contains(myClassId)&&!v.isSelected()){
									sellist.add(myClassId);
								}
							}
							// Builds the shown name. For multi-select, className "Math" and kind
							// "Basic" give "Math(Basic)"; single select puts the tapped class's
							// own name in front of the bracket instead.
							courseName = isDuoxuan==1? new StringBuilder().append(className).append("(").append(cName_postfix).append(")").toString():new StringBuilder().append(cName).append("(").append(cName_postfix).append(")").toString();
							ccod_coursename.setText(courseName);
							setButtonBg(ccod_courseobjectflow, myClassId,sellist , isDuoxuan);
							if(giftlist!=null&&giftlist.size()>0){
								ccod_matedonatelayout.setVisibility(View.VISIBLE);
								setMateLayout(ccod_matedonateflow,giftlist);
							}else{
								ccod_matedonatelayout.setVisibility(View.GONE);
							}
						}
						courseImagePic = picPath;
						ImageLoader.getImageLoader().loadImageCache2SD(picPath, "", "/.233/233/COURSE", ccod_course_image, 0x808081,Integer.valueOf(0));
						// Recomputes the total from the updated sellist.
						setPriceText();
					}
				});
				ccod_courseobjectflow.addView(vw);
				i++;
		}
		setButtonEnable(ccod_courseobjectflow,isEnable,bgMap,firstSelect, isDuoxuan);
		
	}
	/**
	 * Restyles the class buttons after a tap. A button is highlighted when it is the tapped one
	 * and was not yet selected, so a repeat tap in single select unhighlights it. In multi-select
	 * it is also highlighted when its id is in sellist. Buttons tagged isChange 1 get the
	 * unselectable background and dark text instead.
	 */
	private void setButtonBg(final FlowLayout ccod_classkindflow, final String bznum, final List<String> sellist, int isDuoxuan) {
		if(ccod_classkindflow!=null&&ccod_classkindflow.getChildCount()>0){
			Button button_text_tag = null;
			for(int i=0;i<ccod_classkindflow.getChildCount();i++){
				View vw = ccod_classkindflow.getChildAt(i);
				button_text_tag = (Button) vw.findViewById(R.id.button_text_tag);
				String classId = button_text_tag.getTag()!=null?button_text_tag.getTag().toString():"";
				// The tag was stored as an Integer in setClassLayout and is parsed back from its
				// string form here; an absent tag counts as 0.
				int isChange = button_text_tag.getTag(R.id.tagIsChange)!=null?Integer.parseInt(button_text_tag.getTag(R.id.tagIsChange).toString()):0;
				if((bznum.equals(classId)&&!button_text_tag.isSelected())||(sellist.contains(classId)&&isDuoxuan==1)||isChange==1){
					if(isChange==1){
						button_text_tag.setBackgroundResource(R.drawable.radius_ffedeb_solid_stroke_btn);
						button_text_tag.setTextColor(getResources().getColor(R.color.typeface_black_m));
					}else{
						setButtonTxtBg(button_text_tag, 1);
					}
				}else{
					setButtonTxtBg(button_text_tag, 0);
				}
			}
		}
	}
	/**
	 * Second pass over the class buttons. Ids found in the comma-joined controller.myClassId are
	 * highlighted, added back to sellist and set the name and picture; the rest are unselected.
	 * When isEnable is false, buttons flagged isChange 1 in bgMap or in their tag get the
	 * unselectable style. The method ends by recomputing the price.
	 */
	private void setButtonEnable(final FlowLayout ccod_classkindflow,final boolean isEnable,final Map<String,Integer> bgMap,final boolean firstSelect, final int isDuoxuan) {
		if(ccod_classkindflow!=null&&ccod_classkindflow.getChildCount()>0){
			Button button_text_tag = null;
			for(int i=0;i<ccod_classkindflow.getChildCount();i++){
				View vw = ccod_classkindflow.getChildAt(i);
				button_text_tag = (Button) vw.findViewById(R.id.button_text_tag);
				String classId = button_text_tag.getTag()!=null?button_text_tag.getTag().toString():"";
				int isChange = button_text_tag.getTag(R.id.tagIsChange)!=null?Integer.parseInt(button_text_tag.getTag(R.id.tagIsChange).toString()):0;
				 final String text = !TextUtils.isEmpty(button_text_tag.getText())?button_text_tag.getText().toString():"";
				final String cacheId = controller.myClassId;
				if(isEnable){
					// A class counts as cached when its id is one of the comma-joined cached ids.
					// Matching ids go back into sellist, which the price total at the end of this
					// method reads.
					if(!TextUtils.isEmpty(classId)&&!TextUtils.isEmpty(cacheId)&&containsId(cacheId, classId)){
						setButtonTxtBg(button_text_tag, 1);
						ImageLoader.getImageLoader().loadImageCache2SD(controller.coursePicpath, "", "/.233/233/COURSE", ccod_course_image, 0x808081,Integer.valueOf(0));
						String coursename = isDuoxuan==1?new StringBuilder().append(className).append("(").append(cName_postfix).append(")").toString():new StringBuilder().append(text).append("(").append(cName_postfix).append(")").toString();
						ccod_coursename.setText(coursename);
						if(!sellist.contains(classId))sellist.add(classId);
					}else{
						setButtonTxtBg(button_text_tag, 0);
					}
					// isEnable is true in this branch, so each button is left enabled.
					button_text_tag.setEnabled(isEnable);
				}else{
					// Style 2 both marks and disables the class.
					if((bgMap.containsKey(classId)&&bgMap.get(classId)==1)||isChange==1){
						setButtonTxtBg(button_text_tag, 2);
					}else if(!TextUtils.isEmpty(classId)&&!TextUtils.isEmpty(cacheId)&&containsId(cacheId, classId)){
						setButtonTxtBg(button_text_tag, 1);
						button_text_tag.setEnabled(true);
						ImageLoader.getImageLoader().loadImageCache2SD(controller.coursePicpath, "", "/.233/233/COURSE", ccod_course_image, 0x808081,Integer.valueOf(0));
						String coursename = isDuoxuan==1?new StringBuilder().append(className).append("(").append(cName_postfix).append(")").toString():new StringBuilder().append(text).append("(").append(cName_postfix).append(")").toString();
						ccod_coursename.setText(coursename);
						if(!sellist.contains(classId))sellist.add(classId);
						
					}else{
						setButtonTxtBg(button_text_tag, 0);
						button_text_tag.setEnabled(true);
					} 
				}
			}
		}
		// Runs even when there are no buttons, so the price label and totalPrice follow the
		// current sellist.
		setPriceText();
	}
	
	/**
	 * Flattens the class lists of every kind in shoppup and sums goodPrice over those whose id is
	 * in sellist. For example, sellist {"12","15"} with prices "300" and "200" gives 500, shown as
	 * ￥500 and kept in totalPrice, while an empty sellist gives ￥0. When no kind has classes, the
	 * label and total are left unchanged.
	 */
	private void setPriceText() {
		List<Shoppopup> datas = null;
		if(shoppup!=null&&shoppup.getDatas()!=null){
			 datas = shoppup.getDatas();
		}
		if(datas!=null){
			List<Shoppopup> subdatas = new ArrayList<Shoppopup>();
			for(Shoppopup shoppopup : datas){
				if(shoppopup.getDatas()!=null&&shoppopup.getDatas().size()>0){
					subdatas.addAll(shoppopup.getDatas());
				}
			}
			 int price = 0;
			if(subdatas.size()!=0){
				for(Shoppopup shoppopup : subdatas){
					if(sellist.contains(shoppopup.getMyClassId()))
						price+=Integer.parseInt(shoppopup.getGoodPrice());
				}
				totalPrice = price;	
				ccod_courseprice.setText("￥"+price);
			}
		}
	}
	/**
	 * Lists the gift names as style-2 buttons, which are disabled and only display.
	 */
	private void setMateLayout(FlowLayout ccod_matedonateflow, List<String> giftlist) {
		ccod_matedonateflow.removeAllViews();
		View vw = null;
		for(String gift : giftlist){
			vw = LayoutInflater.from(activity).inflate(R.layout.courseoption_addview_item, ccod_matedonateflow,false);
			Button button_text_tag = (Button) vw.findViewById(R.id.button_text_tag);
				button_text_tag.setText(gift);
				setButtonTxtBg(button_text_tag, 2);
			ccod_matedonateflow.addView(vw);
		}
	}
	
	/**
	 * Trial counterpart of setBzLayout. It preselects the kind matching selBzNum from the intent,
	 * or the first kind when none came and firstSelect is true, and builds its classes with
	 * setStudyObjectLayout. The location row shows when any kind has isShowArea 1.
	 */
	private void setContainClassLayout(final FlowLayout ccod_classkindflow,final LinearLayout clod_courseobjectlayout,
				final FlowLayout clod_courseobjectflow,final LinearLayout clod_teacherversionlayout,final FlowLayout clod_teacherversionflow,
				List<Studypopup> studylist,final boolean firstSelect) {
		View vw = null;
		int i=0;
		ccod_classkindflow.removeAllViews();
		boolean isShowArea = false;
		for(final Studypopup studypopup : studylist){
			vw = LayoutInflater.from(activity).inflate(R.layout.courseoption_addview_item, ccod_classkindflow,false);
			Button button_text_tag = (Button) vw
					.findViewById(R.id.button_text_tag);
			final String bznum = studypopup.getBzNum();
			final List<Studypopup> classList = studypopup.getDatas();
			button_text_tag.setText(studypopup.getBzName());
			button_text_tag.setTag(bznum);
			if((!TextUtils.isEmpty(selBzNum)&&bznum.equals(selBzNum))||(TextUtils.isEmpty(selBzNum)&&i==0&&firstSelect)){
				selBzNum = bznum;
				setButtonTxtBg(button_text_tag, 1);
				if(classList!=null&&classList.size()>0){
					clod_courseobjectlayout.setVisibility(View.VISIBLE);
					 setStudyObjectLayout(clod_courseobjectflow,clod_teacherversionlayout, clod_teacherversionflow,classList,firstSelect);
				}else{
					clod_courseobjectlayout.setVisibility(View.GONE);
				}
			}else{
				setButtonTxtBg(button_text_tag, 0);
			}
			if(studypopup.getIsShowArea()==1){
				isShowArea = true;
			}
			button_text_tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Repeat taps on the current kind do nothing.
					if(!bznum.equals(selBzNum)){
						selBzNum = bznum;
						setButtonBg(ccod_classkindflow, bznum);
						if(classList!=null&&classList.size()>0){
							clod_courseobjectlayout.setVisibility(View.VISIBLE);
							 setStudyObjectLayout(clod_courseobjectflow,clod_teacherversionlayout, clod_teacherversionflow, classList, firstSelect);
							 // Hides the teacher row when the first class of the new kind has no
							 // teachers; setStudyObjectLayout sets that row only for a class it
							 // preselects.
							 if(classList.get(0).getDatas()==null||classList.get(0).getDatas().size()==0){
								 clod_teacherversionlayout.setVisibility(View.GONE);
							 }
						}else{
							clod_courseobjectlayout.setVisibility(View.GONE);
						}
					}
				}
			});
			ccod_classkindflow.addView(vw);
			i++;
		}
		clod_locationlayout.setVisibility(isShowArea?View.VISIBLE:View.GONE);
	}
	/**
	 * Clears sellist, then preselects classes whose id is one of the comma-separated ids in the
	 * myClassId extra, or the first class when none was passed. Tapping a class selects it alone;
	 * tapping the selected one empties the selection.
	 */
	private void setStudyObjectLayout(final FlowLayout clod_courseobjectflow,final LinearLayout clod_teacherversionlayout,final FlowLayout clod_teacherversionflow,final List<Studypopup> objectlist, boolean firstSelect) {
		View vw = null;
		clod_courseobjectflow.removeAllViews();
		if(sellist!=null)sellist.clear();
		int i=0;
		for(final Studypopup studypopup : objectlist){
			vw = LayoutInflater.from(activity).inflate(R.layout.courseoption_addview_item, clod_courseobjectflow,false);
			final Button button_text_tag = (Button) vw.findViewById(R.id.button_text_tag);
			final String classId = studypopup.getMyClassId();
			final List<Studypopup> teacherlist = studypopup.getDatas();
			button_text_tag.setTag(classId);
			button_text_tag.setText(studypopup.getClassName());
			if((!TextUtils.isEmpty(myClassId)&&containsId(myClassId, classId))||(TextUtils.isEmpty(myClassId)&&i==0&&firstSelect)){
				button_text_tag.setSelected(true);
				button_text_tag.setTextColor(activity.getResources().getColor(android.R.color.white));
				if(!sellist.contains(classId))sellist.add(classId);
				if(teacherlist!=null&&teacherlist.size()>0){
					clod_teacherversionlayout.setVisibility(View.VISIBLE);
					 setTeacherVersionLayout(clod_teacherversionflow,teacherlist);
				}else{
					clod_teacherversionlayout.setVisibility(View.GONE);
				}
			}else{
				setButtonTxtBg(button_text_tag, 0);
			}
			button_text_tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sellist.clear();
					if(!sellist.contains(classId)&&!v.isSelected()){
						sellist.add(classId);
					}
					setButtonBg(clod_courseobjectflow, classId);
					// Shows the teachers of the tapped class, or hides the row when it has none.
					if(teacherlist!=null&&teacherlist.size()>0){
						clod_teacherversionlayout.setVisibility(View.VISIBLE);
						 setTeacherVersionLayout(clod_teacherversionflow,teacherlist);
					}else{
						clod_teacherversionlayout.setVisibility(View.GONE);
					}
				}
			});
			clod_courseobjectflow.addView(vw);
			i++;
		}
	}
	
	/**
	 * Lists the teachers of one class and selects the one whose id equals selTeacherId. A tap
	 * stores that teacher in selTeacherId, which setResultIntent returns. equals is called on each
	 * teacherId, so those ids must not be null.
	 */
	private void setTeacherVersionLayout(final FlowLayout ccod_classkindflow,final List<Studypopup> objectlist) {
		View vw = null;
		ccod_classkindflow.removeAllViews();
		for(final Studypopup studypopup : objectlist){
			vw = LayoutInflater.from(activity).inflate(R.layout.courseoption_addview_item, ccod_classkindflow,false);
			final Button button_text_tag = (Button) vw
					.findViewById(R.id.button_text_tag);
			final String teacherId = studypopup.getTeacherId();
			button_text_tag.setTag(teacherId);
			button_text_tag.setText(studypopup.getTeacherName());
			if(teacherId.equals(selTeacherId)){
				setButtonTxtBg(button_text_tag, 1);
			}else{
				setButtonTxtBg(button_text_tag, 0);
			}
			button_text_tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selTeacherId = teacherId;
					setButtonBg(ccod_classkindflow, teacherId);
				}
			});
			ccod_classkindflow.addView(vw);
		}
	}
	

	/**
	 * Styles an option button: 0 is unselected with dark text, 1 is selected with white text, and
	 * 2 is dark text on a fixed rounded background and disabled. Other values change nothing.
	 * Styles 0 and 1 leave the background and enabled state as they were.
	 */
	private void setButtonTxtBg(Button button_text_tag, int flag) {
		switch (flag) {
		case 0:
			button_text_tag.setSelected(false);
			button_text_tag.setTextColor(activity.getResources().getColor(R.color.typeface_black_m));
			break;
		case 1:
			button_text_tag.setSelected(true);
			button_text_tag.setTextColor(activity.getResources().getColor(android.R.color.white));
			break;
		case 2://不可选
			button_text_tag.setTextColor(getResources().getColor(R.color.typeface_black_m));
			button_text_tag.setBackgroundResource(R.drawable.radius_ffedeb_solid_stroke_btn);
			button_text_tag.setEnabled(false);
			break;
		}
	}

	/**
	 * Joins sellist with commas in list order; for example, {"12","15"} gives "12,15". An empty or
	 * null list gives "", which callers treat as no selection, so the result is never null.
	 */
	private String getMyClassId() {
		String ids = "";
		if(sellist!=null&& sellist.size()>0){
			for(String id : sellist){
				ids+=id+",";
			}
			// Strips the separator added after the last id.
			if(ids.endsWith(",")){
				ids=ids.substring(0, ids.length()-1);
			}
		}
		return ids;
	}

	/**
	 * Wraps both strings in commas so only whole ids match. For ids "12,150", id "15" tests
	 * ",12,150," for ",15," and gives false, while "150" gives true.
	 */
	private boolean containsId(String ids, String id) {
		return (","+ids+",").contains(","+id+",");
	}

	/**
	 * Sends the ids as a trial request through LessonClientService. On success, arg2 10006 stores
	 * the ids and kind on controller, shows a toast and updates the add button; any other arg2
	 * shows msg.obj. An error with arg2 10001 opens login, and other errors show msg.obj.
	 */
	private void addTryLearn(final String myclassId) {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual(){
			@Override
			public void showView() {
				// Any earlier loading dialog is dismissed before a new one takes the field, so
				// hideView dismisses the current one.
				if (loadingDialog != null)
					loadingDialog.dismiss();
				loadingDialog = new LoadingDialog(activity, R.string.load,false);
			}
			@Override
			public void hideView() {
				if (loadingDialog != null)
					loadingDialog.dismiss();
			}
			@Override
			public void serviceExceptionError(Message msg) {
				if(msg.arg2 == 10001){
					startActivity(new Intent(activity,NO01_UserLoginActivity.class));
				}else{
					ToastUtil.show(activity, (String)msg.obj);
				}
			}
			@Override
			public void operationWin(Message msg) {
				if (msg.arg2 == 10006) {
					controller.myClassId = myclassId;
					controller.classKindId = selBzNum;
					ToastUtil.show(activity, getString(R.string.nl_string_addedtrylearn_success));
					setTryLearnBut(myclassId);
				}else{
					ToastUtil.show(activity, msg.obj.toString());
				}
			}
			@Override
			public Message inPut() {
				return new LessonClientService().addTrylearn(activity,myclassId);
			}});
	}
	/**加入购物车*/
	private void addShoppingCart(final String myClassId,final int buyOrAdd) {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void showView() {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				loadingDialog = new LoadingDialog(activity, R.string.load,false);
			}
			@Override
			public void hideView() {
				if (loadingDialog != null)
					loadingDialog.dismiss();
			}
			@Override
			public void serviceExceptionError(Message msg) {
				if (msg.arg2 == 10001){
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
				}else{
					ToastUtil.show(activity, (String) msg.obj);
				}
			}
			@Override
			public void operationWin(Message msg) {
				 	controller.myClassId = myClassId;
					controller.classKindId = selBzNum;
					if(typeFlag==2||buyOrAdd==2){//去结算
						Intent in2 = new Intent(activity,NR15_ShoppingCartActivity.class);
						in2.putExtra("mid", "");
						in2.putExtra("productId", myClassId);
						in2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(in2);
						finish();
					}else{
						ToastUtil.show(activity, getString(R.string.nl_string_addshopcart_success));
						if(buyOrAdd!=1){//加入购物车
							NL_DialogActivity.this.setResult(RESULT_OK);
							finish();
						}
					}
			}
			@Override
			public Message inPut() {
				// Reads the cart ids and book ids through ClientController.getController() rather
				// than from the myClassId argument, relying on buyNow having stored them first.
				return new ClientReview().getShopTow(activity, ClientController.getController()
						.getShoppingCartIds(), ClientController.getController()
						.getShoppingCartBookIds());
			}
		});
	}
	/**
	 * Returns the selection: the same id string under fsclassid, myClassId and myclassid, plus
	 * cityId, teacherId, selBzNum and isCloseDialog, then finishes with RESULT_OK. An empty id
	 * with isCloseDialog true marks a plain close of the trial picker.
	 */
	private void setResultIntent(String myClassId, boolean isCloseDialog){
		Intent in = new Intent();
		in.putExtra("cityId", cityId);
		in.putExtra("fsclassid", myClassId);
		in.putExtra("myClassId", myClassId);
		in.putExtra("myclassid", myClassId);
		in.putExtra("teacherId", selTeacherId);
		in.putExtra("selBzNum", selBzNum);
		in.putExtra("isCloseDialog", isCloseDialog);
		setResult(RESULT_OK,in);
		finish();
	}
	/**
	 * Picks up a city chosen in E11_SelectCityActivity. Nothing changes when noAreas reports true
	 * or the stored city id equals cityId. Only the location label of the current layout exists,
	 * hence the null checks.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Areas areas  = null;
		if(!controller.noAreas(activity)){
			areas = controller.getAreas(activity);
		}
		if(areas!=null){
			// onResume also runs right after onCreate, so on first show a stored area that differs
			// from the cityId extra replaces it.
			if(!areas.getId().equals(cityId)){
				cityId = areas.getId();
				cityName = areas.getAreaName();
				if(ccod_location!=null)ccod_location.setText(cityName);
				if(clod_location!=null)clod_location.setText(cityName);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back matches the close controls: typeFlag 1 returns an empty selection with
		// isCloseDialog true and 5 finishes. typeFlag 4 with a selection copies it to controller
		// and returns it, and the other flags finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (typeFlag) {
			case 1://试听
				setResultIntent("", true);
				break;
			case 5:
				finish();
				break;
			default:
				if(typeFlag!=4){
					finish();
				}else{
					final String myClassIds = getMyClassId();
					if(!myClassIds.equals("")){
						controller.classKindId=selBzNum;
						controller.myClassId=myClassIds;
						controller.courseName = courseName;
						controller.coursePrice = totalPrice;
						controller.coursePicpath = courseImagePic;
						setResultIntent(myClassIds, false);
					}else{
						finish();
					}
				}
				break;
			}
		}
		// Reached after every case, so the base class still receives the key event.
		return super.onKeyDown(keyCode, event);
	}
}
