package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.tool.ActivityStore;

import java.io.Reader;
import java.io.StringReader;

/**
 * Parses javascript (very simple), and constructs a parse tree (VERY
 * rudimentary).
 */
public class ScriptParser {
	/** Sentinel value used to indicate end-of-file */
	public static final char EOF = (char) -1;
	/**
	 * Input stream reader which is used to read the input. The input is in the
	 * format of {@code String}.
	 */
	private Reader reader;
	private ScriptParserHandler parserHandler;
	/**
	 * Absolute offset of the next character. getChar rewinds to the mark and skips pos, so pos
	 * alone decides where reading resumes.
	 */
	private int pos;
	/**
	 * When true, makeString trims its text and returns null for blank text.
	 */
	public boolean whiteignore = false;

	/**
	 * Creates a new <code>Parser</code>.
	 */
	public ScriptParser() {
		pos = 0;
	}

	/**
	 * Set the handler that receives the parsing events.
	 * 
	 * @param parserHandler
	 *            the listener for parsing the text
	 */
	public void setParserHandler(ScriptParserHandler parserHandler) {
		this.parserHandler = parserHandler;
	}

	/**
	 * Parse the script and report its functions and parameters to the parser
	 * handler. The parser reads each character and determines whether it
	 * belongs to a function name or a parameter.
	 * 
	 * @param paragraph
	 *            the script to parse
	 * @throws Exception
	 *             IO exception
	 */
	public void parse(String paragraph) throws Exception {
		pos = 0;
		reader = new StringReader(paragraph);

		// Every reset returns to this mark at offset 0; StringReader ignores the read-ahead limit,
		// so 0 is enough.
		if (reader.markSupported())
			reader.mark(0);

		parserHandler.scriptStart();
		int nowPos = 0;
		char ch;
		while (true) {
			ch = getChar();
			if (ActivityStore.debugon)
				System.out.println("syst~~~~~~~~~" + ch);
			if (EOF == ch)
				break;
			else if ('\''== ch) {
				parseFunctionParam(pos);
				continue;
			}else if (';' == ch) {
				parserHandler.blockEnd();
				parseFunctionName(pos);
				ch = getChar();

				if (EOF != ch)
					ungetChar();
				else
					break;
			} else if (')' == ch) {
				// ')' closes the innermost open function.
				parserHandler.funcEnd();
			} else if (',' == ch || ' ' == ch||'\n'==ch||'\r'==ch||'\t'==ch) {

			} else {
				// Any other character starts a bare token, and isFuncName scans ahead to tell a
				// name followed by '(' from a parameter. For "foo(" at 0 the scan stops at 4, and
				// the name is offsets 0 to 3. For "a," it stops on the ',' at 1, and the parameter
				// is "a".
				ungetChar();
				nowPos = pos;

				if (isFuncName(nowPos)) {
					setFunctionName(makeString(nowPos, pos - 1));
				} else {
					setFunctionParam(makeString(nowPos, pos));
				}

			}

		}
		parserHandler.scriptEnd();
	}

	/**
	 * Reducte the function name from the script.
	 * <p>
	 * This function is to find out the Function name without brackets in the
	 * whole script.
	 * <p>
	 * After the {@code ';'} we can parse the Function name.
	 * 
	 * @param start
	 *            the position for the parser
	 * @throws Exception
	 */
	public void parseFunctionName(int start) throws Exception {
		StringBuffer funcName = new StringBuffer();
		char ch;
		// funcStart is sent before the name is read, so a Function is pushed even when its name is
		// empty and never reported.
		parserHandler.funcStart();
		parserHandler.funcNameStart();
		while (true) {
			
			ch = getChar();
			if (EOF == ch || '(' == ch) {
				break;
			} else {
				funcName.append(ch);
			}
		}
		if(!funcName.toString().equals(""))
			parserHandler.funcNameEnd(funcName.toString().trim());

	}

	/**
	 * Set the function name and send to relative event listener.
	 * 
	 * @param funcName
	 *            the name of function need to be executed
	 */
	public void setFunctionName(char[] funcName) {
		// funcStart is sent even for a null or blank name.
		parserHandler.funcStart();
		parserHandler.funcNameStart();
		if(funcName!=null)
	    {
		String funcname = new String(funcName).trim();
		if(!"".equals(funcname))
			parserHandler.funcNameEnd(funcname);
	    } 
			
	}

	/**
	 * Reduce a quoted function parameter from the script.
	 * <p>
	 * A backslash escapes the following character.
	 * 
	 * @param start
	 *            the start position for parsing
	 * @throws Exception
	 */

