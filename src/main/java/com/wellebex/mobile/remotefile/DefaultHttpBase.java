/*
 * Wraps one Apache DefaultHttpClient, built in the constructor, for GET and POST requests by
 * subclasses. executeHttpRequest closes expired pooled connections before sending and aborts the
 * request on I/O failure. executeHttpRequestForContent and doHttpPost map status codes: on 200
 * they hand back the body, and otherwise they release the entity and throw HSBrowserException with
 * the status line. Automatic redirects are off in the client, so a 302 reaches
 * executeHttpRequestForContent, which follows it itself, while doHttpPost treats it as an error.
 * Parameters are UTF-8 encoded, and pairs with null values are dropped.
 */
package com.wellebex.mobile.remotefile;

import com.wellebex.mobile.error.HSBrowserException;
import com.wellebex.mobile.error.HSBrowserParseException;
import com.wellebex.mobile.net.NetClientConfig;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * <b>类说明</b>: HttpClient HTTP 包含 Get 和Post
 */
public abstract class DefaultHttpBase implements HttpBase {
	
	private static final int TIMEOUT = 60;

	/**
	 * Read once when the class loads, so a later change to ActivityStore.debugon does not affect
	 * logging here.
	 */
	protected static final boolean DEBUG = ActivityStore.debugon;
	protected static final LogUtils LOG = LogUtils.getInstance();

	/**
	 * One client per instance; its thread-safe connection manager lets several threads share it.
	 */
	private DefaultHttpClient mHttpClient;

	public DefaultHttpBase() {
		mHttpClient = createHttpClient();
	}

	/**
	 * Execute a HTTP request and return the content as a InputStream
	 */
	public InputStream executeHttpRequestForContent(HttpRequestBase httpRequest) throws IOException, HSBrowserException {
		InputStream content = null;
		if (DEBUG)
			LOG.log("executed HttpRequest for: " + httpRequest.getURI().toString());

		// Sent through executeHttpRequest so expired connections are closed first and an I/O
		// failure aborts the request.
		HttpResponse response = executeHttpRequest(httpRequest);
		int statusCode = response.getStatusLine().getStatusCode();
		switch (statusCode) {
		case HttpStatus.SC_OK:
			HttpEntity responseEntity = response.getEntity();
			// The stream is returned unread; the caller must read or close it to release the
			// pooled connection.
			content = responseEntity.getContent();
			break;
		case HttpStatus.SC_UNAUTHORIZED:
			// Each error branch consumes the entity before throwing so its connection returns to
			// the pool.
			response.getEntity().consumeContent();
			if (DEBUG)
				LOG.log("HTTP Code: 401");
			throw new HSBrowserException(response.getStatusLine().toString());
		case HttpStatus.SC_MOVED_TEMPORARILY:
			// The Location value may be relative; resolving it against the current URI turns a
			// bare path into a full address on the same host.
			String locationurl = response.getFirstHeader("location").getValue();
			response.getEntity().consumeContent();
			// The same request object is reused with the new URI, and the recursive call applies
			// this whole status switch to the redirected response, including further 302s.
			httpRequest.setURI(httpRequest.getURI().resolve(URI.create(locationurl)));
			content = executeHttpRequestForContent(httpRequest);
			break;
		case HttpStatus.SC_NOT_FOUND:
			response.getEntity().consumeContent();
			throw new HSBrowserException(response.getStatusLine().toString());
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			response.getEntity().consumeContent();
			if (DEBUG)
				LOG.log("HTTP Code: 500");
			throw new HSBrowserException(response.getStatusLine().toString());
		default:
			if (DEBUG)
				LOG.log("Default case for status code reached: " + response.getStatusLine().toString());
			response.getEntity().consumeContent();
			throw new HSBrowserException(response.getStatusLine().toString());

		}
		return content;
	}

	/**
	 * Execute a HttpRequest and return a HttpResponse
	 */
	public HttpResponse executeHttpRequest(HttpRequestBase httpRequest) throws IOException, HSBrowserException {


		if (DEBUG)
			LOG.log("executing HttpRequest for: " + httpRequest.getURI().toString());

		try { 
			// Idle connections past their expiry are closed before each send, since stale checking
			// is off in createHttpParams.
			mHttpClient.getConnectionManager().closeExpiredConnections();
			// execute method
			HttpResponse response = mHttpClient.execute(httpRequest);
			return response;
		} catch (IOException e) {
			// Aborting releases the connection held by the failed request before the exception
			// propagates.
			httpRequest.abort();
			throw e;
		}
	}

