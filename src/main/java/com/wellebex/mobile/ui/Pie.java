/*
 * Draws a pie chart with a legend of colour boxes and captions from the child elements of a bound
 * element. bindElement drops any earlier element, binds the view, and then initComponent turns
 * each child with a positive value into a slice in degrees, with the slices summing to 360.
 * applyStyle then copies visibility and sizes from the element's render state. onMeasure works out
 * the real size from pixel or percentage lengths against the parent component, and onDraw draws
 * the slices in a square and the legend below it.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;

import java.util.ArrayList;
import java.util.List;

public class Pie extends View implements Component {

	private static final String TAG = "Pie";

	/**
	 * Used only by updateComponent; when it is null, updates are dropped.
	 */
	private Handler handler = null;

	protected Element element;

	protected Length width = null;

	protected Length height = null;

	protected int realWidth = 0;

	protected int realHeight = 0;

	protected int visibility = 1;

	int areaWidth;
	int areaHight;
	/**
	 * Parallel arrays with one entry per kept slice, set by initComponent: colour, sweep in
	 * degrees and caption. onDraw reads them, so they must be set first.
	 */
	int[] colors;
	double[] percent;
	int areaX = 5;
	int areaY = 5;

	String[] textt;

	private static final String DEFAULT_COLOR_STRING = "black";
	private static final String DEFAULT_SHADECOLOR_STRING = "black";

	/**
	 * Pie属性结构类：PieItem
	 * 
	 * 包括文字说明、值、颜色、阴影颜色
	 * 
	 */
	private class PieItem {
		private String caption;
		private double value;
		/**
		 * Starts at -1 but is always set from the attribute or the black default before the item
		 * is kept.
		 */
		private int color = -1;
		private int shadecolor = -1;
	}

	public Pie(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		setBackgroundColor(0);
	}

	/**
	 * 获取组件实际的宽度
	 */
	public int getRealWidth() {
		return this.realWidth;
	}

	/**
	 * 获取组件实际的高度
	 */
	public int getRealHeight() {
		return this.realHeight;
	}

	/**
	 * 对样式的操作
	 */
	public void applyStyle() {
		if (element != null) {
			// The state is refreshed, read and then released; a visibility of 1 shows the view,
			// and any other value gives GONE.
			element.refreshRenderState();
			RenderState renderState = element.getRenderState();
			this.visibility = renderState.getVisibility();
			this.width = renderState.getWidth();
			this.height = renderState.getHeight();
			if (this.visibility == 1) {
				this.setVisibility(View.VISIBLE);
			} else {
				this.setVisibility(View.GONE);
			}
			renderState.release();
		}
	}

	/**
	 * 更新组件
	 */
	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			// Posting makes applyStyle run on the handler's thread instead of the caller's.
			handler.post(new Runnable() {
				public void run() {
					applyStyle();
				}
			});
		}
	}

	/**
	 * 为Pie组件添加PieItem子项
	 */
	public void initComponent(Context context) {
		// 建议, 在这处理children
		List<Node> items = element.getChildNodes();
		ArrayList<PieItem> pieItems = new ArrayList<PieItem>(5);

		/*
		 * 初始化数据为pie
		 */
		double totalvalue = 0.0;

		for (Node node : items) {
			// Each child is cast to Element; a child of any other kind throws.
			Element tempChild = (Element) node;
			PieItem pieItem = new PieItem();

			/*
			 * pie元素的属性：描述、值、颜色、阴影颜色
			 */
			String valueString = tempChild.getAttribute("value");
			// Children with no value, or an empty one, are skipped before anything else is parsed.
			if (valueString == null || "".equals(valueString))
				continue;
			String captionstring = tempChild
					.getAttribute("caption");
			String colorstring = tempChild.getAttribute("color");
			String shadecolorstring = tempChild
					.getAttribute("shadecolor");

			/*
			 * 初始化颜色 缺省值：黑色
			 */
			if (colorstring != null) {
				try {
					// An unparsable colour is printed and replaced by black; a missing one is also
					// black.
					pieItem.color = Color.parseColor(colorstring);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					pieItem.color = Color.parseColor(DEFAULT_COLOR_STRING);
				}
			} else {
				pieItem.color = Color.parseColor(DEFAULT_COLOR_STRING);
			}

			/*
			 * 初始化阴影 缺省值：黑色
			 */
			if (shadecolorstring != null) {
				try {
					pieItem.shadecolor = Color.parseColor(shadecolorstring);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					pieItem.shadecolor = Color.parseColor(DEFAULT_SHADECOLOR_STRING);
				}
			} else {
				pieItem.shadecolor = Color.parseColor(DEFAULT_SHADECOLOR_STRING);
			}

			/*
			 * 初始化文字说明
			 */
			if (captionstring != null) {
				pieItem.caption = captionstring;
			}

			/*
			 * 初始化(项)值 只期望大于0的值
			 */
			try {
				// An unparsable value skips the child.
				pieItem.value = Double.parseDouble(valueString);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				continue;
			}
			// Only positive values are kept and summed; a zero or negative value adds neither a
			// slice nor to the total.
			if (pieItem.value > Double.parseDouble("0.0")) {
				totalvalue += pieItem.value;
				pieItems.add(pieItem);
			}
		}
		

		/*
		 *  对pie数组进行初始化
		 */
		int size = pieItems.size();
		// With no kept items the arrays are empty, so onDraw draws no slices or legend rows.
		double[] percentsArray = new double[size];
		int[] colorsArray = new int[size];
		String[] captionsArray = new String[size];
		
		int totalpercent = 0;
		int maxpercent = 0;
		// The last slice takes what the others leave, and every slice is at least 1 degree.
		// totalpercent is an int, so += truncates; with values 1000, 1 and 1: slice 0 is 359.28
		// and adds 359, slice 1 is 0.36 and is raised to 1 (total 360), the last is 0 and is
		// raised to 1 (total 361), so the largest earlier slice loses 1 and becomes 358.28.
		for (int i=0;i<size;i++) {
			if (i!=size-1) {
				// not last one
				percentsArray[i] = 360 * pieItems.get(i).value / totalvalue;
				
				// must larger than 1;
				if (percentsArray[i] < 1) {
					percentsArray[i] = 1;
				}
				if (percentsArray[i] > percentsArray[maxpercent]) {
					maxpercent = i;
				}
				totalpercent += percentsArray[i];
			} else {
				// last one
				percentsArray[i] = 360 - totalpercent;
				if (percentsArray[i] < 1) {
					percentsArray[i] = 1;
				}
				totalpercent += percentsArray[i];
				if (totalpercent>360) {
					if (percentsArray.length > 0) {
						percentsArray[maxpercent] -= (totalpercent-360);
					}
				}
			}
			colorsArray[i] = pieItems.get(i).color;
			captionsArray[i] = pieItems.get(i).caption;
		}
		this.colors = colorsArray;
		this.percent = percentsArray;
		this.textt = captionsArray;
	}

	/**
	 * 绑定该pie对象到对应元素
	 */
	public void bindElement(Element element) {
		// The element must be non-null, since it is used without a check; initComponent reads its
		// children before applyStyle, and onload runs last.
		unbindElement();
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	/**
	 * 释放控件资源
	 */
	public void releaseResouces() {
		// With the lengths cleared, onMeasure falls back to the parent's spec sizes.
		width = null;
		height = null;
	}

	/**
	 * 解除对应元素的绑定
	 */
	public void unbindElement() {
		if (element != null) {
			// The old element gets onunload before the reference is dropped.
			this.element.onunload();
		}
		this.element = null;
	}

	/**
	 * 控件销毁
	 */
	public void destoryComponent() {
	}

	/**
	 * 
	 * 测量PieComponent大小 UNIT_PER:相对值
	 * 
	 * 水平方向width==UNIT_PER, 计算其宽度:parentView.getRealWidth() * (this.width.value / 100.0)
	 * 垂直方向:parentView.getRealHeight() * (this.height.value / 100.0)
	 * 
	 * 计算realWidth realHeight
	 * 
	 * 更改父控件对MeasureSpec的各参数
	 * 
	 * 最后，整合所有MeasureSpec参数，更改该组件大小
	 * 
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int realWidth = 0;
		int realHeight = 0;

		// The mode is read from the EXACTLY constant itself, so both rebuilt specs are always
		// EXACTLY, whatever the parent asked for.
		int specModeWidth = MeasureSpec
				.getMode(MeasureSpec.EXACTLY);
		int specModeHeigth = MeasureSpec
				.getMode(MeasureSpec.EXACTLY);
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);

		// With no length set, the real size is the parent's spec size.
		realWidth = specWidth;
		realHeight = specHeight;
		this.realWidth = realWidth;
		this.realHeight = realHeight;

		if (this.width != null) {
			// 2: 百分比, 1: 像素
			if (this.width.lengthType == 2) {
				Component parentView = (Component) this.element
						.getParentElement().getView();
				realWidth = (int) (parentView.getRealWidth() * (this.width.value / 100.0));
			}
			if (this.width.lengthType == 1) {
				realWidth = this.width.value;
			}
			this.realWidth = realWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth,
					specModeWidth);
		}

		if (this.height != null) {
			if (this.height.lengthType == 2) {
				Component parentView = (Component) this.element
						.getParentElement().getView();
				realHeight = (int) (parentView.getRealHeight() * (this.height.value / 100.0));
			}
			if (this.height.lengthType == 1) {
				realHeight = this.height.value;
			}
			this.realHeight = realHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight,
					specModeHeigth);
		}

		this.setMeasuredDimension(realWidth, realHeight);
		// super.onMeasure sets the measured size again from the specs passed in, so the value
		// given just above is replaced.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void draw(Canvas canvas) {
		// Calls onDraw directly without View.draw, so the default drawing steps such as the
		// background do not run through this path.
		onDraw(canvas);
	}

	/**
	 * 来更新pie 
	 * 设置大小值 w1,h1,hspace,wspace
	 * 
	 * 以画笔文字大小作为h1
	 * 
	 * 初始化画笔
	 * 
	 * 生成椭圆，并以角度赋予之
	 * 
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint;

		// The pie is a square whose side is the smaller dimension minus 10, for example 300 by 200
		// gives 190.
		areaWidth = realWidth > realHeight ? realHeight - 10 : realWidth - 10;
		areaHight = areaWidth;

		int w1; // w1 小方块的宽
		float h1; // h1 小方块的高
		int hspace, wspace; // hspace wspace小方块水平和垂直间隔
		wspace = 10;
		hspace = 10;
		w1 = 30;

		Paint textpaint = new Paint();

		// The default text size is used as the height of each legend box.
		float texth1 = textpaint.getTextSize();
		h1 = texth1;

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		int tempAngle = 0;

		int viewx = getScrollX();
		int viewy = getScrollY();

		// The left and top edges are shifted by the offset and the scroll, but the right and
		// bottom edges are not; with no scroll and a side of 190, the pie spans 5 to 190.
		RectF rectF = new RectF(areaX + viewx, areaY + viewy, areaWidth,
				areaHight);
		int len = percent.length;

		for (int i = 0; i < len; i++) {
			paint.setColor(colors[i]);
			// Slices start at 0 degrees and follow one another; tempAngle is an int, so each step
			// is truncated.
			canvas.drawArc(rectF, tempAngle, (float) percent[i], true, paint);
			tempAngle += percent[i];
		}
		float textw, totalw, hx, vy;
		// The legend starts 30 px below the bottom of the pie square.
		vy = areaY + viewy + areaHight + 30;
		// Only the first caption sets the legend width, with 60 used when there is none; the
		// legend is then centred on the view's width.
		textw = (textt.length != 0 && textt[0] != null) ? textpaint.measureText(textt[0]) : 60;
		totalw = wspace + textw + w1;

		hx = realWidth / 2 + viewx - totalw / 2;

		for (int i = 0; i < len; i++) {
			paint.setColor(colors[i]);
			float left = hx, right = hx + w1;
			// Each row moves down by the box height plus the spacing, and the text baseline sits
			// three quarters of the way down the box.
			float top = vy + (hspace + h1) * i, botom = top + h1;
			canvas.drawRect(left, top, right, botom, paint);
			float x = left + w1 + hspace;
			float y = top + h1 / 2 + h1 / 4;
			textpaint.setTextAlign(Paint.Align.LEFT);
			textpaint.setColor(Color.BLACK);
			textpaint.setAntiAlias(true);
			if (textt[i] != null)
				canvas.drawText(textt[i], x, y, textpaint);
		}

	}

	@Override
	public Element getBindedElement() {
		// Always returns null, even while an element is bound.
		return null;
	}

}
