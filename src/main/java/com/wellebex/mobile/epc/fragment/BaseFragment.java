package com.wellebex.mobile.epc.fragment;

import android.support.v4.app.Fragment;

import com.wellebex.mobile.epc.widget.FragmentHeaderMenu;

/**
 * 主界面各页的基类
 */
public class BaseFragment extends Fragment {
	protected FragmentHeaderMenu mHeaderMenu;
}
