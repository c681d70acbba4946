/*
 * Modal full-screen progress dialog showing the progress layout, sized to the screen width and
 * ActivityStore.REAL_SCREEN_H. Touches outside never dismiss it, and the back key does so only
 * when NetClient.isCanUser_leaveDia allows.
 */
package com.wellebex.mobile.ui.plus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.HSRendererContext;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.tool.ActivityStore;

public class HSProgressDialog extends Dialog {
	public HSProgressDialog(Context context) {
		super(context, R.style.Open_dialog);

		setContentView(R.layout.progress);
		//点击dialog外不能取消dialog
		this.setCanceledOnTouchOutside(false);
		// Field initializers run before the constructor body, so diakeylis is already set here.
		setOnKeyListener(diakeylis);
	}

	/**
	 * 先设置窗口尺寸，再加载布局
	 */
	@Override
	public void setContentView(int view) 
	{	
		// The constructor's setContentView call lands here, so the window size attributes are
		// written before the layout is inflated.
		ViewGroup.LayoutParams lay = getWindow().getAttributes();
		
		setParams(lay);//必须放在基类之前。设置dialog宽高为整个屏幕
		super.setContentView(view);
	}
	
	private void setParams(ViewGroup.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
	    getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    //获取可见区域大小
	    Rect rect = new Rect();
	    View view = getWindow().getDecorView();
	    view.getWindowVisibleDisplayFrame(rect);
	    
		lay.height =(int) ActivityStore.REAL_SCREEN_H; 
		lay.width = dm.widthPixels;
		
	}
	
	//按返回键取消dialog，如果不允许取消，则什么也不做。
	private DialogInterface.OnKeyListener diakeylis = new OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// When leaving is allowed, the wait-dialog flag is cleared and returning false lets
			// the dialog's default back handling proceed; otherwise true swallows the key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(NetClient.isCanUser_leaveDia)
					HSRendererContext.waitDialogIsShow = false;
				else{
					return true;
				}
			}
			return false;
		}
	};
}
