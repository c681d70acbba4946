/*
 * Exposes one eval method to page JavaScript and runs the given script through the script executor
 * of the wrapped element's document.
 */
package com.wellebex.mobile.ui.jsinterface;

import android.webkit.JavascriptInterface;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;

//将html的javascript 简单的封装一层，屏蔽部分描述的细节
public class JavaScriptInterface {
	private Element sourceElement;
	public JavaScriptInterface(Element sourceElement){
		this.sourceElement = sourceElement;
	}
	
	/**
	 * Returns what the executor returns; the cast requires the element's owner document to be a
	 * StyledDocument.
	 */
	@JavascriptInterface
	public Object eval(String javaScript){
		return ((StyledDocument)sourceElement.ownerDocument).scriptExecutor.execute(sourceElement, javaScript);
	}
}
