// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechSynthesizer. No audio: a worker thread
// walks each queued utterance through the listener (synthesize start, data, finish; speech start,
// progress, finish), taking time by the text's length and PARAM_SPEED, and posts every callback to
// the main thread in order. pause/resume hold and release the walk; stop drops the queue and every
// callback not yet delivered. A text over 1024 GBK bytes gets onError, as the real engine's limit.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {

	public static final String PARAM_SPEAKER = "per";
	public static final String PARAM_SPEED = "spd";
	public static final String PARAM_MIX_MODE = "mix_mode";
	public static final String MIX_MODE_DEFAULT = "DEFAULT";
	public static final String PARAM_VOCODER_OPTIM_LEVEL = "vocoder_optim_level";
	public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
	public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
	public static final String PARAM_TTS_LICENCE_FILE = "tts_licence_file";

	/** The engine's limit for one utterance. */
	private static final int MAX_TEXT_BYTES = 1024;
	private static final int ERROR_TEXT_TOO_LONG = -1;
	/** Characters per data / progress step. */
	private static final int STEP = 10;
	/** Silent 16-bit PCM handed out per character. */
	private static final int BYTES_PER_CHAR = 2;

	private static final int SYNTHESIZE_START = 0;
	private static final int SYNTHESIZE_DATA = 1;
	private static final int SYNTHESIZE_FINISH = 2;
	private static final int SPEECH_START = 3;
	private static final int SPEECH_PROGRESS = 4;
	private static final int SPEECH_FINISH = 5;
	private static final int ERROR = 6;

	private static SpeechSynthesizer sInstance;

	private Context mContext;
	private volatile SpeechSynthesizerListener mListener;
	private final Map<String, String> mParams = new HashMap<String, String>();

	private final Object mLock = new Object();
	private final LinkedList<Utterance> mQueue = new LinkedList<Utterance>();
	/** Raised by stop(); utterances and callbacks of an older generation are dropped. */
	private int mGeneration;
	private boolean mPaused;
	private Thread mWorker;

	private static class Utterance {
		String text;
		String id;
		boolean speak;
		int generation;
	}

	public static synchronized SpeechSynthesizer getInstance() {
		if (sInstance == null) {
			sInstance = new SpeechSynthesizer();
		}
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
		mListener = listener;
	}

	public int setParam(String key, String value) {
		synchronized (mLock) {
			mParams.put(key, value);
		}
		return 0;
	}

	public int setAppId(String appId) {
		// The id is not checked here; the real SDK needs a registered app id for online and mixed
		// synthesis.
		return 0;
	}

	public int setApiKey(String apiKey, String secretKey) {
		// The keys are not checked here; the real SDK uses them to authorize online synthesis.
		return 0;
	}

	public int initTts(TtsMode mode) {
		// Always 0 here, with no authorization or model check; the real initTts answers a nonzero
		// error code when those fail.
		return 0;
	}

	public int loadEnglishModel(String textModelFile, String speechModelFile) {
		// The files are not read here; the real call loads the English text and speech models and
		// answers an error code when they cannot be loaded.
		return 0;
	}

	public int speak(String text) {
		synchronized (mLock) {
			queue(text, "0", true);
		}
		return 0;
	}

	public int synthesize(String text) {
		synchronized (mLock) {
			queue(text, "0", false);
		}
		return 0;
	}

	public int batchSpeak(List<SpeechSynthesizeBag> bags) {
		synchronized (mLock) {
			for (SpeechSynthesizeBag bag : bags) {
				queue(bag.getText(), bag.getUtteranceId(), true);
			}
		}
		return 0;
	}

	public int pause() {
		synchronized (mLock) {
			mPaused = true;
		}
		return 0;
	}

	public int resume() {
		synchronized (mLock) {
			mPaused = false;
			mLock.notifyAll();
		}
		return 0;
	}

	public int stop() {
		synchronized (mLock) {
			mGeneration++;
			mQueue.clear();
			mPaused = false;
			mLock.notifyAll();
		}
		return 0;
	}

	/** Call with mLock held. */
	private void queue(String text, String id, boolean speak) {
		Utterance u = new Utterance();
		u.text = text == null ? "" : text;
		u.id = id;
		u.speak = speak;
		u.generation = mGeneration;
		mQueue.add(u);
		if (mWorker == null) {
			mWorker = new Thread(new Runnable() {
				@Override
				public void run() {
					walk();
				}
			}, "tts-stand-in");
			mWorker.setDaemon(true);
			mWorker.start();
		}
		mLock.notifyAll();
	}

	private void walk() {
		while (true) {
			Utterance u;
			int msPerChar;
			synchronized (mLock) {
				while (mQueue.isEmpty()) {
					try {
						mLock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				u = mQueue.removeFirst();
				msPerChar = 10 - speed();
			}
			if (gbkLength(u.text) > MAX_TEXT_BYTES) {
				deliver(u, ERROR, 0, null, new SpeechError(ERROR_TEXT_TOO_LONG, "text too long"));
				continue;
			}
			int length = u.text.length();
			deliver(u, SYNTHESIZE_START, 0, null, null);
			for (int start = 0; start < length; start += STEP) {
				int end = Math.min(length, start + STEP);
				deliver(u, SYNTHESIZE_DATA, end, new byte[(end - start) * BYTES_PER_CHAR], null);
			}
			deliver(u, SYNTHESIZE_FINISH, length, null, null);
			if (!u.speak) {
				continue;
			}
			deliver(u, SPEECH_START, 0, null, null);
			boolean current = true;
			for (int start = 0; current && start < length; start += STEP) {
				int end = Math.min(length, start + STEP);
				try {
					Thread.sleep((long) (end - start) * msPerChar);
				} catch (InterruptedException e) {
					return;
				}
				current = awaitResume(u);
				if (current) {
					deliver(u, SPEECH_PROGRESS, end, null, null);
				}
			}
			if (current && awaitResume(u)) {
				deliver(u, SPEECH_FINISH, length, null, null);
			}
		}
	}

	/** Waits while paused; false once the utterance was stopped. */
	private boolean awaitResume(Utterance u) {
		synchronized (mLock) {
			while (mPaused && u.generation == mGeneration) {
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					return false;
				}
			}
			return u.generation == mGeneration;
		}
	}

	/** PARAM_SPEED 0..9, 5 when unset. Call with mLock held. */
	private int speed() {
		try {
			return Math.max(0, Math.min(9, Integer.parseInt(mParams.get(PARAM_SPEED))));
		} catch (NumberFormatException e) {
			return 5;
		}
	}

	private static int gbkLength(String text) {
		try {
			return text.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			return text.length() * 2;
		}
	}

	private void deliver(final Utterance u, final int kind, final int progress, final byte[] data,
			final SpeechError error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (mLock) {
					if (u.generation != mGeneration) {
						return;
					}
				}
				SpeechSynthesizerListener l = mListener;
				if (l == null) {
					return;
				}
				switch (kind) {
				case SYNTHESIZE_START:
					l.onSynthesizeStart(u.id);
					break;
				case SYNTHESIZE_DATA:
					l.onSynthesizeDataArrived(u.id, data, progress);
					break;
				case SYNTHESIZE_FINISH:
					l.onSynthesizeFinish(u.id);
					break;
				case SPEECH_START:
					l.onSpeechStart(u.id);
					break;
				case SPEECH_PROGRESS:
					l.onSpeechProgressChanged(u.id, progress);
					break;
				case SPEECH_FINISH:
					l.onSpeechFinish(u.id);
					break;
				default:
					l.onError(u.id, error);
					break;
				}
			}
		});
	}
}
