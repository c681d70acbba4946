/*
 * Lazily created singleton that maps menu ids to addresses through a menu document loaded once
 * from EpcFlowMenu.xml. get and getOnClick return the url or onclick attribute of the element with
 * the given menu id, or an empty string when there is none. getURLByMenuId resolves a non-empty
 * url against a base URI taken from ActivityStore.initpath, and the static getters are shortcuts
 * with fixed menu ids, two of which fill an onclick template with String.format.
 */
package com.wellebex.mobile.epc.parser;

import android.content.Context;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.epc.common.util.AppUtils;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.page.DocumentTools;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.CommTool;
import com.wellebex.mobile.v3.common.logger.Logger;

import java.net.URI;
import java.net.URISyntaxException;

public class EpcFlowMenu {
	private static final Logger LOGGER = Logger.getLogger(EpcFlowMenu.class);

	private Document mDocument;

	private CommTool commTool = CommTool.getInstance();

	private static final String FLOW_MENU_NAME = "file:///EpcFlowMenu.xml";
	private static EpcFlowMenu mFlowMenu;
	private Context mContext = HSBrowserApplication.getHSApplication();
	private URI mURI;
	/**
	 * Read once when the class is initialized; getContextShare instead reads
	 * ActivityStore.initpath at each call.
	 */
	private static String initPath = ActivityStore.initpath;

	private EpcFlowMenu() {
		// The menu document is loaded before the base URI is built, both only when the first
		// getInstance call constructs the instance.
		load();
		try {
			if (StringUtils.isNotEmpty(initPath)) {
				mURI = new URI(initPath);
			} else {
				mURI = new URI("");
			}
		} catch (URISyntaxException e) {
			// On a URISyntaxException only a debug log is written and mURI stays null.
			LOGGER.debug("FlowMenu", e);

		}
	}

	public URI getURI() {
		return mURI;
	}

	public static EpcFlowMenu getInstance() {
		if (mFlowMenu == null) {
			mFlowMenu = new EpcFlowMenu();
		}

		return mFlowMenu;
	}

	private void load() {
		mDocument = DocumentTools.getInstance().requestAllFunction(mContext, FLOW_MENU_NAME, true);

	}

	public String getOnClick(String menuid) {
		Element element = mDocument.getElementByMenuId(menuid);
		if (element != null) {
			return element.getAttribute("onclick");
		} else {
			return "";
		}
	}

	public String get(String menuid) {
		Element element = mDocument.getElementByMenuId(menuid);
		if (element != null) {
			return element.getAttribute("url");
		} else {
			return "";
		}
	}

	public String getURLByMenuId(String menuid) {
		String partURL = get(menuid);
		if (StringUtils.isNotEmpty(partURL)) {
			// URI.resolve keeps the base up to its last slash, so a base ending in dir/page turns
			// a.hm into dir/a.hm; an absolute url comes back unchanged.
			return mURI.resolve(partURL).toString();
		} else {
			return "";
		}

	}

	public String getURL(String action) {
		// No empty check here, unlike getURLByMenuId: the action is resolved as given.
		return mURI.resolve(action).toString();
	}

	public URI getURI(String action) {
		return mURI.resolve(action);
	}

	public static String getLogin() {

		return EpcFlowMenu.getInstance().getURLByMenuId("0001");
	}

	public static String getLoginOut() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0002");
	}

	public static String getRegister() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0003");
	}

	public static String getSmsCode() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0004");
	}

	public static String getUserInfoEdit() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0005");
	}

	public static String getRegistAgree() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0006");
	}
	/**
	 * APP分享产品的URL地址
	 */
	public static String getContextShare(String prdcode) {
		// Concatenation only: prdcode goes in unencoded after the fixed page name.
		return ActivityStore.initpath + "T_FX_WAP.hm?" + "prdcode=" + prdcode;
	}

	public static String getHome() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0100");
	}

	public static String getShop() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0200");
	}

	public static String getShopChoose() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0201");
	}

	public static String getBank() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0202");
	}
	public static String getCollectionHandler(){
		return EpcFlowMenu.getInstance().getURLByMenuId("0203");
	}
	public static String getCity() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0204");
	}

	public static String getCurrency() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0205");
	}

	public static String getPrdDesc(String prdcode, String bankno, String collectflag) {
		String temp = EpcFlowMenu.getInstance().getOnClick("0206");
		// The onclick text is a format template filled with prdcode, bankno and collectflag in
		// order; an absent menu id gives an empty template and so an empty string.
		temp = String.format(temp, prdcode, bankno, collectflag);
		return temp;
	}

	public static String getCollectionList() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0300");
	}

	public static String getCollectionShare() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0301");
	}

	public static String getAbout(Context pContext) {
		String temp = EpcFlowMenu.getInstance().getOnClick("0401");
		// Fills the template with the app's version name.
		temp = String.format(temp, AppUtils.getVersionName(pContext));
		return temp;
	}

	public static String getFeedback() {
		return EpcFlowMenu.getInstance().getOnClick("0402");
	}
	public static String getPwdSet() {
		return EpcFlowMenu.getInstance().getURLByMenuId("0403");
	}

}
