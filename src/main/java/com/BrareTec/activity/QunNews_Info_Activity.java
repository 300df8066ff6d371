/*
 * Shows a group's members in a GridView where the doctor cells are followed by a plus cell and a
 * minus cell, and lets the user switch into a delete mode. The field num is shared state:
 * Myadapter counts data.size()+num cells, so 2 shows the plus and minus cells and 0 hides them.
 * Tapping minus sets num to 0 and shows each delete icon collected in image, and tapping the
 * yishengliebiao layout sets num back to 2 and hides them. The image list is kept index-aligned
 * with data, which is why a deletion removes the same position from both.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.entity.Doctor;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组消息-->群组聊天信息
 */

public class QunNews_Info_Activity extends Activity implements
		View.OnClickListener {
	// 声明一个GridView
	private GridView gridview;
	// 声明一个list<Doctor>
	private List<Doctor> data = new ArrayList<Doctor>();
	// list<imageview>，保存每一项的删除图标
	private List<ImageView> image = new ArrayList<ImageView>();

	// 声明一个adapter
	private Myadapter adapter;

	// 声明一个RelativeLayout;
	private RelativeLayout yishengliebiao;

	// 数据项之外的额外项数：2为显示加号和减号，0为删除状态
	private int num = 2;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qunnews_info);
		gridview = (GridView) findViewById(R.id.gridview);
		yishengliebiao = (RelativeLayout) findViewById(R.id.yishengliebiao);
		yishengliebiao.setOnClickListener(this);
		// Five sample doctors seed the list, so the grid starts with 7 cells: positions 0 to 4 are
		// doctors, 5 is the plus cell and 6 is the minus cell.
		Doctor user = new Doctor();
		user.setName("王明");
		Doctor user1 = new Doctor();
		user1.setName("李强");
		Doctor user2 = new Doctor();
		user2.setName("赵伟");
		Doctor user3 = new Doctor();
		user3.setName("孙丽");
		Doctor user4 = new Doctor();
		user4.setName("周平");
		data.add(user);
		data.add(user1);
		data.add(user2);
		data.add(user3);
		data.add(user4);

		// 通过GridView的adapter将数据展示到GridView上
		adapter = new Myadapter(data, QunNews_Info_Activity.this);

		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			// parent 代表了gridview 各个子项的容器 view 当前单击的子项中的视图 postion 当前单击的position
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				System.out.println("position====" + position);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yishengliebiao:

			System.out.println(image.size());

			// 退出删除状态：隐藏删除图标并重新显示加号和减号
			if (num != 2) {
				// Hides each collected delete icon; once image covers all of data, getView copies
				// these stored visibilities onto the cells it rebinds.
				for (int i = 0; i < image.size(); i++) {
					image.get(i).setVisibility(View.GONE);

				}
				num = 2;
				adapter.notifyDataSetChanged();
				// Setting the adapter again, not only notifying it, makes the grid rebuild every
				// cell instead of reusing views that may still show the delete icons.
				gridview.setAdapter(adapter);
			}

			break;
		}

	}

	/*
	 * 数据项之后依次是加号(position=data.size())和减号(position=data.size()+1)。
	 * 点减号进入删除状态，此时只显示数据项及其删除图标。
	 */
	class Myadapter extends BaseAdapter {

		// 导入布局
		private LayoutInflater mInflater;
		// 数据，数据类型为：list<Doctor>
		public List<Doctor> data;

		public Myadapter(List<Doctor> data, Context context) {

			mInflater = LayoutInflater.from(context);
			this.data = data;

		}

		// 控制有多少个item
		@Override
		public int getCount() {
			// In delete mode num is 0, so with 5 doctors the count drops from 7 to 5 and positions
			// 5 and 6, the plus and minus cells, are never requested.
			return setCount(data, num);
		}

		public int setCount(List<Doctor> list, int num) {

			return list.size() + num;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int positions = position;
			// 先判断是否是加号，再判断是否是减号。
			if (position == data.size()) {

				convertView = mInflater
						.inflate(R.layout.qunnews_info_listview_jia, null);

				// 拿到加号
				ImageView iv_add = (ImageView) convertView
						.findViewById(R.id.iv_add);
				iv_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(QunNews_Info_Activity.this, "加", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else if (position == data.size() + 1) {
				convertView = mInflater
						.inflate(R.layout.qunnews_info_listview_jian, null);
				// 拿到减号
				ImageView iv_del = (ImageView) convertView
						.findViewById(R.id.iv_del);

				iv_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Shows every delete icon tracked so far, then sets num to 0 so the
						// refresh drops the plus and minus cells from the grid.
						for (int i = 0; i < image.size(); i++) {
							image.get(i).setVisibility(View.VISIBLE);

						}
						num = 0;

						adapter.notifyDataSetChanged();

						Toast.makeText(QunNews_Info_Activity.this, "减", Toast.LENGTH_SHORT)
								.show();
					}
				});

			} else if (position < data.size()) {

				System.out.println("position==" + position);

				ViewHolder holder = null;

				// A doctor cell is inflated once and its child views are cached in a ViewHolder on
				// the tag; a reused view reads the holder back.
				if (convertView == null) {

					convertView = mInflater.inflate(
							R.layout.qunnews_info_listview, null);

					holder = new ViewHolder();

					holder.tv_doctorName = (TextView) convertView
							.findViewById(R.id.tv_doctorName);

					holder.iv_delete = (ImageView) convertView
							.findViewById(R.id.iv_delete);

					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// A position's delete icon is registered only when image holds exactly position
				// entries, so icons are added in order 0, 1, 2 and start hidden; once image covers
				// all of data, each rebound cell copies the visibility stored for its position
				// instead.
				if (image.size() < data.size()
						&& image.size() == position) {
					System.out.println("image.size()===="+image.size());
					image.add(holder.iv_delete);
					
					image.get(image.size() - 1).setVisibility(View.GONE);
					
					
				} else if (image.size() == data.size()) {
					System.out.println(data.toString());
					holder.iv_delete.setVisibility(image.get(position).getVisibility());

				}

				holder.tv_doctorName.setText(data.get(position).getName()
						.toString());

				// 实现删除功能
				holder.iv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Toast.makeText(QunNews_Info_Activity.this,
								"删除" + positions, Toast.LENGTH_SHORT).show();
						// Removing the same index from data and image keeps them aligned: deleting
						// position 1 of 5 moves the former position 2 to index 1 in both lists,
						// and setting the adapter again rebinds every cell with its new position.
						data.remove(positions);
						image.remove(positions);
						adapter.notifyDataSetChanged();

						gridview.setAdapter(adapter);
					}
				});

				holder.tv_doctorName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
				
						System.out.println("position====" + positions);
					}
				});

			}

			return convertView;
		}

		/**
		 * ViewHolder caches a doctor cell's child views so findViewById runs only when that cell
		 * is first inflated.
		 */
		class ViewHolder {
			public TextView tv_doctorName;
			public ImageView iv_doctor;
			public ImageView iv_delete;
		}

	}
}
