package com.wellebex.mobile.epc.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.guide.GuideFragment4;

/**
 * 首次启动的引导页, 最后一页进入首页
 */
public class GuideActivity extends FragmentActivity {
	private static final int[] GUIDE_LAYOUTS = { R.layout.epc_guide_fragment_1, R.layout.epc_guide_fragment_2,
			R.layout.epc_guide_fragment_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epc_guide_activity);
		ViewPager pager = (ViewPager) findViewById(R.id.container);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return GUIDE_LAYOUTS.length + 1;
			}

			@Override
			public Fragment getItem(int position) {
				if (position == GUIDE_LAYOUTS.length) {
					return new GuideFragment4();
				}
				GuidePageFragment fragment = new GuidePageFragment();
				Bundle args = new Bundle();
				args.putInt("layout", GUIDE_LAYOUTS[position]);
				fragment.setArguments(args);
				return fragment;
			}
		});
	}

	/**
	 * 引导图片页
	 */
	public static class GuidePageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(getArguments().getInt("layout"), container, false);
		}
	}
}
