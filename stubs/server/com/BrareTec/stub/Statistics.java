package com.BrareTec.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.BrareTec.stub.EDoctorServer.Endpoint;
import com.BrareTec.stub.EDoctorServer.Reply;
import com.BrareTec.stub.EDoctorServer.Request;

/**
 * Part of a small working replacement of the app's backend for local runs and tests: service
 * statistics (服务统计), counted and summed from the records. Each phone consultation is a row of
 * type 1 (its money subTotal), each successful reservation (subscribeType 2) a row of type 2.
 * The period is a month (date=yyyy-MM) or a range of days (beginTime, endTime as yyyy-MM-dd);
 * without either, all time. E1 sums up the period, E2 lists its rows.
 */
final class Statistics {

	static final String[] ROW_FIELDS = { "id", "userName", "doctorId", "type", "beginTime", "endTime",
			"serviceTime", "satisfaction", "isSet", "setMoney", "time", "subscribeType" };

	private final Store store;

	Statistics(Store store) {
		this.store = store;
	}

	void register(Map<String, Endpoint> routes) {
		routes.put("app/doctor/tj_serviceIndex", this::serviceIndex);
		routes.put("app/doctor/tj_doctorService", this::doctorService);
	}

	/** the doctor's rows, newest first */
	private List<Map<String, String>> rows(String doctorId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : store.where("serviceRecord", "doctorId", doctorId)) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("id", s.get("id"));
			String name = s.get("userRealName") != null ? s.get("userRealName") : s.get("nickName");
			row.put("userName", name != null ? name : "匿名");
			row.put("doctorId", doctorId);
			row.put("type", "1");
			row.put("beginTime", s.get("beginTime"));
			row.put("endTime", s.get("endTime"));
			row.put("serviceTime", s.get("serviceTime"));
			row.put("satisfaction", s.get("satisfaction"));
			row.put("isSet", s.get("isSet"));
			row.put("setMoney", Store.money(Store.money(s.get("subTotal"))));
			row.put("time", s.get("beginTime"));
			rows.add(row);
		}
		for (Map<String, String> m : store.where("reserve", "doctorId", doctorId)) {
			if (!"2".equals(m.get("subscribeType"))) {
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("id", m.get("id"));
			row.put("userName", m.get("realName"));
			row.put("doctorId", doctorId);
			row.put("type", "2");
			row.put("satisfaction", m.get("satisfaction"));
			row.put("isSet", m.get("isSet"));
			row.put("setMoney", Store.money(Store.money(m.get("subTotal"))));
			row.put("time", visitTime(m));
			row.put("subscribeType", m.get("subscribeType"));
			rows.add(row);
		}
		return Store.newestFirst(rows, "time");
	}

	/** a reservation counts on the day of the visit: 上午 at 08:00, 下午 at 14:00 */
	static String visitTime(Map<String, String> reserve) {
		if (reserve.get("confirmTime") != null) {
			return reserve.get("confirmTime");
		}
		String s = reserve.get("subscribeTime");
		return s.substring(0, 10) + (s.contains("下午") ? " 14:00:00" : " 08:00:00");
	}

	/** the rows of the period asked for */
	private List<Map<String, String>> period(Request r) {
		String month = r.opt("date");
		String begin = r.opt("beginTime");
		String end = r.opt("endTime");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(r.get("doctorId"))) {
			String day = row.get("time").substring(0, 10);
			if ((month == null || day.startsWith(month)) && (begin == null || day.compareTo(begin) >= 0)
					&& (end == null || day.compareTo(end) <= 0)) {
				list.add(row);
			}
		}
		return list;
	}

	/** E1 */
	Reply serviceIndex(Request r) {
		if (store.doctor(r.get("doctorId")) == null) {
			return Xml.reply().fail("001").done();
		}
		double total = 0, set = 0, phoneMoney = 0, reserveMoney = 0, cumulativeNotSet = 0;
		int seconds = 0, services = 0, reserves = 0;
		int[] levels = new int[3];
		List<Map<String, String>> rated = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : period(r)) {
			double money = Store.money(row.get("setMoney"));
			total += money;
			if ("1".equals(row.get("isSet"))) {
				set += money;
			}
			if ("1".equals(row.get("type"))) {
				phoneMoney += money;
				seconds += Store.number(row.get("serviceTime"));
				services++;
			} else {
				reserveMoney += money;
				reserves++;
			}
			String s = row.get("satisfaction");
			if (s != null) {
				rated.add(row);
				levels["100".equals(s) ? 0 : "80".equals(s) ? 1 : 2]++;
			}
		}
		for (Map<String, String> row : rows(r.get("doctorId"))) {
			if (!"1".equals(row.get("isSet"))) {
				cumulativeNotSet += Store.money(row.get("setMoney"));
			}
		}
		String satisfaction = Store.satisfaction(rated);
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("totalMoney", Store.money(total));
		m.put("setMoney", Store.money(set));
		m.put("notSetMoney", Store.money(total - set));
		m.put("cumulativeNotSetMoney", Store.money(cumulativeNotSet));
		m.put("serviceRecordMoney", Store.money(phoneMoney));
		m.put("reserveMoney", Store.money(reserveMoney));
		m.put("satisfaction", satisfaction == null ? "暂无评价" : satisfaction + "%");
		m.put("satisfactionLevel1", String.valueOf(levels[0]));
		m.put("satisfactionLevel2", String.valueOf(levels[1]));
		m.put("satisfactionLevel3", String.valueOf(levels[2]));
		m.put("totalServiceTime", String.valueOf(Math.round(seconds / 60.0)));
		m.put("reserveCount", String.valueOf(reserves));
		m.put("serviceCount", String.valueOf(services));
		return Xml.reply().pass(true).record("doctorService", m, m.keySet().toArray(new String[0])).done();
	}

	/** E2: the period's rows of one kind (type) or settlement (isSet), with their sums */
	Reply doctorService(Request r) {
		String type = r.opt("type");
		String isSet = r.opt("isSet");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		double total = 0, set = 0;
		for (Map<String, String> row : period(r)) {
			if ((type == null || type.equals(row.get("type"))) && (isSet == null || isSet.equals(row.get("isSet")))) {
				list.add(row);
				double money = Store.money(row.get("setMoney"));
				total += money;
				if ("1".equals(row.get("isSet"))) {
					set += money;
				}
			}
		}
		Xml xml = Xml.reply().pass(true).tag("totalMoney", Store.money(total)).tag("totalSetMoney", Store.money(set));
		for (Map<String, String> row : Store.page(list, r)) {
			xml.open("doctorServiceModelList");
			for (String f : ROW_FIELDS) {
				if (f.equals("satisfaction") && "1".equals(row.get("type"))) {
					// the app compares a phone row's rating without a null check: unrated is empty
					xml.text(f, row.get(f));
				} else {
					xml.tag(f, row.get(f));
				}
			}
			xml.close("doctorServiceModelList");
		}
		return xml.done();
	}
}
