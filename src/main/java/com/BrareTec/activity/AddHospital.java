/*
 * Collects a new hospital's name, level, rank and location from the doctor, sends it to the server
 * as a signed GET request, and returns the saved hospital's details to the calling screen. The
 * location comes first from the starting intent's extras and can be replaced by the result of
 * AddHospitalAddress. Level and rank are picked in dialogs that share one dialog field, so only
 * one picker is open at a time. The XML reply is parsed in the Volley callback; the end of its
 * hospitalList element posts a message to a main-thread Handler, which builds the result intent
 * and finishes.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles its own clicks: onClick routes by view id to the pickers, the address screen, back or
 * save.
 */
public class AddHospital extends Activity implements View.OnClickListener{
	
	private ImageView back;
	private TextView edt_hospitalLevel, edt_hospitalRank, edt_hospitalAddress;
	private EditText edt_hospitalName;
	private RelativeLayout rl_hospitalLevel, rl_hospitalRank, rl_hospitalAddress;
	/**
	 * hospitalLevel and hospitalRank hold the codes chosen in the dialogs, and stay null until a
	 * choice is made. hospitalId, hospitalName, hospitalLevelName and hospitalRankName are filled
	 * from the server reply.
	 */
	private String hospitalName, hospitalLevel, hospitalRank, provinceCode, provinceName, cityCode, cityName,
			hospitalId, hospitalLevelName, hospitalRankName;
	/**
	 * Shared by both pickers; it is reset to null on dismiss, so a non-null value means a picker
	 * is showing and blocks opening another.
	 */
	private Dialog dialog;
	/**
	 * Indexed by the server's level value minus one, e.g. "3" gives index 2, the third entry.
	 */
	private String[] hospitalLevelNameArray = { "一级", "二级", "三级" };
	/**
	 * Indexed by the server's rank value minus one; rank "4" reaches the fourth entry, which is
	 * null, so that extra is null.
	 */
	private String[] hospitalRankNameArray = { "甲等", "乙等", "丙等", null };
	/**
	 * Request code for AddHospitalAddress, checked in onActivityResult.
	 */
	private static final int DOCTOR_ADD_HOSPTIAL_ADDRESS = 1;
	/**
	 * Used as the result code, not a request code, when handing the new hospital back.
	 */
	private static final int DOCTOR_SET_HOSPITAL = 1116;
	private Button btn_save;
	private Handler handler;
	/**
	 * The query parameters are appended directly after the trailing question mark.
	 */
	private String url = "http://203.0.113.10:8888//EDoctor_service/app/doctor/addHospital?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_hospital);
		
