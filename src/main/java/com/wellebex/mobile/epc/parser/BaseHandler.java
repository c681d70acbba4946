/*
 * Contract for a parser: handle() runs it and getResult() returns the typed outcome.
 */
package com.wellebex.mobile.epc.parser;

public interface BaseHandler<T> {
    T getResult();

    void handle();
}
