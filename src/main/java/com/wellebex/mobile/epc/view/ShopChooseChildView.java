/*
 * Shows one option list in a side drawer. setData picks the title and the option source from a
 * request code, builds a ChooseListAdapter, marks the current bean as checked and attaches the
 * adapter. Tapping a row stores that bean, moves the check mark and reports the request code and
 * bean to the OnDrawLayoutListener. The cancel icon asks the same listener to close the child
 * drawer for that code. Currency rows come from the application's cached currency result; when
 * that yields at most one row, the list is requested over HTTP and rebuilt on the main thread.
 */
package com.wellebex.mobile.epc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.adapter.ChooseListAdapter;
import com.wellebex.mobile.epc.bean.ChooseBean;
import com.wellebex.mobile.epc.common.BaseChooseData;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.listener.OnDrawLayoutListener;
import com.wellebex.mobile.epc.listener.OnHttpRequestListener;
import com.wellebex.mobile.epc.result.BankResult;
import com.wellebex.mobile.epc.result.CurrencyResult;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.tool.ActivityStore;

/**
 * 选择子页面
 */
public class ShopChooseChildView extends LinearLayout {
    /**
     * Kept from the constructor; loadCurrencyData and the currency HTTP request use this context,
     * not the one passed to setData.
     */
    private Context mContext;


    private ImageView mCancelIv;


    private TextView mTitleTv;


    private ListView mChooseListView;

    private ChooseListAdapter mAdapter;

    //当前选中bean
    private ChooseBean mChooseBean;
    //标志位
    private int mRequestCode;

    /**
     * May be null; every callback checks it first, so taps do nothing until a listener is set.
     */
    private OnDrawLayoutListener mDrawLayoutListener;

    public ShopChooseChildView(Context context) {
        super(context);
        init(context);
    }

