/*
 * Carries the user profile fields returned by a login request, all kept as plain strings,
 * alongside the inherited state, info and response time.
 */
package com.wellebex.mobile.epc.result;

/**
 * @ClassName LoginResult
 * @func  登录请求返回的结果集
 **/
public class LoginResult extends Result {

	private String clientname;//姓名
	private String shortname;//昵称
	private String sex;//性别
	private String birthday;//生日
	private String clientno;//客户号
	private String mobile;//手机号
	
	/**
	 * Delegates to newNull_2, which is declared further down, and still returns a LoginResult with
	 * a parse-error message and state "-1".
	 */
	public static Result newNull(){return newNull_2();}
	
	
	public String getClientname() {
		return clientname;
	}
	public void setClientname(String clientname) {
		this.clientname = clientname;
	}
	public String getShortname() {
		return shortname;
	}
	public void setShortname(String shortname) {
		this.shortname = shortname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public String getClientno() {
		return clientno;
	}
	public void setClientno(String clientno) {
		this.clientno = clientno;
	}
	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	/**
	 * Builds the failure instance directly, so the state is "-1" whichever of the two factory
	 * methods a caller uses.
	 */
	public static LoginResult newNull_2(){
    	LoginResult ret = new LoginResult();
    	ret.setInfo("解析异常");
    	ret.setState("-1");
    	return ret;
    }


	/**
	 * Lists only the six profile fields; the state, info and response time from Result do not
	 * appear in this text.
	 */
	@Override
	public String toString() {
		return "LoginResult [clientname=" + clientname + ", shortname="
				+ shortname + ", sex=" + sex + ", birthday=" + birthday
				+ ", clientno=" + clientno + ", mobile=" + mobile + "]";
	}

	
	
}
