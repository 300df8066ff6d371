/*
 * Shows a chat-style list in which each message the user sends is appended locally with a
 * timestamp and the logged-in name taken from the "login" preferences. The SimpleAdapter is bound
 * to the data list once in onCreate. send adds to that same list and then notifies the adapter, so
 * the list and the adapter must stay the same object.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 近期会话：自己发送的消息以右边的气泡列出，只加在本地列表中
 */
public class Circle_Dialogue_Activity extends Activity implements View.OnClickListener {
	private ImageView back;
	private ListView lv;
	private EditText et_sendmessage;
	private Button btn_send;
	/**
	 * 每条消息：tv_sendtime, tv_username, tv_chatcontent
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private SimpleAdapter myadapter;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.circle_dialogue);
		back = (ImageView) findViewById(R.id.back);
		lv = (ListView) findViewById(R.id.listview);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		name = sp.getString("name", "");
		// The key array and the view-id array pair up by position: tv_sendtime fills tv_timer,
		// tv_username fills name, and tv_chatcontent fills info.
		myadapter = new SimpleAdapter(this, data, R.layout.chatting_item_msg_text_right,
				new String[] { "tv_sendtime", "tv_username", "tv_chatcontent" },
				new int[] { R.id.tv_timer, R.id.name, R.id.info });
		lv.setAdapter(myadapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_send:
			send();
			break;
		}
	}

	private void send() {
		// The text is not trimmed, so a message of only spaces is still added, while an empty box
		// adds nothing.
		String contString = et_sendmessage.getText().toString();
		if (contString.length() > 0) {
			Map<String, String> map = new HashMap<String, String>();
			// A new formatter is built for each message and gives minute precision, for example
			// "2024-05-01 09:30" style output.
			map.put("tv_sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			map.put("tv_username", name);
			map.put("tv_chatcontent", contString);
			data.add(map);
			// The adapter is notified before the scroll below, so getCount already includes the
			// new row and setSelection lands on it.
			myadapter.notifyDataSetChanged();
			et_sendmessage.setText("");
			lv.setSelection(lv.getCount() - 1);
		}
	}
}
