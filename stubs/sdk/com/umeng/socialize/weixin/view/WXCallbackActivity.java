/* Stand-in for the Umeng social (share) SDK (not available here): the WeChat callback activity, a plain Activity. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
