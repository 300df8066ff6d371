package com.BrareTec.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Part of a small working replacement of the app's backend for local runs and tests: every table
 * in memory, loaded from seed.xml (on the class path beside this class), and the subjects from the
 * app's own res/raw/subjects, which the build copies beside it. Each seed element is a
 * record of the table named like the element; its attributes and child elements are the fields.
 * A value "@D-3 10:15:00" is a time 3 days before today, "@M-1-12 09:00:00" the 12th of last month
 * (days of this month are kept up to today), so the data always has this month's records.
 * The images named in the data (upload/x.png) are made at load as plain coloured squares.
 */
final class Store {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	/** image files by relative path, e.g. upload/doc1.png */
	final Map<String, byte[]> images = new HashMap<String, byte[]>();

	static Store load() {
		Store store = new Store();
		store.read("seed.xml", null);
		// the app's own list of subjects (res/raw/subjects): the codes and names it can send
		store.read("subjects", "subject");
		store.makeImages();
		return store;
	}

	/** adds each element under the root of the resource as a record of the given table, or of the one it names */
	private void read(String resource, String into) {
		try (InputStream in = Store.class.getResourceAsStream(resource)) {
			if (in == null) {
				throw new IllegalStateException(resource + " not on the class path");
			}
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			NodeList nodes = root.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i) instanceof Element) {
					Element e = (Element) nodes.item(i);
					table(into == null ? e.getTagName() : into).add(record(e));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load " + resource, e);
		}
	}

	private static Map<String, String> record(Element e) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node a = attributes.item(i);
			r.put(a.getNodeName(), value(a.getNodeValue()));
		}
		NodeList children = e.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element c = (Element) children.item(i);
				r.put(c.getTagName(), value(c.getTextContent().trim()));
			}
		}
		return r;
	}

	/** resolves the relative times of the seed: "@D+2 上午", "@D-3 10:15:00", "@M-1-12 09:00:00" */
	private static String value(String v) {
		if (!v.startsWith("@")) {
			return v;
		}
		int space = v.indexOf(' ');
		String spec = space < 0 ? v.substring(1) : v.substring(1, space);
		String rest = space < 0 ? "" : v.substring(space);
		LocalDate today = LocalDate.now();
		LocalDate date;
		if (spec.startsWith("D")) {
			date = today.plusDays(Integer.parseInt(spec.substring(1)));
		} else {
			String[] p = spec.substring(2).split("-");
			int months = Integer.parseInt(p[0]);
			LocalDate first = today.withDayOfMonth(1).minusMonths(months);
			int last = months == 0 ? today.getDayOfMonth() : first.lengthOfMonth();
			date = first.withDayOfMonth(Math.min(Integer.parseInt(p[1]), last));
		}
		return date + rest;
	}

	private void makeImages() {
		Pattern path = Pattern.compile("upload/[A-Za-z0-9_.-]+\\.png");
		for (List<Map<String, String>> table : tables.values()) {
			for (Map<String, String> r : table) {
				for (String v : r.values()) {
					Matcher m = path.matcher(v);
					while (m.find()) {
						if (!images.containsKey(m.group())) {
							images.put(m.group(), square(m.group()));
						}
					}
				}
			}
		}
	}

	/** a 96x96 PNG of one colour taken from the name */
	private static byte[] square(String name) {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		int size = 96;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static EDoctorServer.Reply image(String path, byte[] bytes) {
		String p = path.toLowerCase();
		String type = p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif" : "image/jpeg";
		return new EDoctorServer.Reply(type, bytes);
	}

	List<Map<String, String>> table(String name) {
		List<Map<String, String>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, String>>();
			tables.put(name, t);
		}
		return t;
	}

	/** the record of the table with this id, or null */
	Map<String, String> find(String table, String id) {
		if (id == null) {
			return null;
		}
		for (Map<String, String> r : table(table)) {
			if (id.equals(r.get("id"))) {
				return r;
			}
		}
		return null;
	}

	/** the records of the table whose field has this value */
	List<Map<String, String>> where(String table, String field, String value) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : table(table)) {
			if (value != null && value.equals(r.get(field))) {
				list.add(r);
			}
		}
		return list;
	}

	Map<String, String> doctor(String id) {
		return find("doctor", id);
	}

	/** a fresh id for the table: one more than the largest */
	String newId(String table) {
		int max = 0;
		for (Map<String, String> r : table(table)) {
			try {
				max = Math.max(max, Integer.parseInt(r.get("id")));
			} catch (NumberFormatException e) {
				// not a number: not counted
			}
		}
		return String.valueOf(max + 1);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** one page of the list: pageNum from 1, pageSize 15 unless given; past the end it is empty */
	static <T> List<T> page(List<T> all, EDoctorServer.Request request) {
		int num = Math.max(1, request.num("pageNum", 1));
		int size = Math.max(1, request.num("pageSize", 15));
		int from = (num - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return all.subList(from, Math.min(all.size(), from + size));
	}

	/** the records sorted newest first by the time field */
	static List<Map<String, String>> newestFirst(List<Map<String, String>> list, String field) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(list);
		sorted.sort((a, b) -> String.valueOf(b.get(field)).compareTo(String.valueOf(a.get(field))));
		return sorted;
	}

	/**
	 * The doctor's record with the names the app shows beside the codes: hospital, subject,
	 * title and duty names, and the satisfaction from the patients' ratings (the seed's figure
	 * while nobody has rated).
	 */
	Map<String, String> doctorView(Map<String, String> doctor) {
		Map<String, String> v = new LinkedHashMap<String, String>(doctor);
		Map<String, String> hospital = find("hospital", doctor.get("hospitalId"));
		if (hospital != null) {
			v.put("hospitalName", hospital.get("name"));
			v.put("hospitalLevelName", hospital.get("hospitalLevelName"));
			v.put("hospitalRankName", hospital.get("hospitalRankName"));
		}
		Map<String, String> subject = null;
		for (Map<String, String> s : table("subject")) {
			if (s.get("code").equals(doctor.get("subjectCode"))) {
				subject = s;
			}
		}
		if (subject != null) {
			v.put("subjectName", subject.get("name"));
		}
		v.put("titleName", titleName(doctor.get("title")));
		v.put("dutyName", dutyName(doctor.get("duty")));
		if (doctor.get("id") != null) {
			String rated = satisfaction(ratedRows(doctor.get("id")));
			if (rated != null) {
				v.put("satisfaction", rated);
			}
		}
		return v;
	}

	static String titleName(String title) {
		if (title == null) {
			return null;
		}
		return "1".equals(title) ? "主任医师" : "2".equals(title) ? "副主任医师" : "其他";
	}

	static String dutyName(String duty) {
		if (duty == null) {
			return null;
		}
		return "1".equals(duty) ? "教授" : "2".equals(duty) ? "副教授" : "其他";
	}

	/** the doctor's rated phone consultations and reservations */
	List<Map<String, String>> ratedRows(String doctorId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : where("serviceRecord", "doctorId", doctorId)) {
			if ("1".equals(s.get("remarkStatus")) && s.get("satisfaction") != null) {
				rows.add(s);
			}
		}
		for (Map<String, String> r : where("reserve", "doctorId", doctorId)) {
			if ("2".equals(r.get("subscribeType")) && r.get("satisfaction") != null) {
				rows.add(r);
			}
		}
		return rows;
	}

	/** the mean of the ratings (100 满意, 80 较满意, 20 不满意) rounded, or null without ratings */
	static String satisfaction(List<Map<String, String>> rated) {
		int sum = 0;
		int n = 0;
		for (Map<String, String> r : rated) {
			if (r.get("satisfaction") != null) {
				sum += Integer.parseInt(r.get("satisfaction"));
				n++;
			}
		}
		return n == 0 ? null : String.valueOf(Math.round(sum / (double) n));
	}

	/** the doctor's place by moods (popularity) among all doctors: 1 + those with more */
	int rank(Map<String, String> doctor) {
		int moods = number(doctor.get("moods"));
		int place = 1;
		for (Map<String, String> d : table("doctor")) {
			if (number(d.get("moods")) > moods) {
				place++;
			}
		}
		return place;
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	static double money(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** money as the app parses it: 0.0, 35.5, 120.0 */
	static String money(double d) {
		return String.valueOf(Math.round(d * 100) / 100.0);
	}
}
