/*
 * Base for the server reply results: a state code, a message and a response time, with ok()
 * testing the state against the success code.
 */
package com.wellebex.mobile.epc.result;

/**
 * @ClassName Result
 * @func 从服务器请求结果
 **/
public class Result {
	public final static String SUCCESS = "0";
    /**
     * Defaults to "-1", so a result whose state was never set reports ok() as false.
     */
    private String state = "-1";// 成功与否
    private String info;// 信息

    private String responsetime;//返回时间

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getResponsetime() {
        return responsetime;
    }

    public void setResponsetime(String responsetime) {
        this.responsetime = responsetime;
    }
    public boolean ok() {
        // Compares with SUCCESS on the left, so a null state gives false instead of throwing.
        return SUCCESS.equals(state);
    }

	public static Result newNull(){
    	Result ret = new Result();
    	ret.setInfo("解析异常");
    	ret.setState("-1");
    	return ret;
    }

	@Override
	public String toString() {
		return "Result [, state=" + state + ", info=" + info
				+ ", responsetime=" + responsetime + "]";
	}
    
}
