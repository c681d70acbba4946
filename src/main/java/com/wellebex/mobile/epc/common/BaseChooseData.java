/*
 * Supplies the option lists for filter pickers as shared static lists of label and value pairs,
 * each built once on first request. The capital, risk, yield, term, starting-amount and buyer-type
 * lists are fixed in code, while the bank and currency lists are copied from server results passed
 * in by the caller. Two lookups map a stored value back to its label, and cityMatch resolves a
 * city name against the city data held by the application. clear() and the setXxxNull methods
 * empty and drop the cached lists so the next call rebuilds them.
 */
package com.wellebex.mobile.epc.common;

import com.wellebex.mobile.epc.bean.ChooseBean;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.result.Bank;
import com.wellebex.mobile.epc.result.City;
import com.wellebex.mobile.epc.result.CityResult;
import com.wellebex.mobile.epc.result.Currency;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import java.util.ArrayList;

/**筛选数据
 */
public class BaseChooseData {
	/**
	 * Each list stays null until its builder method runs, and then the same instance is handed to
	 * every caller until it is emptied and dropped.
	 */
	private static ArrayList<ChooseBean> mCapitalData;				//资金属性
	private static ArrayList<ChooseBean> mRiskData;					//风险等级
	private static ArrayList<ChooseBean> mYieldData;				//预期收益率
	private static ArrayList<ChooseBean> mDayData;					//投资期限
	private static ArrayList<ChooseBean> mFirstAmtData;				//起点金额
	private static ArrayList<ChooseBean> mObjBuyData;				//投资对象
	
	private static ArrayList<ChooseBean> mCurrencyData;				//币种
	private static ArrayList<ChooseBean> mBankData;					//银行
	
	/**资金属性
	 * @return
	 */
	public static ArrayList<ChooseBean> capitalData() {
		if (mCapitalData == null) {
			mCapitalData = new ArrayList<ChooseBean>();
			// The leading 全部 entry carries a null value, whereas the range lists below use a lone
			// comma for their 全部 entry.
			mCapitalData.add(new ChooseBean("全部", null));
			mCapitalData.add(new ChooseBean("保本", "0"));
			mCapitalData.add(new ChooseBean("非保本", "1"));
		}
		return mCapitalData;
	}
	
	/**根据传递的值获取标签
	 * @param value
	 * @return
	 */
	public static String getCapitalLabelByValue(String value) {
		// The list must exist before indexOf, so it is built here if no caller has asked for it
		// yet.
		if (mCapitalData == null)
			capitalData();
		
		// The probe has an empty label, so a match depends only on how ChooseBean.equals compares
		// it with the stored entries.
		ChooseBean chooseBean = new ChooseBean("", value);
		int index = mCapitalData.indexOf(chooseBean);
		// Unknown values, including ones the equals check rejects, yield an empty label rather
		// than null.
		if (index == -1)
			return "";
		chooseBean = mCapitalData.get(index);
		return chooseBean != null ? chooseBean.mLabel : "";
	}
	
	/**风险等级
	 * @return
	 */
	public static ArrayList<ChooseBean> riskData() {
		if (mRiskData == null) {
			mRiskData = new ArrayList<ChooseBean>();
			mRiskData.add(new ChooseBean("全部", null));
			mRiskData.add(new ChooseBean("低风险", "1"));
			mRiskData.add(new ChooseBean("中低风险", "2"));
			mRiskData.add(new ChooseBean("中风险", "3"));
			mRiskData.add(new ChooseBean("中高风险", "4"));
			mRiskData.add(new ChooseBean("高风险", "5"));
		}
		
		return mRiskData;
	}
	
	/**根据传递的值获取标签
	 * @param value
	 * @return
	 */
	public static String getRiskLabelByValue(String value) {
		if (mRiskData == null)
			riskData();
		
		// A value of 0 is answered with an empty label before the list is searched.
		if ("0".equals(value))
			return "";
		
		ChooseBean chooseBean = new ChooseBean("", value);
		int index = mRiskData.indexOf(chooseBean);
		if (index == -1)
			return "";
		chooseBean = mRiskData.get(index);
		return chooseBean != null ? chooseBean.mLabel : "";
	}
	
	/**
	 * 起点金额
	 * @return
	 */
	public static ArrayList<ChooseBean> firstAmtData() {
		if (mFirstAmtData == null) {
			mFirstAmtData = new ArrayList<ChooseBean>();
			// Values are "lower,upper" strings with an empty side left open, so 100万以上 is
			// "1000000," with no upper bound and 全部 is "," with neither.
			mFirstAmtData.add(new ChooseBean("全部", ","));
			mFirstAmtData.add(new ChooseBean("5-10万", "50000,99999"));
			mFirstAmtData.add(new ChooseBean("10-50万", "100000,499999"));
			mFirstAmtData.add(new ChooseBean("50-100万", "500000,999999"));
			mFirstAmtData.add(new ChooseBean("100万以上", "1000000,"));
		}
		return mFirstAmtData;
	}
	
	public static ArrayList<ChooseBean> objBuyData() {
		if (mObjBuyData == null) {
			mObjBuyData = new ArrayList<ChooseBean>();
			mObjBuyData.add(new ChooseBean("全部", null));
			mObjBuyData.add(new ChooseBean("机构", "0"));
			mObjBuyData.add(new ChooseBean("个人", "1"));
		}
		return mObjBuyData;
	}
	
