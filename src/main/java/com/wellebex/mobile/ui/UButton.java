/*
 * Renders a markup element as an Android button. bindElement links the element, then applyStyle
 * copies its computed render state into fields, and an optional countdown starts. Styling takes
 * one of two paths. A FrameLayout parent gets only padding and text styling. Any other parent also
 * gets fresh LinearLayout parameters that carry alignment and margins. The padding, the shadow
 * extents and the width/height lengths set there feed onMeasure, while the backgrounds, border,
 * radii and shadow feed onDraw. onTouchEvent sets hover and focus flags on the element, debounces
 * clicks into element.onclick, and ignores input while a cooldown or countdown freeze is active.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.CountdownChronometer;

/**
 * 按钮组件类
 */
public class UButton extends android.widget.Button  implements Component {

    private final static String TAG = "Label";
    /**
     * Element this button renders; while it is null, applyStyle, refreshStyle and updateComponent
     * do nothing, and touches skip the element updates and clicks.
     */
    protected Element element;
    protected Background background = null;
    protected Background9 background9 = null;
    /**
     * Badge background image, decoded lazily in applyStyle only when a badge is set and no live
     * bitmap exists; it is recycled in releaseResouces.
     */
    protected Bitmap badgeBitmap = null;
    /**
     * Raw "badge" attribute text; draw paints it only when it parses as an integer greater than
     * zero.
     */
    protected String badge = null;
    protected Insets padding = null;
    /**
     * Starts as zero insets because the FrameLayout path of applyStyle never reads margins, yet
     * onMeasure subtracts them when sizing by percentage.
     */
    protected Insets margin = new Insets(0, 0, 0, 0);
    protected Border border = null;
    protected float[][] bRadiuss = null;
    protected Shadow boxShadow = null;
    protected Font font = null;
    protected HexColor fontColor = null;
    protected Length width = null;
    protected Length height = null;
    /**
     * Size last settled in onMeasure, shadow extents included when a width or height length is
     * set; percent-sized children read it through getRealWidth/getRealHeight.
     */
    protected int realWidth = 0;
    protected int realHeight = 0;
    /**
     * Layout alignment codes from the render state: 0 start, 1 center, 2 end, and -1 leaves the
     * layout gravity untouched; valign uses the same codes for top, center and bottom.
     */
    protected int align = -1;
    protected int valign = -1;
    /**
     * 1 means visible; every other value makes applyStyle hide the button with View.GONE.
     */
    protected int visibility = 1;
    /**
     * Text alignment code: 0 left, 1 centered, 2 right; any other value keeps the current gravity.
     */
    protected int textAlign = -1;
    protected Context context;
    private Handler handler = null;//要放在UI线程或者其子线程的handler
    /**
     * Time in ms of the last handled release, used to debounce clicks to one per 200 ms.
     */
    private long lastUpdate = 0;
    /**
     * Refreshed from the "disable" attribute on each applyStyle; when true, onTouchEvent swallows
     * every event.
     */
    private boolean disabled = false;
    /**
     * True while a countdown runs or after a cooldown press is released; together with a positive
     * attribute it blocks touch handling until the timer's onFinish clears it.
     */
    private boolean isFreezeFlag = false;
    /**
     * Cleared when a drag leaves the touch area so the following release does not click; the
     * release then resets it for the next gesture.
     */
    private boolean handleRequest = true;
    /**
     * Label captured before a countdown starts; each tick appends the remaining seconds to it, and
     * onFinish restores it.
     */
    private CharSequence originalText = null;
    /**
     * 阴影额外占用的宽度
     */
    private int addwidth = 0;
    /**
     * 阴影额外占用的高度
     */
    private int addheight = 0;
    /**
     * touch事件处理用的滑动阈值
     */
    private int mTouchSlop;

    /**
     * 构造方法
     *
     * @param context
     * @param handler
     */
    public UButton(Context context, Handler handler) {
        // Single-line text keeps the label on one row. Focus in touch mode lets onTouchEvent take
        // focus on press.
        super(context);
        this.handler = handler;
        setSingleLine();
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Density-scaled distance a finger may drift outside the bounds during ACTION_MOVE and
        // still count as inside.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.context = context;
    }

