/*
 * Builds a DOM Document from start, end, empty-element and text callbacks. Open elements live on a
 * stack: startElement pushes a new node, and endElement pops the top and attaches it to the new
 * top. A node popped when the stack is empty becomes a child of the document and its
 * documentElement. Every node is also registered with document.addNode when it is created, before
 * it has a parent. endDocument then gives the head a style element with a src from ActivityStore
 * when it lacks one.
 */
package com.wellebex.mobile.parser;

import android.util.Log;

import com.wellebex.mobile.dom.Attribute;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.IframeElement;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.dom.ScriptElement;
import com.wellebex.mobile.dom.SimpleElement;
import com.wellebex.mobile.dom.StyleElement;
import com.wellebex.mobile.dom.Text;
import com.wellebex.mobile.tool.ActivityStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class DefaultParserHandler implements ParserHandler{
    
	private static final String TAG = "DefaultParserHandler";
	
	private Document document = null;	
	
	/**
	 * Elements opened but not yet closed; the top is the parent for the next node attached.
	 */
	private Stack<Element> elements = new Stack<Element>();
	
	public boolean whiteignore = false;

    private Element curElement= null;
    /**
     * True between the start and end callbacks of a script element, read back through getIsScript.
     */
    private boolean isscript=false;
    
    public  DefaultParserHandler(Document document){
    	this.document=document;
    }
	@Override
	public void startDocument() {
		if(ActivityStore.debugon){
		Log.d(TAG, "============startDocument============");
		}
	}

	public Document getDocument(){
		return document;
	}

	@Override
	public void endDocument() {
		// The style check runs only when a head element is found.
		Element e = document.getElementsByTagName2("head");
		if(null!=e) {
			List<Element> s = e.getElementsByTagName("style");
			if(s.size()==0) {
				// ActivityStore.csspath is used unless it holds the string "null". Otherwise the
				// first entry of storeCsspathList is used if there is one, and no style element is
				// added when neither applies.
				if(!"null".equals(ActivityStore.csspath)){
				curElement =new StyleElement();
				curElement.ownerDocument = document;
				curElement.nodeName = "style";
				curElement.nodeType = 1;
				curElement.setAttribute("src", ActivityStore.csspath);
						
				e.appendChild(curElement);
				// The new element is both attached under head and inserted into the document's
				// node list right after head.
				document.insertChild(document.getNodeIndex(e)+1,curElement);
				}else{
				if(ActivityStore.storeCsspathList!=null&&ActivityStore.storeCsspathList.length>0){
				curElement = new StyleElement();
				curElement.ownerDocument = document;
				curElement.nodeName = "style";
				curElement.nodeType = 1;
				curElement.setAttribute("src", ActivityStore.storeCsspathList[0]);
						
				e.appendChild(curElement);
				document.insertChild(document.getNodeIndex(e)+1,curElement);
				}
								
			}
		   }else{
            // The cast relies on startElement and simpleElement creating a StyleElement for every
            // "style" tag. An existing src is kept; only a missing or empty one is filled, with
            // the same fallback order as above.
            StyleElement se = (StyleElement) s.get(0);
            String url = se.getAttribute("src");
            if(url==null || url.length()==0) {
            	if(!"null".equals(ActivityStore.csspath))
                    se.setAttribute("src", ActivityStore.csspath);
            	else{
				if(ActivityStore.storeCsspathList!=null&&ActivityStore.storeCsspathList.length>0)
                se.setAttribute("src", ActivityStore.storeCsspathList[0]);
            	}
             }
           }
		    s.clear();
	    }
		if(ActivityStore.debugon){
		Log.d(TAG, "============endDocument============");
		}
	}

	/* (non-Javadoc)
	 * @see com.wellebex.mobile.parser.ParserHandler#startElement(java.lang.String, java.util.HashMap, int, int)
	 */
	@Override
	public void startElement(String name, HashMap<String,Attribute> atts, int start, int end) {
		// Tag names pick an Element class by exact, case-sensitive match; any other tag becomes a
		// SimpleElement.
		if("img".equals(name)){
			curElement = new ImageElement();				
	    }else if("style".equals(name)){
		    curElement = new StyleElement();
	    }else if("iframe".equals(name)){
		    curElement = new IframeElement();
	    }else if("script".equals(name)){
			curElement = new ScriptElement();
			isScript(true);
	    }else{
		    curElement = new SimpleElement();
	    }
		curElement.ownerDocument = document;
		curElement.nodeName = name;
		curElement.nodeType = 1;
		
		// Attributes are copied using each Attribute's own name and value rather than the map key.
		Set<String> attKey = atts.keySet();
		Iterator<String> it = attKey.iterator();
		while(it.hasNext()){
			String attName = it.next();
			Attribute att = atts.get(attName);
			curElement.setAttribute(att.name, att.value);
		}
		elements.push(curElement);	
		document.addNode(curElement);
	}

	/* (non-Javadoc)
	 * @see com.wellebex.mobile.parser.ParserHandler#endElement(java.lang.String, int, int)
	 */
	@Override
	public void endElement(String name, int start, int end) {
		// The popped element is not compared with name, so a closing tag closes whatever is on
		// top; a close with an empty stack does nothing.
		if(!elements.isEmpty()) {
			Element e = elements.pop();
			if("script".equals(name)){
				isScript(false);
			}
			if(!elements.isEmpty()) {
				Element ce = elements.peek();
				ce.appendChild(e);
			} else {
				// Each root-level element sets documentElement, so the last one closed is kept.
				document.appendChild(e);
				document.documentElement=e;
			}
		}
		
	}

	/* (non-Javadoc)
	 * @see com.wellebex.mobile.parser.ParserHandler#simpleElement(java.lang.String, java.util.HashMap, int, int)
	 */
	@Override
	public void simpleElement(String name, HashMap<String, Attribute> atts, int start, int end) {
		// Built as in startElement but pushed and popped at once, so it never becomes a parent; a
		// script here leaves the script flag unchanged.
		if("img".equals(name)){
			curElement = new ImageElement();				
	    }else if("style".equals(name)){
		    curElement = new StyleElement();
	    }else if("iframe".equals(name)){
		    curElement = new IframeElement();
	    }else if("script".equals(name)){
		    curElement = new ScriptElement();
	    }else{
		    curElement = new SimpleElement();
	    }
			
		curElement.ownerDocument = document;
		curElement.nodeName = name;
		curElement.nodeType = 1;
		
		Set<String> attKey = atts.keySet();
		Iterator<String> it = attKey.iterator();
		while(it.hasNext()){
			String attName = it.next();
			Attribute att = atts.get(attName);
			curElement.setAttribute(att.name, att.value);
		}
		
		elements.push(curElement);	
		document.addNode(curElement);
		Element e = elements.pop();
		
		if(!elements.isEmpty()) {
			Element ce = elements.peek();
			ce.appendChild(e);
		} else {
			document.appendChild(e);
			document.documentElement=e;
		}

	}

	/* (non-Javadoc)
	 * @see com.wellebex.mobile.parser.ParserHandler#characters(char[], int, int, int)
	 */
	@Override
	public void characters(char[] cs, int start, int end, int len) {
		// Text nodes use DOM node type 3; nodeValue is built from the whole cs array, and start,
		// end and len are not read.
		curElement = new Text();
		curElement.ownerDocument = document;
        curElement.nodeType = 3;//text node
        String val = new String(cs);               
        curElement.nodeValue = val;
         
		elements.push(curElement);
		document.addNode(curElement);
		Element e = elements.pop();
			if(!elements.isEmpty()) {
			Element ce = elements.peek();
			ce.appendChild(e);
		} else {
			document.appendChild(e);
			// Root-level text sets documentElement only when none is set yet.
			if(document.documentElement==null)
				document.documentElement=e;
		}
	}

	@Override
	public void isScript(boolean isscript) {
		this.isscript=isscript;
	}

	@Override
	public boolean getIsScript() {
		return isscript;
	}
	
	
}
