/*
 * Shows a short centered toast with an icon and a message for error, success or info cases,
 * keeping at most one toast in static state. Each show method first cancels the current toast.
 * Then setDialog stores the given context, and maskText inflates the layout from that context.
 * Finally the show method displays the toast. Because maskText reads the stored context, it works
 * only after a show method has stored one.
 */
package com.wellebex.mobile.epc.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.mobile.epc.R;

/**
 * @ClassName HUDToastShow
 * @func 吐夸框显示扩展类
 **/
public class HUDToastShow {
	
	private static Context context;
	private static Toast dialog;



	/**
	 * 显示错误信息对话框
	 * 
	 * @param context
	 * @param message
	 */
	public static void showErrorMessage(Context context, String message) {
		
		// Cancels any toast still on screen, so the new message replaces it instead of waiting
		// behind it.
		dismiss();
		
		HUDToastShow.setDialog(context, message, R.drawable.simplehud_error);
		if (dialog != null) {

			dialog.show();
		}
	}

	/**
	 * 显示成功信息对话框
	 * 
	 * @param context
	 * @param message
	 */
	public static void showSuccessMessage(Context context, String message) {
		dismiss();
		HUDToastShow.setDialog(context, message, R.drawable.simplehud_success);
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 显示一般信息对话框
	 * 
	 * @param context
	 * @param message
	 */
	public static void showInfoMessage(Context context, String message) {
		dismiss();
		HUDToastShow.setDialog(context, message, R.drawable.simplehud_info);
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 设置吐司框相关实体
	 * 
	 * @param mcontext
	 *            上下文环境，该值为使用吐司框Activity的环境
	 * @param msg
	 * @param imageId
	 */
	private static void setDialog( Context mcontext, String msg,
			int imageId) {
		
		context = mcontext;
		dialog = HUDToastShow.maskText(msg, imageId);
	}

	/**
	 * 关闭吐司框
	 */
	public static void dismiss() {
		if (dialog != null) {
			dialog.cancel();
			// Cleared so that a second dismiss call, or the next show, finds nothing left to
			// cancel.
			dialog = null;
		}
	}

	/**
	 * 创建吐司框
	 * 
	 * @param msg
	 *            文本内容
	 * @param imageId
	 *            提示图标的资源ID
	 * @return 吐司框
	 */
	public static Toast maskText(String msg, int imageId) {
		Toast toast = new Toast(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the toast takes this view as its whole content through setView.
		View layout = inflater.inflate(R.layout.epc_view_tips, null);

		TextView textView = (TextView) layout.findViewById(R.id.tips_msg);
		textView.setText(msg);
		ImageView imgview = (ImageView) layout.findViewById(R.id.tips_icon);
		imgview.setImageResource(imageId);

		// 居中显示
		toast.setGravity(Gravity.CENTER, 0, 0);

		// 设置Toast显示时间
		int duration = Toast.LENGTH_SHORT;
		toast.setDuration(duration);

		toast.setView(layout);

		return toast;
	}

}
