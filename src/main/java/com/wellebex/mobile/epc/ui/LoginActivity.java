package com.wellebex.mobile.epc.ui;

import android.view.View;
import android.widget.Button;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.RequestParams;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.common.util.ViewUtils;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.listener.OnHttpRequestListener;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.epc.view.EditTextWithClear;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.MD5;

/**
 * 登录界面: 手机号和密码登录, 可跳转注册和找回密码
 */
public class LoginActivity extends BaseActivity {
	private EditTextWithClear mMobileEt;
	private EditTextWithClear mPwdEt;
	private Button mLoginBtn;
	private View mFindPwdView;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mLoginBtn) {
				String mobile = ViewUtils.getText(mMobileEt);
				String pwd = ViewUtils.getText(mPwdEt);
				if (StringUtils.isEmpty(mobile)) {
					Redirect.makeToast(LoginActivity.this, R.string.login_no_username);
				} else if (StringUtils.isEmpty(pwd)) {
					Redirect.makeToast(LoginActivity.this, R.string.login_no_password);
				} else {
					doLogin(mobile, pwd);
				}
			} else if (v == mFindPwdView) {
				Redirect.startModifyPwd(LoginActivity.this, AppointFiled.IntentValueDef.PWD_FIND);
			}
		}
	};

	@Override
	protected int getContentLayout() {
		return R.layout.epc_login;
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		mHeaderMenu.setTitle(R.string.login);
		mHeaderMenu.toggleRight(View.VISIBLE);
		mHeaderMenu.setRightText(R.string.register);
		mHeaderMenu.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Redirect.startSignUp(LoginActivity.this);
				finish();
			}
		});
	}

	@Override
	public void initView() {
		super.initView();
		mMobileEt = (EditTextWithClear) findViewById(R.id.id_user_ipt);
		mPwdEt = (EditTextWithClear) findViewById(R.id.id_pwd_ipt);
		mLoginBtn = (Button) findViewById(R.id.login_signin_btn);
		mFindPwdView = findViewById(R.id.btn_find_pwd);
		mLoginBtn.setOnClickListener(mOnClickListener);
		mFindPwdView.setOnClickListener(mOnClickListener);
	}

	private void doLogin(String mobile, String pwd) {
		try {
			HttpRequest.doLogin(this, RequestParams.getLoginParams(mobile, MD5.getMD5Str(pwd).toUpperCase()),
					new OnHttpRequestListener() {
						@Override
						public void onSuccess(Result result) {
							finish();
						}

						@Override
						public void onFailed() {
						}
					}, true);
		} catch (Exception e) {
			if (ActivityStore.debugon) {
				e.printStackTrace();
			}
		}
	}
}
