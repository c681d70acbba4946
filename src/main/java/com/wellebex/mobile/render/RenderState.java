package com.wellebex.mobile.render;

public interface RenderState {

	public RenderState getPreviousRenderState();
	public void release();
	public HexColor getBackgroundColor();
	public Background getBackground();
	public int getBackgroundXPosition();
	public int getBackgroundYPosition();
	public void getBackgroundPosition(Background background);
	public Background9 getBackground9();
	public int getDisplay();
	public int getTextAlign();
	public int getPosition();
	public int getFloat();
	public int getVisibility();
	public Font getFont();
	public int getFontBase();
	public HexColor getColor();
	public HexColor getTextBackgroundColor();
	public HexColor getOverlayColor();
	public int getTextTransform();
	public int getTextDecorationMask();
	public int getBlankWidth();
	public boolean isHighlight();
	public int getAlignXPercent();
	public int getAlignYPercent();
	public int getTextIndent(int availWidth);
	public String getTextIndentText();
	public int getWhiteSpace();
	public Insets getMarginInsets();
	public Insets getPaddingInsets();
	public Length getWidth();
	public Length getHeight();
	public int getOverflowX();
	public int getOverflowY();
	public Border getBorder();
	public float[][] getBorderRadius();
	public Shadow getBoxShadow();
	public Length getLeft();
	public Length getRight();
	public Length getTop();
	public Length getBottom();
	public int getAlign();
	public int getVAlign();
}
