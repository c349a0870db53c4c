package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.base.QuesTypeEnum;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.view.animation.AnimationButton;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "DefaultLocale", "HandlerLeak", "SimpleDateFormat" })
public class NQ09_NewExamActivity extends NQ_BaseActivity {
	private InputMethodManager imm;
	private List<NQuestionDetailEntity.ExamDtoListBean> queslistTemp;

	@SuppressLint("NewApi")
	private void analyzeDisplay(View view, String userAnswer, String rightAnswer, String curExamId, boolean isDisplayRight) {
		RelativeLayout nq03_answer_analyze_rl = (RelativeLayout)view.findViewById(R.id.nq03_answer_analyze_rl);
        NQuestionDetailEntity.ExamDtoListBean questionDetail = null;
        if (null != edlbList && currentItem < edlbList.size()) {
        	questionDetail = edlbList.get(currentItem);
        }
        if (isOnlyCheckError) {
        	if(null != errorlist && currentItem < errorlist.size()) {
        		questionDetail = errorlist.get(currentItem);
        	} else {
        		questionDetail = null;
        	}
        }
        
		//答案解析
        String multiAnswer = getString(R.string.string_no_str);	
        int examType = 0;
        if(questionDetail != null) {
        	examType = questionDetail.getExamType();
        }
        boolean isMutiple = false;
        if(examType==QuesTypeEnum.MULTIPLECHOICE.TYPEVALUE || examType==QuesTypeEnum.NONEORIENTCHOICE.TYPEVALUE) {
        	isMutiple = true;
        }
        
        if(isMutiple) {
        	multiAnswer = commonMethod.getMultiSelect(multipleOptionMap, curExamId);
        }
		if(nq03_answer_analyze_rl != null) {
			nq03_answer_analyze_rl.setVisibility(isDisplayAnalyze ? View.VISIBLE : View.GONE);
		}
        
        setReferenceText(rightAnswer, userAnswer, examType, view);

        //用户答案
        TextView nq03_answer_user = (TextView)view.findViewById(R.id.nq03_answer_user);
        TextView nq04_useranswer_tv = (TextView)view.findViewById(R.id.nq04_useranswer_tv);
        if(nq03_answer_user != null) {
	        String ua = userAnswer;
	        if("0".equals(userAnswer)) {
	        	ua = getString(R.string.q16_error);
	        }else if("1".equals(userAnswer)) {
	        	ua = getString(R.string.q16_right);
	        }else if(userAnswer == null || userAnswer.length()==0) {
	        	ua = getString(R.string.string_no_str);
	        }
	        
	        nq03_answer_user.setText(ua);
	        nq04_useranswer_tv.setText(ua);
        }
              
        String videoCoverUrl = "";
        if (null != questionDetail) {
        	videoCoverUrl = questionDetail.getVideoCoverUrl();
        }

        String videoAnalyze = "";
        if (null != questionDetail) {
        	videoAnalyze = questionDetail.getVideoAnalysis();
        }
        videoAnalyze(view, videoAnalyze, videoCoverUrl);
        
        setAnswerllTv(curExamId, nq03_answer_analyze_rl);

		if(examType==QuesTypeEnum.SINGLECHOICE.TYPEVALUE || examType==QuesTypeEnum.JUDGESINGLE.TYPEVALUE) {
        	changeBtnBgcolor(curExamId, userAnswer+curExamId, rightAnswer, userAnswer, isDisplayRight);
        }else if(isMutiple) {
        	if(commonMethod.isNullAnswer(activity, multiAnswer)) {
				changeMutiColor(curExamId, multiAnswer, rightAnswer);
			}
        }
	}

	private void shadowSingleBtn(Button nq03_noritem_uppercase, String userAnswer, String answer, String uppercase, boolean isSatisfy) {
		if(commonMethod.isNullAnswer(activity, userAnswer)
                && userAnswer.equals(uppercase)) {
        	nq03_noritem_uppercase.setTextColor(selTxtValue.data);
        	if(!userAnswer.equals(answer) && isDisplayAnalyze) {//错了
        		nq03_noritem_uppercase.setBackgroundResource(wrongValue.resourceId);
        	}else {
        		nq03_noritem_uppercase.setBackgroundResource(useSelValue.resourceId);
			}

        }else if(uppercase.equals(answer) && isDisplayAnalyze) {//显示正确答案
        	nq03_noritem_uppercase.setTextColor(selTxtValue.data);
        	if(!answer.equals(userAnswer)) {//答案和选择的不一样
        		nq03_noritem_uppercase.setBackgroundResource(rightValue.resourceId);
        	}else {
        		nq03_noritem_uppercase.setBackgroundResource(useSelValue.resourceId);
        	}
        } else {
        	nq03_noritem_uppercase.setTextColor(defValue.data);
        	nq03_noritem_uppercase.setBackgroundResource(defaultValue.resourceId);
		}
	}

