/*
 * An Android screen that keeps up to three addresses, stored in the "login" preferences as one
 * string joined by "@@@", and lets the user pick one, add, edit or delete rows, and upload the
 * set. onCreate splits the stored string into addresslist and inflate() draws the rows and the
 * selection mark from it and choosenum. Adding and editing go through Add_Address and return
 * through onActivityResult, while deleting is done in the long-press dialog built by mydialog.
 * submit() sends the three row texts to the server, and only a "pass" of "true" writes the rows
 * and choosenum back to preferences.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.R;
import com.BrareTec.constant.GetSign;
import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.string.AlipayCore;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles clicks, touches and long presses of the three row containers as well as the back, submit
 * and add controls.
 */
public class MyAddress extends Activity  implements View.OnClickListener,
View.OnTouchListener,View.OnLongClickListener{

	private TextView address1;
	private TextView address2;
	private TextView address3;
	private TextView add;
	private TextView ts;
	private LinearLayout all;
	private ImageView back;
	private Button submit;
	private RelativeLayout click1;
	private RelativeLayout click2;
	private RelativeLayout click3;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	private String doctorId;//医生ID
	private String updateAddressUrl="http://203.0.113.10:8888//EDoctor_service/app/doctor/updateAddress";
	/**
	 * Index 0 to 2 of the selected row; it is kept only in memory until a successful submit saves
	 * it under "choosenum".
	 */
	private int choosenum=0;//选中的地址序号
	private Handler handler;
	
	/**
	 * Used both as the request code and as the "TAG" extra when opening Add_Address for a new
	 * address.
	 */
	private int addRequestCode=100;

	private String[] addresss;
	
	private Dialog dialog;

	/**
	 * Non-empty addresses in display order; row 1, 2 and 3 show elements 0, 1 and 2, and only
	 * these three are ever shown.
	 */
	private List<String> addresslist=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myaddress);
		
		init();
		
		sp = getSharedPreferences("login",MODE_PRIVATE);
		editor=sp.edit();
		System.out.println("address===="+sp.getString("address", ""));
		// With no stored value addresslist stays empty, so inflate() hides all three rows and
		// shows the add control and the hint.
		if(sp.getString("address", "").equals("")){
			addresss=null;
		}else{
			// For example "a@@@@@@c" splits to "a", "", "c" and only "a" and "c" are kept, so an
			// empty middle row moves up on reload; trailing empty parts are already dropped by
			// split.
			addresss=sp.getString("address", "").split("@@@");
			for(int i=0;i<addresss.length;i++){
				if(!addresss[i].equals("")){
					addresslist.add(addresss[i]);
				}
			}
		}

		// Stays null when no "id" was stored, which makes submit stop with a login prompt.
		doctorId=sp.getString("id", null);
		
		choosenum=sp.getInt("choosenum", 0);
		
		// Must run after addresslist is filled, since the row texts and visibility come from the
		// list size.
		inflate(choosenum);
	}
	
	private void init() {
		address1=(TextView) findViewById(R.id.address1);
		address2=(TextView) findViewById(R.id.address2);
		address3=(TextView) findViewById(R.id.address3);
		
		ts=(TextView) findViewById(R.id.ts);
		all=(LinearLayout) findViewById(R.id.all);
		
		click1=(RelativeLayout) findViewById(R.id.click1);
		click2=(RelativeLayout) findViewById(R.id.click2);
		click3=(RelativeLayout) findViewById(R.id.click3);
		
		img1=(ImageView) findViewById(R.id.img1);
		img2=(ImageView) findViewById(R.id.img2);
		img3=(ImageView) findViewById(R.id.img3);
		
		add=(TextView) findViewById(R.id.add);
		back=(ImageView) findViewById(R.id.back);
		submit=(Button) findViewById(R.id.submit);
		
		add.setOnClickListener(this);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		click1.setOnClickListener(this);
		click2.setOnClickListener(this);
		click3.setOnClickListener(this);
		
		click1.setOnTouchListener(this);
		click2.setOnTouchListener(this);
		click3.setOnTouchListener(this);
		
		click1.setOnLongClickListener(this);
		click2.setOnLongClickListener(this);
		click3.setOnLongClickListener(this);
	}

	/**
	 * Sets the selected icon for index 0, 1 or 2 (any other value leaves the icons unchanged),
	 * then rebuilds all three row texts from addresslist, so deleting an element makes later rows
	 * move up one place.
	 */
	private void inflate(int mynum) {
		if(mynum==0){
			img1.setImageResource(R.drawable.xuanze_pressed);
			img2.setImageResource(R.drawable.xuanze);
			img3.setImageResource(R.drawable.xuanze);
		}
		else if(mynum==1){
			img1.setImageResource(R.drawable.xuanze);
			img2.setImageResource(R.drawable.xuanze_pressed);
			img3.setImageResource(R.drawable.xuanze);
		}
		else if(mynum==2){
			img1.setImageResource(R.drawable.xuanze);
			img2.setImageResource(R.drawable.xuanze);
			img3.setImageResource(R.drawable.xuanze_pressed);
		}
		
		// A list longer than three matches no branch and leaves texts and visibility as they were.
		if(addresslist.size()==0){
			click1.setVisibility(View.INVISIBLE);
			click2.setVisibility(View.INVISIBLE);
			click3.setVisibility(View.INVISIBLE);
			
			address1.setText("");
			address2.setText("");
			address3.setText("");
			
			add.setVisibility(View.VISIBLE);
			ts.setVisibility(View.VISIBLE);
			all.setVisibility(View.GONE);
			
		}else if(addresslist.size()==1){
			address1.setText(addresslist.get(0));
			address2.setText("");
			address3.setText("");
			
			click1.setVisibility(View.VISIBLE);
			click2.setVisibility(View.INVISIBLE);
			click3.setVisibility(View.INVISIBLE);
			
			add.setVisibility(View.VISIBLE);
			ts.setVisibility(View.GONE);
			all.setVisibility(View.VISIBLE);
		}else if(addresslist.size()==2){
			address1.setText(addresslist.get(0));
			address2.setText(addresslist.get(1));
			address3.setText("");
			
			click1.setVisibility(View.VISIBLE);
			click2.setVisibility(View.VISIBLE);
			click3.setVisibility(View.INVISIBLE);
			
			add.setVisibility(View.VISIBLE);
			ts.setVisibility(View.GONE);
			all.setVisibility(View.VISIBLE);
		}else if(addresslist.size()==3){
			address1.setText(addresslist.get(0));
			address2.setText(addresslist.get(1));
			address3.setText(addresslist.get(2));
			
			click1.setVisibility(View.VISIBLE);
			click2.setVisibility(View.VISIBLE);
			click3.setVisibility(View.VISIBLE);
			
			add.setVisibility(View.GONE);
			ts.setVisibility(View.GONE);
			all.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			 finish();
			break;

		case R.id.submit:
			//提交
			MyConstant.MyLoading(this);
			if(doctorId==null){
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				MyConstant.loadingDismiss(this);
				break;
			}
			Map<String, String> map=new HashMap<String, String>();
			map.put("sid", "123");
			map.put("doctorId",doctorId);
			// The signed "address" value is the raw texts joined by "@@@", while the URL below
			// encodes each text on its own and keeps the "@@@" separators unencoded between them.
			map.put("address", address1.getText().toString()+"@@@"+address2.getText().toString()+"@@@"+address3.getText().toString());

			try {
				 // Empty rows still add their empty part, so the server always gets three parts,
				 // such as "a@@@@@@" for a single address.
				 String urls = updateAddressUrl+"?sid=123&doctorId="+doctorId+"&address="+URLEncoder.encode(address1.getText().toString(),"UTF-8")+"@@@"+URLEncoder.encode(address2.getText().toString(),   "UTF-8")+"@@@"+URLEncoder.encode(address3.getText().toString(),   "UTF-8")+"&sign="+ GetSign.get(AlipayCore.createLinkString(AlipayCore.paraFilter(map)));
				 submit(urls);
				 System.out.println("====="+updateAddressUrl+"?sid=123&doctorId="+doctorId+"&address="+URLEncoder.encode(address1.getText().toString(),"UTF-8")+"@@@"+URLEncoder.encode(address2.getText().toString(),"UTF-8")+"@@@"+URLEncoder.encode(address3.getText().toString(),"UTF-8")+"&sign="+GetSign.get(AlipayCore.createLinkString(AlipayCore.paraFilter(map))));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
				
			break;

		case R.id.add:
			//添加
			Intent it = new Intent(MyAddress.this,
					Add_Address.class);
			it.putExtra("TAG", addRequestCode);
			startActivityForResult(it, addRequestCode);
			break;
		case R.id.click1:
			// Changes only the icons and choosenum; the list, texts and preferences stay as they
			// are until submit.
			img1.setImageResource(R.drawable.xuanze_pressed);
			img2.setImageResource(R.drawable.xuanze);
			img3.setImageResource(R.drawable.xuanze);
			choosenum=0;
			break;
		case R.id.click2:
			img1.setImageResource(R.drawable.xuanze);
			img2.setImageResource(R.drawable.xuanze_pressed);
			img3.setImageResource(R.drawable.xuanze);
			choosenum=1;
			break;
		case R.id.click3:
			img1.setImageResource(R.drawable.xuanze);
			img2.setImageResource(R.drawable.xuanze);
			img3.setImageResource(R.drawable.xuanze_pressed);
			choosenum=2;
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onLongClick(View v) {
		//长按修改地址
		switch (v.getId()) {
		case R.id.click1:
			mydialog("1");
			break;

		case R.id.click2:
			mydialog("2");
			break;
		
		case R.id.click3:
			mydialog("3");
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	// Returning false lets each touch go on to the click and long-click handling.
	return false;
	}
	
	/**
	 * Shows an edit/delete dialog for row "1", "2" or "3"; the handlers capture type, so a new
	 * dialog is built for every long press.
	 */
	private void mydialog(final String type){
		// A second long press while the dialog is open does nothing, because the dismiss listener
		// clears the field only once the dialog is closed.
		if (dialog == null) {
			LayoutInflater dateInflater = getLayoutInflater();
			RelativeLayout dateDialog = (RelativeLayout) dateInflater.inflate(
					R.layout.choosedate, null);
			TextView selText = (TextView) dateDialog.findViewById(R.id.selText);
			selText.setVisibility(View.GONE);
			RelativeLayout selDate = (RelativeLayout) dateDialog
					.findViewById(R.id.selDate);
			selDate.setVisibility(View.GONE);

			RelativeLayout confirm = (RelativeLayout) dateDialog
					.findViewById(R.id.confirm);
			RelativeLayout giveup = (RelativeLayout) dateDialog
					.findViewById(R.id.giveup);
			TextView saohouTv = (TextView) dateDialog
					.findViewById(R.id.saohouTv);
			TextView tv = (TextView) dateDialog.findViewById(R.id.tv);

			saohouTv.setText("删除");
			tv.setText("修改");

			dialog = new Dialog(MyAddress.this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The dialog is shown before setContentView is called with the inflated layout, and
			// the extra views in that layout are hidden above.
			dialog.show();
			dialog.setContentView(dateDialog);
			// 点击对话框外部使对话框消失
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			dialog.getWindow().setAttributes(params);
			// Clearing the field here is what allows the next long press to build a fresh dialog
			// with the new row number.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					MyAddress.this.dialog = null;
				}
			});

			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//修改
					if(type.equals("1")){
						Intent it1 = new Intent(MyAddress.this,
								Add_Address.class);
						it1.putExtra("TAG", 104);
						startActivityForResult(it1, 104);
					}else if(type.equals("2")){
						Intent it2 = new Intent(MyAddress.this,
								Add_Address.class);
						it2.putExtra("TAG", 105);
						startActivityForResult(it2, 105);
					}else if(type.equals("3")){
						Intent it3 = new Intent(MyAddress.this,
								Add_Address.class);
						it3.putExtra("TAG", 106);
						startActivityForResult(it3, 106);
					}
					dialog.dismiss();
				}
			});

			giveup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//删除
					if(addresslist.size()==1){//删除当前一个地址
						if(type.equals("1")){
							addresslist.remove(0);
							address1.setText("");
							choosenum=0;
							inflate(choosenum);
							showadd();
						}
					}else if(addresslist.size()==2){
						if(type.equals("1")){
							addresslist.remove(0);
							address1.setText("");
							showadd();
							choosenum=0;
							inflate(choosenum);
						}else if(type.equals("2")){
							addresslist.remove(1);
							address2.setText("");
							choosenum=0;
							inflate(choosenum);
							showadd();
						}
					}else if(addresslist.size()==3){
						// With three rows, removing row 1 moves the old rows 2 and 3 up, so a
						// selection at index 2 becomes 1 and a selection at index 1 (the deleted
						// row) falls back to 0.
						if(type.equals("1")){
							addresslist.remove(0);
							address1.setText("");
							showadd();
							if(choosenum==0){
								choosenum=0;
								inflate(choosenum);
							}else if(choosenum==1){
								choosenum=0;
								inflate(choosenum);
							}else if(choosenum==2){
								choosenum=1;
								inflate(choosenum);
							}
						}else if(type.equals("2")){
							addresslist.remove(1);
							address2.setText("");
							showadd();
							if(choosenum==0){
								choosenum=0;
								inflate(choosenum);
							}else if(choosenum==1){
								choosenum=0;
								inflate(choosenum);
							}else if(choosenum==2){
								choosenum=1;
								inflate(choosenum);
							}
						}else if(type.equals("3")){
							// Deleting the last row moves no other row, so a selection of 0 or 1
							// is kept and only a selection of the deleted index 2 falls back to 0.
							addresslist.remove(2);
							address3.setText("");
							showadd();
							if(choosenum==0){
								choosenum=0;
								inflate(choosenum);
							}else if(choosenum==1){
								choosenum=1;
								inflate(choosenum);
							}else if(choosenum==2){
								choosenum=0;
								inflate(choosenum);
							}
						}
					}
					// Runs after the list has been redrawn and dismisses the dialog in every case,
					// including a type that matched no branch.
					if(address1.getText().equals("")&&address2.getText().equals("")&&address3.getText().equals("")){
						ts.setVisibility(View.VISIBLE);
						all.setVisibility(View.VISIBLE);
					}
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Switches on the result code from Add_Address, not on the request code, so that screen
		// decides which of the cases below runs.
		switch (resultCode) {
		case 100:
			//增加地址
			if(data!=null){
				// The new address goes into the first empty text view; for example, with rows "a"
				// and "b" filled it lands in row 3, which matches its position once it is appended
				// to addresslist below.
				if (address1.getText().toString().equals("")
						&& address2.getText().toString().equals("")
						&& address3.getText().toString().equals("")) {
					address1.setText(data.getStringExtra("address"));
					click1.setVisibility(View.VISIBLE);
					click2.setVisibility(View.INVISIBLE);
					click3.setVisibility(View.INVISIBLE);
					add.setVisibility(View.VISIBLE);
					ts.setVisibility(View.GONE);
					all.setVisibility(View.VISIBLE);
				}else if (!address1.getText().toString().equals("")
						&& address2.getText().toString().equals("")) {
					click1.setVisibility(View.VISIBLE);
					address2.setText(data.getStringExtra("address"));
					click2.setVisibility(View.VISIBLE);
					click3.setVisibility(View.INVISIBLE);
					add.setVisibility(View.VISIBLE);
				}else if (!address1.getText().toString().equals("")
						&& !address2.getText().toString().equals("")
						&& address3.getText().toString().equals("")) {
					click1.setVisibility(View.VISIBLE);
					click2.setVisibility(View.VISIBLE);
					address3.setText(data.getStringExtra("address"));
					click3.setVisibility(View.VISIBLE);
					add.setVisibility(View.VISIBLE);
				}
				// Appended even when all three rows were already filled, in which case no text
				// view changes but the list grows.
				addresslist.add(data.getStringExtra("address"));
				showadd();
			}
			break;
		case 104:
			//修改地址
			if(data!=null){
				// Expects addresslist to already hold index 0; the 105 and 106 cases expect index
				// 1 and 2 in the same way.
				address1.setText(data.getStringExtra("address"));
				addresslist.set(0, data.getStringExtra("address"));
			}
			break;
		case 105:
			//修改地址
			if(data!=null){
				address2.setText(data.getStringExtra("address"));
				addresslist.set(1, data.getStringExtra("address"));
			}
			break;
		case 106:
			//修改地址
			if(data!=null){
				address3.setText(data.getStringExtra("address"));
				addresslist.set(2, data.getStringExtra("address"));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sends the URL as a Volley GET through the application's shared queue; both the response and
	 * the error callback close the loading indicator that onClick showed.
	 */
	private void submit(String url){
		RequestQueue mQueue = MyApplication.getRequestQueue(MyAddress.this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser xpp) {
						int eventCode;
						try {
							eventCode = xpp.getEventType();
							// Walks the pull-parser events until the end of the document and only
							// reacts to start tags named "pass" and "errorCode".
							while (eventCode != XmlPullParser.END_DOCUMENT) {
								switch (eventCode) {
								case XmlPullParser.START_TAG:
									if ("pass".equals(xpp.getName())) {
										String istrue = xpp.nextText();
										if (istrue.equals("true")) {
											Log.i("提交常用地址", "提交成功");
											// finish() does not stop this callback, so the
											// preference writes and the toast below still run
											// after it.
											finish();
											// 提交成功，保存在常用地址表中
											editor.putInt("choosenum", choosenum);
											// Saves in the same "@@@" format that onCreate splits,
											// so empty rows are dropped on the next start.
											editor.putString("address", address1
													.getText().toString()
													+ "@@@"
													+ address2.getText()
															.toString() + "@@@"
													+ address3.getText()
															.toString());
											editor.commit();
											Toast.makeText(MyAddress.this,
													"提交保存成功", Toast.LENGTH_SHORT)
													.show();
										}
										// Dismissed whenever a "pass" tag is read, whatever its
										// text is.
										MyConstant.loadingDismiss(MyAddress.this);
									} else if ("errorCode".equals(xpp.getName())) {
										String errorCode = xpp.nextText();
										// Error code "001" is only logged; no message is shown to
										// the user.
										if (errorCode.equals("001")) {
											Log.i("提交常用地址", "更新失败");
										}
									}
									break;
								}
								eventCode = xpp.next();
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							MyConstant.loadingDismiss(MyAddress.this);
						} catch (IOException e) {
							e.printStackTrace();
							MyConstant.loadingDismiss(MyAddress.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or HTTP failure is reported to the user through NetErrorHint,
						// and the rows stay unsaved.
						NetErrorHint.showNetError(MyAddress.this, error);
						MyConstant.loadingDismiss(MyAddress.this);
					}
				});
		mQueue.add(xmlRequest);
	}
	
	/**
	 * The add control is shown while any of the three rows is empty and hidden only when all three
	 * hold text; the two conditions cannot both be true.
	 */
	private void showadd() {
		if (address1.getText().toString().equals("")
				|| address2.getText().toString().equals("")
				|| address3.getText().toString().equals("")) {
			add.setVisibility(View.VISIBLE);
		}
		if(!address1.getText().toString().equals("")
				&& !address2.getText().toString().equals("")
				&& !address3.getText().toString().equals("")){
			add.setVisibility(View.GONE);
		}
	}

}
