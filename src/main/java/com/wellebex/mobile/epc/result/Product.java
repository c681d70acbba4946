package com.wellebex.mobile.epc.result;

/**
 * 理财产品，以产品代码区分
 */
public class Product {

	private String imgurl;
	private String prdname;
	private String prdcode;
	private String risklevel;
	private String riskname;
	private String prdincomesort;
	private String prdincomesortname;
	private String maxguestrate;
	private String maxguestratecvr;
	private String firstamt;
	private String firstamtcvr;
	private String investday;
	private String ipostartdate;
	private String ipoenddate;
	private String collectflag;
	private String isearlierred;
	private String interestway;
	private String sellercode;
	private String sellername;
	private String currtype;
	private String currname;
	private String bankno;
	private String bankname;
	private String transway;
	private String estabdate;
	private String enddate;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getPrdname() {
		return prdname;
	}

	public void setPrdname(String prdname) {
		this.prdname = prdname;
	}

	public String getPrdcode() {
		return prdcode;
	}

	public void setPrdcode(String prdcode) {
		this.prdcode = prdcode;
	}

	public String getRisklevel() {
		return risklevel;
	}

	public void setRisklevel(String risklevel) {
		this.risklevel = risklevel;
	}

	public void setRiskname(String riskname) {
		this.riskname = riskname;
	}

	public String getPrdincomesort() {
		return prdincomesort;
	}

	public void setPrdincomesort(String prdincomesort) {
		this.prdincomesort = prdincomesort;
	}

	public void setPrdincomesortname(String prdincomesortname) {
		this.prdincomesortname = prdincomesortname;
	}

	public String getMaxguestrate() {
		return maxguestrate;
	}

	public void setMaxguestrate(String maxguestrate) {
		this.maxguestrate = maxguestrate;
	}

	public void setMaxguestratecvr(String maxguestratecvr) {
		this.maxguestratecvr = maxguestratecvr;
	}

	public String getFirstamt() {
		return firstamt;
	}

	public void setFirstamt(String firstamt) {
		this.firstamt = firstamt;
	}

	public String getFirstamtcvr() {
		return firstamtcvr;
	}

	public void setFirstamtcvr(String firstamtcvr) {
		this.firstamtcvr = firstamtcvr;
	}

	public String getInvestday() {
		return investday;
	}

	public void setInvestday(String investday) {
		this.investday = investday;
	}

	public String getIpostartdate() {
		return ipostartdate;
	}

	public void setIpostartdate(String ipostartdate) {
		this.ipostartdate = ipostartdate;
	}

	public String getIpoenddate() {
		return ipoenddate;
	}

	public void setIpoenddate(String ipoenddate) {
		this.ipoenddate = ipoenddate;
	}

	public String getCollectflag() {
		return collectflag;
	}

	public void setCollectflag(String collectflag) {
		this.collectflag = collectflag;
	}

	public String getIsearlierred() {
		return isearlierred;
	}

	public void setIsearlierred(String isearlierred) {
		this.isearlierred = isearlierred;
	}

	public String getInterestway() {
		return interestway;
	}

	public void setInterestway(String interestway) {
		this.interestway = interestway;
	}

	public void setSellercode(String sellercode) {
		this.sellercode = sellercode;
	}

	public void setSellername(String sellername) {
		this.sellername = sellername;
	}

	public String getCurrtype() {
		return currtype;
	}

	public void setCurrtype(String currtype) {
		this.currtype = currtype;
	}

	public String getCurrname() {
		return currname;
	}

	public void setCurrname(String currname) {
		this.currname = currname;
	}

	public String getBankno() {
		return bankno;
	}

	public void setBankno(String bankno) {
		this.bankno = bankno;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getTransway() {
		return transway;
	}

	public void setTransway(String transway) {
		this.transway = transway;
	}

	public void setEstabdate(String estabdate) {
		this.estabdate = estabdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	@Override
	public int hashCode() {
		return prdcode == null ? 0 : prdcode.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Product))
			return false;
		String other = ((Product) obj).prdcode;
		return prdcode == null ? other == null : prdcode.equals(other);
	}
}
