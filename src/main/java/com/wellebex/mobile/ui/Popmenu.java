/*
 * Renders a DOM element as a button that, once released, opens a scrolling modal list of the
 * element's child elements, each running its own onclick script when chosen. applyStyle copies the
 * element's "tip" and "disable" attributes and its computed render state onto the view. The
 * parent's type picks the branch: a FrameLayout parent gets style only, while any other parent
 * also gets LinearLayout gravity and margins. onTouchEvent builds a fresh Dialog on each
 * qualifying ACTION_UP and keeps it in the dialog field, which the item and cancel listeners and
 * releaseResouces dismiss. onTouchEvent dereferences element without a check, so element must be
 * set before touches arrive.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.CommTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the project's own Button rather than android.widget.Button, which is why the menu
 * entries below spell out the Android class in full; padding, font, badge and the other style
 * fields used here are inherited from that superclass.
 */
public class Popmenu extends Button
{
    private static final String TAG = "Popmenu";
    
    /**
     * Holds the most recently built menu dialog. The listeners read this field at click time
     * instead of capturing a local, so they act on whichever dialog was built last;
     * releaseResouces dismisses and clears it.
     */
    private Dialog dialog = null;
    
    /**
     * Scratch reference to the child element being turned into a menu entry; it is overwritten on
     * every loop pass, so the listeners capture a final copy instead.
     */
    Element temp = null;
    
    /**
     * Set from the element's "disable" attribute in applyStyle; when true, touches skip the menu
     * and get only the superclass handling.
     */
    private boolean disable = false;
    
    /**
     * Passes both arguments straight to the superclass; no styling happens until applyStyle is
     * called.
     */
    public Popmenu(Context context,Handler handler)
    {
        super(context,handler);
    }
    
