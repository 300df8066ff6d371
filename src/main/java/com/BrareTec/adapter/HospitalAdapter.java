/*
 * Adapts a list of hospitals and draws a letter header above the first row of each run of equal
 * index letters. The constructor also maps each letter of the given index array to the first list
 * position with that letter, and getSelector exposes that map for jumping to a group. Letters with
 * no matching hospital get no entry. Headers depend on neighbouring rows only, so an unsorted list
 * shows the same letter more than once.
 */
package com.BrareTec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BrareTec.activity.R;
import com.BrareTec.entity.Hospital;

import java.util.HashMap;
import java.util.List;

/**
 * 医院列表的Adapter：按首字母分组，每组第一行上面显示字母。
 */
public class HospitalAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Hospital> list;
	/** 首字母 -> 该字母第一次出现的位置 */
	private HashMap<String, Integer> selector;

	public HospitalAdapter(Context context, List<Hospital> list, String[] index) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		selector = new HashMap<String, Integer>();
		// Each letter scans the list until its first match, a case-insensitive compare that stores
		// the index array's own spelling; for example index "A" with the first "a" hospital at
		// position 3 stores A -> 3.
		for (int i = 0; i < index.length; i++) {
			for (int j = 0; j < list.size(); j++) {
				if (index[i].equalsIgnoreCase(list.get(j).getIndex())) {
					selector.put(index[i], j);
					break;
				}
			}
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public HashMap<String, Integer> getSelector() {
		return selector;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hospital_item, null);
			holder.index = (TextView) convertView.findViewById(R.id.index);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Hospital hospital = list.get(position);
		String index = hospital.getIndex();
		// 每组第一个医院上面显示首字母
		if (position == 0 || index == null
				|| !index.equals(list.get(position - 1).getIndex())) {
			holder.index.setText(index);
			holder.index.setVisibility(View.VISIBLE);
		} else {
			// Hiding it explicitly matters because convertView may be a recycled row that still
			// shows a header.
			holder.index.setVisibility(View.GONE);
		}
		holder.name.setText(hospital.getName());
		return convertView;
	}

	class ViewHolder {
		public TextView index;
		public TextView name;
	}
}
