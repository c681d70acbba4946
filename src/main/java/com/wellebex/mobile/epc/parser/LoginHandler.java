/*
 * SAX callbacks that fill one LoginResult from a login reply. startDocument creates it, a result
 * element sets info, responsetime and state, and a property element copies six client attributes
 * onto the same object rather than into a list.
 */
package com.wellebex.mobile.epc.parser;

import com.wellebex.mobile.epc.result.LoginResult;
import com.wellebex.mobile.v3.common.logger.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LoginHandler extends SAXBaseHandler<LoginResult> {

    private static final Logger LOGGER = Logger.getLogger(LoginHandler.class);

    private LoginResult loginResult;
    private String content;

    private static final String TAG_PROPERTY = "property";

    private static final String TAG_PROPERTY_ATTR_CLIENTNAME = "clientname";
    private static final String TAG_PROPERTY_ATTR_SHORTNAME = "shortname";
    private static final String TAG_PROPERTY_ATTR_SEX = "sex";
    private static final String TAG_PROPERTY_ATTR_BIRTHDAY = "birthday";
    private static final String TAG_PROPERTY_ATTR_CLIENTNO = "clientno";
    private static final String TAG_PROPERTY_ATTR_MOBILE = "mobile";

    public LoginHandler(String content) {
        this.content = content;
    }

    @Override
    public LoginResult getResult() {
        // Before startDocument runs, LoginResult.newNull_2() is returned in place of the field.
        if (loginResult == null) {
            return LoginResult.newNull_2();
        }
        return loginResult;
    }


    @Override
    public void startDocument() throws SAXException {
        loginResult = new LoginResult();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
        super.startElement(uri, localName, qName, attr);
        // Matched on localName; elements other than result and property are ignored here, apart
        // from the base class call above.
        if ("result".equals(localName)) {
            loginResult.setInfo(attr.getValue("info"));
            loginResult.setResponsetime(attr.getValue("responsetime"));
            loginResult.setState(attr.getValue("state"));
        } else if (TAG_PROPERTY.equals(localName)) {
            // Each property element overwrites all six fields, so with two such elements the
            // second wins, even setting null for attributes it lacks.
            loginResult.setClientname(attr.getValue(TAG_PROPERTY_ATTR_CLIENTNAME));
            loginResult.setShortname(attr.getValue(TAG_PROPERTY_ATTR_SHORTNAME));
            loginResult.setSex(attr.getValue(TAG_PROPERTY_ATTR_SEX));
            loginResult.setBirthday(attr.getValue(TAG_PROPERTY_ATTR_BIRTHDAY));
            loginResult.setClientno(attr.getValue(TAG_PROPERTY_ATTR_CLIENTNO));
            loginResult.setMobile(attr.getValue(TAG_PROPERTY_ATTR_MOBILE));
        }
    }

    @Override
    public String getContent() {
        return content;
    }
}
