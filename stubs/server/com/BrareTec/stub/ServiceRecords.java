package com.BrareTec.stub;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.BrareTec.stub.EDoctorServer.Endpoint;
import com.BrareTec.stub.EDoctorServer.Reply;
import com.BrareTec.stub.EDoctorServer.Request;

/**
 * Part of a small working replacement of the app's backend for local runs and tests: phone
 * consultations (电话咨询). The doctor's list by rating state (D1), one record (D2) and marking it
 * read (D3). remarkStatus: 0 未评价, 1 已评价, 2 通话不足2分钟; serviceTime in seconds.
 */
final class ServiceRecords {

	static final String[] FIELDS = { "id", "beginTime", "doctorId", "doctorIsRead", "endTime", "fileName",
			"isDelete", "isRead", "nickName", "remark", "remarkStatus", "satisfaction", "serviceTime", "updateTime",
			"url", "userId", "userImage", "userName", "userRealName", "subTotal" };

	private final Store store;

	ServiceRecords(Store store) {
		this.store = store;
		// a call ends serviceTime seconds after it begins
		for (Map<String, String> m : store.table("serviceRecord")) {
			if (m.get("endTime") == null) {
				LocalDateTime begin = LocalDateTime.parse(m.get("beginTime"), Store.TIME);
				m.put("endTime", begin.plusSeconds(Store.number(m.get("serviceTime"))).format(Store.TIME));
			}
		}
	}

	void register(Map<String, Endpoint> routes) {
		routes.put("app/expert/serviceRecord/list", this::list);
		routes.put("app/expert/serviceRecord/detail", this::detail);
		routes.put("app/expert/serviceRecord/doctorIsRead", this::doctorIsRead);
	}

	/** D1: newest call first, remarkStatus "" for all */
	Reply list(Request r) {
		String status = r.opt("remarkStatus");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : store.where("serviceRecord", "doctorId", r.get("doctorId"))) {
			if (status == null || status.equals(m.get("remarkStatus"))) {
				list.add(m);
			}
		}
		Xml xml = Xml.reply().pass(true);
		for (Map<String, String> m : Store.page(Store.newestFirst(list, "beginTime"), r)) {
			xml.record("serviceRecordList", m, FIELDS);
		}
		return xml.done();
	}

	/** D2 */
	Reply detail(Request r) {
		Map<String, String> record = store.find("serviceRecord", r.get("serviceRecordId"));
		if (record == null) {
			return Xml.reply().fail("001").done();
		}
		return Xml.reply().pass(true).record("serviceRecord", record, FIELDS).done();
	}

	/** D3 */
	Reply doctorIsRead(Request r) {
		Map<String, String> record = store.find("serviceRecord", r.get("serviceRecordId"));
		if (record == null) {
			return Xml.reply().fail("001").done();
		}
		record.put("doctorIsRead", "1");
		return Xml.reply().pass(true).done();
	}
}
