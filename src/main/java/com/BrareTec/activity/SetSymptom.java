/*
 * Shows a checklist of illness entries read from a raw XML resource, limited to those whose
 * department code equals the code extra of the launching intent. Entries whose codes appear in the
 * checkSymptom string array extra start out marked. The mark lives in each entry's ischeck string
 * as "1" or "0", and the adapter flips it in place. Pressing ok gathers the marked entries and
 * returns them as the checkSymptom extra with result code 14, while back closes with no result
 * data.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BrareTec.entity.Illness;
import com.BrareTec.xmlService.AnalyzeIllness;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SetSymptom extends Activity implements View.OnClickListener {

	private List<Illness> listData;
	private List<Illness> myData;
	/**
	 * An ArrayList, so putExtra takes it as a Serializable extra.
	 */
	private ArrayList<Illness> checkData;
	private ListView lv;
	private String subjectCode;
	private Intent it;
	private String[] checkSymptom;
	private ImageView back;
	private TextView ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setsymptom);

		init();

		// 获取数据
		it = getIntent();
		subjectCode = it.getStringExtra("code");
		// The launching intent must carry extras with a checkSymptom array, because the loop below
		// reads its length.
		checkSymptom = it.getExtras().getStringArray("checkSymptom");
		InputStream ins = getResources().openRawResource(R.raw.illness);
		AnalyzeIllness analyze = new AnalyzeIllness();
		try {
			listData = analyze.parse(ins);
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				ins.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}

		// subjectCode must be set before this call, since getMyIllness filters on it.
		myData = getMyIllness(listData);

		// 根据传递过来的数据设置哪些是选中的
		for (int i = 0; i < checkSymptom.length; i++) {
			// Each passed code is checked against every filtered entry, so a code shared by
			// several entries marks all of them, and codes from other departments mark nothing.
			for (Illness illness : myData) {
				if (illness.getCode().equals(checkSymptom[i])) {
					illness.setIscheck("1");
				}
			}
		}
		inf(myData);
	}

	// 初始化控件
	private void init() {
		lv = (ListView) findViewById(R.id.lv);
		back = (ImageView) findViewById(R.id.back);
		ok = (TextView) findViewById(R.id.ok);
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			// 返回页面选中的症状数据
			checkData = new ArrayList<Illness>();
			for(int i=0;i<myData.size();i++) {
				// Only "1" counts as marked; every entry needs a non-null ischeck, because equals
				// is called on it.
				if(myData.get(i).getIscheck().equals("1")){
					checkData.add(myData.get(i));
				}
			}
			Intent it = new Intent();
			it.putExtra("checkSymptom", checkData);
			SetSymptom.this.setResult(14, it);
			finish();
			break;

		}
	}

	private void inf(List<Illness> data) {
		MyAdapter adapter = new MyAdapter(data, this);
		lv.setAdapter(adapter);
	}

	// 获取所需的数据
	private List<Illness> getMyIllness(List<Illness> data) {
		// Keeps source order and compares each department code to subjectCode, which must not be
		// null on the entry side.
		List<Illness> myData = new ArrayList<Illness>();
		for (Illness illness : data) {
			if (illness.getDeptCode().equals(subjectCode)) {
				myData.add(illness);
			}
		}

		return myData;
	}

	@SuppressWarnings("deprecation")
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Illness> data;

		public MyAdapter(List<Illness> data, Context context) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.setsymptom_item, null);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.xuanze = (ImageView) convertView
						.findViewById(R.id.xuanze);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (convertView != null) {
				holder.tv.setText(data.get(position).getName());
				final ViewHolder holder1 = holder;
				// A new listener is attached on each bind so it captures this position; "0"
				// becomes "1" and any other value becomes "0", the icon changes at once, and the
				// list is told to redraw.
				holder.ll.setOnClickListener(new View.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						if (data.get(position).getIscheck().equals("0")) {
							holder1.xuanze
									.setImageResource(R.drawable.xuanze_pressed);
							data.get(position).setIscheck("1");
						} else {
							holder1.xuanze.setImageResource(R.drawable.xuanze);
							data.get(position).setIscheck("0");
						}
						notifyDataSetChanged();
					}
				});
				// The icon is set from ischeck on every bind because recycled rows keep the
				// previous row's image; any value other than "0" shows as marked.
				if(data.get(position).getIscheck().equals("0")) {
					holder.xuanze
							.setImageResource(R.drawable.xuanze);
				}else {
					holder.xuanze
					.setImageResource(R.drawable.xuanze_pressed);
				}
			}

			return convertView;
		}

	}

	private class ViewHolder {
		public TextView tv;
		public ImageView xuanze;
		public LinearLayout ll;
	}
}
