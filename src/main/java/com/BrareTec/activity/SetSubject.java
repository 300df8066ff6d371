/*
 * Lets the user pick a subject from a two-level list read from a raw XML resource. The left list
 * shows entries whose parent code is "root", and the right list shows entries whose parent code
 * matches the chosen left entry. getSub fills the shared subjects list once in onCreate, and
 * getRoot and getOther filter that list again on each call rather than caching. Tapping a left
 * item stores its code in the code field and posts message 273 to handler1, which rebuilds the
 * right adapter. Tapping a right item returns that entry's code and name with result code 12 and
 * closes the activity.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.Subject;
import com.BrareTec.xmlService.AnalyzeSubjects;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetSubject extends Activity {

	private ListView lv1, lv2;
	/**
	 * Entry being filled while getXmlData walks the XML; a new one is created at each subjectList
	 * start tag and appended at its end tag.
	 */
	private Subject subject;
	/**
	 * Flat list of every parsed entry; the tree exists only through each entry's parent code.
	 */
	private List<Subject> subjects;
	private ImageView back;
	private Handler handler1;
	private Handler handler;
	/**
	 * Parent code that filters the right list after a left tap; it is set on a background thread
	 * before message 273 is sent, then read by handler1 and its click listener.
	 */
	private String code = "XK001";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setsubject);
		// Starts empty so getRoot and getOther still get a list if getSub's parse throws and
		// leaves this value in place.
		subjects = new ArrayList<Subject>();
		back = (ImageView) findViewById(R.id.back);
		lv1 = (ListView) findViewById(R.id.lv1);
		lv2 = (ListView) findViewById(R.id.lv2);
		// Must run before the adapters below are built, because each adapter filters the list only
		// once, at construction.
		getSub();

		// 获取子科室数据为Message添加数据
		handler1 = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Only what 273 is handled here; the right list gets a fresh adapter holding the
				// children of the current code.
				case 273:
					lv2.setAdapter(new MyAdapterRight(
							getOther(subjects, code), SetSubject.this));
					lv2.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(
								AdapterView<?> parent, View view,
								int position, long id) {
							TextView tvRight = (TextView) view
									.findViewById(R.id.tv_right);
							Intent it = new Intent();
							// getOther is computed again with the code current at tap time, so it
							// lines up with the adapter's rows as long as code has not changed
							// since message 273 was handled.
							it.putExtra("code", getOther(subjects, code)
									.get(position).getCode());
							it.putExtra(
									"subjectName",
									getOther(subjects, code).get(position)
											.getName());
							// Returns result code 12 carrying code and subjectName, then closes.
							SetSubject.this.setResult(12, it);
							SetSubject.this.finish();
						}

					});
					break;
				}
				super.handleMessage(msg);
			}

		};

		// 显示本页面数据
		lv2.setAdapter(new MyAdapterRight(getOther(subjects, "XK003"),
				SetSubject.this));
		// The first right list shows the children of "XK003" whatever the code field holds, while
		// the left adapter highlights position 0 by default.
		lv2.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
				Intent it = new Intent();
				it.putExtra("code", getOther(subjects, "XK003").get(position)
						.getCode());
				it.putExtra("subjectName",
						getOther(subjects, "XK003").get(position).getName());
				SetSubject.this.setResult(12, it);
				SetSubject.this.finish();
			}

		});

		// Root entries are filtered once here, and the left adapter keeps this list for its
		// lifetime, so position indexes into it match getRoot(subjects) as long as subjects is not
		// replaced.
		final MyAdapterLeft adapter = new MyAdapterLeft(getRoot(subjects),
				this);
		lv1.setAdapter(adapter);
		lv1.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Stores the tapped index so getView paints that row as selected; the invalidate
				// call then redraws every visible row with the new highlight.
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
				// Reads the tapped root's code on a worker thread, then posts 273 so handler1,
				// created on the main thread, swaps the right adapter there.
				new Thread() {
					public void run() {
						code = getRoot(subjects).get(position)
								.getCode();
						Message message = new Message();
						message.what = 273;
						handler1.sendMessage(message);
					};
				}.start();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 获取Root节点的数据
	private List<Subject> getRoot(List<Subject> subjects) {
		// Each entry needs a non-null parent code, because equals is called on it; the input order
		// is kept.
		List<Subject> root = new ArrayList<Subject>();
		for (Subject subject : subjects) {
			if (subject.getParentCode().equals("root")) {
				root.add(subject);
			}
		}

		return root;
	}

	// 获取其他节点的数据
	private List<Subject> getOther(List<Subject> subjects, String code) {
		// Same scan as getRoot but with the given parent code; a root with no children gives an
		// empty list, and so an empty right list.
		List<Subject> other = new ArrayList<Subject>();
		for (Subject subject : subjects) {
			if (subject.getParentCode().equals(code)) {
				other.add(subject);
			}
		}

		return other;
	}

	// 从服务器上获取数据
	@SuppressWarnings("unused")
	private void getXmlData(String url) {
		// The request queue is shared through MyApplication.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						try {
							// Pull-parses one event at a time: a subjectList start tag opens a new
							// entry, the code, name, orderNo, parentCode and rank tags fill it
							// through nextText, and the matching end tag appends it.
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									if ("subjectList".equals(response.getName())) {
										subject = new Subject();
									} else if ("code".equals(response.getName())) {
										subject.setCode(response.nextText());
									} else if ("name".equals(response.getName())) {
										subject.setName(response.nextText());
									} else if ("orderNo".equals(response.getName())) {
										subject.setOrderNo(response.nextText());
									} else if ("parentCode".equals(response.getName())) {
										subject.setParentCode(response.nextText());
									} else if ("rank".equals(response.getName())) {
										subject.setRank(response.nextText());
									}
									break;
								case XmlPullParser.END_TAG:
									if ("subjectList".equals(response.getName())) {
										subjects.add(subject);
										subject = null;
									}
									break;
								}
								eventType = response.next();
							}

							new Thread() {
								public void run() {
									Message msg = new Message();
									msg.what = 291;
									handler.sendMessage(msg);
								};
							}.start();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are reported through NetErrorHint, and subjects is left
						// as it was.
						NetErrorHint.showNetError(SetSubject.this, error);
					}
				});
		mQueue.add(xmlRequest);
	}

	// 从本地获取数据
	private void getSub() {
		// Reads the bundled subjects resource; AnalyzeSubjects.parse replaces the whole list
		// rather than adding to it.
		InputStream ins = getResources().openRawResource(R.raw.subjects);
		AnalyzeSubjects analyze = new AnalyzeSubjects();
		try {
			subjects = analyze.parse(ins);
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released even when parsing throws.
			try {
				ins.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Adapter for the root list that paints one row as selected; selectItem starts at 0, so the
	 * first root is highlighted before any tap.
	 */
	class MyAdapterLeft extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Subject> data;
		/**
		 * 选中item的索引值
		 */
		private int selectItem = 0;

		public MyAdapterLeft(List<Subject> data, Context context) {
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

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderLeft holder = null;
			if (convertView == null) {
				holder = new ViewHolderLeft();
				convertView = mInflater.inflate(R.layout.subject_left, null);
				holder.tv_left = (TextView) convertView
						.findViewById(R.id.tv_left);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				// A recycled row reuses the views cached in its tag instead of looking them up
				// again.
				holder = (ViewHolderLeft) convertView.getTag();
			}

			/**
			 * 根据选中的item来设置item的文本颜色和背景颜色
			 */
			if (convertView != null) {
				holder.tv_left.setText(data.get(position).getName());
				// The image is cleared first because a recycled row still shows the drawable of
				// its previous position; both branches then set background, text color and icon,
				// so no stale look survives reuse.
				holder.img.setImageDrawable(null);
				if (position == selectItem) {
					convertView.setBackgroundColor(0xffffffff);
					holder.tv_left.setTextColor(0xff5cb1e7);
					holder.img.setImageResource(R.drawable.subject_press);
				} else {
					convertView.setBackgroundColor(0xffebeae6);
					holder.tv_left.setTextColor(0xff6a7e92);
					holder.img.setImageResource(R.drawable.hui);
				}
			}

			return convertView;
		}

	}

	/**
	 * Shows only entry names; a new instance is built each time the left selection changes.
	 */
	class MyAdapterRight extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Subject> data;

		public MyAdapterRight(List<Subject> data, Context context) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderRight holder = null;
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
				holder.tv_right.setText(data.get(position).getName());
			}

			return convertView;
		}

	}

	/**
	 * Holds a row's views in its tag, so each inflated row is searched only once.
	 */
	class ViewHolderLeft {
		public TextView tv_left;
		public ImageView img;
	}

	class ViewHolderRight {
		public TextView tv_right;
	}
}