	/**
	 * Do a HTTP Post to <code>posturl</code> containing the
	 * <code>urlParameters</code> and return the result as a String
	 */
	public String doHttpPost(String posturl, NameValuePair... nameValuePairs) throws IOException, HSBrowserException,
			HSBrowserParseException {
		if (DEBUG)
			LOG.logD("doHttpPost: " + posturl);

		HttpPost httpPost = createHttpPost(posturl, nameValuePairs);
		HttpResponse response;
		try { 
			// Same close, execute, abort-on-failure sequence as executeHttpRequest, done inline
			// here.
			mHttpClient.getConnectionManager().closeExpiredConnections();
			// execute method
			response = mHttpClient.execute(httpPost);
		} catch (IOException e) {
			httpPost.abort();
			throw e;
		}
		int statusCode = response.getStatusLine().getStatusCode();
		switch (statusCode) {
		case HttpStatus.SC_OK:
			try {
				// On 200 the whole body is read into a String, which also consumes the entity; a
				// ParseException is rewrapped as HSBrowserParseException.
				return EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				throw new HSBrowserParseException(e.getMessage());
			}
		case HttpStatus.SC_UNAUTHORIZED:
			response.getEntity().consumeContent();
			throw new HSBrowserException(response.getStatusLine().toString());
		case HttpStatus.SC_NOT_FOUND:
			response.getEntity().consumeContent();
			throw new HSBrowserException(response.getStatusLine().toString());
		// With client redirects disabled, 3xx responses land here too and become exceptions.
		default:
			response.getEntity().consumeContent();
			throw new HSBrowserException(response.getStatusLine().toString());
		}
	}

	/**
	 * Create a HttpGet with <code>nameValuePairs</code> for name-value-pairs,
	 * encoded with UTF-8.
	 */
	public HttpGet createHttpGet(String url, NameValuePair... nameValuePairs) {
		// Query built from non-null pairs only; with none left, the URL still ends in "?" followed
		// by an empty query.
		String query = URLEncodedUtils.format(createParamsList(nameValuePairs), HTTP.UTF_8);
		HttpGet httpget = new HttpGet(url + "?" + query);
		return httpget;
	}

	/**
	 * Create a HttpPost with <code>nameValuePairs</code> for name-value-pairs,
	 * encoded with UTF-8.
	 */
	public HttpPost createHttpPost(String posturl, NameValuePair... nameValuePairs) {
		HttpPost httppost = new HttpPost(posturl);
		try {
			// Form body encoded as application/x-www-form-urlencoded in UTF-8; e.g. pairs a=1 and
			// b="x y" become "a=1&b=x+y".
			httppost.setEntity(new UrlEncodedFormEntity(createParamsList(nameValuePairs), HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			// If the charset were rejected, the stack trace is printed and the post is returned
			// with no entity.
			e.printStackTrace();
		}
		return httppost;
	}

	/**
	 * Creates a {@link List<NameValuePair>} from <code>params</code>
	 */
	private List<NameValuePair> createParamsList(NameValuePair... nameValuePairs) {
		// Keeps input order; e.g. (a,"1"), (b,null), (c,"3") yields [a=1, c=3].
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Create a List<NameValuePair> out of the array.
		for (int i = 0; i < nameValuePairs.length; i++) {
			NameValuePair param = nameValuePairs[i];
			// Only parameter with value != null will be sent to the server
			if (param.getValue() != null) {
				if (DEBUG)
					LOG.logD("Param: " + param);
				params.add(param);
			}
		}
		return params;
	}

	/**
	 * Create a HttpClient used for HTTP and HTTPS protocols
	 */
	public static final DefaultHttpClient createHttpClient() {

		// SocketFactory for HTTP
		SchemeRegistry supportedSchemes = new SchemeRegistry();
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		// Plain HTTP on port 80; HTTPS uses the default SSL socket factory.
		supportedSchemes.register(new Scheme("http", sf, 80));

		// SocketFactory for HTTPS
		SSLSocketFactory essf = SSLSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("https", essf, 8443));
		supportedSchemes.register(new Scheme("https", essf, 443));

		HttpParams httpParams = createHttpParams();

		// Redirects are followed manually in executeHttpRequestForContent
		HttpClientParams.setRedirecting(httpParams, false);

		// The thread-safe manager pools connections so concurrent requests on the shared client
		// each get their own connection.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams,
				supportedSchemes);

		DefaultHttpClient http = new DefaultHttpClient(ccm, httpParams);

		return http;
	}

	/**
	 * @return the mHttpClient
	 */
	public DefaultHttpClient getHttpClient() {
		return mHttpClient;
	}

	/**
	 * Create HttpParams
	 */
	private static final HttpParams createHttpParams() {
		HttpParams params = new BasicHttpParams();

		// With stale checking off, pooled connections are not probed before reuse; expired ones
		// are closed before each request instead.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Timeouts come from NetClientConfig, cast to int milliseconds as HttpConnectionParams
		// expects.
		HttpConnectionParams.setConnectionTimeout(params,
				(int) NetClientConfig.connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, (int) NetClientConfig.readTimeout);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		return params;
	}

	/**
	 * Returns the HeaderValue matching the <code>HeaderName</code> in the
	 * <code>HttpResponse</code> If no <code>HeaderName</code> is matching
	 * <code>NULL</code> will be returned
	 */
	public static final String getHeaderValue(HttpResponse response, String headername) {
		// Header names match case-insensitively and the first match wins; the result is null when
		// none matches.
		String headervalue = null;

		Header[] headers = response.getAllHeaders();
		for (Header header : headers) {
			String name = header.getName();
			if (name.equalsIgnoreCase(headername)) {
				headervalue = header.getValue();
				break;
			}
		}

		return headervalue;
	}

}
