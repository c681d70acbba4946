/*
 * Bridges script calls to Android. The constructor loads a properties map from a raw resource, and
 * url uses it to look up and launch an activity class. fileSubmit posts order fields as a form
 * through the renderer context. callback sends its own request, parses the reply into a
 * StyledDocument, keeps the DLBZ value in a shared static field and starts a pay-result intent
 * whose SUCCESS extra comes from the CHULBZ element.
 */
package embed;

import android.content.Intent;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.net.RequestListener;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.Parser;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.CommTool;

import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 嵌入脚本引擎
 *
 */
public class EmbededActivity {
	public ScriptExecutor scriptExecutor;
	public HSRendererContext rendererContext;
	/**
	 * Maps short app keys to fully qualified activity class names; it stays empty if loading
	 * fails, because the exception is swallowed.
	 */
	private Properties applist;
	/**
	 * Static, so one value is shared by every instance; each response with a non-empty DLBZ
	 * element overwrites it.
	 */
	public static String DLBZ="";
	public EmbededActivity(ScriptExecutor sex,HSRendererContext rendererContext){
		this.scriptExecutor=sex;
		this.rendererContext=rendererContext;
		//载入AppList
		try {
			// Created before opening the resource, so a failed load leaves an empty map and
			// getProperty in url returns null instead of throwing.
			applist=new Properties();
			InputStream ins = rendererContext.getContext().getResources().openRawResource(
					R.raw.app);
			applist.load(ins);
			ins.close();
		} catch (Exception e) {
		}
	}
	public void url(String appName){
		// Drops the first six characters as a prefix: a ten-character name such as "abcdefscan"
		// becomes key "scan"; names of six characters or fewer return with no action.
		if(appName.length()>6){
			appName=appName.substring(6);
		}else{
			return;
		}
		appName=applist.getProperty(appName);
		if(appName!=null){
			try {
				// Set before starting and reset to false if the class lookup or startActivity
				// throws.
				ActivityStore.launchZxing = true;
				Intent mIntent=new Intent(this.rendererContext.getContext(), Class.forName(appName));
				this.rendererContext.getContext().startActivity(mIntent);
			} catch (Exception e) {
				ActivityStore.launchZxing = false;
			}
		}
	}
	//submitForm
	public Object fileSubmit(String callBack,Map<String,String> map) throws Exception{
		// Missing map entries become empty strings, APPTYPE is always empty, and an invalid
		// callBack URI string throws before anything is sent.
		HashMap<String,String> params=new HashMap<String,String>();
		String ORDERNO=map.get("orderNo");
	    String MERCHANTID=map.get("merchantId");
	    String PAYMENT=map.get("payment");
	    String ORDERDATETIME=map.get("orderTime");
	    String MOBILE=map.get("mobile");
	    String requestparam1=map.get("remark1");
	    if(ORDERNO==null){
	    	ORDERNO="";
	    }
	    if(PAYMENT==null){
	    	PAYMENT="";
	    }
	    if(ORDERDATETIME==null){
	    	ORDERDATETIME="";
	    }
	    if(MOBILE==null){
	    	MOBILE="";
	    }
	    if(requestparam1==null){
	    	requestparam1="";
	    }
		//构造单据信息
		params.put("ORDERNO", ORDERNO);
		params.put("PAYMENT",PAYMENT);
		params.put("ORDERDATETIME",ORDERDATETIME);
		params.put("MOBILE",MOBILE);
		params.put("APPTYPE","");
		params.put("REMARK1", requestparam1);
		// Uses the script's source element as the form and always posts.
		this.rendererContext.submitForm(this.scriptExecutor.sourceElement, new URI(callBack), "post", params);
		return null;
	}
	public void callback(final Element formel,final URI action,String method,final HashMap<String,String> params){
		try {
			HSRendererContext.showWait(rendererContext.getContext());
			URI currentURI = formel.ownerDocument.url;
			final URI actionuri = currentURI.resolve(action);
			Request request = new Request(actionuri);
			// 1 = post, 0 = get
			if("post".equals(method)){
				request.method = 1;
			}else{
				request.method = 0;
			}
			request.putParams(params);
			request.contentType = 100;
			// Final local copy so the anonymous listener can capture it.
			final HSRendererContext rendererContext=this.rendererContext;
			request.addListener(new RequestListener() {	
				@Override
				public void onProgress(int count) {
				}				
				@Override
				public void onError(Object e) {
					HSRendererContext.showError(CommTool.getText(R.string.defaultError) + e, rendererContext.getContext());
				}				
				@Override
				public void onData(byte[] data) {
					try {
						StyledDocument document =new StyledDocument(rendererContext);
						document.url = actionuri;
						DefaultParserHandler ph = new DefaultParserHandler(document);
						// Decodes with the platform default charset.
						String mess = new String(data);
						Parser parser=new Parser(mess);
						parser.whiteignore=true;
						parser.setParserHandler(ph);
						parser.parse();
						// Hidden after parsing; if parsing throws, the catch below hides it
						// instead.
						HSRendererContext.hideWait();
						//查询返回结果集
						Element element=document.getElementsByTagName2("DLBZ");
						// Only the first child's value is read; an absent or childless element
						// leaves the previous DLBZ unchanged.
						if(element!=null&&element.getChildNodes()!=null&&element.getChildNodes().size()>0){
							DLBZ=((Node) element.getChildNodes().get(0)).nodeValue;
						}
						// A CHULBZ child with a non-null value is passed through as SUCCESS; a
						// missing or childless element sends "N"; a child with a null value starts
						// no intent.
						element=document.getElementsByTagName2("CHULBZ");
						if(element!=null){
							if(element.getChildNodes()!=null&&element.getChildNodes().size()>0){
								String flag=((Node) element.getChildNodes().get(0)).nodeValue;
								if(flag!=null){
									Intent mIntent = new Intent("cn.mopon.film.action.payresult");
									mIntent.putExtra("SUCCESS", flag);
									ActivityStore.launchZxing = true;
									rendererContext.getContext().startActivity(mIntent);
								}
							}else{
								Intent mIntent = new Intent("cn.mopon.film.action.payresult");
								mIntent.putExtra("SUCCESS", "N");
								ActivityStore.launchZxing = true;
								rendererContext.getContext().startActivity(mIntent);
							}
						}else{
							Intent mIntent = new Intent("cn.mopon.film.action.payresult");
							mIntent.putExtra("SUCCESS", "N");
							ActivityStore.launchZxing = true;
							rendererContext.getContext().startActivity(mIntent);
						}
					}catch(Exception e){
						HSRendererContext.hideWait();
						e.printStackTrace();
					}
				}
				@Override
				public void onAfData(byte[] data) {
				}
			});
			// Any exception while building or sending the request hides the wait dialog and shows
			// the generic error.
			rendererContext.getNetClient().sendPacket(request);
		} catch (Exception e) {
			HSRendererContext.hideWait();
			HSRendererContext.showError(CommTool.getText(R.string.HUDUnkownError),rendererContext.getContext());
		}		
	}
}
