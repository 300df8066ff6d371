package com.BrareTec.stub;

import java.util.Map;

/**
 * Part of a small working replacement of the app's backend for local runs and tests: builds the
 * XML replies. Text is escaped; a null or empty value leaves its tag out, since the app tests for
 * absent tags (an empty userImage or confirmTime would mislead or crash it).
 */
final class Xml {

	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	private final String root;

	Xml(String root) {
		this.root = root;
		sb.append('<').append(root).append('>');
	}

	/** a reply with the usual root */
	static Xml reply() {
		return new Xml("return");
	}

	Xml pass(boolean pass) {
		return tag("pass", String.valueOf(pass));
	}

	/** a failure: pass false and the error code */
	Xml fail(String errorCode) {
		pass(false);
		return tag("errorCode", errorCode);
	}

	Xml tag(String name, Object value) {
		if (value == null || value.toString().isEmpty()) {
			return this;
		}
		sb.append('<').append(name).append('>');
		escape(value.toString());
		sb.append("</").append(name).append('>');
		return this;
	}

	/** the tag even when the value is null or empty, for a field the app reads without a null check */
	Xml text(String name, String value) {
		open(name);
		escape(value == null ? "" : value);
		return close(name);
	}

	/** one record: the wrapper holding the named fields of the map, in the given order */
	Xml record(String wrapper, Map<String, String> record, String... fields) {
		open(wrapper);
		for (String f : fields) {
			tag(f, record.get(f));
		}
		return close(wrapper);
	}

	Xml open(String name) {
		sb.append('<').append(name).append('>');
		return this;
	}

	Xml close(String name) {
		sb.append("</").append(name).append('>');
		return this;
	}

	EDoctorServer.Reply done() {
		return EDoctorServer.Reply.xml(this);
	}

	private void escape(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			default:
				sb.append(c);
			}
		}
	}

	@Override
	public String toString() {
		return sb + "</" + root + ">";
	}
}
