/*
 * A text view placed inside a rendered page that shows a bound element's value attribute, styled
 * from that element's render state. bindElement drives setup in a fixed order: it stores the
 * element, binds this view to it, reads the text, applies style and then fires the element's
 * onload. updateComponent later re-applies style through the handler, and does nothing when either
 * the handler or the element is null.
 */
package com.wellebex.mobile.epc.hsmlembed;

import android.content.Context;
import android.os.Handler;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.epc.widget.MTextView;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;

import java.util.ArrayList;

public class TitleTextEmbed extends MTextView implements Embed {
	protected Element element;
	/**
	 * Starts as zero insets and is overwritten with the render state's margin on every applyStyle
	 * pass.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0); // 静态样式，组件外边距
	private Handler handler;
	private HexColor fontColor;
	private String mText;
	// 样式
	private Length width;
	private Length height;
	private Font font;
	private int textAlign; // 对齐方式
	private Insets padding; // 内边距

	public TitleTextEmbed(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	@Override
	public int getRealWidth() {
		return 0;
	}

	@Override
	public int getRealHeight() {

		return 0;
	}

	@Override
	public void applyStyle() {
		if (element != null) {
			// Refreshing first makes the reads below see the element's current styles.
			element.refreshRenderState();
			RenderState renderState = element.getRenderState();
			this.width = renderState.getWidth();
			this.height = renderState.getHeight();
			this.font = renderState.getFont();
			this.fontColor = renderState.getColor();
			this.padding = renderState.getPaddingInsets();
			this.margin = renderState.getMarginInsets();
			setTextSize(font.fontSize);
			if (fontColor != null) {
				setTextColor(fontColor.getRGB());
			}
			setLineSpacingDP(2);
			if (padding != null) {
				setPadding(padding.left, padding.top, padding.right, padding.bottom);
			}
	
			// Re-applies the text read by initComponent after each style pass.
			setMText(mText);
		}
	}

	@Override
	public Element getBindedElement() {
		return element;
	}

	@Override
	public void updateComponent() {

		if (handler != null && element != null) {
			// Posted rather than run directly, so restyling and invalidate happen on the handler's
			// looper thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					applyStyle();
					invalidate();
				}
			});
		}
	}

	@Override
	public void initComponent(Context context) {
		mText = element.getAttribute("value");

	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void releaseResouces() {
	}

	@Override
	public void unbindElement() {
		element = null;
	}

	@Override
	public void destoryComponent() {

	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}

}