    /**
     * Reflects the "disable" attribute as of the last applyStyle call.
     */
    protected boolean isDisabled() {
        return disabled;
    }

    /**
     * @see Component#bindElement(Element)
     */
    public void bindElement(Element element) {
        // Order matters: the element must be stored and linked before applyStyle can read it, and
        // originalText is captured only after applyStyle has put the "value" attribute on the
        // button.
        this.element = element;
        this.element.bindView(this);
        initComponent(getContext());
        applyStyle();
        element.onload();
        isFreezeFlag=false;
        originalText =getText();
        // The countdown attribute is in seconds. For example, "10" gives 10000 ms, which freezes
        // the button and starts the countdown at bind time instead of on a press.
        long freezetime=doFrezeCheck("countdown");
        if(freezetime>0){
            isFreezeFlag=true;
            startFreezeTime(freezetime);
        }

    }

    /**
     * @see Component#unbindElement()
     */
    public void unbindElement() {
        // Clearing the element first makes later style and touch callbacks skip their element work
        // while the fields are released.
        this.element = null;
        releaseResouces();
    }

    /**
     * @see Component#initComponent(android.content.Context)
     */
    public void initComponent(Context context) {
        // Resetting the debounce clock lets the first release after binding click at once.
        lastUpdate = 0;
    }

    /**
     * @see Component#destoryComponent()
     */
    public void destoryComponent() {

    }

    /**
     * @see Component#updateComponent()
     */
    public void updateComponent() {
        // Posting through the handler runs the restyle and redraw on that handler's thread.
        // Nothing happens if no handler was given or the button is unbound.
        if (handler != null && element != null) {
            handler.post(new Runnable() {
                public void run() {
                    applyStyle();
                    invalidate();
                }
            });
        }
    }

    /**
     * @see Component#getRealWidth()
     */
    public int getRealWidth() {
        return realWidth;
    }

    /**
     * @see Component#getRealHeight()
     */
    public int getRealHeight() {
        return realHeight;
    }

