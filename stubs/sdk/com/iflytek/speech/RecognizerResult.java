/* Stand-in for the iFlytek speech SDK (not available here): a piece of recognized text (never produced here). */
package com.iflytek.speech;

public class RecognizerResult {

	public String text;
}
