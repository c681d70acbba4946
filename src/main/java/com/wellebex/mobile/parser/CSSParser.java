/*
 * Scans a CSS string one character at a time and reports rules to a CSSParserHandler. parse finds
 * comments and rule starts. parseRule calls startRule and hands the rest of the rule to the
 * selector parser chosen by the prefix '*', '.' or '#'. That parser emits the selector, properties
 * and values, then leaves the closing '}' for parseRule to end the rule. The scan position lives
 * in pos, not in the StringReader, which is rewound on every read, so makeString can re-read any
 * earlier span by index; a handler must be set before parse runs.
 */
package com.wellebex.mobile.parser;

import java.io.Reader;
import java.io.StringReader;

public class CSSParser {
	
	/**
	 * Equals (char) -1, which is what getChar returns once Reader.read reports end of input.
	 */
	public static final char EOF = 0xFFFF;
	
	private Reader reader;
	private CSSParserHandler parserHandler;
	
	/**
	 * Index of the next character getChar reads; just after a read, pos-1 indexes the character
	 * returned.
	 */
	private int pos = 0;
	
	/**
	 * When true, makeString trims every extracted selector, property and value; otherwise they
	 * keep their whitespace.
	 */
	public boolean whiteignore = false;
	
	public CSSParser(String css) {
		this.reader = new StringReader(css);
	}
	
	public void setParserHandler(CSSParserHandler h) {
		this.parserHandler = h;
	}
	
	/**
	 * Characters other than '/', '*', '.' and '#' are passed over, so a rule is picked up only at
	 * one of those prefixes. A '/' not followed by '*' throws ParserException. Returns at end of
	 * input.
	 */
	public void parse() throws Exception {
		while(true) {
			char c = getChar();
			if(EOF==c) {
				return;
			} else if('/'==c) {
				c = getChar();
				if('*'==c) {
					// Steps back over both characters so parseComment reads the opener itself.
					ungetChar(2);
					parseComment(pos);
					
				} else {
					throw new ParserException("illegal charater at:"+pos);
				}
			} else if('*'==c || '.'==c || '#'==c) {
				ungetChar();
				parseRule(pos);
			}
		}
	}
	
	/**
	 * The selector parser returns with the rule's '}' put back, so the next read here sees it and
	 * calls endRule; at end of input this returns without calling endRule.
	 */
	public void parseRule(int start) throws Exception {
		while(true) {
			char c = getChar();
			if(EOF==c) {
				return;
			} else if('*'==c) {
				parserHandler.startRule();
				parseElementSelector(pos);
			} else if('.'==c) {
				parserHandler.startRule();
				parseClassSelector(pos);
			} else if('#'==c) {
				parserHandler.startRule();
				parseIdSelector(pos);
			} else if('}'==c) {
				parserHandler.endRule();
				return;
			}
		}
	}

	/**
	 * Cuts text at '{', ':' and ';' into a selector of type -1, a trimmed property and a trimmed
	 * value. offset counts characters since the last delimiter, so makeString(pos-offset, pos-1)
	 * is the piece without its delimiter.
	 */
	public void parseUnknowSelector(int start) throws Exception {
		int offset = 0;
		while(true) {
			char c = getChar();
			if(EOF==c) return;
			offset++;
			if('{'==c) {
				char[] chars = makeString(pos-offset, pos-1);
				if(chars!=null) {
					String s = new String(chars);
					parserHandler.handleSelector(s, -1);
				}
				offset = 0;
			} else if(':'==c) {
				char[] chars = makeString(pos-offset, pos-1);
				if(chars!=null) {
					String s = new String(chars);
					s = s.trim();
					parserHandler.handleProperty(s);
				}
				offset = 0;
			} else if(';'==c) {
				char[] chars = makeString(pos-offset, pos-1);
				if(chars!=null) {
					String s = new String(chars);
					s = s.trim();
					parserHandler.handleValue(s);
				}
				offset = 0;
			} else if('}'==c) {
				ungetChar();
				return;
			}
		}
	}
	
