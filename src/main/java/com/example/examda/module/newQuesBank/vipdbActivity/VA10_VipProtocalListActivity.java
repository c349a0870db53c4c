/*
 * Lists the VIP protocols for the user's current class and lets each one be signed or viewed.
 * onCreate reads the class id and starts a background load through asyncTask with the onMutual
 * callbacks. inPut fetches the list through ClientNewQuesBank, and operationWin stores it in
 * viplist. VipProtocolAdapter reads viplist for every row, so viplist is the only state the load
 * and the list share. onResume loads the list again while controller.isTiku is set, then clears
 * the flag.
 */
package com.example.examda.module.newQuesBank.vipdbActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.entitys.VipProtocol;
import com.example.examda.module.review.newActivity.NR03_SignProtocolActivity;
import com.example.examda.module.review.newActivity.NR04_ProtocolActivity;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.util.StringUtil;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.List;

public class VA10_VipProtocalListActivity extends BaseActivity{
	private ListView listview;
	private VipProtocolAdapter protocolAdapter;
	/**
	 * Replaced as a whole on each successful load and read directly by the adapter; stays null
	 * until the first load succeeds.
	 */
	private List<VipProtocol> viplist;// vip列表数据
	private String classId;// 班级id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.va10_vipprotocollist);
		