	public void parseFunctionParam(int start) throws Exception {
		StringBuffer param = new StringBuffer();

		char ch;
		parserHandler.paramStart();
		while (true) {
			ch = getChar();

			if (EOF == ch)
				break;
			
			// A backslash takes the next character literally, so 'it\'s' gives it's.
			if (ch == '\\') {
				param.append(getChar());
			} else if (ch == '\'') {
				break;
			} else {

				param.append(ch);
			}

		}
		parserHandler.paramEnd(param.toString());

	}

	/**
	 * Set and send the function parameter to the event listener.
	 * 
	 * @param funcParam
	 *            the parameter of the function
	 */
	public void setFunctionParam(char[] funcParam) {
		parserHandler.paramStart();
		if(funcParam!=null)
		{
		  // Bare parameters are trimmed and every backslash removed, e.g. a\b becomes ab.
		  String funcparam = new String(funcParam).trim().replaceAll("\\\\", "");
		  parserHandler.paramEnd(funcparam);
		}else{
			parserHandler.paramEnd("");
		}
	}
	public char[] makeString(int start,int end) throws Exception
	{
		// end is exclusive: start 3, end 7 reads 4 characters. An end before start throws
		// NegativeArraySizeException.
		int length = (end - start);
		char[] data = new char[length];
		reader.reset();
		reader.skip(start);
		reader.read(data);
		String text = new String(data);
		if(text.trim().equals("")&&whiteignore){
			data = null;
		}
		if(whiteignore)
			data = text.trim().toCharArray();
		return data;
	}

	/**
	 * Get the {@code char} in the text accordingly.
	 * 
	 * @return {@code char} the character is obtained in the text.
	 * @throws Exception
	 */
	public char getChar() throws Exception {
		reader.reset();
		if (pos > 0) {
			reader.skip(pos);
		}

		// At the end of input read() returns -1, which casts to EOF. pos still advances, so every
		// later read also returns EOF.
		char ch = (char) reader.read();
		pos++;
		return ch;
	}

	/**
	 * Skip the one character in the text for one position.
	 * 
	 */
	public void skipChar() {
		pos++;
	}

	/**
	 * Skip the {@code char} in the text for few positions, in number 'nm'.
	 * 
	 * @param nm
	 *            the number of the characters need to be skipped
	 */
	public void skipChar(int nm) {
		pos += nm;
	}

	/**
	 * This method explicitly unget one character; the position never goes
	 * below the start of the text.
	 * 
	 * @throws Exception
	 *             IO exception
	 */
	public void ungetChar() throws Exception {

		ungetChar(1);
	}

	/**
	 * This method explicitly unget 'nm' characters; if fewer are available the
	 * position is reset to the start of the text.
	 * 
	 * @throws Exception
	 *             IO exception
	 */
	public void ungetChar(int nm) throws Exception {
		reader.reset();
		// Clamped so pos never goes below 0.
		if (pos - nm <= 0) {
			pos = 0;
		} else {
			pos -= nm;
		}
	}

	/**
	 * Check whether this string is a javascript function.
	 * 
	 * @param start
	 *            the start position
	 * @return <code>true</code> if this is a js function, else return
	 *         <code>false</code>
	 * @throws Exception
	 *             I/O Exception
	 */
	public boolean isFuncName(int start) throws Exception {
		// Stops just past '(' and returns true. On ')' or ',' it returns false and leaves pos on
		// that character so parse sees it. It also stops at the end of input. A backslash skips
		// the next character.
		boolean isFunc = false;

		char ch;
		if (!parserHandler.isScriptIf()) {
			while (true) {
				ch = getChar();
				if (ch == EOF) {
					break;
				} else if (ch == '\\') {
					getChar();
					continue;
				} else if (ch == '(') {
					isFunc = true;
					break;
				} else if (ch == ')' || ch == ',') {
					pos--;
					break;
				}
			}
		} else {
			// In if mode, comparison operators also end a token: "a==b" splits into parameters
			// "a", "==" and "b", and "a<b" into "a", "<" and "b".
			while (true) {
				ch = getChar();

				if (ch == EOF) {
					break;
				} else if (ch == '\\') {
					getChar();
					continue;
				} else if (ch == '(') {
					isFunc = true;
					break;
				} else if (ch == ')' || ch == ',') {
					pos--;
					break;
				} else if (ch == '=' || ch == '!') {
					if (getChar() == '=') {
						if (start != pos - 2) {
							pos -= 2;
						}
						break;
					}
				} else if (ch == '<' || ch == '>') {
					if (start == pos - 1) {
						if (getChar() != '=') {
							pos--;
						}
						break;
					} else {
						pos--;
						break;
					}

				}
			}
		}
		return isFunc;
	}

}
