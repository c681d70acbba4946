/*
 * Checked exception type that carries an optional detail message.
 */
package com.wellebex.mobile.parser;

public class ParserException extends Exception{
    public ParserException(){
        super();
    }

    public ParserException(String message){
        super(message);
    }
}
