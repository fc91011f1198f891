/*
 * Shows a month calendar in a ViewPager that recycles three CalendarCard views, starting at page
 * 498 so the user can swipe in both directions. Each page change first works out the swipe
 * direction against the previous page, then slides the card at index page % 3 one month. Tapping a
 * day builds a zero-padded yyyy-MM-dd string and rejects days before today with a toast. Otherwise
 * it returns the date in the result with code 10086, passes it to the current WebView's JavaScript
 * function, and closes.
 */
package z.activity.commons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import z.com.basic.ShowToast;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3Dateselect.CalendarCard;
import z.com.help3Dateselect.CalendarViewAdapter;
import z.com.help3Dateselect.CustomDate;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class Z_selectdata_Activity extends Activity implements
		View.OnClickListener, CalendarCard.OnCellClickListener {
	private ViewPager mViewPager;
	/**
	 * Starts equal to the initial page 498, so the first swipe is measured against the page
	 * actually shown.
	 */
	private int mCurrentIndex = 498;
	private CalendarViewAdapter<CalendarCard> adapter;
	private CalendarCard[] mShowViews;
	private SildeDirection mDirection = SildeDirection.NO_SILDE;
	private ImageButton closeImgBtn;
	private ImageButton preImgBtn;
	private ImageButton nextImgBtn;
	private TextView monthText;
	private int currPosition;

	private TextView ymdtitle;
	String params = "";// 传递的数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		params = PhoneUtils.getIntentParams(getIntent());
		// Flags are only written when params are present; nothing is cleared otherwise, so values
		// from an earlier open stay in STATICMAP.
		if (HelpUtils.isnotNull(params)) {//有传过来的数据
			InitMainApplication.STATICMAP.put("Z_select_have_date_true", "true");
			InitMainApplication.STATICMAP.put("Z_select_date_of_old", params);
		}
		// Must come before setContentView, which is the order Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.z_selectdata_activity);
		mViewPager = (ViewPager) this.findViewById(R.id.z_select_data_vp_calendar);
		monthText = (TextView) this.findViewById(R.id.z_of_tvCurrentMonth); //月
		ymdtitle = (TextView) this.findViewById(R.id.z_select_date_of_is_title); //年
		// The color is compared as a string, so an unset or 0 text color falls back to the main
		// color.
		if(HelpUtils.isnotNull(PhoneUtils.getMainTextColor()) && !((""+PhoneUtils.getMainTextColor()).equals("0"))){
			ymdtitle.setTextColor(PhoneUtils.getMainTextColor());
			monthText.setTextColor(PhoneUtils.getMainTextColor());
		}else{
			ymdtitle.setTextColor(PhoneUtils.getMainColor());
			monthText.setTextColor(PhoneUtils.getMainColor());
		}

        CalendarCard[] views = new CalendarCard[3];
		for (int i = 0; i < 3; i++) {
			views[i] = new CalendarCard(this, this);
		}
		adapter = new CalendarViewAdapter<>(views);
		setViewPager();
	}

	private void setViewPager() {
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(498);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Must run before updateCalendarView, which reads the direction it sets.
				measureDirection(position);
				currPosition = position;
                updateCalendarView(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	/**
	 * 当点击某一天时
	 */
	@Override
	public void clickDate(CustomDate date) {
		System.out.println(date.getYear() + "-" + date.getMonth() + "-"
				+ date.getDay() + "#################");
		monthText.setText(date.year + "年" + date.month + "月");

		// Pads single digits, so month 3 and day 7 become "-03-07"; isTodayBefore needs this form
		// to parse.
		String nowDate = date.year
				+ "-"
				+ (date.month < 10 ? ("0" + date.month) : date.month)
				+ "-"
				+ (date.day < 10 ? ("0" + date.day) : date.day);
		// Today itself passes, because its difference from today is zero.
		if (this.isTodayBefore(nowDate)) {//选择的时间小于今天
			ShowToast.showText("选择的时间不能小于今天");
			return;
		}
		setResult(10086, new Intent().putExtra("date", nowDate));
		if(InitMainApplication.NOWWebView!=null){//js调用的方法
			// The date is placed inside a quoted JavaScript string argument.
			InitMainApplication.NOWWebView.loadUrl("javascript:z_set_selectdate('"+nowDate+"')");  
		}
		finish();
	}

	/**
	 * 时间改变时触发
	 */
	@Override
	public void changeDate(CustomDate date) {
		monthText.setText(date.year + "年" + date.month + "月");

		String nowDate = date.year
				+ "-"
				+ (date.month < 10 ? ("0" + date.month) : date.month)
				+ "-"
				+ (date.day < 10 ? ("0" + date.day) : date.day);

	}

	private void measureDirection(int arg0) {
		// Moving from page 498 to 499 gives RIGHT. The same page leaves the previous direction
		// unchanged.
		if (arg0 > mCurrentIndex) {
			mDirection = SildeDirection.RIGHT;

		} else if (arg0 < mCurrentIndex) {
			mDirection = SildeDirection.LEFT;
		}
		mCurrentIndex = arg0;
	}

	private void updateCalendarView(int arg0) {
		mShowViews = adapter.getAllItems();
		if (mDirection == SildeDirection.RIGHT) {
			// The three cards cycle by page index, so page 499 slides card 1.
			mShowViews[arg0 % mShowViews.length].rightSlide();
		} else if (mDirection == SildeDirection.LEFT) {
			mShowViews[arg0 % mShowViews.length].leftSlide();
		}
		// Resetting the direction means only a real page change slides a card.
		mDirection = SildeDirection.NO_SILDE;
	}

	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}

	 /** 
     * 判断日期是否在当前日期之前 
     * @param day 
     * @return  在当前日期之前返回true,否则false 
     */  
      private boolean isTodayBefore(String day){  
          //获得系统当前时间  
          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
          // Today is formatted and then parsed back, which drops the time of day, so the
          // comparison is by whole days.
          String currentDate = format.format(new Date());  
          Long diff = 0L;  
          try {  
              //获得两个时间的毫秒时间差异  
              Date date = format.parse(day);  
              Date sysDate = format.parse(currentDate);  
              diff = sysDate.getTime() - date.getTime();  
          } catch (ParseException e) {  
              e.printStackTrace();  
          }      
          // If parsing fails, diff stays 0 and the date is treated as not before today.
          return diff > 0;  
      }

}
