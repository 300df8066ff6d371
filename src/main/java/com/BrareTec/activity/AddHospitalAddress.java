/*
 * Lets the user pick a province and then a city for a new hospital, and hands the choice back to
 * the calling screen as the activity result. onCreate parses the bundled raw city resource into
 * one flat list of City records and treats entries whose parent code is "root" as provinces for
 * the left list. showCity filters that same flat list by the chosen province's code to fill the
 * right list. showCity also stores the current province code and name in fields, and the city
 * click handler reads them, so a province must be shown before any city row can exist.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.BrareTec.entity.City;
import com.BrareTec.xmlService.AnalyzeCitys;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加医院时选择医院所在地：左边省份，右边城市（直辖市只有自身，不返回城市）
 */
public class AddHospitalAddress extends Activity {
	private ImageView back;
	private ListView listProvince;
	private ListView listCity;
	/**
	 * Starts as an empty list, so if parsing throws IOException the screen still opens, with no
	 * provinces, instead of failing on null.
	 */
	private List<City> cityData = new ArrayList<City>();// 城市list
	private List<City> provinces;// 省份
	private List<City> citys;// 当前省份的城市
	private String provinceCode;// 省份ID
	private String provinceName;// 省份名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addhospitaladdress);
		back = (ImageView) findViewById(R.id.back);
		listProvince = (ListView) findViewById(R.id.listProvince);
		listCity = (ListView) findViewById(R.id.listCity);

		// The finally block closes this stream whether parsing succeeds or fails.
		InputStream inputStream = getResources().openRawResource(R.raw.citys);
		try {
			cityData = new AnalyzeCitys().parse(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		provinces = new ArrayList<City>();
		for (City city : cityData) {
			// Calling equals on the literal means entries with a null parent code are skipped
			// rather than throwing.
			if ("root".equals(city.getParentCode())) {
				provinces.add(city);
			}
		}
		listProvince.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listProvince.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_activated_1, getNames(provinces)));
		// Checking and showing the first province up front fills provinceCode, provinceName and
		// citys before any city click can happen; with an empty resource both lists just stay
		// empty.
		if (provinces.size() > 0) {
			listProvince.setItemChecked(0, true);
			showCity(0);
		}

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddHospitalAddress.this.finish();
			}
		});

		// 省份点击，刷新城市列表
		listProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showCity(position);
			}
		});

		// 城市点击，返回添加医院页面
		listCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("provinceCode", provinceCode);
				intent.putExtra("provinceName", provinceName);
				// For the four municipalities the city list holds the province itself, so only the
				// province extras are sent and the caller gets no cityCode or cityName.
				if (!isMunicipality(provinceName)) {
					intent.putExtra("cityCode", citys.get(position).getCode());
					intent.putExtra("cityName", citys.get(position).getName());
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * position indexes provinces in the same order as the adapter built by getNames. For a
	 * municipality the result is a one-row list holding the province itself; otherwise it holds
	 * every entry whose parent code equals the province code.
	 */
	private void showCity(int position) {
		provinceCode = provinces.get(position).getCode();
		provinceName = provinces.get(position).getName();
		citys = new ArrayList<City>();
		if (isMunicipality(provinceName)) {
			citys.add(provinces.get(position));
		} else {
			for (City city : cityData) {
				if (provinceCode.equals(city.getParentCode())) {
					citys.add(city);
				}
			}
		}
		listCity.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getNames(citys)));
	}

	/**
	 * True only for an exact match with one of four fixed names; name must not be null.
	 */
	private boolean isMunicipality(String name) {
		return name.equals("北京市") || name.equals("天津市")
				|| name.equals("上海市") || name.equals("重庆市");
	}

	/**
	 * Keeps list order, so a row position in a ListView equals the index in the City list it came
	 * from.
	 */
	private List<String> getNames(List<City> list) {
		List<String> names = new ArrayList<String>();
		for (City city : list) {
			names.add(city.getName());
		}
		return names;
	}
}
