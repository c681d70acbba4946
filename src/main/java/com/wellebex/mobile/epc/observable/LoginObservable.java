/*
 * Observable whose notifyObservers(Object) sets the changed flag first, so each call reaches the
 * observers.
 */
package com.wellebex.mobile.epc.observable;

import java.util.Observable;

public class LoginObservable extends Observable {
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
