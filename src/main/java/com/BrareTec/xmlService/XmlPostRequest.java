/*
 * A Volley POST request that sends a map of form parameters and turns the response body into an
 * XmlPullParser for the caller. The constructor resolves the address through MyConstant.server,
 * and getParams supplies the stored map. parseNetworkResponse decodes the body as UTF-8 and wraps
 * it in a new parser, and deliverResponse passes that parser to the success listener. Decoding and
 * parser errors become ParseError responses, which Volley routes to the error listener instead.
 * getRetryPolicy ignores what setRetryPolicy stored.
 */
package com.BrareTec.xmlService;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPostRequest extends Request<XmlPullParser> {

	private Response.Listener<XmlPullParser> mListener;
	private Map<String, String> mMap;

	/**
	 * 实例化这个对象
	 * 
	 * @param url
	 *            地址
	 * @param listener
	 *            正确响应的监听器
	 * @param errorListener
	 *            错误响应的监听器
	 * @param map
	 *            要通过post提交的参数
	 */
	public XmlPostRequest(String url, Response.Listener<XmlPullParser> listener,
			Response.ErrorListener errorListener, Map<String, String> map) {
		// The given url is passed through MyConstant.server, and its result becomes the request
		// address.
		super(Method.POST, com.BrareTec.constant.MyConstant.server(url), errorListener); // 这里是请求方式
		mListener = listener;
		mMap = map;
	}

	/**
	 * 重写getParams()方法，设置post请求参数
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {

		// Volley form-encodes this map as the POST body; a null map produces no body.
		return mMap;
	}

	/**
	 * 解析xml
	 */
	@Override
	protected Response<XmlPullParser> parseNetworkResponse(
			NetworkResponse response) {
		// The parser is returned positioned at the start of the document, and the listener must
		// drive it through the events itself.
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
			// A ParseError result reaches the error listener, not mListener.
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
		// Volley calls this only for successful parses, on its delivery thread, which is the main
		// thread by default.
		mListener.onResponse(response);
	}

	/**
	 * 设置重连操作
	 */
	@Override
	public void setRetryPolicy(RetryPolicy retryPolicy) {
		super.setRetryPolicy(retryPolicy);
	}

	/**
	 * 返回固定的重试策略
	 */
	@Override
	public RetryPolicy getRetryPolicy() {
		// A new fixed policy (1000 ms, one retry, multiplier 1.0) is returned on every call, whatever
		// setRetryPolicy stored; Volley still takes the timeout from the stored policy.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(1000, 1, 1.0f);
		return retryPolicy;
	}
}
