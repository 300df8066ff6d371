/*
 * STAND-IN, not the JPush SDK. The real push service SDK (cn.jpush.android) is not part of this
 * build; this plain class gives the app the one member it calls. It connects to no push service:
 * the registration id is a random UUID made once per install and kept in SharedPreferences.
 */
package cn.jpush.android.api;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_ID = "registrationId";

	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
