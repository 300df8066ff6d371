/*
 * Shows the details of one phone consultation service record. onCreate takes a ServiceRecord from
 * the intent extra "serviceRecord" and uses its id to send a signed Volley request for the full
 * record. The XML reply is parsed into the serviceRecord field. When a record was parsed, message
 * 1312 is posted to myHandler. That handler fills the views through inflate() and then sends a
 * second signed request to isRead_url, whose reply is only checked for a pass value of true. Both
 * requests read serviceRecord.getId(), so the extra must carry a record with an id.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrareTec.constant.GetSign;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.ServiceRecord;
import com.BrareTec.string.AlipayCore;
import com.BrareTec.xmlService.ImageDownloader;
import com.BrareTec.xmlService.OnImageDownload;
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

/**
 * Listens for clicks only so the back image can close the screen.
 */
public class DHParticulars extends Activity implements View.OnClickListener {

	private TextView nickName;
	private TextView beginTime;
	private TextView serviceTime;
	private TextView satisfaction;
	private TextView subTotal;
	private Intent intent;
	/**
	 * Starts as the record passed in the intent. getPhoneXmlPull sets it to null and then replaces
	 * it with the record parsed from the server reply, which inflate() displays.
	 */
	private ServiceRecord serviceRecord;
 	/**
 	 * Base query with a fixed sid; callers append serviceRecordId and sign. The same sid value
 	 * goes into the signed maps.
 	 */
 	private String DHParticularsUrl="http://203.0.113.10:8888/EDoctor_service/app/expert/serviceRecord/detail?" +
 	"sid=123";
 	private String isRead_url = "http://203.0.113.10:8888//EDoctor_service/app/expert/serviceRecord/doctorIsRead?sid=123";
 	/**
 	 * Set in onCreate just after the detail request is queued. The response code posts message
 	 * 1312 to it.
 	 */
 	private Handler myHandler;
	private ImageDownloader mDownloader;
	private ImageView photo;
	private static String TAG = "DHParticulars";
	//网上是否做标记
	private Map<String, String> map1;
	private ImageView back;
	private Map<String, String> map2;
	private TextView wenxintishiText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dh_particulars);
		init();
		intent = getIntent();
		serviceRecord = (ServiceRecord) intent.getSerializableExtra("serviceRecord");	

		// The signature covers exactly the sid and serviceRecordId pairs that also go into the
		// query, in the form the AlipayCore helpers produce.
		map2 = new HashMap<String, String>();
		map2.put("sid", "123");
		map2.put("serviceRecordId",serviceRecord.getId());
		String preSignStr = AlipayCore.createLinkString(AlipayCore.paraFilter(map2));
		String sign =GetSign.get(preSignStr);

		// The empty string adds nothing, so the URL is the base plus
		// "&serviceRecordId=<id>&sign=<sign>".
		getPhoneXmlPull(DHParticularsUrl+""+"&serviceRecordId="+serviceRecord.getId()+"&sign="+sign);
		myHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what)
				{
					// The only message handled. It is sent only after getPhoneXmlPull parsed a
					// non-null record, so inflate() sees the server's copy.
					case 1312:
						inflate();
						// Built again from the freshly parsed record's id, so the second request's
						// signature matches its own query.
						map1 = new HashMap<String, String>();
						map1.put("sid", "123");
						map1.put("serviceRecordId",serviceRecord.getId());
						 String preSignStr1 = AlipayCore.createLinkString(AlipayCore.paraFilter(map1));
						 String sign1 =GetSign.get(preSignStr1);
						getXmlData1(isRead_url+""+"&serviceRecordId="+serviceRecord.getId()+"&sign="+sign1);
					break;
				}
			}
		};
	}
	private void init() {
		nickName = (TextView) findViewById(R.id.nickName);
		beginTime = (TextView) findViewById(R.id.beginTime);
		serviceTime = (TextView) findViewById(R.id.serviceTime);
		satisfaction = (TextView) findViewById(R.id.satisfaction);
		subTotal = (TextView) findViewById(R.id.subTotal);
		photo = (ImageView) findViewById(R.id.photo);
		back = (ImageView) findViewById(R.id.back);
		wenxintishiText = (TextView) findViewById(R.id.wenxintishiText);
		back.setOnClickListener(this);
	}
	private void inflate() {
		// Sends an implicit broadcast with this action string each time the details are filled.
		Intent mIntent = new Intent("刷新电话列表");
	    sendBroadcast(mIntent);
		// A missing nickname is shown as the anonymous label instead of empty text.
		if (serviceRecord.getNickName()==null) {
			nickName.setText("匿名");
		}else {
			nickName.setText(serviceRecord.getNickName());
		}
		beginTime.setText(serviceRecord.getBeginTime());
		// serviceTime holds whole seconds as a decimal string. For example, 125 gives minute 2 and
		// second 5, which displays as 2分5秒.
		int n=Integer.parseInt(serviceRecord.getServiceTime());
		int minute=n/60;
		int second=n%60;
		serviceTime.setText(minute + "分"
				+ second + "秒");
		// remarkStatus "0" means not yet rated, "1" rated and "2" a call under two minutes. Any
		// other value leaves the satisfaction and tip texts as the layout set them.
		if (serviceRecord.getRemarkStatus().equals("0")) {
			satisfaction.setText("未评价");
			satisfaction.setTextColor(0xFFFF6338);
			wenxintishiText.setText("温馨提示：患者评价后，您将在月底收到咨询服务费。");
		}else if (serviceRecord.getRemarkStatus().equals("1")) {
			// Only the scores 100, 80 and 20 have labels. Any other score keeps the layout text,
			// though the rated tip is still shown.
			if (serviceRecord.getSatisfaction().equals("100")) {
				satisfaction.setText("满意");
				satisfaction.setTextColor(0xFF5CB1E7);
			}else if (serviceRecord.getSatisfaction().equals("80")) {
				satisfaction.setText("较满意");
				satisfaction.setTextColor(0xFF5CB1E7);
			}else if (serviceRecord.getSatisfaction().equals("20")) {
				satisfaction.setText("不满意");
				satisfaction.setTextColor(0xFF5CB1E7);
			}
			wenxintishiText.setText("温馨提示：患者已评价，您将在月底收到咨询服务费。");
		}else if (serviceRecord.getRemarkStatus().equals("2")) {
			satisfaction.setText("通话不足2分钟，无评价。");
			wenxintishiText.setText("温馨提示：电话咨询不足2分钟，无咨询服务费。");
			satisfaction.setTextColor(0xFFFF6338);
		}
		// The subtotal is shown as received, with a plus sign in front.
		subTotal.setText("+"+ serviceRecord.getSubTotal());
		String url = serviceRecord.getUserImage();
		// The tag holds the URL so the download callback can tell whether photo still shows this
		// image.
		photo.setTag(serviceRecord.getUserImage());
		// Created once, on the first inflate(), and reused after that.
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		// userImage is set only when the reply contained a userImage element, so a null here falls
		// back to the default picture.
		if (url==null) {	 
			photo.setImageResource(R.drawable.moren);
		}else {
			 mDownloader.imageDownload(url, photo, "/Edoctor_doc", this,
					new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap, String c_url,
								ImageView mimageView) {
							// findViewWithTag on photo returns photo itself only if its tag still
							// equals the finished URL, otherwise null. Resetting the tag to ""
							// afterwards means a later callback for the same URL no longer
							// matches.
							ImageView imageview = (ImageView) photo
									.findViewWithTag(c_url);
							if (imageview != null) {
								imageview.setImageBitmap(bitmap);
								imageview.setTag("");
							}
						}
					});
		}	
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Queues a GET for the record details. The listener rebuilds serviceRecord from the XML pull
	 * events.
	 */
	public void getPhoneXmlPull(String mUrl) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);// 创建Volley请求队列    
	
		XmlGetRequest xmlRequest = new XmlGetRequest(mUrl,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						// Cleared first so a reply with no serviceRecord element displays nothing
						// and posts no message.
						serviceRecord = null;
						try {
							// 开始迭代事件(XML解析)
							int event = response.getEventType();
							while (event != XmlPullParser.END_DOCUMENT) {
								switch (event) {
								case XmlPullParser.START_TAG:
									// errorCode is matched only so it is skipped; its text is not
									// read.
									if ("errorCode".equals(response.getName())) {
									} else if ("serviceRecord".equals(response
											.getName())) {
										// Each serviceRecord start tag makes a new object, and the
										// following child elements fill the latest one.
										serviceRecord = new ServiceRecord();
									} else if ("beginTime".equals(response
											.getName())) {
										serviceRecord.setBeginTime(response
												.nextText());
									} else if ("doctorId".equals(response
											.getName())) {
										serviceRecord.setDoctorId(response
												.nextText());
									} else if ("doctorIsRead".equals(response
											.getName())) {
										serviceRecord.setDoctorIsRead(response
												.nextText());
									} else if ("endTime"
											.equals(response.getName())) {
										serviceRecord.setEndTime(response
												.nextText());
									} else if ("fileName".equals(response
											.getName())) {
										serviceRecord.setFileName(response
												.nextText());
									} else if ("id".equals(response.getName())) {
										serviceRecord.setId(response.nextText());
									} else if ("isDelete".equals(response
											.getName())) {
										serviceRecord.setIsDelete(response
												.nextText());
									} else if ("isRead".equals(response
											.getName())) {
										serviceRecord.setIsRead(response
												.nextText());
									} else if ("nickName".equals(response
											.getName())) {
										serviceRecord.setNickName(response
												.nextText());
									} else if ("remark".equals(response
											.getName())) {
										serviceRecord.setRemark(response
												.nextText());
									} else if ("satisfaction".equals(response
											.getName())) {
										serviceRecord.setSatisfaction(response
												.nextText());
									} else if ("serviceTime".equals(response
											.getName())) {
										serviceRecord.setServiceTime(response
												.nextText());
									} else if ("updateTime".equals(response
											.getName())) {
										serviceRecord.setUpdateTime(response
												.nextText());
									} else if ("url".equals(response.getName())) {
										serviceRecord.setUrl(response.nextText());
									} else if ("userId".equals(response
											.getName())) {
										serviceRecord.setUserId(response
												.nextText());
									} else if ("userImage".equals(response
											.getName())) {
										// The text is a relative path. It is stored with the
										// server prefix so ImageDownloader gets a full URL.
										String imageString = response
												.nextText();
										if (imageString != null) {
											serviceRecord
													.setUserImage("http://203.0.113.10:8888/EDoctor_service/"+imageString);
										}
									} else if ("userName".equals(response
											.getName())) {
										serviceRecord.setUserName(response
												.nextText());
									} else if ("userRealName".equals(response
											.getName())) {
										serviceRecord.setUserRealName(response
												.nextText());
									} else if ("subTotal".equals(response
											.getName())) {
										serviceRecord.setSubTotal(response
												.nextText());
									}else if ("remarkStatus".equals(response
											.getName())) {
										serviceRecord.setRemarkStatus(response
												.nextText());
									}
									break;
								case XmlPullParser.END_TAG:
									if ("serviceRecord"
											.equals(response.getName())) {
										Log.i(TAG, "读取完毕");
									}
									break;
								}
								// 下一个新的事件
								event = response.next();
							}
							// The thread only posts message 1312. The Handler was created on the
							// main thread in onCreate, so handleMessage and inflate() run there.
							if (serviceRecord != null) new Thread() {
								public void run() {
									Message message = new Message();
									message.what = 1312;
									myHandler.sendMessage(message);
								}

							}.start();
						} catch (XmlPullParserException e) {
							// Parse and read failures show the same network hint, with a null
							// error because there is no VolleyError.
							e.printStackTrace();
							NetErrorHint.showNetError(DHParticulars.this, null);
						} catch (IOException e) {
							e.printStackTrace();
							NetErrorHint.showNetError(DHParticulars.this, null);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						// Transport failures pass the VolleyError to the hint.
						NetErrorHint.showNetError(DHParticulars.this, error);
					}
				});

		mQueue.add(xmlRequest);
	}
	/**
	 * Sends the second request. The reply is only logged, and nothing on screen changes.
	 */
	private void getXmlData1(String mUrl) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);// 创建Volley请求队列
		XmlGetRequest xmlRequest = new XmlGetRequest(mUrl,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						try {
							// 开始迭代事件(XML解析)
							int event = response.getEventType();
							while (event != XmlPullParser.END_DOCUMENT) {
								switch (event) {
								case XmlPullParser.START_TAG:
									// Only the pass element is read. A value of "true" is logged,
									// and anything else is ignored.
									if ("pass".equals(response.getName())) {
										String a=response.nextText();
										if (a.equals("true")) {
											Log.i("tag", "调用已读成功");
										}
									}
									break;
								case XmlPullParser.END_TAG:
									if ("reserveList".equals(response.getName())) {
									}
								}
								// 下一个新的事件
								event = response.next();
							}

						} catch (XmlPullParserException e) {
							// Unlike the detail request, parse failures here are only printed, and
							// no hint appears.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
	  					// Network failures on this request still show the error hint, even though
	  					// the details may already be on screen.
	  					NetErrorHint.showNetError(DHParticulars.this, error);
					}
				});
		mQueue.add(xmlRequest);
	}
}
