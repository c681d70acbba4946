/*
 * Shows the filter panel of the shop list. Eight rows each show the label of their currently
 * chosen ChooseBean, and confirm, reset and cancel buttons sit below them. Tapping a row passes
 * its request code and current bean to the OnDrawLayoutListener to open a child drawer.
 * setTextView writes a chosen bean back under the same code and updates both the stored bean and
 * its label. Construction and reset go through initValue, which takes the first entry of each
 * option list and redraws with show. Confirm only notifies the OnChooseListener; callers read the
 * selection through the getters.
 */
package com.wellebex.mobile.epc.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.bean.ChooseBean;
import com.wellebex.mobile.epc.common.BaseChooseData;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.listener.OnChooseListener;
import com.wellebex.mobile.epc.listener.OnDrawLayoutListener;
import com.wellebex.mobile.epc.result.BankResult;
import com.wellebex.mobile.epc.result.CurrencyResult;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

/**基础的匹配页面选择View，应用于橱窗列表页的右侧展示页面
 */
public class ShopChooseView extends LinearLayout {
	private Context mContext;

	private View mCapitalView;
	private TextView mCapitalValue;

	private View mRiskView;
	private TextView mRiskValue;

	private View mYieldView;
	private TextView mYieldValue;

	private View mLimitView;
	private TextView mLimitValue;

	private View mCurrencyView;
	private TextView mCurrencyValue;

	private View mBankView;

	private TextView mBankValue;
	private View mObjView;
	private TextView mObjValue;

	private View mFirstAmtView;
	private TextView mFirstValue;

	private Button mConfirmBtn;
	private Button mResetBtn;
	private Button mCancelBtn;

	private ChooseBean mCapitalChooseBean;
	private ChooseBean mRiskChooseBean;
	private ChooseBean mYieldChooseBean;
	private ChooseBean mDayChooseBean;
	private ChooseBean mCurrencyBean;
    private ChooseBean mBankBean;
	private ChooseBean mObjBuyBean;
	private ChooseBean mFirstAmtChooseBean;

	
	/**
	 * Only stored and returned; nothing in this view reads it.
	 */
	private Fragment mFragment;
	//判断是否重置状态标志位
	private boolean mReset;

	//抽屉操作回调
	private OnDrawLayoutListener mDrawLayoutListener;

	private OnChooseListener mChooseListener;
	
	//点击回调
	private View.OnClickListener clickListener = new View.OnClickListener() {
		// Dispatches by identity against the views found in initView; each row passes its own
		// request code and stored bean, and any view not matched falls through with no effect.
		@Override
		public void onClick(View v) {
			if (v == mCapitalView) {
				openChildDrawer(AppointFiled.RequestCodeDef.SHOP_CHOOSE_CAPITAL, mCapitalChooseBean);
			} else if (v == mRiskView) {
				openChildDrawer(AppointFiled.RequestCodeDef.SHOP_CHOOSE_RISK, mRiskChooseBean);
			} else if (v == mYieldView) {
				openChildDrawer(AppointFiled.RequestCodeDef.SHOP_CHOOSE_YIELD, mYieldChooseBean);
			} else if (v == mLimitView) {
				openChildDrawer(AppointFiled.RequestCodeDef.SHOP_CHOOSE_DAY, mDayChooseBean);
			} else if (v == mCurrencyView) {
				openChildDrawer(AppointFiled.RequestCodeDef.SHOP_CHOOSE_CURRENCY, mCurrencyBean);
			} else if (v == mBankView) {
				openChildDrawer(AppointFiled.RequestCodeDef.SHOP_CHOOSE_BANK, mBankBean);
			} else if (v == mObjView){
				openChildDrawer(AppointFiled.RequestCodeDef.SHOP_CHOOSE_OBJBUY, mObjBuyBean);
			} else if( v == mFirstAmtView) {
				openChildDrawer(AppointFiled.RequestCodeDef.SHOP_CHOOSE_FIRSTAMT, mFirstAmtChooseBean);
			} else if (v == mConfirmBtn) {
				if (mChooseListener != null) {
					mChooseListener.onConfirm();
				}
			} else if(v == mResetBtn) {
				// Reset passes true so even a kept capital choice is replaced by the first capital
				// entry.
				initValue(true);
			}else if (v == mCancelBtn) {
				//取消
				if (mDrawLayoutListener != null) {
					// Cancel closes the whole drawer without touching the stored beans.
					mDrawLayoutListener.closeDrawer();
				}
			}
		}

		//根据标志位处理相关数据传递
		private void openChildDrawer(int RequestCode, ChooseBean pChooseBean){
			// Without a drawer listener, tapping a row does nothing.
			if (mDrawLayoutListener != null) {
				mDrawLayoutListener.openChildDrawer(RequestCode, pChooseBean);
			}
		}
	};
	
