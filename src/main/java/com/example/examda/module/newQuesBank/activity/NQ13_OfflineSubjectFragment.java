/*
 * Shows the exam papers saved offline for one class in a list, with an empty-state view and two
 * buttons that open the mock-exam screen in download mode. Each onResume starts a background load
 * through the AsyncTask. inPut reads the class's papers from NewQuesCache, and operationWin stores
 * them in paperList and rebuilds the list through init. When a connection is reported,
 * operationWin also queues papers that need syncing in SyncDataCache. Edit mode comes from the
 * host activity through the NQ11 callback and shows or hides the delete icons in MockExamAdapter,
 * whose delete action removes a paper's database rows, preferences and downloaded audio.
 */
package com.example.examda.module.newQuesBank.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragment;
import com.example.examda.db.QuestionDB;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.downcache.AudioDownDB;
import com.example.examda.module.newQuesBank.downcache.DownloadExamCache;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.module.newQuesBank.downcache.SyncDataCache;
import com.example.examda.module.newQuesBank.entitys.AudioDownload;
import com.example.examda.module.newQuesBank.entitys.ExamPaperEntity;
import com.example.examda.service.Allocation;
import com.example.examda.util.StringUtil;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线科目列表
 * @Description 科目
 */
public class NQ13_OfflineSubjectFragment extends BaseFragment implements NQ11_FragmentCallListtener{

