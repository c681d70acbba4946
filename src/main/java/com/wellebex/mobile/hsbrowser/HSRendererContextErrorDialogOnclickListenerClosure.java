/*
 * Runnable that cancels its dialog when run; the listener is kept in a field, but run uses only
 * the dialog.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.Dialog;

/**
 * 取消对话框
 */
class HSRendererContextErrorDialogOnclickListenerClosure implements Runnable {
    final HSRendererContext.ErrorDialogOnclickListener listener;
    private final Dialog dialog;

    HSRendererContextErrorDialogOnclickListenerClosure(HSRendererContext.ErrorDialogOnclickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
	public void run() {
        dialog.cancel();
    }
}
