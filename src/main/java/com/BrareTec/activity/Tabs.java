/*
 * Hosts the app's four main screens in a TabHost driven by a RadioGroup, and asks the server about
 * the app version when created. The check sends fixed query values through the app's Volley queue
 * as an XML request, parses the reply into a Versions object and a pass flag, then posts message
 * 0x123 to a main-thread Handler. That handler stores the server's version details in the Versions
 * preferences when pass is "false", or the built-in version number when pass is "true". It also
 * measures the tab content height for MyConstant, needs a second back press within two seconds to
 * finish, and offers a static network check.
 */
package com.BrareTec.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.Toast;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.entity.Versions;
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

public class Tabs extends TabActivity {
	public static String TAG = "Tabs";
	private String pass;
	private Versions versions;
	/**
	 * Set to the newest instance in onCreate; nothing here clears it.
	 */
	public static Tabs instance = null;
	private TabHost tabHost;
	private Handler handler;
	private RadioGroup radioGroup;
	public FrameLayout frameLayout;
	private SharedPreferences sharedPreferences;
	private String url = "http://203.0.113.10:8888//EDoctor_service/app/manager/version/check?";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabs);
		instance = this;
		// handler is assigned further down; it is read only when parsing of the reply finishes.
		testingVersion();


		handler = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0x123:
					// A "false" pass saves the parsed details and shows a toast; any value other
					// than "true" or "false" changes nothing.
					if("false".equals(pass)){//非最新版本
						saveVersions(versions);
						//						判断非最新版本
						Toast.makeText(Tabs.this, "当前版本不是最新版本", 1000).show();
					}else if("true".equals(pass)){
						//最新版本 更新SharedPreferences 版本号
						SharedPreferences mySharedPreferences= getSharedPreferences("Versions",MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						// Keeps the stored versionNo equal to the number sent in testingVersion.
						editor.putString("versionNo", "1.0.110");
						editor.commit();
					}
					
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		tabHost = this.getTabHost();
		Intent intent = new Intent().setClass(this, HomeActivity.class);
		// These tags are also the keys the RadioGroup listener switches on, so both places must
		// use the same strings.
		TabHost.TabSpec spec = tabHost.newTabSpec("首页").setIndicator("首页").setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, StatisticsActivity.class);
		spec = tabHost.newTabSpec("服务统计").setIndicator("服务统计").setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, InteractionActivity.class);
		spec = tabHost.newTabSpec("讨论室").setIndicator("讨论室").setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, SetActivity.class);
		spec = tabHost.newTabSpec("设置").setIndicator("设置").setContent(intent);
		tabHost.addTab(spec);
		tabHost.setCurrentTab(0);
		this.radioGroup = (RadioGroup) this.findViewById(R.id.main_tab_group);
		// Measured right after the tabs are added, before the first layout pass.
		setFrameLayoutHeight();
		this.radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button id maps to one tab tag; any other id leaves the current tab as
				// it is.
				switch (checkedId) {
				case R.id.tabs_home:
					tabHost.setCurrentTabByTag("首页");
					break;
				case R.id.tabs_interaction:
					tabHost.setCurrentTabByTag("服务统计");
					break;
				case R.id.tabs_mall:
					tabHost.setCurrentTabByTag("讨论室");
					break;

				case R.id.tabs_my:
					tabHost.setCurrentTabByTag("设置");
					break;
				default:
					break;
				}
			}
		});

		//Android获取一个控件的宽高
		ViewTreeObserver vto = radioGroup.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() { 
				// Removing the listener first makes this run only once, on the first layout, when
				// the real size is known.
				radioGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int height = radioGroup.getHeight();  //获取高度
				int width = radioGroup.getWidth(); 
				System.out.println("radioGroup.getHeight()=========="+radioGroup.getHeight());

			} 
		}); 
	}

	public void testingVersion() {
		Map<String, String> map = new HashMap<String, String>();
		// Fixed query values; versionNo must match the one written when the server answers "true".
		map.put("sid", "123");
		map.put("userType", "1");
		map.put("clientType", "0");
		map.put("versionNo", "1.0.110");//当前版本号
		check(MyConstant.getUrl(url, map));


	}
	//设置FrameLayout高度
	public void setFrameLayoutHeight(){

		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		// UNSPECIFIED specs with size 0 let the layout report the size it wants, since no real
		// bounds exist yet in onCreate.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		frameLayout.measure(w, h);
		// The measured height is published through the static MyConstant.frameLayoutHeight.
		MyConstant.frameLayoutHeight = frameLayout.getMeasuredHeight();
		System.out.println("frameLayout的高度："+MyConstant.frameLayoutHeight);
	}

	private long firstTime;  
	@Override  
	public boolean dispatchKeyEvent(KeyEvent event) {  
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){  
			long secondTime = System.currentTimeMillis();  
			// firstTime starts at 0, so the first press always shows the toast; a second press
			// within 2000 ms finishes. For example, presses at 10000 and 11500 ms finish, while
			// presses at 10000 and 12500 ms show the toast again and restart the window.
			if(secondTime - firstTime > 2000){  
				Toast.makeText(this, "再按一次退出E大夫在线", Toast.LENGTH_SHORT).show();  
				firstTime = secondTime;  
				// Returning true consumes the first press, so the activity stays open.
				return true;  
			}else{       
				// After finish() the event still falls through to super.
				finish();  
			}  
		}  
		return super.dispatchKeyEvent(event);  
	}  


	private void check(String url){

		// Each check goes through the app's one request queue.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,

				new Response.Listener<XmlPullParser>() {
			public void onResponse(XmlPullParser response) {

				try {
					int eventType = response.getEventType();

					// Pull loop: each START_TAG is matched by name, and nextText() reads the
					// element's text and moves the parser to its end tag.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:

							if ("newestVersionInfo".equals(response.getName())) {
								// newestVersionInfo starts a fresh Versions; the child tags after
								// it fill that object's fields, so they must come inside it.
								versions = new Versions();
							} else if ("versionNo".equals(response.getName())) {
								versions.setVersionNo(response.nextText());
							} else if ("versionRemark".equals(response.getName())) {
								versions.setVersionRemark(response.nextText());
							} else if ("versionType".equals(response.getName())) {
								versions.setVersionType(response.nextText());
							} else if ("id".equals(response.getName())) {
								versions.setId(response.nextText());
							} else if ("date".equals(response.getName())) {
								versions.setDate(response.nextText());
							} else if ("url".equals(response.getName())) {
								versions.setUrl(response.nextText());
							}else if ("userType".equals(response.getName())) {
								versions.setUserType(response.nextText());
							}

							// pass is checked in a separate if, so it is read whatever the name
							// chain above matched.
							if ("pass".equals(response.getName())) {

								pass = response.nextText();

								if (pass.equals("false"))
								{

								}
								else if (pass.equals("true")) 
								{

								}
							}
							break;
						case XmlPullParser.END_TAG:
							if ("newestVersionInfo".equals(response.getName())) {

							}
							break;

						default:
							break;
						}
						eventType= response.next();
					}

					// The message is sent from a new thread to handler, which was created on the
					// main thread, so handleMessage runs there once parsing has ended.
					new Thread() {
						public void run() {
							Message message = new Message();
							message.what = 0x123;
							handler.sendMessage(message);
						}
					}.start();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 

			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

		mQueue.add(xmlRequest);



	}


	/**
	 * Writes every Versions field into the Versions preferences, replacing versionNo with the
	 * server's value.
	 */
	private void saveVersions(Versions versions) {
		SharedPreferences mySharedPreferences = getSharedPreferences("Versions", MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();
		editor.putString("id", versions.getId());
		editor.putString("date", versions.getDate());
		editor.putString("url", versions.getUrl());
		editor.putString("versionNo", versions.getVersionNo());
		editor.putString("versionRemark", versions.getVersionRemark());
		editor.putString("versionType", versions.getVersionType());
		editor.putString("userType", versions.getUserType());
		editor.commit();

	}

	/**
	 * 判断是否存在可用的网络<br>
	 * 传入一个Context对象即可
	 * @param context
	 * @return 返回值true表示存在网络，false表示不存在
	 */
	public static boolean isNetworkAvailable(Context context){  
		// Returns true as soon as any network reports CONNECTED; a null manager or a null list
		// gives false.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		if(cm != null){  
			NetworkInfo[] info = cm.getAllNetworkInfo();  
			if(info != null){   
				for(int i = 0; i < info.length; i++){  
					if(info[i].getState() == NetworkInfo.State.CONNECTED)  
						return true;  
				}  
			}  
		}  
		return false;  
	}
}
