/*
 * SAX callbacks that turn a currency list reply into a CurrencyResult. startDocument creates the
 * result, a result element sets its info, responsetime and state, and each param element becomes a
 * Currency holding currname and currtype. endElement adds it to the currency list; the Currency
 * being built is held in a field between those two events.
 */
package com.wellebex.mobile.epc.parser;

import com.wellebex.mobile.epc.result.Currency;
import com.wellebex.mobile.epc.result.CurrencyResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CurrencyHandler extends SAXBaseHandler<CurrencyResult> {

    private CurrencyResult currencyResult;
    private Currency currency;
    private String tag;
    private String content;

    private static final String TAG_LIST = "list";
    private static final String TAG_PARAM = "param";

    private static final String TAG_PARAM_ATTR_CURRNAME = "currname";
    private static final String TAG_PARAM_ATTR_CURRTYPE = "currtype";

    public CurrencyHandler(String content) {
        this.content = content;
    }

    @Override
    public CurrencyResult getResult() {
        // Gives CurrencyResult.newNull_2() instead of the field if parsing never started a
        // document.
        return currencyResult == null ? CurrencyResult.newNull_2() : currencyResult;
    }

    @Override
    public void startDocument() throws SAXException {
        // Fresh per document, so currencies from a previous parse are not carried over.
        currencyResult = new CurrencyResult();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        tag = localName;
        // Matches on localName; Attributes.getValue yields null for missing attributes.
        if ("result".equals(localName)) {
            currencyResult.setInfo(attributes.getValue("info"));
            currencyResult.setResponsetime(attributes.getValue("responsetime"));
            currencyResult.setState(attributes.getValue("state"));
        } else if (TAG_PARAM.equals(localName)) {
            currency = new Currency();
            currency.setCurrname(attributes.getValue(TAG_PARAM_ATTR_CURRNAME));
            currency.setCurrtype(attributes.getValue(TAG_PARAM_ATTR_CURRTYPE));
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        tag = "";

        if (TAG_PARAM.equals(localName)) {
            // Entries follow document order; two param elements give two currencies.
            currencyResult.getCurrencies().add(currency);
            currency = null;
        }
    }

    @Override
    public void endDocument() throws SAXException {
        tag = "";
        super.endDocument();
    }

    @Override
    public String getContent() {
        return content;
    }
}
