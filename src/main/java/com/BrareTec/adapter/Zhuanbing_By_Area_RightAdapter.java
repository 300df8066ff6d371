/*
 * Fills the right-hand city list of the area picker. Each row inflates the subject_right layout
 * and puts one City's name into its tv_right text view. A ViewHolder stored in the row's tag lets
 * recycled rows skip findViewById.
 */
package com.BrareTec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BrareTec.activity.R;
import com.BrareTec.entity.City;

import java.util.List;

/**
 * 按地区选择：右边城市列表的Adapter
 */
public class Zhuanbing_By_Area_RightAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The constructor stores the list as passed, without copying it, so the caller's later changes
	 * show after notifyDataSetChanged. It must not be null, because getCount reads its size.
	 */
	private List<City> data;

	public Zhuanbing_By_Area_RightAdapter(List<City> data, Context context) {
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
		// The row id is just the position, so ids follow the index and do not stay with a City
		// when the list changes.
		return position;
	}

	/**
	 * On first use a row is inflated with no parent and its text view is cached in the tag. A
	 * recycled row gets its holder back from the tag and only has its text replaced.
	 */
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.subject_right, null);
			holder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_right.setText(data.get(index).getName());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_right;
	}
}
