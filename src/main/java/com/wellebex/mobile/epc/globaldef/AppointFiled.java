/*
 * Groups fixed strings and ints into nested holder classes so that intent extra keys, result
 * request codes and named parameter keys are spelled in one place. String holders supply key
 * names. Int holders supply values that the sending and receiving code compare by equality. The
 * same key text, such as "mobile" or "clientno", appears in several holders, so each holder can be
 * used on its own for one kind of request.
 */
package com.wellebex.mobile.epc.globaldef;

public class AppointFiled {
	/**
	 * Key names for values passed between screens; the code that puts a value and the code that
	 * reads it must use the same field, or the lookup finds nothing.
	 */
	public final static class IntentKeyDef {
		public static String MINE_EDIT_INTENT_TAG = "tag";
		public static String MINE_EDIT_RESUTLT_INTENT = "result";
		public static String SHOP_CHOOSE_INTENT = "choose";
		public static String SHOP_CHOOSE_INTENT_REQUEST = "requestcode";
		public static String SHOP_CHOOSE_INTENT_CITY = "city";
		public static String WEBVIEW_URL = "url";
		public static String WEBVIEW_TITLE = "title";
		public static String SEARCH_KEYWORD = "keyword";
		public static String MINE_EDIT_INTENT_OLD = "oldtext";
		public static String PWD_RESET_TYPE = "type";
	}
	
	/**
	 * The two values are distinct (1 and 2), so a receiver can tell the cases apart by plain
	 * equality.
	 */
	public final static class IntentValueDef {
		public static int PWD_FIND = 1;
		public static int PWD_RESET = 2;
	}
	
	/**
	 * Four distinct values, 1 to 4, so each home item can be matched by equality.
	 */
	public final static class HomeItemDef {
		public static int HOME_NEAR = 1;
		public static int HOME_BANK = 2;
		public static int HOME_CAPITAL = 3;
		public static int HOME_HIGHYIELD = 4;
	}

	/**
	 * Codes are grouped by range: the MINE_ entries use 1000 to 1002 and the SHOP_ entries use
	 * 1100 to 1108. Each value is distinct, so a result callback can tell which request it
	 * answers. Only SHOP_CITY is final, so it is the only one usable as a switch case label; the
	 * others must be compared with if.
	 */
	public final static class RequestCodeDef {
		public static int MINE_USERNAME = 1000;
		public static int MINE_NIKE = 1001;
		public static int MINE_SEX = 1002;
		public static final int SHOP_CITY = 1100;
		public static int SHOP_CHOOSE_CAPITAL = 1101;
		public static int SHOP_CHOOSE_RISK = 1102;
		public static int SHOP_CHOOSE_YIELD = 1103;
		public static int SHOP_CHOOSE_DAY = 1104;
		public static int SHOP_CHOOSE_CURRENCY = 1105;
		public static int SHOP_CHOOSE_BANK = 1106;
		public static int SHOP_CHOOSE_OBJBUY = 1107;
		public static int SHOP_CHOOSE_FIRSTAMT = 1108;
	}

	/**
	 * The flag is a string, "1" or "0", so it must be compared with equals rather than as a
	 * number.
	 */
	public final static class CollectflagDef {
		public static String COLLECTION_YES = "1";
		public static String COLLECTION_NO = "0";
	}

	/**
	 * Add and delete are the ints 1 and 2, distinct from each other.
	 */
	public final static class CollectflagHandler {
		public static int COLLECTION_ADD = 1;
		public static int COLLECTION_DEL = 2;
	}

	public final static class PwdSetDef {

		public static String MOBILE = "mobile";
		public static String SMSCODE = "smscode";
		public static String NEWPWD = "newpwd";

	}
	
	/**
	 * The TRANSCODE key is sent with one of the two TRANSCODE_ values, which are passed exactly as
	 * written.
	 */
	public final static class SmsCodeDef {

		public static String MOBILE = "mobile";
		public static String TRANSCODE = "transcode";
		public static String TRANSCODE_REGISTER = "E10101";
		public static String TRANSCODE_PWDRESET = "E10105";
	}


	public final static class UserEditDef {

		public static String MOBILE = "mobile";
		public static String SHORTNAME = "shortname";
		public static String SEX = "sex";
		public static String BIRTHDAY = "birthday";
		public static String CLIENTNO = "clientno";

	}

	public final static class SignupDef {
		public static String PASSWORD = "password";
		public static String MOBILE = "mobile";
		public static String CHECKCODE = "checkcode";
	}

	public final static class LoginDef {
		public static String MOBILE = "mobile";
		public static String PASSWORD = "password";
	}

	public final static class ShopDef {
		public static String SORTMARK = "sortmark";
		public static String PAGE = "page";
		public static String CITY = "city";
	}

	/**
	 * Bounds come in MIN/MAX pairs for guest rate, invest day and first amount. The field
	 * CLINETTYPE holds the text "clienttype", so callers must name the field with that spelling.
	 */
	public final static class ChooseDef {
		public static String SORTMARK = "sortmark";
		public static String PAGE = "page";
		public static String PRDINCOMESORT = "prdincomesort";
		public static String RISKLEVEL = "risklevel";
		public static String MINGUESTRATE = "minguestrate";
		public static String MAXGUESTRATE = "maxguestrate";
		public static String MININVESTDAY = "mininvestday";
		public static String MAXINVESTDAY = "maxinvestday";
		public static String CURRTYPE = "currtype";
		public static String BANKNO = "bankno";
		public static String CITY = "city";
		public static String KEYWORD = "keyword";
		public static String CLIENTNO = "clientno";
		public static String ORDERFIELD = "orderfield";
		public static String ORDERTYPE = "ordertype";
		public static String CLINETTYPE = "clienttype";
		public static String MAXFIRSTAMT = "maxfirstamt";
		public static String MINFIRSTAMT = "minfirstamt";
	}

	public final static class LogoutDef {

		public static String MOBILE = "mobile";
		public static String CLIENTNO = "clientno";

	}
	
	public final static class CollectionListDef {

		public static String CLIENTNO = "clientno";
	}
	
	public final static class PrdCollectionDef {

		public static String CLIENTNO = "clientno";
		public static String PRDCODE = "prdcode";
		public static String FLAG = "flag";
	}
	
	public final static class ShareDef {

		public static String CLIENTNO = "clientno";
		public static String PRDCODE = "prdcode";
		public static String SHARETARGET = "sharetarget";
		public static String SHARECHANNEL = "sharechannel";
		public static String SHARECOMMENT = "sharecomment";
		public static String SHARECONTENT = "sharecontent";
		
	}

}
