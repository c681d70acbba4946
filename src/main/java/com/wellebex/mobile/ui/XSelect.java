/*
 * A drop-down select widget that binds to a DOM element. It keeps the chosen value in the
 * "realvalue" attribute and the shown text in "caption", and loads its option list from the XML
 * data source named by the "ds" attribute. bindElement resolves that source, fetches it through
 * the renderer's NetClient, compiles the bytes into a Store and builds an XSelectDialog on the
 * handler thread. show and hide post to the same handler and do nothing until that dialog exists.
 * appendChar writes a chosen option back, and applyStyle copies the element's RenderState onto the
 * text view.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.CompileXml;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Store;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.net.RequestListener;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.ActivityStore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;

/**
 * 下拉选择框 XSelect
 */
public class XSelect extends Input {

    /**
     * Used only by the debug log in unbindElement.
     */
    private static final String TAG = "XSelect";
    /**
     * Handler given to the constructor; clear's restyle, dialog creation, show and hide are all
     * posted to it, so dialog work runs on its thread.
     */
    private Handler handler = null;
    /**
     * Set to this in bindElement so the anonymous request listener can pass the widget to
     * XSelectDialog.
     */
    private XSelect xselect;
    /**
     * Captured in bindElement for dialog construction; stays null when the element has no usable
     * "ds".
     */
    private Context context;
    /**
     * Null until the data source has been fetched and compiled; unbindElement dismisses it and
     * sets it back to null.
     */
    protected XSelectDialog dialog;
    private NetClient netClient;
    private CompileXml compile;
    private Store compiledXml;
    private InputStream input;
    /**
     * Starts at -1, so no alignment is applied until applyStyle reads one; 0 is left, 1 is center
     * and 2 is right.
     */
    private int textAlign = -1;
    /**
     * Recomputed on every applyStyle as the left plus right shadow padding; addheight below holds
     * the top plus bottom sum.
     */
    private int addwidth = 0;
    private int addheight = 0;