    public ShopChooseChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors come here; inflation must run before initView because findViewById only
     * finds children added by the inflate call.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.epc_choose_child_layout, this);

        initView();

        initListener();
    }

    private void initListener() {
        //listView的点击事件
        mChooseListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取选中的bean
                mChooseBean = (ChooseBean) parent.getAdapter().getItem(position);
                // The bean is also kept in mChooseBean so a later adapter rebuild, such as the
                // currency refresh, can check the same row again.
                mAdapter.setChecked(mChooseBean);
                //元素选中回调
                if (mDrawLayoutListener != null) {
                    // The request code set by setData tells the listener which list the choice
                    // belongs to.
                    mDrawLayoutListener.select(mRequestCode, mChooseBean);
                }

            }
        });
    }


    /**
     * Looks up the views inflated by init; the cancel handler reads mRequestCode when clicked, so
     * it reports whichever list setData last loaded.
     */
    private void initView() {
        mCancelIv = (ImageView) findViewById(R.id.iv_cancel);
        mTitleTv = (TextView) findViewById(R.id.tv_Title);
        mChooseListView = (ListView) findViewById(R.id.listview);

        mCancelIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawLayoutListener != null) {
                    // Sends the current request code so the host closes the matching child drawer
                    // rather than the whole panel.
                    mDrawLayoutListener.closeChildDrawer(mRequestCode);
                }
            }
        });

    }

    /**
     * 设置数据
     *
     * @param pContext
     * @param pRequestCode
     * @param pChooseBean
     */
    public void setData(Context pContext, int pRequestCode, ChooseBean pChooseBean) {
        // Stored first because the row and cancel callbacks and the posted currency refresh all
        // read these fields later.
        this.mRequestCode = pRequestCode;
        this.mChooseBean = pChooseBean;

        //根据需求创建对应ListAdapter
        if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_CAPITAL) {
            mTitleTv.setText(R.string.choose_capital);
            // The option lists for capital, risk, day, yield, object and first amount come
            // straight from BaseChooseData.
            mAdapter = new ChooseListAdapter(pContext, BaseChooseData.capitalData());
        } else if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_RISK) {
            mTitleTv.setText(R.string.choose_risk);
            mAdapter = new ChooseListAdapter(pContext, BaseChooseData.riskData());
        } else if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_DAY) {
            mTitleTv.setText(R.string.choose_limit);
            mAdapter = new ChooseListAdapter(pContext, BaseChooseData.dayData());
        } else if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_YIELD) {
            mTitleTv.setText(R.string.choose_yield);
            mAdapter = new ChooseListAdapter(pContext, BaseChooseData.yieldData());
        } else if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_CURRENCY) {
            mTitleTv.setText(R.string.choose_currency);
            // Replaces mAdapter, so the count check on the next line measures the cached currency
            // list.
            loadCurrencyData();
            // At most one row means the cache gives too little to choose from, so the list is
            // fetched again; with two or more rows no request is made.
            if (mAdapter.getCount() <= 1) {
                // The local currency data is cleared before the request is sent.
                BaseChooseData.setCurrencyDataNull();
                try {
                    //请求数据
                    HttpRequest.CurrRequest(mContext, new OnHttpRequestListener() {
                        @Override
                        public void onSuccess(Result result) {
                            //获取当前主线程的handler
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                // Posted to the main looper because views may only be touched on
                                // the UI thread, whatever thread the success callback runs on; the
                                // adapter is rebuilt by reading the application cache again.
                                public void run() {
                                    //加载数据并且渲染
                                    loadCurrencyData();
                                    mAdapter.setChecked(mChooseBean);
                                    mChooseListView.setAdapter(mAdapter);
                                }
                            });
                        }

                        @Override
                        public void onFailed() {
                            // On failure only a message is shown; the list attached at the end of
                            // setData stays.
                            Redirect.showErrorMessage(mContext, "币种数据加载失败!");
                        }
                    });
                    // The wait indicator is shown once the request has been issued.
                    HSRendererContext.showWait(mContext);
                } catch (Exception e) {
                    // An exception from issuing the request is swallowed and printed only in debug
                    // mode; the local list is still attached below.
                    if (ActivityStore.debugon) {
                        e.printStackTrace();
                    }

                }
            }
        } else if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_BANK) {
            mTitleTv.setText(R.string.choose_bank);
            // When no bank result is cached, null is passed on to bankData.
            BankResult bankResult = HSBrowserApplication.getHSApplication().getBankResult();
            mAdapter = new ChooseListAdapter(pContext,
                    BaseChooseData.bankData(bankResult != null ? bankResult.getBanks() : null));
        } else if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_OBJBUY) {
            mTitleTv.setText(R.string.choose_obj);
            mAdapter = new ChooseListAdapter(pContext, BaseChooseData.objBuyData());
        } else if (mRequestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_FIRSTAMT) {
            mTitleTv.setText(R.string.choose_firstamt);
            mAdapter = new ChooseListAdapter(pContext, BaseChooseData.firstAmtData());
        }

        //设置状态，装载adapter
        mAdapter.setChecked(mChooseBean);
        // Runs for every branch; for currency it attaches the local list at once, and the posted
        // runnable later swaps in a rebuilt one. An unmatched code reuses the previous adapter.
        mChooseListView.setAdapter(mAdapter);
    }

    /**
     * 从本地加载币种数据
     */
    private void loadCurrencyData() {
        // A null currency result is passed on to currencyData as null.
        CurrencyResult currencyResult = HSBrowserApplication.getHSApplication().getCurrencyResult();
        mAdapter = new ChooseListAdapter(mContext,
                BaseChooseData.currencyData(currencyResult != null ? currencyResult.getCurrencies() : null));
    }

    public OnDrawLayoutListener getDrawLayoutListener() {
        return mDrawLayoutListener;
    }

    public void setDrawLayoutListener(OnDrawLayoutListener mDrawLayoutListener) {
        this.mDrawLayoutListener = mDrawLayoutListener;
    }
}
