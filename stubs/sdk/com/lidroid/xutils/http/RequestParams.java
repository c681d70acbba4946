/* Stand-in for the lidroid xUtils HTTP library (not available here): request parameters that keep the
   headers added to them. */
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private List<Header> headers = new ArrayList<Header>();

	public void addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}
}
