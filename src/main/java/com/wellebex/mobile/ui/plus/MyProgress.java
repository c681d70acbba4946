/*
 * Animates an icon as a pie slice that grows like a clock hand. Each draw call advances an angle
 * by 10 degrees, clips the canvas to a sector of that angle and draws the icon through it. It then
 * schedules the next redraw, so the animation repeats for as long as the view keeps drawing.
 */
package com.wellebex.mobile.ui.plus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.tool.ActivityStore;

public class MyProgress extends View{
	/**
	 * Current sweep in degrees. draw keeps it in 0..350 by stepping 10 and wrapping at 360, so one
	 * turn takes 36 frames, about 720 ms at the 20 ms delay.
	 */
	private int angel=0;
	Drawable dbDrawable;
	private int delay=20; //the default delay time of the progress
	private int width;
	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		dbDrawable=context.getResources().getDrawable(R.drawable.progressicon);
		angel=0;
		
		width=ActivityStore.dip2px(100.0F);
	
		// The bounds are a width-by-width square at the scroll offset at construction time, which
		// matches the centre and radius that draw passes to getSectorClip.
		dbDrawable.setBounds(getScrollX(), getScrollY(), getScrollX() + width, getScrollY() + width);
		if(Build.VERSION.SDK_INT < 16) //low android api level delay the draw progress view time  
			delay=30; 
	}	

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	@Override
	public void draw(Canvas canvas) {
		angel+=10;
		if(angel>=360)
			angel=0;
		canvas.save();
		getSectorClip(canvas, getScrollX() + width / 2,
				getScrollY() + width / 2, width / 2, 0, angel);
		dbDrawable.draw(canvas);
		super.draw(canvas);
		canvas.restore();
		// Re-posting from inside draw is what drives the loop; without it the slice would stop
		// after one frame.
		postInvalidateDelayed(delay); 
	}
	private void getSectorClip(Canvas canvas, float center_X, float center_Y,
			float r, float startAngle, float sweepAngle) {
		Path path = new Path();
		path.moveTo(center_X, center_Y);
		path.lineTo(
				(float) (center_X + r * Math
						.cos(startAngle * Math.PI / 180)),
				(float) (center_Y + r * Math
						.sin(startAngle * Math.PI / 180)));
		path.lineTo(
				(float) (center_X + r * Math
						.cos(sweepAngle * Math.PI / 180)),
				(float) (center_Y + r * Math
						.sin(sweepAngle * Math.PI / 180)));
		path.close();
		RectF rectF = new RectF(center_X - r, center_Y - r,
				center_X + r, center_Y + r);
		path.addArc(rectF, startAngle, sweepAngle);
		canvas.clipPath(path);
	}
}
