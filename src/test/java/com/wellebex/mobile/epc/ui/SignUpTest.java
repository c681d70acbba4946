package com.wellebex.mobile.epc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.webkit.WebView;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.Epc;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.stubserver.StubServer;

/** SignUpActivity from the login screen: SMS code with its countdown, the agreement, a wrong code and a short password refused, success logs in and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Test
	public void signUpWithTheSmsCode() throws Exception {
		Pages.ready();
		Activity login = Phone.launch(LoginActivity.class);
		login.findViewById(R.id.tv_right).performClick();
		final SignUpActivity signUp = (SignUpActivity) Phone.startNext();
		final String mobile = Epc.freshMobile();
		EditText code = (EditText) signUp.findViewById(R.id.id_msgcode_ipt);
		EditText pwd = (EditText) signUp.findViewById(R.id.id_pwd_ipt);
		CheckBox agree = (CheckBox) signUp.findViewById(R.id.check_signup);
		final Button sms = (Button) signUp.findViewById(R.id.id_obtain_msgcode_btn);
		Button ok = (Button) signUp.findViewById(R.id.login_signin_btn);
		assertFalse(sms.isEnabled());
		((EditText) signUp.findViewById(R.id.id_user_ipt)).setText(mobile);
		assertTrue(sms.isEnabled());
		sms.performClick();
		assertTrue(Phone.waitFor(() -> StubServer.smsCode(mobile, "E10101") != null, 10000));
		assertTrue(Phone.waitFor(() -> sms.getText().toString().matches("5\\d秒"), 3000));
		assertFalse(sms.isEnabled());

		TextView agreement = (TextView) signUp.findViewById(R.id.tv_check);
		((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
		WebViewActivity web = (WebViewActivity) Phone.startNext();
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/epc/0006.do"));
		assertTrue(Phone.texts(web.getWindow().getDecorView()).contains("服务协议"));

		code.setText("1");
		pwd.setText("123456");
		agree.setChecked(false);
		assertFalse(ok.isEnabled());
		agree.setChecked(true);
		assertTrue(ok.isEnabled());
		ok.performClick();
		assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		assertEquals("短信验证码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		code.setText(StubServer.smsCode(mobile, "E10101"));
		pwd.setText("12345");
		ok.performClick();
		assertTrue(Epc.toast("密码不能少于6位"));

		pwd.setText("123456");
		ok.performClick();
		assertTrue(Phone.waitFor(() -> HsSharedPreferences.getString("clientno", null) != null, 10000));
		assertEquals(mobile, HsSharedPreferences.getString("mobile", null));
		Intent next = shadowOf(signUp).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
