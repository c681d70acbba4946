/* Stand-in for the iFlytek speech SDK (not available here): the speech input dialog. There is no recognizer on this
   machine: shown, it says so and ends the recognition with onEnd(SpeechError) and no result. */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

public class RecognizerDialog extends Dialog {

	private static final String NO_RECOGNIZER = "没有可用的语音识别";

	private String params;
	private String engine;
	private SpeechConfig.RATE sampleRate;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		super(context);
		this.params = params;
		TextView message = new TextView(context);
		message.setText(NO_RECOGNIZER);
		message.setPadding(40, 40, 40, 40);
		setContentView(message);
		setCanceledOnTouchOutside(true);
	}

	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
	}

	public void setSampleRate(SpeechConfig.RATE sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		if (listener != null) {
			listener.onEnd(new SpeechError(0, 1, NO_RECOGNIZER));
		}
	}
}
