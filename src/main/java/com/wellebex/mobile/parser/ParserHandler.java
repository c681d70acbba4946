/*
 * Callbacks a markup scanner calls while it walks a document: document start and end,
 * self-contained and paired elements with their attribute maps and offsets, and character runs. It
 * also has a boolean script-mode flag that the handler stores and reports back.
 */
package com.wellebex.mobile.parser;

import com.wellebex.mobile.dom.Attribute;

import java.util.HashMap;

public interface ParserHandler { 
	
	
    public void startDocument(); 
    public void endDocument(); 
    
    public void simpleElement(String name, HashMap<String, Attribute> atts, int docpos, int headerlen);
         
    //开始标签  
    public void startElement(String name, HashMap<String, Attribute> atts, int docpos, int curpos); 
      
    //结束标签  
    public void endElement(String name, int docpos, int curpos); 
     
    //文字  
    public void characters(char ch[], int jspilepos, int numCharsIgnored, int pos); 

    /**
     * Implementations must keep this value so that getIsScript returns the last one set.
     */
    public void isScript(boolean flag);
    public boolean getIsScript();
    
    
}
