/*
 * Adapts the province list for the area picker, drawing the row at selectItem with the highlighted
 * background, text colour and icon, and every other row with the plain set. setSelectItem only
 * stores the index, so the caller has to call notifyDataSetChanged for the ListView to redraw.
 */
package com.BrareTec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrareTec.activity.R;
import com.BrareTec.entity.City;

import java.util.List;

/**
 * 按地区选择：左边省份列表的Adapter，选中的省份高亮
 */
public class Zhuanbing_By_Area_LeftAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<City> data;
	/** 选中的行 */
	private int selectItem = 0;

	public Zhuanbing_By_Area_LeftAdapter(List<City> data, Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.subject_left, null);
			holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_left.setText(data.get(index).getName());
		// Both branches set all three properties because convertView may be recycled from a row
		// drawn in the other state.
		if (index == selectItem) {
			convertView.setBackgroundColor(0xFFFFFFFF);
			holder.tv_left.setTextColor(0xff5CB1E7);
			holder.img.setImageResource(R.drawable.subject_press);
		} else {
			convertView.setBackgroundColor(0xffebeae6);
			holder.tv_left.setTextColor(0xff6A7E92);
			holder.img.setImageResource(R.drawable.hui);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tv_left;
		public ImageView img;
	}
}
