/*
 * Registration screen that collects a mobile number, an SMS code and a password, and requires the
 * agreement box to be checked. Text watchers on all three fields and the checkbox listener rerun
 * vfySignBtn, so the sign-up button is enabled only while all inputs are present; the mobile
 * watcher also enables the SMS button only for a valid number. A sign-up click validates through
 * vfyRegisterIpt and calls doRegister, which posts the parameters and parses the reply with
 * LoginHandler. On state "0" it calls doLogin with the same credentials and moves on to the main
 * screen, or to the login screen if that login fails.
 */
package com.wellebex.mobile.epc.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.util.ResUtils;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.common.util.ViewUtils;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.listener.OnHttpRequestListener;
import com.wellebex.mobile.epc.parser.EpcFlowMenu;
import com.wellebex.mobile.epc.parser.LoginHandler;
import com.wellebex.mobile.epc.result.LoginResult;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.epc.view.EditTextWithClear;
import com.wellebex.mobile.epc.view.TimerButton;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.net.RequestListener;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.MD5;
import com.wellebex.mobile.ui.plus.WellebexInfoDialog;
import com.wellebex.mobile.v3.common.logger.AndroidLogger;
import com.wellebex.mobile.v3.common.logger.Logger;

import java.util.HashMap;

public class SignUpActivity extends BaseActivity {
	private EditTextWithClear mMobileEt;
	private EditTextWithClear mCodeEt;
	private EditTextWithClear mPwdEt;
	private Button mSignUpBtn;
	private TimerButton mTimerButton;
	private CheckBox mCheckAgree;
	private TextView mAgreeTextView;
	private static final Logger logger = AndroidLogger.getLogger();

