/*
 * Loads page markup from the app's assets or from its private files, reads all of its bytes into
 * memory, and parses them with the project Parser into a StyledDocument that uses
 * Base.rendererContext. It can also open an asset stream and test the text of XML elements against
 * a string. A single instance is created on first use and holds no other state. Failures are
 * logged and come back as null or false.
 */
package com.wellebex.mobile.page;

import android.content.Context;
import android.util.Xml;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.Parser;
import com.wellebex.mobile.v3.common.logger.Logger;
import com.wellebex.mobile.v3.common.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DocumentTools {
	private static DocumentTools instance = null;
	private static final Logger LOGGER = Logger.getLogger(DocumentTools.class);
	
	/**
	 * Created on the first call, with no locking.
	 */
	public static DocumentTools getInstance( ){
		if( instance == null ){
			instance = new DocumentTools();
		}
		return instance;
	}
	
	private DocumentTools( ){
		
	}
	

	/**
	 * Any exception, such as a malformed URI or a missing asset, is logged and gives null, as does
	 * a null URL.
	 */
	public Document requestAllFunction( Context context, String func_url, boolean withJS ){

		try {
			if (func_url != null) {
		        URI funcurl = URI.create(func_url);
		        String filePath;
		        if (funcurl.getAuthority() != null)
		        	filePath = funcurl.getAuthority() + funcurl.getRawPath();
		        else
		        	filePath = funcurl.getRawPath();
		        if (filePath.startsWith("/"))
		            filePath = filePath.substring(1);
		        BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(filePath));
		        ByteArrayOutputStream bos = new ByteArrayOutputStream();
		        byte[] buf = new byte[1024];
		        int r = 0;
		        
		        // Copies in 1024-byte chunks until read returns -1 at end of stream.
		        while(true) {
		        	r = bis.read(buf, 0, buf.length);
		        	if (r == -1)
		        		break;
		        	bos.write(buf, 0, r);
		        }

		        byte[] result = bos.toByteArray();
		        bis.close();
		        bos.close();
		        // The parsed URI becomes the document's url.
		        return createDocument( result, funcurl, withJS );
			}
		} catch (Exception e) {
			LOGGER.debug("requestAllFunction", e);
		}
		return null;
	}
	
	/**
	 * The name refers to the app's private files directory; an empty name, a missing file or any
	 * exception gives null, and JavaScript is always enabled.
	 */
	public Document requestFiles( Context context, String filePath ){
		if (StringUtils.isNotEmpty(filePath)) {
			BufferedInputStream bis = null;
			ByteArrayOutputStream bos = null;
			try {
				File file = context.getFileStreamPath(filePath);
				if( !file.exists() ){
					return null;
				}
				// A plain file name gives a relative URI, which is used only as the document's
				// url.
				URI funcurl = URI.create(filePath);
		        bis = new BufferedInputStream(context.openFileInput(filePath));
		        bos = new ByteArrayOutputStream();
		        byte[] buf = new byte[1024];
		        int r = 0;
		        
		        while(true) {
		        	r = bis.read(buf, 0, buf.length);
		        	if (r == -1)
		        		break;
		        	bos.write(buf, 0, r);
		        }

		        byte[] result = bos.toByteArray();
		        bis.close();
		        bos.close();
		        return createDocument( result, funcurl, true );
			} catch (Exception e) {
				LOGGER.debug("requestFiles", e);
			}finally{
				// Runs on every path, including the missing-file return, where both streams are
				// still null.
				try {
					if( bis != null ){
						bis.close();
					}
					if( bos != null ){
						bos.close();
					}
				} catch (Exception e) {
					LOGGER.debug("requestFiles", e);
				}
			}
		}
		return null;
	}
	
	/**
	 * Parse errors are logged and the partly filled document is still returned; null comes back
	 * only if the StyledDocument constructor throws. new String decodes the bytes with the
	 * platform default charset.
	 */
	private Document createDocument(byte[] allValue, URI funcurl, boolean withJS) {
		StyledDocument document = null;
		try {
			document = new StyledDocument(com.wellebex.mobile.hsbrowser.Base.rendererContext, withJS);
			document.url = funcurl;
			DefaultParserHandler parserHandler = new DefaultParserHandler(document);
			Parser parser = new Parser(new String(allValue));
			// 设置不需要过滤空白
			parser.whiteignore = true;
			parser.setParserHandler(parserHandler);
			parser.parse();
		} catch (Exception e) {
			LOGGER.debug("createDocument", e);
		}
		return document;
	}
	

	/**
	 * 打开assets中的文件流，失败时返回null
	 */
	public InputStream xmlpullParse(Context context, String filePath) {
		// Returns null on IOException; the caller owns and must close the stream.
		InputStream is = null;
		try {
			is = context.getAssets().open(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 判断xml中temptag节点的值是否包含在tag中，结束后关闭输入流
	 */
	public boolean valueAtDom(String tag, String temptag, InputStream inputstream) {
		// Returns true at the first element named temptag (ignoring case) whose text, upper-cased,
		// appears in the upper-cased tag; for example tag "abcdef" and text "cd" match. Parse
		// errors return false, and the stream is closed either way.
		XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例

		try {
			parser.setInput(inputstream, "UTF-8");// 设置输入流 并指明编码方式

			int Type = parser.getEventType();

			while (Type != XmlPullParser.END_DOCUMENT) {
				// getName is null for non-tag events, but it is only used under START_TAG.
				String name = parser.getName();

				switch (Type) {
				case XmlPullParser.START_TAG:
					if (name.equalsIgnoreCase(temptag)) {
						// nextText leaves the parser on the element's END_TAG, so the next() below
						// continues after the element.
						String value = parser.nextText(); // 获取该节点元素具体值

						System.out.println("value1: +++++++" + value);

						if (value != null && tag.toUpperCase().contains(value.toUpperCase())) {
							return true;
						}
						break;
					}
					break;
				}
				Type = parser.next();
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

}
