package com.wellebex.mobile.epc.ui;

import android.view.View;
import android.widget.Button;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.RequestParams;
import com.wellebex.mobile.epc.common.util.ResUtils;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.common.util.ViewUtils;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.listener.OnHttpRequestListener;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.epc.view.EditTextWithClear;
import com.wellebex.mobile.epc.view.TimerButton;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.MD5;

/**
 * 找回密码(type 1)/重置密码(type 2): 手机号, 短信验证码, 新密码
 */
public class PwdSettingActivity extends BaseActivity {
	private EditTextWithClear mMobileEt;
	private EditTextWithClear mCodeEt;
	private EditTextWithClear mPwdEt;
	private EditTextWithClear mPwdConfirmEt;
	private TimerButton mTimerButton;
	private Button mConfirmBtn;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				if (v == mTimerButton) {
					String mobile = ViewUtils.getText(mMobileEt);
					if (!StringUtils.isMobileNO(mobile)) {
						Redirect.makeToast(PwdSettingActivity.this, ResUtils.getReqIptErr(PwdSettingActivity.this, R.string.mobile_no));
					} else if (v.isEnabled()) {
						HttpRequest.obtainSms(PwdSettingActivity.this, mobile, AppointFiled.SmsCodeDef.TRANSCODE_PWDRESET);
						mTimerButton.onTimerStart();
					}
				} else if (v == mConfirmBtn) {
					String errStr = vfyPwdIpt();
					if (StringUtils.isEmpty(errStr)) {
						doPwdSet();
					} else {
						Redirect.makeToast(PwdSettingActivity.this, errStr);
					}
				}
			} catch (Exception e) {
				if (ActivityStore.debugon) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected int getContentLayout() {
		return R.layout.epc_pwd_set;
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		int type = getIntent().getIntExtra(AppointFiled.IntentKeyDef.PWD_RESET_TYPE, AppointFiled.IntentValueDef.PWD_FIND);
		mHeaderMenu.setTitle(type == AppointFiled.IntentValueDef.PWD_RESET ? R.string.pwd_set : R.string.find_pwd);
		mHeaderMenu.toggleRight(View.INVISIBLE);
	}

	@Override
	public void initView() {
		super.initView();
		mMobileEt = (EditTextWithClear) findViewById(R.id.id_mobile_ipt);
		mCodeEt = (EditTextWithClear) findViewById(R.id.id_msgcode_ipt);
		mPwdEt = (EditTextWithClear) findViewById(R.id.id_pwd_ipt);
		mPwdConfirmEt = (EditTextWithClear) findViewById(R.id.id_pwd_confirm_ipt);
		mTimerButton = (TimerButton) findViewById(R.id.id_obtain_msgcode_btn);
		mConfirmBtn = (Button) findViewById(R.id.btn_confirm);
		if (getIntent().getIntExtra(AppointFiled.IntentKeyDef.PWD_RESET_TYPE, 0) == AppointFiled.IntentValueDef.PWD_RESET) {
			mMobileEt.setText(HsSharedPreferences.getString("mobile", ""));
		}
		mTimerButton.setOnClickListener(mOnClickListener);
		mConfirmBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * 验证输入, 返回错误提示语
	 */
	private String vfyPwdIpt() {
		String strPwd = ViewUtils.getText(mPwdEt);
		if (StringUtils.isEmpty(ViewUtils.getText(mMobileEt))) {
			return ResUtils.getReqIptErr(this, R.string.mobile_no);
		} else if (StringUtils.isEmpty(ViewUtils.getText(mCodeEt))) {
			return ResUtils.getReqIptErr(this, R.string.msg_verify_code);
		} else if (StringUtils.isEmpty(strPwd)) {
			return getString(R.string.typein_login_newpwd);
		} else if (!StringUtils.isLimit(strPwd, 6)) {
			return String.format(getString(R.string.minlen_input_err), getString(R.string.login_pwd), 6);
		} else if (!strPwd.equals(ViewUtils.getText(mPwdConfirmEt))) {
			return getString(R.string.pwd_confimr_error);
		}
		return "";
	}

	/**
	 * 提交新密码, 成功后 pwdSet 关闭本界面
	 */
	private void doPwdSet() throws Exception {
		final String mobile = ViewUtils.getText(mMobileEt);
		final String enPwd = MD5.getMD5Str(ViewUtils.getText(mPwdEt)).toUpperCase();
		HttpRequest.pwdSet(this, RequestParams.getPwdSetParams(mobile, enPwd, ViewUtils.getText(mCodeEt)),
				new OnHttpRequestListener() {
					@Override
					public void onSuccess(Result result) {
						if (mobile.equals(HsSharedPreferences.getString("mobile", null))) {
							HsSharedPreferences.putString("pwd", enPwd);
						}
						Redirect.makeToast(PwdSettingActivity.this, "密码修改成功");
					}

					@Override
					public void onFailed() {
					}
				});
	}
}
