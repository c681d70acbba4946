/*
 * Hosts the browser screen: onCreate builds a Base from the launching intent and hands it menu,
 * key, restart and stop events, while the activity itself handles shake detection, hiding the soft
 * keyboard on touch, the map view lifecycle and social-login results. The static instance points
 * at the most recently created activity. A login change reported through the application's
 * observable only sets a flag, and the next onResume rebuilds Base from the same intent. The
 * accelerometer listener is registered in onResume and removed in onStop, so shakes are sampled
 * from resume until stop.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mapapi.map.MapView;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.ui.BaseProtectActivity;
import com.wellebex.mobile.tool.ActivityStore;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Observable;
import java.util.Observer;

public class HSBrowser extends BaseProtectActivity {

	private Base mBase;
	public static HSBrowser instance;
	public MapView mvMapView;
	
	private SensorManager sensorManager;
	/**
	 * Threshold for the speed value computed below, which is the change in x+y+z per millisecond
	 * multiplied by 10000.
	 */
	private int SHAKE_THRESHOLD = 2500;
	/**
	 * lastUpdate starts at 0, so the first event passes the 100 ms gate with diffTime equal to the
	 * wall-clock time; the resulting speed is tiny and the first sample can never count as a
	 * shake.
	 */
	private long lastUpdate = 0;
	private long lastShake = 0;
	private float last_x = 0;
	private float last_y = 0;
	private float last_z = 0;
	private Sensor accSensor = null;
	private LoginObserver mLoginObserver = new LoginObserver();
	private boolean isLoginStatus;
	
	private SensorEventListener sensorEventListener = new SensorEventListener(){
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			if(event.sensor == accSensor)
	        {
	          long curTime = System.currentTimeMillis();
	          // only allow one update every 100ms.
	          if ((curTime - lastUpdate) > 100)
	          {
	            long diffTime = (curTime - lastUpdate);
	            lastUpdate = curTime;
	            float x = event.values[0];
	            float y = event.values[1];
	            float z = event.values[2];
	                    		            
	            // Worked example: if the summed axes move from 9.8 to 12.3 within 100 ms, speed is
	            // 2.5 / 100 * 10000 = 250, well below 2500. A jump of 25 in 100 ms gives exactly
	            // 2500, which still fails the strict comparison. Because the axes are summed
	            // first, opposite changes on two axes cancel out.
	            float speed = (Math.abs(x + y + z - last_x - last_y - last_z) / diffTime) * 10000;
	            // After a shake fires, further shakes are ignored for 2000 ms.
	            if (speed > SHAKE_THRESHOLD && (curTime - lastShake) > 2000) {
	            	// 检测到摇晃，触发onshake事件
	            	
	            	lastShake = curTime;//记录摇晃事件发生的时间
	                // Each guard below stops the event quietly. The chain runs renderer context,
	                // then open panel, then body element, then its onshake attribute, then owner
	                // document, then script executor, and the script runs only when every link is
	                // present.
	                if (Base.rendererContext == null) {
	                	 //"rendererContext为空，onsharke事件无法执行";
	                } else if (Base.rendererContext.openPanel == null) {
	                	// "rendererContext的openPanelel为空，onsharke事件无法执行。";
	                } else {
	                	Element bodyElement = Base.rendererContext.openPanel.getBodyElement();
	                	if (bodyElement == null) {
	                		// "onshake事件绑定在body元素上，此处body为空，处理事件无法执行。";
	                	} else if(bodyElement.getAttribute("onshake") == null) {
	                		// "没有获取到onsharke属性，不执行onsharke事件。";
	                	} else if(bodyElement.ownerDocument == null){
	                		// "bodyElement的ownerDocument 为空。";
	                	} else {
	                		// Assumes the body's owner document is a StyledDocument; any other
	                		// type would throw ClassCastException here.
	                		ScriptExecutor sExecutor = ((StyledDocument)bodyElement.ownerDocument).scriptExecutor;
	                		if(sExecutor == null){
	                			// "scriptExecutor对象为空。";
	                		}else{
	                			sExecutor.sharkExecute(bodyElement);
	                		}
	                	}
	                }
	              }
	              // The previous axis values are refreshed on every sampled event, not only on
	              // shakes, so speed always compares against the last sample taken at least 100 ms
	              // earlier.
	              last_x = x;
	              last_y = y;
	              last_z = z;
	          }
	        }		
		}
	};
	@Override
	public void onCreate(Bundle icicle){
        super.onCreate(icicle);
        // Overwritten by each new HSBrowser, so it refers to the latest instance, not necessarily
        // the visible one.
        instance = this;
		// Observer registration is paired with deleteObserver in onDestroy.
		HSBrowserApplication.getHSApplication().getLoginObservable().addObserver(mLoginObserver);
		
		sensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
        accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // requestWindowFeature must run before any content view is set, so it comes before Base is
        // created and initialised.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        ActivityStore.launchZxing = true;
        Intent intent = getIntent();
        mBase= new Base(this, intent);
        mBase.init();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu){
		return mBase.menuflated(menu);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item){
		return mBase.menuitemselected(item);
	}
	
	/** 重新创建一个mapview对象*/
	public void resetMapview(){
		mvMapView = (MapView) LayoutInflater.from(this).inflate(R.layout.map, null);
		mvMapView.onResume();
	}
	 
	@Override
    protected void onStart() {
        super.onStart();
    }
    
	@Override
    protected void onRestart() {
        super.onRestart();
        mBase.restart();
    }
    
	@Override
    protected void onStop() {
        super.onStop();
        mBase.stop();
        // Matches the registration in onResume, so the listener is not left attached while the
        // activity is stopped.
        sensorManager.unregisterListener(sensorEventListener, accSensor);
    }
   
	@Override
    protected void onPause() {
		// The map view is paused before the superclass call and resumed before it in onResume;
		// both skip the map while it is null.
		if(mvMapView != null){
			mvMapView.onPause();
		}
		super.onPause();
	}
	
	@Override
    protected void onResume() {
		if(mvMapView != null){
			mvMapView.onResume();
		}
		super.onResume();
		// SENSOR_DELAY_GAME delivers events often; the 100 ms gate in the listener thins them out
		// further.
		sensorManager.registerListener(sensorEventListener, accSensor, SensorManager.SENSOR_DELAY_GAME);
		// The flag is cleared before Base is rebuilt, so one login change causes exactly one
		// rebuild.
		if(isLoginStatus){
			isLoginStatus = false;
	        Intent intent = getIntent();
	        mBase= new Base(this, intent);
	        mBase.init();
		}
    }
   
	public Base getBase(){
		return mBase;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Base gets the first chance at every key; default activity handling runs only when Base
		// returns false.
		boolean b = mBase.keyPressed(keyCode,event);
		if(b==false){
			b= super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
    // 登录状态变化时做标记，在onResume中重新初始化Base
    private class LoginObserver implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			 isLoginStatus = true;
		}
	}
	
    /**
     * 
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
            // Only ACTION_DOWN hides the keyboard. The activity receives only touches that no view
            // consumed, so taps on handling views do not dismiss it.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                    View v = getCurrentFocus();
                    if (v != null) 
                    {
                            hideInput(v);
                    }
            }
            return super.onTouchEvent(event);
    }
    
    /**
     * 隐藏软键盘
     * @param v 当前获得焦点的view
     */
    public void hideInput(View v)
    {
    	// The window token is null when the view is not attached to a window, and then there is
    	// nothing to hide.
    	if(v.getWindowToken()!=null){
    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    }
    @Override
    protected void onDestroy(){
    	HSBrowserApplication.getHSApplication().getLoginObservable().deleteObserver(mLoginObserver);
    	// Destroying and clearing the map view means later lifecycle callbacks skip it.
    	if(mvMapView != null){
			mvMapView.onDestroy();
			mvMapView= null;
		}
    	super.onDestroy();
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes activity results to the Umeng SSO handler registered for this request code;
		// results with no matching handler only reach super.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
