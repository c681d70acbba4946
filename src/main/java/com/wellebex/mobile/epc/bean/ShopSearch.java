/*
 * Holds product search filters as public fields, with paging, income, risk, rate, term, currency,
 * issuer, region, keyword, client and amount bounds. clear resets the page to 0, sets every filter
 * to null and restores the sort to MaxGuestRate descending. clearNoSortMark does the same reset
 * but keeps the current sort field and order.
 */
package com.wellebex.mobile.epc.bean;

/**
 * 产品搜索条件
 */
public class ShopSearch {

	public int page;	//页码

	public String prdincomesort;	//收益方向;传空表示全部

	public String risklevel;	//风险评级;传空表示全部

	public String minguestrate;	//配合maxguestrate使用

	public String maxguestrate;	//配合minguestrate使用

	public String mininvestday;	//最短投资期限

	public String maxinvestday;	//最长投资期限

	public String currtype;	//币种

	public String bankno;	//发行人主体

	public String city;	//地区

	public String keyword;	//关键字搜索

	public String clientno;	// 客户号

	/**
	 * The same defaults are set again in clear, which the constructor calls.
	 */
	public String orderfiled = "MaxGuestRate";	//排序字段

	public String ordertype = "Desc";	//排序类型

	public String clienttype;	//客户类型

	public String maxfirstamt;		//起投金额上限

	public String minfirstamt;		//起投金额下限


	public ShopSearch(){
		clear();
	}

	//清除所有的搜索条件
	public void clear(){
		this.page = 0;
		this.prdincomesort = null;
		this.risklevel = null;
		this.minguestrate = null;
		this.maxguestrate = null;
		this.mininvestday = null;
		this.maxinvestday = null;
		this.currtype = null;
		this.bankno = null;
		this.city = null;
		this.keyword = null;
		this.clientno = null;
		this.orderfiled = "MaxGuestRate";
		this.ordertype = "Desc";
		this.clienttype = null;
		this.maxfirstamt = null;
		this.minfirstamt = null;

	}

	//清除搜索条件,保留排序方式
	public void clearNoSortMark(){
		// The page goes back to 0 as well, while orderfiled and ordertype are left unchanged.
		this.page = 0;
		this.prdincomesort = null;
		this.risklevel = null;
		this.minguestrate = null;
		this.maxguestrate = null;
		this.mininvestday = null;
		this.maxinvestday = null;
		this.currtype = null;
		this.bankno = null;
		this.city = null;
		this.keyword = null;
		this.clientno = null;
		this.clienttype = null;
		this.maxfirstamt = null;
		this.minfirstamt = null;
	}


}
