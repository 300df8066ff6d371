/*
 * A group chat screen that keeps messages only in memory: typed text becomes a map of time, sender
 * name, content and "id", which is appended to data and drawn by Myadapter. The title comes from
 * the name of a serialized Doctor extra, or else from the "qunTv" string extra. Rows whose "id" is
 * "1" use the right-hand chat layout and all others the left-hand one. The group info icon opens
 * QunNews_Info_Activity.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.BrareTec.entity.Doctor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群内聊天界面
 * 
 *
 */
public class QunNews extends Activity implements View.OnClickListener {
	private TextView qunTitle;// 群标题
	private Button btn_send;// 发送按钮
	private ImageView back;// 返回
	private ImageView iv_qunInfo;// 群信息
	private ImageView iv_paizhao;// 暂时没用
	/**
	 * Each map holds "tv_sendtime", "tv_username", "tv_chatcontent" and "id".
	 */
	private List<Map<String, String>> data;// 数据源+是否是自己的判断值
	private Myadapter myadapter;// 适配器
	private ListView lv;// 列表控件
	private EditText et_sendmessage;// 发送聊天编辑栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qunnews);
		qunTitle = (TextView) findViewById(R.id.qunTitle);
		btn_send = (Button) findViewById(R.id.btn_send);
		back = (ImageView) findViewById(R.id.back);
		iv_qunInfo = (ImageView) findViewById(R.id.iv_qunInfo);
		iv_paizhao = (ImageView) findViewById(R.id.iv_paizhao);
		lv = (ListView) findViewById(R.id.listview);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send.setOnClickListener(this);
		iv_paizhao.setOnClickListener(this);
		iv_qunInfo.setOnClickListener(this);
		back.setOnClickListener(this);
		/**
		 * 接收从群列表过来的群名称
		 */
		Intent intent = getIntent();
		Doctor dcotor = (Doctor) intent.getSerializableExtra("doctor");
		String quntv;
		// A Doctor extra takes precedence; without one the title is the "qunTv" string, which may
		// be null.
		if (dcotor != null) {
			quntv = dcotor.getName();
		} else {
			quntv = intent.getStringExtra("qunTv");
		}
		qunTitle.setText(quntv);
		data = new ArrayList<Map<String, String>>();

		// The adapter gets the same list object, so later additions need only
		// notifyDataSetChanged.
		myadapter = new Myadapter(this, data);
		lv.setAdapter(myadapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回事件
		case R.id.back:
			QunNews.this.finish();
			break;
		// 发送按钮事件
		case R.id.btn_send:
			send();
			break;
		// 群信息
		case R.id.iv_qunInfo:
			Toast.makeText(QunNews.this, "群信息", Toast.LENGTH_SHORT).show();
			Intent it = new Intent(this, QunNews_Info_Activity.class);
			startActivity(it);
			break;
		}
	}

	/**
	 * 添加数据提示适配器更新数据
	 */
	private void send() {
		String contString = et_sendmessage.getText().toString();
		// Empty input adds nothing; text made only of spaces is still added.
		if (contString.length() > 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tv_sendtime", getDate());
			map.put("tv_username", "用户一");
			map.put("tv_chatcontent", contString);
			// "1" picks the right-hand layout in getView.
			map.put("id", "1");
			data.add(map);
			myadapter.notifyDataSetChanged();

			et_sendmessage.setText("");

			// 发送一条消息时，ListView显示选择最后一项
			lv.setSelection(lv.getCount() - 1);
		}
	}

	/**
	 * 获取系统当前时间
	 */
	private String getDate() {
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so 1 is added. Fields are not zero-padded: 9:05 on 3 March
		// gives "-3-3 9:5" after the year.
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);
		return sbBuffer.toString();
	}

	class ViewHolder {
		public TextView tv_timer, name, info;
		public ImageView iv_userImage;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println(adapter_data.size());
			ViewHolder viewHolder;
			if (convertView == null) {
				// The layout side is decided only when a new row view is inflated; reused views
				// keep the one they were built with.
				if (adapter_data.get(position).get("id").equals("1")) {
					convertView = mInflater.inflate(
							R.layout.chatting_item_msg_text_right, null);

				} else {
					convertView = mInflater.inflate(
							R.layout.chatting_item_msg_text_left, null);
				}

				viewHolder = new ViewHolder();
				viewHolder.tv_timer = (TextView) convertView
						.findViewById(R.id.tv_timer);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.info = (TextView) convertView
						.findViewById(R.id.info);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 发送时间
			viewHolder.tv_timer.setText(adapter_data.get(position).get(
					"tv_sendtime"));
			// 发送消息者
			viewHolder.name.setText(adapter_data.get(position).get(
					"tv_username"));
			// 聊天内容
			viewHolder.info.setText(adapter_data.get(position).get(
					"tv_chatcontent"));
			return convertView;
		}

	}

}
