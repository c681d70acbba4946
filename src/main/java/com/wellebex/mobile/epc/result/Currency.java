package com.wellebex.mobile.epc.result;

/**
 * 币种
 */
public class Currency {

	private String currname;
	private String currtype;

	public String getCurrname() {
		return currname;
	}

	public void setCurrname(String currname) {
		this.currname = currname;
	}

	public String getCurrtype() {
		return currtype;
	}

	public void setCurrtype(String currtype) {
		this.currtype = currtype;
	}
}
