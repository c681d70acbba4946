/*
 * Mutable holder for one run of styled text: its content, link target, colour, size, tag name and
 * typeface style. Each has a getter and setter, and there is no other logic.
 */
package com.wellebex.mobile.tool;

import android.graphics.Color;
import android.graphics.Typeface;

public class TextStore {
    
    /**
     * Defaults when a setter is never called: empty text and link, black, size 12, tag name
     * "normal" and Typeface.NORMAL.
     */
    private String text = "";
    
    private String href = "";
    
    private int color = Color.BLACK;
    
    private float textSize = 12;
    
    private String tagName = "normal";
    
    private int fontStyle = Typeface.NORMAL;
    
    public TextStore() {
    }

    public String getText() {
        return text;
    }

    public String getHref() {
        return href;
    }

    public int getColor() {
        return color;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getTagName() {
        return tagName;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    /**
     * Setters store values unchanged, with no null or range check, so a null passed in comes back
     * from the getter.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }
    

}
