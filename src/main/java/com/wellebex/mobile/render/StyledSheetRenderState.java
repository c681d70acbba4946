/*
 * Turns the CSS properties of one DOM element into the int codes and value objects the renderer
 * reads. Most getters read element.getCSSProperties() each time they are called, and most treat a
 * null property set or a null property as unset. Keywords map to small int codes, and shorthand
 * lists of one to four values are spread over the sides or corners. Pixel values are scaled by the
 * static RADIO_X and RADIO_Y, which every constructor call copies from ActivityStore, so all
 * instances use the pair copied last. Font and text color fall back through the prevRenderState
 * chain, while background and nine-patch results are cached on the element so that an image is
 * requested again only when its URI changes.
 */
package com.wellebex.mobile.render;

import android.graphics.Color;
import android.util.Log;

import com.wellebex.mobile.css.CSSProperties;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.CommTool;

import java.net.URI;

/**
 * Each instance is bound to one element, and getFont and getColor ask the state passed in as
 * prevRenderState for any value this element does not set.
 */
public class StyledSheetRenderState implements RenderState {

	@Override
	public RenderState getPreviousRenderState() {
		return prevRenderState;
	}

	@Override
	public void release() {

	}

	private static final String TAG = "StyledSheetRenderState";
	/**
	 * Scale factors for pixel values: RADIO_X for horizontal lengths and for every radius or
	 * shadow number, RADIO_Y for vertical lengths. They are static and rewritten by each
	 * constructor call, so a new ActivityStore value reaches every instance only after the next
	 * construction.
	 */
	public static float RADIO_X = 0f;
	public static float RADIO_Y = 0f;
	/**
	 * Fallback state for inherited font and color; null ends the chain, and the defaults apply
	 * there.
	 */
	protected StyledSheetRenderState prevRenderState;
	protected Element element;

	/**
	 * Copies the current ActivityStore factors into the shared statics as a side effect. The
	 * element must be non-null, because every CSS getter dereferences it.
	 */
	public StyledSheetRenderState(StyledSheetRenderState prevRenderState, Element element) {
		this.prevRenderState = prevRenderState;
		this.element = element;
		RADIO_X = ActivityStore.RADIO_X;
		RADIO_Y = ActivityStore.RADIO_Y;
	}

	public HexColor getColorValue(String value) {
		return null;
	}

	public Length getLengthValue(String value) {
		return null;
	}

