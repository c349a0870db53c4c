/*
 * Lets the user browse folders, starting at the video path stored in Allocation, and store one as
 * the new path. fileUrl is the shared current directory. Going up, tapping a listed folder,
 * creating a folder and a failed save each change it, rewrite the path label and call initView.
 * initView lists only subdirectories into mListStr and hands them to MyListAdapter. Save stores
 * fileUrl through setVideoRoad only after a probe folder can be created there.
 */
package com.example.examda.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.service.Allocation;
import com.example.examda.view.dialog.NewFileDialog;
import com.example.examda.view.dialog.StyleDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/** 
 * 作用：下载路径设置
 */
@SuppressLint("ShowToast")
public class O08_DownloadWaypointActivity  extends BaseActivity implements View.OnClickListener{
	private TextView otherAct_textView_kj_on;
	private String fileUrl;//文件路径
	private NewFileDialog dialog=new NewFileDialog();
	private Button otherAct_creat;//创建文件夹按钮
	private Button otherAct_button_setting_on;
	private Button otherAct_save;
	private ListView list_path;
	private ArrayList<String> mListStr=new ArrayList<String>(); 
	private MyListAdapter myAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o08_downloadwaypointactivity);
		setTitleText(R.string.o08_string_01, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		fileUrl = Allocation.getAllocation(activity).getVideoRoad();
		// initView runs before init, while myAdapter is still null, so it fills the field list
		// directly; init then wraps that same list in the new adapter.
		initView();
		init();
	}
	@SuppressLint("NewApi")
	private void init(){
	    otherAct_textView_kj_on=(TextView)findViewById(R.id.otherAct_textView_kj_on);
		otherAct_button_setting_on=(Button)findViewById(R.id.otherAct_button_setting_on);
		list_path=(ListView)findViewById(R.id.list_path);
		otherAct_creat=(Button)findViewById(R.id.otherAct_creat);
		otherAct_save=(Button)findViewById(R.id.otherAct_save);
		otherAct_button_setting_on.setOnClickListener(this);
		otherAct_creat.setOnClickListener(this);
		otherAct_save.setOnClickListener(this);
		otherAct_textView_kj_on.setText("  "+getString(R.string.o08_string_02)+fileUrl);
		myAdapter=new MyListAdapter(this,mListStr);
		list_path.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
	}
	private void initView() {
		File file = new File(fileUrl);  
		
		//此处做过滤器，只保留文件夹
		File[] folders = file.listFiles(new FileFilter() {  
		  public boolean accept(File file) {  
		      return file.isDirectory(); 
		  }  
		  });    
		// Once the adapter exists, its list is cleared and refilled in place, so the adapter and
		// this field keep sharing the same data.
		if(myAdapter!=null){
			mListStr=myAdapter.getMListStr();
		}
		mListStr.clear();//清除mlist，防止数据累加显示 
		if(folders!=null){
			for(File f: folders){  
				mListStr.add(f.getName());
			}  
		}
		if(myAdapter!=null){
			myAdapter.setMListStr(mListStr);
			myAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.otherAct_button_setting_on://返回上一层目录
			// Moving up sets fileUrl to the parent path, e.g. "/sdcard/Movies" becomes "/sdcard".
			// At the root there is no parent, so fileUrl becomes "" and the label and list keep
			// showing the old directory.
			File file = new File(fileUrl);  
			if(file.getParentFile()!=null){
				fileUrl=file.getParentFile()+"";
				otherAct_textView_kj_on.setText("  "+getString(R.string.o08_string_02)+fileUrl);
				initView();
			}else{
				fileUrl="";
			}
			break;
		case R.id.otherAct_creat://创建文件夹
			NewFileDialog.showNewFileDialog(this, onclick);
			break;
		case R.id.otherAct_save://保存
			 String fileUrl2 = ""; // 路径名
			 File path = new File(fileUrl);
			 if (!path.exists()) { // 如果路径不存在
			    path.mkdirs(); // 创建路径
			 }
			 // The probe name is "demo" under fileUrl, with a slash added only when needed:
			 // "/sdcard/x" and "/sdcard/x/" both give "/sdcard/x/demo".
			 if (fileUrl.length() >= 1) {
				 if (fileUrl.substring(fileUrl.length() - 1).equals("/")) {
					 fileUrl2 = fileUrl + "demo";
				 } else {
					 fileUrl2 = fileUrl + "/" + "demo";
				 }
			}
			// 试建一个文件夹，检查路径是否可写
			File file0=new File(fileUrl2); 
			// A number is appended until the name is free, e.g. if demo and demo1 exist the probe
			// is demo2, so an existing folder is never the one deleted.
			int n=1;
			while(file0.exists()){
				file0=new File(fileUrl2+n++);
			}
			// Only a successful mkdir counts as writable; the probe is removed at once and fileUrl
			// is persisted.
			if(file0.mkdir()){
				file0.delete();
				Allocation.getAllocation(activity).setVideoRoad(fileUrl);
				StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, getString(R.string.o08_string_03), R.string.confirm, null);
			}else{
				StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, getString(R.string.o08_string_07), R.string.confirm, null);
				// On failure the screen falls back to the stored path and lists it again.
				fileUrl=Allocation.getAllocation(activity).getVideoRoad();
				otherAct_textView_kj_on.setText("  "+getString(R.string.o08_string_02)+fileUrl);
				initView();
				return;
			}
			break;
		}
	
	}
	/**
	 * Handles the new-folder dialog's confirm button: the typed name is joined to fileUrl with a
	 * slash unless fileUrl already ends in one, e.g. "/sdcard" plus "a" gives "/sdcard/a".
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_but_r:// 对话框确认按钮
				String resutl = dialog.getNewFileName();
				String  str = fileUrl;
				if(str.length()>=1){
					  if(str.substring(str.length()-1).equals("/")){
						  str=fileUrl+""+resutl;
					  }else{
						  str=fileUrl+"/"+resutl;
					  }
				}
				// The folder is made only when external storage is mounted. On success the view
				// moves into it; on failure a dialog is shown and fileUrl stays. Either way the
				// label and list are refreshed.
				if (Environment.getExternalStorageState().equals(
					 Environment.MEDIA_MOUNTED)) {
					File file=new File(str); 
					if(!file.mkdir()){//创建失败
						StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, getString(R.string.o08_string_07), R.string.confirm, null);
					}else{
						fileUrl=str;
					}
					otherAct_textView_kj_on.setText("  "+getString(R.string.o08_string_02)+fileUrl);
					initView();
					
			   }
				//关闭输入法
				try {
					// The soft keyboard opened for typing the name is hidden through the window's
					// decor view, and any exception from this is ignored.
					View view = getWindow().peekDecorView();
				    if (view != null) {
				        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				    }
				} catch (Exception e) {
				}
				break;
			}
		}
	};
	class MyListAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<String> mListStr;
		public MyListAdapter(Context mContext, ArrayList<String> listStr) {
			this.mContext = mContext;
			this.mListStr = listStr;
		}
		@Override
		public int getCount() {
			return mListStr.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public void  setMListStr(ArrayList<String> listStr){
			this.mListStr=listStr;
		}
		public ArrayList<String> getMListStr(){
			return mListStr;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PathView pathview;
			// Rows are recycled through the holder in the view's tag, while the text and listener
			// are reset on every bind so a reused row acts on its new position.
			if (null == convertView) {
				pathview = new PathView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.o08_downloadwaypointactivity_item, null);
				pathview.text = (TextView) convertView.findViewById(R.id.otherAct_textView_lujing_item);
				pathview.linl = (LinearLayout) convertView.findViewById(R.id.otherAct_linl_lujing);
				convertView.setTag(pathview);
			}else{
				pathview = (PathView)convertView.getTag();
			}
			pathview.linl.setClickable(true);
			pathview.text.setText(mListStr.get(position));
			pathview.linl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String  str = fileUrl; 
					// After moving up past the root fileUrl is "", so it is first set to "/";
					// tapping "sdcard" then gives "/sdcard" rather than a relative name.
					if(str.length()==0){
						str="/";
						fileUrl="/";
					}
					if(str.substring(str.length()-1).equals("/")){
						fileUrl=fileUrl+""+mListStr.get(position);
					}else{
						fileUrl=fileUrl+"/"+mListStr.get(position);
					}
					otherAct_textView_kj_on.setText("  "+getString(R.string.o08_string_02)+fileUrl);
					initView();
				}
			});
			return convertView;
		}
		class PathView{
			TextView text;
			LinearLayout linl;
		}
	}
	
	
}
