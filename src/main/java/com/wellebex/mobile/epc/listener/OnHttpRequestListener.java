/*
 * Reports a request outcome: a Result on success, nothing on failure.
 */
package com.wellebex.mobile.epc.listener;

import com.wellebex.mobile.epc.result.Result;

public interface OnHttpRequestListener{
	void onSuccess(Result result);
	void onFailed();
}