	@Override
	public HexColor getBackgroundColor() {
		// Returns null when the property is unset or HexColor.decode rejects the text; both catch
		// clauses swallow the failure, so a bad color just gives no background color.
		CSSProperties props = element.getCSSProperties();
		String colorString = props == null ? null : props.getBackgroundColor();
		HexColor backgroundColor = null;
		if (colorString != null) {
			try {
				backgroundColor = HexColor.decode(colorString);
			} catch (NumberFormatException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		return backgroundColor;
	}

	/**
	 * Falls back to 1 when the element has no CSS properties; otherwise the int comes straight
	 * from CSSProperties.
	 */
	public int getBackgroundRepeat() {
		CSSProperties props = element.getCSSProperties();
		return props == null ? 1 : props.getBackgroundRepeat();
	}

	@Override
	public Background getBackground() {
		// Builds a fresh Background, then reconciles it with the one cached on the element so that
		// each image URI is requested only once.
		Background background = new Background();
		background.backgroundColor = getBackgroundColor();
		background.backgroundImage = getBackgroundImage();

		// With no image, the new object replaces the cache outright, and its repeat and position
		// fields are left as new Background() set them.
		if (background.backgroundImage == null)
			element.background = background;
		else {
			background.backgroundRepeat = getBackgroundRepeat();
			getBackgroundPosition(background);
			// Same URI as the cached background: the new position, color and repeat are copied
			// onto the cached object, which is returned, so the object handed to the earlier load
			// stays the one in use and no new load is issued.
			if (element.background != null && background.backgroundImage.equals(element.background.backgroundImage)) {
				// same image already loaded: only update its attributes
				element.background.backgroundXPosition = background.backgroundXPosition;
				element.background.backgroundYPosition = background.backgroundYPosition;
				element.background.backgroundColor = background.backgroundColor;
				element.background.backgroundRepeat = background.backgroundRepeat;
				background = element.background;
			} else {
				// New or changed URI: the renderer context is asked to load it with this
				// Background as the target, and the object becomes the new cache entry.
				element.ownerDocument.getRendererContext().loadBakcgroundImage(background.backgroundImage, element, background);
				element.background = background;
			}
		}
		return background;
	}

	/**
	 * @return the backgroundImage
	 */
	public URI getBackgroundImage() {

		CSSProperties props = element.getCSSProperties();
		String backgroundString = props == null ? null : props.getBackgroundImage();
		URI background = null;
		// Expects the form url(...): the first four characters and the last one are dropped, so
		// "url(img/a.png)" gives the URI img/a.png. Text of four characters or fewer, or text that
		// URI rejects, yields null.
		if (backgroundString != null && backgroundString.length() > 4) {// start
			// with
			// "url("
			try {
				background = new URI(backgroundString.substring(4, backgroundString.length() - 1));
			} catch (Exception e) {
				// NO_OP
			}
		}
		return background;
	}

	@Override
	public int getBackgroundXPosition() {

		// Only the first whitespace-separated token decides the horizontal code: left gives 0,
		// center 2, right 3, and unset or unknown text gives 0. For "right bottom" the token is
		// right, so the result is 3.
		CSSProperties props = element.getCSSProperties();
		String postionString = props == null ? null : props.getBackgroundPosition();

		if (postionString != null) {
			if (postionString.indexOf(" ") != -1)
				postionString = postionString.split("\\s+")[0];
		}
		int postion = 0;
		if (postionString != null) {
			if ("left".equals(postionString))
				postion = 0;
			else if ("right".equals(postionString))
				postion = 3;
			else if ("center".equals(postionString))
				postion = 2;
		}
		return postion;
	}

	@Override
	public int getBackgroundYPosition() {

		// Vertical code from the second token. A value with no space returns 1 at once, so
		// "center" alone gives 1, not 2. With two tokens, center gives 2, top 1, bottom 4 and
		// anything else 1; an unset property also yields 1.
		CSSProperties props = element.getCSSProperties();
		String postionString = props == null ? null : props.getBackgroundPosition();
		if (postionString != null) {
			if (postionString.indexOf(" ") == -1)
				return 1;
			else
				postionString = postionString.split("\\s+")[1];
		}
		int postion = 1;
		if (postionString != null) {
			if ("center".equals(postionString))
				postion = 2;
			else if ("top".equals(postionString))
				postion = 1;
			else if ("bottom".equals(postionString))
				postion = 4;
		}
		return postion;

	}

	@Override
	public void getBackgroundPosition(Background background) {

		// Unlike the two getters above, this scans every token in any order and sets both axes on
		// the Background passed in. When a position is given, both axes start centered at 2 and
		// keywords override them: "top" alone gives x 2, y 1, and "right bottom" gives x 3, y 4.
		// It requires the element to have a CSS property set, since the result of
		// getCSSProperties() is dereferenced directly.
		String postionString = element.getCSSProperties().getBackgroundPosition();
		if (postionString != null) {
			background.backgroundXPosition = 2;
			background.backgroundYPosition = 2;
			String[] pos = postionString.split("\\s+");
			for (String poString : pos) {
				if ("top".equals(poString))
					background.backgroundYPosition = 1;
				else if ("bottom".equals(poString))
					background.backgroundYPosition = 4;
				else if ("left".equals(poString))
					background.backgroundXPosition = 0;
				else if ("right".equals(poString))
					background.backgroundXPosition = 3;
			}

		} else { // default position is left top
			background.backgroundXPosition = 0;
			background.backgroundYPosition = 1;
		}

	}

	/**
	 * background 9 image
	 */
	@Override
	public Background9 getBackground9() {

		// Reads a value of the form url(...) N: the first token is stripped of its url( prefix and
		// closing parenthesis, and the second is parsed as the integer stored in dis.
		CSSProperties props = element.getCSSProperties();
		String background9String = props == null ? null : props.getBackground9Image();
		Background9 background9 = null;
		if (background9String != null) {
			background9 = new Background9();
			try {
				String[] background9Spilt = background9String.split("\\s+");
				background9.backgroundImage = new URI(background9Spilt[0].substring(4, background9Spilt[0].length() - 1));
				// When the element already holds a nine-patch for the same URI, that cached object
				// is returned before dis is parsed or a load is requested, so dis keeps its
				// earlier value.
				if (element.background9 != null && element.background9.backgroundImage != null
						&& element.background9.backgroundImage.equals(background9.backgroundImage))
					return element.background9;
				background9.dis = Integer.parseInt(background9Spilt[1]);
				// The load is requested only after dis is set, so the object handed to the
				// renderer context already carries both fields.
				element.ownerDocument.getRendererContext().loadBakcground9Image(background9.backgroundImage, element, background9);

			} catch (Exception e) {
				// NO_OP
			}
		}
		// Any exception above is swallowed, and whatever was built, possibly with only some fields
		// set, still replaces the element's cache; an unset property stores null.
		element.background9 = background9;
		return background9;
	}

	/**
	 * @return the display type of the element, inline by default
	 */
	@Override
	public int getDisplay() {
		// The keyword is lower-cased before matching, so "BLOCK" works. Codes are none 0, inline
		// 1, block 2, list-item 3, table-row 4, table-cell 5, table 6, and unknown or unset values
		// fall back to 1.
		CSSProperties props = element.getCSSProperties();
		String displayText = props == null ? null : props.getDisplay();
		int display = 1;
		if (displayText != null) {
			String displayTextTL = displayText.toLowerCase();
			if ("block".equals(displayTextTL)) {
				display = 2;
			} else if ("inline".equals(displayTextTL)) {
				display = 1;
			} else if ("none".equals(displayTextTL)) {
				display = 0;
			} else if ("list-item".equals(displayTextTL)) {
				display = 3;
			} else if ("table".equals(displayTextTL)) {
				display = 6;
			} else if ("table-cell".equals(displayTextTL)) {
				display = 5;
			} else if ("table-row".equals(displayTextTL)) {
				display = 4;
			}
		}
		return display;
	}

	@Override
	public int getTextAlign() {
		// Case-sensitive match: left 0, center 1, right 2; an unset value or any other text
		// returns -1.
		CSSProperties props = element.getCSSProperties();
		String textAlignString = props == null ? null : props.getTextAlign();
		int textAlign = -1;
		if (textAlignString != null) {
			if ("left".equals(textAlignString))
				textAlign = 0;
			else if ("center".equals(textAlignString))
				textAlign = 1;
			else if ("right".equals(textAlignString))
				textAlign = 2;
		}
		return textAlign;
	}

	@Override
	public int getPosition() {
		// absolute maps to 1 and relative to 2; every other value, static included, returns -1.
		CSSProperties prop = element.getCSSProperties();
		String positionString = prop != null ? prop.getPosition() : null;
		int position = -1;
		if (positionString != null) {
			if ("absolute".equals(positionString))
				position = 1;
			else if ("relative".equals(positionString))
				position = 2;
		}
		return position;
	}

	@Override
	public int getFloat() {
		// none is 0, left 1, right 2; -1 tells an unset or unknown float apart from an explicit
		// none.
		CSSProperties props = element.getCSSProperties();
		String floatString = props == null ? null : props.getFloat();
		int efloat = -1;
		if (floatString != null) {
			if ("left".equals(floatString))
				efloat = 1;
			else if ("right".equals(floatString))
				efloat = 2;
			else if ("none".equals(floatString))
				efloat = 0;
		}
		return efloat;

	}

	/**
	 * Gets the CSS <code>visibility</code> attribute of the element:
	 * 1 for visible or 0 for hidden.
	 * 
	 * @return the visibility attribute of the element
	 */
	@Override
	public int getVisibility() {

		// Only the exact keyword hidden produces 0; anything else, collapse included, keeps the
		// visible default.
		CSSProperties props = element.getCSSProperties();
		String visibilityString = props == null ? null : props.getVisibility();
		// default visible;
		int visibility = 1;
		if (visibilityString != null && "hidden".equals(visibilityString))
			visibility = 0;
		return visibility;
	}

	@Override
	public Font getFont() {

		// Starts from the font returned by the previous state's getFont, or a new Font at the end
		// of the chain, and overrides only the fields this element sets, so an unset family, style
		// or size is inherited.
		String fontSize = null;
		CSSProperties props = element.getCSSProperties();

		String fontFamily = props == null ? null : props.getFontFamily();
		String fontStyle = props == null ? null : props.getFontStyle();
		fontSize = props == null ? null : props.getFontSize();
		Font font = null;
		if (prevRenderState != null) font = prevRenderState.getFont();
		if (font == null) font = new Font();

		if (fontFamily != null) font.fontFamily = fontFamily;

		// One field carries both weight and slant: bold 1, italic 2, and any other given value
		// resets it to 0.
		if (fontStyle != null) {
			if ("bold".equals(fontStyle))
				font.fontStyle = 1;
			else if ("italic".equals(fontStyle))
				font.fontStyle = 2;
			else
				// normal
				font.fontStyle = 0;
		}

		if (fontSize != null) {

			// When ActivityStore.isPad is set and ActivityStore.SCREEN_W is below 1200, the size
			// goes through ActivityStore.px2dippad and an odd result is lowered by one, so 15
			// becomes 14. Otherwise the text is parsed as a float and truncated, so "13.7" gives
			// 13. Non-numeric text makes Float.valueOf or parseFloat throw NumberFormatException,
			// and nothing here catches it.
			if (ActivityStore.isPad && ActivityStore.SCREEN_W < 1200f) {
				font.fontSize = ActivityStore.px2dippad(Float.valueOf(fontSize));
				if (font.fontSize % 2 == 1) {
					font.fontSize = font.fontSize - 1;
				}

			} else {
				font.fontSize = ((int) Float.parseFloat(fontSize));

			}

		}

		return font;
	}

	@Override
	public int getFontBase() {
		return 0;
	}

	/**
	 * The color to be applied to the text (strokes) of the element.
	 * 
	 * @return
	 */
	@Override
	public HexColor getColor() {

		// An explicit color that fails to decode yields null, not the inherited color; the
		// previous state's color is used only when this element sets no color at all.
		CSSProperties props = element.getCSSProperties();
		String colorString = props == null ? null : props.getColor();

		HexColor color = null;

		if (colorString != null) {
			try {
				color = HexColor.decode(colorString);
			} catch (NumberFormatException e) {
			} catch (IllegalArgumentException e) {
			}
		} else {
			if (prevRenderState != null) {
				color = prevRenderState.getColor();
			}
		}
		return color;
	}

	@Override
	public HexColor getTextBackgroundColor() {
		return null;
	}

	@Override
	public HexColor getOverlayColor() {
		return null;
	}

	@Override
	public int getTextTransform() {
		return 0;
	}

	@Override
	public int getTextDecorationMask() {
		return 0;
	}

	@Override
	public int getBlankWidth() {
		return 0;
	}

	@Override
	public boolean isHighlight() {
		return false;
	}

	@Override
	public int getAlignXPercent() {
		return 0;
	}

	@Override
	public int getAlignYPercent() {
		return 0;
	}

	public int getCount(String counter, int nesting) {
		return 0;
	}

	@Override
	public int getTextIndent(int availWidth) {
		return 0;
	}

	@Override
	public String getTextIndentText() {
		return null;
	}

	@Override
	public int getWhiteSpace() {
		return 0;
	}

	@Override
	public Insets getMarginInsets() {
		// Follows the CSS shorthand order for one to four plain integers: one value for all sides,
		// two for vertical then horizontal, three for top, horizontal, bottom, and four for top,
		// right, bottom, left. Vertical sides are scaled by RADIO_Y and horizontal ones by
		// RADIO_X, each truncated to int: "10 20" with RADIO_Y 1.5 and RADIO_X 2 gives top and
		// bottom 15, left and right 40.
		Insets insets;
		CSSProperties props = element.getCSSProperties();
		String marginString = props == null ? null : props.getMargin();
		if (marginString != null) {
			insets = new Insets();
			// Tokens must be bare integers, since Integer.valueOf throws on text such as 10px.
			// Five or more tokens leave every side as new Insets() set it.
			String[] margins = marginString.split("\\s+");
			if (margins.length == 1) {
				insets.top = (int) (Integer.valueOf(margins[0]) * RADIO_Y);
				insets.bottom = (int) (Integer.valueOf(margins[0]) * RADIO_Y);
				insets.left = (int) (Integer.valueOf(margins[0]) * RADIO_X);
				insets.right = (int) (Integer.valueOf(margins[0]) * RADIO_X);
			} else if (margins.length == 2) {
				insets.top = (int) (Integer.valueOf(margins[0]) * RADIO_Y);
				insets.bottom = (int) (Integer.valueOf(margins[0]) * RADIO_Y);
				insets.left = (int) (Integer.valueOf(margins[1]) * RADIO_X);
				insets.right = (int) (Integer.valueOf(margins[1]) * RADIO_X);
			} else if (margins.length == 3) {
				insets.top = (int) (Integer.valueOf(margins[0]) * RADIO_Y);
				insets.bottom = (int) (Integer.valueOf(margins[2]) * RADIO_Y);
				insets.left = (int) (Integer.valueOf(margins[1]) * RADIO_X);
				insets.right = (int) (Integer.valueOf(margins[1]) * RADIO_X);
			} else if (margins.length == 4) {
				insets.top = (int) (Integer.valueOf(margins[0]) * RADIO_Y);
				insets.right = (int) (Integer.valueOf(margins[1]) * RADIO_X);
				insets.bottom = (int) (Integer.valueOf(margins[2]) * RADIO_Y);
				insets.left = (int) (Integer.valueOf(margins[3]) * RADIO_X);
			}
		} else {
			insets = new Insets();
			insets.top = 0;
			insets.bottom = 0;
			insets.left = 0;
			insets.right = 0;
		}
		return insets;
	}

	@Override
	public Insets getPaddingInsets() {
		// Same parsing, side order and scaling as getMarginInsets, applied to the padding
		// shorthand; unset padding returns Insets(0, 0, 0, 0).
		Insets insets;
		CSSProperties props = element.getCSSProperties();
		String paddingString = props == null ? null : props.getPadding();
		if (paddingString != null) {
			insets = new Insets();
			String[] paddings = paddingString.split("\\s+");
			if (paddings.length == 1) {
				insets.top = (int) (Integer.valueOf(paddings[0]) * RADIO_Y);
				insets.bottom = (int) (Integer.valueOf(paddings[0]) * RADIO_Y);
				insets.left = (int) (Integer.valueOf(paddings[0]) * RADIO_X);
				insets.right = (int) (Integer.valueOf(paddings[0]) * RADIO_X);
			} else if (paddings.length == 2) {
				insets.top = (int) (Integer.valueOf(paddings[0]) * RADIO_Y);
				insets.bottom = (int) (Integer.valueOf(paddings[0]) * RADIO_Y);
				insets.left = (int) (Integer.valueOf(paddings[1]) * RADIO_X);
				insets.right = (int) (Integer.valueOf(paddings[1]) * RADIO_X);
			} else if (paddings.length == 3) {
				insets.top = (int) (Integer.valueOf(paddings[0]) * RADIO_Y);
				insets.bottom = (int) (Integer.valueOf(paddings[2]) * RADIO_Y);
				insets.left = (int) (Integer.valueOf(paddings[1]) * RADIO_X);
				insets.right = (int) (Integer.valueOf(paddings[1]) * RADIO_X);
			} else if (paddings.length == 4) {
				insets.top = (int) (Integer.valueOf(paddings[0]) * RADIO_Y);
				insets.right = (int) (Integer.valueOf(paddings[1]) * RADIO_X);
				insets.bottom = (int) (Integer.valueOf(paddings[2]) * RADIO_Y);
				insets.left = (int) (Integer.valueOf(paddings[3]) * RADIO_X);
			}
		} else {
			insets = new Insets(0, 0, 0, 0);
		}
		return insets;
	}

	@Override
	public Length getWidth() {
		// Only a Length whose lengthType is 1 is scaled, by RADIO_X and truncated, so 15 with a
		// factor of 1.5 becomes 22; other length types pass through unchanged. Null means no width
		// was set.
		CSSProperties props = element.getCSSProperties();
		String widthString = props == null ? null : props.getWidth();
		Length width = null;
		if (widthString != null) {
			width = new Length(widthString);
			if (width.lengthType == 1) {
				width.value = (int) (width.value * RADIO_X);
			}
		}
		return width;
	}

	@Override
	public Length getHeight() {
		// Same as getWidth, but scaled vertically by RADIO_Y.
		CSSProperties props = element.getCSSProperties();
		String heightString = props == null ? null : props.getHeight();
		Length height = null;
		if (heightString != null) {
			height = new Length(heightString);
			if (height.lengthType == 1) {
				height.value = (int) (height.value * RADIO_Y);
			}
		}
		return height;
	}

	@Override
	public int getOverflowX() {
		return 0;
	}

	@Override
	public int getOverflowY() {
		return 0;
	}

	@Override
	public Border getBorder() {
		// Fills the Border only when width, style and color are all present; if any one is
		// missing, the Border is returned as its constructor left it.
		CSSProperties props = element.getCSSProperties();
		String borderWidth = props == null ? null : props.getBorderWidth();
		String borderStyle = props == null ? null : props.getBorderStyle();
		String borderColor = props == null ? null : props.getBorderColor();

		Border border = new Border();
		if (borderWidth != null && borderStyle != null && borderColor != null) {
			// get styles
			if (borderStyle != null) {
				// Style lists follow the same one-to-four side order as margins. Keywords map to
				// none -1, solid 0, dotted 1, dashed 2, and an unrecognized keyword leaves that
				// side as new Border() set it.
				String[] borderStyles = borderStyle.split("\\s+");
				if (borderStyles.length == 1) {
					if ("none".equals(borderStyle)) {
						border.topStyle = -1;
						border.leftStyle = -1;
						border.bottomStyle = -1;
						border.rightStyle = -1;
					} else if ("solid".equals(borderStyle)) {
						border.topStyle = 0;
						border.leftStyle = 0;
						border.bottomStyle = 0;
						border.rightStyle = 0;
					} else if ("dotted".equals(borderStyle)) {
						border.topStyle = 1;
						border.leftStyle = 1;
						border.bottomStyle = 1;
						border.rightStyle = 1;
					} else if ("dashed".equals(borderStyle)) {
						border.topStyle = 2;
						border.leftStyle = 2;
						border.bottomStyle = 2;
						border.rightStyle = 2;
					}
				} else if (borderStyles.length == 2) {
					// top and bottom
					if ("none".equals(borderStyles[0])) {
						border.topStyle = -1;
						border.bottomStyle = -1;
					} else if ("solid".equals(borderStyles[0])) {
						border.topStyle = 0;
						border.bottomStyle = 0;
					} else if ("dotted".equals(borderStyles[0])) {
						border.topStyle = 1;
						border.bottomStyle = 1;
					} else if ("dashed".equals(borderStyles[0])) {
						border.topStyle = 2;
						border.bottomStyle = 2;
					}
					// left and right styles
					if ("none".equals(borderStyles[1])) {
						border.leftStyle = -1;
						border.rightStyle = -1;
					} else if ("solid".equals(borderStyles[1])) {
						border.leftStyle = 0;
						border.rightStyle = 0;
					} else if ("dotted".equals(borderStyles[1])) {
						border.leftStyle = 1;
						border.rightStyle = 1;
					} else if ("dashed".equals(borderStyles[1])) {
						border.leftStyle = 2;
						border.rightStyle = 2;
					}

				} else if (borderStyles.length == 3) {
					// top style
					if ("none".equals(borderStyles[0]))
						border.topStyle = -1;

					else if ("solid".equals(borderStyles[0]))
						border.topStyle = 0;

					else if ("dotted".equals(borderStyles[0]))
						border.topStyle = 1;

					else if ("dashed".equals(borderStyles[0]))
						border.topStyle = 2;

					// right and left styles
					if ("none".equals(borderStyles[1])) {
						border.rightStyle = -1;
						border.leftStyle = -1;
					} else if ("solid".equals(borderStyles[1])) {
						border.rightStyle = 0;
						border.leftStyle = 0;
					} else if ("dotted".equals(borderStyles[1])) {
						border.rightStyle = 1;
						border.leftStyle = 1;
					} else if ("dashed".equals(borderStyles[1])) {
						border.rightStyle = 2;
						border.leftStyle = 2;
					}

					// bottom styles
					if ("none".equals(borderStyles[2]))
						border.bottomStyle = -1;

					else if ("solid".equals(borderStyles[2]))
						border.bottomStyle = 0;

					else if ("dotted".equals(borderStyles[2]))
						border.bottomStyle = 1;

					else if ("dashed".equals(borderStyles[2]))
						border.bottomStyle = 2;

				} else if (borderStyles.length == 4) {
					// top style
					if ("none".equals(borderStyles[0]))
						border.topStyle = -1;

					else if ("solid".equals(borderStyles[0]))
						border.topStyle = 0;

					else if ("dotted".equals(borderStyles[0]))
						border.topStyle = 1;

					else if ("dashed".equals(borderStyles[0]))
						border.topStyle = 2;

					// right styles
					if ("none".equals(borderStyles[1]))
						border.rightStyle = -1;
					else if ("solid".equals(borderStyles[1]))
						border.rightStyle = 0;

					else if ("dotted".equals(borderStyles[1]))
						border.rightStyle = 1;

					else if ("dashed".equals(borderStyles[1]))
						border.rightStyle = 2;

					// bottom styles
					if ("none".equals(borderStyles[2]))
						border.bottomStyle = -1;

					else if ("solid".equals(borderStyles[2]))
						border.bottomStyle = 0;

					else if ("dotted".equals(borderStyles[2]))
						border.bottomStyle = 1;

					else if ("dashed".equals(borderStyles[2]))
						border.bottomStyle = 2;
					// left styles
					if ("none".equals(borderStyles[3]))
						border.leftStyle = -1;

					else if ("solid".equals(borderStyles[3]))
						border.leftStyle = 0;

					else if ("dotted".equals(borderStyles[3]))
						border.leftStyle = 1;

					else if ("dashed".equals(borderStyles[3]))
						border.leftStyle = 2;

				}
			}

			// get the colors
			if (borderColor != null) {

				// Colors use the same side order, and each token goes through HexColor.decode with
				// no catch here, so any exception decode raises propagates to the caller.
				String[] borderStyles = borderColor.split("\\s+");
				if (borderStyles.length == 1) {
					border.topColor = HexColor.decode(borderStyles[0]);
					border.bottomColor = HexColor.decode(borderStyles[0]);
					border.leftColor = HexColor.decode(borderStyles[0]);
					border.rightColor = HexColor.decode(borderStyles[0]);
				} else if (borderStyles.length == 2) {

					// top and bottom colors
					border.topColor = HexColor.decode(borderStyles[0]);
					border.bottomColor = HexColor.decode(borderStyles[0]);
					// left and right colors
					border.leftColor = HexColor.decode(borderStyles[1]);
					border.rightColor = HexColor.decode(borderStyles[1]);

				} else if (borderStyles.length == 3) {
					// top color
					border.topColor = HexColor.decode(borderStyles[0]);
					// bottom, left and right colors
					border.bottomColor = HexColor.decode(borderStyles[2]);
					border.leftColor = HexColor.decode(borderStyles[1]);
					border.rightColor = HexColor.decode(borderStyles[1]);
				} else if (borderStyles.length == 4) {
					// top,right,bottom,left
					border.topColor = HexColor.decode(borderStyles[0]);
					border.rightColor = HexColor.decode(borderStyles[1]);
					border.bottomColor = HexColor.decode(borderStyles[2]);
					border.leftColor = HexColor.decode(borderStyles[3]);

				}

			}

			// get width
			if (borderWidth != null) {

				// Widths are read as plain integers in the same side order and, unlike margins and
				// padding, are not scaled by RADIO_X or RADIO_Y: "1 2" gives top and bottom 1,
				// left and right 2.
				border.insets = new Insets();
				String[] borderStyles = borderWidth.split("\\s+");
				if (borderStyles.length == 1) {
					border.insets.top = Integer.valueOf(borderStyles[0]);
					border.insets.bottom = border.insets.top;
					border.insets.left = border.insets.top;
					border.insets.right = border.insets.top;
				} else if (borderStyles.length == 2) {

					// top and bottom widths, then left and right widths
					border.insets.top = Integer.valueOf(borderStyles[0]);
					border.insets.bottom = border.insets.top;
					border.insets.left = Integer.valueOf(borderStyles[1]);
					border.insets.right = border.insets.left;

				} else if (borderStyles.length == 3) {
					// top width
					border.insets.top = Integer.valueOf(borderStyles[0]);
					// bottom, left and right widths
					border.insets.bottom = Integer.valueOf(borderStyles[2]);
					border.insets.left = Integer.valueOf(borderStyles[1]);
					border.insets.right = border.insets.left;
				} else if (borderStyles.length == 4) {
					// top,right,bottom,left
					border.insets.top = Integer.valueOf(borderStyles[0]);
					border.insets.right = Integer.valueOf(borderStyles[1]);
					border.insets.bottom = Integer.valueOf(borderStyles[2]);
					border.insets.left = Integer.valueOf(borderStyles[3]);

				}
			}

		}
		return border;
	}

	/**
	 * Four numbers represent radiuses of top-left,top-right,bottom-right,
	 * bottom-left border.
	 */
	@Override
	public float[][] getBorderRadius() {
		// Returns result[corner][axis], with corners ordered top-left, top-right, bottom-right,
		// bottom-left and axis 0 horizontal, 1 vertical; a null or blank property returns null.
		CSSProperties props = element.getCSSProperties();
		String radiusString = props == null ? null : props.getBorderRadius();
		if (radiusString == null || radiusString.trim().length() == 0) {
			return null;
		} else {
			// A slash separates horizontal radii from vertical ones; without it, each corner uses
			// the same value on both axes. More than one slash matches neither branch and leaves
			// every entry 0.
			String[] radiusStringArray = CommTool.splitWorker(radiusString, '/', false);
			int index = 0;
			float[][] result = new float[4][2];
			if (radiusStringArray.length == 1) {
				// no '/' sign: same horizontal and vertical radiuses
				String[] array = CommTool.splitWorker(radiusStringArray[0], ' ', false);
				if (array.length == 1) {
					// for example: 1
					float radius = getRadioFloat(array[0]);
					for (index = 0; index < 4; index++) {
						for (int i = 0; i < 2; i++) {
							result[index][i] = radius;
						}
					}
				} else if (array.length == 2) {
					// for example: 1 2
					float tlbrRadius = getRadioFloat(array[0]);
					float trblRadius = getRadioFloat(array[1]);
					// Odd indices are the top-right and bottom-left corners, so "4 8" with RADIO_X
					// 2 gives top-left and bottom-right 8 and the other two corners 16.
					for (index = 0; index < 4; index++) {
						if ((index & 1) != 0) {
							for (int i = 0; i < 2; i++) {
								result[index][i] = trblRadius;
							}
						} else {
							for (int i = 0; i < 2; i++) {
								result[index][i] = tlbrRadius;
							}
						}
					}
				} else if (array.length == 3) {
					// for example: 1 2 3
					float tlRadius = getRadioFloat(array[0]);
					float trblRadius = getRadioFloat(array[1]);
					float brRadius = getRadioFloat(array[2]);
					result[1][0] = trblRadius;
					result[1][1] = trblRadius;
					result[3][0] = trblRadius;
					result[3][1] = trblRadius;

					result[0][0] = tlRadius;
					result[0][1] = tlRadius;

					result[2][0] = brRadius;
					result[2][1] = brRadius;
				} else if (array.length == 4) {
					// for example: 1 2 3 4
					float tlRadius = getRadioFloat(array[0]);
					float trRadius = getRadioFloat(array[1]);
					float brRadius = getRadioFloat(array[2]);
					float blRadius = getRadioFloat(array[3]);

					result[0][0] = tlRadius;
					result[0][1] = tlRadius;

					result[1][0] = trRadius;
					result[1][1] = trRadius;

					result[2][0] = brRadius;
					result[2][1] = brRadius;

					result[3][0] = blRadius;
					result[3][1] = blRadius;
				}
			} else if (radiusStringArray.length == 2) {
				// one '/' sign: horizontal radiuses / vertical radiuses
				String[] arrayX = CommTool.splitWorker(radiusStringArray[0], ' ', false);
				String[] arrayY = CommTool.splitWorker(radiusStringArray[1], ' ', false);
				// Each axis list is expanded on its own by the same one-to-four rules, filling
				// column 0 here and column 1 below; a list of five or more values leaves that axis
				// at 0.
				if (arrayX.length == 1) {
					// for example: 1
					float radiusX = getRadioFloat(arrayX[0]);
					for (index = 0; index < 4; index++) {
						result[index][0] = radiusX;
					}
				} else if (arrayX.length == 2) {
					// for example: 1 2
					float tlbrRadiusX = getRadioFloat(arrayX[0]);
					float trblRadiusX = getRadioFloat(arrayX[1]);
					for (index = 0; index < 4; index++) {
						if ((index & 1) != 0) {
							result[index][0] = trblRadiusX;
						} else {
							result[index][0] = tlbrRadiusX;
						}
					}
				} else if (arrayX.length == 3) {
					// for example: 1 2 3
					float tlRadiusX = getRadioFloat(arrayX[0]);
					float trblRadiusX = getRadioFloat(arrayX[1]);
					float brRadiusX = getRadioFloat(arrayX[2]);
					result[1][0] = trblRadiusX;
					result[3][0] = trblRadiusX;
					result[0][0] = tlRadiusX;
					result[2][0] = brRadiusX;
				} else if (arrayX.length == 4) {
					// for example: 1 2 3 4
					float tlRadiusX = getRadioFloat(arrayX[0]);
					float trRadiusX = getRadioFloat(arrayX[1]);
					float brRadiusX = getRadioFloat(arrayX[2]);
					float blRadiusX = getRadioFloat(arrayX[3]);

					result[0][0] = tlRadiusX;
					result[1][0] = trRadiusX;
					result[2][0] = brRadiusX;
					result[3][0] = blRadiusX;
				}
				if (arrayY.length == 1) {
					// for example: 1
					float radiusY = getRadioFloat(arrayY[0]);
					for (index = 0; index < 4; index++) {
						result[index][1] = radiusY;
					}
				} else if (arrayY.length == 2) {
					// for example: 1 2
					float tlbrRadiusY = getRadioFloat(arrayY[0]);
					float trblRadiusY = getRadioFloat(arrayY[1]);
					for (index = 0; index < 4; index++) {
						if ((index & 1) != 0) {
							result[index][1] = trblRadiusY;
						} else {
							result[index][1] = tlbrRadiusY;
						}
					}
				} else if (arrayY.length == 3) {
					// for example: 1 2 3
					float tlRadiusY = getRadioFloat(arrayY[0]);
					float trblRadiusY = getRadioFloat(arrayY[1]);
					float brRadiusY = getRadioFloat(arrayY[2]);
					result[1][1] = trblRadiusY;
					result[3][1] = trblRadiusY;
					result[0][1] = tlRadiusY;
					result[2][1] = brRadiusY;
				} else if (arrayY.length == 4) {
					// for example: 1 2 3 4
					float tlRadiusY = getRadioFloat(arrayY[0]);
					float trRadiusY = getRadioFloat(arrayY[1]);
					float brRadiusY = getRadioFloat(arrayY[2]);
					float blRadiusY = getRadioFloat(arrayY[3]);
					result[0][1] = tlRadiusY;
					result[1][1] = trRadiusY;
					result[2][1] = brRadiusY;
					result[3][1] = blRadiusY;
				}
			}
			return result;
		}
	}

	/**
	 * Parses a float and scales it by RADIO_X even when the value is a vertical radius or a shadow
	 * offset; unparsable text returns an unscaled 0.
	 */
	private float getRadioFloat(String num) {
		float result = 0.0f;
		try {
			result = Float.parseFloat(num);
		} catch (NumberFormatException e) {
			// 返回默认值
			return result;
		}
		return result * RADIO_X;
	}

	private int getInt(String value, boolean isX) {
		int result = -1;
		try {
			if (isX)
				result = (int) (Integer.parseInt(value) * RADIO_X);
			else
				result = (int) (Integer.parseInt(value) * RADIO_Y);
		} catch (Exception e) {
			// NO_OP;
		}
		return result;
	}

	/**
	 * the shadow of box, written as "A B C #xxx": dx, dy, radius and color
	 */
	@Override
	public Shadow getBoxShadow() {
		Shadow shadow = null;
		CSSProperties props = element.getCSSProperties();
		String boxshadowString = props == null ? null : props.getBoxShadow();
		if (boxshadowString != null) {
			String[] boxStrings = CommTool.splitWorker(boxshadowString, ' ', false);
			// Exactly four space-separated tokens are required; any other count only logs a
			// verbose message and returns null.
			if (4 != boxStrings.length) {
				Log.v(TAG, "box shadow strings must be like 'box-shadow:A B C #xxx;'");
			} else {
				// Token order is dx, dy, radius, color; the three numbers go through
				// getRadioFloat, so a bad number becomes 0 and the call does not fail.
				float radius = getRadioFloat(boxStrings[2]);
				float dx = getRadioFloat(boxStrings[0]);
				float dy = getRadioFloat(boxStrings[1]);
				HexColor hexColor = HexColor.decode((boxStrings[3]));
				// The decoded color is packed into an Android ARGB int by Color.argb for the
				// Shadow constructor; nothing here catches an exception from decoding the color
				// token.
				int color = Color.argb(hexColor.getAlpha(), hexColor.getRed(), hexColor.getGreen(), hexColor.getBlue());
				shadow = new Shadow(radius, dx, dy, color);

			}
		}
		return shadow;
	}

	@Override
	public Length getLeft() {
		// Horizontal offset: a lengthType 1 value is scaled by RADIO_X as in getWidth, and
		// getRight does the same.
		CSSProperties props = element.getCSSProperties();
		String leftString = props == null ? null : props.getLeft();
		Length left = null;
		if (leftString != null) {
			left = new Length(leftString);
			if (left.lengthType == 1) {
				left.value = (int) (left.value * RADIO_X);
			}
		}
		return left;
	}

	@Override
	public Length getRight() {
		CSSProperties props = element.getCSSProperties();
		String rightString = props == null ? null : props.getRight();
		Length right = null;
		if (rightString != null) {
			right = new Length(rightString);
			if (right.lengthType == 1) {
				right.value = (int) (right.value * RADIO_X);
			}
		}
		return right;
	}

	@Override
	public Length getTop() {
		// Vertical offsets are scaled by RADIO_Y instead; getBottom works the same way.
		CSSProperties props = element.getCSSProperties();
		String topString = props == null ? null : props.getTop();
		Length top = null;
		if (topString != null) {
			top = new Length(topString);
			if (top.lengthType == 1) {
				top.value = (int) (top.value * RADIO_Y);
			}
		}
		return top;
	}

	@Override
	public Length getBottom() {
		CSSProperties props = element.getCSSProperties();
		String bottomString = props == null ? null : props.getBottom();
		Length bottom = null;
		if (bottomString != null) {
			bottom = new Length(bottomString);
			if (bottom.lengthType == 1) {
				bottom.value = (int) (bottom.value * RADIO_Y);
			}
		}
		return bottom;
	}

	@Override
	public int getAlign() {
		// Same case-sensitive left 0, center 1, right 2 mapping as getTextAlign, read from the
		// align property.
		CSSProperties props = element.getCSSProperties();
		String alignString = props == null ? null : props.getAlign();
		int align = -1;
		if (alignString != null) {
			if ("left".equals(alignString))
				align = 0;
			else if ("center".equals(alignString))
				align = 1;
			else if ("right".equals(alignString))
				align = 2;
		}
		return align;
	}

	@Override
	public int getVAlign() {
		// top 0, middle 1, bottom 2, anything else -1; the keyword here is middle, not center.
		CSSProperties props = element.getCSSProperties();
		String valignString = props == null ? null : props.getVAlign();
		int valign = -1;
		if (valignString != null) {
			if ("top".equals(valignString))
				valign = 0;
			else if ("middle".equals(valignString))
				valign = 1;
			else if ("bottom".equals(valignString))
				valign = 2;
		}
		return valign;
	}

}
