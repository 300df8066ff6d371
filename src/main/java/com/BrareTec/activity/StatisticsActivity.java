/*
 * Shows a doctor's service statistics for one month and lets the user step between months.
 * onCreate reads the doctor id and earliest record month from the "login" preferences, then
 * getIndex builds a query URL and getDoctorServiceCountPull sends it as an XML GET through the
 * shared Volley queue. The response is parsed into a DoctorServiceCount, and message 0x123 is
 * posted to myHandler, which commits the requested month into date, fills every view and
 * re-enables the month arrows. The itegButton flag holds the arrows locked while a request is
 * running, and the success and error paths both release it. A broadcast with
 * MESSAGE_RECEIVED_ACTION reloads the committed month, and taps on the summary rows open
 * StatisticsForActivity with a numeric type.
 */
package com.BrareTec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BrareTec.R;
import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.DoctorServiceCount;
import com.BrareTec.view.CircleProgressBar;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as the click listener for the five summary rows registered in onCreate; onClick maps each
 * row id to a type number.
 */
public class StatisticsActivity extends Activity implements OnClickListener {
	private ImageView back, ivLast, ivNext;
	private TextView reserveCountTextView,tvTime;
	private RelativeLayout mLayoutStep;
	private LinearLayout progressBar, activityLayout;
	private LinearLayout again;
	/**
	 * Filled from the matching DoctorServiceCount getters each time myHandler handles message
	 * 0x123.
	 */
	private TextView jineTextView, weijiesuanzixunfei, yijiesuanzixunfei,
			dianhuazixunfei, yuyuefuwufei, leijiweijiesuanTextView,
			manyiduTextView,serviceCountTextView,totalServiceTimeTextView;
	private TextView tvManyiNum, tvJiaomanyiNum, tvChaNum,mingxiTextView;
	/**
	 * Each bar is set to one satisfaction level's integer percentage of the three level counts
	 * combined.
	 */
	private ProgressBar progressBar6, progressBar4, progressBar2;
	private RelativeLayout weijiesuanzixunfeiLayout, menzhenLayout,
			phoneLayout, yijiesuanzixunfeiLayout, leijiweijiesuanLayout,jieshaoLayout;
	private CircleProgressBar mCircleBar;
	/**
	 * Replaced by a new instance whenever the parser meets a doctorService start tag; the parser
	 * writes it and the handler reads it.
	 */
	private DoctorServiceCount doctorServiceCount;
	/**
	 * Query parameters are appended by MyConstant.getUrl in getIndex.
	 */
	private String shoyeUrl = "http://203.0.113.10:8888//EDoctor_service/app/doctor/tj_serviceIndex?";
	private String[] statisticsArray = { "本月服务统计", "全部电话咨询记录", "", "全部医生预约记录",
		"全部已结算记录", "全部未结算记录" };
	/**
	 * date is the month on screen and dates is the month being requested, both as yyyy-MM;
	 * thisMonth is the upper bound for stepping and recordTime the lower bound.
	 */
	private String date, doctorId,recordTime,thisMonth,dates;
	private SharedPreferences sharedPreferences;
	private String statisticsStr;
	/**
	 * iteg 0 means the load is the first one, so its errors show the retry view; 1 means the user
	 * stepped months, so errors go to NetErrorHint. itegButton 1 means a request is running and
	 * the arrows ignore taps; it starts at 1 because onCreate issues the first request.
	 */
	private int iteg=0,itegButton=1;
	public static final String MESSAGE_RECEIVED_ACTION = "com.BrareTec.activity.StatisticsActivity.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private MessageReceiver mMessageReceiver;
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all);
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerMessageReceiver();  // used for receive msg
		iteg=0;
		statisticsStr = statisticsArray[0];
		sharedPreferences = getSharedPreferences("login",MODE_PRIVATE);
		doctorId = sharedPreferences.getString("id", null);
		recordTime = sharedPreferences.getString("recordTime", null);
		// With no stored value the lower bound defaults to 2015-05; otherwise the first seven
		// characters are kept, e.g. "2015-08-21 10:00" becomes "2015-08", matching the yyyy-MM
		// pattern compare_date parses.
		if(recordTime==null){
			recordTime="2015-05";
		}else{
			recordTime=recordTime.substring(0,7);
			System.out.println("recordTime=="+recordTime); 
		}
		tvTime=(TextView)findViewById(R.id.tvTime);
		activityLayout=(LinearLayout)findViewById(R.id.activityLayout);
		jineTextView=(TextView)findViewById(R.id.jineTextView);
		weijiesuanzixunfei=(TextView)findViewById(R.id.weijiesuanzixunfei);
		yijiesuanzixunfei=(TextView)findViewById(R.id.yijiesuanzixunfei);
		dianhuazixunfei=(TextView)findViewById(R.id.dianhuazixunfei);
		yuyuefuwufei=(TextView)findViewById(R.id.yuyuefuwufei);
		leijiweijiesuanTextView=(TextView)findViewById(R.id.leijiweijiesuanTextView);
		manyiduTextView=(TextView)findViewById(R.id.manyiduTextView);
		tvManyiNum=(TextView)findViewById(R.id.tvManyiNum);
		progressBar6=(ProgressBar)findViewById(R.id.progressBar6);
		tvJiaomanyiNum=(TextView)findViewById(R.id.tvJiaomanyiNum);
		progressBar4=(ProgressBar)findViewById(R.id.progressBar4);
		tvChaNum=(TextView)findViewById(R.id.tvChaNum);
		progressBar2=(ProgressBar)findViewById(R.id.progressBar2);
		ivLast=(ImageView)findViewById(R.id.ivLast);
		ivNext=(ImageView)findViewById(R.id.ivNext);
		serviceCountTextView=(TextView)findViewById(R.id.serviceCountTextView);
		totalServiceTimeTextView=(TextView)findViewById(R.id.totalServiceTimeTextView);
		reserveCountTextView=(TextView)findViewById(R.id.reserveCountTextView);
		jieshaoLayout=(RelativeLayout)findViewById(R.id.jieshaoLayout);
		mingxiTextView=(TextView)findViewById(R.id.mingxiTextView);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.GONE);
		// Opens the date selection screen with the extra flog set to "0".
		findViewById(R.id.ivRiqi).setOnClickListener(new OnClickListener() {// 按日期查询
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StatisticsActivity.this, StatisticsRiqiSelActivity.class);
				intent.putExtra("flog", "0");
				startActivity(intent);
			}
		});
		mLayoutStep = (RelativeLayout) findViewById(R.id.top_layout_step);
		weijiesuanzixunfeiLayout = (RelativeLayout) findViewById(R.id.weijiesuanzixunfeiLayout);
		menzhenLayout = (RelativeLayout) findViewById(R.id.menzhenLayout);
		phoneLayout = (RelativeLayout) findViewById(R.id.phoneLayout);
		yijiesuanzixunfeiLayout = (RelativeLayout) findViewById(R.id.yijiesuanzixunfeiLayout);
		leijiweijiesuanLayout = (RelativeLayout) findViewById(R.id.leijiweijiesuanLayout);
		weijiesuanzixunfeiLayout.setOnClickListener(this);
		menzhenLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		yijiesuanzixunfeiLayout.setOnClickListener(this);
		leijiweijiesuanLayout.setOnClickListener(this);
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		again =  (LinearLayout) findViewById(R.id.again);
		// Retry reloads date, the last committed month, not dates, so after a failed step the
		// previous month is requested again.
		again.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				again.setVisibility(View.GONE);
				getIndex(date,doctorId);
			}
		});
		//得到当前的时间，并格式化   
		  SimpleDateFormat   formatter    =   new    SimpleDateFormat("yyyy-MM");   
		  Date    curDate    =    new Date(System.currentTimeMillis());//获取当前时间   
		  // Both fields start at the current month; thisMonth is never changed afterwards.
		  dates=date    =    formatter.format(curDate);   
		  thisMonth=formatter.format(curDate);
		ivLast.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Acts only when idle and when recordTime is earlier than the shown month.
				if(itegButton==0){
					if(compare_date(recordTime,date)<0){
						iteg=1;
						try {
							// Steps back one month through Calendar so years roll over, e.g.
							// "2016-01" gives "2015-12"; date itself stays unchanged until the
							// handler commits the result.
							Date dt = new SimpleDateFormat("yyyy-MM").parse(date);
							Calendar rightNow = Calendar.getInstance();
							rightNow.setTime(dt);
							rightNow.add(Calendar.MONTH, -1);
							Date dt1 = rightNow.getTime();
							dates = new SimpleDateFormat("yyyy-MM").format(dt1);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						getIndex(dates, doctorId);
						// Locks the arrows until the handler or the error listener sets itegButton
						// back to 0.
						itegButton=1;
					}			
				}else{
					System.out.println("itegButton==1");
				}
			}
		});
		ivNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itegButton==0){
					// Mirrors the previous arrow: moves forward only while thisMonth is later than
					// the shown month, e.g. "2015-12" becomes "2016-01".
					if(compare_date(thisMonth,date)>0){
						iteg=1;
						try {
							Date dt = new SimpleDateFormat("yyyy-MM").parse(date);
							Calendar rightNow = Calendar.getInstance();
							rightNow.setTime(dt);
							rightNow.add(Calendar.MONTH, 1);
							Date dt1 = rightNow.getTime();
							dates = new SimpleDateFormat("yyyy-MM").format(dt1);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						getIndex(dates, doctorId);
						itegButton=1;
					}
				}else{
					System.out.println("itegButton==1");
				}
					
			}
		});
		// Created on the main thread in onCreate, so handleMessage runs there and may touch the
		// views.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0x123:
					// The requested month becomes the shown month only here, after a parsed
					// response.
					date=dates;
					itegButton=0;
					tvTime.setText(dateZhuanhuan(date));
					// The next arrow is hidden when the shown month is the current month; a shown
					// month later than thisMonth leaves its visibility unchanged.
					if(compare_date(thisMonth,date)==0){
						ivNext.setVisibility(View.GONE);
					}else if(compare_date(thisMonth,date)==1){
						ivNext.setVisibility(View.VISIBLE);
					}
					// The previous arrow is hidden at recordTime; a shown month earlier than
					// recordTime leaves its visibility unchanged.
					if(compare_date(recordTime,date)==-1){
						ivLast.setVisibility(View.VISIBLE);
					}else if(compare_date(recordTime,date)==0){
						ivLast.setVisibility(View.GONE);
					}
					getText(jineTextView,doctorServiceCount.getTotalMoney());
					// Only the exact text "0.0" counts as zero; in that case the detail hint is
					// hidden and an empty listener replaces any earlier one that opened Mingxi.
					if(jineTextView.getText().toString().equals("0.0")){
						mingxiTextView.setVisibility(View.GONE);
						jieshaoLayout.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						});
					}else{
						mingxiTextView.setVisibility(View.VISIBLE);
						jieshaoLayout.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(StatisticsActivity.this,Mingxi.class);
								intent.putExtra("doctorId", doctorId);
								intent.putExtra("date", date);
								startActivity(intent);
							}
						});
					}
					leijiweijiesuanTextView.setText(doctorServiceCount.getCumulativeNotSetMoney());
					weijiesuanzixunfei.setText(doctorServiceCount.getNotSetMoney());
					yijiesuanzixunfei.setText(doctorServiceCount.getSetMoney());
					dianhuazixunfei.setText(doctorServiceCount.getServiceRecordMoney());
					yuyuefuwufei.setText(doctorServiceCount.getReserveMoney());
					manyiduTextView.setText(doctorServiceCount.getSatisfaction());
					serviceCountTextView.setText(doctorServiceCount.getServiceCount());
					totalServiceTimeTextView.setText(doctorServiceCount.getTotalServiceTime());
					reserveCountTextView.setText(doctorServiceCount.getReserveCount());
					// The level counts are parsed as integers and turned into percentages with
					// integer division, e.g. 3, 1 and 0 give 75, 25 and 0.
					int manyi=Integer.parseInt(doctorServiceCount.getSatisfactionLevel1()),
							jiaomanyi=Integer.parseInt(doctorServiceCount.getSatisfactionLevel2()),
							notmanyi=Integer.parseInt(doctorServiceCount.getSatisfactionLevel3());
					// When all three counts are zero the bars are set to 0 directly, which avoids
					// dividing by zero.
					if(manyi==0&&jiaomanyi==0&&notmanyi==0){
						progressBar6.setProgress(0);
						progressBar2.setProgress(0); 
						progressBar4.setProgress(0);
					}else{
						progressBar6.setProgress(manyi*100/(manyi+jiaomanyi+notmanyi));
						progressBar2.setProgress(jiaomanyi*100/(manyi+jiaomanyi+notmanyi)); 
						progressBar4.setProgress(notmanyi*100/(manyi+jiaomanyi+notmanyi));
					}
					tvManyiNum.setText(doctorServiceCount.getSatisfactionLevel1());
					tvJiaomanyiNum.setText(doctorServiceCount.getSatisfactionLevel2());
					tvChaNum.setText(doctorServiceCount.getSatisfactionLevel3());
					mCircleBar = (CircleProgressBar) findViewById(R.id.circleProgressBar);
					// The circle's maximum is totalMoney truncated to an int, or 100 when that
					// truncates to 0, e.g. "0.5" gives 100; progress is setMoney truncated, passed
					// with 500 as the second argument.
					mCircleBar.setMax((int)Double.parseDouble(doctorServiceCount.getTotalMoney())==0?100:(int)Double.parseDouble(doctorServiceCount.getTotalMoney()));
					mLayoutStep.setAnimation(AnimationUtils.loadAnimation(StatisticsActivity.this, R.anim.fade_in));
					mLayoutStep.setVisibility(View.VISIBLE);
					// 进度条
					mCircleBar.setProgress((int)Double.parseDouble(doctorServiceCount.getSetMoney()),500);			
					progressBar.setVisibility(View.GONE);
					again.setVisibility(View.GONE);
					activityLayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		getIndex(date,doctorId);

	}
	/**
	 * Parses the response as a stream of pull events; nextText reads each recognised child
	 * element's text into the instance made by the latest doctorService tag.
	 */
	public void getDoctorServiceCountPull(String url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,	
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						try {
							int eventCode = response.getEventType();
							while (eventCode != XmlPullParser.END_DOCUMENT) {
								switch (eventCode) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									if ("doctorService".equals(response
											.getName())) {
										doctorServiceCount = new DoctorServiceCount();
									} else if ("notSetMoney".equals(response
											.getName())) {
										String notSetMoney = response
												.nextText();
										doctorServiceCount
												.setNotSetMoney(notSetMoney);
									} else if ("reserveMoney".equals(response
											.getName())) {
										String reserveMoney = response
												.nextText();
										doctorServiceCount
												.setReserveMoney(reserveMoney);
									} else if ("satisfaction".equals(response
											.getName())) {
										String satisfaction = response
												.nextText();
										doctorServiceCount
												.setSatisfaction(satisfaction);
									} else if ("satisfactionLevel1"
											.equals(response.getName())) {
										String satisfactionLevel1 = response
												.nextText();
										doctorServiceCount
												.setSatisfactionLevel1(satisfactionLevel1);
									} else if ("satisfactionLevel2"
											.equals(response.getName())) {
										String satisfactionLevel2 = response
												.nextText();
										doctorServiceCount
												.setSatisfactionLevel2(satisfactionLevel2);
									} else if ("satisfactionLevel3"
											.equals(response.getName())) {
										String satisfactionLevel3 = response
												.nextText();
										doctorServiceCount
												.setSatisfactionLevel3(satisfactionLevel3);
									} else if ("serviceRecordMoney"
											.equals(response.getName())) {
										String serviceRecordMoney = response
												.nextText();
										doctorServiceCount
												.setServiceRecordMoney(serviceRecordMoney);
									} else if ("setMoney".equals(response
											.getName())) {
										String setMoney = response.nextText();
										doctorServiceCount
												.setSetMoney(setMoney);
									} else if ("totalMoney".equals(response
											.getName())) {
										String totalMoney = response.nextText();
										doctorServiceCount
												.setTotalMoney(totalMoney);
									} else if("totalServiceTime".equals(response
											.getName())) {
										String totalServiceTime = response.nextText();
										// Units are appended at parse time, so the handler shows
										// these values without further formatting.
										doctorServiceCount.setTotalServiceTime(totalServiceTime+"分钟");
									} else if("reserveCount".equals(response
											.getName())) {
										String reserveCount = response.nextText();
										doctorServiceCount.setReserveCount(reserveCount+"次");
									} else if("serviceCount".equals(response
											.getName())) {
										String serviceCount = response.nextText();
										doctorServiceCount.setServiceCount(serviceCount+"次");
									} else if ("cumulativeNotSetMoney"
											.equals(response.getName())) {
										String cumulativeNotSetMoney = response
												.nextText();
										doctorServiceCount
												.setCumulativeNotSetMoney(cumulativeNotSetMoney);
									}
									break;
								case XmlPullParser.END_TAG:
									if ("doctorService".equals(response
											.getName())) {
									}
									break;
								}
								eventCode = response.next();
							}
							
							// The message is sent from a new thread, and the handler then
							// processes it on the main thread.
							new Thread() {
								@Override
								public void run() {
									Message message = new Message();
									message.what = 0x123;
									myHandler.sendMessage(message);
								}
							}.start();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							itegButton=0;
							showRetryView(null);
						} catch (IOException e) {
							e.printStackTrace();
							itegButton=0;
							showRetryView(null);
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the shown month stays as it was; only the first load
						// shows the retry view, while later loads report through NetErrorHint.
						itegButton=0;
						if(iteg==0){
							showRetryView(error);
						}else{
							NetErrorHint.showNetError(StatisticsActivity.this, error);
						}
					}
				});
		mQueue.add(xmlRequest);
	}

	private Handler myHandler;
	/**
	 * Turns "2015-07" into "2015年07月统计" by replacing the dash and adding a suffix.
	 */
	public String dateZhuanhuan(String date){
		String dateReplace= date.replace("-", "年");
		return dateReplace+"月统计";
	}
	/**
	 * Expects a Double count of seconds; e.g. 3725.0 gives hour 1, minute 2, sec 5 and "1时2分5秒",
	 * 125.0 gives "2分5秒", and null gives "0秒".
	 */
	public String formatSecond(Object second) {
		String result = "0秒";
		if (second != null) {
			Double all = (Double) second;

			Integer hour = (int) (all / 3600);

			Integer minute = (int) (all / 60 - hour * 60);
			Integer sec = (int) (all - minute * 60 - 60 * 60 * hour);
			result = hour > 0 ? String.format("%1$,d时%2$,d分%3$,d秒", hour,
					minute, sec) : minute > 0 ? String.format("%1$,d分%2$,d秒",
					minute, sec) : String.format("%1$,d秒", sec);
		}
		return result;
	}
	/**
	 * Shrinks the font as the text grows: up to 6 characters keeps the current size, then 7, 8, 9,
	 * 10 and 11 characters get sizes 35, 30, 25, 20 and 15. Longer text is not set at all, and a
	 * shrunken size stays in place for later shorter values.
	 */
	public void getText(TextView tv,String str){	
		if(str.length()<=6){
			tv.setText(str);	
		}else if(str.length()>6&&str.length()<=7){
			tv.setTextSize(35);
			tv.setText(str);	
		}else if(str.length()>7&&str.length()<=8){
			tv.setTextSize(30);
			tv.setText(str);	
		}else if(str.length()>8&&str.length()<=9){
			tv.setTextSize(25);
			tv.setText(str);	
		}else if(str.length()>9&&str.length()<=10){
			tv.setTextSize(20);
			tv.setText(str);	
		}else if(str.length()>10&&str.length()<=11){
			tv.setTextSize(15);
			tv.setText(str);	
		}
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver); // 注销广播
		super.onDestroy();
	}
	 public void registerMessageReceiver() {//注册广播
	        mMessageReceiver = new MessageReceiver();
	        IntentFilter filter = new IntentFilter();
	        // A high priority is set so this receiver is placed ahead of lower-priority receivers
	        // for the action.
	        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
	        filter.addAction(MESSAGE_RECEIVED_ACTION);
	        registerReceiver(mMessageReceiver, filter);
	    }
	/**
	 * Sends a fixed sid of "123" with the doctor id and yyyy-MM month; the URL is built again only
	 * for the log line.
	 */
	public void getIndex(String date,String doctorId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");	
		map.put("doctorId", doctorId);
		map.put("date", date);
		getDoctorServiceCountPull(MyConstant.getUrl(shoyeUrl, map));
		System.out.println(date+"首页统计："+MyConstant.getUrl(shoyeUrl, map));
	}
	/**
	 * Every branch shows the retry layout and hides the spinner, so the error type does not change
	 * the result.
	 */
	private void showRetryView(VolleyError error) {
		if (error instanceof TimeoutError) {
			again.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else if (error == null) {
			again.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			again.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes the row type, the doctor id and the committed month to StatisticsForActivity.
	 */
	public void intentForActivity(int num, String doctorId,String date) {
		Intent intent = new Intent(this, StatisticsForActivity.class);
		//传递类型
		intent.putExtra("num", num);
		intent.putExtra("doctorId", doctorId);
		intent.putExtra("date", date);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Type numbers: phone 1, menzhen 2, yijiesuanzixunfei 3, weijiesuanzixunfei 4,
		// leijiweijiesuan 5; each uses the committed month.
		switch (v.getId()) {
		case R.id.weijiesuanzixunfeiLayout:
			intentForActivity(4, doctorId,date);
			break;
		case R.id.menzhenLayout:
			intentForActivity(2, doctorId,date);
			break;
		case R.id.phoneLayout:
			intentForActivity(1, doctorId,date);
			break;
		case R.id.yijiesuanzixunfeiLayout:
			intentForActivity(3, doctorId,date);
			break;
		case R.id.leijiweijiesuanLayout:
			intentForActivity(5, doctorId,date);
			break;
		default:
			break;
		}
	}
	 /**
	  * Reloads the committed month without changing iteg or itegButton.
	  */
	 public class MessageReceiver extends BroadcastReceiver {//广播用
			@Override
	        public void onReceive(Context context, Intent intent) {
	            	System.out.println("StatisticsActivity接收广播");
	            	getIndex(date,doctorId);
	        }
	    }
	 /**
	  * Parses both values as yyyy-MM and returns 1, -1 or 0 as the first month is later than,
	  * earlier than or equal to the second, e.g. "2015-05" against "2015-07" gives -1. Any
	  * exception while parsing is printed and gives 0, the same result as equal months.
	  */
	 public static int compare_date(String DATE1, String DATE2) {
			DateFormat df = new SimpleDateFormat("yyyy-MM");
			try {
				Date dt1 = df.parse(DATE1);
				Date dt2 = df.parse(DATE2);
				if (dt1.getTime() > dt2.getTime()) {
					return 1;
				} else if (dt1.getTime() < dt2.getTime()) {
					return -1;
				} else {
					return 0;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return 0;
		}
}
