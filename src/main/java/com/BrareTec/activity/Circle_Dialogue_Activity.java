package com.BrareTec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 近期会话：聊天列表（自己的消息在右边，对方的在左边），发送的消息只加在本地列表中
 */
public class Circle_Dialogue_Activity extends Activity implements View.OnClickListener {
	private ImageView back;
	private ListView lv;
	private EditText et_sendmessage;
	private Button btn_send;
	/**
	 * 每条消息：tv_sendtime, tv_username, tv_chatcontent, id（"1"为自己发送）
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private Myadapter myadapter;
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
		myadapter = new Myadapter(this, data);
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
		String contString = et_sendmessage.getText().toString();
		if (contString.length() > 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tv_sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			map.put("tv_username", name);
			map.put("tv_chatcontent", contString);
			map.put("id", "1");
			data.add(map);
			myadapter.notifyDataSetChanged();
			et_sendmessage.setText("");
			lv.setSelection(lv.getCount() - 1);
		}
	}

	class ViewHolder {
		public TextView tv_timer, name, info;
	}

	class Myadapter extends BaseAdapter {
		private List<Map<String, String>> adapter_data;
		private LayoutInflater mInflater;

		public Myadapter(Context context, List<Map<String, String>> data) {
			adapter_data = data;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return adapter_data.size();
		}

		@Override
		public Object getItem(int position) {
			return adapter_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return "1".equals(adapter_data.get(position).get("id")) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				if (getItemViewType(position) == 1) {
					convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
				} else {
					convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
				}
				viewHolder = new ViewHolder();
				viewHolder.tv_timer = (TextView) convertView.findViewById(R.id.tv_timer);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.info = (TextView) convertView.findViewById(R.id.info);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_timer.setText(adapter_data.get(position).get("tv_sendtime"));
			viewHolder.name.setText(adapter_data.get(position).get("tv_username"));
			viewHolder.info.setText(adapter_data.get(position).get("tv_chatcontent"));
			return convertView;
		}
	}
}
