/*
 * Provides static helpers that build alert dialogs from a shared builder and show them. None of
 * these dialogs is cancelable, so tapping outside never closes them. Both showErrorInfo variants
 * build and show on the calling thread. The showAlert family instead posts that work to the given
 * Handler, so it runs on the Handler's thread. Buttons either just dismiss or run a caller's
 * listener; the first error variant also resets the input field that caused the error.
 */
package com.wellebex.mobile.ui.plus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.tool.CommTool;

/**
 * 
 * 提示框控制类
 *
 */
public class WellebexInfoDialog {
	
	/***
	 * Alert 确定之后将会清空初始数据<br>
	 * 用于textinput错误提示
	 */
	public static void showErrorInfo(final Element source, final String info,
			final View view, final Context context) {

		// A null source means nothing is shown at all.
		if (source != null) {

			Dialog alertDialog = getBuilder(context)
					.setCancelable(false)
					.setTitle(CommTool.getText(R.string.alertErrorTitle))
					.setMessage(info)
					.setPositiveButton(CommTool.getText(R.string.btnOk),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Clearing both the element's "value" attribute and the
									// EditText keeps the model and the field in step, and focus
									// then returns to the field for re-entry.
									if (source != null && view != null && view instanceof EditText) {
										EditText et = (EditText) view;
										source.setAttribute("value", "");
										et.setText("");
										et.requestFocus();
										et.requestFocusFromTouch();
										dialog.dismiss();
									}
								}
							})

					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							// The listener returns true for every key, which consumes Back, so
							// Back closes the dialog only through this branch, when view is an
							// EditText.
							if(keyCode == KeyEvent.KEYCODE_BACK) {
								if (source != null && view != null && view instanceof EditText) {
									EditText et = (EditText) view;
									source.setAttribute("value", "");
									et.setText("");
									et.requestFocus();
									et.requestFocusFromTouch();
									dialog.dismiss();
								}
							}
							return true;
						}
					}).create();
			alertDialog.show();
		}
	}

	/***
	 * 错误提示框，确定或返回键关闭
	 */
	public static void showErrorInfo(String info,
			final Context context) {

		Dialog alertDialog = getBuilder(context)
				.setCancelable(false)
				.setTitle(CommTool.getText(R.string.alertErrorTitle))
				.setMessage(info)
				.setPositiveButton(CommTool.getText(R.string.btnOk),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// All keys are consumed below, so this explicit dismiss is the only way
						// Back closes the dialog.
						if(keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
						}
						return true;
					}
				}).create();
		
		// Showing is skipped for an Activity that is already finishing, since its window may be
		// going away; any other context is shown unconditionally.
		if (context instanceof Activity) {
			if (!((Activity) context).isFinishing()) {
				alertDialog.show();
			}
		} else {
			alertDialog.show();
		}
	}

	/**
	 * 直接，直接alert弹框<BR>
	 * 只含有"确认"按钮
	 * 
	 * @param title
	 *            标题资源编号
	 * @param info
	 *            弹出框提示内容
	 */
	public static void showAlert(final int title, final String info,
			Handler handler, final Context context) {

		// The dialog is built inside the posted Runnable, so creation and show happen on the
		// Handler's thread rather than the caller's.
		handler.post(new Runnable() {

			public void run() {
				// Here title is a string resource id, unlike the CharSequence titles used by the
				// error dialogs.
				Dialog alertDialog = getBuilder(context)
						.setCancelable(false)
						.setTitle(title)
						.setMessage(info)
						.setPositiveButton(CommTool.getText(R.string.btnOk),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// Confirming also finishes the Activity only for this
										// exact message text with an Activity context; any other
										// text just dismisses.
										if(info != null && info.equals("功能研发中。。。") && context instanceof Activity) {
											((Activity)context).finish();
										}
									}
								}).create();
				alertDialog.show();

			}
		});
	}

	/**
	 * 直接，直接alert弹框<BR>
	 * 拥有"确认"和"取消"功能按钮
	 * 
	 * @param info
	 *            弹出框提示内容
	 */
	public static void showAlert(final String info, Handler handler,
			final Context context) {
		handler.post(new Runnable() {
			public void run() {
				// Both buttons only dismiss, so the caller cannot tell which one was pressed.
				Dialog alertDialog = getBuilder(context)
						.setCancelable(false)
						.setTitle(R.string.alertPromptTitle)
						.setMessage(info)
						.setPositiveButton(R.string.btnOk,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.btnCancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
				alertDialog.show();
			}
		});
	}

	/**
	 * 直接，直接alert弹框<BR>
	 * 拥有"确认"功能按钮
	 * 
	 * @param info
	 *            弹出框提示内容
	 */
	public static void showAlertWithNoCancel(final String info,
			Handler handler, final Context context) {
		handler.post(new Runnable() {
			public void run() {
				Dialog alertDialog = getBuilder(context)
						.setCancelable(false)
						.setTitle(R.string.alertPromptTitle)
						.setMessage(info)
						.setPositiveButton(R.string.btnOk,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
				alertDialog.show();
			}
		});
	}

	/**
	 * 直接，直接alert弹框<BR>
	 * "确认"操作，可以进行自定义处理
	 * 
	 * @param info
	 *            弹出框提示内容
	 */
	public static void showAlert(final String info, Handler handler,
			final Context context,
			final DialogInterface.OnClickListener onClickListener) {
		handler.post(new Runnable() {
			public void run() {
				// The caller's listener fully replaces the OK behaviour, while Cancel still only
				// dismisses.
				Dialog alertDialog = getBuilder(context)
						.setCancelable(false)
						.setTitle(R.string.alertPromptTitle)
						.setMessage(info)
						.setPositiveButton(R.string.btnOk, onClickListener)
						.setNegativeButton(R.string.btnCancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
				alertDialog.show();
			}
		});
	}

	/**
	 * 直接，直接alert弹框<BR>
	 * 无标题，"确认"操作可以进行自定义处理
	 * 
	 * @param info
	 *            弹出框提示内容
	 */
	public static void showAlertNoTitle(final String info, Handler handler,
			final Context context,
			final DialogInterface.OnClickListener onClickListener) {
		handler.post(new Runnable() {
			public void run() {
				// Behaves like the listener variant of showAlert, except that no title is set.
				Dialog alertDialog = getBuilder(context)
						.setCancelable(false).setMessage(info)
						.setPositiveButton(R.string.btnOk, onClickListener)
						.setNegativeButton(R.string.btnCancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
				alertDialog.show();
			}
		});
	}
	
	/**
	 * Returns a new builder on every call. From API 11, where the themed constructor exists, it
	 * uses the Holo light theme; below that it uses the default theme.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static AlertDialog.Builder getBuilder(Context context) {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(context, android.app.AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(context);
		}
		return builder;
	}
}
