package com.wellebex.mobile.epc.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 为保证微信应用回调,定义内部回调类  */
public class WXEntryActivity extends WXCallbackActivity {

}
