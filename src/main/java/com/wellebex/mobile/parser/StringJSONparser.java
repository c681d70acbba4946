/*
 * Turns a JSON-like string into an ordered name-to-value map by scanning it one character at a
 * time. Each time parse meets a double quote, paserAttribute reads one quoted name and its value.
 * The map keeps pairs in the order they are found. All reads go through getChar and ungetChar,
 * which share the pos cursor.
 */
package com.wellebex.mobile.parser;

import com.wellebex.mobile.dom.Attribute;

import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedHashMap;

public class StringJSONparser {
	/**
	 * Reader.read returns -1 at the end of input, and casting that to char gives this value.
	 */
	public static final char EOF = '\uffff';
	private static final String TAG = "StringJSONparser";
	
	private LinkedHashMap<String,String> result;	
	/**
	 * Count of characters consumed from the start of the string; getChar advances it and ungetChar
	 * moves it back.
	 */
	private int pos=0;

	private Reader reader;
	
	public String  charset="utf-8";		
	public boolean whiteignore=false;		//是否过滤空白


	public StringJSONparser(String hsml){
		reader = new StringReader(hsml);		
	}
	public LinkedHashMap<String, String> parse() throws Exception{
		result = new LinkedHashMap<String, String>();
		char peek; 
		for(;;){
			peek = getChar();
			if(EOF == peek){
				break;
			}
			// A pair is added only when paserAttribute saw a name end with a quote and colon;
			// otherwise it returns null and the pair is dropped.
			if('"' == peek){		
				Attribute att = paserAttribute(pos);
				if(att != null){
					result.put(att.name, att.value);
				}
			}
		}
		return result;
	}


	private void JSONStart() {   
	}


	public Attribute paserAttribute(int start) throws Exception{
		Attribute att = null;
		boolean quote = false; //是value还是name
		boolean allparse = true;

		char peek = 0;		
		StringBuffer attName = new StringBuffer();
		StringBuffer attValue = new StringBuffer();
		for(;;){
			peek = getChar();
			if(peek == EOF){
				break;
			}
			// Whitespace is skipped only between the name's closing quote and the value's opening
			// quote.
			if ((' '==peek || '\n'==peek || '\r'==peek || '\t'==peek) && !allparse) {
				//空格符号
				continue;
			}
			if('"' == peek){
				char nextPeek = getChar();
				if(EOF == nextPeek ){
					ungetChar();
					continue;
				}
				// A quote followed by a colon ends the name, so everything read after it goes to
				// the value.
				if(':'==nextPeek){
					//一个name的结束符号"
					quote = true;
					allparse = false;
					ungetChar();
					continue;
				}
				if(',' == nextPeek || '}'==nextPeek){
					//一个属性对完成
					ungetChar();
					break;
				}
				ungetChar();
				if(quote){
					if(!allparse){
						//一个value的开始符号"
						allparse = true;
						continue;
					}
					attValue.append(peek);
					continue;
				}
				attName.append(peek);
				continue;
			}
			if(':' == peek) {  
				char nextPeek = getChar();
				if(EOF == nextPeek ){
					ungetChar();
					continue;
				}
				if('"' == nextPeek){
					//一个value的开始符号"		
				  	allparse = true;
					quote = true;
					continue;
				}
				ungetChar(3);
				char tDollarPeek = getChar();
				if(tDollarPeek == '"' || tDollarPeek == EOF) {
					getChar();
					continue;
				}
				if(quote){
					attValue.append(peek);
				}else{
					attName.append(peek);  				
				}
				getChar();				  
				continue; 
			}
			if(',' == peek){
				char nextPeek = getChar();
				if(EOF == nextPeek ){
					ungetChar();
					continue;
				}
				if('"'==nextPeek){
					//一个属性对完成
					ungetChar();
					break;
				}
				ungetChar();
				if(quote){
					attValue.append(peek);
				}else{
					attName.append(peek);  						
				}
				continue;
			} 
			// Ends an unquoted value, so "a":1} gives a→1.
			if('}' == peek && quote && !allparse){
				//一个属性对完成
				break;
			}
			if(quote){
				attValue.append(peek);
			}else{
				attName.append(peek);  				
			}
			continue;

		}
		// Quote is true only after a name-ending quote and colon was seen.
		if(quote){  //正确读取
	
			att = new Attribute();
			att.name = attName.toString();
			att.value = attValue.toString();
		}		
		return att;

	}


	public char getChar() throws Exception{	
	
		// StringReader.reset returns to the start, so each read skips pos characters from the
		// beginning.
		reader.reset();
		if(pos>0)
			reader.skip(pos);
		char  ch = (char)reader.read();
		
		pos++;
		return ch;
	}		
	public void ungetChar() throws Exception{
		ungetChar(1);
	}
	public void ungetChar(int num) throws Exception{
		reader.reset();
		// Clamps the cursor at zero, so stepping back past the start is harmless.
		if((pos-num)<=0)
			 pos = 0;
		else
			pos = pos - num;
			 
	}

}