	private ListView onlist;  //模拟
	private View offview;    //离线为空时的提示页面
	private MockExamAdapter mockAdapter;//模拟试卷适配器
	private List<ExamPaperEntity> paperList;//试卷列表
	/**
	 * Host activity, set in onAttach; it is told the current edit mode from onCreateView and
	 * lazyLoad, so onAttach must have run first.
	 */
	private NQ11_FragmentCallListtener fragmentCallListtener;
	/**
	 * Starts false, so a freshly created fragment reports non-edit mode to its host.
	 */
	private boolean isEditMode = false;
	/**
	 * Read from the "classId" argument and used for the paper query, the sync entries, deletion
	 * and every intent this fragment starts.
	 */
	private String  classId;
	private View parentView = null;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		parentView = inflater.inflate(R.layout.nq13_onlinesubjectfragment, container, false);
		fragmentCallListtener.isEditMode(isEditMode);
		// The arguments are expected to be set, since "classId" is read here and "isLast" is read
		// in both load callbacks.
		classId = getArguments().getString("classId");
		findViewById();
		// lazyLoad only re-reports edit mode, and only when isVisible is set; the paper list
		// itself is loaded from onResume.
		lazyLoad();
		return parentView;
	}
	

	/**
	 * 初始化控件id
	 * @see
	 */
	private void findViewById() {
		offview = parentView.findViewById(R.id.nq13_offview);
		onlist = (ListView) parentView.findViewById(R.id.nq13_onlistview);
		// Opens NQ07 in download mode with flag 1 and paperType 2; the second button differs only
		// in flag 0 and paperType 3.
		parentView.findViewById(R.id.nq13_down_lnzt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								NQ07_MockExamActivity.class);
						intent.putExtra("flag", 1);
						intent.putExtra("classId", classId);
						intent.putExtra("isDownload", true);
						intent.putExtra("paperType", 2);
						startActivity(intent);
					}
				});
		parentView.findViewById(R.id.nq13_down_mnst).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										NQ07_MockExamActivity.class);
								intent.putExtra("flag", 0);
								intent.putExtra("classId", classId);
								intent.putExtra("isDownload", true);
								intent.putExtra("paperType", 3);
								startActivity(intent);
							}
						});
	}





	@Override
	protected void lazyLoad() {
		if(isVisible){
			fragmentCallListtener.isEditMode(isEditMode);
		}
	}
	/* (non-Javadoc)
	 * @see com.example.examda.activity.BaseFragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The same task instance is started with id 1 on every resume, so the list is re-read from
		// the cache each time the fragment comes back to the foreground.
		asyncTask.startThread(1, onMutual);
	}
	private void init(){
		// A null or empty list shows the empty view and clears any existing adapter. The adapter is
		// created on the first non-empty load, and later loads swap its data.
		if(paperList != null && paperList.size() > 0){
			offview.setVisibility(View.GONE);
			if(mockAdapter == null){
				mockAdapter = new MockExamAdapter(getActivity(), paperList);
				onlist.setAdapter(mockAdapter);
			}else{
				mockAdapter.setData(paperList);
			}
		}else{
			offview.setVisibility(View.VISIBLE);
			if(mockAdapter != null){
				mockAdapter.setData(paperList);
			}
		}
	}
	
	/**
	 * 判断列表中的试卷是否需要同步，需要则加入同步队列
	 * @see
	 */
	private void isNeedSync(){
		// Starts from the activity's current flag, so this method can only turn syncing on, never
		// off; a true value set elsewhere is kept.
		boolean isNeedSync = NQ12_OfflineSubjectActivity.nq12offlineActivity.getNeedSync();
		NewQuesCache newQuesCache;
		SyncDataCache dataChche = SyncDataCache.getSyncDataCache();
		if(paperList != null && paperList.size() > 0){
			for(ExamPaperEntity examPaperEntity : paperList){
				newQuesCache = new NewQuesCache();
				// A fresh NewQuesCache is asked for each paper id whether that paper needs
				// syncing.
				if(newQuesCache.isNeedSync(getActivity(), examPaperEntity.getPaperId())){
					String md5 = examPaperEntity.getMd5();
					// The md5 is queued even when null or empty, but the paperId and classId map
					// is only stored under a non-empty md5.
					dataChche.addMd5Queue(md5);
					Map<String,String> map = new HashMap<String,String>();
					if(md5 != null && md5.length() > 0){
						map.put("paperId", examPaperEntity.getPaperId());
						map.put("classId", classId);
						dataChche.addDataMap(md5, map);
					}
					isNeedSync = true;
				}
			}
		}
		NQ12_OfflineSubjectActivity.nq12offlineActivity.isNeedSync(isNeedSync);
	}
	
	@Override
    public void onAttach(Activity activity) {
        try {
        	// If the host does not implement NQ11, the ClassCastException is caught and ignored,
        	// and fragmentCallListtener keeps its previous value.
        	fragmentCallListtener = (NQ11_FragmentCallListtener) activity;
        } catch (Exception e) { // 这个异常只是在使用不当的时候抛出的
        }
        super.onAttach(activity);
    }

	@Override
	public void isEditMode(boolean editMode) {
		// Before the adapter exists, only the flag is stored; once it exists, setDelete redraws
		// the rows with the icons shown or hidden.
		isEditMode = editMode;
		if(mockAdapter != null){
			mockAdapter.setDelete(isEditMode);
		}
	}
	
	/**
	 * 线程回调
	 */
	private AsyncTask asyncTask = new AsyncTask();
	/**
	 * Callbacks for the load started in onResume: inPut supplies the result message, and
	 * operationWin or serviceExceptionError handles it.
	 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		
		@Override
		public void serviceExceptionError(Message msg) {
			// On error, only the fragment whose "isLast" argument is true signals NQ12, and only
			// while the static activity reference is set.
			if(getArguments().getBoolean("isLast") && NQ12_OfflineSubjectActivity.nq12offlineActivity != null){
				NQ12_OfflineSubjectActivity.nq12offlineActivity.isSendMsg(true);
			}
		}
		
		@Override
		public void operationWin(Message msg) {
			// A message is read as the paper list only when arg2 is 10006 and obj is non-null; any
			// other message clears the list and shows the empty view.
			if(msg.arg2 == 10006 && msg.obj != null){
				paperList = (List<ExamPaperEntity>) msg.obj;
				init();
				// Sync candidates are queued only when MethodsUtil reports a connection; the list
				// is shown either way.
				if(new MethodsUtil().isHaveInternet(getActivity())){
					//判断有没有在此科目下载过内容
					isNeedSync();
				}
			}else{
				paperList = null;
				init();
			}
			// On this path, the last fragment signals NQ12 only when online, while the error path
			// signals whatever the connection state.
			if(getArguments().getBoolean("isLast")){
				if(new MethodsUtil().isHaveInternet(getActivity())){
					NQ12_OfflineSubjectActivity.nq12offlineActivity.isSendMsg(true);
				}
			}
			
		}
		
		@Override
		public Message inPut() {
			// NewQuesCache builds the message for this class's saved papers, which operationWin
			// then receives.
			return new NewQuesCache().getPaperList(getActivity(),classId);
		}
	};
	
	/**
	 * 模拟试卷适配器
	 * 
	 */
	class MockExamAdapter extends BaseAdapter {
		private Context context;
		private boolean isEditMode;
		private List<ExamPaperEntity> paperList;

		public MockExamAdapter(Context context, List<ExamPaperEntity> paperList) {
			this.context = context;
			this.paperList = paperList;
		}

		public void setDelete(boolean is) {
			isEditMode = is;
			notifyDataSetChanged();
		}

		public void setData(List<ExamPaperEntity> paperList) {
			this.paperList = paperList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null or empty list yields zero rows, so getView is never asked to bind one.
			if (paperList == null) {
				return 0;
			} else if (paperList.size() < 1) {
				return 0;
			} else {
				return paperList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return paperList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Each row is inflated once and its views are cached in a ViewHolder tag; recycled
			// rows reuse the holder, so every view below is set again on each call.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.nq13_pagerlist_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.nq13_havedone_num = (TextView) convertView
						.findViewById(R.id.nq13_havedone_num);
				viewHolder.nq13_paper_createtime = (TextView) convertView
						.findViewById(R.id.nq13_paper_createtime);
				viewHolder.nq13_paper_title = (TextView) convertView
						.findViewById(R.id.nq13_paper_title);
				viewHolder.nq13_tagicon = (ImageView) convertView
						.findViewById(R.id.nq13_tagicon);
				viewHolder.nq13_delete__iv = (ImageView) convertView
						.findViewById(R.id.nq13_delete__iv);
				viewHolder.nq13_layout =  convertView
						.findViewById(R.id.nq13_layout);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Follows the adapter's own isEditMode, which only setDelete changes.
			if (!isEditMode) {
				viewHolder.nq13_delete__iv.setVisibility(View.GONE);
			} else {
				viewHolder.nq13_delete__iv.setVisibility(View.VISIBLE);
			}

			if (paperList.get(position) != null) {
				boolean isNeedIcon = false;
				// A tag icon is shown, and the title gets three leading tabs, when any of
				// isCourse, isNew or isRec equals 1.
				if(paperList.get(position).isCourse()==1||paperList.get(position).isNew()==1||paperList.get(position).isRec()==1){
					isNeedIcon = true;
				}
				String title = null;
				if(isNeedIcon){
					title = "\t\t\t" + paperList.get(position).getPaperName();
				}else{
					title = paperList.get(position).getPaperName();
				}
				viewHolder.nq13_paper_title.setText(title);
				// When several flags are 1, course wins over new, and new over recommended. For
				// example, isCourse 0, isNew 1 and isRec 1 shows icon_try_news; with no flags the
				// default is set but the icon is hidden.
				int draw = R.drawable.icon_try_tuijian;
				if (paperList.get(position).isCourse() == 1)
					draw = R.drawable.icon_try_zhuan;
				else if (paperList.get(position).isNew() == 1)
					draw = R.drawable.icon_try_news;
				else if (paperList.get(position).isRec() == 1)
					draw = R.drawable.icon_try_tuijian;
				viewHolder.nq13_tagicon.setVisibility(isNeedIcon?View.VISIBLE:View.GONE);
				viewHolder.nq13_tagicon.setImageDrawable(getResources().getDrawable(draw));
				// The join count is followed by the q3_done string.
				viewHolder.nq13_havedone_num.setText(paperList.get(position)
						.getJoinPeopleCount()
						+ getString(R.string.q3_done));
				String createtime = StringUtil.shortStringDate(paperList.get(
						position).getAddDate());
				viewHolder.nq13_paper_createtime.setText(new StringBuilder().append(createtime).toString());
				viewHolder.nq13_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// position is the final parameter captured when the row was bound; the
						// listeners are replaced on every getView, so they follow the row's
						// current position.
						ExamPaperEntity paper = paperList.get(position);
						//新旧数据表转换
						DownloadExamCache.getDownloadInstance(getActivity()).oldPaperDetailToNew(getActivity(), classId, paperList.get(position).getPaperId());
						Intent intent = new Intent(getActivity(), NQ08_ExamPaperDetailActivity.class);
						Bundle detailBundle = new Bundle();
						detailBundle.putString("paperId", paper.getPaperId());
						detailBundle.putInt("examFlag", ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE);
						detailBundle.putInt("completedTf", paperList.get(position).getCompletedTf());
						detailBundle.putBoolean("isloc", true);
						detailBundle.putString("classId", classId);
						detailBundle.putString("md5", paper.getMd5());
						intent.putExtras(detailBundle);
						startActivity(intent);
					}
				});
			}
			viewHolder.nq13_delete__iv
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Skips the click if the list has shrunk past this row's captured
							// position since it was bound.
							if (paperList != null && position < paperList.size()) {
								if (paperList.get(position) != null) {
									if (paperList.get(position).getPaperId() != null) {
										// Five QuestionDB deletes by paper id clear its list
										// entry, details, question list, answers and load rows,
										// before the preferences and audio are removed.
										QuestionDB
												.getQuestionHandler(getActivity())
												.deletePaperList(
														paperList.get(position)
																.getPaperId());
										QuestionDB
												.getQuestionHandler(getActivity())
												.deleteDetailsDown(
														paperList.get(position)
																.getPaperId());
										QuestionDB
												.getQuestionHandler(getActivity())
												.deleteQuestionListDown(
														paperList.get(position)
																.getPaperId());
										QuestionDB
												.getQuestionHandler(getActivity())
												.deleteQuestionAnswer(
														paperList.get(position)
																.getPaperId());
										QuestionDB
												.getQuestionHandler(getActivity())
												.deleteQuestionLoad(
														paperList.get(position)
																.getPaperId());
										
										new NewQuesCache().deletePrefrence(getActivity(), classId,paperList.get(position));
										List<AudioDownload> adlist = AudioDownDB
												.getAudioInstance(getActivity())
												.selectAudioBypaperId(
														paperList.get(position)
																.getPaperId());
										if (adlist != null && adlist.size() > 0) {
											for (AudioDownload audioDownload : adlist) {
												String delPath = audioDownload
														.getDownlocalUrl();
												// A local path that is null, the text "null" or
												// empty falls back to Allocation's audio folder plus
												// the item's string and ".mp3".
												if (delPath == null
														|| delPath.equals("null")
														|| TextUtils
																.isEmpty(delPath)) {
													delPath = Allocation
															.getAllocation(
																	getActivity())
															.getAudioRoad()
															+ "/"
															+ audioDownload
																	.getString()
															+ ".mp3";
												}
												File delFile = new File(delPath);
												// The audio record is deleted only if the file
												// deletion succeeds, so a file that cannot be
												// removed keeps its database row.
												if (delFile != null
														&& delFile.delete()) {
													AudioDownDB
															.getAudioInstance(
																	getActivity())
															.deleteAudioByexamId(
																	audioDownload
																			.getExamId());
												}
											}
										}
										// Removes by index; because the list is shared with the
										// fragment, the fragment's paperList loses the same entry.
										paperList.remove(position);

										// The empty-state view is switched here directly because
										// init is not run again after a delete.
										if (paperList.size() > 0) {
											setData(paperList);
											notifyDataSetChanged();
											offview.setVisibility(View.GONE);
										} else {
											notifyDataSetChanged();
											offview.setVisibility(View.VISIBLE);
										}

									}

								}
							}

						}
					});

			return convertView;
		}

		class ViewHolder {
			private TextView nq13_paper_title;
			private TextView nq13_paper_createtime;
			private TextView nq13_havedone_num;
			private ImageView nq13_delete__iv;
			private ImageView nq13_tagicon;
			private View nq13_layout;
		}
	}
}
