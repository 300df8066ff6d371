/*
 * Pull-parses a UTF-8 XML stream of city records into a list of City objects, in document order.
 * Each regionList start tag begins a new City, the child tags code, id, name, parentCode and hot
 * fill its fields from their text, and the regionList end tag appends it to the list. If the XML
 * is malformed, parsing stops, the stack trace is printed, and the records already completed are
 * returned.
 */
package com.BrareTec.xmlService;

import android.util.Xml;

import com.BrareTec.entity.City;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AnalyzeCitys {
	public List<City> parse(InputStream inStream) throws IOException {
		List<City> cityData = new ArrayList<City>();
		City citys = null;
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
					if (parser.getName().equals("regionList")) {
						citys = new City();
					} else if (parser.getName().equals("code")) {
						// The child tags write into the current City, so they are only expected
						// between a regionList start and end tag, where citys is not null.
						citys.setCode(parser.nextText());
					} else if (parser.getName().equals("id")) {
						citys.setId(parser.nextText());
					} else if (parser.getName().equals("name")) {
						citys.setName(parser.nextText());
					} else if (parser.getName().equals("parentCode")) {
						citys.setParentCode(parser.nextText());
					} else if (parser.getName().equals("hot")) {
						citys.setHot(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("regionList")) {
						cityData.add(citys);
						// Clearing the reference keeps tags after the end tag from changing the
						// City just stored.
						citys = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return cityData;
	}
}
