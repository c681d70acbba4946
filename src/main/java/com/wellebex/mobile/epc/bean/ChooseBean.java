/*
 * Label and value pair with an optional first letter, in which equals and hashCode use only
 * mValue, so beans with the same value but different labels or letters compare as equal.
 */
package com.wellebex.mobile.epc.bean;

import java.io.Serializable;

/**
 * 个人信息通用实体
 *
 */
public class ChooseBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String mLabel;	//展示标签("是" , "否")
	public String mValue;	//实际的值("1","0")
	public String mLetter;	//首字母字段
	
	public ChooseBean(){}
	
	
	
	public ChooseBean(String pLabel, String pValue) {
		super();
		mLabel = pLabel;
		mValue = pValue;
	}



	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only mValue to stay consistent with equals.
		result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass means an instance of a subclass never equals a plain ChooseBean.
		if (getClass() != obj.getClass())
			return false;
		ChooseBean other = (ChooseBean) obj;
		if (mValue == null) {
			if (other.mValue != null)
				return false;
		} else if (!mValue.equals(other.mValue))
			return false;
		return true;
	}

	
}
