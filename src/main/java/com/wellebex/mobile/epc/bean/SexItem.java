/*
 * Pairs a sex code with its display label: 1 gives "男", 0 gives "女", and any other code leaves
 * sexLable null.
 */
package com.wellebex.mobile.epc.bean;

public class SexItem {
	
	public String sexLable;
	public int sexValue;

	public SexItem(int sexValue){		
		switch (sexValue) {
		case 1:
			this.sexLable = "男";
			break;
		case 0:
			this.sexLable = "女";
			break;
		default:
			break;
		}
		this.sexValue = sexValue;
	}

}
