/*
 * Runs the doctor sign-in screen: it restores the saved mobile number, password and
 * remember-password state from the "login" preferences, then sends a login request built from the
 * number and a salted, encoded password. The XML reply is read tag by tag. Error codes become
 * toasts, doctor tags fill the shared doctor field, and a true pass tag posts message 0x123 to
 * handler. That handler binds the push registration ID to the doctor's id, saves every doctor
 * field and the flag, opens Tabs and closes this screen.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.Doctor;
import com.BrareTec.string.MD5;
import com.BrareTec.string.SaltConstant;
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

public class Login extends Activity implements View.OnClickListener, View.OnTouchListener{
	private EditText login_mobileNo, login_password;
	private Button login_bn;
	private TextView login_register, forgetpwd;
	/**
	 * Base address for the login call; onClick appends the query parameters to it through
	 * MyConstant.getUrl.
	 */
	private String login_url = "http://203.0.113.10:8888//EDoctor_service/app/manager/account/doctor/login?";
	/**
	 * Base address for binding the push registration ID to a doctor; updateRegsid appends the
	 * query parameters to it.
	 */
	private String login_bindRegistrationIdUrl = "http://203.0.113.10:8888//EDoctor_service/app/jpush/updateRegistrationId?";
	private ImageView gouxuan;
	private LinearLayout savepwd;
	/**
	 * Created in init and run on the UI thread; it receives the 0x123 message that the login
	 * parser sends once the reply reports a successful login.
	 */
	private Handler handler;
	/**
	 * Filled by the login parser, which creates it at the doctor tag and sets one property per
	 * later tag. The handler reads it after the success message and does nothing if it is still
	 * null.
	 */
	private Doctor doctor;
	/**
	 * Remember-password state, either 1 (remember) or 0 (forget). It is loaded from the
	 * preferences in init, toggled by the savepwd click and passed to savelogin, which keeps the
	 * password only when it is 1.
	 */
	private int flag;
	private static String TAG = "Login";
	private ScrollView sv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		init();

	}

	public void init(){
		login_mobileNo = (EditText)findViewById(R.id.login_mobileNo);
		login_password = (EditText)findViewById(R.id.login_password);	
		login_bn = (Button)findViewById(R.id.login_bn);
		login_register = (TextView)findViewById(R.id.login_register);
		forgetpwd = (TextView)findViewById(R.id.forgetpwd);
		savepwd = (LinearLayout)findViewById(R.id.savepwd);
		gouxuan = (ImageView) findViewById(R.id.gouxuan);
		sv = (ScrollView) findViewById(R.id.sv);
		
		// Reads the same "login" file that savelogin writes, so a previous successful login
		// pre-fills the form. The password comes back only if it was saved with flag 1, because
		// otherwise savelogin removes it.
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		login_mobileNo.setText(sp.getString("mobileNo", null));
		login_password.setText(sp.getString("pwd", null));
		// A missing flag defaults to 0, so on first launch the box shows unchecked and the
		// password is not remembered.
		if(sp.getInt("flag", 0)==1){
			gouxuan.setImageResource(R.drawable.gouxuan_pressed);
			flag = 1;
		}
		else{
			gouxuan.setImageResource(R.drawable.gouxuan);
			flag = 0;
		}
		
		login_bn.setOnClickListener(this);
		login_register.setOnClickListener(this);
		forgetpwd.setOnClickListener(this);
		savepwd.setOnClickListener(this);
		// Touch listeners on both inputs only trigger the delayed scroll in onTouch; clicks are
		// handled separately in onClick.
		login_mobileNo.setOnTouchListener(this);
		login_password.setOnTouchListener(this);
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Only 0x123 is handled; any other message code is passed to the base class
				// unchanged.
				switch(msg.what){
				case 0x123:
					if(doctor!=null){
						// The order matters: the registration bind and the saved preferences both
						// use the doctor's data, and finish() comes last so that this screen stays
						// alive until then.
						updateRegsid(doctor.getId());
						System.out.println(doctor.toString());
						savelogin(doctor,flag);
						Intent it = new Intent(Login.this, Tabs.class);
						startActivity(it);
						Login.this.finish();
					}
					break;
				}
				super.handleMessage(msg);
			}

		};

	}

	/**
	 * Has an empty handleMessage and is used only as a timer for the delayed scroll in
	 * changeScrollView.
	 */
	Handler h = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		}

	};
	
	/**
	 * Waits 300 ms, then scrolls to the bottom. ScrollView.scrollTo clamps the offset, so passing
	 * the view's own height moves as far down as the content allows.
	 */
	private void changeScrollView(){
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
            	sv.scrollTo(0, sv.getHeight());
            }
        }, 300);
    }

	/**
	 * Queues a GET request for the prepared URL on the shared request queue. The reply parser and
	 * the error listener each dismiss the loading dialog that onClick opened; the error listener
	 * also shows a network-error hint.
	 */
	private void login(String url){
		System.out.println("登录："+login_url);
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(
				url, new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						try{
							int eventType = response.getEventType();
							// Walks the pull parser until the end of the document, acting only on
							// start tags. nextText() consumes each element's text, so the
							// following next() moves past that element.
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									// The "return" element is only a wrapper, so it is skipped and
									// its children are matched below.
									if(!"return".equals(response.getName())){
										if("errorCode".equals(response.getName())){
											String geterrorCode = response.nextText();
											// Only codes "001" (user does not exist) and "002"
											// (wrong password) show a toast; any other code is
											// ignored.
											if(geterrorCode.equals("001")){
												Toast.makeText(Login.this, "用户不存在", 1000).show();
											}else if(geterrorCode.equals("002")){
												Toast.makeText(Login.this, "密码错误", 1000).show();
											}
										}
										else if("pass".equals(response.getName())){
											String pass = response.nextText();
											// Only the exact text "true" counts as success; any
											// other value falls through to dismissing the loading
											// dialog without navigating.
											if(pass.equals("true")){
												Toast.makeText(Login.this, "登录成功", 1000).show();
												//进入相应Activity
												new Thread(){
													public void run() {
														Message message = new Message();
														message.what = 0x123;
														handler.sendMessage(message);
													};
												}.start();
												
											}
											MyConstant.loadingDismiss(Login.this);
										}
										else if("doctor".equals(response.getName())){
											// A new Doctor is made at each doctor tag. Every field
											// tag below writes to the current instance, so the
											// reply must open the doctor element before its
											// fields.
											doctor = new Doctor();
										}else if("address".equals(response.getName())){
											doctor.setAddress(response.nextText());
										}else if("attention".equals(response.getName())){
											doctor.setAttention(response.nextText());
										}else if("birthDay".equals(response.getName())){
											doctor.setBirthDay(response.nextText());
										}else if("city".equals(response.getName())){
											doctor.setCity(response.nextText());
										}else if("commonNo".equals(response.getName())){
											doctor.setCommonNo(response.nextText());
										}else if("duty".equals(response.getName())){
											doctor.setDuty(response.nextText());
										}else if("dutyName".equals(response.getName())){
											doctor.setDutyName(response.nextText());
										}else if("email".equals(response.getName())){
											doctor.setEmail(response.nextText());
										}else if("focusNum".equals(response.getName())){
											doctor.setFocusNum(response.nextText());
										}else if("homeNumber".equals(response.getName())){
											doctor.setHomeNumber(response.nextText());
										}else if("hospitalId".equals(response.getName())){
											doctor.setHospitalId(response.nextText());
										}else if("hospitalName".equals(response.getName())){
											doctor.setHospitalName(response.nextText());
										}else if("hospitalLevelName".equals(response.getName())){
											doctor.setHospitalLevelName(response.nextText());
										}else if("hospitalRankName".equals(response.getName())){
											doctor.setHospitalRankName(response.nextText());
										}else if("id".equals(response.getName())){
											doctor.setId(response.nextText());
										}else if("image".equals(response.getName())){
											doctor.setImage(response.nextText());
										}else if("isExpert".equals(response.getName())){
											doctor.setIsExpert(response.nextText());
										}else if("isSign".equals(response.getName())){
											doctor.setIsSign(response.nextText());
										}else if("lastOnline".equals(response.getName())){
											doctor.setLastOnline(response.nextText());
										}else if("mobileNo".equals(response.getName())){
											doctor.setMobileNo(response.nextText());
										}else if("moods".equals(response.getName())){
											doctor.setMoods(response.nextText());
										}else if("name".equals(response.getName())){
											doctor.setName(response.nextText());
										}else if("officePhone".equals(response.getName())){
											doctor.setOfficePhone(response.nextText());
										}else if("homeNumber".equals(response.getName())){
											doctor.setHomeNumber(response.nextText());
										}else if("online".equals(response.getName())){
											doctor.setOnline(response.nextText());
										}else if("passWord".equals(response.getName())){
											doctor.setPassWord(response.nextText());
										}else if("professionalNo".equals(response.getName())){
											doctor.setProfessionalNo(response.nextText());
										}else if("professionalFile".equals(response.getName())){
											doctor.setProfessionalFile(response.nextText());
										}else if("province".equals(response.getName())){
											doctor.setProvince(response.nextText());
										}else if("recordTime".equals(response.getName())){
											doctor.setRecordTime(response.nextText());
										}else if("registrationId".equals(response.getName())){
											doctor.setRegistrationId(response.nextText());
										}else if("signDate".equals(response.getName())){
											doctor.setSignDate(response.nextText());
										}else if("skilled".equals(response.getName())){
											doctor.setSkilled(response.nextText());
										}else if("status".equals(response.getName())){
											doctor.setStatus(response.nextText());
										}else if("subjectCode".equals(response.getName())){
											doctor.setSubjectCode(response.nextText());
										}else if("subjectName".equals(response.getName())){
											doctor.setSubjectName(response.nextText());
										}else if("title".equals(response.getName())){
											doctor.setTitle(response.nextText());
										}else if("titleName".equals(response.getName())){
											doctor.setTitleName(response.nextText());
										}else if("userName".equals(response.getName())){
											doctor.setUserName(response.nextText());
										}else if("sex".equals(response.getName())){
											doctor.setSex(response.nextText());
										}else if("satisfaction".equals(response.getName())){
											doctor.setSatisfaction(response.nextText());
										}else if("standard".equals(response.getName())){
											doctor.setStandard(response.nextText());
										}
									}
									break;
								case XmlPullParser.END_TAG:
									break;
								}
								// Moves to the next event. An XmlPullParserException or
								// IOException ends the walk and is only printed.
								eventType = response.next();
							}
						}catch(XmlPullParserException e){
							e.printStackTrace();
						}catch(IOException e){
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure shows the shared error hint and closes the loading
						// dialog, so the form can be used again.
						NetErrorHint.showNetError(Login.this, error);
						MyConstant.loadingDismiss(Login.this);
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * 保存登录信息
	 * flag = 1保存密码，否则不保存
	 * @param doctor
	 */
	private void savelogin(Doctor doctor,int flag){
		// Overwrites one key per doctor property in the "login" file. Together with flag and
		// mobileNo, init reads these keys back on the next launch.
		SharedPreferences sp_login = getSharedPreferences("login", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp_login.edit();
		editor.putInt("flag", flag);
		editor.putString("address", doctor.getAddress());
		editor.putString("attention", doctor.getAttention());
		editor.putString("birthDay", doctor.getBirthDay());
		editor.putString("city", doctor.getCity());
		editor.putString("commonNo", doctor.getCommonNo());
		editor.putString("duty", doctor.getDuty());
		editor.putString("dutyName", doctor.getDutyName());
		editor.putString("focusNum", doctor.getFocusNum());
		editor.putString("hospitalId", doctor.getHospitalId());
		editor.putString("hospitalLevelName", doctor.getHospitalLevelName());
		editor.putString("hospitalName", doctor.getHospitalName());
		editor.putString("hospitalRankName", doctor.getHospitalRankName());
		editor.putString("id", doctor.getId());
		editor.putString("image", doctor.getImage());
		editor.putString("isExpert", doctor.getIsExpert());
		editor.putString("isSign", doctor.getIsSign());
		editor.putString("lastOnline", doctor.getLastOnline());
		editor.putString("mobileNo", doctor.getMobileNo());
		editor.putString("moods", doctor.getMoods());
		editor.putString("name", doctor.getName());
		editor.putString("online", doctor.getOnline());
		editor.putString("satisfaction", doctor.getSatisfaction());
		editor.putString("professionalFile", doctor.getProfessionalFile());
		editor.putString("professionalNo", doctor.getProfessionalNo());
		editor.putString("province", doctor.getProvince());
		editor.putString("recordTime", doctor.getRecordTime());
		editor.putString("registrationId", doctor.getRegistrationId());
		editor.putString("signDate", doctor.getSignDate());
		editor.putString("skilled", doctor.getSkilled());
		editor.putString("status", doctor.getStatus());
		editor.putString("subjectCode", doctor.getSubjectCode());
		editor.putString("subjectName", doctor.getSubjectName());
		editor.putString("title", doctor.getTitle());
		editor.putString("titleName", doctor.getTitleName());
		editor.putString("userName", doctor.getUserName());
		editor.putString("sex", doctor.getSex());
		editor.putString("officePhone", doctor.getOfficePhone());
		editor.putString("homeNumber", doctor.getHomeNumber());
		editor.putString("email", doctor.getEmail());
		editor.putString("standard", doctor.getStandard());
		// With flag 1 the plain text still in the password box is stored. Any other value removes
		// an earlier saved password so that init leaves the field empty.
		if(flag == 1){
			editor.putString("pwd", login_password.getText().toString());
		}else{
			editor.remove("pwd");
		}
		// commit() writes the changes synchronously before the handler opens Tabs.
		editor.commit();
	}
	
	
	/**
	 * 更新极光推送id和doctorId
	 * 
	 * @param url
	 */
	private void updateRegistrationId(String url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		// Sends the bind request and only logs the result tags; a network error is ignored, so
		// login goes ahead whatever the outcome.
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						try {
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									if ("pass".equals(response.getName())) {
										String pass = response.nextText();
										if (pass.equals("true")) {
											Log.i(TAG, "updateRegistrationId成功");
										} else if (pass.equals("false")) {
											Log.i(TAG, "updateRegistrationId失败");
										}
									}else if("errorCode".equals(response.getName())){
										String geterrorCode = response.nextText();
										if(geterrorCode.equals("001")){
											Log.i(TAG, "数据更新失败");
										}
									}
									break;
								case XmlPullParser.END_TAG:
									break;
								}
								eventType = response.next();
							}

						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(xmlRequest);
	}
	
	/**
	 * Builds the bind request from a fixed sid, the logged-in doctor's id and the device's current
	 * JPush registration ID, then sends it through updateRegistrationId.
	 */
	private void updateRegsid(String doctorId){
		Map<String,String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("doctorId", doctorId);
		map.put("registrationId", JPushInterface.getRegistrationID(getApplicationContext()));
		String url = MyConstant.getUrl(login_bindRegistrationIdUrl, map);
		updateRegistrationId(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_register:
			Intent intent = new Intent(Login.this, Register.class);
			this.startActivity(intent);
			break;
		case R.id.savepwd:
			// Flips flag between 0 and 1 and swaps the check-box image to match; the choice takes
			// effect only when savelogin runs after a successful login.
			if(flag == 0){
				gouxuan.setImageResource(R.drawable.gouxuan_pressed);
				flag = 1;
			}else if(flag ==1){
				gouxuan.setImageResource(R.drawable.gouxuan);
				flag = 0;
			}
			break;
		case R.id.forgetpwd:
			Intent it = new Intent(Login.this,ForgetPwd1.class);
			startActivity(it); 
			break;
		case R.id.login_bn:
			// The loading dialog opens before validation, so the empty-input branch has to dismiss
			// it again itself.
			MyConstant.MyLoading(this);
			String getlogin_mobileNo = login_mobileNo.getText().toString();
			String getlogin_password = login_password.getText().toString();
			
			// Both fields must be non-empty; whitespace-only input is not trimmed and still counts
			// as filled.
			if(getlogin_mobileNo.equals("") || getlogin_password.equals("")){
				MyConstant.loadingDismiss(this);
				Toast.makeText(Login.this, "手机号或密码为空", 1000).show();
			}else{
				//1.获得转换后的密码  2.组装url  3.执行登录请求
				Map<String, String> map = new HashMap<String,String>();
				map.put("sid", "123");
				map.put("mobileNo", getlogin_mobileNo);
				// The password is prefixed with SaltConstant.PW_SALT before MD5.encode. For
				// example, typing "abc" encodes the salt followed by "abc", and that result is
				// sent as passWord instead of the raw text.
				StringBuffer md5_pwd = new StringBuffer(SaltConstant.PW_SALT);
				md5_pwd.append(getlogin_password);
				String mdPWD = MD5.encode(md5_pwd.toString());
				map.put("passWord", mdPWD);
				map.put("invisible", "0");
				String url = MyConstant.getUrl(login_url, map);
				login(url);
			}
			
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.login_mobileNo:
			changeScrollView();
			break;
		case R.id.login_password:
			changeScrollView();
			break;
		}
		// Returning false leaves the touch unconsumed, so the EditText still gets focus and cursor
		// placement as usual.
		return false;
	}
}
