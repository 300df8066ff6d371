/*
 * Lets the user find a hospital by region or keyword and hands the choice back to the calling
 * activity. onCreate reads the current region from the launching intent and, if a province is
 * known, starts a search. getXmlData parses the XML reply into listData and posts message 291,
 * whose handler shows either the list or an empty-result hint. In the region popup, tapping a
 * province posts message 275 so the handler fills the right-hand list with its cities; tapping a
 * city runs the search again. The fields provinceCode and cityCode and the shared map carry the
 * current filter between these steps, and a picked hospital, or one returned from AddHospital, is
 * sent back with result code 13.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.adapter.HospitalAdapter;
import com.BrareTec.adapter.Zhuanbing_By_Area_LeftAdapter;
import com.BrareTec.adapter.Zhuanbing_By_Area_RightAdapter;
import com.BrareTec.constant.GetSign;
import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.City;
import com.BrareTec.entity.Hospital;
import com.BrareTec.string.AlipayCore;
import com.BrareTec.xmlService.AnalyzeCitys;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetHospital extends Activity implements View.OnClickListener
{
	/**
	 * Letters for the side index bar; HospitalAdapter also receives this array, and getIndexView
	 * turns a touch row into a position in it.
	 */
	private String[] str =
	{ "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * Replaced by a new empty list at the start of every search; the response parser appends to it
	 * and handler case 291 reads it, so the screen only shows rows from the latest request.
	 */
	private List<Hospital> listData;
	private ListView listView;
	private HospitalAdapter adapter;
	private ImageView back;
	private ImageView sousuo;
	private RelativeLayout byarea;
	LinearLayout layoutIndex;
	/**
	 * Row height of each index letter; getIndexView divides the touch y by it to find the touched
	 * letter.
	 */
	private int height;
	private int screenWidth, screenHeight;
	private PopupWindow popArea;
	private TextView areaTv;
	private TextView tv_show;
	private EditText name;
	private TextView ts;
	private ImageView areaimg;
	private TextView add;
	private ListView lv1, lv2;
	private List<City> cityData;
	private String url = "http://203.0.113.10:8888//EDoctor_service/app/baseInfo/hospital?";
	private Handler handler;
	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;
	private static final int DOCTOR_SET_HOSPITAL = 1116;
	/**
	 * Popup header state, 0 for closed style and 1 for open style; byareaShow flips it and
	 * dismisAreaPop resets it to 0.
	 */
	private int isShow = 0;

	/**
	 * Query parameters reused across searches; both showHospital overloads put or remove cityCode
	 * and name, so keys from an earlier search do not leak into the next request or its sign.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 隐藏自带的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sethospital);
		init();
		// The handler is created on the main thread, so messages posted from the background
		// threads below run their view updates on the UI thread.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// Posted after a province is tapped in the popup; fills the right-hand list
					// with that province's cities.
					case 275:
						if (provinceCode != null)
						{
							lv2.setAdapter(new Zhuanbing_By_Area_RightAdapter(getCityForRoot(cityData, provinceCode, provinceName), SetHospital.this));
							lv2.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id)
								{
									TextView tv = (TextView) view.findViewById(R.id.tv_right);
									areaTv.setText(tv.getText().toString());
									// For these four municipalities getCityForRoot returns one
									// synthetic entry without its own code, so the search runs at
									// province level with no city code.
									if (provinceName.equals("天津市") || provinceName.equals("重庆市") || provinceName.equals("北京市") || provinceName.equals("上海市"))
									{
										cityCode = null;
										cityName = null;
									}
									else
									{
										// Rebuilds the same filtered list to read the tapped row;
										// positions line up because the adapter was built from an
										// identical call.
										cityCode = getCityForRoot(cityData, provinceCode, provinceName).get(position).getCode();
										cityName = getCityForRoot(cityData, provinceCode, provinceName).get(position).getName();
									}
									showHospital(provinceCode, cityCode);
									dismisAreaPop();
								}
							});
						}
						break;
					// Posted after a reply is parsed or fails; ends the loading indicator and
					// shows either the results or the manual-add hint.
					case 291:
						MyConstant.loadingDismiss(SetHospital.this);
						if (listData.size() != 0)
						{
							Log.i("setHospital", "listData.size()==" + listData.size());
							ts.setVisibility(View.GONE);
							// The adapter is rebuilt each time so its letter selector matches the
							// new list.
							adapter = new HospitalAdapter(SetHospital.this, listData, str);
							listView.setAdapter(adapter);
							listView.setVisibility(View.VISIBLE);
						}
						else
						{
							listView.setVisibility(View.GONE);
							ts.setText("如果查找无结果，您可以点击右上角手动添加。");
							ts.setVisibility(View.VISIBLE);
						}
						tv_show.setVisibility(View.INVISIBLE);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{
								Intent it = new Intent();
								it.putExtra("hospital", listData.get(position).getName());
								it.putExtra("hospitalLevelName", listData.get(position).getHospitalLevelName());
								it.putExtra("hospitalRankName", listData.get(position).getHospitalRankName());
								it.putExtra("hospitalId", listData.get(position).getId());
								// Returns name, level, rank and id under result code 13;
								// onActivityResult sends the same shape.
								setResult(13, it);
								finish();
							}
						});
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};

		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// The launching intent must carry extras, since getExtras is read without a null check.
		provinceCode = data.getString("provinceCode");
		provinceName = data.getString("provinceName");
		cityCode = data.getString("cityCode");
		cityName = data.getString("cityName");
		// With no province nothing is fetched and the user must pick a region first; a province
		// alone gives a province-wide search, and a province plus a city gives a city search.
		if (cityName == null && provinceName == null)
		{
			areaTv.setText("全部地区");
			areaTv.setTextColor(0xff6c6c6c);
		}
		else if (cityName == null && !(provinceName == null))
		{
			areaTv.setText(provinceName);
			areaTv.setTextColor(0xff6c6c6c);
			showHospital(provinceCode, cityCode);
		}
		else if (!(cityName == null) && !(provinceName == null))
		{
			areaTv.setText(cityName);
			areaTv.setTextColor(0xff6c6c6c);
			showHospital(provinceCode, cityCode);
		}
	}

	/**
	 * Binds the views and click listeners, keeps the screen size for the popup, then parses
	 * R.raw.citys into cityData, which both popup lists filter.
	 */
	public void init()
	{
		layoutIndex = (LinearLayout) findViewById(R.id.layout);
		layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		listView = (ListView) findViewById(R.id.listView1);
		tv_show = (TextView) findViewById(R.id.tv);
		back = (ImageView) findViewById(R.id.back);
		areaimg = (ImageView) findViewById(R.id.areaimg);
		byarea = (RelativeLayout) findViewById(R.id.byarea);
		areaTv = (TextView) findViewById(R.id.areaTv);
		name = (EditText) findViewById(R.id.name);
		sousuo = (ImageView) findViewById(R.id.sousuo);
		ts = (TextView) findViewById(R.id.ts);
		add = (TextView) findViewById(R.id.add);
		byarea.setOnClickListener(this);
		back.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		add.setOnClickListener(this);
		// 窗口的宽度和高度
		WindowManager wm = SetHospital.this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// 解析取得城市列表
		InputStream inputStream = getResources().openRawResource(R.raw.citys);
		AnalyzeCitys analyzeCitys = new AnalyzeCitys();
		try
		{
			cityData = analyzeCitys.parse(inputStream);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				inputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	// 显示医院列表
	private void showHospital(String provinceCode, String cityCode)
	{
		MyConstant.MyLoading(SetHospital.this);
		// A fresh list before the request, so the parser fills only new rows.
		listData = new ArrayList<Hospital>();
		map.put("sid", "123");
		map.put("provinceCode", provinceCode);
		if (cityCode != null)
		{
			map.put("cityCode", cityCode);
		}
		else
		{
			map.remove("cityCode");
		}
		map.remove("name"); // 按地区查找时不带上次的关键字

		getXmlData(MyConstant.getUrl(url, map));
		System.out.println("医院列表：" + MyConstant.getUrl(url, map));
	}

	// 关键字查找医院
	private void showHospital(String provinceCode, String cityCode, String name)
	{
		// Unlike the region overload, the URL is built by hand: the keyword is URL-encoded in the
		// query, while the sign is computed over the map, which holds the raw keyword, through
		// AlipayCore.paraFilter, createLinkString and GetSign.
		MyConstant.MyLoading(SetHospital.this);
		listData = new ArrayList<Hospital>();
		map.put("sid", "123");
		map.put("provinceCode", provinceCode);
		if (cityCode != null)
		{
			map.put("cityCode", cityCode);
		}
		else
		{
			map.remove("cityCode");
		}
		// Stored unencoded so the signature covers the keyword as typed.
		map.put("name", name);

		// The two branches differ only in whether cityCode appears in the query, matching whether
		// the map holds it.
		if (cityCode != null)
		{
			try
			{
				getXmlData(url + "&sid=" + "123" + "&" + "provinceCode=" + provinceCode + "&cityCode=" + cityCode + "&name="
						+ URLEncoder.encode(name, "UTF-8") + "&sign="
						+ GetSign.get(AlipayCore.createLinkString(AlipayCore.paraFilter(map))));
				System.out.println("url====" + url + "&" + "provinceCode=" + provinceCode + "&cityCode=" + cityCode + "&name=" + URLEncoder.encode(name, "UTF-8")
						+ "&sign=" + GetSign.get(AlipayCore.createLinkString(AlipayCore.paraFilter(map))));
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}
		}
		else
		{
			try
			{
				getXmlData(url + "&sid=" + "123" + "&" + "provinceCode=" + provinceCode + "&name=" + URLEncoder.encode(name, "UTF-8") + "&sign="
						+ GetSign.get(AlipayCore.createLinkString(AlipayCore.paraFilter(map))));
				System.out.println("url====" + url + "&" + "provinceCode=" + provinceCode + "&name=" + URLEncoder.encode(name, "UTF-8") + "&sign="
						+ GetSign.get(AlipayCore.createLinkString(AlipayCore.paraFilter(map))));
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Adds one fixed-height TextView per letter; the same kind of touch listener is set on the
	 * container on every pass, so the last one set is the one that runs.
	 */
	public void getIndexView()
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
		for (int i = 0; i < str.length; i++)
		{
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(str[i]);
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);
			layoutIndex.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					float y = event.getY();
					// For example, with height 40 a touch at y 130 gives index 3.
					int index = (int) (y / height);
					if (index > -1 && index < str.length)
					{
						String key = "";
						// Row 0 looks up its own letter and every later row looks up the letter
						// one row above, while the bubble shows str[index]; for index 3 the lookup
						// key is "B" and the bubble shows "C".
						if (index - 1 < 0)
						{
							key = str[index];
						}
						else
						{
							key = str[index - 1];
						}
						// The selector maps a letter to its first list position; letters with no
						// hospitals leave the list where it is.
						if (adapter.getSelector().containsKey(key))
						{
							// 获取到首字母第一次出现的位置
							int pos = adapter.getSelector().get(key);
							if (listView.getHeaderViewsCount() > 0)
							{
								// 有顶部视图时加上其个数
								listView.setSelectionFromTop(listView.getHeaderViewsCount() + pos, 0);
							}
							else
							{
								listView.setSelectionFromTop(pos, 0);
							}
							tv_show.setVisibility(View.VISIBLE);
							tv_show.setText(str[index]);
						}
					}

					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
							break;
						case MotionEvent.ACTION_UP:
							layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
							tv_show.setVisibility(View.INVISIBLE);
							break;
					}
					// Consuming the event keeps move and up events coming to this listener.
					return true;
				}
			});
		}
	}

	/*
	 * 异步请求并解析xml数据
	 */
	private void getXmlData(String url)
	{
		// Queues an async Volley request; on reply it walks the pull events: each hospitalList
		// start tag opens a Hospital, child tags fill its fields, and the matching end tag appends
		// it to listData.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url, new Response.Listener<XmlPullParser>()
		{
			@Override
			public void onResponse(XmlPullParser xmlPullParser)
			{
				Hospital hospital = null;
				try
				{
					int event = xmlPullParser.getEventType();
					while (event != XmlPullParser.END_DOCUMENT)
					{
						switch (event)
						{
							case XmlPullParser.START_TAG:
								if ("hospitalList".equals(xmlPullParser.getName()))
								{
									hospital = new Hospital();
								}
								else if ("city".equals(xmlPullParser.getName()))
								{
									hospital.setCity(xmlPullParser.nextText());
								}
								else if ("firstLetter".equals(xmlPullParser.getName()))
								{
									hospital.setFirstLetter(xmlPullParser.nextText());
									// The index used for letter grouping is the first character of
									// firstLetter.
									hospital.setIndex(hospital.getFirstLetter().substring(0, 1));
								}
								else if ("hospitalLevel".equals(xmlPullParser.getName()))
								{
									hospital.setHospitalLevel(xmlPullParser.nextText());
								}
								else if ("hospitalLevelName".equals(xmlPullParser.getName()))
								{
									hospital.setHospitalLevelName(xmlPullParser.nextText());
								}
								else if ("hospitalRankName".equals(xmlPullParser.getName()))
								{
									hospital.setHospitalRankName(xmlPullParser.nextText());
								}
								else if ("id".equals(xmlPullParser.getName()))
								{
									hospital.setId(xmlPullParser.nextText());
								}
								else if ("isMedicare".equals(xmlPullParser.getName()))
								{
									hospital.setIsMedicare(xmlPullParser.nextText());
								}
								else if ("name".equals(xmlPullParser.getName()))
								{
									hospital.setName(xmlPullParser.nextText());
								}
								else if ("province".equals(xmlPullParser.getName()))
								{
									hospital.setProvince(xmlPullParser.nextText());
								}
								else if ("type".equals(xmlPullParser.getName()))
								{
									hospital.setType(xmlPullParser.nextText());
								}
								break;

							case XmlPullParser.END_TAG:
								if ("hospitalList".equals(xmlPullParser.getName()))
								{
									listData.add(hospital);

									hospital = null;
								}
								break;
						}
						event = xmlPullParser.next();
					}
					// The message goes through the handler, so the list is drawn on the main
					// thread.
					new Thread()
					{
						public void run()
						{
							Message message = new Message();
							message.what = 291;
							handler.sendMessage(message);
						};
					}.start();
				}
				catch (XmlPullParserException e)
				{
					e.printStackTrace();
					// On a parse error, 291 is still posted so loading ends and any rows parsed
					// before the error are shown.
					handler.sendEmptyMessage(291);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(291);
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				MyConstant.loadingDismiss(SetHospital.this);
				handler.sendEmptyMessage(291); // listData已清空，不再显示旧的医院行
				NetErrorHint.showNetError(SetHospital.this, volleyError);
			}
		});
		mQueue.add(xmlRequest);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.sousuo:
				// Keyword search needs a region; a blank or whitespace-only keyword is rejected,
				// but the untrimmed text is what gets sent.
				if (provinceCode == null)
				{
					Toast.makeText(SetHospital.this, "请先选择地区", Toast.LENGTH_SHORT).show();
				}
				else if (name.getText().toString().trim().equals(""))
				{
					Toast.makeText(SetHospital.this, "关键字不能为空", Toast.LENGTH_SHORT).show();
				}
				else
				{
					showHospital(provinceCode, cityCode, name.getText().toString());
				}
				break;
			case R.id.add:
				// Passes the current region to AddHospital; its result arrives in onActivityResult
				// under DOCTOR_SET_HOSPITAL.
				Intent intent = new Intent(SetHospital.this, AddHospital.class);
				intent.putExtra("provinceCode", provinceCode);
				intent.putExtra("provinceName", provinceName);
				intent.putExtra("cityCode", cityCode);
				intent.putExtra("cityName", cityName);
				startActivityForResult(intent, DOCTOR_SET_HOSPITAL);
				break;
			case R.id.byarea:
				// Opens the popup, then byareaShow switches the header to its open style.
				showPopupWindowArea(screenWidth, screenHeight);
				byareaShow(isShow);
				break;
			default:
				break;
		}
	}

	/*
	 * 弹出按地区选择的窗口
	 */
	private void showPopupWindowArea(int screenWidth, int screenHeidth)
	{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(SetHospital.this).inflate(R.layout.zhuanbing_by_subject, null);
		lv1 = (ListView) layout.findViewById(R.id.lv1);
		// Full screen width and half the height plus 300 pixels; for example, a 1920-pixel-high
		// screen gives 1260.
		popArea = new PopupWindow(layout, screenWidth, screenHeidth / 2 + 300, true);
		popArea.setBackgroundDrawable(new ColorDrawable(0x00000000));

		WindowManager.LayoutParams lp = SetHospital.this.getWindow().getAttributes();
		// Dims the activity while the popup is open; the dismiss listener restores alpha 1.
		lp.alpha = 0.4f;
		SetHospital.this.getWindow().setAttributes(lp);

		popArea.setOutsideTouchable(true);
		popArea.setFocusable(true);
		popArea.showAsDropDown(byarea, 0, 0);
		popArea.update();
		// 设置pop关闭监听，用于改变背景透明度
		popArea.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				WindowManager.LayoutParams lp = SetHospital.this.getWindow().getAttributes();
				lp.alpha = 1f;
				SetHospital.this.getWindow().setAttributes(lp);
				// Resets the header arrow, color and isShow when the popup closes by an outside
				// touch.
				dismisAreaPop();
			}
		});
		// Before any province is tapped, the right-hand list holds the single Beijing entry built
		// by getCityForRoot.
		final Zhuanbing_By_Area_RightAdapter rightAdapter = new Zhuanbing_By_Area_RightAdapter(getCityForRoot(cityData, "110000", "北京市"), this);
		lv2 = (ListView) layout.findViewById(R.id.lv2);
		lv2.setAdapter(rightAdapter);
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				TextView tv = (TextView) view.findViewById(R.id.tv_right);
				areaTv.setText(tv.getText().toString());
				cityCode = null;
				cityName = null;
				// That synthetic entry's parentCode is the code passed in, so provinceCode becomes
				// "110000" and the city is cleared for a province-level search.
				provinceCode = getCityForRoot(cityData, "110000", "北京市").get(position).getParentCode();
				provinceName = getCityForRoot(cityData, "110000", "北京市").get(position).getName();
				showHospital(provinceCode, cityCode);
				dismisAreaPop();
			}
		});

		final Zhuanbing_By_Area_LeftAdapter leftAdapter = new Zhuanbing_By_Area_LeftAdapter(getProvince(cityData), this);
		lv1.setAdapter(leftAdapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Highlights the tapped province row.
				leftAdapter.setSelectItem(position);
				leftAdapter.notifyDataSetInvalidated();
				// Set before posting 275 because the handler reads both fields.
				provinceName = getProvince(cityData).get(position).getName();
				provinceCode = getProvince(cityData).get(position).getCode();
				new Thread()
				{
					public void run() {
						Message message = new Message();
						message.what = 275;
						handler.sendMessage(message);
					};
				}.start();
			}
		});
	}

	/*
	 * 消除pop
	 */
	private void dismisAreaPop()
	{
		// Null until the popup has been shown once.
		if (popArea != null)
		{
			popArea.dismiss();
			areaimg.setImageResource(R.drawable.xialadh);
			areaTv.setTextColor(0xff6c6c6c);
			isShow = 0;
		}
	}

	/*
	 * 全国下所有某省份下市区列表
	 */
	private List<City> getCityForRoot(List<City> citys, String code,String province)
	{
		// For the four municipalities, returns one synthetic City named after the province with
		// parentCode set to code and no own code.
		List<City> cityForRoot = new ArrayList<City>();
		if (province.equals("天津市") || province.equals("重庆市") || province.equals("北京市") || province.equals("上海市"))
		{
			City city = new City();
			city.setName(province);
			city.setParentCode(code);
			cityForRoot.add(city);
		}
		else
		{
			// Otherwise returns the entries whose parentCode equals code, in the order they appear
			// in the parsed file.
			for (City city : citys)
			{
				if (city.getParentCode().equals(code))
				{
					cityForRoot.add(city);
				}
			}
		}
		return cityForRoot;
	}

	/*
	 * 取得省份列表
	 */
	private List<City> getProvince(List<City> citys)
	{
		List<City> root = new ArrayList<City>();
		for (City city : citys)
		{
			// Provinces are the entries whose parent code is the literal "root".
			if (city.getParentCode().equals("root"))
			{
				root.add(city);
			}
		}
		return root;
	}

	/**
	 * Only states 0 and 1 are handled; any other value leaves the header unchanged.
	 */
	private void byareaShow(int state)
	{
		if (state == 0)
		{
			areaimg.setImageResource(R.drawable.xialadh_pressed);
			areaTv.setTextColor(0xff5cb1e7);
			isShow = 1;
		}
		else if (state == 1)
		{
			areaimg.setImageResource(R.drawable.xialadh);
			areaTv.setTextColor(0xff6c6c6c);
			isShow = 0;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result code is not checked; any returned data ends this screen. The hospitalName key
		// is sent on as "hospital" with code 13, matching a pick from the list.
		if (requestCode == DOCTOR_SET_HOSPITAL && data != null)
		{
			Bundle bundle = data.getExtras();
			String hospitalId = bundle.getString("hospitalId");
			String hospitalName = bundle.getString("hospitalName");
			String hospitalLevelName = bundle.getString("hospitalLevelName");
			String hospitalRankName = bundle.getString("hospitalRankName");
			System.out.println("setHospital:hospitalLevelName=" + hospitalLevelName);
			System.out.println("setHospital:hospitalRankName=" + hospitalRankName);
			// The target class only labels the intent; setResult hands it to whichever activity
			// started this one.
			Intent intent = new Intent(SetHospital.this, Set_dataActivity.class);
			intent.putExtra("hospital", hospitalName);
			intent.putExtra("hospitalId", hospitalId);
			intent.putExtra("hospitalLevelName", hospitalLevelName);
			intent.putExtra("hospitalRankName", hospitalRankName);
			setResult(13, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
