/*
 * Shows the user's stored marks from controller.getGetMarks as chips in a FlowLayout, each sized
 * to a third of the usable screen width. The chip that matches controller.getMarks is drawn red.
 * Tapping a different chip saves it with controller.setMarks and sends setdefaulttag on a separate
 * thread. It then returns RESULT_OK and closes without waiting for that request. If the stored
 * list is empty, the whole section is hidden.
 */
package com.example.examda.module.newQuesBank.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.GetMarks;
import com.example.examda.networking.ClientNewQuesBank;
import com.bravoza.library.methods.util.ScreenUtils;
import com.bravoza.library.view.custom.FlowLayout;

import java.util.List;

public class NQ19_QuestSelectMarksActivity extends BaseActivity{
	
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.nq19_questselectmarksactivity);
	        
	        setTitleText(R.string.e08_string_01,R.color.title_head,R.color.typeface_black);
	        setBackButton(R.drawable.btn_arrow_red_left);
	        
	        setBenDiData();
	        
	    }

	    // 设置本地数据
	    private void setBenDiData() {
	        View title_data_layout = findViewById(R.id.title_data_layout);
	        final FlowLayout title_data = (FlowLayout) findViewById(R.id.title_data);
	        // Old chips are cleared first, so building the list again never adds the same chip
	        // twice.
	        title_data.removeAllViews();
	        final List<GetMarks> bendi_data = controller.getGetMarks(activity);
	        // With three stored marks, for example, the header reads the label followed by a tab
	        // and "(3)".
	        if (bendi_data.size() > 0) {
	            title_data_layout.setVisibility(View.VISIBLE);
	            ((TextView) findViewById(R.id.item_tv)).setText(getString(R.string.e10_string_01) + "\t(" + bendi_data.size() + ")");
	            for (final GetMarks item : bendi_data) {
	                View view = LayoutInflater.from(activity).inflate(R.layout.e10_selectclustersactivity_itemview02, title_data, false);
	                final TextView mView = (TextView) view.findViewById(R.id.text);
	               // INVISIBLE hides the item's button but keeps its space in the chip layout.
	               view.findViewById(R.id.but).setVisibility(View.INVISIBLE);
	                setW(mView);
	                mView.setText(item.getClassCname());
	                // The chip matching controller.getMarks is drawn red, but only while noMarks
	                // returns false.
	                if (!controller.noMarks(activity) && controller.getMarks(activity).getClassId().equals(item.getClassId())) {
	                    mView.setTextColor(getResources().getColor(R.color.typeface_red));
	                    // The current chip stays red on every touch action. Returning false lets
	                    // the touch go on to the click listener.
	                    mView.setOnTouchListener(new View.OnTouchListener() {
	                        @Override
	                        public boolean onTouch(View v, MotionEvent event) {
	                            switch (event.getAction()) {
	                            case MotionEvent.ACTION_DOWN:
	                            case MotionEvent.ACTION_MOVE:
	                                mView.setTextColor(getResources().getColor(R.color.typeface_red));
	                                break;
	                            case MotionEvent.ACTION_UP:
	                            case MotionEvent.ACTION_CANCEL:
	                                mView.setTextColor(getResources().getColor(R.color.typeface_red));
	                                break;
	                            default:
	                                break;
	                            }
	                            return false;
	                        }
	                    });
	                } else {
	                    mView.setTextColor(getResources().getColor(R.color.typeface_black));
	                    // Other chips turn red while pressed or moved and go back to black on up
	                    // or cancel. Returning false lets the click still fire.
	                    mView.setOnTouchListener(new View.OnTouchListener() {
	                        @Override
	                        public boolean onTouch(View v, MotionEvent event) {
	                            switch (event.getAction()) {
	                            case MotionEvent.ACTION_DOWN:
	                            case MotionEvent.ACTION_MOVE:
	                                mView.setTextColor(getResources().getColor(R.color.typeface_red));
	                                break;
	                            case MotionEvent.ACTION_UP:
	                            case MotionEvent.ACTION_CANCEL:
	                                mView.setTextColor(getResources().getColor(R.color.typeface_black));
	                                break;
	                            default:
	                                break;
	                            }
	                            return false;
	                        }
	                    });
	                }
	                View.OnClickListener ol = new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        // A tap does nothing when only one mark is stored, when noMarks
	                        // returns true, or when the tapped chip is already the current mark.
	                        if (bendi_data.size() > 1) {
	                        	if (!controller.noMarks(activity)&&!item.getClassId().equals(controller.getMarks(activity).getClassId())) {
	                        		// setMarks runs before the thread starts, so the thread's
	                        		// getMarks call reads the newly chosen classId.
	                        		controller.setMarks(activity, item);
	                        		// The network call runs on a plain thread and its result is
	                        		// ignored. The activity finishes right away without waiting
	                        		// for it.
	                        		new Thread(){
	                        			
	                        			@Override
	                        			public void run() {
	                        				new ClientNewQuesBank().setdefaulttag(activity, controller.getMarks(activity).getClassId());
	                        			}
	                        		}.start();
	                        		// RESULT_OK is set only on this path. Closing with back leaves
	                        		// the caller with the default result.
	                        		setResult(Activity.RESULT_OK);
	                        		finish();
		                        }
	                        }
	                    }
	                };
	                mView.setOnClickListener(ol);
	                title_data.addView(view);
	            }
	        } else {
	            title_data_layout.setVisibility(View.GONE);
	        }
	    }
	    private void setW(View view) {
	        // Width is the screen width minus 40dp in pixels, divided by 3. For example, a
	        // 1080-pixel screen at density 3 gives 40dp = 120px, so (1080 − 120) / 3 = 320px per
	        // chip.
	        int w = (int) (((float) new ScreenUtils().getScreenWidth(activity) - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20 * 2, getResources().getDisplayMetrics()))) / 3.0);
	        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
	        int m = (int) getResources().getDimension(R.dimen.dp2);
	        // The dp2 dimension is used for the left and right margins, and twice that value for
	        // the top and bottom.
	        lp.setMargins(m, m * 2, m, m * 2);
	        view.setLayoutParams(lp);
	    }
}
