/*
 * Offers a bank picker: a pinned-header list of banks sorted by initial letter, with a side letter
 * index that jumps to each section. Bank data comes from the application's cached bank result, is
 * converted through BaseChooseData and is sorted with the comparator. setData records the request
 * code and current selection, and it refetches when the adapter holds one row or fewer, reloading
 * on the main thread after success. Item taps and the cancel icon report to OnDrawLayoutListener
 * with the request code, so the owner can tell which picker answered.
 */
package com.wellebex.mobile.epc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.adapter.BankAdapter;
import com.wellebex.mobile.epc.bean.ChooseBean;
import com.wellebex.mobile.epc.common.BaseChooseData;
import com.wellebex.mobile.epc.common.HttpRequest;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.listener.OnDrawLayoutListener;
import com.wellebex.mobile.epc.listener.OnHttpRequestListener;
import com.wellebex.mobile.epc.result.BankResult;
import com.wellebex.mobile.epc.result.Result;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.ui.PinnedHeaderListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择银行的拼音列表，右侧可按字母快速定位
 */
public class ShopChooseBankView extends LinearLayout {
    private Context mContext;
    private PinnedHeaderListView mChooseListView;
    private LetterListView mLetterListView;
    private ImageView mCancelIv;
    private BankAdapter mAdapter;
    private ChooseBean mChooseBean;
    private int mRequestCode;
    private OnDrawLayoutListener mDrawLayoutListener;

    public ShopChooseBankView(Context context) {
        super(context);
        init(context);
    }

    public ShopChooseBankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.epc_choose_bank, this);
        initView();
        initListener();
    }

    private void initListener() {
        mChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped bean is saved even when no listener is set; with a listener it is
                // reported together with the current request code.
                mChooseBean = (ChooseBean) ((Adapter) parent.getAdapter()).getItem(position);
                if (mDrawLayoutListener != null) {
                    mDrawLayoutListener.select(mRequestCode, mChooseBean);
                }
            }
        });
        // 右侧上下导航
        mLetterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // mSections is null until the adapter builds sections, and a letter with no banks
                // gives -1 and is ignored. mSections and mPositions share indexes: if "C" is at
                // index 2, the list jumps to row mPositions.get(2).
                if (mAdapter.mSections != null) {
                    int position = mAdapter.mSections.indexOf(s);
                    if (position != -1) {
                        mChooseListView.setSelection((Integer) mAdapter.mPositions.get(position));
                    }
                }
            }
        });
        // 返回按钮
        mCancelIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDrawLayoutListener != null) {
                    // Without a listener the cancel icon has no effect.
                    mDrawLayoutListener.closeChildDrawer(mRequestCode);
                }
            }
        });
    }

    private void initView() {
        mCancelIv = (ImageView) findViewById(R.id.iv_cancel);
        mChooseListView = (PinnedHeaderListView) findViewById(R.id.lv_bank);
        mLetterListView = (LetterListView) findViewById(R.id.lv_letter);

        mAdapter = new BankAdapter(mContext);
        mChooseListView.setAdapter(mAdapter);
        // Banks are loaded during construction from whatever the application has cached, which may
        // be nothing yet.
        loadBankData();
    }

    private void loadBankData() {
        BankResult bankResult = HSBrowserApplication.getHSApplication().getBankResult();
        // A missing bank result passes null to bankData, and that method decides what list comes
        // back.
        List<ChooseBean> banks = BaseChooseData.bankData(bankResult != null ? bankResult.getBanks() : null);
        // Sorting groups banks by initial letter before they reach the adapter, which the section
        // index relies on.
        Collections.sort(banks, comparator);
        mAdapter.clear();
        mAdapter.addAllData(banks);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置请求码和当前选中的银行，银行数据为空时重新请求
     *
     * @param pChooseBean
     */
    public void setData(Context pContext, int pRequestCode, ChooseBean pChooseBean) {
        // A count of one or fewer counts as no real data. An empty list, for example, starts a
        // refetch, and this repeats on every setData call until banks load.
        if (mAdapter.getCount() <= 1) {
            // The shared bank data is cleared so bankData rebuilds it from the fresh result.
            BaseChooseData.setBankDataNull();
            try {
                HttpRequest.bankRequest(mContext, new OnHttpRequestListener() {
                    @Override
                    public void onSuccess(Result result) {
                        // The success callback may run off the main thread, so the adapter is
                        // refilled on the main looper.
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new Runnable() {
                            public void run() {
                                loadBankData();
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        Redirect.showErrorMessage(mContext, "银行数据加载失败!");
                    }
                });
                // The wait indicator is shown after the request is issued.
                HSRendererContext.showWait(mContext);
            } catch (Exception e) {
                if (ActivityStore.debugon) {
                    e.printStackTrace();
                }
            }
        }
        // The request code and selection are set whether or not a refetch started, so taps report
        // the right code.
        mRequestCode = pRequestCode;
        mChooseBean = pChooseBean;
        mAdapter.setChecked(mChooseBean);
    }

    Comparator<ChooseBean> comparator = new Comparator<ChooseBean>() {
        @Override
        public int compare(ChooseBean s1, ChooseBean s2) {
            String str1 = s1.mLetter;
            String str2 = s2.mLetter;
            // A null letter compares equal to everything.
            if (str1 == null || str2 == null) {
                return 0;
            }
            if (str1.length() > 0 && str2.length() > 0 && str1.substring(0, 1).equals(str2.subSequence(0, 1))) {
                // Banks with the same first character compare equal. Collections.sort is stable,
                // so they keep the order bankData gave them.
                return 0;
            }
            // Otherwise the full strings decide: "A…" before "B…" gives -1.
            return str1.compareTo(str2) > 0 ? 1 : -1;
        }
    };

    public OnDrawLayoutListener getDrawLayoutListener() {
        return mDrawLayoutListener;
    }

    /**
     * The owner sets this listener. Until then, taps only update mChooseBean and cancel does
     * nothing.
     */
    public void setDrawLayoutListener(OnDrawLayoutListener mDrawLayoutListener) {
        this.mDrawLayoutListener = mDrawLayoutListener;
    }
}
