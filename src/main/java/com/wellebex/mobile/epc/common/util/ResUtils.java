/*
 * Resolves string and color resources through the context from Base.getContext(). getReqIptErr
 * instead uses the given context to fill the require_input_err template with another resource
 * string.
 */
package com.wellebex.mobile.epc.common.util;

import android.content.Context;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;

public class ResUtils {

	public static String getString(int pStringId){
		return Base.getContext().getString(pStringId);
	}

	public static String getString(int pStringId, Object... formatArgs){
		return Base.getContext().getString(pStringId, formatArgs);
	}
	
	public static int getColor(int color){
		return Base.getContext().getResources().getColor(color);
	}
	
	public static String getReqIptErr(Context context, int key) {
		return context.getString(R.string.require_input_err, context.getString(key));
	}
}
