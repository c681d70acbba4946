/*
 * Lets an adapter return, for each position, the resource id of its swipe layout.
 */
package com.wellebex.mobile.epc.widget.swipe.interfaces;

public interface SwipeAdapterInterface {
        int getSwipeLayoutResourceId(int position);
}
