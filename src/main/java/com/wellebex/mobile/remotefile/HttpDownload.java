/*
 * Runs HTTP downloads on top of DefaultHttpBase. executeHttpRequest sends a request, follows
 * 301/302 redirects by pointing the same request at the Location target and sending it again, and
 * rejects any final status other than 200 or 206. getRemoteFile sends a GET and turns the response
 * headers into a RemoteFile with length, name and MIME type. checkRangeSupported sends a Range
 * request and reports whether the server answers 206.
 */
package com.wellebex.mobile.remotefile;

import android.webkit.URLUtil;

import com.wellebex.mobile.error.HSBrowserException;
import com.wellebex.mobile.net.NetClientConfig;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 
 * http远程文件下载类
 */
public class HttpDownload extends DefaultHttpBase{
	
	/**
	 * 执行http请求
	 */
	@Override
	public HttpResponse executeHttpRequest(HttpRequestBase reqbase) 
		    throws IOException, HSBrowserException{
		HttpResponse rsp = super.executeHttpRequest(reqbase);
		StatusLine status = rsp.getStatusLine();
    	if(null == status) {
    		throw new HSBrowserException("httpdownload no status line! ");
    	}
    	
    	int code = status.getStatusCode();
    	
    	if(301 == code || 302 == code) {
			//need to re get the location url
			Header header = rsp.getFirstHeader("location");
			String locationurl = header.getValue();
			// Releases the redirect response's body before the same request object is sent again.
			rsp.getEntity().consumeContent();
			//new real url
	    	URI newuri = reqbase.getURI().resolve(URI.create(locationurl));
			reqbase.setURI(newuri);
			// Recursive call, so each hop's status is checked again.
			rsp = executeHttpRequest(reqbase);
		}
		else if(206 != code && 200 != code) {
    		throw new HSBrowserException("httpdownload error status code : " + code);
    	}
    	

    	return rsp;
	}
	
	
/**
 * 通过指定url, 获取给url处对应的文件的文件长度，文件名称和文件类型
 */
	public RemoteFile getRemoteFile(String url) 
        throws IOException, HSBrowserException {
    	HttpGet httpget = new HttpGet(url);
    	
    	if(NetClientConfig.gzip) {
    		httpget.addHeader("Accept-Encoding","gzip");
    	}
    	Header[] headers = httpget.getAllHeaders();
    	for(Header tmpheader : headers){
    		System.out.println("headr request:"+tmpheader.getValue());
    	}
    	
    	HttpResponse rsp = executeHttpRequest(httpget);
    	RemoteFile remoteFile = new RemoteFile(url);
    	// Stays -1 when neither the header nor the entity gives a length.
    	long filelen = -1;
    	
    	String contentdisposition = null;
    	String mimetype = null;
    	Header lenheader = rsp.getFirstHeader("Content-Length");
    	Header contentdispositionheader = rsp.getFirstHeader("Content-Disposition");
    	Header mimetypeheader = rsp.getFirstHeader("Content-Type");
    	
    	if(null != lenheader) {
    		String lenstr = lenheader.getValue();
    		try{
    			// If Content-Length is not a valid number, the length falls back to the entity's
    			// own content length.
    			filelen = Long.parseLong(lenstr); //获取http header 头中的文件长度
    		}catch(Exception e){
    			// get the file len from entity
				HttpEntity entity = rsp.getEntity();
		    	
		    	if(null != entity) {
		    		filelen = entity.getContentLength();
		    	}
    		}
    		
    	}
    	else{
			// get the file len from entity
			HttpEntity entity = rsp.getEntity();
	    	
	    	if(null != entity) {
	    		filelen = entity.getContentLength();
	    	}
    		
    	}
    	if(null != contentdispositionheader){
    		contentdisposition = contentdispositionheader.getValue();
    	}
    	if(null != mimetypeheader){
    		mimetype = mimetypeheader.getValue();
    		remoteFile.setMimetype(mimetype);
    		
    	}
		// guess file name from url
    	String filename = URLUtil.guessFileName(url,contentdisposition,mimetype);
    	remoteFile.setFilelen(filelen);
    	remoteFile.setFilename(filename);
    	
		return remoteFile;
	    	
    }

/**
 * 断点续传检测
 * 验证是否支持断点续传
 */
	public boolean checkRangeSupported(String downurl, long totlen) {
		HttpGet getreq = new HttpGet(downurl);
		// Asks for bytes 0 through totlen, e.g. totlen 1000 gives "bytes=0-1000".
		getreq.addHeader("Range", "bytes="+ 0 + "-" + totlen);
		try {
			HttpResponse rsp = executeHttpRequest(getreq);
			StatusLine status = rsp.getStatusLine();
			int code = status.getStatusCode();
			// 206 means the range was honoured; a 200 means the server ignored Range and sent the
			// whole file.
			if(206 == code) {
				return true;
			}
			
		} catch (IOException e) {
			// Request or status failures are reported as no range support.
			e.printStackTrace();
			 
		} catch (HSBrowserException e) {
			e.printStackTrace();
		
		}
		return false;
	}
	

}
