/*
 * SAX callbacks that turn a bank list reply into a BankResult. startDocument creates the result, a
 * result element fills its info, responsetime and state, and each param element builds one Bank
 * that endElement then appends to the bank list. The open Bank lives in a field between its start
 * and end events.
 */
package com.wellebex.mobile.epc.parser;

import com.wellebex.mobile.epc.result.Bank;
import com.wellebex.mobile.epc.result.BankResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BankHandler extends SAXBaseHandler<BankResult> {

    private BankResult bankResult;
    private Bank bank;
    private String tag;
    private String content;

    private static final String TAG_LIST = "list";
    private static final String TAG_PARAM = "param";

    private static final String TAG_PARAM_ATTR_BANKNAME = "bankname";
    private static final String TAG_PARAM_ATTR_BANKNO = "bankno";
    private static final String TAG_PARAM_ATTR_BANKLETTER = "bankletter";

    public BankHandler(String content) {
        this.content = content;
    }

    @Override
    public BankResult getResult() {
        // Falls back to BankResult.newNull_2() when startDocument never ran, such as before
        // parsing.
        return bankResult == null ? BankResult.newNull_2() : bankResult;
    }

    @Override
    public void startDocument() throws SAXException {
        bankResult = new BankResult();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        tag = localName;
        // Matches on localName; Attributes.getValue gives null for any absent attribute.
        if ("result".equals(localName)) {
            bankResult.setInfo(attributes.getValue("info"));
            bankResult.setResponsetime(attributes.getValue("responsetime"));
            bankResult.setState(attributes.getValue("state"));
        } else if (TAG_PARAM.equals(localName)) {
            bank = new Bank();
            bank.setBankname(attributes.getValue(TAG_PARAM_ATTR_BANKNAME));
            bank.setBankno(attributes.getValue(TAG_PARAM_ATTR_BANKNO));
            bank.setBankletter(attributes.getValue(TAG_PARAM_ATTR_BANKLETTER));
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        tag = "";

        if (TAG_PARAM.equals(localName)) {
            // Appended in document order, so three param elements give three banks in that order;
            // clearing the field closes the current one.
            bankResult.getBanks().add(bank);
            bank = null;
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
