/*
 * Finds a product row's views once and lets setProduct fill them from a Product. The filled parts
 * are the bank image, a title that joins bank and product name cut to fit ahead of highlighted
 * risk and income labels, the minimum amount and term lines, a sale-date line with status, and the
 * yield. The constructor works out the pixel budget for the title from the screen width. mPaint
 * copies tvName's text size so that setProduct's measurements match the drawn text.
 */
package com.wellebex.mobile.epc.bean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.BaseChooseData;
import com.wellebex.mobile.epc.common.RiskImage;
import com.wellebex.mobile.epc.common.util.DateUtils;
import com.wellebex.mobile.epc.common.util.DensityUtil;
import com.wellebex.mobile.epc.common.util.EpcDisplayImageOptionsUtil;
import com.wellebex.mobile.epc.common.util.ResUtils;
import com.wellebex.mobile.epc.common.util.SpannableUtil;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.epc.widget.MTextView;
import com.wellebex.mobile.v3.common.logger.AndroidLogger;
import com.wellebex.mobile.v3.common.logger.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 产品ViewHolder模型
 */
public class ProductViewHolder {

	private static final Logger LOGGER = new AndroidLogger();

	public ImageView ivBank;
	public MTextView tvName;
	public TextView tvMinAccount;
	public TextView tvLimit;
	public TextView tvDate;
	public TextView tvYield;
	public TextView tvYieldDesc;

	/**
	 * Pixel width allowed for the title across two lines, computed once in the constructor.
	 */
	public int textViewWidth;
	public Context mContext;

	public TextPaint mPaint;

	@SuppressWarnings("deprecation")
	public ProductViewHolder(View convertView, Context pContext){

		ivBank = (ImageView) convertView.findViewById(R.id.bank_iv);
		tvName = (MTextView) convertView.findViewById(R.id.name_tv);
		tvMinAccount = (TextView) convertView.findViewById(R.id.min_account_tv);
		tvLimit = (TextView) convertView.findViewById(R.id.limit_tv);
		tvDate = (TextView) convertView.findViewById(R.id.date_tv);
		tvYield = (TextView) convertView.findViewById(R.id.yield_tv);
		tvYieldDesc = (TextView) convertView.findViewById(R.id.yield_desc_tv);

		// Must come before mPaint is sized, since the paint copies tvName's size.
		tvName.setTextSize(15);
		tvName.setTextColor(ResUtils.getColor(R.color.shop_item_title_text));
		mContext = pContext;
		// 名称最多占两行的可用宽度
		textViewWidth = (DensityUtil.srceenWidth(mContext) - DensityUtil.dip2px(mContext, 110))*2;
		// If 110dp converts to 330px on a 1080px screen, textViewWidth is (1080-330)*2 = 1500px,
		// the space that the title and its labels are measured against.
		mPaint = new TextPaint();
		mPaint.setTextSize(tvName.getTextSize());
		int i = (int) mPaint.getTextSize() * 3;
	}

