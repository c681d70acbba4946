/*
 * Carries one request's URI, method, charset, form parameters and headers, plus a single listener
 * slot that RequestProcessor fires from its worker thread. The final-result and error
 * notifications clear the slot after calling it, so each request reports one outcome, while
 * progress and notifyListenersWithoutRemoveElements keep it. destory drops the params and the
 * listener once a response has been handled.
 */
package com.wellebex.mobile.net;

import com.wellebex.mobile.dom.StyledDocument;

import java.net.URI;
import java.util.HashMap;

public class Request {
	/**
	 * RequestProcessor sends 0 as a GET and 1 as a POST, and reports any other value as
	 * unsupported.
	 */
	public int method = 0;
	public String charset = "UTF-8";
	public String protocol = "http";

	private HashMap<String, String> params = null;
	private HashMap<String, String> headers = null;
	private RequestListener listeners = null;

	public int contentType = 100;

	public String requri;
	public URI uri;

	public Request(URI requri) {
		this.requri = requri.toString();
		this.uri = requri;
		// URIs with none of these prefixes keep the default http protocol.
		if (this.requri.startsWith("file:")) {
			protocol = "file";
		} else if (this.requri.startsWith("http:")) {
			protocol = "http";
		} else if (this.requri.startsWith("https:")) {
			protocol = "https";
		}
	}

    public boolean hasParams(){
        if(params!=null&&params.size()>0){
            return true;
        }else{
            return false;
        }
    }
	
	public URI getURI() {
		return uri;
	}

	public void destory() {
		if (this.params != null)
			this.params.clear();
		this.params = null;
		this.listeners = null;
	}

	/**
	 * Only one listener is held, so adding one replaces the previous one.
	 */
	public void addListener(RequestListener listener) {
		this.listeners = listener;
	}

	/**
	 * Clears the slot whatever listener is passed.
	 */
	public void removeListener(RequestListener listener) {
		this.listeners = null;
	}

	public void notifyOldDataListeners(byte[] olddata) {
		// Only listeners that are MyCustomRequestAdapter instances get old data; any other
		// listener is left untouched.
		if (this.listeners != null && this.listeners instanceof MyCustomRequestAdapter) {
			((MyCustomRequestAdapter)this.listeners).onOldData(olddata);
		}
	}
	
	public void notifyListeners(byte[] data) {
		if (null != this.listeners) {
			this.listeners.onData(data);
		}
		
		this.listeners = null;
	}

	/**
	 * 通知RequestStoreViewListener，之后移除监听器
	 * @param data
	 */
	public void notifyViewListeners(byte[] data, StyledDocument document) {
		// Precondition: the listener implements RequestStoreViewListener.
		if (null != this.listeners) {
			((RequestStoreViewListener)this.listeners).onViewData(data, document);
		}
		
		this.listeners = null;
	}

	/**
	 * 通知数据，但保留监听器
	 * @param data
	 */
	public void notifyListenersWithoutRemoveElements(byte[] data) {
		if (null != this.listeners) {
			this.listeners.onData(data);
		}
		
	}

	public void notifyProgressListeners(int percent) {
		if (null != this.listeners) {
			this.listeners.onProgress(percent);
		}
	}

	public void notifyErrorListeners(Object err) {
		if (null != this.listeners) {
			this.listeners.onError(err);
		}

		this.listeners = null;
	}

	public void putParams(String key, String value) {
		if (null == this.params) {
			this.params = new HashMap<String, String>();
		}

		this.params.put(key, value);
	}

	/**
	 * Merges into the existing params, so keys already present take the new map's values.
	 */
	public void putParams(HashMap<String, String> hash) {
		if (null == this.params) {
			this.params = new HashMap<String, String>();
		}
		this.params.putAll(hash);
	}

	/**
	 * Returns the live map, or null before any put and after destory.
	 */
	public HashMap<String, String> getParams() {
		return this.params;
	}

	public void putHeaders(String key, String value) {
		if (null == this.headers) {
			this.headers = new HashMap<String, String>();
		}

		this.headers.put(key, value);
	}

	public void putHeaders(HashMap<String, String> hash) {
		if (null == this.headers) {
			this.headers = new HashMap<String, String>();
		}
		this.headers.putAll(hash);
	}

	public HashMap<String, String> getHeaders() {
		return this.headers;
	}
}
