/*
 * Holds the tag and attribute names shared by the reply parsers, plus the list of error codes that
 * trigger a toast and relaunch.
 */
package com.wellebex.mobile.epc.parser;

public class XMLTag {
	// result
	public static final String TAG_RESULT = "result";       // 标签<result>
	public static final String TAG_RESULT_ATTR_INFO = "info";               // 属性info
	public static final String TAG_RESULT_ATTR_STATE = "state"; 		// 属性state
	public static final String TAG_RESULT_ATTR_RESPONSETIME = "responsetime"; // 属性responsetime
	
	public static final String TAG_STATE0 = "0";
	
	public static final String TAG_ERRORCODE = "errcode";
	
	// 需要提示并重新启动应用的错误码
	public static String[] errorCode = new String[]{
		"F0001",
		"F0002",
		"F0003",
		"F0004"
	};
	
	//hsml
	public static final String TAG_HSML = "hsml";
	
	public static final String TAG_LIST = "list";
	public static final String TAG_PARAM = "param";
	
	
	
	/**
	 * 数组是否含有errode元素
	 * @param errode 要检查的元素
	 * @return boolean
	 */
	public static boolean isErrorCode(String errode){
		// Linear scan of errorCode with an exact, case-sensitive match, e.g. "F0003" gives true
		// and "f0003" gives false; a null argument gives false because equals(null) is false.
		boolean bol = false;
		for(String e:errorCode){
			if(e.equals(errode)){
				bol = true;
				break;
			}
		}
		return bol;
	} 
}
