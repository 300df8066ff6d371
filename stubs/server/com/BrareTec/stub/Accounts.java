package com.BrareTec.stub;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import com.BrareTec.stub.EDoctorServer.Endpoint;
import com.BrareTec.stub.EDoctorServer.Reply;
import com.BrareTec.stub.EDoctorServer.Request;

/**
 * Part of a small working replacement of the app's backend for local runs and tests: the doctor's
 * account. Log-in (A1), the push id (A2), a new password after the SMS check (A3), and the two
 * calls of the registration and forgotten-password screens: register and sendCode.
 * Passwords arrive as the client's salted MD5 hex and are stored and compared as such.
 */
final class Accounts {

	/** the fields of the doctor the log-in reply carries */
	static final String[] LOGIN_FIELDS = { "address", "attention", "birthDay", "city", "commonNo", "duty",
			"dutyName", "email", "focusNum", "homeNumber", "hospitalId", "hospitalName", "hospitalLevelName",
			"hospitalRankName", "id", "image", "isExpert", "isSign", "lastOnline", "mobileNo", "moods", "name",
			"officePhone", "online", "passWord", "professionalNo", "professionalFile", "province", "recordTime",
			"registrationId", "signDate", "skilled", "status", "subjectCode", "subjectName", "title", "titleName",
			"userName", "sex", "satisfaction", "standard" };

	private final Store store;
	private final SecureRandom random = new SecureRandom();

	Accounts(Store store) {
		this.store = store;
	}

	void register(Map<String, Endpoint> routes) {
		routes.put("app/manager/account/doctor/login", this::login);
		routes.put("app/jpush/updateRegistrationId", this::updateRegistrationId);
		routes.put("app/manager/account/doctor/updatePassWord", this::updatePassWord);
		routes.put("app/manager/account/doctor/register", this::registerDoctor);
		routes.put("app/manager/account/doctor/sendCode", this::sendCode);
	}

	private Map<String, String> byMobile(String mobileNo) {
		for (Map<String, String> d : store.table("doctor")) {
			if (mobileNo != null && mobileNo.equals(d.get("mobileNo"))) {
				return d;
			}
		}
		return null;
	}

	/** A1: 001 no such number, 002 wrong password */
	Reply login(Request r) {
		Map<String, String> doctor = byMobile(r.get("mobileNo"));
		if (doctor == null) {
			return Xml.reply().fail("001").done();
		}
		if (!doctor.get("passWord").equals(r.get("passWord"))) {
			return Xml.reply().fail("002").done();
		}
		return Xml.reply().pass(true).record("doctor", store.doctorView(doctor), LOGIN_FIELDS).done();
	}

	/** A2 */
	Reply updateRegistrationId(Request r) {
		Map<String, String> doctor = store.doctor(r.get("doctorId"));
		if (doctor == null) {
			return Xml.reply().fail("001").done();
		}
		doctor.put("registrationId", r.get("registrationId"));
		return Xml.reply().pass(true).done();
	}

	/** A3: the new password of the number the SMS code went to */
	Reply updatePassWord(Request r) {
		Map<String, String> doctor = byMobile(r.get("mobileNo"));
		if (doctor == null) {
			return Xml.reply().fail("001").done();
		}
		doctor.put("passWord", r.get("passWord"));
		return Xml.reply().pass(true).done();
	}

	/** a new doctor account, not yet signed (isSign 0), and its id for the profile form; 003 the number is taken */
	Reply registerDoctor(Request r) {
		if (byMobile(r.get("mobileNo")) != null) {
			return Xml.reply().fail("003").done();
		}
		Map<String, String> doctor = new LinkedHashMap<String, String>();
		doctor.put("id", store.newId("doctor"));
		doctor.put("mobileNo", r.get("mobileNo"));
		doctor.put("passWord", r.get("passWord"));
		doctor.put("name", r.get("name"));
		doctor.put("userName", r.get("mobileNo"));
		doctor.put("isSign", "0");
		doctor.put("isExpert", "0");
		doctor.put("status", "1");
		doctor.put("online", "0");
		doctor.put("moods", "0");
		doctor.put("focusNum", "0");
		doctor.put("attention", "0");
		doctor.put("satisfaction", "0");
		doctor.put("recordTime", Store.now());
		store.table("doctor").add(doctor);
		return Xml.reply().pass(true).tag("id", doctor.get("id")).done();
	}

	/** the SMS code for a known number: "sent" on stdout, and returned in errorCode */
	Reply sendCode(Request r) {
		String mobileNo = r.get("mobileNo");
		if (byMobile(mobileNo) == null) {
			return Xml.reply().fail("001").done();
		}
		String code = String.format("%06d", random.nextInt(1000000));
		System.out.println("SMS to " + mobileNo + ": 您的验证码是" + code + "，请勿泄露给他人。");
		return Xml.reply().pass(true).tag("errorCode", code).done();
	}
}