	/**
	 * Before '{', a ':' only sets pseudo and stays in the selector text. After '{', the first ':'
	 * ends a property and sets valueFlag, so later colons, as in 'url(a:b)', stay in the value
	 * until ';' or '}'.
	 */
	public void parseElementSelector(int start) throws Exception {
		int offset = 0;
		boolean declaration = false;// for property
		boolean pseudo = false;
		boolean valueFlag = false;
		while(true) {
            char c = getChar();
			if(EOF==c) return;
			offset++;
			if('{'==c) {
				declaration = true;
				// chars leaves out the prefix and newchars keeps it: for '*a b{', pos is 5 and
				// offset 4 after '{', so chars is indexes 1 to 3, 'a b', and newchars is 0 to 3,
				// '*a b'. A space in newchars, including a trailing one when whiteignore is off,
				// reports it as a descendant selector with its prefix; otherwise chars is
				// reported.
				char[] chars = makeString(pos-offset, pos-1);
				char[] newchars= makeString(pos-offset-1, pos-1);
				if(newchars!=null) {
					String nameString=new String(newchars);
					if(-1!=nameString.indexOf(' ')){
						if(!pseudo){
							parserHandler.handleSelector(nameString, CSSParserHandler.SELECTOR_DESCENDANT);
						}else{
							parserHandler.handleSelector(nameString, CSSParserHandler.SELECTOR_PSEUDODECENDANT);
						}
					}else if(!pseudo){
					   String s = new String(chars);
					   parserHandler.handleSelector(s, CSSParserHandler.SELECTOR_ELEMENT);
				   }  else {
					   String s = new String(chars);
					   parserHandler.handleSelector(s, CSSParserHandler.SELECTOR_PSEUDOELEMENT);
				   }
			    }
				offset = 0;
			} else if(':'==c && declaration && !valueFlag) { // the property
				valueFlag = true;
				// The property is the text since '{' or the last ';', without the colon.
				char[] chars = makeString(pos-offset, pos-1);
				if(chars!=null) {
					String s = new String(chars);
					parserHandler.handleProperty(s);
				}
				offset = 0;
				pseudo = false;
			} else if(':'==c && !declaration && !valueFlag) {
				pseudo = true;
			} else if(';'==c && valueFlag) { // the value
				char[] chars = makeString(pos-offset, pos-1);
				if(chars!=null) {
					String s = new String(chars);
					parserHandler.handleValue(s);
				}
				offset = 0;
				valueFlag = false;
			} else if('}'==c) { // the last value maybe have no end flag
				if(valueFlag) {
					char[] chars = makeString(pos-offset, pos-1);
					if(chars!=null) {
						String s = new String(chars);
						parserHandler.handleValue(s);
					}
				}
				// Put back so parseRule reads '}' and calls endRule.
				ungetChar();
				return;
			}
		}
	}
	
	/**
	 * Same scan as parseElementSelector after '#', reporting ID or PSEUDOID selectors without the
	 * '#'.
	 */
	public void parseIdSelector(int start) throws Exception {
		int offset = 0;
		boolean declaration = false;
		boolean pseudo = false;
		boolean valueFlag = false;
		while(true) {
            char c = getChar();
			if(EOF==c) return;
			offset++;
			if('{'==c) {
				declaration = true;
				char[] chars = makeString(pos-offset, pos-1);
				char[] newchars= makeString(pos-offset-1, pos-1);
				if(newchars!=null){
					String nameString=new String(newchars);
					if(-1!=nameString.indexOf(' ')){
						if(!pseudo){
					         parserHandler.handleSelector(nameString, CSSParserHandler.SELECTOR_DESCENDANT);
					    }else{
					        parserHandler.handleSelector(nameString, CSSParserHandler.SELECTOR_PSEUDODECENDANT);
					    }
				    }else if(!pseudo){
				        String s = new String(chars);
				        parserHandler.handleSelector(s, CSSParserHandler.SELECTOR_ID);
				    } else {
				        String s = new String(chars);
				        parserHandler.handleSelector(s, CSSParserHandler.SELECTOR_PSEUDOID);
				   }
				}
				offset = 0;
			}else if(':'==c && declaration && !valueFlag) { // the property
				valueFlag = true;
				char[] chars = makeString(pos-offset, pos-1);
				if(chars!=null) {
					String s = new String(chars);
					parserHandler.handleProperty(s);
				}
				offset = 0;
				pseudo = false;
			} else if(':'==c && !declaration && !valueFlag) {
				pseudo = true;
			} else if(';'==c && valueFlag) { // the value
				char[] chars = makeString(pos-offset, pos-1);
				if(chars!=null) {
					String s = new String(chars);
					parserHandler.handleValue(s);
				}
				offset = 0;
				valueFlag = false;
			} else if('}'==c) { // the last value maybe have no end flag
				if(valueFlag) {
					char[] chars = makeString(pos-offset, pos-1);
					if(chars!=null) {
						String s = new String(chars);
						parserHandler.handleValue(s);
					}
				}
				ungetChar();
				return;
			}
		}
	}
	