	/**预期收益率
	 * @return
	 */
	public static ArrayList<ChooseBean> yieldData() {
		if (mYieldData == null) {
			mYieldData = new ArrayList<ChooseBean>();
			// 净值类产品 uses the pair 1,1 instead of a band, and the percentage bands are written as
			// fractions: 4% - 6% becomes 0.04,0.06.
			mYieldData.add(new ChooseBean("全部", ","));
			mYieldData.add(new ChooseBean("净值类产品", "1,1"));
			mYieldData.add(new ChooseBean("0% - 3%", "0,0.03"));
			mYieldData.add(new ChooseBean("4% - 6%", "0.04,0.06"));
			mYieldData.add(new ChooseBean("7% - 9%", "0.07,0.09"));
			mYieldData.add(new ChooseBean("10%以上", "0.10,"));
		}
		
		return mYieldData;
	}
	
	/**投资期限
	 * @return
	 */
	public static ArrayList<ChooseBean> dayData() {
		if (mDayData == null) {
			mDayData = new ArrayList<ChooseBean>();
			mDayData.add(new ChooseBean("全部", ","));
			// Bounds are in days, and each band ends one day before the next begins: 1-3（月） covers
			// 30 to 89 and 3-12（月） starts at 90.
			mDayData.add(new ChooseBean("1月以下", "1,29"));
			mDayData.add(new ChooseBean("1-3（月）", "30,89"));
			mDayData.add(new ChooseBean("3-12（月）", "90,364"));
			mDayData.add(new ChooseBean("1-3（年）", "365,1094"));
			mDayData.add(new ChooseBean("3年以上", "1095,"));
		}
		
		return mDayData;
	}
	
	public static ArrayList<ChooseBean> bankData(ArrayList<Bank> data) {
		// The data argument is read only while the list is null; later calls return the cached
		// list and ignore what is passed until setBankDataNull runs.
		if (mBankData == null) {
			mBankData = new ArrayList<ChooseBean>();
			mBankData.add(new ChooseBean("全部", null));
			if (data != null) {
				for (int i = 0, length = data.size(); i < length; i++) {
					Bank bank = data.get(i);
					ChooseBean chooseBean = new ChooseBean(bank.getBankname(), bank.getBankno());
					chooseBean.mLetter = bank.getBankletter();
					mBankData.add(chooseBean);
				}
				// After copying, the caller's list is emptied, so it cannot be reused for a second
				// build.
				data.clear();
			}
		}
		return mBankData;
	}
	
	/**
	 * Emptying before dropping also clears any list a caller still holds, and the next bankData
	 * call rebuilds from its argument.
	 */
	public static void setBankDataNull() {
		if (mBankData != null) {
			mBankData.clear();
			mBankData = null;
		}
	}
	
	public static ArrayList<ChooseBean> currencyData(ArrayList<Currency> data) {
		if (mCurrencyData == null) {
			mCurrencyData = new ArrayList<ChooseBean>();
			mCurrencyData.add(new ChooseBean("全部", null));
			if (data != null) {
				for (int i = 0, length = data.size(); i < length; i++) {
					Currency item = data.get(i);
					ChooseBean chooseBean = new ChooseBean(item.getCurrname(), item.getCurrtype());
					mCurrencyData.add(chooseBean);
				}
				// As with banks, the source currency list is emptied once its entries are copied.
				data.clear();
			}
		}
		return mCurrencyData;
	}
	
	public static void setCurrencyDataNull() {
		if (mCurrencyData != null) {
			mCurrencyData.clear();
			mCurrencyData = null;
		}
	}
	
	/**城市匹配
	 * @param cityName
	 * @return
	 */
	public static City cityMatch(String cityName) {
		// A null or empty name returns null rather than a placeholder city.
		if (StringUtils.isEmpty(cityName))
			return null;
		
		City city = null;		
		CityResult cityResult = HSBrowserApplication.getHSApplication().getCityResult();//城市数据
		if (cityResult != null) {
			for (int i = 0, length = cityResult.getCities().size(); i < length; i++) {
				City item = cityResult.getCities().get(i);
				// A substring match is used and the first hit wins, so 广州 finds an entry named
				// 广州市.
				if (item.getCityname().contains(cityName)) {
					city = item;
					break;
				}
			}
		}
		
		// With no match or no city data, a City is made with an empty code and the name that was
		// passed in, so a non-empty name never yields null.
		if (city == null) {
			city = new City();
			city.setCitycode("");
			city.setCityname(cityName);
		}
		
		return city;
	}
	
	public static void clear() {
		// Each list is emptied in place as well as dropped, so references returned earlier become
		// empty lists.
		if (mCapitalData != null) {
			mCapitalData.clear();
			mCapitalData = null;
		}
		
		if (mRiskData != null) {
			mRiskData.clear();
			mRiskData = null;
		}
		
		if (mYieldData != null) {
			mYieldData.clear();
			mYieldData = null;
		}
		
		if (mDayData != null) {
			mDayData.clear();
			mDayData = null;
		}
		
		if (mCurrencyData != null) {
			mCurrencyData.clear();
			mCurrencyData = null;
		}
		
		if (mBankData != null) {
			mBankData.clear();
			mBankData = null;
		}
		
		if (mObjBuyData != null) {
			mObjBuyData.clear();
			mObjBuyData = null;
		}
		
		if (mFirstAmtData != null) {
			mFirstAmtData.clear();
			mFirstAmtData = null;
		}
	}
}
