/*
 * Runs a keyword product search and shows the results in a pull-to-refresh list that loads further
 * pages when pulled from the end. search() resets the shared ShopSearch request to page 0 and
 * starts the first request. Each pull raises the page number before calling chooseRequest.
 * Responses append to the adapter and then send message 1 to mHandler, which redraws the list and
 * decides whether more pulling is allowed and whether the footer or empty view shows. A failed
 * request steps the page back, and tapping a row opens that product's description in the in-app
 * browser.
 */
package com.wellebex.mobile.epc.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.adapter.ShopListAdater;
import com.wellebex.mobile.epc.bean.ShopSearch;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.listener.OnHttpRequestListener;
import com.wellebex.mobile.epc.parser.EpcFlowMenu;
import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.epc.result.ProductResult;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.epc.view.EditTextWithClear;
import com.wellebex.mobile.epc.widget.pulltorefresh.PullToRefreshBase;
import com.wellebex.mobile.epc.widget.pulltorefresh.PullToRefreshListView;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.v3.common.logger.AndroidLogger;
import com.wellebex.mobile.v3.common.logger.Logger;

public class ShopSearchActivity extends BaseActivity {
	Logger logger = new AndroidLogger();
	/**
	 * Request state shared by search(), the refresh listener and the failure rollback; page is
	 * zero-based and keyword is the trimmed input.
	 */
	private ShopSearch shopSearch = new ShopSearch();
	private Context mContext;
	private View mBackView;
	private EditTextWithClear mSearchEt;
	private Button mSearchBtn;
	private PullToRefreshListView mSearchLv;
	private ShopListAdater mAdater;
	/**
	 * Page count from the last response; the last page is totalPage - 1 because page starts at 0.
	 */
	protected int totalPage;
	private View mEmptyView;
	/**
	 * Only message 1 is handled; it is sent after every data change, including a pull on the last
	 * page, so list state is recomputed in one place.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {
				return;
			}
			// Page 0 means a new search, so the whole list is invalidated and scrolled to the top;
			// later pages only append, keeping the scroll position.
			if (shopSearch.page == 0) {
				mAdater.notifyDataSetInvalidated();
				((ListView) mSearchLv.getRefreshableView()).setSelection(0);
			} else {
				mAdater.notifyDataSetChanged();
			}
			mSearchLv.onRefreshComplete();
			// Example: totalPage 3 and page 2 is the last page, so pulling is switched off; the
			// bottom marker shows only when more than 5 rows are listed.
			if (shopSearch.page == totalPage - 1) {
				mSearchLv.setPullToRefreshOverScrollEnabled(false);
				mSearchLv.setMode(PullToRefreshBase.Mode.DISABLED);
				if (mAdater.getCount() > 5) {
					mSearchLv.showBottom(true);
				}
			} else {
				mSearchLv.setPullToRefreshOverScrollEnabled(true);
				mSearchLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				mSearchLv.showBottom(false);
			}
			// The empty view follows the adapter count, so a failed state, which clears the
			// adapter, also shows it.
			if (mAdater.getCount() == 0) {
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void initView() {
		mContext = this;
		mBackView = findViewById(R.id.iv_left_layout);
		mSearchEt = (EditTextWithClear) findViewById(R.id.et_search);
		mEmptyView = findViewById(R.id.tv_Empty);
		mSearchBtn = (Button) findViewById(R.id.btn_search);
		mSearchLv = (PullToRefreshListView) findViewById(R.id.lv_product);

		mAdater = new ShopListAdater(mContext);
		mSearchLv.setAdapter(mAdater);
		// Pulling is allowed only from the list end, to load the next page.
		mSearchLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		initListener();
	}

	private void initListener() {
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}

		});
		mSearchEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN runs one search per Enter press rather than one for
				// down and one for up; returning false lets the edit text still handle the key.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					search();
				}
				return false;
			}
		});
		mSearchLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// On the last page no request is made; message 1 ends the refresh animation and
				// disables further pulls.
				if (shopSearch.page == (totalPage - 1)) {
					Redirect.makeToast(ShopSearchActivity.this, "已经加载完成,没有更多了");
					mHandler.sendEmptyMessage(1);
				} else {
					// The page is raised before the request, and onFailed lowers it again so a
					// retry asks for the same page.
					shopSearch.page++;
					chooseRequest(false);
				}

			}
		});
		mSearchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final android.view.View view, int position, long id) {
				Product product = (Product) mAdater.getItem(position - 1);
				Bundle bundle = new Bundle();
				// The flag marks a click navigation, and an empty collect flag is passed to the
				// URL builder as "0".
				bundle.putBoolean("hsml_onclick", true);
				bundle.putString("hsml_url",
						EpcFlowMenu.getPrdDesc(product.getPrdcode(), product.getBankno(),
								StringUtils.isEmpty(product.getCollectflag()) ? "0" : product.getCollectflag()));
				Redirect.startHsBrowser(mContext, bundle);
			}
		});
	}

	/**
	 * isShowWait is true for a new search and false for paging.
	 */
	private void chooseRequest(boolean isShowWait) {
		try {
			HttpRequest.doChoose((Activity) mContext, shopSearch, new OnHttpRequestListener() {

				@Override
				public void onSuccess(Result result) {
					// State "0" is success: totalPage is refreshed and the products appended; any
					// other result, including null, clears the list and sets totalPage to 0.
					if (result != null && "0".equals(result.getState())) {
						totalPage = ((ProductResult) result).getTotpage();
						mAdater.addData(((ProductResult) result).getProducts());
					} else {
						totalPage = 0;
						mAdater.clear();
					}
					mHandler.sendEmptyMessage(1);
				}

				@Override
				public void onFailed() {
					// Failure work is posted to mHandler so the rollback and refresh completion
					// happen on the handler's thread; the page is never lowered below 0.
					mHandler.post(new Runnable() {
						public void run() {
							if (shopSearch.page > 0) {
								shopSearch.page -= 1;
							}
							mSearchLv.onRefreshComplete();
						}
					});
				}
			}, isShowWait);
		} catch (Exception e) {
			if (ActivityStore.debugon) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true when the input is blank, in which case a prompt is shown and no request is
	 * sent, and false once a request has started.
	 */
	private boolean search() {
		mSearchLv.showBottom(false);
		String searchStr = mSearchEt.getText().toString().trim();
		if (StringUtils.isEmpty(searchStr)) {
			HSRendererContext.showPrompt("请输入银行名称或者产品名称", mContext);
			return true;
		} else {
			// Old rows are cleared and paging restarts at 0 before the request, so results for a
			// new keyword begin at the top.
			mAdater.clear();
			shopSearch.page = 0;
			shopSearch.keyword = searchStr;
		}
		chooseRequest(true);
		return false;
	}

	@Override
	protected int getContentLayout() {
		return R.layout.epc_dialog_shop_search;
	}
}