	private void setSimpleReply(LinearLayout nq03_singlechoice_options, final String examId, final int examType, String userAnswer) {
		View view = View.inflate(activity, R.layout.nq04_exercisemode_fillblank, null);
		TextView nq03_fillblank_tv = (TextView)view.findViewById(R.id.nq03_fillblank_tv);
		if(nq03_fillblank_tv != null) {
			nq03_fillblank_tv.setText(userAnswer.equals(getString(R.string.string_no_str)) ? "" : userAnswer);
			nq03_fillblank_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					if(!isDisplayAnalyze) {
						TextView tv = (TextView)paramView;
						setEditDialog(tv, examId, examType);
					}
				}
			});
		}

		nq03_singlechoice_options.addView(view);
	}

	private void setEditDialog(final TextView textView, final String examId, final int examType) {
		View v = View.inflate(activity, R.layout.nq04_exercisemode_inputdialog, null);
		if(imm == null) {
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
	    Display display = getWindowManager().getDefaultDisplay();
	    int width = display.getWidth();
		final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.popuStyle);
        window.setGravity(Gravity.BOTTOM);
 
        LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = width;
        window.setAttributes(layoutParams);
 
        dialog.show();
        
        Button canceldialog = (Button)v.findViewById(R.id.canceldialog);
        if(canceldialog != null) {
	        canceldialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					dialog.dismiss();
				}
			});
        }


        final String text = (textView != null && textView.getText() != null) ? textView.getText().toString()
                : "";
        final EditText nq03_fillblank_et = (EditText)v.findViewById(R.id.nq03_fillblank_et);
		if(nq03_fillblank_et != null) {
			nq03_fillblank_et.setText(text);
	        nq03_fillblank_et.setSelection(text != null ? text.length() : 0);
		}
		
        AnimationButton savedialog = (AnimationButton)v.findViewById(R.id.savedialog);
        if(savedialog != null) {
	        savedialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (nq03_fillblank_et != null) {
						String s = nq03_fillblank_et.getText() != null ? nq03_fillblank_et.getText().toString() : null;
						if (s != null) {
							textView.setText(s);
						}
						if(!isDisplayAnalyze) {
							setMap(examId, "", s, false);
						}

						dialog.dismiss();
					}
				}
			});
        }
        
        new Handler().post(new Runnable() {
            public void run() {
            	imm.showSoftInput(nq03_fillblank_et, 0);
            }
        });
        
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            public boolean queueIdle() {
            	imm.showSoftInput(nq03_fillblank_et, 0);
                return false;
            }
        });
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showMorePopupWindow() {
		View nq03_topline = findViewById(R.id.examtitle);
		final Display display = getWindowManager().getDefaultDisplay();
		LayoutInflater mInflater = LayoutInflater.from(this);
		final ViewGroup rootView = (ViewGroup) mInflater.inflate(R.layout.nq04_more_function_dialog, null);
		final PopupWindow popup = new PopupWindow(this);
		popup.setWidth(display.getWidth());
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		popup.setContentView(rootView);
		popup.setAnimationStyle(R.style.morefunction_popup_anim);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.showAsDropDown(nq03_topline, 0, -(int)getResources().getDimension(R.dimen.title_height));


		rootView.findViewById(R.id.image_menu).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.titlelayout).setVisibility(View.GONE);
		
		ImageButton back = (ImageButton)rootView.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		rootView.findViewById(R.id.image_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();//关闭弹框
			}
		});

		LinearLayout time_stop_ll = (LinearLayout)rootView.findViewById(R.id.time_stop_ll);
		time_stop_ll.setVisibility(View.VISIBLE);
		changeTextView(time_stop_ll);
		
		final RadioButton typeface_normal_tv = (RadioButton)rootView.findViewById(R.id.typeface_normal_tv);
		final RadioButton typeface_middle_tv = (RadioButton)rootView.findViewById(R.id.typeface_middle_tv);
		final RadioButton typeface_big_tv = (RadioButton)rootView.findViewById(R.id.typeface_big_tv);

		RelativeLayout nq04_autoshowanswer_rl = (RelativeLayout)rootView.findViewById(R.id.nq04_autoshowanswer_rl);
		if(nq04_autoshowanswer_rl != null) {
			nq04_autoshowanswer_rl.setVisibility(View.GONE);
		}
		RelativeLayout nq04_reciteques_rl = (RelativeLayout)rootView.findViewById(R.id.nq04_reciteques_rl);
		if(nq04_reciteques_rl != null) {
			nq04_reciteques_rl.setVisibility(View.GONE);
		}
		View autoshowview = rootView.findViewById(R.id.autoshowview);
		if(autoshowview != null) {
			autoshowview.setVisibility(View.GONE);
		}
		View recitequesview = rootView.findViewById(R.id.recitequesview);
		if(recitequesview != null) {
			recitequesview.setVisibility(View.GONE);
		}

		initTypefaceTv(typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
		if(typeface_normal_tv != null) {
			typeface_normal_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTextSize(0, typeface_normal_tv, typeface_middle_tv, typeface_big_tv); 
				}
			});
		}
		if(typeface_middle_tv != null) {
			typeface_middle_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTextSize(1, typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
				}
			});
		}
		if(typeface_big_tv != null) {
			typeface_big_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTextSize(2, typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
				}
			});
		}

		final CheckBox autoskipckb = (CheckBox)rootView.findViewById(R.id.autoskipckb);
		if(autoskipckb != null) {
			autoskipckb.setChecked(isAutoSkip);
		}
		
		final SeekBar brightSeekbar = (SeekBar)rootView.findViewById(R.id.brightSeekbar);
		if(brightSeekbar != null) {
			brightSeekbar.setProgress(screenBrightness);
			brightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if(fromUser) {
						setScreenBritness(progress);
					}
				}
			});
		}

		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popup.dismiss();//关闭弹框
				}
				return false;
			}
		});

		rootView.findViewById(R.id.doqueslayout).setVisibility(isDisplayAnalyze ? View.GONE : View.VISIBLE);
		rootView.findViewById(R.id.onlyerrorlayout).setVisibility(isDisplayAnalyze ? View.VISIBLE : View.GONE);
		
		RadioGroup themeradio_group = (RadioGroup)rootView.findViewById(R.id.themeradio_group);
		if(themeradio_group != null) {
			if(themeOption == 0) {
				((RadioButton) rootView.findViewById(R.id.defaulthemeiv)).setChecked(true);
			} else if(themeOption == 1) {
				((RadioButton) rootView.findViewById(R.id.greenthemeiv)).setChecked(true);
			} else {
				((RadioButton) rootView.findViewById(R.id.blackthemeiv)).setChecked(true);
			}
			
			themeradio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == lastThemeOption) {
						return;
					}

					stopTimeTask();
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					if (checkedId == R.id.blackthemeiv) {
						setTheme(R.style.doquesmode_nighttheme);	
						themeOption = 2;
					} else if (checkedId == R.id.greenthemeiv) {
						setTheme(R.style.doquesmode_eyeshieldtheme);
						themeOption = 1;
					} else {
						setTheme(R.style.doquesmode_defaulttheme);
						themeOption = 0;
					}
					
					lastThemeOption = checkedId;
					controller.setThemeOption(activity, themeOption);
					
					popup.dismiss();
					seekToItem = nq03_singlechoice_viewpager != null ? nq03_singlechoice_viewpager.getCurrentItem() : 0;
					isRedo = false;
					changeThemeData();
				}
			});
		}

		rootView.findViewById(R.id.dialoglayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		rootView.findViewById(R.id.image_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		CheckBox onlyerrorckb = (CheckBox)rootView.findViewById(R.id.onlyerrorckb);
		if(onlyerrorckb != null) {
			onlyerrorckb.setChecked(isOnlyCheckError);
			onlyerrorckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isOnlyCheckError = isChecked;
					if(isChecked) {
						if(errorlist != null && errorlist.size()>0) {
                            isRedo = false;
                            seekToItem = 0;
                            pageIndex = 1;

                            queslistTemp = new ArrayList<>();
							queslistTemp.addAll(edlbList);
							if(null != edlbList) {
								edlbList.clear();
							}
							
							totalCount = errorlist.size();
							edlbList.addAll(errorlist);

                            initPageUtil();
							pagerUtil.setViews(edlbList.size());
						} else {
							ToastUtil.show(activity, getString(R.string.nq04_string_noerror));
						}
					} else {
						if(errorlist != null && (edlbList.size() == errorlist.size()) && queslistTemp != null && queslistTemp.size() > 0) {
							edlbList.clear();
							edlbList.addAll(queslistTemp);
						}
						
						if(edlbList.size() > 0) {
                            seekToItem = 0;
                            pageIndex = 1;
                            totalCount = totalQuesCount;

                            initPageUtil();
							pagerUtil.setViews(edlbList.size());
						}
					}
				}
			});
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				if(!popup.isShowing()) {
					isAutoSkip = autoskipckb.isChecked();
					controller.setAutoSkipToNext(activity, isAutoSkip);
					controller.setTypefaceSize(activity, curDimenSize+"_"+optionSize+"_"+analyzeSize+"_"+answerSize);
				}
			}
		});
	}
}
