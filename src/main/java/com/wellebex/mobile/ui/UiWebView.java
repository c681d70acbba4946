/*
 * Hosts a WebView bound to a DOM element: bindElement stores the element, registers a JavaScript
 * bridge named jsinterface, wires an optional navigation bar when the showbar attribute is true,
 * and then calls applyStyle. applyStyle resolves the element's url attribute against the owning
 * document and posts the load. The inner WebViewClient records each started URL, recomputes
 * trustedPage from it by comparing hosts, and syncs the back and forward buttons. The chrome
 * client toggles the refresh button and the progress view by load progress. Layout comes from the
 * element's render state, with a different path for FrameLayout parents.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.ui.jsinterface.JavaScriptInterface;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * webview组件
 */
public class UiWebView extends FrameLayout implements Component {

	/**
	 * Bound element; null before bindElement and after unbindElement, which is why style and
	 * update paths check it.
	 */
	protected Element element;
	protected Insets margin = null;
	protected Border border = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Sizes from the last onMeasure; child components read them through getRealWidth and
	 * getRealHeight to size themselves by percentage.
	 */
	protected int realWidth = 0, realHeight = 0;
	/**
	 * Values of -1 leave gravity untouched; 0, 1 and 2 select left, center and right (or top,
	 * center and bottom) in applyStyle.
	 */
	protected int align = -1, valign = -1;
	/**
	 * A value of 1 shows the view; any other value sets it to GONE.
	 */
	protected int visibility = 1;

	private WebView webView;
	private View progress;
	private View rootview;
	private Context context;
	private boolean showbar = false;
	/**
	 * Bar buttons are looked up only when showbar is true and stay null otherwise, so every
	 * callback null-checks them.
	 */
	private View goback, goforward, refresh, share, other,fullscreen;
	/**
	 * Latest share dialog; a share-target click dismisses it before launching.
	 */
	private Dialog dia;
	private View bottombar;
	private View fullscreenbar;
	private Element topbarelement;
	/**
	 * Written by applyStyle and again by every onPageStarted; the "other" button opens whatever it
	 * holds at click time.
	 */
	private String url;
	/**
	 * Volatile because the bridge's eval runs on the WebView's JavaScript thread while
	 * onPageStarted writes the flag on the UI thread. It starts true until the first page start
	 * recomputes it.
	 */
	private volatile boolean trustedPage = true;
	private static final String TAG = "Webview";
	private Handler handler;

