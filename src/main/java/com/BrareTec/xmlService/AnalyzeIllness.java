/*
 * Pull-parses a UTF-8 XML stream of illness records into a list of Illness objects, in document
 * order. An illnessList start tag begins a record, and the tags code, id, deptCode, firstLetter
 * and name fill its fields. The illnessList end tag stores the record. Besides the raw text, each
 * record gets an index key derived from firstLetter. If the XML is malformed, the stack trace is
 * printed and the records completed so far are returned.
 */
package com.BrareTec.xmlService;

import android.util.Xml;

import com.BrareTec.entity.Illness;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AnalyzeIllness {
	public List<Illness> parse(InputStream inStream) throws IOException {
		List<Illness> illnessData = new ArrayList<Illness>();
		// 实例化病种的对象
		Illness illness = null;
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
					if (parser.getName().equals("illnessList")) {
						illness = new Illness();
					} else if (parser.getName().equals("code")) {
						illness.setCode(parser.nextText());
					} else if (parser.getName().equals("id")) {
						illness.setId(parser.nextText());
					} else if (parser.getName().equals("deptCode")) {
						illness.setDeptCode(parser.nextText());
					} else if (parser.getName().equals("firstLetter")) {
						illness.setFirstLetter(parser.nextText());
						// The index is the first character of firstLetter in upper case, read
						// straight from the field after the setter call; for example "gxy" gives
						// "G". An empty firstLetter text makes substring throw.
						illness.index=illness.firstLetter.substring(0, 1).toUpperCase();
					} else if (parser.getName().equals("name")) {
						illness.setName(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("illnessList")) {
						illnessData.add(illness);
						// The reference is reset so that no later tag can alter the stored record.
						illness = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return illnessData;
	}
}
