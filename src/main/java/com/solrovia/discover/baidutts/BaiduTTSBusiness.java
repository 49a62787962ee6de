/*
 * Reads a list of news items aloud one after another through the speech synthesizer. play() either
 * starts an item or toggles pause, depending on currentState. Starting an item fetches its detail
 * and splits the HTML content, with the title first, into segments with utterance ids "0" to
 * "n-1"; batchSpeak then reads them. When onSpeechFinish sees the last id, the position moves on
 * and a between-item clip plays, and the clip's completion calls play() for the next item, which
 * stops at the end of the list. stop() drops any pending detail request and stops the clips, and
 * most state changes are announced as BAIDUTTS_PLAY_STATE events carrying the state number.
 */
package com.solrovia.discover.baidutts;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.justifytext.NewsTextParser;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsDetailBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.requestor.NewsDetailRequestor;
import com.solrovia.mobo.sdk.download.TaskManager;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaiduTTSBusiness implements SpeechSynthesizerListener {

	public static final int STATE_STOP = 0;
	public static final int STATE_PLAY = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_ERROR = 3;

	private Context mContext;
	private SpeechSynthesizer mSpeechSynthesizer;

	/**
	 * Speech speed level sent to the synthesizer as PARAM_SPEED; it starts at 5, and speed() and
	 * slow() keep it within 0 to 9.
	 */
	private int Currentlevel = 5;

	/**
	 * One of the STATE_ constants; play() starts an item only from STOP or ERROR and toggles pause
	 * from PLAY or PAUSE.
	 */
	private int currentState = STATE_STOP;
	/**
	 * Index in mBeanList of the item being read; onSpeechFinish moves it on before the
	 * between-item clip, so the clip's completion reads the next item.
	 */
	private int currentPosition = 0;
	private List<NewsPlusBean> mBeanList = new ArrayList<NewsPlusBean>();
	private String mSampleDirPath;
	private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
	private static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";
	private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
	private static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
	private static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";
	private static final String ENGLISH_SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male_en.dat";

	private static final String LICENSE_FILE_NAME = "temp_license";
	private static final String SAMPLE_DIR_NAME = "baiduTTS";

	/**
	 * Cached size of mBeanList, set by setDataList and refreshData; play() treats a position equal
	 * to it as the end of the list.
	 */
	private int dataSize = 0;
	/**
	 * Number of segments of the current item; the last segment carries the utterance id
	 * newListSize - 1.
	 */
	private int newListSize = 0;
	private List<SpeechSynthesizeBag> bags = new ArrayList<SpeechSynthesizeBag>();
	private NewsTextParser newsTextParser;
	private boolean isExistMusic = false;
	/**
	 * False while a between-item clip plays; stop() stops the players only in that case.
	 */
	private boolean isMusicFinish = true;
	private String MUSIC_PATH;
	private MediaPlayer mMediaPlayer;
	/** The bundled between-item clip now playing (readVoiceDefault). */
	private MediaPlayer mDefaultPlayer;
	private SpeechSynthesizeBag speechSynthesizeBag;
	/** The detail request of the item to be read; stop() drops it, so a late answer is not read. */
	private NewsDetailRequestor mPendingRequestor;

	public BaiduTTSBusiness(Context context) {
		mContext = context;
		initData();
		initialTts();
	}

	private void initData() {
		newsTextParser = new NewsTextParser();
		MUSIC_PATH = TaskManager.getTempFilePath("next_music");
		mMediaPlayer = new MediaPlayer();
	}

	private void initialTts() {
		mSpeechSynthesizer = SpeechSynthesizer.getInstance();
		mSpeechSynthesizer.setContext(mContext);
		mSpeechSynthesizer.setSpeechSynthesizerListener(this);
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mSampleDirPath + "/" + TEXT_MODEL_NAME);
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
				mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_LICENCE_FILE, mSampleDirPath + "/" + LICENSE_FILE_NAME);
		mSpeechSynthesizer.setAppId("YOUR_APP_ID");
		mSpeechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOCODER_OPTIM_LEVEL, "2");
		mSpeechSynthesizer.initTts(TtsMode.ONLINE);
		mSpeechSynthesizer.loadEnglishModel(mSampleDirPath + "/" + ENGLISH_TEXT_MODEL_NAME, mSampleDirPath + "/"
				+ ENGLISH_SPEECH_FEMALE_MODEL_NAME);
	}

	public void pause() {
		mSpeechSynthesizer.pause();
	}

	public void resume() {
		mSpeechSynthesizer.resume();
	}

	/**
	 * Raises the level by one, up to 9, then restarts the current item from its first segment,
	 * because stop() sets STOP and play() then fetches the item instead of toggling; at level 9
	 * the item still restarts at the same speed.
	 */
	public void speed() {
		if (Currentlevel < 9) {
			Currentlevel = Currentlevel + 1;
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, String.valueOf(Currentlevel));
		}

		stop();
		play();
	}

	/**
	 * Same as speed() but lowers the level by one, down to 0, before restarting the current item.
	 */
	public void slow() {
		if (Currentlevel > 0) {
			Currentlevel = Currentlevel - 1;
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, String.valueOf(Currentlevel));
		}

		stop();
		play();
	}

	public int getSpeedLevel() {
		return Currentlevel;
	}

	public int getCurrentState() {
		return currentState;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public void setListener(SpeechSynthesizerListener listener) {
		mSpeechSynthesizer.setSpeechSynthesizerListener(listener);
	}

	/**
	 * Copies the items into the owned list instead of keeping the caller's list, and rewinds to
	 * the first item.
	 */
	public void setDataList(List<NewsPlusBean> list) {
		if (mBeanList != null) {
			mBeanList.clear();
		}
		for (NewsPlusBean newsPlusBean : list) {
			mBeanList.add(newsPlusBean);
		}
		dataSize = mBeanList.size();
		currentPosition = 0;
	}

	public List<NewsPlusBean> getDataList() {
		return mBeanList;
	}

	public void play() {
		play(currentPosition);
	}

	/**
	 * Example: with 10 items, after the last one finishes, onSpeechFinish sets the position to 10,
	 * and the clip's call to play() reaches this stop branch.
	 */
	public void play(int position) {
		if (position == dataSize) {
			stop();
		} else {
			currentPosition = position;
			// The new-item event is fired before the state check, so it also fires when the call
			// only toggles pause.
			SystemEvent.fireEvent(SystemEventConst.BAIDUTTS_READING_NEW_INFO, getNewInfoIntent(position));
			switch (currentState) {
			case STATE_STOP:
				stop();
				currentPosition = position;
				start(mBeanList.get(currentPosition));
				break;
			// While an item plays or is paused, play() toggles instead of restarting, so callers
			// that want a new item call stop() first.
			case STATE_PLAY:
				pauseAndResume();
				break;
			case STATE_PAUSE:
				pauseAndResume();
				break;
			case STATE_ERROR:
				stop();
				currentPosition = position;
				start(mBeanList.get(currentPosition));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * stop() sets STOP so that play() fetches the next item; at the last item only a toast is
	 * shown and reading stays stopped.
	 */
	public void nextNew() {
		stop();
		if (currentPosition < dataSize - 1) {
			currentPosition++;
			play();
		} else {
			ToastUtil.showToast(mContext, R.string.floatview_read_new_nodata);
		}
	}

	public void lastNew() {
		stop();
		if (currentPosition > 0) {
			currentPosition--;
			play();
		} else {
			ToastUtil.showToast(mContext, R.string.floatview_read_new_nodata);
		}
	}

	/**
	 * Each branch updates the state and fires its event before it pauses or resumes the
	 * synthesizer.
	 */
	public void pauseAndResume() {
		switch (currentState) {
		case STATE_PLAY:
			currentState = STATE_PAUSE;
			SystemEvent.fireEvent(SystemEventConst.BAIDUTTS_PLAY_STATE, getIntent());
			pause();
			break;
		case STATE_PAUSE:
			currentState = STATE_PLAY;
			SystemEvent.fireEvent(SystemEventConst.BAIDUTTS_PLAY_STATE, getIntent());
			resume();
			break;
		// STOP and ERROR are treated like PLAY and move to PAUSE.
		default:
			currentState = STATE_PAUSE;
			SystemEvent.fireEvent(SystemEventConst.BAIDUTTS_PLAY_STATE, getIntent());
			pause();
			break;
		}
	}

	public void speak(String text) {
		// The state becomes PLAY even when the text is empty and nothing is spoken, and no state
		// event is fired here.
		currentState = STATE_PLAY;
		if (!TextUtils.isEmpty(text)) {
			mSpeechSynthesizer.speak(text);

		}
	}

	public void batchSpeak(List<SpeechSynthesizeBag> textList) {
		currentState = STATE_PLAY;
		SystemEvent.fireEvent(SystemEventConst.BAIDUTTS_PLAY_STATE, getIntent());
		mSpeechSynthesizer.batchSpeak(textList);
	}

	/**
	 * Clearing mPendingRequestor makes a detail answer still in flight fail the identity check in
	 * start().
	 */
	public void stop() {
		currentState = STATE_STOP;
		mPendingRequestor = null;
		SystemEvent.fireEvent(SystemEventConst.BAIDUTTS_PLAY_STATE, getIntent());
		mSpeechSynthesizer.stop();
		// Both between-item clips are stopped, so no completion callback resumes reading.
		if (!isMusicFinish && mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		if (!isMusicFinish && mDefaultPlayer != null) {
			mDefaultPlayer.stop();
		}
	}

	public void synthesize(String text) {

		mSpeechSynthesizer.synthesize(text);

	}

	@Override
	public void onSynthesizeStart(String utteranceId) {
	}

	@Override
	public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
	}

	@Override
	public void onSynthesizeFinish(String utteranceId) {
	}

	@Override
	public void onSpeechStart(String utteranceId) {
	}

	@Override
	public void onSpeechProgressChanged(String utteranceId, int progress) {
	}

	@Override
	public void onSpeechFinish(String utteranceId) {
		// the last segment of the current article has been spoken
		if (String.valueOf(newListSize - 1).equals(utteranceId)) {
			currentState = STATE_STOP;
			currentPosition++;
			playMusic();
		}
	}

	@Override
	public void onError(String utteranceId, SpeechError error) {
		// ERROR makes the next play() fetch the item again instead of toggling pause.
		currentState = STATE_ERROR;
		SystemEvent.fireEvent(SystemEventConst.BAIDUTTS_PLAY_STATE, getIntent());
	}

	public SpeechSynthesizeBag getSpeechSynthesizeBag(String text, String utteranceId) {
		// Each call builds a new bag and also keeps it in speechSynthesizeBag, replacing the
		// previous one.
		speechSynthesizeBag = new SpeechSynthesizeBag();
		speechSynthesizeBag.setText(text);
		speechSynthesizeBag.setUtteranceId(utteranceId);
		return speechSynthesizeBag;
	}

	private void start(NewsPlusBean newsPlsBean) {
		// Segments and their count are cleared before the request, so while it is in flight no
		// finish callback can match a last id.
		bags.clear();
		newListSize = 0;
		NewsDetailRequestor newsDetailRequestor = new NewsDetailRequestor(mContext, newsPlsBean, SystemVal.cuid);
		mPendingRequestor = newsDetailRequestor;
		newsDetailRequestor.request(new AbstractRequestor.OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor requestor, String msg) {
				// An answer for an item left since (stop, next, last) is dropped.
				if (requestor != mPendingRequestor) {
					return;
				}
				if (!StringUtil.isNullOrEmpty(msg)) {
					ToastUtil.showToast(mContext, msg);
				}
				if (newsTextParser.mTextItemList != null) {
					newsTextParser.mTextItemList.clear();
				}
				NewsDetailBean newsDetailBean = ((NewsDetailRequestor) requestor).getNewsDetailBean();
				// The parser fills mTextItemList from the HTML content, and the title then goes to
				// index 0 so it is read first as utterance "0".
				newsTextParser.setHtmlText(newsDetailBean.content, 1);
				if (!StringUtil.isNullOrEmpty(newsDetailBean.title)) {
					newsTextParser.mTextItemList.add(0, newsDetailBean.title);
				}
				if (newsTextParser.mTextItemList != null && !newsTextParser.mTextItemList.isEmpty()) {
					newListSize = newsTextParser.mTextItemList.size();
					for (int i = 0; i < newsTextParser.mTextItemList.size(); i++) {
						bags.add(getSpeechSynthesizeBag(newsTextParser.mTextItemList.get(i), String.valueOf(i)));
					}
				}
				Intent intent = new Intent();
				intent.putExtra("title", newsPlsBean.title == null ? "" : newsPlsBean.title);
				SystemEvent.fireEvent(SystemEventConst.START_READ_NEWS_ITEM, intent);
				// batchSpeak sets PLAY and fires the state event; if the item has no segments, an
				// empty list is passed.
				batchSpeak(bags);
			}

			@Override
			public void onFailed(AbstractRequestor requestor, int code, String msg) {
				if (!StringUtil.isNullOrEmpty(msg)) {
					ToastUtil.showToast(mContext, msg);
				}
			}
		});
	}

	/**
	 * Uses the downloaded clip when DownloadMusicManage reports that it exists, and otherwise the
	 * bundled one.
	 */
	private void playMusic() {
		isExistMusic = DownloadMusicManage.isExistMusic();
		if (isExistMusic) {
			readVoice();
		} else {
			readVoiceDefault();
		}
	}

	private void readVoiceDefault() {
		isMusicFinish = false;
		// A new bundled player is created for each item, so the previous one is released first.
		if (mDefaultPlayer != null) {
			mDefaultPlayer.release();
		}
		mDefaultPlayer = MediaPlayer.create(mContext, R.raw.read_news_voice);
		mDefaultPlayer.start();
		mDefaultPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				isMusicFinish = true;
				// The flag is set first so a later stop() leaves the finished player alone;
				// currentPosition was already advanced, so play() reads the next item or stops at
				// the end.
				play();
			}
		});
	}

	private void readVoice() {
		isMusicFinish = false;
		try {
			// The single player from initData is reused, so it is reset before it gets its data
			// source again.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(MUSIC_PATH);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					isMusicFinish = true;
					play();
				}
			});
		} catch (IOException e) {
		}
	}

	/**
	 * Carries the current state under "state" for listeners of BAIDUTTS_PLAY_STATE.
	 */
	private Intent getIntent() {
		Intent intent = new Intent();
		intent.putExtra("state", currentState);
		return intent;
	}

	private Intent getNewInfoIntent(int position) {
		Intent intent = new Intent();
		intent.putExtra("placeid", mBeanList.get(position).placeId);
		intent.putExtra("newid", mBeanList.get(position).id);
		return intent;
	}

	/**
	 * Called after an item is removed from the list returned by getDataList, so the end-of-list
	 * check in play() uses the new size.
	 */
	public void refreshData() {
		dataSize = mBeanList.size();
	}
}
