/*
 * Carries the bank list from a server reply alongside the state and info fields inherited from
 * Result.
 */
package com.wellebex.mobile.epc.result;

import java.util.ArrayList;

/**
 * @ClassName BankResult
 * @func 从后台请求的银行卡结果集
 **/
public class BankResult extends Result{
	
	private ArrayList<Bank> banks = new ArrayList<Bank>();
	/**
	 * Hides Result.newNull, so BankResult.newNull returns a failure result of this type with state
	 * "-1".
	 */
	public static Result newNull(){return newNull_2();}	
    public static BankResult newNull_2(){
    	BankResult ret = new BankResult();
    	ret.setInfo("解析异常");
    	ret.setState("-1");
    	return ret;
    }
	public ArrayList<Bank> getBanks() {
		return banks;
	}
	public void setBanks(ArrayList<Bank> banks) {
		this.banks = banks;
	}

}
