/*
 * Shows the VIP products for the current class as an expandable list with a pinned group header.
 * The user ticks products to build a running count and total, then orders either the ticked set or
 * one product. onCreate builds the views and starts two background loads: the product list through
 * the shared onMutual callbacks, and the protocol state through getProtocolState, which sets flag
 * and the ids the protocol button needs. The adapter's check boxes write selProductMap and
 * totalFee, and setFeeValue mirrors them on screen. openVip joins the selected ids, and
 * generateOrderId requests the order and hands it to the confirm-order screen.
 */
package com.example.examda.module.newQuesBank.vipdbActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.newQuesBank.entitys.VipProductDto;
import com.example.examda.module.newQuesBank.networking.QuesBankClientService;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.networking.CourseNetworkingResource;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.module.review.newActivity.NR16_ConfirmOrderActivity;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;
import com.bravoza.library.view.custom.PinnedHeaderExpandableListView;
import com.bravoza.library.view.custom.PinnedHeaderExpandableListView.HeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * selProductMap and totalFee are kept in step by the adapter's toggles, flag selects what the
 * protocol button opens, and cpmDescription feeds the near-exam dialog.
 */
@SuppressLint("UseSparseArrays")
public class VA02_OpenVipListActivity extends BaseActivity {
	private PinnedHeaderExpandableListView expandableListView;
	private ProductAdapter productAdapter;
	/**
	 * protocolId and productId are filled only when exactly one protocol exists. cpmDescription is
	 * the product response's second label and is the text of the near-exam dialog.
	 */
	private String classId,protocolId,productId,cpmDescription;
	private LoadingDialog dialog;
	/**
	 * Selected products keyed by product id, so the same id is held at most once; its size is the
	 * subject count shown.
	 */
	private Map<String, VipProductDto> selProductMap = new HashMap<String, VipProductDto>();
	/**
	 * totalFee is the sum of the selected prices as ints. flag stays -1 until getProtocolState
	 * sets 0 for one protocol or 1 for several, and objectId is the id sent for the protocol list
	 * page.
	 */
	private int totalFee=0,objectId,flag=-1;
	/**
	 * Shared by the adapter, which sets it while binding rows, and the bulk open button, which
	 * recomputes it from the selection before use.
	 */
	private boolean isNearExam = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.va02_openviplist);
		setBackButton(R.drawable.btn_arrow_left);
		ImageButton menu=(ImageButton)findViewById(R.id.image_menu);
		// Pads the menu button by the dp16 dimension on every side, truncated to whole pixels.
		int dp16=(int)getResources().getDimension(R.dimen.dp16);
        menu.setPadding(dp16, dp16, dp16, dp16);
		setTitleText(getString(R.string.va02_string_title),R.color.title_red,R.color.title_text_white);
		initView();
	}

	private void initView(){
		expandableListView=(PinnedHeaderExpandableListView)findViewById(R.id.succeedview);
		// The pinned header reuses the group row layout; configureHeader fills its arrow and name
		// for whichever group is pinned.
		expandableListView.setHeaderView(getLayoutInflater().inflate(R.layout.va02_openviplist_item, expandableListView, false));
		expandableListView.setGroupIndicator(null);
		
		productAdapter=new ProductAdapter(activity);
		expandableListView.setAdapter(productAdapter);
		
		// Both consult entries hand off to ThirdParties helpers. The QQ one passes the title
		// string and nulls for its other arguments.
		findViewById(R.id.qqconsult_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ThirdParties().callAndQQ(activity,1, getString(R.string.va02_string_title),null,null);
			}
		});
		findViewById(R.id.telconsult_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ThirdParties().callUp(activity);
			}
		});
		// Read once here for the protocol request; the product request in onMutual reads the class
		// id again itself.
		classId=controller.getMarks(activity).getClassId();
		// Shows zero subjects and a zero total until setFeeValue replaces them after the first
		// toggle.
		String subcount=String.format(getString(R.string.va02_string_subjecttotal), 0);
		((TextView)findViewById(R.id.subjecttotal_tv)).setText(subcount);
		String totalfee=String.format(getString(R.string.va02_string_itemprice), 0);
		SpannableString cptext=StringUtil.editTextColorSize(activity, totalfee, 0, 16, 0);
		((TextView)findViewById(R.id.totalfee_tv)).setText(cptext);
		
		findViewById(R.id.group_open_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is ordered with an empty selection: totalFee is 0 then, and only a tip
				// toast appears.
				if(totalFee>0){
					isNearExam=false;
					// Rebuilt from the selection alone, so near-exam rows that were bound but not
					// ticked do not trigger the dialog.
					for(VipProductDto vpd:selProductMap.values()){
						if(vpd.getIsNearExam()==1){
							isNearExam=true;
						}
					}
					if(isNearExam){//临考
						// Only the dialog's listener calls openVip, so the order is not built
						// until the user confirms.
						StyleDialog.getExambeforeYatiDialog(activity,cpmDescription,new OnClickListener() {
							@Override
							public void onClick(View v) {
								openVip();
							}
						});
					}else{
						openVip();
					}
				}else{
					ToastUtil.show(activity,getString(R.string.va02_string_vipbtn_tips));
				}
			}
		});
		final ImageView va02_shrinkimg=(ImageView)findViewById(R.id.va02_shrinkimg);
		va02_shrinkimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.va02_topview).setVisibility(View.GONE);
			}
		});
		//初始化本地帐号值
		if(controller.noUser(activity)){
			// flag already starts at -1. getProtocolState may still set it to 0 or 1 when its
			// response arrives, whatever the login state.
			flag=-1;
		}
		findViewById(R.id.checkprotocolbtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// uid is left empty unless noUser returns false.
				String uid="";
				if(!controller.noUser(activity)){//已登录用户，userId取值
					uid=controller.getUser(activity).getUserId();
				}
				// With flag -1 the button opens login instead. With 0 it builds the
				// single-protocol page from protocolId, productId and uid, and with 1 it builds
				// the list page from objectId and uid. Both pages open in the public web screen
				// with type 2.
				switch (flag) {
				case -1:
					startActivity(new Intent(activity,NO01_UserLoginActivity.class));
					break;
				case 0:
					//单个协议链接
					String url=String.format(new CourseNetworkingResource().TIKU_PROTOCO, protocolId,productId,uid);
					startActivity(new Intent(activity,O04_PublicWebActivity.class).putExtra("title", getString(R.string.va_string_openvipdbprotocoldetail)).putExtra("url", url).putExtra("type", 2));
					break;
				case 1://多个协议列表
					String listurl=String.format(new NetworkingResource().PROTOCOLLISTPAGE, String.valueOf(objectId),uid);
					startActivity(new Intent(activity,O04_PublicWebActivity.class).putExtra("title", getString(R.string.va_string_vipprotocollist)).putExtra("url", listurl).putExtra("type", 2));
					break;
				}
			}
		});
		// Loads the product list; each result goes to onMutual, which also builds the groups and
		// the header tip.
		asyncTask.startThread(1, onMutual);
		//获取协议状态以及链接
		getProtocolState();
	}
	/*开通*/
	private void openVip(){
		// Joins the selected ids into one comma-separated string and orders them together.
		String productlist=orgnizeParam();
		generateOrderId(productlist);
	}
	/*初始化页面总价信息*/
	private void setFeeValue(){
		// Example: ticking products priced 30 and 50 shows a count of 2 and a total of 80 and
		// enables the open button; unticking both disables it again.
		String subcount=String.format(getString(R.string.va02_string_subjecttotal),selProductMap.size());
		((TextView)findViewById(R.id.subjecttotal_tv)).setText(subcount);
		String totalfee=String.format(getString(R.string.va02_string_itemprice), totalFee);
		SpannableString cptext=StringUtil.editTextColorSize(activity, totalfee, 0, 16, 0);
		((TextView)findViewById(R.id.totalfee_tv)).setText(cptext);
		findViewById(R.id.group_open_btn).setEnabled(totalFee>0);
		findViewById(R.id.group_open_btn).setClickable(totalFee>0);
	}
	/*编辑最终提交订单的商品参数*/
	private String orgnizeParam(){
		String productlist = "";
		// Example: keys 12 and 34 build "12,34," and the trailing comma is cut to give "12,34".
		// Order follows HashMap iteration, not the order of ticking. An empty map returns the
		// empty string.
		if(selProductMap.size()!=0){
			Set<String> keys= selProductMap.keySet();
			Iterator<String> it=keys.iterator();
			VipProductDto vpd;
			while(it.hasNext()){
				vpd=selProductMap.get(it.next());
				productlist+=vpd.getProductId()+",";
			}
			if(productlist.endsWith(",")){
				productlist=productlist.substring(0, productlist.length()-1);
			}
			return productlist;
		}
		return productlist;
	}
	
	/**
	 * Requests an order for a comma-separated id list on a worker thread. showView creates the
	 * loading dialog into the shared dialog field and hideView dismisses it, so the two run as a
	 * pair around the request.
	 */
	private void generateOrderId(final String productlist){
		new AsyncTask().startThread(1, new OnMutual() {
			public void hideView() {
				dialog.dismiss();
			}
			public void serviceExceptionError(Message msg) {
				StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, null);
			}
			public void operationWin(Message msg) {
				// A blank order number leaves this screen as it is, with no message.
				String order_no = msg.obj.toString();
				if (order_no != null && order_no.length() > 0) {
					// On success the confirm-order screen gets the order number with orderType 2
					// and type 1. A broadcast with code 4 is sent, and this screen finishes with
					// RESULT_OK.
					Intent intent = new Intent(activity, NR16_ConfirmOrderActivity.class);
					intent.putExtra("orderNo", order_no);
					intent.putExtra("orderType", 2);
					intent.putExtra("type", 1);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					controller.setBroadcast(activity, 4);
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
			public Message inPut() {
				return new NClientReview().buildOrder(activity, productlist, "", "", "","",2);
			}
			public void showView() {
				dialog = new LoadingDialog(activity, R.string.submit, false);
			}
		});
	}
	
	/**
	 * Asks for the protocol state of classId. The service error callback is empty, so on that path
	 * flag keeps its value and the top bar keeps its visibility.
	 */
	private void getProtocolState(){
		new AsyncTask().startThread(1, new OnMutual() {
			public void serviceExceptionError(Message msg) {
			}
			public void operationWin(Message msg) {
				@SuppressWarnings("unchecked")
				Map<String,Integer> map=(Map<String,Integer>) msg.obj;
				int protocolCount=0;
				if(map!=null&&map.size()>0){
					// Example: protocolCount 3 gives flag 1 and keeps objectId for the list page.
					// A count of 1 gives flag 0, protocolId as the string of objectId, and
					// productId "0". A count of 0 or a missing key hides the top bar and leaves
					// flag unchanged.
					protocolCount=map.containsKey("protocolCount")?map.get("protocolCount"):0;
					if(protocolCount>1){
						flag=1;
						objectId=map.containsKey("objectId")?map.get("objectId"):0;
						findViewById(R.id.va02_topview).setVisibility(View.VISIBLE);
					}else if(protocolCount==1){
						flag=0;
						protocolId=map.containsKey("objectId")?""+String.valueOf(map.get("objectId")):"";
						productId="0";
						findViewById(R.id.va02_topview).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.va02_topview).setVisibility(View.GONE);
					}
				}else{
					findViewById(R.id.va02_topview).setVisibility(View.GONE);
				}
			}
			@Override
			public Message inPut() {
				return new ClientNewQuesBank().getVipProtocolByClass(activity,classId);
			}
		});
	}

	/**
	 * Callbacks for the product list load. Each error path shows a fail view and hands it onMutual
	 * itself. Both connection errors use the network image, and a service error shows the server's
	 * message text.
	 */
	private OnMutual onMutual = new OnMutual() {
		@Override
		public void showView() {
			showUploadView();
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), onMutual, true);
		}

		@Override
		public void failureInLinkError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), onMutual, true);
		}

		@Override
		public void localAnomaliesError(Message msg) {
			showFailView(R.drawable.bg_logo_datafeedback,
					getString(R.string.failview_str), onMutual, true);
		}

		@Override
		public void serviceExceptionError(Message msg) {
			showFailView(R.drawable.bg_404_datafeedback, (String) msg.obj,
					onMutual, true);
		}

		@Override
		public void operationWin(Message msg) {
			// Only a result whose arg2 is 10006 is read as the product list. Anything else shows
			// the empty-data view.
			if (msg.arg2==10006) {
				@SuppressWarnings("unchecked")
				PublicData data=(PublicData)msg.obj;
				// A null PublicData or an empty list falls to the same empty-data view as a wrong
				// arg2.
				List<VipProductDto> vpdlist=null;
				if(data!=null){
					vpdlist=(List<VipProductDto>) data.getData();
				}
				if (vpdlist != null&& vpdlist.size() != 0) {
					showSucceedView();
					// Products split into two fixed groups: isPackage 1 goes to the first, every
					// other value to the second. Both groups are always added, even when one has
					// no children.
					final List<ProductParent> productParentList= new ArrayList<ProductParent>();			
					final ProductParent productParent1 = new ProductParent(),productParent2 = new ProductParent();
					productParent1.setParentProName(getString(R.string.va02_string_item_wholesubject));
					productParent2.setParentProName(getString(R.string.va02_string_item_groupsubject));
					
					for (VipProductDto vipProductDto : vpdlist) {
						if(vipProductDto.getIsPackage()==1){//全科
							productParent1.addChildProductList(vipProductDto);
						}else{//独享
							productParent2.addChildProductList(vipProductDto);
						}
					}
					productParentList.add(productParent1);
					productParentList.add(productParent2);
					productAdapter.setData(productParentList);
					// toString is called on both labels, so both must be non-null once a product
					// list arrives.
					cpmDescription=data.getLableTow().toString();
					String topDescription=data.getLable().toString();
					
					final LinearLayout va02_tiplayout=(LinearLayout)findViewById(R.id.va02_tiplayout);
					final LinearLayout va02_topview=(LinearLayout)findViewById(R.id.va02_topview);
					final RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) va02_topview.getLayoutParams();
					// With a tip, the top bar is laid out below the tip layout. Closing the tip
					// hides it and adds ALIGN_PARENT_TOP to the same params. Without a tip, the
					// bar is aligned to the parent top at once.
					if(!TextUtils.isEmpty(topDescription)){
						va02_tiplayout.setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.va02_tipstv)).setText(topDescription);
						findViewById(R.id.va02_closetip).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								va02_tiplayout.setVisibility(View.GONE);
								param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
								va02_topview.setLayoutParams(param);
							}
						});
						param.addRule(RelativeLayout.BELOW, R.id.va02_tiplayout);
						va02_topview.setLayoutParams(param);
					}else{
						va02_tiplayout.setVisibility(View.GONE);
						param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						va02_topview.setLayoutParams(param);
					}
				} else {
					showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),
							onMutual,true);
					asyncTask.setStartType(1);
				}
			} else {
				showFailView(R.drawable.bg_data_datafeedback,
						getString(R.string.failview_str9), onMutual, true);
				asyncTask.setStartType(1);
			}
		}

		@Override
		public Message inPut() {
			return new QuesBankClientService().getNewVipProductsList(activity,controller.getMarks(activity).getClassId());
		}
	};
	
	//商品大类，商品列表
	private class ProductParent{
		/**
		 * One group of the list: a display name and its products, added by addChildProductList in
		 * response order.
		 */
		private String parentProName;
		private List<VipProductDto> childProductList=new ArrayList<VipProductDto>();
		
		public String getParentProName() {
			return parentProName;
		}

		public void setParentProName(String parentProName) {
			this.parentProName = parentProName;
		}

		public List<VipProductDto> getChildProductList() {
			return childProductList;
		}

		public void addChildProductList(VipProductDto childProductList) {
			this.childProductList.add(childProductList);
		}

		public ProductParent() {
			super();
		}
		
	}

	/**
	 * Two-level adapter over ProductParent groups that also serves as the pinned header adapter.
	 * Group and child ids are their positions, and hasStableIds reports true for them.
	 */
	private class ProductAdapter extends BaseExpandableListAdapter implements HeaderAdapter{
		private Context mContext;
		private List<ProductParent> data;
		/**
		 * Click status per group position as stored by the pinned list view; a group never stored
		 * reads back as 0.
		 */
		private SparseIntArray groupStatusMap = new SparseIntArray();
		public ProductAdapter(Context mContext) {
			this.mContext = mContext;
			data= new ArrayList<ProductParent>();
		}

		/**
		 * Replaces the list and expands each group, so every product is visible right after a
		 * load.
		 */
		public void setData(List<ProductParent> data) {
			this.data = data;
			notifyDataSetChanged();
			for (int i = 0; i < data.size(); i++) {//展开所有父项
				expandableListView.expandGroup(i);
			}
		}
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).getChildProductList().get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		public int getChildrenCount(int groupPosition) {
			return data.get(groupPosition).getChildProductList().size();
		}
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}
		public int getGroupCount() {
			return data.size();
		}
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		public boolean hasStableIds() {
			return true;
		}
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Rows are recycled through the ViewHolder tag, so each bind resets visibility, text,
		 * check state and listeners for the current item.
		 */
		public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.va02_openviplist_subitem,null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final VipProductDto item = data.get(groupPosition).getChildProductList().get(childPosition);
			if(item!=null){
				switch (item.getIsPackage()) {
				case 0://独享
					holder.generalPackageLayout.setVisibility(View.GONE);
					holder.groupPackageLayout.setVisibility(View.VISIBLE);
					break;
				case 1://全科
					holder.generalPackageLayout.setVisibility(View.VISIBLE);
					holder.groupPackageLayout.setVisibility(View.GONE);
					break;
				}
				// Once any near-exam product is bound, isNearExam is set true. The bulk open
				// button recomputes it from the selection before reading it.
				if(item.getIsNearExam()==1){//临考大类，弹框提示
					isNearExam=true;
				}
				holder.generalName_tv.setText(item.getProductName());
				holder.groupName_tv.setText(item.getProductName());
				
				// The int casts drop any fraction, and the toggles use the same cast. Adding and
				// then removing one product therefore moves totalFee back to where it was.
				String originPrice=String.format(getString(R.string.va02_string_itemprice), (int)item.getOldPrice());
				String curPrice=String.format(getString(R.string.va02_string_itemprice), (int)item.getPrice());
				SpannableString cptext=StringUtil.editTextColorSize(activity, curPrice, 0, 16, 0);
				holder.currentFee_tv.setText(cptext);
				
				// The original price is drawn struck through; currentFee_tv and singleFee_tv share
				// the same styled current price.
				holder.originFee_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.originFee_tv.getPaint().setAntiAlias(true);
				holder.originFee_tv.setText(originPrice);
				holder.singleFee_tv.setText(cptext);
				// The bottom divider is hidden only on a group's last child, e.g. child 2 of a
				// group with 3 children.
				holder.subbottomline.setVisibility(childPosition==getChildrenCount(groupPosition)-1?View.GONE:View.VISIBLE);
				// The tick comes from selProductMap, not from the recycled view, so ticks stay
				// right after scrolling.
				holder.group_checkBox.setChecked(selProductMap.containsKey(item.getProductId()));
				final ViewHolder holder1=holder;
				// Toggles on ACTION_DOWN and returns true for every event, so the CheckBox's own
				// click toggle never runs and this handler alone flips it. The map and totalFee
				// change only when box and map agree; the box flips either way.
				holder.group_checkBox.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if(holder1.group_checkBox.isChecked()&&selProductMap.containsKey(item.getProductId())){
								selProductMap.remove(item.getProductId());
								totalFee-=(int)item.getPrice();
							}else if(!holder1.group_checkBox.isChecked()&&!selProductMap.containsKey(item.getProductId())){
								selProductMap.put(item.getProductId(), item);
								totalFee+=(int)item.getPrice();
							}
							holder1.group_checkBox.setChecked(!holder1.group_checkBox.isChecked());
							setFeeValue();
							break;
						}
						return true;
					}
				});
				
				// Tapping the row runs the same toggle as pressing the box.
				holder.groupPackageLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(holder1.group_checkBox.isChecked()&&selProductMap.containsKey(item.getProductId())){
							selProductMap.remove(item.getProductId());
							totalFee-=(int)item.getPrice();
						}else if(!holder1.group_checkBox.isChecked()&&!selProductMap.containsKey(item.getProductId())){
							selProductMap.put(item.getProductId(), item);
							totalFee+=(int)item.getPrice();
						}
						holder1.group_checkBox.setChecked(!holder1.group_checkBox.isChecked());
						setFeeValue();
					}
				});
				// Orders only this product, bypassing the selection and totals. A near-exam
				// product asks for confirmation first.
				holder.openrightnow_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(item.getIsNearExam()==1){//临考
							StyleDialog.getExambeforeYatiDialog(activity,cpmDescription,new OnClickListener() {
								@Override
								public void onClick(View v) {
									generateOrderId(item.getProductId()+"");
								}
							});
						}else{
							generateOrderId(item.getProductId()+"");
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Group rows show the name and an arrow for the expanded state; the divider is hidden only
		 * for the first group while it is collapsed.
		 */
		public View getGroupView(final int groupPosition, final boolean isExpanded,View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView =((Activity)mContext).getLayoutInflater().inflate(R.layout.va02_openviplist_item,null);
				holder = new GroupViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			final ProductParent item = data.get(groupPosition);
			holder.itemname_tv.setText(item.getParentProName());
			if (isExpanded) {
				holder.downarrow_iv.setImageResource(R.drawable.ico_arrow_top_red);
			} else {
				holder.downarrow_iv.setImageResource(R.drawable.ico_arrow_down_red);
			}
			holder.va02_itemline.setVisibility(groupPosition==0&&!isExpanded?View.GONE:View.VISIBLE);
			// Collapses or expands by the isExpanded value captured at bind time.
			holder.layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isExpanded) {
						expandableListView.collapseGroup(groupPosition);
					} else {
						expandableListView.expandGroup(groupPosition);
					}
				}
			});
			return convertView;
		}

		
		// 悬浮头部状态：组内最后一项时被推上，组未展开时隐藏，否则显示
		public int getHeaderState(int groupPosition, int childPosition) {
			// Example: with 3 children, child 2 returns PINNED_HEADER_PUSHED_UP. Child -1 means
			// the group row itself and returns PINNED_HEADER_GONE when that group is collapsed.
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return PINNED_HEADER_PUSHED_UP;
			} else if (childPosition == -1
					&& !expandableListView.isGroupExpanded(groupPosition)) {
				return PINNED_HEADER_GONE;
			} else {
				return PINNED_HEADER_VISIBLE;
			}
		}

		public void configureHeader(View header, int groupPosition,int childPosition, int alpha) {
			// Keeps the pinned header's arrow and name in step with the group now pinned.
			if (expandableListView.isGroupExpanded(groupPosition)) {
				((ImageView) header.findViewById(R.id.downarrow_iv)).setImageResource(R.drawable.ico_arrow_top_red);
			} else {
				((ImageView) header.findViewById(R.id.downarrow_iv)).setImageResource(R.drawable.ico_arrow_down_red);
			}
			((TextView) header.findViewById(R.id.itemname_tv)).setText(data.get(groupPosition).getParentProName());
		}

		@Override
		public void setGroupClickStatus(int groupPosition, int status) {
			groupStatusMap.put(groupPosition, status);
		}

		@Override
		public int getGroupClickStatus(int groupPosition) {
			if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
				return groupStatusMap.get(groupPosition);
			} else {
				return 0;
			}
		}
		

		/**
		 * Caches a child row's views. Each row holds both package layouts, and getChildView shows
		 * one per isPackage value.
		 */
		private class ViewHolder{
			public View generalPackageLayout;
			
			private View groupPackageLayout;
			private Button openrightnow_btn;
			private TextView generalName_tv;
			private TextView currentFee_tv;
			private TextView originFee_tv;
			private CheckBox group_checkBox;
			private TextView singleFee_tv;
			private TextView groupName_tv;
			private View subbottomline;
			public ViewHolder(View view){
				generalPackageLayout=view.findViewById(R.id.generalPackageLayout);
				groupPackageLayout=view.findViewById(R.id.groupPackageLayout);
				openrightnow_btn=(Button)view.findViewById(R.id.openrightnow_btn);
				generalName_tv=(TextView)view.findViewById(R.id.generalName_tv);
				currentFee_tv=(TextView)view.findViewById(R.id.currentFee_tv);
				originFee_tv=(TextView)view.findViewById(R.id.originFee_tv);
				group_checkBox=(CheckBox)view.findViewById(R.id.group_checkBox);
				singleFee_tv=(TextView)view.findViewById(R.id.singleFee_tv);
				groupName_tv=(TextView)view.findViewById(R.id.groupName_tv);
				subbottomline=view.findViewById(R.id.subbottomline);
			}
		}
		/**
		 * Caches a group row's views, looked up once per inflated row.
		 */
		private class GroupViewHolder{
			private View layout;
			public TextView itemname_tv;
			private ImageView downarrow_iv;
			private View va02_itemline;
			public GroupViewHolder(View view){
				layout=view.findViewById(R.id.layout);
				itemname_tv=(TextView)view.findViewById(R.id.itemname_tv);
				downarrow_iv=(ImageView)view.findViewById(R.id.downarrow_iv);
				va02_itemline=view.findViewById(R.id.va02_itemline);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		selProductMap=null;
		super.onDestroy();
	}
}
