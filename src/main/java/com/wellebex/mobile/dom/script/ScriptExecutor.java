package com.wellebex.mobile.dom.script;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.wellebex.mobile.Exfunction.ReadMultipleSMSActivity;
import com.wellebex.mobile.Exfunction.ReadSMSActivity;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.ScriptElement;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.page.DocumentTools;
import com.wellebex.mobile.passkeyboard.PasswordEdit;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.ui.FastTractDialog;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.Password;
import com.wellebex.mobile.ui.XSelect;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import embed.EmbededActivity;

/**
 * Runs the scripts of one document. Each call of a script is queued on the
 * executor's thread and reaches the method of the same name; its parameters
 * (strings or nested calls) are evaluated first. UI work goes to the UI thread.
 */
public class ScriptExecutor {
	private static final String TAG = "ScriptExecutor";
	public ScriptExecutorThread scriptExecutorThread;
	public Element sourceElement;
	private HSRendererContext rendererContext;
	private StyledDocument document;
	/** the element that started a contact picker, and the element for the name */
	private Element pickElement;
	private Element pickName;
	private Map<Function, Element> sources = Collections.synchronizedMap(new WeakHashMap<Function, Element>());

	private Handler translateHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				write(pickElement, msg.getData().getString("number"));
				write(pickName, msg.getData().getString("name"));
			} else if (msg.what == 3) {
				write(pickElement, (String) msg.obj);
			}
		}
	};

	private ScriptExecutor(HSRendererContext rendererContext) {
		this.rendererContext = rendererContext;
		scriptExecutorThread = new ScriptExecutorThread(rendererContext.getContext(), this);
	}

	/** A new executor for each document. */
	public static ScriptExecutor getInstance(HSRendererContext rendererContext) {
		return new ScriptExecutor(rendererContext);
	}

	public void init(StyledDocument document) {
		this.document = document;
	}

	public Object execute(String script) {
		return execute(null, script);
	}

	public Object execute(Element source, String script) {
		sourceElement = source;
		try {
			for (Function function : parse(script)) {
				sources.put(function, source);
				scriptExecutorThread.putExecute(function);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void sharkExecute(Element body) {
		execute(body, body.getAttribute("onshake"));
	}

	/** Runs a queued function, on the executor's thread. */
	public Object executeFunction(Function function) throws Exception {
		sourceElement = sources.remove(function);
		return call(function);
	}

	private Object call(Function function) throws Exception {
		final String name = function.funcName;
		Vector<Object> p = function.paramerters;
		if ("if".equals(name)) {
			int branch = compare(value(p.get(0)), value(p.get(1)), value(p.get(2))) ? 3 : 4;
			return branch < p.size() ? value(p.get(branch)) : null;
		}
		final String[] a = new String[p.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = value(p.get(i));
		}
		final Element el = sourceElement;
		NetClient netClient = rendererContext.getNetClient();
		ArrayList<String> rest = new ArrayList<String>();
		switch (name) {
		case "linkClicked": {
			NameValuePair[] pairs = pairs(a, 1, rest);
			String target = rest.size() > 0 && !"self".equals(rest.get(0)) ? rest.get(0) : null;
			String pos = rest.size() > 1 ? rest.get(1) : "self";
			if (rest.size() > 2) {
				rendererContext.linkClicked(el, new URI(a[0]), pos, target, rest.get(2), pairs);
			} else {
				rendererContext.linkClicked(el, new URI(a[0]), pos, target, pairs);
			}
			break;
		}
		case "navigate": {
			NameValuePair[] pairs = pairs(a, 1, rest);
			String target = rest.size() > 0 ? rest.get(0) : "self";
			HSMLPanel panel;
			if (el == null) {
				panel = rendererContext.getRootPanel();
			} else if (target.length() == 0 || "self".equals(target)) {
				panel = (HSMLPanel) el.ownerDocument.bindView;
			} else {
				panel = (HSMLPanel) el.ownerDocument.getFrameByName(target).getView();
			}
			rendererContext.navigate(el, panel, uri(el, a[0]), target, new HashMap<String, String>(), pairs);
			break;
		}
		case "submitForm": {
			Element form = doc(el).getElementById(a[0]);
			HashMap<String, String> fields = fields(form);
			if (fields != null) {
				rendererContext.submitForm(form, new URI(arg(a, 1, form.getAttribute("action"))),
						arg(a, 2, form.getAttribute("method")), fields);
			}
			break;
		}
		case "callback": {
			Element form = doc(el).getElementById(a[0]);
			HashMap<String, String> fields = fields(form);
			if (fields != null) {
				new EmbededActivity(this, rendererContext).callback(form, new URI(arg(a, 1, form.getAttribute("action"))),
						arg(a, 2, form.getAttribute("method")), fields);
			}
			break;
		}
		case "fileSubmit": {
			HashMap<String, String> map = new HashMap<String, String>();
			for (NameValuePair pair : pairs(a, 1, null)) {
				map.put(pair.getName(), pair.getValue());
			}
			return new EmbededActivity(this, rendererContext).fileSubmit(a[0], map);
		}
		case "back":
			if (a.length > 1) {
				rendererContext.back(el, a[0], a[1]);
			} else {
				rendererContext.back(el, a[0]);
			}
			break;
		case "open":
			rendererContext.open(el, new URI(a[0]));
			break;
		case "close":
			rendererContext.close(el);
			break;
		case "hidePop":
			rendererContext.hidePop();
			break;
		case "menuNavigate":
			rendererContext.menuNavigate(rendererContext.getRootPanel(), uri(el, a[0]), Integer.parseInt(a[1]),
					a.length > 2 ? uri(el, a[2]) : null, pairs(a, 3, null));
			break;
		case "setCss":
			rendererContext.setCss(new URI(a[0]), doc(el));
			break;
		case "startNativePage":
			rendererContext.startNativePage(el, a[0]);
			break;
		case "backNativePage":
			rendererContext.backNativePage(el);
			break;
		case "LoadAf":
			rendererContext.LoadAf(el, uri(el, a[0]), "post".equals(arg(a, 1, "")) ? 1 : 0, arg(a, 2, ""),
					!"false".equals(arg(a, 3, "true")));
			break;
		case "saveValue":
			netClient.saveValue(a[0], a[1], arg(a, 2, "false"));
			break;
		case "loadValue":
			return netClient.loadValue(a[0], arg(a, 1, "false"));
		case "clearValue":
			netClient.clearValue(a[0], arg(a, 1, "false"));
			break;
		case "clearAllValues":
			netClient.clearAllValues();
			break;
		case "getScriptById": {
			ScriptElement script = doc(el).getScriptById(a[0]);
			if (script != null) {
				for (Node text : script.getChildNodes()) {
					for (Function f : parse(text.nodeValue)) {
						call(f);
					}
				}
			}
			break;
		}
		case "requestFiledown":
			HSBrowserApplication.getHSApplication().requestFiledown(uri(el, a[0]));
			break;
		case "showLoginTip":
		case "showShare":
		case "mapNearBy":
		case "comeinFromLeft":
		case "comeinFromRight":
		case "Restart":
		case "url":
		case "FastTractDialog":
		case "ReadSMSActivity":
		case "ReadMultipleSMSActivity":
			rendererContext.execRunnable(new Runnable() {
				public void run() {
					try {
						callOnUi(name, a, el);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;
		default:
			Log.w(TAG, "unknown function " + name);
		}
		return null;
	}

	private void callOnUi(String name, String[] a, Element el) throws Exception {
		Context context = rendererContext.getContext();
		switch (name) {
		case "showLoginTip":
			rendererContext.showLoginTip();
			break;
		case "showShare":
			rendererContext.showShare(a[0], a[1], a[2], a[3]);
			break;
		case "mapNearBy":
			rendererContext.mapNearBy(a[0]);
			break;
		case "comeinFromLeft":
			rendererContext.getRootPanel().comeinFromLeft();
			break;
		case "comeinFromRight":
			rendererContext.getRootPanel().comeinFromRight();
			break;
		case "Restart":
			rendererContext.Restart(uri(el, arg(a, 0, "")), arg(a, 1, "self"));
			break;
		case "url":
			new EmbededActivity(this, rendererContext).url(a[0]);
			break;
		case "FastTractDialog":
			new FastTractDialog(context, DocumentTools.getInstance().requestAllFunction(context, a[0], true), el).show();
			break;
		default:
			boolean single = "ReadSMSActivity".equals(name);
			pickElement = el;
			pickName = single && a.length > 0 ? doc(el).getElementById(a[0]) : null;
			HSBrowserApplication.getHSApplication().setScriptExecutor(this);
			Intent intent = new Intent(context, single ? ReadSMSActivity.class : ReadMultipleSMSActivity.class);
			intent.putExtra("includeName", pickName != null);
			intent.putExtra("spilt", arg(a, 0, ","));
			context.startActivity(intent);
		}
	}

	/** Hides the soft keyboard, or the secure keyboard, of the element's view. */
	public void hideInput(Element element) {
		View view = element == null ? null : element.getView();
		if (view == null) {
			return;
		}
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
		if (view instanceof Password || view instanceof PasswordEdit) {
			view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	/** False when the element's view has a check() that fails. */
	public boolean checkElment(Element element) {
		View view = element == null ? null : element.getView();
		try {
			return view == null || (Boolean) view.getClass().getMethod("check").invoke(view);
		} catch (Exception e) {
			return true;
		}
	}

	public boolean checkCanPass(Element element) {
		return checkElment(element);
	}

	/** The handler that the contact pickers answer. */
	public Handler getTranslateHander() {
		return translateHandler;
	}

	private void write(Element element, String value) {
		if (element != null && value != null) {
			element.setAttribute("value", value);
			element.updateView();
		}
	}

	private LinkedList<Function> parse(String script) throws Exception {
		ScriptParser parser = new ScriptParser();
		DefaultScriptParserHandler handler = new DefaultScriptParserHandler();
		parser.setParserHandler(handler);
		parser.parse(script);
		return handler.executeList;
	}

	private String value(Object param) throws Exception {
		if (param instanceof Function) {
			Object value = call((Function) param);
			return value == null ? "" : value.toString();
		}
		return (String) param;
	}

	private boolean compare(String left, String op, String right) {
		int c;
		try {
			c = Double.compare(Double.parseDouble(left), Double.parseDouble(right));
		} catch (NumberFormatException e) {
			c = left.compareTo(right);
		}
		switch (op) {
		case "==":
			return c == 0;
		case "!=":
			return c != 0;
		case "<":
			return c < 0;
		case ">":
			return c > 0;
		case "<=":
			return c <= 0;
		default:
			return c >= 0;
		}
	}

	private static String arg(String[] a, int i, String def) {
		return i < a.length ? a[i] : def;
	}

	/** name=value parameters from index from on; the others go to rest. */
	private static NameValuePair[] pairs(String[] a, int from, List<String> rest) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = from; i < a.length; i++) {
			int eq = a[i].indexOf('=');
			if (eq > 0) {
				pairs.add(new BasicNameValuePair(a[i].substring(0, eq), a[i].substring(eq + 1)));
			} else if (rest != null) {
				rest.add(a[i]);
			}
		}
		return pairs.toArray(new NameValuePair[pairs.size()]);
	}

	/** The form's named fields, or null when one fails its check. */
	private HashMap<String, String> fields(Element form) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (Element field : form.getElementsInForm()) {
			if (!checkElment(field)) {
				return null;
			}
			String value = field.getAttribute("value");
			if (field.getView() instanceof TextView
					&& ("password".equals(field.getTagName()) || "password".equals(field.getAttribute("type")))) {
				value = ((TextView) field.getView()).getText().toString();
			}
			if (field.getView() instanceof XSelect) {
				value = ((XSelect) field.getView()).getXSelectChars();
			}
			params.put(field.getAttribute("name"), value == null ? "" : value);
		}
		return params;
	}

	private StyledDocument doc(Element el) {
		return el != null ? (StyledDocument) el.ownerDocument : document;
	}

	private static URI uri(Element el, String href) throws Exception {
		return (el != null ? el.ownerDocument.url : new URI(ActivityStore.initpath)).resolve(href);
	}
}