    public XSelect(Context context, final Handler handler) {
        super(context, handler);
        this.handler = handler;
        // A single line with an end ellipsis truncates long captions instead of wrapping them.
        // Being focusable in touch mode lets a tap give focus, which drives onFocusChanged.
        this.setSingleLine(true);
        this.setEllipsize(TextUtils.TruncateAt.END);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    /**
     * 清除选中值和显示文字
     */
    @Override
    public void clear() {
        // Does nothing when no element is bound. The attributes are cleared at once, but the
        // restyle is posted to the handler rather than run inline.
        if (this.element != null) {
            this.element.setAttribute("caption", "");
            this.element.setAttribute("realvalue", "");
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    applyStyle();
                }
            });
        }
    }

    /**
     * Empty, but bindElement still calls it before styling.
     */
    @Override
    public void initComponent(Context context) {

    }

    /**
     * 填充html element元素
     *
     * @param element
     */
    @Override
    public void bindElement(Element element) {
        // The element is bound, styled and its onload fired before any data request. The current
        // caption therefore shows even if the source never loads.
        this.element = element;
        this.element.bindView(this);
        this.initComponent(getContext());
        this.applyStyle();
        this.element.onload();
        this.compile = new CompileXml();
        String dskey = this.element.getAttribute("ds");
        // A missing or blank "ds" sends no request, so dialog stays null and show() never opens
        // anything.
        if (dskey != null && dskey.trim().length() >= 1) {
            try {
                // URI.create throws on a malformed value; the catch below prints the trace and
                // skips the request.
                URI tempUri = URI.create(dskey);
                this.context = getContext();
                this.xselect = this;
                URI rootUrl = element.ownerDocument.url;
                //得到URI
                tempUri = rootUrl.resolve(tempUri);
                this.netClient = element.ownerDocument.getRendererContext().getNetClient();
                //请求数据源xml
                Request request = new Request(tempUri);
                request.method = 0;
                request.contentType = 98;
                // Only onData acts. Progress, the onAfData callback and errors are ignored, so a
                // failed load leaves dialog null.
                request.addListener(new RequestListener() {
                    @Override
                    public void onData(byte[] data) {
                        // The bytes are compiled inside the callback itself; only dialog
                        // construction is posted to the handler.
                        input = new ByteArrayInputStream(data);
                        compiledXml = compile.compilexml(input);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog = new XSelectDialog(xselect, context, compiledXml);
                                // Lets a touch outside the dialog cancel it.
                                dialog.setCanceledOnTouchOutside(true);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int p) {

                    }

                    @Override
                    public void onAfData(byte[] data) {

                    }

                    @Override
                    public void onError(Object exception) {

                    }
                });
                this.netClient.sendPacket(request);
            } catch (Exception e) {
                // Any exception while building or sending the request is printed and swallowed.
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取选中值
     *
     * @return
     */
    public String getXSelectChars() {
        // Returns the attribute as stored, or null when it is unset; an element must already be
        // bound.
        return this.element.getAttribute("realvalue") != null ? this.element.getAttribute("realvalue") : null;
    }

    /**
     * 设置选中值和显示文字
     *
     * @param value
     */
    public void appendChar(String value, String caption) {
        // Unlike clear, the restyle here runs inline on the caller's thread, so the new caption
        // appears at once.
        this.element.setAttribute("realvalue", value);
        this.element.setAttribute("caption", caption);
        applyStyle();
    }

    /**
     * 解除绑定并关闭选择框
     */
    @Override
    public void unbindElement() {
        // Once dialog is nulled, a later show() does nothing until a new bind loads the source
        // again.
        super.unbindElement();
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        if(ActivityStore.debugon){
            Log.e(TAG, "unbindElement");
        }
    }

    /**
     * 隐藏选择框
     */
    public void hide() {
        // The null check runs when the posted task executes, not at call time. A dialog built
        // between the post and the run is still dismissed.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 显示选择框
     */
    public void show() {
        // As with hide, a tap before the data source has loaded opens nothing.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * 增加渲染
     */
    @Override
    public void applyStyle() {
        // Two branches. Under a FrameLayout parent the existing layout params are kept and only
        // text, gravity, padding and font are set. Otherwise fresh wrap-content LinearLayout
        // params also carry align/valign gravity and margins.
        if (this.element != null) {
            // A missing caption keeps the previous text, while clear's empty caption blanks it,
            // letting the "tip" hint show.
            if (this.element.getAttribute("caption") != null) {
                this.setText(this.element.getAttribute("caption"));
            }
            String tip = this.element.getAttribute("tip");
            if (tip != null) {
                this.setHint(tip);
            }
            // The render state is refreshed before it is read, so attribute changes made just
            // before this call are reflected.
            this.element.refreshRenderState();
            if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
                RenderState renderState = this.element.getRenderState();
                visibility = renderState.getVisibility();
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
                // Any value other than 1 gives GONE, so a hidden select also takes no layout
                // space.
                if (visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }
                // The first step keeps the horizontal bits and sets vertical centering; the second
                // keeps the vertical bits and sets LEFT. For example, TOP|RIGHT becomes
                // CENTER_VERTICAL|LEFT.
                int newTGravity = this.getGravity();
                if (textAlign == 0) {
                    newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
                    newTGravity = (newTGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
                    this.setGravity(newTGravity);
                }
                else if (textAlign == 1) {
                    this.setGravity(Gravity.CENTER);
                }
                else if (textAlign == 2) {
                    newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
                    newTGravity = (newTGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
                    this.setGravity(newTGravity);
                }
                // The final padding per side is the CSS padding plus the border inset plus any
                // shadow extent. For example, padding 4 and a 1-pixel border give 5 on that side.
                int vl = 0;
                int vt = 0;
                int vr = 0;
                int vb = 0;
                this.addwidth = 0;
                this.addheight = 0;
                if (padding != null) {
                    vl = padding.left;
                    vt = padding.top;
                    vr = padding.right;
                    vb = padding.bottom;
                }
                if (border != null) {
                    vl += border.insets.left;
                    vt += border.insets.top;
                    vr += border.insets.right;
                    vb += border.insets.bottom;
                }
                if (this.boxShadow != null){
                    // The shadow extent is half the blur radius plus the offset, added only on the
                    // side the offset points to. With radius 8 and offsetY 3, bur is 4 and the
                    // bottom gets round(7) = 7 while the top stays 0. With offsetY -3 the top gets
                    // 7 instead. A zero offset adds nothing on that axis.
                    float bur = boxShadow.getRadius()/2.0F;
                    if (bur > 0){
                        float offx = boxShadow.getOffsetX();
                        float offy = boxShadow.getOffsetY();
                        int shl = 0, shr=0, sht=0, shb=0;
                        if (offy > 0){
                            if ( (bur + offy) > 0){  shb = Math.round(bur + offy);  } else { shb=0; }
                        }
                        else if (offy != 0) {
                            if ( (bur - offy) > 0){ sht = Math.round(bur -offy); } else { sht=0; }
                        }
                        if (offx > 0){
                            if ((bur + offx) > 0){ shr = Math.round(bur+offx);  } else { shr=0; }
                        }
                        else if (offx != 0) {
                            if ((bur - offx) > 0){  shl = Math.round(bur - offx); } else { shl=0; }
                        }
                        this.addwidth = shr+shl;
                        this.addheight = shb+sht;
                        vl += shl;
                        vt += sht;
                        vr += shr;
                        vb += shb;
                    }
                }
                // Called once with all sums so padding, border and shadow share one inset.
                this.setPadding(vl, vt, vr, vb);
                if (font != null) {
                    // TextView.setTextSize(float) takes scaled pixels.
                    this.setTextSize(font.fontSize);
                    // Fake bold is cleared first so a bold style from an earlier call does not
                    // persist. Style 1 makes the paint bold and style 2 sets an italic typeface.
                    this.getPaint().setFakeBoldText(false);
                    if (font.fontStyle == 1) {
                        this.getPaint().setFakeBoldText(true);
                    }
                    else if (font.fontStyle == 2) {
                        this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                    }
                }
                if (fontColor != null) {
                    this.setTextColor(fontColor.getRGB());
                }
                // The render state is released after all its values have been copied out and must
                // not be read afterwards.
                renderState.release();
            } else {
                // New params are created on every call and replace any set earlier, so margins and
                // gravity are rebuilt from the current state each time.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                this.setLayoutParams(lp);
                RenderState renderState = this.element.getRenderState();
                visibility = renderState.getVisibility();
                align = renderState.getAlign();
                valign = renderState.getVAlign();
                textAlign = renderState.getTextAlign();
                width = renderState.getWidth();
                height = renderState.getHeight();
                padding = renderState.getPaddingInsets();
                margin = renderState.getMarginInsets();
                font = renderState.getFont();
                fontColor = renderState.getColor();
                background = renderState.getBackground();
                background9 = renderState.getBackground9();
                border = renderState.getBorder();
                bRadiuss = renderState.getBorderRadius();
                if (visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }
                int newTGravity = this.getGravity();
                if (textAlign == 0) {
                    newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
                    newTGravity = (newTGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
                    this.setGravity(newTGravity);
                }
                if (textAlign == 1) {
                    this.setGravity(Gravity.CENTER);
                }
                if (textAlign == 2) {
                    newTGravity = (newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
                    newTGravity = (newTGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
                    this.setGravity(newTGravity);
                }
                // align sets the horizontal part and valign the vertical part, each keeping the
                // other axis's bits. For example, align 2 and valign 1 give RIGHT|CENTER_VERTICAL,
                // and values outside 0 to 2 leave that axis unchanged.
                int newGravity = lp.gravity;
                if (align == 0) {
                    newGravity = (newGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
                }
                if (align == 1) {
                    newGravity = (newGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
                }
                if (align == 2) {
                    newGravity = (newGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
                }
                if (valign == 0) {
                    newGravity = (newGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP;
                }
                if (valign == 1) {
                    newGravity = (newGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
                }
                if (valign == 2) {
                    newGravity = (newGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM;
                }
                // lp is the same object the view already holds, so this gravity takes effect on
                // the parent's next layout.
                lp.gravity = newGravity;
                int vl = 0;
                int vt = 0;
                int vr = 0;
                int vb = 0;
                this.addwidth = 0;
                this.addheight = 0;
                if (padding != null) {
                    vl = padding.left;
                    vt = padding.top;
                    vr = padding.right;
                    vb = padding.bottom;
                }
                if (border != null) {
                    vl += border.insets.left;
                    vt += border.insets.top;
                    vr += border.insets.right;
                    vb += border.insets.bottom;
                }
                // The same one-side-per-axis shadow split as in the FrameLayout branch.
                if (this.boxShadow != null){
                    float bur = boxShadow.getRadius()/2.0F;
                    if (bur > 0){
                        float offx = boxShadow.getOffsetX();
                        float offy = boxShadow.getOffsetY();
                        int shl = 0, shr=0, sht=0, shb=0;
                        if (offy > 0){
                            if ( (bur + offy) > 0){  shb = Math.round(bur + offy);  } else { shb=0; }
                        }
                        else if (offy != 0) {
                            if ( (bur - offy) > 0){ sht = Math.round(bur -offy); } else { sht=0; }
                        }
                        if (offx > 0){
                            if ((bur + offx) > 0){ shr = Math.round(bur+offx);  } else { shr=0; }
                        }
                        else if (offx != 0) {
                            if ((bur - offx) > 0){  shl = Math.round(bur - offx); } else { shl=0; }
                        }
                        this.addwidth = shr+shl;
                        this.addheight = shb+sht;
                        vl += shl;
                        vt += sht;
                        vr += shr;
                        vb += shb;
                    }
                }
                this.setPadding(vl, vt, vr, vb);
                // Margins are applied only when the state has margin insets; otherwise the fresh
                // params keep zero margins.
                if (margin != null) {
                    lp.leftMargin = margin.left;
                    lp.topMargin = margin.top;
                    lp.rightMargin = margin.right;
                    lp.bottomMargin = margin.bottom;
                }
                if (font != null) {
                    this.setTextSize(font.fontSize);
                    // This branch sets a bold typeface, whereas the FrameLayout branch uses
                    // fake-bold paint.
                    if (font.fontStyle == 1) {
                        this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    }
                    if (font.fontStyle == 2) {
                        this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                    }
                }
                if (fontColor != null) {
                    this.setTextColor(fontColor.getRGB());
                }
                // Released last, after every value has been copied from the state.
                renderState.release();
            }
        }
    }

    /**
     * 抬起时若未禁用则显示选择框
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts. Returning true for every event consumes the whole gesture, and
        // super is not called, so TextView's own touch handling does not run.
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // parseBoolean is true only for "true" in any case, so a missing or other
                // "disable" value leaves the select enabled. An element must be bound.
                if (!Boolean.parseBoolean(this.element.getAttribute("disable"))) {
                    this.show();
                }
                break;
        }

        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // On gaining focus it asks the document's script executor to hide input, fires onfocus,
        // then refreshes style; on losing focus it fires onblur and refreshes. The cast requires
        // the owner document to be a StyledDocument.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            if (this.element != null) {
                ((StyledDocument) this.element.ownerDocument).scriptExecutor.hideInput(this.element);
                this.element.onfocus();
                this.refreshStyle();
            }
        } else {
            if (this.element != null) {
                this.element.onblur();
                this.refreshStyle();
            }
        }
    }
}
