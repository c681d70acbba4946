/*
 * Turns an XML reply string into a ProductResult holding a list of Product objects, acting as the
 * SAX callback target when the inherited handle() parses getContent(). startDocument creates a
 * fresh result. The result element then fills its status fields and page count. Each param
 * element's attributes fill a new Product, and the matching end tag appends it to the result's
 * list. The product field is the only state carried from one callback to the next, and getResult
 * can be called without a parse and then returns a fallback.
 */
package com.wellebex.mobile.epc.parser;

import com.wellebex.mobile.epc.result.Product;
import com.wellebex.mobile.epc.result.ProductResult;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.v3.common.logger.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProductHandler extends SAXBaseHandler<ProductResult> {
	private static final Logger LOGGER = Logger.getLogger(ProductHandler.class);
	
	private static final String TAG_LIST = "list";
	private static final String TAG_PARAM = "param";
	private static final String TAG_RESULT_ATTR_TOTPAGE= "totpage";
	private static final String TAG_PARAM_ATTR_IMAGURL = "imgurl";
	private static final String TAG_PARAM_ATTR_PRDNAME = "prdname";
	private static final String TAG_PARAM_ATTR_PRDCODE= "prdcode";
	private static final String TAG_PARAM_ATTR_RISKLEVEL = "risklevel";
	private static final String TAG_PARAM_ATTR_RISKNAME = "riskname";
	private static final String TAG_PARAM_ATTR_PRDINCOMESORT = "prdincomesort";
	private static final String TAG_PARAM_ATTR_PRDINCOMESORTNAME = "prdincomesortname";
	private static final String TAG_PARAM_ATTR_MAXGUESTRATE = "maxguestrate";
	private static final String TAG_PARAM_ATTR_MAXGUESTRATECVR = "maxguestratecvr";
	private static final String TAG_PARAM_ATTR_FIRSTAMT = "firstamt";
	private static final String TAG_PARAM_ATTR_FIRSTAMTCVR= "firstamtcvr";
	private static final String TAG_PARAM_ATTR_INVESTDAY= "investday";
	private static final String TAG_PARAM_ATTR_IPOSTARTDATE = "ipostartdate";
	private static final String TAG_PARAM_ATTR_IPOENDDATE = "ipoenddate";
	private static final String TAG_PARAM_ATTR_COLLECTFLAG = "collectflag";
	private static final String TAG_PARAM_ATTR_ISEARLIERRED = "isearlierred"; 
	private static final String TAG_PARAM_ATTR_INTERESTWAY = "interestway";    
	private static final String TAG_PARAM_ATTR_SELLERCODE = "sellercode";    
	private static final String TAG_PARAM_ATTR_SELLERNAME = "sellername";    
	private static final String TAG_PARAM_ATTR_CURRTYPE = "currtype";     
	private static final String TAG_PARAM_ATTR_CURRNAME = "currname";     
	private static final String TAG_PARAM_ATTR_BANKNO = "bankno";      
	private static final String TAG_PARAM_ATTR_BANKNAME = "bankname";  
	private static final String TAG_PARAM_ATTR_TRANSWAY = "transway";  
	private static final String TAG_PARAM_ATTR_ESTABDATE = "estabdate";
	private static final String TAG_PARAM_ATTR_ENDDATE = "enddate";    
	
	/**
	 * Created anew in startDocument, so a handler parsed a second time starts from an empty list;
	 * stays null if parsing never began.
	 */
	private ProductResult productResult;
	/**
	 * Product under construction between a param start tag and its end tag; set back to null once
	 * it has been added to the list.
	 */
	private Product product;
	private String content;
	
	private String tag;
	
	
	
	/**
	 * content is the raw XML reply; nothing is parsed until handle() is called.
	 */
	public ProductHandler(String content) {
		super();
		this.content = content;
	}

	@Override
	public ProductResult getResult() {
		// Null here means startDocument never ran, for example because handle() was not called or
		// no input stream could be built, so callers get ProductResult.newNull_2() instead of
		// null.
		if(productResult == null){
			return ProductResult.newNull_2(); 
		}
		return productResult;
	}

	@Override
	public void startDocument() throws SAXException {
		productResult = new ProductResult();
	}

	
	
	@Override
	public void endDocument() throws SAXException {
		tag = "";
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The base class runs first, so a result element carrying a relaunch error code has
		// already shown its toast and started the relaunch before the fields below are read.
		super.startElement(uri, localName, qName, attributes);
		tag = localName;
		if(XMLTag.TAG_RESULT.equals(localName)){
			productResult.setInfo(attributes.getValue(XMLTag.TAG_RESULT_ATTR_INFO));
			productResult.setResponsetime(attributes.getValue(XMLTag.TAG_RESULT_ATTR_RESPONSETIME));
			productResult.setState(attributes.getValue(XMLTag.TAG_RESULT_ATTR_STATE));
			try{
				// Integer.parseInt throws NumberFormatException both for a non-numeric value and
				// for a missing attribute (null), e.g. totpage="abc" or no totpage at all; the
				// catch leaves totpage untouched and parsing goes on.
				productResult.setTotpage(Integer.parseInt(attributes.getValue(TAG_RESULT_ATTR_TOTPAGE)));
			}catch (NumberFormatException e) {
				if(ActivityStore.debugon){
					e.printStackTrace();
				}
			}
		}else if(TAG_PARAM.equals(localName)){
			// Each param start replaces the product field; every attribute is copied as a string,
			// and Attributes.getValue returns null for any attribute the element lacks, so absent
			// fields stay null on the Product.
			product = new Product();
			product.setImgurl(attributes.getValue(TAG_PARAM_ATTR_IMAGURL));
			product.setPrdname(attributes.getValue(TAG_PARAM_ATTR_PRDNAME));
			product.setPrdcode(attributes.getValue(TAG_PARAM_ATTR_PRDCODE));
			product.setRisklevel(attributes.getValue(TAG_PARAM_ATTR_RISKLEVEL));
			product.setRiskname(attributes.getValue(TAG_PARAM_ATTR_RISKNAME));
			product.setPrdincomesort(attributes.getValue(TAG_PARAM_ATTR_PRDINCOMESORT));
			product.setPrdincomesortname(attributes.getValue(TAG_PARAM_ATTR_PRDINCOMESORTNAME));
			product.setMaxguestrate(attributes.getValue(TAG_PARAM_ATTR_MAXGUESTRATE));
			product.setMaxguestratecvr(attributes.getValue(TAG_PARAM_ATTR_MAXGUESTRATECVR));
			product.setFirstamt(attributes.getValue(TAG_PARAM_ATTR_FIRSTAMT));
			product.setFirstamtcvr(attributes.getValue(TAG_PARAM_ATTR_FIRSTAMTCVR));
			product.setInvestday(attributes.getValue(TAG_PARAM_ATTR_INVESTDAY));
			product.setIpostartdate(attributes.getValue(TAG_PARAM_ATTR_IPOSTARTDATE));
			product.setIpoenddate(attributes.getValue(TAG_PARAM_ATTR_IPOENDDATE));
			product.setCollectflag(attributes.getValue(TAG_PARAM_ATTR_COLLECTFLAG));
			product.setIsearlierred(attributes.getValue(TAG_PARAM_ATTR_ISEARLIERRED));
			product.setInterestway(attributes.getValue(TAG_PARAM_ATTR_INTERESTWAY));
			product.setSellercode(attributes.getValue(TAG_PARAM_ATTR_SELLERCODE));
			product.setSellername(attributes.getValue(TAG_PARAM_ATTR_SELLERNAME));
			product.setCurrtype(attributes.getValue(TAG_PARAM_ATTR_CURRTYPE));
			product.setCurrname(attributes.getValue(TAG_PARAM_ATTR_CURRNAME));
			product.setBankno(attributes.getValue(TAG_PARAM_ATTR_BANKNO));
			product.setBankname(attributes.getValue(TAG_PARAM_ATTR_BANKNAME));
			product.setTransway(attributes.getValue(TAG_PARAM_ATTR_TRANSWAY));
			product.setEstabdate(attributes.getValue(TAG_PARAM_ATTR_ESTABDATE));
			product.setEnddate(attributes.getValue(TAG_PARAM_ATTR_ENDDATE));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tag = "";
		if(TAG_PARAM.equals(localName)){
			// Products are appended when their end tag is seen, so the list keeps the document
			// order of the param elements.
			productResult.getProducts().add(product);
			product = null;
		}
	}

	/**
	 * Supplies the string that SAXBaseHandler.handle() turns into a UTF-8 byte stream.
	 */
	@Override
	public String getContent() {
		return content;
	}
	
	

}
