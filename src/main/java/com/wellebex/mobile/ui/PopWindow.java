/*
 * A dialog in the Open_dialog style that, when its content is set, sizes its window to the display
 * width and the height held in ActivityStore.REAL_SCREEN_H, and sends back-key presses to the
 * renderer context's script handler when one exists.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.tool.ActivityStore;

public class PopWindow  extends Dialog {

	public PopWindow(Context context){
		super(context,R.style.Open_dialog);
	}
	@Override
	public void onStart(){
		super.onStart();
	}
	public void setContentView (View view){
		// The window size is set before the content view is attached.
		ViewGroup.LayoutParams lay = this.getWindow().getAttributes();
			setParams(lay);
		
		super.setContentView(view);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(Base.rendererContext != null)
				Base.rendererContext.scriptBackButton();
		}
	
		// The key event is always reported as not handled, including the back key.
		return false;  
		
	}
	
	private void setParams(ViewGroup.LayoutParams lay){
		DisplayMetrics dm  = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

		//获得状态栏高度
		Rect rect = new Rect();
		View view = this.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);

		lay.height = (int)(ActivityStore.REAL_SCREEN_H);
		lay.width = dm.widthPixels;
	}

}
