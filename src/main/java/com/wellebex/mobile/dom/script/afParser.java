package com.wellebex.mobile.dom.script;

import java.util.LinkedList;

/**
 * Splits a script into statements ending with {@code ");"}, ignoring those
 * inside double quotes.
 */
public class afParser {
	/** Sentinel value used to indicate end-of-file */
	public static final char EOF = (char) -1;
	private static final String TAG = "ScriptParser";

	private int pos;

	private boolean iswhite = false;
	private boolean ignore = false;

	private StringBuffer sb = new StringBuffer();

	public LinkedList<String> executeList = null;
	String Contents;
	private char[] reader;

	public afParser(String mess) {
		pos = 0;
		executeList = new LinkedList<String>();
		Contents = mess;
		reader=mess.toCharArray();
	}

	public void Parser() {
		char ch;
		try {
			while (true) {
				ch = getChar();

				if (ch == EOF) {
					break;
				}
				if (ch == '"') {
					ignore = !ignore;
					sb.append(ch);
					continue;
				} else if (ch == '/') {
					if (getChar() == '/') {
						ungetChar();
						sb.append(ch);
						continue;
					}
					ungetChar();
					sb.append(ch);
					continue;
				} else if (ch == '\r') {
					if (getChar() == '\n') {
						if (iswhite)
							iswhite = false;
					}

					continue;
				} else if (ch == ')') {
					sb.append(ch);
					char tem = getChar();
					if (tem == ';') {
						sb.append(';');
						if (!ignore) {
							executeList.add(sb.toString().trim());
							sb.delete(0, sb.length());
						}
						continue;
					} else {
						ungetChar();
					}
					continue;
				} else {
					if (!iswhite) {
						sb.append(ch);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String makeString(int start, int end) throws Exception {
		int length = (end - start);
		String text = new String(reader, start, length);
		return text.trim();
	}

	public char getChar() throws Exception {
		char result = EOF;
		if (pos >= reader.length) {
			result = EOF;
		} else {
			result = reader[pos];
			pos++;
		}

		return (char)result;

	}

	private char PeekNextChar(int nums) {
		char result = EOF;
		if (pos + nums >= reader.length) {
			result = EOF;
		} else {
			result = reader[pos + nums];
		}

		return result;
	}

	public void skipChar() {
		pos++;
	}

	public void skipChar(int nm) {
		pos += nm;
	}

	public void ungetChar() throws Exception {
		ungetChar(1);
	}

	public void ungetChar(int nm) throws Exception {

		if (pos - nm <= 0) {
			pos = 0;
		} else {
			pos -= nm;
		}
	}

}