		init();
		// Created on the main thread, so handleMessage runs there even though the message is sent
		// from a background thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 291:
					// hospital added: return its details to the caller
					Intent intent = new Intent(AddHospital.this,
							SetHospital.class);
					intent.putExtra("hospitalId", hospitalId);
					intent.putExtra("hospitalName", hospitalName);
					// parseInt throws if the server sent no hospitalLevel, because
					// hospitalLevelName is then null.
					intent.putExtra("hospitalLevelName", hospitalLevelNameArray[Integer
							.parseInt(hospitalLevelName) - 1]);
					intent.putExtra("hospitalRankName", hospitalRankNameArray[Integer
							.parseInt(hospitalRankName) - 1]);
					setResult(DOCTOR_SET_HOSPITAL, intent);
					finish();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			};

		};
		// Must follow init(), because it writes into edt_hospitalAddress, which init() looks up.
		initCityProvince();
	}

	/**
	 * getExtras() returns null when the starting intent has no extras, so the caller has to pass
	 * them.
	 */
	public void initCityProvince() {
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		provinceCode = data.getString("provinceCode");
		provinceName = data.getString("provinceName");
		cityCode = data.getString("cityCode");
		cityName = data.getString("cityName");
		// Only the province with a city, or the province alone, is shown; a city without a
		// province leaves the field empty.
		if (provinceName != null || cityName != null) {
			if (provinceName != null && cityName != null) {
				edt_hospitalAddress.setText(provinceName + " " + cityName);
			} else if (provinceName != null && cityName == null) {
				edt_hospitalAddress.setText(provinceName);
			}
		}

	}

	/**
	 * Binds the views and registers this activity as the click listener for the back button, the
	 * three rows and save.
	 */
	public void init() {
		back = (ImageView) findViewById(R.id.back);
		edt_hospitalLevel = (TextView) findViewById(R.id.edt_hospitalLevel);
		edt_hospitalRank = (TextView) findViewById(R.id.edt_hospitalRank);
		edt_hospitalAddress = (TextView) findViewById(R.id.edt_hospitalAddress);
		edt_hospitalName = (EditText) findViewById(R.id.edt_hospitalName);
		rl_hospitalLevel = (RelativeLayout) findViewById(R.id.rl_hospitalLevel);
		rl_hospitalRank = (RelativeLayout) findViewById(R.id.rl_hospitalRank);
		rl_hospitalAddress = (RelativeLayout) findViewById(R.id.rl_hospitalAddress);
		btn_save = (Button) findViewById(R.id.btn_save);

		btn_save.setOnClickListener(this);
		rl_hospitalLevel.setOnClickListener(this);
		rl_hospitalRank.setOnClickListener(this);
		rl_hospitalAddress.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_hospitalLevel:
			showHospitalLevel();
			break;
		case R.id.rl_hospitalRank:
			showHospitalRank();
			break;
		case R.id.rl_hospitalAddress:
			Intent intent = new Intent(AddHospital.this,
					AddHospitalAddress.class);
			startActivityForResult(intent, DOCTOR_ADD_HOSPTIAL_ADDRESS);
			break;
		case R.id.btn_save:
			// Checks run in a fixed order and stop at the first failure, so only one toast shows
			// per tap: name, then level, then rank, then province. The city is optional.
			if (edt_hospitalName.getText().toString().trim().equals("")) {
				Toast.makeText(AddHospital.this, "医院名称不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (hospitalLevel == null) {
				Toast.makeText(AddHospital.this, "请选择医院级别", Toast.LENGTH_SHORT)
				.show();
			} else if (hospitalRank == null) {
				Toast.makeText(AddHospital.this, "请选择医院等别", Toast.LENGTH_SHORT)
				.show();
			} else if (provinceCode == null) {
				Toast.makeText(AddHospital.this, "请选择医院所在地", Toast.LENGTH_SHORT)
				.show();
			} else {
				addHospital();
			}
			break;
		}
	}

	/**
	 * Builds the parameter map only to compute the signature; the request itself is a hand-built
	 * URL carrying the same values plus sign.
	 */
	public void addHospital() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("name", edt_hospitalName.getText().toString().trim());
		map.put("province", provinceCode);
		// city goes into the map only when set, matching the URL branch below, so the signed set
		// and the sent set agree.
		if(cityCode != null){
			map.put("city", cityCode);
		}
		map.put("hospitalLevel", hospitalLevel);
		map.put("hospitalRank", hospitalRank);
		// MyConstant turns the map into one string and derives the sign from it. The URL branches
		// below must carry the same keys and values as the map.
		String mapKeyString = MyConstant.getMapString(map);
		String sign = MyConstant.getSign(mapKeyString);
		// The two branches differ only in whether &city= is included.
		if(cityCode != null){
			try {
				// Only the name is URL-encoded; the codes are sent as they are. An
				// UnsupportedEncodingException is only printed, and then no request is sent.
				addHospitalForDoc(url + "sid=" + "123" + "&name="
						+ URLEncoder.encode(edt_hospitalName.getText().toString().trim(), "UTF-8") + "&province=" + provinceCode
						+ "&city=" + cityCode + "&hospitalLevel=" + hospitalLevel + "&hospitalRank="
						+ hospitalRank + "&sign=" + sign);
				System.out.println("添加医院：" + url + "sid=" + "123" + "&name="
						+ URLEncoder.encode(edt_hospitalName.getText().toString().trim(), "UTF-8") + "&province=" + provinceCode
						+ "&city=" + cityCode + "&hospitalLevel=" + hospitalLevel + "&hospitalRank="
						+ hospitalRank + "&sign=" + sign);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			try {
				addHospitalForDoc(url + "sid=" + "123" + "&name="
						+ URLEncoder.encode(edt_hospitalName.getText().toString().trim(), "UTF-8") + "&province=" + provinceCode
						+ "&hospitalLevel=" + hospitalLevel + "&hospitalRank="
						+ hospitalRank + "&sign=" + sign);
				System.out.println("添加医院：" + url + "sid=" + "123" + "&name="
						+ URLEncoder.encode(edt_hospitalName.getText().toString().trim(), "UTF-8") + "&province=" + provinceCode
						+ "&hospitalLevel=" + hospitalLevel + "&hospitalRank="
						+ hospitalRank + "&sign=" + sign);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// The loading indicator shows after the request is queued. It is dismissed when the reply
		// has a pass element or when the request fails.
		MyConstant.MyLoading(AddHospital.this);
	}

	/**
	 * The url parameter shadows the field of the same name, so the full request URL built by
	 * addHospital is used here.
	 */
	private void addHospitalForDoc(String url) {
		System.out.println("url===" + url);
		// The save goes through the app's one request queue. Volley delivers both callbacks on
		// the main thread, so they can update the UI.
		RequestQueue mQueue = MyApplication.getRequestQueue(AddHospital.this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						try {
							// Walks the pull parser event by event until END_DOCUMENT; the fields
							// it fills are read later by the handler.
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									// Only id, name, hospitalLevel and hospitalRank are stored. Each nextText
									// call consumes the element up to its end tag before next()
									// moves on.
									if (!"hospitalList".equals(response
											.getName())) {
										if ("id"
												.equals(response
														.getName())) {
											hospitalId = response
													.nextText();
											System.out.println("hospitalId==" + hospitalId);
										} else if ("name".equals(response
												.getName())) {
											hospitalName = response
													.nextText();
											System.out.println("hospitalName==" + hospitalName);
										} else if ("hospitalLevel"
												.equals(response.getName())) {
											hospitalLevelName = response
													.nextText();
											System.out.println("hospitalLevel==" + hospitalLevelName);
										} else if ("hospitalRank"
												.equals(response.getName())) {
											hospitalRankName = response
													.nextText();
											System.out.println("hospitalRank==" + hospitalRankName);
										}
									}
									// Tested separately from the chain above. A pass element
									// dismisses the loading indicator.
									if ("pass".equals(response.getName())) {
										String pass = response.nextText();
										Log.i("pass", "pass===" + pass);
										MyConstant.loadingDismiss(AddHospital.this);
									} else if ("errorCode".equals(response
											.getName())) {
										String errorCode = response.nextText();
										// Only error code 003 shows a toast, the duplicate-name
										// message; other codes are read and ignored, and the
										// loading indicator stays up.
										if (errorCode.equals("003")) {
											Toast.makeText(AddHospital.this,
													"医院名称已存在！",
													Toast.LENGTH_SHORT).show();
										}
									}
									break;
								case XmlPullParser.END_TAG:
									// The closing hospitalList tag means all fields have been
									// read. Message 291 is posted, and the handler then returns
									// the result and finishes. A reply with no hospitalList never
									// leaves the screen.
									if ("hospitalList"
											.equals(response.getName())) {
										new Thread() {
											public void run() {
												Message message = new Message();
												message.what = 291;
												handler.sendMessage(message);
											};
										}.start();
									}
									break;
								default:
									break;
								}
								// Advances the parser; a parse or IO exception ends the loop and
								// is only printed.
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
						// On a network or server failure the indicator is closed before
						// NetErrorHint shows the error.
						MyConstant.loadingDismiss(AddHospital.this);
						NetErrorHint.showNetError(AddHospital.this, error);
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * Does nothing while any picker dialog is open. The select_sex layout is reused; its four-row
	 * list is cut to two rows here.
	 */
	public void showHospitalLevel() {
		if (dialog == null) {
			LinearLayout layout = (LinearLayout) this.getLayoutInflater()
					.inflate(R.layout.select_sex, null);
			TextView title = (TextView) layout.findViewById(R.id.title);
			final ImageView img1 = (ImageView) layout.findViewById(R.id.img1);
			final ImageView img2 = (ImageView) layout.findViewById(R.id.img2);
			final TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
			final TextView tv2 = (TextView) layout.findViewById(R.id.tv2);
			title.setText("请选择医院级别：");
			// Only the second and third levels are offered, and rows 1 and 2 map to level codes
			// "2" and "3".
			tv1.setText("二级");
			tv2.setText("三级");
			LinearLayout reason1 = (LinearLayout) layout
					.findViewById(R.id.reason1);
			LinearLayout reason2 = (LinearLayout) layout
					.findViewById(R.id.reason2);
			LinearLayout reason3 = (LinearLayout) layout
					.findViewById(R.id.reason3);
			LinearLayout reason4 = (LinearLayout) layout
					.findViewById(R.id.reason4);
			View view3 = layout.findViewById(R.id.view3);
			View view4 = layout.findViewById(R.id.view4);
			// Rows 3 and 4 and their dividers are hidden, so only two choices show.
			reason3.setVisibility(View.GONE);
			reason4.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			view4.setVisibility(View.GONE);
			// Marks the current choice when reopening. New dialogs are built each time, so the
			// mark comes from the field, not from the old views.
			if ("2".equals(hospitalLevel)) {
				img1.setImageResource(R.drawable.xuanze_pressed);
			} else if ("3".equals(hospitalLevel)) {
				img2.setImageResource(R.drawable.xuanze_pressed);
			}

			reason1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					img1.setImageResource(R.drawable.xuanze_pressed);
					img2.setImageResource(R.drawable.xuanze);
					edt_hospitalLevel.setText(tv1.getText().toString());
					// Sets the code checked by the save validation and sent as hospitalLevel; the
					// label shown is the row's own text.
					hospitalLevel = "2";
					dialog.dismiss();
				}
			});
			reason2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					img2.setImageResource(R.drawable.xuanze_pressed);
					img1.setImageResource(R.drawable.xuanze);
					edt_hospitalLevel.setText(tv2.getText().toString());
					hospitalLevel = "3";
					dialog.dismiss();
				}
			});
			Button confirm = (Button) layout.findViewById(R.id.confirm);
			confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// show() creates and displays the dialog before setContentView swaps in the custom
			// layout. The listeners above use the dialog field, which is assigned here before any
			// tap can happen.
			dialog = new AlertDialog.Builder(this, R.style.dialog).show();
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			dialog.getWindow().setAttributes(params);
			// Clearing the field on every dismiss, whether by tapping a row, confirm or outside,
			// lets either picker open again.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					dialog = null;
				}
			});
		}

	}

	/**
	 * Same pattern as showHospitalLevel, but all four rows are kept, mapping to rank codes "1" to
	 * "4". The row labels come from the layout, because none are set here.
	 */
	public void showHospitalRank() {
		if (dialog == null) {
			LinearLayout layout = (LinearLayout) this.getLayoutInflater()
					.inflate(R.layout.select_sex, null);
			TextView title = (TextView) layout.findViewById(R.id.title);
			final ImageView img1 = (ImageView) layout.findViewById(R.id.img1);
			final ImageView img2 = (ImageView) layout.findViewById(R.id.img2);
			final ImageView img3 = (ImageView) layout.findViewById(R.id.img3);
			final ImageView img4 = (ImageView) layout.findViewById(R.id.img4);
			final TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
			final TextView tv2 = (TextView) layout.findViewById(R.id.tv2);
			final TextView tv3 = (TextView) layout.findViewById(R.id.tv3);
			final TextView tv4 = (TextView) layout.findViewById(R.id.tv4);
			title.setText("请选择医院等别：");
			LinearLayout reason1 = (LinearLayout) layout
					.findViewById(R.id.reason1);
			LinearLayout reason2 = (LinearLayout) layout
					.findViewById(R.id.reason2);
			LinearLayout reason3 = (LinearLayout) layout
					.findViewById(R.id.reason3);
			LinearLayout reason4 = (LinearLayout) layout
					.findViewById(R.id.reason4);
			
			// Restores the mark for the rank chosen earlier; with no choice yet, no row is marked.
			if ("1".equals(hospitalRank)) {
				img1.setImageResource(R.drawable.xuanze_pressed);
			} else if ("2".equals(hospitalRank)) {
				img2.setImageResource(R.drawable.xuanze_pressed);
			} else if ("3".equals(hospitalRank)) {
				img3.setImageResource(R.drawable.xuanze_pressed);
			} else if ("4".equals(hospitalRank)) {
				img4.setImageResource(R.drawable.xuanze_pressed);
			}

			reason1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					img1.setImageResource(R.drawable.xuanze_pressed);
					img2.setImageResource(R.drawable.xuanze);
					img3.setImageResource(R.drawable.xuanze);
					img4.setImageResource(R.drawable.xuanze);
					edt_hospitalRank.setText(tv1.getText().toString());
					// Every row handler resets all four images before marking its own, so exactly
					// one stays marked.
					hospitalRank = "1";
					dialog.dismiss();
				}
			});
			reason2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					img1.setImageResource(R.drawable.xuanze);
					img2.setImageResource(R.drawable.xuanze_pressed);
					img3.setImageResource(R.drawable.xuanze);
					img4.setImageResource(R.drawable.xuanze);
					edt_hospitalRank.setText(tv2.getText().toString());
					hospitalRank = "2";
					dialog.dismiss();
				}
			});
			
			reason3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					img1.setImageResource(R.drawable.xuanze);
					img2.setImageResource(R.drawable.xuanze);
					img3.setImageResource(R.drawable.xuanze_pressed);
					img4.setImageResource(R.drawable.xuanze);
					edt_hospitalRank.setText(tv3.getText().toString());
					hospitalRank = "3";
					dialog.dismiss();
				}
			});
			reason4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					img1.setImageResource(R.drawable.xuanze);
					img2.setImageResource(R.drawable.xuanze);
					img3.setImageResource(R.drawable.xuanze);
					img4.setImageResource(R.drawable.xuanze_pressed);
					edt_hospitalRank.setText(tv4.getText().toString());
					hospitalRank = "4";
					dialog.dismiss();
				}
			});
			Button confirm = (Button) layout.findViewById(R.id.confirm);
			confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog = new AlertDialog.Builder(this, R.style.dialog).show();
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			dialog.getWindow().setAttributes(params);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					dialog = null;
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The resultCode is not checked, so any result with data replaces all four location
		// fields. A result without cityCode clears an earlier city.
		if (requestCode == DOCTOR_ADD_HOSPTIAL_ADDRESS && data != null) {
			Bundle bundle = data.getExtras();
			cityCode = bundle.getString("cityCode");
			cityName = bundle.getString("cityName");
			provinceCode = bundle.getString("provinceCode");
			provinceName = bundle.getString("provinceName");
			// With no city the field shows only the province, and the same shape is used as in
			// initCityProvince.
			if (cityName == null) {
				edt_hospitalAddress.setText(provinceName);
			} else {
				edt_hospitalAddress.setText(provinceName + " " + cityName);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