	public UiWebView(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		setBackgroundColor(Color.WHITE);
		// The inflated root holds the WebView, the progress view and every bar view; bindElement
		// looks the bar views up in it later.
		rootview = LayoutInflater.from(context).inflate(R.layout.webviewrootview, null);
		webView = (WebView) rootview.findViewById(R.id.webview);
		
		progress = rootview.findViewById(R.id.progress);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings settings = webView.getSettings();
		// LOAD_NO_CACHE makes each load fetch from the network rather than from the WebView cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDatabaseEnabled(true);
		// Geolocation permissions are stored in the app-private "database" directory.
		String dir = context.getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		settings.setDomStorageEnabled(true);
		addView(rootview);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets this WebView follow the link itself instead of handing it to
			// another app.
			return false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load; no page with a certificate problem is shown.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			UiWebView.this.url = url;
			// A navigation to another host flips trustedPage to false, so the bridge's eval
			// returns null for that page.
			trustedPage = isTrustedUrl(url);
			super.onPageStarted(view, url, favicon);
			// Button states are refreshed both at page start and at page finish, because history
			// can change at either point.
			if (webView != null) {
				if (goback != null) {
					if (webView.canGoBack()) {
						goback.setBackgroundResource(R.drawable.webview_goback_selector);
						goback.setEnabled(true);
						goback.setClickable(true);// 可以点
					} else {
						goback.setBackgroundResource(R.drawable.webview_goback_click);
						goback.setEnabled(false);
						goback.setClickable(false);// 不可点
					}
				}
				if (goforward != null) {
					if (webView.canGoForward()) {
						goforward.setBackgroundResource(R.drawable.webview_goforward_selector);
						goforward.setEnabled(true);
						goforward.setClickable(true);
					} else {
						goforward.setBackgroundResource(R.drawable.webview_goforward_click);
						goforward.setEnabled(false);
						goforward.setClickable(false);
					}
				}
			}
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (webView != null) {
				if (goback != null) {
					if (webView.canGoBack()) {
						goback.setBackgroundResource(R.drawable.webview_goback_selector);
						goback.setEnabled(true);
						goback.setClickable(true);// 可以点
					} else {
						goback.setBackgroundResource(R.drawable.webview_goback_click);
						goback.setEnabled(false);
						goback.setClickable(false);// 不可点
					}
				}
				if (goforward != null) {
					if (webView.canGoForward()) {
						goforward.setBackgroundResource(R.drawable.webview_goforward_selector);
						goforward.setEnabled(true);
						goforward.setClickable(true);
					} else {
						goforward.setBackgroundResource(R.drawable.webview_goforward_click);
						goforward.setEnabled(false);
						goforward.setClickable(false);
					}
				}
			}
		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// While loading, refresh shows the cancel image and is disabled. The isEnabled check
			// avoids redoing this on every progress tick.
			if (newProgress < 100) {

				if (refresh != null && refresh.isEnabled()) {
					refresh.setBackgroundResource(R.drawable.webview_cancel);
					refresh.setEnabled(false);
					refresh.setClickable(false);
				}
				if (progress != null && progress.getVisibility() == View.GONE) {
					progress.setVisibility(View.VISIBLE);
				}
			}
			else {
				// At 100 the refresh button is restored and the progress view hidden.
				if (refresh != null) {
					refresh.setBackgroundResource(R.drawable.webview_refresh_selector);
					refresh.setEnabled(true);
					refresh.setClickable(true);
				}
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// Asks the user each time; in both branches the last argument is false, so the WebView
			// does not remember the answer for the origin.
			new AlertDialog.Builder(context).setMessage(origin + " 请求获取您的位置信息").setPositiveButton(
					android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					}).setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					}).setCancelable(false).create().show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}


	/**
	 * 通过属性中的url属性，获取完整的url
	 * 
	 * @return String 完整的url
	 */
	private String getloadUrl() {
		String fullUrl = null ;
		try {
			String url = element.getAttribute("url");
			fullUrl = url;
			if (element != null && url != null && url.length() > 0 && !url.startsWith("http:") && !url.startsWith("https:")) {
				URI u = element.ownerDocument.url;
				URI uri = u.resolve(new URI(url));
				fullUrl = uri.toString();
				if(fullUrl.startsWith("file:///"))
				{
					// Resolved file URLs are mapped into the app's asset folder.
					fullUrl = fullUrl.replace("file:///", "file:///android_asset/");
				}
			}
		} catch (URISyntaxException e) {
			// A malformed URL yields null, so applyStyle then loads nothing.
			fullUrl = null;
		}
		return fullUrl;
	}

	/**
	 * 判断目标地址是否与组件配置的页面同一主机
	 */
	private boolean isTrustedUrl(String target) {
		if (element == null || target == null) {
			return false;
		}
		// The base is the element's own resolved url attribute, so the comparison follows
		// attribute changes.
		String base = getloadUrl();
		if (base == null) {
			return false;
		}
		Uri b = Uri.parse(base);
		Uri t = Uri.parse(target);
		// For an asset-based base, only file URLs whose path lies under /android_asset/ match.
		if ("file".equals(b.getScheme())) {
			return "file".equals(t.getScheme()) && t.getPath() != null && t.getPath().startsWith("/android_asset/");
		}
		return b.getHost() != null && b.getHost().equalsIgnoreCase(t.getHost())
				&& b.getPort() == t.getPort();
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		// Registered before applyStyle starts the first load, so the bridge exists for the first
		// page.
		webView.addJavascriptInterface(new JavaScriptInterface(element) {
			@JavascriptInterface
			@Override
			public Object eval(String javaScript) {
				// Evaluation is refused (null) whenever the current page's host differs from the
				// configured one.
				return trustedPage ? super.eval(javaScript) : null;
			}
		}, "jsinterface");
		// A missing attribute gives false; only "true", ignoring case, enables the bar.
		this.showbar = Boolean.valueOf(this.element.getAttribute("showbar"));
		
		if(showbar)
		{
			goback = rootview.findViewById(R.id.goback);
			goback.setOnClickListener(new webviewClickListener());
			goforward = rootview.findViewById(R.id.goforward);
			goforward.setOnClickListener(new webviewClickListener());
			refresh = rootview.findViewById(R.id.refresh);
			refresh.setOnClickListener(new webviewClickListener());
			share = rootview.findViewById(R.id.share);
			share.setOnClickListener(new webviewClickListener());
			other = rootview.findViewById(R.id.other);
			other.setOnClickListener(new webviewClickListener());
			fullscreen = rootview.findViewById(R.id.fullcontrol);
			fullscreen.setOnClickListener(new webviewClickListener());
			bottombar = rootview.findViewById(R.id.bottombar);
			fullscreenbar = rootview.findViewById(R.id.fullscreenbar);
			// The bottom bar is made visible only here, so it stays in its layout state when
			// showbar is false.
			bottombar.setVisibility(View.VISIBLE);
			String topbar = element.getAttribute("topbarid");
			if(topbar != null)
			{
				// The top bar element is hidden and shown together with the fullscreen toggle.
				topbarelement = element.ownerDocument.getElementById(topbar);
			}
		}
		// initComponent is empty here; applyStyle starts the page load, and onload fires only
		// after that load has been posted.
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void unbindElement() {
		if (element != null) {
			// onunload runs while the element is still bound; the field is cleared last.
			element.onunload();
		}
		webView.clearHistory();
		webView.clearView();
		removeAllViews();
		removeAllViewsInLayout();
		releaseResouces();
		element = null;
	}

	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void destoryComponent() {
	}

	@Override
	public void updateComponent() {
		// Posted to the handler so that the restyle and invalidate run on its thread. Nothing
		// happens while unbound.
		if (handler != null && element != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					applyStyle();
					invalidate();
				}
			});
		}
	}

	@Override
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	@Override
	public void applyStyle() {
		if (element != null) {
			// Each call posts a fresh loadUrl, so every updateComponent reloads the page.
			this.url = this.getloadUrl();
			if(url != null && url.length() > 0)
			{
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(url);
					}
				});
			}

			element.refreshRenderState();
			// Inside a FrameLayout parent only visibility, width and height are read, and the
			// layout params are left as they are.
			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState state = element.getRenderState();
				visibility = state.getVisibility();// 设置布局显示隐藏状态
				width = state.getWidth(); // 设置宽度
				height = state.getHeight(); // 设置高度

				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				}
				else {
					this.setVisibility(View.GONE);
				}
			}
			else {
				// Weight 1 under showbar lets the WebView take the space left beside the bar in a
				// LinearLayout parent.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(showbar)
				{
					lp.weight = 1;
				}

				RenderState state = element.getRenderState();
				visibility = state.getVisibility(); // 设置布局显示隐藏状态
				align = state.getAlign(); // 设置布局局中方式，显示在左中右
				valign = state.getVAlign(); // 设置布局垂直对齐方式，显示在上中下
				width = state.getWidth(); // 设置宽度
				height = state.getHeight(); // 设置高度
				margin = state.getMarginInsets(); // 设置边距
				border = state.getBorder(); // 设置边框

				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				}
				else {
					this.setVisibility(View.GONE);
				}

				// The horizontal step keeps the vertical bits (0x70) and the vertical step keeps
				// the horizontal bits (0x07). For example, with the default -1, align 1 and valign
				// 2, this gives 0x71, then 0x01 | BOTTOM, which is CENTER_HORIZONTAL | BOTTOM.
				int gravity = lp.gravity;

				if (align == 0) {// 左
					gravity = gravity & 0x70 | Gravity.LEFT;
				}
				else if (align == 1) {// 中
					gravity = gravity & 0x70 | Gravity.CENTER_HORIZONTAL;
				}
				else if (align == 2) {// 右
					gravity = gravity & 0x70 | Gravity.RIGHT;
				}

				if (valign == 0) { // 上
					gravity = gravity & 0x07 | Gravity.TOP;
				}
				else if (valign == 1) {// 中
					gravity = gravity & 0x07 | Gravity.CENTER_VERTICAL;
				}
				else if (valign == 2) {// 下
					gravity = gravity & 0x07 | Gravity.BOTTOM;
				}

				lp.gravity = gravity;
				if (margin != null) {
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}

				this.setLayoutParams(lp);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode, widthSize, heightSize;

		widthMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		widthSize = MeasureSpec.getSize(widthMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Defaults to the offered sizes; only the width is overridden below, and the height is
		// passed through.
		realWidth = widthSize;
		realHeight = heightSize;

		if (this.width != null) {
			// percentage of the parent's width
			if (this.width.lengthType == 2) {
				// Requires the parent element's view to be a Component. For example, a parent real
				// width of 720 with a value of 50 gives 360.
				Component com = (Component) this.element.getParentElement().getView();
				widthSize = (int) (com.getRealWidth() * (this.width.value / 100.0));
			}

			// absolute width
			if (this.width.lengthType == 1) {
				// An absolute width is used in pixels as given.
				widthSize = this.width.value;
			}
			realWidth = widthSize;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void releaseResouces() {
		// Clears only the style fields; the WebView, url and bar views are kept.
		margin = null;
		border = null;
		width = null;
		height = null;
	}

	@Override
	public Element getBindedElement() {
		return element;
	}

	// 设置监听
	private class webviewClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Bar buttons are matched by identity. Share targets are matched by id, because their
			// views are inflated anew with each dialog.
			if (webView != null) {
				if (v == goback) {
					if (webView.canGoBack()) {
						webView.goBack();
					}
				}
				else if (v == goforward) {
					if (webView.canGoForward()) {
						webView.goForward();
					}
				}
				else if (v == refresh) {
					webView.reload();
				}
				else if (v == share) {
					// A new share dialog is built on each click, with this same listener type on
					// both targets.
					View weiboview = LayoutInflater.from(context).inflate(R.layout.weibolayout, null);
					weiboview.findViewById(R.id.sinashare).setOnClickListener(new webviewClickListener());
					weiboview.findViewById(R.id.tecentshare).setOnClickListener(new webviewClickListener());
					dia = new AlertDialog.Builder(context).setTitle("分享至").setView(weiboview).setNegativeButton(
							R.string.btnCancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).setCancelable(false).create();
					dia.show();
				}
				else if (v == other) {
					// Opens the current URL in another app with ACTION_VIEW; any failure to start
					// the activity is ignored.
					if (url != null && url.length() > 0) {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							context.startActivity(intent);
						} catch (Exception e) {
						}
					}
				}
				else if(v == fullscreen)
				{
					// Toggles the fullscreen bar and the top bar element's view together, and the
					// icon tracks which state is active.
					if(fullscreenbar.getVisibility() == View.VISIBLE)
					{
						fullscreen.setBackgroundResource(R.drawable.full_cancel);
						fullscreenbar.setVisibility(View.GONE);
						if(topbarelement != null && topbarelement.getView() != null)
						{
							topbarelement.getView().setVisibility(View.GONE);
						}
					}
					else {
						fullscreen.setBackgroundResource(R.drawable.full);
						fullscreenbar.setVisibility(View.VISIBLE);
						if(topbarelement != null && topbarelement.getView() != null)
						{
							topbarelement.getView().setVisibility(View.VISIBLE);
						}
					}
				}
				else if (R.id.sinashare == v.getId()) {
					// The dialog is dismissed before the share page is opened with a fixed title.
					if (dia != null) {
						dia.dismiss();
					}
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					String myTitle = "示例机构移动门户首页http://wap.portal.example/";
					String wburl = "http://service.weibo.com/share/share.php?title=" + myTitle;
					Uri content_url = Uri.parse(wburl);
					intent.setData(content_url);
					context.startActivity(intent);
				}
				else if (R.id.tecentshare == v.getId()) {
					if (dia != null) {
						dia.dismiss();
					}
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					String myTitle = "示例机构移动门户首页http://wap.portal.example/";
					String wburl = "http://v.t.qq.com/share/share.php?title=" + myTitle;
					Uri content_url = Uri.parse(wburl);
					intent.setData(content_url);
					context.startActivity(intent);
				}
			}
		}
	}
}
