package com.wellebex.mobile.epc.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellebex.mobile.epc.R;

/**
 * 上拉加载的列表; 列表带一个头部行, 点击位置需减1
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private View mBottomContent;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(View.NO_ID);
		listView.addHeaderView(new FrameLayout(context), null, false);
		View bottom = LayoutInflater.from(context).inflate(R.layout.refresh_footer, listView, false);
		mBottomContent = bottom.findViewById(R.id.refresh_footer_content);
		mBottomContent.setVisibility(View.GONE);
		listView.addFooterView(bottom, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		if (listView.getLastVisiblePosition() < listView.getCount() - 1) {
			return false;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return last != null && last.getBottom() <= listView.getHeight();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * 显示"已经到底了"
	 */
	public void showBottom(boolean show) {
		mBottomContent.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
