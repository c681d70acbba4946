/*
 * Static helpers that open the app's screens and show short messages. Each navigation method
 * builds an explicit Intent for one target activity. It adds extras under
 * AppointFiled.IntentKeyDef keys or from a caller's Bundle, then starts the activity from a
 * Context. The ...ForResult variants start it from a Fragment or Activity instead, so the result
 * comes back to that caller's onActivityResult with the given request code. The message methods
 * post their work to the main looper through a new Handler, so they can be called from any thread.
 */
package com.wellebex.mobile.epc.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.wellebex.mobile.epc.bean.ChooseBean;
import com.wellebex.mobile.epc.globaldef.AppointFiled;
import com.wellebex.mobile.epc.toast.HUDToastShow;
import com.wellebex.mobile.epc.ui.ChooseActivity;
import com.wellebex.mobile.epc.ui.CityListActivity;
import com.wellebex.mobile.epc.ui.GuideActivity;
import com.wellebex.mobile.epc.ui.LoginActivity;
import com.wellebex.mobile.epc.ui.MainActivity;
import com.wellebex.mobile.epc.ui.MineSetActivity;
import com.wellebex.mobile.epc.ui.PwdSettingActivity;
import com.wellebex.mobile.epc.ui.ShopSearchActivity;
import com.wellebex.mobile.epc.ui.SignUpActivity;
import com.wellebex.mobile.epc.ui.UserItemUpdateActivity;
import com.wellebex.mobile.epc.ui.UserSexActivity;
import com.wellebex.mobile.epc.ui.WebViewActivity;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.v3.common.logger.Logger;

@TargetApi(5)
public class Redirect {

    public static Logger logger = Logger.getLogger(Redirect.class);

    //启动新手指导页
    public static void startGuide(Context context){
        Intent intent = new Intent();
        intent.setClass(context,GuideActivity.class);
        context.startActivity(intent);
    }

    public static void startHome(Context context){
        Intent intent = new Intent();
        intent.setClass(context,MainActivity.class);
        context.startActivity(intent);
    }

    public static void startSignUp(Context context){
        Intent intent = new Intent();
        intent.setClass(context,SignUpActivity.class);
        context.startActivity(intent);
    }

    public static void startLogin(Context context){
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The fragment must be attached, because getActivity() supplies the Context for the explicit
     * Intent. The request code is sent twice: as an int extra under SHOP_CHOOSE_INTENT_REQUEST for
     * the started screen, and as the startActivityForResult code that the fragment's
     * onActivityResult receives.
     */
    public static void startChooseForResult(Fragment fragment,ChooseBean chooseBean,int requesetcode){
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(),ChooseActivity.class);
        // A null bean leaves the SHOP_CHOOSE_INTENT key absent instead of storing null.
        if(chooseBean!=null)
            intent.putExtra(AppointFiled.IntentKeyDef.SHOP_CHOOSE_INTENT,chooseBean);
        intent.putExtra(AppointFiled.IntentKeyDef.SHOP_CHOOSE_INTENT_REQUEST,requesetcode);
        fragment.startActivityForResult(intent, requesetcode);
    }

