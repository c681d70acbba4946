package com.wellebex.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.net.RequestListener;

import java.net.URI;

public class Locations extends View implements Component {
	protected Element element;
	protected Context context;
	private boolean liveMark = true;
	private HSBrowserApplication application;
	
	public Locations(Context context) {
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
							liveMark = false;
							sendLocation(lat, lon);
						} catch (Exception e) {
							
						}
					}
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						
					}
				}
			}
		}
		
	}
	public void sendLocation(String latitude, String longlitude)
	{
		if(element.getAttribute("dst")!=null)
		{
			String url = String.format(element.getAttribute("dst"));
			try {
				URI tempUri = URI.create(url);
				URI documentURI=element.ownerDocument.url;
				tempUri = documentURI.resolve(tempUri);
				Request request = new Request(tempUri);
				request.method = 1;
				request.contentType = 100;
				request.putParams("latitude", latitude);
				request.putParams("longitude", longlitude);
				request.addListener(new RequestListener(){

					@Override
					public void onProgress(int per) {
					}
					@Override
					public void onError(Object error) {
					}
					@Override
					public void onData(byte[] data) {
					}
					@Override
					public void onAfData(byte[] data) {
						
					}

				});
				element.ownerDocument.getRendererContext().getNetClient().sendPacket(request);
			} catch (Exception e) {
			} 
		}
	}
	@Override
	public Element getBindedElement() {
		return null;
	}

}
