/*
 * Connects the page renderer to the network layer. It builds a Request for pages, images,
 * backgrounds, style sheets, the manifest, script fragments and form posts, and sends each one
 * through NetClient. Each listener parses the returned markup or CSS into a StyledDocument and
 * loads it into an HSMLPanel. Navigation methods resolve relative URIs against the owning
 * document's URL and pick a target panel: the element's document panel, a named frame, the host
 * page's panel or the root panel. The last panel loaded is kept in openPanel for back-key scripts.
 * A static progress dialog and static flags (isHomePage, isAbort, sendPara, isStop) are shared by
 * every instance and coordinate work across calls, while LoadPanelObservable tells observers when
 * a page has finished loading.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.wellebex.mobile.css.CommImageStore;
import com.wellebex.mobile.css.CommonStyleSheet;
import com.wellebex.mobile.css.StyleSheet;
import com.wellebex.mobile.dom.CommonDocumentStore;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.IframeElement;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyleElement;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.dom.script.afParser;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.Redirect;
import com.wellebex.mobile.epc.dialog.LoginDialog;
import com.wellebex.mobile.epc.widget.ShareWindow;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.net.RequestListener;
import com.wellebex.mobile.net.RequestStoreViewListener;
import com.wellebex.mobile.parser.CSSParser;
import com.wellebex.mobile.parser.DefaultCSSParserHandler;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.Parser;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.CommTool;
import com.wellebex.mobile.tool.Constant;
import com.wellebex.mobile.tool.DeskListStore;
import com.wellebex.mobile.tool.DeviceUuidFactory;
import com.wellebex.mobile.tool.Encrypt3Des;
import com.wellebex.mobile.tool.MD5;
import com.wellebex.mobile.tool.TelephMgr;
import com.wellebex.mobile.ui.Component;
import com.wellebex.mobile.ui.Container;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.PopWindow;
import com.wellebex.mobile.ui.plus.HSProgressDialog;
import com.wellebex.mobile.v3.common.logger.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import org.apache.http.NameValuePair;

public class HSRendererContext {

    static final Logger LOGGER = Logger.getLogger(HSRendererContext.class);

    /**
     * One wait dialog shared by all instances. showWait replaces it with a new dialog bound to the
     * caller's context, dismissWait sets it to null, and hideWait only dismisses it, so every
     * reader checks it for null first.
     */
    public static HSProgressDialog waitProgressDialog;

    /**
     * Set synchronously by showWait, and cleared by the hide, dismiss, error and prompt paths
     * before their posted runnables run. It records the latest request, not whether the dialog is
     * actually on screen.
     */
    public static boolean waitDialogIsShow = false;

    /**
     * While true, the plain navigate hides rather than shows the wait dialog, and menuNavigate
     * skips showing it. sendloadPanelNotification clears it after the first finished load, and
     * that is when its one-off start-up steps run.
     */
    public static boolean isHomePage = false;
    /**
     * Read only by restartSendloadPanelNotification: a cached style sheet notifies observers only
     * when this is true, and it is reset to false at that point.
     */
    public static boolean isStop = false;
    /**
     * Cleared at the start of each navigation-style call and set by submitForm. The error
     * listeners of navigate, includeNavigate, LoadAf and open show an error dialog only while it
     * is false.
     */
    public static boolean isAbort = false;

    /**
     * Zero until the first navigate call adds the client-description parameters to its request.
     * Each navigate variant then adds 2, so later navigations skip those parameters for as long as
     * it stays nonzero.
     */
    public static int sendPara = 0;
    /**
     * Becomes true once loadStyleSheet has parsed a downloaded sheet, applied it and notified
     * observers.
     */
    public static boolean isRendered = false;

    private final String TAG = "HSRendererContext";

    /**
     * Panel given at construction. Restart loads into it, linkClicked uses it when no element is
     * passed, and observers read it through LoadPanelObservable.
     */
    public HSMLPanel rootPanel = null;

    /**
     * Created in a posted runnable by open and openGuide for a pop-up page, and torn down by
     * hidePop. It is null while no pop-up exists.
     */
    private HSMLPanel popPanel = null;

    /**
     * Panel that most recently received a document from navigate, open, back, submitForm or the
     * pop-up path. scriptBackButton reads the back-key script from its document.
     */
    public HSMLPanel openPanel;

    /**
     * Replaced in Restart by the client that NetClient.getNetClient() returns after the old one is
     * stopped. Every later request from this instance goes to the replacement.
     */
    private NetClient netClient = null;

    /**
     * Window that hosts popPanel. It is dismissed and set to null by hidePop; Restart only
     * dismisses it.
     */
    private PopWindow popWind;

    private Context context;

    /**
     * All view work started from network callbacks (pop-up creation, view insertion for includes,
     * pop-up teardown) is posted through this handler. That work runs on whatever looper the
     * handler is bound to.
     */
    private Handler handler = null;

    /**
     * Created with the context, so getLoadPanelObservable always returns the same instance and
     * observers stay registered for the context's whole life.
     */
    private LoadPanelObservable mLoadPanelObservable = new LoadPanelObservable();

    /**
     * Takes the NetClient explicitly instead of asking NetClient.getNetClient(). The shared wait
     * dialog is created only if none exists yet, so the first context given keeps it until
     * showWait replaces it.
     */
    @Deprecated
    public HSRendererContext(NetClient netClient, HSMLPanel rootPanel, Context context, Handler handler) {
        this.rootPanel = rootPanel;
        this.netClient = netClient;
        this.context = context;
        this.handler = handler;

        if (waitProgressDialog == null) {
            waitProgressDialog = new HSProgressDialog(context);
        }

    }

    /**
     * Same setup as the deprecated constructor, but the client comes from
     * NetClient.getNetClient().
     */
    public HSRendererContext(HSMLPanel rootPanel, Context context, Handler handler) {
        this.rootPanel = rootPanel;
        this.netClient = NetClient.getNetClient();
        this.context = context;
        this.handler = handler;
        if (waitProgressDialog == null) {
            waitProgressDialog = new HSProgressDialog(context);
        }
    }

    /**
     * Observers added here are notified by sendloadPanelNotification and
     * restartSendloadPanelNotification. The subclass sets the changed flag itself, so every notify
     * call reaches them.
     */
    public Observable getLoadPanelObservable() {
        return mLoadPanelObservable;
    }

    public Context getContext() {
        return context;
    }

    public NetClient getNetClient() {
        return netClient;
    }

    public HSMLPanel getRootPanel() {
        return rootPanel;
    }

    public HSMLPanel getPopPanel() {
        return popPanel;
    }

    /**
     * Posts the teardown to the handler so views are touched on its thread. Content views and the
     * panel cache are removed before the panel reference is dropped, and then the window is
     * dismissed. Both fields end up null, so a second call, or a call with no pop-up open, does
     * nothing.
     */
    public void hidePop() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (popPanel != null) {
                    popPanel.removeContentViews(popPanel.getDocument());
                    popPanel.clearCache();
                    popPanel.removeAllViews();
                    popPanel = null;
                }
                if (popWind != null) {
                    popWind.dismiss();
                    popWind = null;
                }
            }
        });
    }

    public static void showWait(final Context context) {
        // Flags are set on the calling thread before the post, so code that reads waitDialogIsShow
        // right after this call already sees true.
        NetClient.isCanUser_leaveDia = false;
        waitDialogIsShow = true;
        // A new main-looper Handler lets this static method be called from network threads without
        // an instance handler.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            public void run() {
                try {
                    // A dialog that is still showing is dismissed and a new one is built for the
                    // given context, because a dialog is tied to the window of the context it was
                    // created with. With a null context the old dialog stays and nothing is shown.
                    if (context != null) {
                        if (waitProgressDialog != null && waitProgressDialog.isShowing()) {
                            try {
                                waitProgressDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        waitProgressDialog = new HSProgressDialog(context);
                    }

                    if (waitProgressDialog != null && context != null) {
                        // An Activity that is finishing cannot host a new window, so the dialog is
                        // created but not shown. Contexts that are not an Activity show it
                        // directly.
                        if (context instanceof Activity) {
                            if (!((Activity) context).isFinishing()) {
                                waitProgressDialog.show();
                            }
                        } else {
                            waitProgressDialog.show();
                        }
                    }
                } catch (Exception e) {
                    if (ActivityStore.debugon) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Unlike hideWait, this clears the shared reference in finally, so the next showWait starts
     * from a fresh dialog. Failures from dismissing, such as IllegalArgumentException when the
     * window is already detached, are swallowed.
     */
    public static void dismissWait() {
        waitDialogIsShow = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            public void run() {
                try {
                    if (waitProgressDialog != null && waitProgressDialog.isShowing()) {
                        waitProgressDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {

                } catch (Exception e) {

                } finally {
                    waitProgressDialog = null;
                }
            }
        });
    }

    /**
     * The wait dialog is hidden, not dismissed, and its reference is kept. An Activity context
     * then gets a ProgressDialog used as a message box with one OK button; any other context gets
     * a prompt through UIHelper.
     */
    public static void showError(final String message, final Context context) {
        NetClient.isCanUser_leaveDia = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            public void run() {
                waitDialogIsShow = false;
                if (waitProgressDialog != null) {
                    waitProgressDialog.hide();
                }

                if (context instanceof Activity) {
                    ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setButton(CommTool.getText(R.string.btnOk), new ErrorDialogOnclickListener());
                    dialog.setMessage(message);
                    dialog.show();
                } else {
                    UIHelper.showPrompt(context, message);
                }
            }
        });
    }

    /**
     * OK handler for showError's dialog. It dismisses the dialog in a main-looper runnable and
     * then drops the shared wait dialog reference that showError had only hidden, so the next
     * showWait builds a new one.
     */
    static class ErrorDialogOnclickListener implements DialogInterface.OnClickListener {
        private ErrorDialogOnclickListener() {
        }

        public void onClick(DialogInterface dialog, int witch) {
            if (dialog instanceof Dialog) {
                final Dialog tempdDialog = (Dialog) dialog;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    public void run() {
                        try {
                            tempdDialog.dismiss();
                        } catch (IllegalArgumentException e) {

                        } catch (Exception e) {

                        } finally {
                            waitProgressDialog = null;
                        }
                    }
                });

            }
        }
    }

    /**
     * Same as showError's non-Activity branch: it hides the wait dialog and shows the message as a
     * prompt, whatever the context type.
     */
    public static void showPrompt(final String message, final Context context) {
        NetClient.isCanUser_leaveDia = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                waitDialogIsShow = false;
                if (waitProgressDialog != null) {
                    waitProgressDialog.hide();
                }

                UIHelper.showPrompt(context, message);
            }
        });
    }

    /**
     * Dismisses the dialog but keeps the reference. It can be called from any thread because the
     * work is posted to the main looper, and dismiss failures are printed only when
     * ActivityStore.debugon is set.
     */
    public static void hideWait() {
        waitDialogIsShow = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            public void run() {
                if (waitProgressDialog != null) {
                    try {
                        waitProgressDialog.dismiss();
                    } catch (Exception e) {
                        if (ActivityStore.debugon) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Dismisses on the calling thread with no post and no exception handling. Used inside
     * runnables that already run on the handler thread (open, openGuide), so the dialog closes
     * before the pop-up shows.
     */
    public static void hideWaitOutThread() {
        waitDialogIsShow = false;
        if (waitProgressDialog != null)
            waitProgressDialog.dismiss();
    }

    /**
     * Reloads the element's whole document into the panel bound to it. A document with no owner
     * does nothing.
     */
    public void reload(Element element) {
        StyledDocument document = (StyledDocument) element.ownerDocument;
        if (document != null) {
            HSMLPanel panel = (HSMLPanel) document.bindView;
            panel.load(document);
        }

    }

    /**
     * 加载图片
     */
    public void loadImage(URI uri, final ImageElement element) {
        // Images with type affix or zoom use their own content type; every other image uses a
        // second one. The listener decodes the bytes and sets the bitmap on the element, while
        // progress and errors are ignored, so a failed download leaves the element as it was.
        try {
            String type = element.getAttribute("type");
            URI rootUrl = element.ownerDocument.url;
            uri = rootUrl.resolve(uri);
            Request request = new Request(uri);
            request.method = 0;
            if (type != null && (type.equals("affix") || type.equals("zoom"))) { // 处理自定义图片加载与放大工具的请求
                request.contentType = 101;
            } else {
                request.contentType = 98;
            }
            request.addListener(new RequestListener() {
                public void onData(byte[] data) {
                    try {

                        // decodeByteArray returns null for bytes it cannot decode, and that null
                        // is passed to setImage unchanged.
                        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                        element.setImage(bm);
                        element.updateView();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                public void onProgress(int count) {

                }

                public void onError(Object e) {

                }

                public void onAfData(byte[] data) {

                }
            });
            netClient.sendPacket(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载无缓存图片
     */
    public void loadNoCacheImage(URI uri, final ImageElement element) {
        // Same flow as loadImage without the type check: every request uses the content type that
        // navigate uses for ordinary pages.
        try {
            URI rootUrl = element.ownerDocument.url;
            uri = rootUrl.resolve(uri);
            Request request = new Request(uri);
            request.method = 0;
            request.contentType = 100;
            request.addListener(new RequestListener() {
                public void onData(byte[] data) {
                    try {

                        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);

                        element.setImage(bm);
                        element.updateView();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                public void onProgress(int count) {

                }

                public void onError(Object e) {

                }

                public void onAfData(byte[] data) {

                }
            });
            netClient.sendPacket(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadBakcgroundImage(final URI uri, final Element element, final Background background) {

        // CommImageStore is checked first, keyed by the resolved URL. A hit refreshes the
        // background at once and sends no request.
        try {
            URI rootUrl = element.ownerDocument.url;
            final URI url = rootUrl.resolve(uri);
            background.image = CommImageStore.get(url);
            if (background.image != null) {
                element.refreshBackground();
            } else {

                Request request = new Request(url);
                request.method = 0;
                request.contentType = 102;
                request.addListener(new RequestListener() {
                    public void onData(byte[] data) {
                        try {

                            // The store is checked again when data arrives, because another
                            // request for the same URL may have filled it meanwhile. In that case
                            // the stored bitmap is reused and these bytes are not decoded.
                            if (CommImageStore.containsImage(url)) {
                                background.image = CommImageStore.get(url);
                                element.refreshBackground();

                            } else {
                                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                                // When ActivityStore.standard is true the decoded bitmap is used
                                // at its native size; otherwise it is scaled by the screen ratios.
                                if (!ActivityStore.standard) {
                                    Matrix matrix = new Matrix();
                                    int srcB = bm.getWidth();
                                    int srcH = bm.getHeight();

                                    // Single-pixel strips keep their one-pixel side: width 1
                                    // scales only vertically, height 1 only horizontally, and 1x1
                                    // is not scaled. With RADIO_X 1.5 and RADIO_Y 2, a 1x40 strip
                                    // becomes 1x80 and a 20x30 image becomes 30x60.
                                    if (srcB == 1 || srcH == 1) {
                                        if (srcB == 1 && srcH != 1) {
                                            matrix.postScale(1, ActivityStore.RADIO_Y);
                                        } else if (srcB != 1 && srcH == 1) {
                                            matrix.postScale(ActivityStore.RADIO_X, 1);
                                        } else {
                                            matrix.postScale(1, 1);
                                        }
                                    } else {
                                        matrix.postScale(ActivityStore.RADIO_X, ActivityStore.RADIO_Y);
                                    }

                                    Bitmap bmp = Bitmap.createBitmap(bm, 0, 0, srcB, srcH, matrix, true);
                                    bm.recycle();
                                    background.image = bmp;

                                    element.refreshBackground();
                                } else {
                                    background.image = bm;
                                    element.refreshBackground();
                                }
                                // The bitmap is stored after scaling, so later cache hits get the
                                // already scaled bitmap and skip decoding.
                                CommImageStore.put(url, background.image);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    public void onProgress(int count) {

                    }

                    public void onError(Object e) {

                    }

                    public void onAfData(byte[] data) {

                    }
                });
                netClient.sendPacket(request);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBakcground9Image(final URI uri, final Element element, final Background9 background9) {

        // Same cache check, rescaling and storing as loadBakcgroundImage, but for a Background9
        // target, refreshed with refreshBackground9. Both methods share one CommImageStore keyed
        // by URL, so a bitmap cached by one is reused by the other.
        try {
            URI rootUrl = element.ownerDocument.url;
            final URI url = rootUrl.resolve(uri);
            background9.image = CommImageStore.get(url);
            if (background9.image != null) {
                element.refreshBackground9();
            } else {

                Request request = new Request(url);
                request.method = 0;
                request.contentType = 102;
                request.addListener(new RequestListener() {
                    public void onData(byte[] data) {
                        try {

                            if (CommImageStore.containsImage(url)) {
                                background9.image = CommImageStore.get(url);
                                element.refreshBackground9();

                            } else {
                                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                                if (!ActivityStore.standard) {
                                    Matrix matrix = new Matrix();
                                    int srcB = bm.getWidth();
                                    int srcH = bm.getHeight();

                                    // Same one-pixel rule as for plain backgrounds: a 1xN image
                                    // scales only in Y, an Nx1 image only in X, and a 1x1 image
                                    // stays unchanged.
                                    if (srcB == 1 || srcH == 1) {
                                        if (srcB == 1 && srcH != 1) {
                                            matrix.postScale(1, ActivityStore.RADIO_Y);
                                        } else if (srcB != 1 && srcH == 1) {
                                            matrix.postScale(ActivityStore.RADIO_X, 1);
                                        } else {
                                            matrix.postScale(1, 1);
                                        }
                                    } else {
                                        matrix.postScale(ActivityStore.RADIO_X, ActivityStore.RADIO_Y);
                                    }

                                    Bitmap bmp = Bitmap.createBitmap(bm, 0, 0, srcB, srcH, matrix, true);
                                    bm.recycle();
                                    background9.image = bmp;

                                    element.refreshBackground9();
                                } else {
                                    background9.image = bm;
                                    element.refreshBackground9();
                                }
                                CommImageStore.put(url, background9.image);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    public void onProgress(int count) {

                    }

                    public void onError(Object e) {

                    }

                    public void onAfData(byte[] data) {

                    }
                });
                netClient.sendPacket(request);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载样式表
     */
    public void loadStyleSheet(URI uri, Element element) {

        // A sheet already in CommonStyleSheet is only marked as used, and observers are notified
        // only when isStop is set; the document is not restyled on that path. Otherwise the CSS is
        // downloaded, parsed with whitespace ignored, registered, applied to the owning document,
        // views are updated, and observers are notified.
        try {
            URI rootUrl = element.ownerDocument.url;
            final URI storeUri = rootUrl.resolve(uri);
            if (CommonStyleSheet.containsStyleSheet(storeUri)) {
                CommonStyleSheet.setUsedStyledPath(storeUri);
                restartSendloadPanelNotification();

            } else {
                Request request = new Request(storeUri);
                request.method = 0;
                request.contentType = 103;
                request.addListener(new RequestListener() {
                    public void onData(byte[] data) {
                        try {
                            DefaultCSSParserHandler cssParserHandler = new DefaultCSSParserHandler();
                            CSSParser cssParser = new CSSParser(new String(data));
                            cssParser.whiteignore = true;// 去除空格
                            cssParser.setParserHandler(cssParserHandler);
                            cssParser.parse();
                            // The parser's flat, nested and sorted-selector results are stored
                            // together under the resolved URL, so later calls with the same URL
                            // take the cached branch above.
                            CommonStyleSheet.addStyleSheet(storeUri, cssParserHandler.styleSheet,
                                    cssParserHandler.neststyleSheet, cssParserHandler.sortSelector);
                            CommonStyleSheet.setUsedStyledPath(storeUri);
                            // The sheet applied is the one read back as used, not the parse result
                            // itself. If that returns null, views still update with their current
                            // styles.
                            StyleSheet tempStyleSheet = CommonStyleSheet.getUsedStyleSheet();
                            if (tempStyleSheet != null) {
                                StyledDocument styleDocument = (StyledDocument) element.ownerDocument;
                                styleDocument.loadStyleSheet(tempStyleSheet);
                            }
                            ((StyledDocument) element.ownerDocument).updataAllViews();
                            // Notification follows updataAllViews so observers see the restyled
                            // page. On the home page this also starts the guide, push and
                            // protect-service steps in sendloadPanelNotification.
                            sendloadPanelNotification();
                            HSRendererContext.isRendered = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    public void onProgress(int count) {

                    }

                    public void onError(Object e) {

                    }

                    public void onAfData(byte[] data) {

                    }
                });
                netClient.sendPacket(request);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadStyleSheetSetCss(URI uri, Element element) {

        // Switches style sheets while running. When the sheet is cached, it is marked as used and
        // views of this document are updated right away, along with the enclosing page if this
        // panel is nested. The request below is sent either way: its reply re-registers, applies
        // and refreshes the sheet and hides the wait dialog, and an error only hides the dialog.
        try {
            URI rootUrl = element.ownerDocument.url;
            final URI storeUri = rootUrl.resolve(uri);
            if (CommonStyleSheet.containsStyleSheet(storeUri)) {
                CommonStyleSheet.setUsedStyledPath(storeUri);
                StyledDocument styleDocument = (StyledDocument) element.ownerDocument;
                styleDocument.updataAllViews();
                // The panel's element lives in the enclosing page, so updating that element's
                // document also refreshes the outer page. A top-level panel has no element and
                // only its own document is updated.
                HSMLPanel rootPanel = (HSMLPanel) styleDocument.bindView;
                final Element elment = rootPanel.element;
                if (elment != null) {
                    ((StyledDocument) elment.ownerDocument).updataAllViews();
                }
                HSRendererContext.hideWait();

            }

            Request request = new Request(storeUri);
            request.method = 0;
            request.contentType = 103;
            request.addListener(new RequestListener() {
                public void onData(byte[] data) {
                    try {
                        DefaultCSSParserHandler cssParserHandler = new DefaultCSSParserHandler();
                        CSSParser cssParser = new CSSParser(new String(data));
                        cssParser.whiteignore = true;// 去除空格
                        cssParser.setParserHandler(cssParserHandler);
                        cssParser.parse();
                        StyledDocument styleDocument = (StyledDocument) element.ownerDocument;
                        CommonStyleSheet.addStyleSheet(storeUri, cssParserHandler.styleSheet,
                                cssParserHandler.neststyleSheet, cssParserHandler.sortSelector);
                        CommonStyleSheet.setUsedStyledPath(storeUri);
                        StyleSheet tempStyleSheet = CommonStyleSheet.getUsedStyleSheet();
                        if (tempStyleSheet != null) {
                            styleDocument.loadStyleSheet(tempStyleSheet);
                        }
                        styleDocument.updataAllViews();
                        HSMLPanel rootPanel = (HSMLPanel) styleDocument.bindView;
                        final Element elment = rootPanel.element;
                        if (elment != null) {
                            ((StyledDocument) elment.ownerDocument).updataAllViews();
                        }
                        HSRendererContext.hideWait();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                public void onProgress(int count) {

                }

                public void onError(Object e) {
                    HSRendererContext.hideWait();
                }

                public void onAfData(byte[] data) {

                }
            });
            netClient.sendPacket(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadManifest(final Element element, final HSMLPanel panel, final URI uri,
                                    final String target, final NameValuePair... params) {
        // Uses the application context and the shared client from NetClient.getNetClient() rather
        // than this instance's fields.
        final NetClient netClient = NetClient.getNetClient();
        final Context context = HSBrowserApplication.getHSApplication();
        // 清单处理完毕（返回、失败或未配置）后加载页面
        final Runnable load = new Runnable() {
            public void run() {
                try {
                    if (uri == null) {
                        hideWait();
                        return;
                    }
                    navigate(element, panel, uri, target, "left", params);
                } catch (Exception e) {
                    LOGGER.debug("***************request**loadManifest", e);
                }
            }
        };
        try {
            // Each exit path runs load: no manifest path configured, reply handled, reply handler
            // failed, network error, or an exception while building or sending the request. So a
            // page load follows the manifest step on each of these paths.
            if (ActivityStore.manipath == null || ActivityStore.manipath.trim().length() == 0) {
                load.run();
                return;
            }
            final URI uri1 = new URI(ActivityStore.manipath);
            Request request = new Request(uri1);
            String fileMd5 = "";
            // The MD5 of the saved android.manifest file is sent as mac, together with the stored
            // VERSION value. A missing or unreadable file sends an empty string.
            try {
                FileInputStream is = context.openFileInput("android.manifest");
                fileMd5 = MD5.getFileMD5Str(is);
                is.close();
            } catch (Exception e) {
                fileMd5 = "";
            }
            request.method = 1;
            request.contentType = 104;
            request.putParams("mac", fileMd5);
            request.putParams("resversion", netClient.getManifestInfo("VERSION"));
            String nativeFlag = null;
            String errorFlag = null;
            // Header rule repeated by every request builder in this class: a nativeFlag attribute
            // of exactly 1 sends nativeFlag 1, and any other value, including none, sends 0.
            // errorFlag is copied as is and may be null. With no element the defaults are 1 and 0.
            if (element != null) {
                nativeFlag = element.getAttribute("nativeFlag");
                errorFlag = element.getAttribute("errorFlag");
            } else {
                nativeFlag = "1";
                errorFlag = "0";
            }

            if (nativeFlag != null && nativeFlag.equals("1")) {
                request.putHeaders("nativeFlag", "1");
            } else {
                request.putHeaders("nativeFlag", "0");
            }
            request.putHeaders("errorFlag", errorFlag);
            request.addListener(new RequestListener() {
                public void onData(byte[] data) {
                    try {
                        // ManifestRequestListener applies the reply. If it throws, the stored
                        // manifest is cleared before the page loads, so the page never loads
                        // against a manifest that failed to apply.
                        new ManifestRequestListener(netClient, context).onData(data);
                    } catch (Exception e) {
                        LOGGER.debug("***************request**loadManifest", e);
                        try {
                            netClient.clearManifest();
                        } catch (Exception ell) {
                            LOGGER.debug("***************request**", ell);
                        }
                    }
                    load.run();
                }

                public void onProgress(int count) {

                }

                // A failed manifest request also clears the stored manifest before the page loads.
                public void onError(Object e) {
                    try {
                        netClient.clearManifest();
                        LOGGER.error(e.toString());
                    } catch (Exception ex) {
                        LOGGER.debug("***************request**", ex);
                    }
                    load.run();
                }

                public void onAfData(byte[] data) {

                }
            });
            netClient.sendPacket(request);
        } catch (Exception e) {
            LOGGER.debug("***************request**loadManifest", e);
            try {
                netClient.clearManifest();
            } catch (Exception ell) {
                LOGGER.debug("***************request**", ell);
            }
            load.run();
        }

    }

    /**
     * 导航
     */
    @SuppressWarnings("unused")
    public void navigate(final Element element, final HSMLPanel panel, final URI uri, final String target,
                         final NameValuePair... params) throws URISyntaxException {

        // This plain variant always slides the page in from the left. It shows the wait dialog
        // unless the home page flag is set, and hides it in finally after both success and
        // failure. Callers: iframeNavigate, and linkClicked with a target only or with pos and
        // target.
        if (isHomePage) {
            hideWait();
        } else {
            showWait(context);
        }
        isAbort = false;
        // Requests for an IframeElement use a different content type from requests for any other
        // element or for no element.
        Request request = new Request(uri);
        request.method = 1;
        if (element instanceof IframeElement) {
            request.contentType = 97;
        } else {
            request.contentType = 100;
        }

        // Only the first navigation carries the client description: versions, screen size, city,
        // guide flag, network type, language and serial. When netType is noconnect the protocol
        // check can stop here with the no-network error before anything is sent, and sendPara then
        // stays 0 so the next attempt tries again.
        if (sendPara == 0) {

            if ("noconnect".equals(ActivityStore.netType)) {
                if (request.protocol == "http" || request.protocol == "https") {
                    showError(context.getResources().getString(R.string.noneterror), getContext());
                    return;
                }
            }
            request.putParams("sys-version", ActivityStore.sysversion);
            request.putParams("ser-version", ActivityStore.serversion);
            request.putParams("sys-client", ActivityStore.sysclient);
            request.putParams("sys-screenw", ActivityStore.sysscreenw);
            request.putParams("sys-screenh", ActivityStore.sysscreenh);
            request.putParams("var-city", ActivityStore.varcity);
            request.putParams("user-guide", Integer.toString(ActivityStore.guideFlag));
            request.putParams("sys-network", ActivityStore.netType);
            request.putParams("accept-language", ActivityStore.accept_language);

            request.putParams("sys-serial", TelephMgr.getSerial());

            sendPara = sendPara + 2;
        }
        // Caller pairs are added after the client fields, and pairs with a null value are skipped.
        for (int i = 0; i < params.length; i++) {
            NameValuePair pair = params[i];
            if (pair.getValue() != null)
                request.putParams(pair.getName(), pair.getValue());
        }
        String nativeFlag = null;
        String errorFlag = null;
        if (element != null) {
            nativeFlag = element.getAttribute("nativeFlag");
            errorFlag = element.getAttribute("errorFlag");
        } else {
            nativeFlag = "1";
            errorFlag = "0";
        }

        if (nativeFlag != null && nativeFlag.equals("1")) {
            request.putHeaders("nativeFlag", "1");
        } else {
            request.putHeaders("nativeFlag", "0");
        }
        request.putHeaders("errorFlag", errorFlag);
        // The listener has two entry points. onViewData carries a document the network layer
        // already holds, which is shown with loadView and not parsed again; when no document comes
        // with it, the bytes are parsed. onData always parses the bytes.
        request.addListener(new RequestStoreViewListener() {

            public void onViewData(byte[] data, StyledDocument document) {
                try {
                    if (document != null) {
                        document.setAttribute("storeviewmark", "true");
                        openPanel = panel;
                        panel.loadView(document);
                    } else {
                        // A page parsed here is marked storeviewmark and stored in
                        // CommonDocumentStore under the MD5 of its bytes, so identical content
                        // gets the same key. back later reads the mark to choose loadView over
                        // load.
                        StyledDocument retdom = new StyledDocument(HSRendererContext.this);
                        retdom.url = uri;
                        DefaultParserHandler defaultParserHandler = new DefaultParserHandler(retdom);
                        String mess = new String(data);
                        Parser parser = new Parser(mess);
                        parser.whiteignore = true;// 去除空格
                        parser.setParserHandler(defaultParserHandler);
                        parser.parse();
                        retdom.setAttribute("storeviewmark", "true");
                        String storeViewKey = MD5.getFileMD5Str(data);
                        CommonDocumentStore.put(storeViewKey, retdom);

                        openPanel = panel;
                        panel.setFlipperDirection("left");
                        panel.load(retdom);
                        // The document is saved to the panel cache after loading, which lets back
                        // restore it later through popCache.
                        panel.saveCache(retdom);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    hideWait();
                }

            }

            public void onData(byte[] data) {

                try {

                    StyledDocument retdom = new StyledDocument(HSRendererContext.this);
                    retdom.url = uri;
                    DefaultParserHandler defaultParserHandler = new DefaultParserHandler(retdom);
                    String mess = new String(data);
                    LOGGER.error("navigate:" + mess);
                    Parser parser = new Parser(mess);
                    parser.whiteignore = true;// 去除空格
                    parser.setParserHandler(defaultParserHandler);
                    parser.parse();

                    openPanel = panel;
                    panel.setFlipperDirection("left");
                    panel.load(retdom);
                    panel.saveCache(retdom);
                } catch (Exception e) {
                    LOGGER.debug("navigate", e);
                } finally {
                    hideWait();

                }

            }

            public void onProgress(int count) {

            }

            // While isAbort is set the error stays silent, but the protect service is stopped in
            // both cases.
            public void onError(Object e) {
                if (!isAbort) {
                    showError(CommTool.getText(R.string.defaultError) + e, getContext());
                }
                stopProtectService();
            }

            public void onAfData(byte[] data) {

            }
        });
        netClient.sendPacket(request);

    }

    @SuppressWarnings("unused")
    public void navigate(final Element element, final HSMLPanel panel, final URI uri, final String target,
                         final String animdirection, final NameValuePair... params) throws URISyntaxException {

        // Animation-taking variant used by loadManifest and by the direction-taking linkClicked.
        // It never shows the wait dialog itself, hides it at once on the home page, and on success
        // does not hide it here; only a failure in a listener hides it.
        if (isHomePage) {
            hideWait();
        }
        isAbort = false;
        Request request = new Request(uri);
        request.method = 1;

        if (element instanceof IframeElement) {
            request.contentType = 97;
        } else {
            request.contentType = 100;
        }

        // Same first-call client fields and no-network check as the plain variant; the order in
        // which serial and language are added differs and nothing else.
        if (sendPara == 0) {

            if ("noconnect".equals(ActivityStore.netType)) {
                if (request.protocol == "http" || request.protocol == "https") {
                    showError(context.getResources().getString(R.string.noneterror), getContext());
                    return;
                }
            }
            request.putParams("sys-version", ActivityStore.sysversion);
            request.putParams("ser-version", ActivityStore.serversion);
            request.putParams("sys-client", ActivityStore.sysclient);
            request.putParams("sys-screenw", ActivityStore.sysscreenw);
            request.putParams("sys-screenh", ActivityStore.sysscreenh);
            request.putParams("var-city", ActivityStore.varcity);
            request.putParams("user-guide", Integer.toString(ActivityStore.guideFlag));
            request.putParams("sys-network", ActivityStore.netType);

            request.putParams("sys-serial", TelephMgr.getSerial());
            request.putParams("accept-language", ActivityStore.accept_language);

            sendPara = sendPara + 2;
        }
        for (int i = 0; i < params.length; i++) {
            NameValuePair pair = params[i];
            if (pair.getValue() != null)
                request.putParams(pair.getName(), pair.getValue());
        }
        String nativeFlag = null;
        String errorFlag = null;
        if (element != null) {
            nativeFlag = element.getAttribute("nativeFlag");
            errorFlag = element.getAttribute("errorFlag");
        } else {
            nativeFlag = "1";
            errorFlag = "0";
        }

        if (nativeFlag != null && nativeFlag.equals("1")) {
            request.putHeaders("nativeFlag", "1");
        } else {
            request.putHeaders("nativeFlag", "0");
        }
        request.putHeaders("errorFlag", errorFlag);
        request.addListener(new RequestStoreViewListener() {

            public void onViewData(byte[] data, StyledDocument document) {
                try {
                    if (document != null) {
                        document.setAttribute("storeviewmark", "true");
                        openPanel = panel;
                        panel.loadView(document);
                    } else {
                        StyledDocument retdom = new StyledDocument(HSRendererContext.this);
                        retdom.url = uri;
                        DefaultParserHandler defaultParserHandler = new DefaultParserHandler(retdom);
                        String mess = new String(data);
                        Parser parser = new Parser(mess);
                        parser.whiteignore = true;// 去除空格
                        parser.setParserHandler(defaultParserHandler);
                        parser.parse();
                        retdom.setAttribute("storeviewmark", "true");
                        String storeViewKey = MD5.getFileMD5Str(data);
                        CommonDocumentStore.put(storeViewKey, retdom);

                        openPanel = panel;
                        // The caller's direction sets the flip animation; the plain variant always
                        // passes left.
                        panel.setFlipperDirection(animdirection);
                        panel.load(retdom);
                        panel.saveCache(retdom);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    HSRendererContext.hideWait();
                }

            }

            public void onData(byte[] data) {

                try {

                    StyledDocument retdom = new StyledDocument(HSRendererContext.this);
                    retdom.url = uri;
                    DefaultParserHandler defaultParserHandler = new DefaultParserHandler(retdom);
                    String mess = new String(data);
                    LOGGER.error("navigate:" + mess);
                    Parser parser = new Parser(mess);
                    parser.whiteignore = true;// 去除空格
                    parser.setParserHandler(defaultParserHandler);
                    parser.parse();

                    openPanel = panel;
                    panel.setFlipperDirection(animdirection);
                    panel.load(retdom);
                    panel.saveCache(retdom);
                } catch (Exception e) {
                    e.printStackTrace();
                    HSRendererContext.hideWait();
                }

            }

            public void onProgress(int count) {

            }

            public void onError(Object e) {
                if (!isAbort) {
                    showError(CommTool.getText(R.string.defaultError) + e, getContext());
                }
                stopProtectService();
            }

            public void onAfData(byte[] data) {

            }
        });
        netClient.sendPacket(request);

    }

    @SuppressWarnings("unused")
    public synchronized void includeNavigate(final Element element, URI uri) throws URISyntaxException {
        // Fetches a fragment and splices its nodes into the current document in place of element,
        // without replacing the page. The method is synchronized on this context, and the
        // parse-and-splice step locks the document's node list, so two includes into the same
        // document do not interleave.
        showWait(getContext());
        isAbort = false;
        URI rootUrl = element.ownerDocument.url;
        uri = rootUrl.resolve(uri);
        Request request = new Request(uri);
        request.method = 1;
        request.contentType = 96;

        String nativeFlag = null;
        String errorFlag = null;
        if (element != null) {
            nativeFlag = element.getAttribute("nativeFlag");
            errorFlag = element.getAttribute("errorFlag");
        } else {
            nativeFlag = "1";
            errorFlag = "0";
        }

        if (nativeFlag != null && nativeFlag.equals("1")) {
            request.putHeaders("nativeFlag", "1");
        } else {
            request.putHeaders("nativeFlag", "0");
        }
        request.putHeaders("errorFlag", errorFlag);

        request.addListener(new RequestListener() {

            public void onData(byte[] data) {
                try {

                    synchronized (element.ownerDocument.getAllNodes()) {
                        StyledDocument retdom = new StyledDocument(HSRendererContext.this);
                        // The fragment takes the host document's URL, so relative links inside it
                        // resolve the same way as the host's.
                        retdom.url = element.ownerDocument.url;
                        DefaultParserHandler defaultParserHandler = new DefaultParserHandler(retdom);
                        String mess = new String(data);
                        Parser parser = new Parser(mess);
                        parser.whiteignore = true;// 去除空格
                        parser.setParserHandler(defaultParserHandler);
                        parser.parse();
                        final ArrayList<Node> nodes = retdom.getAllNodes();
                        Element pel = element.getParentElement();
                        if (pel != null) {
                            // Both indexes are read before removal: pindex is the element's
                            // position among its parent's children, and dindex is its position in
                            // the document's flat node list. The element is then dropped from that
                            // list.
                            int pindex = pel.getChildNodeIndex(element);
                            int dindex = pel.ownerDocument.getNodeIndex(element);
                            pel.ownerDocument.removeChild(dindex);

                            // The element is removed from its parent element only when the
                            // parent's view is a Container. Its view is then removed from that
                            // container in a posted runnable.
                            if (pel.getView() instanceof Container) {
                                pel.removeChild(element);
                                ViewGroup v = (ViewGroup) pel.getView();
                                final Container parent = (Container) pel.getView();
                                if (v != null) {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            parent.removeComponent((Component) element.getView());
                                        }
                                    });
                                }
                            }
                            ((StyledDocument) pel.ownerDocument).attachNodesStyleSheet(nodes);
                            final HSMLPanel hsmlPanel = (HSMLPanel) pel.ownerDocument.bindView;

                            // Both indexes step back by one so the first inserted node takes the
                            // removed element's place. Example: at document index 5 and child
                            // index 2 they become 4 and 1; the first node goes to document index 5
                            // and, if it is top-level, to child index 2, and the next to 6 and 3.
                            int n = 0;
                            dindex = dindex - 1;
                            pindex = pindex - 1;
                            for (Node node : nodes) {
                                n++;
                                final Element el = (Element) node;
                                el.ownerDocument = pel.ownerDocument;
                                pel.ownerDocument.insertChild(dindex + n, el);
                                // Top-level fragment nodes, whose parent is null or the fragment
                                // document, become children of pel and get views at their child
                                // position. Nested element nodes only join the flat list and get
                                // their views built with position 9999.
                                if (el.parentNode == null || el.parentNode instanceof StyledDocument) {
                                    pindex++;
                                    pel.insertChild(pindex, el);
                                    final int positon = pindex;
                                    if (el.nodeType == 1) {// 为Element

                                        handler.post(new Runnable() {

                                            public void run() {
                                                hsmlPanel.initDocumentView(el, positon);

                                            }
                                        });

                                    } else {
                                        // A top-level node that is not an element gets no view,
                                        // and pindex steps back, so the next top-level node is
                                        // inserted at this same child index.
                                        pindex--;
                                    }
                                } else if (el.nodeType == 1) {
                                    // 非顶层节点
                                    handler.post(new Runnable() {

                                        public void run() {
                                            hsmlPanel.initDocumentView(el, 9999);

                                        }
                                    });
                                }
                            }
                        }

                        // Hidden inside the lock, after every node has been inserted and every
                        // view build has been posted.
                        hideWait();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    hideWait();

                }

            }

            public void onProgress(int count) {

            }

            public void onError(Object e) {
                if (!isAbort) {
                    showError(CommTool.getText(R.string.defaultError) + e, getContext());
                }
            }

            public void onAfData(byte[] data) {

            }
        });
        netClient.sendPacket(request);

    }

    public void iframeNavigate(Element element, URI uri, String target) {
        // Panel choice: no target or self uses the element's own view; a named target uses that
        // frame's view, or the document's panel when no frame has that name. This goes through the
        // plain navigate, so the wait dialog shows and the page slides left, and failures such as
        // a view that is not an HSMLPanel are printed and dropped.
        try {
            URI rootUrl = element.ownerDocument.url;
            uri = rootUrl.resolve(uri);
            HSMLPanel hsmlPanel = null;

            if (target == null) {
                hsmlPanel = (HSMLPanel) element.getView();
            } else if ("self".equals(target)) {
                hsmlPanel = (HSMLPanel) element.getView();
            } else {

                Element iframeEl = element.ownerDocument.getFrameByName(target);
                if (iframeEl == null) {
                    hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                } else {
                    hsmlPanel = (HSMLPanel) iframeEl.getView();
                }

            }
            navigate(element, hsmlPanel, uri, target);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void LoadAf(final Element element, final URI url, final int method, final String param, boolean ifShowWait) {

        // Fetches script actions rather than a page. The reply text is parsed by afParser, and
        // each entry of its executeList runs in order through the owning document's scriptExecutor
        // with element as the context. onData forwards to onAfData, so both delivery paths run the
        // scripts.
        try {
            isAbort = false;
            // isShow stays true only when ifShowWait is set and the element's tag is not
            // maplonglat.
            boolean isShow = true;
            if (ifShowWait) {
                if (element != null && element.getTagName() != null &&// maplonglat 元素不显示等待框
                        element.getTagName().equals("maplonglat")) {
                    isShow = false;
                }
            } else {
                isShow = false;
            }
            if (isShow) {
                showWait(getContext());
            }
            Request request = new Request(url);
            String nativeFlag = null;
            String errorFlag = null;
            request.method = method;
            request.contentType = 104;
            // With method 1 the param string is split like a query: each key=value piece becomes a
            // parameter, and pieces with no value are dropped. Example: a=1&b&c=x=y&d= gives only
            // a=1 and c=x. With any other method param is not added.
            if (method == 1) {
                String temps[] = param.split("&");
                for (int i = 0; i < temps.length; i++) {
                    String tem[] = temps[i].split("=");
                    if (tem.length > 1)
                        request.putParams(tem[0], tem[1]);
                }
            }
            if (element != null) {
                nativeFlag = element.getAttribute("nativeFlag");
                errorFlag = element.getAttribute("errorFlag");
            } else {
                nativeFlag = "1";
                errorFlag = "0";
            }

            if (nativeFlag != null && nativeFlag.equals("1")) {
                request.putHeaders("nativeFlag", "1");
            } else {
                request.putHeaders("nativeFlag", "0");
            }
            request.putHeaders("errorFlag", errorFlag);
            request.addListener(new RequestListener() {

                public void onData(byte[] data) {

                    onAfData(data);
                }

                public void onProgress(int count) {

                }

                public void onError(Object e) {
                    if (!isAbort) {
                        showError(CommTool.getText(R.string.defaultError) + e, getContext());
                    }
                }

                public void onAfData(byte[] data) {
                    try {

                        afParser afparser = new afParser(new String(data));
                        afparser.Parser();
                        StyledDocument doc = (StyledDocument) element.ownerDocument;
                        int size = afparser.executeList.size();
                        for (int n = 0; n < size; n++) {
                            doc.scriptExecutor.execute(element, afparser.executeList.get(n));
                        }
                        hideWait();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideWait();
                    }
                }

            });
            netClient.sendPacket(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void open(Element element, URI uri) {
        // Shows a page in a new pop-up. Any current pop-up is torn down first through a post, the
        // page is fetched with method 0 and parsed in the listener, and then window creation,
        // panel load, caching and showing all happen in one posted runnable.
        try {
            hidePop();
            isAbort = false;
            showWait(getContext());
            URI rootUrl = element.ownerDocument.url;
            uri = rootUrl.resolve(uri);
            Request request = new Request(uri);
            request.method = 0;
            request.contentType = 100;

            String nativeFlag = null;
            String errorFlag = null;
            if (element != null) {
                nativeFlag = element.getAttribute("nativeFlag");
                errorFlag = element.getAttribute("errorFlag");
            } else {
                nativeFlag = "1";
                errorFlag = "0";
            }

            if (nativeFlag != null && nativeFlag.equals("1")) {
                request.putHeaders("nativeFlag", "1");
            } else {
                request.putHeaders("nativeFlag", "0");
            }
            request.putHeaders("errorFlag", errorFlag);

            // uri is reassigned above, so this final copy is what the anonymous listener captures.
            final URI documentUrl = uri;

            request.addListener(new RequestListener() {
                public void onData(byte[] data) {
                    try {

                        final StyledDocument dom = new StyledDocument(HSRendererContext.this);
                        dom.url = documentUrl;
                        DefaultParserHandler parserHandler = new DefaultParserHandler(dom);
                        Parser parser = new Parser(new String(data));
                        parser.whiteignore = true;// 去除空格
                        parser.setParserHandler(parserHandler);
                        parser.parse();
                        handler.post(new Runnable() {
                            public void run() {

                                popWind = new PopWindow(context);
                                popPanel = new HSMLPanel(context, handler);
                                popPanel.load(dom);
                                popPanel.saveCache(dom);
                                // openPanel moves to the pop-up, so the back key runs the pop-up's
                                // onbackkey script while it is open.
                                openPanel = popPanel;
                                popWind.setContentView(popPanel);
                                // The code already runs on the handler thread, so the dialog is
                                // dismissed directly before the window appears.
                                hideWaitOutThread();
                                popWind.show();

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        hideWait();
                    }
                }

                public void onProgress(int count) {

                }

                public void onError(Object e) {
                    if (!isAbort) {
                        showError(CommTool.getText(R.string.defaultError) + e, getContext());
                    }
                }

                public void onAfData(byte[] data) {
                }
            });
            netClient.sendPacket(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openGuide(final SharedPreferences sp, final String version) {
        // Only a guideURL starting with file is handled: the page is read from the app's assets,
        // parsed and shown in a pop-up, and the current version is saved. Any other URL and any
        // exception do nothing, and the version is then not saved, so the guide is tried again on
        // the next home load. Unlike open, the pop-up is neither cached nor made the openPanel.
        if (ActivityStore.guideURL != null) {
            boolean isFile = ActivityStore.guideURL.startsWith("file");
            try {
                if (isFile) {
                    URI uri = URI.create(ActivityStore.guideURL);
                    String path = "";
                    if (uri.getAuthority() != null) {
                        path = uri.getAuthority() + uri.getRawPath();
                    } else {
                        path = uri.getRawPath();
                    }
                    if (path.startsWith("/")) {
                        path = path.substring(1);
                    }
                    BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(path));
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    int readCount;
                    byte[] buf = new byte[1024];
                    // Reads the asset in 1024-byte chunks until end of stream, so guides of any
                    // size are read whole.
                    while ((readCount = bis.read(buf, 0, buf.length)) != -1) {
                        bos.write(buf, 0, readCount);
                    }
                    byte[] data = bos.toByteArray();
                    bis.close();
                    bos.close();
                    final URI url = uri;
                    final StyledDocument dom = new StyledDocument(this);
                    dom.url = url;
                    DefaultParserHandler parserHandler = new DefaultParserHandler(dom);
                    Parser parser = new Parser(new String(data));
                    parser.whiteignore = true;// 去除空格
                    parser.setParserHandler(parserHandler);
                    parser.parse();
                    handler.post(new Runnable() {
                        public void run() {

                            popWind = new PopWindow(context);
                            popPanel = new HSMLPanel(context, handler);
                            popPanel.load(dom);
                            popWind.setContentView(popPanel);
                            hideWaitOutThread();
                            popWind.show();

                        }
                    });
                    // The version is saved once the pop-up is posted, so sendloadPanelNotification
                    // does not show the guide again for the same sys-version. commit writes
                    // synchronously.
                    SharedPreferences.Editor ed = sp.edit(); // 获取编辑器
                    ed.putString("sys-version", version);
                    ed.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    public void close(Element element) {
        // The element is ignored; whatever pop-up is open is closed.
        hidePop();
    }

    public void back(Element element, String urlmd5) {
        // Pops the document cached under urlmd5 from the element's panel. Documents marked
        // storeviewmark true go back through loadView. Others load only when CommonStyleSheet has
        // a style URI, and otherwise only the wait dialog is hidden. No flip direction is set
        // here, unlike the target variant.
        HSMLPanel ou = (HSMLPanel) element.ownerDocument.bindView;
        if (ou != null) {
            StyledDocument styledDocument = (StyledDocument) ou.popCache(urlmd5);
            if (styledDocument == null) {
                hideWait();
                return;
            }
            openPanel = ou;

            String storeViewKey = styledDocument.getAttribute("storeviewmark");
            if (storeViewKey != null && storeViewKey.equals("true")) {
                ou.loadView(styledDocument);
            } else {
                if (CommonStyleSheet.styleUri != null) {
                    ou.load(styledDocument);
                } else {
                    hideWait();
                }

            }

        }
    }

    public void back(Element element, String params, String target) {
        // Restores a frame's previous page. It needs a non-empty target naming a frame in the
        // element's document, pops that frame's cache by params, and loads with a right flip, the
        // opposite of the left flip used going forward. Each early exit hides the wait dialog.
        if (target == null || target.length() == 0) {
            hideWait();
            return;
        }
        Element iframeEl = element.ownerDocument.getFrameByName(target);
        if (iframeEl == null) {
            hideWait();
            return;
        }
        HSMLPanel ou = (HSMLPanel) iframeEl.getView();
        StyledDocument styledDocument = ((StyledDocument) ou.popCache(params));
        if (styledDocument == null) {
            hideWait();
            return;
        }
        openPanel = ou;

        ou.setFlipperDirection("right");
        // Here storeviewmark documents also go through load, not loadView.
        if (CommonStyleSheet.styleUri != null) {
            ou.load(styledDocument);
        } else {
            hideWait();
        }
    }

    public void Restart(URI uri, String target) {
        // Returns the app to its initial page: clears cookies, dismisses the pop-up window,
        // measures the screen into ActivityStore, recomputes the ratios, restarts the network
        // client, and sends the manifest step for ActivityStore.initpath into the root panel.
        try {
            showWait(getContext());
            HSMLPanel hsmlPanel;
            getNetClient().getProcessor().clearCookie();
            if (popWind != null && popWind.isShowing()) {
                popWind.dismiss();
            }
            hsmlPanel = rootPanel;
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) Base.activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            float ratio = dm.density * 160;
            float screenW = dm.widthPixels;
            float screenH = dm.heightPixels;
            float scaledensity = dm.scaledDensity;
            float xdpi = dm.xdpi;
            float ydpi = dm.ydpi;
            ActivityStore.density = dm.density;

            // On API 13 the real height is read by reflection through getRealHeight, and above 13
            // through getRawHeight. If the method is missing or fails, the metrics height is kept.
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion == 13) {
                try {
                    Method mt = display.getClass().getMethod("getRealHeight");
                    screenH = (Integer) mt.invoke(display);
                } catch (Exception e) {

                }
            } else if (sdkVersion > 13) {
                try {
                    Method mt = display.getClass().getMethod("getRawHeight");
                    screenH = (Integer) mt.invoke(display);
                } catch (Exception e) {

                }
            }
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                Base.activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // A pad always stores the longer side as width, while a phone keeps the measured
            // orientation. Example: a pad measured 800x1280 stores SCREEN_W 1280 and SCREEN_H 800,
            // and equal sides are stored unchanged.
            if (ActivityStore.isPad) {
                if (screenW < screenH) {
                    ActivityStore.SCREEN_H = screenW;
                    ActivityStore.SCREEN_W = screenH;
                } else {
                    ActivityStore.SCREEN_W = screenW;
                    ActivityStore.SCREEN_H = screenH;
                }
            } else {
                ActivityStore.SCREEN_H = screenH;
                ActivityStore.SCREEN_W = screenW;

            }
            // Screen sizes are written before initRADIO_X_Y runs, so the recomputed ratios match
            // the new measurements.
            ActivityStore.initRADIO_X_Y();

            // The old client saves and frees its resources before it stops. The client returned by
            // NetClient.getNetClient() is then started and kept, and it sends the manifest request
            // below.
            netClient.onstopSave();
            netClient.clearResoruces();
            netClient.stop();
            netClient = NetClient.getNetClient();
            netClient.start();
            String path = ActivityStore.initpath;
            URI loaduri = URI.create(path);
            // No element is passed, so the manifest and page requests use nativeFlag 1 and
            // errorFlag 0.
            loadManifest(null, hsmlPanel, loaduri, target);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startNativePage(Element element, String id) {
        // Looks up the menu element by id and stops the script thread of that element's document
        // while its child elements are copied into DeskListStore entries. Each child is moved to
        // the calling element's document, whose bindView is set to the root panel of
        // Base.rendererContext. At the end the script thread of the calling element's document is
        // started.
        Element gotoel = element.ownerDocument.getElementByMenuId(id);

        ((StyledDocument) gotoel.ownerDocument).scriptExecutor.scriptExecutorThread.stop();

        Element el;
        List<Node> childEls = gotoel.getChildNodes();
        ArrayList<DeskListStore> listStores = new ArrayList<DeskListStore>();
        for (Node node : childEls) {

            if (node instanceof Element) {
                el = (Element) node;

                String mid = el.getAttribute("menuid");
                String icon = el.getAttribute("img");
                String value = el.getAttribute("value");
                String onclick = el.getAttribute("onclick");
                String badge = el.getAttribute("badge");

                // Each entry takes menuid, img, value, onclick and badge from the child, passes
                // false as the last flag, and keeps a reference to the child element.
                DeskListStore store = new DeskListStore(mid, icon, value, onclick, badge, false);

                store.setElement(el);
                listStores.add(store);

                el.ownerDocument = element.ownerDocument;
                el.ownerDocument.bindView = Base.rendererContext.getRootPanel();

            }
        }

        String tab = element.getAttribute("grid9tab");

        ((StyledDocument) element.ownerDocument).scriptExecutor.scriptExecutorThread.start();

        handler.post(new Runnable() {
            public void run() {
            }
        });

    }

    public void backNativePage(Element element) {
        // The element is ignored; HSBrowser.instance is finished in a post to the handler.
        handler.post(new Runnable() {
            public void run() {
                HSBrowser.instance.finish();

            }
        });
    }

    /**
     * 链接跳转
     */
    public void linkClicked(Element element, URI uri, String target, final NameValuePair... params) {
        // Panel choice: no target or self uses the element's document panel, and a name must match
        // a frame in that document or the click is dropped. With no element the link resolves
        // against ActivityStore.initpath and goes to the root panel. Goes through the plain
        // navigate, so the wait dialog shows and the page slides left.
        try {
            URI rootUrl;
            HSMLPanel hsmlPanel = null;
            if (element != null) {
                rootUrl = element.ownerDocument.url;
                if (target == null) {
                    hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                } else if ("self".equals(target)) {
                    hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                } else if (target != null && !"self".equals(target)) {
                    Element iframeEl = element.ownerDocument.getFrameByName(target);
                    if (iframeEl == null) {
                        return;
                    }
                    hsmlPanel = (HSMLPanel) iframeEl.getView();
                }
            } else {
                rootUrl = new URI(ActivityStore.initpath);
                hsmlPanel = rootPanel;
            }

            uri = rootUrl.resolve(uri);

            navigate(element, hsmlPanel, uri, target, params);
        } catch (Exception e) {
            LOGGER.debug("linkClicked", e);
        }

    }

    public void linkClicked(Element element, URI uri, String pos, String target, final NameValuePair... params) {
        // pos selects the document to search. self uses the element's own document. parent goes to
        // the element that hosts this panel, takes its parent element, and uses that element's
        // document. With no target the chosen document's panel is used, otherwise the named frame
        // in it; an empty pos or an unknown frame drops the click.
        try {
            URI rootUrl;
            HSMLPanel hsmlPanel = null;
            if (element != null) {
                rootUrl = element.ownerDocument.url;
                if (pos == null || pos.length() < 1) {
                    return;
                }
                if ("self".equals(pos)) {
                    if (target == null || target.length() < 1) {
                        hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                    } else {
                        Element iframeEl = element.ownerDocument.getFrameByName(target);
                        if (iframeEl == null) {
                            return;
                        }
                        hsmlPanel = (HSMLPanel) iframeEl.getView();
                    }
                } else if ("parent".equals(pos)) {
                    if (target == null || target.length() < 1) {
                        // Example of the parent climb: a link inside an embedded panel reaches the
                        // embedding element, then its parent, and uses the panel bound to that
                        // parent's document.
                        hsmlPanel = (HSMLPanel) ((HSMLPanel) element.ownerDocument.bindView).element.getParentElement().ownerDocument.bindView;
                    } else {
                        Element iframeEl = ((HSMLPanel) element.ownerDocument.bindView).element.getParentElement().ownerDocument
                            .getFrameByName(target);
                        if (iframeEl == null) {
                            return;
                        }
                        hsmlPanel = (HSMLPanel) iframeEl.getView();
                    }
                }
            } else {
                rootUrl = new URI(ActivityStore.initpath);
                hsmlPanel = rootPanel;
            }

            uri = rootUrl.resolve(uri);

            navigate(element, hsmlPanel, uri, target, params);
        } catch (Exception e) {
            LOGGER.debug("linkClicked", e);
        }

    }

    public void linkClicked(Element element, URI uri, String pos, String target, String animdirection,
                            final NameValuePair... params) {
        // Same panel choice as the pos-and-target variant, but the caller's animation direction is
        // passed on, and that navigate variant does not show the wait dialog itself.
        try {
            URI rootUrl;
            HSMLPanel hsmlPanel = null;
            if (element != null) {
                rootUrl = element.ownerDocument.url;
                if (pos == null || pos.length() < 1) {
                    return;
                }
                if ("self".equals(pos)) {
                    if (target == null || target.length() < 1) {
                        hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                    } else {
                        Element iframeEl = element.ownerDocument.getFrameByName(target);
                        if (iframeEl == null) {
                            return;
                        }
                        hsmlPanel = (HSMLPanel) iframeEl.getView();
                    }
                } else if ("parent".equals(pos)) {
                    if (target == null || target.length() < 1) {
                        hsmlPanel = (HSMLPanel) ((HSMLPanel) element.ownerDocument.bindView).element.getParentElement().ownerDocument.bindView;
                    } else {
                        Element iframeEl = ((HSMLPanel) element.ownerDocument.bindView).element.getParentElement().ownerDocument
                            .getFrameByName(target);
                        if (iframeEl == null) {
                            return;
                        }
                        hsmlPanel = (HSMLPanel) iframeEl.getView();
                    }
                }
            } else {
                rootUrl = new URI(ActivityStore.initpath);
                hsmlPanel = rootPanel;
            }

            uri = rootUrl.resolve(uri);

            navigate(element, hsmlPanel, uri, target, animdirection, params);
        } catch (Exception e) {
            LOGGER.debug("linkClicked", e);
        }

    }

    /**
     * Map集合参数
     */
    @SuppressWarnings("unused")
    public void navigate(final Element element, final HSMLPanel panel, final URI uri, final String target,
                         HashMap<String, String> params, final NameValuePair... params2) throws URISyntaxException {

        // Map-based variant. On the first navigation the map entries are added ahead of the client
        // fields, together with homeStyle and a device id. The map is sent only while sendPara is
        // 0, so later calls carry only params2. Unlike the plain variant it does not show the wait
        // dialog, and it hides it only when a listener fails.
        if (isHomePage) {
            hideWait();
        }
        isAbort = false;
        Request request = new Request(uri);
        request.method = 1;

        if (element instanceof IframeElement) {
            request.contentType = 97;
        } else {
            request.contentType = 100;
        }

        if (sendPara == 0) {

            if ("noconnect".equals(ActivityStore.netType)) {
                if (request.protocol == "http" || request.protocol == "https") {
                    showError(context.getResources().getString(R.string.noneterror), getContext());
                    return;
                }
            }
            request.putParams(params);
            request.putParams("sys-version", ActivityStore.sysversion);
            request.putParams("ser-version", ActivityStore.serversion);
            request.putParams("sys-client", ActivityStore.sysclient);
            request.putParams("sys-screenw", ActivityStore.sysscreenw);
            request.putParams("sys-screenh", ActivityStore.sysscreenh);
            request.putParams("var-city", ActivityStore.varcity);
            request.putParams("user-guide", Integer.toString(ActivityStore.guideFlag));
            request.putParams("sys-network", ActivityStore.netType);
            request.putParams("accept-language", ActivityStore.accept_language);

            // homeStyle is read from client storage with true as the default; an empty stored
            // value is sent as NEWUI.
            String ifNew = netClient.loadValue("homeStyle", "true");
            if ("".equals(ifNew)) {
                ifNew = "NEWUI";
            }
            request.putParams("homeStyle", ifNew);

            TelephMgr tm = TelephMgr.getInstance(context);
            String SiMi;
            // ActivityStore.mac chooses the assembled equipment id, otherwise the MD5 device id is
            // used. When ActivityStore.encrypt parses as true the id is 3DES-encoded with one
            // string resource as all three keys, and if encoding fails the unencoded id is sent.
            if (ActivityStore.mac) {
                SiMi = tm.getAssembleEquipmentId();
            } else {
                SiMi = tm.getDeviceIdMd5();
            }
            if (Boolean.parseBoolean(ActivityStore.encrypt)) {
                try {
                    SiMi = Encrypt3Des.encrypt3DesEncode(SiMi,
                        Base.activity.getResources().getString(R.string.wellebex),
                        Base.activity.getResources().getString(R.string.wellebex),
                        Base.activity.getResources().getString(R.string.wellebex));
                } catch (Exception e) {
                    if (ActivityStore.debugon) {
                        Log.e("HSRendererContext", "3des encode simi exception!");
                    }
                }
            }

            request.putParams("sys-serial", SiMi);

            sendPara = sendPara + 2;
        }
        for (int i = 0; i < params2.length; i++) {
            NameValuePair pair = params2[i];
            if (pair.getValue() != null)
                request.putParams(pair.getName(), pair.getValue());
        }

        String nativeFlag = null;
        String errorFlag = null;
        if (element != null) {
            nativeFlag = element.getAttribute("nativeFlag");
            errorFlag = element.getAttribute("errorFlag");
        } else {
            nativeFlag = "1";
            errorFlag = "0";
        }

        if (nativeFlag != null && nativeFlag.equals("1")) {
            request.putHeaders("nativeFlag", "1");
        } else {
            request.putHeaders("nativeFlag", "0");
        }
        request.putHeaders("errorFlag", errorFlag);
        request.addListener(new RequestStoreViewListener() {

            public void onViewData(byte[] data, StyledDocument document) {
                try {
                    if (document != null) {
                        document.setAttribute("storeviewmark", "true");
                        openPanel = panel;
                        panel.loadView(document);
                    } else {
                        StyledDocument retdom = new StyledDocument(HSRendererContext.this);
                        retdom.url = uri;
                        DefaultParserHandler defaultParserHandler = new DefaultParserHandler(retdom);
                        String mess = new String(data);
                        Parser parser = new Parser(mess);
                        parser.whiteignore = true;// 去除空格
                        parser.setParserHandler(defaultParserHandler);
                        parser.parse();
                        retdom.setAttribute("storeviewmark", "true");
                        String storeViewKey = MD5.getFileMD5Str(data);
                        CommonDocumentStore.put(storeViewKey, retdom);

                        openPanel = panel;
                        panel.setFlipperDirection("left");
                        panel.load(retdom);
                        panel.saveCache(retdom);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    hideWait();
                }

            }

            public void onData(byte[] data) {

                try {
                    StyledDocument retdom = new StyledDocument(HSRendererContext.this);
                    retdom.url = uri;
                    DefaultParserHandler defaultParserHandler = new DefaultParserHandler(retdom);
                    String mess = new String(data);
                    LOGGER.error("navigate:" + mess);
                    Parser parser = new Parser(mess);
                    parser.whiteignore = true;// 去除空格
                    parser.setParserHandler(defaultParserHandler);
                    parser.parse();

                    openPanel = panel;
                    panel.setFlipperDirection("left");
                    panel.load(retdom);
                    panel.saveCache(retdom);
                } catch (Exception e) {
                    LOGGER.debug("navigate", e);
                    hideWait();
                }

            }

            public void onProgress(int count) {

            }

            public void onError(Object e) {
                if (!isAbort) {
                    showError(CommTool.getText(R.string.defaultError) + e, getContext());
                }
                stopProtectService();
            }

            public void onAfData(byte[] data) {

            }
        });
        netClient.sendPacket(request);

    }

    public boolean getHomePageFlag() {
        return isHomePage;
    }

    /**
     * @param action  访问地址
     * @param method  提交方式
     * @param params  提交参数
     */
    public void submitForm(final Element element, final URI action, final String method,
                           final HashMap<String, String> params, HashMap<String, String>... params2) {

        // Submits a form and shows the reply in the element's own document panel. The method
        // string post selects request method 1 and any other value selects 0. The caller's params
        // map and each header map are emptied right after being handed to the request.
        try {
            // isAbort becomes true here, which silences error dialogs from other listeners that
            // fail before the next call resets it; this request's own onError does not check the
            // flag.
            isAbort = true;
            URI rootUrl = element.ownerDocument.url;
            final URI actionURL = rootUrl.resolve(action);
            Request request = new Request(actionURL);
            if ("post".equals(method)) {
                request.method = 1;
            } else {
                request.method = 0;
            }
            request.putParams(params);
            params.clear();
            for (HashMap<String, String> hashMap : params2) {
                request.putHeaders(hashMap);
                hashMap.clear();
            }

            String nativeFlag = null;
            String errorFlag = null;
            if (element != null) {
                nativeFlag = element.getAttribute("nativeFlag");
                errorFlag = element.getAttribute("errorFlag");
            } else {
                nativeFlag = "1";
                errorFlag = "0";
            }

            if (nativeFlag != null && nativeFlag.equals("1")) {
                request.putHeaders("nativeFlag", "1");
            } else {
                request.putHeaders("nativeFlag", "0");
            }
            request.putHeaders("errorFlag", errorFlag);

            request.contentType = 100;

            request.addListener(new RequestStoreViewListener() {

                public void onViewData(byte[] data, StyledDocument document) {
                    try {
                        if (document != null) {
                            // target is fixed to self, so hsmlPanel is the panel bound to the
                            // element's document.
                            String target = "self";
                            HSMLPanel hsmlPanel;
                            if (target == null) {
                                hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                            } else if ("self".equals(target)) {
                                hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                            } else {
                                Element iframeEl = element.ownerDocument.getFrameByName(target);
                                if (iframeEl == null) {
                                    hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                                } else {
                                    hsmlPanel = (HSMLPanel) iframeEl.getView();
                                }
                            }
                            openPanel = hsmlPanel;
                            document.setAttribute("storeviewmark", "true");
                            hsmlPanel.loadView(document);

                        } else {
                            StyledDocument retdom = new StyledDocument(HSRendererContext.this);
                            retdom.url = actionURL;
                            DefaultParserHandler defaultParserHandler = new DefaultParserHandler(retdom);
                            String mess = new String(data);
                            Parser parser = new Parser(mess);
                            parser.whiteignore = true;// 去除空格
                            parser.setParserHandler(defaultParserHandler);
                            parser.parse();
                            String target = "self";
                            HSMLPanel hsmlPanel;
                            if (target == null) {
                                hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                            } else if ("self".equals(target)) {
                                hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                            } else {
                                Element iframeEl = element.ownerDocument.getFrameByName(target);
                                if (iframeEl == null) {
                                    hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                                } else {
                                    hsmlPanel = (HSMLPanel) iframeEl.getView();
                                }
                            }
                            openPanel = hsmlPanel;
                            // As in navigate, a parsed stored-view reply is marked and stored
                            // under the MD5 of its bytes; the onData path below does neither.
                            retdom.setAttribute("storeviewmark", "true");
                            String storeViewKey = MD5.getFileMD5Str(data);
                            CommonDocumentStore.put(storeViewKey, retdom);
                            hsmlPanel.load(retdom);
                            hsmlPanel.saveCache(retdom);

                        }

                    } catch (Exception e) {
                        hideWait();
                        e.printStackTrace();

                    }
                }

                public void onData(byte[] data) {
                    try {

                        StyledDocument retdom = new StyledDocument(HSRendererContext.this);
                        retdom.url = actionURL;
                        DefaultParserHandler defaultParserHandler = new DefaultParserHandler(retdom);
                        String mess = new String(data);
                        Parser parser = new Parser(mess);
                        parser.whiteignore = true;// 去除空格
                        parser.setParserHandler(defaultParserHandler);
                        parser.parse();
                        String target = "self";
                        HSMLPanel hsmlPanel;
                        if (target == null) {
                            hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                        } else if ("self".equals(target)) {
                            hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                        } else {
                            Element iframeEl = element.ownerDocument.getFrameByName(target);
                            if (iframeEl == null) {
                                hsmlPanel = (HSMLPanel) element.ownerDocument.bindView;
                            } else {
                                hsmlPanel = (HSMLPanel) iframeEl.getView();
                            }
                        }
                        openPanel = hsmlPanel;
                        hsmlPanel.load(retdom);
                        hsmlPanel.saveCache(retdom);
                    } catch (Exception e) {
                        hideWait();

                        e.printStackTrace();

                    }
                }

                public void onProgress(int count) {

                }

                public void onError(Object e) {
                    showError(CommTool.getText(R.string.defaultError) + e, getContext());
                }

                public void onAfData(byte[] data) {

                }
            });
            netClient.sendPacket(request);
        } catch (Exception e) {
            System.out.println("e:" + e.toString());
        }

    }

    public void setCss(URI uri, StyledDocument element) {
        // Shows the wait dialog and sets the src CSS attribute of the style element that
        // getElementsByTagName2 returns. The dialog is hidden here only when the document has no
        // such element.
        showWait(getContext());
        StyleElement style = (StyleElement) element.getElementsByTagName2("style");
        if (style != null) {
            style.setCssAttribute("src", uri.toString());
        } else {
            hideWait();
        }

    }

    public void sendloadPanelNotification() {
        // The first notification while the home page flag is set also runs one-off start-up work.
        // The guide opens when the saved sys-version differs from the current one; a first run
        // compares against 0.0, so version 1.0 opens it. The flag is cleared, ProtectService is
        // stopped, and push registration is sent when enabled, with its errors ignored. Observers
        // are notified on every call.
        if (isHomePage) {
            SharedPreferences sp = Base.activity.getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE); // 取得SharedPreferences对象
            // 版本变化时加载引导页
            if (ActivityStore.sysversion != null && !ActivityStore.sysversion.equals(sp.getString("sys-version", "0.0"))) {
                openGuide(sp, ActivityStore.sysversion);
            }
            isHomePage = false;
            // 停止保活
            stopProtectService();
            try {
                if (Constant.pushSwitch) {
                    pushNavigate();
                }

            } catch (Exception e) {

            }
        }
        mLoadPanelObservable.notifyObservers();

    }

    public void restartSendloadPanelNotification() {
        // The flag is cleared before notifying, so a repeat call does nothing until isStop is set
        // again.
        if (isStop) {
            if (mLoadPanelObservable != null) {
                isStop = false;
                mLoadPanelObservable.notifyObservers();
            }
        }
    }

    public void pushNavigate() throws URISyntaxException {

        // Returns at once when no push path is configured. Otherwise the device UUID, 3DES-encoded
        // when ActivityStore.encrypt is true and sent unencoded if encoding fails, is posted as
        // device-token, and the reply and any error are ignored.
        if (ActivityStore.pushpath == null || ActivityStore.pushpath.trim().length() == 0) {
            return;
        }
        URI uri = new URI(ActivityStore.pushpath);

        String deviceUuid = new DeviceUuidFactory(context).getDeviceUuid().toString();

        if (Boolean.parseBoolean(ActivityStore.encrypt)) {
            try {
                deviceUuid = Encrypt3Des.encrypt3DesEncode(deviceUuid,
                        Base.activity.getResources().getString(R.string.wellebex),
                        Base.activity.getResources().getString(R.string.wellebex),
                        Base.activity.getResources().getString(R.string.wellebex));
            } catch (Exception e) {
                if (ActivityStore.debugon) {
                    Log.e("HSRendererContext", "3des encode deviceid exception!");
                }
            }
        }

        Request request = new Request(uri);
        request.method = 1;
        request.contentType = 97;

        request.putParams("device-token", deviceUuid);

        request.addListener(new RequestListener() {
            @Override
            public void onProgress(int count) {

            }

            @Override
            public void onError(Object e) {
            }

            @Override
            public void onData(byte[] data) {

            }

            @Override
            public void onAfData(byte[] data) {

            }
        });
        netClient.sendPacket(request);
    }

    public void stopProtectService() {
        // stopService on a service that is not running simply returns false, so error and start-up
        // paths call this freely.
        Intent protectservice = new Intent(context, ProtectService.class);
        context.stopService(protectservice);
    }

    /**
     * notifyObservers(Object) is overridden to set the changed flag first. Observable's
     * no-argument notifyObservers delegates to this overload, so the calls elsewhere reach every
     * observer with null data. Observers read the root and pop-up panels through the observable
     * they receive.
     */
    public class LoadPanelObservable extends Observable {
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }

        public HSMLPanel getRootPanel() {
            return rootPanel;
        }

        public HSMLPanel getPopPanel() {
            return popPanel;
        }
    }

    public void menuNavigate(final HSMLPanel panel, final URI uri, final int pos, final URI initurl,
                             final NameValuePair... params) throws URISyntaxException {

        // Loads a menu document, built with the menu flag set, into panel at pos. For pos 0 the
        // initial page then follows through loadManifest with target self, whether the menu loads,
        // fails to parse or fails to download, so start-up continues on each path. onViewData is
        // left empty for menus.
        if (!isHomePage) {
            showWait(getContext());
        }

        isAbort = false;
        Request request = new Request(uri);
        request.method = 1;
        request.contentType = 99;
        request.addListener(new RequestStoreViewListener() {

            public void onViewData(byte[] data, StyledDocument document) {

            }

            public void onData(byte[] data) {

                try {

                    StyledDocument retdom = new StyledDocument(HSRendererContext.this, true);
                    retdom.url = uri;
                    DefaultParserHandler defaultParserHandler = new DefaultParserHandler(retdom);
                    String mess = new String(data);
                    Parser parser = new Parser(mess);
                    parser.whiteignore = true;// 去除空格
                    parser.setParserHandler(defaultParserHandler);
                    parser.parse();

                    panel.loadMenu(retdom, pos);

                    if (pos == 0) {
                        loadManifest(null, panel, initurl, "self", params);
                    }

                } catch (Exception e) {
                    if (pos == 0) {
                        loadManifest(null, panel, initurl, "self", params);
                    }
                }

            }

            public void onProgress(int count) {
            }

            public void onError(Object e) {
                if (pos == 0) {
                    loadManifest(null, panel, initurl, "self", params);
                }

            }

            public void onAfData(byte[] data) {

            }
        });
        netClient.sendPacket(request);

    }

    public boolean scriptBackButton() {
        // Runs the onbackkey script of the last opened panel's root element and returns true. It
        // returns false when there is no panel, no document, no root element or no such attribute.
        if (openPanel != null && openPanel.getDocument() != null) {
            Element el = openPanel.getDocument().documentElement;
            if (el != null && el.getAttribute("onbackkey") != null) {
                openPanel.getDocument().scriptExecutor.execute(el, el.getAttribute("onbackkey"));
                return true;
            }
            return false;
        }
        return false;
    }

    public void execRunnable(Runnable runnable) {
        // Runs the runnable on the handler's thread, for callers outside this class that need to
        // touch views.
        handler.post(runnable);
    }

    /**
     * 执行登陆提示
     */
    public void showLoginTip() {
        // A new LoginDialog is built with the context given at construction and shown on each
        // call.
        LoginDialog dlg = new LoginDialog(context);
        dlg.show();
    }

    /**
     * 执行分享
     */
    public void showShare(String content, String imageUrl, String procode, String title) {
        // A fixed suffix is added to the title before the content and image URL are passed to
        // ShareWindow with the product code.
        ShareWindow sw = new ShareWindow(context, procode);
        sw.setTitle(title + "-理财");
        sw.share(content, imageUrl);
    }

    /**
     * 地图附近
     */
    public void mapNearBy(String content) {
        // Passes the content with the stored context to Redirect.startMapNearBy.
        Redirect.startMapNearBy(context, content);
    }

}