	@SuppressWarnings("deprecation")
	public void setProduct(Product product) {

		// Loads the bank logo into ivBank with the shared bank image options.
		ImageLoader.getInstance().displayImage(product.getImgurl(), ivBank, EpcDisplayImageOptionsUtil.bankImageOptions());

		String name = product.getPrdname();
		String riskName = BaseChooseData.getRiskLabelByValue(product.getRisklevel());
		String incomesortName = BaseChooseData.getCapitalLabelByValue(product.getPrdincomesort());

		LOGGER.debug("tvName长度="+textViewWidth+":"+ mPaint.measureText(product.getBankname() +"-" + name));

		// The room for the name is textViewWidth minus the measured label text, so the names are
		// cut with an ellipsis and the risk and income labels still fit.
		String ellipsizeStr = (String) TextUtils.ellipsize(product.getBankname() + "-" + name , mPaint, textViewWidth - mPaint.measureText("  " + riskName + "  " + incomesortName + "  "), TextUtils.TruncateAt.END);

		// Labels are joined with single spaces although they were measured with double spaces,
		// leaving a little spare width.
		String _TitleName = ellipsizeStr + " " + riskName + " " + incomesortName;
		SpannableString builder = new SpannableString(_TitleName);

		// Highlights are added only for non-empty labels; lastIndexOf finds the appended label,
		// not a match inside the product name.
		if (!StringUtils.isEmpty(riskName)) {
			int start = _TitleName.lastIndexOf(riskName);
			builder.setSpan(new BackgroundColorSpan(RiskImage.getColorForRisk(product.getRisklevel())), start, start + riskName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (!StringUtils.isEmpty(incomesortName)) {
			int start = _TitleName.lastIndexOf(incomesortName);
			builder.setSpan(new BackgroundColorSpan(ResUtils.getColor(R.color.capital_color)), start, start + incomesortName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tvName.setMText(builder);

		String firstamtcvr = product.getFirstamtcvr();

		// The amount is shown bold in red inside the formatted minimum amount text.
		tvMinAccount.setText(SpannableUtil.getBoldAndFregroundColorSpan(
				ResUtils.getString(R.string.shop_wmp_min_account, firstamtcvr, product.getCurrname()),
				firstamtcvr, ResUtils.getColor(R.color.product_red_text)));
		tvLimit.setText(SpannableUtil.getBoldAndFregroundColorSpan(ResUtils.getString(R.string.shop_wmp_limit, product.getInvestday(), StringUtils.isearlierred(product.getIsearlierred())), product.getInvestday(), ResUtils.getColor(R.color.product_red_text)));

		String startdate= DateUtils.getIpoDate(product.getIpostartdate());
		String enddate= "";
		// An empty transway or "2" takes the IPO end date, "0" takes the product end date, and any
		// other value leaves the end date empty.
		if (StringUtils.isEmpty(product.getTransway()) || "2".equals(product.getTransway())){
			enddate= DateUtils.getIpoDate(product.getIpoenddate());
		}else if("0".equals(product.getTransway())){
			enddate= DateUtils.getIpoDate(product.getEnddate());
		}

		// The date line is blank only when both dates are empty; otherwise it includes the status
		// from salesStatus.
		if(StringUtils.isEmpty(startdate) && StringUtils.isEmpty(enddate)){
			tvDate.setText("");
		}else {
			tvDate.setText(ResUtils.getString(R.string.prd_date, startdate, enddate, salesStatus(startdate, enddate)));
		}

		String _Interestway = product.getInterestway();
		String maxguestrate = product.getMaxguestrate();
		double _maxguestrate =0;
		// Interest way "0" or no rate shows a dash and the net value label; otherwise the rate is
		// read as a fraction and scaled, so "0.0455" becomes about 4.55 before formatting.
		if ("0".equals(_Interestway) || StringUtils.isEmpty(maxguestrate)){
			tvYield.setText("-");
			tvYieldDesc.setText("净值类产品");
		}else{
			_maxguestrate =Double.parseDouble(maxguestrate);
			_maxguestrate= _maxguestrate*100;
			String _maxguestratecvr = StringUtils.decimalFormat(_maxguestrate);
			// The number part is enlarged by a factor of 1.2 and shown bold, followed by a percent
			// sign.
			tvYield.setText(SpannableUtil.getBoldScaleSpn(_maxguestratecvr + "%", _maxguestratecvr,(float)1.2));
			tvYieldDesc.setText("预期收益率");
		}


	}

	/**
	 * If beforeTodayDate(startdate) is false the result is presale; otherwise, if
	 * afterTodayDate(enddate) is false it is sold out, else on sale.
	 */
	public String salesStatus(String startdate, String enddate){
		boolean startFlag = DateUtils.beforeTodayDate(startdate);
		boolean endFlag = DateUtils.afterTodayDate(enddate);
		return !startFlag?
				"预售":(!endFlag? "售罄":"在售");
	}
}
