package com.wellebex.mobile.parser;

import com.wellebex.mobile.dom.Attribute;

import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;

/**
 * HSML(XML)解析器：逐字符读取，把开始标签、结束标签、空标签和文字交给ParserHandler。
 * 跳过<?xml ?>和注释；属性值可用双引号或单引号，属性值不为null；
 * handler处于script状态时，直到</script>之前的内容都是原样文字。
 */
public class Parser {

	public static final char EOF = 0xFFFF;

	private Reader reader;
	private ParserHandler parserHandler;

	private int pos = 0;

	public boolean whiteignore = false; // 是否过滤空白文字

	public Parser(String hsml) {
		this.reader = new StringReader(hsml);
	}

	public void setParserHandler(ParserHandler h) {
		this.parserHandler = h;
	}

	public void parse() throws Exception {
		parserHandler.startDocument();
		StringBuffer text = new StringBuffer();
		int textStart = 0;
		while (true) {
			char c = getChar();
			if (EOF == c) {
				handleText(text, textStart);
				break;
			}
			boolean script = parserHandler.getIsScript();
			if ('<' == c && (script ? nextIs("/script") : isTagStart())) {
				handleText(text, textStart);
				int start = pos - 1;
				c = getChar();
				if ('?' == c) {
					skipTo("?>");
				} else if ('!' == c) {
					skipTo(nextIs("--") ? "-->" : ">");
				} else if ('/' == c) {
					parseEndTag(start);
				} else {
					ungetChar();
					parseTag(start);
				}
				textStart = pos;
			} else {
				text.append(c);
			}
		}
		parserHandler.endDocument();
	}

	private void handleText(StringBuffer text, int start) {
		if (text.length() == 0)
			return;
		String s = text.toString();
		text.setLength(0);
		if (whiteignore && s.trim().length() == 0)
			return;
		if (!parserHandler.getIsScript())
			s = decode(s);
		char[] cs = s.toCharArray();
		parserHandler.characters(cs, start, pos - 1, cs.length);
	}

	public void parseTag(int start) throws Exception {
		String name = readName();
		HashMap<String, Attribute> atts = new HashMap<String, Attribute>();
		while (true) {
			char c = skipWhite();
			if (EOF == c) {
				throw new ParserException("unclosed tag <" + name + " at:" + start);
			} else if ('>' == c) {
				parserHandler.startElement(name, atts, start, pos);
				return;
			} else if ('/' == c) {
				if (getChar() != '>')
					ungetChar();
				parserHandler.simpleElement(name, atts, start, pos);
				return;
			}
			ungetChar();
			Attribute att = new Attribute();
			att.name = readName();
			att.value = "";
			if (att.name.length() == 0) {
				throw new ParserException("illegal charater at:" + pos);
			}
			c = skipWhite();
			if ('=' == c) {
				att.value = decode(readValue());
			} else {
				ungetChar();
			}
			atts.put(att.name, att);
		}
	}

	public void parseEndTag(int start) throws Exception {
		StringBuffer sb = new StringBuffer();
		while (true) {
			char c = getChar();
			if (EOF == c || '>' == c)
				break;
			sb.append(c);
		}
		parserHandler.endElement(sb.toString().trim(), start, pos);
	}

	private String readName() throws Exception {
		StringBuffer sb = new StringBuffer();
		while (true) {
			char c = getChar();
			if (EOF == c || '>' == c || '/' == c || '=' == c || Character.isWhitespace(c)) {
				ungetChar();
				return sb.toString();
			}
			sb.append(c);
		}
	}

	private String readValue() throws Exception {
		StringBuffer sb = new StringBuffer();
		char quote = skipWhite();
		if ('"' != quote && '\'' != quote) {
			ungetChar();
			quote = 0;
		}
		while (true) {
			char c = getChar();
			if (EOF == c || c == quote) {
				break;
			} else if (quote == 0 && ('>' == c || Character.isWhitespace(c) || ('/' == c && nextIs(">")))) {
				ungetChar();
				break;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private char skipWhite() throws Exception {
		char c = getChar();
		while (EOF != c && Character.isWhitespace(c)) {
			c = getChar();
		}
		return c;
	}

	private void skipTo(String end) throws Exception {
		while (!nextIs(end)) {
			if (EOF == getChar())
				return;
		}
		skipChar(end.length());
	}

	// 是否是标签的开始（'<'之后是字母、'/'、'!'或'?'）
	private boolean isTagStart() throws Exception {
		char c = getChar();
		ungetChar();
		return Character.isLetter(c) || '/' == c || '!' == c || '?' == c;
	}

	// 接下来的字符是否是s，不移动位置
	private boolean nextIs(String s) throws Exception {
		int start = pos;
		boolean result = true;
		for (int i = 0; i < s.length() && result; i++) {
			result = getChar() == s.charAt(i);
		}
		pos = start;
		return result;
	}

	/**
	 * 解码实体：&lt; &gt; &amp; &quot; &apos; &nbsp; &#十进制; &#x十六进制;
	 */
	public static String decode(String s) {
		int amp = s.indexOf('&');
		if (amp == -1)
			return s;
		StringBuffer sb = new StringBuffer();
		int last = 0;
		while (amp != -1) {
			int semi = s.indexOf(';', amp);
			if (semi == -1)
				break;
			String entity = s.substring(amp + 1, semi);
			String value = null;
			if ("lt".equals(entity))
				value = "<";
			else if ("gt".equals(entity))
				value = ">";
			else if ("amp".equals(entity))
				value = "&";
			else if ("quot".equals(entity))
				value = "\"";
			else if ("apos".equals(entity))
				value = "'";
			else if ("nbsp".equals(entity))
				value = "\u00a0";
			else if (entity.startsWith("#")) {
				try {
					int code = entity.startsWith("#x") || entity.startsWith("#X") ? Integer.parseInt(
							entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
					value = new String(Character.toChars(code));
				} catch (Exception e) {
				}
			}
			if (value != null) {
				sb.append(s, last, amp).append(value);
				last = semi + 1;
			}
			amp = s.indexOf('&', amp + 1);
		}
		sb.append(s.substring(last));
		return sb.toString();
	}

	// rewinds the reader and skips to the current position before each read
	public char getChar() throws Exception {
		reader.reset();
		if (pos > 0)
			reader.skip(pos);
		char c = (char) reader.read();
		pos++;
		return c;
	}

	public void skipChar(int nm) {
		pos += nm;
	}

	public void ungetChar() throws Exception {
		ungetChar(1);
	}

	public void ungetChar(int nm) throws Exception {
		reader.reset();
		if ((pos - nm) <= 0) {
			pos = 0;
		} else {
			pos = (pos - nm);
		}
	}
}
