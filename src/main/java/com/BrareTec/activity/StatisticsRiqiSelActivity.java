/*
 * Lets the user pick a start and end date for a statistics query and hands them to
 * SelectRiqiStatisticsActivity. Both labels start from the dates kept in MyApplication, or show
 * today in yyyy-MM-dd form when none is kept. Tapping either row opens a CalendarPickerView
 * dialog, bounded from the stored record time to one day past now, that is given that row's
 * TextView. The query button compares the two label strings, and only if the start is not after
 * the end does it pass them, with the incoming flog extra, to the next screen and close this one.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.application.MyApplication;
import com.BrareTec.view.dateView.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StatisticsRiqiSelActivity extends Activity {

	private static final String TAG = "StatisticsRiqiSelActivity";

	private SharedPreferences sharedPreferences;
	private RelativeLayout qiTime, zhongTime;
	private ImageView back;
	private Button btnSel;
	private Handler handler;
	private MyApplication application;
	private String Qtime, Endtime;
	private TextView tvQtime, tvEndtime;
	private String recordTime;//记录的起始时间
	/**
	 * Date parsed from recordTime by the row listeners; if a later parse fails it keeps its last
	 * value.
	 */
	private Date date;
	/**
	 * Dialog and picker from the most recent showCalendarInDialog call; each call replaces both.
	 */
	private AlertDialog theDialog;
	private CalendarPickerView dialogView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.statisticsriqisel);
		sharedPreferences  =getSharedPreferences("login", MODE_PRIVATE);
		back = (ImageView) findViewById(R.id.back);
		tvQtime = (TextView) findViewById(R.id.tvQtime);
		tvEndtime = (TextView) findViewById(R.id.tvEndtime);
		qiTime = (RelativeLayout) findViewById(R.id.qiTime);
		zhongTime = (RelativeLayout) findViewById(R.id.zhongTime);
		btnSel = (Button) findViewById(R.id.btnSel);
		application = ((MyApplication) getApplication());
		Qtime = application.getBeginTime();
		Endtime = application.getEndTime();
		// A null begin time means none has been kept yet, so today is shown instead; the end time
		// below follows the same rule.
		if (Qtime == null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
			String   str = sdf.format(curDate);
			tvQtime.setText(str );
		} else {
			tvQtime.setText(Qtime);
		}
		if (Endtime == null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
			String   str = sdf.format(curDate);  
			tvEndtime.setText(str );
		} else {
			tvEndtime.setText(Endtime);
		}
		btnSel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plain string comparison gives date order because both labels hold zero-padded
				// yyyy-MM-dd text: with equal years, month 03 against month 12 compares negative,
				// so the query goes ahead; equal dates also pass.
				if(tvQtime.getText().toString().compareTo(tvEndtime.getText().toString()) >0){
					Toast.makeText(StatisticsRiqiSelActivity.this, "日期格式输入错误，请检查之后再次查询！", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(StatisticsRiqiSelActivity.this, SelectRiqiStatisticsActivity.class);
					intent.putExtra("Qtime", tvQtime.getText().toString());
					intent.putExtra("Endtime", tvEndtime.getText().toString());
					// flog is passed on unchanged from the intent that started this screen.
					intent.putExtra("flog", getIntent().getStringExtra("flog"));
					startActivity(intent);
					// Finishing removes this screen from the back stack, so going back from the
					// results skips it.
					finish();
				}
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		qiTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// The picker's lower bound comes from recordTime in the login preferences; when it
				// is absent a fixed fallback date is used.
				recordTime = sharedPreferences.getString("recordTime",null);
				if(recordTime==null){
					recordTime = "2014-01-24";
				}
				try {
					date = sdf.parse(recordTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Upper bound is set one day past the current moment.
				Calendar tomorrow = Calendar.getInstance();
				tomorrow.add(Calendar.DAY_OF_YEAR, 1);
				initButtonListeners("请选择起始时间",date,tomorrow,tvQtime);
			}
		});

		zhongTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				recordTime = sharedPreferences.getString("recordTime",null);
				if(recordTime==null){
					recordTime = "2014-01-24";
				}
				try {
					date = sdf.parse(recordTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar tomorrow = Calendar.getInstance();
				tomorrow.add(Calendar.DAY_OF_YEAR, 1);
				initButtonListeners("请选择截止时间",date,tomorrow,tvEndtime);
			}
		});

		// A message with what 0x123 triggers a range check: if the start is later than the end,
		// the end label and the stored end time are both set to the start, so the pair is not kept
		// reversed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0x123:
					if(tvQtime.getText().toString().compareTo(tvEndtime.getText().toString())>0){
						Toast.makeText(StatisticsRiqiSelActivity.this, "起始时间比截止时间大！！！", Toast.LENGTH_SHORT).show();
						tvEndtime.setText(tvQtime.getText().toString());
						Endtime = tvQtime.getText().toString();
						application.setEndTime(Endtime);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	//设置时间格式
	public String setTimeText(int year, int month, int day) {
		// Builds y-M-d text, adding a leading zero to a month of 1 to 9 and, within that case, to
		// a day of 1 to 9; for example (y, 3, 5) gives y-03-05 and (y, 3, 15) gives y-03-15.
		final int[] number ={1,2,3,4,5,6,7,8,9};
		String str=null;
		for(int i = 0; i <number.length; i++){
			if(month == number[i]){
				for(int j = 0; j <number.length; j++){
					if(day == number[j]){
						str = year+"-"+"0"+month+"-"+"0"+day;
						return str;
					}
				}
				str = year+"-"+"0"+month+"-"+day;
				return str;
			}
		}
		// Months of 10 and above are joined without any padding, e.g. month 11 and day 20 give
		// y-11-20.
		str = year+"-"+month+"-"+day;
		return str;

	}


	/**
	 * The dialog is built first, because that call replaces dialogView with the new picker. init
	 * then limits it to date through maxDate and preselects today.
	 */
	private void initButtonListeners(String title, Date date, Calendar maxDate, final TextView tv) {
		showCalendarInDialog(title, R.layout.dialog);
		dialogView.init(date, maxDate.getTime(), theDialog, tv).withSelectedDate(new Date());
	}

	private void showCalendarInDialog(String title, int layoutResId) {
		// Inflating with a null root ignores the layout's own root params; the dialog window is
		// sized at the end instead.
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(layoutResId, null, false);
		TextView riqiTv = (TextView) layout.findViewById(R.id.riqiTv);
		Button quxiaoBtn = (Button) layout.findViewById(R.id.quxiaoBtn);
		quxiaoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancelling only dismisses the dialog; the label keeps its previous text.
				theDialog.dismiss();
			}
		});
		riqiTv.setText(title);
		dialogView = (CalendarPickerView) layout.findViewById(R.id.calendar_view);
		// Each call builds a new dialog and picker, so nothing chosen in an earlier dialog carries
		// over.
		theDialog = new AlertDialog.Builder(this).create();
		theDialog.setView(layout, 0, 0, 0, 0);
		theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Log.d(TAG, "onShow: fix the dimens!");
				// fixDialogDimens runs only once the dialog has actually been displayed.
				dialogView.fixDialogDimens();
			}
		});
		theDialog.show();
		// The width is widened to the full screen after show(), so it applies to the window that
		// is now shown.
		theDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
}
