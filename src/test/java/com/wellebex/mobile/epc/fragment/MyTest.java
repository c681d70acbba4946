package com.wellebex.mobile.epc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.mobile.Pages;
import com.wellebex.mobile.Phone;
import com.wellebex.mobile.epc.Epc;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.util.SpUtil;
import com.wellebex.mobile.epc.ui.MainActivity;
import com.wellebex.mobile.epc.ui.MineSetActivity;
import com.wellebex.mobile.epc.ui.UserItemUpdateActivity;
import com.wellebex.mobile.epc.ui.UserSexActivity;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;
import com.wellebex.mobile.push.NotificationService;

/** The My tab (about, feedback, update check, settings) and MineSetActivity (nickname, sex, birthday through the server, push, logout). */
@RunWith(RobolectricTestRunner.class)
public class MyTest {

	@Test
	public void myTabOpensAboutFeedbackUpdateAndSettings() throws Exception {
		final MainActivity main = Epc.main();
		Epc.tab(main, R.id.footer_main_my, R.id.rl_about).performClick();
		assertTrue(page(Phone.startNext(), "版本："));
		main.findViewById(R.id.rl_feedback).performClick();
		assertTrue(page(Phone.startNext(), "请留下您的意见或建议"));
		main.findViewById(R.id.rl_update).performClick();
		assertTrue(Phone.waitFor(() -> ShadowToast.getLatestToast() != null && Phone.texts(ShadowToast.getLatestToast().getView()).contains("当前是最新版本"), 5000));
		main.findViewById(R.id.rl_set).performClick();
		assertTrue(Phone.startNext() instanceof MineSetActivity);
	}

	@Test
	public void settingsEditTheProfileTogglePushAndLogOut() throws Exception {
		Pages.ready();
		Activity start = Phone.launch(MainActivity.class);
		Epc.login(start, Epc.newUser(start, "123456"), "123456");
		final MineSetActivity set = Phone.launch(MineSetActivity.class);

		set.findViewById(R.id.rl_nike).performClick();
		UserItemUpdateActivity item = (UserItemUpdateActivity) next(set);
		((EditText) item.findViewById(R.id.et_useritem)).setText("小王");
		item.findViewById(R.id.tv_right).performClick();
		result(set, item);
		assertEquals("小王", text(set, R.id.tv_nike));

		set.findViewById(R.id.rl_sex).performClick();
		UserSexActivity sex = (UserSexActivity) next(set);
		ListView sexes = (ListView) sex.findViewById(R.id.lv_sex);
		sexes.performItemClick(null, 1, 1);
		result(set, sex);
		assertEquals("男", text(set, R.id.tv_sex));

		set.findViewById(R.id.rl_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1990, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Phone.waitFor(() -> "1990年05月20日".equals(text(set, R.id.tv_birthday)), 10000));

		boolean push = SpUtil.isPushEnabled(set);
		set.findViewById(R.id.iv_pushmessage_receive).performClick();
		assertEquals(!push, SpUtil.isPushEnabled(set));
		Intent service = shadowOf(set.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());

		set.findViewById(R.id.rl_modify_pwd).performClick();
		Activity reset = Phone.startNext();
		assertEquals(HsSharedPreferences.getString("mobile", null), text(reset, R.id.id_mobile_ipt));

		set.findViewById(R.id.mine_quit).performClick();
		Epc.tapInDialog("确认");
		assertEquals(null, HsSharedPreferences.getString("clientno", null));
		assertEquals("去登录", text(set, R.id.mine_quit));
	}

	private static boolean page(final Activity browser, final String text) throws InterruptedException {
		return Phone.waitFor(() -> Phone.texts(browser.getWindow().getDecorView()).contains(text), 10000);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Starts the activity that the fragment asked for with startActivityForResult. */
	private static Activity next(Activity host) {
		ShadowActivity.IntentForResult asked = shadowOf(host).peekNextStartedActivityForResult();
		assertTrue(asked != null);
		return Phone.startNext();
	}

	/** Waits until the activity has answered through the server and hands its result back to the host, as the phone does. */
	private static void result(Activity host, final Activity answering) throws InterruptedException {
		assertTrue(Phone.waitFor(() -> answering.isFinishing(), 10000));
		ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
		shadowOf(host).receiveResult(asked.intent, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
	}
}
