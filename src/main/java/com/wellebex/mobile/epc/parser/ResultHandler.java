/*
 * Parses a reply that carries only a status, copying the info, responsetime and state attributes
 * of the result element into a Result created at document start; other elements are ignored apart
 * from the base class's error-code check.
 */
package com.wellebex.mobile.epc.parser;

import com.wellebex.mobile.epc.result.Result;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ResultHandler extends SAXBaseHandler<Result> {

	private Result result;
	
	private String content;
	
	public ResultHandler(String content) {
		super();
		this.content = content;
	}

	@Override
	public Result getResult() {
		// Null means parsing never started, so a Result.newNull() fallback is returned instead.
		if(result == null){
			return Result.newNull();
		}
		return result;
	}
	
	@Override
	public String getContent() {
	  return this.content;
	}

	@Override
	public void startDocument() throws SAXException {
		result = new Result();
	}
	
	
	@Override
	public void startElement(String uri, String localName, String qName,Attributes attr) throws SAXException {
		super.startElement(uri, localName, qName, attr);
		if(XMLTag.TAG_RESULT.equals(localName)){
			result.setInfo(attr.getValue(XMLTag.TAG_RESULT_ATTR_INFO));
			result.setResponsetime(attr.getValue(XMLTag.TAG_RESULT_ATTR_RESPONSETIME));
			result.setState(attr.getValue(XMLTag.TAG_RESULT_ATTR_STATE));
		}
	}

	
}
