/*
 * Runs each Request on its own thread, either over Apache HttpClient or from the app's assets, and
 * hands the body back through the request's listener. execute picks the path from the request's
 * protocol. The HTTP and HTTPS paths build a client on the shared parameters, reuse the
 * application-wide cookie store, add default and per-request headers, and pass the response to
 * processResponse. That method captures cookies, a session key and server headers, unpacks gzip,
 * notifies the listener and caches the body. Sessionkey and RandomKey are static, so every
 * instance and thread shares them.
 */
package com.wellebex.mobile.net;

import android.util.Log;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.Encrypt3Des;
import com.wellebex.mobile.tool.TelephMgr;
import com.wellebex.mobile.v3.common.logger.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class RequestProcessor {
    private static final String TAG = "RequestProcessor";
    private static final Logger LOGGER = Logger.getLogger(RequestProcessor.class);

    /**
     * Eight characters cut from the first cookie whose name contains SESSIONID; processResponse
     * sets it and uses it to decrypt the Service-Number header.
     */
    public static String Sessionkey;
    /**
     * Holds the result of decrypting the latest Service-Number header, and keeps its earlier value
     * when decryption throws.
     */
    public static String RandomKey;


	private NetClient netClient;

    private CookieStore cookieStore;

    /**
     * One parameter set is shared by every client this processor creates, so a user agent changed
     * by refreshNetStateParam applies to all later requests.
     */
    private BasicHttpParams httpParameters=null;
    public RequestProcessor(NetClient netClient) {
        this.netClient = netClient;
        if(httpParameters==null){
            httpParameters = new BasicHttpParams();
            // Timeouts come from NetClientConfig and are narrowed to int, because
            // HttpConnectionParams takes ints.
            HttpConnectionParams.setConnectionTimeout(httpParameters, (int)NetClientConfig.connectionTimeout);
            HttpConnectionParams.setSoTimeout(httpParameters, (int)NetClientConfig.readTimeout);
            // With stale checking off, a pooled connection is not probed before reuse.
            HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);

            //set the buffer size
            HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
            HttpProtocolParams.setUserAgent(httpParameters, ActivityStore.getUserAgent(netClient.context));
        }
    }


    /**
     * 因为网络情况发生改变，所以重新刷新http协议请求参数
     */
    public void refreshNetStateParam() {
        // Called by the connectivity receiver; any exception is only logged, so the broadcast
        // handler never sees it.
        try {
            if (httpParameters != null && netClient != null
                    && netClient.context != null) {
                HttpProtocolParams.setUserAgent(httpParameters,
                        ActivityStore.getUserAgent(netClient.context));
            }
        } catch (Exception e) {
            Log.e(TAG, "fail to refreshNetStateParam");
        }
    }

    /**
     * Drops only this instance's reference; the application-wide store that executeHttp and
     * executeHttps read stays as it is.
     */
    public void clearCookie(){
        cookieStore=null;
    }

    public void execute(final Request request) {
        // Each call starts a new thread, so listener callbacks run off the caller's thread and
        // requests may finish in any order.
        Thread thread = new Thread() {
            public void run() {
                try {
                    if (request.protocol == "http") { //execute the HTTP request
                        executeHttp(request);
                    } else if (request.protocol == "https") {//execute the HTTPS request
                        executeHttps(request);
                    } else {
                        // Request sets protocol only to http, https or file, so this branch serves
                        // file URIs.
                        executeFile(request);
                         }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the three paths ends in an error notification carrying
                    // the localized network-error text.
                    RespErr(request,Base.getContext().getResources().getString(R.string.neterror));
                }
            }
        };
        thread.start();
    }

    /**
     * get the device key
     */
    public String getDeviceKey(){

        // Takes characters 2 to 9 of the device-ID MD5, eight in all, as a key for decrypting
        // Service-Number.
        return TelephMgr.getInstance(netClient.context).getDeviceIdMd5().substring(2,10);
    }

    /**
     * Only status 200 is read; any other status is reported as an error whose text is the code,
     * e.g. "404". In both cases the request is destroyed at the end, which drops its params and
     * its listener.
     */
    private void processResponse(Request request,DefaultHttpClient httpclient, HttpResponse response) throws Exception {
        if (response.getStatusLine().getStatusCode() == 200) {

            // Stores the client's cookies application-wide so the next executeHttp or executeHttps
            // call sends them back.
            cookieStore=httpclient.getCookieStore();
            HSBrowserApplication.getHSApplication().setCookieStore(cookieStore);
            List<org.apache.http.cookie.Cookie>cookielis=cookieStore.getCookies();
            for(org.apache.http.cookie.Cookie c:cookielis){
               if(c.getName().indexOf("SESSIONID")==-1){
                   continue;
               }
               String tem=c.getValue();

                if(tem==null)continue;

                // The key is the 8 characters before the character that precedes the last colon,
                // or before the final character when there is no colon. E.g. "0123456789AB:x":
                // colon at 12, lastindex 11, substring(3,11) = "3456789A"; "0123456789": lastindex
                // 9, giving "12345678".
                int lastindex=tem.lastIndexOf(":");
                if(lastindex==-1){
                    lastindex=tem.length()-1;
                }else{
                    lastindex=lastindex-1;
                }

               Sessionkey=tem.substring(lastindex-8,lastindex);
               // Only the first matching cookie is used.
               break;

            }

            Header[] allh = response.getAllHeaders();
            for (Header h : allh) {    //read the response headers
                String name=h.getName();
                String value=h.getValue();
                // This name must match exactly, unlike the two manifest headers, which ignore
                // case.
                if(name.equals("Service-Number")){
                    try {
                        // Needs Sessionkey, so it relies on the cookie loop above running first;
                        // errors are printed only in debug mode.
                        RandomKey=Encrypt3Des.decrypt3DesEncode(value,HSBrowserApplication.getHSApplication().getResources().getString(R.string.wellebex), getDeviceKey(), Sessionkey);
                    } catch (Exception e) {
                        if(ActivityStore.debugon){
                            e.printStackTrace();
                        }
                    }
                }else if(name.equalsIgnoreCase("manifestMD5")){//头中有md5值
                    netClient.setManifestMd5(value.trim());
                }
                else if(name.equalsIgnoreCase("manifest-change")){//当manifest发生变化，标记一下
                    netClient.manifestChange=Boolean.parseBoolean(value);
                }

            }

               InputStream ips = response.getEntity().getContent();
               byte[]header=new byte[2];
                Header    contentEncoding = response
                        .getFirstHeader("Content-Encoding");
                // The body is wrapped only when the server declares gzip and the first two bytes
                // also match; mark and reset keep those bytes in the stream for the GZIP reader.
                if (contentEncoding != null
                        && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                  try {
                      BufferedInputStream bis = new BufferedInputStream(ips);
                      bis.mark(2);
                      // gzip文件头的前两个字节为：1f 8b(16)
                      int result = bis.read(header);
                      // reset输入流到开始位置
                      bis.reset();
                      // 判断是否是GZIP格式
                      int ss =  (header[0] & 0xFF) | ((header[1] & 0xFF) << 8);
                      // ss packs the two bytes little-endian, so 1f followed by 8b gives 0x1f |
                      // 0x8b << 8 = 0x8b1f.
                      if (result != -1 && ( ss==0x8b1f)) {
                           ips = new GZIPInputStream(bis);
                      }
                  } catch (IOException e) {
                      e.printStackTrace();
                  }
              }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            // The whole body is buffered in memory in 1 KB reads before any listener runs.
            if (ips != null) {
                while ((len = ips.read(buf, 0, buf.length)) != -1) {
                    bos.write(buf, 0, len);
                }
            }
            byte[] result = bos.toByteArray();
            if (ips != null) {
                ips.close();
            }

            bos.close();

            //处理保存view的返回数据
            if (netClient.needStoreView(request.getURI().toString())) {
                // Store-view URLs go to the view callback with a null document and all others go
                // to onData; both paths clear the listener.
                request.notifyViewListeners(result, null);
            } else {
                request.notifyListeners(result);
            }
            // The body is cached after the listener is notified, keyed by the full URI string.
            netClient.saveCache(request,request.getURI().toString(), result);
            
        } else {
            RespErr(request,""+response.getStatusLine().getStatusCode());
        }
        request.destory();
    }

    /** The request's URL for a GET: its parameters, each value URL-encoded, added to the query. */
    private String getUrlWithParams(Request request) throws Exception {
        String paramStr="";
        if(request.getParams()!=null){
        // Each entry adds &name=value in HashMap iteration order; a null value becomes "null".
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {//set the params
            String name = entry.getKey();
            String vlaue = entry.getValue();
            paramStr+="&"+name+"="+java.net.URLEncoder.encode(String.valueOf(vlaue), "UTF-8");
        }
        }
        if (paramStr.length() > 0 && request.getURI().getRawQuery() == null)
            paramStr = "?" + paramStr.substring(1);
        return request.getURI().toString()+paramStr;
    }

    private void executeHttp(final Request request) throws Exception {
        // Each request gets a new client that shares httpParameters.
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        cookieStore=HSBrowserApplication.getHSApplication().getCookieStore();
        if(cookieStore!=null){
        	 httpclient.setCookieStore(cookieStore);
        }
        // 0 is GET and 1 is POST; any other value is reported as unsupported without a network
        // call.
        if (request.method == 0) {//execute the HTTP GET request


            HttpGet httpGet = new HttpGet(getUrlWithParams(request));
            if (NetClientConfig.gzip) {//accept a gzip compressed response
                httpGet.addHeader("Accept-Encoding", "gzip");
            }
            addHeaders(request, httpGet);
           
           
            HttpResponse response = httpclient.execute(httpGet);
            processResponse(request,httpclient, response);
        } else if (request.method == 1) {//execute the HTTP POST request

            HttpPost httpPost = new HttpPost(request.getURI());
            if (NetClientConfig.gzip) {//accept a gzip compressed response
                httpPost.addHeader("Accept-Encoding", "gzip");
            }
            addHeaders(request, httpPost);
            // POST params travel as a UTF-8 form body rather than in the URL; an empty or null map
            // still sets an empty body.
            List<BasicNameValuePair> pstData = new ArrayList<BasicNameValuePair>();
            if(request.getParams()!=null){
            for (Map.Entry<String, String> entry : request.getParams().entrySet()) {//set the params
                pstData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }}
            UrlEncodedFormEntity rncodedEntity = new UrlEncodedFormEntity(pstData, "UTF-8");
            httpPost.setEntity(rncodedEntity);

            HttpResponse response = httpclient.execute(httpPost);
            processResponse(request,httpclient, response);
        } else {
            RespErr(request,"the method is unsupported");
        }
    }

    private void executeHttps(final Request request) throws Exception {
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

            // Trust anchors are loaded from the bundled cacerts raw resource with no password. The
            // https scheme on port 443 is registered in this client's registry only.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            final InputStream ksinstream = netClient.context.getResources().openRawResource(R.raw.cacerts);
            trustStore.load(ksinstream, null);
            ksinstream.close();
            SSLSocketFactory socketFactory = new SSLSocketFactory(trustStore);
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            Scheme sch = new Scheme("https", socketFactory, 443);
            httpclient.getConnectionManager().getSchemeRegistry().register(sch);


        cookieStore=HSBrowserApplication.getHSApplication().getCookieStore();
        if(cookieStore!=null){
            httpclient.setCookieStore(cookieStore);
     	}
            if (request.method == 0) {//execute the HTTPS GET request
            HttpGet httpGet = new HttpGet(getUrlWithParams(request));
            if (NetClientConfig.gzip) {//accept a gzip compressed response
                httpGet.addHeader("Accept-Encoding", "gzip");
            }

            // Only the HTTPS path asks for keep-alive.
            httpGet.addHeader("Connection","keep-alive");

            addHeaders(request, httpGet);
            HttpResponse response = httpclient.execute(httpGet);
                processResponse(request,httpclient, response);

        } else if (request.method == 1) {//execute the HTTPS POST request
            HttpPost httpPost = new HttpPost(request.getURI());
            if (NetClientConfig.gzip) {//accept a gzip compressed response
                httpPost.addHeader("Accept-Encoding", "gzip");
            }
            httpPost.addHeader("Connection","keep-alive");


            addHeaders(request, httpPost);
            List<BasicNameValuePair> pstData = new ArrayList<BasicNameValuePair>();
            if(request.getParams()!=null){
            for (Map.Entry<String, String> entry : request.getParams().entrySet()) {//set params
                pstData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            }
            UrlEncodedFormEntity rncodedEntity = new UrlEncodedFormEntity(pstData, "UTF-8");
            httpPost.setEntity(rncodedEntity);
            HttpResponse response = httpclient.execute(httpPost);
                processResponse(request,httpclient, response);
        } else {
            RespErr(request,"the method is unsupported");
        }
    }

    // 通知错误，并允许用户离开界面
    private void RespErr(Request request,String mess) {
        // notifyErrorListeners also clears the request's listener, so any later notification
        // reaches no one.
        request.notifyErrorListeners(mess);
        NetClient.isCanUser_leaveDia=true;
    }

    private void executeFile(Request request) throws Exception {
        // URIs of six characters or fewer are skipped with no callback at all.
        if (request.requri != null && request.requri.length() > 6) {
            String filePath;
            if(request.requri.startsWith("file:///")){
               filePath = request.requri.substring(8);
            }else{
               filePath = request.requri.substring(6);
            }
            InputStream is = netClient.context.getAssets().open(filePath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int r = 0;
            while ((r = is.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, r);
            }
            byte[] result = bos.toByteArray();

            is.close();

            bos.close();
            //处理保存view的返回数据
            if (netClient.needStoreView(request.getURI().toString())) {
                request.notifyViewListeners(result, null);
            } else {
                request.notifyListeners(result);
            }


            // Unlike processResponse, this path writes no cache entry for assets.
            request.destory();

        }
    }

    private void addHeaders(Request mRequest, HttpRequestBase mHttpRequestBase) {
    	// Default headers go first, then the request's own headers; addHeader appends, so a name
    	// present in both is sent twice.
    	HashMap<String, String> defaultHeader = ActivityStore.getDefaultHeader();
        for (java.util.Map.Entry<String, String> entry : defaultHeader.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            mHttpRequestBase.addHeader(name, value);
        }
       
        HashMap<String, String> headersmap = mRequest.getHeaders();
        if (headersmap != null) {
            for (java.util.Map.Entry<String, String> entry : headersmap.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                mHttpRequestBase.addHeader(name, value);
            }
        }

       
    }
}
