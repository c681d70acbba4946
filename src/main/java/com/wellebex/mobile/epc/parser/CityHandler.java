/*
 * SAX callbacks that turn a city list reply into a CityResult. startDocument creates the result, a
 * result element sets its info, responsetime and state, and each param element becomes a City
 * holding cityname, citycode and pyshort. endElement appends that City to the city list, and the
 * open City is kept in a field in between.
 */
package com.wellebex.mobile.epc.parser;

import com.wellebex.mobile.epc.result.City;
import com.wellebex.mobile.epc.result.CityResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CityHandler extends SAXBaseHandler<CityResult> {

    private CityResult cityResult;
    private City city;
    private String tag;
    private String content;

    private static final String TAG_LIST = "list";
    private static final String TAG_PARAM = "param";

    private static final String TAG_PARAM_ATTR_CITYNAME = "cityname";
    private static final String TAG_PARAM_ATTR_CITYCODE = "citycode";
    private static final String TAG_PARAM_ATTR_PYSHORT = "pyshort";

    public CityHandler(String content) {
        this.content = content;
    }

    @Override
    public CityResult getResult() {
        // Returns CityResult.newNull_2() in place of the field when no document has started.
        return cityResult == null ? CityResult.newNull_2() : cityResult;
    }

    @Override
    public void startDocument() throws SAXException {
        // A new result per parse, so a reused handler does not keep cities from an earlier
        // document.
        cityResult = new CityResult();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        tag = localName;
        // Matches on localName; an absent attribute is stored as null.
        if ("result".equals(localName)) {
            cityResult.setInfo(attributes.getValue("info"));
            cityResult.setResponsetime(attributes.getValue("responsetime"));
            cityResult.setState(attributes.getValue("state"));
        } else if (TAG_PARAM.equals(localName)) {
            city = new City();
            city.setCityname(attributes.getValue(TAG_PARAM_ATTR_CITYNAME));
            city.setCitycode(attributes.getValue(TAG_PARAM_ATTR_CITYCODE));
            city.setPyshort(attributes.getValue(TAG_PARAM_ATTR_PYSHORT));
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        tag = "";

        if (TAG_PARAM.equals(localName)) {
            // Cities keep document order, one entry per param element.
            cityResult.getCities().add(city);
            city = null;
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
