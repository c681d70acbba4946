/*
 * Process-wide singleton that queues requests for one daemon worker thread and answers some of
 * them from local stores. The constructor restores a remote byte cache and persisted key values
 * from serialized files, loads the raw/app properties, and parses android.manifest into url-to-MD5
 * entries. sendPacket serves a manifest url from its encrypted local file when the decrypted bytes
 * match the listed MD5; otherwise it queues the request. start launches the worker, which takes
 * requests off the queue and hands each to RequestProcessor until stop sets done. onstopSave
 * writes the stores back to disk.
 */
package com.wellebex.mobile.net;

import android.content.Context;

import com.wellebex.mobile.dom.CommonDocumentStore;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.tool.FileDes;
import com.wellebex.mobile.tool.MD5;
import com.wellebex.mobile.tool.SelectFunctionStore;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class NetClient{
	public static boolean isCanUser_leaveDia = true;
	private final static String TAG = "NetClient";
	public String host = null;
	public int port = 80;
	public String protocol = "http";
	
	private static NetClient netClient;
	/**
	 * The queue is bounded at 200 and fair, and queue.put blocks the caller while it is full. The
	 * same object is the monitor that the worker waits on.
	 */
	private final ArrayBlockingQueue<Request> queue;
	private NetClientConfig config;
	private RequestProcessor processor;
	
	private Thread hsmlWriterThread;
	private boolean done;

	private Properties applist;

	
	/**
	 * The client is created lazily and without synchronization. After stop() clears the field, the
	 * next call builds a new client with a fresh worker thread and reloads the files.
	 */
	public static NetClient getNetClient(){
		if( netClient == null ){
			netClient = new NetClient(HSBrowserApplication.getHSApplication(), new NetClientConfig());
		}
		return netClient;
	}
	
	private NetClient(Context context , NetClientConfig config ){
		this.config = config ;
		this.context = context ;
		queue = new ArrayBlockingQueue<Request>(200, true);
		processor = new RequestProcessor(this);					
		// init only creates the worker thread, so nothing is processed until start() is called.
		this.init();
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput("cache.plist");
			ois = new ObjectInputStream(fis);
			// If the file is missing or unreadable, the empty map set by the field initializer
			// stays in place, because field initializers run before the constructor body.
			cacheRemote = (ConcurrentHashMap<String, byte[]>) ois.readObject();
		} catch (Exception ex) {
		} finally {
			try {
				if (ois != null)
					ois.close();
				if (fis != null)
					fis.close();
			} catch (Exception ex) {
			}
		}
		
		try {
			fis = context.openFileInput("userKey.plist");
			ois = new ObjectInputStream(fis);
			valueLocal = (ConcurrentHashMap<String, String>) ois.readObject();
			
		} catch (Exception ex) {
		} finally {
			try {
				if (ois != null)
					ois.close();
				if (fis != null)
					fis.close();
			} catch (Exception ex) {
			}
		}
		InputStream ins = null;
		try {
			applist = new Properties();
			ins = context.getResources().openRawResource( R.raw.app );
			applist.load( ins );
		} catch (Exception ex) {
		} finally {
			try {
				if (ins != null)
				ins.close();
			} catch (Exception ex) {
			}
		}
		// This runs after the field initializers, so manifest and storeView already exist when
		// parsing adds to them.
		compileManifest();
	}
	
	 
	public RequestProcessor getProcessor(){
		return processor;
	}
	
	public NetClientConfig getNetClientConfig(){
		return config ;
	}
	
	public void clearQueue()
	{
		synchronized (this.queue) {
			if (this.queue != null)
			{
				// Each pending request is destroyed before the queue is emptied, so dropped
				// requests don't linger.
				for (Request r : this.queue) {
					r.destory();
				}
				this.queue.clear();
			}
		}
	}
	
	public Context context;
	
	private ConcurrentHashMap<String, byte[]> cacheRemote = new ConcurrentHashMap<String, byte[]>();
	
	private ConcurrentHashMap<String, String> valueLocal = new ConcurrentHashMap<String, String>();
	
	private ConcurrentHashMap<String, String> valueTemp = new ConcurrentHashMap<String, String>();
	
	
	private ConcurrentHashMap<String, String> manifest = new ConcurrentHashMap<String, String>();
	
	private ArrayList<String> storeView = new ArrayList<String>();
	
	private int storeViewLimetSize = 5;
	
	private String manifestMd5 = "";
	
	public boolean manifestChange = false;
	
	/**
	 * Keys listed in the manifest are encrypted and written to a private file named by the key's
	 * MD5, the same name sendPacket reads. If encryption returns null, nothing is written. Other
	 * keys are kept in memory only when the content type is 98 and the protocol isn't "file".
	 */
	public void saveCache(Request request, String key, byte[] b) {
		if (manifest.containsKey(key)) {
			String fileName = MD5.getMD5Str(key);
			byte[] encryptb = FileDes.encryptMode(b);
			if (encryptb != null) {
				FileOutputStream stream = null;
				try {
					stream = context.openFileOutput(fileName,
							Context.MODE_PRIVATE);
					stream.write(encryptb);
				} catch (Exception ex) {
				} finally {
					try {
						if (stream != null)
							stream.close();
					} catch (Exception ex) {
					}
				}
			}
		} else {
			if (request.contentType == 98 && !request.protocol.equals("file")) {
				this.cacheRemote.put(key, b);
			}
		}
	}

	public void sendPacket(Request request) {
		if ( !done ){
			String url = request.getURI().toString();
			try {
				// Content type 100 drops every pending request before this one is handled.
				if (request.contentType == 100) {
					this.clearQueue();
				}
				if (this.manifest.containsKey(url)) {
					FileInputStream stream = null;
					try {
						stream = context.openFileInput(MD5.getMD5Str(url));
					} catch (FileNotFoundException e) {
					}

					if (stream != null) {
						BufferedInputStream bis = new BufferedInputStream(stream);
						ByteArrayOutputStream bo = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int count = -1;
						while (true) {
							count = bis.read(buffer, 0, buffer.length);
							if (count == -1) {
								break;
							}
							bo.write(buffer, 0, count);
						}

						byte[] encodeData = bo.toByteArray();
						bo.close();
						bis.close();
						stream.close();
						byte[] b = FileDes.decryptMode(encodeData);
						if (b != null) {
							String filemd5 = MD5.getFileMD5Str(b);
							// Suppose the manifest lists the url with hash H. If the decrypted
							// file's MD5 equals H (ignoring case), listeners get the local bytes
							// and no request is queued. On a mismatch, the stale bytes go to
							// notifyOldDataListeners and the request still goes to the queue for a
							// fresh copy.
							if (filemd5.equalsIgnoreCase(this.manifest.get(url))) {
								if (this.storeView.contains(url)) {
									// Urls marked VIEW in the manifest also pass the
									// CommonDocumentStore entry stored under the file's MD5.
									request.notifyViewListeners(b, CommonDocumentStore.get(filemd5));
								} else {
									request.notifyListeners(b);
								}
								synchronized (queue) {
									queue.notifyAll();
								}
								return;
							} else {
								request.notifyOldDataListeners(b);
							}
						}
					}
				}
				if (request.contentType == 100) {
					HSRendererContext.showWait(null);
				}
				if (request.contentType == 98) {
					if (this.cacheRemote.containsKey(url)) {
						// The cached bytes are delivered at once, but the request is still queued
						// so the server's response follows.
						request.notifyListenersWithoutRemoveElements(this.cacheRemote.get(url));
						queue.put(request);
					} else {
						queue.put(request);
					}
				} else {
					queue.put(request);
				}
			} catch (Exception ie) {
				ie.printStackTrace();
				return;
			}
			// This wakes the worker if it is blocked in nextRequest's wait.
			synchronized (queue) {
				queue.notifyAll();
			}
		}
	}
	
	private void init(){
		done = false;
		hsmlWriterThread = new Thread(){
			@Override
			public void run() {
				send( this );
			}			
		};
		hsmlWriterThread.setDaemon(true);
	}

	/**
	 * Polls the queue while holding its lock and waits when it is empty. It returns null only once
	 * done is set, and an interrupt just repeats the loop.
	 */
	private Request nextRequest(){
		Request request = null;
		
		while( !done ){
			try {
				synchronized (queue) {
					request = queue.poll();
					if( request != null )
						break ;
					if( !done )
						queue.wait();
				}
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		
		return request ;
	}
	
	private void send( Thread thisThread){
		Request request = null ;
		try {
			while(!done &&  hsmlWriterThread == thisThread ){
				request = nextRequest();
				if( request != null ){
					processor.execute(request );
				}
			}
			queue.clear();
		} catch (Exception e) {
			e.printStackTrace();
			if( request != null )
				request.notifyErrorListeners("Timeout");
			if( !done )
				done = true ;
		}
	}
	
	public void start(){
		// Calls made while the worker is alive are ignored, and a Thread object can only be
		// started once.
		if( !hsmlWriterThread.isAlive() ){
			hsmlWriterThread.start();
		}
	}

	public void stop(){
		// The worker wakes, nextRequest returns null, and the send loop exits. Clearing the
		// singleton makes getNetClient build a new client next time.
		done = true ;
		netClient = null;
		synchronized (queue) {
			queue.notifyAll();
		}
	}
	
	/**
	 * Only the exact string "true" selects valueLocal, which onstopSave persists; anything else,
	 * including "TRUE", goes to valueTemp, which lasts only for this client.
	 */
	public void saveValue(String name, String value, String local) {
		if ("true".equals(local)) {
			this.valueLocal.put(name, value);
		} else {
			this.valueTemp.put(name, value);
		}
	}
	
	public String loadValue(String name, String local) {
		String value = "";
		if ("true".equals(local)) {
			
			value = this.valueLocal.get(name);
		} else {
			value = this.valueTemp.get(name);
		}
		// A missing key yields an empty string, never null.
		if (value == null) {
			value = "";
		}

		return value;
	}
	
	public void clearValue(String name, String local) {
		if ("true".equals(local)) {
			this.valueLocal.remove(name);
		} else {
			this.valueTemp.remove(name);
		}
	}
	
	public void clearAllValues() {
		if (this.valueLocal.size() > 0) {
			this.valueLocal.clear();
		}
		if (this.valueTemp.size() > 0) {
			this.valueTemp.clear();
		}
	}
	
	public String getManifestMd5() {
		return manifestMd5;
	}
	
	public void setManifestMd5(String md5) {
		this.manifestMd5 = md5;
	}
	
	public void setManifest(ConcurrentHashMap<String, String> manifest) {
		this.manifest.clear();
		// The old map is emptied before it is replaced, so anyone still holding it sees it
		// cleared.
		this.manifest = manifest;
	}
	
	public String getManifestInfo(String url) {
		String md5 = manifest.get(url);
		if (md5 == null) {
			md5 = "";
		}
		return md5;
	}
	
	public void setManifestInfo(String url, String md5) {
		this.manifest.put(url, md5);
	}
	
	public void setStoreViewInfo(String url) {
		this.storeView.add(url);
	}
	
	public boolean needStoreView(String url) {
		return this.storeView.contains(url);
	}
	
	public void limitStoreViewSize() {
		// Keeps the newest five entries by removing from the front; for example, with 8 entries
		// the first 3 are removed.
		if (this.storeView.size() > this.storeViewLimetSize) {
			int delSize = this.storeView.size() - this.storeViewLimetSize;
			for (int i = 0; i < delSize; i++) {
				this.storeView.remove(0);
			}
		}
	}
	
	public void compileManifest() {
		FileInputStream stream = null;
		String domain = "";
		try {
			stream = this.context.openFileInput("android.manifest");
			BufferedReader br = new BufferedReader(new InputStreamReader( stream));
			String str=""; 
			while(br.ready())
			{ 
				String value = br.readLine();
				if(value==null) 
				{
					continue;
				}
				str = value.trim();
				if(str.length()>0)
				{
					if (str.equalsIgnoreCase("VERSION")) {
						value = br.readLine();
						if (value == null) {
							continue;
						}
						this.manifest.put(str, value.trim());
					} else if (str.equalsIgnoreCase("DOMAIN")) {
						value = br.readLine();
						if (value == null) {
							continue;
						}
						domain = value.trim();
					} else if (((str.indexOf("#") <= 0) || (str.indexOf("#") > 1)) && (!str.equalsIgnoreCase("CACHE")) && (str.contains(" "))) {
						String[] strarray = str.split(" ");
						this.manifest.put(domain + strarray[0], strarray[1]);
						if ((strarray.length > 2) && (strarray[2].equals("VIEW"))) {
							this.storeView.add(domain + strarray[0]);
						}
					}
				}
			}
			br.close();
			stream.close();
			// Any exception ends parsing without a message, and entries read up to that point stay
			// in place.
			this.limitStoreViewSize();
		} catch (Exception ex) {
		}
	}
	
	public void onstopSave() {
		FileOutputStream stream = null;
		ObjectOutputStream os = null;
		try {
			// These are the same files the constructor reads back, so values saved here come back
			// on the next launch.
			stream = context.openFileOutput("userKey.plist",Context.MODE_PRIVATE);
			os = new ObjectOutputStream(stream);
			os.writeObject(valueLocal);
		} catch (Exception ex) {
		} finally {
			try {
				if (os != null)
					os.close();
				if (stream != null)
					stream.close();
			} catch (Exception ex) {
			}
		}
		try {
			stream = context.openFileOutput("cache.plist", Context.MODE_PRIVATE);
			os = new ObjectOutputStream(stream);
			os.writeObject(cacheRemote);
		} catch (Exception ex) {
		} finally {
			try {
				if (os != null)
					os.close();
				if (stream != null)
					stream.close();
			} catch (Exception ex) {
			}
		}
		try {
			// If the renderer context or its root panel is null, the exception is swallowed and
			// funcList.hsml isn't written.
			ArrayList<SelectFunctionStore> selectFunctions = Base.rendererContext.rootPanel.selectedFunctions;
			if(selectFunctions!=null){
				StringBuffer sb = new StringBuffer();
				sb.append("<hsml>");
				for(SelectFunctionStore sel:selectFunctions){
					sb.append("<menu id=\""+sel.getMenuid()+"\" value=\""+sel.getText()+"\" icon=\""+sel.getImg()+"\" onclick=\""+sel.getOnclik()+"\" />");
				}
				sb.append("</hsml>");
				stream = context.openFileOutput("funcList.hsml", Context.MODE_PRIVATE);
				stream.write(sb.toString().getBytes());
			}
		} catch (Exception ex) {
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * storeView is left alone here, while clearManifest clears both the manifest and storeView.
	 */
	public void clearResoruces() {
		this.valueLocal.clear();
		this.cacheRemote.clear();
		this.valueTemp.clear();
		this.manifest.clear();
	}
	
	public void clearManifest() {
		this.manifest.clear();
		this.storeView.clear();
	}

	/**
	 * 读取 raw/app 中的配置项
	 */
	public String getAppProperity( String comp ){
		return applist.getProperty(comp);
	}
}
