package com.wellebex.mobile.remotefile;

import com.wellebex.mobile.error.HSBrowserException;
import com.wellebex.mobile.error.HSBrowserParseException;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * Builds and sends HTTP requests using Apache HttpClient types. Each pair is one name/value
 * parameter of the request.
 */
public interface HttpBase {
	/**
	 * 发送Post请求 
	 * @param url 地址
	 * @param pair 参数
	 * @return 响应字符串
	 * @throws IOException
	 * @throws HSBrowserException 
	 * @throws HSBrowserParseException 
	 */
	String doHttpPost(String url,NameValuePair... pair)
			throws IOException, HSBrowserException, HSBrowserParseException;
	
	/**
	 * 生成Http Post请求
	 * @param url 地址
	 * @param pair 参数
	 * @return 请求对象
	 */
	HttpPost createHttpPost(String url,NameValuePair... pair);
	
	/**
	 * 生成Http Get请求
	 * @param url 地址
	 * @param pair 参数
	 * @return 请求对象
	 */
	HttpGet createHttpGet(String url,NameValuePair... pair);
	
}
