/*
 * Static helpers for dates held as "yyyy-MM-dd" strings: weekday number, range test, comparison,
 * reminder offset and date shifting. getIntervalDay turns a reminder choice into a negative day
 * count, and getdate adds that count to a date to get the reminder date. Parse failures are
 * caught, and each method then returns a fallback value: "", false, 0 or null.
 */
package com.example.examda.module.examinationRemind.Adapter;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class GetTimes {
	 /**
	  * Shared static formatters that callers can hand to compare_date; format2 renders month and
	  * day only.
	  */
	 public static DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
	 public static DateFormat format2 = new SimpleDateFormat("MM月dd日");
	 @SuppressLint("SimpleDateFormat")
	 //获取指定日期是星期几（1-7）
		public static String getWeek(String pTime) {
			  String Week = "";
			  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			  Calendar c = Calendar.getInstance();
			  try {
			   c.setTime(format.parse(pTime));
			  } catch (Exception e) {
			   // Unparseable input yields the empty string rather than a weekday.
			   return Week;
			  }   
			  // Calendar numbers Sunday as 1, so this chain remaps to Monday=1 … Sunday=7; for
			  // example DAY_OF_WEEK 4 (Wednesday) gives "3" and 1 (Sunday) gives "7".
			  if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			   Week += "7";   
			  }
			  if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			   Week += "1";
			  }
			  if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			   Week += "2";
			  }
			  if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			   Week += "3";
			  }
			  if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			   Week += "4";
			  }
			  if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			   Week += "5";
			  }
			  if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			   Week += "6";
			  }
			  return Week;
			}

		//判断当前日期是否不早于开始日期且早于截止日期
		 @SuppressLint("SimpleDateFormat")
		public static boolean betweenData(String currTime,String STime,String ETime) {
		        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		        Date d_currTime=null;
		        Date d_STime=null;
		        Date d_ETime=null;
		        try {
					 d_currTime=sdf.parse(currTime);
					 d_STime = format.parse(STime);
					 d_ETime = format.parse(ETime);
				} catch (ParseException e) {
					e.printStackTrace();
					return false;
				}

	            // The result is true for start <= current < end: current equal to start gives flag
	            // false and between true, so true; current equal to end gives between false, so
	            // false.
	            boolean flag = d_currTime.before(d_STime);
	            boolean between = d_currTime.before(d_ETime);
	            return ((!flag && between) ? true : false);
		    }
		 
		  public static int compare_date(String DATE1, String DATE2,DateFormat df) {
		       
		        int i=0;
		        try {
		            Date dt1 = df.parse(DATE1);
		            Date dt2 = df.parse(DATE2);
		            // Compares millisecond values and returns 1, -1 or 0; a parse failure also
		            // returns 0, which looks the same as equal dates.
		            if (dt1.getTime() > dt2.getTime()) {
		                i= 1;
		            } else if (dt1.getTime() < dt2.getTime()) {
		                i= -1;
		            } else {
		                i= 0;
		            }
		        } catch (Exception exception) {
		            exception.printStackTrace();
		        }
		        return i;
		    }
		  
		  /**
		   * 根据提醒类型文本获取间隔天数
		   */
			public static int getIntervalDay(String tepy){
				int interval_day=0;
				// Any other text leaves the interval at 0, so getdate returns the same day; a null
				// argument throws NullPointerException on equals.
				if(tepy.equals("提前一天")){
					interval_day=-1;
				}else if(tepy.equals("提前三天")){
					interval_day=-3;
				}else if(tepy.equals("提前一周")){
					interval_day=-7;
				}
				return interval_day;
		}
			
			/**
			 * 获取提醒时间
			 */
			@SuppressLint("SimpleDateFormat")
			public static String getdate(String getdate,int day){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    	String sdate = null ;
		        Calendar   cal   =   Calendar.getInstance(); 
		        try {
					// Calendar.add rolls across month and year ends, so -7 from the 3rd lands in
					// the previous month; if parsing fails, sdate stays null.
					cal.setTime(sdf.parse(getdate));
				    cal.add(Calendar.DATE,day);
				    sdate = sdf.format(cal.getTime());
				} catch (Exception e) {
					
				}
		        
		        return sdate;
			    
			}
}
