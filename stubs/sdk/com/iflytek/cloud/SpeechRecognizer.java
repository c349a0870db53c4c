// Stand-in for the iFlytek speech recogniser (not served by any registry here): recognises nothing; each
// listening that is stopped ends in an error reported to its listener on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

	/** The code of the error that every stopped listening reports here. */
	public static final int ERROR_NO_SERVICE = 20001;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;

	public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	/** 0: listening started. */
	public int startListening(RecognizerListener listener) {
		this.listener = listener;
		return 0;
	}

	public void stopListening() {
		final RecognizerListener stopped = listener;
		listener = null;
		if (stopped != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					stopped.onError(new SpeechError(ERROR_NO_SERVICE, "语音识别服务不可用"));
				}
			});
		}
	}

	public void cancel() {
		listener = null;
	}

	public boolean destroy() {
		listener = null;
		return true;
	}
}
