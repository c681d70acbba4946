/*
 * An invisible DOM component: binding stores the element, registers this view with it and hides
 * the view, while the other lifecycle methods do nothing.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.view.View;

import com.wellebex.mobile.dom.Element;

public class Script extends View implements Component {

    protected Element element;

    public Script(Context context) {
        super(context);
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

    }

    @Override
    public void updateComponent() {

    }

    @Override
    public void initComponent(Context context) {

    }


    @Override
    public void bindElement(Element element) {
        this.element = element;
        this.element.bindView(this);
        this.setVisibility(View.GONE);
    }

    @Override
    public void releaseResouces() {

    }

    @Override
    public void unbindElement() {

    }

    @Override
    public void destoryComponent() {

    }

    @Override
    public Element getBindedElement() {
        // Reports no bound element, even after bindElement has stored one.
        return null;
    }
}