    /**
     * Copies the element's attributes and render state onto this view, and does nothing when
     * element is null. Inside a FrameLayout the existing layout params are kept and only text,
     * padding, font and colour change. Otherwise fresh wrap-content LinearLayout params are
     * installed, and they also receive gravity from align/valign and the margins.
     */
    @Override
    public void applyStyle()
    {
        if(this.element!=null){
            // A missing "tip" attribute leaves the current text unchanged rather than clearing it.
            String attrvalue = this.element.getAttribute("tip");
            if(attrvalue!=null)
            {
                this.setText(attrvalue);
            }
            // Boolean.parseBoolean returns true only for "true", ignoring case, so an absent
            // attribute or any other value keeps the menu enabled.
            disable = Boolean.parseBoolean(element.getAttribute("disable"));
             ((Element)this.element).refreshRenderState();
            // The instanceof test also fails for a null parent, so a view not yet attached takes
            // the LinearLayout branch.
            if(this.getParent()!=null&&this.getParent() instanceof FrameLayout)
            {
                RenderState renderState = ((Element)element).getRenderState();
                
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
                
                this.bRadiuss = renderState.getBorderRadius();
                
                boxShadow = renderState.getBoxShadow();
                
                // Visibility code 1 means shown; every other value sets GONE, so the view also
                // takes no layout space.
                if (visibility == 1)
                    this.setVisibility(VISIBLE);
                else
                    this.setVisibility(GONE);
                
                // Operator precedence makes each line mask first and then OR. The first line keeps
                // the horizontal bits and forces CENTER_VERTICAL, and the second keeps the
                // vertical bits and forces LEFT. From any starting gravity the result is
                // LEFT|CENTER_VERTICAL (3|16 = 19). textAlign 1 centres both ways, 2 mirrors 0
                // with RIGHT, and other codes leave the gravity as it was.
                int newTGravity = this.getGravity();
                if (textAlign == 0)
                {
                    newTGravity = newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
                    newTGravity = newTGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
                    this.setGravity(newTGravity);
                }
                else if (textAlign == 1)
                    this.setGravity(Gravity.CENTER);
                else if (textAlign == 2)
                {
                    newTGravity = newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
                    newTGravity = newTGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
                    this.setGravity(newTGravity);
                }
                
                // Padding replaces the current padding outright, and the border and shadow steps
                // below add to it, so this call must come first.
                if (padding != null)
                {
                    this.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
                
                // Border insets are added to whatever padding is now set: with padding 8 and a 2px
                // left border, the left padding becomes 10.
                if (border != null)
                    this.setPadding(this.getPaddingLeft() + border.insets.left,
                                    this.getPaddingTop() + border.insets.top,
                                    this.getPaddingRight() + border.insets.right,
                                    this.getPaddingBottom() + border.insets.bottom);
                
                // A shadow grows the padding only on the side it is cast toward, by half the blur
                // radius plus the offset. With radius 8 and offsetY 3, half is 4 and bottomadd is
                // round(4+3) = 7; offsetY -3 gives topadd round(4-(-3)) = 7. An offset of 0 adds
                // nothing on that axis, and a radius of 0 or less skips the whole step.
                if (boxShadow != null)
                {
                    float halfradius = boxShadow.getRadius()/2.0f;
                    if (halfradius > 0)
                    {
                        float shadowoffsetx = boxShadow.getOffsetX();
                        float shadowoffsety = boxShadow.getOffsetY();
                        
                        int leftadd = 0;int topadd = 0; int rightadd = 0; int bottomadd = 0;
                        //top
                        if (shadowoffsety > 0)
                        {
                            if (halfradius+shadowoffsety > 0)
                            {
                                bottomadd = (int) Math.round(halfradius+shadowoffsety);
                            }
                        }
                        else if (shadowoffsety == 0)
                        {}
                        else
                        {
                            if (halfradius-shadowoffsety > 0)
                            {
                                topadd = (int) Math.round(halfradius-shadowoffsety);
                            }
                        }
                        
                        //left
                        if (shadowoffsetx > 0)
                        {
                            if (halfradius+shadowoffsetx > 0)
                            {
                                rightadd = (int) Math.round(halfradius+shadowoffsetx);
                            }
                        }
                        else if(shadowoffsetx == 0)
                        {
                            
                        }
                        else
                        {
                            if (halfradius-shadowoffsetx > 0)
                            {
                                leftadd = (int) Math.round(halfradius-shadowoffsetx);
                            }
                        }
                        
                        // Stacks on top of the padding and border insets applied above.
                        this.setPadding(this.getPaddingLeft() + leftadd,
                                        this.getPaddingTop() + topadd,
                                        this.getPaddingRight() + rightadd,
                                        this.getPaddingBottom() + bottomadd);
                    }
                }
                
                //TODO width height
                
                if (font != null)
                {
                    // TextView.setTextSize(float) reads the value as scaled pixels.
                    this.setTextSize(font.fontSize);
                    // Fake bold is cleared first so that restyling from bold to another style does
                    // not leave the text bold.
                    this.getPaint().setFakeBoldText(false);
                    // Style 1 draws bold through the paint, style 2 switches to the default italic
                    // typeface, and other values leave the typeface untouched.
                    if (font.fontStyle == 1)
                    {
                        this.getPaint().setFakeBoldText(true);
                    }
                    else if (font.fontStyle == 2)
                    {
                        this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                    }
                }
                
                if (fontColor != null)
                {
                    this.setTextColor(fontColor.getRGB());
                }
                
                // Called only after every value has been copied into fields.
                renderState.release();
            }
            else
            {
                // Outside a FrameLayout the view always gets new wrap-content params, discarding
                // earlier ones. Gravity and margins are written into this same object after
                // setLayoutParams, which keeps a reference to it, so they take effect on the
                // parent's next layout pass.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                             LinearLayout.LayoutParams.WRAP_CONTENT);
                
                this.setLayoutParams(lp);
                
                // Unlike the FrameLayout branch, this one also reads align, valign and margin, all
                // of which feed lp below.
                RenderState renderState = ((Element)element).getRenderState();
                
                visibility = renderState.getVisibility();
                align = renderState.getAlign();
                valign = renderState.getVAlign();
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
                textAlign = renderState.getTextAlign();
                
                if (visibility == 1)
                    this.setVisibility(VISIBLE);
                else
                    this.setVisibility(GONE);
                
                int newTGravity = this.getGravity();
                if (textAlign == 0)
                {
                    newTGravity = newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
                    newTGravity = newTGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
                    this.setGravity(newTGravity);
                }
                else if (textAlign == 1)
                    this.setGravity(Gravity.CENTER);
                else if (textAlign == 2)
                {
                    newTGravity = newTGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
                    newTGravity = newTGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
                    this.setGravity(newTGravity);
                }
                
                // align and valign set the layout gravity that places the view inside its parent,
                // separate from the text gravity above. Each step keeps the other axis's bits, so
                // align 2 with valign 1 yields RIGHT|CENTER_VERTICAL (5|16 = 21). Codes outside
                // 0..2 leave that axis as lp had it.
                int newGravity = lp.gravity;
                if (align == 0)
                    newGravity = newGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
                else if (align == 1)
                    newGravity = newGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.CENTER_HORIZONTAL;
                else if (align == 2)
                    newGravity = newGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
                
                if (valign == 0)
                    newGravity = newGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.TOP;
                else if (valign == 1)
                    newGravity = newGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
                else if (valign == 2)
                    newGravity = newGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.BOTTOM;
                lp.gravity = newGravity;
                
                if (padding != null)
                {
                    this.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
                
                if (border != null)
                    this.setPadding(this.getPaddingLeft() + border.insets.left,
                                    this.getPaddingTop() + border.insets.top,
                                    this.getPaddingRight() + border.insets.right,
                                    this.getPaddingBottom() + border.insets.bottom);
                
                // Same side-only padding rule as above: radius 6 with offsetX -2 gives half 3 and
                // leftadd round(3+2) = 5.
                if (boxShadow != null)
                {
                    float halfradius = boxShadow.getRadius()/2.0f;
                    if (halfradius > 0)
                    {
                        float shadowoffsetx = boxShadow.getOffsetX();
                        float shadowoffsety = boxShadow.getOffsetY();
                        
                        int leftadd = 0;int topadd = 0; int rightadd = 0; int bottomadd = 0;
                        //top
                        if (shadowoffsety > 0)
                        {
                            if (halfradius+shadowoffsety > 0)
                            {
                                bottomadd = (int) Math.round(halfradius+shadowoffsety);
                            }
                        }
                        else if (shadowoffsety == 0)
                        {}
                        else
                        {
                            if (halfradius-shadowoffsety > 0)
                            {
                                topadd = (int) Math.round(halfradius-shadowoffsety);
                            }
                        }
                        
                        //left
                        if (shadowoffsetx > 0)
                        {
                            if (halfradius+shadowoffsetx > 0)
                            {
                                rightadd = (int) Math.round(halfradius+shadowoffsetx);
                            }
                        }
                        else if(shadowoffsetx == 0)
                        {
                            
                        }
                        else
                        {
                            if (halfradius-shadowoffsetx > 0)
                            {
                                leftadd = (int) Math.round(halfradius-shadowoffsetx);
                            }
                        }
                        
                        this.setPadding(this.getPaddingLeft() + leftadd,
                                        this.getPaddingTop() + topadd,
                                        this.getPaddingRight() + rightadd,
                                        this.getPaddingBottom() + bottomadd);
                    }
                }
                
                // Margins go into lp, which the view already holds, so they apply on the parent's
                // next layout pass.
                if (margin != null)
                {
                    lp.leftMargin = margin.left;
                    lp.topMargin = margin.top;
                    lp.rightMargin = margin.right;
                    lp.bottomMargin = margin.bottom;
                }
                
                // Here bold uses a real bold typeface instead of fake bold, and fake bold is not
                // reset first. The two checks are separate ifs, but a single fontStyle value
                // matches at most one of them.
                if (font != null)
                {
                    this.setTextSize(font.fontSize);
                    if (font.fontStyle == 1)
                    {
                        this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    }
                    if (font.fontStyle == 2)
                    {
                        this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                    }
                }
                if (fontColor != null)
                {
                    this.setTextColor(fontColor.getRGB());
                }
                
                renderState.release();
            }
        }
    }
    
    /**
     * Opens the menu on finger release, and every path ends in the superclass handler, so the
     * superclass still sees each event. Each ACTION_UP that passes the checks builds a brand-new
     * dialog; nothing is reused between openings.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // When disabled, no dialog is built, but the event still reaches the superclass.
        if (disable)
            return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // The previous focus owner is read before requestFocus, because taking focus here may
            // change it. That element is the one whose keyboard is hidden and which checkElment
            // must accept.
            final Element lastfocusElement = element.ownerDocument.getLastFocusElement();
            requestFocus();
            requestFocusFromTouch();
            //隐藏键盘
            ((StyledDocument)this.element.ownerDocument).scriptExecutor.hideInput(lastfocusElement);
            // The menu opens only if checkElment accepts the previously focused element; otherwise
            // the touch only moves focus.
            if ((((StyledDocument)this.element.ownerDocument).scriptExecutor.checkElment(lastfocusElement)))
            {
                List<Node> list = element.getChildNodes();
                // iterate over a copy so non-element nodes can be removed from the list
                for (Node node : new ArrayList<Node>(list))
                {
                    // nodeType 1 is the DOM element type, so text and other nodes are dropped and
                    // every remaining entry can be cast to Element below.
                    if (node.nodeType != 1)
                    {
                        list.remove(node);
                    }
                }
                
                // A popmenu with no child elements shows nothing.
                if (list.size() > 0)
                {
                    dialog = new Dialog(this.getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    
                    ScrollView sView = new ScrollView(getContext());
                    
                    // A vertical stack holding the title strip, the entries, the cancel button and
                    // the bottom spacer, in that order, all framed by the popbody drawable; the
                    // ScrollView around it lets long menus scroll.
                    LinearLayout ll = new LinearLayout(this.getContext());
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                     LinearLayout.LayoutParams.WRAP_CONTENT));
                    ll.setBackgroundResource(R.drawable.popbody);
                    sView.addView(ll);
                    
                    // An empty view whose height comes from its poptitle background drawable,
                    // because its height is wrap_content.
                    View titlespace = new View(context);
                    android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                    titlespace.setLayoutParams(lp);
                    titlespace.setBackgroundResource(R.drawable.poptitle);
                    ll.addView(titlespace);
                    
                    android.widget.Button text = null;
                    android.widget.LinearLayout.LayoutParams lp1 = null;
                    // One Android button per child element, in list order, labelled by that
                    // element's "caption" attribute.
                    for (Node node : list)
                    {
                        temp = (Element) node;
                        text = new android.widget.Button(this.getContext());
                        text.setTextColor(Color.BLACK);
                        lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Sizes scale with screen width on a pad and use fixed pixels elsewhere.
                        // With SCREEN_W 1000, a pad entry gets 20px side margins and width 300; on
                        // a phone with SCREEN_W 720 it gets 20px margins and width 432.
                        if(ActivityStore.isPad)
                        {
                            lp1.leftMargin = (int)(ActivityStore.SCREEN_W * 0.02);
                            lp1.rightMargin = (int)(ActivityStore.SCREEN_W * 0.02);
                            lp1.topMargin = 20;
                            lp1.width = (int)(ActivityStore.SCREEN_W * 0.3);
                        }
                        else
                        {
                            lp1.leftMargin = 20;
                            lp1.rightMargin = 20;
                            lp1.topMargin = 15;
                            lp1.width = (int)(ActivityStore.SCREEN_W * 0.6);
                        }
                        text.setLayoutParams(lp1);
                        
                        text.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
                        
                        text.setText(temp.getAttribute("caption"));
                        text.setGravity(Gravity.CENTER);
                        final String eventString = temp.getAttribute("onclick");
                        // A per-iteration final copy, because temp is reassigned on the next pass
                        // and the listener must keep this entry's element.
                        final Element item = temp;
                        
                        text.setOnClickListener(new OnClickListener()
                        {
                            
                            @Override
                            public void onClick(View arg0)
                            {
                                // An entry without an onclick attribute only closes the menu;
                                // otherwise the script runs against this entry's element before
                                // the dialog is dismissed.
                                if (eventString != null)
                                    ((StyledDocument)item.ownerDocument).scriptExecutor.execute(item,
                                                                                                eventString);
                                dialog.dismiss();
                            }
                        });
                        ll.addView(text);
                    }
                    
                    // The cancel button is narrower and more inset than the entries. In the pad
                    // example (SCREEN_W 1000) its margins are 60 and its width 220; in the phone
                    // example (720) its width is 432 - 20 = 412.
                    android.widget.Button cancel = new android.widget.Button(this.getContext());
                    android.widget.LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                    if(ActivityStore.isPad)
                    {
                        lp2.leftMargin = (int)(ActivityStore.SCREEN_W * 0.02 + 40);
                        lp2.rightMargin = (int)(ActivityStore.SCREEN_W * 0.02 + 40);
                        lp2.topMargin = 30;
                        lp2.width = (int)(ActivityStore.SCREEN_W * 0.3 - 80);
                    }
                    else
                    {
                        lp2.leftMargin = 30;
                        lp2.rightMargin = 30;
                        lp2.topMargin = 25;
                        lp2.width = (int)(ActivityStore.SCREEN_W * 0.6)-20;
                    }
                    cancel.setLayoutParams(lp2);
                    cancel.setGravity(Gravity.CENTER);
                    cancel.setTextColor(Color.WHITE);
                    cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.canbag));
                    cancel.setText(CommTool.getText(R.string.btnCancel));
                    cancel.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            // The null check makes this a no-op once releaseResouces has cleared
                            // the field.
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
                    ll.addView(cancel);
                    
                    // Fixed 20px spacer below the cancel button.
                    View bottomspace = new View(getContext());
                    android.widget.LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp3.height = 20;
                    bottomspace.setLayoutParams(lp3);
                    ll.addView(bottomspace);
                    
                    dialog.setContentView(sView);
                    // Touching outside the dialog closes it, a third way out besides choosing an
                    // entry or pressing cancel.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        }
        // Reached for every action, including the ACTION_UP that opened the menu.
        return super.onTouchEvent(event);
    }
    
    /**
     * Clears the style references that applyStyle filled. It recycles the badge bitmap and nulls
     * it, so a second call skips it, and it dismisses any open menu so that the menu closes along
     * with this view. Only the listed references are cleared; background, boxShadow and the
     * numeric codes keep their values.
     */
    @Override
    public void releaseResouces()
    {
        this.margin = null;
        this.padding = null;
        this.border = null;
        this.font = null;
        this.fontColor = null;
        this.width = null;
        this.height = null;
        this.badge = null;
        if (this.badgeBitmap != null)
        {
            this.badgeBitmap.recycle();
            this.badgeBitmap = null;
        }
        
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }
}
