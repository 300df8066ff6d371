/*
 * Shows one appointment request passed in as a serialized PatientsInfo and lets the expert go
 * back, refuse it, or accept it. Refusing hands the reserve id to the Refuse screen. Accepting
 * asks for confirmation, then sends a signed GET request through the app's shared Volley queue and
 * parses the XML reply. When the reply's pass element is "true", a worker thread posts message 291
 * to the Handler, which reopens Menzhenyuyue and closes both the old Menzhenyuyue and this screen.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.GetSign;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.PatientsInfo;
import com.BrareTec.string.AlipayCore;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Accepted extends Activity{
	/**
	 * Set in onCreate so other screens can reach the live instance, for example to finish it.
	 */
	public static Accepted instance = null;
	private String url = "http://203.0.113.10:8888//EDoctor_service/app/expert/reserve/acceptReserve?sid=123";
	
	private TextView realName;
	private TextView patient_age;
	private TextView patient_sex;
	private TextView idCardNo;
	private TextView userRemark;
	private TextView subscribeTime;
	private TextView confirmTime;
	private Button refuse;
	private Button agree;
	private ImageView back;
	/**
	 * Confirmed appointment time sent to the server, built in onCreate from the date part of the
	 * displayed time plus a fixed hour.
	 */
	private String confirm;
	private String reserveId;
	
	private PatientsInfo patientsInfo;
	private Intent intent;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accepted);
		// The views below must be bound before they are filled from patientsInfo.
		instance = this;
		realName = (TextView) findViewById(R.id.realName);
		patient_age = (TextView)findViewById(R.id.patient_age);
		patient_sex = (TextView)findViewById(R.id.patient_sex);
		idCardNo = (TextView)findViewById(R.id.idCardNo);
		userRemark = (TextView)findViewById(R.id.userRemark);
		subscribeTime = (TextView)findViewById(R.id.subscribeTime);
		refuse = (Button)findViewById(R.id.refuse);
		agree = (Button)findViewById(R.id.agree);
		back = (ImageView)findViewById(R.id.back);
		confirmTime = (TextView)findViewById(R.id.confirmTime);
		
		intent = getIntent(); //getIntent将该项目中包含的原始intent检索出来,将检索出来的intent赋值给一个Intent类型的变量intent
		//getSerializableExtra获得传过来得实体类
		patientsInfo = (PatientsInfo) intent.getSerializableExtra("patientsInfo");
		
		realName.setText(patientsInfo.getRealName());
		patient_age.setText(patientsInfo.getPatient_age());
		patient_sex.setText(patientsInfo.getPatient_sex());
		idCardNo.setText(patientsInfo.getIdCardNo());
		userRemark.setText(patientsInfo.getUserRemark());
		subscribeTime.setText(patientsInfo.getSubscribeTime());
		// Holds the same subscribeTime text, which the branch below then reads.
		confirmTime.setText(patientsInfo.getSubscribeTime());
		reserveId = patientsInfo.getId();
		
		//上午预约定为08:00，否则定为14:00
		if (confirmTime.getText().toString().substring(11,13).equals("上午")) {
			// Characters 0 to 9 are taken as the date and characters 11 and 12 as the half-day
			// label. When that label is 上午, confirm becomes the date plus " 08:00:00"; any other
			// label gives the date plus " 14:00:00".
			confirm = confirmTime.getText().toString().substring(0, 10) + " 08:00:00";
		} else {
			confirm = confirmTime.getText().toString().substring(0, 10) +" 14:00:00";
		}
		System.out.println("confirm=========="+confirm);
		
		//返回上一页
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//拒绝接受预约
		refuse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refuse gets only the reserve id, under the key "id".
				Intent it = new Intent(Accepted.this,Refuse.class);
				it.putExtra("id", reserveId);
				startActivity(it);
			}
		});
		//接受预约
		agree.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(Accepted.this)
				.setTitle("是否确定接受本次预约？")
				.setMessage("预约成功后，病人会在约定的时间接受您的咨询服务！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// These four values match the URL's query parameters and feed the sign
						// value. confirm stays unencoded here, while the URL uses
						// Uri.encode(confirm) because the value holds a space and colons.
						Map<String, String> map = new HashMap<String, String>();
						map.put("sid", "123");
						map.put("reserveId",reserveId);
						map.put("accept", "1");
						map.put("confirmTime",confirm);
						
						// The request only joins the queue here, and its reply arrives later
						// through the listener in getXmlData.
						getXmlData(url+"&reserveId="+reserveId+"&accept=1"+"&confirmTime="+Uri.encode(confirm)+"&sign="+
								GetSign.get(AlipayCore.createLinkString(AlipayCore.paraFilter(map))));
						
						// Assigned in the same click that queues the request. The thread started
						// in getXmlData posts message 291 to it when the reply reports success.
						handler = new Handler() { 
							@Override 
							public void handleMessage(Message msg) { 
								switch(msg.what){ 
								// The new Menzhenyuyue is started before the old instance and this
								// screen are finished, so the user comes back to a fresh list.
								case 291: 
								    Intent intent = new Intent();
								    intent.setClass(getApplicationContext(),  Menzhenyuyue.class);
									startActivity(intent);
									Menzhenyuyue.instance.finish();
									Accepted.this.finish();
									break; 
								} 
								super.handleMessage(msg); 
							} 
				        };
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).create().show();
			}
		});
		
}
	/**
	 * Parses the reply one event at a time and acts only on a pass element. An errorCode element
	 * is matched but changes nothing.
	 */
	private void getXmlData(String url) {
		
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
        XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser xmlPullParser) {
						try {
							int eventType = xmlPullParser.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									// nextText() moves the parser to the element's end tag, and
									// the loop's next() then continues past it.
									if ("pass".equals(xmlPullParser.getName())) {
										String result = xmlPullParser.nextText();
										if (result.equals("true")) {
											Toast.makeText(Accepted.this, "预约成功",
													1000).show();
											
											// The Toast is shown here, and the screen change is
											// left to the Handler through message 291.
											new Thread(){
												public void run() {
									            Message message = new Message();
									            message.what = 291;
									            	handler.sendMessage(message);
									        }
									    }.start();	
										}

									} else if ("errorCode"
											.equals(xmlPullParser.getName())) {

									}

									break;
								}
								eventType = xmlPullParser.next();
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network and HTTP failures go to NetErrorHint. Parse exceptions in the
						// success path are only printed.
						NetErrorHint.showNetError(Accepted.this, volleyError);
					}
				});
        // MyApplication supplies the shared queue, which runs the request and calls one of the two
        // listeners.
        mQueue.add(xmlRequest);
}
}
