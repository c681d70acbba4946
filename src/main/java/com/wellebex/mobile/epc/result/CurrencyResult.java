/*
 * Carries the currency list from a server reply; ChooseActivity reads it through getCurrencies to
 * build the currency choices.
 */
package com.wellebex.mobile.epc.result;

import java.util.ArrayList;

/**
 * @ClassName CurrencyResult
 * @func  从服务器返回的币种信息结果
 **/
public class CurrencyResult extends Result {
	/**
	 * Starts empty rather than null, so getCurrencies on a fresh result returns an empty list
	 * unless setCurrencies is given null.
	 */
	private ArrayList<Currency> currs = new ArrayList<Currency>();

	public ArrayList<Currency> getCurrencies() {
		return currs;
	}

	public void setCurrencies(ArrayList<Currency> currencies) {
		this.currs = currencies;
	}
	
	public static Result newNull(){return newNull_2();}	
    public static CurrencyResult newNull_2(){
    	CurrencyResult ret = new CurrencyResult();
    	ret.setInfo("解析异常");
    	ret.setState("-1");
    	return ret;
    }

}
