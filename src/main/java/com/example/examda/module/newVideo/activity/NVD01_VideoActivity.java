/*
 * Hosts a video player screen whose playback is handled by an inline VideoModule subclass, which
 * this activity feeds with URLs, titles, clarity options and catalogue answers based on the "type"
 * intent extra. Type 0 plays one URL with a "name" extra, type 1 plays from a list of grouped
 * VideoEntity items, and type 2 plays a ClassDetail with up to three quality URLs. currentPath is
 * the shared state: setUrl writes it, while getUrl, getVideoEntity, isNext and the catalogue
 * adapter read it. Lifecycle callbacks are forwarded to the module, and the first media is started
 * by a handler message 100 ms after onCreate.
 */
package com.example.examda.module.newVideo.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newVideo.entitys.VideoEntity;
import com.example.examda.module.newVideo.module.VideoModule;
import com.example.examda.module.newlesson.entity.ClassDetail;
import com.example.examda.networking.ClientConsult;
import com.example.examda.service.Allocation;
import com.example.examda.util.FileEnDecryptManager;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.init.VLCInstance;

public class NVD01_VideoActivity extends BaseActivity{
	private VideoModule module;
	/**
	 * Empty until setUrl runs; it is compared against entity URLs to find the current entry and to
	 * highlight its row.
	 */
	private String currentPath = "";
	private int videoType = 0;
	private List<VideoEntity> videodata = new ArrayList<VideoEntity>();
	private ClassDetail classDetail;
	/**
	 * Quality index used by type 2: 0 is the Liuchang URL, 1 the GaoQing URL and 2 the Chaoqing
	 * URL.
	 */
	private int sharpness;
	private ExpandableListView expandableListView;
	private Adapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VLCInstance.setAnw(Allocation.getAllocation(this).isShipin_IF());
		FrameLayout frameLayout = new FrameLayout(activity);
		frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(frameLayout);
		// A missing extra gives 0, so the screen falls back to single-URL mode.
		videoType = getIntent().getIntExtra("type", 0);
		// 获取视频路径、如果有多条则获getUrl()，不然则用isShowNext()和nextSpeak()切换
		if(videoType == 1)
			videodata = (List<VideoEntity>) getIntent().getSerializableExtra("data");
		else if(videoType == 2)
			classDetail = (ClassDetail) getIntent().getSerializableExtra("data");
		module = new VideoModule(activity, frameLayout) {
			// Filled in by isNext and read by nextSpeak, so nextSpeak only plays the intended
			// entry after isNext has returned true; otherwise it passes an empty string.
			private String nextUrl = "";
			@Override
			public void setPlayRecord(final long time) {
				// A zero time or a non-list mode records nothing, and neither does an entry that
				// cannot be found or has an empty id.
				if (time != 0&&videoType == 1) {
					final VideoEntity entity = getVideoEntity();
					if (entity == null||entity.getId().equals("")) {
						return;
					}
					// The logging call runs on a new thread, so the caller never waits on it.
					new Thread(new Runnable() {
						@Override
						public void run() {
							new ClientConsult().setMediaAddLog(NVD01_VideoActivity.this.activity,  entity.getId(),time+"");
						}
					}).start();
				}
			}
			@Override
			public void nextSpeak() {
				switchMedia(nextUrl);
			}
			@Override
			public boolean isShowNext() {
				return videoType==1&&isCatalog();
			}
			@Override
			public boolean isNext() {
				// Scans children in order and takes the first entry after the current one that has
				// a non-empty URL; for groups [[a,b],[c]] with b playing, it stores c and returns
				// true. It returns false when the current URL is absent or is the last playable
				// entry.
				if(videoType == 0||videoType == 2) return false;
				nextUrl = "";
				boolean flag = false;
				for(VideoEntity videoEntity:videodata){
					for(VideoEntity entity:videoEntity.getData()){
						if(!flag){
							if(currentPath.equals(entity.getUrl())){
								flag = true;
							}
							continue;
						}
						
						if(!entity.getUrl().equals("")){
							nextUrl = entity.getUrl();
							return true;
						}
					}
				}
				return false;
			}
			@Override
			public boolean isLocalPlay() {
				if(videoType==1)
					return true;
				else 
					return false;
			}
			@Override
			public boolean isClarity() {
				if(videoType==2){
					// Counts the non-empty quality URLs and offers a clarity choice only for two
					// or more; a ClassDetail with only GaoQing counts 1 and returns false.
					int count = 0;
					if(!classDetail.getLiuchangUrl().equals(""))count++;
					if(!classDetail.getGaoQingUrl().equals(""))count++;
					if(!classDetail.getChaoqingUrl().equals(""))count++;
					return count <= 1 ? false : true;
				}else 
					return false;
			}
			@Override
			public boolean isCatalog() {
				if(videoType==0||videoType == 2||videodata==null||videodata.size()==0) return false;
				for(VideoEntity entity:videodata){
					// True for a single group that has more than one child, or for any list with
					// several groups once an entity with non-null data is reached.
					if(entity.getData()!=null&&(videodata.size()==1&&entity.getData().size()>1||videodata.size()>1)){
						return true;
					}
				}
				return false;
			}
			@Override
			public void setCatalogExpandableListView(
					ExpandableListView expandableListView) {
				if(videoType == 1)
				setCatalog(expandableListView);
			}
			@Override
			public void decryptLocalPlay(String url) {
				// Decryption is attempted only for an existing file; a failure is reported through
				// showVideoError instead of being thrown.
				if(isFileExist(url)){
					try{
						FileEnDecryptManager fe = new FileEnDecryptManager();
						fe.decoder(url);
					}catch(Exception e){
						showVideoError("解密错误",2);
					}
				}
			}
			@Override
			public void encryptionLocalPlay(String url) {
				// Unlike decryption, encoding failures are silently ignored.
				if(isFileExist(url))
					try {
						FileEnDecryptManager fe = new FileEnDecryptManager();
						fe.encode(url);
					} catch (Exception e) {
					}
			}
			@Override
			public long getPlayTime() {
				return -1;
			}
			@Override
			public boolean isAllowVertical() {
				return false;
			}
			@Override
			public void setUrl(Object url,int type) {
				// Type 1 carries an Integer quality index rather than a path; an index outside 0
				// to 2 leaves currentPath unchanged.
				if(type != 1){
					currentPath = (String)url;
					// Redraws the catalogue so the highlighted row follows the new path.
					if(videoType == 1&&adapter!=null)adapter.notifyDataSetChanged();
				}else{
					sharpness = (Integer) url;
					switch (sharpness) {
					case 0:
						currentPath = classDetail.getLiuchangUrl();
						break;
					case 1:
						currentPath = classDetail.getGaoQingUrl();
						break;
					case 2:
						currentPath = classDetail.getChaoqingUrl();
						break;
					}
				}
			}
			@Override
			public String getUrl() {
				return currentPath.trim();
			}
			@Override
			public void setPlayTime(long time) {
				
			}
			@Override
			public String getTitle() {
				// Type 2 uses the class detail name, type 0 the "name" extra, and type 1 the
				// matching entity's name, or an empty string if none matches.
				return videoType==2 ? classDetail.getDetailName() : videoType==0 ? NVD01_VideoActivity.this.getIntent().getStringExtra("name") : getVideoEntity()==null?"":getVideoEntity().getName();
			}
			@Override
			public int[] getClarity() {
				// The array holds the selected index followed by one availability flag per
				// quality; types 0 and 1 report no qualities, and type 1 gives the entity's
				// sharpness, or -1 with no match.
				return videoType==2 ? new int[]{sharpness,classDetail.getLiuchangUrl().equals("")?0:1,
						classDetail.getGaoQingUrl().equals("")?0:1,
						classDetail.getChaoqingUrl().equals("")?0:1} : videoType==0 ? new int[]{-1,0,0,0} : new int[]{getVideoEntity()==null ? -1 : getVideoEntity().getSharpness(),0,0,0};
			}
		};
		module.setAutoPause(true);
		
