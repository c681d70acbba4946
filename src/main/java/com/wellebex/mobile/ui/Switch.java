/*
 * Shows an on/off switch whose state mirrors the bound Element's "value" attribute, with "1"
 * meaning on and any other value rewritten to "0". bindElement links the element and view, then
 * applyStyle reads the attributes and the render state. applyStyle takes one of two paths: when
 * the parent is a FrameLayout it sets padding only, and otherwise it also sets layout params with
 * gravity and margins. onMeasure reads the width, height, margin and shadow extents that
 * applyStyle stored, so they only take effect after a styling pass. A touch release flips the
 * state only when the document's script executor accepts the last focused element.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;

public class Switch extends ToggleButton implements Component {
    
    private static final String TAG = "Switch";
    /** 元素 */
    protected Element element;
    
    protected Background background = null;
    
    protected Background9 background9 = null;

    protected Insets padding = null;

    /**
     * Starts as zero insets because onMeasure subtracts margin.left/right/top/bottom for
     * percentage sizes, and the FrameLayout path of applyStyle never assigns this field.
     */
    protected Insets margin = new Insets(0, 0, 0, 0);
    
    protected Border border = null;
    /** 边角半径 */
    protected float[][] bRadiuss = null;

    protected Shadow boxShadow = null;
    /** 宽度 */
    protected Length width = null;
    /** 高度 */
    protected Length height = null;
    /** 实际宽度 */
    protected int realWidth = 0;
    /** 实际高度 */
    protected int realHeight = 0;
    
    /** 左 中 右 */
    protected int align = -1;
    /** 上 中 下 */
    protected int valign = -1;
    
    /**
     * Value 1 from the render state makes the view VISIBLE; any other value makes it GONE, so it
     * takes no layout space.
     */
    protected int visibility = 1;
    
    /**
     * Tracks the switch state alongside the element's value attribute; onTouchEvent branches on
     * this field rather than on isChecked().
     */
    private boolean checked = false; //默认关闭
    /**
     * Set from the "disable" attribute; Boolean.parseBoolean gives false for null or for any text
     * other than "true" in any case.
     */
    private boolean disable = false;
    /** 用于投递界面更新的handler */
    private Handler handler = null;
    /** 阴影增加宽度 */
    private int addwidth = 0;
    /** 阴影增加高度 */
    private int addheight = 0;
    
    /**
     * 
     * <p>方法名：Switch</p>
     * <p>功能说明：构造函数</p>
     * @param context
     * @param handler
     */
    public Switch(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        // Empty on/off labels stop ToggleButton from drawing text; the look comes entirely from
        // the switchon/switchoff background drawables.
        this.setTextOn("");
        this.setTextOff("");
        // Focusable in touch mode so the requestFocus calls in onTouchEvent can actually take
        // focus.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
    
    /**
     * <p>方法名：initComponent</p>
     * <p>功能说明：初始化组件内容</p>
     * @param context
     */
    @Override
    public void initComponent(Context context) {
        
    }
    
    /**
     * <p>方法名：bindElement</p>
     * <p>功能说明：绑定元素</p>
     * @param element
     */
    @Override
    public void bindElement(Element element) {
        // The element must be stored before applyStyle runs, because applyStyle does nothing while
        // element is null; onload fires last, after the view is styled.
        this.element = element;
        this.element.bindView(this);
        this.initComponent(this.getContext());
        this.applyStyle();
        this.element.onload();
    }
    
    /**
     * 
     * <p>方法名：unbindElement</p>
     * <p>功能说明：解除绑定元素</p>
     */
    @Override
    public void unbindElement(){
        // With element null, updateComponent posts nothing and applyStyle becomes a no-op; the
        // style objects are then dropped.
        this.element = null;
        releaseResouces();
    }

    /** 
     * <p>方法名：destoryComponent</p>
     * <p>功能说明：删除组件</p>
     */
    @Override
    public void destoryComponent() {
        
    }
    
    /**
     * <p>方法名：updateComponent</p>
     * <p>功能说明：更新组件（通过handler投递）</p>
     */
    @Override
    public void updateComponent() {
        // The element is checked at posting time; if it is unbound before the runnable runs,
        // applyStyle returns without effect and only invalidate happens.
        if (this.handler != null && this.element != null) {
            // Posting through the handler makes restyling and redraw run on the handler's thread
            // instead of the caller's.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    applyStyle();
                    invalidate();
                }
            });
        }
    }
    
    /**
     * <p>方法名：getRealWidth</p>
     * <p>功能说明：获取实际宽度</p>
     */
    @Override
    public int getRealWidth()
    {
        // Filled by onMeasure, so it is 0 until the first measure pass; children use it as the
        // parent size for percentage widths.
        return this.realWidth;
    }

    /**
     * <p>方法名：getRealHeight</p>
     * <p>功能说明：获取实际高度</p>
     */
    @Override
    public int getRealHeight()
    {
        return this.realHeight;
    }
    
    /**
     * <p>方法名：applyStyle</p>
     * <p>功能说明：应用样式</p>
     */
    @Override
    public void applyStyle() {
        
        // Only assigned on the non-FrameLayout path; the FrameLayout path leaves the existing
        // layout params untouched.
        LinearLayout.LayoutParams lp;
        
        if (element != null) {
            String attrdisable = element.getAttribute("disable");
            this.disable = Boolean.parseBoolean(attrdisable);
            String attrvalue = element.getAttribute("value");
            // Only the exact string "1" means on. For example "true" or "on" counts as off and is
            // overwritten with "0". A missing attribute is also written back as "0".
            if (attrvalue != null) {
                if ("1".equals(attrvalue)) {
                    checked = true;
                    this.setChecked(true);
                    this.setBackgroundResource(R.drawable.switchon);
                } else {
                    checked = false;
                    element.setAttribute("value","0");
                    this.setChecked(false);
                    this.setBackgroundResource(R.drawable.switchoff);
                }
            } else {
                checked = false;
                element.setAttribute("value","0");
                this.setChecked(false);
                this.setBackgroundResource(R.drawable.switchoff);
            }
            
            // The render state is refreshed before either path reads from it, so style changes on
            // the element are picked up on each pass.
            this.element.refreshRenderState();
            
            // A FrameLayout parent gets padding and visibility only; alignment, margins and layout
            // params are handled on the other path.
            if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
                RenderState rs = this.element.getRenderState();
                
                this.visibility = rs.getVisibility();
                this.width = rs.getWidth();
                this.height = rs.getHeight();
                this.background = rs.getBackground();
                this.background9 = rs.getBackground9();
                this.border = rs.getBorder();

                this.padding = rs.getPaddingInsets();
                this.bRadiuss = rs.getBorderRadius();
                
                this.boxShadow = rs.getBoxShadow();
                
                if (this.visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }
                
                // Total padding is the CSS-style padding plus the border width on each side, plus
                // any shadow extent added below.
                int paddingleft = 0;
                int paddingtop = 0;
                int paddingright = 0;
                int paddingbottom = 0;
                
                this.addwidth = 0;
                this.addheight = 0;
                
                if (this.padding != null) {
                    paddingleft += padding.left;
                    paddingtop += padding.top;
                    paddingright += padding.right;
                    paddingbottom += padding.bottom;
                }
                if (this.border != null) {
                    paddingleft += border.insets.left;
                    paddingtop += border.insets.top;
                    paddingright += border.insets.right;
                    paddingbottom += border.insets.bottom;
                }
                // The shadow widens only the sides it is offset toward. For example, radius 8 and
                // offsetY 3 give halfradius 4 and bottomnum round(4+3)=7, while offsetY -3 gives
                // topnum 7. A zero offset on an axis adds nothing on that axis, even when the
                // radius is positive.
                if (this.boxShadow != null) {
                    float radius = boxShadow.getRadius();
                    
                    final float halfradius = radius / 2;
                    
                    if (halfradius > 0) {
                        float offsetx = boxShadow.getOffsetX();
                        float offsety = boxShadow.getOffsetY();
                        
                        int topnum = 0;
                        int rightnum = 0;
                        int bottomnum = 0;
                        int leftnum = 0;
                        
                        if (offsety > 0) {
                            
                            if (halfradius + offsety > 0){
                                // 增加底部区域
                                bottomnum = Math.round(halfradius + offsety);
                            }
                        } else if (offsety != 0) {
                            
                            if (halfradius - offsety > 0) {
                                // 增加顶部区域
                                topnum = Math.round(halfradius - offsety);
                            }
                        }
                        if (offsetx > 0) {
                            
                            if (halfradius + offsetx > 0) {
                                // 增加右边区域
                                rightnum = Math.round(halfradius + offsetx);
                            }
                        } else if (offsetx != 0) {
                            
                            if (halfradius - offsetx > 0) {
                                // 增加左边区域
                                leftnum = Math.round(halfradius - offsetx);
                            }
                        }
                        
                        // Kept so onMeasure can grow the measured size by the shadow extent and
                        // the content area keeps its declared size.
                        this.addwidth = (leftnum + rightnum);
                        this.addheight = (topnum + bottomnum);
                        
                        paddingleft += leftnum;
                        paddingtop += topnum;
                        paddingright += rightnum;
                        paddingbottom += bottomnum;
                    }
                }
                this.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
                
                // Released only after every value the switch needs has been copied into fields.
                rs.release();
            } else {
                // Fresh WRAP_CONTENT params replace any earlier ones on every styling pass;
                // gravity and margins are written into this same object afterwards, so they apply
                // at the next layout.
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                this.setLayoutParams(lp);
                
                RenderState rs = this.element.getRenderState();
                this.visibility = rs.getVisibility();
                this.align = rs.getAlign();
                this.valign = rs.getVAlign();
                this.width = rs.getWidth();
                this.height = rs.getHeight();
                
                this.padding = rs.getPaddingInsets();
                this.margin = rs.getMarginInsets();
                this.border = rs.getBorder();
                this.bRadiuss = rs.getBorderRadius();
                
                this.boxShadow = rs.getBoxShadow();
                
                if (this.visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }
                
                // 0x70 is Android's vertical gravity mask and 7 its horizontal mask. Each branch
                // keeps the other axis's bits and replaces its own, and an align or valign outside
                // 0..2 leaves that axis unchanged.
                int newgravity = lp.gravity;
                
                // 将水平、垂直对齐方式转换为gravity
                if (this.align == 0) {
                    //左
                    newgravity = (newgravity & 0x70) | Gravity.LEFT;
                } else if (this.align == 1) {
                    //中
                    newgravity = (newgravity & 0x70) | Gravity.CENTER_HORIZONTAL;
                } else if (this.align == 2) {
                    //右
                    newgravity = (newgravity & 0x70) | Gravity.RIGHT;
                }
                
                if (this.valign == 0) {
                    //上
                    newgravity = (newgravity & 7) | Gravity.TOP;
                } else if (this.valign == 1) {
                    //中
                    newgravity = (newgravity & 7) | Gravity.CENTER_VERTICAL;
                } else if (this.valign == 2) {
                    //下
                    newgravity = (newgravity & 7) | Gravity.BOTTOM;
                }
                
                // Written after setLayoutParams, which works because the view holds this same
                // params object.
                lp.gravity = newgravity;
                
                int paddingleft = 0;
                int paddingtop = 0;
                int paddingright = 0;
                int paddingbottom = 0;
                
                this.addwidth = 0;
                this.addheight = 0;
                
                if (this.padding != null) {
                    paddingleft += padding.left;
                    paddingtop += padding.top;
                    paddingright += padding.right;
                    paddingbottom += padding.bottom;
                }
                if (this.border != null) {
                    paddingleft += border.insets.left;
                    paddingtop += border.insets.top;
                    paddingright += border.insets.right;
                    paddingbottom += border.insets.bottom;
                }
                if (this.boxShadow != null) {
                    float radius = boxShadow.getRadius();
                    
                    final float halfradius = radius / 2;
                    
                    if (halfradius > 0) {
                        float offsetx = boxShadow.getOffsetX();
                        float offsety = boxShadow.getOffsetY();
                        
                        int topnum = 0;
                        int rightnum = 0;
                        int bottomnum = 0;
                        int leftnum = 0;
                        
                        if (offsety > 0) {
                            
                            if (halfradius + offsety > 0){
                                // 增加底部区域
                                bottomnum = Math.round(halfradius + offsety);
                            }
                        } else if (offsety != 0) {
                            
                            if (halfradius - offsety > 0){
                                // 增加顶部区域
                                topnum = Math.round(halfradius - offsety);
                            }
                        }
                        if (offsetx > 0) {
                            
                            if (halfradius + offsetx > 0){
                                // 增加右边区域
                                rightnum = Math.round(halfradius + offsetx);
                            }
                        } else if (offsetx != 0) {
                            
                            if (halfradius - offsetx > 0){
                                // 增加左边区域
                                leftnum = Math.round(halfradius - offsetx);
                            }
                        }
                        
                        this.addwidth = (leftnum + rightnum);
                        this.addheight = (topnum + bottomnum);
                        
                        paddingleft += leftnum;
                        paddingtop += topnum;
                        paddingright += rightnum;
                        paddingbottom += bottomnum;
                    }
                }
                this.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
                
                // A null margin from the render state leaves the params' margins at zero, but the
                // field itself becomes null.
                if (this.margin != null) {
                    lp.leftMargin = margin.left;  
                    lp.topMargin = margin.top;
                    lp.rightMargin = margin.right;
                    lp.bottomMargin = margin.bottom;  
                }
                
                rs.release();
            }
        }
    }
    
    /**
     * <p>方法名：onMeasure</p>
     * <p>功能说明：计算view宽和高</p>
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any dimension the element declares is forced as an exact size, whatever the parent
        // offered.
        final int mode = View.MeasureSpec.EXACTLY;
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        
        // Before any declared size is applied, the real size is the parent's offered size, without
        // shadow room.
        this.realWidth = w;
        this.realHeight = h;
        w = w + this.addwidth;
        h = h + this.addheight;
        
        Insets paPdiding = null;
        Insets paBorder = null;
        
        RenderState paRS = null;
        
        // The parent's padding and border are read so percentage sizes are taken from the parent's
        // content area rather than its outer size.
        if (element != null && element.getParentElement() != null) {
            paRS = element.getParentElement().getRenderState();
            paPdiding = paRS.getPaddingInsets();
            paBorder = paRS.getBorder().insets;
        }
        
        if (this.width != null) {
            
            // Percentage width. For example, parent realWidth 400, own margins 10+10, parent
            // padding 5+5 and border 0 gives (400-30)*0.5 = 185 at 50%, with the int cast dropping
            // any fraction.
            if (this.width.lengthType == 2) {
                //百分比属性值计算,需要父节点的宽度
                Component component = (Component) element.getParentElement().getView();
                
                if (paRS != null) {
                    w = (int) ((component.getRealWidth() - this.margin.left - this.margin.right - paPdiding.left 
                            - paPdiding.right - paBorder.left - paBorder.right) * (this.width.value / 100.0));
                } else {
                    w = (int) (component.getRealWidth()* (this.width.value / 100.0));
                }
            }
            // Absolute width is taken directly from the declared value and replaces the offered
            // size.
            if (this.width.lengthType == 1) {
                //直接获得属性值
                w = this.width.value;
            }
            // Shadow room is added on top of the declared size, and realWidth includes it.
            w = w + this.addwidth;
            this.realWidth = w;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, mode);
        }
        
        if (this.height != null) {
            
            // Same rule as the width: a percentage is taken from the parent's realHeight less
            // vertical margins, parent padding and parent border.
            if (this.height.lengthType == 2) {
                //百分比属性值计算,需要父节点的高度
                Component component = (Component) element.getParentElement().getView();
                
                if (paRS != null) {
                    h = (int) ((component.getRealHeight() - this.margin.top - this.margin.bottom - paPdiding.top 
                            - paPdiding.bottom - paBorder.top - paBorder.bottom) *  (this.height.value / 100.0));
                } else {
                    h = (int) (component.getRealHeight() *  (this.height.value / 100.0));
                }
            }
            if (this.height.lengthType == 1) {
                //直接获得属性值
                h = this.height.value;
            }
            // The shadow's top and bottom extents are added so the declared height stays available
            // to the content.
            h = h + this.addheight;
            this.realHeight = h;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, mode);
        }
        
        // When no width or height is declared, that spec reaches ToggleButton exactly as the
        // parent sent it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * <p>方法名：onTouchEvent</p>
     * <p>功能说明：触摸事件</p>
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the event is still consumed by the final return, so the switch neither
        // toggles nor passes the touch on.
        if (!disable) {
            requestFocus();
            requestFocusFromTouch();
            
            int action = event.getAction();
            
            // Only the release acts; down and move events are consumed without changing state.
            switch (action) {
                case MotionEvent.ACTION_UP:
                    //隐藏输入框
                    Element lastfocus = element.ownerDocument.getLastFocusElement();
                    ((StyledDocument)element.ownerDocument).scriptExecutor.hideInput(lastfocus);
                    if (checked) {
                        //切到off状态
                        if (((StyledDocument)element.ownerDocument).scriptExecutor.checkElment(lastfocus)) {
                            // The field, attribute, background and checked state are all updated
                            // before onclose/onchanged fire, so handlers see the new value "0".
                            checked = false;
                            element.setAttribute("value","0");
                            this.setBackgroundResource(R.drawable.switchoff);
                            this.setChecked(false);
                            element.onclose();
                            element.onchanged();
                        }
                    } else {
                        if (((StyledDocument)element.ownerDocument).scriptExecutor.checkElment(lastfocus)) {
                            //切到on状态
                            checked = true;
                            // Mirrors the off branch: the value "1" is in place before onopen and
                            // onchanged run.
                            element.setAttribute("value","1");
                            this.setBackgroundResource(R.drawable.switchon);
                            this.setChecked(true);
                            element.onopen();
                            element.onchanged();
                        }
                    }
                    break;
            }
        }
        // super.onTouchEvent is never called, so ToggleButton never toggles itself; every state
        // change comes from the branches above.
        return true;
    }
    
    @Override
    public void releaseResouces() {
        // Only the layout-related fields are cleared; afterwards onMeasure treats width and height
        // as undeclared, while the background, shadow and shadow extents keep their last values.
        if (margin != null) {
            margin = null;
        }
        if (padding != null) {
            padding = null;
        }
        if (border != null) {
            border = null;
        }
        if (width != null) {
            width = null;
        }
        if (height != null) {
            height = null;
        }
    }

    @Override
    public Element getBindedElement() {
        // Returns null after unbindElement.
        return this.element;
    }
    
}
