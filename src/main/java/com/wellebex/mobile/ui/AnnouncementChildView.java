/*
 * One page of an Announcement. On drawing, it paints the parent's background, navigation arrows
 * chosen by which page is current, the content centered near the top (cut with "..." when too
 * wide), the date right-aligned near the bottom, and then the parent's border. On a tap, the arrow
 * edges snap the parent to the previous or next page; anywhere else fires onclick on the parent
 * element's child at the current page.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.tool.ActivityStore;

class AnnouncementChildView extends View {
	
	private static final String ellipseString = "...";
	private Announcement announcement;
	private String content;
	private String dateString;
	
	private Bitmap leftarrow;
	private Bitmap rightarrow;
	
	/**
	 * Arrow sizes stay 0 unless both bitmaps decode, so the layout maths then ignores the arrows.
	 */
	int leftarrowwidth = 0, leftarrowheight = 0, 
		rightarrowwidth = 0, rightarrowheight = 0;
	
	public AnnouncementChildView(Context context, ViewGroup viewGroup, String content, String datestring) {
		super(context);
		// The cast requires the given view group to be an Announcement.
		this.announcement = (Announcement)viewGroup;
		this.content = content;
		this.dateString = datestring;
		leftarrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.zuo1);
		rightarrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.you1);
		if(leftarrow!=null && rightarrow!=null){
			leftarrowwidth = leftarrow.getWidth();
			leftarrowheight = leftarrow.getHeight();
			rightarrowwidth = rightarrow.getWidth();
			rightarrowheight = rightarrow.getHeight();
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {  
        //背景九宫格
		DrawUtil.drawBackground9(this, announcement.background9, canvas, null, null);
		//背景
        DrawUtil.drawBackground(this, announcement.background, canvas, announcement.bRadiuss, announcement.boxShadow);
		super.onDraw(canvas);
		//字体相关的设置
    	Paint p = new Paint();
    	p.setTextSize(ActivityStore.convertPixels2dp(p.getTextSize()));
    	//获取组件宽度
    	int viewwidth = getMeasuredWidth();
    	//获取组件高度
    	int viewheight = getMeasuredHeight();
    	//获取水平偏移量
    	int viewX = this.getScrollX();
    	//获取垂直偏移量
    	int viewY = this.getScrollY();
    	//左边箭头距离左边的距离
    	int arrowleft = 10;
    	//右边箭头距离右边的距离
    	int arrowright = 10;
    	//标题距离顶部的距离
    	int contenttop = ActivityStore.convertPixels2dp(10.0F);
    	//时间距离底部的距离
    	int datestringtop = viewheight-10-(int)p.getTextSize();
    	//时间距离右边的距离
    	int datestringright = 5;
    	//左边箭头距离顶部的距离
    	int leftarrowtop = (viewheight-leftarrowheight)>>1;
    	//右边箭头距离顶部的距离
    	int rightarrowtop = (viewheight-rightarrowheight)>>1;
    	//画左右箭头
        if(announcement.getCurScreen() == 0){
        	if(rightarrow != null)
        		canvas.drawBitmap(rightarrow, viewX+viewwidth-arrowright-rightarrowwidth, viewY+rightarrowtop, p);
        }else if(announcement.getCurScreen() == announcement.getChildCount()-1){
        	if(leftarrow != null)
        		canvas.drawBitmap(leftarrow, viewX+arrowleft, viewY+leftarrowtop, p);
        }else{
        	if(leftarrow != null)
        		canvas.drawBitmap(leftarrow, viewX+arrowleft, viewY+leftarrowtop, p);
        	if(rightarrow != null)
        		canvas.drawBitmap(rightarrow, viewX+viewwidth-arrowright-rightarrowwidth, viewY+rightarrowtop, p);
        }
    	p.setAntiAlias(true);
        p.setTypeface(null);
		   
        p.setTextAlign(Paint.Align.CENTER);
		p.setColor(Color.WHITE);
		int space = 5;//文字两侧留白
		int totalspace = (space<<1);
		
    	// Both arrows and both margins are subtracted even on pages where one arrow is hidden.
    	int fitwidth = viewwidth-arrowleft-arrowright-leftarrowwidth-rightarrowwidth;
    	float textwidth = 0;//已画的长度
    	float ellipseStringwidth = p.measureText(ellipseString);//省略号宽度
    	float measureContentWidth = p.measureText(content);
    	int i=0;
    	char[] contentChars = content.toCharArray();
    	int len = contentChars.length;
    	// Character widths are added until text plus ellipsis plus side space would exceed
    	// fitwidth, then the loop backs off one character. Example: fitwidth 100, ellipsis 12 and
    	// 10-pixel characters give a total of 102 at i=8, so i becomes 7 and seven characters plus
    	// "..." are drawn.
    	if (totalspace+measureContentWidth > fitwidth) {// 截取字符串且显示省略号
    		for(; i<len; i++){
    			float computewidth = totalspace+textwidth + ellipseStringwidth ;
    			if(computewidth > fitwidth){
    				i--;
    				break;
    			}
    			if(computewidth == fitwidth){
    				break;
    			}
    			textwidth+=p.measureText(contentChars, i, 1);
    		}
    		// This overwrites the content field, so later draws measure the already shortened
    		// text.
    		content = content.substring(0, Math.max(i, 0)) + ellipseString;
		}
		canvas.drawText(content, (viewwidth>>1)+viewX, viewY+contenttop, p);
		
		p.setTextAlign(Paint.Align.RIGHT);
		p.setColor(Color.WHITE);
		canvas.drawText(dateString, viewX+viewwidth-arrowright-rightarrowwidth-datestringright, viewY+datestringtop, p);
              
        //画边框
        DrawUtil.drawBorder(this, announcement.border, canvas, announcement.bRadiuss, announcement.boxShadow);
    }  
	 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every event, so this view receives the ACTION_UP it acts on.
		super.onTouchEvent(event);
		final int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_UP:
			// The edge zones are the arrow width plus 20 pixels. snapToScreen clamps, so tapping
			// past the first or last page does not move it.
			if(x < leftarrowwidth+20){
				announcement.snapToScreen(announcement.getCurScreen()-1);
			}else if(x > this.getMeasuredWidth()+getScrollX()-20-rightarrowwidth){
				announcement.snapToScreen(announcement.getCurScreen()+1);
			}else{
				// The current page index is used directly as an index into the element's child
				// nodes.
				Element childElement = (Element) announcement.element.getChildNodes().get(announcement.getCurScreen());
				childElement.onclick();
			}
			break;
		}
		return true;
	}
  
}
