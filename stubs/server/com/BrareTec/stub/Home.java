package com.BrareTec.stub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.BrareTec.stub.EDoctorServer.Endpoint;
import com.BrareTec.stub.EDoctorServer.Reply;
import com.BrareTec.stub.EDoctorServer.Request;

/**
 * Part of a small working replacement of the app's backend for local runs and tests: the home
 * tab. The doctor's header (B1), the counts of unread items (B2), the online switch (B3), the
 * rank by popularity (B4) and the profile submission waiting for review (B5).
 */
final class Home {

	static final String[] DOCTOR_FIELDS = { "id", "name", "focusNum", "hospitalName", "hospitalLevelName",
			"hospitalRankName", "hospitalId", "online", "subjectName", "subjectCode", "moods", "satisfaction", "image",
			"titleName", "title", "address", "duty", "commonNo", "isSign", "standard" };

	static final String[] CACHE_FIELDS = { "attention", "birthDay", "city", "duty", "dutyName", "focusNum",
			"hospitalId", "hospitalLevelName", "hospitalName", "hospitalRankName", "id", "image", "isExpert", "isSign",
			"mobileNo", "moods", "name", "professionalFile", "professionalNo", "province", "recordTime", "satisfaction",
			"skilled", "status", "sex", "subjectCode", "subjectName", "title", "titleName", "userName", "cacheStatus",
			"updateTime", "email", "content" };

	private final Store store;

	Home(Store store) {
		this.store = store;
	}

	void register(Map<String, Endpoint> routes) {
		routes.put("app/expert/selectDoctorById", this::selectDoctorById);
		routes.put("app/index/doctor", this::index);
		routes.put("app/expert/tabOnLine", this::tabOnLine);
		routes.put("Common/getRank", this::getRank);
		routes.put("app/doctor/selectDoctorCache", this::selectDoctorCache);
	}

	/** B1 */
	Reply selectDoctorById(Request r) {
		Map<String, String> doctor = store.doctor(r.get("doctorId"));
		if (doctor == null) {
			return Xml.reply().fail("001").done();
		}
		return Xml.reply().pass(true).record("doctorList", store.doctorView(doctor), DOCTOR_FIELDS).done();
	}

	/** B2: unread phone consultations, reservations and gifts */
	Reply index(Request r) {
		String doctorId = r.get("doctorId");
		if (store.doctor(doctorId) == null) {
			return Xml.reply().fail("001").done();
		}
		int services = unread(store.where("serviceRecord", "doctorId", doctorId), "doctorIsRead");
		int reserves = unread(store.where("reserve", "doctorId", doctorId), "doctorIsRead");
		int gifts = unread(store.where("gift", "doctorId", doctorId), "isRead");
		return Xml.reply().pass(true).open("dynamic").tag("newEvaluate", services).tag("newReserve", reserves)
				.tag("newItem", gifts).close("dynamic").done();
	}

	private static int unread(List<Map<String, String>> list, String field) {
		int n = 0;
		for (Map<String, String> m : list) {
			if ("0".equals(m.get(field))) {
				n++;
			}
		}
		return n;
	}

	/** B3: the doctor's id comes as "id" */
	Reply tabOnLine(Request r) {
		Map<String, String> doctor = store.doctor(r.get("id"));
		if (doctor == null) {
			return Xml.reply().fail("001").done();
		}
		doctor.put("online", "1".equals(r.get("online")) ? "1" : "0");
		doctor.put("lastOnline", Store.now());
		return Xml.reply().pass(true).done();
	}

	/** B4: "第N名" by moods among all doctors; 001 no such doctor */
	Reply getRank(Request r) {
		Map<String, String> doctor = store.doctor(r.get("id"));
		if (doctor == null) {
			return Xml.reply().fail("001").done();
		}
		return Xml.reply().pass(true).tag("message", "第" + store.rank(doctor) + "名").done();
	}

	/** B5: the doctor's last profile submission (cacheStatus 0 pending, 1 approved, 2 refused); 001 none */
	Reply selectDoctorCache(Request r) {
		Map<String, String> doctor = store.doctor(r.get("doctorId"));
		List<Map<String, String>> caches = store.where("cache", "doctorId", r.get("doctorId"));
		if (doctor == null || caches.isEmpty()) {
			return Xml.reply().fail("001").done();
		}
		Map<String, String> cache = new LinkedHashMap<String, String>(doctor);
		cache.putAll(caches.get(caches.size() - 1));
		return Xml.reply().pass(true).record("doctorCacheList", store.doctorView(cache), CACHE_FIELDS).done();
	}
}
