/*
 * Turns a parsed StyledDocument into Android views and swaps the shown document for the next one.
 * load and loadView post to the handler, which runs createContentView (build a widget for each
 * element and add it to the view of its parent element) or loadContentView (reattach views the
 * document already has). Both first record the previous document and content box, so
 * animateViewFlipper can flip or switch at once before removeContentViews unbinds the old one.
 * Documents can be cached by id. The panel also builds left and right slide-out menus, whose
 * animations are serialized by one static flag shared by every panel.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.embed.EmbedManager;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.Parser;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.GlobalAnimUtils;
import com.wellebex.mobile.tool.SelectFunctionStore;
import com.wellebex.mobile.ui.menu.ListViewContainChild;
import com.wellebex.mobile.ui.menu.ListViewNoChild;
import com.wellebex.mobile.ui.menu.ListViewOneStep;
import com.wellebex.mobile.ui.plus.Group;
import com.wellebex.mobile.ui.plus.SelectFunctionDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 面板
 */
public class HSMLPanel extends CBox implements Container {
	private static final String TAG = "HSMLPanel";
	private final static String WELCOME_FLOWID = "F_A_1002_1";
	/**
	 * A document whose root element id equals this value, ignoring case, is never rendered by load
	 * or loadView; they only hide the wait indicator and keep the current views.
	 */
	private final static String LOGIN_FLOWID = "F_A_1002";
	/**
	 * Horizontal slide distance for the menus, taken from ActivityStore.dip2px(230); the same
	 * value is the animation offset and the translationX that holds the content view open.
	 */
	private int distance = ActivityStore.dip2px(230);
	/**
	 * Handler passed in by the constructor; load, loadView and loadMenu post their work to it, and
	 * every widget created during rendering receives it too.
	 */
	private Handler hander = null;
	private Context context;
	/**
	 * Static, so one gate is shared by all panels: each comein/goout method clears it before
	 * starting its slide and sets it back only in the runnable posted after the animation ends.
	 * Calls made while it is false do nothing.
	 */
	public static boolean execute = true;
	public ScriptExecutor scriptExecutor;
	/**
	 * Filled only by createMenu with pos 2, from menu elements that have a non-empty id; it is
	 * never cleared, so each such call appends again.
	 */
	public ArrayList<Element> allFunctions;
	/**
	 * Created on the first createMenu call and loaded once from the funcList.hsml file; the drop
	 * listener reorders it and the change button toggles each entry's del flag.
	 */
	public ArrayList<SelectFunctionStore> selectedFunctions;
	/**
	 * Inflated by createMenu for pos 0 and pos 1; the comein methods require them to be non-null
	 * and detached.
	 */
	public View leftMenu;
	public View rightMenu;
	/**
	 * Transparent buttons sized to the full screen, added over the content while a menu is open so
	 * that any tap on the content closes that menu.
	 */
	public android.widget.Button leftcontroll;
	public android.widget.Button rightcontroll;
	public android.widget.Button change;
	/**
	 * Document currently shown; createContentView and loadContentView set its bindView to this
	 * panel before building or attaching views.
	 */
	protected StyledDocument document;
	/**
	 * Assigned only when renderDocument meets a body tag, so it keeps the body of the last
	 * document rendered that way.
	 */
	private Element bodyElement;
	/**
	 * Bottom list of the left menu showing selectedFunctions; stays null until createMenu runs
	 * with pos 0, hence the null checks around it.
	 */
	private ListViewNoChild lvnoChild;
	private EmbedManager embedManager;
	/**
	 * Documents keyed by root id. ConcurrentHashMap rejects null keys and null values, so callers
	 * must pass neither.
	 */
	private ConcurrentHashMap<String, Document> domCache = new ConcurrentHashMap<String, Document>();// 页面面板对象Map

	/**
	 * Caches the document only when its root element's cache attribute parses to true
	 * (Boolean.parseBoolean accepts "true" in any case; null or anything else gives false) and the
	 * root has an id. The cast means any Document passed here must be a StyledDocument.
	 */
	public void saveCache(Document dom) {
		StyledDocument tempDom = (StyledDocument) dom;
		boolean cache = Boolean.parseBoolean(tempDom.documentElement
				.getAttribute("cache"));
		if (cache) {
			String cacheId = tempDom.documentElement.getAttribute("id");
			// A root without an id is not cached, which also keeps a null key out of the map.
			if (cacheId != null) {
				if (domCache.containsKey(cacheId)) {
					domCache.remove(cacheId);
				}
				domCache.put(cacheId, dom);
			}
		}
	}

	public Element getBodyElement() {
		return bodyElement;
	}

	/**
	 * Stores under an explicit id whatever the document's own attributes say; a null or empty id
	 * is ignored, and a null document would make the map throw.
	 */
	public void saveCache(String id, Document dom) {
		if (null != id && id.length() > 0) {
			if (domCache.containsKey(id)) {
				domCache.remove(id);
			}
			domCache.put(id, dom);
		}
	}

	/**
	 * Plain lookup: the entry stays in the map, a missing id gives null, and a null id makes
	 * ConcurrentHashMap.get throw.
	 */
	public Document popCache(String cacheId) {
		Document dom = domCache.get(cacheId);
		return dom;
	}

