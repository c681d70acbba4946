package com.wellebex.mobile.epc.result;

/**
 * 银行
 */
public class Bank {

	private String bankname;
	private String bankno;
	private String bankletter;

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBankno() {
		return bankno;
	}

	public void setBankno(String bankno) {
		this.bankno = bankno;
	}

	public String getBankletter() {
		return bankletter;
	}

	public void setBankletter(String bankletter) {
		this.bankletter = bankletter;
	}
}
