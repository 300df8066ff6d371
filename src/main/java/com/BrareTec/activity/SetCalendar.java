/*
 * Lets a doctor view and edit how many appointment slots are offered in the morning and afternoon
 * of each of fourteen day columns. On creation it posts a signed query for the doctor's schedule
 * and parses the XML reply into a list of dates and a list of stored slots. It then hands control
 * back through a Handler to fill the grid. Tapping a cell opens a dialog that edits its count.
 * Saving compares the grid with the slots first loaded, producing updates, new slots and ids to
 * delete, and posts them in one signed request; a successful reply closes the screen.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.Bespeak;
import com.BrareTec.xmlService.XmlPostRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 功能：医生设置号源计划
 */
public class SetCalendar extends Activity implements View.OnClickListener {
	//一周时间星期几日期
	private TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven, tv_eight, tv_nine, tv_ten, tv_eleven,
			tv_twelve, tv_thirteen, tv_fourteen;
	//时间段上、下午
	private TextView tv_one_am, tv_one_pm, tv_two_am, tv_two_pm, tv_three_am, tv_three_pm, tv_four_am, tv_four_pm, tv_five_am,
			tv_five_pm, tv_six_am, tv_six_pm, tv_seven_am, tv_seven_pm, tv_eight_am, tv_eight_pm, tv_nine_am,
			tv_nine_pm;
	private TextView tv_ten_am, tv_ten_pm, tv_eleven_am, tv_eleven_pm, tv_twelve_am, tv_twelve_pm, tv_thirteen_am,
			tv_thirteen_pm, tv_fourteen_am, tv_fourteen_pm;

	/**
	 * Edit box of the dialog shown last; the confirm listeners read it at click time.
	 */
	private EditText edt_dialog;

	private String setScheduleUrl = "http://203.0.113.10:8888//EDoctor_service/app/reserveSchedule/setSchedule";
	private String selectScheduleUrl = "http://203.0.113.10:8888//EDoctor_service/app/reserveSchedule/selectSchedule";
	/**
	 * Parameters of the save request, rebuilt on each save with the sign entry added last.
	 */
	private Map<String, String> setScheduleMap;//上传号源参数
	/**
	 * Slots parsed from the query reply, each with server id, date, am/pm, total and inventory; it
	 * is the baseline the save compares the grid against.
	 */
	private List<Bespeak> firstList;//查询到的号源日期集合
	/**
	 * Slots read from every non-empty grid cell at save time, with empty ids; matched entries are
	 * removed during the comparison so that only new slots remain.
	 */
	private List<Bespeak> endList;//将设置的值加入集合
	/**
	 * Slots to send as JSON: stored ones whose total changed to a nonzero value keep their ids,
	 * while new ones carry an empty id.
	 */
	private List<Bespeak> list;//最后上传的数据集合
	/**
	 * Ids of stored slots whose cell was set to 0 or that no grid cell matched.
	 */
	private List<String> dellList;//要删除的集合
	private String doctorId;//医生Id
	/**
	 * Date strings from the query reply, in reply order; entry i labels column i of the grid.
	 */
	private List<String> calList;//放置日期集合

	/**
	 * Parallel arrays over the fourteen columns, where index i in each is the same day. Date views
	 * carry the full date string as tag; am/pm views carry "0" for a cell with no stored slot, or
	 * the slot's server id.
	 */
	private TextView[] tvArrays, tvAmArrays, tvPmArrays;

