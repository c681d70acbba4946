package com.wellebex.mobile.epc.result;

/**
 * 首页广告图
 */
public class HomeImage {

	private String imgurl;
	private String actionurl;
	private String pageno;
	private String pageremark;
	private String pagetype;
	private String status;
	private String orderno;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getActionurl() {
		return actionurl;
	}

	public void setActionurl(String actionurl) {
		this.actionurl = actionurl;
	}

	public void setPageno(String pageno) {
		this.pageno = pageno;
	}

	public String getPageremark() {
		return pageremark;
	}

	public void setPageremark(String pageremark) {
		this.pageremark = pageremark;
	}

	public String getPagetype() {
		return pagetype;
	}

	public void setPagetype(String pagetype) {
		this.pagetype = pagetype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
}
