/*
 * SAX callbacks that build a HomeResult from a reply listing images. startDocument creates the
 * result, a result element sets its info, responsetime and state, and each param element becomes a
 * HomeImage holding seven attributes, which endElement appends to the image list. The open
 * HomeImage is kept in a field from its start event to its end event.
 */
package com.wellebex.mobile.epc.parser;

import com.wellebex.mobile.epc.result.HomeImage;
import com.wellebex.mobile.epc.result.HomeResult;
import com.wellebex.mobile.v3.common.logger.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HomeHandler extends SAXBaseHandler<HomeResult> {

    private static final Logger LOGGER = Logger.getLogger(HomeHandler.class);

    private HomeResult homeResult;
    private HomeImage homeImage;
    private String tag;
    private String content;

    private static final String TAG_LIST = "list";
    private static final String TAG_PARAM = "param";

    private static final String TAG_PARAM_ATTR_IMGURL = "imgurl";
    private static final String TAG_PARAM_ATTR_ACTIONURL = "actionurl";
    private static final String TAG_PARAM_ATTR_PAGENO = "pageno";
    private static final String TAG_PARAM_ATTR_PAGEREMARK = "pageremark";
    private static final String TAG_PARAM_ATTR_PAGETYPE = "pagetype";
    private static final String TAG_PARAM_ATTR_STATUS = "status";
    private static final String TAG_PARAM_ATTR_ORDERNO = "orderno";

    @Override
    public HomeResult getResult() {
        // Returns HomeResult.newNull_2() in place of a result when no document has been started.
        return homeResult == null ? HomeResult.newNull_2() : homeResult;
    }

    public HomeHandler(String content) {
        this.content = content;
    }

    @Override
    public void startDocument() throws SAXException {
        // A fresh result per parse keeps images from an earlier document out of this one.
        homeResult = new HomeResult();
    }

    @Override
    public void endDocument() throws SAXException {
        tag = "";
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        tag = localName;
        if ("result".equals(localName)) {
            homeResult.setInfo(attributes.getValue("info"));
            homeResult.setResponsetime(attributes.getValue("responsetime"));
            homeResult.setState(attributes.getValue("state"));
        } else if (TAG_PARAM.equals(localName)) {

            homeImage = new HomeImage();

            // Every attribute is stored as the raw string read, with null for any that is absent;
            // none is converted to a number here.
            homeImage.setImgurl(attributes.getValue(TAG_PARAM_ATTR_IMGURL));
            homeImage.setActionurl(attributes.getValue(TAG_PARAM_ATTR_ACTIONURL));
            homeImage.setPageno(attributes.getValue(TAG_PARAM_ATTR_PAGENO));
            homeImage.setPageremark(attributes.getValue(TAG_PARAM_ATTR_PAGEREMARK));
            homeImage.setPagetype(attributes.getValue(TAG_PARAM_ATTR_PAGETYPE));
            homeImage.setStatus(attributes.getValue(TAG_PARAM_ATTR_STATUS));
            homeImage.setOrderno(attributes.getValue(TAG_PARAM_ATTR_ORDERNO));
           

        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        tag = "";
        if (TAG_PARAM.equals(localName)) {

            // Images keep document order; orderno is only stored, not used to sort, so param
            // elements listed with ordernos 2 then 1 stay in that order.
            homeResult.getImgeList().add(homeImage);
            homeImage = null;

        }
    }

    @Override
    public String getContent() {
        return content;
    }
}
