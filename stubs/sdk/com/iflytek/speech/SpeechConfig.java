/* Stand-in for the iFlytek speech SDK (not available here): the sample rate setting. */
package com.iflytek.speech;

public class SpeechConfig {

	public enum RATE {
		rate16k
	}
}
