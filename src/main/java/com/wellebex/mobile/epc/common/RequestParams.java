/*
 * Builds the string-keyed parameter maps for collection, login, choose search, SMS code, password
 * setting and logout requests. Each method returns a new HashMap whose keys come from the matching
 * AppointFiled definition class and whose values are the caller's arguments, with numbers turned
 * into text by String.valueOf. Two methods also read the stored client number from
 * HsSharedPreferences under "clientno", with an empty string as the default.
 */
package com.wellebex.mobile.epc.common;

import com.wellebex.mobile.epc.bean.ShopSearch;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.globaldef.AppointFiled.ChooseDef;
import com.wellebex.mobile.epc.globaldef.AppointFiled.LoginDef;
import com.wellebex.mobile.epc.globaldef.AppointFiled.LogoutDef;
import com.wellebex.mobile.epc.globaldef.AppointFiled.PrdCollectionDef;
import com.wellebex.mobile.epc.globaldef.AppointFiled.PwdSetDef;
import com.wellebex.mobile.epc.globaldef.AppointFiled.SmsCodeDef;
import com.wellebex.mobile.hsbrowser.HsSharedPreferences;

import java.util.HashMap;

public class RequestParams {

    /**
     * The client number is put even when it is the empty default, unlike getChooseParams, which
     * checks it first. flag is sent as its decimal text, so 1 becomes "1".
     */
    public static HashMap<String, String> getCollectionHandlerParams(String pPrdCode, int flag){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(PrdCollectionDef.CLIENTNO, HsSharedPreferences.getString("clientno", ""));
        params.put(PrdCollectionDef.PRDCODE, pPrdCode);
        params.put(PrdCollectionDef.FLAG, String.valueOf(flag));
        return params;
    }

    /**
     * HashMap accepts null values, so here and in the other builders a null argument is stored
     * under its key rather than skipped.
     */
    public static HashMap<String, String> getLoginParams(String pUserName, String pPwd) {
        HashMap<String, String> paramPair = new HashMap<String, String>();
        paramPair.put(LoginDef.MOBILE,pUserName);
        paramPair.put(LoginDef.PASSWORD,pPwd);
        return paramPair;
    }

    /**
     * Page, order field and order type are always put, even if null. Every other filter is added
     * only when StringUtils.isEmpty reports it non-empty, so an unset filter leaves its key out of
     * the map. shopSearch itself must not be null, since its fields are read directly.
     */
    public static HashMap<String, String> getChooseParams(ShopSearch shopSearch) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(ChooseDef.PAGE, String.valueOf(shopSearch.page));
        params.put(ChooseDef.ORDERFIELD, shopSearch.orderfiled);
        params.put(ChooseDef.ORDERTYPE, shopSearch.ordertype);

        if (!StringUtils.isEmpty(shopSearch.prdincomesort))
            params.put(ChooseDef.PRDINCOMESORT, shopSearch.prdincomesort);
        if (!StringUtils.isEmpty(shopSearch.risklevel))
            params.put(ChooseDef.RISKLEVEL, shopSearch.risklevel);
        if (!StringUtils.isEmpty(shopSearch.minguestrate))
            params.put(ChooseDef.MINGUESTRATE, shopSearch.minguestrate);
        if (!StringUtils.isEmpty(shopSearch.maxguestrate))
            params.put(ChooseDef.MAXGUESTRATE, shopSearch.maxguestrate);
        if (!StringUtils.isEmpty(shopSearch.mininvestday))
            params.put(ChooseDef.MININVESTDAY, shopSearch.mininvestday);
        if (!StringUtils.isEmpty(shopSearch.maxinvestday))
            params.put(ChooseDef.MAXINVESTDAY, shopSearch.maxinvestday);
        if (!StringUtils.isEmpty(shopSearch.currtype))
            params.put(ChooseDef.CURRTYPE, shopSearch.currtype);
        if (!StringUtils.isEmpty(shopSearch.bankno))
            params.put(ChooseDef.BANKNO, shopSearch.bankno);
        if (!StringUtils.isEmpty(shopSearch.city))
            params.put(ChooseDef.CITY, shopSearch.city);
        if (!StringUtils.isEmpty(shopSearch.keyword)) {
            params.put(ChooseDef.KEYWORD, shopSearch.keyword);
        }
        if (!StringUtils.isEmpty(shopSearch.clienttype)) {
            params.put(ChooseDef.CLINETTYPE, shopSearch.clienttype);
        }
        if (!StringUtils.isEmpty(shopSearch.minfirstamt)) {
            params.put(ChooseDef.MINFIRSTAMT, shopSearch.minfirstamt);
        }
        if (!StringUtils.isEmpty(shopSearch.maxfirstamt)) {
            params.put(ChooseDef.MAXFIRSTAMT, shopSearch.maxfirstamt);
        }
        // Read at call time, so the map reflects the client number stored at the moment the
        // request is built.
        String clientno = HsSharedPreferences.getString("clientno", "");
        if (!StringUtils.isEmpty(clientno))
            params.put(ChooseDef.CLIENTNO, clientno);

        return params;
    }

    public static HashMap<String, String> getVfyMobiParams(String pMobi, String pTrancode) {
        HashMap<String, String> paramPair = new HashMap<String, String>();
        paramPair.put(SmsCodeDef.MOBILE,pMobi);
        paramPair.put(SmsCodeDef.TRANSCODE,pTrancode);
        return paramPair;
    }

    public static HashMap<String, String> getPwdSetParams(String pMobi, String pN2Pwd, String pSmsCode) {
        HashMap<String, String> paramPair = new HashMap<String, String>();
        paramPair.put(PwdSetDef.MOBILE,pMobi);
        paramPair.put(PwdSetDef.NEWPWD,pN2Pwd);
        paramPair.put(PwdSetDef.SMSCODE,pSmsCode);
        return paramPair;
    }

    public static HashMap<String, String> getQuitParams(String pClientNo, String pMobi) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(LogoutDef.CLIENTNO,pClientNo);
        params.put(LogoutDef.MOBILE,pMobi);
        return params;
    }
}
