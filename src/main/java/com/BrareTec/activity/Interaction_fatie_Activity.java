/*
 * Lets a signed-in user write a post with a title and body and submit it, then shows a
 * confirmation dialog. The send button checks the fields, fills the shared parameter map, signs it
 * through MyConstant and passes it to addInteraction. addInteraction queues an XmlPostRequest on
 * the application's Volley queue while a progress dialog shows. The response listener walks the
 * XML, and a true pass value sends a message to myHandler, which clears the form and calls
 * getDialog. A pass value, a parse error or a Volley error each dismiss the progress dialog.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.xmlService.XmlPostRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Interaction_fatie_Activity extends Activity {
	private ImageView fatie_fasong,fatie_quxiao; 
	private TextView fatie_type;
	private EditText fatie_title, fatie_info;
	private RelativeLayout rFatie;
	private SharedPreferences sharedPreferences;
	private Dialog dialog;
	private static final String TAG = "Interaction_fatie_Activity";
	/**
	 * Read once in onCreate from the login preferences. Id, author and deptCode are null when
	 * their keys are absent, and isSign defaults to "0".
	 */
	private String author, Id, deptCode,isSign;
	/**
	 * Request parameters, filled on each send and passed to addInteraction. Entries from an
	 * earlier send stay in the map unless they are overwritten.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String fatie_url = "http://203.0.113.10:8888//EDoctor_service/app/user/interaction";
	/**
	 * Gets the success message from the Volley response listener and does the form reset in
	 * handleMessage.
	 */
	private Handler myHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.interaction_fatie);
		fatie_fasong = (ImageView) findViewById(R.id.fatie_fasong);
		fatie_quxiao = (ImageView) findViewById(R.id.fatie_quxiao);
		fatie_type = (TextView) findViewById(R.id.fatie_type);
		fatie_title = (EditText) findViewById(R.id.fatie_title);
		fatie_info = (EditText) findViewById(R.id.fatie_info);
		rFatie = (RelativeLayout) findViewById(R.id.rFatie);
		
		sharedPreferences = this.getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		this.Id = sharedPreferences.getString("id", null);
		this.author = sharedPreferences.getString("name", null);
		this.deptCode = sharedPreferences.getString("subjectCode", null);
		this.isSign = sharedPreferences.getString("isSign", "0");
		fatie_fasong.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Posting is allowed only when the stored isSign is exactly "1". Any other value,
				// including the default "0", shows a refusal toast.
				if (isSign.equals("1")) {
					// The checks use trimmed text, so input that is only whitespace counts as
					// empty. The title and content that get sent are not trimmed.
					if (fatie_title.getText().toString().trim().equals("")) {
						Toast.makeText(Interaction_fatie_Activity.this, "标题不能为空", Toast.LENGTH_SHORT)
								.show();
					} 
					else if (fatie_info.getText().toString().trim().equals("")) {
						Toast.makeText(Interaction_fatie_Activity.this, "内容不能为空", Toast.LENGTH_SHORT)
								.show();
					} else if (!fatie_title.getText().toString().trim()
							.equals("")
							&&
									!fatie_info.getText().toString().trim()
											.equals("")) {
						map.put("sid", "123");
						map.put("operCode", "1");
						map.put("userType", "2");
						map.put("userId", Id);
						map.put("titleName", fatie_title.getText().toString());
						// author is added only when a name was stored, so a missing name leaves
						// the key out instead of putting null.
						if (author != null) {
							map.put("author", author);
						}
						map.put("content", fatie_info.getText()
								.toString());
						map.put("deptCode", deptCode);
						map.put("appNo", "1");
						// The sign is computed from the map only after every other key is set, so
						// it has to remain the last put before the request.
						map.put("sign", MyConstant.getSign(MyConstant
								.getMapString(map)));
						addInteraction(fatie_url, map);
						// Volley delivers the response later on the main thread, so the dialog is
						// already showing when a listener dismisses it.
						MyConstant.getProDialog(Interaction_fatie_Activity.this, "操作正在进行……");
					}
				} else {
					Toast.makeText(Interaction_fatie_Activity.this, "未签约用户无法发帖", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Closes the screen without sending anything.
		fatie_quxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Interaction_fatie_Activity.this.finish();				
			}
		});
		myHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				// 291 is the code that the response listener sets when pass is true. Any other
				// code is ignored.
				switch (msg.what) {
				case 291:
					// 执行UI操作
					fatie_type.setText("请选择一个帖子类型");
					fatie_type.setTextColor(0xff999999);
					fatie_info.setText("");
					fatie_title.setText("");
					getDialog();
					break;

				default:
					break;
				}

				super.handleMessage(msg);
			}

		};
	}

	/**
	 * Builds an XmlPostRequest that posts map to url and adds it to the queue returned by
	 * MyApplication.getRequestQueue. Results come back through the two listeners below.
	 */
	public void addInteraction(String url, Map<String, String> map) {
		final RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlPostRequest xmlRequest = new XmlPostRequest(url,
				new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						try {
							// Steps through events until END_DOCUMENT. Only START_TAG events named
							// pass or errorCode do anything. nextText reads the element's text and
							// moves the parser to its end tag.
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									if ("pass".equals(response.getName())) {
										System.out.println("执行到这里pass");
										String pass = response.nextText();
										System.out.println(pass);
										// A pass text other than true or false only dismisses the
										// progress dialog.
										if (pass.equals("false")) {
											Toast.makeText(
													Interaction_fatie_Activity.this,
													"发表失败！", Toast.LENGTH_SHORT).show();
										}
										if (pass.equals("true")) {
											Message message = new Message();
											message.what = 291;
											// The reset and confirmation go through myHandler
											// instead of being done inline.
											myHandler.sendMessage(message);
										}
										MyConstant.proDialogDismiss(Interaction_fatie_Activity.this);
									} else if ("errorCode".equals(response
											.getName())) {
										System.out.println("执行errorCode");
										String errorCode = response.nextText();
										if (errorCode.equals("001")) {
											System.out.println("operCode错误");
										} else if (errorCode.equals("000")) {
											System.out.println("userId错误");
										} else if (errorCode.equals("001001")) {
											System.out.println("标题为空");
										} else if (errorCode.equals("001002")) {
											System.out.println("作者为空");
										} else if (errorCode.equals("001003")) {
											System.out.println("内容为空");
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
							NetErrorHint.showNetError(Interaction_fatie_Activity.this, null);
							MyConstant.proDialogDismiss(Interaction_fatie_Activity.this);
						} catch (IOException e) {
							e.printStackTrace();
							NetErrorHint.showNetError(Interaction_fatie_Activity.this, null);
							MyConstant.proDialogDismiss(Interaction_fatie_Activity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						NetErrorHint.showNetError(Interaction_fatie_Activity.this,arg0);
						MyConstant.proDialogDismiss(Interaction_fatie_Activity.this);
					}
				}, map);
		mQueue.add(xmlRequest);
	}

	/**
	 * Reuses the my_update layout as a success dialog by relabelling its text and two buttons.
	 * saohougenxinBtn closes the dialog and finishes the activity, while lijigenxinBtn only closes
	 * the dialog so the cleared form can be used again.
	 */
	public void getDialog() {
		RelativeLayout ShouMenfm = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.my_update, null);
		TextView textVersion = (TextView) ShouMenfm.findViewById(R.id.textVersion);
		ImageView ImageVersion = (ImageView) ShouMenfm.findViewById(R.id.endImage);
		final RelativeLayout lijigenxinBtn = (RelativeLayout) ShouMenfm.findViewById(R.id.lijigenxinBtn);
		final RelativeLayout saohougenxinBtn = (RelativeLayout) ShouMenfm.findViewById(R.id.saohougenxinBtn);
		TextView tvMeiyi = (TextView) ShouMenfm.findViewById(R.id.saohouTv);
		TextView tvZhengze = (TextView) ShouMenfm.findViewById(R.id.tv);
		TextView tviewYixiashou = (TextView) ShouMenfm.findViewById(R.id.view1);
		textVersion.setText( "　　发帖成功，请等待后台审核。");
		tvMeiyi.setText("返回");
		tvZhengze.setText("继续发帖");
		tviewYixiashou.setVisibility(View.VISIBLE);
		lijigenxinBtn.setVisibility(View.VISIBLE);
		saohougenxinBtn.setVisibility(View.VISIBLE);
		// show() runs first and setContentView then replaces the dialog's content with the
		// inflated layout. Touching outside the dialog cancels it.
		dialog = new AlertDialog.Builder(Interaction_fatie_Activity.this,
				R.style.dialog).show();
		dialog.setContentView(ShouMenfm);
		dialog.setCanceledOnTouchOutside(true);
		// The window attributes are read and written back without any change.
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		dialog.getWindow().setAttributes(params);
		saohougenxinBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Interaction_fatie_Activity.this.finish();
			}
		});
		lijigenxinBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
			}
		});
	}
}
