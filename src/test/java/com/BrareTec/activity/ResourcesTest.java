/*
 * Robolectric checks over the app's resources. One test inflates every layout listed in the
 * generated R.layout class and collects the failures by name. The other parses the raw city,
 * subject and illness files with the app's own xmlService parsers and checks the parent links
 * inside and between them. The subject check builds the set of sub-department codes. The illness
 * check then uses that set twice: each illness's department code must be in it, and every code in
 * it must have at least one illness.
 */
package com.BrareTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.BrareTec.entity.City;
import com.BrareTec.entity.Illness;
import com.BrareTec.entity.Subject;
import com.BrareTec.xmlService.AnalyzeCitys;
import com.BrareTec.xmlService.AnalyzeIllness;
import com.BrareTec.xmlService.AnalyzeSubjects;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout inflates, and the raw data has the shapes the screens read. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		// The activity is fully set up so that its inflater carries the activity's context and
		// theme.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = activity.getLayoutInflater();
		List<String> failed = new ArrayList<String>();
		// Reflection over R.layout's public fields yields every layout id, and getInt(null) works
		// because those fields are static.
		Field[] layouts = R.layout.class.getFields();
		for (Field f : layouts) {
			try {
				// Each layout is attached to a fresh FrameLayout so its layout params resolve
				// against a parent. A failure is recorded and the loop goes on, so one run names
				// every layout that fails.
				inflater.inflate(f.getInt(null), new FrameLayout(activity), true);
			} catch (Exception e) {
				failed.add(f.getName() + ": " + e);
			}
		}
		// This keeps the empty-failure check from passing when reflection finds few or no fields.
		assertTrue(layouts.length >= 81);
		// Comparing with "[]" puts each failing name and its exception into the assertion message.
		assertEquals("[]", failed.toString());
	}

	@Test
	public void rawDataHasTheShapesTheScreensRead() throws Exception {
		Resources res = Robolectric.buildActivity(Activity.class).get().getResources();

		// SelectAddress/SetHospital: provinces under "root" (北京市 first), cities under each province
		// but the four municipalities, which the screens list as themselves
		List<City> cities = new AnalyzeCitys().parse(res.openRawResource(R.raw.citys));
		// Maps each province code to its count of child cities. The first pass must finish before
		// the second, so a city listed ahead of its province still finds it.
		Map<String, Integer> provinces = new HashMap<String, Integer>();
		for (City c : cities) {
			if ("root".equals(c.getParentCode())) {
				provinces.put(c.getCode(), 0);
			}
		}
		for (City c : cities) {
			if (!"root".equals(c.getParentCode())) {
				// The city name is the assertion message, so a city whose parent is not a province
				// names itself.
				assertTrue(c.getName(), provinces.containsKey(c.getParentCode()));
				provinces.put(c.getParentCode(), provinces.get(c.getParentCode()) + 1);
			}
		}
		assertEquals(34, provinces.size());
		assertEquals("北京市", cities.get(0).getName());
		assertEquals("110000", cities.get(0).getCode());
		for (Map.Entry<String, Integer> p : provinces.entrySet()) {
			// Comparing two booleans checks both directions: exactly these four codes have zero
			// cities, and every other province has at least one.
			boolean municipality = p.getKey().matches("110000|120000|310000|500000");
			assertEquals(p.getKey(), municipality, p.getValue() == 0);
		}

		// SetSubject: departments under "root", each with sub-departments
		List<Subject> subjects = new AnalyzeSubjects().parse(res.openRawResource(R.raw.subjects));
		Map<String, Integer> departments = new HashMap<String, Integer>();
		// Holds the code and name of every non-root subject; it becomes the allowed set of
		// department codes for illnesses.
		Map<String, String> subDepartments = new HashMap<String, String>();
		for (Subject s : subjects) {
			if ("root".equals(s.getParentCode())) {
				departments.put(s.getCode(), 0);
			}
		}
		for (Subject s : subjects) {
			if (!"root".equals(s.getParentCode())) {
				assertTrue(s.getName(), departments.containsKey(s.getParentCode()));
				departments.put(s.getParentCode(), departments.get(s.getParentCode()) + 1);
				subDepartments.put(s.getCode(), s.getName());
			}
		}
		assertTrue(departments.size() >= 8);
		// No department may be left without a sub-department.
		assertFalse(departments.containsValue(0));
		// the seed's doctors work in these
		assertEquals("心血管内科", subDepartments.get("0101"));
		assertEquals("呼吸内科", subDepartments.get("0102"));
		assertEquals("普外科", subDepartments.get("0201"));

		// SetSymptom: illnesses of the doctor's sub-department, every sub-department has some
		List<Illness> illnesses = new AnalyzeIllness().parse(res.openRawResource(R.raw.illness));
		Map<String, Integer> perDept = new HashMap<String, Integer>();
		for (Illness i : illnesses) {
			assertTrue(i.getName(), subDepartments.containsKey(i.getDeptCode()));
			// The index must be the upper-cased first character of the first-letter string. For
			// example, a first letter of "gm" gives an index of "G".
			assertEquals(i.getFirstLetter().substring(0, 1).toUpperCase(), i.getIndex());
			// Counts illnesses per code, starting at 1 the first time a code is seen.
			perDept.put(i.getDeptCode(), perDept.containsKey(i.getDeptCode()) ? perDept.get(i.getDeptCode()) + 1 : 1);
		}
		// With every illness code already shown to be known, equal key sets also prove that no
		// sub-department is left without illnesses.
		assertEquals(subDepartments.keySet(), perDept.keySet());
	}
}
