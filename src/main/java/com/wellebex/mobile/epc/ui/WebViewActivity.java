/*
 * Opens a URL passed in the intent inside a WebView, with JavaScript enabled, zoom disabled and no
 * cache. The header title also comes from the intent. Links open in the same view, and Back walks
 * the WebView history before leaving the screen.
 */
package com.wellebex.mobile.epc.ui;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.common.util.StringUtils;
import com.wellebex.mobile.epc.globaldef.AppointFiled;

/**
 * 显示传入网址的网页界面
 */
@TargetApi(7)
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected int getContentLayout() {
        return R.layout.epc_webview;
    }

    @Override
    public void initView() {
        super.initView();
        // 初始化WebView
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.setWebViewClient(new WebViewClientLoad());

        // The URL is loaded while the view is being built, so the intent must already carry it.
        loadurl();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        String title = getIntent().getStringExtra(AppointFiled.IntentKeyDef.WEBVIEW_TITLE);
        // A missing or empty title shows an empty header instead of null.
        mHeaderMenu.setTitle(TextUtils.isEmpty(title) ? "" : title);
    }

    private void loadurl() {
        String url = getIntent().getStringExtra(AppointFiled.IntentKeyDef.WEBVIEW_URL);
        if (!StringUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else {
            // A missing or empty URL leaves a blank page and only shows a toast.
            Redirect.makeToast(this, "网址错误");
        }
    }

    /**
     * @ClassName: WebViewClientLoad
     * @Description: 页面跳转时在当前WebView中加载新网址
     */
    private class WebViewClientLoad extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 点击链接时直接在当前WebView中加载
            view.loadUrl(url);
            // Returning true after loadUrl keeps navigation inside this view instead of handing
            // the link to another app.
            return true;
        }
    }

    public void onBackPressed() {
        // Back first steps through the page history; the activity closes only when there is
        // nothing left to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