		// The handler is created during onCreate, so it posts to that thread's looper and starts
		// playback 100 ms later. Type 2 prefers GaoQing, then Liuchang, then Chaoqing; if all
		// three are empty nothing is played.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(videoType==2){
					if(!classDetail.getGaoQingUrl().equals("")){
						sharpness = 1;
						module.switchMedia(classDetail.getGaoQingUrl());
					}else if(!classDetail.getLiuchangUrl().equals("")){
						sharpness = 0;
						module.switchMedia(classDetail.getLiuchangUrl());
					}else if(!classDetail.getChaoqingUrl().equals("")){
						sharpness = 2;
						module.switchMedia(classDetail.getChaoqingUrl());
					}
				}else{
					// 获取视频路径、如果有多条则获getUrl()，不然则用isShowNext()和nextSpeak()切换
					module.switchMedia(getIntent().getStringExtra("url"));
				}
			};
		}.sendEmptyMessageDelayed(1, 100);
	}
	
	/**
	 * Keeps the list view for the adapter's expand and collapse calls, then opens every group.
	 */
	protected void setCatalog(ExpandableListView expandableListView) {
		this.expandableListView = expandableListView;
		adapter = new Adapter();
		this.expandableListView.setGroupIndicator(null); // 去掉默认带的箭头
		this.expandableListView.setAdapter(adapter);
		adapter.showExpandableListView();
	}
	/**
	 * Only child entries are compared with currentPath, never the group entries, and the first
	 * match wins.
	 */
	private VideoEntity getVideoEntity(){
		for(VideoEntity videoEntity:videodata){
			for(VideoEntity entity:videoEntity.getData()){
				if(currentPath.equals(entity.getUrl()))return entity;
			}
		}
		return null;
	}
	@Override
	public void onBackPressed() {
		// The module handles back first, and the activity closes only when the module does not
		// consume it.
		if (!module.onBackPressed()) {
			super.onBackPressed();
		}
	}
	@Override
	protected void onResume() {
		module.onResume();
		super.onResume();
	}
	@Override
	protected void onPause() {
		module.onPause();
		// Auto-pause is switched on in onCreate and switched off here after the first pause.
		module.setAutoPause(false);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		module.onDestroy();
		super.onDestroy();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		module.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}
	
	private class Adapter extends BaseExpandableListAdapter{
		
		public Adapter(){
		}
		public void showExpandableListView(){ //默认展开
			// Expands every group so the whole catalogue is visible on first display.
			for (int i = 0; i < videodata.size(); i++) {
				expandableListView.expandGroup(i);
			}
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return videodata.get(groupPosition).getData().get(childPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which hasStableIds reports as stable.
			return childPosition;
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			return videodata.get(groupPosition).getData().size();
		}
		@Override
		public Object getGroup(int groupPosition) {
			return videodata.get(groupPosition);
		}
		@Override
		public int getGroupCount() {
			return videodata.size();
		}
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		@Override
		public boolean hasStableIds() {
			return true;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.video_module_item_view, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are looked up by position in videodata, the same list the counts come from.
			final VideoEntity entity = videodata.get(groupPosition).getData().get(childPosition);
			holder.name.setMaxLines(1);
			holder.name.setText(entity.getName().trim());
			// Children are indented further (dp24) than group rows (dp10) to show nesting.
			holder.name.setPadding(getResources().getDimensionPixelSize(R.dimen.dp24),
					0, getResources().getDimensionPixelSize(R.dimen.dp10), 0);
			holder.imageview.setVisibility(View.GONE);
			// The playing entry is drawn red and every other entry white.
			if(!entity.getUrl().equals(currentPath)){
				holder.name.setTextColor(Color.parseColor("#ffffff"));
			}else{
				holder.name.setTextColor(Color.parseColor("#e13b29"));
			}
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the entry that is already playing does nothing.
					if(!entity.getUrl().equals(currentPath)){
						module.switchMedia(entity.getUrl());
					}
				}
			});
			return convertView;
		}

		@Override
		public View getGroupView(int groupPosition, final boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.video_module_item_view, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// isExpanded is captured when the row is bound, so a tap toggles from that state, and
			// the adapter redraws the row with the new arrow.
			final int pos = groupPosition;
			final VideoEntity entity = videodata.get(groupPosition);
			holder.name.setText(entity.getName().trim());
			holder.name.setPadding(getResources().getDimensionPixelSize(R.dimen.dp10),
					0, getResources().getDimensionPixelSize(R.dimen.dp10), 0);
			if(isExpanded){
				holder.imageview.setImageResource(R.drawable.ico_arrow_up);
			}else{
				holder.imageview.setImageResource(R.drawable.ico_arrow_down);
			}
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isExpanded){
						expandableListView.collapseGroup(pos);
					}else{
						expandableListView.expandGroup(pos);
					}
				}
			});
			return convertView;
		}
		/**
		 * Caches the three view lookups in the row's tag so recycled rows skip findViewById.
		 */
		private class ViewHolder{
			public TextView name;
			public ImageView imageview;
			public View layout;
			public ViewHolder(View view) {
				layout = view.findViewById(R.id.layout);
				name = (TextView) view.findViewById(R.id.name);
				imageview = (ImageView) view.findViewById(R.id.imageview);
			}
		}
	}
}
