/*
 * Pull-parses a UTF-8 XML stream of subject records into a list of Subject objects, in document
 * order. Each subjectList element becomes one Subject, and its code, name, orderNo, parentCode and
 * rank child tags are copied in as text. The object is added to the list when the subjectList end
 * tag is reached. If the XML is malformed, the stack trace is printed and the partial list is
 * returned.
 */
package com.BrareTec.xmlService;

import android.util.Xml;

import com.BrareTec.entity.Subject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AnalyzeSubjects {
	public List<Subject> parse(InputStream inStream) throws IOException {
		List<Subject> subjects = new ArrayList<Subject>();
		Subject subject = null;
		try {
			// 实例化解析器
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType(); // 获取事件类型
			while (eventType != XmlPullParser.END_DOCUMENT) // 没到结尾则一直执行
			{
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// The literal comes first, so the comparison is still false rather than
					// throwing if getName returns null.
					if ("subjectList".equals(parser.getName())) {
						subject = new Subject();
					} else if ("code".equals(parser.getName())) {
						subject.setCode(parser.nextText());
					} else if ("name".equals(parser.getName())) {
						subject.setName(parser.nextText());
					} else if ("orderNo".equals(parser.getName())) {
						// orderNo and rank are passed on as the raw element text, with no
						// conversion to a number here.
						subject.setOrderNo(parser.nextText());
					} else if ("parentCode".equals(parser.getName())) {
						subject.setParentCode(parser.nextText());
					} else if ("rank".equals(parser.getName())) {
						subject.setRank(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("subjectList".equals(parser.getName())) {
						subjects.add(subject);
						// The reference is cleared so that fields outside a subjectList element
						// cannot change the stored object.
						subject = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return subjects;
	}
}
