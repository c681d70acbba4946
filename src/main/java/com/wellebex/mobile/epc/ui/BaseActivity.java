package com.wellebex.mobile.epc.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.wellebex.mobile.epc.widget.FragmentHeaderMenu;

/**
 * 带标题栏的界面基类: 加载布局, 初始化标题栏和控件
 */
public abstract class BaseActivity extends FragmentActivity {
	protected FragmentHeaderMenu mHeaderMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentLayout());
		mHeaderMenu = new FragmentHeaderMenu(findViewById(android.R.id.content));
		initHeader();
		initView();
	}

	protected abstract int getContentLayout();

	/**
	 * 标题栏: 左侧返回
	 */
	protected void initHeader() {
		mHeaderMenu.toggleLeft(View.VISIBLE);
		mHeaderMenu.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initView() {
	}
}
