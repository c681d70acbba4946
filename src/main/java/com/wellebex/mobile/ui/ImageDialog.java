/*
 * Shows a bitmap in a zoomable dialog. A gray RelativeLayout holds a ScrollView containing a
 * HorizontalScrollView, so an enlarged image can be scrolled on both axes, with zoom-out and
 * zoom-in buttons laid over the bottom. clickImage must be called after construction, before any
 * button click, because each click rescales the stored bitmap. Every zoom step builds a new scaled
 * copy of the original bitmap, never of the last copy.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.tool.ActivityStore;

public class ImageDialog extends Dialog {

	private RelativeLayout layout;
	private ScrollView sv;
	private HorizontalScrollView hsv;
	private ImageView imageView;
	private Bitmap bitmap;
	private Bitmap showBitmap;
	private Button min;
	private Button max;
	/**
	 * Current scale factor, starting at 1.
	 */
	private float num;
	/**
	 * Time of the last accepted button click, for the 500 ms guard.
	 */
	private long time;

	public ImageDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		initDialog();
		num = 1;
	}

	// 将图片展示框加入
	public void initDialog() {

		layout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams lp_r = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp_r);
		layout.setBackgroundColor(Color.GRAY);
		setContentView(layout);

		sv = new ScrollView(getContext());
		// The viewer is 70% by 80% of the screen width on phones, and 50% by 60% of the screen
		// height on tablets.
		int scanw = (int) (ActivityStore.SCREEN_W * 0.7);
		int scanh = (int) (ActivityStore.SCREEN_W * 0.8);
		if (ActivityStore.isPad) {
			scanw = (int) (ActivityStore.SCREEN_H * 0.5);
			scanh = (int) (ActivityStore.SCREEN_H * 0.6);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.width = scanw;
		lp.height = scanh;
		sv.setLayoutParams(lp);
		sv.setVerticalFadingEdgeEnabled(false);
		sv.setVerticalScrollBarEnabled(false);
		layout.addView(sv);

		hsv = new HorizontalScrollView(getContext());
		RelativeLayout.LayoutParams lphsv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.width = scanw;
		lp.height = scanh;
		hsv.setLayoutParams(lphsv);
		hsv.setHorizontalFadingEdgeEnabled(false);
		hsv.setHorizontalScrollBarEnabled(false);
		sv.addView(hsv);

		min = new Button(getContext());
		RelativeLayout.LayoutParams lpmax = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Buttons are 30% of the viewer width wide and 15% high, placed one fifth of the width
		// above the bottom. Example: viewer 700x800 gives 210x105 buttons at top 660, left 126 and
		// 350.
		lpmax.leftMargin = (int) (scanw * 0.18);
		lpmax.width = scanw * 3 / 10;
		lpmax.height = scanw * 3 / 20;
		lpmax.topMargin = scanh - scanw * 1 / 5;
		min.setLayoutParams(lpmax);
		min.setBackgroundResource(com.wellebex.mobile.epc.R.drawable.min);
		min.setText("缩小");
		min.setOnClickListener(new buttonClickListener());
		layout.addView(min);

		max = new Button(getContext());
		RelativeLayout.LayoutParams lpmin = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpmin.leftMargin = (int) (scanw * 0.5);
		lpmin.width = scanw * 3 / 10;
		lpmin.height = scanw * 3 / 20;
		lpmin.topMargin = scanh - scanw * 1 / 5;
		max.setLayoutParams(lpmin);
		max.setBackgroundResource(com.wellebex.mobile.epc.R.drawable.max);
		max.setText("放大");
		max.setOnClickListener(new buttonClickListener());
		layout.addView(max);

	}

	// 设置加载到展示框的图片
	public void clickImage(Bitmap image) {
		// A HorizontalScrollView accepts only one child, so this can be called once per dialog.
		imageView = new ImageView(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.topMargin = 5;
		lp.rightMargin = 10;
		imageView.setLayoutParams(lp);
		hsv.addView(imageView);
		bitmap = image;
		imageView.setImageBitmap(bitmap);
	}

	// 对图像的放大缩小进行设置
	class buttonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			long t = System.currentTimeMillis();
			// Clicks within 500 ms of the last accepted one are ignored.
			if (t - time > 500) {
				time = t;
				if (max == (Button) v) {
					// Zoom in multiplies by 1.4 and undoes any step that passes 3: 1, 1.4, 1.96,
					// 2.744, then 3.84 falls back to 2.744.
					num *= 1.4F;
					if (num > 3) {
						num = num * 5.0F / 7.0F;
					}
					Matrix matrix = new Matrix();
					matrix.postScale(num, num);
					showBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					imageView.setImageBitmap(showBitmap);
				} else {
					// Zoom out multiplies by 5/7 and undoes any step below 0.5: 1, 0.714, 0.51,
					// then 0.364 goes back to 0.51.
					num *= 5.0F / 7.0F;
					if (num < 0.5) {
						num = num * 7.0F / 5.0F;
					}
					Matrix matrix = new Matrix();
					matrix.postScale(num, num);
					showBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					imageView.setImageBitmap(showBitmap);
				}
			}
		}
	}

}
