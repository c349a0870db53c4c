/*
 * Shows the user's question-bank notes for one class as a paged, pull-to-refresh list with
 * swipe-to-delete rows, plus a two-level dropdown for switching class. Each network step is
 * started on asyncTask with a type number, and the single onMutual callback object branches on
 * asyncTask.getStartType(): 1 fetches the class tree, 2 and 3 fetch the first page of notes, 4
 * appends the next page and 5 deletes one note. Type 1 has to succeed first, because its success
 * handler picks classId and then starts type 2. The fields classId, pageIndex, count and noteList
 * are shared by the callbacks, the adapters and the popup, and a class picked in the popup takes
 * effect only through the list's refresh.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.Note;
import com.example.examda.module.newQuesBank.entitys.NoteList;
import com.example.examda.module.newQuesBank.entitys.QuestionCategoryEntity;
import com.example.examda.module.newQuesBank.networking.QuesBankClientService;
import com.example.examda.module.newQuesBank.newDto.ChapterConditionEntity;
import com.example.examda.module.newQuesBank.utils.BaseSwipeAdapter;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.XListView.XListView;

import java.util.List;

public class NQ22_QuestNoteActivity extends BaseActivity{
	private TextView nq22_subject_tv;//选择班级按钮
	private XListView nq22_listview;
	private List<NoteList> noteList;
	/**
	 * 1-based page number sent with note requests; reset to 1 on refresh, advanced before load
	 * more, and then overwritten with the page index the server returns.
	 */
	private int pageIndex=1;//当前页
	/**
	 * Page size sent with every note request; the load-more check at the end of operationWin
	 * multiplies by the literal 10, which matches this value.
	 */
	private int pageSize=10;//每页显示
	private LoadingDialog dialog;
	private NoteAdapter noteAdapter;
	private List<QuestionCategoryEntity> quesList;
	private int selChapterPos=0;//记录选中的章节名称位置，用于下次返回时默认滚动到该位置
	private String selChapterName;
	private boolean subjectExpand=false;//用来防止重复点击展开/收缩箭头
	/**
	 * Position of the highlighted row in the child list; only a position is kept, not its parent,
	 * so the same index is highlighted under whichever parent is shown.
	 */
	private int subSelChapterPos=0;
	private String classId;
	private View line;
	/**
	 * Total note count from the last first-page response; together with pageIndex it decides
	 * whether load more stays enabled.
	 */
	private int count;
	/**
	 * Id of the note being deleted, read by inPut when type 5 builds its request.
	 */
	private String id;
	/**
	 * Index in noteList of that note, removed locally once the delete succeeds.
	 */
	private int removeid;
	/**
	 * The current dropdown, kept in a field so the adapters' click handlers can dismiss it.
	 */
	private PopupWindow popup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq22_note_page);		
		
		setTitleText(R.string.exam_biji, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		setImageMenu(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 3 has no branch of its own in onActivityResult; a RESULT_OK from
				// that screen takes the else branch and reloads the class tree.
				startActivityForResult(new Intent(activity, NQ19_QuestSelectMarksActivity.class), 3);
			}
		}, R.drawable.center_change_normal);
		initview();
		// classId has to be set before type 1 starts, because inPut sends it with the class-tree
		// request.
		classId=controller.getMarks(activity).getClassId();
		asyncTask.startThread(1, onMutual);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 23 comes from the note detail screen opened by a title tap; only a RESULT_OK there
		// reloads page 1 through the list's refresh callback.
		if(requestCode==23&&resultCode==RESULT_OK){//刷新
			nq22_listview.startRefresh();
		}else{//准备考试选择，要重获取题库改变了
			if(resultCode==RESULT_OK){
				// Any other request returning RESULT_OK re-reads the stored class and restarts
				// from type 1, so both the class tree and the notes are fetched again.
				classId=controller.getMarks(activity).getClassId();
				asyncTask.startThread(1, onMutual);	
			}
		}
	}
	private void initview() {
		line=findViewById(R.id.nq02_chapter_rl_btmview);
		nq22_subject_tv=(TextView)findViewById(R.id.nq22_subject_tv);
		nq22_listview=(XListView)findViewById(R.id.nq22_listview);
		noteAdapter=new NoteAdapter();
		nq22_listview.setAdapter(noteAdapter);
		nq22_listview.setPullLoadEnable(true);
		nq22_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh starts over at page 1 with type 3, whose success replaces noteList
				// rather than appending to it.
				pageIndex=1;
				asyncTask.startThread(3, onMutual);
			}			
			@Override
			public void onLoadMore() {
				// The page is advanced before type 4 runs, because inPut reads pageIndex when it
				// builds the request.
				pageIndex++;
				asyncTask.startThread(4, onMutual); 
			}
		});
		
		nq22_subject_tv.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The popup is anchored below line; folderArrow is flipped here and flipped back
				// by the popup's dismiss listener, so the arrow shows the selected icon only while
				// the dropdown is open.
				usePopup(line, 0);
				folderArrow();
			}
		});
	}
	/**
	 * 点击顶部显示下拉菜单
	 * @param view
	 */
	@SuppressLint("HandlerLeak") private void usePopup(View view,int flag) {
		Display display=getWindowManager().getDefaultDisplay();
		final ViewGroup rootView=(ViewGroup)LayoutInflater.from(this).inflate(R.layout.nq07_mockexam_dropdown, null); 
		rootView.setLayoutParams(new ViewGroup.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		popup=new PopupWindow(this);
		popup.setWidth(display.getWidth());
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Giving the popup a background drawable along with outside-touchable lets a tap outside
		// the popup dismiss it.
		popup.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		popup.setContentView(rootView);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.showAsDropDown(view);
		
		// The nq07_view container also dismisses the popup when it is tapped.
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.nq07_view);
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		
		// Flag 0 is the only mode filled here: it binds the class list and, when the chosen class
		// has children, the child column beside it.
		if(flag==0){
			ListView nq07_popup_lv=(ListView)rootView.findViewById(R.id.nq07_popup_lv);
			ListView nq07_class_secondlv=(ListView)rootView.findViewById(R.id.nq07_class_secondlv);
			LinearLayout secondll = (LinearLayout) rootView.findViewById(R.id.secondll);
			if (nq07_popup_lv != null) {
				PopupAdapter adapter=new PopupAdapter(flag);
				adapter.setExamClass(quesList);
				nq07_popup_lv.setAdapter(adapter);
				if (subSelChapterPos >= 0) {
					nq07_class_secondlv.setSelection(subSelChapterPos);
				}
				adapter.setSecondLv(nq07_class_secondlv, secondll);
				adapter.notifyDataSetChanged();
				
				List<QuestionCategoryEntity> subClass = null;
				// Children come from the previously selected class when selChapterPos is a valid
				// index with a non-null entry, otherwise from the first class. Example:
				// selChapterPos 3 with two classes falls back to index 0.
				if (selChapterPos>-1&&quesList!=null&&selChapterPos<quesList.size()&&quesList.get(selChapterPos)!=null) {
					subClass = quesList.get(selChapterPos).getChildrenList();
				} else if(quesList != null && quesList.get(0) != null) {
					subClass = quesList.get(0).getChildrenList();
				}
				
				// Without a child list the whole second column is hidden.
				if (subClass != null) {
					if (secondll != null) {
						secondll.setVisibility(View.VISIBLE);
					}
					ChapterSubNameAdapter subAdapter = new ChapterSubNameAdapter(
							subClass);
					nq07_class_secondlv.setAdapter(subAdapter);
					subAdapter.notifyDataSetInvalidated();
				} else {
					if (secondll != null) {
						secondll.setVisibility(View.GONE);
					}
				}
			}
		}
		
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(flag==0)folderArrow();
			}
		});
		// The height check is posted 10 ms later so the popup's layout has been measured; if the
		// measured height, passed through roundDIP, is above the dp350 dimension in pixels, the
		// layout's height parameter is set to that dimension.
		Handler mHandler=new Handler(){
			@SuppressLint("HandlerLeak") @Override
			public void dispatchMessage(Message msg) {
				LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
				LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) layout.getLayoutParams();
				if(new MethodsUtil().roundDIP(activity, layout.getHeight())>getResources().getDimensionPixelOffset(R.dimen.dp350)){
					lp.height = getResources().getDimensionPixelOffset(R.dimen.dp350);
				}
			}
		};
		mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10);
	}
	@SuppressLint("NewApi") private void folderArrow(){
		// Each call inverts the state, so calls have to come in pairs: one when the popup opens
		// and one when it is dismissed.
		subjectExpand=!subjectExpand;
		if (nq22_subject_tv != null) {
			Drawable arrow = null;
			if (subjectExpand) {
				arrow = getResources().getDrawable(R.drawable.icon_arrow_sel);
			} else {
				arrow = getResources().getDrawable(R.drawable.icon_arrow_nor);
			}
			nq22_subject_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null);
		}
	}
	/**
	 * 上传界面
	 */
	private void showUploadView_two() {
		// Shows the loading view of the second region, which holds the note list, and hides its
		// success and failure views; any exception thrown here, such as from a missing view, is
		// ignored.
		try {
			findViewById(R.id.uploadview_two).setVisibility(View.VISIBLE);
			findViewById(R.id.succeedview_two).setVisibility(View.GONE);
			findViewById(R.id.failview_two).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * 成功界面
	 */
	private void showSucceedView_two() {
		try {
			findViewById(R.id.uploadview_two).setVisibility(View.GONE);
			findViewById(R.id.succeedview_two).setVisibility(View.VISIBLE);
			findViewById(R.id.failview_two).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * 失败界面
	 * @param image
	 * @param text
	 * @param onMutual
	 */
	private void showFailView_two(Integer image,String text,final AsyncTask.OnMutual onMutual,boolean down) {
		try {
			// Setting the start type to 1 means a tap on the failure view restarts from the class
			// tree, not from the note request that failed.
			asyncTask.setStartType(1);//失败后点击从头重新加载
			findViewById(R.id.uploadview_two).setVisibility(View.GONE);
			findViewById(R.id.succeedview_two).setVisibility(View.GONE);
			findViewById(R.id.failview_two).setVisibility(View.VISIBLE);
			if (image != null) {
				((ImageView) findViewById(R.id.failimage_two)).setImageResource(image);
			}
			if (text != null) {
				((TextView) findViewById(R.id.failtext_two)).setText(text);
			}
			// The retry click is attached only when down is true and a callback exists; otherwise
			// the listener is cleared, so one set by an earlier failure cannot fire.
			if (down && onMutual != null) {
				findViewById(R.id.failview_two).setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						asyncTask.startThread(asyncTask.getStartType(),onMutual);
					}
				});
			}else {
				findViewById(R.id.failview_two).setOnClickListener(null);
			}
		} catch (Exception e) {
		}
	}
	
	
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		@Override public void showView() { 
			// Type 1 uses the base activity's full-page loading view, type 2 the note region's
			// loading view and type 5 a loading dialog; types 3 and 4 show nothing here.
			if(asyncTask.getStartType()==1){
				showUploadView();
			}else if(asyncTask.getStartType()==2){
				showUploadView_two();
			}else if(asyncTask.getStartType()==5){
				dialog = new LoadingDialog(activity, R.string.submit, true);
			}
		}
		@Override public void hideView() {
			// Every type except 1 calls onLoad on the list, the call paired with its refresh and
			// load-more callbacks.
			if(asyncTask.getStartType()!=1){
				nq22_listview.onLoad();
			} 
			if(asyncTask.getStartType()==5){//提交隐藏加载界面
				if (dialog != null) dialog.dismiss();
			}
		}
		//1获取班级 2/3获取笔记列表 4加载更多 5删除笔记
		@Override public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
				case 1:
					msg = new ClientNewQuesBank().getSubCategory(activity,classId+"");
					break;
				case 2:
				case 3:
				case 4:
					// Types 2, 3 and 4 share one request; they differ only in the pageIndex sent
					// and in how operationWin stores the result.
					msg = new QuesBankClientService().getNoteNewsList(activity,classId+"", pageIndex, pageSize);
					break;
				case 5:
					// The note type sent with a delete is 2 when the launching intent carried
					// isVip true, and 1 otherwise.
					boolean isVip = getIntent().getBooleanExtra("isVip", false);
					String noteId="";
					 if(isVip){
						 noteId="2";
					 }else{
						 noteId="1";
					 }
					msg=new QuesBankClientService().deleteNote(activity, id,classId,noteId);
					break;
				default:
					break;
			}
			return msg;
		}
		@Override
		public void operationWin(Message msg) {
			switch (asyncTask.getStartType()) {
			case 1:
				showSucceedView();
				// arg2 equal to 10006 is treated as success in every branch of operationWin.
				if(msg.arg2==10006){
					ChapterConditionEntity chapterConditionEntity=(ChapterConditionEntity) msg.obj;
					quesList= chapterConditionEntity != null ? chapterConditionEntity.getClasses() : null;
					if(quesList!=null&&quesList.size()>0){
						// The first class is chosen, and if it has a child list its first child
						// replaces it. Example: classes [A with children [A1, A2], B] set the
						// label to A1 and classId to A1's id, and type 2 then loads A1's notes.
						QuestionCategoryEntity first=quesList.get(0);
						nq22_subject_tv.setText(first.getClassName());
						classId=first.getClassId();
						if(first.getChildrenList()!=null){
							nq22_subject_tv.setText(first.getChildrenList().get(0).getClassName());
							classId=first.getChildrenList().get(0).getClassId();
						}
						asyncTask.startThread(2, onMutual);
					}else{
						showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual, false);
					}			
					
				}else {
					showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual, false);
				}
				break;
			case 2:
			case 3:
				showSucceedView_two();
				if (msg.arg2 == 10006) {
					Note note=(Note) msg.obj;
					// A first-page success replaces the whole list and also takes count and
					// pageIndex from the response.
					noteList=(List<NoteList>) note.getOb();
					 count=note.getCount();
					 pageIndex=note.getPgIndex();
						 if(noteList.size()>0){
							 noteAdapter.notifyDataSetChanged();
						 }else{
							 // An empty first page shows the no-notes view with retry enabled,
							 // while arg2 10009 shows the same view without retry.
							 showFailView_two(R.drawable.tk_ico_no_notes, getString(R.string.failview_str10), onMutual,true);
						 } 
				}else if(msg.arg2==10009){
					showFailView_two(R.drawable.tk_ico_no_notes, getString(R.string.failview_str10), onMutual,false);
				}
				break;
			case 4:
				// Load more appends to the existing list, so noteList must already hold a first
				// page.
				if(msg.arg2==10006){
					Note note=(Note) msg.obj;
					 pageIndex=note.getPgIndex();
					 noteList.addAll((List<NoteList>)note.getOb());
					 noteAdapter.notifyDataSetChanged();
				}
				break;
			case 5:
				if (dialog != null) dialog.dismiss();
				if(msg.arg2==10006){
					// removeid is the index captured when the delete button was tapped; after
					// removal the list refreshes from page 1, bringing the local list back in line
					// with the server.
					noteList.remove(removeid);
					if(noteList.size()<1){
						showFailView_two(R.drawable.tk_ico_no_notes, getString(R.string.failview_str10), onMutual,false);
					} else{
						noteAdapter.notifyDataSetChanged();
					}
					nq22_listview.startRefresh();
				}
				
				break;
			}
			// Load more stays enabled only while notes remain beyond the current page. Example:
			// count 25 at page 2 gives 25 > 20, so it stays enabled; at page 3, 25 > 30 is false,
			// so it is disabled.
			if(count>pageIndex*10){
				nq22_listview.setPullLoadEnable(true);
			}else{
				nq22_listview.setPullLoadEnable(false);
			}	
		}		
		// For types other than 1 the error handlers fall through one another, from
		// wifiNotOpenError to failureInLinkError to localAnomaliesError to serviceExceptionError,
		// so every note-stage error ends in the note region's failure view with retry.
		@Override public void localAnomaliesError(Message msg) {
			if(asyncTask.getStartType()==1){
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), onMutual, true);
			}else
				serviceExceptionError(msg);
		}
		@Override public void failureInLinkError(Message msg) {
			if(asyncTask.getStartType()==1){
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
			}else
				localAnomaliesError(msg);
		}
		@Override public void wifiNotOpenError(Message msg) {
			if(asyncTask.getStartType()==1){
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
			}else
			failureInLinkError(msg);
		}
		@Override public void serviceExceptionError(Message msg) {
			if (dialog != null) dialog.dismiss();
			// arg2 10001 also opens a login dialog; its confirm button starts the login screen and
			// its cancel button does nothing.
			if (msg.arg2 == 10001) {// 提示登录
				StyleDialog.getCommonDialogTowButton(
						activity, 
						R.string.prompt_message, getString(R.string.q_login), 
						R.string.poup03_string_03, R.string.o01_string_04, 
						new OnClickListener() {
							@Override public void onClick(View v) {}}, new OnClickListener() {
							@Override public void onClick(View v) {
								startActivity(new Intent(activity, NO01_UserLoginActivity.class));
						}
				});
			}
			// Type 1 uses the full-page failure view; every other type uses the note region's
			// failure view, whose retry restarts from type 1.
			if(asyncTask.getStartType()==1){
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
			}else if(asyncTask.getStartType()==2){
				showFailView_two(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
			}else 
				showFailView_two(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
		}
	};
	/**
	 *考试列表SubName适配器 
	 */
	class ChapterSubNameAdapter extends BaseAdapter{
		/**
		 * Children of one class, shown in the popup's second column; a null list gives an empty
		 * column.
		 */
		private List<QuestionCategoryEntity> categorylist; 
		public ChapterSubNameAdapter(List<QuestionCategoryEntity> categorylist) { 
			this.categorylist=categorylist;
		}
		@Override public int getCount() {
			return categorylist != null ? categorylist.size() : 0;
		}
		@Override public Object getItem(int position) { 
			 return categorylist!=null? categorylist.get(position) : null;
		}
		@Override public long getItemId(int position) { 
			return position;
		}
		@Override public View getView(final int position, View convertView, ViewGroup parent) {
			QuestionCategoryEntity category = null;
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.nq02_chapterexercise_pop_subitem, null);
			}
			if(categorylist != null) {
				category = categorylist.get(position);
			}
			if(category != null){
				final String className=category.getClassName();
				TextView nq02_pop_chaptername=(TextView)view.findViewById(R.id.nq02_pop_chaptername); 
				// A row is highlighted when its position equals subSelChapterPos or its name is
				// empty.
				boolean isSatisfy = subSelChapterPos == position || className.equals("");
				if (nq02_pop_chaptername != null) {
					nq02_pop_chaptername.setText(className);
					nq02_pop_chaptername.setTextColor(isSatisfy ? getResources().getColor(R.color.typeface_orange_2) : 
							getResources().getColor(R.color.typeface_black));
				}
				final QuestionCategoryEntity	entity=category;
				view.setBackgroundColor(isSatisfy ? getResources().getColor(android.R.color.white) : 
					getResources().getColor(R.color.listview_bgColor));
				// Choosing a child applies it at once: it records the position, switches classId
				// and the label, refreshes the notes and closes the popup.
				view.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						subSelChapterPos=position;
						classId = entity.getClassId();
						nq22_subject_tv.setText(className);
						nq22_listview.startRefresh();
						popup.dismiss();
					}
				});				     
			}
			return view;
		}

	}
	/**
	 * 考试列表适配器
	 */
	class PopupAdapter extends BaseAdapter{
		/**
		 * Only flag 0 fills rows; any other flag makes getCount return 0.
		 */
		int flag=0;//0为选择班级
		private LinearLayout secondll;
		private List<QuestionCategoryEntity> examClass;
		private ListView secondLv;
		public PopupAdapter(int flag) {
			this.flag=flag;
		}
		private void updateUiView() {
			notifyDataSetChanged();
		}		
		/**
		 * The second column is handed in after construction; the click handlers use it to show a
		 * class's children.
		 */
		public void setSecondLv(ListView lv, LinearLayout secondll){
			this.secondLv=lv;
			this.secondll = secondll;
		}
		public void setExamClass(List<QuestionCategoryEntity> quesList){
			this.examClass=quesList;
		}
		@Override public int getCount() {	
			return flag==0&& examClass != null ? examClass.size() : 0;
		}
		@Override public Object getItem(int position) {
			return  (flag==0&& examClass != null ? examClass.get(position) : null);
		}
		@Override public long getItemId(int position) { 
			return position;
		}
		@SuppressLint("NewApi") @Override public View getView(int position, View convertView, ViewGroup parent) {
			QuestionCategoryEntity quesCate = null;
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.nq02_chapterexercise_pop_subitem, null);
			}
			view.setBackgroundColor(getResources().getColor(R.color.listview_bgColor));
			
			TextView nq02_pop_chaptername=(TextView)view.findViewById(R.id.nq02_pop_chaptername);  
			if(flag==0){
				String classname="";
				if(examClass != null) {
					quesCate = examClass.get(position);
				}
				if(quesCate != null){
					classname = quesCate.getClassName();
				}
				String subJect = "";
				if(nq22_subject_tv != null){
					subJect = nq22_subject_tv.getText().toString();
				}
			// A class is highlighted when its name matches the label while selChapterPos is 0, or
			// when it matches the class last tapped. Example: before any tap the label may show a
			// child name such as A1, so parent A is highlighted only if its own name equals the
			// label.
			boolean isSatisfy = (classname.equals(subJect) && selChapterPos == 0) || classname.equals(selChapterName);
				if(classname != null){
					nq02_pop_chaptername.setText(classname);
					nq02_pop_chaptername.setTextColor(isSatisfy ? getResources().getColor(R.color.typeface_orange_2) : 
						getResources().getColor(R.color.typeface_black));	
				}
				ImageView nq02_right_arrow=(ImageView)view.findViewById(R.id.nq02_right_arrow);
				nq02_right_arrow.setImageResource(isSatisfy ? R.drawable.icon_chose_arrow_sel : R.drawable.icon_chose_arrow_nor);
				// The arrow is shown only for classes with a non-empty child list.
				if (quesCate != null && quesCate.getChildrenList() != null && quesCate.getChildrenList().size() > 0) {
					nq02_right_arrow.setVisibility(View.VISIBLE);
				} else {
					nq02_right_arrow.setVisibility(View.GONE);
				}
				view.setBackgroundColor(isSatisfy ? getResources().getColor(android.R.color.white) : 
					getResources().getColor(R.color.listview_bgColor));
			} 
			final View view1 = view;
			view.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) { 
					if(flag==0){
						// The tapped row turns white at once; updateUiView then redraws every row
						// from the new selChapterName and selChapterPos.
						view1.setBackgroundColor(getResources().getColor(android.R.color.white));
						QuestionCategoryEntity quesCate =null;
						if(examClass != null) {
							quesCate = examClass.get(position);
						}
						selChapterName = quesCate.getClassName();
						selChapterPos = position;
						List<QuestionCategoryEntity> subClass = null;
						if(quesCate != null){
							subClass = quesCate.getChildrenList();
						}
					// With children, the popup stays open so a child can be chosen, and classId
					// keeps its value until then. Without children, the class itself is applied,
					// the list reloads and the popup closes.
					if (subClass != null) {
						ChapterSubNameAdapter subAdapter = new ChapterSubNameAdapter(subClass);
						secondLv.setAdapter(subAdapter);
						subAdapter.notifyDataSetInvalidated();
						if (secondll != null) {
							secondll.setVisibility(View.VISIBLE);
						}
					} else {
						if (secondll != null) {
							secondll.setVisibility(View.GONE);
						}
						classId = quesCate.getClassId();
						if(nq22_subject_tv != null){
							String className = "";
							if(quesCate != null){
								className = quesCate.getClassName();
							}
							nq22_subject_tv.setText(className);
						}
						nq22_listview.startRefresh();
						popup.dismiss();
					}
					updateUiView();
				
					}	 
				}
			});
			return view;
		}
	}
	
	
	/**
	 * 笔记适配器
	 *
	 */
	public class NoteAdapter extends BaseSwipeAdapter{
		@Override
		public int getCount() {
			return noteList != null ? noteList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return noteList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		 @Override
		    public int getSwipeLayoutResourceId(int position) {
		        // The swipe adapter finds the swipeable container in each row by this id.
		        return R.id.swipe;
		    }
		@Override
		public View generateView(final int position, ViewGroup parent) {
			// A fresh view is inflated for each new item. The delete click reads the position that
			// fillValues stores in the tag, and the bounds check below guards against a shorter list.
			View convertView = LayoutInflater.from(activity).inflate(R.layout.nq22_note_item, parent,false);//SwipeLayout中的item
			convertView.findViewById(R.id.ll_menu).setOnClickListener(new OnClickListener() {  
	            @Override
	            public void onClick(View view) {
	            	int pos = (Integer) view.getTag();
	            	if (noteList.size() > 0 && pos < noteList.size()) {
	            		id=noteList.get(pos).getId();
	            		removeid=pos;
	            		asyncTask.startThread(5, onMutual);
					}
	            } 
	        });
			return convertView;
		}

			@Override
			public void fillValues(int position, View convertView) {
				// The row at this position is closed before it is rebound, so a row left swiped
				// open is not shown open for another note.
				closeItem(position);
				// The position is stored on the delete button because the listener set in
				// generateView reads it from this tag.
				convertView.findViewById(R.id.ll_menu).setTag(position);
				NoteList notelist=noteList.get(position);
				ImageView nq22_img=(ImageView)convertView.findViewById(R.id.nq22_img);
				RelativeLayout nq22_lin=(RelativeLayout)convertView.findViewById(R.id.nq22_lin);	
				TextView nq22_note_soucre=(TextView)convertView.findViewById(R.id.nq22_note_soucre);
				TextView nq22_title=(TextView)convertView.findViewById(R.id.nq22_title);
				TextView nq22_comments_praise_count=(TextView)convertView.findViewById(R.id.nq22_comments_praise_count);
				TextView nq22_soures=(TextView)convertView.findViewById(R.id.nq22_soures);
				TextView nq22_name=(TextView)convertView.findViewById(R.id.nq22_name);
				//加载图片
				ImageLoader.getImageLoader().loadImageCache2SD(notelist.getAvatar(),"", "/.233/233/USERIMAGE", nq22_img, 8421509,0);
				nq22_note_soucre.setText("来源： "+Html.fromHtml(noteList.get(position).getSource()));			
				nq22_title.setText(Html.fromHtml(notelist.getContent()));			
				nq22_comments_praise_count.setText(noteList.get(position).getDiggUp()+"");				
				// Characters 5 through 9 of the add date are shown; for a value shaped like
				// yyyy-MM-dd that is the month and day. The value needs at least 10 characters for
				// substring to succeed.
				nq22_soures.setText(noteList.get(position).getAddDate().substring(5, 10).toString());					
				// The reply user name is the literal text null when the note replies to no one;
				// then only the nickname is shown, otherwise the nickname, a reply word and the
				// reply user in alternating colours.
				if(notelist.getReplayUserName().equals("null")){
					nq22_name.setText(notelist.getNickName());
				}else{
					Spanned text_name=Html.fromHtml("<font color=#808080>"+noteList.get(position).getNickName()+"</font>"+"<font color=#333333>  回复  </font>"+"<font color=#808080>"+notelist.getReplayUserName()+"</font>");				
					nq22_name.setText(text_name);
				}
				nq22_lin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping the row area opens the exam screen for the note's question, with
						// the note-analysis exam flag set and analysis display turned on.
						Intent vIntent=new Intent(activity, NQ04_NewExActivity.class);
						Bundle vBundle=new Bundle();
						vBundle.putInt("eType", notelist.geteType()); //试卷类型
						vBundle.putString("examId", notelist.getExamId());//试卷ID
						vBundle.putString("md5", notelist.getMd5());
						vBundle.putInt(   "examFlag",ExamTypeEnum.NOTEANALYZE.TYPEVALUE   );
						vBundle.putBoolean("isDisplayAnalyze",true);
						vIntent.putExtras(vBundle); 
						startActivity(vIntent);
					} 
				});
				nq22_title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) { 
						Intent vIntent=new Intent(activity, NQ23_QuestionNoteDetActivity.class);
						Bundle vBundle=new Bundle();
						vBundle.putString("soures", nq22_note_soucre.getText().toString());
						vBundle.putString("md5", notelist.getMd5()); 
						vBundle.putString("examId", notelist.getExamId());
						vBundle.putInt("eType", notelist.geteType()); 
						// isVip is passed on from this activity's own intent, the same flag that
						// chooses the note type for deletes.
						boolean isVip = getIntent().getBooleanExtra("isVip", false);
						vBundle.putBoolean("isVip", isVip);
						vBundle.putString("classId", classId);
						vBundle.putString("replyUser",notelist.getReplayUserName());
						vBundle.putString("noteId",notelist.getId());
						vIntent.putExtras(vBundle); 
						// Request code 23 makes a RESULT_OK from the detail screen refresh the
						// list in onActivityResult.
						startActivityForResult(vIntent, 23); 
					}
				});
			}
		}
}
