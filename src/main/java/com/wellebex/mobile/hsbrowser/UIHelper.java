/*
 * Static helpers for toasts and alert dialogs. The toast methods show a short or long message from
 * either text or a string resource id. Only the CharSequence short toast catches exceptions, and
 * it prints them only when ActivityStore.debugon is set. Every showmsg overload turns resource ids
 * into text with context.getText and then calls the seven-argument CharSequence version. That
 * version builds the dialog with makeDialog, sets whether it can be cancelled, shows it, and
 * returns it so the caller can dismiss it later.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.wellebex.mobile.tool.ActivityStore;

public class UIHelper {
	
	public static final void showPrompt(Context context, CharSequence msg) {
		try {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			if (ActivityStore.debugon) ex.printStackTrace();
		}
	}
	public static final void showPrompt(Context context, int msgid) {
		Toast.makeText(context, msgid, Toast.LENGTH_SHORT).show();
	}
	public static final void showLongPrompt(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	public static final void showLongPrompt(Context context, int msgid) {
		Toast.makeText(context, msgid, Toast.LENGTH_LONG).show();
	}
	

	
	/**
	 * Both buttons share one listener, which tells them apart by the which argument
	 * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
	 */
	private static Dialog makeDialog(Context context,
			CharSequence title,
			CharSequence msg,
			CharSequence postext,
			CharSequence negtext,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// AlertDialog hides a button whose text is null or empty, so a null negtext gives a dialog
		// with a single button.
		builder.setPositiveButton(postext, listener);
		builder.setNegativeButton(negtext, listener);
		Dialog dlg = builder.create();

		return dlg;
	}

	/**
	 * 基本的消息框
	 */
	public static Dialog showmsg(Context context,
			CharSequence title, CharSequence msg, CharSequence postext,CharSequence negtext,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		Dialog dlg = makeDialog(context, title, msg, postext, negtext, listener);
		// With cancelable false, the back key and outside touches don't close the dialog, so the
		// user has to press a button.
		dlg.setCancelable(cancelable);
		dlg.show();
		return dlg;
	}

	/**
	 * 默认使用满大只有一个确定按钮
	 */
	public static Dialog showmsg(Context context,
			CharSequence title, CharSequence msg, CharSequence postext,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		// Passing null as the negative text leaves only the positive button.
		return showmsg(context, title, msg, postext, null, listener, cancelable);
	}
	
	/**
	 * 无标题版本 默认使用满大只有一个确定按钮
	 */
	public static Dialog showmsg(Context context, CharSequence msg, CharSequence postext,
			DialogInterface.OnClickListener listener, boolean cancelable) 
	{
		return showmsg(context, null, msg, postext, null, listener, cancelable);
	}

	/******************* 下面这一段只是为了多国/地区支持的快捷方式而已，它们实际上没有任何东西，与上面的功能相同******************/

	public static Dialog showmsg(Context context,
			int titleid, int msgid, int positiontextid,int negrtextid,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		// Each id must name an existing string resource, because getText throws
		// Resources.NotFoundException otherwise, so this overload always shows two buttons.
		CharSequence title = context.getText(titleid);
		CharSequence msg = context.getText(msgid);
		CharSequence postext = context.getText(positiontextid);
		CharSequence negtext = context.getText(negrtextid);
		return showmsg(context, title, msg, postext,negtext, listener, cancelable);
	}
	/*
	 * 混合版本
	 *
	 */
	public static Dialog showmsg(Context context,
			CharSequence title, int msgid, CharSequence postext,CharSequence negtext,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		CharSequence msg = context.getText(msgid);
		return showmsg(context, title, msg, postext,negtext, listener, cancelable);
	}
	public static Dialog showmsg(Context context,
			int titleid, CharSequence msg, int positiontextid,int negrtextid,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		CharSequence title = context.getText(titleid);
		CharSequence postext = context.getText(positiontextid);
		CharSequence negtext = context.getText(negrtextid);
		return showmsg(context, title, msg, postext,negtext, listener, cancelable);
	}

	public static Dialog showmsg(Context context,
			int titleid, CharSequence msg, int positiontextid,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		CharSequence title = context.getText(titleid);
		CharSequence postext = context.getText(positiontextid);
		// Goes through the six-argument overload, which passes a null negative text and gives a
		// one-button dialog.
		return showmsg(context, title, msg, postext, listener, cancelable);
	}
	public static Dialog showmsg(Context context,
			int titleid, int msgid, int positiontextid,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		CharSequence title = context.getText(titleid);
		CharSequence msg = context.getText(msgid);
		CharSequence postext = context.getText(positiontextid);
		return showmsg(context, title, msg, postext, listener, cancelable);
	}

}