	/**
	 * Same scan after '.', reporting CLASS or PSEUDOCLASS selectors without the '.', such as
	 * 'a:hover' from '.a:hover{'.
	 */
	public void parseClassSelector(int start) throws Exception {
		int offset = 0;
		boolean declaration = false;
		boolean pseudo = false;
		boolean valueFlag = false;
		while(true) {
            char c = getChar();
			if(EOF==c) return;
			offset++;
			if('{'==c) {
				declaration = true;
				char[] chars = makeString(pos-offset, pos-1);
				char[] newchars= makeString(pos-offset-1, pos-1);
				if(newchars!=null){
					String nameString=new String(newchars);
					if(-1!=nameString.indexOf(' ')){
						if(!pseudo){
					        parserHandler.handleSelector(nameString, CSSParserHandler.SELECTOR_DESCENDANT);
						}else{
						    parserHandler.handleSelector(nameString, CSSParserHandler.SELECTOR_PSEUDODECENDANT);
						}
					}else  if(!pseudo){
						String s = new String(chars);
						parserHandler.handleSelector(s, CSSParserHandler.SELECTOR_CLASS);
					}else {
						String s = new String(chars);
						parserHandler.handleSelector(s, CSSParserHandler.SELECTOR_PSEUDOCLASS);	
					}
								   
			    }
				offset = 0;
			} else if(':'==c && declaration && !valueFlag) { // the property
				valueFlag = true;
				char[] chars = makeString(pos-offset, pos-1);
				if(chars!=null) {
					String s = new String(chars);
					parserHandler.handleProperty(s);
				}
				offset = 0;
				pseudo = false;
			} else if(':'==c && !declaration && !valueFlag) {
				pseudo = true;
			} else if(';'==c && valueFlag) { // the value 
				char[] chars = makeString(pos-offset, pos-1);
				if(chars!=null) {
					String s = new String(chars);
					parserHandler.handleValue(s);
				}
				offset = 0;
				valueFlag = false;
			} else if('}'==c) { // the last value maybe have no end flag 
				if(valueFlag) {
					char[] chars = makeString(pos-offset, pos-1);
					if(chars!=null) {
						String s = new String(chars);
						parserHandler.handleValue(s);
					}
				}
				ungetChar();
				return;
			}
		}
	}
	
	/**
	 * Returns the end-start characters from index start up to, not including, end by re-reading
	 * from the string's start, so pos is left unchanged.
	 */
	public char[] makeString(int start, int end) throws Exception {
		int size = end-start;
		char[] v = new char[size];
		reader.reset();
		reader.skip(start);
		reader.read(v);
		String s = new String(v);
		if(s.trim().equals("") && whiteignore) {
			v = null;
		}
		if(whiteignore) {
			v = s.trim().toCharArray();
		}
		return v;
	}
	/**
	 * Skips a comment of the form /* comment *\/.
	 * The collected comment text is not reported.
	 */
	public void parseComment(int start) throws Exception {
		StringBuffer sb = new StringBuffer();
		boolean startFlag = false;
		while(true) {
            char c = getChar();
			if(EOF==c) return;
			if('/'==c) {
				c = getChar();
				if('*'==c) {
					c = getChar();
					if('*'==c) {
						startFlag = true;
					} else {
						startFlag = true;
						ungetChar();
					}
				} else {
					if(startFlag)
						sb.append((char)c);
				}
			}
			else if('*'==c) {
				c = getChar();
				if('/'==c) {
					//comment end
					break;
				} else {
					ungetChar();
				}
			} else {
				if(startFlag)
					sb.append((char)c);
			}
		}
	}
	
	// rewinds the reader and skips to the current position before each read
	public char getChar() throws Exception {
		reader.reset();
	    if(pos>0)reader.skip(pos);
	    // read returns -1 at end of input, which this cast turns into EOF; pos still advances.
	    char c = (char)reader.read();
	    pos++;
	    return c;
	}
	
	public void skipChar() {
		pos++;
	}
	
	public void skipChar(int nm) {
		pos+=nm;
	}
	
	public void ungetChar() throws Exception {
		ungetChar(1);
	}
	/**
	 * pos never goes below 0; the next getChar repositions the reader from pos.
	 */
	public void ungetChar(int nm) throws Exception {
		reader.reset();
		if((pos-nm)<=0) {
			pos = 0;
		} else {
			pos = (pos-nm);
		}
	}
	
	

}