    public static void startCityListForResult(Fragment fragment,int requestcode){
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(),CityListActivity.class);
        fragment.startActivityForResult(intent,requestcode);
    }

    /**
     * tag and oldtext are stored as String extras even when null, and the outcome returns to the
     * fragment under requestcode.
     */
    public static void startUserItemEditForResult(Fragment fragment,String tag,String oldtext,int requestcode){
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(),UserItemUpdateActivity.class);
        intent.putExtra(AppointFiled.IntentKeyDef.MINE_EDIT_INTENT_TAG,tag);
        intent.putExtra(AppointFiled.IntentKeyDef.MINE_EDIT_INTENT_OLD,oldtext);
        fragment.startActivityForResult(intent,requestcode);
    }

    public static void startUserSexEditForResult(Fragment fragment,int requestcode){
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(),UserSexActivity.class);
        fragment.startActivityForResult(intent,requestcode);
    }

    public static void startMapNearBy(android.content.Context pContext,String pKeyword){
        Intent intent = new Intent();
        intent.setClass(pContext,com.wellebex.mobile.epc.ui.MapNearbyActivity.class);
        intent.putExtra(AppointFiled.IntentKeyDef.SEARCH_KEYWORD,pKeyword);
        pContext.startActivity(intent);
    }

    public static void startModifyPwd(android.content.Context pContext,int type){
        Intent intent = new Intent();
        intent.setClass(pContext, PwdSettingActivity.class);
        intent.putExtra(AppointFiled.IntentKeyDef.PWD_RESET_TYPE,type);
        pContext.startActivity(intent);
    }

    public static void startSearch(Context pContext){
        Intent intent = new Intent();
        intent.setClass(pContext,ShopSearchActivity.class);
        pContext.startActivity(intent);
    }

    public static void startMineSet(android.content.Context pContext){
        Intent intent = new Intent();
        intent.setClass(pContext,MineSetActivity.class);
        pContext.startActivity(intent);
    }

    public static void startWebView(Context context,String URL,String title) {
        Intent intent = new Intent();
        intent.putExtra(AppointFiled.IntentKeyDef.WEBVIEW_URL,URL);
        intent.putExtra(AppointFiled.IntentKeyDef.WEBVIEW_TITLE,title);
        intent.setClass(context,WebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * putExtras copies every mapping of config into the Intent, so keys such as the hsml_ pair
     * built by transHmsl reach HSBrowser unchanged. A null config starts it with no extras.
     */
    public static void startHsBrowser(Context context, Bundle config) {
        Intent intent = new Intent();
        if(config!=null) {
            intent.putExtras(config);
        }
        intent.setClass(context, HSBrowser.class);
        context.startActivity(intent);
    }

    /**
     * Same Bundle handling as startHsBrowser, but the fragment starts it, so the result reaches
     * the fragment's onActivityResult; the fragment must be attached for getActivity().
     */
    public static void startHsBrowserInFragment(Fragment fragment, Bundle config,int requestcode) {
        Intent intent = new Intent();
        if(config!=null) {
            intent.putExtras(config);
        }
        intent.setClass(fragment.getActivity(), HSBrowser.class);
        fragment.startActivityForResult(intent, requestcode);
    }

    public static void startHsBrowserForResult(Activity context, Bundle config, int requestCode) {
        Intent intent = new Intent();
        if(config!=null) {
            intent.putExtras(config);
        }
        intent.setClass(context, HSBrowser.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Wraps pUrl in a Bundle with hsml_onclick set to true and hsml_url holding the address, then
     * opens HSBrowser through startHsBrowser.
     */
    public static void transHmsl(Context context, String pUrl) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hsml_onclick",true);
        bundle.putString("hsml_url",pUrl);
        startHsBrowser(context,bundle);
    }

    /**
     * Posting to the main looper lets this run from a worker thread, and even on the main thread
     * the toast waits until the current message returns. Any exception from making or showing the
     * toast is caught inside the Runnable and printed only when ActivityStore.debugon is set.
     */
    public static void makeToast(final Context pContext, final CharSequence text) {

        Handler mainHandler = new Handler(pContext.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(pContext, text, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    if (ActivityStore.debugon)
                        e.printStackTrace();
                }
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context. Combined with
     * FLAG_ACTIVITY_CLEAR_TASK, it finishes the activities of the existing task so MainActivity
     * starts as its root.
     */
    public static void reLaunch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * pToast is a string resource id that Toast.makeText resolves. Unlike the CharSequence
     * overload, this one shows for LENGTH_LONG and has no try/catch inside its Runnable.
     */
    public static void makeToast(final Context pContext, final int pToast) {

        Handler mainHandler = new Handler(pContext.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(pContext, pToast, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The three HUD methods share one pattern: post to the main looper, then pass the context and
     * text to the matching HUDToastShow method.
     */
    public static void showSuccessMessage(final Context pContext, final String pToast) {

        Handler mainHandler = new Handler(pContext.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HUDToastShow.showSuccessMessage(pContext,pToast);
            }
        });
    }

    public static void showErrorMessage(final Context pContext, final String pToast) {

        Handler mainHandler = new Handler(pContext.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HUDToastShow.showErrorMessage(pContext,pToast);
            }
        });
    }

    public static void showInfoMessage(final Context pContext, final String pToast) {

        Handler mainHandler = new Handler(pContext.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HUDToastShow.showInfoMessage(pContext,pToast);
            }
        });
    }

}
