/*
 * Carries the city list from a server reply alongside the inherited state and info fields.
 */
package com.wellebex.mobile.epc.result;

import java.util.ArrayList;

/**
 * @ClassName CityResult
 * @func 描述请求结果，包括城市
 **/
public class CityResult extends Result {

	/**
	 * 城市数据列表
	 * 
	 */
	private ArrayList<City> cities = new ArrayList<City>();
	
	/**
	 * Static methods resolve by the named type, so CityResult.newNull returns a CityResult whose
	 * state "-1" makes ok() false.
	 */
	public static Result newNull(){return newNull_2();}	
    public static CityResult newNull_2(){
    	CityResult ret = new CityResult();
    	ret.setInfo("解析异常");
    	ret.setState("-1");
    	return ret;
    }

	public ArrayList<City> getCities() {
		return cities;
	}

	public void setCities(ArrayList<City> cities) {
		this.cities = cities;
	}
	
}
