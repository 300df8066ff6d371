package com.BrareTec.stub;

import java.util.Map;

import com.BrareTec.stub.EDoctorServer.Endpoint;
import com.BrareTec.stub.EDoctorServer.Reply;
import com.BrareTec.stub.EDoctorServer.Request;

/**
 * Part of a small working replacement of the app's backend for local runs and tests: the version
 * check (A4). The newest version of the seed for the userType and clientType asked for is
 * compared with the client's versionNo; an older client gets pass false and newestVersionInfo.
 */
final class Version {

	private final Store store;

	Version(Store store) {
		this.store = store;
	}

	void register(Map<String, Endpoint> routes) {
		routes.put("app/manager/version/check", this::check);
	}

	Reply check(Request r) {
		Map<String, String> newest = null;
		for (Map<String, String> v : store.table("version")) {
			if (v.get("userType").equals(r.get("userType")) && v.get("clientType").equals(r.get("clientType"))
					&& (newest == null || compare(v.get("versionNo"), newest.get("versionNo")) > 0)) {
				newest = v;
			}
		}
		if (newest == null || compare(r.get("versionNo"), newest.get("versionNo")) >= 0) {
			return Xml.reply().pass(true).done();
		}
		return Xml.reply().pass(false).record("newestVersionInfo", newest, "versionNo", "versionRemark",
				"versionType", "id", "date", "url", "userType").done();
	}

	/** compares dotted numbers part by part: 1.0.110 is newer than 1.0.99 */
	static int compare(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Store.number(x[i]) : 0, i < y.length ? Store.number(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
