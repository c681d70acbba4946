/*
 * Numeric text field tied to a DOM-style Element: the field's text mirrors the element's "value"
 * attribute, and the element's render state supplies size, padding, border, shadow, font and
 * alignment. bindElement must run first. After it, applyStyle (often posted through
 * updateComponent) copies the limits from Amount and the styles into fields, and decodes the clear
 * icon. onMeasure turns those fields into the view size, and onDraw paints backgrounds, the clear
 * icon, the text and the border in that order. Blur and check trim the typed text and test it
 * against the minimum; checkValue tests incoming values against the minimum, maximum and digit
 * count. releaseResouces recycles the icon, so applyStyle must run again before it is drawn.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.tool.CommTool;
import com.wellebex.mobile.ui.plus.WellebexInfoDialog;

/**
 * 数字输入框控件
 */
public class UNumber extends EditText implements Component {
	// 控件标签
	private static final String TAG = "Input";

	// 控件基本的属性
	public Element element;

	// 屏幕相关的参数
	// 背景颜色
	protected Background background = null;
	// 九图
	protected Background9 background9 = null;
	// 内边距
	protected Insets padding = null;
	// 边框
	protected Border border = null;
	// 圆角
	protected float[][] bRadiuss = null;
	// 阴影
	protected Shadow boxShadow = null;
	// 字体
	protected Font font = null;
	// 字体颜色
	protected HexColor fontColor = null;
	// 定义控件的宽
	protected Length width = null;
	// 定义控件的高
	protected Length height = null;
	// 实际绘制时的宽
	protected int realWidth = 0;
	// 实际绘制时的高
	protected int realHeight = 0;
	// 横向对齐方式
	protected int align = -1;
	// 纵向对齐方式
	protected int valign = -1;
	// 是否显示
	protected int visibility = 1;
	// 文本对齐方式
	private int textAlign = -1;
	// 最大值
	private double max = -1;
	// 最大值是否可以等于
	private boolean maxequ = true;
	// 最小值
	private double min = -1;
	// 最小值是否可以等于
	private boolean minequ = true;
	// 最大位数
	private int maxlen = -1;

	// 为了放乱界面
	private Handler handler = null;
	// 计算出来需要额外添加的宽度值
	private int addwidth = 0;
	// 计算出来需要额外添加的高度值
	private int addheight = 0;

	// 对应的属性集
	private Amount amount;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param amount
	 * @param handler
	 */
	public UNumber(Context context, Amount amount, Handler handler) {
		// The handler is stored as given; updateComponent skips posting when it is null, but clear
		// posts to it without a check, so clear needs a non-null handler.
		super(context);
		this.handler = handler;
		// The limits in amount are copied into the fields only in applyStyle; until then max, min
		// and maxlen stay -1, which checkValue and check treat as no limit.
		this.amount = amount;
		// 设置背景
		setBackgroundColor(Color.TRANSPARENT);
		// 设置单行
		setSingleLine();
		// 如果超过长度显示省略号
		setEllipsize(TextUtils.TruncateAt.END);
	}

	// 输入框删除按钮图标
	private Bitmap removeBitmap;

