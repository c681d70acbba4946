/*
 * Carries the home-page image list from a server reply alongside the inherited state and info
 * fields.
 */
package com.wellebex.mobile.epc.result;

import java.util.ArrayList;

/**
 * @ClassName HomeResult
 * @func  首页请求返回的图片列表
 **/
public class HomeResult extends Result {
	private ArrayList<HomeImage> imgeList = new ArrayList<HomeImage>();

	public ArrayList<HomeImage> getImgeList() {
		return imgeList;
	}

	public void setImgeList(ArrayList<HomeImage> imgeList) {
		this.imgeList = imgeList;
	}

	/**
	 * Returns a HomeResult with a parse-error message and state "-1", so callers see ok() as
	 * false.
	 */
	public static Result newNull(){return newNull_2();}	
    public static HomeResult newNull_2(){
    	HomeResult ret = new HomeResult();
    	ret.setInfo("解析异常");
    	ret.setState("-1");
    	return ret;
    }
}
