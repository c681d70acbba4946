package com.wellebex.mobile.dom;

import com.wellebex.mobile.css.StyleSheet;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.hsbrowser.HSRendererContext;

import java.util.Iterator;
import java.util.List;

/**
 * A document that supports styles and, optionally, a script executor.
 * 
 */
public class StyledDocument extends Document {

	/** The associated JavaScript agent. */
	public ScriptExecutor scriptExecutor;

	/**
	 * Default constructor. Creates a document without a script executor.
	 * 
	 */
	public StyledDocument() {
		scriptExecutor = null;
	}

	/**
	 * Creates a document with a script executor.
	 * 
	 * @param rendererContext
	 *            the relative Rendercontext
	 */
	public StyledDocument(HSRendererContext rendererContext) {
		super(rendererContext);

		// getInstance receives the renderer context, and init is given this document before the
		// constructor returns.
		this.scriptExecutor = ScriptExecutor.getInstance(rendererContext);

		scriptExecutor.init(this);
	}

	public StyledDocument(HSRendererContext rendererContext, boolean noScript) {
		super(rendererContext);

		// With noScript the executor stays null, as with the default constructor, so code using
		// scriptExecutor must allow for null.
		if (noScript) {
			scriptExecutor = null;
		} else {
			this.scriptExecutor = ScriptExecutor.getInstance(rendererContext);

			scriptExecutor.init(this);
		}

	}

	/**
	 * Remove all the nodes.
	 */
	@Override
	public void removeAllNodes() {
		// Besides the nodes, the executor and renderer context are dropped; both are null
		// afterwards.
		allNodes.clear();
		scriptExecutor = null;
		rendererContext = null;
	}

	/**
	 * Load the stylesheet for this document.
	 * 
	 * @param sheet
	 *            the stylesheet to be added
	 */
	public void loadStyleSheet(StyleSheet sheet) {
		// This default Styled Document does not support stylesheet
		return;
	}

	/**
	 * Implement the stylesheet connection to several nodes.
	 * 
	 * @param nodes
	 *            the list of nodes need to be attached
	 */
	public void attachNodesStyleSheet(List<Node> nodes) {
		// Does nothing here, like loadStyleSheet; nodes get no stylesheet unless a subclass
		// overrides it.
		return;
	}

	/**
	 * Update or repaint the View of each nodes.
	 */
	public synchronized void updataAllViews() {
		// Holds both the document lock and the allNodes lock, so code that also locks allNodes
		// cannot change the list while it is walked.
		synchronized (allNodes) {
			Iterator<Node> nodes = allNodes.iterator();
			while (nodes.hasNext()) {
				Node node = nodes.next();
				// element node
				if (node.nodeType == 1) {
					((Element) node).updateAllViewInterface();
				}
			}
		}
	}

	/**
	 * Invoked when the document is ready.
	 * <p>
	 * This method does not stop the scriptExecutor.
	 */
	@Override
	public void ready() {
		super.ready();
	}

}