		setBackButton(R.drawable.btn_arrow_left);
		setTitleText(getString(R.string.va_string_signvipprotocol), R.color.title_red,R.color.title_text_white);
		listview = (ListView) findViewById(R.id.succeedview);
		protocolAdapter = new VipProtocolAdapter();
		listview.setAdapter(protocolAdapter);
		// Must be set before the load starts, because inPut reads classId when the request is
		// built.
		classId = controller.getMarks(activity).getClassId();// 获取班级id
		asyncTask.startThread(1, onMutual);
	}

	/**
	 * Callbacks for asyncTask: showView shows the loading view, inPut builds the request, and the
	 * other two handle its outcome.
	 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		
		@Override
		public void showView() {
			showUploadView();
		}
		
		@Override
		public void serviceExceptionError(Message msg) {
			// onMutual is handed to the failure view, the same callbacks used for the first load.
			showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
		}
		
		@Override
		public void operationWin(Message msg) {
			// The unchecked cast expects msg.obj to be a List of VipProtocol.
			viplist = (List<VipProtocol>) msg.obj;
			// Null and empty results are both treated as "no data". Only a non-empty list switches
			// to the success view and refreshes the rows.
			if(viplist != null && viplist.size() != 0){
				showSucceedView();
				protocolAdapter.notifyDataSetChanged();
			}else{
				//显示无信息视图
				showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual, true);
			}
		}
		
		@Override
		public Message inPut() {
			return new ClientNewQuesBank().getVipProtocolList(activity,classId);
		}
		
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the flag is set and then clears it, so later resumes skip the reload
		// until the flag is set again.
		if (controller.isTiku) {
			asyncTask.startThread(1, onMutual);
			controller.isTiku = false;
		}
	}
	
	
	private class VipProtocolAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives zero rows, so the ListView is safe to draw before the first load
			// finishes.
			return viplist != null ? viplist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return viplist != null ? viplist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder curViewHolder;
			if (convertView == null) {
				// Rows are inflated only when there is no recycled view; a recycled row reuses the
				// ViewHolder stored in its tag.
				convertView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.va10_vipprotocollist_item, null);
				curViewHolder = new ViewHolder(convertView);
				convertView.setTag(curViewHolder);
			} else {
				curViewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Every field is rewritten on each call, so a recycled row shows none of the previous
			// item's values.
			final VipProtocol vipProtocol = viplist.get(position);
			if(vipProtocol != null){
				curViewHolder.va10_productnametv.setText(vipProtocol.getProductName());//产品名称
				
				// Only the buy date is shortened with StringUtil; the expiry date is shown as
				// received. A null value on either side becomes an empty string.
				String buydate = vipProtocol.getBuyDate() != null ? StringUtil.shortStringDate(vipProtocol.getBuyDate())  : "";
				String expiredate = vipProtocol.getExpiresDate() != null ? vipProtocol.getExpiresDate() : "";
				curViewHolder.va10_buydatetv.setText(getString(R.string.va_string_buydate,buydate,expiredate));//购买日期
				
				//判断学员是否已经签署过协议
				final boolean isNullUser = vipProtocol.getUserName() == null
						|| vipProtocol.getUserName().length() == 0 || vipProtocol.getUserName().equals("null");
				
				// The signer block is hidden when the user name is null, empty or the literal text
				// "null". For example, a name of "null" counts as unsigned, so the row shows the
				// sign button.
				curViewHolder.va10_signedlayout.setVisibility(isNullUser ? View.GONE : View.VISIBLE);
				curViewHolder.va10_partyatv.setText(vipProtocol.getTrueName());
				curViewHolder.va10_usernametv.setText(vipProtocol.getUserName());
				curViewHolder.va10_idcardtv.setText(vipProtocol.getUserIdCard());
				curViewHolder.va10_telephonetv.setText(vipProtocol.getUserPhone());
				curViewHolder.va10_applydbtv.setText(vipProtocol.getProductName());
				curViewHolder.va10_signdatetv.setText(vipProtocol.getAutographDate());
			
				// An unsigned row gets a red, clickable "sign" button. A signed row gets a grey,
				// disabled "signed" button.
				curViewHolder.va10_signprotocolbtn.setText(isNullUser ? getString(R.string.va_string_signprotocol) : getString(R.string.va_string_signed));
				curViewHolder.va10_signprotocolbtn.setTextColor(isNullUser ? getResources().getColor(R.color.default_red_typeface_color) : getResources().getColor(R.color.typeface_hint_b2));
				curViewHolder.va10_signprotocolbtn.setBackgroundResource(isNullUser ? R.drawable.radius_white_solid_redeb_stroke_btn : R.drawable.radius_stroke_btn_grey);
				curViewHolder.va10_signprotocolbtn.setClickable(isNullUser);
				curViewHolder.va10_signprotocolbtn.setEnabled(isNullUser);

				// A new listener is set each time a row is bound. Because of the isNullUser check,
				// a disabled button still does nothing if it is clicked.
				curViewHolder.va10_signprotocolbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//跳转到签署协议的页面
						if(isNullUser){
							Intent signIntent = new Intent(activity, NR03_SignProtocolActivity.class);
							signIntent.putExtra("category", 1);//分类
							signIntent.putExtra("myclassid", "");//班级id
							signIntent.putExtra("productId", vipProtocol.getProductId());//产品id
							signIntent.putExtra("protocolId", vipProtocol.getProtocolId());//协议id
							// Needed because startActivity is called with the activity field, not
							// a context known to be an Activity.
							signIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(signIntent);
						}
					}
				});
				
				// Viewing works whether or not the protocol is signed, so this button is never
				// disabled.
				curViewHolder.va10_viewprotocolbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转到协议页面查看协议
						Intent intent = new Intent(activity, NR04_ProtocolActivity.class);
						intent.putExtra("category", 1);
						intent.putExtra("myclassid", "");
						intent.putExtra("productId", vipProtocol.getProductId());
						intent.putExtra("protocolId", vipProtocol.getProtocolId());
						// The only extra that differs from the sign intent: type 1 is sent to the
						// viewing screen.
						intent.putExtra("type", 1);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});

			}
			return convertView;
		}
		
		/**
		 * Caches the row's views once at inflation, so binding does not repeat findViewById on
		 * each scroll.
		 */
		private class ViewHolder {
			//产品名称
			private TextView va10_productnametv;
			//购买时间段
			private TextView va10_buydatetv;
			//乙方(用户)
			private TextView va10_partyatv;
			private TextView va10_usernametv;
			private TextView va10_idcardtv;
			private TextView va10_telephonetv;
			//申请的题库(产品名称)
			private TextView va10_applydbtv;
			//签署日期
			private TextView va10_signdatetv;
			//签署协议按钮
			private Button va10_signprotocolbtn;
			//查看协议按钮
			private Button va10_viewprotocolbtn;
			//是否签署过协议
			private LinearLayout va10_signedlayout;
			
			private ViewHolder(View view){
				va10_productnametv = (TextView) view.findViewById(R.id.va10_productnametv);
				va10_buydatetv = (TextView) view.findViewById(R.id.va10_buydatetv);
				va10_partyatv = (TextView) view.findViewById(R.id.va10_partyatv);
				va10_usernametv = (TextView) view.findViewById(R.id.va10_usernametv);
				va10_idcardtv = (TextView) view.findViewById(R.id.va10_idcardtv);
				va10_usernametv = (TextView) view.findViewById(R.id.va10_usernametv);
				va10_idcardtv = (TextView) view.findViewById(R.id.va10_idcardtv);
				va10_telephonetv = (TextView) view.findViewById(R.id.va10_telephonetv);
				va10_applydbtv = (TextView) view.findViewById(R.id.va10_applydbtv);
				va10_signdatetv = (TextView) view.findViewById(R.id.va10_signdatetv);
				va10_signprotocolbtn = (Button) view.findViewById(R.id.va10_signprotocolbtn);
				va10_viewprotocolbtn = (Button) view.findViewById(R.id.va10_viewprotocolbtn);
				va10_signedlayout = (LinearLayout) view.findViewById(R.id.va10_signedlayout);
			}
		}
	}
	
}
