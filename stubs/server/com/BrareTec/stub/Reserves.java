package com.BrareTec.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.BrareTec.stub.EDoctorServer.Endpoint;
import com.BrareTec.stub.EDoctorServer.Reply;
import com.BrareTec.stub.EDoctorServer.Request;

/**
 * Part of a small working replacement of the app's backend for local runs and tests: outpatient
 * reservations (门诊预约). The doctor's list by state (C1), one reservation (C2), marking it read
 * (C3), and accepting or refusing it (C4). subscribeType: 0 未处理, 1 已接受, 2 预约已成功,
 * 3 已拒绝, 4 用户已取消, 5 预约已超时.
 */
final class Reserves {

	static final String[] FIELDS = { "id", "realName", "sex", "age", "idCardNo", "doctorIsRead", "reserveTime",
			"subscribeTime", "confirmTime", "subTotal", "subscribeType", "userRemark", "userImage", "satisfaction",
			"password", "doctorRemark", "address", "scheduleId" };

	private final Store store;

	Reserves(Store store) {
		this.store = store;
	}

	void register(Map<String, Endpoint> routes) {
		routes.put("app/expert/reserve/selectReserveList", this::list);
		routes.put("app/expert/reserve/detail", this::detail);
		routes.put("app/expert/reserve/doctorIsRead", this::doctorIsRead);
		routes.put("app/expert/reserve/acceptReserve", this::acceptReserve);
	}

	/** C1: newest booking first, subscribeType "" for all */
	Reply list(Request r) {
		String type = r.opt("subscribeType");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : store.where("reserve", "doctorId", r.get("doctorId"))) {
			if (type == null || type.equals(m.get("subscribeType"))) {
				list.add(m);
			}
		}
		Xml xml = Xml.reply().pass(true);
		for (Map<String, String> m : Store.page(Store.newestFirst(list, "reserveTime"), r)) {
			xml.record("reserveList", m, FIELDS);
		}
		return xml.done();
	}

	/** C2 */
	Reply detail(Request r) {
		Map<String, String> reserve = store.find("reserve", r.get("reserveId"));
		if (reserve == null) {
			return Xml.reply().fail("001").done();
		}
		return Xml.reply().pass(true).record("reserve", reserve, FIELDS).done();
	}

	/** C3 */
	Reply doctorIsRead(Request r) {
		Map<String, String> reserve = store.find("reserve", r.get("reserveId"));
		if (reserve == null) {
			return Xml.reply().fail("001").done();
		}
		reserve.put("doctorIsRead", "1");
		return Xml.reply().pass(true).done();
	}

	/**
	 * C4: accept=1 makes an untreated reservation accepted (1) at the chosen address (and the
	 * confirmTime the legacy screen sends); accept=0 refuses it (3) with the doctor's reason,
	 * which frees its place in the schedule. 001 no such reservation, 002 already treated.
	 */
	Reply acceptReserve(Request r) {
		Map<String, String> reserve = store.find("reserve", r.get("reserveId"));
		if (reserve == null) {
			return Xml.reply().fail("001").done();
		}
		if (!"0".equals(reserve.get("subscribeType"))) {
			return Xml.reply().fail("002").done();
		}
		if ("1".equals(r.get("accept"))) {
			reserve.put("subscribeType", "1");
			reserve.put("address", r.opt("address"));
			reserve.put("confirmTime", r.opt("confirmTime"));
		} else {
			reserve.put("subscribeType", "3");
			reserve.put("doctorRemark", r.opt("doctorRemark"));
		}
		reserve.put("doctorIsRead", "1");
		return Xml.reply().pass(true).done();
	}
}
