/*
 * Backs the "my" tab. It inflates its layout once and reuses that view whenever the fragment is
 * recreated. On every resume it reads the stored client number to choose between showing the user
 * row and the login button. Taps on its rows go through one shared listener, which opens settings,
 * browser pages or login, or starts an Umeng update check whose result callback is registered just
 * before the check.
 */
package com.wellebex.mobile.epc.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.util.ViewUtils;
import com.wellebex.mobile.epc.dao.MineDao;
import com.wellebex.mobile.epc.parser.EpcFlowMenu;
import com.wellebex.mobile.epc.result.LoginResult;
import com.wellebex.mobile.epc.widget.FragmentHeaderMenu;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.v3.common.logger.AndroidLogger;
import com.wellebex.mobile.v3.common.logger.Logger;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

/**
 * 我的界面
 */
public class MyFragment extends BaseFragment {
	public static Logger logger = new AndroidLogger();
	private MineDao mineDao;
	/**
	 * Root view cached across onCreateView calls, so the child views found in initView stay valid.
	 */
	private View mContainer;
	private View mUserView;
	private TextView mUserNameTv;
	private View mUserNameView;
	private View mSetView;
	private View mFeedbackView;
	private View mUpdateView;
	private View mAboutView;
	private Button mLoginBtn;
	private String mClientNo;
	private LoginResult mLoginResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflation, DAO creation and view lookup happen only the first time; initValue in
		// onResume depends on all three.
		if (mContainer == null) {
			inflater(inflater, container);
			mineDao = new MineDao(getActivity());
			initHeader();
			initView();
			initListener();
		} else {
			// A view can have only one parent, so the cached root is detached from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) mContainer.getParent();
			if (parent != null) {
				parent.removeView(mContainer);
			}
		}
		return mContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the login screen refreshes the user row
		// without recreating the view.
		init();
	}

	private void init() {
		initValue();
	}

	private void initValue() {
		mClientNo = HsSharedPreferences.getString("clientno", null);
		// A missing "clientno" preference means no user is logged in, so only the login button
		// shows.
		if (mClientNo == null) {
			mUserView.setVisibility(View.GONE);
			mLoginBtn.setVisibility(View.VISIBLE);
		} else {
			mUserView.setVisibility(View.VISIBLE);
			// The logged-in user's stored record is looked up by client number, and its mobile
			// number is shown as the user name.
			mLoginResult = mineDao.queryMineResult(mClientNo);
			ViewUtils.setText(mUserNameTv, mLoginResult.getMobile());
			mLoginBtn.setVisibility(View.GONE);
		}
	}

	private void inflater(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		mContainer = inflater.inflate(R.layout.epc_my, container, false);
	}

	private void initView() {
		mUserView = mContainer.findViewById(R.id.ll_user);
		mUserNameView = mContainer.findViewById(R.id.rl_username);
		mUserNameTv = (TextView) mContainer.findViewById(R.id.tv_username);

		mSetView = mContainer.findViewById(R.id.rl_set);
		mFeedbackView = mContainer.findViewById(R.id.rl_feedback);
		mUpdateView = mContainer.findViewById(R.id.rl_update);
		mAboutView = mContainer.findViewById(R.id.rl_about);
		mLoginBtn = (Button) mContainer.findViewById(R.id.mine_login);

	}

	private void initListener() {
		mSetView.setOnClickListener(mClickListener);
		mAboutView.setOnClickListener(mClickListener);
		mUpdateView.setOnClickListener(mClickListener);
		mLoginBtn.setOnClickListener(mClickListener);
		mFeedbackView.setOnClickListener(mClickListener);
	}

	/**
	 * A single listener serves all five clickable views and picks the action by comparing the
	 * clicked view's identity with the cached fields.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(View v) {

			if (v == mSetView) {
				Redirect.startMineSet(getActivity());
			} else if (v == mFeedbackView) {
				// 菜单打开
				Bundle bundle = new Bundle();
				// The browser screen receives the page address under "hsml_url" together with a
				// "hsml_onclick" flag.
				bundle.putBoolean("hsml_onclick", true);
				bundle.putString("hsml_url",
						EpcFlowMenu.getFeedback());
				Redirect.startHsBrowser(getActivity(), bundle);

			} else if (v == mUpdateView) {
				Redirect.makeToast(getActivity(), "检测更新中...");
				// The result listener is installed before forceUpdate, so the callback for this
				// check goes to it.
				setUpdate();
				UmengUpdateAgent.forceUpdate(getActivity());
			} else if (v == mAboutView) {
				// 菜单打开
				Bundle bundle = new Bundle();
				bundle.putBoolean("hsml_onclick", true);
				bundle.putString("hsml_url",
						EpcFlowMenu.getAbout(getActivity()));
				Redirect.startHsBrowser(getActivity(), bundle);

			}
			if (v == mLoginBtn) {
				Redirect.startLogin(getActivity());
			}
			
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initHeader() {
		// The header wrapper is created only once and bound to the cached root view.
		if (mHeaderMenu == null) {
			mHeaderMenu = new FragmentHeaderMenu(mContainer);
		}

		// Both header side buttons are hidden and the left click handler is cleared, leaving only
		// the title.
		mHeaderMenu.toggleLeft(View.INVISIBLE);
		mHeaderMenu.setLeftClickListener(null);
		mHeaderMenu.toggleRight(View.INVISIBLE);
		mHeaderMenu.setTitle(R.string.main_my);
	}

	private void setUpdate() {
		// Turns on the update SDK's debug mode for every check started from this screen.
		UpdateConfig.setDebug(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				try {
					// 0: update available, 1: up to date, 2: no wifi, 3: timeout
					switch (updateStatus) {
					case 0:
						UmengUpdateAgent.showUpdateDialog(getActivity(),
								updateInfo);
						break;
					case 1:
						Redirect.showInfoMessage(getActivity(), "当前是最新版本");
						break;
					case 2:
						Redirect.makeToast(getActivity(), "没有wifi连接， 只在wifi下更新");
						break;
					case 3:
						Redirect.showInfoMessage(getActivity(), "请求更新超时");
						break;
					}
					// Runs after any status, including values outside 0–3, which match no case and
					// show nothing.
					UmengUpdateAgent.setDefault();
				} catch (Exception e) {
					// Any exception from showing a dialog or message is swallowed, and its stack
					// trace is printed only when the debug flag is on.
					if (ActivityStore.debugon) {
						e.printStackTrace();
					}
				}
			}

		});

	}

}