	public ShopChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShopChooseView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Order matters: initView must fill the view fields before initListener attaches handlers and
	 * initValue writes labels through show.
	 */
	private void init(Context context) {
		this.mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.epc_shop_right, this);

		initView();

		initListener();

		initValue(false);
	}

	/**
	 * With isReset false, an existing capital bean survives and every other bean goes back to the
	 * first entry; with true, all eight are replaced. On the first call from init every field is
	 * null, so all take their first entry.
	 */
	public void initValue(boolean isReset) {
		//初始化各选项的默认数据bean
		mCapitalChooseBean = ((mCapitalChooseBean != null)&&(!isReset)) ? mCapitalChooseBean : BaseChooseData.capitalData().get(0);
		// Unlike capital, these defaults are reapplied on every call whatever isReset is.
		mRiskChooseBean = BaseChooseData.riskData().get(0);
		mYieldChooseBean = BaseChooseData.yieldData().get(0);
		mDayChooseBean = BaseChooseData.dayData().get(0);
		CurrencyResult currencyResult = HSBrowserApplication.getHSApplication().getCurrencyResult();
		// Currency defaults come from the cached currency result, or from currencyData(null) when
		// none is cached; get(0) requires the list to have at least one entry.
		setCurrencyBean(BaseChooseData.currencyData(currencyResult != null ? currencyResult.getCurrencies() : null).get(0));

		BankResult bankResult = HSBrowserApplication.getHSApplication().getBankResult();
		// Bank defaults follow the same pattern using the cached bank result.
		mBankBean = BaseChooseData.bankData(bankResult != null ? bankResult.getBanks() : null).get(0);

		mObjBuyBean = BaseChooseData.objBuyData().get(0);
		mFirstAmtChooseBean = BaseChooseData.firstAmtData().get(0);

		//展示数据
		show();
	}

	/**
	 * Copies every stored bean's label into its row; all eight beans must be non-null here, and
	 * the bean setters below do not call it, so callers redraw through show.
	 */
	public void show()
	{
		mCapitalValue.setText(mCapitalChooseBean.mLabel);
		mRiskValue.setText(mRiskChooseBean.mLabel);
		mYieldValue.setText(mYieldChooseBean.mLabel);
		mFirstValue.setText(mFirstAmtChooseBean.mLabel);
		mLimitValue.setText(mDayChooseBean.mLabel);
		mCurrencyValue.setText(mCurrencyBean.mLabel);
		mBankValue.setText(mBankBean.mLabel);
		mObjValue.setText(mObjBuyBean.mLabel);
	}
	
	/**
	 * Binds each row container, which receives clicks, and its value text, which shows the chosen
	 * label.
	 */
	private void initView() {
		mCapitalView = findViewById(R.id.rl_capital);
		//初始化子布局元素
		mCapitalValue = (TextView) findViewById(R.id.tv_capital_value);

		mRiskView = findViewById(R.id.rl_risk);
		mRiskValue = (TextView) findViewById(R.id.tv_risk_value);

		mYieldView = findViewById(R.id.rl_yield);
		mYieldValue = (TextView) findViewById(R.id.tv_yield_value);

		mLimitView = findViewById(R.id.rl_limit);
		mLimitValue = (TextView) findViewById(R.id.tv_limit_value);

		mCurrencyView = findViewById(R.id.rl_currency);
		mCurrencyValue = (TextView) findViewById(R.id.tv_currency_value);



		mBankView = findViewById(R.id.rl_bank);
		mBankValue = (TextView) findViewById(R.id.tv_bank_value);

		mObjView = findViewById(R.id.rl_obj_buy);
		mObjValue = (TextView) findViewById(R.id.tv_obj_value);

		mFirstAmtView = findViewById(R.id.rl_firstamt);
		mFirstValue = (TextView) findViewById(R.id.tv_firstamt_value);

		mConfirmBtn = (Button) findViewById(R.id.btn_comfirm);
		mResetBtn = (Button) findViewById(R.id.btn_reset);
		mCancelBtn = (Button) findViewById(R.id.btn_cancel);
	}
	
	/**
	 * One shared listener serves all eleven views, so the identity checks in clickListener decide
	 * the action.
	 */
	private void initListener() {
		mCapitalView.setOnClickListener(clickListener);
		
		mRiskView.setOnClickListener(clickListener);
		
		mYieldView.setOnClickListener(clickListener);

		mLimitView.setOnClickListener(clickListener);

		mCurrencyView.setOnClickListener(clickListener);

		mBankView.setOnClickListener(clickListener);

		mObjView.setOnClickListener(clickListener);
		
		mFirstAmtView.setOnClickListener(clickListener);

		mConfirmBtn.setOnClickListener(clickListener);
		mResetBtn.setOnClickListener(clickListener);
		mCancelBtn.setOnClickListener(clickListener);
	}

	public OnChooseListener getOnChooseListener() {
		return mChooseListener;
	}

	public void setOnChooseListener(OnChooseListener mChooseListener) {
		this.mChooseListener = mChooseListener;
	}

	//回调根据不同的请求码设置不同的文本框元素
	public void setTextView(int requestCode, ChooseBean bean) {
		// Each branch updates the label and the stored bean together; an unknown request code
		// changes nothing, and bean must be non-null.
		if (requestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_CAPITAL) {
			mCapitalValue.setText(bean.mLabel);
			mCapitalChooseBean = bean;
		} else if (requestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_RISK) {
			mRiskValue.setText(bean.mLabel);
			mRiskChooseBean = bean;
		} else if (requestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_YIELD) {
			mYieldValue.setText(bean.mLabel);
			mYieldChooseBean = bean;
		} else if (requestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_DAY){
			mLimitValue.setText(bean.mLabel);
			mDayChooseBean = bean;
		} else if (requestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_CURRENCY){
			mCurrencyValue.setText((bean.mLabel));
			// Goes through setCurrencyBean, the same path initValue uses for the currency default.
			setCurrencyBean(bean);
		} else if (requestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_BANK){
			mBankValue.setText(bean.mLabel);
			mBankBean = bean;
		} else if (requestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_OBJBUY){
			mObjValue.setText(bean.mLabel);
			mObjBuyBean = bean;
		} else if (requestCode == AppointFiled.RequestCodeDef.SHOP_CHOOSE_FIRSTAMT){
			mFirstValue.setText(bean.mLabel);
			mFirstAmtChooseBean = bean;
		}
	}
	
	public Fragment getFragment() {
		return mFragment;
	}

	public void setFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}

	public ChooseBean getCapitalChooseBean() {
		return mCapitalChooseBean;
	}
	
	/**
	 * The bean setters change only the stored choice, not the shown label.
	 */
	public void setCapitalChooseBean(ChooseBean mCapitalChooseBean) {
		this.mCapitalChooseBean = mCapitalChooseBean;
	}

	public ChooseBean getRiskChooseBean() {
		return mRiskChooseBean;
	}

	public void setRiskChooseBean(ChooseBean mRiskChooseBean) {
		this.mRiskChooseBean = mRiskChooseBean;
	}

	public ChooseBean getYieldChooseBean() {
		return mYieldChooseBean;
	}

	public void setYieldChooseBean(ChooseBean mYieldChooseBean) {
		this.mYieldChooseBean = mYieldChooseBean;
	}

	public ChooseBean getDayChooseBean() {
		return mDayChooseBean;
	}

	public void setDayChooseBean(ChooseBean mDayChooseBean) {
		this.mDayChooseBean = mDayChooseBean;
	}

	public ChooseBean getCurrencyBean() {
		return mCurrencyBean;
	}

	public void setCurrencyBean(ChooseBean mCurrencyBean) {
		this.mCurrencyBean = mCurrencyBean;
	}

	public ChooseBean getBankBean() {
		return mBankBean;
	}

	public void setBankBean(ChooseBean mBankBean) {
		this.mBankBean = mBankBean;
	}

	public OnDrawLayoutListener getDrawLayoutListener() {
		return mDrawLayoutListener;
	}

	public void setDrawLayoutListener(OnDrawLayoutListener mDrawLayoutListener) {
		this.mDrawLayoutListener = mDrawLayoutListener;
	}

	public ChooseBean getObjBuyBean() {
		return mObjBuyBean;
	}

	public void setObjBuyBean(ChooseBean mObjBuyBean) {
		this.mObjBuyBean = mObjBuyBean;
	}

	public ChooseBean getFirstAmtChooseBean() {
		return mFirstAmtChooseBean;
	}

	public void setFirstAmtChooseBean(ChooseBean mFirstAmtChooseBean) {
		this.mFirstAmtChooseBean = mFirstAmtChooseBean;
	}


}
