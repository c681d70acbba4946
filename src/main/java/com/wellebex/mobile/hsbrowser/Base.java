/*
 * Backs the main browser activity. Each constructor stores the activity in a static field and
 * makes a handler on the activity's main looper. init then builds the panel and the renderer
 * context, registers an observer and opens the start page. When the context's load-panel
 * observable fires, the observer puts the root panel on screen from the main thread and removes
 * itself. The remaining public methods serve the activity's lifecycle, menu and key callbacks.
 * Because activity and rendererContext are static, each constructor call or init replaces the
 * values that other code reads.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureLibrary;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.push.PushInfoManager;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.CommTool;
import com.wellebex.mobile.tool.Constant;
import com.wellebex.mobile.tool.LogUtils;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.v3.common.logger.Logger;
import com.wellebex.mobile.v3.common.util.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Observable;
import java.util.Observer;

public class Base {
    /**
     * flow filter 的配置文件 */
  public static final String        flowfiltercfg = "LoginFilter.xml";

  /**
   * 记录上下文指针 */
  public static HSRendererContext   rendererContext;

  /**
   * 记录启动时的Intent对象，可能为null */
  private Intent                    mIntent;

  /**
   * 记录主activity的指针 */
  public static HSBrowser           activity;

  /**
   * 主线程的Handler */
  private HSHandler                 mainHandler;

  private NetClient                 netClient;

  private HSMLPanel                 panel;

  /**
   * Set by init and cleared by the posted runnable after the first load notification, so it is
   * non-null only while a first load is pending.
   */
  private LoadPanelObserver         observer;

  private static final Logger       LOGGER        = Logger.getLogger(Base.class);

  private LocationClient            mLocClient;

  /**
   * startLocatonSevice does nothing unless this is true.
   */
  private boolean                   needlocation  = false;
  /**
   * 手势识别 */
  public static GestureLibrary      gestureLibrary;

  /**
   * update posts its work to mainHandler, so the content swap runs on the main looper whatever
   * thread delivers the notification, since views may only be changed on that thread.
   */
  class LoadPanelObserver implements Observer {
    @Override
    public void update(Observable observable, Object data) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          rendererContext.hideWait();
          activity.setContentView(rendererContext.getRootPanel());
          // Removing the observer here means the content swap happens once per init; later load
          // notifications no longer reach this class.
          rendererContext.getLoadPanelObservable().deleteObserver(observer);
          observer = null;
        }
      });
    }

  };

  /**
   * 
   * 主线程使用的Handler */
  class HSHandler extends Handler {

    public HSHandler(Looper looper) {
      super(looper);
    }

    public void handleMessage(Message msg) {
      super.handleMessage(msg);
    }
  };

  /**
   * With no intent, getBundle returns an empty Bundle, so navigate finds no hsml_url and loads the
   * manifest home page if ActivityStore.initpath is set.
   */
  public Base(HSBrowser activity) {
    Base.activity = activity;
    mainHandler = new HSHandler(activity.getMainLooper());
  }

  public Base(HSBrowser activity, Intent intent) {
    Base.activity = activity;
    mIntent = intent;
    mainHandler = new HSHandler(activity.getMainLooper());
  }

  /**
   * Call this before the menu, key, restart or Exit paths, because they use rendererContext, which
   * is assigned here. Exceptions from building the context or navigating are only printed.
   */
  public void init() {
    // 删除退出的消息
    if (mainHandler != null) {
      // Cancels a pending exitRunnable so that a re-init does not end the process with destroyapp.
      mainHandler.removeCallbacks(exitRunnable);
    }
    startLocatonSevice();
    panel = new HSMLPanel(activity, mainHandler);

    observer = new LoadPanelObserver();
    try {
      rendererContext = new HSRendererContext(panel, activity, mainHandler);
      // The observer is registered before navigate so that a load notification raised during
      // navigation is not missed.
      rendererContext.getLoadPanelObservable().addObserver(observer);
      navigate();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Never returns null: a missing intent or missing extras gives an empty Bundle, on which
   * getBoolean returns false and getString returns null.
   */
  private Bundle getBundle() {
    return mIntent != null && mIntent.getExtras() != null ? mIntent.getExtras() : new Bundle();
  }

  /**
   * 跳转到要打开的页面 */
  private void navigate() {
    // Three cases. With both a URL and an init path, the URL is either run as script or resolved
    // against the init path. With only an init path, the manifest home page loads. With no init
    // path, nothing happens.
    String path = getURL();
    try {
      if (StringUtils.isNotEmpty(path) && StringUtils.isNotEmpty(ActivityStore.initpath)) {
        // When hsml_onclick is true, the hsml_url value is handed to the script executor rather
        // than treated as a page address; the executor's thread is started before execute is
        // called.
        if (getBundle().getBoolean("hsml_onclick")) {
          ScriptExecutor scriptExecutor = ScriptExecutor.getInstance(rendererContext);
          scriptExecutor.scriptExecutorThread.start();
          LOGGER.error("path:" + path);
          scriptExecutor.execute(path);
        } else {
          URI initPath = new URI(ActivityStore.initpath);
          // Relative URLs resolve against the init path; for example, a base of "/app/main/" with
          // path "list" gives "/app/main/list".
          URI fullURI = initPath.resolve(path);
          rendererContext.navigate(null, panel, fullURI, "self");
        }
      } else if (StringUtils.isNotEmpty(ActivityStore.initpath)) {
        // The home-page flag is set before loadManifest so that it is already true while the
        // manifest loads.
        HSRendererContext.isHomePage = true;
        rendererContext.loadManifest(null, panel, ActivityStore.getInitpath(), "self");
      }
    } catch (URISyntaxException e) {
      LOGGER.debug("navigate", e);
    }
  }

  private String getURL() {
    return getBundle().getString("hsml_url");
  }

  public boolean menuflated(Menu menu) {
    activity.getMenuInflater().inflate(R.menu.menu, menu);
    return true;
  }
  
  /**
   * The push item's visibility follows Constant.pushSwitch, which is read again each time the menu
   * is prepared.
   */
  public boolean onPrepareOptionsMenu(Menu menu) {
      MenuItem scanItem = menu.findItem(R.id.push);
      if (Constant.pushSwitch){
    	  scanItem.setVisible(true);
      }else{
    	  scanItem.setVisible(false);
      }
	return true;
	}

  /**
   * Unknown item ids fall through the switch, and true is always returned, so the selection counts
   * as handled.
   */
  public boolean menuitemselected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.connect:
      showMess(CommTool.getText(R.string.conbanktitle), CommTool.getText(R.string.conbank));
      break;
    case R.id.help:
      showMess(CommTool.getText(R.string.bankhelptitle), CommTool.getText(R.string.bankhelpinfo));
      break;
    case R.id.about:
      showMess(CommTool.getText(R.string.aboutbanktitle), CommTool.getText(R.string.aboutbankinfo));
      break;
    case R.id.push:
    	PushInfoManager.startPushSetting(activity);
    	break;
    case R.id.off:
      Exit();
      break;
    }
    return true;
  }

  // 请求使用地理信息
  public void startLocatonSevice() {
    if (needlocation) {
      // The "requestLocation" preference records an earlier OK. While it is false, a dialog asks
      // first; Cancel stores false, so the next call asks again.
      boolean isRequest = ActivityStore.preference.getBoolean("requestLocation", false);
      if (!isRequest) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.alertPromptTitle);
        builder.setMessage("\"" + activity.getResources().getString(R.string.appname) + "\"要定位您的位置信息,是否允许?");
        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            SharedPreferences.Editor editor = ActivityStore.preference.edit();
            editor.putBoolean("requestLocation", true);
            editor.commit();
            startLocation();
          }
        });

        builder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            SharedPreferences.Editor editor = ActivityStore.preference.edit();
            editor.putBoolean("requestLocation", false);
            editor.commit();
          }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
              SharedPreferences.Editor editor = ActivityStore.preference.edit();
              editor.putBoolean("requestLocation", true);
              editor.commit();
              startLocation();
            }
            return false;
          }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

      } else {
        startLocation();
      }
    }
  }

  // 定位
  @Deprecated
  public void startLocation() {
    // Nothing happens while mLocClient is null. Otherwise the client is started if needed, given
    // the options below and asked for a location.
    if (mLocClient != null) {
      if (!mLocClient.isStarted()) {
        mLocClient.start();
      }
      LocationClientOption option = new LocationClientOption();
      option.setOpenGps(true);
      option.setCoorType("gcj02");// gcj02 坐标系
      option.setAddrType("all");
      option.setScanSpan(5000);
      mLocClient.setLocOption(option);
      mLocClient.requestLocation();
    }
  }

  public NetClient getNetClient() {
    return netClient;
  }

  /**
   * Undoes stop when the activity returns. It stops the protect service, clears launchZxing,
   * cancels any pending exit and restarts the location client if it has stopped.
   */
  public void restart() {
    rendererContext.stopProtectService();
    ActivityStore.launchZxing = false;
    // 删除退出消息
    if (mainHandler != null) {
      mainHandler.removeCallbacks(exitRunnable);
    }
    if (mLocClient != null && !mLocClient.isStarted()) {
      mLocClient.start();
    }
  }

  /**
   * The keyboard is hidden through the window token of the focused view; with no focused view
   * nothing is done.
   */
  public void hideInput() {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    View focusView = activity.getCurrentFocus();
    if (focusView != null) {
      imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Shows the title and message with an OK label and a null listener.
   */
  private void showMess(String title, String mess) {
    LogUtils.getInstance().showMsg(activity, title, mess, activity.getResources().getString(R.string.btnOk), null);
  }

  public void Exit() {
    AlertDialog.Builder ab = new AlertDialog.Builder(activity);
    ab.setTitle(R.string.alertPromptTitle);
    ab.setMessage(R.string.exit);
    // On confirm, the net client's state is saved and the protect service is stopped before the
    // process is killed.
    ab.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        NetClient.getNetClient().onstopSave();
        if (rendererContext != null) {
          rendererContext.stopProtectService();
        }
        ActivityStore.launchZxing = false;
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
      }
    });
    ab.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
      }
    });
    ab.create().show();
  }

  /**
   * Back is passed to the page script, and its result says whether the key was consumed. Menu only
   * hides the keyboard and returns false, so default handling still runs.
   */
  public boolean keyPressed(int keyCode, KeyEvent event) {
    boolean bTrue = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      bTrue = rendererContext.scriptBackButton();
    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
      hideInput();
    }
    return bTrue;
  }

  /**
   * Marks the renderer as stopped and starts ProtectService unless ActivityStore.launchZxing is
   * set; restart and Exit clear that flag.
   */
  public void stop() {
    HSRendererContext.isStop = true;
    if (!ActivityStore.launchZxing) {
      activity.startService(new Intent(activity, ProtectService.class));
    }
  }

  private void destroyapp() {
    activity.finish();
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(0);
  }

  /**
   * True only when the signing key equals the test key or the default key resource, ignoring case;
   * a null key gives false.
   */
  @Deprecated
  private boolean compareKey() {
    boolean valid = false;
    String key = CommTool.getInstance().getSignKey(activity);
    if (key != null) {
      String tekey = activity.getResources().getString(R.string.testkey);
      String defkey = activity.getResources().getString(R.string.defaultkey);
      if (key.equalsIgnoreCase(tekey)) {
        valid = true;
      } else if (key.equalsIgnoreCase(defkey)) {
        valid = true;
      }
    }
    return valid;
  }

  @Deprecated
  private void showKeyWarn() {
    // Because the dialog cannot be cancelled, its only way out is the OK button, which ends the
    // process.
    AlertDialog.Builder ab = new AlertDialog.Builder(activity);
    ab.setTitle(R.string.warntitle);
    ab.setMessage(R.string.keywarn);
    ab.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
      }
    });
    ab.setCancelable(false);
    ab.create().show();
  }

  /**
   * init and restart remove this runnable from mainHandler, which keeps a queued destroyapp from
   * running.
   */
  private Runnable exitRunnable = new Runnable() {
                                  @Override
                                  public void run() {
                                    destroyapp();
                                  }
                                };

  /**
   * Before any Base has stored an activity, the application object is returned instead.
   */
  public static Context getContext() {
    return activity == null ? HSBrowserApplication.getHSApplication() : activity;
  }
}
