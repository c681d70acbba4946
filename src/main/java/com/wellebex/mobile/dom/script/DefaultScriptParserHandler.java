/*
 * Builds Function trees from parser events. funcStart pushes a new Function, paramEnd appends to
 * the one on top of the stack, and funcEnd pops it. The popped function is attached as a parameter
 * of the enclosing function or, when outermost, added to executeList. scriptStart must come first,
 * since it creates the stack and the list.
 */
package com.wellebex.mobile.dom.script;

import android.util.Log;

import com.wellebex.mobile.tool.ActivityStore;

import java.util.LinkedList;
import java.util.Stack;

public class DefaultScriptParserHandler implements ScriptParserHandler {
	private static final String TAG = "DefaultScriptParserHandler";
	private Function curFunction = null;
	private Stack<Function> functions = null;
	public LinkedList<Function> executeList = null;
	/**
	 * Set once a function is named if, and cleared when an outermost function ends.
	 */
	private boolean isscriptif = false;

	public void scriptStart() {
		if (ActivityStore.debugon)
			Log.e(TAG, "================scriptStart==================");
		curFunction = null;
		functions = new Stack<Function>();
		executeList = new LinkedList<Function>();

	}

	public void paramStart() {
	}

	public void paramEnd(String p) {
		// Throws EmptyStackException if a parameter arrives outside any function.
		functions.peek().addParamerter(p);
	}

	public void funcStart() {
		curFunction = new Function();
		functions.push(curFunction);
	}

	public void funcEnd() {
		if (!functions.isEmpty()) {
			Function function = functions.pop();

			if (!functions.isEmpty()) {
				Function parentFunction = functions.peek();
				if (parentFunction != null)
					parentFunction.addFunction(function);
				else {
					executeList.add(function);
					isscriptif = false;
					if (ActivityStore.debugon) Log.e(TAG, "" + function.funcName);
				}

			} else {
				executeList.add(function);
				isscriptif = false;
			}
		}
	}

	public void funcNameStart() {
	}

	public void funcNameEnd(String n) {
		curFunction.funcName = n;
		if (n.equals("if"))
			isscriptif = true;
	}

	public void scriptEnd() {
		if (ActivityStore.debugon) Log.e(TAG, "================scriptEnd==================");
	}

	public void blockStart() {
	}

	public void blockEnd() {
	}

	@Override
	public boolean isScriptIf() {

		return isscriptif;
	}
}
