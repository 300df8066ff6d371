package com.BrareTec.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.BrareTec.stub.EDoctorServer.Endpoint;
import com.BrareTec.stub.EDoctorServer.Reply;
import com.BrareTec.stub.EDoctorServer.Request;

/**
 * Part of a small working replacement of the app's backend for local runs and tests: the settings
 * tab. The profile submission (G1, multipart; kept as pending for review, see Home B5), the
 * hospitals by place and name (G2), a new hospital (G3), the clinic addresses (G4) and the contact
 * phone, feedback (G5), the password change (G6) and the gifts received (G7, newest first; reading
 * them clears the badge).
 */
final class Settings {

	static final String[] HOSPITAL_FIELDS = { "id", "name", "city", "province", "firstLetter", "hospitalLevel",
			"hospitalLevelName", "hospitalRankName", "isMedicare", "type" };
	static final String[] GIFT_FIELDS = { "amount", "itemName", "presentationTime", "username", "wishes", "imageUrl" };
	static final String[] LEVELS = { "一级", "二级", "三级" };
	static final String[] RANKS = { "甲等", "乙等", "丙等", null };
	/** the submitted profile fields kept in the pending record */
	static final String[] PROFILE_FIELDS = { "name", "title", "duty", "subjectCode", "hospitalId", "professionalNo",
			"skilled", "sex", "birthDay", "email", "city", "province", "image", "professionalFile" };

	private final Store store;

	Settings(Store store) {
		this.store = store;
	}

	void register(Map<String, Endpoint> routes) {
		routes.put("app/doctor/updateInfo", this::updateInfo);
		routes.put("app/baseInfo/hospital", this::hospitals);
		routes.put("app/doctor/addHospital", this::addHospital);
		routes.put("app/doctor/updateAddress", r -> update(r, "address"));
		routes.put("app/doctor/updateCommonNo", r -> update(r, "commonNo"));
		routes.put("app/feedback/send", this::feedback);
		routes.put("app/doctor/updatePassword", this::updatePassword);
		routes.put("app/doctor/electronicltemsRecords", this::gifts);
	}

	/** G1: new avatar (file) and licence (professional_file) are kept as images of this server */
	Reply updateInfo(Request r) {
		String id = r.get("id");
		if (store.doctor(id) == null) {
			return new Xml("root").fail("001").done();
		}
		Map<String, String> cache = new LinkedHashMap<String, String>();
		cache.put("doctorId", id);
		for (String f : PROFILE_FIELDS) {
			cache.put(f, r.opt(f));
		}
		String stamp = String.valueOf(System.currentTimeMillis());
		if (r.files.containsKey("file")) {
			cache.put("image", upload(r, "file", "upload/" + id + "_" + stamp + "_image"));
		}
		if (r.files.containsKey("professional_file")) {
			cache.put("professionalFile", upload(r, "professional_file", "upload/" + id + "_" + stamp + "_licence"));
		}
		cache.put("cacheStatus", "0");
		cache.put("updateTime", Store.now());
		store.table("cache").removeAll(store.where("cache", "doctorId", id));
		store.table("cache").add(cache);
		return new Xml("root").pass(true).tag("image", cache.get("image"))
				.tag("professionalFile", cache.get("professionalFile")).done();
	}

	private String upload(Request r, String part, String path) {
		String name = r.fileNames.get(part).toLowerCase();
		String key = path + (name.endsWith(".png") ? ".png" : ".jpg");
		store.images.put(key, r.files.get(part));
		return key;
	}

	/** G2: by provinceCode, cityCode if given and a part of the name if given, by first letter */
	Reply hospitals(Request r) {
		String province = r.opt("provinceCode");
		String city = r.opt("cityCode");
		String name = r.opt("name");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> h : store.table("hospital")) {
			if ((province == null || province.equals(h.get("province")))
					&& (city == null || city.equals(h.get("city")))
					&& (name == null || h.get("name").contains(name.trim()))) {
				list.add(h);
			}
		}
		list.sort((a, b) -> a.get("firstLetter").compareTo(b.get("firstLetter")));
		Xml xml = Xml.reply().pass(true);
		for (Map<String, String> h : list) {
			xml.record("hospitalList", h, HOSPITAL_FIELDS);
		}
		return xml.done();
	}

	/** G3: 003 the name exists; a new hospital is indexed under "#" (no pinyin here) */
	Reply addHospital(Request r) {
		String name = r.opt("name");
		for (Map<String, String> h : store.table("hospital")) {
			if (h.get("name").equals(name)) {
				return Xml.reply().fail("003").done();
			}
		}
		int level = Store.number(r.get("hospitalLevel"));
		int rank = Store.number(r.get("hospitalRank"));
		Map<String, String> h = new LinkedHashMap<String, String>();
		h.put("id", store.newId("hospital"));
		h.put("name", name);
		h.put("province", r.opt("province"));
		h.put("city", r.opt("city"));
		h.put("firstLetter", "#");
		h.put("hospitalLevel", String.valueOf(level));
		h.put("hospitalLevelName", level >= 1 && level <= 3 ? LEVELS[level - 1] : null);
		h.put("hospitalRank", String.valueOf(rank));
		h.put("hospitalRankName", rank >= 1 && rank <= 4 ? RANKS[rank - 1] : null);
		h.put("isMedicare", "0");
		h.put("type", "1");
		store.table("hospital").add(h);
		return Xml.reply().pass(true).record("hospitalList", h, "id", "name", "hospitalLevel", "hospitalRank").done();
	}

	/**
	 * G4: up to three addresses joined by @@@; and the contact phone (setMyTel). Either is stored
	 * on the doctor's record, so log-in and B1 return it as sent.
	 */
	Reply update(Request r, String field) {
		Map<String, String> doctor = store.doctor(r.get("doctorId"));
		if (doctor == null) {
			return Xml.reply().fail("001").done();
		}
		doctor.put(field, r.get(field));
		return Xml.reply().pass(true).done();
	}

	/** G5: the root is not "return", which the app reads as a text element */
	Reply feedback(Request r) {
		if (store.doctor(r.get("doctorId")) == null) {
			return new Xml("root").fail("001").done();
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("id", store.newId("feedback"));
		f.put("doctorId", r.get("doctorId"));
		f.put("version", r.get("version"));
		f.put("content", r.get("content") == null ? null : r.get("content").trim());
		f.put("time", Store.now());
		store.table("feedback").add(f);
		return new Xml("root").pass(true).done();
	}

	/** G6: 002 the old password is wrong */
	Reply updatePassword(Request r) {
		Map<String, String> doctor = store.doctor(r.get("doctorId"));
		if (doctor == null) {
			return Xml.reply().fail("001").done();
		}
		if (!doctor.get("passWord").equals(r.get("oldPassword"))) {
			return Xml.reply().fail("002").done();
		}
		doctor.put("passWord", r.get("newPassword"));
		return Xml.reply().pass(true).done();
	}

	/** G7: count is the total; the amounts stay inside their records */
	Reply gifts(Request r) {
		List<Map<String, String>> gifts = store.where("gift", "doctorId", r.get("doctorId"));
		Xml xml = Xml.reply().pass(true).tag("count", gifts.size());
		for (Map<String, String> g : Store.page(Store.newestFirst(gifts, "presentationTime"), r)) {
			xml.record("electronicltemsRecordList", g, GIFT_FIELDS);
		}
		for (Map<String, String> g : gifts) {
			g.put("isRead", "1");
		}
		return xml.done();
	}
}
