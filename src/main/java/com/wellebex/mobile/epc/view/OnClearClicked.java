/*
 * A callback with one method taking no arguments, for reporting a clear click.
 */
package com.wellebex.mobile.epc.view;

public interface OnClearClicked {
    public void onClick();
}
