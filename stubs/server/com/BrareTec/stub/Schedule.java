package com.BrareTec.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.BrareTec.stub.EDoctorServer.Endpoint;
import com.BrareTec.stub.EDoctorServer.Reply;
import com.BrareTec.stub.EDoctorServer.Request;

/**
 * Part of a small working replacement of the app's backend for local runs and tests: the
 * consultation schedule. selectSchedule (H1) gives the 14 days from today (calList) and the
 * doctor's slots on them, each with what is left after the reservations not refused, cancelled
 * or timed out; setSchedule (H2) applies the changed slots (jsonStr) and the removed ones (delIds).
 */
final class Schedule {

	static final int DAYS = 14;
	static final String[] FIELDS = { "id", "date", "dayTime", "total", "inventory" };

	private final Store store;

	Schedule(Store store) {
		this.store = store;
	}

	void register(Map<String, Endpoint> routes) {
		routes.put("app/reserveSchedule/selectSchedule", this::selectSchedule);
		routes.put("app/reserveSchedule/setSchedule", this::setSchedule);
	}

	/** H1 */
	Reply selectSchedule(Request r) {
		String doctorId = r.get("doctorId");
		if (store.doctor(doctorId) == null) {
			return Xml.reply().fail("001").done();
		}
		List<String> days = new ArrayList<String>();
		Xml xml = Xml.reply().pass(true);
		for (int i = 0; i < DAYS; i++) {
			days.add(LocalDate.now().plusDays(i).toString());
			xml.tag("calList", days.get(i));
		}
		List<Map<String, String>> slots = store.where("schedule", "doctorId", doctorId);
		slots.sort((a, b) -> (a.get("date") + a.get("dayTime")).compareTo(b.get("date") + b.get("dayTime")));
		for (Map<String, String> slot : slots) {
			if (days.contains(slot.get("date"))) {
				Map<String, String> m = new LinkedHashMap<String, String>(slot);
				m.put("inventory", String.valueOf(Store.number(slot.get("total")) - booked(slot)));
				xml.record("scheduleList", m, FIELDS);
			}
		}
		return xml.done();
	}

	/** the slot's reservations that still hold a place: untreated, accepted or done */
	private int booked(Map<String, String> slot) {
		int n = 0;
		for (Map<String, String> m : store.where("reserve", "scheduleId", slot.get("id"))) {
			String type = m.get("subscribeType");
			if ("0".equals(type) || "1".equals(type) || "2".equals(type)) {
				n++;
			}
		}
		return n;
	}

	/** the app's Gson array of flat objects with string values: [{"id":"","date":"2015-06-01",...},...] */
	static List<Map<String, String>> entries(String json) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Matcher object = Pattern.compile("\\{([^}]*)\\}").matcher(json);
		while (object.find()) {
			Map<String, String> e = new LinkedHashMap<String, String>();
			Matcher pair = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(object.group(1));
			while (pair.find()) {
				e.put(pair.group(1), pair.group(2));
			}
			list.add(e);
		}
		return list;
	}

	/** H2: an entry with id "" is a new slot (or replaces the slot of its day and time) */
	Reply setSchedule(Request r) {
		String doctorId = r.get("doctorId");
		if (store.doctor(doctorId) == null) {
			return Xml.reply().fail("001").done();
		}
		if (r.opt("delIds") != null) {
			for (String id : r.get("delIds").split(",")) {
				Map<String, String> slot = store.find("schedule", id.trim());
				if (slot != null && doctorId.equals(slot.get("doctorId"))) {
					store.table("schedule").remove(slot);
				}
			}
		}
		if (r.opt("jsonStr") != null) {
			for (Map<String, String> e : entries(r.get("jsonStr"))) {
				Map<String, String> slot = store.find("schedule", e.get("id"));
				if (slot == null) {
					for (Map<String, String> s : store.where("schedule", "doctorId", doctorId)) {
						if (s.get("date").equals(e.get("date")) && s.get("dayTime").equals(e.get("dayTime"))) {
							slot = s;
						}
					}
				}
				if (slot == null) {
					slot = new LinkedHashMap<String, String>();
					slot.put("id", store.newId("schedule"));
					slot.put("doctorId", doctorId);
					slot.put("date", e.get("date"));
					slot.put("dayTime", e.get("dayTime"));
					store.table("schedule").add(slot);
				}
				slot.put("total", e.get("total"));
			}
		}
		return Xml.reply().pass(true).done();
	}
}