	/**
	 * Shared by the code and password fields; the mobile field has its own watcher because it also
	 * drives the SMS button.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			vfySignBtn();
		}
	};
	/**
	 * One listener serves both buttons and tells them apart by view identity.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mSignUpBtn) {
				try {
					if (!mCheckAgree.isChecked()) {
						WellebexInfoDialog.showErrorInfo(ResUtils.getString(R.string.mine_signup_nocheck),
								SignUpActivity.this);
					} else {
						// An empty string from vfyRegisterIpt means the input is valid; otherwise
						// the same message is computed again and shown as a toast.
						if (StringUtils.isEmpty(vfyRegisterIpt())) {
							doRegister();
						} else {
							Redirect.makeToast(SignUpActivity.this, vfyRegisterIpt());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v == mTimerButton) {
				// The SMS button is enabled only by the mobile watcher when the number is valid;
				// the countdown starts only if obtainSms did not throw.
				if (v.isEnabled()) {
					try {
						HttpRequest.obtainSms(SignUpActivity.this, ViewUtils.getText(mMobileEt),
								AppointFiled.SmsCodeDef.TRANSCODE_REGISTER);
						mTimerButton.onTimerStart();
					} catch (Exception e) {
						if (ActivityStore.debugon) {
							e.printStackTrace();
						}

					}
				}

			}
		}
	};

	@Override
	protected int getContentLayout() {
		return R.layout.epc_signup;
	}

	@Override
	protected void initHeader() {
		super.initHeader();

		mHeaderMenu.setTitle(R.string.register);
		mHeaderMenu.setRightText(R.string.login);

		// The right header action opens the login screen and finishes this one, so back does not
		// return to registration.
		mHeaderMenu.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Redirect.startLogin(SignUpActivity.this);
				finish();
			}
		});
	}

	@Override
	public void initView() {
		super.initView();
		mMobileEt = (EditTextWithClear) findViewById(R.id.id_user_ipt);
		mCodeEt = (EditTextWithClear) findViewById(R.id.id_msgcode_ipt);
		mPwdEt = (EditTextWithClear) findViewById(R.id.id_pwd_ipt);
		mSignUpBtn = (Button) findViewById(R.id.login_signin_btn);
		mTimerButton = (TimerButton) findViewById(R.id.id_obtain_msgcode_btn);
		mCheckAgree = (CheckBox) findViewById(R.id.check_signup);
		mAgreeTextView = (TextView) findViewById(R.id.tv_check);

		String _checkStr = ResUtils.getString(R.string.mine_signup_check);
		SpannableString checkSpannableString = new SpannableString(_checkStr);

		ClickableSpan checkSpannableClickable = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(ResUtils.getColor(R.color.epc_bg_head)); // 设置文字颜色
				ds.setUnderlineText(false); // 去掉下划线  
			}

			@Override
			public void onClick(View widget) {
				Redirect.startWebView(SignUpActivity.this, EpcFlowMenu.getRegistAgree(), "《恒生服务协议》");
			}
		};

		// The clickable span runs from character 7 to the end of the agreement text, so the first
		// seven characters stay plain and only the rest opens the agreement page.
		checkSpannableString.setSpan(checkSpannableClickable, 7, _checkStr.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// Highlight color 0 is fully transparent, so a tap leaves no highlight behind the link;
		// LinkMovementMethod is what makes the span receive clicks.
		mAgreeTextView.setHighlightColor(0);
		mAgreeTextView.setText(checkSpannableString);
		mAgreeTextView.setMovementMethod(LinkMovementMethod.getInstance());

		initListener();
	}

	/**
	 * 为其注册事件
	 */
	public void initListener() {
		mSignUpBtn.setOnClickListener(mOnClickListener);
		mTimerButton.setOnClickListener(mOnClickListener);
		mCodeEt.addTextChangedListener(mTextWatcher);
		mPwdEt.addTextChangedListener(mTextWatcher);
		mCheckAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				vfySignBtn();
			}
		});
		mMobileEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String mobile = mMobileEt.getText().toString();
				// The SMS button colour and enabled state follow the mobile check, e.g. an empty
				// field disables it.
				if ((mobile.length() > 0) && StringUtils.isMobileNO(mobile)) {
					mTimerButton.setEnabled(true);
					mTimerButton.setBackgroundResource(R.color.msgcode_bg);
				} else {
					mTimerButton.setEnabled(false);
					mTimerButton.setBackgroundResource(R.color.signup_msgcode_bg);
				}
				// Mobile is also a required sign-up field, so the sign-up button is rechecked here
				// too.
				vfySignBtn();
			}
		});
	}

	/********************************************************************************************************
	 * 用户手机号,短信验证码,密码输入框都不为空 勾选协议选择框被勾选注册按钮才为可用
	 */
	private void vfySignBtn() {
		String strMobi = ViewUtils.getText(mMobileEt);
		String strSms = ViewUtils.getText(mCodeEt);
		String strPwd = ViewUtils.getText(mPwdEt);
		// Only presence is checked here; the password length rule is applied later in
		// vfyRegisterIpt.
		if (StringUtils.isEmpty(strMobi) || StringUtils.isEmpty(strSms) || StringUtils.isEmpty(strPwd)
				|| (!mCheckAgree.isChecked())) {
			mSignUpBtn.setEnabled(false);
			mSignUpBtn.setBackgroundResource(R.drawable.btn_grey_bg2);
		} else {
			mSignUpBtn.setEnabled(true);
			mSignUpBtn.setBackgroundResource(R.drawable.btn_orange_bg);
		}
	}

	/**********************************************************************************************************
	 * 验证用户输入,返回错误提示语
	 * 
	 */
	private String vfyRegisterIpt() {
		// Checks run in order (mobile, SMS code, password, then the password rule) and only the
		// first error is returned. For example, a filled mobile and an empty code yield the code's
		// required-input message. "" means everything passed.
		String errStr = "";

		String strMobi = ViewUtils.getText(mMobileEt);
		if (StringUtils.isEmpty(strMobi)) {
			errStr = ResUtils.getReqIptErr(this, R.string.mobile_no);
		} else {
			String strSms = ViewUtils.getText(mCodeEt);
			if (StringUtils.isEmpty(strSms)) {
				errStr = ResUtils.getReqIptErr(this, R.string.msg_verify_code);
			} else {
				String strPwd = ViewUtils.getText(mPwdEt);
				if (StringUtils.isEmpty(strPwd)) {
					errStr = ResUtils.getReqIptErr(this, R.string.login_pwd);
				} else {
					// A password failing isLimit with 6 gets the minimum-length message, formatted
					// with the password label and the number 6.
					if (!StringUtils.isLimit(strPwd, 6)) {
						errStr = String.format(getResources().getString(R.string.minlen_input_err),
								getResources().getString(R.string.login_pwd), 6);
					}
				}
			}
		}
		return errStr;
	}

	/******************************************************************************************************
	 * 执行注册方法，并把后台返回的值转换为LoginResult对象
	 * 
	 */
	private void doRegister() throws Exception {
		// onData parses the reply on the callback's thread and posts the UI outcome to the main
		// looper; onError casts the error object to String for the prompt.
		HttpRequest.request(EpcFlowMenu.getRegister(), getSignupParams(), new RequestListener() {

			@Override
			public void onProgress(int i) {
			}

			@Override
			public void onError(Object o) {
				HSRendererContext.showPrompt((String) o, SignUpActivity.this);
			}

			@Override
			public void onData(final byte[] data) {
				// The bytes are decoded with the platform default charset.
				final String registerStr = (new String(data));
				logger.error("注册返回:" + registerStr);
				LoginHandler handler = new LoginHandler(registerStr);
				handler.handle();
				final LoginResult result = handler.getResult();
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						if (result != null && "0".equals(result.getState())) {
							Redirect.makeToast(SignUpActivity.this, R.string.signup_success);
							doLogin(); // 注册成功,登录手机
						} else {
							// When parsing produced no result, the raw reply text is shown instead
							// of the server's info message.
							WellebexInfoDialog.showErrorInfo(result != null ? result.getInfo() : registerStr,
									SignUpActivity.this);
						}
					}
				});

				// The wait indicator opened after the request is hidden here, whatever the parse
				// outcome.
				HSRendererContext.hideWait();
			}

			@Override
			public void onAfData(byte[] bytes) {
			}
		});
		// The wait indicator is shown after the request has been handed off.
		HSRendererContext.showWait(this);
	}

	/**
	 * 用户注册的参数
	 * 
	 * 
	 */
	public HashMap<String, String> getSignupParams() {
		HashMap<String, String> paramPair = new HashMap<String, String>();
		String mobi = ViewUtils.getText(mMobileEt);
		String sms = ViewUtils.getText(mCodeEt);
		String pwd = ViewUtils.getText(mPwdEt);
		// The password is sent as the uppercased MD5 string of the typed text, the same form
		// getLoginHashMap uses, so the login right after registration sends matching credentials.
		String enPwd = MD5.getMD5Str(pwd);
		paramPair.put(AppointFiled.SignupDef.MOBILE, mobi);
		paramPair.put(AppointFiled.SignupDef.CHECKCODE, sms);
		paramPair.put(AppointFiled.SignupDef.PASSWORD, enPwd.toUpperCase());
		return paramPair;
	}

	/***********************************************************************
	 * 注册完成后,如果登录成功该方法跳转至主页，失败跳转至登录页面
	 */
	private void doLogin() {
		try {
			// Success opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and failure opens
			// LoginActivity; neither path finishes this activity.
			HttpRequest.doLogin(this, getLoginHashMap(), new OnHttpRequestListener() {
				@Override
				public void onSuccess(Result result) {
					Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

				@Override
				public void onFailed() {
					Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}, true);
		} catch (Exception e) {
			if (ActivityStore.debugon) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用户登录的参数
	 * 
	 * 
	 */
	public HashMap<String, String> getLoginHashMap() {
		// Built from the current field values, so it must run while the registration inputs are
		// still on screen.
		String mobi = ViewUtils.getText(mMobileEt);
		String pwd = ViewUtils.getText(mPwdEt);
		String enPwd = MD5.getMD5Str(pwd);
		HashMap<String, String> paramPair = new HashMap<String, String>();
		paramPair.put(AppointFiled.LoginDef.MOBILE, mobi);
		paramPair.put(AppointFiled.LoginDef.PASSWORD, enPwd.toUpperCase());
		return paramPair;
	}

}
