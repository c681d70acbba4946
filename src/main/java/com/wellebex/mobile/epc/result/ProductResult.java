/*
 * Carries one page of products from a server reply plus the total page count, alongside the
 * inherited state and info fields.
 */
package com.wellebex.mobile.epc.result;

import java.util.ArrayList;

/**
 * @ClassName ProductResult
 * @func 从后台请求的产品数据结果
 **/
public class ProductResult extends Result {

	/**
	 * 产品数据列表
	 * 
	 */
	private ArrayList<Product> products = new ArrayList<Product>();
	/**
	 * Total number of pages; stays 0 when never set, the same value as a reply that reports no
	 * pages.
	 */
	private int totpage;

	public static Result newNull(){return newNull_2();}	
    public static ProductResult newNull_2(){
    	ProductResult ret = new ProductResult();
    	ret.setInfo("解析异常");
    	ret.setState("-1");
    	return ret;
    }
	public ArrayList<Product> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}
	public int getTotpage() {
		return totpage;
	}
	public void setTotpage(int totpage) {
		this.totpage = totpage;
	}
}