	/**
	 * The positive button's listener does nothing, so the button only closes the dialog. The
	 * dialog is built on the context stored by the constructor.
	 */
	public void showInfo(String title, String mess, String buttonMess) {
		AlertDialog.Builder Dialog = new AlertDialog.Builder(context);
		Dialog.setTitle(title);
		Dialog.setMessage(mess);
		Dialog.setPositiveButton(buttonMess,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		Dialog.create().show();

	}

	public void clearCache() {
		domCache.clear();
	}

	/**
	 * Document
	 */
	public StyledDocument getDocument() {
		return document;
	}

	/**
	 * The value is used once: animateViewFlipper reads it and resets it to IN_TOWARDS_NONE after
	 * starting a flip.
	 */
	public void setFlipperDirection(String direction) {
		cur_in_towards = direction;
	}

	/**
	 * Tears down the previous document recorded in mOldDocument. The parameter shadows the
	 * document field and is only compared against mOldDocument further down; animateViewFlipper
	 * passes the incoming document here.
	 */
	public void removeContentViews(StyledDocument document) {
		if (mOldDocument != null) {
			FrameLayout frameLayout = mOldBox;
			if (frameLayout != null) {
				int size = frameLayout.getChildCount();
				// Each removal shifts the remaining children down, so i and size are both
				// decremented to retry the same index. With 3 children, index 0 is removed three
				// times and the loop ends with size 0.
				for (int i = 0; i < size; i++) {
					View view = frameLayout.getChildAt(i);
					if (view != null) {
						frameLayout.removeView(view);
						i--;
						size--;
					}
				}
			}

			// Frames of the old document hold nested HSMLPanels (renderDocument creates one per
			// iframe), so each is told to tear down its own previous document the same way.
			List<Element> iframes = mOldDocument.getAllFrames();
			for (Element iframe : iframes) {
				View hsmlview = iframe.getView();
				if (hsmlview != null) {
					HSMLPanel hsmlPanel = (HSMLPanel) hsmlview;
					// Inside the nested call the argument equals that panel's mOldDocument, so the
					// later test mOldDocument != document is false and, while its root exists, the
					// nested document's nodes are kept even when its views are unbound.
					hsmlPanel.removeContentViews(hsmlPanel.mOldDocument);
				}
			}

		}

		if (mOldDocument != null) {
			// Focus is cleared and the old script thread stopped before any views are unbound, so
			// queued script work does not run against the views being removed.
			mOldDocument.setLastFocusElement(null);
			if (mOldDocument.scriptExecutor != null) {
				mOldDocument.scriptExecutor.scriptExecutorThread.stop();
			}
			// 页面容器销毁之前判断
			if (!Boolean.parseBoolean(mOldDocument.getAttribute("storeviewmark"))) {
				ArrayList<Node> nodes = mOldDocument.getAllNodes();
				boolean saveCache = false;
				// A null root element makes this throw; the exception is swallowed, saveCache
				// stays false, and the null root is handled by the else branch further down.
				try {
					saveCache = Boolean.parseBoolean(mOldDocument.documentElement
							.getAttribute("cache"));
				} catch (Exception e) {
					if (ActivityStore.debugon) {
						e.printStackTrace();
					}
				}
				// A cached document keeps its structure for a later loadContentView, so only
				// unbindView is called; otherwise unbindViewIncludeInline is used on every
				// element.
				if (saveCache) {
					for (Node node : nodes) {
						if (node.nodeType == 1) {
							((Element) node).unbindView();
						}
					}
				} else {
					for (Node node : nodes) {
						if (node.nodeType == 1) {
							((Element) node).unbindViewIncludeInline();
						}
					}
				}
				if (mOldDocument.documentElement != null) {
					// Nodes are dropped only when the document is not cached and is not the
					// document just loaded; reloading the same StyledDocument therefore keeps its
					// nodes.
					if (!saveCache && mOldDocument != document) {
						mOldDocument.removeAllNodes();
						mOldDocument.bindView = null;
					}
				} else {
					mOldDocument.removeAllNodes();
					mOldDocument.bindView = null;
				}
			}
		}
	}

	/**
	 * Records the outgoing document and content box before initComponent, so both are still
	 * reachable for the flip animation and removeContentViews. Rendering starts the new document's
	 * script thread, then the switch animation begins.
	 */
	public void createContentView(StyledDocument document) {
		mOldDocument = this.document;
		mOldBox = contentView;

		this.document = document;
		this.document.bindView = this;
		initComponent(getContext());
		renderDocument();
		animateViewFlipper(document);
	}

	/**
	 * Shows a document whose body element already has a bound view, without building widgets:
	 * frames are readied, the root element is bound to the content box and the existing body view
	 * is added to it. The body element and its view must both be non-null here.
	 */
	public void loadContentView(StyledDocument document) {
		mOldDocument = this.document;
		mOldBox = contentView;

		this.document = document;
		this.document.bindView = this;
		initComponent(getContext());
		Element hsml = document.getElementsByTagName2("hsml");
		Element body = document.getElementsByTagName2("body");
		List<Element> iframes = document.getAllFrames();
		for (Element iframe : iframes) {
			iframe.ready();
		}
		contentView.bindElement(hsml);
		contentView.addView(body.getView());
		// The script thread starts only after the existing views are attached to the new content
		// box.
		document.scriptExecutor.scriptExecutorThread.start();
		if (ActivityStore.debugon) {
			Log.e("loadview", "----------------loadview-----------------");
		}
		animateViewFlipper(document);
	}

	/**
	 * Null-tolerant: a null document, null root or missing id all give false, and the id match
	 * ignores case.
	 */
	private boolean isFlow(StyledDocument document, String flowid) {
		boolean flow = false;
		if (document != null) {
			if (document.documentElement != null) {
				String id = document.documentElement.getAttribute("id");
				if (id != null) {
					if (id.equalsIgnoreCase(flowid)) {
						flow = true;
					}
				}
			}
		}
		return flow;
	}

	/**
	 * The queue of the incoming document's script thread is cleared on the calling thread before
	 * posting, so pending work is dropped even if the post runs later. For the non-login path the
	 * document must be non-null.
	 */
	public void load(StyledDocument document) {
		if (document != null) {
			document.scriptExecutor.scriptExecutorThread.clearQueue();
		}
		hander.post(new Runnable() {
			@Override
			public void run() {
				boolean loginReq = isFlow(document, LOGIN_FLOWID);
				if (loginReq) {// 如果返回错误是登陆，不刷新视图
					document.getRendererContext();
					HSRendererContext.hideWaitOutThread();
				} else {
					isFlow(document, WELCOME_FLOWID);
					// The panel-load notification is sent only once HSRendererContext reports that
					// rendering has happened, and before the new view is created.
					if (HSRendererContext.isRendered) {
						Base.rendererContext.sendloadPanelNotification();
					}
					createContentView(document);
					document.getRendererContext();
					HSRendererContext.hideWaitOutThread();
				}
			}

		});
	}

	/**
	 * A null document is ignored; otherwise createMenu runs later on the handler's thread with the
	 * same pos.
	 */
	public void loadMenu(final StyledDocument document, final int pos) {
		if (document != null) {
			hander.post(new Runnable() {
				@Override
				public void run() {
					createMenu(document, pos);
				}
			});
		}
	}

	/**
	 * Same sequence as load, except loadContentView reuses the document's existing views instead
	 * of rendering new ones.
	 */
	public void loadView(final StyledDocument document) {
		if (document != null) {
			document.scriptExecutor.scriptExecutorThread.clearQueue();
		}
		hander.post(new Runnable() {
			@Override
			public void run() {
				boolean loginReq = isFlow(document, LOGIN_FLOWID);

				if (loginReq) {// 如果返回错误是登陆，不刷新视图
					document.getRendererContext();
					HSRendererContext.hideWaitOutThread();
				} else {
					isFlow(document, WELCOME_FLOWID);
					if (HSRendererContext.isRendered) {
						Base.rendererContext.sendloadPanelNotification();
					}
					loadContentView(document);
					document.getRendererContext();
					HSRendererContext.hideWaitOutThread();
				}
			}

		});
	}

	/**
	 * Volatile so a direction set by setFlipperDirection on another thread is seen by the handler
	 * thread running animateViewFlipper; it starts as IN_TOWARDS_NONE, meaning no animation.
	 */
	private volatile String cur_in_towards = IN_TOWARDS_NONE;

	/**
	 * 渲染document ，创建所对应的view，绑定view和element，加载到rootcontainer中
	 */
	private synchronized void renderDocument() {
		// Also locks the node list so other code synchronizing on it cannot change the list during
		// the walk. Each branch casts the parent element's view to Container, so the list must put
		// every parent before its children and every parent must already have a view bound, or the
		// cast or addComponent fails.
		synchronized (document.getAllNodes()) {
			ArrayList<Node> nodes = document.getAllNodes();

			for (Node node : nodes) {

				// Only element nodes (type 1) get views; option elements and tags without a branch
				// here get none.
				if (node.nodeType == 1) {
					Element el = (Element) node;
					String tagName = el.getTagName();
					if ("option".equals(tagName)) {
						continue;
					} else if ("label".equals(tagName)) {

						Label label = new Label(context, hander);
						label.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(label);
					} else if ("input".equals(tagName)) {
						String inputtype = el.getAttribute("type");
						if (inputtype != null && "password".equals(inputtype)) {
							MyPasswordInput input = new MyPasswordInput(
									context, hander);
							input.bindElement(el);
							Container parentContainer = ((Container) el
									.getParentElement().getView());
							parentContainer.addComponent(input);
						} else {
							Input input = new Input(context, hander);
							input.bindElement(el);
							Container parentContainer = ((Container) el
									.getParentElement().getView());
							parentContainer.addComponent(input);
						}
					} else if ("button".equals(tagName)) {
						Button button = new Button(context, hander);
						button.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(button);
					} else if ("div".equals(tagName)) {
						// A div with no parent element gets no view. Under an item whose parent is
						// a desktop, the div is registered with the Desktop through
						// addDivContainers rather than added as a child; under an item with any
						// other parent it is bound but attached nowhere.
						Element paElement = el.getParentElement();
						if (paElement != null) {
							VScrollContainer div = new VScrollContainer(
									context, hander);
							div.bindElement(el);
							// 遇到desktop的时候，需要单独处理，这里的处理逻辑是
							// 判断父元素是否是desktop如果是则直接与desktop关联，并且添加到desktop容器中

							if ("item".equals(paElement.nodeName)) {
								Element grandElement = paElement
										.getParentElement();
								if (grandElement != null
										&& "desktop".equals(grandElement
												.getTagName())) {
									Desktop desktop = ((Desktop) grandElement
											.getView());
									desktop.addDivContainers(paElement, div);
								}
							} else {
								Container parentContainer = ((Container) paElement
										.getView());
								// Unlike the other tags, a missing parent view shows an error
								// dialog instead of failing with a null pointer.
								if (parentContainer != null) {
									parentContainer.addComponent(div);
								} else {
									HSRendererContext.showError("界面加载异常，请重新载入",
											context);
								}
							}
						}
					} else if ("span".equals(tagName)) {
						HScrollContainer span = new HScrollContainer(context,
								hander);
						span.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(span);
					} else if ("group".equals(tagName)) {
						Group group = new Group(context, hander);
						group.bindElement(el);

						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(group);
					} else if ("hidden".equals(tagName)) {
						Hidden hidden = new Hidden(context);
						hidden.bindElement(el);

						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(hidden);
					} else if ("script".equals(tagName)) {

						Script script = new Script(context);
						script.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(script);
					} else if ("number".equals(tagName)) {
						Number number = new Number(context, hander);
						number.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(number);
					} else if ("password".equals(tagName)) {
						Password password = new Password(context, hander);
						password.bindElement(el);
						((Container) el.getParentElement().getView())
								.addComponent(password);
					} else if ("amount".equals(tagName)) {
						Amount amnout = new Amount(context, hander);
						amnout.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(amnout);
					} else if ("hsml".equals(tagName)) {
						// The root element is bound to the content box itself rather than to a new
						// widget, which gives every top-level child a Container to join.
						contentView.bindElement(el);

					} else if ("body".equals(tagName)) {
						// Remembered for getBodyElement; the body becomes a VContainer added to
						// the content box bound just above.
						bodyElement = el;
						VContainer body = new VContainer(context, hander);
						body.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(body);
					} else if ("text".equals(tagName)) {
						UText text = new UText(context, hander);
						text.bindElement(el);

						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(text);
					} else if ("select".equals(tagName)) {
						Select select = new Select(context, hander);
						select.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(select);
					} else if ("img".equals(tagName)) {
						Image image = new Image(context, hander);
						image.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(image);
					} else if ("iframe".equals(tagName)) {
						// A nested HSMLPanel shares this panel's handler; ready is called on the
						// element only after the panel has been bound and added to its parent.
						HSMLPanel iframe = new HSMLPanel(context, hander);
						iframe.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(iframe);
						el.ready();
					} else if ("form".equals(tagName)) {
						Form form = new Form(context, hander);
						form.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(form);
					} else if ("switch".equals(tagName)) {
						Switch switchView = new Switch(context, hander);
						switchView.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(switchView);

					} else if ("date".equals(tagName)
							|| "datetime".equals(tagName)) {
						DateInput date = new DateInput(context, hander);
						date.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(date);

					} else if ("webview".equals(tagName)) {
						UiWebView webview = new UiWebView(context, hander);
						webview.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(webview);

					} else if ("include".equals(tagName)) {
						Include include = new Include(context);
						include.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(include);

					} else if ("paging".equals(tagName)) {
						Paging paging = new Paging(context, hander);
						paging.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(paging);

					} else if ("popmenu".equals(tagName)) {
						Popmenu popmenu = new Popmenu(context, hander);
						popmenu.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(popmenu);
					} else if ("segment".equals(tagName)) {
						Segment segment = new Segment(context, hander);
						segment.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(segment);
					} else if ("tr".equals(tagName)) {
						Tr tr = new Tr(context, hander);
						tr.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(tr);

					} else if ("td".equals(tagName)) {
						Td td = new Td(context, hander);
						td.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(td);
					} else if ("xselect".equals(tagName)) {
						XSelect xselect = new XSelect(context, hander);
						xselect.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(xselect);

					} else if ("scrollmenu".equals(tagName)) {
						Announcement announcement = new Announcement(context,
								hander);
						announcement.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(announcement);

					} else if ("slider".equals(tagName)) {
						Slider slider = new Slider(context, hander);
						slider.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(slider);

					} else if ("maplonglat".equals(tagName)) {
						Maplonglat maplonglat = new Maplonglat(context);
						maplonglat.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(maplonglat);

					} else if ("location".equals(tagName)) {
						Locations locations = new Locations(context);
						locations.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(locations);
					} else if ("chart".equals(tagName)) {
						Pie pieview = new Pie(context, hander);
						pieview.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(pieview);
					} else if ("quicklogin".equals(tagName)) {
						QuickLogin quickLoginview = new QuickLogin(context,
								hander);
						quickLoginview.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(quickLoginview);

					} else if ("table".equals(tagName)) {
						Table table = new Table(context, hander);
						table.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(table);
					} else if ("mapview".equals(tagName)) {
						// mapview 不创建视图
					} else if ("textarea".equals(tagName)) {
						TextArea textArea = new TextArea(context, hander);
						textArea.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(textArea);
					} else if ("richtext".equals(tagName)) {
						Text text = new Text(context, hander);
						text.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(text);
					} else if ("desktop".equals(tagName)) {
						Desktop desktop = new Desktop(context, hander);
						desktop.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						parentContainer.addComponent(desktop);
					} else if ("embed".equals(tagName)) {
						String embedId = el.getAttribute("classid");
						if (embedId != null) {
							Embed embed = embedManager.create(embedId, hander);
							if (embed != null) {
								embed.bindElement(el);
								Container parentContainer = ((Container) el
										.getParentElement().getView());
								parentContainer.addComponent(embed);
							}
						}
					}
				}
			}

		}

		// The script thread starts only after all views are bound, and onhsmlload then fires on
		// the root element if the content box was bound to one.
		document.scriptExecutor.scriptExecutorThread.start();
		if (contentView.element != null) {
			contentView.element.onhsmlload();
		}
	}

	/**
	 * position 为 9999 时追加到父容器末尾，否则插入到指定位置
	 */
	public void initDocumentView(Element el, int position) {

		if (el.nodeType == 1) {
			String tagName = el.getTagName();
			if ("option".equals(tagName)) {

			} else if ("label".equals(tagName)) {

				Label label = new Label(context, hander);
				label.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				// Any value other than 9999 is passed through to addComponent(view, position)
				// unchanged, so it must be an index the parent Container accepts.
				if (position == 9999) {
					parentContainer.addComponent(label);
				} else {
					parentContainer.addComponent(label, position);
				}
			} else if ("input".equals(tagName)) {
				String inputtype = el.getAttribute("type");
				if (inputtype != null && "password".equals(inputtype)) {
					MyPasswordInput input = new MyPasswordInput(context, hander);
					input.bindElement(el);
					Container parentContainer = ((Container) el
							.getParentElement().getView());
					if (position == 9999) {
						parentContainer.addComponent(input);
					} else {
						parentContainer.addComponent(input, position);
					}
				} else {
					Input input = new Input(context, hander);
					input.bindElement(el);
					Container parentContainer = ((Container) el
							.getParentElement().getView());
					if (position == 9999) {
						parentContainer.addComponent(input);
					} else {
						parentContainer.addComponent(input, position);
					}
				}
			} else if ("button".equals(tagName)) {
				Button button = new Button(context, hander);
				button.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(button);
				} else {
					parentContainer.addComponent(button, position);
				}
			} else if ("div".equals(tagName)) {
				VScrollContainer div = new VScrollContainer(context, hander);
				div.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(div);
				} else {
					parentContainer.addComponent(div, position);
				}
			} else if ("span".equals(tagName)) {
				HScrollContainer span = new HScrollContainer(context, hander);
				span.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(span);
				} else {
					parentContainer.addComponent(span, position);
				}
			} else if ("group".equals(tagName)) {
				Group group = new Group(context, hander);
				group.bindElement(el);

				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(group);
				} else {
					parentContainer.addComponent(group, position);
				}
			} else if ("select".equals(tagName)) {
				Select select = new Select(context, hander);
				select.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(select);
				} else {
					parentContainer.addComponent(select, position);
				}
			} else if ("hidden".equals(tagName)) {
				Hidden hidden = new Hidden(context);
				hidden.bindElement(el);

				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(hidden);
				} else {
					parentContainer.addComponent(hidden, position);
				}
			} else if ("script".equals(tagName)) {

				Script script = new Script(context);
				script.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(script);
				} else {
					parentContainer.addComponent(script, position);
				}
			} else if ("number".equals(tagName)) {
				Number number = new Number(context, hander);
				number.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(number);
				} else {
					parentContainer.addComponent(number, position);
				}
			} else if ("switch".equals(tagName)) {
				Switch switchView = new Switch(context, hander);
				switchView.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(switchView);
				} else {
					parentContainer.addComponent(switchView, position);
				}
			} else if ("date".equals(tagName) || "datetime".equals(tagName)) {
				DateInput date = new DateInput(context, hander);
				date.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(date);
				} else {
					parentContainer.addComponent(date, position);
				}
			} else if ("password".equals(tagName)) {
				Password password = new Password(context, hander);
				password.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(password);
				} else {
					parentContainer.addComponent(password, position);
				}
			} else if ("hsml".equals(tagName)) {
				contentView.bindElement(el);

				// Fades the whole panel from 60% to full opacity over 400 ms when the root element
				// is rebound.
				AlphaAnimation animation = new AlphaAnimation(0.6f, 1.0f);
				animation.setDuration(400);
				setAnimation(animation);
				animation.start();
			} else if ("body".equals(tagName)) {
				VContainer body = new VContainer(context, hander);
				body.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(body);
				} else {
					parentContainer.addComponent(body, position);
				}
			} else if ("text".equals(tagName)) {
				UText text = new UText(context, hander);
				text.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(text);
				} else {
					parentContainer.addComponent(text, position);
				}
			} else if ("webview".equals(tagName)) {
				UiWebView webview = new UiWebView(context, hander);
				webview.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(webview);
				} else {
					parentContainer.addComponent(webview, position);
				}

			} else if ("include".equals(tagName)) {
				Include include = new Include(context);
				include.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(include);
				} else {
					parentContainer.addComponent(include, position);
				}

			} else if ("popmenu".equals(tagName)) {
				Popmenu popmenu = new Popmenu(context, hander);
				popmenu.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(popmenu);
				} else {
					parentContainer.addComponent(popmenu, position);
				}
			} else if ("segment".equals(tagName)) {
				Segment segment = new Segment(context, hander);
				segment.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(segment);
				} else {
					parentContainer.addComponent(segment, position);
				}
			} else if ("img".equals(tagName)) {
				Image image = new Image(context, hander);
				image.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(image);
				} else {
					parentContainer.addComponent(image, position);
				}
			} else if ("iframe".equals(tagName)) {
				HSMLPanel iframe = new HSMLPanel(context, hander);
				iframe.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(iframe);
				} else {
					parentContainer.addComponent(iframe, position);
				}
				// As in renderDocument, the frame is readied only after its panel is attached.
				el.ready();
			} else if ("form".equals(tagName)) {
				Box form = new Box(context, hander);
				form.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(form);
				} else {
					parentContainer.addComponent(form, position);
				}
			} else if ("amount".equals(tagName)) {
				Amount amnout = new Amount(context, hander);
				amnout.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(amnout);
				} else {
					parentContainer.addComponent(amnout, position);
				}
			} else if ("xselect".equals(tagName)) {
				XSelect xselect = new XSelect(context, hander);
				xselect.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(xselect);
				} else {
					parentContainer.addComponent(xselect, position);
				}
			} else if ("slider".equals(tagName)) {
				Slider slider = new Slider(context, hander);
				slider.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(slider);
				} else {
					parentContainer.addComponent(slider, position);
				}
			} else if ("paging".equals(tagName)) {
				Paging paging = new Paging(context, hander);
				paging.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(paging);
				} else {
					parentContainer.addComponent(paging, position);
				}
			} else if ("td".equals(tagName)) {
				Td td = new Td(context, hander);
				td.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(td);
				} else {
					parentContainer.addComponent(td, position);
				}
			} else if ("maplonglat".equals(tagName)) {
				Maplonglat maplonglat = new Maplonglat(context);
				maplonglat.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(maplonglat);
				} else {
					parentContainer.addComponent(maplonglat, position);
				}
			} else if ("location".equals(tagName)) {
				Locations locations = new Locations(context);
				locations.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(locations);
				} else {
					parentContainer.addComponent(locations, position);
				}
			} else if ("chart".equals(tagName)) {
				Pie pieview = new Pie(context, hander);
				pieview.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(pieview);
				} else {
					parentContainer.addComponent(pieview, position);
				}

			} else if ("quicklogin".equals(tagName)) {
				QuickLogin quickLoginview = new QuickLogin(context, hander);
				quickLoginview.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(quickLoginview);
				} else {
					parentContainer.addComponent(quickLoginview, position);
				}

			} else if ("table".equals(tagName)) {
				Table table = new Table(context, hander);
				table.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(table);
				} else {
					parentContainer.addComponent(table, position);
				}
			} else if ("mapview".equals(tagName)) {
				// mapview 不创建视图
			} else if ("textarea".equals(tagName)) {
				TextArea textArea = new TextArea(context, hander);
				textArea.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(textArea);
				} else {
					parentContainer.addComponent(textArea, position);
				}
			} else if ("tr".equals(tagName)) {
				Tr tr = new Tr(context, hander);
				tr.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(tr);
				} else {
					parentContainer.addComponent(tr, position);
				}
			} else if ("richtext".equals(tagName)) {
				Text text = new Text(context, hander);
				text.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(text);
				} else {
					parentContainer.addComponent(text, position);
				}
			} else if ("scrollmenu".equals(tagName)) {
				Announcement announcement = new Announcement(context, hander);
				announcement.bindElement(el);
				Container parentContainer = ((Container) el.getParentElement()
						.getView());
				if (position == 9999) {
					parentContainer.addComponent(announcement);
				} else {
					parentContainer.addComponent(announcement, position);
				}
			} else if ("embed".equals(tagName)) {
				// Same lookup as in renderDocument: without a classid or a created Embed nothing
				// is inserted.
				String embedId = el.getAttribute("classid");
				if (embedId != null) {
					Embed embed = embedManager.create(embedId, hander);
					if (embed != null) {
						embed.bindElement(el);
						Container parentContainer = ((Container) el
								.getParentElement().getView());
						if (position == 9999) {
							parentContainer.addComponent(embed);
						} else {
							parentContainer.addComponent(embed, position);
						}
					}
				}
			}
		}
	}

	/**
	 * Direction values for setFlipperDirection. LEFT flips with currentRightIn true and RIGHT with
	 * false; NONE switches with no animation; TOP and BOTTOM match no branch, so they flip like
	 * LEFT.
	 */
	public static final String IN_TOWARDS_LEFT = "left";
	public static final String IN_TOWARDS_RIGHT = "right";
	public static final String IN_TOWARDS_BOTTOM = "bottom";
	public static final String IN_TOWARDS_TOP = "top";
	public static final String IN_TOWARDS_NONE = "none";

	/**
	 * Content box and document that were showing before the last createContentView or
	 * loadContentView; removeContentViews and the flip remove them.
	 */
	private HsmlBox mOldBox;
	private StyledDocument mOldDocument;
	/**
	 * True from the flip's start until the runnable posted at its end; while true,
	 * animateViewFlipper returns at once, so a document loaded mid-flip neither animates nor
	 * removes the box that was current when it was loaded.
	 */
	private boolean animstarted = false;

	public void animateViewFlipper(final StyledDocument document) {
		// On the first load there is no old box, so nothing is animated or removed.
		if (mOldBox == null || animstarted) {
			return;
		}
		boolean currentRightIn = true;
		if (cur_in_towards.equals(IN_TOWARDS_LEFT)) {
			currentRightIn = true;
		} else if (cur_in_towards.equals(IN_TOWARDS_RIGHT)) {
			currentRightIn = false;
		} else if (cur_in_towards.equals(IN_TOWARDS_NONE)) {
			// IN_TOWARDS_NONE means an immediate switch: the old document is torn down and its box
			// taken out of the container frame with no animation.
			removeContentViews(document);
			// 直接移除旧的 HSMLBox
			mcontainerFrameLayout.removeView(mOldBox);
			return;
		}

		// Reset before the animation starts so the direction applies to this one switch only.
		cur_in_towards = IN_TOWARDS_NONE;

		GlobalAnimUtils.animate(mcontainerFrameLayout,
				GlobalAnimUtils.AnimEffect.FLIPHORIZONTAL, currentRightIn,
				new GlobalAnimUtils.CustomAnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						animstarted = true;
						// The panel is disabled for the length of the flip and enabled again in
						// the posted end runnable.
						setEnabled(false);
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// 移除旧的 HSMLBox
						new Handler().post(new Runnable() {
							public void run() {
								animstarted = false;
								setEnabled(true);
								removeContentViews(document);
								mcontainerFrameLayout.removeView(mOldBox);
							}
						});
					}
				});

	}

	/**
	 * The handler is kept for posting and for every child widget; the stored context is used for
	 * dialogs, inflation and widget creation, and the EmbedManager instance comes from the same
	 * context.
	 */
	public HSMLPanel(Context context, Handler handler) {
		super(context, handler);
		this.context = context;
		hander = handler;
		background = new Background();
		background.backgroundColor = HexColor.decode("#b0000000");
		embedManager = EmbedManager.getInstance(context);
	}

	/**
	 * 显示创建菜单
	 * 
	 * @param document
	 * @param pos
	 */
	@SuppressLint("ResourceAsColor")
	public void createMenu(StyledDocument document, int pos) {
		if (allFunctions == null) {
			allFunctions = new ArrayList<Element>();
		}
		if (selectedFunctions == null) {
			// The list is assigned before the read, so if opening or parsing funcList.hsml throws
			// (a missing file, for one), the exception is swallowed, the list stays empty, and the
			// file is not read on later calls.
			selectedFunctions = new ArrayList<SelectFunctionStore>();
			// 从内部存储器读取已选功能列表文件
			try {
				FileInputStream fis = context.openFileInput("funcList.hsml");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int readed = 0;
				while ((readed = fis.read(buf, 0, buf.length)) != -1) {
					bos.write(buf, 0, readed);
				}
				byte[] result = bos.toByteArray();
				fis.close();
				bos.close();
				StyledDocument doc = new StyledDocument(
						document.getRendererContext(), true);
				doc.url = document.url;
				DefaultParserHandler parserHandler = new DefaultParserHandler(
						doc);
				// Bytes are decoded with the platform default charset and parsed with whitespace
				// ignored, in a new StyledDocument that shares the menu document's renderer
				// context and url.
				String func = new String(result);
				Parser parser = new Parser(func);
				parser.whiteignore = true;
				parser.setParserHandler(parserHandler);
				parser.parse();
				if (doc != null && doc.getAllNodes().size() > 0) {
					for (Node node : doc.getAllNodes()) {
						if (node.nodeType == 1
								&& "menu".equals(node.nodeName)) {
							Element el = (Element) node;
							// Each menu element becomes an entry from its id, icon, value and
							// onclick attributes, in document order; other nodes are skipped.
							SelectFunctionStore sfs = new SelectFunctionStore(
									el.getAttribute("id"),
									el.getAttribute("icon"),
									el.getAttribute("value"),
									el.getAttribute("onclick"));
							selectedFunctions.add(sfs);
						}
					}
				}

			} catch (Exception e) {

			}
		}
		// Menu construction holds the document's monitor, so other code synchronizing on the same
		// document waits for it to finish.
		synchronized (document) {
			if (pos == 0) {
				leftMenu = LayoutInflater.from(context).inflate(
						R.layout.leftmenu, this, false);
				android.widget.Button back = (android.widget.Button) leftMenu
						.findViewById(R.id.leftback);
				ListViewContainChild lvChild = (ListViewContainChild) leftMenu
						.findViewById(R.id.lefttop);
				// The back button is handed to the top list, which receives the document with
				// true, while the bottom list shows selectedFunctions.
				lvChild.bindElement(document, true, back);
				lvnoChild = (ListViewNoChild) leftMenu
						.findViewById(R.id.leftbottom);
				lvnoChild.bindElement(selectedFunctions);
				leftcontroll = new android.widget.Button(context);
				leftcontroll.setBackgroundColor(android.R.color.transparent);
				leftcontroll.setHeight((int) ActivityStore.REAL_SCREEN_H);
				leftcontroll.setWidth((int) ActivityStore.REAL_SCREEN_W);
				leftcontroll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						gooutFromLeft();
					}
				});
				change = (android.widget.Button) leftMenu
						.findViewById(R.id.change);
				change.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Enters edit mode only when the button reads the setting string and there
						// is at least one entry: dragging is enabled and every entry is marked
						// del. Any other state leaves edit mode; with an empty list a tap on
						// setting just clears the listener and keeps the label.
						if (Base
								.getContext()
								.getResources()
								.getString(R.string.setting)
								.equals(change.getText().toString())
								&& selectedFunctions.size() > 0) {
							if (lvnoChild != null) {
								lvnoChild.setDropListener(onDrop);
							}
							change.setText(R.string.done);
							for (SelectFunctionStore sfs : selectedFunctions) {
								sfs.del = true;
							}
							if (lvnoChild != null
									&& lvnoChild.showAdapter != null) {
								lvnoChild.showAdapter.notifyDataSetChanged();
							}
						} else {
							if (lvnoChild != null) {
								lvnoChild.setDropListener(null);
							}
							change.setText(R.string.setting);
							for (SelectFunctionStore sfs : selectedFunctions) {
								sfs.del = false;
							}
							if (lvnoChild != null
									&& lvnoChild.showAdapter != null) {
								lvnoChild.showAdapter.notifyDataSetChanged();
							}
						}
					}
				});
				android.widget.Button add = (android.widget.Button) leftMenu
						.findViewById(R.id.add);
				add.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showAllFunctionList();
					}
				});

			} else if (pos == 1) {
				rightMenu = LayoutInflater.from(context).inflate(
						R.layout.rightmenu, this, false);
				ListViewOneStep lvChild = (ListViewOneStep) rightMenu
						.findViewById(R.id.righttop);
				lvChild.bindElement(document, false);
				rightcontroll = new android.widget.Button(context);
				rightcontroll.setBackgroundColor(android.R.color.transparent);
				rightcontroll.setHeight((int) ActivityStore.REAL_SCREEN_H);
				rightcontroll.setWidth((int) ActivityStore.REAL_SCREEN_W);
				rightcontroll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						gooutFromRight();
					}
				});
			} else if (pos == 2) {
				// Removes every node that is not a menu element from both the list and its parent,
				// so the document passed in is changed in place. The iterator's remove keeps the
				// loop valid while the list shrinks.
				Iterator<Node> nodeIterator = document.getAllNodes().iterator();
				while (nodeIterator.hasNext()) {
					Node node = nodeIterator.next();
					if (node.nodeType == 1
							&& "menu".equals(node.nodeName)) {
						continue;
					}
					if (node.parentNode != null) {
						node.parentNode.removeChild(node);
					}
					nodeIterator.remove();
				}

				for (Node node : document.getAllNodes()) {
					// Only menu element nodes of type 1 remain after the loop above, so this cast
					// cannot fail.
					Element element = (Element) node;
					String menid = element.getAttribute("id");
					if (menid != null && menid.length() > 0) {
						allFunctions.add(element);
					}
				}
			}
		}

	}

	/**
	 * Moves one entry: it is removed first, so to is an index into the shorter list. For [A, B,
	 * C], drop(0, 2) gives [B, C] and then [B, C, A].
	 */
	private ListViewNoChild.DropListener onDrop = new ListViewNoChild.DropListener() {
		@Override
		public void drop(int from, int to) {
			SelectFunctionStore sfs = selectedFunctions.get(from);
			selectedFunctions.remove(from);
			selectedFunctions.add(to, sfs);
			if (lvnoChild != null) {
				lvnoChild.showAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 向右滑动到底之后的动画处理方法
	 */
	public void comeinFromLeft() {
		// Runs only when no other slide is active, the left menu exists and it is not attached
		// yet. It goes in at child index 0, so it is drawn beneath the content view that then
		// slides right by distance over 400 ms.
		if (execute && leftMenu != null && leftMenu.getParent() == null) {
			execute = false;
			addView(leftMenu, 0);
			TranslateAnimation al = new TranslateAnimation(0, distance, 0, 0);
			al.setDuration(400);
			al.setFillEnabled(true);
			al.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					new Handler().post(new Runnable() {
						public void run() {
							contentView.setTranslationX(distance); // a layout pass would undo a moved frame
							// The overlay button is added only after the content has moved, so a
							// tap on the visible edge of the content closes the menu.
							contentView.addView(leftcontroll);
							execute = true;
						}
					});
				}
			});
			contentView.startAnimation(al);
		}
	}

	/**
	 * 向左滑动要取消是使用
	 */
	public void gooutFromLeft() {
		// The overlay is removed and translationX reset at once, and the animation then runs from
		// distance back to 0 over 360 ms, so the content seems to slide back from where it stood.
		// The menu itself is removed only after the slide ends.
		if (execute) {
			execute = false;
			contentView.removeView(leftcontroll);
			contentView.setTranslationX(0);
			TranslateAnimation ta = new TranslateAnimation(distance, 0, 0, 0);
			ta.setDuration(360);
			ta.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					new Handler().post(new Runnable() {
						public void run() {
							removeView(leftMenu);
							execute = true;
						}
					});
				}
			});
			contentView.startAnimation(ta);
		}
	}

	/**
	 * 向左滑动到底之后的动画处理方法
	 */
	public void comeinFromRight() {
		// Mirror of comeinFromLeft: the right menu is added beneath the content, which slides left
		// by distance.
		if (execute && rightMenu != null && rightMenu.getParent() == null) {
			execute = false;
			addView(rightMenu, 0);
			TranslateAnimation al = new TranslateAnimation(0, -distance, 0, 0);
			al.setDuration(400);
			al.setFillEnabled(true);
			al.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					new Handler().post(new Runnable() {
						public void run() {
							contentView.setTranslationX(-distance); // a layout pass would undo a moved frame
							contentView.addView(rightcontroll);
							execute = true;
						}
					});
				}
			});
			contentView.startAnimation(al);
		}
	}

	/**
	 * 向左滑动要取消是使用
	 */
	public void gooutFromRight() {
		// Mirror of gooutFromLeft, starting the slide back from -distance.
		if (execute) {
			execute = false;
			contentView.removeView(rightcontroll);
			contentView.setTranslationX(0);
			TranslateAnimation ta = new TranslateAnimation(-distance, 0, 0, 0);
			ta.setDuration(360);
			ta.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					new Handler().post(new Runnable() {
						public void run() {
							removeView(rightMenu);
							execute = true;
						}
					});
				}
			});
			contentView.startAnimation(ta);
		}
	}

	/**
	 * ActivityStore.launchZxing is set to true while the dialog is showing and set to false when
	 * the back key closes it; returning false still lets the dialog run its own back handling.
	 */
	public void showAllFunctionList() {
		final SelectFunctionDialog sfd = new SelectFunctionDialog(context,
				lvnoChild, allFunctions, selectedFunctions);
		sfd.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ActivityStore.launchZxing = false;
					sfd.dismiss();
				}
				return false;
			}
		});
		ActivityStore.launchZxing = true;
		sfd.show();
	}

	/**
	 * Builds one ContentValues per span element that has child nodes, from the value attributes of
	 * its element children. Example: "name: Ann" puts name = "Ann" (text after 6 characters),
	 * "phone: 12345" puts number = "12345" (after 7), and "sign: 1" puts flag = true, any other
	 * sign text false.
	 */
	public static List<ContentValues> getContactHsml(Document dom) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		ArrayList<Node> nodes = dom.getAllNodes();
		for (Node node : nodes) {
			if (node.nodeType == 1) {
				Element el = (Element) node;
				String tagName = el.getTagName();
				if ("span".equals(tagName)) {
					List<Node> labelList = el.getChildNodes();
					// A span whose children are all non-element nodes still adds an empty
					// ContentValues, and any values left unmatched by the three prefixes are
					// skipped.
					if (null != labelList && labelList.size() > 0) {
						ContentValues contentValues = new ContentValues();
						for (Node labelNode : labelList) {
							if (labelNode.nodeType == 1) {
								String labelStr = ((Element) labelNode)
										.getAttribute("value");
								// Every element child of a span must carry a value attribute,
								// since a null value would fail on startsWith.
								if (labelStr.startsWith("name: ")) {
									contentValues.put("name",
											labelStr.substring(6));
								} else if (labelStr.startsWith("phone: ")) {
									contentValues.put("number",
											labelStr.substring(7));
								} else if (labelStr.startsWith("sign: ")) {
									contentValues
											.put("flag", labelStr.substring(6)
													.equals("1") ? true : false);
								}
							}
						}
						list.add(contentValues);
					}
				}
			}
		}
		return list;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Pre-IME dispatch sees the back key before the input method consumes it to hide the
		// keyboard, so updateComponent runs on back release even while typing.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			updateComponent();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * Lays out children the way a FrameLayout would, using each child's measured size, gravity and
	 * margins, except that a content view shifted off x = 0 keeps its current frame. Every child
	 * must carry FrameLayout.LayoutParams, or the cast fails.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		final int parentLeft = this.getPaddingLeft();
		final int parentRight = r - l - this.getPaddingRight();

		final int parentTop = this.getPaddingTop();
		final int parentBottom = b - t - this.getPaddingBottom();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);

			if (child.getVisibility() != GONE) {
				int t1 = child.getTop();
				int l1 = child.getLeft();
				int childwidth = child.getMeasuredWidth();
				int childheight = child.getMeasuredHeight();

				// 内容视图已被菜单滑动偏移时，保持其当前位置
				if (child == contentView) {
					// At left 0 the content view falls through to normal gravity layout like any
					// other child.
					if (l1 == 0) {

					} else {
						child.layout(l1, t1, l1 + childwidth, t1 + childheight);
						continue;
					}
				}

				final int childTop;
				final int childLeft;

				final int width = child.getMeasuredWidth();
				final int height = child.getMeasuredHeight();

				final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child
						.getLayoutParams();

				int gravity = lp.gravity;
				// Gravity -1, the unset default, is treated as top-left.
				if (gravity == -1) {
					gravity = Gravity.TOP | Gravity.LEFT;
				}

				int absoluteGravity = gravity;
				int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

				switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					// Example: with no padding, right edge 1080, width 800 and no margins,
					// childLeft is (1080 - 0 - 800) / 2 + 0 = 140.
					childLeft = (parentRight - parentLeft - width) / 2
							+ parentLeft + lp.leftMargin - lp.rightMargin;
					break;
				case Gravity.RIGHT:

					childLeft = parentRight - width - lp.rightMargin;
					break;
				case Gravity.LEFT:
				default:

					childLeft = parentLeft + lp.leftMargin;
					break;
				}

				// Vertical gravity other than top, center or bottom falls back to the top
				// position.
				switch (verticalGravity) {
				case Gravity.TOP:
					childTop = parentTop + lp.topMargin;
					break;
				case Gravity.CENTER_VERTICAL:
					childTop = (parentBottom - parentTop - height) / 2
							+ parentTop + lp.topMargin - lp.bottomMargin;
					break;
				case Gravity.BOTTOM:
					childTop = parentBottom - height - lp.bottomMargin;
					break;
				default:
					childTop = parentTop + lp.topMargin;
					break;
				}

				child.layout(childLeft, childTop, childLeft + width, childTop
						+ height);
			}
		}
	}
}
