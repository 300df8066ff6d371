/*
 * A Volley GET request to the address MyConstant.server builds from the URL, whose reply is handed
 * over as an XmlPullParser. parseNetworkResponse runs off the main thread. It decodes the body as
 * UTF-8 whatever charset the headers name, sets up a pull parser over it, and pairs it with Volley
 * cache headers. An encoding or parser setup failure becomes a ParseError for the error listener.
 * deliverResponse hands the parser, still unread, to the listener.
 */
package com.BrareTec.xmlService;

import com.BrareTec.constant.MyConstant;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlGetRequest extends Request<XmlPullParser> {

	private Response.Listener<XmlPullParser> mListener;

	/**
	 * 实例化这个对象
	 * 
	 * @param url
	 *            地址(参数已拼接在地址中)
	 * @param listener
	 *            正确响应的监听器
	 * @param errorListener
	 *            错误响应的监听器
	 */
	public XmlGetRequest(String url, Response.Listener<XmlPullParser> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, MyConstant.server(url), errorListener); // 这里是请求方式
		mListener = listener;
	}

	/**
	 * 解析xml
	 */
	@Override
	protected Response<XmlPullParser> parseNetworkResponse(
			NetworkResponse response) {
		Response<XmlPullParser> result;
		try {
			// 获取到xml字符串
			String xmlString = new String(response.data, "utf-8");
			// 加入解析工厂Factory
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// 创建解析器parser
			XmlPullParser xmlPullParser = factory.newPullParser();
			// 设置输入源
			xmlPullParser.setInput(new StringReader(xmlString));
			// 放入到请求结果对象中
			result = Response.success(xmlPullParser,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both failures are wrapped the same way, so the error listener cannot tell them apart
			// by type.
			result = Response.error(new ParseError(e));
		} catch (XmlPullParserException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	/**
	 * 传递到回调函数中
	 */
	@Override
	protected void deliverResponse(XmlPullParser response) {
		mListener.onResponse(response);
	}
}
