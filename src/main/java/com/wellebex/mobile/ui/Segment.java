/*
 * Builds a segmented button row from a DOM element. bindElement reads the element's child nodes
 * into the parallel caption, value and event arrays, creates one Button per child in a horizontal
 * row, then applyStyle marks the button whose value matches the element's "value" attribute and
 * applies size, alignment, margin and visibility from the render state. A click stores the clicked
 * button's value on the element, runs its onclick script through the document's script executor
 * and repaints the backgrounds. bindElement must run before the other methods, since it sizes
 * every array they index.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.ActivityStore;

import java.util.List;

public class Segment extends LinearLayout implements Container
{

	/**
	 * Holds the caption for each button, indexed by child position. It is sized in bindElement and
	 * filled by initCapVal.
	 */
	public String[] caption;

	/**
	 * Holds the child count of the bound element. Every per-button loop runs to this bound.
	 */
	public int size;

	public android.widget.Button[] button;

	public String[] value;

	public String[] event;

	protected Element element; // 控件所绑定的element

	protected Insets margin = null; // 该容器margin样式

	protected Border border = null; // 该容器border样式

	protected Length width = null; // 该容器宽度

	protected Length height = null; // 该容器高度

	protected int realWidth = 0; // 该容器宽度的绝对值

	protected int realHeight = 0; // 该容器高度的绝对值

	protected int align = -1; // 该容器自身的水平位置（0居左，1居中，2居右，-1未设置）

	protected int valign = -1; // 该容器自身的垂直位置（0居上，1居中，2居下，-1未设置）

	protected int visibility = 1; // 1为可见

	private static final String TAG = "Segment";

	/**
	 * Used by clear and updateComponent to post their view changes as Runnables.
	 */
	private Handler handler = null;

	/**
	 * Set in applyStyle from the "disable" attribute. While it is true, clicks are ignored.
	 */
	private boolean disable = false;

	public Segment(Context context, Handler handler)
	{
		super(context);
		this.handler = handler;
		// The horizontal orientation lays the buttons out side by side in one row.
		this.setOrientation(HORIZONTAL);
	}

	/**
	 * 获取控件显示的真实宽度，用于计算百分比布局的宽度
	 */
	public int getRealWidth()
	{
		return realWidth;
	}

	/**
	 * 获取控件显示的真实高度，用于计算百分比布局的高度
	 */
	public int getRealHeight()
	{
		return realHeight;
	}

	public void initComponent(Context context)
	{

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);

		// Needs caption and button already allocated by bindElement, or initButton fails.
		initButton();
	}

	public void clear()
	{
		// The value is cleared at once, but the background reset only runs later through the
		// handler. With 3 buttons they get left, middle and right; a single button gets the middle
		// drawable.
		element.setAttribute("value", "");
		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				for (int i = 0; i < size; i++)
				{
					if (i == 0 && i < size - 1){
						button[i].setBackgroundResource(R.drawable.btnl);
					}	
					 else if (i == size - 1 && (i != 0)){
						button[i].setBackgroundResource(R.drawable.btnr);
					}	
					 else{
						button[i].setBackgroundResource(R.drawable.btnm);
					}	
					 
				}
			}
		});
	}
	
	
	// 背景图：左、左选中、中、中选中、右、右选中
	private int[] bitmap = {R.drawable.btnl4,R.drawable.btnlf4,R.drawable.btnm,R.drawable.btnmf,R.drawable.btnr4,R.drawable.btnrf4};
	
	
	public void bindElement(Element element)
	{
		// On SDK 10 or lower, the left and right pairs are replaced for this instance only; the
		// middle pair stays.
		if(Build.VERSION.SDK_INT <= 10){
			bitmap[0] = R.drawable.btnl;
			bitmap[1] = R.drawable.btnlf;
			
			bitmap[4] = R.drawable.btnr;
			bitmap[5] = R.drawable.btnrf;
		}
		this.element = element;
		this.element.bindView(this);
		// The order matters. The arrays exist before initCapVal fills them, captions exist before
		// initButton sets the text, buttons exist before applyStyle sets their backgrounds, and
		// onload runs last.
		size = this.element.getChildNodes().size();
		button = new android.widget.Button[size];
		caption = new String[size];
		value = new String[size];
		event = new String[size];
		initCapVal();
		initComponent(getContext());
		applyStyle();
		this.element.onload();

	}

	public void initCapVal()
	{
		List<Node> node = element.getChildNodes();
		for (int i = 0; i < node.size(); i++)
		{
			// A missing attribute becomes "", so later equals and length calls never see null.
			// Each child is cast to Element, so any other node type throws ClassCastException.
			if (((Element) node.get(i)).getAttribute("caption") != null)
			{
				caption[i] = ((Element) node.get(i)).getAttribute("caption");
			}
			else
			{
				caption[i] = "";
			}
			if (((Element) node.get(i)).getAttribute("value") != null)
			{
				value[i] = ((Element) node.get(i)).getAttribute("value");
			}
			else
			{
				value[i] = "";
			}
			if (((Element) node.get(i)).getAttribute("onclick") != null)
			{
				event[i] = ((Element) node.get(i)).getAttribute("onclick");
			}
			else
			{
				event[i] = "";
			}
		}
	}

	public void initButton()
	{
		int pad;
		for (int i = 0; i < size; i++)
		{
			button[i] = new android.widget.Button(getContext());
			button[i].setSingleLine();
			// The base text size is 12. On a pad it is scaled and rounded up to even: a factor of
			// 1.8 gives 21.6, which truncates to 21 and is bumped to 22.
			pad = 12;
			 if(ActivityStore.isPad){
				
				pad = (int)(pad * ActivityStore.RADIO_X * ActivityStore.RADIO_Y);
				if(pad%2!=0){
					pad += 1;
				}
			 }
			button[i].setTextSize(pad);
			// The id equals the array index, which is how onClick maps a view back to value[] and
			// event[].
			button[i].setId(i);
			button[i].setText(caption[i]);
			button[i].setGravity(Gravity.CENTER);
			button[i].setPadding(0, 0, 0, 0);

			// buttonlistener
			button[i].setOnClickListener(new clickListener());
			addView(button[i]);
		}
	}

	class clickListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The click proceeds only if checkElment accepts the previously focused element; its
			// input is hidden first either way.
			if (disable != true)
			{
				v.requestFocus();
				v.requestFocusFromTouch();
				Element lastfocus =  element.ownerDocument.getLastFocusElement();
				((StyledDocument) element.ownerDocument).scriptExecutor.hideInput(lastfocus);
				
				if(((StyledDocument) element.ownerDocument).scriptExecutor.checkElment(lastfocus)){

					element.setAttribute("value", value[((android.widget.Button) v).getId()]);
					// An empty onclick (the "" default) runs no script.
					if (event[((android.widget.Button) v).getId()].length() >= 1)
					{
						((StyledDocument) element.ownerDocument).scriptExecutor.execute(element, event[((android.widget.Button) v).getId()]);
					}
					 // Only the button whose value equals the new attribute gets the selected
					 // drawable for its position. All others get the unselected one.
					 for (int i = 0; i < size; i++)
					 {
						if (element.getAttribute("value") != null)
						{
							if (((value[i].equals(element.getAttribute("value")) == true)))
							{	
								if (i == 0 && i < size - 1){
									button[i].setBackgroundResource(bitmap[1]);
								}	
								 else if (i == size - 1 && (i != 0)){
									button[i].setBackgroundResource(bitmap[5]);
								}	
								 else{
									button[i].setBackgroundResource(bitmap[3]);
								}	
							}
							else
							{
								if (i == 0 && i < size - 1){
									button[i].setBackgroundResource(bitmap[0]);
								}	
								 else if (i == size - 1 && (i != 0)){
									button[i].setBackgroundResource(bitmap[4]);
								}	
								 else{
									button[i].setBackgroundResource(bitmap[2]);
								}		
							}
						}
						else
						{
							if (i == 0 && i < size - 1){
								button[i].setBackgroundResource(bitmap[0]);
							}	
							 else if (i == size - 1 && (i != 0)){
								button[i].setBackgroundResource(bitmap[2]);
							}	
							 else{
								button[i].setBackgroundResource(bitmap[4]);
							}	
						}
					 }

				}

			}

		}
	}

	/**
	 * apply style
	 */
	public void applyStyle()
	{
		if (element != null){
			boolean valueExist = false;
			RenderState renderState;
			for (int i = 0; i < size; i++)
			{
					String vaString = element.getAttribute("value");
					// A null or empty value leaves every button unselected.
					if (vaString != null && vaString.length() > 0)
					{
						if (((value[i].equals(vaString) == true)))
						{	valueExist = true;
							if (i == 0 && i < size - 1){
								button[i].setBackgroundResource(bitmap[1]);
							}	
							 else if (i == size - 1 && (i != 0)){
								button[i].setBackgroundResource(bitmap[5]);
							}	
							 else{
								button[i].setBackgroundResource(bitmap[3]);
							}	
						}
						else
						{	
							if (i == 0 && i < size - 1){
								button[i].setBackgroundResource(bitmap[0]);
							}	
							 else if (i == size - 1 && (i != 0)){
								button[i].setBackgroundResource(bitmap[4]);
							}	
							 else{
								button[i].setBackgroundResource(bitmap[2]);
							}		
						}
					}
					else
					{
						if (i == 0 && i < size - 1){
							button[i].setBackgroundResource(bitmap[0]);
						}	
						 else if (i == size - 1 && (i != 0)){
							button[i].setBackgroundResource(bitmap[4]);
						}	
						 else{
							button[i].setBackgroundResource(bitmap[2]);
						}	
					}
			}
			if(valueExist == false){
				element.setAttribute("value", "");
			}
			// parseBoolean yields true only for "true" in any letter case; null gives false.
			disable = Boolean.parseBoolean(element.getAttribute("disable"));
			element.refreshRenderState(); // 重新更新控件对应的style
			if (getParent() != null && (getParent() instanceof FrameLayout)) // 该控件不在线性布局中
			{
				// In a FrameLayout only visibility and size are read. Gravity and margins are
				// applied only in the other branch.
				renderState = element.getRenderState(); // 得到控件最新的样式状态
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				if (visibility == 1)
					this.setVisibility(View.VISIBLE);
				else
					this.setVisibility(View.GONE);
				renderState.release();
			}
			else
			{
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(lp);
				renderState = element.getRenderState(); // 得到控件最新的样式状态
				height = renderState.getHeight();
				width = renderState.getWidth();
				// The total width is split evenly among the buttons. A width of 0 becomes 150, so
				// 3 buttons get 50 each.
				if (width != null)
				{
					if (width.value == 0)
						width.value = 150;
					for (int i = 0; i < size; i++)
					{
						button[i].setWidth(width.value / size);
					}
				}
				// A missing or zero height gives each button a height of 40.
				if (height != null)
				{
					if (height.value == 0)
						height.value = 40;
					for (int i = 0; i < size; i++)
					{
						button[i].setHeight(height.value);
					}
				}
				else
				{
					for (int i = 0; i < size; i++)
					{
						button[i].setHeight(40);
					}
				}

				// The enabled state changes only when the attribute is present. This check needs
				// an exact "true", unlike the parseBoolean above.
				if (element.getAttribute("disable") != null)
				{
					if ("true".equals(element.getAttribute("disable")))
					{
						for (int i = 0; i < size; i++)
						{
							button[i].setEnabled(false);
						}
					}
					else
					{
						for (int i = 0; i < size; i++)
						{
							button[i].setEnabled(true);
						}
					}
				}

				align = renderState.getAlign();
				valign = renderState.getVAlign();
				margin = renderState.getMarginInsets(); // 设置边距

				visibility = renderState.getVisibility();
				if (visibility == 1)
					this.setVisibility(View.VISIBLE);
				else
					this.setVisibility(View.GONE);

				
				// The 0x70 mask keeps the vertical bits while the horizontal bits are replaced,
				// and 0x07 does the reverse. An alignment of -1 leaves its axis unchanged.
				int newGravity = lp.gravity;
								
					if (align == 0)
						newGravity = (newGravity & 0x70) | Gravity.LEFT;

					else if (align == 1)
						newGravity = (newGravity & 0x70) | Gravity.CENTER_HORIZONTAL;

					else if (align == 2)
						newGravity = (newGravity & 0x70) | Gravity.RIGHT;

					if (valign == 0)
						newGravity = (newGravity & 0x07) | Gravity.TOP;
					else if (valign == 1)
						newGravity = (newGravity & 0x07) | Gravity.CENTER_VERTICAL;
					else if (valign == 2)
						newGravity = (newGravity & 0x07) | Gravity.BOTTOM;
				lp.gravity = newGravity;

				if (margin != null)
				{
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}
				// Each branch releases its own render state after reading it.
				renderState.release();
			}
		}
	}

	/**
	 * Never intercepts, so the child buttons receive their touches. onTouchEvent consumes whatever
	 * reaches the row itself.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return false;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Reading the mode from the EXACTLY constant yields EXACTLY, so both rebuilt specs are
		// always exact.
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Defaults to the incoming sizes. lengthType 2 is a percent of the parent's real size: a
		// parent of 400 at 50% gives 200. lengthType 1 takes the value as is.
		realWidth = specWidth;
		realHeight = specHeight;

		if (width != null)
		{
			if (width.lengthType == 2) // 宽度为百分比
			{
				// The parent must already have a measured real size, or the percentage resolves
				// against 0.
				Component parentView = (Component) element.getParentElement().getView(); // 因为是百分比，必须保证父控件提供的宽度（百分比以父控件为参考点）
				specWidth = (int) (parentView.getRealWidth() * (width.value / 100.00));
			}

			if (width.lengthType == 1) // 采用绝对值
			{
				specWidth = width.value; // 根据其样式设置宽度
			}
			realWidth = specWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(specWidth, specMode);
		}

		if (height != null)
		{
			if (height.lengthType == 2) // 高为百分比
			{
				Component parentView = (Component) element.getParentElement().getView();
				specHeight = (int) (parentView.getRealHeight() * (height.value / 100.00));// 根据其样式设置高度
			}

			if (height.lengthType == 1) // 采用绝对度量
			{
				specHeight = height.value; // 根据其样式设置高度
			}
			realHeight = specHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(specHeight, specMode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("WrongCall")
	public void draw(Canvas canvas)
	{
		// Paints with onDraw and then the children via dispatchDraw; the other View.draw steps,
		// such as the background, are not run here.
		onDraw(canvas);
		dispatchDraw(canvas);
	}

	@Override
	public void addComponent(Component component)
	{
	}

	@Override
	public void addComponent(Component component, int index)
	{
	}

	public void removeComponent(Component component)
	{
	}

	@Override
	public void removeAllComponent()
	{
	}

	@Override
	public boolean containComponent(Component component)
	{
		return false;
	}

	/**
	 * Drops references only. The buttons stay attached as child views until removeAllViews.
	 */
	public void releaseResouces()
	{
		margin = null;
		width = null;
		height = null;

		button = null;
		caption = null;
		value = null;
		event = null;
	}

	@Override
	public Element getBindedElement()
	{
		return this.element;
	}

	@Override
	public void updateComponent()
	{
		// Does nothing once unbindElement has cleared element or when no handler was given.
		if (handler != null && element != null)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					applyStyle();
					invalidate();
				}
			});
		}
	}

	@Override
	public void unbindElement()
	{
		// The element is cleared first, so a later updateComponent and applyStyle both skip their
		// work.
		element = null;
		releaseResouces();
		removeAllViews();
	}

	@Override
	public void destoryComponent()
	{
	}
}
