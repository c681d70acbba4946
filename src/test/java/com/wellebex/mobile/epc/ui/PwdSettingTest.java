package com.wellebex.mobile.epc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.EditText;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.Epc;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.stubserver.StubServer;

/** "find password" on the login screen opens PwdSettingActivity, which sets a new password with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PwdSettingTest {

	@Test
	public void findPasswordSetsANewOne() throws Exception {
		Pages.ready();
		final Activity login = Phone.launch(LoginActivity.class);
		final String mobile = Epc.newUser(login, "123456");
		login.findViewById(R.id.btn_find_pwd).performClick();
		final PwdSettingActivity set = (PwdSettingActivity) Phone.startNext();
		EditText pwd = (EditText) set.findViewById(R.id.id_pwd_ipt);
		EditText confirm = (EditText) set.findViewById(R.id.id_pwd_confirm_ipt);
		EditText code = (EditText) set.findViewById(R.id.id_msgcode_ipt);
		((EditText) set.findViewById(R.id.id_mobile_ipt)).setText(mobile);
		set.findViewById(R.id.id_obtain_msgcode_btn).performClick();
		assertTrue(Phone.waitFor(() -> StubServer.smsCode(mobile, "E10105") != null, 10000));

		code.setText("1");
		pwd.setText("abcdef");
		confirm.setText("abcdeg");
		set.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Epc.toast("两次输入的密码不一致"));
		confirm.setText("abcdef");
		set.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Epc.toast("短信验证码错误"));
		assertFalse(set.isFinishing());

		code.setText(StubServer.smsCode(mobile, "E10105"));
		set.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Phone.waitFor(() -> set.isFinishing(), 10000));
		assertTrue(Epc.toast("密码修改成功"));

		Epc.login(login, mobile, "abcdef");
		assertEquals(mobile, HsSharedPreferences.getString("mobile", null));
	}
}
