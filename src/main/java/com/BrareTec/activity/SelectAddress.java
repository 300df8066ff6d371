/*
 * Lets the user pick a province and then a city from two side-by-side lists, and hands the choice
 * back to the calling screen as an activity result. onCreate parses a raw resource into one flat
 * list of City records, and initialise fills the left list with the records whose parent code is
 * "root" and the right list with the first of those records' children. Tapping a province moves
 * the highlight, updates the province fields and posts message 1312 through a short thread so the
 * handler rebuilds the right list. Tapping a city puts province and city names and codes into an
 * Intent, sets result code 15 and finishes. The four municipalities named in the code are shown as
 * a single entry with their own name and return a null city code.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BrareTec.entity.City;
import com.BrareTec.xmlService.AnalyzeCitys;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址类
 * 
 */
public class SelectAddress extends Activity {
	private ImageView back;
	private ListView listProvince;
	private ListView listCity;
	private Handler myHandler;
	private InputStream inputStream;
	private AnalyzeCitys anyAnalyzeCitys;
	/**
	 * Flat list of every parsed record; provinces and cities are told apart only by parent code,
	 * through getOther and getCityForRoot.
	 */
	private List<City> cityData = new ArrayList<City>();// 城市list
	/**
	 * Set by initialise to the first province and replaced on each province tap; the handler and
	 * both city listeners read it to choose the right-hand entries and the returned extras.
	 */
	private String provinceCode;// 省份ID
	private String provinceName;// 省份名称
	private String cityCode;// 城市ID
	private String cityName;// 城市名称
	private MyAdapterLeft myAdapterLeft;
	private MyAdapterRight myAdapterRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectaddress);
		back = (ImageView) findViewById(R.id.back);
		listCity = (ListView) findViewById(R.id.listCity);
		listProvince = (ListView) findViewById(R.id.listProvince);
		// The stream is closed in the finally block whether parsing succeeds or throws.
		inputStream = getResources().openRawResource(R.raw.citys);
		anyAnalyzeCitys = new AnalyzeCitys();
		try {
			cityData = anyAnalyzeCitys.parse(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Must run after parsing, since it reads the first root record of cityData, and it creates
		// myAdapterLeft before any province tap can use it.
		initialise(cityData);

		// 返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SelectAddress.this.finish();
			}
		});

		// 省份listview点击事件
		listProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter only stores the index; invalidating the data set makes getView
				// redraw every row so the highlight moves to the tapped one.
				myAdapterLeft.setSelectItem(position);
				myAdapterLeft.notifyDataSetInvalidated();
				// position indexes a freshly filtered root list, which keeps the same order as the
				// adapter's list because both filter cityData in sequence.
				provinceName = getOther(cityData).get(position).getName();
				provinceCode = getOther(cityData).get(position).getCode();
				// The thread only posts message 1312; myHandler is created on the UI thread in
				// onCreate, so the adapter swap in handleMessage runs on the UI thread.
				new Thread() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1312;
						myHandler.sendMessage(message);
					}
				}.start();
			}
		});

		// 城市listview点击事件
		listCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For a municipality cityName is not assigned here, so it keeps its earlier value,
				// and cityCode is sent as null.
				if (provinceName.equals("北京市") || provinceName.equals("天津市")
						|| provinceName.equals("上海市")
						|| provinceName.equals("重庆市")) {
					cityCode = null;
				} else {
					// Rebuilding the list with the same filter used for the right adapter makes
					// position line up with the tapped row.
					cityName = getCityForRoot(cityData, provinceCode,
							provinceName).get(position).getName();
					cityCode = getCityForRoot(cityData, provinceCode,
							provinceName).get(position).getCode();
				}
				Intent intent = new Intent(SelectAddress.this,
						Set_dataActivity.class);
				intent.putExtra("province", provinceName);
				intent.putExtra("provinceCode", provinceCode);
				intent.putExtra("city", cityName);
				intent.putExtra("cityCode", cityCode);
				// Result code 15 carries the extras province, provinceCode, city and cityCode.
				setResult(15, intent);// 返回到资料设置页面
				finish();
			}
		});

		// Assigned after the province listener is registered; that listener only reads myHandler
		// on a tap, which comes after onCreate returns.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1312:
					// Replaces the right list with the children of the province stored by the tap.
					myAdapterRight = new MyAdapterRight(getCityForRoot(
							cityData, provinceCode, provinceName),
							SelectAddress.this);
					listCity.setAdapter(myAdapterRight);

					// Registers again a listener with the same logic as the one set in onCreate,
					// replacing it for the new adapter.
					listCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (provinceName.equals("北京市")
									|| provinceName.equals("天津市")
									|| provinceName.equals("上海市")
									|| provinceName.equals("重庆市")) {
								cityCode = null;
							} else {
								cityName = getCityForRoot(cityData,
										provinceCode, provinceName)
										.get(position).getName();
								cityCode = getCityForRoot(cityData,
										provinceCode, provinceName)
										.get(position).getCode();
							}
							Intent intent = new Intent(SelectAddress.this,
									Set_dataActivity.class);
							intent.putExtra("province", provinceName);
							intent.putExtra("provinceCode", provinceCode);
							intent.putExtra("city", cityName);
							intent.putExtra("cityCode", cityCode);
							setResult(15, intent);
							finish();
						}
					});
					break;
				}
				super.handleMessage(msg);
			}

		};

	}

	/**
	 * 获取根下级目录
	 */
	private List<City> getOther(List<City> citys) {
		// Filters cityData in order, so two calls on the unchanged list give lists whose indexes
		// match; each record's parent code must be non-null.
		List<City> root = new ArrayList<City>();
		for (City city : citys) {
			if (city.getParentCode().equals("root")) {
				root.add(city);
			}
		}
		return root;
	}

	/**
	 * 获取所有以省份ID为父级ID的城市列表（直辖市只返回自身）
	 */
	private List<City> getCityForRoot(List<City> citys, String provinceCode,
			String provinceName) {
		// Example: a province with three child records gives three entries; 上海市 gives one new City
		// carrying only its own name.
		List<City> cityForRoot = new ArrayList<City>();
		if (provinceName.equals("北京市") || provinceName.equals("天津市")
				|| provinceName.equals("上海市") || provinceName.equals("重庆市")) {
			City city = new City();
			city.setName(provinceName);
			cityForRoot.add(city);
		} else {
			for (City city : citys) {
				if (city.getParentCode().equals(provinceCode)) {
					cityForRoot.add(city);
				}
			}
		}
		return cityForRoot;
	}

	/**
	 * 初始化数据
	 */
	public void initialise(List<City> data) {
		// The first root record becomes the default province, so the right pane shows its cities
		// before any tap; at least one root record is required.
		provinceCode = getOther(data).get(0).getCode();// 获取首位省份的ID
		provinceName = getOther(data).get(0).getName();// 获取首位省份的名字
		myAdapterLeft = new MyAdapterLeft(getOther(data), SelectAddress.this);
		listProvince.setAdapter(myAdapterLeft);
		listCity.setAdapter(new MyAdapterRight(getCityForRoot(data, provinceCode,
				provinceName), SelectAddress.this));
	}

	/**
	 * 左边listview Adapter
	 * 
	 */
	class MyAdapterLeft extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<City> data;
		/**
		 * Starts at 0 to match initialise's default of the first province.
		 */
		private int selectItem = 0;

		public MyAdapterLeft(List<City> data, Context context) {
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

			ViewHolderLeft holder;
			// Reuses a recycled row and its cached holder when one is given, so inflation and
			// lookups happen once per row view.
			if (convertView == null) {
				holder = new ViewHolderLeft();

				convertView = mInflater.inflate(R.layout.subject_left, null);
				holder.tv_left = (TextView) convertView
						.findViewById(R.id.tv_left);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderLeft) convertView.getTag();
			}

			if (convertView != null) {

				holder.tv_left.setText(data.get(index).getName());
				holder.img.setImageDrawable(null);
				// The selected row gets a white background, blue text and the pressed icon; every
				// other row is grey with the plain icon.
				if (index == selectItem) {
					convertView.setBackgroundColor(0xFFFFFFFF);
					holder.tv_left.setTextColor(0xff5CB1E7);
					holder.img.setImageResource(R.drawable.subject_press);
				} else {
					convertView.setBackgroundColor(0xffebeae6);
					holder.tv_left.setTextColor(0xff6A7E92);
					holder.img.setImageResource(R.drawable.hui);
				}
			}
			return convertView;
		}

	}

	/**
	 * Stored as the row view's tag so getView skips findViewById on recycled rows.
	 */
	class ViewHolderLeft {
		public TextView tv_left;
		public ImageView img;
	}

	/**
	 * 右边listview Adapter
	 * 
	 */
	class MyAdapterRight extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<City> data;

		public MyAdapterRight(List<City> data, Context context) {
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

		/**
		 * Right-hand rows show only the record's name and follow the same recycling pattern as the
		 * left adapter.
		 */
		public View getView(int index, View convertView, ViewGroup parent) {

			ViewHolderRight holder;
			if (convertView == null) {
				holder = new ViewHolderRight();

				convertView = mInflater.inflate(R.layout.subject_right, null);
				holder.tv_right = (TextView) convertView
						.findViewById(R.id.tv_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderRight) convertView.getTag();
			}

			if (convertView != null) {
				holder.tv_right.setText(data.get(index).getName());
			}
			return convertView;
		}

	}

	class ViewHolderRight {
		public TextView tv_right;
	}
}
