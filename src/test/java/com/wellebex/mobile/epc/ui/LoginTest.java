package com.wellebex.mobile.epc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.Epc;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.widget.swipelistview.SwipeListView;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;

/** LoginActivity from the My tab; its errors; after login the My tab shows the mobile and the Collections tab loads the user's collections. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginFromTheMyTab() throws Exception {
		ActivityController<MainActivity> c = Epc.mainController();
		final MainActivity main = c.get();
		final String mobile = Epc.newUser(main, "123456");
		Epc.login(main, mobile, "123456");
		HttpRequest.doCollection(main, "ICBC002,CCB002", 1, null);
		Phone.waitFor(() -> false, 1000);
		Epc.logout();

		Epc.tab(main, R.id.footer_main_my, R.id.mine_login).performClick();
		LoginActivity login = (LoginActivity) Phone.startNext();
		c.pause();
		EditText user = (EditText) login.findViewById(R.id.id_user_ipt);
		EditText pwd = (EditText) login.findViewById(R.id.id_pwd_ipt);
		login.findViewById(R.id.login_signin_btn).performClick();
		assertTrue(Epc.toast("请输入手机号"));
		user.setText(mobile);
		login.findViewById(R.id.login_signin_btn).performClick();
		assertTrue(Epc.toast("请输入密码"));
		pwd.setText("654321");
		login.findViewById(R.id.login_signin_btn).performClick();
		assertTrue(Epc.toast("密码错误"));
		assertFalse(login.isFinishing());
		assertEquals(null, HsSharedPreferences.getString("clientno", null));

		pwd.setText("123456");
		login.findViewById(R.id.login_signin_btn).performClick();
		assertTrue(Phone.waitFor(() -> login.isFinishing(), 10000));
		c.resume();
		Phone.waitFor(() -> false, 200);
		assertEquals(mobile, ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
		assertTrue(main.findViewById(R.id.tv_username).isShown());

		final SwipeListView list = Epc.tab(main, R.id.footer_main_collection, R.id.lv_collection);
		assertTrue(Phone.waitFor(() -> list.getCount() == 2, 10000));
	}
}
