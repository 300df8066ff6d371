package com.BrareTec.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.BrareTec.stub.EDoctorServer.Endpoint;
import com.BrareTec.stub.EDoctorServer.Reply;
import com.BrareTec.stub.EDoctorServer.Request;

/**
 * Part of a small working replacement of the app's backend for local runs and tests: finding
 * colleagues in the discussion room. searchDoctors (F5) lists the signed doctors by subject,
 * online state and name, leaving out the caller's doctorId, online ones first; called with a
 * doctorId and no pageNum it returns that one doctor. selectDoctorAmount (F6) counts the signed
 * doctors of a subject who are online. Images are absolute URLs of this server, since the app
 * both loads them directly and hands them to Common/showImage.
 */
final class Doctors {

	/** the fields of a doctor, in the order searchDoctors writes them */
	static final String[] FIELDS = { "id", "name", "dutyName", "hospitalId", "hospitalName", "hospitalLevelName",
			"hospitalRankName", "online", "subjectCode", "subjectName", "image", "focusNum", "moods", "satisfaction",
			"titleName", "skilled", "sex" };

	private final Store store;

	Doctors(Store store) {
		this.store = store;
	}

	void register(Map<String, Endpoint> routes) {
		routes.put("app/expert/searchDoctors", this::searchDoctors);
		routes.put("app/expert/selectDoctorAmount", this::selectDoctorAmount);
	}

	private Map<String, String> view(Map<String, String> doctor, Request r) {
		Map<String, String> v = store.doctorView(doctor);
		if (v.get("image") != null) {
			v.put("image", r.base + v.get("image"));
		}
		return v;
	}

	/** F5 */
	Reply searchDoctors(Request r) {
		String doctorId = r.opt("doctorId");
		if (r.get("pageNum") == null && doctorId != null) {
			Map<String, String> doctor = store.doctor(doctorId);
			if (doctor == null) {
				return Xml.reply().fail("001").done();
			}
			return Xml.reply().pass(true).record("doctorList", view(doctor, r), FIELDS).done();
		}
		String subjectCode = r.opt("subjectCode");
		String online = r.opt("online");
		String name = r.opt("name");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : store.table("doctor")) {
			if ("1".equals(d.get("isSign")) && !d.get("id").equals(doctorId)
					&& (subjectCode == null || subjectCode.equals(d.get("subjectCode")))
					&& (online == null || online.equals(d.get("online")))
					&& (name == null || (d.get("name") != null && d.get("name").contains(name.trim())))) {
				list.add(d);
			}
		}
		list.sort((a, b) -> String.valueOf(b.get("online")).compareTo(String.valueOf(a.get("online"))));
		Xml xml = Xml.reply().pass(true);
		for (Map<String, String> d : Store.page(list, r)) {
			xml.record("doctorList", view(d, r), FIELDS);
		}
		return xml.done();
	}

	/** F6 */
	Reply selectDoctorAmount(Request r) {
		int amount = 0;
		for (Map<String, String> d : store.table("doctor")) {
			if ("1".equals(d.get("isSign")) && "1".equals(d.get("online"))
					&& (r.opt("subjectCode") == null || r.opt("subjectCode").equals(d.get("subjectCode")))) {
				amount++;
			}
		}
		return Xml.reply().pass(true).tag("amount", amount).done();
	}
}
