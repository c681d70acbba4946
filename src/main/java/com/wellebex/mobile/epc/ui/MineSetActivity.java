package com.wellebex.mobile.epc.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.fragment.MyFragment_;

/**
 * 设置界面: 昵称, 性别, 生日, 推送, 修改密码, 退出登录(MyFragment_)
 */
public class MineSetActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epc_my_set);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new MyFragment_()).commit();
		}
	}
}
