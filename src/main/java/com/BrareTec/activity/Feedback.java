/*
 * Collects feedback text from a signed-in user, sends it as a signed GET request through the
 * shared Volley queue, and reports the server's verdict. The submit listener checks the stored
 * login id and the input, shows a loading indicator and calls commit with a query URL built by
 * hand. commit's response listener scans the XML reply, stores the pass or errorCode text in flag,
 * then posts message 0x123 to handler. handler hides the indicator and either confirms and closes
 * the screen or shows a retry hint. Network errors hide the indicator and show a network error
 * hint instead.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Feedback extends Activity {

	private EditText content;
	private Handler handler;
	/**
	 * Result text from the last reply, taken from the pass or errorCode element; handler reads it
	 * only after the whole reply has been parsed.
	 */
	private String flag;
	private Button submit;
	private SharedPreferences sp;
	/**
	 * Login id, read once in onCreate; null means no login is stored, and submissions are refused
	 * with a login hint.
	 */
	private String id;
	private String url = "http://203.0.113.10:8888//EDoctor_service/app/feedback/send";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		sp=this.getSharedPreferences("login", Context.MODE_APPEND);
		id= sp.getString("id", null);
		
		content=(EditText)findViewById(R.id.content);
		submit=(Button)findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(id!=null){
					// Input made only of whitespace counts as empty; the trimmed text is also what
					// gets sent.
					if(content.getText().toString().trim().equals("")){
						Toast.makeText(Feedback.this, "输入的内容不能为空", Toast.LENGTH_SHORT).show();
					}else{
						MyConstant.MyLoading(Feedback.this);
						// Holds the raw, unencoded parameter values and feeds only the sign
						// calculation; the URL below carries the same values, with the content
						// URL-encoded.
						Map<String, String> map=new HashMap<String, String>();
						map.put("sid", "123");
						map.put("doctorId", id);
						map.put("version", "安卓"+"1.0.110");
						map.put("content", content.getText().toString().trim());
						try {
							// Only the Chinese version prefix and the content are URL-encoded; the
							// fixed version number and the id are appended as they are. UTF-8 is a
							// charset every Java runtime supports, so the catch below is not
							// expected to run.
							commit(url+"?sid=123&doctorId="+id+"&version="+URLEncoder.encode("安卓","UTF-8")+
									"1.0.110"+"&content="+URLEncoder.encode(content.getText().toString().trim(), "UTF-8")+"&sign="+MyConstant.getSign(MyConstant.getMapString(map)));
							System.out.println(url+"?sid=123&doctorId="+id+"&version="+"安卓"+
									"1.0.110"+"&content="+URLEncoder.encode(content.getText().toString().trim(), "UTF-8")+"&sign="+MyConstant.getSign(MyConstant.getMapString(map)));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						}
					
				}else{
					Toast.makeText(Feedback.this, "请先登录！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		// Created in onCreate on the UI thread, so handleMessage runs there and may show toasts
		// and finish the activity.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0x123:
					MyConstant.loadingDismiss(Feedback.this);
					// "true" confirms and closes the screen; "001" shows a retry hint; any other
					// value only hides the loading indicator.
					if(flag.equals("true")){
						Toast.makeText(Feedback.this, "提交成功", Toast.LENGTH_SHORT).show();
						Feedback.this.finish();
					}else if(flag.equals("001")){
						Toast.makeText(Feedback.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Feedback.this.finish();
			}
		});
	}
	
	/**
	 * Queues one GET request for the full URL it is given; the reply reaches the listener as an
	 * XmlPullParser positioned at its start.
	 */
	private void commit(String url){

		RequestQueue mQueue = MyApplication.getRequestQueue(this);

	    XmlGetRequest xmlRequest = new XmlGetRequest(
	        url,
	        new Listener<XmlPullParser>() {

	          @Override
	          public void onResponse(XmlPullParser response) {
	            try {

	              int eventType = response.getEventType();
	              // Walks every event until END_DOCUMENT, inspecting only start tags; nextText
	              // advances the parser to the matching end tag.
	              while (eventType != XmlPullParser.END_DOCUMENT) {
	                switch (eventType) {
	                  case XmlPullParser.START_TAG:
	                	System.out.println("执行到这里");
	                    if ("return".equals(response.getName())) {
	                      System.out.println("return==="+response.nextText());
	                    }else if("body".equals(response.getName())){
	                    	System.out.println("执行到body");
	                    }else if ("pass".equals(response.getName())) {
	                      flag=response.nextText();
	                    } else if ("errorCode".equals(response.getName())) {
	                    	flag=response.nextText();
						}
	                    break;
	                }
	                eventType = response.next();
	              }
	              // Posts 0x123 only after the whole document has been read, so handler sees the
	              // final flag.
	              new Thread(){
	          		public void run() {
	          			Message message=new Message();
	          			message.what=0x123;
	          			handler.sendMessage(message);
	          		};
	          	}.start();
	            } catch (XmlPullParserException e) {
	              e.printStackTrace();
	              MyConstant.loadingDismiss(Feedback.this);
	            } catch (IOException e) {
	              e.printStackTrace();
	              MyConstant.loadingDismiss(Feedback.this);
	            }
	          }
	        },
	        new Response.ErrorListener() {
	          @Override
	          public void onErrorResponse(VolleyError error) {
	        	  // Network failures never touch flag or handler; the indicator is hidden and
	        	  // NetErrorHint reports the error.
	        	  MyConstant.loadingDismiss(Feedback.this);
	            NetErrorHint.showNetError(Feedback.this, error);
	          }
	        });

	    mQueue.add(xmlRequest);
	}
}
