package com.wellebex.mobile.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.ScriptElement;
import com.wellebex.mobile.dom.StyledDocument;

/** The HSML parser fed through DefaultParserHandler into a StyledDocument. */
@RunWith(RobolectricTestRunner.class)
public class HsmlParserTest {

	@Test
	public void hsmlBecomesTheDocumentTree() throws Exception {
		StyledDocument doc = new StyledDocument(null, true);
		Parser parser = new Parser("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- a <b>comment</b> -->\n"
				+ "<hsml id='p' cache=\"true\">\n  <body>\n"
				+ "<label id=\"l\" class=\"x y\" value=\"a &amp; b &lt;c&gt; &#65;\"/>\n"
				+ "<div id=\"d\">  say &quot;hi&quot; </div>\n"
				+ "<img id=\"i\" src=\"a.png\"/>\n"
				+ "<input id=\"in\" disable/>\n"
				+ "<script id=\"s\">if(a<b,f('<x>'),g('&amp;'));</script>\n"
				+ "</body>\n</hsml>");
		parser.whiteignore = true;
		parser.setParserHandler(new DefaultParserHandler(doc));
		parser.parse();

		assertEquals("hsml", doc.documentElement.getTagName());
		assertEquals("p", doc.documentElement.getAttribute("id"));
		assertEquals("true", doc.documentElement.getAttribute("cache"));
		Element label = doc.getElementById("l");
		assertEquals("body", label.getParentElement().getTagName());
		assertEquals("a & b <c> A", label.getAttribute("value"));
		assertEquals("x y", label.getAttribute("class"));
		assertEquals("", doc.getElementById("in").getAttribute("disable"));
		assertNull(doc.getElementById("in").getAttribute("value"));

		List<Node> text = doc.getElementById("d").getChildNodes();
		assertEquals(1, text.size());
		assertEquals(3, text.get(0).nodeType);
		assertEquals("  say \"hi\" ", text.get(0).nodeValue);

		assertTrue(doc.getElementById("i") instanceof ImageElement);
		ScriptElement script = doc.getScriptById("s");
		assertEquals("if(a<b,f('<x>'),g('&amp;'));", script.getChildNodes().get(0).nodeValue);

		List<String> tags = new ArrayList<String>();
		for (Node n : doc.getAllNodes())
			tags.add(n.nodeType == 3 ? "#text" : n.nodeName);
		assertEquals("[hsml, body, label, div, #text, img, input, script, #text]", tags.toString());
		assertSame(doc.documentElement, doc.getAllNodes().get(0));
	}

	/** A comment closed by two stars and a last rule without its closing brace: the stylesheet is read to its end. */
	@Test
	public void stylesheetIsReadToItsEnd() throws Exception {
		final DefaultCSSParserHandler handler = new DefaultCSSParserHandler();
		final CSSParser parser = new CSSParser("/* colours **/\n#a{color:#ff0000;}\n.b{width:10");
		parser.whiteignore = true;
		parser.setParserHandler(handler);
		Thread parse = new Thread() {
			public void run() {
				try {
					parser.parse();
				} catch (Exception e) {
				}
			}
		};
		parse.setDaemon(true);
		parse.start();
		parse.join(5000);
		assertFalse(parse.isAlive());
		assertTrue(handler.styleSheet.selectors.containsKey("#a") && handler.styleSheet.selectors.containsKey(".b"));
	}
}
