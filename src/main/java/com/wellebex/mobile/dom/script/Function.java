/*
 * Parsed call: a name plus ordered parameters, which may be strings or nested Function objects.
 */
package com.wellebex.mobile.dom.script;

import java.util.Vector;

public class Function {
	public String funcName;
	public Vector<Object> paramerters = new Vector<Object>();

	public Function() {

	}

	public void addFunction(Function func) {
		addParamerter(func);
	}

	public void addParamerter(Object para) {
		paramerters.add(para);
	}

	public void release() {
		if (paramerters != null) {
			paramerters.clear();
		}

		paramerters = null;
	}
}