    /**
     * 倒计时函数 在按钮文字后显示剩余秒数，倒计时结束时恢复原文字
     *
     * @param freezingTime 倒计时时长ms
     * @throws NumberFormatException format异常
     */
    public void startFreezeTime(long freezingTime) throws NumberFormatException {
        // Ticks every 1000 ms over the given duration, rewriting the label on each tick. It runs
        // on its own and is not tied to the binding.
        new CountdownChronometer(freezingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4999 ms left shows as "(4)".
                int seconds = (int) (millisUntilFinished / 1000);
                UButton.this.setText(originalText + "(" + seconds + ")");
            }

            @Override
            public void onFinish() {
                if (ActivityStore.debugon) {
                    Log.d("计时", "done");
                }
                // Restores the captured label. Clearing isFreezeFlag afterwards lets onTouchEvent
                // accept touches again.
                UButton.this.setText(originalText);
                cancel();

                isFreezeFlag=false;
            }
        }.start();
    }

    public void applyStyle() {
        if (element == null)
            return;
        //默认属性
        disabled = Boolean.parseBoolean(element.getAttribute("disable"));
        String attrvalue = element.getAttribute("value");
        String attrtip = element.getAttribute("tip");
        // While frozen the label belongs to the countdown, so the "value" attribute is not allowed
        // to overwrite the "(n)" suffix.
        if (attrvalue != null && !isFreezeFlag) {
            setText(attrvalue);
        }
        if (attrtip != null) {
            setHint(attrtip);
        }
        badge = element.getAttribute("badge");
        // Decodes the badge image once and again only if releaseResouces or another caller
        // recycled it.
        if (!TextUtils.isEmpty(badge) && (badgeBitmap == null || badgeBitmap.isRecycled())) {
            badgeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.numbg);
        }
        // Recomputes the render state before it is read below; each branch then releases the state
        // when it is done.
        element.refreshRenderState();
        // A FrameLayout parent gets only visibility, gravity, padding and text styling here. Other
        // parents also get alignment and margins through LinearLayout parameters.
        if (getParent() != null && getParent() instanceof FrameLayout) {
            RenderState renderState = element.getRenderState();
            visibility = renderState.getVisibility();
            width = renderState.getWidth();
            height = renderState.getHeight();
            font = renderState.getFont();
            fontColor = renderState.getColor();
            background = renderState.getBackground();
            background9 = renderState.getBackground9();
            border = renderState.getBorder();
            padding = renderState.getPaddingInsets();
            //textAlign  文本居中方式
            textAlign = renderState.getTextAlign();
            bRadiuss = renderState.getBorderRadius();
            boxShadow = renderState.getBoxShadow();
            if (visibility == 1) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
            // For codes 0 and 2 the mask steps discard the old bits: keeping the horizontal part,
            // adding CENTER_VERTICAL and then keeping only the vertical part leaves
            // CENTER_VERTICAL alone, so the result is CENTER_VERTICAL|LEFT or
            // CENTER_VERTICAL|RIGHT whatever the previous gravity was.
            int newTGravity = getGravity();
            if (textAlign == 0) {
                newTGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
                newTGravity |= Gravity.CENTER_VERTICAL;
                newTGravity &= Gravity.VERTICAL_GRAVITY_MASK;
                newTGravity |= Gravity.LEFT;
                setGravity(newTGravity);
            } else if (textAlign == 1) {
                setGravity(Gravity.CENTER);
            } else if (textAlign == 2) {
                newTGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
                newTGravity |= Gravity.CENTER_VERTICAL;
                newTGravity &= Gravity.VERTICAL_GRAVITY_MASK;
                newTGravity |= Gravity.RIGHT;
                setGravity(newTGravity);
            }

            // Content padding is the sum of CSS padding, border widths and the room the shadow
            // needs, so text never overlaps the border or shadow drawn in onDraw.
            int paddingleft = 0;
            int paddingtop = 0;
            int paddingright = 0;
            int paddingbottom = 0;
            addwidth = 0;
            addheight = 0;
            if (padding != null) {
                paddingleft = padding.left;
                paddingtop = padding.top;
                paddingright = padding.right;
                paddingbottom = padding.bottom;
            }
            if (border != null) {
                paddingleft = paddingleft + border.insets.left;
                paddingtop = paddingtop + border.insets.top;
                paddingright = paddingright + border.insets.right;
                paddingbottom = paddingbottom + border.insets.bottom;
            }
            // The shadow grows the view by half its blur radius plus its offset, on the side the
            // offset points to. An offset of 0 on an axis adds nothing on that axis. For example,
            // radius 8 with offsetX -3 and offsetY 2 gives halfradius 4, leftadd round(4+3)=7 and
            // bottomadd round(4+2)=6.
            if (boxShadow != null) {
                float halfradius = boxShadow.getRadius() / 2;
                if (halfradius > 0) {
                    float shadowoffsetx = boxShadow.getOffsetX();
                    float shadowoffsety = boxShadow.getOffsetY();
                    int topadd = 0;
                    int rightadd = 0;
                    int bottomadd = 0;
                    int leftadd = 0;
                    if (shadowoffsety > 0) {
                        if (halfradius + shadowoffsety > 0) {
                            bottomadd = Math.round(halfradius + shadowoffsety);
                        }
                    } else if (shadowoffsety == 0) {

                    } else {
                        if (halfradius - shadowoffsety > 0)
                            topadd = Math.round(halfradius - shadowoffsety);
                    }
                    if (shadowoffsetx > 0) {
                        if (halfradius + shadowoffsetx > 0) {
                            rightadd = Math.round(halfradius + shadowoffsetx);
                        }
                    } else if (shadowoffsetx == 0) {

                    } else {
                        if (halfradius - shadowoffsetx > 0) {
                            leftadd = Math.round(halfradius - shadowoffsetx);
                        }
                    }
                    // These extents are added to the measured size in onMeasure as well as to the
                    // padding here; with the example above, addwidth is 7 and addheight is 6.
                    addwidth = leftadd + rightadd;
                    addheight = topadd + bottomadd;
                    paddingleft = paddingleft + leftadd;
                    paddingtop = paddingtop + topadd;
                    paddingright = paddingright + rightadd;
                    paddingbottom = paddingbottom + bottomadd;
                }
            }
            setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
            // Fake bold is reset first so that switching from style 1 to another style drops the
            // bold. Style 2 sets an italic typeface instead.
            if (font != null) {
                setTextSize(font.fontSize);
                getPaint().setFakeBoldText(false);
                if (font.fontStyle == 1) {
                    getPaint().setFakeBoldText(true);
                } else if (font.fontStyle == 2) {
                    setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                }
            }
            if (fontColor != null) {
                setTextColor(fontColor.getRGB());
            }
            renderState.release();
        } else {
            // Each restyle replaces the layout parameters with a fresh WRAP_CONTENT set, so
            // gravity and margins are rebuilt from the render state every time rather than
            // accumulating.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);
            RenderState renderState = element.getRenderState();
            visibility = renderState.getVisibility();
            align = renderState.getAlign();
            valign = renderState.getVAlign();
            width = renderState.getWidth();
            height = renderState.getHeight();
            padding = renderState.getPaddingInsets();
            // Only this path reads margins, which are applied to the layout parameters below and
            // also used by onMeasure.
            margin = renderState.getMarginInsets();
            font = renderState.getFont();
            fontColor = renderState.getColor();
            background = renderState.getBackground();
            background9 = renderState.getBackground9();
            border = renderState.getBorder();
            bRadiuss = renderState.getBorderRadius();
            boxShadow = renderState.getBoxShadow();
            //textAlign 指定文字的排列模式
            textAlign = renderState.getTextAlign();

            if (visibility == 1) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }

            int newTGravity = getGravity();
            if (textAlign == 0) {
                newTGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
                newTGravity |= Gravity.CENTER_VERTICAL;
                newTGravity &= Gravity.VERTICAL_GRAVITY_MASK;
                newTGravity |= Gravity.LEFT;
                setGravity(newTGravity);
            } else if (textAlign == 1) {
                setGravity(Gravity.CENTER);
            } else if (textAlign == 2) {
                newTGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
                newTGravity |= Gravity.CENTER_VERTICAL;
                newTGravity &= Gravity.VERTICAL_GRAVITY_MASK;
                newTGravity |= Gravity.RIGHT;
                setGravity(newTGravity);
            }

            //通过LayoutParams来支持对齐属性
            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) getLayoutParams();
            // getLayoutParams returns the object set just above, so this cast to
            // LinearLayout.LayoutParams always holds. Changes to lps alter the parameters the
            // parent will use.
            int newGravity = lps.gravity;
            // Horizontal alignment keeps the existing vertical bits and swaps in the horizontal
            // ones, and valign below does the reverse, so the two settings combine in one gravity.
            if (align == 0) {
                newGravity &= Gravity.VERTICAL_GRAVITY_MASK;
                newGravity |= Gravity.LEFT;
            } else if (align == 1) {
                newGravity &= Gravity.VERTICAL_GRAVITY_MASK;
                newGravity |= Gravity.CENTER_HORIZONTAL;
            } else if (align == 2) {
                newGravity &= Gravity.VERTICAL_GRAVITY_MASK;
                newGravity |= Gravity.RIGHT;
            }

            if (valign == 0) {
                newGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
                newGravity |= Gravity.TOP;
            } else if (valign == 1) {
                newGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
                newGravity |= Gravity.CENTER_VERTICAL;
            } else if (valign == 2) {
                newGravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
                newGravity |= Gravity.BOTTOM;
            }
            lps.gravity = newGravity;

            int paddingleft = 0;
            int paddingtop = 0;
            int paddingright = 0;
            int paddingbottom = 0;
            addwidth = 0;
            addheight = 0;
            if (padding != null) {
                paddingleft = padding.left;
                paddingtop = padding.top;
                paddingright = padding.right;
                paddingbottom = padding.bottom;
            }
            if (border != null) {
                paddingleft = paddingleft + border.insets.left;
                paddingtop = paddingtop + border.insets.top;
                paddingright = paddingright + border.insets.right;
                paddingbottom = paddingbottom + border.insets.bottom;
            }
            if (boxShadow != null) {
                float halfradius = boxShadow.getRadius() / 2;
                if (halfradius > 0) {
                    float shadowoffsetx = boxShadow.getOffsetX();
                    float shadowoffsety = boxShadow.getOffsetY();
                    int topadd = 0;
                    int rightadd = 0;
                    int bottomadd = 0;
                    int leftadd = 0;
                    if (shadowoffsety > 0) {
                        if (halfradius + shadowoffsety > 0) {
                            bottomadd = Math.round(halfradius + shadowoffsety);
                        }
                    } else if (shadowoffsety == 0) {

                    } else {
                        if (halfradius - shadowoffsety > 0)
                            topadd = Math.round(halfradius - shadowoffsety);
                    }
                    if (shadowoffsetx > 0) {
                        if (halfradius + shadowoffsetx > 0) {
                            rightadd = Math.round(halfradius + shadowoffsetx);
                        }
                    } else if (shadowoffsetx == 0) {

                    } else {
                        if (halfradius - shadowoffsetx > 0) {
                            leftadd = Math.round(halfradius - shadowoffsetx);
                        }
                    }
                    addwidth = leftadd + rightadd;
                    addheight = topadd + bottomadd;
                    paddingleft = paddingleft + leftadd;
                    paddingtop = paddingtop + topadd;
                    paddingright = paddingright + rightadd;
                    paddingbottom = paddingbottom + bottomadd;
                }
            }
            setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

            // The render state may return null margins, in which case the fresh parameters keep
            // zero margins.
            if (margin != null) {
                lps.leftMargin = margin.left;
                lps.topMargin = margin.top;
                lps.rightMargin = margin.right;
                lps.bottomMargin = margin.bottom;
            }

            if (font != null) {
                setTextSize(font.fontSize);
                getPaint().setFakeBoldText(false);
                if (font.fontStyle == 1) {
                    getPaint().setFakeBoldText(true);
                } else if (font.fontStyle == 2) {
                    setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                }
            }
            if (fontColor != null) {
                setTextColor(fontColor.getRGB());
            }
            renderState.release();
        }
    }

    /**
     * 刷新背景、边框和阴影相关样式
     */
    public void refreshStyle() {
        // Refreshes only what drawing and measuring read (size lengths, backgrounds, border,
        // radii, shadow and the shadow extents) without touching padding or text. onTouchEvent
        // calls it to reflect hover and focus changes.
        if (element == null)
            return;
        if (getParent() == null || !(getParent() instanceof FrameLayout)) {
            element.refreshRenderState();
            RenderState renderState = element.getRenderState();
            width = renderState.getWidth();
            height = renderState.getHeight();
            background = renderState.getBackground();
            background9 = renderState.getBackground9();
            border = renderState.getBorder();
            bRadiuss = renderState.getBorderRadius();
            boxShadow = renderState.getBoxShadow();
            // Same shadow-extent arithmetic as in applyStyle. Without a shadow, or with a radius
            // of 0 or less, addwidth and addheight keep their previous values.
            if (boxShadow != null) {
                float halfradius = boxShadow.getRadius() / 2;
                if (halfradius > 0) {
                    float shadowoffsetx = boxShadow.getOffsetX();
                    float shadowoffsety = boxShadow.getOffsetY();
                    int topadd = 0;
                    int rightadd = 0;
                    int bottomadd = 0;
                    int leftadd = 0;
                    if (shadowoffsety > 0) {
                        if (halfradius + shadowoffsety > 0) {
                            bottomadd = Math.round(halfradius + shadowoffsety);
                        }
                    } else if (shadowoffsety == 0) {

                    } else {
                        if (halfradius - shadowoffsety > 0)
                            topadd = Math.round(halfradius - shadowoffsety);
                    }
                    if (shadowoffsetx > 0) {
                        if (halfradius + shadowoffsetx > 0) {
                            rightadd = Math.round(halfradius + shadowoffsetx);
                        }
                    } else if (shadowoffsetx == 0) {

                    } else {
                        if (halfradius - shadowoffsetx > 0) {
                            leftadd = Math.round(halfradius - shadowoffsetx);
                        }
                    }
                    addwidth = leftadd + rightadd;
                    addheight = topadd + bottomadd;
                }
            }
            renderState.release();
        } else {
            element.refreshRenderState();
            RenderState renderState = element.getRenderState();
            width = renderState.getWidth();
            height = renderState.getHeight();
            background = renderState.getBackground();
            background9 = renderState.getBackground9();
            border = renderState.getBorder();
            bRadiuss = renderState.getBorderRadius();
            boxShadow = renderState.getBoxShadow();
            if (boxShadow != null) {
                float halfradius = boxShadow.getRadius() / 2;
                if (halfradius > 0) {
                    float shadowoffsetx = boxShadow.getOffsetX();
                    float shadowoffsety = boxShadow.getOffsetY();
                    int topadd = 0;
                    int rightadd = 0;
                    int bottomadd = 0;
                    int leftadd = 0;
                    if (shadowoffsety > 0) {
                        if (halfradius + shadowoffsety > 0) {
                            bottomadd = Math.round(halfradius + shadowoffsety);
                        }
                    } else if (shadowoffsety == 0) {

                    } else {
                        if (halfradius - shadowoffsety > 0)
                            topadd = Math.round(halfradius - shadowoffsety);
                    }
                    if (shadowoffsetx > 0) {
                        if (halfradius + shadowoffsetx > 0) {
                            rightadd = Math.round(halfradius + shadowoffsetx);
                        }
                    } else if (shadowoffsetx == 0) {

                    } else {
                        if (halfradius - shadowoffsetx > 0) {
                            leftadd = Math.round(halfradius - shadowoffsetx);
                        }
                    }
                    addwidth = leftadd + rightadd;
                    addheight = topadd + bottomadd;
                }
            }
            renderState.release();
        }
        // Hands control back to the element so its view can be refreshed with the new state.
        element.updateView();
    }


    /**
     *  cooldown  countdown 检验
     * @param propertyString 属性名字
     * @return  对应属性的毫秒值
     */
    public long doFrezeCheck(String propertyString) {
        // Returns 0 when unbound, when the name is neither "cooldown" nor "countdown", when the
        // attribute is absent, or when its text is not a whole number.
        long freezingTime = 0;
        if (element != null) {
            if (propertyString.equalsIgnoreCase("cooldown")) {
                propertyString = propertyString.toLowerCase();
                if (element.getAttribute(propertyString) != null) {
                    String freezingTimeStr = element.getAttribute(propertyString);
                    try {
                        // Attribute values are whole seconds: "3" becomes 3000 ms, while "1.5"
                        // fails to parse and yields 0.
                        freezingTime = Long.parseLong(freezingTimeStr) * 1000;
                    } catch (NumberFormatException e) {
                        freezingTime = 0;
                    }
                }
            }
            if (propertyString.equalsIgnoreCase("countdown")) {
                propertyString = propertyString.toLowerCase();
                if (element.getAttribute(propertyString) != null) {
                    String freezingTimeStr = element.getAttribute(propertyString);
                    try {
                        freezingTime = Long.parseLong(freezingTimeStr) * 1000;
                    } catch (NumberFormatException e) {
                        freezingTime = 0;
                    }
                }
            }
        }
        return freezingTime;
    }

    /**
     * touch 处理函数
     *
     * @param event 控件的touchevent事件
     * @return 始终返回true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button consumes the event without passing it to the superclass, so no press
        // state, focus or click happens.
        if (!disabled) {
            requestFocus();
            requestFocusFromTouch();
            // Both attributes are re-read on every event, so attribute changes take effect on the
            // next touch.
            long freezetime=doFrezeCheck("cooldown");
            long freezetime1=doFrezeCheck("countdown");
            // Input is ignored only while frozen and while either attribute is still positive.
            // With both attributes at 0, a leftover freeze flag does not block touches.
            if (!((freezetime>0||freezetime1>0)
                    &&isFreezeFlag
                    )
                    ) {
                // The superclass still gets the event so the platform press state and feedback
                // keep working; the click itself comes from element.onclick below.
                super.onTouchEvent(event);
                int eventAction = event.getAction();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN: {
                        // The label is captured at press time so the cooldown suffix is appended
                        // to the current text.
                        originalText = getText();
                        // The cooldown timer starts on press, but the freeze flag is set only on
                        // release, so this gesture's own release is still handled.
                        if (freezetime > 0) {
                            startFreezeTime(freezetime);
                        }
                        if (element != null) {
                            element.hover = true;
                            element.focus = false;
                        }
                        refreshStyle();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (freezetime > 0) {
                            isFreezeFlag=true;
                        }
                        // handleRequest is false when the finger left the slop area during the
                        // gesture; that release does no click and only re-arms the flag.
                        if (handleRequest) {
                            long curTime = System.currentTimeMillis();
                            // Debounce: lastUpdate advances on every handled release, even one
                            // that did not click. Releases at 1000, 1150 and 1300 ms fire only the
                            // first, because each gap is 150 ms.
                            if (curTime - lastUpdate > 200 && element != null) {
                                element.onclick();
                            }
                            if (element != null) {
                                element.hover = false;
                                element.focus = true;
                                lastUpdate = curTime;
                                refreshStyle();
                            }

                        } else {
                            handleRequest = true;
                        }
                       break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        if (element != null) {
                            int slop = mTouchSlop;
                            // The touch area is the view bounds widened by the slop on every side;
                            // for example, with a slop of 16 and a width of 100, x from -16 to 115
                            // still counts as inside.
                            if (x >= (0 - slop) && x < (getWidth() + slop)
                                    && y >= (0 - slop) && y < (getHeight() + slop)) {
                                handleRequest = true;
                            } else {
                                // Leaving the area cancels the pending click and drops the hover
                                // style at once. Moving back inside re-arms the click.
                                handleRequest = false;
                                element.hover = false;
                                refreshStyle();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        if (element != null) {
                            element.hover = false;
                            element.focus = false;
                        }
                        refreshStyle();
                        break;
                    }
                    case MotionEvent.ACTION_OUTSIDE: {
                        if (element != null)
                            element.hover = false;
                        refreshStyle();
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 根据宽高属性计算控件尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode is taken from the EXACTLY constant itself, so both rebuilt specs are always
        // EXACTLY.
        int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Without a width or height length, the incoming spec passes through unchanged and
        // realWidth/realHeight keep the raw spec size without shadow extents.
        realWidth = measuredWidth;
        realHeight = measuredHeight;
        measuredWidth = measuredWidth + addwidth;
        measuredHeight = measuredHeight + addheight;
        //父级的风格属性
        RenderState paRenderState = null;
        Insets paPaddingInsets = null;
        Insets paBorderInsets = null;
        // The parent's padding and border insets are subtracted before a percentage is applied, so
        // a percent size refers to the parent's content area.
        if (element != null && element.getParentElement() != null) {
            paRenderState = element.getParentElement().getRenderState();
            paPaddingInsets = paRenderState.getPaddingInsets();
            paBorderInsets = paRenderState.getBorder().insets;
        }
        if (width != null) {
            // Length type 2 is a percentage of the parent's real width. For example, a parent 400
            // wide with margins 10+10, parent padding 5+5 and border 1+1 gives 368, and 50% of
            // that is 184, which becomes 191 with an addwidth of 7.
            if (width.lengthType == 2) {
                Component parentView = (Component) element.getParentElement().getView();
                if (paRenderState != null) {
                    measuredWidth = (int) ((parentView.getRealWidth()
                            - margin.left
                            - margin.right
                            - paPaddingInsets.left
                            - paPaddingInsets.right
                            - paBorderInsets.left
                            - paBorderInsets.right)
                            * (width.value / 100.0));
                } else {
                    measuredWidth = (int) (parentView.getRealWidth() * (width.value / 100.0));
                }
            }
            // Length type 1 is an absolute value used as is.
            if (width.lengthType == 1) {
                measuredWidth = width.value;
            }
            // The shadow extents are added after the percentage is computed, so the shadow never
            // reduces the content size.
            measuredWidth = measuredWidth + addwidth;
            realWidth = measuredWidth;
            // realWidth now includes the shadow extent and is what percent-sized children of this
            // view measure against.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, specMode);
        }
        if (height != null) {
            if (height.lengthType == 2) {
                Component parentView = (Component) element.getParentElement().getView();
                if (paRenderState != null) {
                    measuredHeight = (int) ((parentView.getRealHeight()
                            - margin.top
                            - margin.bottom
                            - paPaddingInsets.top
                            - paPaddingInsets.bottom
                            - paBorderInsets.top
                            - paBorderInsets.bottom)
                            * (height.value / 100.0));
                } else {
                    measuredHeight = (int) (parentView.getRealHeight() * (height.value / 100.0));
                }
            }
            if (height.lengthType == 1) {
                measuredHeight = height.value;
            }
            measuredHeight = measuredHeight + addheight;
            realHeight = measuredHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, specMode);
        }
        // The superclass measures text and padding against the rebuilt EXACTLY specs, which fixes
        // the final size when a length is set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * @see android.view.View#draw(android.graphics.Canvas)
     */
    @SuppressLint("WrongCall")
    @Override
    public void draw(Canvas canvas) {
        // super.draw is not called, so only what onDraw paints plus the badge appears; the
        // platform's own background and foreground steps are skipped.
        onDraw(canvas);
        //所加徽章
        try {
            // A non-numeric badge throws NumberFormatException, which the catch below absorbs so
            // nothing is drawn; "0" or negative numbers are skipped by the comparison.
            if (!TextUtils.isEmpty(badge) && Integer.valueOf(badge) > 0) {
                Paint paint = new Paint();
                // Anchors the badge image to the top-right corner of the visible area. Adding the
                // scroll offsets keeps it in place when the content scrolls.
                float badgeX = getScrollX() + getMeasuredWidth() - badgeBitmap.getWidth();
                canvas.drawBitmap(badgeBitmap, badgeX, getScrollY(), paint);
                //文字的初始化 调整
                paint.setTextSize(ActivityStore.convertPixels2dp(paint.getTextSize()));
                float textLength = paint.measureText(badge);
                // The advance width of "1" serves as an estimate of the glyph height when
                // centering vertically.
                float textHeight = paint.measureText("1");
                paint.setColor(Color.WHITE);
                paint.setAntiAlias(true);//去除文字的锯齿
                paint.setFakeBoldText(true);//将文字加粗
                // Centers the number in the image. For example, with a 30x30 image, text 12 wide
                // and an estimated height of 8, x is badgeX+9 and the baseline sits at
                // scrollY+30-11, which is 19 below the top.
                canvas.drawText(badge, (badgeBitmap.getWidth() - textLength) / 2 + badgeX, getScrollY() + badgeBitmap.getHeight() - (badgeBitmap.getHeight() - textHeight) / 2, paint);
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Paint order is nine-patch background, plain background, the button text from the
        // superclass, then the border, so the border stays on top of the text and fills. Both
        // background helpers receive the radii and shadow.
        DrawUtil.drawBackground9(UButton.this, background9, canvas, bRadiuss, boxShadow);
        DrawUtil.drawBackground(UButton.this, background, canvas, bRadiuss, boxShadow);
        super.onDraw(canvas);
        DrawUtil.drawBorder(UButton.this, border, canvas, bRadiuss, boxShadow);
    }
    /**
     * @see Component#releaseResouces()
     */
    public void releaseResouces() {
        // Drops the style objects so they are rebuilt on the next applyStyle.
        margin = null;
        padding = null;
        border = null;
        font = null;
        fontColor = null;
        width = null;
        height = null;
        badge = null;
        // Recycling frees the bitmap memory right away. Because the field is then nulled,
        // applyStyle decodes a new image if a badge shows up again.
        if (badgeBitmap != null) {
            badgeBitmap.recycle();
            badgeBitmap = null;
        }
    }

    /**
     * @see Component#getBindedElement()
     */
    public Element getBindedElement() {
        // Null after unbindElement or before bindElement.
        return element;
    }
}
