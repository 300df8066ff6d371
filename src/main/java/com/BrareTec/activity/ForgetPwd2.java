/*
 * Second step of a password reset. It shows a masked phone number and checks the typed code
 * against the geterrorCode extra passed in the intent. On a match it opens ForgetPwd3 with the
 * same mobileNo. The match is posted as message 0x123 from a worker thread to handler, which
 * starts the next screen on the UI thread. The static instance lets a later step close this
 * screen.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ForgetPwd2 extends Activity {
	private TextView myhint;
	private EditText code;
	private Button submit;
	private ImageView back;
	/**
	 * Expected code from the launching intent; the check happens on the device, with no request
	 * made here.
	 */
	private String geterrorCode;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpwd2);
		instance =this;
		myhint=(TextView) findViewById(R.id.myhint);
		code=(EditText) findViewById(R.id.code);
		submit=(Button) findViewById(R.id.submit);
		back=(ImageView) findViewById(R.id.back);
		
		final Intent intent=getIntent();
 		// Masking needs at least 11 characters: 12345678901 is shown as 123****8901.
 		String num = intent.getSerializableExtra("mobileNo").toString();
 		geterrorCode=intent.getStringExtra("geterrorCode");
 		
 		myhint.setText("已经向"+num.substring(0, 3)+"****"+num.substring(7, 11)+"手机发送了短信验证码");
 		
 		handler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0x123:
					// Reads mobileNo again from the launching intent and passes it on unchanged.
					Intent it=new Intent(ForgetPwd2.this,ForgetPwd3.class);
					it.putExtra("mobileNo", intent.getSerializableExtra("mobileNo").toString());
					startActivity(it);
					break;
				}
				super.handleMessage(msg);
			}
		};
 		
 		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mycode=code.getText().toString();
				if(mycode.equals("")){
					Toast.makeText(ForgetPwd2.this, "请先输入验证码", 1000).show();
				}else if(geterrorCode.equals(mycode)){
					Toast.makeText(ForgetPwd2.this, "验证成功", 1000).show();
					
					// The toast is shown first; the thread then posts 0x123 so handler opens
					// ForgetPwd3, while this screen stays open behind it.
					new Thread(){
						public void run() {
							Message message=new Message();
							message.what=0x123;
							handler.sendMessage(message);
						};
					}.start();
					
					
				}else{
					Toast.makeText(ForgetPwd2.this, "验证失败", 1000).show();
				}
			}
		});
 		
 		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgetPwd2.this.finish();
			}
		});
	}
	/**
	 * Set in onCreate to the most recently created instance; ForgetPwd3 calls finish on it after a
	 * successful reset.
	 */
	public static ForgetPwd2 instance=null;
}
