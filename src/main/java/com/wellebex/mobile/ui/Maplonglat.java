package com.wellebex.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import java.net.URI;
import java.net.URLEncoder;

public class Maplonglat extends View implements Component {
	protected Element element;
	protected Context context;
	private boolean liveMark = true;
	private HSBrowserApplication application;
	
	public Maplonglat(Context context) {
		super(context);
		this.context = context;
		application = (HSBrowserApplication) ((Activity)this.context).getApplication();
		setVisibility(View.GONE);
	}

	@Override
	public int getRealWidth() {
		return 0;
	}

	@Override
	public int getRealHeight() {
		return 0;
	}

	@Override
	public void applyStyle() {
	}
	
	@Override
	public void updateComponent() {
		
	}

	@Override
	public void initComponent(Context context) {
		
	}

	
	private Thread sendLocationThread;
	private SendLocation sendLocation;
	@Override
	public void bindElement(Element element) {
		this.element=element;
		
		if(sendLocation == null)
		{
			sendLocation = new SendLocation();
			sendLocationThread = new Thread(sendLocation);
			sendLocationThread.start();
		}
	}

	@Override
	public void releaseResouces() {
		
	}

	@Override
	public void unbindElement() {
		liveMark = false;
		if(sendLocationThread!=null)
		{
			try {
				sendLocationThread.join();
			} catch (Exception e) {
			}
			sendLocation = null;
			sendLocationThread = null;
		}
	}

	@Override
	public void destoryComponent() {
		
	}
	
	private class SendLocation implements Runnable {
		@Override
		public void run() {
			while(liveMark)
			{
				if(application != null) 
				{
					String lat = application.getLatitude();
					String lon = application.getLontitude();
					if(lat != null && lat.length() > 0)
					{
						try {
							String city = application.getCity();
							if(city==null)
								city="";
							// 经纬度最多保留小数点后6位
							if(lon.indexOf(".")!=-1 && lon.length() - lon.indexOf(".") > 7)
								lon = lon.substring(0,lon.indexOf(".")+7);
							if(lat.indexOf(".")!=-1 && lat.length() - lat.indexOf(".") > 7)
								lat = lat.substring(0,lat.indexOf(".")+7);
							
							String finalAFString = "LonAndLat.af?TransCode=ANT_M_0001&FlowSn=30"+"&LONGITUDE="+lon+"&LATITUDE="+lat+"&var-city="+URLEncoder.encode(city, "UTF-8").replace("+", "%20");
							liveMark = false;
							URI uri=new URI(finalAFString);
							uri=element.ownerDocument.url.resolve(uri);
							((StyledDocument)element.ownerDocument).getRendererContext().LoadAf(element, uri, 0, "", true);
						} catch (Exception e) {
							
						}
					}
				}
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					
				}
			}
		}
		
	}
	@Override
	public Element getBindedElement() {
		return null;
	}

}