	/**
	 * Created on the UI thread, so its messages run there: 0x123 reports a successful save, 0x124
	 * a parsed schedule ready to render.
	 */
	private Handler myHandler;
	private Button btn_save;
	private ScrollView sv;//滚动视图
	private ImageView back;
	private LinearLayout progressBar;//加载框
	private LinearLayout again;
	/**
	 * Slot being filled while the query reply is parsed; replaced at each scheduleList start tag.
	 */
	private Bespeak bespeak;//对象预约信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setcalendar);
		// init binds views and starts the schedule query, so the layout must be set first.
		init();
	}

	/**
	 * Builds the query parameters and sends them; the sign value is computed from the map as it
	 * stands, so it covers sid and doctorId only because it is put after them.
	 */
	public void selSchedule() {
		Map<String, String> map = new HashMap<>();
		map.put("sid", "123");
		map.put("doctorId", doctorId);
		map.put("sign", MyConstant.getSign(MyConstant.getMapString(map)));
		selectSchedule(selectScheduleUrl, map);
		System.out.println("获取：" + MyConstant.getUrl(selectScheduleUrl, map));
	}

	/**
	 * Sets up the handler, binds every grid view and only then calls selSchedule, because the
	 * reply is rendered through the handler and the arrays.
	 */
	public void init() {
		firstList = new ArrayList<Bespeak>();
		myHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					// Save confirmed by the server: tell the user and close the screen.
					case 0x123:
						Toast.makeText(SetCalendar.this, "保存成功", Toast.LENGTH_SHORT).show();
						finish();
						break;
					// Schedule parsed: fill the grid from calList and firstList, then swap the
					// loading view for the grid.
					case 0x124:
						initView(calList, firstList);
						progressBar.setVisibility(View.GONE);
						again.setVisibility(View.GONE);
						sv.setVisibility(View.VISIBLE);
						break;
				}
				super.handleMessage(msg);
			};
		};
		doctorId = getIntent().getStringExtra("doctorId");//传递医生Id
		//上午
		tv_one_am = (TextView) findViewById(R.id.tv_one_am);
		tv_one_am.setOnClickListener(this);
		tv_one_pm = (TextView) findViewById(R.id.tv_one_pm);
		tv_one_pm.setOnClickListener(this);
		tv_two_am = (TextView) findViewById(R.id.tv_two_am);
		tv_two_am.setOnClickListener(this);
		tv_two_pm = (TextView) findViewById(R.id.tv_two_pm);
		tv_two_pm.setOnClickListener(this);
		tv_three_am = (TextView) findViewById(R.id.tv_three_am);
		tv_three_am.setOnClickListener(this);
		tv_three_pm = (TextView) findViewById(R.id.tv_three_pm);
		tv_three_pm.setOnClickListener(this);
		tv_four_am = (TextView) findViewById(R.id.tv_four_am);
		tv_four_am.setOnClickListener(this);
		tv_four_pm = (TextView) findViewById(R.id.tv_four_pm);
		tv_four_pm.setOnClickListener(this);
		tv_five_am = (TextView) findViewById(R.id.tv_five_am);
		tv_five_am.setOnClickListener(this);
		tv_five_pm = (TextView) findViewById(R.id.tv_five_pm);
		tv_five_pm.setOnClickListener(this);
		tv_six_am = (TextView) findViewById(R.id.tv_six_am);
		tv_six_am.setOnClickListener(this);
		tv_six_pm = (TextView) findViewById(R.id.tv_six_pm);
		tv_six_pm.setOnClickListener(this);
		tv_seven_am = (TextView) findViewById(R.id.tv_seven_am);
		tv_seven_am.setOnClickListener(this);
		tv_seven_pm = (TextView) findViewById(R.id.tv_seven_pm);
		tv_seven_pm.setOnClickListener(this);
		tv_eight_am = (TextView) findViewById(R.id.tv_eight_am);
		tv_eight_am.setOnClickListener(this);
		tv_eight_pm = (TextView) findViewById(R.id.tv_eight_pm);
		tv_eight_pm.setOnClickListener(this);
		tv_nine_am = (TextView) findViewById(R.id.tv_nine_am);
		tv_nine_am.setOnClickListener(this);
		tv_nine_pm = (TextView) findViewById(R.id.tv_nine_pm);
		tv_nine_pm.setOnClickListener(this);
		tv_ten_am = (TextView) findViewById(R.id.tv_ten_am);
		tv_ten_am.setOnClickListener(this);
		tv_ten_pm = (TextView) findViewById(R.id.tv_ten_pm);
		tv_ten_pm.setOnClickListener(this);
		tv_eleven_am = (TextView) findViewById(R.id.tv_eleven_am);
		tv_eleven_am.setOnClickListener(this);
		tv_eleven_pm = (TextView) findViewById(R.id.tv_eleven_pm);
		tv_eleven_pm.setOnClickListener(this);
		tv_twelve_am = (TextView) findViewById(R.id.tv_twelve_am);
		tv_twelve_am.setOnClickListener(this);
		tv_twelve_pm = (TextView) findViewById(R.id.tv_twelve_pm);
		tv_twelve_pm.setOnClickListener(this);
		tv_thirteen_am = (TextView) findViewById(R.id.tv_thirteen_am);
		tv_thirteen_am.setOnClickListener(this);
		tv_thirteen_pm = (TextView) findViewById(R.id.tv_thirteen_pm);
		tv_thirteen_pm.setOnClickListener(this);
		tv_fourteen_am = (TextView) findViewById(R.id.tv_fourteen_am);
		tv_fourteen_am.setOnClickListener(this);
		tv_fourteen_pm = (TextView) findViewById(R.id.tv_fourteen_pm);
		tv_fourteen_pm.setOnClickListener(this);
		//日期
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_five = (TextView) findViewById(R.id.tv_five);
		tv_six = (TextView) findViewById(R.id.tv_six);
		tv_seven = (TextView) findViewById(R.id.tv_seven);
		tv_eight = (TextView) findViewById(R.id.tv_eight);
		tv_nine = (TextView) findViewById(R.id.tv_nine);
		tv_ten = (TextView) findViewById(R.id.tv_ten);
		tv_eleven = (TextView) findViewById(R.id.tv_eleven);
		tv_twelve = (TextView) findViewById(R.id.tv_twelve);
		tv_thirteen = (TextView) findViewById(R.id.tv_thirteen);
		tv_fourteen = (TextView) findViewById(R.id.tv_fourteen);

		sv = (ScrollView) findViewById(R.id.sv);
		again = (LinearLayout) findViewById(R.id.again);
		again.setOnClickListener(this);
		progressBar = (LinearLayout) findViewById(R.id.progressBar);

		// Index i of all three arrays refers to the same day column, which the click cases and the
		// save loops rely on.
		tvArrays = new TextView[] { tv_one, tv_two, tv_three, tv_four, tv_five, tv_six, tv_seven, tv_eight,
				tv_nine, tv_ten, tv_eleven, tv_twelve, tv_thirteen, tv_fourteen };
		tvAmArrays = new TextView[] { tv_one_am, tv_two_am, tv_three_am, tv_four_am, tv_five_am, tv_six_am,
				tv_seven_am, tv_eight_am, tv_nine_am, tv_ten_am, tv_eleven_am, tv_twelve_am, tv_thirteen_am,
				tv_fourteen_am };
		tvPmArrays = new TextView[] { tv_one_pm, tv_two_pm, tv_three_pm, tv_four_pm, tv_five_pm, tv_six_pm,
				tv_seven_pm, tv_eight_pm, tv_nine_pm, tv_ten_pm, tv_eleven_pm, tv_twelve_pm, tv_thirteen_pm,
				tv_fourteen_pm };
		//初始化Tag值
		for (int i = 0; i < tvAmArrays.length; i++) {
			tvAmArrays[i].setTag("0");
		}
		for (int i = 0; i < tvPmArrays.length; i++) {
			tvPmArrays[i].setTag("0");
		}
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		selSchedule();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back://返回
				finish();
				break;
			case R.id.btn_save://保存操作
				// Gather every non-empty cell as a candidate slot; the lists are re-created on
				// each save so an earlier attempt leaves nothing behind.
				endList = new ArrayList<Bespeak>();//将设置源数放于集合
				dellList = new ArrayList<String>();
				for (int i = 0; i < tvAmArrays.length; i++) {
					if (!tvAmArrays[i].getText().toString().equals("")) {
						Bespeak bespeak = new Bespeak();
						// Cell text is set from server totals or from the dialog's parsed number;
						// parsing and re-printing normalises it, e.g. text "07" becomes "7".
						int total = Integer.parseInt(tvAmArrays[i].getText().toString());
						bespeak.setTotal(String.valueOf(total));
						// The column's date tag cut to its first ten characters, the yyyy-MM-dd
						// part that firstList dates are compared with.
						bespeak.setDate(tvArrays[i].getTag().toString().substring(0, 10));
						bespeak.setDayTime("am");
						// Empty id marks a slot with no server record.
						bespeak.setId("");
						endList.add(bespeak);
					}
				}
				for (int i = 0; i < tvPmArrays.length; i++) {
					if (!tvPmArrays[i].getText().toString().equals("")) {
						Bespeak bespeak = new Bespeak();
						int total = Integer.parseInt(tvPmArrays[i].getText().toString());
						bespeak.setTotal(String.valueOf(total));
						bespeak.setDate(tvArrays[i].getTag().toString().substring(0, 10));
						bespeak.setDayTime("pm");
						bespeak.setId("");
						endList.add(bespeak);
					}
				}
				// Diff the grid against firstList: for each stored slot, a matching cell with a
				// different total becomes a delete or an update, an equal total sends nothing, and
				// no matching cell means delete. Example: stored am slot A with total 5; cell now
				// 8 puts A with total 8 into list, cell now 0 puts A into dellList.
				list = new ArrayList<Bespeak>();
				for (int i = 0; i < firstList.size(); i++) {
					boolean isRepte = false;//判断初始添加还是修改此数据标识
					for (int j = 0; j < endList.size(); j++) {
						if (firstList.get(i).getDate().equals(endList.get(j).getDate())
								&& firstList.get(i).getDayTime().equals(endList.get(j).getDayTime())) {
							isRepte = true;
							if (!firstList.get(i).getTotal().equals(endList.get(j).getTotal())) {
								// A cell set to "0" deletes the stored slot rather than updating
								// it to zero.
								if (endList.get(j).getTotal().equals("0")) {
									dellList.add(firstList.get(i).getId());
								} else {
									Bespeak bespeak = new Bespeak();
									bespeak.setId(firstList.get(i).getId());
									bespeak.setDate(firstList.get(i).getDate());
									bespeak.setDayTime(firstList.get(i).getDayTime());
									bespeak.setTotal(endList.get(j).getTotal());
									list.add(bespeak);
								}
							}
							// Drop the matched cell so the loop after this one treats only
							// unmatched cells as new slots.
							endList.remove(j);
						}
					}
					// No cell shares this slot's date and half-day, so the slot is deleted.
					if (isRepte == false) {
						dellList.add(firstList.get(i).getId());
					}
				}
				// What is left in endList are cells with no stored slot; a count of 0 there means
				// nothing to create, so it is skipped.
				for (int i = 0; i < endList.size(); i++) {
					if (!endList.get(i).getTotal().equals("0")) {
						list.add(endList.get(i));
					}
				}
				for (Bespeak bespeak : list) {
					System.out.println(bespeak.toString());
				}
				Gson gson = new Gson();
				setScheduleMap = new HashMap<String, String>();
				setScheduleMap.put("sid", "123");
				setScheduleMap.put("doctorId", doctorId);
				// jsonStr and delIds are optional, so a save with no changes sends only sid,
				// doctorId and sign.
				if (list.size() != 0) {
					setScheduleMap.put("jsonStr", gson.toJson(list));
				}
				System.out.println("dellList.size()==" + dellList.size());
				if (dellList.size() != 0) {
					System.out.println("dellList.size()!=0");
					setScheduleMap.put("delIds", getDellStr(dellList));
				}
				// Put last so the signature is computed over every other parameter in the map.
				setScheduleMap.put("sign", MyConstant.getSign(MyConstant.getMapString(setScheduleMap)));//校验信息
				setSchedule(setScheduleUrl, setScheduleMap);
				// This progress dialog is dismissed by setSchedule's error listener, or by its
				// response listener on reading a pass element.
				MyConstant.getProDialog(this, "操作正在进行……");
				break;
			// Retry after a failed query: show the loading view again and resend.
			case R.id.again:
				progressBar.setVisibility(View.VISIBLE);
				again.setVisibility(View.GONE);
				selSchedule();
				break;
			// Each cell id maps to its column index; am cells pass the am array, pm cells the pm
			// array, both with that column's date view.
			case R.id.tv_one_am:
				getDialogByTime(tvAmArrays[0], tvArrays[0], "am", firstList);
				break;
			case R.id.tv_one_pm:
				getDialogByTime(tvPmArrays[0], tvArrays[0], "pm", firstList);
				break;
			case R.id.tv_two_am:
				getDialogByTime(tvAmArrays[1], tvArrays[1], "am", firstList);
				break;
			case R.id.tv_two_pm:
				getDialogByTime(tvPmArrays[1], tvArrays[1], "pm", firstList);
				break;
			case R.id.tv_three_am:
				getDialogByTime(tvAmArrays[2], tvArrays[2], "am", firstList);
				break;
			case R.id.tv_three_pm:
				getDialogByTime(tvPmArrays[2], tvArrays[2], "pm", firstList);
				break;
			case R.id.tv_four_am:
				getDialogByTime(tvAmArrays[3], tvArrays[3], "am", firstList);
				break;
			case R.id.tv_four_pm:
				getDialogByTime(tvPmArrays[3], tvArrays[3], "pm", firstList);
				break;
			case R.id.tv_five_am:
				getDialogByTime(tvAmArrays[4], tvArrays[4], "am", firstList);
				break;
			case R.id.tv_five_pm:
				getDialogByTime(tvPmArrays[4], tvArrays[4], "pm", firstList);
				break;
			case R.id.tv_six_am:
				getDialogByTime(tvAmArrays[5], tvArrays[5], "am", firstList);
				break;
			case R.id.tv_six_pm:
				getDialogByTime(tvPmArrays[5], tvArrays[5], "pm", firstList);
				break;
			case R.id.tv_seven_am:
				getDialogByTime(tvAmArrays[6], tvArrays[6], "am", firstList);
				break;
			case R.id.tv_seven_pm:
				getDialogByTime(tvPmArrays[6], tvArrays[6], "pm", firstList);
				break;
			case R.id.tv_eight_am:
				getDialogByTime(tvAmArrays[7], tvArrays[7], "am", firstList);
				break;
			case R.id.tv_eight_pm:
				getDialogByTime(tvPmArrays[7], tvArrays[7], "pm", firstList);
				break;
			case R.id.tv_nine_am:
				getDialogByTime(tvAmArrays[8], tvArrays[8], "am", firstList);
				break;
			case R.id.tv_nine_pm:
				getDialogByTime(tvPmArrays[8], tvArrays[8], "pm", firstList);
				break;
			case R.id.tv_ten_am:
				getDialogByTime(tvAmArrays[9], tvArrays[9], "am", firstList);
				break;
			case R.id.tv_ten_pm:
				getDialogByTime(tvPmArrays[9], tvArrays[9], "pm", firstList);
				break;
			case R.id.tv_eleven_am:
				getDialogByTime(tvAmArrays[10], tvArrays[10], "am", firstList);
				break;
			case R.id.tv_eleven_pm:
				getDialogByTime(tvPmArrays[10], tvArrays[10], "pm", firstList);
				break;
			case R.id.tv_twelve_am:
				getDialogByTime(tvAmArrays[11], tvArrays[11], "am", firstList);
				break;
			case R.id.tv_twelve_pm:
				getDialogByTime(tvPmArrays[11], tvArrays[11], "pm", firstList);
				break;
			case R.id.tv_thirteen_am:
				getDialogByTime(tvAmArrays[12], tvArrays[12], "am", firstList);
				break;
			case R.id.tv_thirteen_pm:
				getDialogByTime(tvPmArrays[12], tvArrays[12], "pm", firstList);
				break;
			case R.id.tv_fourteen_am:
				getDialogByTime(tvAmArrays[13], tvArrays[13], "am", firstList);
				break;
			case R.id.tv_fourteen_pm:
				getDialogByTime(tvPmArrays[13], tvArrays[13], "pm", firstList);
				break;
		}
	}

	/**
	 * At most one open count dialog; null when none is shown.
	 */
	private Dialog dialog;

	/**
	 * Picks the slot passed to the dialog. When the cell's tag is a server id, the matching
	 * firstList entry is used, and its id turns on the booked-count check. Otherwise a fresh slot
	 * holding only the cell's current text as total is used; it has no id, so the check is off.
	 * The title is the column's date tag followed by the half-day label.
	 */
	public void getDialogByTime(TextView tvTime, TextView tvDate, String time, List<Bespeak> firstList) {
		String titleStr = null;
		if (time.equals("am")) {
			titleStr = tvDate.getTag().toString() + " 上午 ";
		} else if (time.equals("pm")) {
			titleStr = tvDate.getTag().toString() + " 下午 ";
		}
		// A tag other than "0" means initView stored a slot id here.
		if (!tvTime.getTag().toString().equals("0")) {
			for (int i = 0; i < firstList.size(); i++) {
				if (tvTime.getTag().toString().equals(firstList.get(i).getId())) {
					getDialog(titleStr, firstList.get(i), tvTime);
					break;
				} else if (!tvTime.getTag().toString().equals(firstList.get(i).getId()) && i == firstList.size() - 1) {
					Bespeak bespeak = new Bespeak();
					bespeak.setTotal(tvTime.getText().toString());
					getDialog(titleStr, bespeak, tvTime);
				}
			}
		} else {
			Bespeak bespeak = new Bespeak();
			bespeak.setTotal(tvTime.getText().toString());
			getDialog(titleStr, bespeak, tvTime);
		}
	}

	/**
	 * Shows one count editor at a time: any open dialog is closed first, and the dismiss listener
	 * below clears the field. The edit box starts with the cell's text, with the cursor at the
	 * end, and confirming writes the parsed number back to the cell.
	 */
	public void getDialog(String titleStr, final Bespeak bespeak, final TextView textView) {
		if (dialog != null) {
			dialog.dismiss();
		}
		RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.setcalendardialog, null);
		RelativeLayout lijigenxinBtn = (RelativeLayout) layout.findViewById(R.id.lijigenxinBtn);
		TextView tv = (TextView) layout.findViewById(R.id.tv);
		TextView title = (TextView) layout.findViewById(R.id.title);
		edt_dialog = (EditText) layout.findViewById(R.id.edt_dialog);
		edt_dialog.setText(textView.getText().toString());//设置值
		edt_dialog.setSelection(textView.getText().toString().length());

		title.setText(titleStr + "号源数设置：");//设置标题
		tv.setText("确认");//按钮标题
		lijigenxinBtn.setVisibility(View.VISIBLE);
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(params);
		dialog.show();
		System.out.println("bespeak.getId()==" + bespeak.getId());
		// A slot without id is new, so any count is accepted; "0" is prefixed so empty input
		// parses as 0 and "12" still parses as 12.
		if (bespeak.getId() == null) {
			lijigenxinBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textView.setText(Integer.parseInt("0" + edt_dialog.getText().toString())+"");
					dialog.dismiss();
				}
			});
		} else if (bespeak.getId() != null) {
			lijigenxinBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 输入值不能少于已被预约的源数（空的输入按0算）
					if (Integer.parseInt("0" + edt_dialog.getText().toString()) <= Integer.parseInt(bespeak.getTotal())
							- Integer.parseInt(bespeak.getInventory())
							&& Integer.parseInt("0" + edt_dialog.getText().toString()) != Integer.parseInt(bespeak
									.getTotal()) - Integer.parseInt(bespeak.getInventory())) {
						Toast.makeText(SetCalendar.this,
								"源数已被预约，请至少输入" + (Integer.parseInt(bespeak.getTotal()) - Integer.parseInt(bespeak.getInventory())),
								Toast.LENGTH_SHORT).show();
					} else {
						textView.setText(Integer.parseInt("0" + edt_dialog.getText().toString())+"");
						dialog.dismiss();
					}
				}
			});
		}

		// Clearing the field lets the next getDialog call see that no dialog is open.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogs) {
				dialog = null;
			}
		});
	}

	private String getWeek(String pTime) {
		String Week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "星期天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "星期一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "星期二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "星期三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "星期四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "星期五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "星期六";
		}
		return Week;
	}

	/**
	 * 将预约数源上传
	 * 
	 * @param url
	 * @param map
	 */
	public void setSchedule(String url, Map<String, String> map) {
		// Posts the save request through the application's Volley queue and walks the XML reply
		// with a pull parser.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlPostRequest xmlRequest = new XmlPostRequest(url, new Response.Listener<XmlPullParser>() {
			@Override
			public void onResponse(XmlPullParser response) {
				try {
					int eventCode = response.getEventType();
					while (eventCode != XmlPullParser.END_DOCUMENT) {
						switch (eventCode) {
							case XmlPullParser.START_TAG:
								// pass "true" triggers the handler's 0x123 case, which toasts and
								// finishes; for either value the progress dialog is then
								// dismissed.
								if ("pass".equals(response.getName())) {
									String pass = response.nextText();
									if (pass.equals("false")) {
										System.out.println("操作shibai !!!");
									} else if (pass.equals("true")) {
										Message message = new Message();
										message.what = 0x123;
										myHandler.sendMessage(message);// 不在这里更新UI,使用handler发送消息更新UI
									}
									MyConstant.proDialogDismiss(SetCalendar.this);
								} else if ("errorCode".equals(response.getName())) {
									System.out.println("执行errorCode");
									String errorCode = response.nextText();
									if (errorCode.equals("001")) {
										System.out.println("operCode错误");
									} else if (errorCode.equals("000")) {
										System.out.println("userId错误");
									} else if (errorCode.equals("001001")) {
										System.out.println("标题为空");
									} else if (errorCode.equals("001002")) {
										System.out.println("作者为空");
									} else if (errorCode.equals("001003")) {
										System.out.println("内容为空");
									}
								} else if ("message".equals(response.getName())) {
									String message = response.nextText();
									System.out.println(message);
								}
								break;
						}
						// Advance to the next event; the loop stops at END_DOCUMENT, and a parse
						// or read error ends it early with only a stack trace.
						eventCode = response.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				NetErrorHint.showNetError(SetCalendar.this, error);
				MyConstant.proDialogDismiss(SetCalendar.this);
			}
		}, map);
		mQueue.add(xmlRequest);
	}

	/**
	 * 查询预约数号源
	 * 
	 * @param url
	 * @param map
	 */
	public void selectSchedule(String url, Map<String, String> map) {
		// Sends the schedule query; calList is reset on each call, so a retry starts with no
		// dates.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		calList = new ArrayList<String>();
		XmlPostRequest xmlRequest = new XmlPostRequest(url, new Response.Listener<XmlPullParser>() {
			@Override
			public void onResponse(XmlPullParser response) {
				try {
					int eventCode = response.getEventType();
					while (eventCode != XmlPullParser.END_DOCUMENT) {
						switch (eventCode) {
							case XmlPullParser.START_TAG:
								// Each calList element adds one date string, and their order
								// becomes the column order.
								if ("calList".equals(response.getName())) {
									String cal = response.nextText();
									calList.add(cal);
								} else if ("scheduleList".equals(response.getName())) {
									bespeak = new Bespeak();
								} else if ("date".equals(response.getName())) {
									bespeak.setDate(response.nextText());
								} else if ("dayTime".equals(response.getName())) {
									bespeak.setDayTime(response.nextText());
								} else if ("id".equals(response.getName())) {
									bespeak.setId(response.nextText());
								} else if ("total".equals(response.getName())) {
									bespeak.setTotal(response.nextText());
								} else if ("inventory".equals(response.getName())) {
									bespeak.setInventory(response.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								if ("scheduleList".equals(response.getName())) {
									firstList.add(bespeak);
								}
								break;
						}
						eventCode = response.next();
					}
					// Rendering goes through myHandler's 0x124 case, which touches views, so it
					// runs on the UI thread.
					new Thread() {
						public void run() {
							Message message = new Message();
							message.what = 0x124;
							myHandler.sendMessage(message);// 不在这里更新UI,使用handler发送消息更新UI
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
				// Query failed: show the hint and replace the loading view with the retry view.
				NetErrorHint.showNetError(SetCalendar.this, error);
				showRetryView(error);
			}
		}, map);
		mQueue.add(xmlRequest);
	}

	/**
	 * Column i gets calList entry i: its text drops the first five characters, so a yyyy-MM-dd
	 * value shows from the month on, and its tag keeps the whole string. Each stored slot is then
	 * matched by date to a column and written into that column's am or pm cell, with the total as
	 * text and the id as tag.
	 */
	public void initView(List<String> calList, List<Bespeak> firstList) {
		for (int i = 0; i < calList.size(); i++) {
			tvArrays[i].setText(calList.get(i).substring(5));
			tvArrays[i].setTag(calList.get(i));
		}
		for (int i = 0; i < firstList.size(); i++) {
			for (int k = 0; k < tvArrays.length; k++) {
				// Compares with the tag's first ten characters, the same cut the save loops use.
				if (firstList.get(i).getDate().equals(tvArrays[k].getTag().toString().substring(0, 10))) {
					if (firstList.get(i).getDayTime().equals("am")) {
						tvAmArrays[k].setText(firstList.get(i).getTotal());
						tvAmArrays[k].setTag(firstList.get(i).getId());// 预约源Id
					} else if (firstList.get(i).getDayTime().equals("pm")) {
						tvPmArrays[k].setText(firstList.get(i).getTotal());
						tvPmArrays[k].setTag(firstList.get(i).getId());// 预约源Id
					}
				}
			}
		}
	}

	/**
	 * Joins ids with commas and no trailing comma: ["a","b","c"] gives "a,b,c", a single id is
	 * returned as is, and an empty list gives an empty string.
	 */
	public String getDellStr(List<String> dellList) {
		String dellStr = null;
		if (dellList.size() == 1) {
			dellStr = dellList.get(0);
		} else {
			dellStr = "";
			for (int i = 0; i < dellList.size(); i++) {
				if (i != dellList.size() - 1) {
					dellStr = dellStr + dellList.get(i) + ",";
				} else {
					dellStr = dellStr + dellList.get(i);
				}
			}
		}
		return dellStr;
	}

	/**
	 * Every branch does the same, showing the retry view and hiding the loading view whatever the
	 * error type.
	 */
	private void showRetryView(VolleyError error) {
		if (error instanceof TimeoutError) {
			again.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else if (error == null) {
			again.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			again.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}
}
