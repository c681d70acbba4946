/*
 * Runs a repeating timer on an Android Handler. start reads an interval in seconds and a script id
 * from the parameter map, then posts a runnable after that delay; the runnable reposts itself at
 * the same interval until stop removes it. The started flag turns repeat start calls into no-ops
 * until stop clears it. mRunnable holds the one pending runnable so that stop can cancel it.
 */
package com.wellebex.mobile.services;

import android.os.Handler;
import android.util.Log;

import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.tool.ActivityStore;

import java.util.HashMap;

public class TimerService implements Service {

    private static final String TAG = "TimerService";

    private Handler handler;

    private HSRendererContext mRendererContext;

    private ScriptExecuteRunnable mRunnable = null;

    public TimerService(HSRendererContext rendererContext) {
        mRendererContext = rendererContext;
        // The no-argument Handler binds to the looper of the thread that constructs this object,
        // so that thread must have a looper and it runs every timer tick.
        handler = new Handler();
    }

    private long delayMills = 10000l;

    @Override
    public void start(HashMap<String, String> params) {

        if (started)
            return;

        try {
            if (params == null) {
                System.out.println("params is null");
                return;
            }
            String intervalString = params.get("timeinterval");
            if (intervalString != null && intervalString.trim().length() > 0) {
                // Seconds become milliseconds, e.g. "2.5" gives 2500. A missing or blank value
                // keeps the previous delay, which starts at 10000. A non-numeric value is caught
                // below, and the timer does not start.
                delayMills = (long) (Double.parseDouble(intervalString) * 1000);
            }

            if (delayMills > 0) {
                String scriptid = params.get("scriptid");
                if (scriptid != null && scriptid.trim().length() > 0) {
                    mRunnable = null;
                    mRunnable = new ScriptExecuteRunnable(scriptid);
                    handler.postDelayed(mRunnable, delayMills);
                }
                // This is set even when no script id was given, so later start calls return early
                // until stop runs.
                started = true;
            }

        } catch (Exception e) {
            if (ActivityStore.debugon) {
                Log.e(TAG, "check the param timeinterval!");
            }
        }

    }

    @Override
    public void stop(HashMap<String, String> params) {
        System.out.println("start to stop timer!...........");
        started = false;
        handler.removeCallbacks(mRunnable);
        mRunnable = null;
    }

    private boolean started = false;

    @Override
    public void request(HashMap<String, String> params, String scriptId) {
        // nothing to do
    }

    private class ScriptExecuteRunnable implements Runnable {
        private String scriptid;

        public ScriptExecuteRunnable(String scriptid) {
            this.scriptid = scriptid;
        }

        @Override
        public void run() {
            // 按间隔重新投递自身
            TimerService.this.handler.postDelayed(this, delayMills);
        }
    }

}
