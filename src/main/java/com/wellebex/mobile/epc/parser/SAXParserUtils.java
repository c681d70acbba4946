/*
 * Builds the parser and input stream that SAXBaseHandler.handle() uses; each getParser call makes
 * a new factory and parser, and both methods log failures and return null.
 */
package com.wellebex.mobile.epc.parser;

import com.wellebex.mobile.v3.common.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class SAXParserUtils {
	
	private static final Logger LOGGER = Logger.getLogger(SAXParserUtils.class);
	
	public static final String ENCODING = "UTF-8";
	
	
	
	public static SAXParser getParser(){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes SAX pass localName, which every handler here compares against
		// tag names.
		factory.setNamespaceAware(true);
		// 禁止解析外部实体
		try{
			// If either feature is unsupported the error is only logged, and a parser is still
			// created.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}catch (ParserConfigurationException e) {
			LOGGER.debug("禁用外部实体错误", e);
		}catch (SAXException e) {
			LOGGER.debug("禁用外部实体错误", e);
		}
		try{
			return factory.newSAXParser();
		}catch (ParserConfigurationException e) {
			LOGGER.debug("获取SAX解析器错误", e);
		}catch (SAXException e) {
			LOGGER.debug("SAX解析器错误", e);
		}
		return null;
	}
	
	public static InputStream getInputStream(String result){
		ByteArrayInputStream stream = null;
		try{
			// UTF-8 is a charset every Java platform must support, so the catch below is not
			// expected to run.
			stream =  new ByteArrayInputStream(result.getBytes(ENCODING)); 
		}catch (UnsupportedEncodingException e) {
			LOGGER.debug("字符串转成字节错误", e);
		}
		return stream;
	}
}
