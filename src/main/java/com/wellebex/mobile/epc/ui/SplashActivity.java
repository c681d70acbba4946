/*
 * Shows a splash screen with the app version, then on each resume initializes shared components
 * and, after a one-second delay, downloads bank, currency and city data one after another. Each
 * download is started from the previous request's callback, and failures call the same path as
 * success, so the chain continues past failed steps. After the city step it tries a background
 * login from stored credentials. It then opens the home or guide screen depending on a stored
 * "guide" flag and finishes. Pausing cancels the delayed start, so leaving within the first second
 * keeps the chain from beginning.
 */
package com.wellebex.mobile.epc.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.RequestParams;
import com.wellebex.mobile.epc.common.util.AppUtils;
import com.wellebex.mobile.epc.common.util.ResUtils;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.listener.OnHttpRequestListener;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.hsbrowser.HsInitialize;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.tool.ActivityStore;

public class SplashActivity extends FragmentActivity {
	private static final int SPLASH_DISPLAY_MILLIS = 1000;
	private Handler mHandler = new Handler();
	private TextView mSplashTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epc_splash);
		mSplashTv = (TextView) findViewById(R.id.tv_splash);
		mSplashTv.setText(ResUtils.getString(R.string.splash_text, AppUtils.getVersionName(this)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		initParam();
		initNetwork();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initBaseData();
			}
		}, SPLASH_DISPLAY_MILLIS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing null removes every pending callback on this handler, so the download chain does
		// not start if the activity pauses before the delay ends; onResume schedules it again.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initParam() {
		HsInitialize.getInitialize();
	}

	private void initNetwork() {
		NetClient.getNetClient().start();
	}

	private void initBaseData() {
		try {
			downloadBank();
		} catch (Exception e) {
			if (ActivityStore.debugon) {
				e.printStackTrace();
			}
		}

	}

	private void downloadBank() throws Exception {
		HttpRequest.bankRequest(SplashActivity.this, new OnHttpRequestListener() {
			@Override
			public void onSuccess(Result result) {
				try {
					downloadCurrery();
				} catch (Exception e) {
					if (ActivityStore.debugon) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed() {
				// Failure is treated as success with no result, so a failed bank download still
				// moves on to the currency step.
				onSuccess(null);
			}
		});
	}

	private void downloadCurrery() throws Exception {
		HttpRequest.CurrRequest(SplashActivity.this, new OnHttpRequestListener() {
			@Override
			public void onSuccess(Result result) {
				try {
					downloadCity();
				} catch (Exception e) {
					if (ActivityStore.debugon) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed() {
				onSuccess(null);
			}
		});
	}

	private void downloadCity() throws Exception {
		HttpRequest.cityRequest(SplashActivity.this, new OnHttpRequestListener() {
			@Override
			public void onSuccess(Result result) {
				// The activity may have finished while the requests ran; navigating from it then
				// would open a screen it no longer owns.
				if (isFinishing()) {
					return;
				}
				login();
				// The flag is set to 3 before the guide opens, so the guide shows on the first run
				// only and later launches go straight home.
				if (HsSharedPreferences.getInt("guide", 0) == 3) {
					Redirect.startHome(SplashActivity.this);
				} else {
					HsSharedPreferences.putInt("guide", 3);
					Redirect.startGuide(SplashActivity.this);
				}
				finish();
			}

			@Override
			public void onFailed() {
				onSuccess(null);
			}
		});
	}

	private void login() {
		String clientno = HsSharedPreferences.getString("clientno", null);
		String mobile = HsSharedPreferences.getString("mobile", null);
		String pwd = HsSharedPreferences.getString("pwd", null);
		// Login needs all three stored values; if any is missing, the client number is cleared
		// too.
		if (StringUtils.isEmpty(clientno) || StringUtils.isEmpty(mobile) || StringUtils.isEmpty(pwd)) {
			HsSharedPreferences.clear("clientno");
			return;
		}
		try {
			HttpRequest.doLogin(this, RequestParams.getLoginParams(mobile, pwd), null, false);
		} catch (Exception e) {
			if (ActivityStore.debugon) {
				e.printStackTrace();
			}
			// If the login call throws, every stored credential is dropped, so the next launch
			// skips the attempt.
			HsSharedPreferences.clear("clientno");
			HsSharedPreferences.clear("mobile");
			HsSharedPreferences.clear("pwd");
		}
	}
}