	/**
	 * Only the element and the decimal number input type are set here, because initComponent is
	 * empty; no style or value is shown until applyStyle runs.
	 */
	@Override
	public void bindElement(Element element) {
		this.element = element;
		// 屏幕相关的处理
		initComponent(getContext());
		// 设置类型
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	/**
	 * After this, updateComponent and applyStyle do nothing, and the clear icon is recycled until
	 * a later applyStyle decodes it again.
	 */
	@Override
	public void unbindElement() {
		element = null;
		// 释放资源
		releaseResouces();
	}

	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void destoryComponent() {
	}

	/**
	 * 清空输入框
	 */
	public void clear() {
		// The attribute is cleared at once on the calling thread, while the visible text is
		// cleared later, when the handler runs the posted task.
		if (element != null) {
			element.setAttribute("value", "");
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				setText("");
			}
		});
	}

	@Override
	public void updateComponent() {
		// Posting lets callers on other threads restyle the field, because applyStyle and
		// invalidate then run on the handler's thread.
		if (handler != null && element != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// 应用样式
					applyStyle();
					// 重新绘制
					invalidate();
				}

			});
		}
	}

	@Override
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	/**
	 * 应用样式
	 * 
	 */
	@Override
	public void applyStyle() {
		if (element != null) {
			// 如果删除icon为空或者已回收
			if (removeBitmap == null || removeBitmap.isRecycled()) {
				// The icon is decoded lazily and decoded again after releaseResouces has recycled
				// it; onTouchEvent and onDraw rely on it being present.
				removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remove);
			}
			String value = element.getAttribute("value");

			String tip = element.getAttribute("tip");

			// The limits must be copied before the checkValue call below, since checkValue reads
			// these fields rather than amount.
			min = amount.min;

			maxlen = amount.maxlen;

			max = amount.max;

			maxequ = amount.maxequ;

			minequ = amount.minequ;

			if (value != null) {
				// A value that fails is dropped from both the element and the field. For example,
				// with min 10 and minequ true, "5" fails and the field is cleared.
				if (checkValue(value)) {
					// 输入框设置文本
					setText(value);
					// 光标移动到最后
					moveCursonToEnd();
				} else {
					element.setAttribute("value", "");
					// 输入框设置文本
					setText("");
				}
			}
			// 判断是否灰化
			if (Boolean.parseBoolean(element.getAttribute("disable"))) {
				// 将其设置为不可用，焦点，可点击
				setFocusable(false);
				// Boolean.parseBoolean disables only for "true" in any letter case; a missing or
				// other value enables the field.
				setEnabled(false);
			} else {
				// 将其设置为可用，焦点，可点击
				setFocusable(true);
				setEnabled(true);
			}
			// 判断提示是否为空
			if (tip != null) {
				// A missing tip leaves whatever hint was set before.
				setHint(tip);
			}
			// 更新渲染
			element.refreshRenderState();
			// 再次刷新属性
			if (getParent() != null && getParent() instanceof FrameLayout) {
				// 获取渲染出的样式
				RenderState renderState = element.getRenderState();
				// 在获取style值
				visibility = renderState.getVisibility();
				// Inside a FrameLayout the parent's layout params are kept, and align and valign
				// are not read; only the other branch builds its own LinearLayout params.
				width = renderState.getWidth();
				height = renderState.getHeight();
				font = renderState.getFont();
				fontColor = renderState.getColor();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				padding = renderState.getPaddingInsets();
				textAlign = renderState.getTextAlign();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				// 根据style属性判断
				if (visibility == 1) {
					// Only visibility 1 shows the field; any other value hides it with GONE, so it
					// takes no layout space.
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				// 当前文本对齐
				int newTGravity = getGravity();
				// 默认三个哪一个都不是
				if (textAlign == 0) {
					// This is done in two masked steps: the first keeps the horizontal bits and
					// sets vertical centre, the second keeps the vertical bits and sets left.
					// textAlign 1 centres both axes, 2 aligns right, and any other value leaves
					// the gravity unchanged.
					newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
					newTGravity = (newTGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
					setGravity(newTGravity);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
					newTGravity = (newTGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
					setGravity(newTGravity);
				}

				// 边距
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				// 宽和高
				addwidth = 0;
				addheight = 0;
				// The right padding is widened by the icon width plus 8 so the text stops short of
				// the clear icon drawn at the right edge. For example, padding 10 and a 24 px icon
				// give 42. The sum is written back into the Insets object itself. Without padding,
				// only the border and shadow set the padding.
				if (padding != null && removeBitmap != null) {
					padding.right = padding.right + removeBitmap.getWidth() + 8;
					left = padding.left;
					top = padding.top;
					right = padding.right;
					bottom = padding.bottom;
				}
				// Border insets are added so the text sits inside the border that onDraw paints.
				if (border != null) {
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}

				// 判断shadow
				if (boxShadow != null) {
					// The shadow takes half its radius plus the offset on the side it falls
					// toward. For example, radius 8 and offsetY 3 give shadowbottom round(4+3)=7,
					// and offsetX -2 gives shadowleft round(4+2)=6. A zero offset adds nothing on
					// that axis. addwidth and addheight keep these sums for onMeasure.
					float radius = boxShadow.getRadius() / 2;
					if (radius > 0) {
						float h = boxShadow.getOffsetX();
						float v = boxShadow.getOffsetY();
						int shadowleft = 0;
						int shadowtop = 0;
						int shadowright = 0;
						int shadowbottom = 0;
						if (v > 0) {
							if (radius + v > 0) {
								shadowbottom = Math.round(radius
										+ v);
							}
						} else if (v != 0) {
							if (radius - v > 0) {
								shadowtop = Math.round(radius
										- v);
							}
						}
						if (h > 0) {
							if (radius + h > 0) {
								shadowright = Math
										.round(radius + h);
							}
						} else if (h != 0) {
							if (radius - h > 0) {
								shadowleft = Math
										.round(radius - h);
							}
						}
						addwidth = shadowleft + shadowright;
						addheight = shadowtop + shadowbottom;
						left += shadowleft;
						top += shadowtop;
						right += shadowright;
						bottom += shadowbottom;
					}
				}

				// 如果添加图标需要加大其内边距的右边值
				setPadding(left, top, right, bottom);
				// 字体大小
				if (font != null) {
					// 设置字体大小
					setTextSize(font.fontSize);
					// Fake bold is reset first so a bold style from an earlier call does not carry
					// over; in this branch bold is drawn through the paint and italic through the
					// typeface.
					getPaint().setFakeBoldText(false);
					// 判断字体类型
					if (font.fontStyle == 1) {
						// 设置加粗，风格
						getPaint().setFakeBoldText(true);
					} else if (font.fontStyle == 2) {
						// 设置为倾斜
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				// 字体颜色
				if (fontColor != null) {
					// 设置字体颜色
					setTextColor(fontColor.getRGB());
				}

				// 释放资源
				renderState.release();
			} else {
				// 定义布局参数
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 设置布局的参数
				setLayoutParams(lp);
				// 获取渲染出的样式
				RenderState renderState = element.getRenderState();
				// 在获取style值
				visibility = renderState.getVisibility();
				// 横向对齐
				align = renderState.getAlign();
				// 纵向对齐
				valign = renderState.getVAlign();
				// Outside a FrameLayout, new WRAP_CONTENT params are set on every call, and align
				// and valign are then written into their gravity.
				width = renderState.getWidth();
				height = renderState.getHeight();
				padding = renderState.getPaddingInsets();
				font = renderState.getFont();
				fontColor = renderState.getColor();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				// 文本对齐方式
				textAlign = renderState.getTextAlign();

				// 根据style属性判断
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				// 当前文本对齐
				int newTGravity = getGravity();
				// 默认三个哪一个都不是
				if (textAlign == 0) {
					newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
					newTGravity = (newTGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
					setGravity(newTGravity);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
					newTGravity = (newTGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
					setGravity(newTGravity);
				}

				// align 0, 1 and 2 map to left, centre and right, and valign 0, 1 and 2 map to
				// top, centre and bottom; each step keeps the other axis's bits. Other values
				// leave that axis unchanged.
				int newGravity = lp.gravity;
				// 判断纵向和横向对齐方式
				if (align == 1) {
					newGravity = (newGravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					newGravity = (newGravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.RIGHT;
				} else if (align == 0) {
					newGravity = (newGravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.LEFT;
				}
				if (valign == 0) {
					newGravity = (newGravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.TOP;
				} else if (valign == 1) {
					newGravity = (newGravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					newGravity = (newGravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.BOTTOM;
				}
				// 赋值gravity值
				lp.gravity = newGravity;
				// 边距
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				addwidth = 0;
				addheight = 0;
				// The same icon-width widening of the right padding as in the FrameLayout branch.
				if (padding != null && removeBitmap != null) {
					padding.right = padding.right + removeBitmap.getWidth() + 8;
					left = padding.left;
					top = padding.top;
					right = padding.right;
					bottom = padding.bottom;
				}
				if (border != null) {
					left += border.insets.left;
					top += border.insets.top;
					right += border.insets.right;
					bottom += border.insets.bottom;
				}
				// 判断shadow
				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2;
					if (radius > 0) {
						float h = boxShadow.getOffsetX();
						float v = boxShadow.getOffsetY();
						int shadowleft = 0;
						int shadowtop = 0;
						int shadowright = 0;
						int shadowbottom = 0;
						if (v > 0) {
							if (radius + v > 0) {
								shadowbottom = Math.round(radius
										+ v);
							}
						} else if (v != 0) {
							if (radius - v > 0) {
								shadowtop = Math.round(radius
										- v);
							}
						}
						if (h > 0) {
							if (radius + h > 0) {
								shadowright = Math
										.round(radius + h);
							}
						} else if (h != 0) {
							if (radius - h > 0) {
								shadowleft = Math
										.round(radius - h);
							}
						}
						addwidth = shadowleft + shadowright;
						addheight = shadowtop + shadowbottom;
						left += shadowleft;
						top += shadowtop;
						right += shadowright;
						bottom += shadowbottom;
					}
				}
				// 如果添加图标需要加大其内边距的右边值
				setPadding(left, top, right, bottom);

				// In this branch bold is set as a BOLD typeface instead of fake-bold paint;
				// fontStyle can match only one of the two checks.
				if (font != null) {
					setTextSize(font.fontSize);
					if (font.fontStyle == 1) {
						setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					}
					if (font.fontStyle == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
				}
				// 字体颜色
				if (fontColor != null) {
					// 设置字体颜色
					setTextColor(fontColor.getRGB());
				}

				// 释放资源
				renderState.release();
			}
		}

	}

	/**
	 * 刷新样式
	 * 
	 */
	public void refreshStyle() {
		// This is a lighter pass than applyStyle: it re-reads only size, backgrounds, border,
		// radii and shadow, and recomputes the shadow extents. Text, padding, font and gravity are
		// left unchanged. Focus and touch call it so state styles such as hover and focus take
		// effect. Both branches do the same work.
		if (element != null) {
			// 更新渲染
			element.refreshRenderState();
			// 再次刷新属性
			if (getParent() != null && getParent() instanceof FrameLayout) {
				// 获取渲染出的样式
				RenderState renderState = element.getRenderState();
				// 在获取style值
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				// 判断shadow
				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2;
					if (radius > 0) {
						float h = boxShadow.getOffsetX();
						float v = boxShadow.getOffsetY();
						int shadowleft = 0;
						int shadowtop = 0;
						int shadowright = 0;
						int shadowbottom = 0;
						if (v > 0) {
							if (radius + v > 0) {
								shadowbottom = Math.round(radius
										+ v);
							}
						} else if (v != 0) {
							if (radius - v > 0) {
								shadowtop = Math.round(radius
										- v);
							}
						}
						if (h > 0) {
							if (radius + h > 0) {
								shadowright = Math
										.round(radius + h);
							}
						} else if (h != 0) {
							if (radius - h > 0) {
								shadowleft = Math
										.round(radius - h);
							}
						}
						addwidth = shadowleft + shadowright;
						addheight = shadowtop + shadowbottom;
					}
				}
				// 释放资源
				renderState.release();
			} else {
				// 获取渲染出的样式
				RenderState renderState = element.getRenderState();
				// 在获取style值
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				bRadiuss = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				// 判断shadow
				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2;
					if (radius > 0) {
						float h = boxShadow.getOffsetX();
						float v = boxShadow.getOffsetY();
						int shadowleft = 0;
						int shadowtop = 0;
						int shadowright = 0;
						int shadowbottom = 0;
						if (v > 0) {
							if (radius + v > 0) {
								shadowbottom = Math.round(radius
										+ v);
							}
						} else if (v != 0) {
							if (radius - v > 0) {
								shadowtop = Math.round(radius
										- v);
							}
						}
						if (h > 0) {
							if (radius + h > 0) {
								shadowright = Math
										.round(radius + h);
							}
						} else if (h != 0) {
							if (radius - h > 0) {
								shadowleft = Math
										.round(radius - h);
							}
						}
						addwidth = shadowleft + shadowright;
						addheight = shadowtop + shadowbottom;
					}
				}
				// 释放资源
				renderState.release();
			}
		}
	}

	/**
	 * 移动光标到最后
	 */
	public void moveCursonToEnd() {
		// 如果文本不为空
		if (getText() != null) {
			// 移动到最后
			Selection.setSelection(getText(), getText().length());
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		// A leading "." gets a "0" in front, so ".5" becomes "0.5". The setText call re-enters
		// this method, but the new text no longer starts with ".", so it runs only once more. This
		// path writes to element, so the element must be bound.
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 以“.”开头时在前面补0
		if (text.toString().startsWith(".")) {
			CharSequence tempStr = "0" + text;
			// 设置属性值
			element.setAttribute("value", tempStr.toString());
			// 设置文本
			setText(tempStr);
			// 光标移动到最后
			moveCursonToEnd();
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// 如果获取焦点，处理结构
		if (focused) {
			// On focus the element is recorded as the document's last focused element before its
			// onfocus handler runs.
			if (element != null) {
				// 处理focus事件
				element.ownerDocument.setLastFocusElement(element);
				element.onfocus();
				// 要刷新下样式
				refreshStyle();
			}
		} else {
			// On blur the text is trimmed in order: leading zeros are removed unless the text is
			// "0" or starts with "0.", a trailing "." is removed, and the text is cut to two
			// decimals. For example, "007.1234" becomes "7.1234" and then "7.12", "00" becomes
			// "0", and "5." becomes "5". The result is written to both the element and the field
			// even when the minimum check fails.
			if (element != null) {
				// 处理文本的结果
				String obj = getText().toString();
				if (obj == null) {
					obj = "";
				}
				if (obj != null && obj.length() > 0) {
					// 如果以0开头，去除
					while (obj.startsWith("0") && !obj.startsWith("0.")
							&& obj.length() != 1) {
						obj = obj.substring(1);
					}
					// 如果结尾是“.”符号，去掉
					if (obj.endsWith(".")) {
						// 去掉最后一个字符
						obj = obj.substring(0, obj.length() - 1);
					}
					// 如果包含"."符号
					if (obj.contains(".")) {
						// “.”符号索引
						int index = obj.indexOf(".");
						// This is true only when more than two digits follow the point. For
						// "7.123" the index is 1 and the length is 5, so 3 < 4 and the text is cut
						// to "7.12"; for "7.12", 3 < 3 is false and it is kept.
						if ((index + 2) < (obj.length() - 1)) {
							obj = obj.substring(0, index + 3);
						}
					}
					// 设置了最小值且不满足时提示
					if (min != -1
							&& !(minequ ? Double.valueOf(obj) >= min : Double
									.valueOf(obj) > min)) {
						// minequ picks the "at least" or the "greater than" message; either way
						// amount.minstr is appended, and the dialog only reports, it does not
						// block the value.
						if (minequ) {
							WellebexInfoDialog.showErrorInfo(element, CommTool.getText(R.string.minvaleq)+ amount.minstr, this, getContext());
						} else {
							WellebexInfoDialog.showErrorInfo(element, CommTool.getText(R.string.minval)+ amount.minstr, this, getContext());
						}
					}

				}
				// 往element里面设置
				element.setAttribute("value", obj);
				// 设置显示值
				setText(obj);
				// 光标移动到最后
				moveCursonToEnd();
				// 处理blur事件
				element.onblur();
				// 要刷新下样式
				refreshStyle();
			}
		}
	}

	/**
	 * Runs the same trimming as blur on a local copy, so neither the field nor the element
	 * changes. It fails only when a minimum is set and not met; max and maxlen are not consulted,
	 * and empty text or a missing element passes.
	 */
	public boolean check() {
		if (element != null) {
			// 处理文本的结果
			String obj = getText().toString();
			if (obj == null) {
				obj = "";
			}
			if (obj != null && obj.length() > 0) {
				// 如果以0开头，去除
				while (obj.startsWith("0") && !obj.startsWith("0.")
						&& obj.length() != 1) {
					obj = obj.substring(1);
				}
				// 如果结尾是“.”符号，去掉
				if (obj.endsWith(".")) {
					// 去掉最后一个字符
					obj = obj.substring(0, obj.length() - 1);
				}
				// 如果包含"."符号
				if (obj.contains(".")) {
					// “.”符号索引
					int index = obj.indexOf(".");
					if ((index + 2) < (obj.length() - 1)) {
						obj = obj.substring(0, index + 3);
					}
				}
				// 设置了最小值且不满足时校验失败
				if (min != -1
						&& !(minequ ? Double.valueOf(obj) >= min : Double
								.valueOf(obj) > min)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 校验值是否满足最小值、最大值及最大位数
	 */
	public boolean checkValue(String value) {
		boolean temp = false;
		// Empty or null input passes, and input that is not a number fails.
		if (value != null && value.length() > 0) {
			double v;
			try {
				v = Double.parseDouble(value);
			} catch (Exception e) {
				return temp;
			}
			try {
				// With minequ the minimum itself is allowed (v >= min); otherwise v must exceed
				// it. The test is ignored when min is -1.
				if (minequ ? !(v >= min) : !(v > min)) {
					if (min != -1) {
						return temp;
					}
				}
			} catch (NumberFormatException e) {
				return temp;
			}
			// When maxlen is set, it replaces the max check: it counts the whole length when there
			// is no point, or the characters before the point otherwise. With maxlen 3, "1234"
			// fails while "123.45" passes (index 3 is not > 3).
			if (maxlen == -1) {

				if (max != -1) {
					try {
						if (maxequ) {
							if (v > max)
								return temp;
						} else {
							if (v >= max)
								return temp;
						}
					} catch (Exception e) {
						return temp;
					}
				}
			} else {
				if (value.toString().indexOf(".") == -1) {
					if (value.length() > maxlen)
						return temp;
				} else {
					if (value.indexOf(".") > maxlen)
						return temp;
				}
			}
		}
		return true;
	}

	/**
	 * Every event is consumed (true is returned) and asks for focus. On release, a focused,
	 * non-empty field clears its value when the tap falls in the icon box: x from measuredWidth
	 * minus icon width to measuredWidth, and y within the icon height centred vertically. For
	 * example, with width 300 and a 24 px icon, x must be 276 to 300. onclick then fires whether
	 * or not the tap cleared the field.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent touchEvent) {
		// 继续执行父类其他点击事件
		super.onTouchEvent(touchEvent);
		// 获得焦点
		requestFocus();
		// 通过触摸事件获得焦点
		requestFocusFromTouch();
		// 判断事件类型
		switch (touchEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 将element设置为悬停状态
			if (element != null) {
				element.hover = true;
			}
			// 刷新样式
			refreshStyle();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			if (element != null) {
				// 非悬停状态
				element.hover = false;
				// 如果是焦点元素
				if (element.focus) {
					// 如果输入框文本内容不为空
					if (getText().length() != 0) {
						// 删除图标不为空，并未回收
						if (removeBitmap != null && !removeBitmap.isRecycled()) {
							// 点击在范围内
							if (touchEvent.getX() >= (getMeasuredWidth() - removeBitmap
									.getWidth())
									&& touchEvent.getX() <= getMeasuredWidth()) {
								// 点击在范围内
								if (touchEvent.getY() >= (getMeasuredHeight() - removeBitmap
										.getHeight()) / 2
										&& touchEvent.getY() <= (getMeasuredHeight() + removeBitmap
												.getHeight()) / 2) {
									// 将其属性值设置为空
									element.setAttribute("value", "");
									// 并显示出来
									setText("");
								}
							}
						}
					}
				}
				// 触发点击事件
				element.onclick();
			}
			// 刷新界面
			refreshStyle();
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// width和height的模式，使用固定大小
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		// 获取宽的大小
		int widthsize = MeasureSpec.getSize(widthMeasureSpec);
		// 获取高的大小
		int heightsize = MeasureSpec.getSize(heightMeasureSpec);

		// Without a declared width or height, the real size is the incoming spec size, without the
		// shadow extra.
		this.realWidth = widthsize;
		this.realHeight = heightsize;

		widthsize = widthsize + addwidth;

		heightsize = heightsize + addheight;

		RenderState pars = null;

		Insets pPadding = null;

		Insets pBorder = null;

		// The parent's padding and border are read here so percentage sizes are taken from its
		// inner area.
		if (element != null && element.getParentElement() != null) {
			pars = element.getParentElement().getRenderState();
			pPadding = pars.getPaddingInsets();
			pBorder = pars.getBorder().insets;
		}

		if (width != null) {
			// 宽度类型为百分比
			if (width.lengthType == 2) {
				// 获取父类的组件
				Component com = (Component) element.getParentElement()
						.getView();
				// 有父元素
				if (pars != null) {
					// A percentage is applied to the parent's real width minus its padding and
					// border. For example, (400 - 10 - 10 - 1 - 1) * 50% = 189, plus a shadow
					// addwidth of 6, gives 195. The parent's view must implement Component for the
					// cast.
					widthsize = (int) ((com.getRealWidth()
							- pPadding.left - pPadding.right
							- pBorder.left - pBorder.right) * (width.value / 100d));
				} else {
					// 如果没有父元素，直接取植
					widthsize = (int) (com.getRealWidth() * (width.value / 100d));
				}

			}
			// 宽度类型为明确的一个值
			if (width.lengthType == 1) {
				// 只需要设置其宽度的值
				widthsize = width.value;
			}

			widthsize = widthsize + addwidth;

			// 设置测量的宽
			realWidth = widthsize;
			// 设置宽
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthsize, mode);
		}

		if (height != null) {
			// 高度类型为百分比
			if (height.lengthType == 2) {
				// 获取父类的组件
				Component com = (Component) element.getParentElement()
						.getView();
				// 有父元素
				if (pars != null) {
					heightsize = (int) ((com.getRealHeight()
							- pPadding.top - pPadding.bottom
							- pBorder.top - pBorder.bottom) * (height.value / 100d));
				} else {
					// 如果没有父元素，直接取植
					heightsize = (int) (com.getRealHeight() * (height.value / 100d));
				}

			}
			// 高度类型为明确的一个值
			if (height.lengthType == 1) {
				// 只需要设置其高度的值
				heightsize = height.value;
			}

			heightsize = heightsize + addheight;

			// 设置测量的高
			realHeight = heightsize;
			// 设置高
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightsize, mode);
		}
		// 调用父类的方法，将确定好的宽和高传过去
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both backgrounds are drawn before the text, and the border is drawn after super.onDraw
		// so it lies over the text.
		DrawUtil.drawBackground9(this, background9, canvas, bRadiuss, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, bRadiuss, boxShadow);

		// 如果获取到焦点,并且输入长度大于0
		if (element.focus && getText().length() > 0) {
			// 画布显示的宽
			int vieww = this.realWidth;
			// 画布显示的高
			int viewh = this.realHeight;
			// 水平方向滚动量
			int viewx = getScrollX();
			// 纵向方向滚动量
			int viewy = getScrollY();
			// 画图标的top
			float t = viewy + (viewh - removeBitmap.getHeight()) / 2;
			// 画图标的left
			float l = viewx + vieww - 4 - removeBitmap.getWidth();
			// 绘制删除图标
			canvas.drawBitmap(removeBitmap, l, t, null);
		}

		// 先画背景，再画子类，再画边框
		// 绘制控件默认自己的内容
		super.onDraw(canvas);
		// 绘制边框
		DrawUtil.drawBorder(this, border, canvas, bRadiuss, boxShadow);
	}

	/**
	 * 释放资源
	 */
	@Override
	public void releaseResouces() {
		// 屏幕相关的参数,注意此方法和其他方法的先后调用顺序
		padding = null; // 内边距
		border = null; // 边框
		font = null; // 字体
		fontColor = null; // 字体颜色
		width = null; // 定义控件的宽
		height = null; // 定义控件的高
		// Background, radii, shadow and the shadow extents are kept; after the icon is recycled,
		// only a later applyStyle decodes a new one.
		if (removeBitmap != null) {
			removeBitmap.recycle();
			removeBitmap = null;
		}
	}

	@Override
	public Element getBindedElement() {
		return element;
	}
}
