/*
 * Shared base for the reply parsers: handle() parses the subclass's content string with this
 * object as the callback target, and startElement checks each result element for a relaunch error
 * code before subclasses read it.
 */
package com.wellebex.mobile.epc.parser;

import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.v3.common.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class SAXBaseHandler<T> extends DefaultHandler implements BaseHandler<T> {
	
	private static final Logger LOGGER = Logger.getLogger(SAXBaseHandler.class);
	

	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// localName is filled only because SAXParserUtils makes the parser namespace-aware. When
		// state is "0" and errcode is one of XMLTag.errorCode, the info text (or an empty string)
		// is shown as a toast and the app is relaunched; parsing itself continues.
		if(localName.equals(XMLTag.TAG_RESULT)){
			String state =  attributes.getValue(XMLTag.TAG_RESULT_ATTR_STATE);
			if(XMLTag.TAG_STATE0.equals(state)){
				String errorCode = attributes.getValue(XMLTag.TAG_ERRORCODE);
				String info = attributes.getValue("info");
				if(errorCode != null && XMLTag.isErrorCode(errorCode)){
					Redirect.makeToast(HSBrowserApplication.getHSApplication(), info == null?"":info);
					Redirect.reLaunch(HSBrowserApplication.getHSApplication());
				}
			}
		}
	}
	
	
	
	public abstract String getContent();

	
	@Override
	public void handle(){
		SAXParser parser = SAXParserUtils.getParser();
		InputStream in = SAXParserUtils.getInputStream(getContent());
		if(in != null){
			try {
				// The handler's callbacks fill its result during this call, so getResult()
				// reflects the parsed reply only after it returns.
				parser.parse(in, this);
			}catch(SAXException e){
			  	HSRendererContext.hideWait();
				LOGGER.debug("SAX解析器错误", e);
			}catch (IOException e) {
				LOGGER.debug("SAX解析器错误-IO错误", e);
			}finally {
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						LOGGER.debug("关闭流错误", e);
					}
				}
			}
		}
	}
}
