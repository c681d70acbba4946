package com.wellebex.mobile.epc.result;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityname;
	private String citycode;
	private String pyshort;

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getPyshort() {
		return pyshort;
	}

	public void setPyshort(String pyshort) {
		this.pyshort = pyshort;
	}
}
